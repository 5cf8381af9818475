package com.wellatro.baobao.ui.offline;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppData;
import unnamed.Channel;
import unnamed.ChannelItem;
import unnamed.DefaultDownloadListener;
import unnamed.DownloadBinder;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import unnamed.DownloadRequest;
import unnamed.DownloadTask;
import unnamed.PrefsHelper;

/**
 * Runs at most one download at a time. It is started by the activity or by the auto download alarm
 * carrying the "autoDownload" extra.
 */
public class OfflineDownloadService
        extends Service {
    private static DownloadListener defaultListener = new DefaultDownloadListener();
    /**
     * Never null: setListener falls back to defaultListener.
     */
    private DownloadListener listener = defaultListener;
    private DownloadTask downloadTask = null;
    private final IBinder binder = new DownloadBinder(this);
    /**
     * Volatile so that isDownloading sees writes made through setDownloading without taking the
     * lock.
     */
    private volatile boolean downloading = false;

    public static Notification buildNotificationFor(OfflineDownloadService paramOfflineDownloadService, String paramString) {
        return paramOfflineDownloadService.buildNotification(paramString);
    }

    private Notification buildNotification(String paramString) {
        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(this);
        localBuilder.setOngoing(true);
        localBuilder.setContentTitle("如果置0").setContentText("则这些字符串").setSmallIcon(android.R.drawable.stat_sys_download).setTicker("都不会显示");
        return localBuilder.build();
    }

    public static DownloadListener getListener(OfflineDownloadService paramOfflineDownloadService) {
        return paramOfflineDownloadService.listener;
    }

    public static boolean setDownloading(OfflineDownloadService paramOfflineDownloadService, boolean paramBoolean) {
        paramOfflineDownloadService.downloading = paramBoolean;
        return paramBoolean;
    }

    // Keeps the selected items whose channel still exists; falls back to the default item
    private List<String> collectChannels() {
        LinkedList<Channel> localChannels = AppData.getInstance().getChannelManager().getChannels();
        List<String> localIds = new ArrayList<>();
        for (Channel localChannel : localChannels) {
            localIds.add(localChannel.id);
        }
        LinkedList<ChannelItem> localItems = new LinkedList<>();
        for (ChannelItem localChannelItem : DownloadManager.getInstance().getItems()) {
            if ((localChannelItem.selected) && (localIds.contains(localChannelItem.id))) {
                localChannelItem.progress = 0;
                localItems.add(localChannelItem);
            }
        }
        if (localItems.size() == 0) {
            ChannelItem localDefaultItem = new ChannelItem("-999", getString(2131296560));
            localDefaultItem.selected = true;
            localDefaultItem.progress = 0;
            localItems.add(localDefaultItem);
        }
        DownloadManager.getInstance().setItems(localItems);
        localIds.clear();
        for (ChannelItem localChannelItem : localItems) {
            localIds.add(localChannelItem.id);
        }
        return localIds;
    }

    public void setListener(DownloadListener paramDownloadListener) {
        if (paramDownloadListener != null) {
            this.listener = paramDownloadListener;
            return;
        }
        this.listener = defaultListener;
    }

    public void startDownload(DownloadRequest paramDownloadRequest) {
        // only one download may run at a time
        synchronized (this) {
            if (this.downloading) {
                return;
            }
            // The flag is claimed inside the lock, so a second caller returns before a task is
            // created.
            this.downloading = true;
        }
        this.downloadTask = new DownloadTask(this, null);
        this.downloadTask.execute(new DownloadRequest[]{paramDownloadRequest});
        this.downloadTask.cancelled = false;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    /**
     * Only sets the task's cancelled flag and does not stop the task directly.
     */
    public void cancelDownload() {
        if (this.downloadTask != null) {
            this.downloadTask.cancelled = true;
        }
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        return this.binder;
    }

    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
        // Only intents with the "autoDownload" extra start a download. A null intent does nothing.
        if ((paramIntent != null) && (paramIntent.getBooleanExtra("autoDownload", false))) {
            boolean bool = PrefsHelper.getBoolean("offline_with_image2", Boolean.valueOf(true));
            List<String> localList = collectChannels();
            startDownload(new DownloadRequest(bool, localList, true));
        }
        return super.onStartCommand(paramIntent, paramInt1, paramInt2);
    }
}

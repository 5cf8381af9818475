/*
 * Runs the offline download in the background as both a bound and a started service. startDownload
 * launches a DownloadTask for a request unless one is already running, using the volatile
 * downloading flag under a lock. cancelDownload only sets the task's cancelled flag for the task
 * to observe. Commands carrying the autoDownload extra, as sent by the activity's alarm, build
 * their own request from the saved selection. listener falls back to a shared default whenever it
 * is set to null.
 */
package com.wellatro.baobao.ui.offline;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.wellatro.baobao.R;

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

public class OfflineDownloadService
        extends Service {
    /**
     * One static default listener is shared by every instance of the service.
     */
    private static DownloadListener defaultListener = new DefaultDownloadListener();
    private DownloadListener listener = defaultListener;
    private DownloadTask downloadTask = null;
    private final IBinder binder = new DownloadBinder(this);
    /**
     * Volatile so that reads from other threads see the latest value. startDownload sets it, and
     * setDownloading changes it from outside.
     */
    private volatile boolean downloading = false;

    public static Notification buildNotificationFor(OfflineDownloadService service, String text) {
        return service.buildNotification(text);
    }

    private Notification buildNotification(String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setOngoing(true);
        builder.setContentTitle("如果置0").setContentText("则这些字符串").setSmallIcon(android.R.drawable.stat_sys_download).setTicker("都不会显示");
        return builder.build();
    }

    public static DownloadListener getListener(OfflineDownloadService service) {
        return service.listener;
    }

    public static boolean setDownloading(OfflineDownloadService service, boolean downloading) {
        service.downloading = downloading;
        return downloading;
    }

    // Keeps the selected items whose channel still exists; falls back to the default item
    private List<String> collectChannels() {
        // For example, with channels [a, b] and selected saved items a and c, only a is kept. With
        // neither one present, only the top-stories item remains.
        LinkedList<Channel> channels = AppData.getInstance().getChannelManager().getChannels();
        List<String> ids = new ArrayList<>();
        for (Channel channel : channels) {
            ids.add(channel.id);
        }
        LinkedList<ChannelItem> items = new LinkedList<>();
        for (ChannelItem item : DownloadManager.getInstance().getItems()) {
            if ((item.selected) && (ids.contains(item.id))) {
                item.progress = 0;
                items.add(item);
            }
        }
        if (items.size() == 0) {
            ChannelItem defaultItem = new ChannelItem("-999", getString(R.string.offline_top_stories));
            defaultItem.selected = true;
            defaultItem.progress = 0;
            items.add(defaultItem);
        }
        // The manager's list is replaced by only the kept items, so unselected items are dropped
        // from it.
        DownloadManager.getInstance().setItems(items);
        // The id list is reused: it is cleared of channel ids and refilled with the kept item ids.
        ids.clear();
        for (ChannelItem item : items) {
            ids.add(item.id);
        }
        return ids;
    }

    public void setListener(DownloadListener listener) {
        if (listener != null) {
            this.listener = listener;
            return;
        }
        this.listener = defaultListener;
    }

    public void startDownload(DownloadRequest request) {
        // only one download may run at a time
        synchronized (this) {
            // A second call while a download is running returns without starting anything.
            if (this.downloading) {
                return;
            }
            this.downloading = true;
        }
        // A new task is created for each download.
        this.downloadTask = new DownloadTask(this, null);
        this.downloadTask.execute(request);
        this.downloadTask.cancelled = false;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public void cancelDownload() {
        if (this.downloadTask != null) {
            this.downloadTask.cancelled = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the extra, starts nothing and only falls through to the
        // default return.
        if ((intent != null) && (intent.getBooleanExtra("autoDownload", false))) {
            boolean withImage = PrefsHelper.getBoolean("offline_with_image2", true);
            List<String> channelIds = collectChannels();
            startDownload(new DownloadRequest(withImage, channelIds, true));
        }
        return super.onStartCommand(intent, flags, startId);
    }
}

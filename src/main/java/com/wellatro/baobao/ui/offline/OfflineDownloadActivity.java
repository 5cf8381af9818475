/*
 * Screen for choosing channels to download for offline reading, and for starting or cancelling
 * that download through a bound OfflineDownloadService. onCreate builds the channel list, which is
 * a fixed top-stories item plus the eligible channels, and merges in the saved selection and
 * progress from the DownloadManager singleton. It also adds a list header with toggles for images
 * and for a daily auto-download alarm. The service is bound in onResume and unbound in onPause,
 * and onPause writes the items back to the manager first. Progress arrives through the
 * DownloadListener callbacks, which update the button and the matching visible row. Static
 * accessors expose private state and actions to outside callers.
 */
package com.wellatro.baobao.ui.offline;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellatro.baobao.HipuApplication;
import com.wellatro.baobao.R;
import com.wellatro.baobao.ui.HipuBaseActivity;
import com.wellatro.baobao.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActionClickListener;
import unnamed.AppData;
import unnamed.Analytics;
import unnamed.Channel;
import unnamed.ChannelAdapter;
import unnamed.ChannelItem;
import unnamed.ChannelLoader;
import unnamed.DownloadCallback;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import unnamed.DownloadRequest;
import unnamed.Logger;
import unnamed.NetworkDialogCancelListener;
import unnamed.NetworkDialogConfirmListener;
import unnamed.NetworkUtils;
import unnamed.OfflineCallback;
import unnamed.PrefsHelper;
import unnamed.ServiceConnectionImpl;
import unnamed.ServiceStateListener;
import unnamed.SwipeListener;
import unnamed.TimeChangedListener;
import unnamed.TimeDialogConfirmListener;
import unnamed.TimeUtils;
import unnamed.ToastHelper;
import unnamed.ToggleClickListener;

public class OfflineDownloadActivity
        extends HipuBaseActivity
        implements DownloadListener, SwipeListener {
    /**
     * The last request handed to the service; it is kept only for reference after startDownload.
     */
    private DownloadRequest pendingTask;
    Button downloadButton = null;
    ListView listView = null;

    /**
     * Rebuilt by buildChannelList. Row tags are Integer indexes into this list, so updateProgress
     * depends on its order matching the adapter.
     */
    public LinkedList<ChannelItem> channelItems = null;

    public LinkedList<Channel> channels = null;
    DownloadCallback callback = new OfflineCallback(this);
    DownloadManager downloadManager = null;

    public View headerView = null;

    /**
     * Flipped by onSelectAll and reported in the start analytics event.
     */
    boolean allChannelsSelected = false;
    /**
     * Comes from the "init" intent extra. The off-Wi-Fi branch of onBackPressed clears it once, so
     * a second back press leaves the screen.
     */
    boolean autoStartFromInit = false;

    public View.OnClickListener clickListener = new ActionClickListener(this);

    public BaseAdapter adapter = new ChannelAdapter(this);

    public AlertDialog timeDialog = null;
    TimePicker timePicker = null;
    public String autoDownloadTime = "7:30";
    private OfflineDownloadService service = null;
    ServiceConnection serviceConnection = new ServiceConnectionImpl(this);
    /**
     * Local copy of the download state. The button handler, the service callbacks and any progress
     * event each set it.
     */
    private boolean downloading = false;

    public static OfflineDownloadService setService(OfflineDownloadActivity activity, OfflineDownloadService service) {
        activity.service = service;
        return service;
    }

    private void setToggleImage(ImageView view, boolean on) {
        if (on) {
            view.setImageResource(R.drawable.toggle_on);
            return;
        }
        view.setImageResource(R.drawable.toggle_off);
    }

    public static void refreshChannelList(OfflineDownloadActivity activity) {
        activity.buildChannelList();
    }

    /**
     * Updates the flag and the button label together.
     */
    public static void setDownloadingState(OfflineDownloadActivity activity, boolean downloading) {
        activity.updateDownloadButton(downloading);
    }

    private void updateDownloadButton(boolean downloading) {
        this.downloading = downloading;
        if (this.downloading) {
            this.downloadButton.setText(R.string.offline_downloading);
            return;
        }
        this.downloadButton.setText(R.string.offline_download);
    }

    public static OfflineDownloadService getService(OfflineDownloadActivity activity) {
        return activity.service;
    }

    /**
     * Any progress event marks a download as running, even when the id is empty and no row gets
     * updated.
     */
    private void updateProgress(String id, int percent) {
        if (!this.downloading) {
            this.downloading = true;
            this.downloadButton.setText(R.string.offline_downloading);
        }
        if ((TextUtils.isEmpty(id)) || (this.adapter == null)) {
            return;
        }
        // Only visible rows are searched. Progress for an off-screen item is not stored here and
        // shows when the adapter rebuilds that row.
        int position = this.listView.getFirstVisiblePosition();
        int last = this.listView.getLastVisiblePosition();
        while (position <= last) {
            // child views are indexed relative to the first visible position
            View view = this.listView.getChildAt(position - this.listView.getFirstVisiblePosition());
            // A missing child stops the search entirely instead of moving on to the next position.
            if (view == null) {
                return;
            }
            Object tag = view.getTag();
            if (tag != null) {
                // The tag is an index into channelItems. Rows without a tag are skipped.
                ChannelItem item = this.channelItems.get((Integer) tag);
                if (item.id.equals(id)) {
                    TextView progressText = (TextView) view.findViewById(R.id.offline_progress);
                    if (progressText != null) {
                        // The value is stored in the item only when the row has a progress text
                        // view.
                        item.progress = percent;
                        progressText.setText(percent + "%");
                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.offline_progress_bar);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(percent);
                    }
                    // The search stops at the first row whose item id matches.
                    return;
                }
            }
            position += 1;
        }
    }

    public static boolean isNightMode(OfflineDownloadActivity activity) {
        return activity.nightMode;
    }

    public static void showTimeDialogFor(OfflineDownloadActivity activity) {
        activity.showTimeDialog();
    }

    public static void rescheduleAutoDownloadFor(OfflineDownloadActivity activity) {
        activity.rescheduleAutoDownload();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateAutoDownloadView() {
        // Does nothing before onCreate has inflated the header.
        if (this.headerView != null) {
            TextView timeView = (TextView) this.headerView.findViewById(R.id.offline_time);
            timeView.setText(HipuApplication.getInstance().offlineDownloadTime);
            // The time text is coloured and clickable only while auto-download is on; when it is
            // off, the click listener is removed.
            if (HipuApplication.getInstance().autoDownloadEnabled) {
                if (this.nightMode) {
                    timeView.setTextColor(getResources().getColor(R.color.offline_time_on_night));
                } else {
                    timeView.setTextColor(getResources().getColor(R.color.offline_time_on));
                }
                timeView.setOnClickListener(new ToggleClickListener(this));
            } else {
                if (this.nightMode) {
                    timeView.setTextColor(getResources().getColor(R.color.offline_time_off_night));
                } else {
                    timeView.setTextColor(getResources().getColor(R.color.offline_time_off));
                }
                timeView.setOnClickListener(null);
            }
        }
    }

    private void updateSelectAllView() {
        if (this.headerView != null) {
            ImageView selectAllView = (ImageView) this.headerView.findViewById(R.id.offline_select_all);
            if (this.allChannelsSelected) {
                selectAllView.setImageResource(R.drawable.offline_selected);
            } else {
                selectAllView.setImageResource(R.drawable.offline_unselected);
            }
        }
    }

    /**
     * The top-stories item with id "-999" is always first. Channels of type "picture" or
     * "url_channel", compared without case, are left out. For example, channels [news, picture,
     * sports] give items [-999, news, sports].
     */
    private void buildChannelList() {
        this.channelItems = new LinkedList<>();
        ChannelItem defaultItem = new ChannelItem("-999", getString(R.string.offline_top_stories));
        this.channelItems.add(defaultItem);
        if (this.channels != null) {
            for (Channel channel : this.channels) {
                if ((!"picture".equalsIgnoreCase(channel.type)) && (!"url_channel".equalsIgnoreCase(channel.type))) {
                    this.channelItems.add(new ChannelItem(channel.id, channel.name));
                }
            }
        }
        // Saved state is matched by id, so a channel keeps its selection and progress across
        // rebuilds.
        if (DownloadManager.getInstance().getItems() != null) {
            for (ChannelItem item : this.channelItems) {
                ChannelItem savedItem = this.downloadManager.findItem(item.id);
                if (savedItem != null) {
                    item.selected = savedItem.selected;
                    item.progress = savedItem.progress;
                }
            }
        }
        // The manager's list is replaced by the new one and saved, so saved items for channels
        // that no longer exist drop out.
        this.downloadManager.setItems(this.channelItems);
        this.downloadManager.save();
    }

    /**
     * The loader is registered with addTask before it starts, and its results go to callback.
     */
    private void loadChannels() {
        ChannelLoader loader = new ChannelLoader(this.callback);
        addTask(loader);
        loader.start();
    }

    /**
     * The picker and the dialog title both start from the stored time; Cancel has no listener and
     * only closes the dialog.
     */
    private void showTimeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.offline_time_dialog, null);
        this.timePicker = ((TimePicker) view.findViewById(R.id.offline_time_picker));
        String time = HipuApplication.getInstance().offlineDownloadTime;
        this.autoDownloadTime = time;
        this.timePicker.setCurrentHour(TimeUtils.getHour(time));
        this.timePicker.setCurrentMinute(TimeUtils.getMinute(time));
        this.timePicker.setOnTimeChangedListener(new TimeChangedListener(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(HipuApplication.getInstance().offlineDownloadTime);
        builder.setPositiveButton(R.string.ok, new TimeDialogConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setView(view);
        this.timeDialog = builder.create();
        this.timeDialog.show();
    }

    /**
     * Builds the first alarm delay from the stored time, with "7:30" used when it is empty.
     */
    private void scheduleAutoDownload() {
        String time = HipuApplication.getInstance().offlineDownloadTime;
        if (TextUtils.isEmpty(time)) {
            time = "7:30";
        }
        int hour = TimeUtils.getHour(time);
        int minute = TimeUtils.getMinute(time);
        Calendar calendar = Calendar.getInstance();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        int targetHour = hour;
        // a time already passed today is scheduled for the next day
        if ((hour < nowHour) || ((hour == nowHour) && (nowMinute > minute))) {
            targetHour = hour + 24;
        }
        long delayMinutes = (targetHour - nowHour) * 60 + minute - nowMinute;
        // Converts the delay from minutes to milliseconds: 1335 minutes is 80100000 ms.
        long delayMillis = 60L * delayMinutes * 1000L;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, OfflineDownloadService.class);
        intent.putExtra("autoDownload", true);
        // cancelAutoDownload builds the same service intent with the same request code, so
        // AlarmManager matches it to this alarm.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        // Elapsed-realtime time wakes the device for the first run after the delay, and the alarm
        // then repeats once a day.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, delayMillis + SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void cancelAutoDownload() {
        Logger.log("offline", "stop auto download");
        Intent intent = new Intent(this, OfflineDownloadService.class);
        intent.putExtra("autoDownload", true);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    /**
     * Cancels any existing alarm, then sets a new one from the current stored time.
     */
    private void rescheduleAutoDownload() {
        Logger.log("offline", "*** rescheudle Auto download");
        cancelAutoDownload();
        scheduleAutoDownload();
    }

    /**
     * Re-enables the button that the cancel path disabled.
     */
    @Override
    public void onDownloadStopped() {
        this.downloading = false;
        this.downloadButton.setEnabled(true);
        this.downloadButton.setText(R.string.offline_download);
        ToastHelper.showText(getString(R.string.offline_download_stopped), false);
    }

    @Override
    public void onDownloadError(int code, String message) {
        this.downloading = false;
        ToastHelper.showText(message, false);
        // Only error code 1 re-enables the button; for any other code the enabled state stays as
        // it was.
        if (code == 1) {
            this.downloadButton.setEnabled(true);
        }
        this.downloadButton.setText(getString(R.string.offline_download));
    }

    @Override
    public void onProgress(String id, int percent) {
        updateProgress(id, percent);
    }

    @Override
    public void onSwipeBack() {
        onBackPressed();
    }

    @Override
    public void onSwipingStarted() {
    }

    @Override
    public void onSwipingEnded() {
    }

    /**
     * Does nothing until the service is bound. The first branch starts a download and the second
     * cancels the running one.
     */
    public void startOrCancelDownload() {
        if (this.service == null) {
            return;
        }
        int selectedCount = 0;
        if (!this.downloading) {
            List<String> channelIds = new ArrayList<>();
            for (ChannelItem item : this.channelItems) {
                if (item.selected) {
                    channelIds.add(item.id);
                }
                // Every item's progress is reset, whether or not it is selected.
                item.progress = 0;
            }
            // With nothing selected, a toast is shown and the list refreshed, and no download
            // starts.
            if (channelIds.size() == 0) {
                ToastHelper.showText(getString(R.string.offline_nothing_selected), false);
                for (ChannelItem item : this.channelItems) {
                    if ((item.id == "-999") || (item.id == "-998")) {
                        item.selected = true;
                    }
                }

                this.adapter.notifyDataSetChanged();
            } else {
                // The selection is saved before the download starts.
                this.downloadManager.setItems(this.channelItems);
                this.downloadManager.save();
                this.adapter.notifyDataSetChanged();
                boolean withImage = PrefsHelper.getBoolean("offline_with_image2", true);
                this.pendingTask = new DownloadRequest(withImage, channelIds, false);
                // Starting the service as well as binding to it keeps it running after onPause
                // unbinds.
                startService(new Intent(this, OfflineDownloadService.class));
                this.downloading = true;
                // The service ignores this request if it already has a download running.
                this.service.startDownload(this.pendingTask);

                this.downloadButton.setText(R.string.offline_downloading);
                ToastHelper.showResource(R.string.offline_download_start, false);
                for (ChannelItem item : this.channelItems) {
                    if (item.selected) {
                        selectedCount += 1;
                    }
                }
                ContentValues values = new ContentValues();
                values.put("channelCount", String.valueOf(selectedCount));
                // The analytics values are sent as strings, for example "5" and "false".
                values.put("allChannels", this.allChannelsSelected ? "true" : "false");
                Analytics.trackEventWithValues(this, "offlineDownload", "offlineDownload", values);
            }

        } else {
            // The button stays disabled and shows "cancelling" until onDownloadStopped, or an
            // error with code 1, enables it again.
            this.service.cancelDownload();
            this.downloading = false;
            this.downloadButton.setText(getString(R.string.offline_cancelling));
            this.downloadButton.setEnabled(false);
            Analytics.trackEvent(this, "offlineDownload", "offlineDownloadCancel");
        }
    }

    /**
     * Flips the global auto-download flag, updates the toggle and time views, sets or removes the
     * alarm, and saves the new value.
     */
    public void onAutoDownload(View view) {
        boolean enabled = !HipuApplication.getInstance().autoDownloadEnabled;
        HipuApplication.getInstance().autoDownloadEnabled = enabled;
        setToggleImage((ImageView) view, enabled);
        updateAutoDownloadView();
        if (HipuApplication.getInstance().autoDownloadEnabled) {
            scheduleAutoDownload();
        } else {
            cancelAutoDownload();
        }
        PrefsHelper.putBoolean("offline_auto_download", enabled);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With the "init" extra off Wi-Fi, the screen stays while the dialog asks.
        if (this.autoStartFromInit && !this.downloading && !"wifi".equalsIgnoreCase(NetworkUtils.getNetworkType(this))) {
            this.autoStartFromInit = false;
            onStart(null);
            return;
        }
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
        // When opened with the "init" extra, leaving the screen also starts a download unless one
        // runs. This calls the button handler onStart(View), not the lifecycle onStart().
        if (this.autoStartFromInit && !this.downloading) {
            onStart(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.pageName = "uiOffline";
        super.onCreate(savedInstanceState);
        // The window background is coloured only when the translucent status bar call returns
        // true.
        if (this.nightMode) {
            if (HipuApplication.setTranslucentStatusBar(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.offline_background_night));
            }
        } else if (HipuApplication.setTranslucentStatusBar(this, true)) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.offline_background));
        }
        if (this.nightMode) {
            setContentView(R.layout.offline_download_night);
        } else {
            setContentView(R.layout.offline_download);
        }
        this.autoStartFromInit = getIntent().getBooleanExtra("init", false);
        ((SwipableVerticalLinearLayout) findViewById(R.id.offline_root)).setOnSwipingListener(this);
        this.downloadManager = DownloadManager.getInstance();
        this.channels = AppData.getInstance().getChannelManager().getChannels();
        // When no channels are cached, it starts loading them. The list built just below then
        // holds only the top-stories item.
        if ((this.channels == null) || (this.channels.size() < 1)) {
            loadChannels();
        }
        buildChannelList();
        this.listView = ((ListView) findViewById(R.id.offline_list));
        LayoutInflater inflater = LayoutInflater.from(this);
        if (this.nightMode) {
            this.headerView = inflater.inflate(R.layout.offline_header_night, this.listView, false);
        } else {
            this.headerView = inflater.inflate(R.layout.offline_header, this.listView, false);
        }
        // The header is added before setAdapter, the order that older ListView versions require.
        this.listView.addHeaderView(this.headerView);
        // Both toggles start from the global flags on HipuApplication.
        setToggleImage((ImageView) this.headerView.findViewById(R.id.offline_with_image), HipuApplication.getInstance().downloadImagesEnabled);
        setToggleImage((ImageView) this.headerView.findViewById(R.id.offline_auto_download), HipuApplication.getInstance().autoDownloadEnabled);
        updateAutoDownloadView();
        this.downloadButton = ((Button) findViewById(R.id.offline_download_button));
        this.listView.setAdapter(this.adapter);
        updateSelectAllView();
        Analytics.trackPage(this, "PageOffDownload");
    }

    public void onDownloadImage(View view) {
        // Ignored while the service is downloading or not bound.
        if ((this.service != null) && (!this.service.isDownloading())) {
            boolean enabled = !HipuApplication.getInstance().downloadImagesEnabled;
            HipuApplication.getInstance().downloadImagesEnabled = enabled;
            // Saved under the same key that startOrCancelDownload and the service read for their
            // requests.
            PrefsHelper.putBoolean("offline_with_image2", enabled);
            setToggleImage((ImageView) view, enabled);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the selection so that a service started by the alarm later reads the current
        // choices.
        this.downloadManager.setItems(this.channelItems);
        this.downloadManager.save();
        if (this.service != null) {
            // Gives the service a ServiceStateListener built on this activity before unbinding.
            this.service.setListener(new ServiceStateListener(this));
        }
        unbindService(this.serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause keeps the calls paired.
        bindService(new Intent(this, OfflineDownloadService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void onSelectAll(View view) {
        // Ignored while the service is downloading or not bound. Selecting or clearing all items
        // also resets their progress.
        if ((this.service != null) && (!this.service.isDownloading())) {
            this.allChannelsSelected = (!this.allChannelsSelected);
            Iterator<ChannelItem> iterator;
            if (this.allChannelsSelected) {
                iterator = this.channelItems.iterator();
                while (iterator.hasNext()) {
                    ChannelItem item = iterator.next();
                    item.selected = true;
                    // Progress is reset for each item, in the same way as when clearing.
                    item.progress = 0;
                }

            } else {
                iterator = this.channelItems.iterator();
                while (iterator.hasNext()) {
                    ChannelItem item = iterator.next();
                    item.selected = false;
                    item.progress = 0;
                }
            }

            // Refreshes the header icon and the rows to show the new selection.
            updateSelectAllView();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Click handler for the download button, separate from the lifecycle onStart(). Off Wi-Fi,
     * starting a download first shows a confirmation dialog. While a download runs, it cancels on
     * any network.
     */
    public void onStart(View view) {
        if (!this.downloading) {
            if ("wifi".equalsIgnoreCase(NetworkUtils.getNetworkType(HipuApplication.getInstance().getApplicationContext()))) {
                startOrCancelDownload();
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.offline_network_title).setMessage(R.string.offline_network_message).setNegativeButton(R.string.cancel, new NetworkDialogCancelListener(this)).setPositiveButton(R.string.offline_download_start, new NetworkDialogConfirmListener(this)).create().show();
            }
        } else {
            startOrCancelDownload();
        }
    }
}

/*
 * Keeps the activity's row progress and downloading state current, and saves the offline items
 * once a download ends. It never redraws the list itself.
 */
package unnamed;

import com.wellatro.baobao.ui.offline.OfflineDownloadActivity;

/**
 * Takes the service's events while the offline screen is away.
 */
public class ServiceStateListener implements DownloadListener {
    private final OfflineDownloadActivity activity;

    public ServiceStateListener(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStopped() {
        OfflineDownloadActivity.setDownloadingState(activity, false);
        DownloadManager.getInstance().save();
    }

    @Override
    public void onDownloadError(int code, String message) {
        // An error is treated as a stop, so the items are saved either way and the code and
        // message are dropped.
        onDownloadStopped();
    }

    @Override
    public void onProgress(String id, int percent) {
        // Every row with this id is updated, not only the first.
        for (ChannelItem item : activity.channelItems) {
            if (item.id.equals(id)) {
                item.progress = percent;
            }
        }
    }
}

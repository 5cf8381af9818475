/*
 * The main-thread end of a channel load for the offline screen. It rereads the channels that
 * ChannelLoader stored, has the activity refresh its channel list, then redraws the list from the
 * activity's rows.
 */
package unnamed;

import com.wellatro.baobao.ui.offline.OfflineDownloadActivity;

public class OfflineCallback implements DownloadCallback {
    private final OfflineDownloadActivity activity;

    public OfflineCallback(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.channels = AppData.getInstance().getChannelManager().getChannels();
        OfflineDownloadActivity.refreshChannelList(activity);
        activity.adapter.notifyDataSetChanged();
    }
}

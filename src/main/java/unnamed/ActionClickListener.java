/*
 * Toggles the selection of the clicked offline row, ignoring the click while the service is
 * unbound or a download runs. The row's tag gives the index into activity.channelItems; after the
 * item flips, the adapter redraws.
 */
package unnamed;

import android.view.View;

import com.wellatro.baobao.ui.offline.OfflineDownloadActivity;

public class ActionClickListener implements View.OnClickListener {
    private final OfflineDownloadActivity activity;

    public ActionClickListener(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (OfflineDownloadActivity.getService(activity) == null || OfflineDownloadActivity.getService(activity).isDownloading()) {
            return;
        }
        // The tag is the position that ChannelAdapter.getView set, boxed as an Integer.
        ChannelItem item = activity.channelItems.get((Integer) view.getTag());
        item.selected = !item.selected;
        activity.adapter.notifyDataSetChanged();
    }
}

/*
 * Opens the offline screen's time dialog on any click, whatever view was clicked.
 */
package unnamed;

import android.view.View;

import com.wellatro.baobao.ui.offline.OfflineDownloadActivity;

public class ToggleClickListener implements View.OnClickListener {
    private final OfflineDownloadActivity activity;

    public ToggleClickListener(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        OfflineDownloadActivity.showTimeDialogFor(activity);
    }
}

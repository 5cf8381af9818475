/*
 * Confirming the time dialog commits the picked time to the application field, the preference, and
 * the header text, then reschedules the automatic download.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.wellatro.baobao.HipuApplication;
import com.wellatro.baobao.R;
import com.wellatro.baobao.ui.offline.OfflineDownloadActivity;

public class TimeDialogConfirmListener implements DialogInterface.OnClickListener {
    private final OfflineDownloadActivity activity;

    public TimeDialogConfirmListener(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both the in-memory copy and the preference are set, because HipuApplication reads the
        // preference only in its onCreate.
        HipuApplication.getInstance().offlineDownloadTime = activity.autoDownloadTime;
        PrefsHelper.putString("offline_download_time", activity.autoDownloadTime);
        ((TextView) activity.headerView.findViewById(R.id.offline_time)).setText(activity.autoDownloadTime);
        OfflineDownloadActivity.rescheduleAutoDownloadFor(activity);
    }
}

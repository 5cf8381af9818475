/*
 * Confirming the network dialog calls the activity's startOrCancelDownload and does nothing else.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.baobao.ui.offline.OfflineDownloadActivity;

public class NetworkDialogConfirmListener implements DialogInterface.OnClickListener {
    private final OfflineDownloadActivity activity;

    public NetworkDialogConfirmListener(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startOrCancelDownload();
    }
}

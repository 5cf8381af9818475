/*
 * The cancel button of the network dialog only dismisses the dialog and starts nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.baobao.ui.offline.OfflineDownloadActivity;

public class NetworkDialogCancelListener implements DialogInterface.OnClickListener {
    public NetworkDialogCancelListener(OfflineDownloadActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

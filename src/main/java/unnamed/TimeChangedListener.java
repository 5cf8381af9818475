/*
 * While the user turns the picker, keeps the picked time as "H:mm" text in the activity and shows
 * it as the dialog's title.
 */
package unnamed;

import android.widget.TimePicker;

import com.wellatro.baobao.ui.offline.OfflineDownloadActivity;

import java.util.Locale;

public class TimeChangedListener implements TimePicker.OnTimeChangedListener {
    private final OfflineDownloadActivity activity;

    public TimeChangedListener(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        // Locale.US keeps the digits ASCII. Minutes are padded to two places and the hour is not,
        // so 7 and 5 give "7:05".
        activity.autoDownloadTime = String.format(Locale.US, "%d:%02d", hour, minute);
        activity.timeDialog.setTitle(activity.autoDownloadTime);
    }
}

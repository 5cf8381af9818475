/*
 * Shows toasts through the application context, so no activity is needed; calls must come on a
 * thread with a Looper, such as the main thread. showResource looks up the string and then does
 * the same as showText.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.baobao.HipuApplication;

public class ToastHelper {
    public static void showText(String text, boolean longDuration) {
        Toast.makeText(HipuApplication.getInstance(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showResource(int resId, boolean longDuration) {
        showText(HipuApplication.getInstance().getString(resId), longDuration);
    }
}

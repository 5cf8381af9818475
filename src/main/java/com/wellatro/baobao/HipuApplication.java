/*
 * Holds the one running Application object so that code without a Context, such as PrefsHelper and
 * ToastHelper, can reach it. On start it copies three offline-download settings from the
 * preferences into public fields. It also offers a helper that makes an activity's status bar
 * translucent.
 */
package com.wellatro.baobao;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import unnamed.PrefsHelper;

public class HipuApplication extends Application {
    private static HipuApplication instance;
    public String offlineDownloadTime;
    public boolean autoDownloadEnabled;
    public boolean downloadImagesEnabled;

    public static HipuApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance must be set before the reads below, because PrefsHelper reaches the
        // preferences through getInstance.
        instance = this;
        // The default follows the H:mm form that TimeUtils splits on the colon.
        offlineDownloadTime = PrefsHelper.getString("offline_download_time", "7:30");
        autoDownloadEnabled = PrefsHelper.getBoolean("offline_auto_download", false);
        downloadImagesEnabled = PrefsHelper.getBoolean("offline_with_image2", true);
    }

    // a translucent status bar where the API has it, light (dark icons) when asked on Android 6 up
    public static boolean setTranslucentStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // False tells the caller that nothing changed, which happens below API 19.
            return false;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This replaces the decor view's visibility flags with the light-bar flag alone.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return true;
    }
}

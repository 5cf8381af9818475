/*
 * A Robolectric run of the launcher activity. It registers the download service for binding first,
 * starts the activity that the manifest names as launcher, and waits for the offline list to fill.
 * It then draws the whole window into a PNG under NATIVE graphics, so the pixels are really
 * rendered.
 */
package com.wellatro.baobao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The start, with the server up: the launcher screen with its channels, drawn to target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // This must come before the activity is built, so that a bind request made during setup
        // finds the service.
        TestHost.bindService();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest rather than being named, so the test follows whichever
        // activity is the launcher.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // The wait is for more than two rows. After about 5 s it gives up without failing, and the
        // screenshot is taken anyway.
        TestHost.idleUntil(() -> ((ListView) activity.findViewById(R.id.offline_list)).getCount() > 2);
        View window = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its size is that of the emulated screen.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Static helpers that play the device's part around Robolectric. They register the service's
 * binder, point the app at the stub server, decide when AsyncTask bodies run, and drive the main
 * looper. useStubServer clears what an earlier test left in the DownloadManager singleton.
 * queueTasks and runTasks let a test look at the screen while a download is still pending.
 */
package com.wellatro.baobao;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.wellatro.baobao.ui.offline.OfflineDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.DownloadManager;
import unnamed.PrefsHelper;

// The host's part in the tests and the start.
public class TestHost {
    /**
     * Holds AsyncTask bodies held back by queueTasks; runTasks runs them without removing them,
     * and only useStubServer empties the list.
     */
    private static final List<Runnable> tasks = new ArrayList<>();

    // the service's binder for bindService, as a device would hand it
    public static OfflineDownloadService bindService() {
        Application app = RuntimeEnvironment.getApplication();
        OfflineDownloadService service = Robolectric.setupService(OfflineDownloadService.class);
        // Any later bindService for this component receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OfflineDownloadService.class), service.onBind(null));
        return service;
    }

    // stubs/server, no items left in memory by an earlier test, background tasks run in line
    public static void useStubServer() {
        // toURI ends an existing directory's URI with a slash, which NetworkUtils.fetch needs to
        // resolve paths inside it.
        PrefsHelper.putString("server", new File("stubs/server").toURI().toString());
        DownloadManager.getInstance().setItems(null);
        // Runnable::run executes each task body at once, on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tasks.clear();
    }

    // background tasks held back until runTasks
    public static void queueTasks() {
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    public static void runTasks() {
        tasks.forEach(Runnable::run);
        // idle then runs the onProgressUpdate and onPostExecute posts waiting on the main looper.
        idle();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s, and the method returns without failing if done
        // never turns true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}

/*
 * Reads night mode from the preferences at creation. It keeps the threads that subclasses register
 * through addTask, so that all of them get interrupted when the activity is destroyed.
 */
package com.wellatro.baobao.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.PrefsHelper;

/**
 * Base of the app's screens: night mode, and background tasks interrupted on destroy.
 */
public class HipuBaseActivity extends Activity {
    protected boolean nightMode = false;
    protected String pageName;
    private final List<Thread> tasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = PrefsHelper.getBoolean("night_mode", false);
        // pageName is the log tag here, so a subclass must set it before calling super.onCreate
        // for its own name to appear.
        Logger.log(pageName, "created");
    }

    public void addTask(Thread task) {
        tasks.add(task);
    }

    @Override
    protected void onDestroy() {
        for (Thread task : tasks) {
            // An interrupt only asks a task to stop; the task must check its interrupted state, as
            // ChannelLoader does before calling back.
            task.interrupt();
        }
        tasks.clear();
        super.onDestroy();
    }
}

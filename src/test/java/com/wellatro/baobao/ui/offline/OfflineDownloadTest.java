/*
 * Robolectric tests for OfflineDownloadActivity and OfflineDownloadService against the stub
 * server. setUp binds a fresh service and seeds the channel list before any screen opens. open()
 * can first store a saved selection in the DownloadManager singleton and then builds the activity,
 * which reads that state. queueTasks holds background work so a test can act while a download is
 * pending, and runTasks releases it. Service progress is read back from the "offline" log tag, and
 * alarms and dialogs are read from Robolectric shadows.
 */
package com.wellatro.baobao.ui.offline;

import static com.wellatro.baobao.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellatro.baobao.HipuApplication;
import com.wellatro.baobao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppData;
import unnamed.ChannelItem;
import unnamed.DownloadManager;
import unnamed.DownloadRequest;
import unnamed.PrefsHelper;

// The offline screen and its service; unbound, the service logs its events.
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
    private OfflineDownloadService service;
    private ActivityController<OfflineDownloadActivity> controller;
    private OfflineDownloadActivity activity;

    @Before
    public void setUp() {
        useStubServer();
        service = bindService();
        // Of these four channels only the two without a type are expected on screen (see the first
        // test); the picture and url_channel entries are filtered out.
        AppData.getInstance().getChannelManager().setChannels("[{\"id\":\"101\"},{\"id\":\"102\"},{\"id\":\"201\",\"type\":\"picture\"},"
                + "{\"id\":\"301\",\"type\":\"url_channel\"}]");
    }

    /**
     * The selection must be in DownloadManager before buildActivity, because the activity reads it
     * while it is created. A null selection leaves whatever an earlier call stored. setup() runs
     * create, start and resume, and idle() then drains the posted work.
     */
    private void open(boolean init, String selected) {
        if (selected != null) {
            ChannelItem item = new ChannelItem(selected, "");
            item.selected = true;
            DownloadManager.getInstance().setItems(new LinkedList<>(List.of(item)));
        }
        controller = Robolectric.buildActivity(OfflineDownloadActivity.class, new Intent().putExtra("init", init)).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Gives the ids in list order, with "*" marking each selected one, e.g. "[-999, 101, 102*]".
     */
    private String items() {
        List<String> items = new ArrayList<>();
        for (ChannelItem item : activity.channelItems) {
            items.add(item.id + (item.selected ? "*" : ""));
        }
        return items.toString();
    }

    /**
     * Child 0 of the list is the header view, so row(i) is the row of channelItems[i]; getChildAt
     * only sees rows that have been laid out.
     */
    private View row(int index) {
        return activity.listView.getChildAt(index + 1);
    }

    private View header(int id) {
        return activity.headerView.findViewById(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Presses a button on the most recently shown dialog, then idles so its handler runs.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Off wifi the activity asks for confirmation before it downloads; this turns the active
     * network into wifi so that no dialog appears.
     */
    private void wifi() {
        shadowOf(activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Returns null once the alarm has been cancelled.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    private File file(String name) {
        return new File(service.getFilesDir(), "offline/" + name);
    }

    /**
     * Drives the service directly, bypassing the screen; the ids are downloaded in the order
     * given.
     */
    private void download(boolean withImage, String... ids) {
        service.startDownload(new DownloadRequest(withImage, List.of(ids), false));
        idle();
    }

    private static String events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("offline")) {
            events.add(item.msg);
        }
        return events.toString();
    }

    /**
     * Stores the selected id plus an unselected 102, then sends the same autoDownload start
     * command an alarm would send.
     */
    private void autoDownload(String selected) {
        ChannelItem item = new ChannelItem(selected, "");
        item.selected = true;
        DownloadManager.getInstance().setItems(new LinkedList<>(List.of(item, new ChannelItem("102", ""))));
        service.onStartCommand(new Intent().putExtra("autoDownload", true), 0, 1);
        idle();
    }

    @Test
    public void opensDayAndNightWithTheSavedSelectionAndNewsChannelsOnly() {
        // The fixed item -999 comes first, and the saved selection of 102 both marks the item and
        // shows the selected icon in its row.
        open(false, "102");
        assertEquals("[-999, 101, 102*]", items());
        assertEquals(R.drawable.offline_selected, shadowOf(((ImageView) row(2).findViewById(R.id.offline_channel_selected)).getDrawable()).getCreatedFromResId());
        // The night-mode preference is read when the screen opens, so the screen is opened again
        // for the background check.
        PrefsHelper.putBoolean("night_mode", true);
        open(false, null);
        assertEquals(activity.getColor(R.color.offline_background_night), ((ColorDrawable) activity.findViewById(R.id.offline_root).getBackground()).getColor());
    }

    @Test
    public void loadsTheChannelsFromTheServerWhenNoneAreKnown() throws Exception {
        // With an empty channel list the activity asks the stub server, so the test waits until
        // more than the fixed item is listed.
        AppData.getInstance().getChannelManager().setChannels("[]");
        open(false, null);
        idleUntil(() -> activity.channelItems.size() > 1);
        assertEquals("[-999, 101, 102, 103]", items());
    }

    @Test
    public void aRowClickAndSelectAllSelectAndClear() {
        open(false, null);
        row(1).performClick();
        assertEquals("[-999, 101*, 102]", items());
        // Select all toggles every item, the fixed one included: the first press selects all and
        // the second clears all.
        header(R.id.offline_select_all).performClick();
        assertEquals("[-999*, 101*, 102*]", items());
        header(R.id.offline_select_all).performClick();
        assertEquals("[-999, 101, 102]", items());
        // Once the service is disconnected, row clicks, select all, the image toggle and the
        // download button leave the item list as it was.
        activity.serviceConnection.onServiceDisconnected(null);
        row(1).performClick();
        header(R.id.offline_select_all).performClick();
        header(R.id.offline_with_image).performClick();
        wifi();
        activity.downloadButton.performClick();
        assertEquals("[-999, 101, 102]", items());
    }

    @Test
    public void theImageToggleSavesTheSetting() {
        open(false, null);
        // The setting defaults to true here, so a single click must store false.
        header(R.id.offline_with_image).performClick();
        assertFalse(PrefsHelper.getBoolean("offline_with_image2", true));
    }

    @Test
    public void theAutoDownloadToggleSetsTheAlarmForTheNextTimeOfDayAndCancelsIt() {
        Calendar now = Calendar.getInstance();
        open(false, null);
        // For each offset, the download time is set to now plus that many hours, modulo 24, with
        // the minutes unpadded. At 22:10, an offset of 1 gives "23:10" and an offset of 23 gives
        // "21:10", so the alarm must be about 60 or 1380 minutes away; the delta of 1 minute
        // allows for passing seconds. While auto download is on, the time row takes clicks, and a
        // second toggle must cancel the alarm.
        for (int hours : new int[]{1, 23}) {
            HipuApplication.getInstance().offlineDownloadTime = (now.get(Calendar.HOUR_OF_DAY) + hours) % 24 + ":" + now.get(Calendar.MINUTE);
            header(R.id.offline_auto_download).performClick();
            assertEquals(hours * 60, (alarm().getTriggerAtMs() - SystemClock.elapsedRealtime()) / 60000, 1);
            assertTrue(header(R.id.offline_time).hasOnClickListeners());
            header(R.id.offline_auto_download).performClick();
            assertNull(alarm());
        }
        assertFalse(PrefsHelper.getBoolean("offline_auto_download", true));
    }

    @Test
    public void theTimeDialogSavesThePickedTime() {
        // Auto download is enabled first so that the time row opens the picker. OK with no change
        // must save "6:45", and setting the minute to 5 must show "6:05", with the minutes
        // zero-padded.
        HipuApplication.getInstance().offlineDownloadTime = "6:45";
        HipuApplication.getInstance().autoDownloadEnabled = true;
        open(false, null);
        header(R.id.offline_time).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("6:45", PrefsHelper.getString("offline_download_time", null));
        header(R.id.offline_time).performClick();
        ((TimePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.offline_time_picker)).setMinute(5);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("6:05", text(activity.headerView, R.id.offline_time));
    }

    @Test
    public void startAsksOffWifiAndWithNothingSelectedSelectsTheFixedItem() {
        open(false, null);
        // Off wifi a dialog asks first. Confirming with nothing selected shows a toast and selects
        // the fixed item.
        activity.downloadButton.performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Select a channel first", ShadowToast.getTextOfLatestToast());
        assertEquals("[-999*, 101, 102]", items());
        ShadowAlertDialog.reset();
        // Holding tasks keeps the download pending, so isDownloading is still true after the
        // click.
        queueTasks();
        wifi();
        activity.downloadButton.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(service.isDownloading());
    }

    @Test
    public void aDownloadShowsProgressOnTheRowsAndEnds() {
        open(false, "101");
        wifi();
        activity.downloadButton.performClick();
        // Tasks are not held, so the download runs to its end during the idle; the click on row
        // 102 must not change the selection, and the finished row keeps "100%".
        row(2).performClick();
        idle();
        assertEquals("[-999, 101*, 102]", items());
        assertEquals("100%", text(row(1), R.id.offline_progress));
        assertEquals("Download stopped", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theButtonCancelsARunningDownload() {
        queueTasks();
        open(false, "101");
        wifi();
        activity.downloadButton.performClick();
        // The second click asks for a cancel. The button stays disabled until the held tasks run
        // and the cancel completes, and then the row's progress is cleared.
        activity.downloadButton.performClick();
        assertFalse(activity.downloadButton.isEnabled());
        runTasks();
        assertTrue(activity.downloadButton.isEnabled());
        assertEquals("", text(row(1), R.id.offline_progress));
    }

    @Test
    public void progressIsKeptWhileTheScreenIsAway() {
        queueTasks();
        open(false, "101");
        wifi();
        activity.downloadButton.performClick();
        // Progress made while the activity is paused must show after resume, with the button back
        // to its idle text.
        controller.pause();
        runTasks();
        controller.resume();
        idle();
        assertEquals("100%", text(row(1), R.id.offline_progress));
        assertEquals("Download", activity.downloadButton.getText().toString());
    }

    @Test
    public void backAndSwipeBackLeaveAndTheInitExtraStartsADownload() {
        open(false, null);
        ((ViewGroup) activity.findViewById(R.id.offline_root)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        open(false, null);
        // A drag starting at x 10 and ending at x 300, on the same y, is a swipe from the left
        // edge, and it must finish the screen without starting a download.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            activity.findViewById(R.id.offline_root).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? 10 : 300, 300, 0));
        }
        assertTrue(activity.isFinishing());
        assertFalse(service.isDownloading());
        queueTasks();
        // With the init extra and no wifi, back shows the confirmation dialog instead of leaving.
        // Declining starts nothing, and a second back then leaves.
        open(true, "101");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(service.isDownloading());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        open(true, "101");
        // On wifi, back with the init extra starts the download with no dialog.
        wifi();
        activity.onBackPressed();
        assertTrue(service.isDownloading());
        open(true, "101");
        activity.onBackPressed();
        // Releasing the held tasks must leave 101's news saved under files/offline.
        runTasks();
        assertTrue(file("101.json").exists());
    }

    @Test
    public void aDownloadSavesEachChannelsNewsAndImagesWhenAsked() throws Exception {
        // Without images only the news JSON is saved, byte for byte as the server gave it. With
        // images the fixed item also saves its pictures.
        download(false, "101");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/news/101.json").toPath()), Files.readAllBytes(file("101.json").toPath()));
        assertFalse(file("green.png").exists());
        download(true, "-999");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/images/red.png").toPath()), Files.readAllBytes(file("red.png").toPath()));
        assertTrue(file("blue.png").exists());
        // Progress is logged as whole percents per step: -999 has three steps, so 1/3 and 2/3 give
        // 33% and 66%. Every request ends with "download stopped".
        assertEquals("[101: 0%, 101: 100%, download stopped, -999: 0%, -999: 33%, -999: 66%, -999: 100%, download stopped]", events());
    }

    @Test
    public void aChannelThatTheServerLacksEndsInAnErrorAndTheServiceTakesTheNext() {
        // An unknown channel logs "download error 1" followed by a message, and the service must
        // still run the next request.
        download(false, "404");
        assertTrue(events().startsWith("[404: 0%, download error 1: Download failed: "));
        download(false, "101");
        assertTrue(file("101.json").exists());
    }

    @Test
    public void theAlarmDownloadsTheSavedSelectionThatStillExistsElseTheFixedItemOneAtATime() {
        // The seeded list now has only 101 and 102. Holding tasks makes the second alarm arrive
        // while the first is pending, and the log must show a single run of 101, in two steps,
        // with the unselected 102 skipped.
        AppData.getInstance().getChannelManager().setChannels("[{\"id\":\"101\"},{\"id\":\"102\"}]");
        queueTasks();
        autoDownload("101");
        autoDownload("101");
        runTasks();
        assertEquals("[101: 0%, 101: 50%, 101: 100%, download stopped]", events());
        // A saved id that is not in the channel list falls back to the fixed item.
        autoDownload("555");
        runTasks();
        assertTrue(file("-999.json").exists());
    }
}

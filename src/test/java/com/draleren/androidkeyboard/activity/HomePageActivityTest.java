/*
 * Home screen, reached from the start by the admin login: clock, date and week day (system or
 * stored), the buttons, log off, the date events that the settings and the platform post, and
 * the clock refresh when the network comes back.
 */
package com.draleren.androidkeyboard.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.DateConfiguration;
import com.draleren.androidkeyboard.dialog.commDialog.NormalDialog;
import com.draleren.androidkeyboard.entity.DateMessageEvent;
import com.draleren.androidkeyboard.utils.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test launches afresh to the login screen and logs in as admin, so the home screen reads
 * whatever date row the setup and the test left in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    /**
     * Kept so that the log-off test can check the login screen survives after home finishes.
     */
    private LoginActivity login;
    private HomePageActivity home;

    @Before
    public void setUp() throws InterruptedException {
        // The launch ends on the login screen, and the cast fails if it does not.
        login = (LoginActivity) Launcher.launch();
        // the splash stores today's date row in the background
        for (int i = 0; i < 40 && DBHelper.getDateConfigInfo().getDate() == null; i++) {
            // Up to 40 naps of 50 ms, about 2 s, ending early once the row has a date.
            Thread.sleep(50);
        }
    }

    private void openHome() {
        // Logging in only after setUp's wait lets the home screen read a date row that is already
        // stored.
        home = Launcher.logIn(login, "admin", Launcher.adminPassword());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the clock's next tick (the clock thread wakes every second) and returns the time
     * shown. Home screens left by earlier tests are never destroyed, so their clock threads may
     * tick this one too: callers allow some seconds more.
     */
    private String nextTick() throws InterruptedException {
        String before = text(R.id.tv_time);
        // Polls up to 60 times at 50 ms, about 3 s, idling the main looper each time so the
        // clock's posted update reaches the view; if the time never changes, the unchanged time is
        // returned.
        for (int i = 0; i < 60 && before.equals(text(R.id.tv_time)); i++) {
            Thread.sleep(50);
            Launcher.idle();
        }
        return text(R.id.tv_time);
    }

    /** Clicks a view bound through ButterKnife and lets the main looper run (its debounce re-arms there). */
    private void click(Dialog dialog, int id) {
        (dialog == null ? home.findViewById(id) : dialog.findViewById(id)).performClick();
        Launcher.idle();
    }

    /**
     * The tag tells the event's receivers which change it carries; idling runs any main-thread
     * work that the post schedules.
     */
    private void post(String tag, DateMessageEvent event) {
        event.setTag(tag);
        EventBus.getDefault().post(event);
        Launcher.idle();
    }

    private String startedScreen() {
        // getNextStartedActivity consumes the intent, so each started screen is seen only once;
        // the result is null when nothing was started.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsSystemDateWeekAndTickingTime() throws InterruptedException {
        openHome();
        long now = System.currentTimeMillis();
        assertEquals(DateUtil.getFormatDate(now), text(R.id.tv_date));
        assertEquals(DateUtil.getFormatWeek(now), text(R.id.tv_week));
        String first = nextTick();
        // Compared as seconds of the day: a shown time of 10:00:03 against a login time of
        // 10:00:00 gives 3, and the range -2..30 allows for the extra ticks from older screens.
        int ahead = LocalTime.parse(first).toSecondOfDay() - LocalTime.parse(DateUtil.getFormatTime(now)).toSecondOfDay();
        assertTrue(first, ahead >= -2 && ahead <= 30);
        // A second tick has to show a different time, which proves the clock keeps running.
        assertFalse(first.equals(nextTick()));
    }

    @Test
    public void showsStoredDateAndWeekWhenDateSwitchIsOff() {
        // With the date switch off, the home screen shows the stored date and the week name at the
        // stored index instead of the system's.
        DateConfiguration stored = new DateConfiguration();
        stored.setDateSwitch(false);
        stored.setDate("2020-02-02");
        stored.setWeekIndex(0);
        DBHelper.updateDateSwitch(stored);
        DBHelper.updateDate(stored);
        DBHelper.updateWeekIndex(stored);
        openHome();
        assertEquals("2020-02-02", text(R.id.tv_date));
        // weekIndex 0 selects the first entry of the week string array.
        assertEquals(home.getResources().getStringArray(R.array.week)[0], text(R.id.tv_week));
    }

    @Test
    public void buttonsOpenSettingsAndVideo() {
        openHome();
        // Each click should start one screen, and startedScreen consumes it before the next click.
        click(null, R.id.rl_sys_setting);
        assertEquals(SystemSettingActivity.class.getName(), startedScreen());
        click(null, R.id.rl_sdc);
        assertEquals(MainActivity.class.getName(), startedScreen());
    }

    @Test
    public void logOffAsksThenReturnsToLogin() {
        openHome();
        // The first log-off is cancelled, so the dialog closes and home stays; the second is
        // confirmed, so home finishes while the login screen under it does not.
        click(null, R.id.btn_logoff);
        NormalDialog dialog = (NormalDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.is_logoff),
                ((TextView) dialog.findViewById(R.id.normal_dialog_message)).getText().toString());
        click(dialog, R.id.normal_dialog_cancel);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        click(null, R.id.btn_logoff);
        dialog = (NormalDialog) ShadowDialog.getLatestDialog();
        click(dialog, R.id.normal_dialog_ok);
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void switchOnReloadsTheSystemDate() {
        openHome();
        DateMessageEvent event = new DateMessageEvent();
        event.setDate("2021-03-04");
        // The shown date is first moved away from today so that the switchOn event has something
        // to undo.
        post("switchDate", event);
        post("switchOn", new DateMessageEvent());
        assertEquals(DateUtil.getFormatDate(System.currentTimeMillis()), text(R.id.tv_date));
    }

    @Test
    public void networkComingBackRefreshesTheDate() {
        openHome();
        DateMessageEvent event = new DateMessageEvent();
        event.setDate("2021-03-04");
        post("switchDate", event);
        // The connectivity broadcast alone, with no switchOn event, has to bring back today's
        // date.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Launcher.idle();
        assertEquals(DateUtil.getFormatDate(System.currentTimeMillis()), text(R.id.tv_date));
    }
}

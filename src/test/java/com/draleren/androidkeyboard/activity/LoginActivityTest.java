/*
 * Login screen, from the start: admin login, the refused logins and their messages, the eye
 * button, ten taps for the hidden settings button and debug logging, and password recovery
 * through the keyboard's numpad (keys 1..6 = serial codes 7..12, each within 2 s).
 */
package com.draleren.androidkeyboard.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.dialog.commDialog.NormalDialog;
import com.draleren.androidkeyboard.receiver.RestartReceiver;
import com.zalvoto.f_tvt_log.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test launches afresh to the login screen; Logger.isDebug is static, so tearDown clears it
 * after the tap test turns it on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        login = (LoginActivity) Launcher.launch();
    }

    @After
    public void tearDown() {
        // Without this reset, the next test in the same process would start with debug logging on.
        Logger.isDebug = false;
    }

    /**
     * A refused login returns null from Launcher.logIn and leaves the matching message as the
     * latest toast.
     */
    private void assertRefused(String name, String pwd, int message) {
        assertNull(Launcher.logIn(login, name, pwd));
        assertEquals(login.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            // Each code goes through Launcher.key one at a time; codes 7..12 are the numpad keys
            // 1..6.
            Launcher.key(code);
        }
    }

    private NormalDialog recoveryDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is a NormalDialog that is still showing, so a
        // dismissed recovery dialog does not count.
        return dialog instanceof NormalDialog && dialog.isShowing() ? (NormalDialog) dialog : null;
    }

    @Test
    public void adminLoginOpensHomeAndSetsDailyRestart() {
        assertTrue(Launcher.logIn(login, "admin", Launcher.adminPassword()) instanceof HomePageActivity);
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());

        // After login, the next alarm has to be an RTC_WAKEUP at 00:01 tomorrow whose
        // PendingIntent targets RestartReceiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) login.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, at.get(Calendar.MINUTE));
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RestartReceiver.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void emptyNameOrPasswordAsksForIt() {
        // A name made only of spaces is treated as empty; an empty password gets its own message.
        assertRefused("  ", Launcher.adminPassword(), R.string.please_input_valid_user_name);
        assertRefused("admin", "", R.string.please_input_valid_pwd);
    }

    @Test
    public void wrongPasswordIsRefused() {
        // Appending a digit keeps the name valid but makes the password wrong, so the message is
        // pwd_err and not user_name_err.
        assertRefused("admin", Launcher.adminPassword() + "0", R.string.pwd_err);
    }

    @Test
    public void unknownUserIsRefused() {
        assertRefused("nobody", Launcher.adminPassword(), R.string.user_name_err);
    }

    @Test
    public void eyeButtonShowsAndHidesThePassword() {
        EditText pwd = login.findViewById(R.id.et_pwd);
        View eye = login.findViewById(R.id.password_eye);
        // The field starts as a hidden password; each eye click switches it between visible and
        // hidden and swaps the eye drawable between enable and disable.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        assertEquals(R.drawable.enable, shadowOf(eye.getBackground()).getCreatedFromResId());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        assertEquals(R.drawable.disable, shadowOf(eye.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tenFastTapsShowSettingsButtonAndDebugLogging() {
        View area = login.findViewById(R.id.rl_login_area);
        View settings = login.findViewById(R.id.sys_setting);
        // Nine quick taps leave the button invisible, and the tenth shows it and turns on debug
        // logging.
        for (int i = 0; i < 9; i++) {
            area.performClick();
        }
        assertEquals(View.INVISIBLE, settings.getVisibility());
        area.performClick();
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertTrue(Logger.isDebug);
        settings.performClick();
        // The now visible button starts the system settings action.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
    }

    @Test
    public void aPauseOf300msStartsTheTapCountAgain() throws InterruptedException {
        View area = login.findViewById(R.id.rl_login_area);
        for (int i = 0; i < 9; i++) {
            area.performClick();
        }
        // After a 300 ms pause, ten more taps still leave the button hidden and an eleventh shows
        // it, so the tap after the pause only restarts the count.
        Thread.sleep(300);
        for (int i = 0; i < 10; i++) {
            area.performClick();
        }
        assertEquals(View.INVISIBLE, login.findViewById(R.id.sys_setting).getVisibility());
        area.performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.sys_setting).getVisibility());
    }

    @Test
    public void numpad123456OffersRecoveryAndConfirmResetsAdminPassword() throws InterruptedException {
        // Changing the admin password first makes the reset observable: the later login with the
        // default password succeeds only if confirming restored it.
        DBHelper.Update("admin", "654321", 1);
        // Numpad keys 1 to 6, in order.
        keys(7, 8, 9, 10, 11, 12);
        NormalDialog dialog = recoveryDialog();
        assertEquals(login.getString(R.string.recovery_password),
                ((TextView) dialog.findViewById(R.id.normal_dialog_message)).getText().toString());
        dialog.findViewById(R.id.normal_dialog_ok).performClick();
        Launcher.idle();
        assertFalse(dialog.isShowing());
        assertTrue(Launcher.logIn(login, "admin", Launcher.adminPassword()) instanceof HomePageActivity);
    }

    @Test
    public void loginTakesTheKeyboardBackWhenItShowsAgain() throws InterruptedException {
        // Home's settings button starts SystemSettingActivity; pausing and resuming the login
        // screen then mimics it showing again, and the numpad sequence must still reach it and
        // open recovery.
        HomePageActivity home = Launcher.logIn(login, "admin", Launcher.adminPassword());
        home.findViewById(R.id.rl_sys_setting).performClick();
        Launcher.idle();
        assertTrue(Launcher.follow(home) instanceof SystemSettingActivity);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(login);
        instrumentation.callActivityOnResume(login);
        keys(7, 8, 9, 10, 11, 12);
        assertTrue(recoveryDialog() != null);
    }

    @Test
    public void cancelledRecoveryKeepsThePassword() throws InterruptedException {
        // Cancelling has to leave the changed password in place.
        DBHelper.Update("admin", "654321", 1);
        keys(7, 8, 9, 10, 11, 12);
        NormalDialog dialog = recoveryDialog();
        dialog.findViewById(R.id.normal_dialog_cancel).performClick();
        Launcher.idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, DBHelper.getAccountNumber("admin", "654321").size());
    }

    @Test
    public void recoveryNeedsTheRightKeysEachWithin2s() throws InterruptedException {
        // Six identical keys do not match; three keys, a 2.1 s gap and three more also fail; after
        // another 2.1 s pause clears any partial sequence, the full sequence opens the dialog.
        keys(7, 7, 7, 7, 7, 7);
        assertNull(recoveryDialog());
        keys(7, 8, 9);
        Thread.sleep(2100);
        keys(10, 11, 12);
        assertNull(recoveryDialog());
        Thread.sleep(2100);
        keys(7, 8, 9, 10, 11, 12);
        assertTrue(recoveryDialog() != null);
    }
}

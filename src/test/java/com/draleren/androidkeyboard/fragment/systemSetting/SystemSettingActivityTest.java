/*
 * Tests the settings screen, reached the way a user reaches it: launch, log in, then the home
 * screen's settings button. Its static helpers are used by the other settings tests. logIn and
 * openSettings bring up the activity, and openPage clicks a navigation entry and returns the
 * fragment placed in the container. The tests check that each entry opens its own page, that the
 * reset entry is hidden from a lower-level account, and that the title bar button closes the
 * screen.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.HomePageActivity;
import com.draleren.androidkeyboard.activity.SystemSettingActivity;
import com.draleren.androidkeyboard.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.draleren.androidkeyboard.Launcher.click;
import static com.draleren.androidkeyboard.Launcher.logInAsAdmin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen reached as a user does: log in, the home screen's settings button. The
 * static helpers are shared by the other settings tests.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

    /** Starts the app and logs in; returns the home screen. */
    static HomePageActivity logIn(String name, String pwd) {
        // Launches the app at its first screen and logs in there, so every call starts from a
        // fresh launch.
        return Launcher.logIn(Launcher.launch(), name, pwd);
    }

    static SystemSettingActivity openSettings(Activity home) {
        // Opens settings by clicking the home screen's settings button, as a user does.
        click(home.findViewById(R.id.rl_sys_setting));
        // Launcher.follow returns the activity that home started.
        SystemSettingActivity settings = Launcher.follow(home);
        // Idling lets the first page attach, so callers can find its views straight away.
        Launcher.idle();
        return settings;
    }

    /** Checks a navigation entry and returns the page it put into the container. */
    static Fragment openPage(SystemSettingActivity settings, int entryId) {
        // After the click, the fragment container holds the chosen page. findFragmentById returns
        // null if the container is empty.
        click(settings.findViewById(entryId));
        return settings.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    @Test
    public void eachNavigationEntryOpensItsPage() {
        SystemSettingActivity settings = openSettings(logInAsAdmin());
        // Settings opens on the network page before any entry is clicked.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof NetworkFragment);
        // entries and pages are parallel arrays in the same order. The network entry comes last,
        // so the first page is opened again after the others.
        int[] entries = {R.id.date_time, R.id.user_manage, R.id.sys_reset, R.id.system_update,
                R.id.language_setting, R.id.version_info, R.id.hardware_setting, R.id.config_file, R.id.network_setting};
        Class<?>[] pages = {DateFragment.class, UserManageFragment.class, ResetFragment.class, SystemUpdateFragment.class,
                LanguageFragment.class, VersionInfoFragment.class, HardwareFragment.class, ConfigFileFragment.class, NetworkFragment.class};
        for (int i = 0; i < entries.length; i++) {
            Fragment page = openPage(settings, entries[i]);
            assertEquals(pages[i], page.getClass());
            // The page must be resumed, not just attached, after its entry is clicked.
            assertTrue(page.isResumed());
        }
    }

    @Test
    public void resetEntryIsShownToTheSuperAdminOnly() {
        SystemSettingActivity settings = openSettings(logInAsAdmin());
        // The admin account sees the reset entry.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sys_reset).getVisibility());

        // A level 2 account logs in through a fresh launch and does not see the reset entry.
        DBHelper.addAccountNumber("manager", "123456", 2);
        settings = openSettings(logIn("manager", "123456"));
        assertEquals(View.GONE, settings.findViewById(R.id.sys_reset).getVisibility());
    }

    @Test
    public void titleBarRightButtonClosesTheScreen() {
        SystemSettingActivity settings = openSettings(logInAsAdmin());
        // The title bar's right button finishes the settings activity.
        click(settings.findViewById(R.id.title_bar_right_layout));
        assertTrue(settings.isFinishing());
    }
}

/*
 * The app's receivers: the daily restart alarm set at login reaches RestartReceiver, which
 * relaunches the app from its start; a removed package brings the restart message; the home
 * screen's network receiver passes over a network that is gone.
 */
package com.draleren.androidkeyboard.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.HomePageActivity;
import com.draleren.androidkeyboard.activity.LoginActivity;
import com.draleren.androidkeyboard.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    @Test
    public void dailyRestartAlarmRelaunchesTheApp() {
        Launcher.logInAsAdmin();
        Context app = RuntimeEnvironment.getApplication();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Launcher.idle();
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, relaunch).setup().get();
        Launcher.idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME_LENGTH));
        assertTrue(Launcher.follow(splash) instanceof LoginActivity);
    }

    @Test
    public void packageRemovedShowsTheRestartMessage() {
        Context app = Launcher.launch().getApplication();
        // the system hands the broadcast to the receiver the manifest declares
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other"))
                .setClassName(app, InstallUninstallBroadcastReceiver.class.getName()));
        Launcher.idle();
        assertEquals(app.getString(R.string.reboot_keyboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkChangeWithANetworkAlreadyGoneKeepsTheHomeScreen() {
        HomePageActivity home = Launcher.logInAsAdmin();
        // listed by the connectivity service, but gone by the time its info is asked for
        shadowOf(home.getSystemService(ConnectivityManager.class)).addNetwork(ShadowNetwork.newInstance(1), null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Launcher.idle();
        assertFalse(home.isFinishing());
    }
}

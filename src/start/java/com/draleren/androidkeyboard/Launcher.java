/*
 * Drives the app under Robolectric as the device and a user would: starts SplashActivity as the
 * launcher does, lets each screen hand over to the next one it starts, and delivers the
 * keyboard's key codes through the serial-port handle. Used by the start (Start) and the tests.
 */
package com.draleren.androidkeyboard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.draleren.androidkeyboard.activity.HomePageActivity;
import com.draleren.androidkeyboard.activity.SplashActivity;
import com.draleren.androidkeyboard.utils.ConfigMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class Launcher {

    /**
     * The screens made since the last launch; a new launch destroys them, as a restarted app's are.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private Launcher() {
    }

    /**
     * Starts the app from its launcher entry and returns the screen the splash hands over to.
     */
    public static Activity launch() {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        screens.clear();
        DeviceStandIns.register(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = show(Robolectric.buildActivity(SplashActivity.class, intent));
        idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME_LENGTH));
        return follow(splash);
    }

    /**
     * Creates and resumes the activity that the given one started last, or returns null when it
     * started none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return show(Robolectric.buildActivity(type, next));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Types the name and password on the login screen, presses login and returns the screen that
     * opens, or null when the login is refused.
     */
    public static <T extends Activity> T logIn(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        click(login.findViewById(R.id.login));
        return follow(login);
    }

    /**
     * Starts the app and logs in as admin with config.txt's default password; returns the home screen.
     */
    public static HomePageActivity logInAsAdmin() {
        return logIn(launch(), "admin", adminPassword());
    }

    /**
     * The admin's default password from config.txt, as the app reads it.
     */
    public static String adminPassword() {
        Context app = RuntimeEnvironment.getApplication();
        return ConfigMap.getInstance().getDefaultPassword(app, app.getString(R.string.app_name));
    }

    /**
     * Creates and resumes the screen, which is then the top of the task list, as on a device.
     */
    private static <T extends Activity> T show(ActivityController<T> controller) {
        T activity = controller.setup().get();
        screens.add(controller);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        return activity;
    }

    /**
     * The system configuration changed (DeviceStandIns): the screen in front takes it and is
     * recreated with it, as on a device (the ones behind it would be when they come back).
     */
    static void configurationChanged() {
        ActivityController<?> front = null;
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isFinishing() && !screen.get().isDestroyed()) {
                front = screen;
            }
        }
        if (front != null) {
            front.configurationChange().visible();
        }
    }

    /**
     * The open screen of the given type, the one made last; a recreated screen is its new instance.
     */
    public static <T extends Activity> T screen(Class<T> type) {
        T found = null;
        for (ActivityController<?> screen : screens) {
            if (type.isInstance(screen.get()) && !screen.get().isDestroyed()) {
                found = type.cast(screen.get());
            }
        }
        return found;
    }

    /**
     * The keyboard sends a key code; the main looper then runs what the callback posted.
     */
    public static void key(int code) throws InterruptedException {
        App.mSerialPortHandler.receive(code);
        idle();
    }

    /**
     * Taps the view; the main looper then runs what the tap posted.
     */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}

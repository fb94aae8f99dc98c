/*
 * The start: runs the app under Robolectric (its host here), launching SplashActivity as the
 * launcher would, letting the splash hand over, and printing which screen is up. Run it with
 * `mvn -q test-compile exec:exec@start`.
 */
package com.draleren.androidkeyboard;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() {
            Activity screen = Launcher.launch();
            System.out.println("Screen up: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        }
    }
}

/*
 * The start: the launcher's SplashActivity hands over to the login screen, with the admin
 * account seeded from config.txt's default password and today's date row stored.
 */
package com.draleren.androidkeyboard;

import android.app.Activity;

import com.draleren.androidkeyboard.activity.LoginActivity;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.AccountNumber;
import com.draleren.androidkeyboard.utils.DateUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric runs the whole app inside the JVM, so Launcher.launch drives the real splash screen
 * and the database that it seeds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesLoginWithTheSeededAdmin() throws Exception {
        // launch returns whichever activity is on top once the splash has handed over, and any
        // screen other than the login screen fails here.
        Activity screen = Launcher.launch();
        assertTrue(screen instanceof LoginActivity);

        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("config.txt");
        // The "\\A" delimiter matches only at the start of the input, so next() returns the whole
        // asset as a single token.
        String config = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        String password = new JSONArray(config).getJSONObject(0).getString("defaultPassword");
        // Looking up the admin by name and the configured password proves that the seeded account
        // uses exactly that default, and that there is only one such account.
        List<AccountNumber> admins = DBHelper.getAccountNumber("admin", password);
        assertEquals(1, admins.size());
        assertEquals(1, admins.get(0).getUserType());

        // Polls up to 50 times at 100 ms, about 5 s, stopping once the row has a date; the date is
        // then compared with today in the same format.
        for (int i = 0; i < 50 && DBHelper.getDateConfigInfo().getDate() == null; i++) {
            Thread.sleep(100); // the date row is stored asynchronously
        }
        assertEquals(DateUtil.getFormatDate(System.currentTimeMillis()), DBHelper.getDateConfigInfo().getDate());
    }
}

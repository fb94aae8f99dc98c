/*
 * Tests the system update page. Files are placed in the external storage root, which the page
 * scans for an update. A file named with this app's name must go to the package installer, while a
 * missing file, a file for another app, or a missing USB volume each give their own toast. With
 * debug logging on, the run logs are copied into a single log_ folder on the stick while a
 * progress dialog counts them. The After hook turns debug logging off again, because one test
 * switches that static flag on.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;

import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.SystemSettingActivity;
import com.draleren.androidkeyboard.utils.FileUtil;
import com.zalvoto.f_tvt_log.FileUtils;
import com.zalvoto.f_tvt_log.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.draleren.androidkeyboard.fragment.systemSetting.NetworkFragmentTest.awaitClosed;
import static com.draleren.androidkeyboard.Launcher.click;
import static com.draleren.androidkeyboard.Launcher.logInAsAdmin;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openPage;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openSettings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System update: the APK on the USB stick goes to the installer; its error messages; log export. */
@RunWith(RobolectricTestRunner.class)
public class SystemUpdateFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void debugOff() {
        // Logger.isDebug is static. Clearing it after every test keeps the export test's setting
        // from reaching other tests.
        Logger.isDebug = false;
    }

    /**
     * Returns the activity and not the page, because the tests look up buttons through the
     * activity.
     */
    private static SystemSettingActivity updatePage(Activity home) {
        SystemSettingActivity settings = openSettings(home);
        openPage(settings, R.id.system_update);
        return settings;
    }

    private File usb(String name) {
        // Files go in the root of FileUtil.getExternalStoragePath, which is where the page looks
        // for update files.
        return new File(FileUtil.getExternalStoragePath(app), name);
    }

    @Test
    public void updateFileOnTheUsbStickGoesToTheInstaller() throws Exception {
        SystemSettingActivity settings = updatePage(logInAsAdmin());
        File apk = usb("Keyboard_" + app.getString(R.string.app_name) + ".apk");
        // createNewFile returns true only if the file did not exist, and an empty file is enough
        // for the page to find.
        assertTrue(apk.createNewFile());
        click(settings.findViewById(R.id.bt_update));

        // The installer intent is ACTION_VIEW on the file's path, with the APK MIME type.
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateFileFlavorRuleAndErrorMessages() throws Exception {
        SystemSettingActivity settings = updatePage(logInAsAdmin());
        View update = settings.findViewById(R.id.bt_update);
        click(update);
        // With no update file present, the page shows the not-found toast.
        assertEquals(app.getString(R.string.update_file_find_error_msg), ShadowToast.getTextOfLatestToast());

        // the flavor is what follows the last "_": it must be this app's name
        File other = usb("Keyboard_ES2.apk");
        assertTrue(other.createNewFile());
        click(update);
        // The part after the last "_" here is ES2, not the app's name, so the file is refused and
        // nothing is started.
        assertEquals(app.getString(R.string.update_file_regex_error_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // Deleting the refused file leaves only the valid one for the next lookup.
        assertTrue(other.delete());
        // Extra "_" parts before the name are allowed, since only the part after the last "_" is
        // compared.
        assertTrue(usb("Keyboard_v2_" + app.getString(R.string.app_name) + ".apk").createNewFile());
        click(update);
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());

        // the USB stick taken out
        StorageManager storage = app.getSystemService(StorageManager.class);
        // Only the first volume, named internal here, is kept. With no other volume listed, the
        // page reports that no USB stick was recognized.
        StorageVolume internal = storage.getVolumeList()[0];
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(internal);
        click(update);
        assertEquals(app.getString(R.string.usb_not_recognized), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withDebugLoggingOnTheRunLogsAreExportedToTheUsbStick() throws Exception {
        // ten fast taps on the login area turn debug logging on (and write a log line)
        Activity login = Launcher.launch();
        for (int i = 0; i < 10; i++) {
            // Ten direct taps on the login area turn on the static Logger.isDebug flag.
            login.findViewById(R.id.rl_login_area).performClick();
        }
        assertTrue(Logger.isDebug);
        // Logs in on the same login screen that was tapped, so debug stays on.
        SystemSettingActivity settings = updatePage(Launcher.logIn(login, "admin", Launcher.adminPassword()));
        View export = settings.findViewById(R.id.bt_export_log);
        // With debug on, the export button is visible.
        assertEquals(View.VISIBLE, export.getVisibility());
        // The file names in the run log folder are what the export must copy.
        String[] logs = new File(FileUtils.getRunLogFileName(app)).list();
        assertTrue(logs.length > 0);

        click(export);
        // The export shows a ProgressDialog titled tip_title.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tip_title), shadowOf(progress).getTitle().toString());
        awaitClosed(progress);
        assertEquals(app.getString(R.string.str_export_log_success), ShadowToast.getTextOfLatestToast());
        // The final message reads logs.length out of logs.length, showing that every file was
        // counted before the dialog closed.
        assertEquals(app.getString(R.string.str_export_log_progress, logs.length, logs.length),
                shadowOf(progress).getMessage().toString());
        // Exactly one folder whose name starts with log_ is created in the root of the stick.
        File[] exported = new File(FileUtil.getExternalStoragePath(app)).listFiles((dir, name) -> name.startsWith("log_"));
        assertEquals(1, exported.length);
        String[] copies = exported[0].list();
        // Both name lists are sorted because File.list gives no fixed order; equal arrays mean
        // every log was copied under its own name.
        Arrays.sort(logs);
        Arrays.sort(copies);
        assertArrayEquals(logs, copies);
    }
}

/*
 * Tests the configuration-file page of system settings: logging in as admin, opening settings and
 * the page, then copying InputFile between internal storage and the USB stick and moving the log
 * and crash folders onto the stick. internal and usb turn a name into a path under the storage
 * roots FileUtil reports, so each test writes its fixtures straight to disk. Import and export
 * clicks wait for the newest dialog to close before the toast is read; the log and crash buttons
 * are read at once.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.SystemSettingActivity;
import com.draleren.androidkeyboard.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.draleren.androidkeyboard.fragment.systemSetting.NetworkFragmentTest.awaitClosed;
import static com.draleren.androidkeyboard.Launcher.click;
import static com.draleren.androidkeyboard.Launcher.logInAsAdmin;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openPage;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Config file page: InputFile import and export, log and crash folders to the USB stick. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every test opens the page freshly from a new admin login.
     */
    private static SystemSettingActivity configPage() {
        SystemSettingActivity settings = openSettings(logInAsAdmin());
        openPage(settings, R.id.config_file);
        return settings;
    }

    private File internal(String name) {
        return new File(FileUtil.getInsideStoragePath(app), name);
    }

    private File usb(String name) {
        return new File(FileUtil.getExternalStoragePath(app), name);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Assumes the button shows a dialog while it works. The result toast is only read after that
     * dialog has closed.
     */
    private void clickAndWait(SystemSettingActivity settings, int button, int message) throws Exception {
        click(settings.findViewById(button));
        awaitClosed(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputFileIsImportedFromAndExportedToTheUsbStick() throws Exception {
        SystemSettingActivity settings = configPage();
        // With no InputFile on the stick, import reports "not found".
        clickAndWait(settings, R.id.btn_input, R.string.not_found_file);

        // The stick holds InputFile_01.txt, and import copies its contents unchanged to
        // InputFile.txt in internal storage.
        Files.write(usb("InputFile_01.txt").toPath(), "unit=1\ncamera=2\n".getBytes(StandardCharsets.UTF_8));
        clickAndWait(settings, R.id.btn_input, R.string.input_file_success);
        assertEquals("unit=1\ncamera=2\n", read(internal("InputFile.txt")));

        Files.write(internal("InputFile.txt").toPath(), "unit=3\n".getBytes(StandardCharsets.UTF_8));
        // Export writes InputFile.txt, under that name, to the stick.
        clickAndWait(settings, R.id.btn_output, R.string.output_file_success);
        assertEquals("unit=3\n", read(usb("InputFile.txt")));

        // the USB stick taken out
        StorageManager storage = app.getSystemService(StorageManager.class);
        // Only the first storage volume is kept, so no external storage is left when exporting.
        StorageVolume inside = storage.getVolumeList()[0];
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(inside);
        clickAndWait(settings, R.id.btn_output, R.string.not_found_external_storage);
    }

    @Test
    public void logAndCrashFoldersAreMovedToTheUsbStick() throws Exception {
        SystemSettingActivity settings = configPage();
        // With neither folder present, the crash export reports a missing log file.
        click(settings.findViewById(R.id.btn_output_crash));
        assertEquals(app.getString(R.string.not_found_log_file), ShadowToast.getTextOfLatestToast());

        for (String folder : new String[] {"mt_log", "mt_crash"}) {
            assertTrue(internal(folder).mkdirs());
            Files.write(new File(internal(folder), folder + ".txt").toPath(), "line\n".getBytes(StandardCharsets.UTF_8));
        }
        // a file named mt_log on the stick leaves no folder to move the log into
        Files.write(usb("mt_log").toPath(), "note\n".getBytes(StandardCharsets.UTF_8));
        click(settings.findViewById(R.id.btn_output_log));
        assertEquals(app.getString(R.string.output_file_failed), ShadowToast.getTextOfLatestToast());
        // The failed move leaves the internal log folder and its file intact.
        assertEquals("line\n", read(internal("mt_log/mt_log.txt")));
        assertTrue(usb("mt_log").delete());

        click(settings.findViewById(R.id.btn_output_log));
        assertEquals(app.getString(R.string.output_file_success), ShadowToast.getTextOfLatestToast());
        click(settings.findViewById(R.id.btn_output_crash));
        assertEquals(app.getString(R.string.output_file_success), ShadowToast.getTextOfLatestToast());
        for (String folder : new String[] {"mt_log", "mt_crash"}) {
            // Each folder lands on the stick one level deeper, at folder/folder/file, and the
            // internal copy is gone afterwards.
            assertEquals("line\n", read(usb(folder + "/" + folder + "/" + folder + ".txt")));
            assertFalse(internal(folder).exists());
        }
    }
}

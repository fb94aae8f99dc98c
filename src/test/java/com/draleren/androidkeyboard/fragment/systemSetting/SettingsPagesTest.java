/*
 * Tests three settings pages, each reached from settings opened as admin. Each language choice
 * must be stored, close settings and relabel the home screen, and must show as checked on the next
 * visit. The version page must show the software, hardware and model values, with the model taken
 * from the config.txt asset. The key sound switch must drive the buzzer, show a toast, and keep
 * its state through a page rebuild.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.HomePageActivity;
import com.draleren.androidkeyboard.activity.SystemSettingActivity;
import com.draleren.androidkeyboard.utils.PreferenceUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static com.draleren.androidkeyboard.Launcher.click;
import static com.draleren.androidkeyboard.Launcher.logInAsAdmin;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openPage;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The language, version info and hardware pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /**
     * Replaced inside the language test, because each language click finishes the settings
     * activity held here.
     */
    private SystemSettingActivity settings;

    @Before
    public void openSettingsAsAdmin() {
        // Runs before every test, so each one starts logged in as admin with settings open.
        settings = openSettings(logInAsAdmin());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void languageChoiceIsStoredClosesTheScreenAndTakesEffect() {
        // each choice: its stored code, the home screen's label in that language, and the page
        // opened again shows it checked (Italian is read back from the locale as "it-IT")
        Object[][] choices = {
                {R.id.language_ch, "zh-CN", "系统设置"},
                {R.id.language_it, "it", "Impostazioni di sistema"},
                {R.id.language_en, "en", "System settings"},
        };
        for (Object[] choice : choices) {
            RadioButton button = openPage(settings, R.id.language_setting).getView().findViewById((int) choice[0]);
            click(button);
            // Preference type 1, index 0, holds the chosen language code.
            assertEquals(choice[1], PreferenceUtils.getSavedInfo(settings, 1, 0));
            // A language click finishes settings so the home screen is shown again in the new
            // language.
            assertTrue(settings.isFinishing());

            // Takes the home screen now showing, whose settings button must carry the translated
            // label.
            HomePageActivity home = Launcher.screen(HomePageActivity.class);
            ViewGroup settingsButton = home.findViewById(R.id.rl_sys_setting);
            // The settings button's first child is its label.
            assertEquals(choice[2], ((TextView) settingsButton.getChildAt(0)).getText().toString());
            // Settings is reopened from this home screen, so the next row runs on a live activity.
            settings = openSettings(home);
            assertTrue(((RadioButton) openPage(settings, R.id.language_setting).getView().findViewById((int) choice[0])).isChecked());
        }
    }

    @Test
    public void versionInfoShowsSoftwareHardwareAndModel() throws Exception {
        View page = openPage(settings, R.id.version_info).getView();
        String model;
        // The model shown must match product_model in the first object of the JSON array in the
        // config.txt asset.
        try (InputStream in = settings.getAssets().open("config.txt")) {
            model = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject(0).getString("product_model");
        }
        // The software version must match exactly; only the hardware version's prefix is checked.
        assertEquals("v2.0.0_202506161149", text(page, R.id.software_info));
        assertTrue(text(page, R.id.hardware_info).startsWith("v1.0.1_"));
        assertEquals(model, text(page, R.id.model_info));
        assertEquals("Version info", text(page, R.id.sys_frag_title_tv));
    }

    @Test
    public void keySoundSwitchShowsTheStoredStateAndDrivesTheBuzzer() {
        ToggleButton sound = openPage(settings, R.id.hardware_setting).getView().findViewById(R.id.sound_switch);
        // By default the switch is on and the buzzer sounds.
        assertTrue(sound.isChecked());
        assertTrue(App.mSerialPortHandler.isBuzzOn());

        // Turning the switch off shows a toast, stops the buzzer and stores "off" under preference
        // type 3, index 0.
        click(sound);
        assertEquals("Key sound off", ShadowToast.getTextOfLatestToast());
        assertFalse(App.mSerialPortHandler.isBuzzOn());
        assertEquals("off", PreferenceUtils.getSavedInfo(settings, 3, 0));

        // Moving to another page first makes the hardware page rebuild from the stored state.
        openPage(settings, R.id.version_info);
        sound = openPage(settings, R.id.hardware_setting).getView().findViewById(R.id.sound_switch);
        assertFalse(sound.isChecked());
        assertFalse(App.mSerialPortHandler.isBuzzOn());

        // Turning the switch back on reverses all three effects and stores "on".
        click(sound);
        assertEquals("Key sound on", ShadowToast.getTextOfLatestToast());
        assertTrue(App.mSerialPortHandler.isBuzzOn());
        assertEquals("on", PreferenceUtils.getSavedInfo(settings, 3, 0));
    }
}

/*
 * Tests the date and time settings page by clicking through it in Robolectric. Each test checks
 * the page's views, the DateConfiguration that DBHelper reads back, and the date, weekday and
 * clock labels on the home screen. The open helper logs in once per test and then rebuilds the
 * page, so assertions made after a reopen see what the page reloaded from storage rather than what
 * the old view still shows.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.HomePageActivity;
import com.draleren.androidkeyboard.activity.SystemSettingActivity;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.DateConfiguration;
import com.draleren.androidkeyboard.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.draleren.androidkeyboard.Launcher.click;
import static com.draleren.androidkeyboard.Launcher.logInAsAdmin;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openPage;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The date and time page: the automatic switch, the date and time pickers and the time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class DateFragmentTest {

    /**
     * Set by the first open() call and kept alive behind the settings screen, so homeText can read
     * the home clock at any point in a test.
     */
    private HomePageActivity home;
    /**
     * Reused by every later open() in the same test. JUnit builds a new instance for each test, so
     * each test logs in afresh.
     */
    private SystemSettingActivity settings;
    /**
     * Replaced on every open(), so views must be looked up on the current page and not kept from
     * an earlier one.
     */
    private View page;

    private void open() {
        // Only the first call logs in and opens settings; later calls just switch pages inside the
        // same settings activity.
        if (settings == null) {
            home = logInAsAdmin();
            settings = openSettings(home);
        }
        // Opening the hardware page first makes the next click a change of entry, so the date page
        // is built again from stored values instead of reusing the one on screen.
        openPage(settings, R.id.hardware_setting);
        page = openPage(settings, R.id.date_time).getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String homeText(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /**
     * Reads the configuration again on each call, so every assertion sees the current stored row
     * and not a cached copy.
     */
    private static DateConfiguration stored() {
        return DBHelper.getDateConfigInfo();
    }

    @Test
    public void automaticSwitchIsStoredAndLocksDateAndTime() {
        open();
        ToggleButton autoSwitch = page.findViewById(R.id.date_switch);
        // By default the automatic switch is on and both value fields are disabled, so the user
        // cannot pick a date or time.
        assertTrue(autoSwitch.isChecked());
        assertFalse(page.findViewById(R.id.tv_date_val1).isEnabled());
        assertFalse(page.findViewById(R.id.tv_date_val2).isEnabled());

        // Turning the switch off is written to storage at once and unlocks both fields.
        click(autoSwitch);
        assertFalse(stored().isDateSwitch());
        assertTrue(page.findViewById(R.id.tv_date_val1).isEnabled());
        assertTrue(page.findViewById(R.id.tv_date_val2).isEnabled());

        // Reopening shows that the off state and the stored date come back from storage and not
        // from the old view.
        open();
        assertFalse(((ToggleButton) page.findViewById(R.id.date_switch)).isChecked());
        assertEquals(stored().getDate(), text(page, R.id.tv_date_val1));
        assertTrue(page.findViewById(R.id.tv_date_val1).isEnabled());

        // The lookup must use the fresh page, because open() replaced page.
        click(page.findViewById(R.id.date_switch));
        assertTrue(stored().isDateSwitch());
        assertFalse(page.findViewById(R.id.tv_date_val1).isEnabled());
        assertFalse(page.findViewById(R.id.tv_date_val2).isEnabled());

        // a factory reset has cleared the stored date and time: the page shows the clock, switch on
        DBHelper.deleteDateConfiguration();
        open();
        assertTrue(((ToggleButton) page.findViewById(R.id.date_switch)).isChecked());
        // With no stored row, the page falls back to the current time formatted by DateUtil, and
        // the switch shows on.
        assertEquals(DateUtil.getFormatDate(System.currentTimeMillis()), text(page, R.id.tv_date_val1));
    }

    @Test
    public void pickedDateAndTimeAreStoredAndReachTheHomeClock() throws InterruptedException {
        open();
        // Switches automatic mode off so both value fields are enabled and will open their
        // pickers.
        click(page.findViewById(R.id.date_switch));

        click(page.findViewById(R.id.tv_date_val1));
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the month argument 1 appears as 02 in the stored
        // and shown text.
        datePicker.updateDate(2024, 1, 29);
        click(datePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2024-02-29", text(page, R.id.tv_date_val1));
        assertEquals("2024-02-29", stored().getDate());
        // The picked day is a Thursday, stored as week index 4, which fits a count that starts
        // with Sunday at 0.
        assertEquals(4, stored().getWeekIndex());
        // The home screen's date and weekday labels change as soon as the date is confirmed, with
        // no tick to wait for.
        assertEquals("2024-02-29", homeText(R.id.tv_date));
        assertEquals("Thursday", homeText(R.id.tv_week));

        click(page.findViewById(R.id.tv_date_val2));
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(13, 45);
        click(timePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The picker gives only hours and minutes, so the seconds are stored and shown as 00.
        assertEquals("13:45:00", text(page, R.id.tv_date_val2));
        assertEquals("13:45:00", stored().getTime());
        // the home clock takes the new time at its next one-second tick
        for (int i = 0; i < 30 && !homeText(R.id.tv_time).startsWith("13:45:"); i++) {
            // Polls at most 30 times, 100 ms apart (about 3 s). Each pass idles the main looper so
            // the home clock's tick can run. startsWith is used because the seconds keep
            // advancing.
            Thread.sleep(100);
            Launcher.idle();
        }
        // The failure message is the home clock's actual text.
        assertTrue(homeText(R.id.tv_time), homeText(R.id.tv_time).startsWith("13:45:"));
    }

    @Test
    public void timeZoneListIsShownAndAPickIsStored() {
        open();
        // Tapping the time zone row opens a PopupWindow, which the application shadow records as
        // its latest popup.
        click(page.findViewById(R.id.rl_time_zone));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView zones = popup.getContentView().findViewById(R.id.lv_time_zone);
        // The list's adapter holds exactly the time zones that DBHelper returns.
        assertEquals(DBHelper.getTimeZone().size(), zones.getAdapter().getCount());
        // At least two rows must be laid out, because the test picks the row at index 1.
        assertTrue(zones.getChildCount() > 1);

        View row = zones.getChildAt(1);
        String zone = text(row, R.id.tv_content);
        // The click goes to the row's inner rl_item view, which is where the page's handler
        // listens.
        click(row.findViewById(R.id.rl_item));
        // A pick closes the popup and shows the zone's name as a toast, on the page label and in
        // the stored configuration.
        assertFalse(popup.isShowing());
        assertEquals(zone, ShadowToast.getTextOfLatestToast());
        assertEquals(zone, text(page, R.id.tv_time_zone));
        assertEquals(zone, stored().getTimeZone());
    }
}

/*
 * Tests factory reset end to end. The test first fills every store a used keyboard holds: platform
 * config, an extra account, a saved device, a static ethernet address and the buzzer off. It then
 * presses reset, waits for the progress dialog to close, and checks each store: preferences
 * cleared, accounts cut back to admin, device and date rows deleted, DHCP set, buzzer on, login
 * cleared, and the app restarted at the splash screen.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.content.Context;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.StaticIpConfiguration;

import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.DeviceStandIns;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.SplashActivity;
import com.draleren.androidkeyboard.activity.SystemSettingActivity;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.AccountNumber;
import com.draleren.androidkeyboard.db.table.DateConfiguration;
import com.draleren.androidkeyboard.db.table.DeviceSaved;
import com.draleren.androidkeyboard.entity.PlatformNetConfig;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.draleren.androidkeyboard.fragment.systemSetting.NetworkFragmentTest.awaitClosed;
import static com.draleren.androidkeyboard.Launcher.click;
import static com.draleren.androidkeyboard.Launcher.logInAsAdmin;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openPage;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Factory reset: clears the stored settings and data, sets DHCP, sounds the buzzer, restarts. */
@RunWith(RobolectricTestRunner.class)
public class ResetFragmentTest {

    @Test
    public void resetClearsSettingsAndDataSetsDhcpAndRestartsAtTheSplash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Logging in as admin makes the reset entry visible, which openPage needs later.
        SystemSettingActivity settings = openSettings(logInAsAdmin());
        // what a used keyboard holds: a platform, an operator, a device, a static address, buzzer off
        PreferenceUtils.saveConfig(app, "platformNetConfig", "platformNetConfigKey", new PlatformNetConfig("10.0.0.5", 6003, "admin", "pw"));
        // Adds a second account so that the later count of 1 shows the reset deleted it.
        DBHelper.addAccountNumber("operator1", "123456", 3);
        DeviceSaved device = new DeviceSaved();
        device.setIp("192.168.1.64");
        device.save();
        StaticIpConfiguration st = new StaticIpConfiguration();
        // A static address is set directly on the interface, so the DHCP check afterwards can only
        // pass if the reset changed it.
        st.ipAddress = new LinkAddress("192.168.1.50/24");
        EthernetManager ethernet = (EthernetManager) app.getSystemService(Context.ETHERNET_SERVICE);
        ethernet.setConfiguration(DeviceStandIns.ETH, new IpConfiguration(IpConfiguration.IpAssignment.STATIC,
                IpConfiguration.ProxySettings.NONE, st, null));
        // The buzzer is turned off first so that its state after the reset proves the reset turned
        // it on.
        App.mSerialPortHandler.sendBuzzCommand(false);
        // A date row must exist before the reset, so that the empty check afterwards shows the
        // reset deleted it.
        assertFalse(LitePal.findAll(DateConfiguration.class).isEmpty());

        openPage(settings, R.id.sys_reset);
        click(settings.findViewById(R.id.btn_reset));
        // The latest dialog is the reset's progress dialog; the checks below are valid only after
        // it has closed.
        awaitClosed(ShadowDialog.getLatestDialog());

        assertNull(PreferenceUtils.getConfig(app, PlatformNetConfig.class, "platformNetConfig", "platformNetConfigKey"));
        // The stored current user is removed along with the platform config.
        assertNull(PreferenceUtils.getConfig(app, AccountNumber.class, "current_user", "current_user_key"));
        assertEquals(1, LitePal.findAll(AccountNumber.class).size());
        // Only one account is left, and it is admin.
        assertEquals("admin", LitePal.findAll(AccountNumber.class).get(0).getUserName());
        assertTrue(LitePal.findAll(DeviceSaved.class).isEmpty());
        assertTrue(LitePal.findAll(DateConfiguration.class).isEmpty());
        assertEquals(IpConfiguration.IpAssignment.DHCP, ethernet.getConfiguration(DeviceStandIns.ETH).getIpAssignment());
        assertTrue(App.mSerialPortHandler.isBuzzOn());
        assertNull(Constants.loginUser);
        // The reset starts SplashActivity and finishes the settings screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}

/*
 * Tests the network settings page against Robolectric's EthernetManager and the app's shared
 * preferences. A static or DHCP save must reach the interface configuration and the stored
 * MyNetworkInfo, and a restart must show them again. The platform address saved here must unlock
 * the home screen's platform button. Bad address and port fields must be refused with their own
 * toasts, and the device's key codes must drive focus and typing. awaitClosed is also used by the
 * reset and system update tests to wait for their progress dialogs.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.StaticIpConfiguration;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.draleren.androidkeyboard.DeviceStandIns;
import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.HomePageActivity;
import com.draleren.androidkeyboard.activity.PlatformActivity;
import com.draleren.androidkeyboard.activity.SystemSettingActivity;
import com.draleren.androidkeyboard.entity.MyNetworkInfo;
import com.draleren.androidkeyboard.entity.PlatformNetConfig;
import com.draleren.androidkeyboard.utils.MyNetwork;
import com.draleren.androidkeyboard.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.NetworkInterface;

import static com.draleren.androidkeyboard.Launcher.click;
import static com.draleren.androidkeyboard.Launcher.logInAsAdmin;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Network page: static and DHCP saves reach the ethernet service and the stored settings, the
 * platform address feeds the home screen's platform button, the address checks, and the keyboard's
 * keys arriving as key events.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkFragmentTest {

    /**
     * The application context supplies the ethernet service, string resources and the preference
     * files the page writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Logs in again and opens settings on each call. Settings opens on the network page, so no
     * entry click is needed.
     */
    private static SystemSettingActivity networkPage() {
        return openSettings(logInAsAdmin());
    }

    /**
     * Writes all five address fields. An empty string clears a field, as the DHCP save and the
     * error rows rely on.
     */
    private static void fill(Activity a, String ip, String mask, String gateway, String dns1, String dns2) {
        ((EditText) a.findViewById(R.id.et_ip_address)).setText(ip);
        ((EditText) a.findViewById(R.id.et_net_mask)).setText(mask);
        ((EditText) a.findViewById(R.id.et_gateway)).setText(gateway);
        ((EditText) a.findViewById(R.id.et_dns1)).setText(dns1);
        ((EditText) a.findViewById(R.id.et_dns2)).setText(dns2);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private IpConfiguration ethernet() {
        // Reads back whatever configuration the page last gave to the interface named
        // DeviceStandIns.ETH.
        return ((EthernetManager) app.getSystemService(Context.ETHERNET_SERVICE)).getConfiguration(DeviceStandIns.ETH);
    }

    /** Waits (at most 10 s) while a page's worker finishes and its progress dialog closes. */
    static void awaitClosed(Dialog dialog) throws InterruptedException {
        // Each pass idles the main looper so the callback that dismisses the dialog can run;
        // sleeping alone would never see it close. 100 passes of 100 ms set the limit before the
        // assertion fails.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100);
            Launcher.idle();
        }
        assertFalse(dialog.isShowing());
    }

    /**
     * Resolves a string resource in the app's current locale, so toasts can be compared with the
     * text the page used.
     */
    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void staticAndDhcpSavesReachTheEthernetServiceAndAreStored() throws Exception {
        SystemSettingActivity settings = networkPage();
        click(settings.findViewById(R.id.static_ip));
        fill(settings, "192.168.1.50", "255.255.255.0", "192.168.1.1", "8.8.8.8", "8.8.4.4");
        click(settings.findViewById(R.id.network_save));

        // The save has already reached the service synchronously, so the configuration can be read
        // straight after the click.
        StaticIpConfiguration st = ethernet().getStaticIpConfiguration();
        assertEquals(IpConfiguration.IpAssignment.STATIC, ethernet().getIpAssignment());
        assertEquals("192.168.1.50/24", st.getIpAddress().toString());
        assertEquals("192.168.1.1", st.getGateway().getHostAddress());
        assertEquals(2, st.getDnsServers().size());
        // Preference type FILE_TYPE_NETWORK, index 0, holds the MyNetworkInfo that the page saved.
        MyNetworkInfo stored = (MyNetworkInfo) PreferenceUtils.getSavedInfo(app, PreferenceUtils.FILE_TYPE_NETWORK, 0);
        assertEquals(MyNetworkInfo.MyNetworkType.STATIC_IP, stored.getNetworkType());
        assertEquals("192.168.1.50", stored.getIp());
        assertEquals(string(R.string.static_ip_failed_message), ShadowToast.getTextOfLatestToast());

        // after a restart of the app the page shows the interface's mode and addresses, which
        // the device kept
        settings = networkPage();
        // The rebuilt page takes its mode and addresses from the interface, including the second
        // DNS server.
        assertTrue(((RadioButton) settings.findViewById(R.id.static_ip)).isChecked());
        assertEquals("192.168.1.50", text(settings, R.id.et_ip_address));
        assertEquals("255.255.255.0", text(settings, R.id.et_net_mask));
        assertEquals("192.168.1.1", text(settings, R.id.et_gateway));
        assertEquals("8.8.4.4", text(settings, R.id.et_dns2));

        // DHCP (which needs none of the address fields): the service gets it, a progress dialog
        // waits, then the page shows the lease, an address of this machine
        click(settings.findViewById(R.id.dhcp));
        fill(settings, "", "", "", "", "");
        click(settings.findViewById(R.id.network_save));
        // The assignment changes to DHCP straight away; only reading back the lease runs behind
        // the progress dialog.
        assertEquals(IpConfiguration.IpAssignment.DHCP, ethernet().getIpAssignment());
        // The latest dialog is the DHCP progress dialog, which closes once the lease has been
        // read.
        awaitClosed(ShadowDialog.getLatestDialog());
        assertEquals(MyNetworkInfo.MyNetworkType.DHCP,
                ((MyNetworkInfo) PreferenceUtils.getSavedInfo(app, PreferenceUtils.FILE_TYPE_NETWORK, 0)).getNetworkType());
        assertEquals(string(R.string.dhcp_success_message), ShadowToast.getTextOfLatestToast());
        // getByInetAddress returns null unless the address belongs to a local interface, so the
        // field must hold a real address of this machine.
        assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(text(settings, R.id.et_ip_address))));
        // The leased mask shown must pass the app's own netmask rule.
        assertTrue(MyNetwork.netmaskCheck(text(settings, R.id.et_net_mask)));
    }

    @Test
    public void savedPlatformAddressOpensTheHomeScreensPlatformButton() {
        HomePageActivity home = logInAsAdmin();
        // no address yet: the platform button asks for it first
        click(home.findViewById(R.id.rl_platform));
        // With no platform config saved, the button shows the guide toast and starts no activity.
        assertEquals(string(R.string.platform_net_set_guide), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        SystemSettingActivity settings = openSettings(home);
        // The platform entry hides the address panel and shows the platform panel in its place.
        click(settings.findViewById(R.id.platform_net));
        assertEquals(View.GONE, settings.findViewById(R.id.network_content).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.platform_network_content).getVisibility());
        ((EditText) settings.findViewById(R.id.et_platform_ip)).setText("10.0.0.5");
        ((EditText) settings.findViewById(R.id.et_platform_port)).setText("6003");
        ((EditText) settings.findViewById(R.id.et_platform_userName)).setText("admin");
        ((EditText) settings.findViewById(R.id.et_platform_userPwd)).setText("secret");
        click(settings.findViewById(R.id.platform_network_save));

        assertEquals(string(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The config is read from preference file platformNetConfig under key
        // platformNetConfigKey, and the port text comes back as the int 6003.
        PlatformNetConfig config = PreferenceUtils.getConfig(app, PlatformNetConfig.class, "platformNetConfig", "platformNetConfigKey");
        assertEquals("10.0.0.5", config.getIp());
        assertEquals(6003, config.getPort());
        assertEquals("secret", config.getUserPwd());

        // Closing settings returns to the home screen, whose button now finds the saved config and
        // opens PlatformActivity.
        click(settings.findViewById(R.id.title_bar_right_layout));
        click(home.findViewById(R.id.rl_platform));
        assertEquals(PlatformActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addressChecksRejectBadFields() {
        SystemSettingActivity settings = networkPage();
        click(settings.findViewById(R.id.static_ip));
        // Each row lists ip, mask, gateway, dns1 and dns2, then the name of the expected error
        // string. Only one field per row is bad: an octet above 255, a leading 0 octet, a mask
        // with a gap (253 is 11111101), a mask with a host bit set, a gateway with three octets,
        // an empty dns1, and a dns2 that is out of range or has an empty octet.
        String[][] cases = {
                {"192.168.1.256", "255.255.255.0", "192.168.1.1", "8.8.8.8", "", "please_enter_ip"},
                {"0.1.2.3", "255.255.255.0", "192.168.1.1", "8.8.8.8", "", "please_enter_ip"},
                {"192.168.1.50", "255.255.253.0", "192.168.1.1", "8.8.8.8", "", "please_enter_net_mask"},
                {"192.168.1.50", "255.255.255.1", "192.168.1.1", "8.8.8.8", "", "please_enter_net_mask"},
                {"192.168.1.50", "255.255.255.0", "192.168.1", "8.8.8.8", "", "please_enter_gateway"},
                {"192.168.1.50", "255.255.255.0", "192.168.1.1", "", "", "please_enter_dns"},
                {"192.168.1.50", "255.255.255.0", "192.168.1.1", "8.8.8.8", "300.1.1.1", "please_enter_dns2"},
                {"192.168.1.50", "255.255.255.0", "192.168.1.1", "8.8.8.8", "8.8..8", "please_enter_dns2"},
        };
        // Records the assignment before any save, so each rejected save can be shown to leave the
        // interface untouched.
        IpConfiguration.IpAssignment kept = ethernet().getIpAssignment();
        for (String[] c : cases) {
            fill(settings, c[0], c[1], c[2], c[3], c[4]);
            click(settings.findViewById(R.id.network_save));
            // getIdentifier turns the string name in the row into a resource id. The message names
            // the failing row.
            assertEquals(c[0] + " " + c[1], string(app.getResources().getIdentifier(c[5], "string", app.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(kept, ethernet().getIpAssignment());
        }

        // the platform page's own checks: address, then port range (also one too long for a number)
        click(settings.findViewById(R.id.platform_net));
        ((EditText) settings.findViewById(R.id.et_platform_ip)).setText("10.0.0");
        // A three-octet platform address is refused before the port is looked at.
        click(settings.findViewById(R.id.platform_network_save));
        assertEquals(string(R.string.please_enter_ip), ShadowToast.getTextOfLatestToast());
        ((EditText) settings.findViewById(R.id.et_platform_ip)).setText("10.0.0.5");
        // 70000 is above the highest port, 65535. 99999999999 does not fit in an int, yet it must
        // give the same out-of-range toast.
        for (String port : new String[] {"70000", "99999999999"}) {
            // Clearing toasts stops the previous pass's toast from satisfying this pass's
            // assertion.
            ShadowToast.reset();
            ((EditText) settings.findViewById(R.id.et_platform_port)).setText(port);
            click(settings.findViewById(R.id.platform_network_save));
            assertEquals(port, string(R.string.port_out_overflow), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void keyboardKeysArriveAsKeyEvents() throws InterruptedException {
        SystemSettingActivity settings = networkPage();
        // The key sequence below depends on focus starting on the DHCP button.
        assertTrue(settings.findViewById(R.id.dhcp).isFocused());
        // joystick right, back to the middle, OK: the platform entry is checked
        Launcher.key(75);
        Launcher.key(29);
        assertTrue(settings.findViewById(R.id.platform_net).isFocused());
        Launcher.key(114);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.platform_network_content).getVisibility());
        // joystick down into the address field, then 1, 0, dot, 5, delete
        Launcher.key(95);
        EditText ip = settings.findViewById(R.id.et_platform_ip);
        assertTrue(ip.isFocused());
        // The comment above maps these codes to 1, 0, dot, 5 and delete: typing gives "10.5", and
        // delete removes the 5, leaving "10.".
        for (int code : new int[] {7, 17, 16, 11, 18}) {
            Launcher.key(code);
        }
        assertEquals("10.", ip.getText().toString());
    }
}

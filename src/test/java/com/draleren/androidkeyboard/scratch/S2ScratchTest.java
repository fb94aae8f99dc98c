package com.draleren.androidkeyboard.scratch;

import android.view.KeyEvent;
import android.widget.EditText;
import android.hardware.input.InputManagerGlobal;

import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.SystemSettingActivity;
import com.draleren.androidkeyboard.fragment.systemSetting.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUiAutomation;

@RunWith(RobolectricTestRunner.class)
public class S2ScratchTest {
    @Test
    public void t() throws Exception {
        java.lang.reflect.Method m = SystemSettingActivityTest.class.getDeclaredMethod("logInAsAdmin"); m.setAccessible(true);
        java.lang.reflect.Method o = SystemSettingActivityTest.class.getDeclaredMethod("openSettings", android.app.Activity.class); o.setAccessible(true);
        SystemSettingActivity s = (SystemSettingActivity) o.invoke(null, m.invoke(null));
        s.findViewById(R.id.static_ip).performClick(); Launcher.idle();
        EditText ip = s.findViewById(R.id.et_ip_address);
        ip.setText(""); System.out.println("S2 focus " + ip.requestFocus() + " " + ip.isFocused() + " inTouch " + ip.isInTouchMode());
        System.out.println("S2 IMG " + InputManagerGlobal.getInstance().getInputManagerService().getClass());
        for (String n : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) { android.view.View r = android.view.WindowManagerGlobal.getInstance().getRootView(n); System.out.println("S2 root " + n + " wf=" + r.hasWindowFocus() + " shown=" + r.isShown() + " " + r.getViewRootImpl());}
        for (int c : new int[]{7,17,16,11,18}) Launcher.key(c);
        System.out.println("S2 typed: '" + ip.getText() + "' focus=" + s.getCurrentFocus() + " touch=" + ip.isInTouchMode() + " wf=" + ip.hasWindowFocus());
        Launcher.key(95); System.out.println("S2 down -> " + s.getCurrentFocus() + " ipfocused=" + ip.isFocused() + " mask=" + s.findViewById(R.id.et_net_mask).isFocused()+ " touch=" + ip.isInTouchMode()+ " decorfocus=" + s.getWindow().getDecorView().findFocus());
        System.out.println("S2 focusSearch down=" + ip.focusSearch(android.view.View.FOCUS_DOWN));
        android.view.ViewRootImpl vri = s.getWindow().getDecorView().getViewRootImpl();
        int[][] variants = {{0,0,0},{-1,0,0},{0,0x101,0},{0,0,8},{-1,0x101,8}};
        for (int[] v : variants) {
            ip.requestFocus();
            long t = android.os.SystemClock.uptimeMillis();
            vri.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0, 0, v[0], 0, v[2], v[1]));
            vri.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, 0, 0, v[0], 0, v[2], v[1]));
            Launcher.idle();
            System.out.println("S2 variant dev=" + v[0] + " src=" + v[1] + " fl=" + v[2] + " -> mask=" + s.findViewById(R.id.et_net_mask).isFocused());
        }
        System.out.println("S2 dispatchKeyEvent=" + s.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        Launcher.key(29); Launcher.key(95); System.out.println("S2 down2 -> " + s.getCurrentFocus());
        Launcher.key(55); System.out.println("S2 up -> " + s.getCurrentFocus());
        Launcher.key(75); System.out.println("S2 right -> " + s.getCurrentFocus());
        Launcher.key(35); System.out.println("S2 left -> " + s.getCurrentFocus());
        s.findViewById(R.id.network_save).setFocusableInTouchMode(true);
        System.out.println("S2 save focus " + s.findViewById(R.id.network_save).requestFocus());
        Launcher.key(114); System.out.println("S2 ok -> toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.platform_net).requestFocus();
        System.out.println("S2 pn focus " + s.getCurrentFocus());
        Launcher.key(114); System.out.println("S2 ok platform checked " + ((android.widget.RadioButton)s.findViewById(R.id.platform_net)).isChecked());
    }
}

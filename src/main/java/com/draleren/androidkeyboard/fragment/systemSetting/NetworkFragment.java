/*
 * Shows and edits the device's network settings and a separate platform connection config on one
 * screen. When the view is created it reads the current network info through MyNetwork and the
 * saved platform config through PreferenceUtils, then fills the fields. The radio group switches
 * between the DHCP/static panel and the platform panel, and records the DHCP/static choice in the
 * static isDHCP flag. Saving the network panel validates the fields, applies them through
 * MyNetwork and stores them; for DHCP it then runs a timed task that rereads and redisplays the
 * result. Raw key values arriving through onCallback become injected numpad, D-pad and Enter key
 * events, so the focused field or button reacts as if a hardware key had been pressed.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.entity.DateMessageEvent;
import com.draleren.androidkeyboard.entity.MyNetworkInfo;
import com.draleren.androidkeyboard.entity.PlatformNetConfig;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment;
import com.draleren.androidkeyboard.utils.MyNetwork;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class NetworkFragment extends SysModuleBaseFragment implements View.OnClickListener {
    private static final String TAG = "NetworkFragment";
    /**
     * Last joystick direction seen by handleJoystickInput. A D-pad event is injected only when the
     * new direction differs from this one, so holding the stick gives one step, not a stream.
     */
    private int bakJoystickDir = JOYSTICK_DIR_STOP;
    /**
     * Internal key codes that handleKeyboardInput maps the raw values 7–18 onto. KEY_NULL marks a
     * value with no mapping and injects nothing.
     */
    private static final int KEY_NULL = 0;
    private static final int KEY_NUM_1 = 1;
    private static final int KEY_NUM_2 = 2;
    private static final int KEY_NUM_3 = 3;
    private static final int KEY_NUM_4 = 4;
    private static final int KEY_NUM_5 = 5;
    private static final int KEY_NUM_6 = 6;
    private static final int KEY_NUM_7 = 7;
    private static final int KEY_NUM_8 = 8;
    private static final int KEY_NUM_9 = 9;
    private static final int KEY_NUM_POINT = 10;
    private static final int KEY_NUM_0 = 11;
    private static final int KEY_NUM_DELETE = 12;
    /*joystick*/
    private static final int JOYSTICK_DIR_STOP = 13;
    /**
     * Directions are compared only with each other in the joystick handlers. STOP (13) is also the
     * starting value of bakJoystickDir.
     */
    private static final int JOYSTICK_DIR_LEFT = 14;
    private static final int JOYSTICK_DIR_UP = 15;
    private static final int JOYSTICK_DIR_RIGHT = 16;
    private static final int JOYSTICK_DIR_DOWN = 17;

    RadioGroup mRadioNetwork;
    RadioButton mRadioStatic;
    RadioButton mRadioDhcp;
    RadioButton mPlatformNet;
    EditText mIpAddressEt;
    EditText mNetMaskEt;
    EditText mGatewayEt;
    EditText mDns1Et;
    EditText mDns2Et;
    RelativeLayout networkContent;
    EditText mPlatformIp;
    EditText mPlatformPort;
    EditText mPlatformUserName;
    EditText mPlatformUserPwd;
    ImageView mPlatformUserPwdEye;
    Button network_save;
    RelativeLayout platformNetworkContent;
    Button platform_network_save;
    private MyNetwork mNetwork;
    private boolean isPwdHide = true;
    public FragmentActivity mActivity;
    /**
     * Static, so the last DHCP/static choice is shared by every instance and outlives this
     * fragment. Selecting the platform panel leaves it unchanged.
     */
    public static boolean isDHCP = true;
    /**
     * Created in DhcpAsyncTask.onPreExecute and read by destroyProgressDialog, so it exists only
     * once a DHCP save has started the task.
     */
    public ProgressDialog mDhcpProgressDialog;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        mNetwork = MyNetwork.getInstance(ActivityThread.currentApplication());
        ButterKnife.bind(mActivity);
        // Any touch on the background hides the soft keyboard. Returning false lets the view's
        // normal touch handling continue.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    MySystem.hideKeyboard(mActivity);
                }
                return false;
            }
        });

        // Fills both panels from the current system values and the saved platform config.
        initNetworkView();
    }

    @Override
    protected void initView() {
        // Sets this module's header and starts on the network panel with the platform password
        // masked. The listener then swaps which of the two panels is visible.
        headImg.setImageDrawable(getResources().getDrawable(R.drawable.sys_net_2, null));
        headTv.setText(R.string.network_setting);
        networkContent.setVisibility(View.VISIBLE);
        platformNetworkContent.setVisibility(View.GONE);
        changePsw(true);
        mRadioNetwork.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // DHCP and static share one panel and differ only in the flag. When saving,
                    // getNetworkView reads the radio group directly.
                    case R.id.dhcp:
                        isDHCP = true;
                        networkContent.setVisibility(View.VISIBLE);
                        platformNetworkContent.setVisibility(View.GONE);
                        break;
                    case R.id.static_ip:
                        isDHCP = false;
                        networkContent.setVisibility(View.VISIBLE);
                        platformNetworkContent.setVisibility(View.GONE);
                        break;
                    case R.id.platform_net:
                        networkContent.setVisibility(View.GONE);
                        platformNetworkContent.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    private void initNetworkView() {
        // Refreshes mNetwork.mNetworkInfo first, because the radio and field setters below read
        // that object.
        getNetworkInfo();
        initNetworkRadio();
        mIpAddressEt.setText(mNetwork.mNetworkInfo.getIp());
        mNetMaskEt.setText(mNetwork.mNetworkInfo.getNetmask());
        mGatewayEt.setText(mNetwork.mNetworkInfo.getGateway());
        mDns1Et.setText(mNetwork.mNetworkInfo.getDns1());
        mDns2Et.setText(mNetwork.mNetworkInfo.getDns2());
        // A null config means nothing has been saved yet, and the platform fields keep their
        // layout contents.
        PlatformNetConfig config = PreferenceUtils.getConfig(mActivity, PlatformNetConfig.class, "platformNetConfig", "platformNetConfigKey");
        if (config != null) {
            mPlatformIp.setText(config.getIp());
            // A stored port of 0 is shown as "6003", and an empty user name is shown as "admin".
            mPlatformPort.setText(config.getPort() == 0 ? "6003" : config.getPort() + "");
            mPlatformUserName.setText(config.getUserName().equals("") ? "admin" : config.getUserName());
            mPlatformUserPwd.setText(config.getUserPwd());
        }
    }

    private void initNetworkRadio() {
        // Any type other than STATIC_IP is treated as DHCP. Focus is moved to the checked button
        // so joystick D-pad navigation starts from it.
        if (mNetwork.mNetworkInfo.getNetworkType() == MyNetworkInfo.MyNetworkType.STATIC_IP) {
            mRadioNetwork.check(R.id.static_ip);
            Logger.d(TAG, "initNetworkRadio: check STATIC");
            isDHCP = false;
            mRadioStatic.setFocusable(true);
            mRadioStatic.setFocusableInTouchMode(true);
            mRadioStatic.requestFocus();
            mRadioStatic.requestFocusFromTouch();
        } else {
            Logger.d(TAG, "initNetworkRadio: check DHCP");
            mRadioNetwork.check(R.id.dhcp);
            isDHCP = true;
            mRadioDhcp.setFocusable(true);
            mRadioDhcp.setFocusableInTouchMode(true);
            mRadioDhcp.requestFocus();
            mRadioDhcp.requestFocusFromTouch();
        }
    }

    /**
     * Toggles masking of the platform password and keeps isPwdHide and the eye icon in step. The
     * cursor is then put back at the end of the text after the input type change.
     */
    private void changePsw(boolean isHide) {
        if (isHide) {
            mPlatformUserPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPlatformUserPwdEye.setImageDrawable(getResources().getDrawable(R.drawable.disable));
            isPwdHide = true;
        } else {
            mPlatformUserPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPlatformUserPwdEye.setImageDrawable(getResources().getDrawable(R.drawable.enable));
            isPwdHide = false;
        }
        mPlatformUserPwd.setSelection(mPlatformUserPwd.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_platform_userPwd_eye:
                if (isPwdHide) {
                    changePsw(false);
                } else {
                    changePsw(true);
                }
                break;
            case R.id.network_save:
                saveNetwork();
                // Posted after saveNetwork whether or not validation passed, since saveNetwork
                // returns nothing.
                EventBus.getDefault().post(new DateMessageEvent("switchOn"));
                break;
            case R.id.platform_network_save:
                // Fields are trimmed before the checks, and each failed check shows a toast and
                // returns without saving. The port must parse into 1–65535, so "0", "70000" or a
                // number too long for an int is rejected with port_out_overflow.
                String pIPStr = mPlatformIp.getText().toString().trim();
                String pPortStr = mPlatformPort.getText().toString().trim();
                String pUserNameStr = mPlatformUserName.getText().toString().trim();
                String pUserPwdStr = mPlatformUserPwd.getText().toString().trim();
                if (!MyNetwork.ipCheck(pIPStr)) {
                    MyToast.showToast(mActivity, getString(R.string.please_enter_ip));
                    return;
                }
                if (TextUtils.isEmpty(pPortStr)) {
                    MyToast.showToast(mActivity, getString(R.string.please_enter_port));
                    return;
                }
                try {
                    if ((Integer.parseInt(pPortStr) < 1) || (Integer.parseInt(pPortStr) > 65535)) {
                        MyToast.showToast(mActivity, getString(R.string.port_out_overflow));
                        return;
                    }
                } catch (NumberFormatException e) {
                    MyToast.showToast(mActivity, getString(R.string.port_out_overflow));
                    return;
                }
                if (TextUtils.isEmpty(pUserNameStr)) {
                    MyToast.showToast(mActivity, getString(R.string.please_enter_user_name));
                    return;
                }
                if (TextUtils.isEmpty(pUserPwdStr)) {
                    MyToast.showToast(mActivity, getString(R.string.please_enter_user_pwd));
                    return;
                }
                PlatformNetConfig config = new PlatformNetConfig(pIPStr, Integer.parseInt(pPortStr), pUserNameStr, pUserPwdStr);
                // The boolean from saveConfig picks the success or failure toast. initNetworkView
                // reads the same file and key back.
                if (PreferenceUtils.saveConfig(mActivity, "platformNetConfig", "platformNetConfigKey", config)) {
                    MyToast.showToast(mActivity, getString(R.string.save_success));
                } else {
                    MyToast.showToast(mActivity, getString(R.string.save_fail));
                }
                break;
            default:
                Logger.d(TAG, "onClick: Net fragment default");
                break;
        }
    }

    @Override
    public void onCallback(int keyValue) {
        super.onCallback(keyValue);
        Logger.e(TAG, "keyValue=" + keyValue + " bakJoystickDir=" + bakJoystickDir);
        if (keyValue >= 7 && keyValue <= 18) { //虚拟数字键盘按键
            handleKeyboardInput(keyValue);
        } else if (keyValue >= 29 && keyValue <= 109) { //虚拟摇杆上下左右ok
            handleJoystickInput(keyValue);
        } else if (keyValue >= 110 && keyValue <= 112) {
        } else if (keyValue >= 113 && keyValue <= 114) { //摇杆左右键
            handleJoystickButton(keyValue);
        }
    }

    private void handleKeyboardInput(int keyValue) {
        // Shifts the raw value down by six into the KEY_ codes; for example, 7 becomes KEY_NUM_1
        // and 17 becomes KEY_NUM_0. The point key (16) comes before 0.
        int judge = KEY_NULL;
        switch (keyValue) {
            case 7:
                judge = KEY_NUM_1;
                break;
            case 8:
                judge = KEY_NUM_2;
                break;
            case 9:
                judge = KEY_NUM_3;
                break;
            case 10:
                judge = KEY_NUM_4;
                break;
            case 11:
                judge = KEY_NUM_5;
                break;
            case 12:
                judge = KEY_NUM_6;
                break;
            case 13:
                judge = KEY_NUM_7;
                break;
            case 14:
                judge = KEY_NUM_8;
                break;
            case 15:
                judge = KEY_NUM_9;
                break;
            case 16:
                judge = KEY_NUM_POINT;
                break;
            case 17:
                judge = KEY_NUM_0;
                break;
            case 18:
                judge = KEY_NUM_DELETE;
                break;
        }
        handleKeyboardInputNum(judge);
    }

    private void handleKeyboardInputNum(int keyValue) {
        // Each key is sent as a synchronous down/up pair to the focused window. Digits therefore
        // land in whichever EditText has focus, and KEY_NUM_DELETE erases like a backspace.
        Instrumentation mInstrumentation = new Instrumentation();
        switch (keyValue) {
            case KEY_NULL:
                break;
            case KEY_NUM_1:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_NUMPAD_1);
                break;
            case KEY_NUM_2:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_NUMPAD_2);
                break;
            case KEY_NUM_3:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_NUMPAD_3);
                break;
            case KEY_NUM_4:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_NUMPAD_4);
                break;
            case KEY_NUM_5:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_NUMPAD_5);
                break;
            case KEY_NUM_6:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_NUMPAD_6);
                break;
            case KEY_NUM_7:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_NUMPAD_7);
                break;
            case KEY_NUM_8:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_NUMPAD_8);
                break;
            case KEY_NUM_9:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_NUMPAD_9);
                break;
            case KEY_NUM_POINT:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_NUMPAD_DOT);
                break;
            case KEY_NUM_0:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_NUMPAD_0);
                break;
            case KEY_NUM_DELETE:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
                break;
        }
    }

    private void handleJoystickInput(int keyValue) {
        // Each direction owns a band of ten values: 30–39 left, 50–59 up, 70–79 right, 90–99 down.
        // The value 29 and any value between bands, such as 45, counts as stop.
        int jyDir = JOYSTICK_DIR_STOP;
        if (keyValue == 29) {
            jyDir = JOYSTICK_DIR_STOP;
        } else if (keyValue >= 30 && keyValue <= 39) {
            jyDir = JOYSTICK_DIR_LEFT;
        } else if (keyValue >= 50 && keyValue <= 59) {
            jyDir = JOYSTICK_DIR_UP;
        } else if (keyValue >= 70 && keyValue <= 79) {
            jyDir = JOYSTICK_DIR_RIGHT;
        } else if (keyValue >= 90 && keyValue <= 99) {
            jyDir = JOYSTICK_DIR_DOWN;
        }

        // Only a change of direction injects a key. So 35 followed by 37 sends one LEFT, while 35,
        // 29, 35 sends two.
        if (bakJoystickDir != jyDir) {
            handleJoystickDir(jyDir);
        }
        bakJoystickDir = jyDir;
    }

    /**
     * STOP has no case, so returning the stick to centre injects nothing.
     */
    private void handleJoystickDir(int jyDir) {
        Instrumentation mInstrumentation = new Instrumentation();
        switch (jyDir) {
            case JOYSTICK_DIR_LEFT:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case JOYSTICK_DIR_UP:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
                break;
            case JOYSTICK_DIR_RIGHT:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case JOYSTICK_DIR_DOWN:
                mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
        }
    }

    private void handleJoystickButton(int keyValue) {
        Instrumentation mInstrumentation = new Instrumentation();
        // Only 114 sends Enter to activate the focused view. onCallback routes 113 here, but it
        // has no effect.
        if (keyValue == 114) {
            mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER);
        }
    }

    private void getNetworkInfo() {
        mNetwork.getNetworkInfo();
    }

    private void saveNetwork() {
        // null means a field failed validation and a toast has already been shown.
        MyNetworkInfo myNetworkInfo = getNetworkView();

        if (myNetworkInfo == null) {
            return;
        }

        // The info is applied to the system first, then stored through PreferenceUtils, and only
        // then is the outcome reported.
        mNetwork.setNetwork(myNetworkInfo);
        PreferenceUtils.savedInfo(mActivity, PreferenceUtils.FILE_TYPE_NETWORK, myNetworkInfo, 0);

        // For DHCP a timed task shows a progress dialog and afterwards rereads the network info
        // into the fields.
        if (myNetworkInfo.getNetworkType() == MyNetworkInfo.MyNetworkType.DHCP) {
            createProgressDialog();
        } else {
            MyToast.showToast(mActivity, R.string.static_ip_failed_message);
        }
    }

    private MyNetworkInfo getNetworkView() {
        MyNetworkInfo myNetworkInfo = new MyNetworkInfo();
        String ipAddress = mIpAddressEt.getText().toString().trim();
        String netmask = mNetMaskEt.getText().toString().trim();
        String gateway = mGatewayEt.getText().toString().trim();
        String dns1 = mDns1Et.getText().toString().trim();
        String dns2 = mDns2Et.getText().toString().trim();

        // The type comes from the radio group, not from isDHCP. The address fields are validated
        // only for a static address: DHCP uses none of them.
        if (mRadioNetwork.getCheckedRadioButtonId() == R.id.static_ip) {
            myNetworkInfo.setNetworkType(MyNetworkInfo.MyNetworkType.STATIC_IP);
        } else {
            myNetworkInfo.setNetworkType(MyNetworkInfo.MyNetworkType.DHCP);
            return myNetworkInfo;
        }

        if (!MyNetwork.ipCheck(ipAddress)) {
            MyToast.showToast(mActivity, getString(R.string.please_enter_ip));
            return null;
        } else if (!MyNetwork.netmaskCheck(netmask)) {
            MyToast.showToast(mActivity, getString(R.string.please_enter_net_mask));
            return null;
        } else if (!MyNetwork.ipCheck(gateway)) {
            MyToast.showToast(mActivity, getString(R.string.please_enter_gateway));
            return null;
        } else if (!MyNetwork.ipCheck(dns1)) {
            MyToast.showToast(mActivity, getString(R.string.please_enter_dns));
            return null;
        } else if (MyNetwork.ipToLongUnchecked(dns2) >= 0) {
            if ((MyNetwork.ipToLongUnchecked(dns2) > 0) && !MyNetwork.ipCheck(dns2)) {
                MyToast.showToast(mActivity, getString(R.string.please_enter_dns2));
                return null;
            } else {
                myNetworkInfo.setIp(ipAddress);
                myNetworkInfo.setNetmask(netmask);
                myNetworkInfo.setGateway(gateway);
                myNetworkInfo.setDns1(dns1);
                myNetworkInfo.setDns2(dns2);
            }
        } else {
            MyToast.showToast(mActivity, getString(R.string.please_enter_dns2));
            return null;
        }
        return myNetworkInfo;
    }

    private void refreshDhcpResult() {
        getNetworkInfo();
        initNetworkRadio();

        // Success is judged only by a non-empty IP after the reread. The fields are then
        // overwritten with the reread values.
        if (mNetwork.mNetworkInfo.getIp().length() > 0) {
            MyToast.showToast(mActivity, R.string.dhcp_success_message);
        } else {
            MyToast.showToast(mActivity, R.string.dhcp_failed_message);
        }

        mIpAddressEt.setText(mNetwork.mNetworkInfo.getIp());
        mNetMaskEt.setText(mNetwork.mNetworkInfo.getNetmask());
        mGatewayEt.setText(mNetwork.mNetworkInfo.getGateway());
        mDns1Et.setText(mNetwork.mNetworkInfo.getDns1());
        mDns2Et.setText(mNetwork.mNetworkInfo.getDns2());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_network;
    }

    private void createProgressDialog() {
        new DhcpAsyncTask(this).execute();
    }

    private void destroyProgressDialog() {
        // Dismisses only while the dialog is still shown.
        if (mDhcpProgressDialog.isShowing()) {
            mDhcpProgressDialog.dismiss();
        }
    }

    /**
     * A static nested class holding a WeakReference, so the pending task does not keep the
     * fragment strongly reachable during its wait.
     */
    private static class DhcpAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private final WeakReference<NetworkFragment> weakReference;

        DhcpAsyncTask(NetworkFragment networkFragment) {
            weakReference = new WeakReference<>(networkFragment);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the wait. The dialog is indeterminate and is stored on
            // the fragment for destroyProgressDialog.
            weakReference.get().mDhcpProgressDialog = ProgressDialog.show(weakReference.get().getActivity(), "",
                    weakReference.get().getResources().getString(R.string.dhcp_progress_dialog_message), true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // A fixed 5000 ms pause on the worker thread. onPostExecute never reads the
                // returned value.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Back on the UI thread, the dialog is closed first, then the network info is reread
            // and shown; not when the screen was left during the wait and the fragment is
            // collected or detached (its dialog went with its activity).
            NetworkFragment fragment = weakReference.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            fragment.destroyProgressDialog();
            fragment.refreshDhcpResult();
        }
    }
}

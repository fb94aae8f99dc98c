package com.draleren.androidkeyboard.dialog;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.db.table.DeviceSaved;
import com.draleren.androidkeyboard.fragment.deviceManagement.DeviceManagementFragment;
import com.draleren.androidkeyboard.utils.MyNetwork;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.onvif.OnvifDeviceInfo;

public class DialogAddManually {

    private static final String TAG = "DialogAddManually";
    private AppCompatActivity mActivity;
    private DeviceManagementFragment mFragment;

    private Dialog mAddManuallyDialog;
    private EditText mDeviceNameEt;
    private EditText mIpEt;
    private EditText mPortEt;
    private EditText mUsernameEt;
    private EditText mPasswordEt;
    private EditText mProtocolEt;
    private ImageView mPasswordEye;
    /**
     * Starts true because the password field opens masked. The eye button flips it.
     */
    private boolean isPwdHide = true;

    public DialogAddManually(DeviceManagementFragment fragment) {
        mFragment = fragment;
        mActivity = (AppCompatActivity) fragment.getActivity();
    }

    public void createAddManuallyDialog() {
        mAddManuallyDialog = new DialogBase(mActivity);
        // Tapping outside does not close the dialog, so only cancel or a successful save closes
        // it.
        mAddManuallyDialog.setCanceledOnTouchOutside(false);
        mAddManuallyDialog.setContentView(R.layout.dialog_add_manually);
        mAddManuallyDialog.show();

        // Runs after setContentView and show, so findViewById resolves views from
        // dialog_add_manually.
        initView();
    }

    private void destroyAddManuallyDialog() {
        // Dismissing goes through DialogBase.dismiss, which also hides the soft keyboard.
        if (mAddManuallyDialog.isShowing())
            mAddManuallyDialog.dismiss();
    }

    private void initView() {
        mDeviceNameEt = mAddManuallyDialog.findViewById(R.id.manual_device_name);
        mIpEt = mAddManuallyDialog.findViewById(R.id.manual_ip);
        mPortEt = mAddManuallyDialog.findViewById(R.id.manual_port);
        mUsernameEt = mAddManuallyDialog.findViewById(R.id.user_name);
        mPasswordEt = mAddManuallyDialog.findViewById(R.id.user_pwd);
        mProtocolEt = mAddManuallyDialog.findViewById(R.id.manual_protocol);
        mPasswordEye = mAddManuallyDialog.findViewById(R.id.dialog_manually_pwd_eye);

        ImageButton save = mAddManuallyDialog.findViewById(R.id.manual_save_bt);
        ImageButton cancel = mAddManuallyDialog.findViewById(R.id.dialog_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destroyAddManuallyDialog();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String deviceNameSt = mDeviceNameEt.getText().toString();
                String ipAddrSt = mIpEt.getText().toString();
                String portSt = mPortEt.getText().toString();
                String usernameSt = mUsernameEt.getText().toString();
                String passwordSt = mPasswordEt.getText().toString();
                String protocalSt = mProtocolEt.getText().toString();

                // The duplicate lookup runs before any format check, so even a malformed IP string
                // is searched for. A match shows the repetition message and stops.
                if (MySystem.getDeviceFromDatabaseByIp(ipAddrSt).size() > 0) {
                    showMessage(R.string.manual_msg_ip_repetition);
                    return;
                }

                // checkModifyInfo shows its own toast before returning false.
                if (!checkModifyInfo(deviceNameSt, ipAddrSt, portSt, usernameSt, passwordSt))
                    return;

                // Any exception in this block shows the format-error toast and leaves the dialog
                // open. That covers the deliberate throw when ipCheck fails, and anything thrown
                // by parseInt or saveDeviceInfo.
                try {
                    OnvifDeviceInfo onvifDeviceInfo = new OnvifDeviceInfo();
                    onvifDeviceInfo.setHardware(deviceNameSt);
                    if (MyNetwork.ipCheck(ipAddrSt)) {
                        onvifDeviceInfo.setIp(ipAddrSt);
                    } else
                        throw new Exception();
                    // The port string already matched the 1-65535 pattern, so this parse receives
                    // digits only.
                    onvifDeviceInfo.setPort(Integer.parseInt(portSt));
                    DeviceSaved device = MySystem.saveDeviceInfo(mActivity, onvifDeviceInfo, usernameSt, passwordSt);

                    // The saved record is added to the fragment's list before the refresh, so the
                    // new device appears once the dialog closes.
                    mFragment.mDatas.add(device);
                    mFragment.updateRecyclerViewData();
                    destroyAddManuallyDialog();
                } catch (Exception e) {
                    showMessage(R.string.manual_msg_format_error);
                }
            }
        });
        mPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the password is visible, the masked text type is restored. Otherwise the
                // field switches to visible-password input.
                if (!isPwdHide) {
                    mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordEye.setImageDrawable(mActivity.getDrawable(R.drawable.disable));
                    isPwdHide = true;
                } else {
                    mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPasswordEye.setImageDrawable(mActivity.getDrawable(R.drawable.enable));
                    isPwdHide = false;
                }
                // Changing the input type can move the caret, so it is placed back at the end of
                // the text.
                mPasswordEt.setSelection(mPasswordEt.getText().length());
            }
        });
    }

    /**
     * Returns false at the first failing rule, always with the same format-error toast. Name, IP,
     * port, username and password are all required. Values are not trimmed, so a username of
     * spaces passes.
     */
    private boolean checkModifyInfo(String deviceNameSt, String ipAddrSt, String portSt,
                                    String usernameSt, String passwordSt) {
        if (deviceNameSt == null || deviceNameSt.isEmpty()) {
            showMessage(R.string.manual_msg_format_error);
            return false;
        }
        if (ipAddrSt == null || ipAddrSt.isEmpty()) {
            showMessage(R.string.manual_msg_format_error);
            return false;
        }
        String regex = "^((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)$";
        if (!ipAddrSt.matches(regex)) {
            showMessage(R.string.manual_msg_format_error);
            return false;
        }
        if (portSt == null || portSt.isEmpty()) {
            showMessage(R.string.manual_msg_format_error);
            return false;

        }
        // Port must be in the range 1-65535
        regex = "^[1-9]$|(^[1-9][0-9]$)|(^[1-9][0-9][0-9]$)|(^[1-9][0-9][0-9][0-9]$)|(^[1-5][0-9]{4}$)|(^6[0-4][0-9]{3}$)|(^65[0-4][0-9]{2}$)|(^655[0-2][0-9]$)|(^6553[0-5]$)";
        // "80" and "65535" pass. "0", "080" and "65536" fail, the last because "6553" followed by
        // 6 matches no branch.
        if (!portSt.matches(regex)) {
            showMessage(R.string.manual_msg_format_error);
            return false;
        }
        if (usernameSt == null || usernameSt.isEmpty()) {
            showMessage(R.string.manual_msg_format_error);
            return false;
        }
        if (passwordSt == null || passwordSt.isEmpty()) {
            showMessage(R.string.manual_msg_format_error);
            return false;
        }

        return true;
    }

    private void showMessage(int stringId) {
        Toast.makeText(mActivity, stringId, Toast.LENGTH_SHORT).show();
    }
}

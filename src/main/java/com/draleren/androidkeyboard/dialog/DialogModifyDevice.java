/*
 * Shows an edit dialog prefilled with one saved device's name, address, port and credentials, and
 * writes the edited values back to that same DeviceSaved object and the device database on save.
 * createModifyDialog must run first: it stores the device, builds and shows the dialog, then wires
 * the views, and every later handler reads those fields. Saving runs the address check, a
 * duplicate-address lookup and checkModifyInfo in that order, stopping at the first failure with a
 * toast. It then persists the device, refreshes the owning fragment's list, closes the dialog and
 * posts a KbMessageEvent.
 */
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
import com.draleren.androidkeyboard.entity.KbMessageEvent;
import com.draleren.androidkeyboard.fragment.deviceManagement.DeviceManagementFragment;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.MyNetwork;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.androidkeyboard.utils.MyToast;

import org.greenrobot.eventbus.EventBus;

public class DialogModifyDevice {

    private static final String TAG = "DialogModifyDevice";
    private DeviceManagementFragment mFragment;
    private AppCompatActivity mActivity;
    private Dialog mModifyDialog;
    /**
     * True while the password field masks its text; it starts true, so the first tap on the eye
     * icon reveals the password.
     */
    private boolean isPwdHide = true;
    /**
     * The device being edited; its fields are overwritten in place on save, so the caller's object
     * changes as well.
     */
    private DeviceSaved mDevice;
    private EditText mProtocolEt, mUsernameEt, mPasswordEt, mIpEt, mPortEt, mDeviceNameEt;
    private ImageView mPwdSeeIv;

    public DialogModifyDevice(DeviceManagementFragment fragment) {
        this.mFragment = fragment;
        mActivity = (AppCompatActivity) mFragment.getActivity();
    }

    /**
     * Keeps the device reference, then shows the dialog before initView, which looks up views that
     * exist only after setContentView has inflated the layout.
     */
    public void createModifyDialog(DeviceSaved device) {
        this.mDevice = device;

        mModifyDialog = new DialogBase(mActivity);
        // Taps outside the dialog do not close it.
        mModifyDialog.setCanceledOnTouchOutside(false);
        mModifyDialog.setContentView(R.layout.dialog_modify_saved_device);
        mModifyDialog.show();

        initView();
    }

    /**
     * Requires createModifyDialog to have run, since mModifyDialog is null until then; on an
     * already dismissed dialog it does nothing.
     */
    public void destroyModifyDialog() {
        if (mModifyDialog.isShowing()) {
            mModifyDialog.dismiss();
        }
    }

    private void initView() {
        mDeviceNameEt = mModifyDialog.findViewById(R.id.modify_device_name);
        mIpEt = mModifyDialog.findViewById(R.id.modify_ip);
        mPortEt = mModifyDialog.findViewById(R.id.modify_port);
        mUsernameEt = mModifyDialog.findViewById(R.id.modify_username);
        mPasswordEt = mModifyDialog.findViewById(R.id.modify_password);
        mProtocolEt = mModifyDialog.findViewById(R.id.modify_protocol);
        mPwdSeeIv = mModifyDialog.findViewById(R.id.dialog_modify_pwd_eye);

        // Prefills every field except protocol from the stored device; the int port is shown as
        // decimal text, e.g. 554 becomes "554".
        mDeviceNameEt.setText(mDevice.getDeviceName());
        mIpEt.setText(mDevice.getIp());
        mPortEt.setText(String.valueOf(mDevice.getPort()));
        mUsernameEt.setText(mDevice.getUsername());
        mPasswordEt.setText(mDevice.getPassword());

        mPwdSeeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPwdHide) {
                    mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPwdSeeIv.setImageDrawable(mActivity.getDrawable(R.drawable.disable));
                    isPwdHide = true;
                } else {
                    mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPwdSeeIv.setImageDrawable(mActivity.getDrawable(R.drawable.enable));
                    isPwdHide = false;
                }
                // Puts the cursor back at the end of the text after the input type change.
                mPasswordEt.setSelection(mPasswordEt.getText().length());
            }
        });

        ImageButton cancelButton = mModifyDialog.findViewById(R.id.modify_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyModifyDialog();
            }
        });

        ImageButton saveButton = mModifyDialog.findViewById(R.id.modify_save_bt);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String deviceNameSt = mDeviceNameEt.getText().toString();
                String ipAddrSt = mIpEt.getText().toString();
                String portSt = mPortEt.getText().toString();
                String usernameSt = mUsernameEt.getText().toString();
                String passwordSt = mPasswordEt.getText().toString();
                String protocolSt = mProtocolEt.getText().toString();

                boolean ok = MyNetwork.ipCheck(ipAddrSt);
                if (!ok) {
                    MyToast.showToast(mActivity, mActivity.getResources().getString(R.string.please_enter_ip));
                    return;
                } else {
                    if (!ipAddrSt.equals(mDevice.getIp()) && MySystem.getDeviceFromDatabaseByIp(ipAddrSt).size() > 0) {
                        showMessage(R.string.manual_msg_ip_repetition);
                        return;
                    }
                }

                // checkModifyInfo shows its own toast on failure, so the handler just returns and
                // leaves the device untouched.
                if (!checkModifyInfo(deviceNameSt, ipAddrSt, portSt, usernameSt, passwordSt)) {
                    return;
                }

                // Fields are written only after validation; the port pattern already rejects
                // empty, zero, leading-zero and above-65535 text, so parseInt sees values from 1
                // to 65535, and any exception in these steps shows the format error toast instead.
                try {
                    mDevice.setDeviceName(deviceNameSt);
                    mDevice.setIp(ipAddrSt);
                    mDevice.setPort(Integer.parseInt(portSt));
                    mDevice.setUsername(usernameSt);
                    mDevice.setPassword(passwordSt);
                    // The stored protocol is always the ONVIF constant, whatever the protocol
                    // field holds.
                    mDevice.setProtocol(DeviceSaved.DEVICE_PROTOCOL_ONVIF);
                    // Persists first, then asks the fragment to refresh, closes the dialog and
                    // posts a tag 10006 event to EventBus subscribers.
                    MySystem.updateDevicesFromDatabase(mDevice);
                    mFragment.updateRecyclerViewData();
                    destroyModifyDialog();

                    KbMessageEvent statusEvent = new KbMessageEvent();
                    statusEvent.setTag(Constants.REFRESH_FRAGMENT);
                    EventBus.getDefault().post(statusEvent);

                } catch (Exception e) {
                    showMessage(R.string.manual_msg_format_error);
                }
            }
        });
    }

    /**
     * Checks fields in order and returns false at the first bad one after a format error toast;
     * name, username and password only need to be non-empty, so whitespace-only text passes.
     */
    private boolean checkModifyInfo(String deviceNameSt, String ipAddrSt, String portSt, String usernameSt, String passwordSt) {
        if (deviceNameSt == null || deviceNameSt.isEmpty()) {
            showMessage(R.string.manual_msg_format_error);
            return false;
        }
        if (ipAddrSt == null || ipAddrSt.isEmpty()) {
            showMessage(R.string.manual_msg_format_error);
            return false;
        }
        //Check ip format
        String regex = "^((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)$";
        if (!ipAddrSt.matches(regex)) {
            showMessage(R.string.manual_msg_format_error);
            return false;
        }
        if (portSt == null || portSt.isEmpty()) {
            showMessage(R.string.manual_msg_format_error);
            return false;
        }
        //Check port format (1-65535)
        String regexPort = "^[1-9]$|(^[1-9][0-9]$)|(^[1-9][0-9][0-9]$)|(^[1-9][0-9][0-9][0-9]$)"
                + "|(^[1-5][0-9]{4}$)|(^6[0-4][0-9]{3}$)|(^65[0-4][0-9]{2}$)|(^655[0-2][0-9]$)|(^6553[0-5]$)";
        // The alternatives cover 1 to 65535 by digit count and prefix: 8080 matches the four-digit
        // form and 65535 the last branch, while 0, 080 and 65536 match none.
        if (!portSt.matches(regexPort)) {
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

    /**
     * Shows the given string resource as a short toast; used for the validation and save errors.
     */
    public void showMessage(int id) {
        Toast.makeText(mActivity, id, Toast.LENGTH_SHORT).show();
    }
}

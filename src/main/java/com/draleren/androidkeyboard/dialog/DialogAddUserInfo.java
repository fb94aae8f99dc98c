/*
 * Asks for one username and password and applies them to every device in the list given at
 * construction. Save rejects the input when either field is blank after trimming. Otherwise each
 * device is persisted through MySystem.saveDeviceInfo with the same credentials and added to the
 * fragment's mDatas, and the fragment list is refreshed once before the dialog closes. The cancel
 * button and the close icon both just dismiss. createUserInfoDialog must be called first, since it
 * creates the dialog that initView and destoryUserInfoDialog use.
 */
package com.draleren.androidkeyboard.dialog;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.db.table.DeviceSaved;
import com.draleren.androidkeyboard.fragment.deviceManagement.DeviceManagementFragment;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.onvif.OnvifDeviceInfo;

import java.util.LinkedList;

public class DialogAddUserInfo {

    private static final String TAG = "DialogAddUserInfo";
    private Dialog mUserInfoDialog;
    private AppCompatActivity mActivity;
    private DeviceManagementFragment mFragment;

    private EditText mUserEt;
    private EditText mPasswordEt;
    private ImageView mPwdEye;
    /**
     * Starts true because the password field opens masked. The eye button flips it.
     */
    private boolean isPwdHide = true;

    /**
     * The caller's list is used as passed. With an empty list, save only refreshes the fragment
     * and closes.
     */
    private LinkedList<OnvifDeviceInfo> mDeviceList;


    public DialogAddUserInfo(DeviceManagementFragment fragment, LinkedList<OnvifDeviceInfo> deviceList) {
        mFragment = fragment;
        mActivity = (AppCompatActivity) fragment.getActivity();
        mDeviceList = deviceList;
    }

    public void createUserInfoDialog() {
        mUserInfoDialog = new DialogBase(mActivity);
        // Tapping outside does not close the dialog, so only the two cancel controls or a
        // successful save close it.
        mUserInfoDialog.setCanceledOnTouchOutside(false);
        mUserInfoDialog.setContentView(R.layout.dialog_add_user_info);
        mUserInfoDialog.show();

        initView();
    }

    public void destoryUserInfoDialog() {
        if (mUserInfoDialog.isShowing())
            mUserInfoDialog.dismiss();
    }

    private void initView() {
        mUserEt = mUserInfoDialog.findViewById(R.id.username_et);
        // Enables touch-mode focus on the username field whenever it is touched. Returning false
        // lets the EditText still handle the touch itself.
        mUserEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mUserEt.setFocusableInTouchMode(true);
                return false;
            }
        });
        mPasswordEt = mUserInfoDialog.findViewById(R.id.password_et);
        Button userPwdSaveBt = mUserInfoDialog.findViewById(R.id.user_pwd_save_bt);
        userPwdSaveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = mUserEt.getText().toString();
                String password = mPasswordEt.getText().toString();
                // Trimming is used only for this test. The untrimmed strings are what get saved,
                // so " bob " is stored with its spaces.
                if (!username.trim().isEmpty() && !password.trim().isEmpty()) {
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        OnvifDeviceInfo device = mDeviceList.get(i);
                        // Each device gets its own saved record with the same username and
                        // password. No check against already-saved IPs is made here.
                        DeviceSaved saveDevice = MySystem.saveDeviceInfo(mActivity, device, username, password);
                        mFragment.mDatas.add(saveDevice);
                    }
                    // The refresh happens once after all devices are added, not once per device.
                    mFragment.updateRecyclerViewData();
                    destoryUserInfoDialog();
                } else {
                    showMessage(R.string.manual_msg_format_error);
                }
            }
        });
        Button userPwdCancelBt = mUserInfoDialog.findViewById(R.id.user_pwd_cancel_bt);
        userPwdCancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destoryUserInfoDialog();
            }
        });
        ImageButton userPwdCancelIb = mUserInfoDialog.findViewById(R.id.user_pwd_cancel_ib);
        userPwdCancelIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destoryUserInfoDialog();
            }
        });
        mPwdEye = mUserInfoDialog.findViewById(R.id.dialog_pwd_eye);
        mPwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the password is visible, the masked text type is restored. Otherwise the
                // field switches to visible-password input, and the icon is updated to match.
                if (!isPwdHide) {
                    mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPwdEye.setImageDrawable(mActivity.getDrawable(R.drawable.disable));
                    isPwdHide = true;
                } else {
                    mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPwdEye.setImageDrawable(mActivity.getDrawable(R.drawable.enable));
                    isPwdHide = false;
                }
                // Changing the input type can move the caret, so it is placed back at the end of
                // the text.
                mPasswordEt.setSelection(mPasswordEt.getText().length());
            }
        });

    }

    private void showMessage(int stringId) {
        Toast.makeText(mActivity, stringId, Toast.LENGTH_SHORT).show();
    }
}

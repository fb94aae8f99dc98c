/*
 * Lets the user enter one username and password and applies them to every device in the list
 * passed to the constructor, updating each device in the database. createModifyUserInfoDialog
 * builds, shows and wires the dialog and must run before destoryUserInfoDialog, which dismisses
 * it. On save the fragment's state is set, the dialog closes, a KbMessageEvent is posted and a
 * success toast appears; both cancel controls just close the dialog.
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
import com.draleren.androidkeyboard.entity.KbMessageEvent;
import com.draleren.androidkeyboard.fragment.deviceManagement.DeviceManagementFragment;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.androidkeyboard.utils.MyToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogModifyUserInfo {

    private static final String TAG = "DialogModifyUserInfo";
    private DeviceManagementFragment mFragment;
    private AppCompatActivity mActivity;
    private Dialog mModifyUserInfoDialog;
    /**
     * Devices that all receive the same credentials; the list is kept by reference, so the caller
     * sees the changed objects.
     */
    private List<DeviceSaved> mDeviceList;

    private EditText mUserEt, mPasswordEt;
    private ImageView mPwdSeeIv;

    /**
     * True while the password is masked; the first eye tap reveals it.
     */
    private boolean isPwdHide = true;


    public DialogModifyUserInfo(DeviceManagementFragment fragment, List<DeviceSaved> deviceList) {
        this.mFragment = fragment;
        mActivity = (AppCompatActivity) mFragment.getActivity();
        this.mDeviceList = deviceList;
    }

    /**
     * setContentView must come before initView, which finds its views in the inflated layout.
     */
    public void createModifyUserInfoDialog() {
        mModifyUserInfoDialog = new DialogBase(mActivity);
        mModifyUserInfoDialog.setCanceledOnTouchOutside(false);
        mModifyUserInfoDialog.setContentView(R.layout.dialog_modify_user_info);

        mModifyUserInfoDialog.show();

        initView();
    }

    /**
     * Needs createModifyUserInfoDialog to have run first, as the dialog field is null until then.
     */
    public void destoryUserInfoDialog() {
        if (mModifyUserInfoDialog.isShowing()) {
            mModifyUserInfoDialog.dismiss();
        }
    }

    private void initView() {
        mUserEt = mModifyUserInfoDialog.findViewById(R.id.modify_username_et);
        // Turns on touch-mode focus when the field is touched and returns false so the normal
        // touch handling still runs on the same event.
        mUserEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mUserEt.setFocusableInTouchMode(true);
                return false;
            }
        });
        mPasswordEt = mModifyUserInfoDialog.findViewById(R.id.modify_password_et);
        mPwdSeeIv = mModifyUserInfoDialog.findViewById(R.id.dialog_pwd_eye);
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
                // Keeps the cursor at the end after the input type switch.
                mPasswordEt.setSelection(mPasswordEt.getText().length());
            }
        });

        Button saveButton = mModifyUserInfoDialog.findViewById(R.id.modify_user_pwd_save_bt);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String username = mUserEt.getText().toString();
                String password = mPasswordEt.getText().toString();
                // Whitespace-only entries fail the trim check, but the values are stored
                // untrimmed, so " bob" keeps its leading space.
                if (username.trim().isEmpty() || password.trim().isEmpty()) {
                    showMessage(R.string.manual_msg_format_error);
                } else {

                    // Each device is written to the database one at a time; with an empty list
                    // nothing is written, yet the rest of the success path still runs.
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        DeviceSaved device = mDeviceList.get(i);
                        device.setUsername(username);
                        device.setPassword(password);
                        MySystem.updateDevicesFromDatabase(device);
                    }
                    //Update fragment state
                    mFragment.setState(true);

                    // The dialog closes before the event is posted and before the success toast is
                    // shown.
                    destoryUserInfoDialog();

                    // Posts the same tag, 10006, as the single-device edit dialog does after a
                    // save.
                    KbMessageEvent statusEvent = new KbMessageEvent();
                    statusEvent.setTag(Constants.REFRESH_FRAGMENT);
                    EventBus.getDefault().post(statusEvent);

                    //Tips
                    MyToast.showToast(mActivity, R.string.msg_modify_success);
                }

            }
        });

        // Both the text cancel button and the image cancel button only dismiss the dialog and
        // leave the devices unchanged.
        Button cancelButton = mModifyUserInfoDialog.findViewById(R.id.modify_user_pwd_cancel_bt);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destoryUserInfoDialog();
            }
        });

        ImageButton cancelIb = mModifyUserInfoDialog.findViewById(R.id.modify_user_pwd_cancel_ib);
        cancelIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destoryUserInfoDialog();
            }
        });
    }

    private void showMessage(int id) {
        Toast.makeText(mActivity, id, Toast.LENGTH_SHORT).show();
    }
}

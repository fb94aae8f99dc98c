/*
 * Runs the login screen: the typed user name and password are checked against the account
 * database, and on a match the account is stored in Constants.loginUser and in preferences,
 * HomePageActivity is opened and a restart is scheduled. The activity also takes key codes from
 * the serial port through onCallback. Six codes in the range 1 to 15, each within 2 s of the
 * previous one and matching a fixed pattern, bring up a dialog that resets the admin password to
 * its default. The fields keycount, keySequence, oldTime and initmode hold that sequence;
 * initstate clears them on every resume, after a broken sequence and after the dialog is answered.
 * A layout listener pans the form so the login button stays above the soft keyboard, and ten quick
 * taps on the login area toggle the settings icon and debug logging.
 */
package com.draleren.androidkeyboard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.mytech.north.serial.SerialPortHandle;
import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.AccountNumber;
import com.draleren.androidkeyboard.dialog.commDialog.DialogEventListener;
import com.draleren.androidkeyboard.dialog.commDialog.NormalDialog;
import com.draleren.androidkeyboard.utils.ConfigMap;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.draleren.androidkeyboard.utils.RestartScheduler;
import com.zalvoto.f_tvt_log.Logger;

import java.util.List;

public class LoginActivity extends BaseActivity implements SerialPortHandle.SerialPortCallback{
    private static final String TAG = "LoginActivity";
    /**
     * True while the password field is masked; only changePsw sets it, and the eye button reads it
     * to choose the opposite state.
     */
    private boolean isPwdHide = true;
    /**
     * Written by checkInputValue and read right after it by the login click listener; every path
     * that does not find a matching password leaves it false.
     */
    private boolean isSuccess = true;
    /**
     * The observer the keyboard listener was added to; it is kept so the listener can be removed
     * from the same observer once the button is found uncovered.
     */
    private ViewTreeObserver mTreeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener mListener;
    /**
     * Last scroll offset applied to the root so the login button clears the keyboard.
     */
    private int mButtonHeight;
    private long currentTime;
    /**
     * 0 means no key press has been timed yet in the current sequence.
     */
    private long oldTime = 0;
    private Context context;
    private boolean initmode = false;
    /**
     * Holds each accepted code minus 7, indexed by keycount at the time of the press.
     */
    private int[] keySequence = new int[6];
    private int keycount = 0; /* msg counter */

    @BindView(R.id.layout_login)
    LinearLayout mLoginLayout;
    @BindView(R.id.et_name)
    EditText uName;
    @BindView(R.id.et_pwd)
    EditText uPwd;
    @BindView(R.id.login)
    Button loginBtn;
    @BindView(R.id.password_eye)
    Button uPwd_switch;
    @BindView(R.id.rl_login_area)
    RelativeLayout login_area;
    @BindView(R.id.sys_setting)
    ImageView sys_setting;

    private NormalDialog normalDialog;
    /**
     * Tap counter and time of the last tap on the login area, used for the settings and debug
     * toggle.
     */
    private int count = 0;
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With pan mode the window is moved rather than resized, which is what lets the layout
        // listener compare the visible frame against the full decor height.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // mLoginLayout and loginBtn are used right after super.onCreate, so they must already be
        // bound by then.
        buttonBeyondKeyboardLayout(mLoginLayout, loginBtn);
        context = this;
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = uName.getText().toString().trim();
                final String pwd = uPwd.getText().toString().trim();
                // checkInputValue sets isSuccess, so it has to run before the flag is read on the
                // next line.
                checkInputValue(name, pwd);
                if (isSuccess) {
                    MyToast.showToast(LoginActivity.this, getString(R.string.login_success));
                    onSuccess();
                }
            }
        });

        uPwd_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPwdHide) {
                    changePsw(false);
                } else {
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            return false;
                        }
                    });

                    changePsw(true);
                }
            }
        });

        sys_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });

        // 10 rapid clicks toggle the settings entry and debug logging
        login_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap 300 ms or more after the previous one starts over at 0 and is not counted;
                // the very first tap, with lastClickTime still 0, counts as 1. So ten taps each
                // under 300 ms apart reach 10.
                if(lastClickTime != 0 && System.currentTimeMillis() - lastClickTime >= 300) {
                    count = 0;
                }else {
                    count++;
                }
                lastClickTime = System.currentTimeMillis();
                if(count >= 10) {
                    count = 0;
                    boolean visible = sys_setting.getVisibility() == View.VISIBLE;
                    // Visible turns to invisible with debug off, invisible turns to visible with
                    // debug on.
                    sys_setting.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
                    Logger.isDebug = !visible;
                    if(Logger.isDebug) {
                        Logger.d("启用debug模式");
                    }
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The password is masked again on every return to this screen.
        changePsw(true);
        Logger.d(TAG, "onResume: ");
        // Any half-entered key sequence from before the pause is dropped.
        initstate();
        // taken back each time: the screens opened from here hand the keyboard to themselves
        App.mSerialPortHandler.setCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is cancelled when the activity is destroyed.
        if(normalDialog != null && normalDialog.isShowing()) {
            normalDialog.cancel();
            normalDialog = null;
        }
    }

    private void changePsw(boolean hidePwd) {
        if (hidePwd) {
            uPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            uPwd_switch.setBackground(getDrawable(R.drawable.disable));
            isPwdHide = true;
        } else {
            uPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            uPwd_switch.setBackground(getDrawable(R.drawable.enable));
            isPwdHide = false;
        }
        // Puts the cursor back at the end of the text after the input type is changed.
        uPwd.setSelection(uPwd.getText().length());
    }

    private void checkInputValue(String userName, final String userPwd) {
        // Starts as failure so every early return and every error toast leaves the login refused.
        isSuccess = false;
        if (TextUtils.isEmpty(userName)) {
            MyToast.showToast(LoginActivity.this, getString(R.string.please_input_valid_user_name));
            return;
        }

        List<AccountNumber> accountNumbers = DBHelper.getAccountNumberByName(userName);
        if (accountNumbers != null && accountNumbers.size() > 0) {
            if (TextUtils.isEmpty(userPwd)) {
                MyToast.showToast(LoginActivity.this, getString(R.string.please_input_valid_pwd));
            } else {
                // A second query by name and password; success still needs an exact equals on the
                // stored password. If the list is non-empty but no entry matches, the login fails
                // without a toast.
                List<AccountNumber> elementsByTypeChecked = DBHelper.getAccountNumber(userName, userPwd);
                if (elementsByTypeChecked.size() > 0) {
                    for (AccountNumber accountNumber : elementsByTypeChecked) {
                        if (userPwd.equals(accountNumber.getUserPwd())) {
                            isSuccess = true;
                            Constants.loginUser = accountNumber;
                            // The first matching account becomes the logged-in user, both in
                            // memory and in preferences.
                            PreferenceUtils.saveConfig(this,"current_user", "current_user_key", accountNumber);
                            break;
                        }
                    }
                } else {
                    MyToast.showToast(LoginActivity.this, getString(R.string.pwd_err));
                }
            }
        } else {
            MyToast.showToast(LoginActivity.this, getString(R.string.user_name_err));
        }

    }

    private void onSuccess() {
        Intent intent = new Intent(LoginActivity.this, HomePageActivity.class);
        startActivity(intent);
        // This activity is not finished here, so it stays under HomePageActivity in the back
        // stack.
        RestartScheduler.scheduleRestart(this);
    }

    /**
     * 当输入法弹出的时候可以直接点击操作按钮
     */
    private void buttonBeyondKeyboardLayout(final View root, final View button) {
        mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of the area that is still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // get screen height and calculate the difference with the useable area from the r
                int height = getWindow().getDecorView().getHeight();
                // Example: decor height 1080 and visible bottom 700 give diff 380, which is over
                // the 100 px limit and is taken as a keyboard; a diff of 100 or less scrolls the
                // root back to 0.
                int diff = height - r.bottom;

                // if it could be a keyboard, scroll the view
                if (diff > 100) {
                    // keyboard probably just became visible
                    // get button absolute position
                    int[] l = new int[2];
                    button.getLocationInWindow(l);

                    // Bottom edge of the button in window coordinates. Example: with y 760,
                    // r.bottom 700 and a density of 1.5, the root scrolls by 760 - 700 + 30 = 90
                    // px.
                    int y = l[1] + button.getHeight();
                    // check whether the button is covered by the keyboard.
                    if (r.bottom > y) {
                        // Once the button is seen uncovered with the keyboard up, the listener is
                        // removed for good, and later keyboard changes no longer scroll the root.
                        if (mListener != null && mTreeObserver.isAlive()) {
                            mTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                        mListener = null;
                    } else {
                        // button is behind keyboard
                        mButtonHeight = (y - r.bottom + dpToPx(20));
                        // scroll the root so the button is above the keyboard
                        root.scrollTo(0, mButtonHeight);
                    }
                } else {
                    // keyboard probably just became hidden
                    root.scrollTo(0, 0);
                }
            }
        };
        mTreeObserver = root.getViewTreeObserver();
        mTreeObserver.addOnGlobalLayoutListener(mListener);
    }

    /**
     * dp转成px
     */
    private int dpToPx(int value) {
        // Example: 20 dp at density 2.0 gives 40 px; Math.round handles fractional densities such
        // as 1.5.
        float density = getResources().getDisplayMetrics().density;
        return Math.round(value * density);
    }

    @Override
    public void onCallback(int code) {
        currentTime = System.currentTimeMillis();
        // Cleared on every call, so only the press that completes a matching sequence shows the
        // dialog.
        initmode = false;
        Logger.d(TAG,"keyValue:"+code);
        // Codes outside 1 to 15 are ignored and leave the sequence state as it was.
        if(code>0&&code<=15) {
            if(oldTime==0){
                oldTime = currentTime;
            }
            //防误操作,6次按键,每次间隔不超过2s
            Logger.d(TAG, "count : "+keycount);
            // A press is accepted only within 2 s of the previous one and while fewer than six
            // have been taken; the first press sets oldTime to now, so it always passes the time
            // test.
            if ((currentTime - oldTime <=2000) && keycount < 6){
                oldTime = currentTime;
                keySequence[keycount] = code -7;
                if (keycount == 5){
                    int sum = 0;
                    for (int i = 0;i < 6; i++) {
                        // Each term is the stored value minus its index, so the test passes when
                        // the six codes add up to 57 (6 × 7 plus 0+1+…+5). For example, the codes
                        // 7, 8, 9, 10, 11 and 12 store 0 to 5, and every term is 0.
                        sum = sum + keySequence[i]-i;
                    }

                    if(sum == 0 ){
                        initmode = true;
                    }

                }
            }else {
                // Reached after a gap over 2 s or a seventh press; the sequence is cleared and
                // this press is not stored.
                initstate();
                Logger.d(getLocalClassName(),"secret key error,continue");
            }
            // Runs after a reset as well, so keycount is then 1 while slot 0 stays 0.
            keycount++;
            if (initmode){
                // The dialog is posted to the UI thread, or runs at once if the call is already on
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showtipDialog();
                    }
                });
            }
        }
    }

    /**
     * Returns the key-sequence state to the state of no press received.
     */
    private void initstate(){
        currentTime = 0;
        oldTime = 0;
        keycount = 0;
        initmode = false;
        keySequence = new int[6];
    }

    private void showtipDialog(){
        normalDialog = new NormalDialog(this,getDrawable(R.drawable.tip_drawable_left),
                R.string.tip_title,R.string.recovery_password);
        // The sequence state is cleared whatever the answer; only a confirm cancels the dialog and
        // writes the default password.
        normalDialog.setListener(new DialogEventListener.ConfirmEvent() {
            @Override
            public void onConfirm(boolean isConfirm) {
                initstate();
                if (isConfirm) {
                    normalDialog.cancel();
                    //恢复默认密码
                    Constants.admin_pwd = ConfigMap.getInstance().getDefaultPassword(context,getString(R.string.app_name));
                    if(!DBHelper.Update("admin", Constants.admin_pwd, Constants.SUPER_ADMIN)) {
                        Logger.e(TAG, "重置密码失败");
                    }
                }
            }
        });
    }
}

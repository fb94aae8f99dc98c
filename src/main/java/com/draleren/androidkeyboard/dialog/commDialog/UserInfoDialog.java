/*
 * Dialog for adding a user account, or for changing an existing account's password and role,
 * chosen by the type given to the five-argument constructor. The base constructor inflates the
 * layout, and ButterKnife fills the view fields through UserInfoDialog_ViewBinding, whose click
 * listeners all call onClick. The OK button then goes to onSave to add or to update to modify.
 * Both paths check the input, write through DBHelper and report the result with a toast and a
 * listener, which must be set beforehand.
 */
package com.draleren.androidkeyboard.dialog.commDialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.AccountNumber;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.MyToast;
import com.zalvoto.f_tvt_log.Logger;

public class UserInfoDialog extends BaseDialog {
    /**
     * Values for type; any value other than MODIFY_DIALOG takes the add path in onClick.
     */
    public static int ADD_DIALOG = 0x01;
    public static int MODIFY_DIALOG = 0x02;
    /**
     * View fields have no initializers, so the values ButterKnife sets during the base constructor
     * are not reset when this class's field initializers run afterwards.
     */
    ImageView headCancel;
    EditText userName;
    EditText userPwd;
    RadioGroup radioGroup;
    RadioButton rbAdmin;
    RadioButton rbOperator;
    Button dialog_ok;
    Button dialog_cancel;
    TextView title;

    private Context mContext;
    private int layoutId = 0;
    private int type = 0;
    private AccountNumber accountNumber;

    private SaveSuccessCallBack saveListener;
    private ModifyCallback modifyListenter;
    /**
     * True when the edited account has the logged-in user's name; it is passed to modifySuccess.
     */
    private boolean bself = false;
    /**
     * Tracks whether the password field masks its text; starts masked.
     */
    private boolean isPwdHide = true;

    ImageView dialogPswEye;

    /**
     * Leaves type at 0 and accountNumber null and skips init, so the dialog starts empty on the
     * add path.
     */
    public UserInfoDialog(Context context, int width, int height) {
        super(context, width, height);
        mContext = context;
    }

    public UserInfoDialog(Context context, int width, int height, int type, AccountNumber accountNumber) {
        super(context, width, height);
        mContext = context;
        this.type = type;
        this.accountNumber = accountNumber;
        // init needs a non-null accountNumber for both types, because the logged-in-user
        // comparison runs whatever the type.
        init();
    }

    @Override
    protected int getContentView() {
        // Runs from the base constructor before layoutId's initializer or any setLayout call, so
        // layoutId is still 0 then and dialog_add_user is the layout inflated.
        if (layoutId == 0) {
            return R.layout.dialog_add_user;
        } else {
            return layoutId;
        }
    }

    public UserInfoDialog setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    /**
     * Only hides the role choice; passing true leaves its visibility as it is.
     */
    public UserInfoDialog setbRadioVisibility(boolean bFlag) {
        if (!bFlag) {
            radioGroup.setVisibility(View.GONE);
        }
        return this;
    }


    public UserInfoDialog setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public UserInfoDialog setButtonText(String positive, String negative) {
        dialog_ok.setText(positive);
        dialog_cancel.setText(negative);
        return this;
    }

    public UserInfoDialog setButtonText(String positive) {
        dialog_ok.setText(positive);
        return this;
    }

    public void setAccountNumber(AccountNumber accountNumber) {
        this.accountNumber = accountNumber;
    }

    private void init() {
        if (type == MODIFY_DIALOG) {
            // In modify mode the name is read-only with a non-clickable background, and the cursor
            // goes after the prefilled password.
            userName.setText(accountNumber.getUserName());
            userName.setFocusable(false);
            userName.setBackground(getContext().getDrawable(R.drawable.date_frame_not_clickable_style));
            userPwd.setText(accountNumber.getUserPwd());
            userPwd.setSelection(userPwd.getText().toString().length());
            // Any user type other than OPERATOR checks the admin button.
            if (accountNumber.getUserType() == Constants.OPERATOR) {
                rbOperator.setChecked(true);
            } else {
                rbAdmin.setChecked(true);
            }
        }
        if(accountNumber.getUserName().equals(Constants.loginUser.getUserName())){
            bself=true;
        }
    }

    private void onSave() {
        String userN = userName.getText().toString();
        String pwd = userPwd.getText().toString();
        // When no button is checked (id -1), the account counts as ADMIN here.
        int userType = radioGroup.getCheckedRadioButtonId() == R.id.rb_operator ? Constants.OPERATOR : Constants.ADMIN;
        if (check(userN, pwd)) {
            if (DBHelper.addAccountNumber(userN, pwd, userType)) {
                MyToast.showToast(mContext, R.string.save_success);
                // Called without a null check, so setOnSaveListener must be called before a save
                // can succeed.
                saveListener.saveSuccess();
                dismiss();
            } else {
                MyToast.showToast(mContext, R.string.save_fail_2);
            }
        }
    }


    /**
     * Checks stop at the first failure and show its toast: empty name, name already in the
     * database, empty password, then fewer than 6 characters after trimming. For example, "  abc
     * " trims to length 3 and is rejected, and on success the untrimmed text is what gets saved.
     */
    private boolean check(String userName, String userPwd) {
        if (TextUtils.isEmpty(userName)) {
            MyToast.showToast(mContext, R.string.please_input_user_name);
            return false;
        }
        if (DBHelper.getAccountNumberByName(userName).size()>0){
            MyToast.showToast(mContext, R.string.reset_user_name);
            return false;
        }
        if (TextUtils.isEmpty(userPwd)) {
            MyToast.showToast(mContext, R.string.please_input_pwd);
            return false;
        }
        if (userPwd.trim().length() < 6) {
            MyToast.showToast(mContext, R.string.please_err_tip);
            return false;
        }
        return true;
    }

    /**
     * Same password rules as check, without the name checks, since the name is read-only in modify
     * mode.
     */
    private boolean checkPSW(String userPwd) {
        if (TextUtils.isEmpty(userPwd)) {
            MyToast.showToast(mContext, R.string.please_input_pwd);
            return false;
        }
        if (userPwd.trim().length() < 6) {
            MyToast.showToast(mContext, R.string.please_err_tip);
            return false;
        }
        return true;
    }


    private void update() {
        int type;
        // Here, when no button is checked, the account counts as OPERATOR.
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_admin) {
            type = Constants.ADMIN;
        } else {
            type = Constants.OPERATOR;
        }
        Logger.d("dialog", "type:" + type + ",id:" + radioGroup.getCheckedRadioButtonId());
        String pwd = userPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            MyToast.showToast(mContext, R.string.please_input_pwd);
            return;
        }
        // An unchanged password and role is only logged; the update still goes ahead.
        if (pwd.equals(accountNumber.getUserPwd()) && type == accountNumber.getUserType()) {
            Logger.d("dlialog", "update: err info is same");
        }

        if (checkPSW(pwd)) {
            accountNumber.setUserPwd(pwd);
            // A SUPER_ADMIN keeps its type whatever the radio group shows; only its password
            // changes.
            if (accountNumber.getUserType() == Constants.SUPER_ADMIN) {
                //管理员不变
            } else {
                accountNumber.setUserType(type);
            }
            int result = DBHelper.updateUser(accountNumber);
            // A result of 1 or more counts as success. The dialog is dismissed before
            // modifySuccess is called, and modifyListenter must be set for both branches.
            if (result >= 1) {
                Logger.d("dialog", "update: success:" + accountNumber.toString());
                dismiss();
                modifyListenter.modifySuccess(bself);
            } else {
                modifyListenter.modifyfail("SQL error code:" + result);
            }
        }

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_cancel:
                dismiss();
                break;
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.dialog_ok:
                if (type == MODIFY_DIALOG) {
                    update();
                } else {
                    onSave();
                }
                break;
            case R.id.dialog_pwd_eye:
                if(!isPwdHide){
                    userPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    dialogPswEye.setImageDrawable(getContext().getDrawable(R.drawable.disable));
                    isPwdHide=true;
                }else {
                    userPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    dialogPswEye.setImageDrawable(getContext().getDrawable(R.drawable.enable));
                    isPwdHide=false;
                }
                // Puts the cursor after the last character after either input-type switch.
                userPwd.setSelection(userPwd.getText().length());
                break;
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard for the focused text field (EditText is a TextView). The base dismiss
        // then unbinds, after which the view fields are null.
        final View v=this.getCurrentFocus();
        if( v instanceof TextView){
            ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),0);
        }
        super.dismiss();
    }

    public void setOnSaveListener(SaveSuccessCallBack listener){
        this.saveListener=listener;
    }
    public interface SaveSuccessCallBack{
        void saveSuccess();
    }

    public void setOnModifyListener(ModifyCallback listener){
        this.modifyListenter=listener;
    }
    public interface ModifyCallback{
        void modifySuccess(boolean bself);
        void modifyfail(String msg);
    }
}

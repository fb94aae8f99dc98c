/*
 * Lists the stored accounts and lets the logged-in user add, edit, or delete them, subject to role
 * limits. initView loads Constants.loginUser from preferences when it is empty, and the role read
 * from it decides which buttons stay visible. The role is also passed to the adapter's selection
 * methods, which decide which checked rows may be acted on. onClick, wired by the view binding,
 * opens the add, edit, or confirm dialogs. After any change the list is reloaded from DBHelper
 * through getData. Deleting or modifying the logged-in account ends with relogin, which restarts
 * the application at its launch activity.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.adapter.UserListAdapter;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.AccountNumber;
import com.draleren.androidkeyboard.dialog.commDialog.DialogEventListener;
import com.draleren.androidkeyboard.dialog.commDialog.NormalDialog;
import com.draleren.androidkeyboard.dialog.commDialog.UserInfoDialog;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.androidkeyboard.utils.PreferenceUtils;

import java.util.List;
import java.util.Objects;

public class UserManageFragment extends SysModuleBaseFragment {
    private Context mContext;

    ListView userList;
    Button addUser;
    Button updateUser;
    Button deleteUser;
    LinearLayout tableTitle;

    private UserListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_manage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        headImg.setImageDrawable(getResources().getDrawable(R.drawable.sys_user_2, null));
        headTv.setText(R.string.user_manage);

        // Reloads the current user from the "current_user" preference when the static is empty,
        // for example after ResetFragment cleared it. getUserName below assumes this produced a
        // user.
        if (Constants.loginUser == null) {
            Constants.loginUser = PreferenceUtils.getConfig(
                    Objects.requireNonNull(getActivity()),
                    AccountNumber.class,
                    "current_user",
                    "current_user_key");
        }
        headUserName.setVisibility(View.VISIBLE);
        headUserName.setText(Constants.loginUser.getUserName());

        // user type 3 may not add or delete users
        if (Constants.loginUser.getUserType() == Constants.OPERATOR) {
            addUser.setVisibility(View.INVISIBLE);
            deleteUser.setVisibility(View.INVISIBLE);
        }
    }

    private List<AccountNumber> allAccountNumber;

    /**
     * Fetches all accounts once and gives the list to the adapter. Later changes replace the
     * adapter's data through refreshView(getData()) instead of rebuilding the adapter.
     */
    private void initData() {
        allAccountNumber = getData();
        adapter = new UserListAdapter(mContext, R.layout.item_user_table, allAccountNumber);
        userList.setAdapter(adapter);
        adapter.setOnClickCallBack(new UserListAdapter.onClickCallBack() {
            @Override
            public void onClick(String userName) {

            }
        });
    }

    private List<AccountNumber> getData() {
        return DBHelper
                .getAllAccountNumber();
    }

    /**
     * Receives clicks for all three buttons through the view binding and dispatches on the view
     * id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_user:
                // The dialog is built 550 wide and wraps its content height. On a successful save
                // the list is re-queried so the new account appears.
                UserInfoDialog addDialog = new UserInfoDialog(mContext,
                        550,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                addDialog.setOnSaveListener(new UserInfoDialog.SaveSuccessCallBack() {
                    @Override
                    public void saveSuccess() {
                        adapter.refreshView(getData());
                    }
                });
                break;
            case R.id.delete_user:
                // The adapter filters the checked rows by the current user's role. An empty result
                // means nothing is done and no dialog is created.
                List<AccountNumber> selectedList = adapter.getSelectedListbyDel(Constants.loginUser.getUserType());
                if (selectedList.size() > 0) {
                    NormalDialog deleteDialog = new NormalDialog(mContext, null, R.string.tip_title, R.string.is_delete_user);
                    deleteDialog.setListener(new DialogEventListener.ConfirmEvent() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                            if (isConfirm) {
                                // The success toast appears only if at least one row was deleted.
                                // The list is refreshed and the dialog closed in either case.
                                if (DBHelper.deleteAccountNumber(selectedList) > 0) {
                                    MyToast.showToast(mContext, getString(R.string.msg_delete_success));
                                }
                                adapter.refreshView(getData());
                                deleteDialog.cancel();

                                // If the logged-in account was among those deleted, the app is
                                // restarted so the user must log in again.
                                for (AccountNumber accountNumber : selectedList) {
                                    if (Constants.loginUser.getUserName().equals(accountNumber.getUserName())) {
                                        relogin();
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.update_user:
                // Editing works on exactly one row. Two or more checked rows show the limit toast,
                // and zero rows return without any action.
                List<AccountNumber> selectedListbyModify = adapter.getSelectedListbyModify(Constants.loginUser.getUserType());
                if (selectedListbyModify.size() > 1) {
                    MyToast.showToastOnTaskThread((Activity) mContext, getResources().getString(R.string.updata_user_limit));
                } else if (selectedListbyModify.size() == 0) {
                    return;
                } else {
                    AccountNumber bean = selectedListbyModify.get(0);
                    UserInfoDialog dialog = new UserInfoDialog(mContext,
                            550,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            UserInfoDialog.MODIFY_DIALOG,
                            bean);
                    dialog.setTitle(getResources().getString(R.string.update_user_info)).setOnModifyListener(new UserInfoDialog.ModifyCallback() {
                        @Override
                        public void modifySuccess(boolean isRelogin) {
                            adapter.refreshView(getData());
                            if (isRelogin) {
                                relogin();
                            }
                        }

                        @Override
                        public void modifyfail(String msg) {
                            MyToast.showToastOnTaskThread((Activity) mContext, "modify fail：" + msg);
                        }
                    });
                    // only user type 1 may change the type of users other than type 1
                    if (Constants.loginUser.getUserType() != Constants.SUPER_ADMIN || bean.getUserType() == Constants.SUPER_ADMIN) {
                        dialog.setbRadioVisibility(false);
                    }
                }
                break;
        }
    }

    /**
     * Waits 100 ms on a Handler for the calling thread's Looper, then starts the package's launch
     * intent. CLEAR_TASK together with NEW_TASK discards the current task, so the app restarts
     * from its launcher screen. Nothing happens if the fragment has lost its activity by then.
     */
    private void relogin() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    Intent mStartActivity = getActivity().
                            getPackageManager().
                            getLaunchIntentForPackage(
                                    getActivity().getApplication().getPackageName());
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mStartActivity);
                }
            }
        }, 100);
    }
}

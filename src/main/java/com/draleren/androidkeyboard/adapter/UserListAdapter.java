/*
 * Lists user accounts with name, role label and a masked password, and lets rows be toggled as
 * selected by tapping. The selected flag is stored on each AccountNumber, so it survives
 * rebinding, and getSelectedListbyDel and getSelectedListbyModify read it. Those two methods
 * filter the selected accounts by the acting user's role. Both read the shared Constants.loginUser
 * and reload it from preferences when it is null.
 */
package com.draleren.androidkeyboard.adapter;

import android.content.Context;
import android.view.View;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.adapter.Comm.CommSimpleAdapter;
import com.draleren.androidkeyboard.adapter.Comm.ViewHolder;
import com.draleren.androidkeyboard.db.table.AccountNumber;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserListAdapter extends CommSimpleAdapter<AccountNumber> {
    private Context mContext;

    public UserListAdapter(Context context, int itemLayoutId, List<AccountNumber> mData) {
        super(context, itemLayoutId, mData);
        mContext = context;
    }



    @Override
    public void convert(ViewHolder holder, final AccountNumber item) {
        holder.setText(R.id.user_name, item.getUserName());
        String userType;
        // Role numbers map to labels: 1 super admin, 2 admin, 3 operator. Any other value gets an
        // empty label.
        switch (item.getUserType()) {
            case Constants.OPERATOR:
                userType = mContext.getString(R.string.user_type_operator);
                break;
            case Constants.SUPER_ADMIN:
                userType = mContext.getString(R.string.user_type_super_admin);
                break;
            case Constants.ADMIN:
                userType = mContext.getString(R.string.user_type_admin);
                break;
            default:
                userType = "";
                break;
        }

        String userPwd;

       // Reads the logged-in account's role, so Constants.loginUser must be set before the list
       // binds its rows.
       switch (Constants.loginUser.getUserType()) {
            case Constants.SUPER_ADMIN:
                userPwd = item.getUserPwd();
                break;
            case Constants.ADMIN:
                if (item.getUserType() == Constants.OPERATOR) {
                    userPwd = item.getUserPwd();
                }
                break;
            case Constants.OPERATOR:
            default:
                break;
        }

        // The password is always shown masked
        holder.setText(R.id.user_type, userType);
        holder.setText(R.id.user_pwd, "******");
        holder.setViewOnClickListener(R.id.item_user_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping flips the account's own flag and paints the tapped row at once,
                // highlighted or transparent, with no rebind.
                if (item.isSelected()) {
                    item.setSelected(false);
                    Logger.d("adapter", "onClick: " + item.isSelected());
                    v.setBackgroundColor(mContext.getColor(android.R.color.transparent));
                } else {
                    item.setSelected(true);
                    Logger.d("adapter", "onClick: " + item.isSelected());
                    v.setBackgroundColor(mContext.getColor(R.color.tv_bg_color));
                }
            }
        });
        // Sets the background from the flag on every bind, so a recycled row never keeps the
        // highlight of the account it showed before.
        if(item.isSelected()){
            holder.setLayoutBackgroundColor(R.id.item_user_layout,mContext.getColor(R.color.tv_bg_color));
        }else{
            holder.setLayoutBackgroundColor(R.id.item_user_layout,mContext.getColor(android.R.color.transparent));
        }
    }

    /**
     * Replaces the whole backing list, so the selection shown afterwards comes from the new
     * objects' flags.
     */
    public void refreshView(List<AccountNumber> data) {
        mData = data;
        refreshList();
    }

    /**
     * Picks the selected accounts that the given role may delete. An operator (3) gets an empty
     * list. An admin (2) gets selected operators, plus its own account if selected, but never
     * super admins or other admins. A super admin (1) gets every selected account except the
     * logged-in one, matched by name. For example, admin a with a, admin b and operator c selected
     * gets [a, c]. Any other role gets an empty list.
     */
    public List<AccountNumber> getSelectedListbyDel(int accountType) {
        List<AccountNumber> list = new ArrayList<>();
        if(Constants.loginUser==null)
            Constants.loginUser = PreferenceUtils.getConfig(mContext, AccountNumber.class, "current_user", "current_user_key");
        // requireNonNull throws NullPointerException when preferences hold no user either.
        String loginUserName = Objects.requireNonNull(Constants.loginUser).getUserName();
        switch (accountType) {
            case Constants.OPERATOR:
                break;
            case Constants.ADMIN:
                for (AccountNumber number : mData) {
                    if (number.isSelected() && number.getUserType() != Constants.SUPER_ADMIN && (number.getUserType() != Constants.ADMIN || number.getUserName().equals(Constants.loginUser.getUserName()))) {
                        list.add(number);
                    }
                }
                break;
            case Constants.SUPER_ADMIN:
                for (AccountNumber number : mData) {
                    if (number.isSelected()) {
                        Logger.e("adapter", "getSelectedListbyDel: "+number.getUserName() );
                        // The logged-in user cannot delete itself
                        if(number.getUserName().equals(loginUserName))continue;
                        list.add(number);
                    }
                }
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Filters by role as for deletion, with two differences. An operator may modify only its own
     * account, if selected. A super admin gets every selected account, including itself.
     */
    public List<AccountNumber> getSelectedListbyModify(int accountType) {
        List<AccountNumber> list = new ArrayList<>();
        if(Constants.loginUser==null)
            Constants.loginUser = PreferenceUtils.getConfig(mContext, AccountNumber.class, "current_user", "current_user_key");
        switch (accountType) {
            case Constants.OPERATOR:
                for (AccountNumber number : mData) {
                    if (number.isSelected() && number.getUserName().equals(Constants.loginUser.getUserName())) {
                        list.add(number);
                    }
                }
                break;
            case Constants.ADMIN:
                for (AccountNumber number : mData) {
                    if (number.isSelected() && number.getUserType() != Constants.SUPER_ADMIN && (number.getUserType() != Constants.ADMIN || number.getUserName().equals(Constants.loginUser.getUserName()))) {
                        list.add(number);
                    }
                }
                break;
            case Constants.SUPER_ADMIN:
                for (AccountNumber number : mData) {
                    if (number.isSelected()) {
                        list.add(number);
                    }
                }
                break;
            default:
                break;
        }
        return list;
    }

    public void setOnClickCallBack(onClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    private UserListAdapter.onClickCallBack onClickCallBack;

    public interface onClickCallBack {

        void onClick(String type);
    }
}

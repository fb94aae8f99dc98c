/*
 * Connects UserManageFragment's list, three action buttons, and table header to the layout. Each
 * button's clicks are routed into the fragment's single onClick method. The clicked views are kept
 * so unbind can remove their listeners.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment_ViewBinding;

public class UserManageFragment_ViewBinding extends SysModuleBaseFragment_ViewBinding {
    private UserManageFragment target;

    private View addUserView;
    private View updateUserView;
    private View deleteUserView;

    public UserManageFragment_ViewBinding(final UserManageFragment target, View source) {
        super(target, source);
        this.target = target;

        // The field is named userList, but the id it is read from is R.id.recycler_user, and it
        // must be a ListView.
        target.userList = Utils.findRequiredViewAsType(source, R.id.recycler_user, "field 'userList'", ListView.class);

        // findRequiredView and castView are split, so a missing id and a wrong type each produce
        // an error naming both the field and onClick.
        View view = Utils.findRequiredView(source, R.id.add_user, "field 'addUser' and method 'onClick'");
        target.addUser = Utils.castView(view, R.id.add_user, "field 'addUser'", Button.class);
        addUserView = view;
        // DebouncingOnClickListener suppresses a second click arriving before the first has been
        // handled. Rapid taps therefore cannot open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Same pattern as the add button: the view is kept for unbinding and its clicks go to
        // target.onClick, which tells the buttons apart by id.
        View updateView = Utils.findRequiredView(source, R.id.update_user, "field 'updateUser' and method 'onClick'");
        target.updateUser = Utils.castView(updateView, R.id.update_user, "field 'updateUser'", Button.class);
        updateUserView = updateView;
        updateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The delete button is bound the same way. onClick reaches the confirm dialog only when
        // the adapter returns rows the current role may delete.
        View deleteView = Utils.findRequiredView(source, R.id.delete_user, "field 'deleteUser' and method 'onClick'");
        target.deleteUser = Utils.castView(deleteView, R.id.delete_user, "field 'deleteUser'", Button.class);
        deleteUserView = deleteView;
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The table header is bound as a field only and gets no click handling.
        target.tableTitle = Utils.findRequiredViewAsType(source, R.id.table_title, "field 'tableTitle'", LinearLayout.class);

    }

    /**
     * Clears the fragment's fields first, then removes the three click listeners. Calling unbind
     * twice throws IllegalStateException.
     */
    @Override
    public void unbind() {
        UserManageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.userList = null;
        target.addUser = null;
        target.updateUser = null;
        target.deleteUser = null;
        target.tableTitle = null;

        // Removing the listeners drops the anonymous listeners that hold the fragment, so the
        // views no longer reach it after unbinding.
        addUserView.setOnClickListener(null);
        addUserView = null;
        updateUserView.setOnClickListener(null);
        updateUserView = null;
        deleteUserView.setOnClickListener(null);
        deleteUserView = null;

        super.unbind();
    }
}

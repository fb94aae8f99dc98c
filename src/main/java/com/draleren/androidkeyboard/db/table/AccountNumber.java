/*
 * Persistent LitePal entity for one local user: name, password, role (1 super admin, 2 admin,
 * 3 operator) and the creation and update times. The selected flag only marks a row in the user
 * list and is not stored.
 */
package com.draleren.androidkeyboard.db.table;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class AccountNumber extends LitePalSupport {

    private String userName;
    private String userPwd;
    private int userType;
    private long createDate;
    private long updateDate;
    @Column(ignore = true)
    private boolean selected;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "AccountNumber{userName='" + userName + "', userType=" + userType + ", createDate=" + createDate + '}';
    }
}

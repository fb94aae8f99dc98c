/*
 * A web-list unit as a group row of the saved-devices dialog: its unit id and name.
 */
package com.draleren.androidkeyboard.dialog.entity;

public class DialogUnitItem {

    private String mId;
    private String mName;

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}

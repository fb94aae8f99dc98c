/*
 * Holds the type and display name of one row in the web-get result list, using the same root,
 * sub-unit and camera type codes as DialogSavedDeviceItem. Both values are set at construction and
 * can be replaced through the setters.
 */
package com.draleren.androidkeyboard.dialog.entity;

public class DialogWebGetResultItem {

    /** 根单位 */
    public static final int TYPE_MAIN = 1;

    /** 子单位 */
    public static final int TYPE_UNIT = 2;

    /** 摄像头 */
    public static final int TYPE_CAMERA = 3;

    private int mItemType;
    private String mItemName;

    public DialogWebGetResultItem(int type, String name) {
        mItemType = type;
        mItemName = name;
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int type) {
        mItemType = type;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setmItemName(String name) {
        mItemName = name;
    }
}

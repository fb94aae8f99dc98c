/*
 * Wraps one row of the saved-device dialog list. Each row is tagged with a domain (local or
 * remote) and a type (root, sub-unit or camera). Each tagged constructor fills one payload: a
 * plain name, a DeviceSaved, a DialogUnitItem or a DialogCameraItem. getItemName uses the two tags
 * to decide which payload to read, so the constructor chosen must match the tags passed to it.
 */
package com.draleren.androidkeyboard.dialog.entity;

import com.draleren.androidkeyboard.db.table.DeviceSaved;

public class DialogSavedDeviceItem {

    /** 根单位 */
    public static final int TYPE_MAIN = 1;

    /** 子单位 */
    public static final int TYPE_UNIT = 2;

    /** 摄像头 */
    public static final int TYPE_CAMERA = 3;

    /** 本地 */
    public static final int DOMAIN_LOCAL = 1;

    /** 远程 */
    public static final int DOMAIN_REMOTE = 2;

    private String mName;
    private DeviceSaved mDevice;
    private DialogUnitItem mUnitItem;
    private DialogCameraItem mCameraItem;
    private int mItemType;
    private int mItemDomain;

    public DialogSavedDeviceItem() {}

    /**
     * Used for rows labelled by a plain string; getItemName reads mName only when the type is
     * TYPE_MAIN.
     */
    public DialogSavedDeviceItem(int domain, int type, String name) {
        mItemDomain = domain;
        mItemType = type;
        mName = name;
    }

    public DialogSavedDeviceItem(int domain, int type, DeviceSaved device) {
        mItemDomain = domain;
        mItemType = type;
        mDevice = device;
    }

    public DialogSavedDeviceItem(int domain, int type, DialogUnitItem unit) {
        mItemDomain = domain;
        mItemType = type;
        mUnitItem = unit;
    }

    public DialogSavedDeviceItem(int domain, int type, DialogCameraItem camera) {
        mItemDomain = domain;
        mItemType = type;
        mCameraItem = camera;
    }

    /**
     * TYPE_MAIN returns mName in either domain. A local row of any other type reads the
     * DeviceSaved payload, so it must have been built with one. Remote TYPE_UNIT and TYPE_CAMERA
     * read the unit or camera payload. An unknown domain, or a remote type outside 1 to 3, falls
     * through to null.
     */
    public String getItemName() {
        if (mItemDomain == DOMAIN_LOCAL) {
            if (mItemType == TYPE_MAIN) {
                return getName();
            } else {
                return getDevice().getDeviceName();
            }
        } else if (mItemDomain == DOMAIN_REMOTE) {
            if (mItemType == TYPE_MAIN) {
                return getName();
            } else if (mItemType == TYPE_UNIT) {
                return getUnitItem().getName();
            } else if (mItemType == TYPE_CAMERA) {
                return getCameraItem().getName();
            }
        }
        return null;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getItemDomain() {
        return mItemDomain;
    }

    public void setItemDomain(int domain) {
        mItemDomain = domain;
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int type) {
        mItemType = type;
    }

    public DeviceSaved getDevice() {
        return mDevice;
    }

    public void setDevice(DeviceSaved mDevice) {
        this.mDevice = mDevice;
    }

    public DialogUnitItem getUnitItem() {
        return mUnitItem;
    }

    public void setUnitItem(DialogUnitItem mUnit) {
        this.mUnitItem = mUnit;
    }

    public DialogCameraItem getCameraItem() {
        return mCameraItem;
    }

    public void setCameraItem(DialogCameraItem mCamera) {
        this.mCameraItem = mCamera;
    }
}

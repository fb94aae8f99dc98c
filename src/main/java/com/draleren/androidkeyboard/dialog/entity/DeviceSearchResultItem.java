/*
 * One row of the ONVIF search result list: the found device's IP, port and shown name, and
 * whether the user has ticked it for adding.
 */
package com.draleren.androidkeyboard.dialog.entity;

public class DeviceSearchResultItem {

    private String mDeviceName;
    private String mDeviceIp;
    private int mPort;
    private boolean mSelected;

    public DeviceSearchResultItem(String ip, int port) {
        mDeviceIp = ip;
        mPort = port;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String name) {
        mDeviceName = name;
    }

    public String getDeviceIp() {
        return mDeviceIp;
    }

    public int getPort() {
        return mPort;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}

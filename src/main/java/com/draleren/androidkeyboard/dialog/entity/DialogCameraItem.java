/*
 * A web-list camera as a row of the saved-devices dialog: its camera id (the window's "remote"
 * source id), name, address and credentials.
 */
package com.draleren.androidkeyboard.dialog.entity;

public class DialogCameraItem {

    private String mId;
    private String mName;
    private String mIp;
    private int mPort;
    private String mUsername;
    private String mPassword;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}

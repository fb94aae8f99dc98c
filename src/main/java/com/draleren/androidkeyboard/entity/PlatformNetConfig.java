/*
 * The video-management platform's address, port and login that NetworkFragment saves as JSON
 * (file platformNetConfig, key platformNetConfigKey); the home screen's platform button and
 * PlatformVideoFragment read it back.
 */
package com.draleren.androidkeyboard.entity;

public class PlatformNetConfig {

    private String ip;
    private int port;
    private String userName;
    private String userPwd;

    public PlatformNetConfig(String ip, int port, String userName, String userPwd) {
        this.ip = ip;
        this.port = port;
        this.userName = userName;
        this.userPwd = userPwd;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }
}

/*
 * One camera of the web list: its id, name, ONVIF address and port, and credentials.
 */
package com.draleren.androidkeyboard.json;

public class Cameras {

    private String cameraId;
    private String cameraName;
    private String ip;
    private int port;
    private String userName;
    private String password;

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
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

    public String getPassword() {
        return password;
    }
}

/*
 * Persistent LitePal entity for one camera in device management: its name, type, address, IP,
 * port, credentials and protocol. The id is the row id that LitePal assigns.
 */
package com.draleren.androidkeyboard.db.table;

import org.litepal.crud.LitePalSupport;

/**
 * Holds one stored camera as plain fields that LitePal maps to a table row; callers fill it
 * through the setters and read it back through the getters, while id has only a getter, so its
 * value comes only from a row LitePal has loaded.
 */
public class DeviceSaved extends LitePalSupport {
    /**
     * Values a caller can put into type and protocol; nothing in this class checks that those
     * fields hold them.
     */
    public static final String DEVICE_TYPE_PTZ_CAMERA = "PTZ Camera";
    public static final String DEVICE_PROTOCOL_ONVIF = "ONVIF";

    private int id;
    private String address;
    private String deviceName;
    private String type;
    private String ip;
    /**
     * Kept as an int, so a device whose port was never set reads back as 0.
     */
    private int port;
    private String username;
    private String password;
    private String protocol;

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}

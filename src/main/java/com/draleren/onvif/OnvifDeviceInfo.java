/*
 * One device found by an ONVIF search, or entered by hand. The native search (libmyOnvifClient)
 * creates it through the no-arg constructor and fills the fields by name: domain (the device
 * service address), ip, port, hardware (model, "" when the device reports none) and name. Field
 * names and types are therefore a contract with the native library.
 */
package com.draleren.onvif;

public class OnvifDeviceInfo {

    String domain;
    String ip;
    int port;
    String hardware = "";
    String name;

    public OnvifDeviceInfo() {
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

    /**
     * Starts as "" (and the native search never leaves it null), since callers test isEmpty().
     */
    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

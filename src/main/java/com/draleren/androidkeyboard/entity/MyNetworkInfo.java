/*
 * The wired network's settings as MyNetwork reads and applies them, NetworkFragment shows and edits
 * them and PreferenceUtils stores them (file NetworkConfig): DHCP or a static address with its
 * netmask, gateway and two DNS servers, each kept as dotted text ("" when unknown).
 */
package com.draleren.androidkeyboard.entity;

public class MyNetworkInfo {

    public enum MyNetworkType {
        DHCP, STATIC_IP
    }

    private MyNetworkType networkType;
    private String ip;
    private String netmask;
    private String gateway;
    private String dns1;
    private String dns2;

    public MyNetworkInfo() {
        initNetworkInfo();
    }

    /**
     * Back to DHCP with every address empty, before the values are read again.
     */
    public void initNetworkInfo() {
        networkType = MyNetworkType.DHCP;
        ip = "";
        netmask = "";
        gateway = "";
        dns1 = "";
        dns2 = "";
    }

    public MyNetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(MyNetworkType networkType) {
        this.networkType = networkType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }
}

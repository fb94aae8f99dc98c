/*
 * Reads and changes the device's wired Ethernet IP setup through the platform EthernetManager, and
 * offers static helpers for IPv4 text. Callers get the shared instance from getInstance and call
 * getNetworkInfo, which fills the public mNetworkInfo field. They then pass an edited
 * MyNetworkInfo to setNetwork, which applies either a static or a DHCP configuration. The static
 * path turns the netmask into a prefix length with netmaskToInt, and netmaskToInt rests on
 * ipCheck. getHostIP scans the local interfaces for an IPv4 address and needs no instance.
 */
package com.draleren.androidkeyboard.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkUtils;
import android.net.ProxyInfo;
import android.net.RouteInfo;
import android.net.StaticIpConfiguration;

import com.draleren.androidkeyboard.entity.MyNetworkInfo;
import com.zalvoto.f_tvt_log.Logger;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.stream.Collectors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyNetwork {
    private static final String TAG = "MyNetwork";

    private static MyNetwork mMyNetwork = null;
    private ConnectivityManager mConnectivityManager;
    private EthernetManager mEthernetManager;
    /**
     * Result holder that getNetworkInfo refills on each call, so callers read this field after
     * that call instead of getting a return value.
     */
    public MyNetworkInfo mNetworkInfo;

    private MyNetwork(Context context) {
        mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mEthernetManager = (EthernetManager)context.getSystemService(Context.ETHERNET_SERVICE);
        mNetworkInfo = new MyNetworkInfo();
    }

    public static MyNetwork getInstance(Context context) {
        // Only the first call's context is used to look up the managers; later calls return the
        // same object and ignore their argument.
        if (mMyNetwork == null)
            mMyNetwork = new MyNetwork(context);
        return mMyNetwork;
    }

    private void setNetworkEnable(boolean enabled) {
        mEthernetManager.setEthernetEnabled(enabled);
    }

    private void setStaticIp(MyNetworkInfo networkInfo) {
        // The Ethernet interface is disabled while its configuration is replaced and is re-enabled
        // at the end, the same sequence setDhcp uses.
        setNetworkEnable(false);
        StaticIpConfiguration staticIpConfiguration = new StaticIpConfiguration();
        // The IP, gateway and DNS strings must be IPv4 literals, because every parsed address is
        // cast to Inet4Address.
        Inet4Address inet4Address = (Inet4Address) NetworkUtils.numericToInetAddress(networkInfo.getIp());
        int preLength = MyNetwork.netmaskToInt(networkInfo.getNetmask());
        // netmaskToInt returns -1 for an invalid netmask, so for example "abc" or "" falls back to
        // a /24 prefix.
        if (preLength < 0) {
            preLength = 24;
        } else {
            preLength = MyNetwork.netmaskToInt(networkInfo.getNetmask());
        }
        staticIpConfiguration.ipAddress = new LinkAddress(inet4Address, preLength);
        staticIpConfiguration.gateway = (Inet4Address)NetworkUtils.numericToInetAddress(networkInfo.getGateway());
        staticIpConfiguration.dnsServers.add((Inet4Address)NetworkUtils.numericToInetAddress(networkInfo.getDns1()));
        // The second DNS server is optional: a null or empty dns2 leaves a single entry in
        // dnsServers.
        if (networkInfo.getDns2() != null && networkInfo.getDns2().length() > 0) {
            staticIpConfiguration.dnsServers.add((Inet4Address) NetworkUtils.numericToInetAddress(networkInfo.getDns2()));
        }
        // No proxy is configured alongside the static addresses.
        IpConfiguration ipConfiguration = new IpConfiguration(IpConfiguration.IpAssignment.STATIC, IpConfiguration.ProxySettings.NONE, staticIpConfiguration, ProxyInfo.buildDirectProxy(null, 0));
        mEthernetManager.setConfiguration(mEthernetManager.getAvailableInterfaces()[0], ipConfiguration);
        setNetworkEnable(true);
    }

    public void setDhcp() {
        setNetworkEnable(false);
        // DHCP passes null for the static settings, so no address, gateway or DNS is fixed here.
        IpConfiguration ipConfiguration = new IpConfiguration(IpConfiguration.IpAssignment.DHCP, IpConfiguration.ProxySettings.NONE, null, ProxyInfo.buildDirectProxy(null, 0));
        mEthernetManager.setConfiguration(mEthernetManager.getAvailableInterfaces()[0], ipConfiguration);
        setNetworkEnable(true);
    }

    public void getNetworkInfo() {
        mNetworkInfo.initNetworkInfo();
        String iface = mEthernetManager.getAvailableInterfaces()[0];
        IpConfiguration ipconfiguration = mEthernetManager.getConfiguration(iface);
        // initNetworkInfo runs first, so if the assignment is neither STATIC nor DHCP the network
        // type keeps whatever that reset left.
        if(ipconfiguration.getIpAssignment() == IpConfiguration.IpAssignment.STATIC){
            mNetworkInfo.setNetworkType(MyNetworkInfo.MyNetworkType.STATIC_IP);
        } else if (ipconfiguration.getIpAssignment() == IpConfiguration.IpAssignment.DHCP) {
            mNetworkInfo.setNetworkType(MyNetworkInfo.MyNetworkType.DHCP);
        }

        // Android 15 has no vendor getters: the values come from the ethernet network's current
        // link, static or leased by DHCP (every value is "" while it has none).
        StaticIpConfiguration st = new StaticIpConfiguration();
        for (Network network : mConnectivityManager.getAllNetworks()) {
            LinkProperties link = mConnectivityManager.getLinkProperties(network);
            if (link != null && iface.equals(link.getInterfaceName())) {
                for (LinkAddress address : link.getLinkAddresses()) {
                    if (address.getAddress() instanceof Inet4Address) {
                        st.ipAddress = address;
                    }
                }
                for (RouteInfo route : link.getRoutes()) {
                    if (route.isDefaultRoute() && route.hasGateway()) {
                        st.gateway = route.getGateway();
                    }
                }
                st.dnsServers.addAll(link.getDnsServers());
            }
        }
        mNetworkInfo.setIp(st.ipAddress == null ? "" : st.ipAddress.getAddress().getHostAddress());
        mNetworkInfo.setNetmask(st.ipAddress == null ? "" : intToNetmask(st.ipAddress.getPrefixLength()));
        mNetworkInfo.setGateway(st.gateway == null ? "" : st.gateway.getHostAddress());
        Logger.e(TAG, "getNetworkInfo: ip :" + mNetworkInfo.getIp() + ",gate :" + mNetworkInfo.getGateway() + "config type :" + ipconfiguration.getIpAssignment());
        // The servers joined by commas, and only the first two are kept. An empty list still
        // splits into one empty element, so dns1 then becomes "".
        String[] dns = st.dnsServers.stream().map(InetAddress::getHostAddress).collect(Collectors.joining(",")).split(",");
        if (dns.length > 1) {
            mNetworkInfo.setDns1(dns[0]);
            mNetworkInfo.setDns2(dns[1]);
        } else if (dns.length > 0) {
            mNetworkInfo.setDns1(dns[0]);
        }
    }


    public void setNetwork(MyNetworkInfo info) {
        // Any type other than STATIC_IP, including null, selects DHCP.
        if (info.getNetworkType() == MyNetworkInfo.MyNetworkType.STATIC_IP) {
            setStaticIp(info);
        } else {
            setDhcp();
        }
    }

    public static String getHostIP() {
        String hostIp = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (hostIp == null && nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = (InetAddress) ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIp;
    }

    public static boolean ipCheck(String strIp) {
        if (strIp == null || strIp.isEmpty())
            return false;
        String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(strIp);

        if (mat.find()) {
            return true;
        } else {
            return false;
        }
    }

    public static long ipToLong(String strIp) {

        if (!ipCheck(strIp)) {
            return -1;
        }

        String[] ip = strIp.split("\\.");
        if (ip.length != 4) {
            return -1;
        }

        long[] ipInt = new long[4];
        for (int i = 0; i < ip.length; ++i) {
            ipInt[i] = Long.parseLong(ip[i]);
        }

        return (ipInt[0] << (24)) + (ipInt[1] << 16) + (ipInt[2] << 8) + ipInt[3];
    }

    /**
     * Same packing as ipToLong but without the ipCheck gate. Only the part count and that each part
     * is a number are checked (-1 otherwise), so octets above 255 are not rejected.
     */
    public static long ipToLongUnchecked(String strIp) {
        String[] ip = strIp.split("\\.");
        if (ip.length != 4) {
            return -1;
        }

        long[] ipInt = new long[4];
        for (int i = 0; i < ip.length; ++i) {
            try {
                ipInt[i] = Long.parseLong(ip[i]);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        return (ipInt[0] << (24)) + (ipInt[1] << 16) + (ipInt[2] << 8) + ipInt[3];
    }

    public static String longToIp(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((ip >>> (24))));
        sb.append(".");
        sb.append(String.valueOf((ip & 0x00FFFFFF) >>> (16)));
        sb.append(".");
        sb.append(String.valueOf((ip & 0x0000FFFF) >>> (8)));
        sb.append(".");
        sb.append(String.valueOf(ip & 0x000000FF));
        return sb.toString();
    }

    public static boolean netmaskCheck(String strNetmask) {
        int preLength = 0;
        String[] mask = strNetmask.split("\\.");
        if (!MyNetwork.ipCheck(strNetmask))
            return false;

        int[] maskInt = new int[4];
        for (int i = 0; i < mask.length; ++i) {
            maskInt[i] = Integer.parseInt(mask[i]);
            int bitCnt = TvtUtils.bitCntInLeft(maskInt[i]);
            if (bitCnt == -1 || (bitCnt > 0 && preLength != 8 * i))
                return false;
            preLength += bitCnt;
        }

        if (preLength >= 0 && preLength <= 32) {
            return true;
        }

        return false;
    }

    public static String intToNetmask(int preLength) {
        long maskInt = -1 << (32 - preLength);
        StringBuffer sb = new StringBuffer("");
        // The final & 0xFF is what drops the sign-extended upper bits that survive the unsigned
        // shift, since 0xFFFFFFFF is the int -1 and masks nothing.
        sb.append(String.valueOf((maskInt & 0xFFFFFFFF) >>> 24 & 0xFF));
        sb.append(".");
        sb.append(String.valueOf((maskInt & 0x00FFFFFF) >>> (16)));
        sb.append(".");
        sb.append(String.valueOf((maskInt & 0x0000FFFF) >>> (8)));
        sb.append(".");
        sb.append(String.valueOf(maskInt & 0x000000FF));
        return sb.toString();
    }

    /**
     * Returns the summed prefix length, or -1 when the netmask fails ipCheck, any octet gets -1
     * from TvtUtils.bitCntInLeft or has 1-bits after a partly set one, or the sum falls outside
     * 0..32. setStaticIp maps that -1 to /24.
     */
    public static int netmaskToInt(String strNetmask) {
        int preLength = 0;
        String[] mask = strNetmask.split("\\.");
        if (!MyNetwork.ipCheck(strNetmask))
            return -1;

        int[] maskInt = new int[4];
        for (int i = 0; i < mask.length; ++i) {
            maskInt[i] = Integer.parseInt(mask[i]);
            int bitCnt = TvtUtils.bitCntInLeft(maskInt[i]);
            if (bitCnt == -1 || (bitCnt > 0 && preLength != 8 * i))
                return -1;
            preLength += bitCnt;
        }

        if (preLength >= 0 && preLength <= 32) {
            return preLength;
        }

        return -1;
    }

}

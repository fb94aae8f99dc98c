/*
 * Stand-ins for device services Robolectric lacks (GUIDE.md, "Device services Robolectric lacks"),
 * registered by the start and the tests. They do the device's part in the plainest way: the
 * ethernet service keeps the configuration it is given (eth0, DHCP at first boot, kept across
 * launches) and the connectivity service reports the ethernet link it gives: the static values, or
 * for DHCP a lease from this machine's own network; the external storage is mounted and the storage
 * volumes are the internal storage (volume 0) and a USB stick (volume 1) in a folder under the
 * app's cache dir; the input service delivers injected key events to the focused window on the main
 * looper, with the numeric keypad typing as the device's virtual key map makes it type; the
 * activity manager (ActivityManagerService, a shadow named in robolectric.properties) answers the
 * system configuration and applies a change of it as the system does.
 */
package com.draleren.androidkeyboard;

import android.app.ActivityManagerNative;
import android.app.Application;
import android.app.IActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.input.IInputManager;
import android.hardware.input.InputManagerGlobal;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.EthernetNetworkUpdateRequest;
import android.net.IEthernetManager;
import android.net.IEthernetServiceListener;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.StaticIpConfiguration;
import android.net.connectivity.android.net.INetworkInterfaceOutcomeReceiver;
import android.net.connectivity.android.net.ITetheredInterfaceCallback;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class DeviceStandIns {

    /** The keyboard's one wired interface. */
    public static final String ETH = "eth0";

    /** One ethernet device per process: MyNetwork keeps its manager across launches. */
    private static final Ethernet ETHERNET = new Ethernet();

    /** The ethernet network as the connectivity service knows it. */
    private static final Network ETHERNET_NETWORK = ShadowNetwork.newInstance(3);

    private DeviceStandIns() {
    }

    public static void register(Application app) {
        // (a) the ethernet service with the configuration it keeps, and its network's link
        Context base = app.getBaseContext();
        ((ShadowContextImpl) Shadow.extract(base)).setSystemService(Context.ETHERNET_SERVICE,
                new EthernetManager(base, ETHERNET));
        publish(ETHERNET.config);

        // (b) mounted external storage; internal storage as volume 0, the USB stick as volume 1
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File usb = new File(app.getCacheDir(), "usb");
        usb.mkdirs();
        StorageManager storage = app.getSystemService(StorageManager.class);
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(volume("emulated;0", Environment.getExternalStorageDirectory(), true, false));
        shadowOf(storage).addStorageVolume(volume("public:8,1", usb, false, true));

        // (c) the input service: an injected event reaches the focused window once the main
        // looper runs; everything else goes to the service Robolectric has
        IInputManager real = InputManagerGlobal.getInstance().getInputManagerService();
        Handler main = new Handler(Looper.getMainLooper());
        InputManagerGlobal.createTestSession((IInputManager) Proxy.newProxyInstance(
                IInputManager.class.getClassLoader(), new Class<?>[] {IInputManager.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("injectInputEvent")) {
                        InputEvent event = typed((InputEvent) args[0]);
                        main.post(() -> deliver(event));
                        return true;
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    /**
     * Into the input pipeline of the topmost focusable window, which the window manager gives the
     * focus first, as the device does.
     */
    private static void deliver(InputEvent event) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View top = null;
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                top = root;
            }
        }
        if (top != null) {
            if (!top.hasWindowFocus()) {
                top.getViewRootImpl().windowFocusChanged(true);
            }
            top.getViewRootImpl().dispatchInputEvent(event);
        }
    }

    /**
     * The device's virtual key map types a digit or a dot for the numeric keypad's keys;
     * Robolectric's key map has no keypad, so those go in as the keys typing the same characters.
     */
    private static InputEvent typed(InputEvent event) {
        if (!(event instanceof KeyEvent)) {
            return event;
        }
        KeyEvent k = (KeyEvent) event;
        int code = k.getKeyCode();
        if (code >= KeyEvent.KEYCODE_NUMPAD_0 && code <= KeyEvent.KEYCODE_NUMPAD_9) {
            code = KeyEvent.KEYCODE_0 + code - KeyEvent.KEYCODE_NUMPAD_0;
        } else if (code == KeyEvent.KEYCODE_NUMPAD_DOT) {
            code = KeyEvent.KEYCODE_PERIOD;
        } else {
            return event;
        }
        return new KeyEvent(k.getDownTime(), k.getEventTime(), k.getAction(), code, k.getRepeatCount(),
                k.getMetaState(), k.getDeviceId(), k.getScanCode(), k.getFlags(), k.getSource());
    }

    /**
     * The connectivity service reports the ethernet network with the link that the configuration
     * gives: its own values when static, else the DHCP lease.
     */
    private static void publish(IpConfiguration config) {
        StaticIpConfiguration link = config.getIpAssignment() == IpConfiguration.IpAssignment.STATIC
                ? config.getStaticIpConfiguration() : lease();
        ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        connectivity.addNetwork(ETHERNET_NETWORK, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        connectivity.setLinkProperties(ETHERNET_NETWORK, link.toLinkProperties(ETH));
    }

    /**
     * The lease that this machine's network gives: its IPv4 address and prefix (not the loopback
     * one while it has another), its default gateway and its IPv4 name servers.
     */
    private static StaticIpConfiguration lease() {
        StaticIpConfiguration lease = new StaticIpConfiguration();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InterfaceAddress address : nif.getInterfaceAddresses()) {
                    if (address.getAddress() instanceof Inet4Address
                            && (lease.ipAddress == null || lease.ipAddress.getAddress().isLoopbackAddress())) {
                        lease.ipAddress = new LinkAddress(address.getAddress(), address.getNetworkPrefixLength());
                    }
                }
            }
            for (String line : Files.readAllLines(Paths.get("/proc/net/route"))) {
                String[] field = line.trim().split("\\s+");
                if (field.length > 2 && field[1].equals("00000000") && !field[2].equals("00000000")) {
                    // the gateway in the kernel's byte order, which is little-endian here
                    lease.gateway = InetAddress.getByAddress(ByteBuffer.allocate(4)
                            .putInt(Integer.reverseBytes((int) Long.parseLong(field[2], 16))).array());
                }
            }
            for (String line : Files.readAllLines(Paths.get("/etc/resolv.conf"))) {
                String[] field = line.trim().split("\\s+");
                if (field.length > 1 && field[0].equals("nameserver") && field[1].matches("[0-9.]+")) {
                    lease.dnsServers.add(InetAddress.getByName(field[1]));
                }
            }
        } catch (IOException e) {
            // a machine without these files leases what was found so far
        }
        return lease;
    }

    private static StorageVolume volume(String id, File path, boolean primary, boolean removable) {
        return new StorageVolume(id, path, path, id, primary, removable, primary, false, false, 0,
                UserHandle.of(0), null, null, Environment.MEDIA_MOUNTED);
    }

    /** The ethernet service: keeps the one interface's configuration and answers with it. */
    private static final class Ethernet extends IEthernetManager.Stub {
        volatile IpConfiguration config = new IpConfiguration(IpConfiguration.IpAssignment.DHCP,
                IpConfiguration.ProxySettings.NONE, null, null);

        @Override
        public String[] getAvailableInterfaces() {
            return new String[] {ETH};
        }

        @Override
        public List<String> getInterfaceList() {
            return Collections.singletonList(ETH);
        }

        @Override
        public IpConfiguration getConfiguration(String iface) {
            return ETH.equals(iface) ? new IpConfiguration(config) : null;
        }

        @Override
        public void setConfiguration(String iface, IpConfiguration configuration) {
            if (ETH.equals(iface)) {
                config = new IpConfiguration(configuration);
                publish(config);
            }
        }

        @Override
        public boolean isAvailable(String iface) {
            return ETH.equals(iface);
        }

        @Override
        public void setEthernetEnabled(boolean enabled) {
        }

        @Override
        public void addListener(IEthernetServiceListener listener) {
        }

        @Override
        public void removeListener(IEthernetServiceListener listener) {
        }

        @Override
        public void setIncludeTestInterfaces(boolean include) {
        }

        @Override
        public void requestTetheredInterface(ITetheredInterfaceCallback callback) {
        }

        @Override
        public void releaseTetheredInterface(ITetheredInterfaceCallback callback) {
        }

        @Override
        public void updateConfiguration(String iface, EthernetNetworkUpdateRequest request,
                INetworkInterfaceOutcomeReceiver listener) {
        }

        @Override
        public void enableInterface(String iface, INetworkInterfaceOutcomeReceiver listener) {
        }

        @Override
        public void disableInterface(String iface, INetworkInterfaceOutcomeReceiver listener) {
        }
    }

    /**
     * The activity manager, in the two calls the app makes: the system configuration, and a change
     * of it that takes effect as on the device (the resources take it at once; the screen in front
     * is recreated with it once the main looper runs). Robolectric's answers null.
     */
    @Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
    public static class ActivityManagerService {

        @Implementation
        protected static IActivityManager getDefault() {
            return ReflectionHelpers.createDelegatingProxy(IActivityManager.class, new ActivityManagerService());
        }

        public Configuration getConfiguration() {
            return new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        }

        public boolean updateConfiguration(Configuration config) {
            // the app sets the locale field; the system's copy of the configuration takes it as its
            // locale list, as the binder's parcel does
            config.setLocale(config.locale);
            RuntimeEnvironment.setQualifiers(RuntimeEnvironment.getQualifiers(config,
                    RuntimeEnvironment.getApplication().getResources().getDisplayMetrics()));
            new Handler(Looper.getMainLooper()).post(Launcher::configurationChanged);
            return true;
        }
    }
}

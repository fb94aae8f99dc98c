/*
 * Search callback that copies each reported device's domain, IP, port, hardware and name into a
 * new OnvifDeviceInfo. It then adds that copy to the OnvifDeviceQueue given at construction.
 */
package com.draleren.onvif;

public class OnvifSearchCallbackData implements OnvifClient.OnvifSearchCallback {

    public static final String TAG = "OnvifSearchCallbackData";

     OnvifDeviceQueue deviceQueue;

    public OnvifSearchCallbackData(OnvifDeviceQueue deviceQueue){
        this.deviceQueue = deviceQueue;
    }

    @Override
    public void onOnvifSearchCallback(OnvifDeviceInfo onvifDeviceInfo, long userPtr) {
        // A fresh object is queued, so the stored entry is not the same instance that was passed
        // into the callback.
        OnvifDeviceInfo  devInfo = new OnvifDeviceInfo();
        devInfo.domain = onvifDeviceInfo.domain;
        devInfo.ip = onvifDeviceInfo.ip;
        devInfo.port = onvifDeviceInfo.port;
        devInfo.hardware = onvifDeviceInfo.hardware;
        devInfo.name = onvifDeviceInfo.name;
        deviceQueue.addLast(devInfo);
    }
}

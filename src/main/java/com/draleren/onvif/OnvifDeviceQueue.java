/*
 * Synchronized FIFO of found devices. It ignores a device whose IP is already queued and drops the
 * oldest entry once it grows past its limit.
 */
package com.draleren.onvif;

import com.zalvoto.f_tvt_log.Logger;

import java.util.LinkedList;

public class OnvifDeviceQueue {

    public static final int MAX_DEVICE_NUM = 2048;

    private static final String tag = "OnvifDeviceQueue";

    private volatile LinkedList<OnvifDeviceInfo> mDeviceList = new LinkedList<OnvifDeviceInfo>();
    /**
     * Every method that changes mDeviceList keeps this count equal to the list's size.
     */
    private volatile int mCount = 0;

    public synchronized int getCount() {
        return mCount;
    }

    /**
     * The eviction check runs before the append and fires only when mCount is above
     * MAX_DEVICE_NUM, so the queue can hold 2049 entries. At 2049, an add evicts the head and then
     * appends, leaving 2049. The duplicate scan takes time linear in the queue size.
     */
    public synchronized void addLast(OnvifDeviceInfo device) {
        boolean bexist = false;
        for (OnvifDeviceInfo devicInfo : mDeviceList) {
            if (device.ip.equals(devicInfo.ip)) {
                bexist = true;
                break;
            }
        }

        if (bexist) {
            return;
        }

        if (mCount > MAX_DEVICE_NUM) {
            Logger.e(tag,"Buffer is full");
            mDeviceList.removeFirst();
            mCount--;
        }

        mDeviceList.addLast(device);
        mCount++;
    }

    /**
     * Returns null when the queue is empty rather than throwing.
     */
    public synchronized OnvifDeviceInfo removeFirst() {
        if (mCount == 0) {
            return null;
        }

        OnvifDeviceInfo devInfo = mDeviceList.removeFirst();
        mCount--;
        return devInfo;
    }

    public synchronized void clear() {
        if (!mDeviceList.isEmpty()) {
            mDeviceList.clear();
        }
        mCount = 0;
    }


}

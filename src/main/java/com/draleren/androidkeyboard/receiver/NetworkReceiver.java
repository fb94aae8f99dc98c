/*
 * Turns connectivity broadcasts into calls on a single listener, telling it whether a network is
 * connected. A broadcast that arrives within 3 seconds of the last handled one is ignored, using a
 * timestamp shared by all instances. The listener must be set through setNetConnectedListener
 * before any broadcast is handled, because it is called directly.
 */
package com.draleren.androidkeyboard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.zalvoto.f_tvt_log.Logger;

public class NetworkReceiver extends BroadcastReceiver {
    private NetConnectedListener netConnectedListener;
    /**
     * Static, so the throttle window spans every NetworkReceiver instance; it starts at 0, so the
     * first broadcast always gets through.
     */
    private static long time;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        long now = System.currentTimeMillis();
        if (now - time < 3000) {//两次回调时间间隔在3秒内，直接返回
            return;
        }
        Logger.d("网络变化,time:" + time + ",now :" + now);
        // Updated only when a broadcast is handled: one at 0 s passes, one at 2.5 s is dropped,
        // and one at 3.1 s passes again.
        time = now;
        if (connectivityManager == null) {
            //网络未连接
            netConnectedListener.netContent(false);
        } else {
            Network[] networks = connectivityManager.getAllNetworks();
            if (networks != null && networks.length > 0) {
                Logger.d("网络变化2");
                // The listener gets true once for each connected network, so two connected
                // networks mean two calls; if networks exist but none is connected, the listener
                // is not called. A network gone since the listing has no info and is passed over.
                for (Network network :
                        networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        Logger.d("网络变化3");
                        netConnectedListener.netContent(true);
                    }
                }
            } else {
                Logger.d("网络变化11");
                //网络未连接
                netConnectedListener.netContent(false);
            }
        }
    }

    public void setNetConnectedListener(NetConnectedListener netConnectedListener) {
        this.netConnectedListener = netConnectedListener;
    }

    public interface NetConnectedListener {

        void netContent(boolean avaiable);

    }
}

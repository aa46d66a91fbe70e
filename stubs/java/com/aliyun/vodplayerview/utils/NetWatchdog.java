// Stand-in for the Aliyun vodplayerview NetWatchdog helper (not served by a registry): only the members this app calls; hands on to ConnectivityManager and a CONNECTIVITY_ACTION receiver.
package com.aliyun.vodplayerview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Watches the active network and tells the listener when it goes Wi-Fi to mobile, mobile to
 * Wi-Fi, or away.
 */
public class NetWatchdog {

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    private static final int NONE = 0, WIFI = 1, MOBILE = 2, OTHER = 3;

    private final Context context;
    private NetChangeListener listener;
    private int lastType = NONE;
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int type = currentType();
            int last = lastType;
            lastType = type;
            if (listener == null || type == last) {
                return;
            }
            if (type == NONE) {
                listener.onNetDisconnected();
            } else if (last == WIFI && type == MOBILE) {
                listener.onWifiTo4G();
            } else if (last == MOBILE && type == WIFI) {
                listener.on4GToWifi();
            }
        }
    };

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setNetChangeListener(NetChangeListener l) {
        listener = l;
    }

    public void startWatch() {
        if (watching) {
            return;
        }
        lastType = currentType();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 系统广播, 不需要对外导出
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        watching = true;
    }

    public void stopWatch() {
        if (!watching) {
            return;
        }
        context.unregisterReceiver(receiver);
        watching = false;
    }

    private int currentType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? MOBILE : OTHER;
    }
}

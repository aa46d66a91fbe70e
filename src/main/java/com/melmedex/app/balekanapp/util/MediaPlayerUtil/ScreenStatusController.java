/*
 * Registers a broadcast receiver on the given Context for screen on and screen off, and forwards
 * each event to the listener set by setScreenStatusListener. The listening flag makes startListen
 * and stopListen idempotent, so repeated starts register once and a stop without a start does
 * nothing. Events that arrive while no listener is set are dropped.
 */
package com.melmedex.app.balekanapp.util.MediaPlayerUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听亮屏/锁屏，通知播放页暂停或继续
 */
public class ScreenStatusController {

    private final Context mContext;
    private ScreenStatusListener mScreenStatusListener;
    private boolean listening;

    private final BroadcastReceiver mScreenStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mScreenStatusListener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mScreenStatusListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mScreenStatusListener.onScreenOff();
            }
        }
    };

    public ScreenStatusController(Context context) {
        mContext = context;
    }

    public void setScreenStatusListener(ScreenStatusListener l) {
        mScreenStatusListener = l;
    }

    /**
     * 开始监听（注册广播）
     */
    public void startListen() {
        if (listening) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts are delivered only to receivers registered at runtime, not
        // to receivers declared in the manifest.
        mContext.registerReceiver(mScreenStatusReceiver, filter);
        listening = true;
    }

    /**
     * 停止监听（注销广播）
     */
    public void stopListen() {
        if (listening) {
            // Must run on the same mContext before it is destroyed, pairing each startListen with
            // one stopListen.
            mContext.unregisterReceiver(mScreenStatusReceiver);
            listening = false;
        }
    }

    public interface ScreenStatusListener {
        void onScreenOn();

        void onScreenOff();
    }
}

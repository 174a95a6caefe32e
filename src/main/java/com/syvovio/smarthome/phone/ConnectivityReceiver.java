/*
 * Tracks whether the phone has a connected active network and whether Bluetooth was switched on or
 * off. It keeps the data-ready flag in the shared AppState singleton and reports changes as events
 * through CrashHandler. The constructor sets the flag first, so the first connectivity broadcast
 * only sends an event when the state really differs from that starting value.
 */
package com.syvovio.smarthome.phone;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvovio.smarthome.phone.base.CrashHandler;

/**
 * 网络与蓝牙状态变化的接收者：维护 AppState 的数据可用状态，并把变化作为事件派发
 * （1 网络连通，2 网络断开，3 蓝牙打开，4 蓝牙关闭）。
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Sets the flag before any broadcast arrives, so onReceive compares against the real starting
     * state and not a leftover value.
     */
    public ConnectivityReceiver(Context context) {
        AppState.getInstance().setDataReady(isConnected(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            boolean connected = isConnected(context);
            // Repeated broadcasts with no change send nothing. For example, if the flag is true
            // and the phone is still connected, no event is sent; if the flag is true and the
            // phone is now disconnected, false is stored and event 2 is sent.
            if (connected != AppState.getInstance().isDataReady()) {
                AppState.getInstance().setDataReady(connected);
                CrashHandler.getInstance().sendEvent(connected ? 1 : 2, null);
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Intermediate states such as turning on or turning off send no event, and neither
            // does the ERROR default used when the extra is missing.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                CrashHandler.getInstance().sendEvent(3, null);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                CrashHandler.getInstance().sendEvent(4, null);
            }
        }
    }

    /**
     * Returns false when the service is unavailable or there is no active network, so a missing
     * manager counts as disconnected.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

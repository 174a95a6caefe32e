/*
 * Listener told when a service connects, receiving the QKSmartPeripheralAdapter instance, and when
 * it disconnects.
 */
package com.zalrotix.smartdoor.interfaces;

import com.zalrotix.smartdoor.QKSmartPeripheralAdapter;

public interface QKSmartPeripheralAdapterListener {
    public void onServiceConnected(QKSmartPeripheralAdapter lsAdapter);

    public void onServiceDisconnected();
}

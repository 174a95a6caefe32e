package com.caltevan.bsbandlib.listeners;

/**
 * Follows a connection to a band, and gives the six digits that bind it.
 */
public interface BSConnectDeviceListener {
    void onConnectSucceed();

    void onFailedToConnect();

    void onDisconnect();

    /**
     * @return the six digits of the verification code; anything else counts as "888888"
     */
    String onReuqestVerificationCode();
}

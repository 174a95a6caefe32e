package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's WeChat device address.
 */
public interface BSOnGetWeChatAddressListener {
    void onGetWeChatAddress(EnumCmdStatus cmdStatus, String address);
}

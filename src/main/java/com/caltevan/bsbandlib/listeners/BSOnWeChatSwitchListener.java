package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's WeChat switch.
 */
public interface BSOnWeChatSwitchListener {
    void onWeChatSwitch(EnumCmdStatus cmdStatus, boolean state);
}

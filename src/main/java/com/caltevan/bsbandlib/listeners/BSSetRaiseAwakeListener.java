package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of writing the raise-to-wake setting.
 */
public interface BSSetRaiseAwakeListener {
    void onSetRaise2AwakeSetting(EnumCmdStatus cmdStatus);
}

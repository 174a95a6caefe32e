package com.caltevan.bsbandlib.sdk;

/**
 * Remote modes in which the band's key drives the phone.
 */
public class BSRemoteMode {
    public enum RemoteMode {
        REMOTE_MODE_CAMERA,
        REMOTE_MODE_MUSIC
    }
}

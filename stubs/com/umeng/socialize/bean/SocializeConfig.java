// Stand-in for Umeng social share's SocializeConfig: holds the single-sign-on handlers by the
// request code each one listens for. No platform sign-in exists here, so none is registered.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();

    /** The handler waiting for this activity request code, or null when none waits. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}

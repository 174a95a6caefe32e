// Stand-in for Umeng online config (a remote parameter server that is not rebuilt). No server
// answers here, so an update receives nothing and every parameter reads as empty.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private UmengOnlineConfigureListener listener;

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /** The last value the server sent for the key: none is ever sent here, so always "". */
    public String getConfigParams(Context context, String key) {
        return "";
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    /** Asks the config server for new parameters; there is none, so the listener is not called. */
    public void updateOnlineConfig(Context context) {
    }
}

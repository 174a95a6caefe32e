// Stand-in for the Baidu map SDK's UiSettings: which map controls show.
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean compassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}

/*
 * Runs one shared location client and fans its results out. start creates the client on first use
 * and starts it. Each GPS or network fix is stored in AppState, and every result is then passed to
 * the registered callbacks. The instance lock guards the client and the list, and stop keeps the
 * client for the next start.
 */
package com.syvovio.smarthome.phone.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syvovio.smarthome.phone.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：启动后把每次定位结果记入 AppState 的经纬度并转给登记的回调，stop 后停止定位。
 */
public class LocationHelper implements BDLocationListener {

    public interface LocationCallback {
        void onLocation(BDLocation location);
    }

    private static LocationHelper instance;

    private final List<LocationCallback> callbacks = new ArrayList<LocationCallback>();
    private LocationClient client;

    private LocationHelper() {
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public synchronized void addCallback(LocationCallback callback) {
        // Null and already registered callbacks are ignored, so each callback is called once per
        // result.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(LocationCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized void start(Context context) {
        // The client is built only on the first start; later calls reuse it with its first
        // Context, whatever context they pass.
        if (client == null) {
            client = new LocationClient(context);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // Results come in bd09ll coordinates with address data, and GPS is allowed.
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            client.setLocOption(option);
            client.registerLocationListener(this);
        }
        if (!client.isStarted()) {
            client.start();
        }
    }

    public synchronized void stop() {
        if (client != null) {
            client.stop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only GPS and network fixes update AppState; other result types, and null, still reach
        // the callbacks.
        if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
            AppState.getInstance().setLatitude(location.getLatitude());
            AppState.getInstance().setLongitude(location.getLongitude());
        }
        List<LocationCallback> targets;
        synchronized (this) {
            // Dispatch runs on a copy taken under the lock, so callbacks can add or remove
            // themselves safely, and the lock is not held while they run.
            targets = new ArrayList<LocationCallback>(callbacks);
        }
        for (LocationCallback callback : targets) {
            callback.onLocation(location);
        }
    }
}

package com.zalrotix.smartdoor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zalrotix.smartdoor.devices.DoorController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Plays Android's part for the door library in a test: starts BluetoothLEService for the intents
 * BLEServiceProxy sends and binds it, runs the main and the service's handler loopers, delivers
 * advertisements to the running scan and carries frames between a connected GATT and a device.
 */
final class SmartDoorHost {
    static final String BROADCAST = "com.zalrotix.bluetooth.ble.ACTION_SERVICE_BT_RUNNING_CALL_BACK";

    final Application app;
    final BluetoothAdapter adapter;
    ServiceController<BluetoothLEService> service;
    private final Sensor accelerometer;
    private int startId;
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    /** The library's GATT callback and the last frame relayed, by the served device's mac. */
    private final Map<String, BluetoothGattCallback> libraries = new HashMap<>();
    private final Map<String, byte[]> relayed = new HashMap<>();

    SmartDoorHost() {
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
        // The library waits 5 s after the last authorisation; the clock starts near zero.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    BLEServiceProxy proxy() {
        BLEServiceProxy proxy = BLEServiceProxy.getInstance(app);
        pump();
        return proxy;
    }

    /** Starts the service for each intent sent to it and runs what is due on both loopers. */
    void pump() {
        for (int round = 0; round < 6; round++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (!BluetoothLEService.class.getName().equals(intent.getComponent().getClassName())) {
                    continue;
                }
                if (service == null) {
                    service = Robolectric.buildService(BluetoothLEService.class, intent).create();
                    shadowOf(app).setComponentNameAndServiceForBindService(
                            new ComponentName(app, BluetoothLEService.class), service.get().onBind(intent));
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Looper handlerLooper = handlerLooper();
            if (handlerLooper != null) {
                shadowOf(handlerLooper).idle();
            }
        }
    }

    /** Lets time pass on the shared clock, running what falls due. */
    void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        pump();
    }

    SmartDoorHandlerMain handler() {
        return service == null ? null : (SmartDoorHandlerMain) field(service.get(), "mSmartDoorHandlerMain");
    }

    private Looper handlerLooper() {
        SmartDoorHandlerMain handler = handler();
        return handler == null ? null : handler.getLooper();
    }

    /** The phone is picked up: the accelerometer reports a change of motion. */
    void move() {
        pump();
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {2f, 1f, 9.8f}).build());
        pump();
    }

    /** One advertisement, as the radio would hand it to every running scan. */
    void advertise(String mac, byte[] record, int rssi) {
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record),
                rssi, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(scanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        pump();
    }

    /** A door is seen as the phone walks up: its name once, then its beacon for a while. */
    void approach(DoorController door, int rssi) {
        advertise(door.mac, door.peripheralRecord(), rssi);
        for (int i = 0; i < 5; i++) {
            advertise(door.beaconMac, door.beaconRecord(), rssi);
        }
    }

    java.util.Set<ScanCallback> scanCallbacks() {
        return shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
    }

    boolean connectRequested(String mac) {
        return !shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts().isEmpty();
    }

    /**
     * Accepts the library's GATT connection to mac with the device's service, then relays the
     * frames the library writes to the device until it stops writing.
     */
    List<byte[]> serve(String mac, BluetoothGattService deviceService, UUID notify,
                       Function<byte[], byte[]> device) {
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        shadowOf(gatt).addDiscoverableService(deviceService);
        final BluetoothGattCallback library = shadowOf(gatt).getGattCallback();
        libraries.put(mac, library);
        final Handler binder = new Handler(Looper.getMainLooper());
        // The stack reports a descriptor write later, not from inside writeDescriptor.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                library.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                library.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                library.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
                binder.post(() -> library.onDescriptorWrite(g, d, status));
            }
        });
        shadowOf(gatt).notifyConnection(mac);
        advance(100);
        return relay(mac, deviceService, notify, device);
    }

    /**
     * Hands each frame the library wrote to the device served at mac since the last one relayed,
     * and notifies its answer back, until the library stops writing.
     */
    List<byte[]> relay(String mac, BluetoothGattService deviceService, UUID notify,
                       Function<byte[], byte[]> device) {
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            byte[] written = shadowOf(gatt).getLatestWrittenBytes();
            if (written == null || Arrays.equals(written, relayed.get(mac))) {
                break;
            }
            relayed.put(mac, written.clone());
            frames.add(written.clone());
            byte[] answer = device.apply(written.clone());
            if (answer == null) {
                break;
            }
            BluetoothGattCharacteristic ch = gatt.getService(deviceService.getUuid()).getCharacteristic(notify);
            ch.setValue(answer);
            libraries.get(mac).onCharacteristicChanged(gatt, ch);
            pump();
        }
        return frames;
    }

    /** The app-facing result broadcasts of the given callback type, oldest first. */
    List<Intent> callbacks(String type) {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (BROADCAST.equals(i.getAction()) && type.equals(i.getStringExtra("extra_sdk_call_back_type"))) {
                out.add(i);
            }
        }
        return out;
    }

    void stop() {
        if (service != null) {
            SmartDoorHandlerMain handler = handler();
            service.destroy();
            handler.getLooper().quit();
        }
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        resetSingletons();
    }

    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The library keeps its state in singletons; each test starts from a fresh install. */
    private static void resetSingletons() {
        String[][] statics = {
                {"com.zalrotix.smartdoor.BLEServiceProxy", "mInstance"},
                {"com.zalrotix.smartdoor.QKSmartPeripheralAdapter", "mInstance"},
                {"com.zalrotix.smartdoor.DataCache", "mInstance"},
                {"com.zalrotix.smartdoor.DBHelper", "mDbHelper"},
                {"com.zalrotix.smartdoor.Preferences", "mSharedPreUtil"},
                {"com.zalrotix.smartdoor.OnlineDoorProvider", "mInstance"},
                {"com.zalrotix.smartdoor.OfflineDoorProvider", "mInstance"},
                {"com.zalrotix.smartdoor.CarLockProvider", "mInstance"},
                {"com.zalrotix.smartdoor.OtherDataProvider", "mInstance"},
                {"com.zalrotix.smartdoor.CrashHandler", "mInstance"},
                {"no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat", "instance"},
        };
        try {
            for (String[] s : statics) {
                Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
            Field motion = SmartDoorHandlerMain.class.getDeclaredField("tmp_av");
            motion.setAccessible(true);
            motion.set(null, 0f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Manages BLE GATT links to several peripherals, one per MAC address, each kept as a
 * BleGattAdapter in mGattMacAdapterCache. connectBLE creates the adapter, arms a 3 s connect
 * timeout and calls connectGatt with a MyBluetoothGattCallback tagged by a token. Once connected,
 * the callback starts service discovery after a short delay and arms an 8 s discovery timeout. On
 * discovery it picks the service and write/notify characteristics by deviceType, enables
 * notifications and stores the characteristics so writeDataToBLE can send. Progress and failures
 * go to the DdbBTCallbackListener, closeGatt is the shared teardown, and a receiver registered in
 * the constructor tracks system ACL state until onDestroy unregisters it.
 */
package com.zalrotix.smartdoor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.format.Time;

import com.zalrotix.smartdoor.util.QkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class BleManager {

    private static final String TAG = "BleManager";
    /**
     * Gates registration of the ACL receiver in the constructor; onDestroy unregisters without
     * checking it, so the two stay paired only while this stays true.
     */
    private boolean SYSTEM_ACL_STATE_ENABLE = true;
    private BluetoothAdapter mBluetoothAdapter = null;
    private BaseBluetooth.DdbBTCallbackListener mBTCallbackListener = null;
    private Context mContext;
    /**
     * One adapter per MAC. connectBleDevice puts entries (replacing any earlier one for that MAC)
     * and closeGatt removes them, so presence means an attempt or link has not yet been torn down.
     */
    private HashMap<String, BleGattAdapter> mGattMacAdapterCache = new HashMap<>();
    /**
     * Holds a MAC while the system reports its ACL link up; only key presence is checked, the
     * Boolean value is never read.
     */
    private HashMap<String, Boolean> mACLConnectStateCache = new HashMap<>();
    /**
     * Last token handed out by getTokenID; copied into each adapter and callback so a disconnect
     * can tell which attempt it belongs to.
     */
    private int mTokenID = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds BleManager, so every
     * timeout and delayed-discovery runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to CONNECTING when a connect starts and otherwise only read for the log trace.
     */
    private int mConnectionState = DISCONNECTED;

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    /**
     * Descriptor looked up in setNotifyCharac and written with ENABLE_NOTIFICATION_VALUE to turn
     * on notifications for the rx characteristic.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Service, write (tx) and notify (rx) UUIDs chosen in bleServiceDiscoverCompleted when
     * deviceType is 1.
     */
    private static String SMART_DOOR_SERVICE_UUID_MEASUREMENT = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static String SMART_DOOR_WRITE_TRANS_FREQUENCY_MEASUREMENT = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static String SMART_DOOR_NOTIFY_TRANS_FREQUENCY_MEASUREMENT = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    /**
     * UUID set chosen when deviceType is 2.
     */
    private static String SBAND_SERVICE_UUID_MEASUREMENT = "00000a60-0000-1000-8000-00805f9b34fb";
    private static String SBAND_WRITE_TRANS_FREQUENCY_MEASUREMENT = "00000a66-0000-1000-8000-00805f9b34fb";
    private static String SBAND_NOTIFY_TRANS_FREQUENCY_MEASUREMENT = "00000a67-0000-1000-8000-00805f9b34fb";

    /**
     * UUID set chosen when deviceType is 3.
     */
    private static String CARLOCK_SERVICE_UUID_MEASUREMENT = "21100001-1111-1111-1111-111111111111";
    private static String CARLOCK_WRITE_TRANS_FREQUENCY_MEASUREMENT = "21100002-1111-1111-1111-111111111111";
    private static String CARLOCK_NOTIFY_TRANS_FREQUENCY_MEASUREMENT = "21100003-1111-1111-1111-111111111111";

    public static final String BLE_SERVICES_COMPLETE_LIST_UUID_CAR_IN = "cd280101-0f26-b001-8090-700020140415";


    /**
     * Milliseconds between STATE_CONNECTED and the discoverServices call; the constructor
     * overwrites it through setDelayDiscoverServiceTime.
     */
    private int delayDiscoverServiceTime = 50;

    BleManager(Context context, BluetoothAdapter adapter,
               BaseBluetooth.DdbBTCallbackListener callbackListener) {
        mContext = context;
        mBluetoothAdapter = adapter;
        mBTCallbackListener = callbackListener;
        if (SYSTEM_ACL_STATE_ENABLE) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            // Registers in the constructor, so the owner must call onDestroy once to release the
            // receiver.
            mContext.registerReceiver(this.mConnectionStateBroadcastReceiver,
                    filter);
        }

        setDelayDiscoverServiceTime();
    }

    /**
     * Huawei and Samsung devices below SDK 19 wait longer before service discovery.
     */
    private void setDelayDiscoverServiceTime(){
        // Lowercasing with Locale.US keeps the brand match independent of the device locale, where
        // a default-locale lowercase could turn "I" into a dotless i.
        String byman = Build.BRAND.toLowerCase(Locale.US);
        int sdk = Build.VERSION.SDK_INT;
        // Example: SDK 18 with a matching brand gives 500 ms; SDK 19, or any SDK with another
        // brand, gives 50 ms.
        if (sdk < 19 && (byman.contains("huawei") || byman.contains("samsung"))){
            delayDiscoverServiceTime = 500;
        }else {
            delayDiscoverServiceTime = 50;
        }
    }

    /**
     * connect ble
     *
     * @param macAddress device's mac address
     * @param deviceType device type
     */
    void connectBLE(String macAddress, int deviceType) {
        LogUtils.d(TAG, "Not connect to device " + macAddress);
        //start connect ble
        if (!connectBleDevice(macAddress, deviceType)) {
            LogUtils.d(TAG, "Failed to connect ble device");
            if (deviceType == 1)
                mBTCallbackListener.OnBTFailed(
                        macAddress,
                        BaseBluetooth.BTState.ConnectFailed);
        }
    }

    /**
     * write data to ble device
     *
     * @param macAddress device's mac address
     * @param enData     data to be sent
     */
    void writeDataToBLE(String macAddress, byte[] enData) {
        BleGattAdapter adapter = mGattMacAdapterCache.get(macAddress);
        if (adapter != null) {
            // writeData fails only when there is no gatt or no write characteristic yet, that is
            // before service discovery finished; the adapter is then torn down and removed from
            // the cache without a listener callback.
            if (!adapter.writeData(enData)) {
                sendLogTraceBroadcast("Ble Send Data Failed: " + macAddress);
                adapter.closeGatt();
            }
        } else {
            sendLogTraceBroadcast("Ble Send Data Failed Gatt is null : " + macAddress);
        }
    }

    /**
     * disconnect ble connection
     *
     * @param macAddress device's mac address
     */
    void disconnectBLE(String macAddress, boolean lastDevice) {
        sendLogTraceBroadcast("BluetoothBleMain disconnectBT: " + macAddress + ",size: " + mGattMacAdapterCache.size());
        BleGattAdapter adapter = mGattMacAdapterCache.get(macAddress);
        if (adapter != null) {
            sendLogTraceBroadcast("** BluetoothBleMain disconnectBT: " + macAddress);
            // Closes the gatt directly through closeGatt, which also drops the cache entry,
            // instead of requesting a disconnect and waiting for the callback.
            adapter.closeGatt();
        }
    }

    /**
     * disconnect all connected ble devices
     */
    void disconnectAllConnectedBLE() {
        // Iterates over a copy because closeGatt removes its own entry from the map, which would
        // break iteration over the live entry set.
        for (Map.Entry<String, BleGattAdapter> adapterEntry : new ArrayList<>(mGattMacAdapterCache.entrySet())) {
            adapterEntry.getValue().closeGatt();
        }
        // Forgetting ACL state lets a later type 1 connect go ahead without waiting for
        // ACL_DISCONNECTED broadcasts.
        mACLConnectStateCache.clear();
    }

    void disconnectLastSbandDevice(){
        // Iterates over a copy for the same removal reason; the loop variable shadows the field,
        // so inside the loop that name means one entry. Every type 2 adapter is closed, not just
        // one.
        for (Map.Entry<String, BleGattAdapter> mGattMacAdapterCache : new ArrayList<>(mGattMacAdapterCache.entrySet())){
            BleGattAdapter gattAdapter = mGattMacAdapterCache.getValue();
            if (gattAdapter.deviceType == 2){
                QkLog.logI("disconnectLastSbandDevice---");
                gattAdapter.closeGatt();
            }
        }
    }

    /**
     * whether or not specify ble device is connected
     *
     * @param macAddress device's mac address
     * @return true if ble device is connected,else return false.
     */
    boolean isBleDeviceConnected(String macAddress) {
        BleGattAdapter adapter = mGattMacAdapterCache.get(macAddress);
        // True from STATE_CONNECTED until closeGatt, even if service discovery has not completed
        // and writes would still fail.
        return adapter != null && adapter.mConnectStatus;
    }

    /**
     * function:getConnectedCarLockDevice
     * get connected car lock device
     *
     * @return connected car lock device mac address
     */
    List<String > getConnectedCarLockDevice(){
        List<String> carLockDevices = new ArrayList<>();
        // Reads the live map since nothing is removed here; collects MACs of type 3 adapters whose
        // status is connected.
        for (Map.Entry<String, BleGattAdapter> adapterEntry : mGattMacAdapterCache.entrySet()) {
            String macAddress =  adapterEntry.getKey();
            BleGattAdapter gattAdapter = adapterEntry.getValue();
            if (gattAdapter != null && gattAdapter.deviceType == 3 && gattAdapter.mConnectStatus){
                carLockDevices.add(macAddress);
            }
        }
        return carLockDevices;
    }

    /**
     * on destroy
     * unregisters the ACL connection state receiver
     */
    void onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must run exactly once per constructed instance.
        mContext.unregisterReceiver(this.mConnectionStateBroadcastReceiver);
    }

    /**
     * connect ble device
     *
     * @param macAddress device's mac address
     * @param deviceType device type
     * @return true if connect ble successful,otherwise false
     */
    private boolean connectBleDevice(String macAddress, int deviceType) {
        // Returns false for a null adapter or MAC, a type 1 device whose ACL link is still up, an
        // unknown type, or a null remote device; otherwise true once connectGatt has been called.
        boolean result = true;
        if (mBluetoothAdapter == null || macAddress == null) {
            LogUtils.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            result = false;
        } else {
            BluetoothDevice mCurrentBleDevice;
            //when connect smart door lock, close any existing gatt first and fail while the ACL link is still up
            if (deviceType == 1) {
                // For type 1 any existing adapter is closed first, so even an attempt refused
                // below drops the earlier gatt.
                if (mGattMacAdapterCache.get(macAddress) != null) {
                    mGattMacAdapterCache.get(macAddress).closeGatt();
                    sendLogTraceBroadcast("Forced close gatt ***");
                }
                // An entry here means the system has not yet reported ACL_DISCONNECTED for this
                // MAC.
                if (mACLConnectStateCache.get(macAddress) != null){
                    LogUtils.i(TAG, "ble not disConnect yet: " + macAddress);
                    mBTCallbackListener.OnBTFailed(macAddress, BaseBluetooth.BTState.BleNotDisConnectedyet);
                    return false;
                }
            } else if (deviceType != 3 && deviceType != 2){
                LogUtils.w(TAG, "Unknown smart device type to connect failed");
                return false;
            }


            // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
            // returning null.
            mCurrentBleDevice = mBluetoothAdapter.getRemoteDevice(macAddress);
            if (mCurrentBleDevice == null) {
                LogUtils.w(TAG, "Remote device not found.  Unable to connect...");
                result = false;
            } else {

                mConnectionState = CONNECTING;
                mBTCallbackListener
                        .onBleConnectionStateChange(
                                macAddress,
                                BaseBluetooth.BTState.BleStartConnecting);

                // The timeout is armed before connectGatt and cancelled on the first
                // onConnectionStateChange; if nothing arrives within 3000 ms it closes the adapter
                // and reports BleConnectTimeout.
                ConnectTimeOutRunnable connectTimeOutRunnable = new ConnectTimeOutRunnable(macAddress,deviceType);
                mHandler.postDelayed(connectTimeOutRunnable,3000);
                BleGattAdapter adapter =  new BleGattAdapter(macAddress,deviceType,connectTimeOutRunnable);

                // Replaces any adapter already stored for this MAC.
                mGattMacAdapterCache.put(macAddress, adapter);

                // A fresh token per attempt lets the disconnect handler of an older callback see
                // that a newer attempt owns this MAC.
                mTokenID = getTokenID();
                adapter.token = mTokenID;
                MyBluetoothGattCallback gattCallback =  new MyBluetoothGattCallback(mTokenID,macAddress,deviceType);

                // autoConnect false asks for a direct connection attempt instead of waiting for
                // the device to appear.
                BluetoothGatt  mCurrentBluetoothGatt = mCurrentBleDevice.connectGatt(mContext, false,gattCallback );

                adapter.setBluetoothGatt(mCurrentBluetoothGatt);

            }
        }
        return result;
    }



    /**
     * One instance per connect attempt; its token, MAC, type and discovery timeout belong to that
     * attempt only.
     */
    private class MyBluetoothGattCallback extends BluetoothGattCallback {
        private int token = 0;
        private String mCurrentMac = null;
        private int deviceType = 1;
        private DiscoverServiceTimeOutRunnable discoverServiceTimeOutRunnable;

        private MyBluetoothGattCallback(int token, String macAddress, int deviceType) {
            this.token = token;
            this.mCurrentMac = macAddress;
            this.deviceType = deviceType;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            LogUtils.i(TAG, "2 connectSmartPerBle--- onConnectionStateChange ,status: " + status + ", new state: " + newState);
            sendLogTraceBroadcast("Token : " + token + ", onConnectionStateChange newState = " + newState + ", oldStatus = " + status);

            BleGattAdapter adapter = mGattMacAdapterCache.get(mCurrentMac);
            // Any state change, including a disconnect, ends the connect timeout.
            if (adapter != null && adapter.connectTimeOutRunnable != null){
                mHandler.removeCallbacks(adapter.connectTimeOutRunnable);
            }

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Marks the link connected before services are known, which is what
                // isBleDeviceConnected reports.
                mGattMacAdapterCache.get(mCurrentMac).setConnectStatus(true);

                mBTCallbackListener.onBleConnectionStateChange(mCurrentMac, BaseBluetooth.BTState.BleConnected);
                // Attempts to discover services after successful connection.
                sendLogTraceBroadcast("begin discoverServices...");

                // Timeline: connected at 0 ms, discoverServices runs at delayDiscoverServiceTime
                // (50 or 500 ms), and at 8000 ms the timeout fires unless onServicesDiscovered or
                // a disconnect removes it first.
                discoverServiceTimeOutRunnable  = new DiscoverServiceTimeOutRunnable(gatt,mCurrentMac);
                mHandler.postDelayed(discoverServiceTimeOutRunnable,8000);

                DelayDiscoverServiceRunnable discoverServiceRunnable = new DelayDiscoverServiceRunnable(gatt);
                mHandler.postDelayed(discoverServiceRunnable,delayDiscoverServiceTime);


            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Stops a discovery timeout from firing after this attempt already disconnected.
                if (discoverServiceTimeOutRunnable != null) {
                    mHandler.removeCallbacks(discoverServiceTimeOutRunnable);
                    discoverServiceTimeOutRunnable = null;
                }
                sendLogTraceBroadcast("2 mGattCallback mConnectionState = " + mConnectionState);
                BleGattAdapter adapter1 = mGattMacAdapterCache.get(mCurrentMac);
                // If a newer attempt stored an adapter for this MAC, its token differs. Example:
                // this callback holds 417 and the adapter holds 418, so no BleDisConnected is
                // sent; with no adapter left the callback's own token is used and it is sent.
                int latestToken = adapter1 != null ? adapter1.token : token;
                if (adapter1 != null){
                    adapter1.closeGatt();
                }
                // Closes the gatt that reported the disconnect even when closeGatt above found no
                // adapter or held a different gatt.
                if (gatt != null)
                    gatt.close();
                // Compares against the token of the most recent connect on this address.
                if (token == latestToken)
                    mBTCallbackListener.onBleConnectionStateChange(mCurrentMac, BaseBluetooth.BTState.BleDisConnected);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Any discovery result, success or failure, ends the discovery timeout.
            if (discoverServiceTimeOutRunnable != null){
                mHandler.removeCallbacks(discoverServiceTimeOutRunnable);
                discoverServiceTimeOutRunnable= null;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.i(TAG, "discoverServices success...");

                bleServiceDiscoverCompleted(mCurrentMac,deviceType,gatt);

            }else {
                LogUtils.i(TAG, "discoverServices failed...");
                // Disconnecting leads to STATE_DISCONNECTED, where cleanup and the BleDisConnected
                // report happen.
                gatt.disconnect();
            }

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.d(TAG, "onCharacteristicWrite status: " + status);
            // Each completed write is reported as BleSendDataSuccess; a failed write disconnects
            // and cleanup follows in onConnectionStateChange.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mBTCallbackListener
                        .onBleConnectionStateChange(
                                mCurrentMac,
                                BaseBluetooth.BTState.BleSendDataSuccess);
            } else {
                sendLogTraceBroadcast("Ble Send Data Failed : " + mCurrentMac);
                gatt.disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(
                BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor,
                int status) {
            LogUtils.d(TAG, "onDescriptorWrite status: " + status);
            // The descriptor written here is the one queued by setNotifyCharac, so success means
            // the device accepted the notification setting.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mBTCallbackListener
                        .onBleConnectionStateChange(
                                mCurrentMac,
                                BaseBluetooth.BTState.BleDescriptorWrite);
            } else {
                mBTCallbackListener
                        .OnBTFailed(
                                mCurrentMac,
                                BaseBluetooth.BTState.BleDescriptorWriteFailed);
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic mCurrentBluetoothGattCharacteristic1) {
            LogUtils.d(TAG, "onCharacteristicChanged...");
            // Notified bytes go to the listener together with this attempt's deviceType so the
            // receiver can pick the protocol.
            if (mCurrentBluetoothGattCharacteristic1.getValue() != null) {

                byte[] bytesReceive = mCurrentBluetoothGattCharacteristic1.getValue();
                sendLogTraceBroadcast("onCharacteristicChanged bytes'size " +
                                bytesReceive.length + ", deviceType: " + deviceType);

                mBTCallbackListener.OnReceiveDataFromDevice(deviceType, mCurrentMac, bytesReceive);

            }
        }
    }

    /**
     * @param macAddress    device's mac address
     * @param deviceType device's type
     * @param gatt       BluetoothGatt
     */
    private void bleServiceDiscoverCompleted(String macAddress, int deviceType, BluetoothGatt gatt) {
        UUID serviceId;
        UUID txCharacteristicId;
        UUID rxCharacteristicId;
        // Example: deviceType 3 selects the CARLOCK service and characteristics; any type other
        // than 1, 2 or 3 disconnects.
        if (deviceType == 1) {
            serviceId = UUID.fromString(SMART_DOOR_SERVICE_UUID_MEASUREMENT);
            txCharacteristicId = UUID.fromString(SMART_DOOR_WRITE_TRANS_FREQUENCY_MEASUREMENT);
            rxCharacteristicId = UUID.fromString(SMART_DOOR_NOTIFY_TRANS_FREQUENCY_MEASUREMENT);
        } else if (deviceType == 3) {
            serviceId = UUID.fromString(CARLOCK_SERVICE_UUID_MEASUREMENT);
            txCharacteristicId = UUID.fromString(CARLOCK_WRITE_TRANS_FREQUENCY_MEASUREMENT);
            rxCharacteristicId = UUID.fromString(CARLOCK_NOTIFY_TRANS_FREQUENCY_MEASUREMENT);
        } else if (deviceType == 2) {
            serviceId = UUID.fromString(SBAND_SERVICE_UUID_MEASUREMENT);
            txCharacteristicId = UUID.fromString(SBAND_WRITE_TRANS_FREQUENCY_MEASUREMENT);
            rxCharacteristicId = UUID.fromString(SBAND_NOTIFY_TRANS_FREQUENCY_MEASUREMENT);
        } else {
            LogUtils.e(TAG, "Unknown device type on service discovered completed");
            gatt.disconnect();
            return;
        }

        BluetoothGattService gattService = gatt
                .getService(serviceId);

        // A device without the expected service is disconnected; cleanup runs in the
        // STATE_DISCONNECTED branch.
        if(gattService == null) {
            sendLogTraceBroadcast("Failed to get gatt service, "+macAddress);
            gatt.disconnect();
            return;
        }

        // Both characteristics are looked up inside the found service by their UUIDs.
        BluetoothGattCharacteristic characteristicToWrite = gattService.getCharacteristic(txCharacteristicId);
        BluetoothGattCharacteristic characteristicToNotify = gattService.getCharacteristic(rxCharacteristicId);

        // The descriptor write is only queued here, so BleServicesDiscovered can reach the
        // listener before BleDescriptorWrite.
        setNotifyCharac(gatt, characteristicToNotify);

        // Storing the write characteristic is what makes writeData succeed from now on.
        mGattMacAdapterCache.get(macAddress).setTxRxCharacteristic(characteristicToWrite, characteristicToNotify);

        mBTCallbackListener
                .onBleConnectionStateChange(
                        macAddress, BaseBluetooth.BTState.BleServicesDiscovered);
    }


    /**
     * set notify Charac
     *
     * @param gatt                   BluetoothGatt
     * @param notifyCharacteristic notify Charac
     */
    private void setNotifyCharac(BluetoothGatt gatt, BluetoothGattCharacteristic notifyCharacteristic) {
        // Only a characteristic advertising NOTIFY gets enabled; otherwise no descriptor is
        // written and no BleDescriptorWrite callback follows.
        int charaProp = notifyCharacteristic.getProperties();
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            // This only enables delivery on the phone side; the descriptor write below asks the
            // device itself to send notifications.
            gatt.setCharacteristicNotification(
                    notifyCharacteristic, true);


            BluetoothGattDescriptor descriptor = notifyCharacteristic
                    .getDescriptor(UUID
                            .fromString(CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * The first call draws 0 to 999 and later calls add one. Example: Math.random() 0.4172 gives
     * 417, then 418; a draw that truncates to 0 leaves mTokenID at 0, so the next call draws
     * again.
     */
    private int getTokenID() {
        if (mTokenID == 0) {
            mTokenID = (int) (Math.random() * 1000);
        } else
            mTokenID++;
        return mTokenID;
    }

    /**
     * Registered in the constructor; every ACL broadcast is forwarded as a log trace whether or
     * not debug is on, then updates mACLConnectStateCache.
     */
    private final BroadcastReceiver mConnectionStateBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {

            String action = intent.getAction();
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            Intent intent1 = new Intent(
                    "com.zalrotix.ZALROTIX_ACTION_BLE_RUNNING_LOG_TRACE");
            intent1.putExtra("log", intent.getAction()+", "+device.getAddress());
            mContext.sendBroadcast(intent1);

            LogUtils.d(TAG, "ACL connection broadcast, " + intent.getAction() +", "+device.getAddress());

            // ACTION_ACL_DISCONNECT_REQUESTED is received and logged but changes nothing.
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                mACLConnectStateCache.remove(device.getAddress());
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                mACLConnectStateCache.put(device.getAddress(), true);
            }
        }
    };

    /**
     * Per-MAC connection record: the gatt, the characteristics found at discovery, the connected
     * flag, the device type, the connect timeout and the token of the attempt that created it.
     */
    private class BleGattAdapter {
        String mac;
        BluetoothGatt bluetoothGatt = null;
        private BluetoothGattCharacteristic characteristicToWrite = null;
        private BluetoothGattCharacteristic characteristicToNotify = null;

        private boolean mConnectStatus = false;
        private int deviceType = 1;
        private ConnectTimeOutRunnable connectTimeOutRunnable;
        private int token = 0;

        private BleGattAdapter(String macAddress, int deviceType,ConnectTimeOutRunnable connectTimeOutRunnable) {
           this.mac = macAddress;
            this.connectTimeOutRunnable = connectTimeOutRunnable;
            this.deviceType = deviceType;
        }

        private void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
            this.bluetoothGatt = bluetoothGatt;
        }

        private void setTxRxCharacteristic(BluetoothGattCharacteristic characteristicToW, BluetoothGattCharacteristic characteristicToN) {
            characteristicToWrite = characteristicToW;
            characteristicToNotify = characteristicToN;
        }

        private void setConnectStatus(boolean connectStatus) {
            this.mConnectStatus = connectStatus;
        }

        /**
         * Shared teardown: closes the gatt, clears the flag, cancels the connect timeout and
         * removes the MAC from the cache. A second call finds the gatt null and only repeats the
         * harmless steps.
         */
        private void closeGatt() {
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
            mConnectStatus = false;
            mHandler.removeCallbacks(connectTimeOutRunnable);
            mGattMacAdapterCache.remove(mac);
        }

        /**
         * A true result means the write was handed to the gatt; completion is reported later
         * through onCharacteristicWrite.
         */
        private boolean writeData(byte[] data) {
            boolean result = true;
            if (bluetoothGatt != null && characteristicToWrite != null) {
                characteristicToWrite.setValue(data);
                bluetoothGatt.writeCharacteristic(characteristicToWrite);
            } else {
                result = false;
           }

           return result;
        }
    }

    private class ConnectTimeOutRunnable implements Runnable {
        private String checkMac = null;
        private int deviceType;
        private ConnectTimeOutRunnable(String mac,int deviceType) {
            this.checkMac = mac;
            this.deviceType = deviceType;
        }

        @Override
        public void run() {
            sendLogTraceBroadcast("1 ConnectTimeOutRunnable~~~~");
            BleGattAdapter bleGattAdapter = mGattMacAdapterCache.get(checkMac);
            if (bleGattAdapter != null) {
                sendLogTraceBroadcast("3 ConnectTimeOutRunnable~~~~");
                bleGattAdapter.closeGatt();
            }
            mBTCallbackListener.OnBTFailed(checkMac, BaseBluetooth.BTState.BleConnectTimeout);
        }
    }

    public void sendLogTraceBroadcast(String content){
        // Only with SmartDoorHandlerMain.debug set; time fields are not zero-padded, so 09:05:07
        // is shown as 9:5.7.
        if (SmartDoorHandlerMain.debug) {
            Time t  = new Time();
            t.setToNow();
            Intent intent = new Intent(
                    "com.zalrotix.ZALROTIX_ACTION_BLE_RUNNING_LOG_TRACE");
            intent.putExtra(
                    "log",t.hour+":"+t.minute+"."+t.second+":"+ content);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Fires when discovery gives no result within 8 s of connection; reports
     * BleServicesDiscoveredTimeout and closes this attempt's gatt.
     */
    private class DiscoverServiceTimeOutRunnable implements Runnable{
        private BluetoothGatt gatt = null;
        private String mac = null;
        private DiscoverServiceTimeOutRunnable(BluetoothGatt gatt,String mac){
            this.gatt = gatt;
            this.mac = mac;
        }

        @Override
        public void run() {
            if (gatt != null){
                QkLog.logI("discoverServices timeout");
                mBTCallbackListener.OnBTFailed(mac,BaseBluetooth.BTState.BleServicesDiscoveredTimeout);
                BleGattAdapter adapter = mGattMacAdapterCache.get(mac);
                // Closes the cached adapter only if it still holds this gatt, leaving a newer
                // attempt on the same MAC untouched.
                if (adapter != null && adapter.bluetoothGatt == gatt) {
                    adapter.closeGatt();
                }
                gatt.close();
            }else {
                QkLog.logE("error discoverServices timeout gatt is null!");
            }
        }
    }

    /**
     * Runs discoverServices on the handler thread after delayDiscoverServiceTime; its result
     * arrives in onServicesDiscovered.
     */
    private class DelayDiscoverServiceRunnable implements Runnable {
        private BluetoothGatt gatt = null;

        private DelayDiscoverServiceRunnable(BluetoothGatt gatt){
            this.gatt = gatt;
        }

        @Override
        public void run() {
            LogUtils.i(TAG, "begin discoverServices...");
            if (gatt != null){
                gatt.discoverServices();
            }else {
                LogUtils.i(TAG,"Faile to discover service as null gatt");
            }

        }
    }
}

/*
 * Turns raw BLE advertisement bytes into either a beacon object (iBeacon layout) or a peripheral
 * object, then keeps per-scan state used to decide whether a door, car or elevator Bluetooth
 * connection should be started. Signal smoothing, area checks and name resolution are delegated to
 * the two helper utilities built in the constructor. Peripheral sightings fill a name-to-MAC
 * cache, while beacon sightings refresh last-seen times in mBeaconRegionBuffer, but only for MACs
 * a caller has already marked authorized through saveAuthoriedBeaconToBuffer. The checkIfNeed…
 * methods read that buffer and the major number to decide whether to connect again.
 */
package com.zalrotix.smartdoor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.UUID;

/**
 * 智能门禁蓝牙数据处理
 *
 **/
class BLECollection {

    private final static String TAG = "BLECollection";

    //蓝牙外设与ibeacon处理工具类
    private BlePeripheralUtil mBlePeripheralUtil = null;
    private BleBeaconUtil mBleBeaconUtil = null;

    //保存的蓝牙MAC{BT_NAME,MAC}
    private HashMap<String, String> mBTNameMacMap = new HashMap<String, String>();

    //车辆的最后授权时间
    private long mLastAuthoriedEndTime = 0;
    /**
     * End time for car slot 1, set through setLastCarAuthoriedEndTime with extra_1 == 1 and read
     * by checkIfNeedConnectBleDeviceV4 against SystemClock.elapsedRealtime().
     */
    private long mLastCar1AuthoriedEndTime = 0;
    private long mLastCar2AuthoriedEndTime = 0;

    /**
     * Keyed by beacon MAC; having an entry at all is what marks a beacon as already authorized,
     * and the value is a last-seen time in milliseconds.
     */
    private HashMap<String, Long> mBeaconRegionBuffer = new HashMap<String, Long>();//存储验证过的ibeacon

    /**
     * Only the beacon utility receives the Context; both utilities are created once and live as
     * long as this object.
     */
    BLECollection(Context context) {
        mBlePeripheralUtil = new BlePeripheralUtil();
        mBleBeaconUtil = new BleBeaconUtil(context);
    }

    void setBeaconSmoothValue(int beaconSmooth){
        mBleBeaconUtil.setBeaconSmoothValue(beaconSmooth);
    }

    /**
     * Any extra_1 other than 1 or 2 is silently ignored.
     */
    void setLastCarAuthoriedEndTime(int extra_1,long time){
        if (extra_1 == 1){
            mLastCar1AuthoriedEndTime = time;
        } else if (extra_1 == 2) {
            mLastCar2AuthoriedEndTime = time;
        }
    }

    void clearAllLastCarAuthoriedEndTime(){
        mLastCar1AuthoriedEndTime = 0;
        mLastCar2AuthoriedEndTime = 0;
    }


    /**
     * True when either the beacon utility or the peripheral utility reports being inside a beacon
     * area.
     */
    boolean checkSpecificBeaconArea() {
        return mBleBeaconUtil.checkInBeaconArea() || mBlePeripheralUtil.checkInBeaconArea();
    }

    void removeAllBLE() {
        mBleBeaconUtil.removeAllDevice();
        mBlePeripheralUtil.removeAllDevice();
    }


    void removeDeadBLE() {
        mBleBeaconUtil.removeDeadDevice();
        mBlePeripheralUtil.removeDeadDevice();
    }



    /**
     * Non-beacon devices are ignored here; peripherals only reach the name cache through
     * processNewBleDevice.
     */
    void addBLEDevice(BleDevice device) {
        if (device.isBeacon) {
            mBleBeaconUtil.updateBeaconInfo((BleBeacon) device);
        }
    }

    void addBLEDeviceChangeRssi(BleDevice device) {
        if (device.isBeacon) {
            mBleBeaconUtil.updateBeaconInfoChangeRssi((BleBeacon) device);
        }
    }

    /**
     * 保存蓝牙Mac和name
     */
    private void saveMainBTMacAndName(BlePeripheral btDevice) {
        // A name seen with a different MAC from the cached one drops the entry instead of
        // replacing it, e.g. "A" cached as m1, then "A" seen with m2 removes it, and the next "A"
        // with m2 stores m2.
        if (btDevice.name != null) {
            String btMac = mBTNameMacMap.get(btDevice.name);
            if (btMac != null && !btMac.equals(btDevice.mac)) {
                mBTNameMacMap.remove(btDevice.name);
            } else {
                mBTNameMacMap.put(btDevice.name, btDevice.mac);
            }
        }

        // The cache is capped by clearing it completely once it grows past 50 names, not by
        // evicting single entries.
        if (mBTNameMacMap.size() > 50) {
            mBTNameMacMap.clear();
        }
    }

    /**
     * 从缓存中获取蓝牙MAC
     */
    String getBTMacByNameFromBuffer(String btName){
        return mBTNameMacMap.get(btName);
    }

    /**
     * 从缓存中删除蓝牙MAC
     */
    void removeBTFromNameBuffer(String btNmae){
        if (btNmae != null){
            mBTNameMacMap.remove(btNmae);
        }
    }
    /**
     * 清空蓝牙名称Name和Mac的缓存记录
     */
    void clearBTNameMacBuffer(){
        mBTNameMacMap.clear();
    }


    String getHongGuoBTName(BleBeacon beacon){
        return mBleBeaconUtil.checkBeaconIsRight_V1(beacon);
    }

    /**
     * 处理收到的新蓝牙广播
     */
    void processNewBleDevice(BleDevice device) {
        if (!device.isBeacon) {
            saveMainBTMacAndName((BlePeripheral) device);
        } else {//已验证过的ibeacon，更新其最后出现时间
            // Only already-authorized beacons get their time refreshed; unknown beacons are not
            // added here.
            if (mBeaconRegionBuffer.get(device.mac) != null) {
                mBeaconRegionBuffer.put(device.mac, SystemClock.elapsedRealtime());
            }

            mBleBeaconUtil.upateBeaconRssiForAverage((BleBeacon)device);
        }
    }

    /**
     * processNewBleDevice later overwrites this value with SystemClock.elapsedRealtime(), so time
     * should come from the same clock.
     */
    void saveAuthoriedBeaconToBuffer(String mac,long time){
        mBeaconRegionBuffer.put(mac,time);
    }

    boolean checkIfNeedConnectCarBt(BleBeacon mBleBeacon) {

        // Majors 1001–1999 (both bounds exclusive) connect only when not yet authorized; any other
        // major always returns true.
        if (mBleBeacon.major > 1000 && mBleBeacon.major < 2000) {
            if (mBeaconRegionBuffer.get(mBleBeacon.mac) == null) {
                return true;
            }

        } else {
            return true;
        }
        return false;
    }

    void clearBeaconRegionBuffer(){
        mBeaconRegionBuffer.clear();
    }

    boolean checkIfNeedConnectElevatorBt(BleBeacon mBleBeacon) {

        // Same rule as the car check but for majors 5001–5999.
        if (mBleBeacon.major > 5000 && mBleBeacon.major < 6000) {
            if (mBeaconRegionBuffer.get(mBleBeacon.mac) == null) {
                return true;
            }

        } else {
            return true;
        }
        return false;
    }

    boolean checkIfNeedConnectBleDevice(BleBeacon mBleBeacon){
        if (mBeaconRegionBuffer.get(mBleBeacon.mac) == null) {
            return true;
        } else {
            // A known beacon still needs a connection when its major falls outside both 1001–1999
            // and 5001–5999, e.g. known major 3000 gives true, known major 1500 gives false.
            if (!(mBleBeacon.major > 1000 && mBleBeacon.major < 2000) && !(mBleBeacon.major > 5000 && mBleBeacon.major < 6000)){
                return true;
            }
        }
        return false;
    }

    boolean checkIfNeedConnectBleDeviceV3(BleBeacon mBleBeacon,long blockedStartTime){

        if (mBleBeacon.major > 1000 && mBleBeacon.major < 2000) {
            // Car-range beacons ignore the buffer and wait 45 s after blockedStartTime, e.g. now
            // 100000 ms and blocked at 60000 ms gives 40000 < 45000, so false.
            if (SystemClock.elapsedRealtime() - blockedStartTime >= 45 * 1000) {
                return true;
            }
        } else {
            if (mBeaconRegionBuffer.get(mBleBeacon.mac) == null) {
                return true;
            } else {
                if (!(mBleBeacon.major > 5000 && mBleBeacon.major < 6000)){
                    return true;
                }
            }
        }
        return false;
    }

    boolean checkIfNeedConnectBleDeviceV4(BleBeacon mBleBeacon){
        if (mBleBeacon.major > 1000 && mBleBeacon.major < 2000) {
            // After clearAllLastCarAuthoriedEndTime the end time is 0, so the difference is the
            // full elapsed uptime and this is true once the device has been up 45 s.
            if (SystemClock.elapsedRealtime() - mLastCar1AuthoriedEndTime >= 45 * 1000) {
                return true;
            }
        } else {
            if (mBeaconRegionBuffer.get(mBleBeacon.mac) == null) {
                return true;
            } else {
                if (!(mBleBeacon.major > 5000 && mBleBeacon.major < 6000)){
                    return true;
                }
            }
        }
        return false;
    }

    boolean checkIfNeedConnectBleDeviceV5(BleBeacon mBleBeacon){
        if (mBeaconRegionBuffer.get(mBleBeacon.mac) == null) {
            return true;
        } else {
            // Lower bound is inclusive here: known majors 7000–7999 return false, everything else
            // true.
            if (mBleBeacon.major < 7000 || mBleBeacon.major >= 8000){
                return true;
            }
        }
        return false;
    }

    String getBleConnectBTName(BleBeacon mBleBeacon){
        String tmpBtName = null;
        // The beacon argument is not consulted; the same fixed name is always returned.
        tmpBtName = "bluetooth_t";

        return tmpBtName;
    }

    String getPrepareConnectBTName(BleBeacon mBleBeacon,int currentCarCount,int maxCarCount,boolean isOneKey){
        String tmpBtName = null;
        if (isOneKey){
            tmpBtName = mBleBeaconUtil.getBTNameForOnekey(mBleBeacon);
        } else {
            tmpBtName = mBleBeaconUtil.checkBeaconIsRight_V4(mBleBeacon,currentCarCount,maxCarCount);
        }
        return tmpBtName;
    }

    BleDevice praseScanRecord(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // A null record yields null, so callers must null-check before processNewBleDevice.
        if (scanRecord == null) {
            return null;
        }
        int index = 0;
        byte fieldLength;
        int totalLength = scanRecord.length;

        BleDevice bleDevice;
        // Requires a leading flags structure (length 2, type 1, value 4 or 6) followed at bytes
        // 7–8 by the iBeacon type and length bytes; bytes 3–6 are not inspected. 30 bytes is the
        // minimum because 9 header bytes plus 21 payload bytes are copied.
        if (totalLength >= 30 &&
                ((scanRecord[0] & 0xff) == 0x02) &&
                ((scanRecord[1] & 0xff) == 0x01) &&
                (((scanRecord[2] & 0xff) == 0x04) || ((scanRecord[2] & 0xff) == 0x06)) &&
                ((scanRecord[7] & 0xff) == 0x02) &&
                ((scanRecord[8] & 0xff) == 0x15)) {
            bleDevice = new BleBeacon();
            ((BleBeacon) bleDevice).isBeacon = true;
            ((BleBeacon) bleDevice).rssi = rssi;
            ((BleBeacon) bleDevice).mac = new String(bluetoothDevice.getAddress());
            // 21 bytes: 16 UUID, 2 major, 2 minor and 1 Tx power.
            byte[] iBeaconData = new byte[21];
            System.arraycopy(scanRecord, 9, iBeaconData, 0, iBeaconData.length);

            praseIbeacon(iBeaconData, (BleBeacon) bleDevice);

        } else {
            bleDevice = new BlePeripheral();
            ((BlePeripheral) bleDevice).isBeacon = false;
            ((BlePeripheral) bleDevice).rssi = rssi;
            ((BlePeripheral) bleDevice).mac = new String(bluetoothDevice.getAddress());

            // Walks length-prefixed AD structures, where the length counts the type byte plus
            // data; a zero length or one running past the array stops parsing, e.g. 02 01 06 05 09
            // 41 42 43 44 gives flags 0x06 and then name "ABCD".
            while (index < totalLength) {
                fieldLength = scanRecord[index++];
                int fieldSize = fieldLength & 0xff;
                if (fieldSize == 0 || fieldSize > totalLength - index) {
                    break;
                }

                // 字段数据包含类型字节
                byte[] data = new byte[fieldSize];
                System.arraycopy(scanRecord, index, data, 0, data.length);
                praseSubScanRecord(data, (BlePeripheral) bleDevice);

                index += data.length;
            }
        }
        return bleDevice;
    }

    private void praseIbeacon(final byte[] scanRecord, BleBeacon mBleBeacon) {

        // iBeacon UUIDs are big-endian, so the first eight bytes are the most significant half.
        ByteBuffer bb = ByteBuffer.wrap(scanRecord, 0, 16)
                .order(ByteOrder.BIG_ENDIAN);

        long upper = bb.getLong();
        long lower = bb.getLong();
        mBleBeacon.beaconUUID = new UUID(upper, lower);
        // Big-endian 16-bit value, e.g. bytes 0x05 0xDC give 5*256+220 = 1500.
        mBleBeacon.major = (scanRecord[16] & 0xff) * 0x100 + (scanRecord[17] & 0xff);
        mBleBeacon.minor = (scanRecord[18] & 0xff) * 0x100 + (scanRecord[19] & 0xff);
        // Stored as a signed byte, so values above 0x7F come out negative.
        mBleBeacon.txPower = scanRecord[20];
    }

    private void praseSubScanRecord(byte[] subData, BlePeripheral mBleSubDeviceBT) {

        // subData[0] is the AD type; the value bytes start at index 1.
        byte subtype = subData[0];

        switch (subtype) {
            case 0x03: //'Complete List of 16-bit Service Class UUIDs':

                // Only a structure holding exactly one 16-bit UUID is read; it is little-endian,
                // e.g. bytes 0x0D 0x18 give "180d", and an odd-length hex string such as "abc" is
                // padded to "0abc".
                if (subData.length == 3) {
                    try {
                        mBleSubDeviceBT.uuid16 = Integer
                                .toHexString(ByteBuffer.wrap(subData, 1, 2).order(ByteOrder.LITTLE_ENDIAN)
                                        .getShort() & 0xffff);
                        if ((mBleSubDeviceBT.uuid16.length() % 2) == 1) {
                            mBleSubDeviceBT.uuid16 = "0" + mBleSubDeviceBT.uuid16;

                        }

                    } catch (IndexOutOfBoundsException e) {
                        // 数据不完整时忽略
                    }
                }

                break;
            case 0x06: //'Incomplete List of 128-bit Service Class UUIDs':
            case 0x07: //'Complete List of 128-bit Service Class UUIDs':
                int remainingLength = subData.length;
                // GAP 128-bit UUIDs are little-endian, so the first eight bytes read form the low
                // half of the UUID.
                while (remainingLength > 16) {
                    try {
                        ByteBuffer bb = ByteBuffer.wrap(subData, 1, 16)
                                .order(ByteOrder.LITTLE_ENDIAN);
                        long lower = bb.getLong();
                        long upper = bb.getLong();
                        mBleSubDeviceBT.serviceUUID = new UUID(upper, lower);
                    } catch (IndexOutOfBoundsException e) {
                        // 数据不完整时忽略
                    } finally {
                        remainingLength -= 16;
                    }
                }
                break;
            case 0x09://'Complete local name':

                // The name is every byte after the type, decoded with the platform default
                // charset.
                byte[] nameData = new byte[subData.length - 1];
                System.arraycopy(subData, 1, nameData, 0, nameData.length);

                mBleSubDeviceBT.name = new String(nameData);
                break;
            case (byte) 0x01: //Flags' ://03 <-- Flags: 0x03
                if (subData.length < 2) {
                    break;
                }
                byte flag = subData[1];// 标志位
                // Set when bit 0 or bit 1 of the flags byte is set, e.g. 0x06 gives true and 0x04
                // gives false.
                boolean connectable = ((byte) (flag & 0x01) != 0x00 || (byte) (flag & 0x02) != 0x00);

                if (connectable) {
                    mBleSubDeviceBT.isConnectable = true;
                } else {
                    mBleSubDeviceBT.isConnectable = false;
                }

                break;
        }
    }

}

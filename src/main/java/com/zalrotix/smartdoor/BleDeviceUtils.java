/*
 * Turns raw BLE scan records into either an iBeacon-style BleBeacon or a BlePeripheral, and keeps
 * small caches that decide whether a detected beacon should lead to a connection. A scan result
 * goes through praseScanRecord, and the device it returns is passed to processNewBleDevice or
 * addBLEDevice. Those methods route beacons to BleBeaconUtil and record peripheral name-to-MAC
 * pairs. A MAC-keyed beacon buffer filled by saveAuthoriedBeaconToBuffer, plus the car end time
 * set by setLastCarAuthoriedEndTime, feeds the checkIfNeedConnect methods, which compare the
 * beacon major value against fixed ranges.
 */
package com.zalrotix.smartdoor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.UUID;

class BleDeviceUtils {
    private static final String TAG = "BLECollection";

    private BlePeripheralUtil mBlePeripheralUtil = null;
    private BleBeaconUtil mBleBeaconUtil = null;

    /**
     * Maps an advertised peripheral name to its MAC; saveMainBTMacAndName empties it once it grows
     * past 50 entries.
     */
    private HashMap<String, String> mBTNameMacMap = new HashMap<>();
    private long mLastAuthoriedEndTime = 0;        //上次开门结束时间点
    private long mLastCar1AuthoriedEndTime = 0;    //上次开门结束时间点
    private long mLastCar2AuthoriedEndTime = 0;    //上次开门结束时间点
    /**
     * Beacon MAC to a time value; the shown check methods only test whether a MAC is present and
     * never read the stored time.
     */
    private HashMap<String, Long> mBeaconRegionBuffer = new HashMap<>();

    BleDeviceUtils(Context context) {
        mBlePeripheralUtil = new BlePeripheralUtil();
        mBleBeaconUtil = new BleBeaconUtil(context);
    }

    void setBeaconSmoothValue(int smooth) {
        mBleBeaconUtil.setBeaconSmoothValue(smooth);
    }

    /**
     * Any car number other than 1 or 2 is ignored.
     */
    void setLastCarAuthoriedEndTime(int carNumber, long lastTime) {
        if (carNumber == 1) {
            mLastCar1AuthoriedEndTime = lastTime;
        } else if (carNumber == 2) {
            mLastCar2AuthoriedEndTime = lastTime;
        }
    }

    void clearAllLastCarAuthoriedEndTime() {
        mLastCar1AuthoriedEndTime = 0;
        mLastCar2AuthoriedEndTime = 0;
    }

    /**
     * 检测是否在特定的蓝牙设备范围内
     *
     * @return boolean
     */
    boolean checkSpecificBeaconArea() {
        // True if either helper reports being inside a beacon area.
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
     * Non-beacon devices are dropped here; only beacons reach BleBeaconUtil.
     */
    void addBLEDevice(BleDevice bleDevice) {
        if (bleDevice.isBeacon) {
            mBleBeaconUtil.updateBeaconInfo((BleBeacon) bleDevice);
        }
    }

    void addBLEDeviceChangeRssi(BleDevice bleDevice) {
        if (bleDevice.isBeacon) {
            mBleBeaconUtil.updateBeaconInfoChangeRssi((BleBeacon) bleDevice);
        }
    }

    /**
     * A name first seen is stored. If the same name later arrives with a different MAC, the entry
     * is removed rather than replaced, so a third sighting stores the newest MAC. Unnamed
     * peripherals are skipped.
     */
    private void saveMainBTMacAndName(BlePeripheral peripheral) {
        if (peripheral.name != null) {
            String buffMAC = mBTNameMacMap.get(peripheral.name);
            if (buffMAC != null && !buffMAC.equals(peripheral.mac)) {
                mBTNameMacMap.remove(peripheral.name);
            } else {
                mBTNameMacMap.put(peripheral.name, peripheral.mac);
            }
        }
        if (mBTNameMacMap.size() > 50) {
            mBTNameMacMap.clear();
        }
    }

    String getBTMacByNameFromBuffer(String name) {
        return mBTNameMacMap.get(name);
    }

    void removeBTFromNameBuffer(String name) {
        if (name != null) {
            mBTNameMacMap.remove(name);
        }
    }

    void clearBTNameMacBuffer() {
        mBTNameMacMap.clear();
    }

    String getHongGuoBTName(BleBeacon bleBeacon) {
        return mBleBeaconUtil.checkBeaconIsRight_V1(bleBeacon);
    }


    void processNewBleDevice(BleDevice bleDevice) {
        if (!bleDevice.isBeacon)
            saveMainBTMacAndName((BlePeripheral) bleDevice);
        else {
            // Only MACs already in the buffer get a fresh elapsedRealtime stamp; new beacons are
            // never added here.
            if (mBeaconRegionBuffer.get(bleDevice.mac) != null)
                mBeaconRegionBuffer.put(bleDevice.mac, SystemClock.elapsedRealtime());   // 加临时过期时间
            mBleBeaconUtil.upateBeaconRssiForAverage((BleBeacon) bleDevice);
        }
    }

    void saveAuthoriedBeaconToBuffer(String mac, long end) {
        mBeaconRegionBuffer.put(mac, end);
    }

    boolean checkIfNeedConnectCarBt(BleBeacon beacon) {
        // Bounds are exclusive: major 1500 with a buffered MAC gives false, while major 1000 or
        // 2000 always gives true.
        if (beacon.major > 1000 && beacon.major < 2000 && mBeaconRegionBuffer.get(beacon.mac) != null)
            return false;
        else
            return true;
    }

    void clearBeaconRegionBuffer() {
        mBeaconRegionBuffer.clear();
    }

    boolean checkIfNeedConnectElevatorBt(BleBeacon beacon) {
        if (beacon.major > 5000 && beacon.major < 6000 && mBeaconRegionBuffer.get(beacon.mac) != null)
            return false;
        else
            return true;
    }

    boolean checkIfNeedConnectBleDevice(BleBeacon beacon) {
        if (mBeaconRegionBuffer.get(beacon.mac) != null) {
            // A buffered beacon is skipped only when its major is 1001–1999 or 5001–5999; for
            // example, major 3000 still returns true.
            if ((beacon.major <= 1000 || beacon.major >= 2000) && (beacon.major <= 5000 || beacon.major >= 6000))
                return true;
            else
                return false;
        } else
            return true;
    }

    boolean checkIfNeedConnectBleDeviceV3(BleBeacon beacon, long lastTime) {
        // elapsedRealtime is in milliseconds, so a car-door beacon is allowed again 45 seconds
        // after lastTime, whether or not it is buffered.
        if (beacon.major > 1000 && beacon.major < 2000)            //车门主Beacon
            return SystemClock.elapsedRealtime() - lastTime >= 45000;
        else if (mBeaconRegionBuffer.get(beacon.mac) != null) {
            return beacon.major <= 5000 || beacon.major >= 6000;
        } else
            return true;
    }

    boolean checkIfNeedConnectBleDeviceV4(BleBeacon beacon) {
        // Same as V3 but uses the car 1 end time; after clearAllLastCarAuthoriedEndTime resets it
        // to 0, this is true once the device has been up 45 s.
        if (beacon.major > 1000 && beacon.major < 2000)            //车门主Beacon
            return SystemClock.elapsedRealtime() - mLastCar1AuthoriedEndTime >= 45000;
        else if (mBeaconRegionBuffer.get(beacon.mac) != null) {
            return beacon.major <= 5000 || beacon.major >= 6000;
        } else
            return true;
    }

    boolean checkIfNeedConnectBleDeviceV5(BleBeacon beacon) {
        if (mBeaconRegionBuffer.get(beacon.mac) != null) {
            // Range is 7000–7999 inclusive of 7000, unlike the exclusive bounds used above.
            return beacon.major < 7000 || beacon.major >= 8000;
        } else
            return true;
    }

    String getBleConnectBTName(BleBeacon beacon) {
        String ret = "bluetooth_t";
        return ret;
    }

    String getPrepareConnectBTName(BleBeacon beacon, int takePhotoPin, int openDoorPin, boolean isOneKey) {
        // The pin arguments only matter on the non-one-key path.
        if (isOneKey) {
            return mBleBeaconUtil.getBTNameForOnekey(beacon);
        } else {
            return mBleBeaconUtil.checkBeaconIsRight_V4(beacon, takePhotoPin, openDoorPin);
        }
    }

    /**
     * 解析蓝牙广播包
     **/
    BleDevice praseScanRecord(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BleDevice bledevice = null;
        int j = 0;
        if (scanRecord == null) {
            return null;
        }
        // The beacon test expects a 3-byte flags structure (length 2, type 1, value 0x04 or 0x06)
        // at bytes 0–2, then bytes 7–8 equal to 0x02 0x15 before a 21-byte payload.
        j = scanRecord.length;

        // 判断是否是beacon设备
        if (j >= 30 && ((0xff & scanRecord[0]) == 0x02) && ((0xff & scanRecord[1]) == 0x01) &&
                (((0xff & scanRecord[2]) == 0x04) || ((0xff & scanRecord[2]) == 0x06)) &&
                ((0xff & scanRecord[7]) == 0X02) && ((0xff & scanRecord[8]) == 0x15)) {
            bledevice = new BleBeacon();
            bledevice.isBeacon = true;

            bledevice.rssi = rssi;
            bledevice.mac = new String(device.getAddress());
            byte[] ibeacon = new byte[21];
            // The payload starts at offset 9 and is copied whole: 16 bytes of UUID, 2 of major, 2
            // of minor and 1 of tx power.
            System.arraycopy(scanRecord, 9, ibeacon, 0, 21);
            praseIbeacon(ibeacon, (BleBeacon) bledevice);
        } else {
            bledevice = new BlePeripheral();
            bledevice.isBeacon = false;
            int i = 0;

            bledevice.rssi = rssi;
            bledevice.mac = new String(device.getAddress());
            // Walks length-type-value structures; each length byte counts the type byte plus data,
            // and that slice is handed to praseSubScanRecord.
            while (i < j) {
                int length = scanRecord[i++] & 0xff;
                // A zero length marks trailing padding; a length past the remaining bytes would
                // overrun, so parsing stops there.
                if (length == 0 || length > j - i) {
                    break;
                }
                byte[] data = new byte[length];
                System.arraycopy(scanRecord, i, data, 0, length);
                i += length;
                praseSubScanRecord(data, (BlePeripheral) bledevice);
            }
        }
        return bledevice;
    }

    /**
     * 解析beacon Ibeacon record
     **/
    private void praseIbeacon(byte[] ibeacon, BleBeacon bleBeacon) {
        ByteBuffer byteBuffer = null;
        long high = 0;
        long low = 0;
        // The UUID is read big-endian as two longs, most significant half first.
        byteBuffer = ByteBuffer.wrap(ibeacon, 0, 16).order(ByteOrder.BIG_ENDIAN);
        high = byteBuffer.getLong();
        low = byteBuffer.getLong();
        bleBeacon.beaconUUID = new UUID(high, low);
        // For example, bytes 0x04 0x1A give 4*256+26 = 1050, which falls in the 1001–1999 range
        // tested above.
        bleBeacon.major = (ibeacon[16] & 0xff) * 256 + (ibeacon[17] & 0xff);
        bleBeacon.minor = (ibeacon[18] & 0xff) * 256 + (ibeacon[19] & 0xff);
        // Stored as a signed byte, so 0xC5 becomes -59.
        bleBeacon.txPower = ibeacon[20];
    }

    /**
     * 解析蓝牙广播数据格式
     **/
    private void praseSubScanRecord(byte[] data, BlePeripheral blePeripheral) {
        ByteBuffer byteBuffer = null;
        int j = 0;
        long high = 0;
        long low = 0;
        // data[0] is the structure type, and the remaining bytes are its value.
        int type = data[0];

        j = data.length;
        switch (type) {
            case 9:
                // The whole value becomes the name and is decoded with the platform default
                // charset.
                byte[] name = new byte[j - 1];
                System.arraycopy(data, 1, name, 0, j - 1);
                blePeripheral.name = new String(name);
                break;

            case 1:
                if (j < 2) {
                    break;
                }
                byte flag = data[1];
                // Either of the two low flag bits sets isConnectable; for example, flags 0x06 give
                // true and 0x04 alone also gives true.
                if ((byte) (flag & 0x01) != 0 || (byte) (flag & 0x02) != 0) {
                    blePeripheral.isConnectable = true;
                } else {
                    blePeripheral.isConnectable = false;
                }
                break;
            case 3:
                try {
                    // Only a structure holding exactly one 16-bit UUID is decoded; longer lists
                    // are ignored.
                    if (j == 3) {
                        byteBuffer = ByteBuffer.wrap(data, 1, 2).order(ByteOrder.LITTLE_ENDIAN);
                        short s1 = byteBuffer.getShort();
                        blePeripheral.uuid16 = Integer.toHexString(s1 & 0xffff);
                        // Pads to an even digit count: bytes 0xF0 0x0F read little-endian as
                        // 0x0FF0, which Integer.toHexString gives as "ff0" and the padding turns
                        // into "0ff0".
                        if (blePeripheral.uuid16.length() % 2 == 1) {
                            blePeripheral.uuid16 = "0" + blePeripheral.uuid16;
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                }
                break;
            case 6:
            case 7:
                // Each pass subtracts 16 from j, so a 17-byte structure makes one pass and reads
                // bytes 1–16.
                while (j > 16) {
                    try {
                        byteBuffer = ByteBuffer.wrap(data, 1, 16).order(ByteOrder.LITTLE_ENDIAN);
                        high = byteBuffer.getLong();
                        low = byteBuffer.getLong();
                        // The bytes are little-endian, so the first long read is the low half of
                        // the UUID; swapping the arguments puts the high half first.
                        blePeripheral.serviceUUID = new UUID(low, high);
                    } catch (IndexOutOfBoundsException e) {
                    } finally {
                        j -= 16;
                    }
                }
                break;
            default:
                break;
        }

    }
}

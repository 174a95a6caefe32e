// Stand-in for a door (or elevator) controller: the BLE box at a gate with its iBeacon. Not the
// real hardware: it gives the two advertisements the phone scans, the GATT service the library
// connects to, and answers the command frames the library writes, as the controller would.
package com.zalrotix.smartdoor.devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class DoorController {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The service UUID the controller advertises. */
    public static final UUID ADVERTISED = UUID.fromString("6e40ffff-b5a3-f393-e0a9-e50e24dcca9e");

    public static final byte OPEN_DOOR = 0, OPEN_LIFT = 2, NET_TIME = 4, USER_ID = 5, PASSWORD = 6;
    public static final int PASS = 1, DENIED = 2, NEED_USER_ID = 13, REJECTED = 110, ACCEPTED = 111;

    public final String mac;
    public final String beaconMac;
    public final String name;
    public final UUID beaconUUID;
    public final int major;
    public final int minor;

    private byte[] authCode;
    private String ownerUserId;
    private String ownerPassword;
    private boolean activated;
    private String lastUserId;
    /** Every command frame written to the controller, in order. */
    public final List<byte[]> received = new ArrayList<>();

    /**
     * @param namePrefix "CDBW" (walk gate), "CDBC" (car gate) or "CDBL" (elevator); the name is
     *                   the prefix and the major, as the library derives it from the beacon.
     */
    public DoorController(String namePrefix, UUID beaconUUID, int major, String mac, String beaconMac) {
        this.name = namePrefix + major;
        this.beaconUUID = beaconUUID;
        this.major = major;
        this.minor = 0;
        this.mac = mac;
        this.beaconMac = beaconMac;
    }

    /** An online door opens for this code (the walk or car code its community gave out). */
    public DoorController acceptCode(String code) {
        authCode = code.getBytes();
        return this;
    }

    /** An offline door activates the owner's password once, then opens without asking. */
    public DoorController ownerPassword(String userId, String password) {
        ownerUserId = userId;
        ownerPassword = password;
        return this;
    }

    public boolean isActivated() {
        return activated;
    }

    /** iBeacon advertisement: flags, then Apple's 0x4C00 0x02 0x15 with UUID, major, minor, power. */
    public byte[] beaconRecord() {
        ByteBuffer bb = ByteBuffer.allocate(30);
        bb.put(new byte[] {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        bb.putLong(beaconUUID.getMostSignificantBits()).putLong(beaconUUID.getLeastSignificantBits());
        bb.putShort((short) major).putShort((short) minor).put((byte) -59);
        return bb.array();
    }

    /** Connectable advertisement with the controller's name and service UUID. */
    public byte[] peripheralRecord() {
        return peripheralRecord(name, ADVERTISED);
    }

    static byte[] peripheralRecord(String name, UUID service) {
        byte[] n = name.getBytes();
        ByteBuffer bb = ByteBuffer.allocate(3 + 2 + n.length + 18);
        bb.put(new byte[] {0x02, 0x01, 0x06});
        bb.put((byte) (n.length + 1)).put((byte) 0x09).put(n);
        bb.put((byte) 17).put((byte) 0x07);
        ByteBuffer le = ByteBuffer.allocate(16);
        le.putLong(service.getMostSignificantBits()).putLong(service.getLeastSignificantBits());
        byte[] u = le.array();
        for (int i = 15; i >= 0; i--) {
            bb.put(u[i]);
        }
        return bb.array();
    }

    public BluetoothGattService gattService() {
        return gattService(SERVICE, WRITE, NOTIFY);
    }

    static BluetoothGattService gattService(UUID service, UUID write, UUID notify) {
        BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        n.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(n);
        return s;
    }

    /**
     * Answers one frame ('#', message id, command, data length, data, '$') with '#', the same
     * message id and command, length 1, the result code and '$'; null for a malformed frame.
     */
    public byte[] answer(byte[] frame) {
        received.add(frame);
        if (frame.length < 9 || frame[0] != '#' || frame[frame.length - 1] != '$') {
            return null;
        }
        byte cmd = frame[5];
        byte[] data = Arrays.copyOfRange(frame, 8, frame.length - 1);
        int result;
        switch (cmd) {
            case OPEN_DOOR:
                if (authCode != null) {
                    result = Arrays.equals(authCode, data) ? PASS : DENIED;
                } else {
                    result = (ownerUserId != null && !activated) ? NEED_USER_ID : PASS;
                }
                break;
            case USER_ID:
                lastUserId = hex(Arrays.copyOfRange(data, 1, data.length));
                result = ACCEPTED;
                break;
            case PASSWORD:
                boolean ok = ownerUserId != null && ownerUserId.equalsIgnoreCase(lastUserId)
                        && Arrays.equals(digits(ownerPassword), data);
                activated |= ok;
                result = ok ? ACCEPTED : REJECTED;
                break;
            case OPEN_LIFT:
                result = PASS;
                break;
            default:
                result = ACCEPTED;
        }
        byte[] out = new byte[10];
        System.arraycopy(frame, 0, out, 0, 6);
        out[6] = 0;
        out[7] = 1;
        out[8] = (byte) result;
        out[9] = '$';
        return out;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    private static byte[] digits(String password) {
        byte[] d = new byte[password.length()];
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) (password.charAt(i) - '0');
        }
        return d;
    }
}

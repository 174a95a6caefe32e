// Stand-in for a parking (car) lock: the BLE swing-arm lock over a parking space. Not the real
// hardware: it gives the advertisement the phone scans, the GATT service the library connects to,
// and answers the command frames the library writes, keeping its password, arm and mode.
package com.zalrotix.smartdoor.devices;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ParkingLock {
    public static final UUID SERVICE = UUID.fromString("21100001-1111-1111-1111-111111111111");
    public static final UUID WRITE = UUID.fromString("21100002-1111-1111-1111-111111111111");
    public static final UUID NOTIFY = UUID.fromString("21100003-1111-1111-1111-111111111111");
    public static final UUID ADVERTISED = UUID.fromString("2110ffff-1111-1111-1111-111111111111");

    public static final byte CHECK_PASSWORD = '0', SET_PASSWORD = '2', RESET = '3', ARM = '4', MODE = '6';
    public static final int ARM_UP = 0, ARM_DOWN = 1;

    public final String mac;
    public final String name;
    private byte[] password = new byte[10];
    private int arm = ARM_UP;
    private int mode = 0;
    /** Every command frame written to the lock, in order. */
    public final List<byte[]> received = new ArrayList<>();

    /** A new lock, still on its factory password (ten 0x11 bytes). */
    public ParkingLock(String name, String mac) {
        this.name = name;
        this.mac = mac;
        Arrays.fill(password, (byte) 0x11);
    }

    public byte[] password() {
        return password.clone();
    }

    public int arm() {
        return arm;
    }

    public byte[] advertisement() {
        return DoorController.peripheralRecord(name, ADVERTISED);
    }

    public BluetoothGattService gattService() {
        return DoorController.gattService(SERVICE, WRITE, NOTIFY);
    }

    /**
     * Answers one frame ('#', serial, command, little-endian data length, data, '$') with the
     * same serial and command and four bytes: result (0 done, 1 wrong password), battery, arm
     * position and radar (1: no car over the lock).
     */
    public byte[] answer(byte[] frame) {
        received.add(frame);
        if (frame.length < 9 || frame[0] != '#' || frame[frame.length - 1] != '$') {
            return null;
        }
        byte cmd = frame[5];
        byte[] data = Arrays.copyOfRange(frame, 8, frame.length - 1);
        int result = 0;
        switch (cmd) {
            case CHECK_PASSWORD:
                result = Arrays.equals(password, data) ? 0 : 1;
                break;
            case SET_PASSWORD:
                password = data;
                break;
            case RESET:
                Arrays.fill(password, (byte) 0x11);
                break;
            case ARM:
                arm = data[0] == 1 ? ARM_DOWN : ARM_UP;
                break;
            case MODE:
                mode = data[0];
                break;
            default:
                result = 2;
        }
        byte[] out = new byte[13];
        System.arraycopy(frame, 0, out, 0, 6);
        out[6] = 4;
        out[7] = 0;
        out[8] = (byte) result;
        out[9] = 80;
        out[10] = (byte) arm;
        out[11] = 1;
        out[12] = '$';
        return out;
    }
}

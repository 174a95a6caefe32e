/*
 * Turns a device capability buffer into a BSDevFunc record of type, firmware version, feature
 * flags, chip ids and BLE address. createDevFuncTable accepts two buffer shapes: a full one of at
 * least 23 bytes, or a short one of exactly 3 bytes. Any other input yields null. Fields the short
 * form does not carry keep the defaults declared in BSDevFunc. getBit extracts the individual
 * feature bits. Callers then read the record through its getters, and sleepAlarmMaxSupportSize
 * derives an alarm count from two of the parsed flags.
 */
package com.caltevan.bsbandlib.sdk;

import com.caltevan.bsbandlib.util.Logger;

import java.util.ArrayList;

public class BSDevFuncManager {
    static final int PROTOCOL_VERSION = 2;
    static final int PROTOCOL_REVISION = 3;

    /**
     * Screen type codes; BSDevFunc defaults to SCREEN_TYPE_1 while isScreenSupport is true and
     * SCREEN_TYPE_0 otherwise.
     */
    static final byte SCREEN_TYPE_0 = (byte) 0;
    static final byte SCREEN_TYPE_1 = (byte) 1;
    static final byte SCREEN_TYPE_2 = (byte) 2;
    static final byte SCREEN_TYPE_3 = (byte) 3;
    static final byte SCREEN_TYPE_4 = (byte) 4;

    static final byte VIBRATION_MODE_OFF = (byte) 0;
    static final byte VIBRATION_MODE_ON = (byte) 1;
    static final byte VIBRATION_MODE_AUTO = (byte) 2;

    static final byte STATE_OFF = (byte) 0;
    static final byte STATE_ON = (byte) 1;

    static final byte CMD_TYPE_0 = (byte) 0;
    static final byte CMD_TYPE_1 = (byte) 1;
    static final byte CMD_TYPE_2 = (byte) 2;
    static final byte CMD_TYPE_3 = (byte) 3;
    static final byte CMD_TYPE_4 = (byte) 4;

    static final byte ROLE_0 = (byte) 0x00;
    static final byte ROLE_1 = (byte) 0x01;
    static final byte ROLE_2 = (byte) 0x02;
    static final byte ROLE_3 = (byte) 0x03;

    static final byte FLAG_NONE = (byte) 0;
    static final byte HEADER_FLAG_10H = (byte) 0x10;
    static final byte HEADER_FLAG_20H = (byte) 0x20;
    static final byte HEADER_FLAG_30H = (byte) 0x30;

    static final int RESULT_OK = 0;
    static final int MAX_UINT16 = 65535;
    /**
     * Used as the single-bit mask in getBit.
     */
    static final int ONE = 1;
    private static final String LOG_TAG = "BSDevFuncUtil";

    static ArrayList<Integer> pendingCommands = null;

    /**
     * Returns null unless data is non-null and its length equals writeLength, so a length mismatch
     * rejects the buffer before its contents are looked at. Lengths of 23 or more take the full
     * parse. Exactly 3 takes the short parse. Lengths 0 to 2 and 4 to 22 also return null.
     */
    static BSDevFunc createDevFuncTable(byte[] data, int writeLength) {
        Logger.info(LOG_TAG, "createDevFuncTable--->" + Logger.formatBytes(data, "cmd") + " Length:" + writeLength);
        BSDevFunc devFunc = null;
        if (data != null && data.length == writeLength) {
            if (data.length >= 23) {
                devFunc = new BSDevFunc();
                devFunc.isCompleteCmd = true;
                // Combines data[3] as the high byte and data[0] as the low byte, e.g. data[0]=0x05
                // and data[3]=0x01 give 0x0105 = 261. The 0xFF00 and 0xFF masks drop sign
                // extension when either byte is negative.
                devFunc.mDeviceType = ((data[3] << 8) & 0xFF00) | (data[0] & 0xFF);
                devFunc.mVerMajor = data[1] & 0xFF;
                devFunc.mVerMinor = data[2] & 0xFF;
                devFunc.mDeviceTypeEx = data[3] & 0xFF;
                // Bits 0 to 7 of data[4] map in order to the eight flags below; bits 0 to 4 of
                // data[5] follow the same pattern.
                devFunc.isScreenSupport = getBit(data[4], 0) == 1; //byte[4]
                devFunc.isVibrationSupport = getBit(data[4], 1) == 1;
                devFunc.isOldSleepAlarmSupport = getBit(data[4], 2) == 1;
                devFunc.isSitAlarmSupport = getBit(data[4], 3) == 1;
                devFunc.isAncsSupport = getBit(data[4], 4) == 1;
                devFunc.isWeChatSupport = getBit(data[4], 5) == 1;
                devFunc.isApduSupport = getBit(data[4], 6) == 1;
                devFunc.isRaise2AwakeSupport = getBit(data[4], 7) == 1;
                devFunc.isLocateSupport = getBit(data[5], 0) == 1; //byte[5]
                devFunc.isRemoteModeSupport = getBit(data[5], 1) == 1;
                devFunc.isDisconnectAlarmSupport = getBit(data[5], 2) == 1;
                devFunc.isMultipleSleepAlarmSupport = getBit(data[5], 3) == 1;
                devFunc.isDisplaySelectionSupport = getBit(data[5], 4) == 1;
                // Derived rather than read: set when either the single (old) or the multiple
                // sleep-alarm bit is set.
                devFunc.isSleepAlarmSupport = devFunc.isOldSleepAlarmSupport || devFunc.isMultipleSleepAlarmSupport;
                // Only the upper nibble of data[7] is used, e.g. 0x21 gives screen type 2; the
                // mask keeps a negative byte from sign-extending.
                devFunc.screenType = (byte) ((data[7] >> 4) & 0x0F); //byte[7]
                devFunc.mLanguage = (byte) (data[8] & 0xFF);
                devFunc.mSocIcId = (byte) (data[9] & 0xFF); //byte[9]
                devFunc.mSeIcId = (byte) (data[10] & 0xFF); //byte[10]
                devFunc.mBoosterIcId = (byte) (data[11] & 0xFF); //byte[11]
                devFunc.commProtocol = (byte) (data[12] & 0xFF); //byte[12]
                // Big-endian 16-bit id from data[13] (high) and data[14] (low), e.g. 0x00,0x01
                // gives 1.
                devFunc.manufacturerId = ((data[13] << 8) & 0xFF00) | (data[14] & 0xFF);
                StringBuffer sb = new StringBuffer();
                // Bytes 17 to 22 become 12 uppercase hex digits in stored order with no
                // separators, e.g. 0xAB, 0x0C, ... gives "AB0C...".
                for (int i = 17; i < 23; i++) {
                    sb.append(String.format("%02x", data[i] & 0xFF).toUpperCase());
                }
                devFunc.mBLEAddress = sb.toString();

            } else {
                // The short form carries only type and version, so every flag keeps its class
                // default. isCompleteCmd=false lets callers tell this case apart from the full
                // parse.
                if (data.length == 3) {
                    devFunc = new BSDevFunc();
                    devFunc.isCompleteCmd = false;
                    devFunc.mDeviceType = data[0] & 0xFF;
                    devFunc.mVerMajor = data[1] & 0xFF;
                    devFunc.mVerMinor = data[2] & 0xFF;
                }
            }
        }
        return devFunc;
    }

    /**
     * Returns 0 or 1 for index 0 to 7 and -1 for larger indexes. Callers compare with == 1, so -1
     * reads as unsupported.
     */
    private static byte getBit(byte data, int index) {
        if (index > 7) return (byte) -1;
        return (byte) ((data >> index) & ONE);
    }

    /**
     * Instances come only from createDevFuncTable through the private constructor. Field
     * initializers are the values reported for the 3-byte form.
     */
    public static class BSDevFunc {
        int mDeviceType = -1;
        int mVerMajor = -1;
        int mVerMinor = -1;
        int mDeviceTypeEx = -1;

        boolean isScreenSupport = true;
        boolean isVibrationSupport = true;
        boolean isSleepAlarmSupport = true;
        boolean isSitAlarmSupport = true;
        boolean isAncsSupport = true;
        boolean isWeChatSupport = false;
        boolean isApduSupport = true;
        boolean isRaise2AwakeSupport = false;
        boolean isLocateSupport = false;
        boolean isRemoteModeSupport = false;
        boolean isDisconnectAlarmSupport = false;
        boolean isOldSleepAlarmSupport = false;
        boolean isMultipleSleepAlarmSupport = false;
        boolean isDisplaySelectionSupport = false;
        /**
         * Field initializers run in declaration order, so isScreenSupport is already true here and
         * this yields SCREEN_TYPE_1; the full parse overwrites it with data[7].
         */
        byte screenType = isScreenSupport ? SCREEN_TYPE_1 : SCREEN_TYPE_0;
        byte mLanguage = 0;
        byte mSocIcId = 0;
        byte mSeIcId = 0;
        byte mBoosterIcId = 0;
        byte commProtocol = 0;
        int manufacturerId = 0x01;
        String mBLEAddress = "";
        boolean isCompleteCmd = false;

        private BSDevFunc() {
        }

        public int getDeviceType() {
            return mDeviceType;
        }

        public String getBleAddress() {
            return mBLEAddress;
        }

        public boolean isAncsSupport() {
            return isAncsSupport;
        }

        public boolean isApduSupport() {
            return isApduSupport;
        }

        public boolean isScreenSupport() {
            return isScreenSupport;
        }

        public boolean isSleepAlarmSupport() {
            return isSleepAlarmSupport;
        }

        public boolean isSitAlarmSupport() {
            return isSitAlarmSupport;
        }

        public boolean isVibrationSupport() {
            return isVibrationSupport;
        }

        public boolean isWeChatSupport() {
            return isWeChatSupport;
        }

        public boolean isRaise2AwakeSupport() {
            return isRaise2AwakeSupport;
        }

        public boolean isLocateSupport() {
            return isLocateSupport;
        }

        public boolean isRemoteModeSupport() {
            return isRemoteModeSupport;
        }

        public boolean isDisconnectAlarmSupport() {
            return isDisconnectAlarmSupport;
        }

        /**
         * Traced after a full parse, where isSleepAlarmSupport equals old||multiple. If old and
         * multiple are both set, the result is 3. If only old is set, it is 1. If only multiple is
         * set, the inner condition fails and the else branch gives 2. If neither is set, it is 0.
         * With short-form defaults (support true, both bits false), the result is 1.
         */
        public int sleepAlarmMaxSupportSize() {
            int size = 0;
            if (isSleepAlarmSupport && (isOldSleepAlarmSupport || !isMultipleSleepAlarmSupport))
                if (isMultipleSleepAlarmSupport) size = 3;
                else size = 1;
            else {
                if (isMultipleSleepAlarmSupport) size = 2;
            }
            return size;
        }

        public boolean isDisplaySelectionSupport() {
            return isDisplaySelectionSupport;
        }

        public int getVerMajor() {
            return mVerMajor;
        }

        public int getVerMinor() {
            return mVerMinor;
        }

        /**
         * Tab-separated dump of every stored field, with byte fields as two hex digits and
         * manufacturerId as four.
         */
        String toDetailString() {
            StringBuffer sb = new StringBuffer();
            return sb.append("[deviceType]:" + mDeviceType)
                    .append("\t[verMajor]:" + mVerMajor)
                    .append("\t[verMinor]:" + mVerMinor)
                    .append("\t[deviceTypeEx]:" + mDeviceTypeEx)
                    .append("\t[isScreenSupport]:" + isScreenSupport)
                    .append("\t[isVibrationSupport]:" + isVibrationSupport)
                    .append("\t[isOldSleepAlarmSupport]:" + isOldSleepAlarmSupport)
                    .append("\t[isSitAlarmSupport]:" + isSitAlarmSupport)
                    .append("\t[isAncsSupport]:" + isAncsSupport)
                    .append("\t[isWeChatSupport]:" + isWeChatSupport)
                    .append("\t[isApduSupport]:" + isApduSupport)
                    .append("\t[isRaise2AwakeSupport]:" + isRaise2AwakeSupport)
                    .append("\t[isLocateSupport]:" + isLocateSupport)
                    .append("\t[isRemoteModeSupport]:" + isRemoteModeSupport)
                    .append("\t[isDisconnectAlarmSupport]:" + isDisconnectAlarmSupport)
                    .append("\t[isSleepAlarmSupport]:" + isSleepAlarmSupport)
                    .append("\t[isMultipleSleepAlarmSupport]:" + isMultipleSleepAlarmSupport)
                    .append("\t[isDisplaySelectionSupport]:" + isDisplaySelectionSupport)
                    .append("\t[screenType]:" + String.format("%02X", screenType))
                    .append("\t[language]:" + String.format("%02X", mLanguage))
                    .append("\t[SOC_IC_ID]:" + String.format("%02X", mSocIcId))
                    .append("\t[SE_IC_ID]:" + String.format("%02X", mSeIcId))
                    .append("\t[BOOSTER_IC_ID]:" + String.format("%02X", mBoosterIcId))
                    .append("\t[commProtocol]:" + String.format("%02X", commProtocol))
                    .append("\t[manufacturerID]:" + String.format("%04X", manufacturerId))
                    .append("\t[bleAddress]:" + mBLEAddress)
                    .append("\t[isCompleteCmd]:" + isCompleteCmd)
                    .toString();
        }

        /**
         * Newline-separated subset for display. Unlike toDetailString, it includes the computed
         * sleepAlarmMaxSupportSize and omits chip ids and isCompleteCmd.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            return sb.append("[deviceType]:" + mDeviceType)
                    .append("\n[verMajor]:" + mVerMajor)
                    .append("\n[verMinor]:" + mVerMinor)
                    .append("\n[isScreenSupport]:" + isScreenSupport)
                    .append("\n[isVibrationSupport]:" + isVibrationSupport)
                    .append("\n[isSleepAlarmSupport]:" + isSleepAlarmSupport)
                    .append("\n[sleepAlarmMaxSupportSize]:" + sleepAlarmMaxSupportSize())
                    .append("\n[isSitAlarmSupport]:" + isSitAlarmSupport)
                    .append("\n[isAncsSupport]:" + isAncsSupport)
                    .append("\n[isWeChatSupport]:" + isWeChatSupport)
                    .append("\n[isApduSupport]:" + isApduSupport)
                    .append("\n[isRaise2AwakeSupport]:" + isRaise2AwakeSupport)
                    .append("\n[isLocateSupport]:" + isLocateSupport)
                    .append("\n[isRemoteModeSupport]:" + isRemoteModeSupport)
                    .append("\n[isDisconnectAlarmSupport]:" + isDisconnectAlarmSupport)
                    .append("\n[isDisplaySelectionSupport]:" + isDisplaySelectionSupport)
                    .append("\n[bleAddress]:" + mBLEAddress)
                    .toString();
        }
    }
}

/*
 * Collects the SDK's settings writes for door access: each setter normalizes its input, then
 * writes it both to the in-memory DataCache singleton and to the Preferences store, and the user
 * RSSI level also to a JSON file on external storage that initUserControlRssiLevel reads back.
 * Admin authorization data is reshaped into an AdminAuthBean, cached, and persisted as JSON.
 * Static helpers build the byte frame for an admin online command and test whether a scanned
 * service UUID is one of the two accepted ones. A single registered listener is told when phone
 * settings change.
 */
package com.zalrotix.smartdoor;

import android.content.Context;
import android.os.Build;

import com.zalrotix.smartdoor.model.AdminUserData;
import com.zalrotix.smartdoor.util.FileSaveData;

import org.json.JSONException;
import org.json.JSONObject;

class OtherDataProvider {

    private static final String TAG = "OtherDataProvider";

    private static OtherDataProvider mInstance;
    private static Object mLock = new Object();
    /**
     * Only one listener is held; setting a new one replaces the old, and null turns off the
     * notification in setBlePhoneSettingData.
     */
    private BluetoothLEService.OnDataProviderChangedListener mOnDataProviderChangedListener;

    /**
     * checkBTServiceUUID compares scanned UUIDs to these two by exact, case-sensitive equality, so
     * both must stay in this lowercase hyphenated form.
     */
    static final String BLE_SERVICE_SCAN_UUID_NORDIC = "6e40ffff-b5a3-f393-e0a9-e50e24dcca9e"; 				//服务UUID
    static final String BLE_SERVICE_SCAN_UUID_DM = "e7810a71-73ae-499d-8c15-faa9aef0c3f2";

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    static OtherDataProvider getInstance(Context context) {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new OtherDataProvider();
                }
            }
        }
        return mInstance;
    }

    private OtherDataProvider() {
    }

    void setDataChangedListener(BluetoothLEService.OnDataProviderChangedListener listener) {
        this.mOnDataProviderChangedListener = listener;
    }

    /**
     * 1) 存Preference文件里
     * 2）存DataCache文件里
     * @param context
     * @param jsonSet
     */
    void setBlePhoneSettingData(Context context, String jsonSet) {
        LogUtils.i(TAG, "setBlePhoneSettingData jsonSet: " + jsonSet);
        // Null input and strings starting with "error" are dropped with no write and no
        // notification, so the cache and preferences keep their last good value.
        if (jsonSet != null && !jsonSet.startsWith("error")) {
            DataCache dataCache = DataCache.getInstance(context);
            // The cache is parsed before the listener runs so that getSmoothValueCache returns the
            // value from this new JSON.
            dataCache.parsePhoneSetDataFromJsonStr(jsonSet);
            Preferences.getInstance(context)
                    .setBlePhoneSettingData(jsonSet);
            if (mOnDataProviderChangedListener != null) {
                mOnDataProviderChangedListener.onPhoneSettingChanged(dataCache.getSmoothValueCache());
            }
        }
    }

    /**
     * 1) 存Perference文件里
     * 2）存DataCache文件里
     * @param context
     * @param rssi
     */
    void setManualControlRssi(Context context, int rssi) {
        LogUtils.i(TAG, "set manual control rssi: " + rssi);
        // 特定机型的补偿值
        if (rssi == 0 && Build.MODEL.equals("GT-N7102")) {
            rssi += 8;
        }
        DataCache dataCache = DataCache.getInstance(context);
        dataCache.setManualControlRssi(rssi);
        Preferences.getInstance(context)
                .setManualControlRssi(rssi);
    }

    void setUserControlRssiLevel(Context context, int rssi) {
        LogUtils.i(TAG, "setUserControlRssiLevel level: " + rssi);
        Preferences.getInstance(context)
                .setUserControlRssiLevel(rssi);
        // The level is stored as a string, e.g. 3 becomes {"userRssiLevel":"3"};
        // initUserControlRssiLevel reads it with getInt, which converts the numeric string back to
        // 3.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userRssiLevel", rssi + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileSaveData.write(jsonObject.toString(), "/ddb/UCRL.data");
        DataCache dataCache = DataCache.getInstance(context);
        dataCache.setUserControlRssiLevel(rssi);
    }

    /**
     * Restores the level saved by setUserControlRssiLevel into the cache as the old level through
     * setOldUCRL, not as the current one. Nothing happens if createSDCardDir returns false; if the
     * text is not valid JSON or lacks the key, the exception is printed and the cache is left
     * unchanged.
     */
    void initUserControlRssiLevel(Context context) {
        LogUtils.i(TAG, "initUserControlRssiLevel");
        if (FileSaveData.createSDCardDir("/ddb", "/ddb/UCRL.data")) {
            String reseveData = FileSaveData.read("/ddb/UCRL.data");
            int rssi = 0;
            try {
                JSONObject jsonObject = new JSONObject(reseveData);
                rssi = jsonObject.getInt("userRssiLevel");
                DataCache dataCache = DataCache.getInstance(context);
                dataCache.setOldUCRL(rssi);
                LogUtils.i(TAG, "initUserControlRssiLevel mOldUCRL: " + rssi);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 1) 存Perference文件里
     * 2）存DataCache文件里
     * @param context
     * @param count
     */
    void setCountForBTdriveAbnormal(Context context, int count) {
        LogUtils.i(TAG, "set bt abnormal count: " + count);
        // Negative counts are clamped to zero, e.g. -3 is stored as 0; zero and positive values
        // are kept.
        if (count <= 0) {
            count = 0;
        }
        Preferences.getInstance(context)
                .setCountForBTdriveAbnormal(count);
        DataCache dataCache = DataCache.getInstance(context);
        dataCache.setCountForBTdriveAbnormal(count);
    }

    /**
     * 存Perference文件里
     * @param context
     * @param auto
     */
    void setSmartDoorWorkMode(Context context, boolean auto) {
        // Updates the cache as well as preferences, so the in-memory mode matches the saved one.
        DataCache.getInstance(context).setSmarDoorAutoMode(auto);
        Preferences.getInstance(context).saveSmartDoorWorkMode(auto);
    }

    /**
     * 存Perference + DataCache
     * @param context
     * @param adminUserData
     */
    void saveAdminAuthorData(Context context, AdminUserData adminUserData) {
        // The old entry is cleared first; if a later step throws, for example on a null cell id,
        // the cache stays empty while the preferences keep the previous data.
        DataCache dataCache = DataCache.getInstance(context);
        dataCache.clearAdminDataCache();
        AdminAuthBean authBean= new AdminAuthBean();
        // Each field is reshaped before storage: the beacon id is formatted by
        // Utils.changeStrToUUIDStr, the cell id lowercased, the gate code passed through
        // Utils.decryptAuthCodeIfNeed, and the region id padded by deal_offline_uuid.
        authBean.onlinebeaconUUID = Utils.changeStrToUUIDStr(adminUserData.getonlinebeaconUUID());
        authBean.comCode = adminUserData.getCellId().toLowerCase();
        authBean.walkCode = Utils.decryptAuthCodeIfNeed(adminUserData.getGateCode());
        authBean.RegionId = deal_offline_uuid(adminUserData.getRegionId());

        LogUtils.i(TAG, "saveAdminAuthorData onlinebeaconUUID " + authBean.onlinebeaconUUID + " cellId " + authBean.comCode
                + " gateCode " + authBean.walkCode + " RegionId " + authBean.RegionId);
        dataCache.putAdminAutDataCache(authBean);

        // Persisted as the bean's JSON form, which AdminAuthBean(JSONObject) reads back under the
        // same keys.
        Preferences.getInstance(context).saveAdminAuthData(authBean.toJsonObject().toString());
    }

    /**
     * Removes the admin data from both the cache and preferences, so neither copy remains.
     */
    void clearAdminAuthorData(Context context) {
        DataCache.getInstance(context)
                .clearAdminDataCache();
        Preferences.getInstance(context)
                .removeAdminAuthData();
    }

    /**
     * Wraps a non-empty region id in a leading and trailing zero, e.g. "12" becomes "0120"; an
     * empty id is logged as an error and replaced by the fixed value "0028". regionId must not be
     * null, as isEmpty is called on it.
     */
    private String deal_offline_uuid(String regionId) {
        String RegionIdTemp = "";
        if (regionId.isEmpty()) {
            RegionIdTemp = "0028";
            LogUtils.e(TAG, "deal_offline_uuid Regionid is empty");
        } else {
            RegionIdTemp = "0" +  regionId + "0";
        }
        return RegionIdTemp;
    }

    //package access setting
    // 帧格式: '#' + messageID(4字节) + 控制字节 + 长度(2字节) + 门禁码(最多11字节) + '$'
    static byte[] getAdminOnlineCommondData(DoorRequestParam doorRequestParam, int serviceCode, byte carControlling) {
        // Sized for the longest frame: 1 start byte, 4 for the service code, 1 control byte, 2
        // length bytes, at most 11 code bytes and 1 end byte make 20.
        byte[] adminOnlineCmdDatas = new byte[20];

        adminOnlineCmdDatas[0] = (byte) '#';
        // The service code fills indices 1 to 4, which is why the next write starts at index 5.
        Utils.intToByteBigEnded(serviceCode, adminOnlineCmdDatas, 1);

        // The caller's request object is updated to carry this service code as its messageID.
        doorRequestParam.messageID = serviceCode;

        int adminOnlineCmdDataLength = 5;
        adminOnlineCmdDatas[adminOnlineCmdDataLength++] = carControlling;
        // getBytes uses the platform default charset; codes longer than 11 bytes are cut to their
        // first 11 so the frame never exceeds the buffer.
        byte[] gateCodeStrBytes = doorRequestParam.AdminWalkCode.getBytes();
        int gateCodeStrBytesLenth = gateCodeStrBytes.length  > 11 ? 11 : gateCodeStrBytes.length;

        short gatecode = (short) gateCodeStrBytesLenth;
        // Length goes out high byte first; with at most 11 the high byte is always 0.
        adminOnlineCmdDatas[adminOnlineCmdDataLength++] = (byte) ((gatecode >> 8) & 0xFF);
        adminOnlineCmdDatas[adminOnlineCmdDataLength++] = (byte) (gatecode & 0xFF);

        for (int i = 0; i < gateCodeStrBytesLenth; i++) {
            adminOnlineCmdDatas[adminOnlineCmdDataLength++] = gateCodeStrBytes[i];
        }
        // Example: a 4-byte code fills indices 8 to 11, '$' lands at 12, and the returned frame is
        // 13 bytes long.
        adminOnlineCmdDatas[adminOnlineCmdDataLength++] = (byte) '$';

        // Copies only the used bytes so the result carries no trailing zero padding.
        byte[] realAdminOnlineCmdData = new byte[adminOnlineCmdDataLength];
        System.arraycopy(adminOnlineCmdDatas, 0, realAdminOnlineCmdData, 0, adminOnlineCmdDataLength);

        return realAdminOnlineCmdData;
    }

    /**
     * uuid must not be null; the comparison is exact, so an uppercase form of either UUID returns
     * false.
     */
    static boolean checkBTServiceUUID(String uuid) {
        return uuid.equals(OtherDataProvider.BLE_SERVICE_SCAN_UUID_DM)
                || uuid.equals(OtherDataProvider.BLE_SERVICE_SCAN_UUID_NORDIC);
    }

    /**
     * Holds the admin authorization fields in the form kept in the cache and stored in
     * preferences.
     */
    public static class AdminAuthBean {
        String comCode;
        String RegionId;
        String onlinebeaconUUID;
        String walkCode;

        public AdminAuthBean() {

        }

        /**
         * Missing keys become empty strings through optString, so a bean saved with a null field
         * reloads with "" instead of null.
         */
        public AdminAuthBean(JSONObject jsonObject) {
            comCode = jsonObject.optString("comCode");
            RegionId = jsonObject.optString("RegionId");
            onlinebeaconUUID = jsonObject.optString("onlinebeaconUUID");
            walkCode = jsonObject.optString("walkCode");
        }

        /**
         * A null field is left out of the JSON, since org.json's put with a null value removes the
         * key; on JSONException the method returns null.
         */
        public JSONObject toJsonObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("comCode", comCode);
                jsonObject.put("RegionId", RegionId);
                jsonObject.put("onlinebeaconUUID", onlinebeaconUUID);
                jsonObject.put("walkCode", walkCode);
            } catch (JSONException e) {
                jsonObject = null;
                e.printStackTrace();
            }
            return jsonObject;
        }
    }
}

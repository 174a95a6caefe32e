/*
 * Stores online door authorizations and builds the frames that open a door or call an elevator
 * with them. saveOnlineAuthData replaces the cached online entries, writes them through DBHelper,
 * then tells the registered listener that the UUIDs changed. The singleton keeps the Context from
 * its first creation and uses it for database and preference access, whatever context a later call
 * passes.
 */
package com.zalrotix.smartdoor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalrotix.smartdoor.model.ElevatorInfo;
import com.zalrotix.smartdoor.model.UserData;

import java.util.ArrayList;
import java.util.List;

class OnlineDoorProvider {

    private static final String TAG = "OnlineDoorProvider";

    /**
     * Volatile, for the double-checked locking in getInstance.
     */
    private static volatile OnlineDoorProvider mInstance = null;
    private static Object mLock = new Object();
    private DBHelper mDBHelper;
    private boolean mHasCarRight;
    private Context mContext;
    private BluetoothLEService.OnDataProviderChangedListener mOnDataProviderChangedListener;

    static OnlineDoorProvider getInstance(Context context) {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new OnlineDoorProvider(context);
                }
            }
        }
        return mInstance;
    }

    private OnlineDoorProvider(Context context) {
        mContext = context;
        mDBHelper = DBHelper.getInstance(context);
    }

     /**
      * Synchronized on the instance, so two saves cannot interleave their cache clear and refill.
      * Records with UUIDs that fail the online check are skipped. The listener fires after the
      * database write, even when nothing was stored.
      */
     synchronized void saveOnlineAuthData(Context context,
            ArrayList<UserData> authDatas) {
        DataCache cache = DataCache.getInstance(context);
        cache.clearOnlineAuthDataCache();
        List<OnlineAuthBean> datas = new ArrayList<OnlineAuthBean>();
        for (UserData userData : authDatas) {
            if (!Utils.checkUUIDOnlineValid(userData.getBeaconUUID())) {
                LogUtils.i(TAG, "Check invalid online uuid!!!");
                continue;
            }

            OnlineAuthBean bean = new OnlineAuthBean();
            bean.beaconUUID = Utils.changeStrToUUIDStr(userData
                    .getBeaconUUID());
            bean.carCode = Utils.decryptAuthCodeIfNeed(userData.getCarCode());
            bean.walkCode = Utils
                    .decryptAuthCodeIfNeed(userData.getGateCode());
            bean.bitMask = userData.getBitMask();
            bean.comCode = userData.getCellId();
            datas.add(bean);
            cache.putOnlineAuthDataCache(bean);
        }
        DBHelper.getInstance(mContext).insertOnlineDoorUserDatas(datas);
        if (mOnDataProviderChangedListener != null) {
            mOnDataProviderChangedListener.onUUIDChanged();
        }
    }

    /**
     * Holds one listener; a new call replaces it, and null stops notifications.
     */
    void setDataChangedListener(BluetoothLEService.OnDataProviderChangedListener listener) {
        mOnDataProviderChangedListener = listener;
    }

    /**
     * Writes the flag to preferences and keeps a copy in the field.
     */
    void setHaveCarRightV_2(boolean hasRight) {
        Preferences.getInstance(mContext).setHaveCarRightV_2(hasRight);
        mHasCarRight = hasRight;
    }

    /**
     * notifyType 0 sends the car code and 1 the walk code. Type 2 returns an elevator frame that
     * ignores gateInfo and commondId, and any other type returns null. The chosen code must be
     * non-null. Its bytes are cut to 11, so a 6-byte code gives length 0x0006 and a 15-byte frame.
     */
    static byte[] getOpenDoorCommondData(DoorRequestParam param, OnlineAuthBean gateInfo, int stamp, byte commondId) {

        String authCode = null;
        int notifyType = param.getNotifyType();
        switch (notifyType) {
            case 0: // car
                authCode = gateInfo.carCode;
                break;
            case 1: // walk
                authCode = gateInfo.walkCode;
                break;
            case 2: // elevator
                return getElevatorCommondData(param, stamp);
            default:
                LogUtils.e("devuser", "error auth type" + notifyType);
                return null;
        }

        byte[] origin = new byte[20];

        origin[0] = '#';
        Utils.intToByteBigEnded(stamp, origin, 1);
        param.messageID = stamp;
        origin[5] = commondId;

        byte[] authCodeByte = authCode.getBytes();
        short bufLen = 11;
        if (authCodeByte.length < bufLen) bufLen = (short) authCodeByte.length;
        //########  DATA LENGTH #########//
        origin[6] = (byte) ((bufLen >> 8) & 0xFF);
        origin[7] = (byte) (bufLen & 0xFF);

        int index = 8;
        for (int i = 0; i < bufLen; i++) {
            origin[index] = authCodeByte[i];
            index++;
        }
        origin[index] = '$';
        index++;

        byte[] buf = new byte[index];
        System.arraycopy(origin, 0, buf, 0, index);

        return buf;
    }

    /**
     * The command id is always 2, and the one payload byte is the low 8 bits of the elevator info,
     * giving a 10-byte frame.
     */
    private static byte[] getElevatorCommondData(DoorRequestParam param,
                                                 int seq) {
        byte[] origin = new byte[20];
        origin[0] = '#';
        Utils.intToByteBigEnded(seq, origin, 1);
        param.messageID = seq;
        origin[5] = 2;

        // Data length
        origin[6] = 0x00;
        origin[7] = 0x01;

        origin[8] = (byte) (param.getElevatorInfo() & 0xff);
        origin[9] = '$';
        byte[] buf = new byte[10];
        System.arraycopy(origin, 0, buf, 0, 10);
        return buf;
    }

    /**
     * The Cursor constructor reads columns 0 to 4 in field order. elevatorInfos is never read from
     * a Cursor or written by toContentValues.
     */
    public static class OnlineAuthBean {
        String beaconUUID;
        String carCode;
        String walkCode;
        byte bitMask;
        String comCode;
        List<ElevatorInfo> elevatorInfos;

        public OnlineAuthBean() {
        }

        public OnlineAuthBean(Cursor cursor) {
            beaconUUID = cursor.getString(0);
            carCode = cursor.getString(1);
            walkCode = cursor.getString(2);
            bitMask = (byte) cursor.getInt(3);
            comCode = cursor.getString(4);
        }

        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("beaconUUID", beaconUUID);
            values.put("carCode", carCode);
            values.put("walkCode", walkCode);
            values.put("bitMask", bitMask);
            values.put("comCode", comCode);
            return values;
        }
    }

}

/*
 * CarLockData describes one parking-lock record: its device name, owning user, ownership flag,
 * validity time and auto flag. It can be copied as a Parcelable or exported with toJsonObject.
 * Both paths carry the same five fields, and neither includes the overdue flag, which stays local
 * to the instance. Callers set overdue separately through setOverdue after a record is created or
 * restored. The CREATOR and readFromParcel rely on the exact field order that writeToParcel uses.
 */
package com.zalrotix.smartdoor.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车锁模块信息类型
 */
public class CarLockData implements Parcelable{
    private String deviceName;              //用户对设备藍牙地址的命名
    private String userID;                  //归属用户
    private boolean isOwn;                  //是否属于用户
    private long validTime;                 //有效时间
    private boolean overdue = false;        //用于存储车锁是否已经过期的信息，不需要参与序列化
    private boolean isAuto;                 //是否为自动车锁

    /**
     * Only isAuto is set explicitly here; isOwn and overdue default to false, validTime to 0 and
     * the strings to null.
     */
    public CarLockData() {
        isAuto = false;
    }

    public CarLockData(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(deviceName);
        parcel.writeString(userID);
        // Booleans are sent as one byte, 1 or 0. readFromParcel treats any non-zero byte as true,
        // so the order string, string, byte, long, byte must match on both sides.
        parcel.writeByte((byte) (isOwn ? 1 : 0));
        parcel.writeLong(validTime);
        parcel.writeByte((byte) (isAuto ? 1 : 0));
    }

    private void readFromParcel(Parcel parcel) {
        deviceName = parcel.readString();
        userID = parcel.readString();
        isOwn = (parcel.readByte() != 0);
        validTime = parcel.readLong();
        isAuto = (parcel.readByte() != 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**静态的内部对象CarLockData实现了Parcelable.Creator接口 */
    public static final Parcelable.Creator<CarLockData> CREATOR = new Parcelable.Creator<CarLockData>() {
        @Override
        public CarLockData createFromParcel(Parcel parcel) {
            return new CarLockData(parcel);
        }

        @Override
        public CarLockData[] newArray(int i) {
            return new CarLockData[i];
        }
    };

    public boolean getOverdue() {return overdue;}

    public void setOverdue(boolean isOverdue) {this.overdue = isOverdue;}

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isOwn() {
        return isOwn;
    }

    public void setOwn(boolean isOwn) {
        this.isOwn = isOwn;
    }

    public long getValidTime() { return validTime; }

    public void setValidTime(long validTime) {this.validTime = validTime;}

    public boolean isAuto() {return isAuto;}

    public void setAutoFlag(boolean isAuto) {this.isAuto = isAuto;}

    /**
     * Puts the five persisted fields under their own names and leaves out overdue. If any put
     * throws JSONException, the method returns null rather than a partly filled object, so callers
     * must check for null.
     */
    public JSONObject toJsonObject() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("deviceName",deviceName);
            ret.put("userID",userID);
            ret.put("isOwn",isOwn);
            ret.put("validTime",validTime);
            ret.put("isAuto",isAuto);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }
}

/*
 * OfflineDoorDeviceInfo records one offline door device: the user, gate code, device UUID, major
 * number, name, activation time and an active flag. It is parcelled field by field in a fixed
 * order. The CREATOR goes through the Parcel constructor, which delegates to readFromParcel.
 * Setters and getters are simple pass-throughs with no checks.
 */
package com.zalrotix.smartdoor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineDoorDeviceInfo implements Parcelable{
    private String mUserId;
    private String mGateCode;
    private String mDeviceUUID;
    private int mMajor;
    private String mDeviceName;
    private String mActiveTime;
    private boolean mIsActive;

    /**
     * Leaves every string null, mMajor 0 and mIsActive false until the setters fill them.
     */
    public OfflineDoorDeviceInfo() {

    }

    public OfflineDoorDeviceInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {
        mUserId = parcel.readString();
        mGateCode = parcel.readString();
        mDeviceUUID = parcel.readString();
        mMajor = parcel.readInt();
        mDeviceName = parcel.readString();
        mActiveTime = parcel.readString();
        // The flag travels as an int. Only exactly 1 reads back as active, and any other stored
        // value restores false.
        mIsActive = (parcel.readInt() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is userId, gateCode, UUID, major, name, activeTime, then the active flag.
        // readFromParcel depends on this exact sequence.
        parcel.writeString(mUserId);
        parcel.writeString(mGateCode);
        parcel.writeString(mDeviceUUID);
        parcel.writeInt(mMajor);
        parcel.writeString(mDeviceName);
        parcel.writeString(mActiveTime);
        parcel.writeInt(mIsActive ? 1 : 0);
    }

    /**
     * 静态的内部对象OfflineDoorDeviceInfo实现了Parcelable.Creator接口
     */
    public static final Creator<OfflineDoorDeviceInfo> CREATOR = new Creator<OfflineDoorDeviceInfo>() {

        @Override
        public OfflineDoorDeviceInfo createFromParcel(Parcel parcel) {
            return new OfflineDoorDeviceInfo(parcel);
        }

        @Override
        public OfflineDoorDeviceInfo[] newArray(int i) {
            return new OfflineDoorDeviceInfo[i];
        }
    };

    public void setUserId(String userId) {this.mUserId = userId;}
    public String getUserId() {return this.mUserId;}

    public void setGateCode(String code) {this.mGateCode = code;}
    public String getGateCode() {return this.mGateCode;}

    public void setDeviceUUID(String deviceUUID) {this.mDeviceUUID = deviceUUID;}
    public String getDeviceUUID() {return this.mDeviceUUID;}

    public void setMajor(int major) {this.mMajor = major;}
    public int getMajor() {return this.mMajor;}

    public void setDeviceName(String deviceName) {this.mDeviceName = deviceName;}
    public String getDeviceName() {return this.mDeviceName;}

    public void setActiveTime(String activeTime) {this.mActiveTime = activeTime;}
    public String getActiveTime() {return this.mActiveTime;}

    public void setActiveState(boolean isActive) {this.mIsActive = isActive;}
    public boolean isActive() {return this.mIsActive;}
}

/*
 * OfflineDoorPasswordInfo stores an offline door password together with its user, gate code, UUID,
 * active state, major number and activation time. It moves between components as a Parcelable. The
 * Parcel constructor reads the fields directly in the order writeToParcel writes them. Getters and
 * setters store and return values unchanged.
 */
package com.zalrotix.smartdoor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineDoorPasswordInfo implements Parcelable {
    private String mUserId;
    private String mGateCode;
    private String mPassword;
    private String mUUID;
    private int mPwdActiveState;
    private int mMajor;
    private String mActiveTime;

    /**
     * Leaves every string null and both ints 0 until the setters fill them.
     */
    public OfflineDoorPasswordInfo() {

    }

    /**
     * Reads four strings, two ints and a final string. This must stay in step with writeToParcel,
     * or later fields would pick up the wrong values.
     */
    public OfflineDoorPasswordInfo(Parcel parcel) {
        mUserId = parcel.readString();
        mGateCode = parcel.readString();
        mPassword = parcel.readString();
        mUUID = parcel.readString();
        mPwdActiveState = parcel.readInt();
        mMajor = parcel.readInt();
        mActiveTime = parcel.readString();
    }

    public void setUserId(String userId) {this.mUserId = userId;}
    public String getUserId() {return this.mUserId;}

    public void setGateCode(String code) {this.mGateCode = code;}
    public String getGateCode() {return this.mGateCode;}

    public void setPassword(String password) {this.mPassword = password;}
    public String getPassword() {return  this.mPassword;}

    public void setUUID(String deviceUUID) {this.mUUID = deviceUUID;}
    public String getUUID() {return this.mUUID;}

    /**
     * The state is kept as a raw int, and no range or meaning is checked here.
     */
    public void setPwdActiveState(int state) {this.mPwdActiveState = state;}
    public int getPwdActiveState() {return this.mPwdActiveState;}

    public void setMajor(int major) {this.mMajor = major;}
    public int getMajor() {return this.mMajor;}

    public void setActiveTime(String activeTime) {this.mActiveTime = activeTime;}
    public String getActiveTime() {return this.mActiveTime;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mUserId);
        parcel.writeString(mGateCode);
        parcel.writeString(mPassword);
        parcel.writeString(mUUID);
        parcel.writeInt(mPwdActiveState);
        parcel.writeInt(mMajor);
        parcel.writeString(mActiveTime);
    }

    /**
     * 静态的内部对象OfflineDoorPasswordInfo实现了Parcelable.Creator接口
     */
    public static final Creator<OfflineDoorPasswordInfo> CREATOR = new Creator<OfflineDoorPasswordInfo>() {

        @Override
        public OfflineDoorPasswordInfo createFromParcel(Parcel parcel) {
            return new OfflineDoorPasswordInfo(parcel);
        }

        @Override
        public OfflineDoorPasswordInfo[] newArray(int i) {
            return new OfflineDoorPasswordInfo[i];
        }
    };
}

/*
 * Holds one community's door data and sends it between components as a Parcelable. writeToParcel
 * and the Parcel constructor have to stay in step: both handle cellId, beaconUUID, gateCode,
 * carCode, then bitMask.
 */
package com.zalrotix.smartdoor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One community's online door authorisation: the beacon UUID, the car and walk (gate) codes and
 * the bit mask of the rights they give (0x01 walk, 0x02 car).
 */
public class UserData implements Parcelable {
    private String cellId;
    private String beaconUUID;
    private String gateCode;
    private String carCode;
    //该字节保存用于位操作的标志位
    private byte bitMask = 0;

    public UserData() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; reordering either side shifts
     * strings into the wrong fields.
     */
    public UserData(Parcel parcel) {
        cellId = parcel.readString();
        beaconUUID = parcel.readString();
        gateCode = parcel.readString();
        carCode = parcel.readString();
        bitMask = parcel.readByte();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cellId);
        parcel.writeString(beaconUUID);
        parcel.writeString(gateCode);
        parcel.writeString(carCode);
        // The mask goes as a single byte, so only its low eight bits can hold flags.
        parcel.writeByte(bitMask);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and a byte, with no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable mechanism looks up this public static field named CREATOR to rebuild
     * instances and typed arrays.
     */
    public static final Parcelable.Creator<UserData> CREATOR = new Creator<UserData>() {

        @Override
        public UserData createFromParcel(Parcel parcel) {
            return new UserData(parcel);
        }

        @Override
        public UserData[] newArray(int i) {
            return new UserData[i];
        }
    };

    public String getCellId() {return cellId;}

    public void setCellId(String cellId) {this.cellId = cellId;}

    public String getBeaconUUID() {return beaconUUID;}

    public void setBeaconUUID(String beaconUUID) {this.beaconUUID = beaconUUID;}

    public String getGateCode() {return gateCode;}

    public void setGateCode(String gateCode) {this.gateCode = gateCode;}

    public String getCarCode() {return carCode;}

    public void setCarCode(String carCode) {this.carCode = carCode;}

    public byte getBitMask() {return bitMask;}

    /**
     * With the class's flags, 0x03 grants both walk and car, and the default 0 grants neither.
     */
    public void setBitMask(byte bitMask) {this.bitMask = bitMask;}
}

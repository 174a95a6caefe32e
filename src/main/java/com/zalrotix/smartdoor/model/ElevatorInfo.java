/*
 * ElevatorInfo pairs a unit ID with a floor code and passes them between components as a
 * Parcelable. It has no no-arg constructor, so both values are given when the object is built,
 * either directly or by reading two ints back from a parcel.
 */
package com.zalrotix.smartdoor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ElevatorInfo implements Parcelable{
    int unitID;
    int floorCode;

    public ElevatorInfo(int unitID, int floorCode) {
        this.unitID = unitID;
        this.floorCode = floorCode;
    }

    public ElevatorInfo(Parcel parcel) {
        unitID = parcel.readInt();
        floorCode = parcel.readInt();
    }

    public int getUnitID() {
        return unitID;
    }

    public void setUnitID(int unitID) {
        this.unitID = unitID;
    }

    public int getFloorCode() {
        return floorCode;
    }

    public void setFloorCode(int floorCode) {this.floorCode = floorCode;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // unitID is written before floorCode, and the Parcel constructor reads the two ints in
        // that same order. Swapping either side would exchange the values.
        parcel.writeInt(unitID);
        parcel.writeInt(floorCode);
    }

    /**
     * 静态的内部对象ElevatorInfo实现了Parcelable.Creator接口
     */
    public static final Parcelable.Creator<ElevatorInfo> CREATOR = new Parcelable.Creator<ElevatorInfo>() {

        @Override
        public ElevatorInfo createFromParcel(Parcel parcel) {
            return new ElevatorInfo(parcel);
        }

        @Override
        public ElevatorInfo[] newArray(int i) {
            return new ElevatorInfo[i];
        }
    };
}

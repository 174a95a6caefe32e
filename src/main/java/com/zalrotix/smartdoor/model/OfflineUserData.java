/*
 * OfflineUserData holds offline access details: a type, beacon UUID, building, unit, floor and
 * room numbers, a validity time and a gate code. It also keeps a flag recording whether a floor
 * was ever set. The object is parcelled in a fixed order that differs from the field declarations.
 * The CREATOR restores it through readFromParcel, which expects exactly that order.
 */
package com.zalrotix.smartdoor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineUserData  implements Parcelable {
    private int type;
    private String beaconUUID;
    private int buildingNo;
    private int unitNo;
    private int floorNo;
    private boolean hasFloorNo = false;
    private int roomNo;
    private long validTime;
    private String gateCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is UUID, building, unit, floor, room, type, validTime, gateCode and lastly
        // hasFloorNo as a byte. This is not the declaration order, so any change must be applied
        // to readFromParcel too.
        parcel.writeString(beaconUUID);
        parcel.writeInt(buildingNo);
        parcel.writeInt(unitNo);
        parcel.writeInt(floorNo);
        parcel.writeInt(roomNo);
        parcel.writeInt(type);
        parcel.writeLong(validTime);
        parcel.writeString(gateCode);
        parcel.writeByte((byte) (hasFloorNo ? 1 : 0));
    }

    private void readFromParcel(Parcel parcel) {
        beaconUUID = parcel.readString();
        buildingNo = parcel.readInt();
        unitNo = parcel.readInt();
        floorNo = parcel.readInt();
        roomNo = parcel.readInt();
        type = parcel.readInt();
        validTime = parcel.readLong();
        gateCode = parcel.readString();
        // Any non-zero byte restores true. This is the only path, apart from construction, that
        // can leave hasFloorNo false after a floor was set.
        hasFloorNo = (parcel.readByte()) != 0;
    }

    public OfflineUserData() {
        hasFloorNo = false;
    }

    public OfflineUserData(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * 静态的内部对象OfflineUserData实现了Parcelable.Creator接口
     */
    public static final Parcelable.Creator<OfflineUserData> CREATOR = new Parcelable.Creator<OfflineUserData>() {

        @Override
        public OfflineUserData createFromParcel(Parcel parcel) {
            return new OfflineUserData(parcel);
        }

        @Override
        public OfflineUserData[] newArray(int i) {
            return new OfflineUserData[i];
        }
    };

    public String getBeaconUUID() {
        return beaconUUID;
    }

    public void setBeaconUUID(String deviceUUID) {
        this.beaconUUID = deviceUUID;
    }

    public int getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(int buildingNo) {
        this.buildingNo = buildingNo;
    }

    public int getUnitNo() {return unitNo;}

    public void setUnitNo(int unitNo) {this.unitNo = unitNo;}

    public int getFloorNo() {return floorNo;}

    /**
     * Any call, even with 0, sets hasFloorNo to true. This lets callers tell an explicit floor 0
     * from the default 0 of an unset floor.
     */
    public void setFloorNo(int FloorNo) {
        hasFloorNo = true;
        this.floorNo = FloorNo;
    }

    public boolean hasFloorNo() {return hasFloorNo;}

    public int getRoomNo() {return roomNo;}

    public void setRoomNo(int RoomNo) {
        this.roomNo = RoomNo;
    }

    public int getType() {return type;}

    public void setType(int Type) {
        this.type = Type;
    }

    public long getValidTime() {return validTime;}

    public void setValidTime(long time) {this.validTime = time;}

    public void setGateCode(String gateCode) {this.gateCode = gateCode;}

    public String getGateCode() {return gateCode;}
}

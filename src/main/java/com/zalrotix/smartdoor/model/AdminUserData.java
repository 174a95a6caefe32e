/*
 * AdminUserData holds four string identifiers (region, cell, online beacon UUID and gate code) and
 * carries them between Android components as a Parcelable. writeToParcel and readFromParcel must
 * walk the fields in the same order, and the CREATOR rebuilds an instance through the Parcel
 * constructor. Plain getters and setters expose each string. A parcel round trip restores only the
 * four strings.
 */
package com.zalrotix.smartdoor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdminUserData implements Parcelable{
    private String RegionId;
    private String cellId;
    private String onlinebeaconUUID;
    private String gateCode;
    //该字节保存用于位操作的标志位
    private byte bitMask = 0;

    public AdminUserData() {
        bitMask = 0;
    }

    public AdminUserData(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // cellId is written before RegionId, the reverse of their declaration order, and
        // readFromParcel mirrors this. Reordering only one side would swap the two values on
        // restore.
        parcel.writeString(cellId);
        parcel.writeString(RegionId);
        parcel.writeString(onlinebeaconUUID);
        parcel.writeString(gateCode);
    }

    private void readFromParcel(Parcel parcel) {
        cellId = parcel.readString();
        RegionId =parcel.readString();
        onlinebeaconUUID=parcel.readString();
        gateCode = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * 静态的内部对象AdminUserData实现了Parcelable.Creator接口
     */
    public static final Parcelable.Creator<AdminUserData> CREATOR = new Creator<AdminUserData>() {

        @Override
        public AdminUserData createFromParcel(Parcel parcel) {
            return new AdminUserData(parcel);
        }

        @Override
        public AdminUserData[] newArray(int i) {
            return new AdminUserData[i];
        }
    };

    public String getRegionId() {
        return RegionId;
    }

    public void setRegionId(String RegionId) {this.RegionId = RegionId;
    }

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {this.cellId = cellId;
    }
    public String getonlinebeaconUUID() {
        return onlinebeaconUUID;
    }

    public void setonlinebeaconUUID(String onlinebeaconUUID) {this.onlinebeaconUUID = onlinebeaconUUID;
    }
    public String getGateCode() {
        return gateCode;
    }
    public void setGateCode(String gateCode) {this.gateCode =gateCode;
    }
}

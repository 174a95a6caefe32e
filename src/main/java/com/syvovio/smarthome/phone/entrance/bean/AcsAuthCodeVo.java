/*
 * Serializable holder for one authorization code: a community code, a numeric code type, the code
 * string, a beacon UUID and a list of elevator entries. Every field starts null or zero and
 * changes only through its setter.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.zalrotix.smartdoor.model.ElevatorInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 授权码实体
 *
 */
public class AcsAuthCodeVo implements Serializable {

    /**
     * Kept fixed so serialized copies stay readable while the class changes compatibly.
     */
    private static final long serialVersionUID = 1L;
    private String comCode;

    private int codeType;

    private String authCode;

    private String beaconuuid;

    private ArrayList<ElevatorInfo> elevatorInfos;

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * This getter and setter read and write the lowercase beaconuuid field.
     */
    public String getBeaconUUID() {
        return beaconuuid;
    }

    public void setBeaconUUID(String beaconuuid) {
        this.beaconuuid = beaconuuid;
    }

    public ArrayList<ElevatorInfo> getElevatorInfos() {
        return elevatorInfos;
    }

    public void setElevatorInfos(ArrayList<ElevatorInfo> elevatorInfos) {
        this.elevatorInfos = elevatorInfos;
    }

}

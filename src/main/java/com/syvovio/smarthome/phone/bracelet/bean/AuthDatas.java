/*
 * Collects AuthData entries in a list that starts empty. addAuthData builds one entry from a UUID
 * and a gate code and appends it, so duplicates are kept.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

import java.util.ArrayList;
import java.util.List;

public class AuthDatas {
    List<AuthData> AuthDatas = new ArrayList<>();

    public List<AuthData> getAuthDatas() {
        return AuthDatas;
    }

    public void setAuthDatas(List<AuthData> authDatas) {
        AuthDatas = authDatas;
    }

    public void addAuthData(String beaconUUID,String gateCode){
        AuthData authData=new AuthData();
        authData.setBeaconUUID(beaconUUID);
        authData.setGateCode(gateCode);
        AuthDatas.add(authData);
    }
}

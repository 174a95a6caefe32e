/*
 * Groups the authorised cars of one community under the community's code and name. All three
 * fields start non-null, as two empty strings and an empty list, so a new instance returns no null
 * until a setter is given one.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.util.ArrayList;

/**
 * 一个小区的授权车辆（CarAuthListResponse 的 acsComAuthCars 一项）
 */
public class CarAuthListVo {

    private String comCode = "";
    private String comName = "";
    private ArrayList<CarAuthCarVo> authCars = new ArrayList<CarAuthCarVo>();

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public ArrayList<CarAuthCarVo> getAuthCars() {
        return authCars;
    }

    public void setAuthCars(ArrayList<CarAuthCarVo> authCars) {
        this.authCars = authCars;
    }

}

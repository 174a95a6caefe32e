/*
 * Holds one integer saying whether the user owns an authorized car, compared against the 0 and 1
 * constants; the default 0 means no.
 */
package com.syvovio.smarthome.phone.entrance.bean;

/**
 * Response:车辆信息实体
 */
public class CarAuthInfoBean {
    public final static int OWN_AUTH_CAR_NO = 0;
    public final static int OWN_AUTH_CAR_YES = 1;
    private int isOwnAuthCar;

    public int getIsOwnAuthCar() {
        return isOwnAuthCar;
    }

    public void setIsOwnAuthCar(int isOwnAuthCar) {
        this.isOwnAuthCar = isOwnAuthCar;
    }

}

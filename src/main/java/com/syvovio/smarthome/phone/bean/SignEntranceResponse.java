/*
 * Response for an entrance sign-in.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 门禁（人行、车行）签到的应答。
 */
public class SignEntranceResponse extends BaseResponse implements java.io.Serializable {

    /**
     * Door and car sign-ins each have their own points result; a field left unset stays null.
     */
    private SignInPointsVo doorSignInPoints;
    private SignInPointsVo carSignInPoints;

    public SignInPointsVo getDoorSignInPoints() {
        return doorSignInPoints;
    }

    public void setDoorSignInPoints(SignInPointsVo doorSignInPoints) {
        this.doorSignInPoints = doorSignInPoints;
    }

    public SignInPointsVo getCarSignInPoints() {
        return carSignInPoints;
    }

    public void setCarSignInPoints(SignInPointsVo carSignInPoints) {
        this.carSignInPoints = carSignInPoints;
    }
}

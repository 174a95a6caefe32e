/*
 * Car authorization record as received, with raw integer codes that three boolean helpers turn
 * into display flags. isStoped compares lockState with the locked constant, isBindEtc treats a
 * cardState of 1 as card present, and isAuthed treats an authState of 2 as authorized; any other
 * value reads as false. String fields default to empty, so display code sees no null unless a
 * setter stores one.
 */
package com.syvovio.smarthome.phone.entrance.bean;

/**
 * 车辆授权实体（车辆界面图形显示用）
 *
 */
public class CarAuthCarVo {

    /**
     * Lock-state codes; isStoped tests only LOCKED, so any value other than 1 counts as unlocked.
     */
    public static final int CAR_LOCKSTATE_LOCKED = 1;
    public static final int CAR_LOCKSTATE_UNLOCKED = 0;

    /**
     * 授权车辆id
     */
    private long authCarId;
    /**
     * 车牌号
     */
    private String carNum = "";
    /**
     * 车道的二维码
     */
    private String cardQrCode = "";
    /**
     * etc 卡有无
     */
    private int cardState;
    /**
     * 所在停车场
     */

    private String parkingLot = "";
    /**
     * 收费 描述
     */

    private String costDesc = "";
    /**
     * 停车场名字
     */
    private String parkingName = "";

    /**
     * 授权开始时间
     */
    private String startTime = "";

    /**
     * 授权结束时间
     */
    private String endTime = "";
    /**
     * 授权状态：
     * <p/>
     * 2：已授权
     */
    private int authState;

    /**
     * Community code and name, empty by default like the other strings.
     */
    private String comCode = "";

    private String comName = "";
    
    /**
     * Default 0 equals CAR_LOCKSTATE_UNLOCKED, so a record with no lock state reads as not
     * stopped.
     */
    private int lockState;

	public int getLockState() {
		return lockState;
	}

	public void setLockState(int lockState) {
		this.lockState = lockState;
	}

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

    /**
     * True only for lockState 1; for example, 0 or an unexpected 3 both give false.
     */
    public boolean isStoped() {
        return lockState == CAR_LOCKSTATE_LOCKED;
    }

    /**
     * Only a cardState of 1 means a card is bound; 0 and any other code give false.
     */
    public boolean isBindEtc() {
        return cardState == 1;

    }

    /**
     * Only 2 counts as authorized; for example, an authState of 1 gives false.
     */
    public boolean isAuthed() {
        return authState == 2;

    }

    public long getAuthCarId() {
        return authCarId;
    }

    public void setAuthCarId(long authCarId) {
        this.authCarId = authCarId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCardQrCode() {
        return cardQrCode;
    }

    public void setCardQrCode(String cardQrCode) {
        this.cardQrCode = cardQrCode;
    }

    public int getCardState() {
        return cardState;
    }

    public void setCardState(int cardState) {
        this.cardState = cardState;
    }

    public String getParkingLot() {
        return parkingLot;
    }

    public void setParkingLot(String parkingLot) {
        this.parkingLot = parkingLot;
    }

    public String getCostDesc() {
        return costDesc;
    }

    public void setCostDesc(String costDesc) {
        this.costDesc = costDesc;
    }

    public String getParkingName() {
        return parkingName;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

}

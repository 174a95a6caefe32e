/*
 * Groups the items paid for one room under that room's name. The item list is stored by reference
 * and stays null until set, so readers must handle a missing list.
 */
package com.syvovio.smarthome.phone.payment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A room's paid items in the history.
 */
public class RoomBillVo implements Serializable {
    private String roomName;
    private List<PayItemVo> payItemList;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public List<PayItemVo> getPayItemList() {
        return payItemList;
    }

    public void setPayItemList(List<PayItemVo> payItemList) {
        this.payItemList = payItemList;
    }
}

package com.syvovio.smarthome.phone.member.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;

/**
 * The server's check of an agent-owner application: the room it is for, or why not.
 */
public class ApplyAgentOfRoomCheckVo extends BaseResponse implements Serializable {
    private String checkMsg;
    private int roomId;

    public String getCheckMsg() {
        return checkMsg;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}

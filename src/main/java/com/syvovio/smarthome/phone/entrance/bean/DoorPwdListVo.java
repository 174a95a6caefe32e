/*
 * Serializable response wrapper holding a list of door-password entries with the base response
 * fields; the list is null until set.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 门禁密码
 *
 */
public class DoorPwdListVo extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DoorPwdVo> doorPwds;

    public List<DoorPwdVo> getDoorPwds() {
        return doorPwds;
    }

    public void setDoorPwds(List<DoorPwdVo> doorPwds) {
        this.doorPwds = doorPwds;
    }

}

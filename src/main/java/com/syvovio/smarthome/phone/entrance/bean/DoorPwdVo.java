/*
 * Serializable pair of a community code and its door password, both plain strings that start null;
 * no checks are made here.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.io.Serializable;

/**
 * 门禁密码
 *
 */
public class DoorPwdVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String comCode;
    private String pwd;

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

}

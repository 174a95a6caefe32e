/*
 * Holds one payment option: code, name, a boxed Integer status and a boolean select flag, each
 * passed through its accessor.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class OrderPayTypeVo {

    private String payTypeCode;
    private String payTypeName;
    private Integer status;
    /**
     * A primitive boolean that is false on a new instance until setSelect(true) is called.
     */
    private boolean select;

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

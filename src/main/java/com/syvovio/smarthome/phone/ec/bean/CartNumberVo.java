/*
 * Holds one int count in totalNumber, read and written through a plain getter and setter with no
 * checks.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class CartNumberVo {

    private int totalNumber;

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}

/*
 * Holds a receiver's name, phone number and address as three strings with getters and setters;
 * none of them is checked, trimmed or given a default, so each is null until set.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

public class ReceiverAddressBean {

    private String name;
    private String phone;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

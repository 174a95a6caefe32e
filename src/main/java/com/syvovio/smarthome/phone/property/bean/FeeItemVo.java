package com.syvovio.smarthome.phone.property.bean;

import java.io.Serializable;

/**
 * A kind of fee to filter paid bills by.
 */
public class FeeItemVo implements Serializable {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

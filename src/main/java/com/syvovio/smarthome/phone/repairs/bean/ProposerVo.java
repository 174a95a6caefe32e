package com.syvovio.smarthome.phone.repairs.bean;

import java.io.Serializable;

/**
 * The user who filed a repair or complaint.
 */
public class ProposerVo implements Serializable {
    /** the user who filed it */
    private Long id;
    private String name;
    /** the user's picture URL */
    private String icon;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

/*
 * A section of the circle list: a numeric id, a type code and a title, each in a plain field.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

/**
 * One section (category) of the community circle that a list screen shows.
 */
public class SectionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * catId is a long while typeId is an int; both read 0 until set.
     */
    private long catId;
    private int typeId;
    /**
     * title is null until set, so a list screen should guard before showing it.
     */
    private String title;

    public long getCatId() {
        return catId;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Pairs a gallery picture's path and numeric id with a checked flag that starts false.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

/**
 * One picture of the phone's gallery in the picture picker.
 */
public class ImageInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    /**
     * A new item reads as unselected until setChecked(true) is called.
     */
    private boolean checked;
    /**
     * picID is an int kept apart from path; nothing here ties the two together.
     */
    private int picID;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getPicID() {
        return picID;
    }

    public void setPicID(int picID) {
        this.picID = picID;
    }
}

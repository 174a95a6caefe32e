/*
 * Pairs a title with its list of PerferDetailListBean lines through plain getters and setters with
 * no checks, so either field may be null.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A kind of oil-card discount with its lines.
 */
public class PerferTypeListBean implements Serializable {
    private String title;
    /**
     * The setter stores the list passed in, not a copy, so changes made through getPerferList show
     * up here as well.
     */
    private List<PerferDetailListBean> perferList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PerferDetailListBean> getPerferList() {
        return perferList;
    }

    public void setPerferList(List<PerferDetailListBean> perferList) {
        this.perferList = perferList;
    }
}

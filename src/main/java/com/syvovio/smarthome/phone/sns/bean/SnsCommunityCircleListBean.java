/*
 * Pairs a list type code with the adapter items shown for it. The list starts as an empty
 * ArrayList, so getList returns null only after setList(null). Both fields are plain properties
 * with no checks.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The posts of the community circle for one list type.
 */
public class SnsCommunityCircleListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private ArrayList<SnsAdapterBean> list = new ArrayList<SnsAdapterBean>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<SnsAdapterBean> getList() {
        return list;
    }

    public void setList(ArrayList<SnsAdapterBean> list) {
        this.list = list;
    }
}

/*
 * Wraps the city list in a server answer: the BaseResponse fields plus an ArrayList of Citys,
 * which is null until it is set.
 */
package com.syvovio.smarthome.phone.community.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The cities the app serves.
 */
public class CitysVo extends BaseResponse implements Serializable {
    private ArrayList<Citys> citys;

    public ArrayList<Citys> getCitys() {
        return citys;
    }

    public void setCitys(ArrayList<Citys> citys) {
        this.citys = citys;
    }
}

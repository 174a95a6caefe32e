/*
 * Middle layer between CityOpenDataVo and its CityOpenVo entries; the list stays null until it is
 * set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class CityOpenListVo {
    private List<CityOpenVo> regCitys;

    public void setRegCitys(List<CityOpenVo> regCitys) {
        this.regCitys = regCitys;
    }

    public List<CityOpenVo> getRegCitys() {
        return regCitys;
    }

}

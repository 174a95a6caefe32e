/*
 * Holds the city list nested inside AdministrativeRegionVo; the list is null until setCitys is
 * called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class AdministrativeRegionListVo {
    private List<AdministrativeRegionCityVo> citys;

    public List<AdministrativeRegionCityVo> getCitys() {
        return citys;
    }

    public void setCitys(List<AdministrativeRegionCityVo> citys) {
        this.citys = citys;
    }
}

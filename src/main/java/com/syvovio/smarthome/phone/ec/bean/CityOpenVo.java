/*
 * One city entry of the CityOpenListVo list, holding a code, full code, name and status through
 * plain accessors.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class CityOpenVo {
    private String cityCode;
    private String cityFullCode;
    private String cityName;
    /**
     * An Integer wrapper, so an absent status reads null. Comparing it with == against another
     * Integer compares references, so use equals, or unbox after a null check.
     */
    private Integer status;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityFullCode(String cityFullCode) {
        this.cityFullCode = cityFullCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCityFullCode() {
        return cityFullCode;
    }

    public String getCityName() {
        return cityName;
    }

    public Integer getStatus() {
        return status;
    }
}

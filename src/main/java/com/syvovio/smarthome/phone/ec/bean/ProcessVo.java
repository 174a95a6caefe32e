/*
 * One logistics record: a date and a context text, both kept as plain strings with no parsing,
 * formatting or ordering done here.
 */
package com.syvovio.smarthome.phone.ec.bean;

//物流信息
public class ProcessVo {
    private String logisticsDate;
    private String logisticsContext;

    public String getLogisticsDate() {
        return logisticsDate;
    }

    public void setLogisticsDate(String logisticsDate) {
        this.logisticsDate = logisticsDate;
    }

    public String getLogisticsContext() {
        return logisticsContext;
    }

    public void setLogisticsContext(String logisticsContext) {
        this.logisticsContext = logisticsContext;
    }
}

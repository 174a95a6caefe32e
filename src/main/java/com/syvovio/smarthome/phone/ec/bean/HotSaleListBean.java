/*
 * Holds one page of Commodities with pageNo, pageSize and totalPage ints, all passed through
 * unchanged.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class HotSaleListBean {

    private int pageNo;
    private int pageSize;
    private int totalPage;
    /**
     * The stored list reference is returned as is, so caller edits to it alter this object.
     */
    private List<Commodities> commodities;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<Commodities> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodities> commodities) {
        this.commodities = commodities;
    }
}

/*
 * Holds one page of OrderHasPaidShopVo with pageNo and totalPage ints, all passed through
 * unchanged.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class OrderHasPaidVo {

    private int pageNo;
    private int totalPage;
    /**
     * The list reference is returned without copying and is null until set.
     */
    private List<OrderHasPaidShopVo> orders;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<OrderHasPaidShopVo> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderHasPaidShopVo> orders) {
        this.orders = orders;
    }
}

/*
 * Wraps one page of OrderToPayListVo records with its page number, page size and page count; the
 * int fields read 0 and the list reads null until they are set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class OrderToPayVo {

    private int pageNo;
    private int pageSize;
    private int totalPage;
    /**
     * The getter hands back the stored list, so edits made to it change this object.
     */
    private List<OrderToPayListVo> orderList;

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

    public List<OrderToPayListVo> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderToPayListVo> orderList) {
        this.orderList = orderList;
    }
}

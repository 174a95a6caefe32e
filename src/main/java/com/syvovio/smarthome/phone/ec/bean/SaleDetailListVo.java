/*
 * Adds a page number, a page size and a page count to everything SaleListVo holds; all three are
 * ints that read 0 until set.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class SaleDetailListVo extends SaleListVo {

    private int pageNo;
    private int pageSize;
    private int totalPage;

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
}

/*
 * Extends BaseResponse with one page of ShopInfoBean entries, the current page number and the page
 * count; unlike OrderToPayVo and SaleDetailListVo, it keeps no page size.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

public class ShopOfExclusiveVo extends BaseResponse {

    private int pageNo;
    private int totalPage;
    private List<ShopInfoBean> shopList;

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

    public List<ShopInfoBean> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopInfoBean> shopList) {
        this.shopList = shopList;
    }
}

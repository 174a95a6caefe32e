/*
 * Same shape as CommodityClassificationVo: BaseResponse plus pageNo, totalPage and one page of
 * Commodities, all passed through unchanged.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

public class CommodityOfExclusiveVo extends BaseResponse {

    private int pageNo;
    private int totalPage;
    private List<Commodities> commodityList;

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

    public List<Commodities> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<Commodities> commodityList) {
        this.commodityList = commodityList;
    }
}

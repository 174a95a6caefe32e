/*
 * Extends BaseResponse with paging data for evaluations: page number, page count, total entry
 * count and the list of CommodityEvaluationBean for the current page.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

public class CommodityEvaluationVo extends BaseResponse {

    private int pageNo;
    private int totalPage;
    /**
     * Stored independently of totalPage; nothing here derives one from the other, so both must be
     * set by the caller to agree.
     */
    private int totalCount;
    private List<CommodityEvaluationBean> commodityEvaluations;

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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<CommodityEvaluationBean> getCommodityEvaluations() {
        return commodityEvaluations;
    }

    public void setCommodityEvaluations(List<CommodityEvaluationBean> commodityEvaluations) {
        this.commodityEvaluations = commodityEvaluations;
    }
}

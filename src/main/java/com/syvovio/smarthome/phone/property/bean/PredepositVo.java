/*
 * Carries one page of prestores in the BaseResponse shape. It is built like PredepositDeductionVo,
 * but keeps its records under predepositList.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * A page of prestores.
 */
public class PredepositVo extends BaseResponse implements Serializable {
    /**
     * Both page numbers are ints that read 0 until set, so a missing value cannot be told apart
     * from 0.
     */
    private int pageIndex;
    private int pageTotal;
    private List<PredepositBean> predepositList;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public List<PredepositBean> getPredepositList() {
        return predepositList;
    }

    public void setPredepositList(List<PredepositBean> predepositList) {
        this.predepositList = predepositList;
    }
}

/*
 * A response with a list of SnsCommentListVo and a totalCount; the list starts empty rather than
 * null.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of comments and the total count.
 */
public class SnsCommentListResponse extends BaseResponse {

    private List<SnsCommentListVo> snsCommentList = new ArrayList<SnsCommentListVo>();
    /**
     * totalCount counts all comments, so it can exceed the size of the list; comparing the two
     * tells whether more pages remain.
     */
    private int totalCount;

    public List<SnsCommentListVo> getSnsCommentList() {
        return snsCommentList;
    }

    public void setSnsCommentList(List<SnsCommentListVo> snsCommentList) {
        this.snsCommentList = snsCommentList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}

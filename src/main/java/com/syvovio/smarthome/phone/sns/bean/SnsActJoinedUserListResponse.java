/*
 * A response with a page of joined users and a total; the user list starts empty, so it is null
 * only if setSnsUsers is given null.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the users who joined an activity, and their total count.
 */
public class SnsActJoinedUserListResponse extends BaseResponse {

    private List<SnsUserVo> snsUsers = new ArrayList<SnsUserVo>();
    /**
     * totalCount counts all joined users, so it can be larger than the size of snsUsers on one
     * page.
     */
    private int totalCount;

    public List<SnsUserVo> getSnsUsers() {
        return snsUsers;
    }

    public void setSnsUsers(List<SnsUserVo> snsUsers) {
        this.snsUsers = snsUsers;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}

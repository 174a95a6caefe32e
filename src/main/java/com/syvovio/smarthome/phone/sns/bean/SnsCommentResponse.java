/*
 * Holds four numbers returned with BaseResponse after a comment, gid, totalCount, score and isGag,
 * each reading 0 until set.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * Reply of a comment: the post, its comment count, the score earned and the gag flag.
 */
public class SnsCommentResponse extends BaseResponse {

    private long gid;
    private int totalCount;
    private int score;
    /**
     * isGag is an int flag, not a boolean, so callers compare it with a number; this class does
     * not fix the values it takes.
     */
    private int isGag;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIsGag() {
        return isGag;
    }

    public void setIsGag(int isGag) {
        this.isGag = isGag;
    }
}

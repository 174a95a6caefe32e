/*
 * One line of a points history: a title, a detail text, the points involved and the time the line
 * was made.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

public class SmScoreDetailBean {

    private String title;
    private String detail;
    /**
     * score is a plain int stored as given; nothing here limits its range or sign, so any gain or
     * loss the sender reports is kept unchanged.
     */
    private int score;
    private long createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

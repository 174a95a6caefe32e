/*
 * One lottery activity of the points mall: an id, a name, a picture, the address of the page it
 * opens and an end time, each held in a plain field with a getter and setter and no checks.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

public class LotteryActivityVo {

    private long id;
    private String activityName;
    private String picture;
    private String htmlURL;
    /**
     * endTime is a primitive long, so an activity without an end time reads 0 here and not null.
     */
    private long endTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getHtmlURL() {
        return htmlURL;
    }

    public void setHtmlURL(String htmlURL) {
        this.htmlURL = htmlURL;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}

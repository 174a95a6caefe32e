/*
 * Holds one evaluation as shown to users: nickname, head URL, description text and a long creation
 * time. No setter checks its input.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class CommodityEvaluationBean {

    private String userNickName;
    private String userHeadUrl;
    private String evaluationDesc;
    /**
     * A raw long that is 0 until set; this class applies no unit or formatting.
     */
    private long createTime;

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getEvaluationDesc() {
        return evaluationDesc;
    }

    public void setEvaluationDesc(String evaluationDesc) {
        this.evaluationDesc = evaluationDesc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

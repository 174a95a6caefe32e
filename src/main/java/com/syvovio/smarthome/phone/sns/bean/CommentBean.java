package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.utils.StringUtils;
import java.io.Serializable;

/**
 * One comment as the comment lists show it: writer, text, time, and the reward fields of help posts.
 */
public class CommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long postId;
    private long targetId;
    private long reciverId;
    private int commentType;
    private int privFlag;
    private boolean anonymous;
    private String content;
    private String address;
    private String cellPhone;
    private long createTime;
    private long orderTime;
    private SnsUserBean user;
    private int acceptFlag;
    private int showPhoneFlag;
    private int rewardPoints;

   /**
    * The comment's time as the lists show it, e.g. "5分钟前".
    */
   public String getDate() {
       return StringUtils.getTimeAgo(createTime);
   }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getReciverId() {
        return reciverId;
    }

    public void setReciverId(long reciverId) {
        this.reciverId = reciverId;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getPrivFlag() {
        return privFlag;
    }

    public void setPrivFlag(int privFlag) {
        this.privFlag = privFlag;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public SnsUserBean getUser() {
        return user;
    }

    public void setUser(SnsUserBean user) {
        this.user = user;
    }

    public int getAcceptFlag() {
        return acceptFlag;
    }

    public void setAcceptFlag(int acceptFlag) {
        this.acceptFlag = acceptFlag;
    }

    public int getShowPhoneFlag() {
        return showPhoneFlag;
    }

    public void setShowPhoneFlag(int showPhoneFlag) {
        this.showPhoneFlag = showPhoneFlag;
    }

    public int getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }
}

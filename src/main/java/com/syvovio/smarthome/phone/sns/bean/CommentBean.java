package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.utils.StringUtils;

/**
 * One comment as the comment lists show it. The comment's id, its post and its writer are the
 * gid, blogId and writer of the comment entity; added here are the reply target, the place shown
 * under the writer and the reward fields of help posts.
 */
public class CommentBean extends SnscommentBean {

    private static final long serialVersionUID = 1L;

    private long targetId;
    private boolean anonymous;
    private String address;
    private String cellPhone;
    private int acceptFlag;
    private int showPhoneFlag;
    private int rewardPoints;

    public long getId() {
        return getGid();
    }

    public void setId(long id) {
        setGid(id);
    }

    public long getPostId() {
        return getBlogId();
    }

    public void setPostId(long postId) {
        setBlogId(postId);
    }

    public SnsUserBean getUser() {
        return getWirterUser();
    }

    public void setUser(SnsUserBean user) {
        setWirterUser(user);
    }

    /**
     * The comment's time as the lists show it, e.g. "5分钟前".
     */
    public String getDate() {
        return StringUtils.getTimeAgo(getCreateTime());
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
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

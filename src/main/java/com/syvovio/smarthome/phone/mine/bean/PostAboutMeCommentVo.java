/*
 * Data holder with no logic beyond getters and setters, combining a comment's author, times and
 * text with fields of the post it concerns, such as content, list picture, category, reward
 * points, deadline, topic name, join count and special flag.
 */
package com.syvovio.smarthome.phone.mine.bean;

import com.syvovio.smarthome.phone.sns.bean.SnsUserVo;

public class PostAboutMeCommentVo {

    /**
     * Starts as an empty SnsUserVo, so getUser stays non-null unless setUser is given null.
     */
    private SnsUserVo user = new SnsUserVo();
    /**
     * Times are kept as the longs received; nothing here converts or checks them, and any numeric
     * field never set stays 0.
     */
    private long createTime;
    private long orderTime;
    private String content;
    private long catId;
    private long gid;
    /**
     * blogContent and listPic start as non-null strings, unlike content and topicName, which stay
     * null until set.
     */
    private String blogContent = "";
    private String listPic = "";
    private int classTypeId;
    private int rewardPoints;
    private long deadLine;
    private String topicName;
    private int topicJoinCount;
    private int specialBlogFlag;

    public int getSpecialBlogFlag() {
		return specialBlogFlag;
	}

	public void setSpecialBlogFlag(int specialBlogFlag) {
		this.specialBlogFlag = specialBlogFlag;
	}

	public int getTopicJoinCount() {
		return topicJoinCount;
	}

	public void setTopicJoinCount(int topicJoinCount) {
		this.topicJoinCount = topicJoinCount;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public long getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(long deadLine) {
		this.deadLine = deadLine;
	}

	public int getRewardPoints() {
		return rewardPoints;
	}

	public void setRewardPoints(int rewardPoints) {
		this.rewardPoints = rewardPoints;
	}

	public SnsUserVo getUser() {
        return user;
    }

    public void setUser(SnsUserVo user) {
        this.user = user;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCatId() {
        return catId;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getBlogContent() {
        return blogContent;
    }

    public void setBlogContent(String blogContent) {
        this.blogContent = blogContent;
    }

    public String getListPic() {
        return listPic;
    }

    public void setListPic(String listPic) {
        this.listPic = listPic;
    }

    public int getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(int classTypeId) {
        this.classTypeId = classTypeId;
    }
}

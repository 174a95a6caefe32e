/*
 * One flat record for every kind of item in the circle lists; typeId picks the kind, and fields
 * that belong to other kinds keep their defaults. The two picture lists and creator start as empty
 * objects rather than null, and showUserInfo starts true, so a fresh item can be shown without
 * null checks. isAnonymous derives its answer from anonymousFlag, and the other members are plain
 * getters and setters with no checks.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of the community circle lists: a post, an activity, a product, a topic or a help post.
 * typeId: 1 activity, 2 product, 3 post, 4 topic, 5 help post.
 */
public class SnsAdapterBean implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization match a stream to this class without
     * computing one from its members.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private long catId;
    /**
     * typeId holds the kind code listed above; classTypeId and type are separate ints whose
     * meaning this class does not fix, so do not confuse them with it.
     */
    private int typeId;
    private int classTypeId;
    private int type;
    /**
     * comId is an int, while id and catId are longs.
     */
    private int comId;
    private String title;
    private String description;
    private String descriptionClassify;
    /**
     * Both picture lists start empty, so a caller can read their size at once.
     */
    private ArrayList<String> smallPicUrl = new ArrayList<String>();
    private ArrayList<String> realPicList = new ArrayList<String>();
    private String listPic;
    private String headBg;
    private String h5Url;
    private String thirdUrl;
    /**
     * creator starts as a new SnsUserBean, so getCreator returns non-null until setCreator(null)
     * is called.
     */
    private SnsUserBean creator = new SnsUserBean();
    private int anonymousFlag;
    /**
     * showUserInfo starts true, unlike the other booleans, which start false; it is stored apart
     * from anonymousFlag and is not changed by it.
     */
    private boolean showUserInfo = true;
    private boolean like;
    private int likeCount;
    private int commentCount;
    private int lookCount;
    /**
     * createTime and orderTime are separate longs; nothing here ties them, so an order by one need
     * not match an order by the other.
     */
    private long createTime;
    private long orderTime;
    /**
     * stickFlag, hotFlag, comStickFlag, specialBlogFlag and collect are int flags with no values
     * fixed in this class; unset they read 0.
     */
    private int stickFlag;
    private int hotFlag;
    private int comStickFlag;
    private int specialBlogFlag;
    private int collect;
    private long startTime;
    private long endTime;
    private int activityState;
    /**
     * activityType is a long, though activityState is an int; both read 0 until set.
     */
    private long activityType;
    private boolean joined;
    private int memberCount;
    /**
     * price, unit and note are strings kept as sent, so a price must be parsed before any sum.
     */
    private String price;
    private String unit;
    private String note;
    private long deadLine;
    /**
     * rewardPoints is a long here but an int in CommentBean, so moving a value from this field to
     * that one needs an explicit narrowing cast.
     */
    private long rewardPoints;
    private int topicJoinCount;
    private String topicName;
    /**
     * topicBlogId is a long id like id, while topicJoinCount and relatedBlogsCount are int counts.
     */
    private long topicBlogId;
    private int relatedBlogsCount;

   /**
    * Whether the post was published anonymously (anonymousFlag 1).
    */
   public boolean isAnonymous() {
       // Only an exact 1 counts; 0, the default, and any other value such as 2 or -1 read as not
       // anonymous.
       return anonymousFlag == 1;
   }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCatId() {
        return catId;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(int classTypeId) {
        this.classTypeId = classTypeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionClassify() {
        return descriptionClassify;
    }

    public void setDescriptionClassify(String descriptionClassify) {
        this.descriptionClassify = descriptionClassify;
    }

    public ArrayList<String> getSmallPicUrl() {
        // Returns the live list, not a copy, so adding to it changes this item.
        return smallPicUrl;
    }

    public void setSmallPicUrl(ArrayList<String> smallPicUrl) {
        // Stores the given list itself; passing null makes getSmallPicUrl return null and loses
        // the empty default.
        this.smallPicUrl = smallPicUrl;
    }

    public ArrayList<String> getRealPicList() {
        // Like getSmallPicUrl, this returns the live list, so callers that change it change this
        // item.
        return realPicList;
    }

    public void setRealPicList(ArrayList<String> realPicList) {
        this.realPicList = realPicList;
    }

    public String getListPic() {
        return listPic;
    }

    public void setListPic(String listPic) {
        this.listPic = listPic;
    }

    public String getHeadBg() {
        return headBg;
    }

    public void setHeadBg(String headBg) {
        this.headBg = headBg;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getThirdUrl() {
        return thirdUrl;
    }

    public void setThirdUrl(String thirdUrl) {
        this.thirdUrl = thirdUrl;
    }

    public SnsUserBean getCreator() {
        return creator;
    }

    public void setCreator(SnsUserBean creator) {
        // Stores the given object itself; passing null undoes the non-null default set at
        // construction.
        this.creator = creator;
    }

    public int getAnonymousFlag() {
        return anonymousFlag;
    }

    public void setAnonymousFlag(int anonymousFlag) {
        // Any value may be stored, but isAnonymous treats only 1 as anonymous.
        this.anonymousFlag = anonymousFlag;
    }

    public boolean isShowUserInfo() {
        return showUserInfo;
    }

    public void setShowUserInfo(boolean showUserInfo) {
        // Overrides the true default; nothing else in this class reads it.
        this.showUserInfo = showUserInfo;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        // setLike does not change likeCount, so a caller that toggles a like must update both, for
        // example like true and likeCount 4 to 5.
        this.like = like;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        // commentCount is stored as given and is not derived from any list held here.
        this.commentCount = commentCount;
    }

    public int getLookCount() {
        return lookCount;
    }

    public void setLookCount(int lookCount) {
        this.lookCount = lookCount;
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

    public int getStickFlag() {
        return stickFlag;
    }

    public void setStickFlag(int stickFlag) {
        this.stickFlag = stickFlag;
    }

    public int getHotFlag() {
        return hotFlag;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    public int getComStickFlag() {
        return comStickFlag;
    }

    public void setComStickFlag(int comStickFlag) {
        this.comStickFlag = comStickFlag;
    }

    public int getSpecialBlogFlag() {
        return specialBlogFlag;
    }

    public void setSpecialBlogFlag(int specialBlogFlag) {
        this.specialBlogFlag = specialBlogFlag;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    public long getActivityType() {
        return activityType;
    }

    public void setActivityType(long activityType) {
        this.activityType = activityType;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(long deadLine) {
        // deadLine is a long with no unit fixed here; it reads 0 when the item has none.
        this.deadLine = deadLine;
    }

    public long getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(long rewardPoints) {
        this.rewardPoints = rewardPoints;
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

    public long getTopicBlogId() {
        return topicBlogId;
    }

    public void setTopicBlogId(long topicBlogId) {
        this.topicBlogId = topicBlogId;
    }

    public int getRelatedBlogsCount() {
        return relatedBlogsCount;
    }

    public void setRelatedBlogsCount(int relatedBlogsCount) {
        this.relatedBlogsCount = relatedBlogsCount;
    }
}

/*
 * Wraps community-activity server calls as bridge tasks. Each public method builds an anonymous
 * BaseTask whose request() calls one PhoneApiClient endpoint and converts the returned value
 * objects into the bean types the UI lists use. It stores the result with setData, then hands the
 * task and response to BridgeResponseHandler. The task goes to BaseController's runBridgeTask with
 * a key string and, where one is given, the caller's msgId. Every input a request needs is
 * captured from final parameters, so it is fixed when the task is built, and only
 * loadHotActivities returns runBridgeTask's result.
 */
package com.syvovio.smarthome.phone.sns.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.sns.bean.ActivityDetailVo;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsActDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsActJoinedUserListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsActListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsActVo;
import com.syvovio.smarthome.phone.sns.bean.SnsActVoteListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsActVoteVo;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentListVo;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsMyActListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPicVo;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.bean.SnsUserVo;
import com.syvovio.smarthome.phone.sns.bean.SnsVoteBean;
import com.syvovio.smarthome.phone.sns.bean.SnsVotingBean;
import com.syvovio.smarthome.phone.sns.bean.SnsVotingResponse;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseController only for runBridgeTask; the class declares no fields, so separate calls
 * on one instance share no data through it.
 */
public class SnsActivityApi extends BaseController {

    // 加载活动列表
    public void loadBlogList(final int labelType, final String communityId, final long activityTypeId,
                             final int pageNo, final int pageSize, final long cityCode, final long versionCode,
                             final long msgId) {

        // labelType goes only to the BaseTask constructor; communityId, activityTypeId, paging,
        // cityCode and versionCode are what reach getActivityList.
        BaseTask task = new BaseTask(labelType) {

            @Override
            public void request() throws Exception {

                // The loop below iterates getResources() directly, so a null resource list throws
                // NullPointerException out of request() before setData runs.
                SnsActListResponse response = PhoneApiClient
                        .getInstance()
                        .getActivityList("blog/list", communityId, activityTypeId,
                                pageNo, pageSize, cityCode, versionCode);
                List<SnsAdapterBean> snsAdapterBeanList = new ArrayList<SnsAdapterBean>();
                for (SnsActVo bean : response.getResources()) {


                    SnsAdapterBean snsbean = new SnsAdapterBean();
                    // List items carry a single list picture, which is wrapped in a one-element
                    // list to fill the same small-picture field the detail view fills with many; a
                    // null picture still gives a list of size one holding null.
                    ArrayList<String> picList1 = new ArrayList<String>();
                    picList1.add(bean.getListPic());
                    snsbean.setSmallPicUrl(picList1);
                    snsbean.setId(bean.getGid());
                    snsbean.setStartTime(bean.getActivityStartTime());
                    snsbean.setEndTime(bean.getActivityEndTime());
                    snsbean.setMemberCount(bean.getActivityJoinCount());
                    snsbean.setCreateTime(bean.getCreateTime());
                    snsbean.setActivityState(bean.getStatus());
                    // The flag maps strictly: only 1 means joined, so 0, 2 or any other value
                    // gives false.
                    snsbean.setJoined(bean.getActivityjoinFlag() == 1);
                    // The long type id is narrowed to int, so ids beyond the int range wrap; for
                    // example 4294967297 becomes 1.
                    snsbean.setActivityType((int) bean.getActivityTypeId());
                    snsbean.setOrderTime(bean.getOrderTime());
                    snsbean.setThirdUrl(bean.getThirdUrl());
                    snsAdapterBeanList.add(snsbean);
                }
                // setData comes before handleResponse, so the mapped list is already on the task
                // when the handler receives it.
                setData(snsAdapterBeanList);
                BridgeResponseHandler.handleResponse(this, response);
            }

        };
        // The key string is the same endpoint path used for the request, passed together with the
        // caller's msgId.
        runBridgeTask(task, "blog/list", msgId);
    }

    /**
     * 加载我参加过的小区活动
     * @param labelType
     * @param pageNo
     * @param pageSize
     * @param userId
     * @param msgId
     */
    public void loadJoinedActivities(final int labelType,
                             final int pageNo, final int pageSize, final long userId, final long msgId) {

        // Maps like loadBlogList, except that creation time, joined flag and activity type are
        // left unset on each bean; only paging and userId reach the server.
        BaseTask task = new BaseTask(labelType) {

            @Override
            public void request() throws Exception {

                SnsMyActListResponse response = PhoneApiClient
                        .getInstance()
                        .getMyActivityList("activity/joinedActivities", pageNo, pageSize, userId);
                List<SnsAdapterBean> snsAdapterBeanList = new ArrayList<SnsAdapterBean>();
                // A null resource list here also ends request() with NullPointerException before
                // any data is stored.
                for (SnsActVo bean : response.getResources()) {
                    SnsAdapterBean snsbean = new SnsAdapterBean();
                    ArrayList<String> picList1 = new ArrayList<String>();
                    picList1.add(bean.getListPic());
                    snsbean.setSmallPicUrl(picList1);
                    snsbean.setId(bean.getGid());
                    snsbean.setStartTime(bean.getActivityStartTime());
                    snsbean.setEndTime(bean.getActivityEndTime());
                    snsbean.setMemberCount(bean.getActivityJoinCount());
                    snsbean.setActivityState(bean.getStatus());
                    snsbean.setOrderTime(bean.getOrderTime());
                    snsbean.setThirdUrl(bean.getThirdUrl());
                    snsAdapterBeanList.add(snsbean);
                }
                setData(snsAdapterBeanList);
                BridgeResponseHandler.handleResponse(this, response);
            }

        };
        runBridgeTask(task, "activity/joinedActivities", msgId);
    }

    /**
     * 获取活动详情
     * @param labelType
     * @param activityId
     * @param msgId
     */
    public void loadActivityDetail(final int labelType,
                                   final long activityId,
                                     final long msgId) {

        BaseTask task = new BaseTask(labelType) {

            @Override
            public void request() throws Exception {
                // getSnsActivity() is dereferenced at once, so a response without an activity
                // throws before any bean is built.
                SnsActDetailResponse response = PhoneApiClient
                        .getInstance()
                        .getActivityDetail("activity/detail", activityId);
                ActivityDetailVo bean = response.getSnsActivity();
                SnsAdapterBean snsbean = new SnsAdapterBean();
                snsbean.setId(bean.getGid());
                snsbean.setCommentCount(bean.getCommentCount());
                snsbean.setActivityState(bean.getStatus());
                snsbean.setTitle(bean.getActivityName());
                snsbean.setStartTime(bean.getActivityStartTime());
                snsbean.setEndTime(bean.getActivityEndTime());
                snsbean.setListPic(bean.getListPic());
                snsbean.setHeadBg(bean.getActivityDetailPoster());
                snsbean.setMemberCount(bean.getActivityJoinCount());
                // Unlike the list methods, the type id is passed on without an int cast.
                snsbean.setActivityType(bean.getActivityTypeId());

                // Both lists fill in the same loop, so index i of the small list and of the real
                // list come from the same SnsPicVo; with three pictures, both hold three entries
                // in matching order.
                ArrayList<String> picList = new ArrayList<String>();
                ArrayList<String> orrPicList = new ArrayList<String>();
                for(SnsPicVo bean1 : bean.getDetailPics()) {
                    picList.add(bean1.getPicUrl());
                    orrPicList.add(bean1.getOrgPicUrl());
                }
                snsbean.setSmallPicUrl(picList);
                snsbean.setRealPicList(orrPicList);
                snsbean.setCreateTime(bean.getCreateTime());
                snsbean.setJoined(bean.getActivityjoinFlag() == 1);
                snsbean.setH5Url(bean.getH5Url());
                snsbean.setThirdUrl(bean.getThirdUrl());
                // A single bean, not a list, becomes the task data here.
                setData(snsbean);
                BridgeResponseHandler.handleResponse(this, response);
            }

        };
        runBridgeTask(task, "activity/detail", msgId);
    }

    /**
     * 参加活动
     * @param labelType
     * @param activityId
     * @param nickName
     * @param mobile
     * @param userId
     * @param refereeCoder
     * @param address
     */
    public void joinActivity(final int labelType,
                                   final long activityId,
                             final String nickName,
                             final String mobile,
                             final long userId,
                             final String refereeCoder,
                             final String address) {
        BaseTask task = new BaseTask(labelType) {
            @Override
            public void request() throws Exception {
                // The raw response is kept as an untyped Object, and the one-argument
                // handleResponse overload is used, so the handler gets only the task.
                Object response = PhoneApiClient.getInstance().joinActivity("activity/join", activityId, nickName, mobile, userId, refereeCoder, address);
                setData(response);
                BridgeResponseHandler.handleResponse(this);
            }
        };
        // No msgId is passed, so the two-argument runBridgeTask overload is used here, unlike the
        // load methods.
        runBridgeTask(task, "activity/join");
    }

    /**
     * 参加投票活动
     * @param labelType
     * @param activityId
     * @param nickName
     * @param mobile
     * @param userId
     * @param refereeCoder
     * @param address
     * @param remark
     */
    public void joinVoting(final int labelType,
                             final long activityId,
                             final String nickName,
                             final String mobile,
                             final long userId,
                             final String refereeCoder,
                             final String address,
                             final String remark) {
        BaseTask task = new BaseTask(labelType) {
            @Override
            public void request() throws Exception {
                // Same flow as joinActivity, with remark forwarded as an extra argument to
                // submitActivityVote.
                Object response = PhoneApiClient.getInstance().submitActivityVote("activity/votingJoin", activityId, nickName, mobile, userId, refereeCoder, address, remark);
                setData(response);
                BridgeResponseHandler.handleResponse(this);
            }
        };
        runBridgeTask(task, "activity/votingJoin");
    }

    /**
     * 获取投票列表
     * @param labelType
     * @param activityId
     * @param pageSize
     * @param pageNo
     * @param startId
     * @param msgId
     */
    public void loadVotingList(final int labelType,
                                 final long activityId,
                                 final int pageSize,
                                 final int pageNo,
                                 final long startId,
                                 final long msgId) {
        BaseTask task = new BaseTask(labelType) {
            @Override
            public void request() throws Exception {
                // getActivityVotes takes pageNo before pageSize, the reverse of this method's own
                // parameter order; startId is forwarded unchanged.
                SnsActVoteListResponse response = PhoneApiClient.getInstance().getActivityVotes("activity/votingList", activityId, pageNo, pageSize, startId);
                List<SnsVoteBean> snsAdapterBeanList = new ArrayList<SnsVoteBean>();
                for(SnsActVoteVo bean : response.getSnsActivityVotes()) {
                    SnsVoteBean snsbean = new SnsVoteBean();
                    snsbean.setCreateTime(bean.getCreateTime());
                    // voteFlag is copied as-is into haveVote, with no conversion to a boolean
                    // here.
                    snsbean.setHaveVote(bean.getVoteFlag());
                    snsbean.setOrderTime(bean.getOrderTime());
                    snsbean.setActivityId(bean.getActivityId());
                    snsbean.setVoteImage(bean.getVotePic());
                    snsbean.setVoteNum(bean.getVoteCount());
                    snsbean.setVoteId(bean.getGid());
                    snsbean.setCommentCount(bean.getCommentCount());
                    snsbean.setVoteContent(bean.getVoteContent());
                    // Each vote's author is wrapped in a new SnsUserBean built from its user value
                    // object.
                    snsbean.setUser(new SnsUserBean(bean.getSnsUser()));
                    snsAdapterBeanList.add(snsbean);
                }

                setData(snsAdapterBeanList);
                BridgeResponseHandler.handleResponse(this, response);
            }
        };
        runBridgeTask(task, "activity/votingList", msgId);
    }

    /**
     * 获取最新票
     * @param labelType
     * @param snsVotingId 票id
     * @param position 在列表中的位置
     * @param msgId
     */
    public void loadVoting(final int labelType,
                               final long snsVotingId,
                               final int position,
                               final long msgId) {
        BaseTask task = new BaseTask(labelType) {
            @Override
            public void request() throws Exception {
                // getVo() is read twice below; a response with no vo throws NullPointerException
                // at the first read.
                SnsVotingResponse response = PhoneApiClient.getInstance().getVotingDetail("activity/voting", snsVotingId);
                SnsVotingBean votingBean = new SnsVotingBean();
                votingBean.setGid(response.getVo().getGid());
                votingBean.setVoteCount(response.getVo().getVoteCount());
                // position is never sent to the server; it is copied from the caller into the
                // result so the returned gid and vote count can be matched to the list row at that
                // position.
                votingBean.setPosition(position);
                setData(votingBean);
                BridgeResponseHandler.handleResponse(this, response);
            }
        };
        runBridgeTask(task, "activity/voting", msgId);
    }

    /**
     * 加载参加活动的用户
     * @param labelType
     * @param activityId
     * @param pageNo
     * @param pageSize
     * @param startId
     */
    public void loadJoinedUsers(final int labelType,
                                 final long activityId,
                                 final int pageNo,
                                 final int pageSize,
                                 final long startId,
                                 final long msgId) {
        BaseTask task = new BaseTask(labelType) {
            @Override
            public void request() throws Exception {
                // pageNo, pageSize and startId are all forwarded, and the endpoint path differs
                // from the key only in being passed to the client.
                SnsActJoinedUserListResponse response = PhoneApiClient.getInstance().getActivityJoinedUsers("activity/getJoinedUser", activityId, pageNo, pageSize, startId);
                List<SnsUserBean> snsAdapterBeanList = new ArrayList<SnsUserBean>();
                for(SnsUserVo beans : response.getSnsUsers()) {
                    SnsUserBean snsUserBean = new SnsUserBean(beans);
                    // The response-wide total is copied onto every user bean; with 20 users
                    // returned and a total of 57, each of the 20 beans carries 57.
                    snsUserBean.setUserTotalCount(response.getTotalCount());
                    snsAdapterBeanList.add(snsUserBean);
                }

                setData(snsAdapterBeanList);
                BridgeResponseHandler.handleResponse(this, response);
            }
        };
        runBridgeTask(task, "activity/getJoinedUser", msgId);
    }

    /**
     * 加载评论列表
     * @param type
     * @param snsBlogId
     * @param cityCode
     * @param pageNo
     * @param msgId
     */
    public void loadCommentList(final int type,
                                final long snsBlogId,
                                final long cityCode,
                                final int pageNo,
                                final int pageSize,
                                final long sinceId,
                                final long msgId,
                                final long snsUserId) {

        // The task label here comes from the type parameter.
        BaseTask task = new BaseTask(type) {
            @Override
            public void request() throws Exception {
                // The trailing -1 is fixed for every call; snsBlogId, cityCode, paging, sinceId
                // and snsUserId come from the caller.
                SnsCommentListResponse response = PhoneApiClient
                        .getInstance()
                        .getCommentList(snsBlogId, cityCode, pageNo, pageSize, sinceId, snsUserId, -1);
                List<CommentBean> commentBeanList = new ArrayList<CommentBean>();
                for(SnsCommentListVo bean : response.getSnsCommentList()) {
                    CommentBean snsbean = new CommentBean();
                    snsbean.setContent(bean.getContent());
                    snsbean.setCreateTime(bean.getCreateTime());
                    snsbean.setOrderTime(bean.getOrderTime());
                    snsbean.setPrivFlag(bean.getPrivFlag());
                    // Each comment's author comes from getWirterUser and is wrapped in a new
                    // SnsUserBean.
                    snsbean.setUser(new SnsUserBean(bean.getWirterUser()));
                    commentBeanList.add(snsbean);
                }
                setData(commentBeanList);
                BridgeResponseHandler.handleResponse(this, response);
            }

        };
        // The key "blog/commentList" is used only for runBridgeTask; getCommentList receives no
        // path string.
        runBridgeTask(task, "blog/commentList", msgId);
    }

    /**
     * 评论帖子
     * @param type
     * @param content
     * @param cityCode
     * @param msgId
     * @param snsBlogId
     * @param sinceId
     */
    public void postComment(final int type,
                            final int labelType,
                            final String content,
                            final long cityCode,
                            final long snsUserId,
                            final long snsBlogId,
                            final long sinceId,
                            final int commentType,
                            final int mAnonymous,
                            final String nickName,
                            final String mCameraUrl,
                            final String mImageUrl,
                            final long msgId
    ) {

        // Two label values are involved: type labels the BaseTask, while labelType is forwarded to
        // commentBlog as its first argument.
        BaseTask task = new BaseTask(type) {
            @Override
            public void request() throws Exception {
                // The three trailing -1 arguments are the same for every post; camera and image
                // URLs, the anonymity flag and nickName come from the caller.
                SnsCommentResponse response = PhoneApiClient
                        .getInstance()
                        .commentBlog(labelType, content, cityCode, snsUserId, snsBlogId, sinceId, commentType, mCameraUrl,
                                mImageUrl, mAnonymous, nickName, -1, -1, -1);
                UserInfoDao userDao = UserInfoDao.getInstance();
                // Points are added locally only when a response exists and its score is positive:
                // a score of 5 calls addScore(5), while 0 or a negative score leaves the stored
                // user score untouched.
                if (response != null && response.getScore() > 0)
                    userDao.addScore(response.getScore());
                // The response is stored even when null, and the handler is still called in that
                // case.
                setData(response);
                BridgeResponseHandler.handleResponse(this, response);
            }

        };
        runBridgeTask(task, "blog/comment", msgId);
    }


    /**
     * 加载城市下的最热活动
     * @param labelType
     * @param cityCode
     * @param communityId
     */
    public boolean loadHotActivities(final int labelType,
                             final String cityCode,
                             final int communityId,
                             final long msgId) {

        // Here cityCode is a String and communityId an int, the opposite types from loadBlogList's
        // parameters.
        BaseTask task = new BaseTask(labelType) {

            @Override
            public void request() throws Exception {
                SnsActListResponse response = PhoneApiClient.getInstance().getActivityListByCity("activity/hotActivityTop3", cityCode, communityId);
                List<SnsAdapterBean> snsAdapterBeanList = new ArrayList<SnsAdapterBean>();
                for (SnsActVo bean : response.getResources()) {
                    SnsAdapterBean snsbean = new SnsAdapterBean();
                    ArrayList<String> picList1 = new ArrayList<String>();
                    picList1.add(bean.getListPic());
                    snsbean.setSmallPicUrl(picList1);
                    snsbean.setId(bean.getGid());
                    snsbean.setStartTime(bean.getActivityStartTime());
                    snsbean.setEndTime(bean.getActivityEndTime());
                    snsbean.setMemberCount(bean.getActivityJoinCount());
                    snsbean.setCreateTime(bean.getCreateTime());
                    snsbean.setActivityState(bean.getStatus());
                    snsbean.setJoined(bean.getActivityjoinFlag() == 1);
                    snsbean.setActivityType((int)bean.getActivityTypeId());
                    // Unlike loadBlogList, the title is filled in and orderTime is not.
                    snsbean.setTitle(bean.getActivityName());
                    // The community id comes from the method argument, not the response, so every
                    // bean in one result carries the same value.
                    snsbean.setComId(communityId);
                    snsbean.setThirdUrl(bean.getThirdUrl());
                    snsAdapterBeanList.add(snsbean);
                }
                setData(snsAdapterBeanList);
                BridgeResponseHandler.handleResponse(this, response);
            }
        };
        // The key embeds msgId, so msgId 42 gives "getHotActList:42" and each call gets its own
        // key instead of a shared endpoint path; runBridgeTask's boolean is returned unchanged.
        return runBridgeTask(task, "getHotActList" + ":" + msgId, msgId);
    }
}

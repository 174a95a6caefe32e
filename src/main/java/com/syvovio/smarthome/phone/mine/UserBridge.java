/*
 * Wraps PhoneApiClient calls in BaseTask objects and runs them through
 * BaseController.runBridgeTask. Each task's request() stores what it got with setData and then
 * passes itself to BridgeResponseHandler.handleResponse, so callers receive the outcome under the
 * task's event id. Event ids are either fixed in the method, such as 30001 to 30007 and 30012, or
 * supplied by the caller. Each task is also given a string built from the method name and often
 * its arguments, and some calls also pass a timeout. login and modifyPassword also write the
 * current user id and password into PreferencesUtil when the response code equals "1000".
 * toAboutMePostBeans turns the reply-comment response into the AboutMePostBean list that
 * AboutMePostFragment pages through.
 */
package com.syvovio.smarthome.phone.mine;

import android.content.Context;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.mine.bean.AboutMePostBean;
import com.syvovio.smarthome.phone.mine.bean.DeleteMyPostVo;
import com.syvovio.smarthome.phone.mine.bean.LoginUserVo;
import com.syvovio.smarthome.phone.mine.bean.ModifyUser;
import com.syvovio.smarthome.phone.mine.bean.PostAboutMeCommentVo;
import com.syvovio.smarthome.phone.mine.bean.PostAboutMeVo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterVo;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.request.SnsListBridge;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import java.util.ArrayList;

public class UserBridge extends BaseController {

    public UserBridge(Context context) {
    }

    public UserBridge() {
    }

    /**
     * 刷新用户Token
     *
     * @param username
     * @param token
     * @param event
     * @param timeout
     */
    public void refreshUserToken(final String username, final String token,
                                 final int event, long timeout) {
        // The caller picks the event id here, so each caller can tell its own token-refresh
        // responses apart.
        runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                BaseResponse response = PhoneApiClient
                        .getInstance().refreshToken(username, token);

                setData(response);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "updateUserTokenExpireTime|" + username, timeout);
    }

    /**
     * 用户登录
     */
    public void login(final String userAccount, final String userPass, long timeout) {
        runBridgeTask(new BaseTask(30001) {

            @Override
            public void request() throws Exception {
                LoginUserVo loginUserVo = PhoneApiClient.getInstance().login(userAccount, userPass);

                // loginUserVo is null-checked before getCode is called. Preferences are written
                // only when the code is "1000" and a user is present, but setData runs either way,
                // so every result still goes to the handler.
                if (loginUserVo != null && loginUserVo.getCode().equals("1000") && loginUserVo.getUser() != null) {
                    PreferencesUtil.setValue(CHApplication.getInstance(), "KEY_CURRENT_USER_ID",
                            loginUserVo.getUser().getUserId(), false);
                    PreferencesUtil.setValue(CHApplication.getInstance(), "KEY_CURRENT_USER_PASSWORD",
                            userPass, false);
                }
                setData(loginUserVo);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "userLogin" + userAccount, timeout);
    }

    /**
     * 用户注册
     */
    public void register(final String userAccount, final String jsonStr, final String registerTag, String imeiMd5, long timeout) {
        runBridgeTask(new BaseTask(30002) {

            @Override
            public void request() throws Exception {
                BaseResponse response = PhoneApiClient.getInstance().register(userAccount, jsonStr, registerTag, imeiMd5);

                setData(response);
                BridgeResponseHandler.handleResponse(this);
            }

        }, "userRegister|" + userAccount, timeout);
    }

    /**
     * 找回密码
     */
    public void findPassword(final String userAccount, final String findPwdInfo,
                                 final String newPwd, long timeout) {
        runBridgeTask(new BaseTask(30003) {

            @Override
            public void request() throws Exception {
                BaseResponse findPasswordVo = PhoneApiClient.getInstance()
                        .resetPassword(userAccount, findPwdInfo, newPwd);

                setData(findPasswordVo);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "userFindPassword|" + userAccount, timeout);
    }

    public void exit(long timeout) {
        runBridgeTask(new BaseTask(30004) {

            @Override
            public void request() throws Exception {
                BaseResponse response = PhoneApiClient.getInstance().logout();
                setData(response);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "userExit", timeout);
    }


    public void getUserInfo(long timeout) {
        runBridgeTask(new BaseTask(30012) {

            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getUserInfo());
                BridgeResponseHandler.handleResponse(this, true, false);
            }
        }, "getUserInfo", timeout);
    }

    /**
     * 修改密码
     */
    public void modifyPassword(final String oldPwd, final String newPwd, long timeout) {
        runBridgeTask(new BaseTask(30005) {

            @Override
            public void request() throws Exception {
                BaseResponse modifyPasswordVo = PhoneApiClient.getInstance().changePassword(oldPwd, newPwd);
                // On code "1000" the current user's id is written again together with the new
                // password; if no current user exists, nothing is written.
                if (modifyPasswordVo != null && modifyPasswordVo.getCode().equals("1000")) {
                    UserInfo user = UserInfoDao.getCurrentUser();
                    if (user != null) {
                        long userId = user.getUserId();
                        PreferencesUtil.setValue(CHApplication.getInstance(), "KEY_CURRENT_USER_ID", userId, false);
                        PreferencesUtil.setValue(CHApplication.getInstance(), "KEY_CURRENT_USER_PASSWORD",
                                newPwd, false);
                    }
                }
                setData(modifyPasswordVo);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "userModifyPassword|" + oldPwd + "|" + newPwd, timeout);
    }

    /**
     * 用户信息修改
     *
     * @param modifyUser
     * @return
     */
    public boolean modifyUserInfo(final ModifyUser modifyUser, long timeout) {
        runBridgeTask(new BaseTask(30006) {

            @Override
            public void request() throws Exception {
                BaseResponse modifyUserVo = PhoneApiClient.getInstance().changeProfile(modifyUser);
                setData(modifyUserVo);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "userModifyUserInfo", timeout);
        // True is returned as soon as the task is handed to runBridgeTask, so it does not reflect
        // the server result; that result arrives under event 30006.
        return true;
    }

    /**
     * 修改手机号
     *
     * @param securityInfo
     * @param cellPhone
     * @param imei
     * @param timeout
     */
    public void modifyPhone(final String securityInfo,
                            final String cellPhone, final String imei, long timeout) {
        runBridgeTask(new BaseTask(30007) {

            @Override
            public void request() throws Exception {
                BaseResponse modifyPhoneResult = PhoneApiClient.getInstance().changePhone(securityInfo, cellPhone, imei);
                setData(modifyPhoneResult);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "userModifyPhone", timeout);
    }

    public void sendPhoneAuthcode(final int event, final String phoneNum,
                                  final int smsType, long timeout) {
        runBridgeTask(new BaseTask(event) {

            @Override
            public void request() throws Exception {
                // The SMS type and the task's timestamp are sent together with the phone number.
                BaseResponse response = PhoneApiClient.getInstance()
                        .requestAuthCode(phoneNum, smsType, getTimestamp());
                setData(response);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "sendPhoneAuthcode|" + phoneNum + "|" + smsType, timeout);
    }

    /**
     * 请求我的黑板报列表
     *
     * @param page
     * @param pageSize
     * @param userId
     * @param pageKey
     * @param event
     *
     */
    public void requestMyPostList(final int page, final int pageSize, long userId, final long pageKey, final int event) {
        runBridgeTask(new BaseTask(event) {

            @Override
            protected void request() throws Exception {
                // The converted adapter beans become the task data, while the raw response object
                // goes to handleResponse.
                SnsAdapterVo postVo = PhoneApiClient.getInstance().getMyBlogList(pageSize, pageKey, page);
                ArrayList<SnsAdapterBean> adapterBeans = SnsListBridge
                        .convertPostsToAdapterBeans(postVo.getResources());
                setData(adapterBeans);
                BridgeResponseHandler.handleResponse(this, postVo);
            }
        }, "requestMyPostList");
    }

    /**
     * 请求关于我的黑板报数据
     *
     * @param page     页号
     * @param pageSize 每页条数
     * @param userId   用户ID
     * @param pageKey  分页key
     * @param event    请求事件类型
     *
     */
    public void requestAboutMeList(final int page, final int pageSize, long userId, final long pageKey, final int event) {
        runBridgeTask(new BaseTask(event) {
            @Override
            protected void request() throws Exception {
                // AboutMePostFragment calls this with page 1 and pageKey 0 for a first load, and
                // with the next page number and the last comment's orderTime after that.
                PostAboutMeVo aboutMeVo = PhoneApiClient.getInstance().getRepliedBlogs(pageSize, pageKey, page);
                ArrayList<AboutMePostBean> beans = toAboutMePostBeans(aboutMeVo);
                // The data is an ArrayList of AboutMePostBean, which is the type
                // AboutMePostFragment casts task.getData() to.
                setData(beans);
                BridgeResponseHandler.handleResponse(this, aboutMeVo);
            }
        }, "requestAboutMeList");
    }

    /**
     * 请求删除我的某个黑板报
     *
     * @param sourceId
     * @param event
     *
     */
    public void requestDeleteMyPost(final long sourceId, final int event) {
        runBridgeTask(new BaseTask(event) {
            @Override
            protected void request() throws Exception {
                DeleteMyPostVo deleteVo = PhoneApiClient.getInstance().deleteMyPost(sourceId);
                // Only the deleted blog id is kept as task data; the full response still goes to
                // the handler.
                setData(deleteVo.getBlogId());
                BridgeResponseHandler.handleResponse(this, deleteVo);
            }
        }, "requestDeletMyPost");
    }

    /**
     * 转换为关于我列表
     *
     * @param aboutMeVo
     * @return
     */
    private ArrayList<AboutMePostBean> toAboutMePostBeans(PostAboutMeVo aboutMeVo) {
        ArrayList<AboutMePostBean> beans = new ArrayList<AboutMePostBean>();

        // One entry is built per reply comment, in response order. An empty reply list gives an
        // empty result, which the fragment treats as no data.
        for (PostAboutMeCommentVo commentVo : aboutMeVo.getReplyComments()) {
            AboutMePostBean aboutMePostBean = new AboutMePostBean();
            CommentBean commentBean = new CommentBean();
            commentBean.setContent(commentVo.getContent());
            commentBean.setCreateTime(commentVo.getCreateTime());
            commentBean.setOrderTime(commentVo.getOrderTime());
            commentBean.setUser(new SnsUserBean(commentVo.getUser()));
            aboutMePostBean.setCommentBean(commentBean);

            // The post bean takes its id, category and type from the comment record, and its
            // create and order times are copied from the same comment. Both beans in a pair
            // therefore share one orderTime value.
            SnsAdapterBean postBean = new SnsAdapterBean();
            postBean.setId(commentVo.getGid());
            postBean.setCatId(commentVo.getCatId());
            postBean.setTypeId(commentVo.getClassTypeId());
            postBean.setCreateTime(commentVo.getCreateTime());
            postBean.setOrderTime(commentVo.getOrderTime());

            // The list holds at most one picture URL and is empty when listPic is null.
            ArrayList<String> smallPicUrl = new ArrayList<String>();
            if (commentVo.getListPic() != null) {
                smallPicUrl.add(commentVo.getListPic());
            }
            postBean.setSmallPicUrl(smallPicUrl);
            postBean.setDescription(commentVo.getBlogContent());

            //将后台的类型映射为客户端的类型
            if (commentVo.getCatId() == 16L) {
                postBean.setTypeId(5);
            }

            // This check runs after the catId mapping, so flag 3 wins. For example, a record with
            // catId 16 and flag 3 first becomes type 5, then ends as type 4 and opens the topic
            // screen.
            if (commentVo.getSpecialBlogFlag() == 3) {
                postBean.setTypeId(4);
                postBean.setTopicName(commentVo.getTopicName());
                postBean.setTopicJoinCount(commentVo.getTopicJoinCount());
                postBean.setSpecialBlogFlag(commentVo.getSpecialBlogFlag());
            }

            aboutMePostBean.setPostBean(postBean);

            beans.add(aboutMePostBean);
        }

        return beans;
    }

    public void commitSuggestion(final int feedbackKind, long timeout, final String relayAddress,
                                 final int connectKind, final String connectBody) {
        // The feedback kind also serves as the task's event id.
        runBridgeTask(new BaseTask(feedbackKind) {

            @Override
            protected void request() throws Exception {

                UserInfo currentUser = UserInfoDao.getCurrentUser();
                // A current user must exist, because its cell phone number is read without a null
                // check.
                String cellPhone = currentUser.getCellPhone();
                BaseResponse result = PhoneApiClient.getInstance()
                        .sendFeedback(relayAddress, connectKind, connectBody, cellPhone);

                setData(result);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "commitSuggestion", timeout);
    }

    public void requestMyPosts(final int event, final int page, long userId) {
        runBridgeTask(new BaseTask(event) {
            @Override
            protected void request() throws Exception {
                // The page number and user id go to getCollectedBlogs, and the result is converted
                // with the same SnsListBridge helper that requestMyPostList uses.
                SnsAdapterVo vo = PhoneApiClient.getInstance().getCollectedBlogs(page, userId);
                setData(SnsListBridge.convertPostsToAdapterBeans(vo.getResources()));

                BridgeResponseHandler.handleResponse(this, vo);
            }
        }, "requestMyPostList");
    }

}

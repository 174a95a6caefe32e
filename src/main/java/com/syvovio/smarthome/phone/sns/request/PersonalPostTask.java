/*
 * Loads one user's post list through two bridge tasks, one for refresh and one for paging. Both
 * call PhoneApiClient.getUserPosts and convert the returned resources with
 * SnsListBridge.convertPostsToAdapterBeans. The orderTime argument is not sent to the server; it
 * is only stored on the task with setTimestamp, alongside the converted list.
 */
package com.syvovio.smarthome.phone.sns.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.UserPostListVo;

import java.util.ArrayList;

/**
 * 个人信息 接口请求类
 *
 */

public class PersonalPostTask extends BaseController {

	/**
	 * 获取个人信息列表
	 * 
	 * @param orderTime
	 *            时间戳
	 * @param userId
	 *            查看用户gid
	 * @param pageSize
	 *            分页大小
	 * @param myFlag
	 *            浏览者是否为当前用户
	 * @param postType
	 *            发帖类型
	 */
	public void refreshPersonalPosts(final long orderTime, final long userId,
			final int pageSize, final boolean myFlag, final String postType,
			int id) {
		runBridgeTask(new BaseTask(id) {
			@Override
			protected void request() throws Exception {
				// Refresh always asks for page 1 with a paging timestamp of 0L, so it ignores any
				// earlier paging state.
				int pageIndex = 1;
				// The boolean is sent as 1 for true and 0 for false.
				int myFlagInt = myFlag ? 1 : 0;

				UserPostListVo postListVo = PhoneApiClient.getInstance().getUserPosts(
						userId, pageIndex, pageSize, 0L, myFlagInt,
						postType);
				// 社区->我的通用转换
				ArrayList<SnsAdapterBean> posts = SnsListBridge
						.convertPostsToAdapterBeans(postListVo.getResources());
				setTimestamp(orderTime);
				setData(posts);
				BridgeResponseHandler.handleResponse(this,postListVo);
			}// end method
		}, "personalRefresh");
	}

	/**
	 * 加载更多个人信息
	 * 
	 * @param orderTime
	 *            时间戳
	 * @param userId
	 *            查看用户gid
	 * @param pageIndex
	 *            当前页号
	 * @param pageSize
	 *            分页大小
	 * @param urderTime
	 *            分页使用的时间戳
	 * @param myFlag
	 *            浏览者是否为当前用户
	 * @param postType
	 *            发帖类型
	 */
	public void loadMorePersonalPosts(final long orderTime, final long userId,
			final int pageIndex, final int pageSize, final long urderTime,
			final boolean myFlag, final String postType,
			int id) {
		runBridgeTask(new BaseTask(id) {
			@Override
			protected void request() throws Exception {

				int myFlataInt = myFlag ? 1 : 0;
				// Load-more sends the caller's page index and urderTime for paging, while
				// orderTime only goes to setTimestamp.
				UserPostListVo listVo = PhoneApiClient.getInstance().getUserPosts(userId,
						pageIndex, pageSize, urderTime, myFlataInt, postType);
				ArrayList<SnsAdapterBean> posts = SnsListBridge
						.convertPostsToAdapterBeans(listVo.getResources());
				// setData and setTimestamp run in the opposite order from the refresh path, but
				// both finish before handleResponse.
				setData(posts);
				setTimestamp(orderTime);
				BridgeResponseHandler.handleResponse(this,listVo);
			}// end method

		}, "personalLoadMore");
	}

}

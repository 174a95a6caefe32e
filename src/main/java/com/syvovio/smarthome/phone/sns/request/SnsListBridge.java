/*
 * Fetches community feed lists (the recommended square, banners and the category list) and saves
 * the user's selected categories. Each public method builds a BaseTask whose request() calls the
 * PhoneApiClient singleton, attaches a result with setData, and then passes the task, plus the raw
 * response in most cases, to BridgeResponseHandler.handleResponse. The task is handed to the
 * inherited runBridgeTask under a string key. The static convertPostsToAdapterBeans turns server
 * posts into list-row beans and is also used by SnsRequestBridge.
 */
package com.syvovio.smarthome.phone.sns.request;

import android.content.Context;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.sns.bean.PostsItemVo;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterVo;
import com.syvovio.smarthome.phone.sns.bean.SnsBannerBeanResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;

import java.util.ArrayList;
import java.util.List;

public class SnsListBridge extends BaseController {

	private Context context;

	public SnsListBridge(Context context) {
		this.context = context;

	}

	/**
	 * 刷新
	 * 
	 * @param city
	 *            城市id
	 * @param sortType
	 *            类型
	 * @param taskId
	 */
	public void syncSnsList(final String city, final int sortType, final int taskId) {
		// A refresh always asks for the first page, with cursor 0 and page 1, whatever the list
		// currently holds. This call gives runBridgeTask no taskId, only the key "snsRefresh".
		runBridgeTask(new BaseTask(taskId) {
			@Override
			protected void request() throws Exception {
				SnsAdapterVo snsAdapterVo = PhoneApiClient.getInstance()
						.getRecommendedSquare(city, sortType, 0L, 1);
				// A null resource list becomes an empty list in the converter. A null snsAdapterVo
				// would throw here instead, inside request().
				ArrayList<SnsAdapterBean> adapterBeans = convertPostsToAdapterBeans(snsAdapterVo
						.getResources());

				// The converted rows are set on the task before handleResponse runs, so the
				// handler gets a task that already carries its data along with the raw response.
				this.setData(adapterBeans);
				BridgeResponseHandler.handleResponse(this, snsAdapterVo);
			}
		}, "snsRefresh");
	}


	/**
	 * 加载更多
	 * 
	 * @param city
	 *            城市id
	 * @param pageCount
	 *            请求页数
	 * @param sortType
	 *            类型
	 * @param cursor
	 *            首纪录ID
	 * @param taskId
	 * 
	 */
	public void snsLoadMore(final String city, final int pageCount, final int sortType,
			final long cursor, int taskId) {
		// Unlike the refresh, this passes the caller's cursor (the first record id) and page count
		// straight to the same endpoint, under its own key "snsLoadMore".
		runBridgeTask(new BaseTask(taskId) {
			@Override
			protected void request() throws Exception {
				SnsAdapterVo snsAdapterVo = PhoneApiClient.getInstance()
						.getRecommendedSquare(city, sortType, cursor, pageCount);
				ArrayList<SnsAdapterBean> adapterBeans = convertPostsToAdapterBeans(snsAdapterVo
						.getResources());
				this.setData(adapterBeans);
				BridgeResponseHandler.handleResponse(this, snsAdapterVo);
			}
		}, "snsLoadMore");
	}

	

	/**
	 * Maps each PostsItemVo to one SnsAdapterBean in input order. The result is never null. Fields
	 * shared by all kinds of post are copied first, then the switch on classTypeId picks the
	 * description and creator, and for posts it may override the type id.
	 */
	public static ArrayList<SnsAdapterBean> convertPostsToAdapterBeans(
			List<PostsItemVo> items) {

		ArrayList<SnsAdapterBean> adapterBeans = new ArrayList<SnsAdapterBean>();

		// Null and empty input both return the fresh empty list, so callers can pass
		// getResources() without checking it.
		if (items == null || items.isEmpty()) {
			return adapterBeans;
		}

		SnsAdapterBean snsAdapterBean;
		for (PostsItemVo item : items) {
			snsAdapterBean = new SnsAdapterBean();

			snsAdapterBean.setId(item.getGid());
			snsAdapterBean.setCatId(item.getCatId());
			// The typeId starts as the server's class type. Only the classTypeId 3 branch below
			// can replace it with 5 or 4.
			snsAdapterBean.setTypeId(item.getClassTypeId());

			// The row always gets a list with zero or one URL. A null list picture gives an empty
			// list rather than a list holding null.
			ArrayList<String> smallPics = new ArrayList<String>();
			if (item.getListPic() != null) {
				smallPics.add(item.getListPic());
			}
			snsAdapterBean.setSmallPicUrl(smallPics);
			snsAdapterBean.setCommentCount(item.getCommentCount());
			snsAdapterBean.setCreateTime(item.getCreateTime());
			snsAdapterBean.setOrderTime(item.getOrderTime());
			// Only a flag of exactly 1 counts as liked. Any other value, such as 0 or 2, gives
			// false.
			snsAdapterBean.setLike(item.getFavorFlag() == 1 ? true : false);
			snsAdapterBean.setLikeCount(item.getFavorCount());
			snsAdapterBean.setDescriptionClassify(item.getBlogGuideTitle());

			snsAdapterBean.setAnonymousFlag(item.getBlogAnonymousFlag());

			// 活动数据
			snsAdapterBean.setStartTime(item.getActivityStartTime());
			snsAdapterBean.setEndTime(item.getActivityEndTime());
			snsAdapterBean.setActivityState(item.getStatus());
			snsAdapterBean
					.setJoined(item.getActivityjoinFlag() == 1 ? true : false);
			// The activity type id is cast to int before it is stored.
			snsAdapterBean.setActivityType((int) item.getActivityTypeId());

			// 商品
			snsAdapterBean.setPrice(item.getProductPrice());
			snsAdapterBean.setUnit(item.getProductUnit());
			snsAdapterBean.setMemberCount(item.getActivityJoinCount());
			snsAdapterBean.setLookCount(item.getLookCount());
			// 1 uses the activity name and sets no creator. 2 uses the product text and the seller
			// as creator. 3 and every other value use the blog text and the blog user.
			switch (item.getClassTypeId()) {
			case 1:// 活动
				snsAdapterBean.setDescription(item.getActivityName());

				break;
			case 2:// 商品
				snsAdapterBean.setDescription(item.getProductContent());
				snsAdapterBean.setCreator(new SnsUserBean(item
						.getProductSeller()));
				break;
			case 3:// 帖子
				// Category 16 posts get deadline and reward points, and their typeId becomes 5.
				if (item.getCatId() == 16L) {
					snsAdapterBean.setDeadLine(item.getDeadLine());
					snsAdapterBean.setRewardPoints(item.getRewardPoints());
					snsAdapterBean.setTypeId(5);
				}
				// 话题贴
				if (item.getSpecialBlogFlag() == 3) {
					snsAdapterBean.setTopicJoinCount(item.getTopicJoinCount());
					snsAdapterBean.setTopicName(item.getTopicName());
					snsAdapterBean.setTypeId(4);
				}
				snsAdapterBean.setComStickFlag(item.getComStickFlag());
				snsAdapterBean.setDescription(item.getBlogContent());
				snsAdapterBean.setCreator(new SnsUserBean(item.getBlogUser()));
				break;
			default:
				snsAdapterBean.setDescription(item.getBlogContent());
				snsAdapterBean.setCreator(new SnsUserBean(item.getBlogUser()));
				break;
			}
			adapterBeans.add(snsAdapterBean);
		}
		return adapterBeans;
	}
	
	
	/**
	 * 获取banner数据
	 * @param event
	 * @param cityCode
	 * @param taskId
	 */
	public void getSnsBanner(final int event, final String cityCode,long taskId){
		// The BaseTask is keyed by event, while taskId goes to runBridgeTask as a separate
		// argument, unlike the two feed methods above.
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				SnsBannerBeanResponse response = PhoneApiClient.getInstance().getSnsBanner(cityCode);
				// The banner list is cast to a raw ArrayList before setData, the same way
				// getCategoryInfos handles cateInfos.
				this.setData((ArrayList) response.getH5Banners());
				BridgeResponseHandler.handleResponse(this, response);
			}
		}, "getSnsBanner", taskId);
	}
	
	/**
	 * 获取详细分类列表
	 * @param event
	 * @param taskId
	 */
	public void getCategoryInfos(final int event, long taskId){
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				SnsCateInfoResponse response = PhoneApiClient.getInstance().getCategoryInfos();
				this.setData((ArrayList) response.getCateInfos());
				BridgeResponseHandler.handleResponse(this, response);
			}
		}, "getCatgoryInfos", taskId);
	}

	/**
	 * 设置用户服务项目
	 * @param event
	 * @param catId
	 * @param taskId
	 */
	public void requestSaveSelectedTags(final int event, final String catId,long taskId){
		// The whole BaseResponse is set as the task data, not a list, because saving the
		// categories returns no payload beyond the response itself.
		runBridgeTask(new BaseTask(event) {
			@Override
			protected void request() throws Exception {
				BaseResponse response = PhoneApiClient.getInstance().setUserCategory(catId);
				this.setData(response);
				BridgeResponseHandler.handleResponse(this, response);
			}
		}, "setUserCategory", taskId);
	}
}

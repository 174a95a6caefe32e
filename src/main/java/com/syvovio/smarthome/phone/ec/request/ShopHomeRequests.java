/*
 * Issues the shop screens' network requests for recommended commodities, panic-buying offers,
 * carousel items, the cart count, commodity types, classified lists and community commodities and
 * shops. Each method wraps one EbuyApi call in a BaseTask run by runBridgeTask under a label built
 * from some of its arguments. Several methods repack the response into UI beans and also pass the
 * response to the handler; the rest store the raw result. In every task setData is called before
 * handleResponse.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.CommoditiesVo;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.ec.bean.EcMainHotRecommendInfo;
import com.syvovio.smarthome.phone.ec.bean.EcNoticeDataVo;
import com.syvovio.smarthome.phone.ec.bean.HotRecommendVo;
import com.syvovio.smarthome.phone.ec.bean.PanicBuyingResponseVo;
import com.syvovio.smarthome.phone.ec.bean.PanicCommidity;
import com.syvovio.smarthome.phone.ec.bean.SaleDetailInfoVo;
import com.syvovio.smarthome.phone.ec.bean.ShoppingCartNumberVo;
import com.syvovio.smarthome.phone.network.EbuyApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 电商首页网络请求
 */
public class ShopHomeRequests extends BaseController {

	/**
	 * 请求热推荐列表
	 */
	public boolean requestHotRecommendList(final String tag, int eventCode, long timeOutMS) {
		// The label joins event code, tag and timeout without separators; for example code 3, tag
		// hot and timeout 5000 give requestHotRecommendList|3hot5000.
		return runBridgeTask(new BaseTask(eventCode) {

			@Override
			public void request() throws Exception {
				// 从服务器获取数据
				HotRecommendVo hotRecommend = EbuyApi.getInstance().getRecommendCommodities(tag);
				if (null != hotRecommend && null != hotRecommend.getData()) {
					List<SaleDetailInfoVo> recommendList = hotRecommend.getData().getCommodityList();
					List<EcMainHotRecommendInfo> tempList = new ArrayList<EcMainHotRecommendInfo>();
					// A null or empty recommendation list yields an empty list rather than null.
					if (null != recommendList && recommendList.size() != 0) {
						for (SaleDetailInfoVo info : recommendList) {
							EcMainHotRecommendInfo item = new EcMainHotRecommendInfo();
							item.setDiscountPrice(info.getDiscountPrice());
							item.setId(info.getCommodityId());
							// The commodity's head URL becomes the item's image URL, and the
							// commodity id becomes its id.
							item.setImgUrl(info.getHeadUrl());
							item.setIsPost(info.getIsPost());
							item.setName(info.getCommodityName());
							item.setPrice(info.getPrice());
							item.setCommodityType(info.getCommodityType());
							tempList.add(item);
						}
					}
					setData(tempList);
					BridgeResponseHandler.handleResponse(this, hotRecommend);
				}else {
					// Reached when the response or its data section is null; the stored value is
					// then not a List.
					setData(hotRecommend);
					BridgeResponseHandler.handleResponse(this);
				}
			}
		}, "requestHotRecommendList|" + eventCode + tag + timeOutMS, timeOutMS);
	}

	/**
	 * 请求抢购列表信息
	 */
	public boolean requestPanicList(final String cityCode, final int eventCode,
			final long timeOutMS) {
		// The task is built once and then run under one of two labels chosen below, so both paths
		// share the same request logic.
		BaseTask baseTask = new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				// 联网获取数据
				PanicBuyingResponseVo responseVo = EbuyApi.getInstance().getPanicBuyingList(cityCode);
				//计算用户本地时间与后台时间偏移时间并存放
				if(null!=responseVo){
					List<PanicCommidity> tempList = responseVo.getCommodityList();
					if(null!=tempList){
						// currentTimeMillis is read again for each item, so items are offset
						// against slightly different local instants. A curTime of 2,000 against a
						// local 1,800 stores 200.
						for(PanicCommidity item : tempList){
							//获取后台时间与用户本地时间的偏移
							item.setOffsetTime(item.getCurTime() - System.currentTimeMillis());
						}
					}
				}
				// The whole response is stored, not just the list, and it may be null.
				setData(responseVo);
				// 发送响应数据
				BridgeResponseHandler.handleResponse(this);
			}
		};
		// 这几个事件码的任务标识只带超时时间，不区分城市
		if(eventCode == 150013 || eventCode == 130001 || eventCode == 130055){
			// For event code 130001 with a 3000 ms timeout, the label is requestPanicList|3000
			// whatever the city.
			return runBridgeTask(baseTask, "requestPanicList|" + timeOutMS,
					timeOutMS);
		}else {
			// Other codes join the event code and city directly: code 140000 with city 0755 gives
			// requestPanicList|1400000755.
			return runBridgeTask(baseTask, "requestPanicList|" + eventCode + cityCode,
					timeOutMS);
		}
	}

	/**
	 * 请求通告信息列表
	 */
	public boolean requestNoticeInfoList(final String tag, final int eventCode,
			final long timeOutMS) {
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				// 获取数据
				EcNoticeDataVo ecNoticeDataVo = EbuyApi.getInstance().getCarouselAds(tag);
				if (null != ecNoticeDataVo && null != ecNoticeDataVo.getData()) {
					List<CommoditiesVo> noticeDataList = ecNoticeDataVo.getData().getCommodityList();
					List<CommonViewPagerDataBean> dataList = new ArrayList<CommonViewPagerDataBean>();
					// A null or empty carousel list gives an empty bean list. Each bean keeps only
					// the commodity id and picture path.
					if (null != noticeDataList && noticeDataList.size() != 0) {
						for (CommoditiesVo data : noticeDataList) {
							CommonViewPagerDataBean bean = new CommonViewPagerDataBean();
							bean.setId(data.getCommodityId());
							bean.setUrl(data.getPicPath());
							dataList.add(bean);
						}
					}
					setData(dataList);
					BridgeResponseHandler.handleResponse(this, ecNoticeDataVo);
				} else {
					setData(ecNoticeDataVo);
					BridgeResponseHandler.handleResponse(this);
				}
			}
		}, "requestNoticeInfoList|" + eventCode + tag + timeOutMS, timeOutMS);
	}

	/**
	 * The label depends only on the event code, so requests for different users with the same code
	 * carry the same label.
	 */
	public boolean requestShoppingCartNumber(long time, final int userId, final int eventCode, long timeOutMS) {
		return runBridgeTask(new BaseTask(eventCode) {

			@Override
			public void request() throws Exception {
				// 从服务器获取数据
				ShoppingCartNumberVo shoppingCartNumberVo = EbuyApi.getInstance().getShoppingCartVolume(userId);
				if (null != shoppingCartNumberVo && null != shoppingCartNumberVo.getData()) {
					// On success the stored data is the total count alone, not the response
					// object.
					int number = shoppingCartNumberVo.getData().getTotalNumber();
					setData(number);
					// This is the only task here that uses the three-argument handler, passing
					// true along with the response.
					BridgeResponseHandler.handleResponse(this, shoppingCartNumberVo, true);
				} else {
					setData(shoppingCartNumberVo);
					BridgeResponseHandler.handleResponse(this);
				}
			}
		}, "requestShoppingCartNumber|" + eventCode, timeOutMS);
	}

	/**
	 * 发送商品类型请求
	 * 
	 * @param eventCode
	 * @param typeCode
	 * @param timeOutMS
	 * @return
	 */
	public boolean requestMenuList(int eventCode, final String typeCode, final int typeRank, long timeOutMS) {
		// The label holds only the timeout, so typeCode and typeRank do not change it.
		return runBridgeTask(new BaseTask(eventCode) {

			@Override
			public void request() throws Exception {
				// 获取商品导航网络数据
				setData(EbuyApi.getInstance().getCommodityTypes(typeCode, typeRank));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestMenuList|" + timeOutMS, timeOutMS);
	}

	// ----------------------电视界面商品分类列表--------------------------
	/**
	 * 发送
	 * 
	 * @param eventCode
	 * @param userId
	 * @param commodityTypeCode
	 * @param commodityId
	 * @param key
	 * @param pageIndex
	 * @param pageSize
	 * @param timeOutMS
	 * @return
	 */
	public boolean requestWareClassificationList(int eventCode, final int userId, final String commodityTypeCode,
			final int commodityId, final String key, final int pageIndex, final int pageSize,
			long timeOutMS) {
		// Arguments reach getCommodityTypeList in this method's order. The label combines userId,
		// commodityTypeCode and timeout, for example requestWareClassificationList|5|A01 | 3000.
		return runBridgeTask(new BaseTask(eventCode) {

			@Override
			public void request() throws Exception {
				// 获取联网数据
				setData(EbuyApi.getInstance().getCommodityTypeList(userId, commodityTypeCode, commodityId, key,
						pageIndex, pageSize));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestWareClassificationList|" + userId + "|" + commodityTypeCode + " | " + timeOutMS, timeOutMS);
	}

	/**
	 * 电视界面推荐商品列表（专属推荐和指定）
	 * 
	 * @param eventCode
	 * @param communityId
	 * @param timeOutMS
	 * @return
	 */
	public boolean requestRecommendWareOfExclusiveList(final int eventCode, final int communityId, long timeOutMS) {
		// This label has the same prefix as the keyword search below. For community 8 this one is
		// requestRecommemdWareOfExclusiveList|8, while the search appends a timeout:
		// requestRecommemdWareOfExclusiveList|8 | 3000.
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				// 获取后台数据
				setData(EbuyApi.getInstance().getCommunityCommodities(communityId));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestRecommemdWareOfExclusiveList|" + communityId, timeOutMS);
	}

	/**
	 * 根据关键字搜索推荐商品列表（会员商品）
	 * 
	 * @param eventCode
	 * @param communityId
	 * @param keyWords
	 * @param order
	 * @param pageIndex
	 * @param pageSize
	 * @param timeOutMS
	 * @return
	 */
	public boolean requestRecommendWareOfExclusiveListByKeyword(final int eventCode, final int communityId,
			final String keyWords, final String order, final int pageIndex, final int pageSize, long timeOutMS) {
		// getCommunityCommodityMore receives pageSize before pageIndex, the reverse of this
		// method's parameter order. Keep that order if either signature changes.
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				// 获取后台数据
				setData(EbuyApi.getInstance().getCommunityCommodityMore(communityId, keyWords, order, pageSize,
						pageIndex));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestRecommemdWareOfExclusiveList|" + communityId + " | " + timeOutMS, timeOutMS);
	}

	/**
	 * 电视界面推荐店铺列表
	 * 
	 * @param eventCode
	 * @param communityId
	 * @param pageIndex
	 * @param pageSize
	 * @param timeOutMS
	 * @return
	 */
	public boolean requestShopOfExclusiveList(final int eventCode, final int communityId, final int pageIndex,
			final int pageSize, long timeOutMS) {
		// getCommunityShops likewise receives pageSize ahead of pageIndex. The label holds only
		// the community id, so different pages of one community carry the same label.
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				// 获取后台数据
				setData(EbuyApi.getInstance().getCommunityShops(communityId, pageSize, pageIndex));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestShopOfExclusiveList|" + communityId, timeOutMS);
	}
}

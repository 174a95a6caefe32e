/*
 * Runs the car services screen: a header with a banner pager and four service tiles sits above a
 * paged list of feed posts. On first resume it sends four requests that share one timestamp:
 * banner resources (110140), the car-owner flag (12032), city service status (150007) and the
 * first page of posts (110139); onLoadMore sends event 110141 for each later page. Results arrive
 * in onRequestSuccess, onRequestError and onRequestFailed, which drop any response whose timestamp
 * is not in pendingRequestTimes. Tile clicks read the stored city service status to pick a real
 * screen or ComingSoonActivity, and applyResponse patches the counters of posts already shown.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.ComingSoonActivity;
import com.syvovio.smarthome.phone.CommonWebViewNoTitleActivity2;
import com.syvovio.smarthome.phone.FoundThirdUrlActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.HomeTabs.HomeTab;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.CityServiceStatus;
import com.syvovio.smarthome.phone.bean.CityServiceStatusResponse;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.entrance.bean.HasCarAuthBean;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.sns.SnsActDetailActivity;
import com.syvovio.smarthome.phone.sns.SnsFeedAdapter;
import com.syvovio.smarthome.phone.sns.SnsPostsDetailActivity;
import com.syvovio.smarthome.phone.sns.SnsSelfDetailActivity;
import com.syvovio.smarthome.phone.sns.SnsTopicDetailActivity;
import com.syvovio.smarthome.phone.sns.bean.ActJoinResultVo;
import com.syvovio.smarthome.phone.sns.bean.CarLifeListBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailVo;
import com.syvovio.smarthome.phone.sns.bean.SnsPostTextResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsResource;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.EcViewPager;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 车务管理（加油、洗车、车险、保养）
 */
public class CarServiceActivity extends TitleBarActivity implements View.OnClickListener, PullRefreshListView.OnLoadMoreListener {

	private static final String TAG = CarServiceActivity.class.getSimpleName();

	private View headerView;
	private EcViewPager bannerViewPager;
	private LinearLayout addOilLayout;
	private LinearLayout carWashLayout;
	private LinearLayout carInsuranceLayout;
	private LinearLayout carMaintenanceLayout;

	private PullRefreshListView carListView;

	/**
	 * Holds the timestamp of every request this screen sends; the result callbacks ignore a
	 * response whose timestamp is not in the set.
	 */
	private Set<Long> pendingRequestTimes = new HashSet<Long>();

	/**
	 * Banner i is built from carLifeList resource i, so the pager's current index also indexes the
	 * resources when a banner is clicked.
	 */
	List<CommonViewPagerDataBean> bannerList = new ArrayList<CommonViewPagerDataBean>();
	/**
	 * The adapter is pointed at this list, and the first-page response replaces it, so it is
	 * reassigned rather than only filled.
	 */
	ArrayList<SnsAdapterBean> snsList;

	private SnsFeedAdapter snsAdapter;

	private int pageIndex = 1;
	/**
	 * A page with fewer than pageSize items marks the list fully loaded, in both first-page and
	 * load-more handling.
	 */
	private int pageSize = 10;
	/**
	 * Used only as the number of banner resources asked for.
	 */
	private int defaultSize = 10;

	private SnsRequestBridge snsRequestHelper = new SnsRequestBridge();

	/**
	 * Makes onResume send the initial requests once per activity instance; later resumes only
	 * restart the banner timer.
	 */
	private boolean firstLoad = true;

	private CarLifeListBean carLifeList;
	private boolean hasCarAuth = false;// 是否有车标记
	/**
	 * Comes from the intent and goes to the service-status and post-list requests; it is null if
	 * the extra is absent.
	 */
	private String cityCode = "";

	private View errorNetworkView;
	private View noDataView;
	/**
	 * Stays null until event 150007 succeeds, so until then each tile except the fuel tile, which
	 * always does so, opens ComingSoonActivity.
	 */
	private CityServiceStatusResponse cityServiceStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_life_car_service_activity);
		showTitleWithLeftIcon("汽车服务", R.drawable.title_btn_back_selector);
		
		cityCode = getIntent().getStringExtra("current_city_code");

		// The header is inflated with no parent and attached to the list as a sub-header below.
		headerView = LayoutInflater.from(this).inflate(R.layout.car_life_service_data_activity, null);

		bannerViewPager = (EcViewPager) headerView.findViewById(R.id.iv_banner);

		addOilLayout = (LinearLayout) headerView.findViewById(R.id.ll_add_oil);
		carWashLayout = (LinearLayout) headerView.findViewById(R.id.ll_car_wash);
		carInsuranceLayout = (LinearLayout) headerView.findViewById(R.id.ll_car_insurance);
		carMaintenanceLayout = (LinearLayout) headerView.findViewById(R.id.ll_car_maintenance);

		carListView = (PullRefreshListView) findViewById(R.id.car_act);
		
		// Both views are built up front but are only added as list footers when the first page of
		// posts is empty or cannot be loaded.
		errorNetworkView = LayoutInflater.from(this).inflate(R.layout.error_network, null);
		noDataView = LayoutInflater.from(this).inflate(R.layout.none_data, null);
		/*
		 * 网络错误页与空数据页：高度为屏幕高度减去360dp，宽度为屏幕宽度
		 */
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		// Example: a 1920px screen at density 3 gives 1920 - 360*3 = 840px for the error and
		// empty-data views.
		lp.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getResources(), 360);
		lp.width = ScreenUtils.getScreenWidth();
		errorNetworkView.setLayoutParams(lp);
		noDataView.setLayoutParams(lp);

		carListView.setHeaderDividersEnabled(false);
		carListView.addSubHeadView(headerView);

		addOilLayout.setOnClickListener(this);
		carWashLayout.setOnClickListener(this);
		carInsuranceLayout.setOnClickListener(this);
		carMaintenanceLayout.setOnClickListener(this);
		
		snsList = new ArrayList<SnsAdapterBean>();
		// The adapter starts on the same list instance that snsList refers to.
		snsAdapter = new SnsFeedAdapter(this, snsList, null, false);

		carListView.setAdapter(snsAdapter);

		carListView.setOnLoadMoreListener(this);

		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The reported label counts positions from 1, so the first row is reported as 1.
				onReportEvent(HomeTab.EVENT_SNS,"帖子位置"+(position+1));
				// position indexes snsList directly. Nothing is opened while the list is empty.
				if (!snsList.isEmpty()) {
					SnsAdapterBean adapterBean = snsList.get(position);
					Intent intent = new Intent();
					
					// typeId 1 opens the activity detail, 2 the self detail, 4 the topic detail,
					// and 3, 5 or any other value the post detail. For example, typeId 5 opens
					// SnsPostsDetailActivity.
					switch(adapterBean.getTypeId()){
					case 1:
						intent.setClass(CarServiceActivity.this,SnsActDetailActivity.class);
						//传递图片地址
						intent.putExtra("SHAREIMAGE", adapterBean.getSmallPicUrl().get(0));
						break;
					case 2:
						intent.setClass(CarServiceActivity.this,SnsSelfDetailActivity.class);
						break;
					case 3:
					case 5:
						intent.setClass(CarServiceActivity.this,SnsPostsDetailActivity.class);
						break;
					case 4:
						intent.setClass(CarServiceActivity.this,SnsTopicDetailActivity.class);
						break;
					default:
						intent.setClass(CarServiceActivity.this,SnsPostsDetailActivity.class);
					}
					// Each detail screen gets the whole adapter bean under "data".
					intent.putExtra("data", adapterBean);
					// As the banner does: a car owner may sign up for a car owners' activity.
					intent.putExtra("is_has_car_auth", hasCarAuth);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (firstLoad) {
			/** 首次进入界面，拉取banner和帖子列表信息 */
			long requestTime = System.currentTimeMillis();
			//请求轮播图列表
			pendingRequestTimes.add(requestTime);
			// The success handlers for 150007, 110140, 110139 and 12032 each dismiss this dialog,
			// so it closes when the first of them succeeds.
			showProgressDialog("");
			firstLoad=false;
			// The banner request uses the current community's city code from preferences, not the
			// cityCode taken from the intent.
			snsRequestHelper.requestCarLifeList(110140,PreferencesUtil.getCurCommunity(this).getCityCode(),defaultSize,0L,requestTime);
			
			//发动请求是否有车标志
			long userId = UserInfoDao.getCurrentUser() != null ? UserInfoDao.getCurrentUser().getUserId() : 0L;
			EntranceAuthBridge bridge = new EntranceAuthBridge();
			bridge.requestCarAuth(12032, requestTime, userId);

			// 请求城市服务状态
			ServiceBridge mServiceBridge = new ServiceBridge();
			mServiceBridge.queryCityServiceStatus(cityCode,3,150007, requestTime);
			// The cursor is 0 for the first page; later pages pass the last item's orderTime.
			snsRequestHelper.requestSpecialBlogList(110139,pageSize,0L,6L,requestTime,1,cityCode);
		}
		// Runs on every resume and is paired with stopTimer in onPause.
		bannerViewPager.startTimer();
	}

	@Override
	protected void onPause() {
		bannerViewPager.stopTimer();//停止轮播
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The fuel tile does not check service status and always shows the coming-soon page.
		case R.id.ll_add_oil:
			Intent intent = new Intent(this,ComingSoonActivity.class);
			intent.putExtra(ComingSoonActivity.EXTRA_TITLE, "点点加油");
			startActivity(intent);
			break;
		case R.id.ll_car_wash:
			// Only the car-wash tile first checks that app data is ready, and it shows a toast
			// instead of opening anything.
			if (!AppState.getInstance().isDataReady()) {
				DialogUtils.showShortToast(this, getResources().getString(R.string.msg_network_off));
			} else {
				Intent refuelListIntent = new Intent();
				if (cityServiceStatus != null && cityServiceStatus.getDdsServices().size() != 0) {
					// 服务开通与否标志
					boolean isOpen = false;
					// The loop does not break, so the last entry with service id 36 decides. With
					// no such entry isOpen stays false and ComingSoonActivity opens.
					for (CityServiceStatus ddsService : cityServiceStatus.getDdsServices()) {
						if (ddsService.getServiceId() == 36) {
							isOpen = ddsService.isOpenFlag();
						}
					}
					if (isOpen) {
						refuelListIntent.setClass(this, CarServiceDeatilActivity.class);
					} else {
						refuelListIntent.setClass(this, ComingSoonActivity.class);
						refuelListIntent.putExtra(ComingSoonActivity.EXTRA_TITLE, "点点洗车");
					}
				} else {
					refuelListIntent.setClass(this, ComingSoonActivity.class);
					refuelListIntent.putExtra(ComingSoonActivity.EXTRA_TITLE, "点点洗车");
				}
				startActivity(refuelListIntent);
			}
			break;
		case R.id.ll_car_insurance:
			Intent insuranceListIntent = new Intent();
			if(cityServiceStatus != null && cityServiceStatus.getDdsServices().size() != 0){
				boolean isOpen = false;
				// Same rule as the car-wash tile, keyed on service id 5. The last matching entry
				// decides, and a missing entry falls back to the coming-soon page.
				for (CityServiceStatus ddsService : cityServiceStatus.getDdsServices()) {
					if (ddsService.getServiceId() == 5) {
						isOpen = ddsService.isOpenFlag();
					}
				}
				if(isOpen){
					insuranceListIntent.setClass(this,CarInsuranceActivity.class);
				}else{
					insuranceListIntent.setClass(this,ComingSoonActivity.class);
					insuranceListIntent.putExtra(ComingSoonActivity.EXTRA_TITLE, "点点车险");
				}
			}else{
				insuranceListIntent.setClass(this,ComingSoonActivity.class);
				insuranceListIntent.putExtra(ComingSoonActivity.EXTRA_TITLE, "点点车险");
			}
			startActivity(insuranceListIntent);
			break;
		case R.id.ll_car_maintenance:
			Intent maintenanceListIntent = new Intent();
			if (cityServiceStatus != null && cityServiceStatus.getDdsServices().size() != 0) {
				boolean isOpen = false;
				CityServiceStatus checkListResp = null;
				// Unlike the other tiles this loop stops at the first entry with id 52, and it
				// keeps that entry so its H5 URL can be used.
				for (CityServiceStatus ddsService : cityServiceStatus
						.getDdsServices()) {
					if (ddsService.getServiceId() == 52) {
						checkListResp = ddsService;
						isOpen = ddsService.isOpenFlag();
						break;
					}
				}
				if (isOpen) {
					// checkListResp is set together with isOpen, so it is non-null on this branch.
					maintenanceListIntent.setClass(this, CommonWebViewNoTitleActivity2.class);
					maintenanceListIntent.putExtra(
							"KEY_REQUEST_URL",
							CommonWebViewNoTitleActivity2
									.appendCommonParams(checkListResp.getH5Url()));
					maintenanceListIntent.putExtra(
							"KEY_SERVICE_ID",
							checkListResp.getServiceId());
				} else {
					maintenanceListIntent.setClass(this, ComingSoonActivity.class);
					maintenanceListIntent.putExtra(ComingSoonActivity.EXTRA_TITLE,
							"汽车保养");
				}
			} else {
				maintenanceListIntent.setClass(this, ComingSoonActivity.class);
				maintenanceListIntent.putExtra(ComingSoonActivity.EXTRA_TITLE,
						"汽车保养");
			}
			startActivity(maintenanceListIntent);
			break;
		}
	}

	/**
	 * 网络请求成功回调
	 * 
	 * @param response
	 */
	@Override
	protected void onRequestSuccess(BaseTask response) {
		// This switch runs before the timestamp filter, so post updates from any request,
		// including ones sent from detail screens, reach applyResponse.
		switch (response.getEvent()) {
		case 110114:
			SnsPostDetailResponse actDetailResp = (SnsPostDetailResponse) response.getData();
			SnsPostDetailVo postDetailVo = actDetailResp.getSnsBlog();
			if (postDetailVo != null) {
				applyResponse(postDetailVo);
			}
			break;
		case 110116:
		case 110121:
		case 110122:
		case 110125:
		case 110130:
		case 110131:
		case 110133:
		case 110145:
			// The payload is passed as is; applyResponse chooses the update from its runtime type.
			applyResponse(response.getData());
			break;
		case 110128:
			SnsAdapterBean postOfTopicResp = (SnsAdapterBean) response.getData();
			if (postOfTopicResp != null) {
				applyResponse(postOfTopicResp);
			}
			break;
		case 110152:
			SnsPostTextResponse postTextResp = (SnsPostTextResponse) response.getData();
			if (postTextResp != null) {
				applyResponse(postTextResp);
			}
			break;
		default:
			break;
		}
		// Everything below handles only this screen's own requests.
		if (!pendingRequestTimes.contains(response.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (response.getEvent()) {
		// 查询城市服务状态
		case 150007:
			dismissProgressDialog();
			cityServiceStatus = (CityServiceStatusResponse) response.getData();
			break;
		// 请求滚播图列表
		case 110140:
			dismissProgressDialog();
			carLifeList = (CarLifeListBean) response.getData();
			// Each resource becomes one banner showing its listPic, appended to bannerList in
			// resource order.
			for(int i=0;i<carLifeList.getResources().size();i++){
				SnsResource item= carLifeList.getResources().get(i);
				CommonViewPagerDataBean banner = new CommonViewPagerDataBean();
				banner.setUrl(item.getListPic());
				bannerList.add(banner);
			}
			// Only this success path sets bannerClickListener, so banner clicks always have a
			// loaded carLifeList.
			bannerViewPager.update(bannerList, bannerClickListener, R.drawable.car_life_banner);//更新轮播图
			bannerViewPager.startTimer();//启动轮播图
			break;
		//请求首次帖子信息
		case 110139:
			dismissProgressDialog();
			// Clears the list the adapter currently holds before snsList is replaced by the
			// response list.
			snsList.clear();
			snsList = (ArrayList<SnsAdapterBean>) response.getData();
			// An empty first page shows the no-data footer and detaches onLoadMore, so no further
			// page is requested.
			if (snsList.size() == 0) {
				carListView.addFooterView(noDataView);
				carListView.setOnLoadMoreListener(null);
			} else {
				// For example, 7 items with pageSize 10 marks the list as fully loaded.
				if (snsList.size() < pageSize) {
					carListView.onLoadingComplete(true);// 已全部加载完毕
				}
				carListView.onLoadingComplete();
			}
			snsAdapter.setItems(snsList);
			snsAdapter.notifyDataSetChanged();
			break;
		// 请求更多帖子信息
		case 110141:
			List<SnsAdapterBean> list = (List<SnsAdapterBean>) response.getData();
			// A full page of 10 keeps paging open. A shorter page or a null list ends it, and a
			// null list adds nothing.
			if (list != null && list.size() >= pageSize) {
				carListView.onLoadingComplete();
			} else {
				carListView.onLoadingComplete(true);
			}
			if (list != null) {
				snsList.addAll(list);
			}
			snsAdapter.setItems(snsList);
			snsAdapter.notifyDataSetChanged();
			break;
		//发送请求是否有车认证标志
		case 12032:
			dismissProgressDialog();
			HasCarAuthBean hasCarAuthBean = (HasCarAuthBean) response.getData();
			// The flag is true only when the owner-auth field equals 1. A null bean or null auth
			// info counts as no car.
			if (hasCarAuthBean != null && hasCarAuthBean.getCarAuthInfo() != null && hasCarAuthBean.getCarAuthInfo().getIsOwnAuthCar() == 1){
				hasCarAuth = true;
			}else{
				hasCarAuth = false;
			}
			break;
		}
	}

	/**
	 * 网络请求错误回调
	 * 
	 * @param response
	 */
	@Override
	protected void onRequestError(BaseTask response) {
		// Unlike onRequestSuccess, no post update is applied here before the timestamp filter.
		if (!pendingRequestTimes.contains(response.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (response.getEvent()) {
		// 查询城市服务状态
		case 150007:
			// Error display for the status query is left to the base class. cityServiceStatus
			// stays null, so the tiles keep falling back to ComingSoonActivity.
			super.onRequestError(response);
			break;
		// 请求滚播图列表
		case 110140:
			// When the banner request fails, banners are refreshed without a click listener.
			bannerViewPager.update(bannerList,R.drawable.car_life_banner);
			super.onRequestError(response);
			break;
		//请求是否有车标志
		case 12032:
			super.onRequestError(response);
			break;
		case 110139:
			// Errors and failures on the first page of posts both stop paging. An error shows the
			// network-error footer, while a failure shows the empty-data footer.
			carListView.addFooterView(errorNetworkView);
			carListView.setOnLoadMoreListener(null);
			snsAdapter.notifyDataSetChanged();
			break;
		// A failed later page only ends the loading state. snsList keeps its items and the
		// load-more listener stays attached.
		case 110141:
			carListView.onLoadingComplete();
			break;
		}
	}

	/**
	 * 网络请求失败回调
	 * 
	 * @param response
	 */
	@Override
	protected void onRequestFailed(BaseTask response) {
		if (!pendingRequestTimes.contains(response.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (response.getEvent()) {
		// 查询城市服务状态
		case 150007:
			super.onRequestFailed(response);
			break;
		// 请求滚播图列表
		case 110140:
			// As with an error, banners are redrawn from whatever bannerList already holds,
			// without a click listener.
			bannerViewPager.update(bannerList,R.drawable.car_life_banner);
			super.onRequestFailed(response);
			break;
		// 请求是否有车标志
		case 12032:
			super.onRequestFailed(response);
			break;
		// Unlike the error path, a failed first page also hands the response to the base class.
		case 110139:
			carListView.addFooterView(noDataView);
			carListView.setOnLoadMoreListener(null);
			super.onRequestFailed(response);
			break;
		case 110141:
			carListView.onLoadingComplete();
			break;
		
		}
	}

	@Override
	public void onLoadMore() {
		// The paging cursor is the orderTime of the last loaded item, so no request is sent while
		// snsList is empty. When the first page comes back empty, the load-more listener is removed.
		if (snsList.isEmpty()) {
			carListView.onLoadingComplete();
			return;
		}
		// Each page request gets its own timestamp entry, separate from the initial batch.
		long requestTime = System.currentTimeMillis();
		pendingRequestTimes.add(requestTime);
		// For example, if the last loaded post has orderTime T, the next page is asked for with
		// cursor T and size pageSize.
		snsRequestHelper.requestSpecialBlogList(110141,pageSize,snsList.get(snsList.size()-1).getOrderTime(),6L,requestTime,1,cityCode);
	}

	private View.OnClickListener bannerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The pager's current index selects the carLifeList resource behind the visible
			// banner.
			int index =bannerViewPager.getmCurrentItem();//获取轮播图当前张数
			Intent intent = new Intent();
			// A blank third-party URL opens the activity detail by gid. Otherwise the URL opens in
			// FoundThirdUrlActivity with the gid also passed as "ID".
			if(StringUtils.isBlank(carLifeList.getResources().get(index).getThirdUrl())){
				intent.putExtra("actId", carLifeList.getResources().get(index).getGid());
				intent.putExtra("SHAREIMAGE", carLifeList.getResources().get(index).getListPic());
				intent.putExtra("is_has_car_auth", hasCarAuth);
				intent.setClass(CarServiceActivity.this,SnsActDetailActivity.class);
			}else{
				intent.putExtra("actId", carLifeList.getResources().get(index).getGid());
				intent.putExtra("SHAREIMAGE", carLifeList.getResources().get(index).getListPic());
				intent.putExtra("is_has_car_auth", hasCarAuth);
				intent.putExtra("ID", carLifeList.getResources().get(index).getGid());
				intent.setClass(CarServiceActivity.this, FoundThirdUrlActivity.class);
				intent.putExtra("URL", carLifeList.getResources().get(index).getThirdUrl());
				intent.putExtra("TITLE", "汽车服务");
			}
			startActivity(intent);
		}
	};

	/**
	 * Finds the shown post by id through the adapter and patches its counters in place. Null data,
	 * an unmatched type or an id not in the list changes nothing.
	 */
	private void applyResponse(Object data) {
		if (data != null) {
			if (data instanceof SnsCommentResponse) {// 对话贴评论后
				SnsCommentResponse csr = (SnsCommentResponse) data;
				SnsAdapterBean postBean = snsAdapter.getItemById(csr.getGid());
				if (postBean != null) {
					// The comment count is taken from the server total, while the join count is
					// raised locally by one.
					postBean.setCommentCount(csr.getTotalCount());
					postBean.setTopicJoinCount(postBean.getTopicJoinCount() + 1);
					snsAdapter.notifyDataSetChanged();
				}
			} else if (data instanceof SnsFavorResponse) {// 点赞后
				SnsFavorResponse sfr = (SnsFavorResponse) data;
				SnsAdapterBean postBean = snsAdapter.getItemById(sfr.getGid());
				if (postBean != null) {
					// Marks the row as liked and takes the like count from the server value.
					postBean.setLike(true);
					postBean.setLikeCount(sfr.getFavorCount());
					snsAdapter.notifyDataSetChanged();
				}
			} else if (data instanceof ActJoinResultVo) {// 参加后的结果
				ActJoinResultVo ajr = (ActJoinResultVo) data;
				SnsAdapterBean postBean = snsAdapter.getItemById(ajr.getActivityId());
				if (postBean != null) {
					// The joined count arrives as a long and is narrowed to int for the row.
					postBean.setMemberCount((int) ajr.getJoinedUserCount());
					snsAdapter.notifyDataSetChanged();
				}
			} else if (data instanceof SnsPostDetailVo) {// 贴子详情后
				SnsPostDetailVo spd = (SnsPostDetailVo) data;
				SnsAdapterBean postBean = snsAdapter.getItemById(spd.getGid());
				if (postBean != null) {
					// The shown view count is the server count plus one for this view. For
					// example, a server lookCount of 41 shows 42.
					postBean.setLookCount(spd.getLookCount() + 1);
					postBean.setLikeCount(spd.getFavorCount());
					snsAdapter.notifyDataSetChanged();
				}
			} else if (data instanceof SnsAdapterBean) {// 话题贴详情后
				SnsAdapterBean post = (SnsAdapterBean) data;
				SnsAdapterBean postBean = snsAdapter.getItemById(post.getId());
				if (postBean != null) {
					postBean.setLookCount(post.getLookCount() + 1);
					postBean.setLikeCount(post.getLikeCount());
					snsAdapter.notifyDataSetChanged();
				}
			} else if (data instanceof SnsPostTextResponse) {// 发帖后
				SnsPostTextResponse sptr = (SnsPostTextResponse) data;
				// The new post is matched to its topic row by topicId, and that topic's join count
				// is raised by one.
				SnsAdapterBean postBean = snsAdapter.getItemById(sptr.getTopicId());
				if (postBean != null) {
					//帖子中显示+1
					postBean.setTopicJoinCount(postBean.getTopicJoinCount() + 1);
					snsAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}

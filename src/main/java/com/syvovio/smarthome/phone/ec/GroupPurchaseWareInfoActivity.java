/*
 * Shows the detail screen for one group-purchase ware and lets the user buy it. onResume fetches
 * the ware info (event 170101), and bindWareInfo fills the header views, the countdown, the price
 * and badge views and the image pager, then asks for the first page of evaluations (event 130045).
 * The layout is two pages inside a ScrollViewContainer. Pulling past the first page reveals a
 * second page whose tabs switch between an H5 detail WebView and a paged evaluation list. Every
 * request stores its timestamp in requestTimestamps, and the success, failure and error callbacks
 * drop any task whose timestamp is not in that list. The buy button builds a list of cart items
 * and starts the order confirmation screen, and a RESULT_OK from that screen is passed on to this
 * screen's caller.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.request.GroupPurchaseRequests;
import com.syvovio.smarthome.phone.ec.request.WareTask;
import com.syvovio.smarthome.phone.ec.bean.CommodityEvaluationBean;
import com.syvovio.smarthome.phone.ec.bean.CommodityEvaluationVo;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.ec.bean.GroupPurchaseWareInfoBean;
import com.syvovio.smarthome.phone.ec.bean.GroupPurchaseWareInfoVo;
import com.syvovio.smarthome.phone.ec.bean.WareInfosSerializable;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.EcViewPager;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;
import com.syvovio.smarthome.phone.widgets.ScrollViewContainer;
import com.syvovio.smarthome.phone.widgets.SmartImageView;
import com.syvovio.smarthome.phone.widgets.TimerView;
import com.syvovio.smarthome.phone.widgets.TitleRightBtnPopUp;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团详情页
 * 
 */
public class GroupPurchaseWareInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tag passed to LogUtils2 for the ignored-callback messages and the H5 URL debug line.
	 */
	private static final String TAG = GroupPurchaseWareInfoActivity.class
			.getSimpleName();

	// 固定菜单和顶部百分比布局起始位置
	private LinearLayout topView;

	private LinearLayout backBtnLayout;
	private LinearLayout rightBtnLayout;
	// 第一个界面的上轮播图
	private EcViewPager wareImgPager;
	private LinearLayout wareTypeIconLayout; // 商品类型标识
	/**
	 * Static, so one value is shared by every instance of this screen. onCreate sets it to true
	 * and requestWareInfo clears it. onResume fetches again when it is true or when no commodity
	 * is bound yet.
	 */
	public static boolean needReload = false;

	private LinearLayout backBottomLayout;
	private LinearLayout rightBottomLayout;

	private TextView wareNameView;
	private TextView attendedCountView; // 已团多少人
	private TextView attendedTipsView; // 已团提示语句
	private TextView timerTipsView; // 定时器提示语句
	private TextView groupPriceView; // 商品拼团价
	private TextView personCountView; // 参团人数
	private TextView oldPriceView; // 商品原价
	private TextView expressChargeView; // 物流费用

	private TextView tab1;
	private TextView tab2;
	private View tab1BottomLine; // 标签下的Line
	private View tab2BottomLine;
	private LinearLayout secondViewTop; // 第二页的头部布局
	
	// 评价以及内容布局
	private LinearLayout evaluationLayout;
	private TextView evaluationCountView; // 评价总个数
	private SmartImageView evaluateIcon; // 评价人头像
	private TextView evaluateNameView; // 评价人姓名
	private TextView evaluateContentView; // 评论内容
	private TextView evaluateTimeView; // 评价时间

	private WebView webView;

	private LinearLayout bottomLayout; // 底边Btn布局
	private LinearLayout customerServiceLayout;
	private LinearLayout shoppingCartLayout;
	private Button buyNowButton;

	private Button countPlusBtn; // 数字控制自增
	private Button countMinusBtn;

	private LinearLayout securityLayout; // 安全保证
	private LinearLayout qualityAssuranceLayout; // 质量保证
	private LinearLayout freeShippingLayout; // 包邮
	private TimerView timerView; // 倒计时模块

	/**
	 * Request DATA
	 */
	private GroupPurchaseWareInfoBean commodity;
	/**
	 * Sends the ware-info request. Its answer comes back as event 170101 in the request callbacks.
	 */
	private GroupPurchaseRequests commodityRequester = new GroupPurchaseRequests();
	/**
	 * Sends the evaluation page request. Its answer comes back as event 130045.
	 */
	private WareTask evaluationRequester = new WareTask(); // 查询商品评论列表请求
	/**
	 * getStringExtra in onCreate replaces this default, and that call returns null when the intent
	 * has no such extra.
	 */
	private String wareId = "0"; // 商品Id
	private String activityId = "0"; // 拼团活动id
	/**
	 * Each requestWareInfo or requestEvaluations call adds its timestamp here. A callback is
	 * handled only when its task timestamp is in the list.
	 */
	private List<Long> requestTimestamps = new ArrayList<Long>(); // 网络请求标识
	/**
	 * Set to true as soon as loadUrl is called, and set back to false by onReceivedError.
	 * onMoveToBottom loads the page only while this is false, so a failed load is retried on the
	 * next pull to the second page.
	 */
	private boolean h5Loaded = false;
	/**
	 * Becomes true the first time the second page is reached. After that, bindWareInfo reloads the
	 * H5 page with the id of the newly bound ware.
	 */
	private boolean scrolledToBottom = false;
	/**
	 * Both dimensions are used only through their minimum when sizing the image pager, so which
	 * field holds which dimension does not change any result.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	/**商品评价**/
	private ListView evaluateListView;
	private CommodityEvaluationListAdapter evaluateAdapter;
	private ArrayList<CommodityEvaluationBean> evaluations = new ArrayList<CommodityEvaluationBean>();
	/**
	 * Page size sent with every evaluation request.
	 */
	private int pageSize = 10; // 每次请求数量
	/**
	 * Number of the last page the server returned, or 0 before any page arrives. The next request
	 * asks for pageNo + 1.
	 */
	private int pageNo = 0; // 当前页数
	private int totalCount = 0; // 总数
	/**
	 * Taken from each evaluation response. The list loads more only while pageNo < totalPage.
	 */
	private int totalPage = 0; // 总页数
	/**
	 * True while an evaluation request is in flight. It stops the scroll listener from sending the
	 * same page twice, and each 130045 success, failure or error resets it.
	 */
	private boolean evaluationsLoading = false; // 评论请求进行中
	/**
	 * 0 while the H5 tab is selected and 1 while the evaluation tab is selected. Set by the tab
	 * click handlers.
	 */
	private int currentTab = 0; // 当前标签
	
	private RelativeLayout topBtnLayout;
	private ScrollViewContainer scrollViewContainer;
	private LinearLayout topScrollTouchView;
	
	private EditText editBuyCount; // 购买数量
	private LinearLayout networkErrorView; // 网络错误界面
	
	private ScrollView topScrollView; // 顶部Scroll布局

	private RelativeLayout noDataLayout;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/**关闭已打开的同类界面**/
		ActivityStack.getInstance().finishActivity(GroupPurchaseWareInfoActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gp_group_purchase_ware_info_activity);
		// 将该Activity添加到栈
		ActivityStack.getInstance().addFinishingActivity(this);
		
		// The height goes into screenWidth and the width into screenHeight. The pager height uses
		// only the smaller of the two, so the swap does not matter.
		screenWidth = ScreenUtils.getScreenHeight();
		screenHeight = ScreenUtils.getScreenWidth();
		// 获取传过来的拼团商品Id和拼团ActiviyId值
		wareId = getIntent().getStringExtra("GroupPurchaseWareId");
		activityId = getIntent().getStringExtra("GroupPurchaseActivityId");
		// The adapter is created once and keeps being fed the same evaluations list by
		// appendEvaluations.
		evaluateAdapter = new CommodityEvaluationListAdapter(this);
		
		topBtnLayout=(RelativeLayout)findViewById(R.id.top_btn_layout);
		secondViewTop=(LinearLayout)findViewById(R.id.second_view_top);
		secondViewTop.setVisibility(View.GONE);
		
		evaluateListView = (ListView)findViewById(R.id.ware_evaluate_list);
		evaluateListView.setAdapter(evaluateAdapter);
		evaluateListView.setDividerHeight(0);
		//ListView监听屏幕滚动事件
		evaluateListView.setOnScrollListener(new AbsListView.OnScrollListener() {		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case ListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 滑动到底判断
					if (evaluateListView.getLastVisiblePosition() == (evaluateListView.getCount() - 1) && currentTab ==1) { // 滚动到最后一项
						if(AppState.getInstance().isDataReady()){
							if(pageNo < totalPage && !evaluationsLoading){
								requestEvaluations();			
							}
						}else{
							// 网络无连接toast提示
							DialogUtils.showShortToast(GroupPurchaseWareInfoActivity.this, getString(R.string.msg_network_off));
						}
					}
					//判断是否滚动到顶部
					if(evaluateListView.getFirstVisiblePosition() == 0
							&& evaluateListView.getChildAt(0).getTop() >= evaluateListView.getPaddingTop()){
						if (scrollViewContainer != null) {
							// 进入下拉模式
							scrollViewContainer.setListViewFirst(true);
						}
					}else{
						if (scrollViewContainer != null) {
							// 关闭下拉模式
							scrollViewContainer.setListViewFirst(false);
						}
					}
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Any scroll movement turns off pull-back. It is turned on again only when
				// scrolling stops at the top, as checked above.
				if (scrollViewContainer != null) {
					// 不在顶部时，关闭下拉模式
					scrollViewContainer.setListViewFirst(false);
				}
			}
		});
		
		noDataLayout = (RelativeLayout)findViewById(R.id.no_data);
		noDataLayout.setVisibility(View.GONE);
		emptyText = (TextView)findViewById(R.id.empty);
		emptyText.setText(R.string.ec_ware_evaluation_empty);
		
		
		
		tab1 = (TextView)findViewById(R.id.tab1);
		tab2 = (TextView)findViewById(R.id.tab2);
		tab1.setText(R.string.ec_ware_info_h5);
		tab2.setText(R.string.ec_ware_info_evaluate);
		
		tab1BottomLine = findViewById(R.id.tab1_bottom_line);
		tab2BottomLine = findViewById(R.id.tab2_bottom_line);
		
		tab2BottomLine.setVisibility(View.GONE);
		
		tab1.setTextColor(getResources().getColor(R.color.ec_price));
		tab2.setTextColor(getResources().getColor(R.color.app_main_black));
		
		// Shows the H5 content, hides the list and the empty placeholder, and sends the
		// container's touches to the WebView.
		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTab = 0;
				tab1BottomLine.setVisibility(View.VISIBLE);
				tab2BottomLine.setVisibility(View.GONE);
				tab1.setTextColor(getResources().getColor(R.color.ec_price));
				tab2.setTextColor(getResources().getColor(R.color.app_main_black));
				
				evaluateListView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				
				/**设置滚动容器的触摸视图**/
				scrollViewContainer.setViewOnTouchListener(topScrollTouchView, webView);

			}
			
		});
		
		// Shows the evaluation list, or the empty placeholder when nothing has loaded, and sends
		// touches to the list.
		tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTab = 1;
				
				tab1BottomLine.setVisibility(View.GONE);
				tab2BottomLine.setVisibility(View.VISIBLE);
				tab2.setTextColor(getResources().getColor(R.color.ec_price));
				tab1.setTextColor(getResources().getColor(R.color.app_main_black));
				
				/**判断是否为空**/
				if(evaluations == null || evaluations.size() == 0){
					evaluateListView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					evaluateListView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				}
				
				
				webView.setVisibility(View.GONE);
				
				/**设置滚动容器的触摸视图**/
				scrollViewContainer.setViewOnTouchListener(topScrollTouchView, evaluateListView);
			}
		});
		
		backBottomLayout = (LinearLayout) findViewById(R.id.btn_view_back_bottom);
		rightBottomLayout = (LinearLayout) findViewById(R.id.btn_view_right_bottom);
		backBottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		rightBottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTitleMenu();
			}
		});
		final FrameLayout activityRoot = (FrameLayout) findViewById(R.id.activityRoot);
		// Runs on every layout pass, because this listener is never removed. It caps the container
		// at the root height minus 60dp and gives it the current height of the top ScrollView.
		// topScrollView is assigned further down, but layout happens after onCreate, so the field
		// is set by the time this runs.
		activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int heightDiff = activityRoot.getRootView().getHeight()
								- ScreenUtils.dpToPx(getResources(), 60);
						scrollViewContainer.setViewMaxHeight(heightDiff);
						int topViewHeight = topScrollView.getHeight();
						scrollViewContainer.setViewHeight(topViewHeight);
					}
				});

		/* 固定菜单布局 */
		topScrollView = (ScrollView) findViewById(R.id.top_scrollview);
		topView = (LinearLayout) findViewById(R.id.topview);
		backBtnLayout = (LinearLayout) findViewById(R.id.btn_view_back);
		rightBtnLayout = (LinearLayout) findViewById(R.id.btn_view_right);
		backBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		rightBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTitleMenu();
			}
		});

		wareImgPager = (EcViewPager) findViewById(R.id.ware_img);
		wareImgPager.getViewPager().setViewBigImgAble(true);
		RelativeLayout.LayoutParams ltwareImgPager = (RelativeLayout.LayoutParams) wareImgPager.getLayoutParams();
		// The height is 56/72 of the shorter screen side. For example, a 1080-pixel side gives
		// 1080 * 56 / 72 = 840 pixels.
		ltwareImgPager.height = (screenWidth > screenHeight ? screenHeight : screenWidth) * 56 / 72; //根据屏幕大小动态调整
		wareImgPager.setLayoutParams(ltwareImgPager);
		wareTypeIconLayout = (LinearLayout) findViewById(R.id.ware_type_icon_layout);
		
		attendedCountView = (TextView)findViewById(R.id.gp_attended_count);
		attendedTipsView = (TextView)findViewById(R.id.gp_attended_tips);
		timerTipsView = (TextView)findViewById(R.id.timer_tips);// 倒计时提示
		timerView = (TimerView)findViewById(R.id.timer_surplus);
		timerView.setType(1);
		
		wareNameView = (TextView) findViewById(R.id.ware_name);
		groupPriceView = (TextView)findViewById(R.id.gp_ware_price);
		oldPriceView = (TextView)findViewById(R.id.gp_ware_old_price); //商品原价
		
		personCountView = (TextView)findViewById(R.id.gp_person_count);
		expressChargeView = (TextView) findViewById(R.id.ware_express_charge);

		topScrollTouchView = (LinearLayout) findViewById(R.id.top_scroll_touch_view);
		

		webView = (WebView) findViewById(R.id.ware_info_webview);
		networkErrorView = (LinearLayout) findViewById(R.id.network_error);

		scrollViewContainer = (ScrollViewContainer) findViewById(R.id.scroll_view_container);
		scrollViewContainer
				.SetOnMoveUpListener(new ScrollViewContainer.OnViewMoveUpListener() {
					@Override
					public void onMoveUp() {
					}

					@Override
					public void onMoveToTop() {
						secondViewTop.setVisibility(View.GONE);
						topBtnLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onMoveToBottom() {
						secondViewTop.setVisibility(View.VISIBLE);
						topBtnLayout.setVisibility(View.GONE);
						// 加载网页，未加载成功时再请求一次
						scrolledToBottom = true;
						// The network check decides between the error view and the WebView, and
						// the chosen view receives the container's touches.
						if (!h5Loaded) {
							if (!AppState.getInstance().isDataReady()) {
								// 无网络，则显示错误界面
								networkErrorView.setVisibility(View.VISIBLE);
								webView.setVisibility(View.GONE);
								scrollViewContainer.setViewOnTouchListener(
										topScrollTouchView, networkErrorView);
							} else {
								if (commodity != null) {
									scrollViewContainer.setViewOnTouchListener(
											topScrollTouchView, webView);
									networkErrorView.setVisibility(View.GONE);
									webView.setVisibility(View.VISIBLE);
									// The detail page URL is the shop base URL plus the bound
									// commodity's id.
									String url = ServerConfig.eshopUrl+ "/ebuy-web/commoditiesDetailH5.html?id="
											+ commodity.getCommodityId();
									LogUtils2.debug(TAG, "Url  =  " + url);
									loadH5Page(GroupPurchaseWareInfoActivity.this,
											webView, url);
								} else {
									// With no commodity yet, a null URL makes loadH5Page show the
									// error view. bindWareInfo loads the page later because
									// scrolledToBottom is now true.
									loadH5Page(GroupPurchaseWareInfoActivity.this,
											webView, null);
								}
							}
						}
					
						/**第二页的模块**/
						if(pageNo == 0 && (evaluations == null || evaluations.size() ==0)){
							if (AppState.getInstance().isDataReady()) {
								requestEvaluations(); // 服务器请求获取商品评论列表
							} else {
								// 网络无连接toast提示
								DialogUtils.showShortToast(GroupPurchaseWareInfoActivity.this, getString(R.string.msg_network_off));
							}
						}
					}

				});
		// The initial touch target matches the default H5 tab.
		scrollViewContainer.setViewOnTouchListener(topScrollTouchView, webView);
		// This first cap uses the screen height. The global layout listener replaces it once the
		// root view has been measured.
		int heightDiff = ScreenUtils.getScreenHeight()
				- ScreenUtils.dpToPx(getResources(), 60);
		scrollViewContainer.setViewMaxHeight(heightDiff);

		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		customerServiceLayout = (LinearLayout) findViewById(R.id.btn_customer_service);
		shoppingCartLayout = (LinearLayout)findViewById(R.id.btn_shoppng_cart);
		buyNowButton = (Button)findViewById(R.id.btn_buy_immediately);
		customerServiceLayout.setOnClickListener(this);
		shoppingCartLayout.setOnClickListener(this);
		buyNowButton.setOnClickListener(this);

		securityLayout = (LinearLayout) findViewById(R.id.security_layout);
		qualityAssuranceLayout = (LinearLayout) findViewById(R.id.quality_assurance_layout);
		freeShippingLayout = (LinearLayout) findViewById(R.id.free_shipping_layout);
		
		editBuyCount = (EditText) findViewById(R.id.edit_buy_count);
		editBuyCount.setText("1");
		// Keeps a typed count within the per-person limit. For example, with personTop 5, typing 8
		// shows a toast and resets the text to "5", and the recursive call with 5 passes. With
		// personTop 0 the text becomes "0", and the recursive call stops because the count now
		// equals the limit. Exceptions, such as from a non-numeric value or from commodity still
		// being null, are caught and only logged.
		editBuyCount.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				try{
					if(!StringUtils.isBlank(s.toString())){
						int buyCount = Integer.parseInt(s.toString());
						if(commodity.getPersonTop()<=0 || buyCount>commodity.getPersonTop()){
							DialogUtils.showShortToast(GroupPurchaseWareInfoActivity.this, "超过商品购买上限");
							if(buyCount != commodity.getPersonTop()){
								editBuyCount.setText(commodity.getPersonTop()+"");
							}
						}
					}
				}catch(Exception e){
					LogUtils2.error(" GroupPurchaseWareInfoActivity ", "==onTextChanged editText error====");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
			
		});
		countPlusBtn = (Button)findViewById(R.id.count_plus);
		countMinusBtn = (Button)findViewById(R.id.count_minus);
		countPlusBtn.setOnClickListener(this);
		countMinusBtn.setOnClickListener(this);

		evaluationLayout = (LinearLayout)findViewById(R.id.ware_evaluation_layout);
		evaluationCountView = (TextView)findViewById(R.id.ware_evaluation_count);
		evaluateIcon = (SmartImageView)findViewById(R.id.evaluate_icon);
		evaluateNameView = (TextView)findViewById(R.id.evaluate_name);
		evaluateContentView = (TextView)findViewById(R.id.evaluate_content);
		evaluateTimeView = (TextView)findViewById(R.id.evaluate_time);

		// Makes the first onResume fetch the ware info.
		needReload = true;
		
		//获取焦点 
		wareNameView.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads when nothing is bound yet or when a reload has been flagged, including from
		// another instance through the static flag.
		if (commodity == null || needReload) {
			/*刚进入界面，拼团按钮处于不可点击状态*/
			buyNowButton.setEnabled(false);
			if (AppState.getInstance().isDataReady()) {
				requestWareInfo();
			} else {
				// 网络无连接toast提示
				DialogUtils.showShortToast(GroupPurchaseWareInfoActivity.this, getString(R.string.msg_network_off));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown refresh and releases the container before the fields are set to
		// null.
		timerView.startRefresh(false);
		timerView = null;
		scrollViewContainer.onDestroy();
		scrollViewContainer = null;
		ActivityStack.getInstance().removeFinishingActivity(this);
	}
	/*
	 * 当网络重新连接时触发的事件
	 */
	@Override
	protected void onNetworkON() {
		super.onNetworkON();
		// After reconnecting, retries the ware fetch if it has not succeeded yet, or otherwise the
		// first evaluation page if nothing has loaded.
		if(commodity == null){
			requestWareInfo();
		} else if(pageNo == 0 && (evaluations == null || evaluations.size() == 0) ){
			requestEvaluations();
		}
		// With a known ware, every reconnect reloads the H5 page. The WebView is shown only while
		// the H5 tab is selected.
		if (commodity != null) {
			scrollViewContainer.setViewOnTouchListener(topScrollTouchView, webView);
			networkErrorView.setVisibility(View.GONE);
			if (currentTab == 0) {
				webView.setVisibility(View.VISIBLE);
			} else {
				webView.setVisibility(View.GONE);
			}
			String url = ServerConfig.eshopUrl+ "/ebuy-web/commoditiesDetailH5.html?id="
					+ commodity.getCommodityId();
			loadH5Page(this, webView, url);
		}
	}
	
	/**
	 * 请求商品信息
	 */
	private void requestWareInfo(){
		// The timestamp goes both into the request and into the accepted list, so the callback for
		// this request passes the filter.
		Long timeStamp = System.currentTimeMillis();
		// The 170101 success, failure and error branches dismiss this dialog.
		showProgressDialog("");
		requestTimestamps.add(timeStamp);
		commodityRequester.requestGroupPurchaseWareInfo(170101, activityId, wareId ,timeStamp);
		// The flag is cleared as soon as the request is sent, not when it succeeds.
		needReload = false;
	}

	/**
	 * 请求商品评论
	 */
	private void requestEvaluations(){
		Long timeStamp = System.currentTimeMillis();
		requestTimestamps.add(timeStamp);
		evaluationsLoading = true;
		// Asks for the page after the last one received, so the first call asks for page 1.
		evaluationRequester.queryWareEvaluationList(130045,wareId, (pageNo+1), pageSize, timeStamp);
	}
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Drops callbacks for requests this instance did not send, such as ones started by another
		// screen.
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
			case 170101:
				dismissProgressDialog();
				GroupPurchaseWareInfoVo wareInfoFetched = (GroupPurchaseWareInfoVo) task.getData();
				if (wareInfoFetched != null) {
					GroupPurchaseWareInfoBean wareInfo = wareInfoFetched.getCommodity();
					if (wareInfo != null) {
						// The ware can be bought only when publishStatus is 1 and status is 1 or
						// 2. In any other case it is still bound so its details show, and the
						// button is disabled afterwards, because bindWareInfo itself enables it.
						if(wareInfo!=null&&wareInfo.getPublishStatus()==1&&(wareInfo.getStatus()==1||wareInfo.getStatus()==2)){
							bindWareInfo(wareInfo);
						}else{
							/**可供状态为其他,都要提示该商品不可拼团**/
							bindWareInfo(wareInfo);
							DialogUtils.showShortToast(this, R.string.gp_group_purchase_submit_faild);
							/*购买按钮不可用*/
							buyNowButton.setEnabled(false);
						}
					}else{
						DialogUtils.showShortToast(this, R.string.ec_ware_info_is_null);
						/*清空商品信息*/
						bindWareInfo((GroupPurchaseWareInfoBean)null);
					}
				}else{
					DialogUtils.showShortToast(this, R.string.ec_ware_info_is_null);
					/*清空商品信息*/
					bindWareInfo((GroupPurchaseWareInfoBean)null);
				}
				break;
			case 130045: //查询商品评论列表
				evaluationsLoading = false;
				CommodityEvaluationVo commodityEvaluation = (CommodityEvaluationVo)task.getData();
				if(commodityEvaluation !=null){
					List<CommodityEvaluationBean> list = commodityEvaluation.getCommodityEvaluations();
					totalCount = commodityEvaluation.getTotalCount(); // 评价总数
					totalPage = commodityEvaluation.getTotalPage(); // 总页数
					// The page number the server returns replaces the local one, and the next
					// request continues from it.
					pageNo = commodityEvaluation.getPageNo(); // 返回页面编号
					appendEvaluations(list);
					// The summary card on the first page always shows the first item of page 1.
					if(pageNo == 1){ // 展示第一条评论
						showFirstEvaluation(list); // 获取到的评论
					}
				}else{
					// With no data, only the empty-state check in appendEvaluations runs.
					appendEvaluations(null);
				}

				break;

		}
		
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
			case 170101:
				dismissProgressDialog();
				GroupPurchaseWareInfoVo data = (GroupPurchaseWareInfoVo) task.getData();
				// Codes "4036" and "4040" both show the unavailable toast and disable buying. Any
				// other code goes to the base class handling. In every case the ware views are
				// cleared afterwards.
				if (data.getCode().equalsIgnoreCase("4036")) {
					DialogUtils.showShortToast(this, getString(R.string.gp_group_purchase_submit_faild));
					/*购买按钮不可用*/
					buyNowButton.setEnabled(false);
				} else if(data.getCode().equalsIgnoreCase("4040")){
					DialogUtils.showShortToast(this, getString(R.string.gp_group_purchase_submit_faild));
					/*购买按钮不可用*/
					buyNowButton.setEnabled(false);
				} else{
					super.onRequestFailed(task);
				}
				/*清空商品信息*/
				bindWareInfo((GroupPurchaseWareInfoBean)null);
				break;
			case 130045:
				dismissProgressDialog();
				super.onRequestFailed(task);
				evaluationsLoading = false;
				appendEvaluations(null);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
			case 170101:
				super.onRequestError(task);
				dismissProgressDialog();
				/*清空商品信息*/
				bindWareInfo((GroupPurchaseWareInfoBean)null);
				break;
			case 130045:
				dismissProgressDialog();
				super.onRequestError(task);
				evaluationsLoading = false;
				appendEvaluations(null);
				break;
		}
	}
	
	/**
	 * 展示第一个评论内容
	 * @param list
	 */
	private void showFirstEvaluation(List<CommodityEvaluationBean> list) {
		// Fills the summary card on the first page with the first evaluation and the total count.
		if(list != null && list.size()>0){
			CommodityEvaluationBean bean = list.get(0);
			if(bean != null) {
				evaluationLayout.setVisibility(View.VISIBLE);
				evaluationCountView.setText("( " + totalCount + " )");
				evaluateIcon
				.setDefultDownLoadAndFailureImage(
						R.drawable.default_usericon,
						R.drawable.default_usericon)
				.loadImage(
						bean.getUserHeadUrl(),
						50
								* ScreenUtils
								.getDensity()
								* 2);
				evaluateNameView.setText(bean.getUserNickName());
				evaluateContentView.setText(bean.getEvaluationDesc());
				/**评论具体时间**/
				String time ="";
				// When createTime is 0, the time view keeps whatever text it already had.
				if(bean.getCreateTime() != 0){
					time = DateUtils.formatMillis(bean.getCreateTime(), DateUtils.dateTimeFormatAlt);
					evaluateTimeView.setText(time);
				}
				
				/**滚动条高度**/
				int topViewHeight = topScrollView.getHeight();
				scrollViewContainer.setViewHeight(topViewHeight);
				// Waits for the next layout to measure topView, then removes itself so that it
				// runs only once.
				evaluateNameView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// 布局完成后计算顶部高度，只执行一次
								evaluateNameView.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
								// The bottom edge of topView, its Y position plus its height,
								// becomes the height of the top scroll area.
								float topHeight = topView.getY() + topView.getHeight();
								scrollViewContainer.setTopScrollViewHeight(topHeight);
							}
						});
			}
		}
	}

	/**
	 * 加载到界面上
	 */
	private void appendEvaluations(List<CommodityEvaluationBean> list){
		if (list != null) {
			// A first page added to an empty list goes in with addAll, and later pages are
			// appended item by item. Both keep the server's order.
			if (pageNo == 1 && evaluations.size() == 0) {
				evaluations.addAll(list);
			} else {
				for (int i = 0; i < list.size(); i++) {
					evaluations.add(list.get(i));
				}
			}
			/*评论加载完时添加结束标记项*/
			if ((evaluations.size() >= totalCount || pageNo == totalPage) && totalCount > 8) {
				CommodityEvaluationBean bean = new CommodityEvaluationBean();
				bean.setEvaluationDesc("isEnd");
				evaluations.add(bean);
			}

			// The adapter receives the same evaluations list each time, then it is told to redraw.
			evaluateAdapter.setListContentData(evaluations);
			evaluateAdapter.notifyDataSetChanged();
			/*Tab索引是评论的话切换到评论布局*/
			if(currentTab == 1){
				evaluateListView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}
			
			// The tab label shows the total count, capped in the text. For example, 57 shows
			// "(57)" and 1500 shows "(999+)".
			if (totalCount >= 0 && totalCount < 1000) {
				tab2.setText(getString(R.string.ec_ware_info_evaluate) + "("
						+ totalCount + ")");
			} else if (totalCount >= 1000) {
				tab2.setText(getString(R.string.ec_ware_info_evaluate)
						+ "(999+)");
			}
		}
		
		/**判断是否为空**/
		if(evaluations == null || evaluations.size() == 0){
			if(currentTab == 1){
				evaluateListView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}

	}
	
	/**商品信息校验规则**/
	private void bindWareInfo(GroupPurchaseWareInfoBean ware) {
		commodity = ware;
		if (ware != null && ware.getCommodityName() != null) {
			// Commodity type 2 shows the type icon layout.
			if (ware.getCommodityType() == 2) { // 商品类型
				wareTypeIconLayout.setVisibility(View.VISIBLE);
			} else {
				wareTypeIconLayout.setVisibility(View.GONE);
			}

			bottomLayout.setVisibility(View.VISIBLE);
			// Enabled here by default. The checks below and the success handler may disable it
			// again.
			buyNowButton.setEnabled(true);
			/**时间戳赋值**/
			if(ware.getCurTime()>0&&ware.getEndTime()>0){
				if(ware.getEndTime() <= ware.getCurTime()){
					buyNowButton.setEnabled(false);
				}
				timerView.update(ware.getOffsetTime(), ware.getEndTime());
				timerView.setListener(new TimerView.OnStatusChangedListener() {
					// When the countdown ends, buying is disabled, the tip is hidden and RESULT_OK
					// is set so the previous screen refreshes.
					@Override
					public void OnStatusChanged() {
						// 倒计时终点按钮不可用
						buyNowButton.setEnabled(false);
						// 剩余时间消失
						timerTipsView.setVisibility(View.GONE);
						//  返回上一级界面时请求刷新状态
						setResult(RESULT_OK);
					}
				});
			}
			
			/**参团人数**/
			int attendCount = ware.getPersonBuy();
			attendedCountView.setText(attendCount + "人");
			/**参团**/
			if(ware.getGroupPerson() > attendCount){
				int diff = ware.getGroupPerson()-attendCount;
				attendedTipsView.setText("已团，还差"+diff+"人，赶快参加!");
			}else{
				attendedTipsView.setText("已团，开团已成功");
			}
			
			/**商品名称**/
			wareNameView.setText(ware.getCommodityName());
			/**团购价**/
			groupPriceView.setText("￥" + ware.getGroupPrice());
			/**商品原价**/
			if(ware.getPrice() == null || ware.getPrice().isEmpty()){
				oldPriceView.setVisibility(View.GONE);
			}else{
				oldPriceView.setText("￥" + ware.getPrice());
				oldPriceView.getPaint().setFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 添加中划线
				oldPriceView.setVisibility(View.VISIBLE);
			}
			
			/**快递费用**/
			if(ware.getShipmentAmount() == null || ware.getShipmentAmount().isEmpty()||Double.parseDouble(ware.getShipmentAmount())<=0){
				/**快递费用为0时不显示**/
				expressChargeView.setVisibility(View.GONE);
			}else{
				expressChargeView.setText("快递：￥" + ware.getShipmentAmount());
				expressChargeView.setVisibility(View.VISIBLE);
			}
			
			personCountView.setText(ware.getGroupPerson()
					+getString(R.string.gp_group_purchase_util)); // 几人团

			/**商品保障标识**/
			if(ware.getProperties() != null){
				if((int)ware.getProperties().get("isQualityCommodity") == 1){
					securityLayout.setVisibility(View.GONE);
				}else{
					securityLayout.setVisibility(View.VISIBLE);
				}
				if((int)ware.getProperties().get("isQualityAssurance") == 1){
					qualityAssuranceLayout.setVisibility(View.GONE);
				}else{
					qualityAssuranceLayout.setVisibility(View.VISIBLE);
				}
				/**是否包邮**/
				if((int)ware.getProperties().get("isPost") == 1){
					freeShippingLayout.setVisibility(View.GONE);
				}else{
					freeShippingLayout.setVisibility(View.VISIBLE);
				}
				

			}else{
				securityLayout.setVisibility(View.GONE);
				qualityAssuranceLayout.setVisibility(View.GONE);
				freeShippingLayout.setVisibility(View.GONE);
			}
			
			// Each head URL becomes one pager item.
			List<CommonViewPagerDataBean> data = new ArrayList<CommonViewPagerDataBean>();
			if (ware.getHeadUrls() != null) {
				for (String url : ware.getHeadUrls()) {
					CommonViewPagerDataBean s = new CommonViewPagerDataBean();
					s.setUrl(url);
					data.add(s);
				}
				// 赋值后及时重绘
				wareImgPager.update(data, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
			} else {
				// Without head URLs, the pager is updated with an empty list.
				CommonViewPagerDataBean s = new CommonViewPagerDataBean();
				s.setUrl("");
				wareImgPager.update(data, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
			}
			
			/**第一个评论**/
			if(pageNo == 0 && (evaluations == null || evaluations.size() ==0)){						
				requestEvaluations();
			}
			
			// If the user reached the second page before the ware arrived, the H5 page is loaded
			// now that the commodity id is known.
			if (scrolledToBottom) {
				scrollViewContainer.setViewOnTouchListener(topScrollTouchView, webView);
				networkErrorView.setVisibility(View.GONE);
				if (currentTab == 0) {
					webView.setVisibility(View.VISIBLE);
				} else {
					webView.setVisibility(View.GONE);
				}
				String url = ServerConfig.eshopUrl+ "/ebuy-web/commoditiesDetailH5.html?id="
						+ ware.getCommodityId();
				loadH5Page(this, webView, url);
			}
		} else {
			// 没有数据都要设置为空
			buyNowButton.setEnabled(false);
			wareNameView.setText("");
			groupPriceView.setText("");
			personCountView.setText("");
			ArrayList<CommonViewPagerDataBean> data = new ArrayList<CommonViewPagerDataBean>();
			CommonViewPagerDataBean s = new CommonViewPagerDataBean();
			s.setUrl("");
			wareImgPager.update(data, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		}
		
		/**滚动条高度**/
		int topViewHeight = topScrollView.getHeight();
		scrollViewContainer.setViewHeight(topViewHeight);
		wareNameView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// 布局完成后计算顶部高度，只执行一次
						wareNameView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						float topHeight = topView.getY() + topView.getHeight();
						scrollViewContainer.setTopScrollViewHeight(topHeight);
					}
				});
	}

	/**
	 * Sets RESULT_OK when the bound ware cannot be bought, using the same publish and status rule
	 * as the success handler, so the caller refreshes its list.
	 */
	private void finishWithResult() {
		if(commodity!=null){
			if(commodity.getPublishStatus()!=1||(commodity.getStatus()!=1&&commodity.getStatus()!=2)){
				/**返回上一级界面时请求刷新状态**/
				setResult(RESULT_OK);
			}
		}
		
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// finishWithResult already calls finish, and super.onBackPressed then runs the default
		// back handling as well.
		finishWithResult();
		super.onBackPressed();
	}

	/**
	 * 顶部按钮项
	 */
	protected void showTitleMenu() {
		TitleRightBtnPopUp menu = new TitleRightBtnPopUp(this);
		menu.setDropDownView(rightBtnLayout);
		menu.addItem(R.string.ec_ware_info_to_ec_main, new MenuListViewItemModel.OnSubClickListener() {
			@Override
			public void onClick() {
				Intent it = new Intent(GroupPurchaseWareInfoActivity.this,
						MainActivity.class);
				// MainActivity reads this extra to choose its start view. This screen finishes
				// after starting it.
				it.putExtra("toEcMainView", 2);
				startActivity(it);
				GroupPurchaseWareInfoActivity.this.finish();
			}
		});
		menu.addItem(R.string.my_ec_collect, new MenuListViewItemModel.OnSubClickListener() {
			
			@Override
			public void onClick() {
				Intent intent = new Intent(GroupPurchaseWareInfoActivity.this, WareCollectActivity.class);
				startActivity(intent);
			}
		});

		menu.show();
	}

	
	@Override
	public void onClick(View v) {
		
		
		// Handles clicks from the customer service, cart, buy and plus/minus controls, matched by
		// view id.
		if(v.getId() == customerServiceLayout.getId()){
			if(commodity != null){
				// A missing or empty shop phone shows a toast. Otherwise a dialog asks to call,
				// and confirming opens the dialer with the number filled in.
				if(commodity == null || commodity.getPhone() == null|| commodity.getPhone().isEmpty()){
					DialogUtils.showShortToast(this, R.string.ec_ware_info_shop_phone_is_null);
				}else{
					DialogUtils.showIconDialog(
						GroupPurchaseWareInfoActivity.this,
						null,
						R.drawable.ec_call_icon,
						getString(R.string.ec_if_call) + commodity.getPhone(),
						"", getString(R.string.ec_call),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 主动拨打电话
								try {
									Intent intentPhone = new Intent(
											Intent.ACTION_DIAL, Uri.parse("tel:"
													+ commodity.getPhone()));
									startActivity(intentPhone);
								} catch (ActivityNotFoundException e) {
									DialogUtils
											.showLongToast(
													GroupPurchaseWareInfoActivity.this,
													"请安装电话应用!");
								}
							}
						},
						getString(R.string.ec_ware_shoppig_cart_choose_all_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				}	
			}

		}else if(v.getId() == shoppingCartLayout.getId()){
			// 跳转到购物车界面
			Intent intentShoppingCart = new Intent(GroupPurchaseWareInfoActivity.this, WareShoppingCartActivity.class);
			startActivity(intentShoppingCart);
		}else if(v.getId() ==buyNowButton.getId()){
			if(commodity != null){
				// The count must be non-empty, at least 1, and no more than personTop. A personTop
				// of 0 or less blocks every purchase.
				if(!editBuyCount.getText().toString().isEmpty()){
					int buyCount = Integer.parseInt(editBuyCount.getText().toString());
					if(buyCount < 1){
						DialogUtils.showShortToast(GroupPurchaseWareInfoActivity.this, "购买数量不能小于1");
					}else{
						if (commodity.getPersonTop() <= 0 || buyCount > commodity.getPersonTop()) {
							DialogUtils.showShortToast(GroupPurchaseWareInfoActivity.this, R.string.ec_ware_info_cannot_buy_more_ware);
						}else{
							// The list is built in this order: a header item, a shop item, the
							// ware item and a total item.
							List<ShoppingCartAdapter.ShoppingCartItem> buyList = new ArrayList<ShoppingCartAdapter.ShoppingCartItem>();

							buyList.add(new ShoppingCartAdapter.ShoppingCartItem(1, "", "", "", "", "", 0,"", ""));

							/** Group **/
							commodity.setPurchaseQuantity(buyCount);

							buyList.add(new ShoppingCartAdapter.ShoppingCartItem(commodity.getShopId(), commodity.getShopName(), 0, false));

							ShoppingCartAdapter.ShoppingCartItem item = new ShoppingCartAdapter.ShoppingCartItem(commodity);
							buyList.add(item);

							// The subtotal is the activity price times the quantity when an
							// activity type other than 0 is set. Otherwise it is the activity
							// price for a group purchase, and otherwise the regular price. It
							// stays "0" when the needed values are null.
							String wareItemValue = "0";/** 金额计算 **/
							if (item.getActivityType() != null && item.getActivityType() != 0&& item.getActivityPrice() != null && item.getPurchaseQuantity() != null) {
								wareItemValue = AppUtils.addDecimal("0",AppUtils.multiplyDecimal(item.getActivityPrice(),item.getPurchaseQuantity()));
							} else if (item.isGroupPurchase() && item.getActivityPrice() != null&& item.getPurchaseQuantity() != null) {
								wareItemValue = AppUtils.addDecimal("0",AppUtils.multiplyDecimal(item.getActivityPrice(),item.getPurchaseQuantity()));
							} else if (item.getPrice() != null&& item.getPurchaseQuantity() != null) {
								wareItemValue = AppUtils.addDecimal("0",AppUtils.multiplyDecimal(item.getPrice(),item.getPurchaseQuantity()));
							}

							/**Total **/
							ShoppingCartAdapter.ShoppingCartItem totalItem = new ShoppingCartAdapter.ShoppingCartItem(commodity.getShopId(), commodity.getShopName(), "","", "", item.getPurchaseQuantity(), wareItemValue,wareItemValue);
							buyList.add(totalItem);

							WareInfosSerializable mSerializable = new WareInfosSerializable(buyList);

							// 跳转到订单确认界面
							Intent intent = new Intent(GroupPurchaseWareInfoActivity.this,ConfirmationOfOrderActivity.class);
							intent.putExtra("com.syvovio.smarthome.phone.ec.order", mSerializable);
							// 表示是拼团购物
							intent.putExtra("orderType", 3);
							// Request code 1 is the one onActivityResult passes on.
							startActivityForResult(intent, 1);
						}
					}
				}else{
					DialogUtils.showShortToast(GroupPurchaseWareInfoActivity.this, "购买数量不能为空");
				}

			}
		}else if(v.getId() == countPlusBtn.getId()){
			if(commodity != null){	
				int buyCountPlus;
				if(!editBuyCount.getText().toString().isEmpty()){
					buyCountPlus = Integer.parseInt(editBuyCount.getText().toString());
				}else{
					buyCountPlus = 1;
				}
				// Increments only while the count is below a positive personTop. An empty field
				// counts as 1, so it becomes 2.
				if (commodity.getPersonTop() > 0 && buyCountPlus < commodity.getPersonTop()) {
					editBuyCount.setText((buyCountPlus + 1) + "");
				} else {
					DialogUtils.showShortToast(GroupPurchaseWareInfoActivity.this,R.string.ec_ware_info_cannot_buy_too_more_ware);
				}
			}
		}else if(v.getId() ==countMinusBtn.getId()){
			int buyCountMinus;
			// An empty field is reset to "1", and the count never goes below 1.
			if(!editBuyCount.getText().toString().isEmpty()){
				buyCountMinus = Integer.parseInt(editBuyCount.getText().toString());
			}else{
			    buyCountMinus = 1;
			    editBuyCount.setText("1");
			}
			if(buyCountMinus >1){
				buyCountMinus -= 1;
				editBuyCount.setText(buyCountMinus + "");
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:{
				// Passes a successful order result from the confirmation screen on to this
				// screen's caller.
				if(resultCode==RESULT_OK){
					setResult(RESULT_OK);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 加载H5商品详情
	 * @param context
	 * @param targetView
	 * @param url
	 */
	public void loadH5Page(Context context, WebView targetView, String url) {
		// A null or empty URL shows the error view instead. Every caller passes the webView field
		// as targetView, so both names refer to the same view.
		if (url == null || url.isEmpty()) {
			networkErrorView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			return;
		}
		webView.requestFocus();
		WebSettings webSetting = targetView.getSettings();
		// 4.4及以上系统直接加载图片，否则页面加载完成后再加载
		if (Build.VERSION.SDK_INT >= 19) {
			webSetting.setLoadsImagesAutomatically(true);
		} else {
			webSetting.setLoadsImagesAutomatically(false);
		}
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
		webSetting.setDisplayZoomControls(false);
		webSetting.setUseWideViewPort(true); // 使html界面自适应屏幕
		webSetting.setLoadWithOverviewMode(true); // 设置webview加载的页面的模式。
		// 和setUseWideViewPort(true)一起解决网页自适应问题
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true); // 设置可以访问文件
		webSetting.setSupportZoom(true); // 支持缩放
		if (Build.VERSION.SDK_INT >= 19) {
			webSetting
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING); // 支持内容重新布局
		} else {
			webSetting
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		}
		webSetting.setDomStorageEnabled(true);// 开启 DOM storage API功能
		webSetting.setDefaultTextEncodingName("utf-8");// 设置编码格式
		webSetting.setAppCacheEnabled(true); // 启用应用缓存api
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式

		targetView.setWebViewClient(new WebViewClient() { // 设置Web视图
		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String loadingUrl) {
				// Returning false lets the WebView follow links itself instead of handing them to
				// another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!targetView.getSettings().getLoadsImagesAutomatically()) {
					targetView.getSettings().setLoadsImagesAutomatically(true);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error, the error view replaces the WebView and receives the
				// container's touches. h5Loaded is reset so the next pull to the bottom tries
				// again.
				networkErrorView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				// 将错误界面加载进Scroll
				if (scrollViewContainer != null) {
					scrollViewContainer.setViewLoadFinish(false);
					scrollViewContainer
							.setViewOnTouchListener(topView, networkErrorView);
				}
				h5Loaded = false;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		targetView.setWebChromeClient(new WebChromeClient() { // 设置Chrome浏览器
		
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 percent progress the container is told the page has finished loading.
				// onReceivedError sets it back to not finished.
				if (newProgress == 100) { // 加载完成
					if (scrollViewContainer != null) {
						scrollViewContainer.setViewLoadFinish(true);
					}
				}
			}

		});
		targetView.loadUrl(url); // 加载URL
		// Set as soon as loading starts, not when it completes.
		h5Loaded = true;
	}

}

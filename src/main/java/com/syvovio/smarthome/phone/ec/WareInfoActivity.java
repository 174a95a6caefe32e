/*
 * Shows one product's detail screen. It loads the product by id, either plainly or within a
 * promotion, and fills a top panel with prices, stock, countdown, service badges and favourite
 * state; beneath it sits a two-tab area holding an HTML detail page in a WebView and a paged
 * review list. Every request goes through WareTask with a timestamp recorded in requestTimestamps,
 * and the success, failure and error callbacks drop any task whose timestamp is not in that list
 * before branching on the event code. onCreate only wires views and sets needLoadOnResume, so the
 * first product request leaves from onResume. showWareInfo then asks for review page 1, and
 * dragging the container down to its lower view (onMoveToBottom) loads the detail page. The bottom
 * bar either adds to the cart or builds an order list for the confirmation screen, and outcomes
 * reach the caller through setResult.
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
import android.widget.ImageView;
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
import com.syvovio.smarthome.phone.ec.request.WareTask;
import com.syvovio.smarthome.phone.ec.bean.CommodityEvaluationBean;
import com.syvovio.smarthome.phone.ec.bean.CommodityEvaluationVo;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.ec.bean.ShoppingCartGoodsAddVo;
import com.syvovio.smarthome.phone.ec.bean.WareInfo;
import com.syvovio.smarthome.phone.ec.bean.WareInfoVo;
import com.syvovio.smarthome.phone.ec.bean.WareInfosSerializable;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.model.DeviceInfo;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.EcViewPager;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;
import com.syvovio.smarthome.phone.widgets.ScrollViewContainer;
import com.syvovio.smarthome.phone.widgets.SmartImageView;
import com.syvovio.smarthome.phone.widgets.SwitchButton;
import com.syvovio.smarthome.phone.widgets.TimerView;
import com.syvovio.smarthome.phone.widgets.TitleRightBtnPopUp;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the bottom bar, quantity buttons and coupon row that register
 * this, and as the change listener for the favourite switch.
 */
public class WareInfoActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnChangedListener {
	private static final String TAG = WareInfoActivity.class.getSimpleName();
	/**
	 * All network calls go through this single WareTask, and their replies come back through the
	 * onRequestSuccess, onRequestFailed and onRequestError overrides below.
	 */
	private WareTask requestManager = new WareTask();
	/**
	 * 请求时间戳，表示此次请求的唯一性
	 */
	private List<Long> requestTimestamps = new ArrayList<Long>();

	//显示商品的基本信息
	private RelativeLayout topBtnLayout;
	private EcViewPager wareImageViewPager;	//商品图片
	private LinearLayout wareTypeIconLayout;
	private LinearLayout bottomBackLayout; //返回
	private LinearLayout bottomRightLayout; //更多
	private LinearLayout backButtonLayout; //返回
	private LinearLayout rightButtonLayout; //更多
	private TextView wareNameText;			//商品名称
	private TextView newPriceText;			//实际价格
	private TextView oldPriceText;			//原价，有活动时才会显示
	private TextView expressChargeText; 	//快递费，大于0时显示
	private SwitchButton collectSwitch;				//收藏图标
	private TextView storeStatusText; 		//收藏是否已收藏：
	private LinearLayout timerLayout; 		//倒计时容器
	private TextView surplusNumTip; 		//库存提示文字
	private TextView surplusNumText; 		//商品库存数量
	private ImageView timerSurplusImage;	//倒计时图标
	private TextView timerTips;				//倒计时文字显示
	private TimerView timerSurplus;			//倒计时显示
	private LinearLayout personalStockTopLayout; //个人限购容器，当有个人限购时显示
	private TextView personalStockTopNum; 	//个人限购数量;
	private RelativeLayout receiveCoupons;  //领取优惠券容器

	private LinearLayout securityLayout; 		//担保交易
	private LinearLayout qualityAssuranceLayout; //质量保证
	private LinearLayout freeShippingLayout; 	 //包邮

	private EditText buyCountEdit;  //购买数量；
	private Button countPlusButton; //数量+
	private Button countMinusButton; //数量-
	private TextView tab1Text;
	private TextView tab2Text;
	private View tab1BottomLine;
	private View tab2BottomLine;
	private LinearLayout secondViewTop;
	private ListView evaluateList;
	private CommodityEvaluationListAdapter evaluateAdapter;
	private RelativeLayout noDataLayout;
	private TextView emptyText;
	private LinearLayout evaluationLayout;
	private TextView evaluationCount;
	private SmartImageView evaluateIcon;
	private TextView evaluateName;
	private TextView evaluateTime;
	private TextView evaluateContent;
	
	private ScrollView topScrollView;
	private LinearLayout topView;
	private ScrollViewContainer scrollViewContainer;
	private WebView webView;
	private LinearLayout topScrollTouchView;
	private LinearLayout networkErrorLayout;  //网络加载异常布局

	private LinearLayout bottomLayout;  //底部操作栏

	private LinearLayout customerServiceLayout; //联系客服
	private LinearLayout shoppingCartLayout;    //购物车
	private Button addToCartButton; 			//加入购物车；
	private Button buyNowButton;				//立即购买；

	private LinearLayout bottomNotStartLayout; //活动未开始时显示

	/**
	 * Set by the request callbacks and by showWareInfo. It stays null until a product reply
	 * arrives, and most click handlers do nothing while it is null.
	 */
	private WareInfo wareInfo;  //用于保存商品信息
	private String wareId;      //商品ID，进入商品详情时需要传入的参数
	private String activityId;      //活动ID
	/**
	 * Static, so it is shared by every instance and can be set from outside. onCreate sets it
	 * true, and requestWareInfo clears it only once a request has actually been sent, so a resume
	 * while offline tries again.
	 */
	public static boolean needLoadOnResume = false; //onResume时是否需要加载商品信息
	private boolean fromShoppingCart = false;  //是否从购物车进入
	/**
	 * True once loadDetailPage has started a URL load, and false again after a WebView error.
	 * onMoveToBottom loads the page only while this is false.
	 */
	private boolean webLoaded = false;
	/**
	 * Set the first time the container reaches its lower view and never cleared here. While it is
	 * set, showWareInfo reloads the detail page for the product it shows.
	 */
	private boolean scrolledToBottom = false;
	private int screenHeight = 0;
	private int screenWidth = 0;
	
	/**
	 * Collects every review page received, plus an optional end-marker bean. The adapter is handed
	 * this same list object.
	 */
	private ArrayList<CommodityEvaluationBean> evaluationList = new ArrayList<CommodityEvaluationBean>();
	/**
	 * Reviews asked for per page. requestEvaluations always asks for page currentPage + 1.
	 */
	private int pageSize = 10;
	/**
	 * Last page number the server reported (pageNo). A value of 0 means no page has arrived yet,
	 * and several places use that as the cue to fetch page 1.
	 */
	private int currentPage = 0;
	private int totalCount = 0;
	private int totalPage = 0;
	private int currentTab = 0;	//0：商品详情 1：评价
	/**
	 * Stops overlapping review requests. requestEvaluations sets it, and appendEvaluations clears
	 * it; every review success, failure and error path calls appendEvaluations.
	 */
	private boolean evaluationsLoading = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before this instance registers itself with
		// addFinishingActivity below, so the lookup by class name can only match screens opened
		// earlier.
		ActivityStack.getInstance().finishActivity(WareInfoActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_ware_info_activity);
		
		// Only used to size the image pager, which takes a fraction of the shorter side.
		screenHeight = ScreenUtils.getScreenHeight();
		screenWidth = ScreenUtils.getScreenWidth();
		ActivityStack.getInstance().addFinishingActivity(this);
		// wareId is required: without it requestWareInfo shows a toast and sends nothing. A
		// non-empty activityId switches the load to the promotion query.
		wareId = getIntent().getStringExtra("KEY_WARE_INFO_ID");
		activityId = getIntent().getStringExtra("KEY_ACTIVITY_ID");
		fromShoppingCart = getIntent().getBooleanExtra("KEY_COME_FROM_SHOPCART",false);

		evaluateAdapter = new CommodityEvaluationListAdapter(this);
		topBtnLayout = (RelativeLayout)findViewById(R.id.top_btn_layout);
		secondViewTop = (LinearLayout)findViewById(R.id.second_view_top);
		secondViewTop.setVisibility(View.GONE);
		evaluateList = (ListView)findViewById(R.id.ware_evaluate_list);
		evaluateList.setAdapter(evaluateAdapter);
		evaluateList.setDividerHeight(0);
		evaluateList.setOnScrollListener( new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged( AbsListView view, int scrollState )
			{
				switch ( scrollState )
				{
				case SCROLL_STATE_IDLE:
					// 评价列表滚动到底部时加载下一页
					if ( evaluateList.getLastVisiblePosition()
							== evaluateList.getCount()
							- 1 && currentTab == 1)
					{
						// The network check comes first, so an offline user gets a toast rather
						// than a silent no-op. requestEvaluations also returns early while a page
						// is still pending, so repeated idle events cannot stack requests. For
						// example, with totalPage 3 and currentPage 2, page 3 is requested.
						if(AppState.getInstance().isDataReady()){
							if(currentPage < totalPage ) {
								requestEvaluations(); // 加载更多
							}
						} else {
							DialogUtils.showShortToast(WareInfoActivity.this, getString(R.string.msg_network_off));
						}
					}
					// Tells the container whether the list is scrolled fully to its top, meaning
					// position 0 is first and the first child's top is at or below the list's top
					// padding.
					if ( evaluateList.getFirstVisiblePosition() == 0
							&& evaluateList.getChildAt( 0 ).getTop() >= evaluateList.getPaddingTop() )
					{
						// 滚动到顶部
						if ( scrollViewContainer != null )
							scrollViewContainer.setListViewFirst(true);
					}
					else
					{
						// 没有到顶部
						if ( scrollViewContainer != null )
							scrollViewContainer.setListViewFirst(false);
					}
					break;
				}
			}

			public void onScroll (
					AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
			{
				// Any scroll movement clears the flag, and only the idle-state check above can set
				// it back to true.
				if ( scrollViewContainer != null )
					scrollViewContainer.setListViewFirst(false);
			}
		} );
		noDataLayout = (RelativeLayout)findViewById(R.id.no_data);
		noDataLayout.setVisibility(View.GONE);
		emptyText = (TextView)findViewById(R.id.empty);
		emptyText.setText(R.string.ec_ware_evaluation_empty);
		tab1Text = (TextView)findViewById(R.id.tab1);
		tab2Text = (TextView)findViewById(R.id.tab2);
		tab1Text.setText(R.string.ec_ware_info_h5);
		tab2Text.setText(R.string.ec_ware_info_evaluate);
		tab1BottomLine = findViewById(R.id.tab1_bottom_line);
		tab2BottomLine = findViewById(R.id.tab2_bottom_line);
		// Tab 1 (the detail page) starts selected, with its underline shown and its text in the
		// price colour, which matches currentTab 0.
		tab2BottomLine.setVisibility(View.GONE);
		tab1Text.setTextColor(getResources().getColor(R.color.ec_price));
		tab2Text.setTextColor(getResources().getColor(R.color.app_main_black));
		tab1Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to the detail tab and points the container's lower touch target back at
				// the WebView instead of the review list.
				currentTab = 0;
				tab1BottomLine.setVisibility(View.VISIBLE);
				tab2BottomLine.setVisibility(View.GONE);
				tab1Text.setTextColor(getResources().getColor(R.color.ec_price));
				tab2Text.setTextColor(getResources().getColor(R.color.app_main_black));
				
				evaluateList.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
	
				noDataLayout.setVisibility(View.GONE);
				scrollViewContainer.setViewOnTouchListener(topScrollTouchView, webView);
			}
		});
		tab2Text.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hides the WebView and shows either the review list or, when no reviews are
				// loaded, the empty-state layout. The review list then becomes the container's
				// lower touch target.
				currentTab = 1;
				tab1BottomLine.setVisibility(View.GONE);
				tab2BottomLine.setVisibility(View.VISIBLE);		
				tab2Text.setTextColor(getResources().getColor(R.color.ec_price));
				tab1Text.setTextColor(getResources().getColor(R.color.app_main_black));
				
				webView.setVisibility(View.GONE);
				if(evaluationList == null || evaluationList.size() == 0)
				{
					evaluateList.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				else 
				{
					evaluateList.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);

				}
				scrollViewContainer.setViewOnTouchListener(topScrollTouchView, evaluateList);
			}
		});
		// This second back/more pair sits in secondViewTop, which replaces topBtnLayout once the
		// container reaches its lower view. Both pairs call the same methods.
		bottomBackLayout = (LinearLayout)findViewById(R.id.btn_view_back_bottom);
		bottomRightLayout = (LinearLayout)findViewById(R.id.btn_view_right_bottom);
		
		bottomBackLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		bottomRightLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});
		
		// 布局变化时更新可滚动区域的高度
		final FrameLayout activityRoot = (FrameLayout)findViewById(R.id.activityRoot);

		// Stays registered and runs on every layout pass. It pushes the root height minus 60dp as
		// the container's max height, along with the ScrollView's current height. Both fields it
		// reads are assigned later in onCreate, before any layout pass occurs.
		activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	// For example, a root height of 1920 with a dpToPx result of 180 gives a max
            	// height of 1740.
            	int viewHeight =  activityRoot.getRootView().getHeight() - ScreenUtils.dpToPx(getResources(), 60);
            	scrollViewContainer.setViewMaxHeight(viewHeight);
        		int scrollViewHeight = topScrollView.getHeight();
        		scrollViewContainer.setViewHeight(scrollViewHeight);
            }
        });
			
		topScrollView = (ScrollView)findViewById(R.id.top_scrollview);
		
		topView = (LinearLayout)findViewById(R.id.topview);
		backButtonLayout = (LinearLayout)findViewById(R.id.btn_view_back);
		rightButtonLayout = (LinearLayout)findViewById(R.id.btn_view_right);
		
		backButtonLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		rightButtonLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});

		wareImageViewPager = (EcViewPager)findViewById(R.id.ware_img);
		wareImageViewPager.getViewPager().setViewBigImgAble(true);
		RelativeLayout.LayoutParams wareImgLp = (RelativeLayout.LayoutParams)wareImageViewPager.getLayoutParams();
		// Integer arithmetic on the shorter screen side. For example, 1080x1920 gives 1080 * 56 /
		// 72 = 840px.
		wareImgLp.height = (screenHeight > screenWidth ? screenWidth:screenHeight) * 56 / 72;
		wareImageViewPager.setLayoutParams(wareImgLp);
		wareTypeIconLayout = (LinearLayout)findViewById(R.id.ware_type_icon_layout);
		wareNameText = (TextView)findViewById(R.id.ware_name);
		newPriceText = (TextView)findViewById(R.id.ware_new_price);
		oldPriceText = (TextView)findViewById(R.id.ware_old_price);
		// Adds strike-through to the old price while keeping the view's other paint flags.
		oldPriceText.getPaint().setFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		expressChargeText = (TextView)findViewById(R.id.ware_express_charge);

		collectSwitch = (SwitchButton)findViewById(R.id.store_status_img);
		// Both states start with the disabled image. showWareInfo switches to the chosen/normal
		// pair only for products that can be added to favourites.
		collectSwitch.setCheckedOnImage(R.drawable.ec_collect_disabled);
		collectSwitch.setCheckedOffImage(R.drawable.ec_collect_disabled);
		collectSwitch.SetOnChangedListener(this);

		storeStatusText = (TextView)findViewById(R.id.store_status_text);
		timerLayout = (LinearLayout)findViewById(R.id.timer_lyaout);
		surplusNumTip = (TextView)findViewById(R.id.surplus_num_tip);
		surplusNumText = (TextView)findViewById(R.id.surplus_num);
		timerSurplusImage = (ImageView)findViewById(R.id.timer_surplus_img);
		timerTips = (TextView)findViewById(R.id.timer_tips);
		timerSurplus = (TimerView)findViewById(R.id.timer_surplus);
		personalStockTopLayout = (LinearLayout)findViewById(R.id.personal_stock_top_layout);
		personalStockTopNum = (TextView)findViewById(R.id.personal_stock_top_num);
		receiveCoupons = (RelativeLayout)findViewById(R.id.receive_coupons);
		receiveCoupons.setOnClickListener(this);
		topScrollTouchView =  (LinearLayout)findViewById(R.id.top_scroll_touch_view);
		webView = (WebView)findViewById(R.id.ware_info_webview);
		networkErrorLayout = (LinearLayout)findViewById(R.id.network_error);

		scrollViewContainer = (ScrollViewContainer)findViewById(R.id.scroll_view_container);
		scrollViewContainer.SetOnMoveUpListener(new ScrollViewContainer.OnViewMoveUpListener()
		{
			@Override
			public void onMoveUp() 
			{
			}

			// At the upper view the tab bar is hidden and the top buttons return.
			@Override
			public void onMoveToTop() 
			{
				secondViewTop.setVisibility(View.GONE);
				topBtnLayout.setVisibility(View.VISIBLE);
			}

			// The detail page and the first review page are loaded lazily here, the first time the
			// user drags down, rather than in onCreate.
			@Override
			public void onMoveToBottom() {
				secondViewTop.setVisibility(View.VISIBLE);
				topBtnLayout.setVisibility(View.GONE);
				scrolledToBottom = true;
				
				// Only runs while no page has been loaded. Offline, the error layout becomes both
				// visible and the touch target. Online with a product, the H5 URL is built from
				// the commodity id. Online without a product, a null URL makes loadDetailPage show
				// the error layout.
				if(!webLoaded) {
					if(!AppState.getInstance().isDataReady()){
						networkErrorLayout.setVisibility(View.VISIBLE);
						webView.setVisibility(View.GONE);
						scrollViewContainer.setViewOnTouchListener(topScrollTouchView,networkErrorLayout);
					}else{
						if(wareInfo != null){
							scrollViewContainer.setViewOnTouchListener(topScrollTouchView,webView);
							networkErrorLayout.setVisibility(View.GONE);
							webView.setVisibility(View.VISIBLE);
							// For example, commodity id 88 gives eshopUrl +
							// /ebuy-web/commoditiesDetailH5.html?id=88.
							final String imagePostUrl  = ServerConfig.eshopUrl +"/ebuy-web/commoditiesDetailH5.html?id="+wareInfo.getCommodityId();
							LogUtils2.debug(TAG, "Url  =  " + imagePostUrl);
							loadDetailPage(WareInfoActivity.this, webView, imagePostUrl);	
						}else{
							loadDetailPage(WareInfoActivity.this, webView, null);
						}
					}
				}
				// Fetches review page 1 only if none has arrived yet, meaning currentPage is still
				// 0 and the list is empty.
				if(currentPage == 0 && (evaluationList == null || evaluationList.size() == 0))
				{
					if(AppState.getInstance().isDataReady()){
						requestEvaluations(); 
					} else{
						DialogUtils.showShortToast(WareInfoActivity.this, getString(R.string.msg_network_off));
					}
				}
			}
		});
		
		// Start-up values used until the first layout pass. The WebView is the lower touch target,
		// and the max height uses the screen height instead of the root view height.
		scrollViewContainer.setViewOnTouchListener(topScrollTouchView,webView);
		int maxViewHeight = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getResources(), 60);
		scrollViewContainer.setViewMaxHeight(maxViewHeight);

		bottomLayout = (LinearLayout)findViewById(R.id.bottom);
		bottomNotStartLayout = (LinearLayout)findViewById(R.id.bottom_not_start);

		customerServiceLayout = (LinearLayout)findViewById(R.id.btn_customer_service);
		shoppingCartLayout = (LinearLayout)findViewById(R.id.btn_shoppng_cart);
		addToCartButton = (Button)findViewById(R.id.btn_add_in_shopping_cart);
		buyNowButton = (Button)findViewById(R.id.btn_buy_immediately);
		customerServiceLayout.setOnClickListener(this);
		shoppingCartLayout.setOnClickListener(this);
		addToCartButton.setOnClickListener(this);
		buyNowButton.setOnClickListener(this);
		
		securityLayout = (LinearLayout)findViewById(R.id.security_layout);
		qualityAssuranceLayout = (LinearLayout)findViewById(R.id.quality_assurance_layout);
		freeShippingLayout = (LinearLayout)findViewById(R.id.free_shipping_layout);
		buyCountEdit = (EditText)findViewById(R.id.edit_buy_count);
		// The quantity starts at 1. showWareInfo resets it to 1 again for each product shown.
		buyCountEdit.setText("1");
		buyCountEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count) {
				// Lowers a typed quantity to the limit that applies. Plain products use stock;
				// promotions (operationalStatus > 0) use activity stock and then the personal
				// limit. setText re-enters this watcher with the lowered value. For example, with
				// activity stock 5 and personal limit 2, typing 9 writes 5, the re-entry then
				// writes 2, and 2 passes. Any exception, such as an unparsable number, is logged
				// and the text is left as typed.
				try {
					if(!StringUtils.isBlank(s.toString()))
					{
						int value = Integer.parseInt(s.toString());
						if(wareInfo.getOperationalStatus() == null||wareInfo.getOperationalStatus() <= 0)
						{
							if(value > wareInfo.getStock())
							{
								buyCountEdit.setText(""+wareInfo.getStock());
							}
						}
						else
						{
							if(value > wareInfo.getActivitiesStock())
							{
								buyCountEdit.setText(""+wareInfo.getActivitiesStock());
							}
							else if(wareInfo.getPersonalStockTop() != null && value > wareInfo.getPersonalStockTop())
							{
								buyCountEdit.setText(""+wareInfo.getPersonalStockTop());
							}
						}
					}
					
				} catch (Exception e) {
					LogUtils2.error(" WareInfoActivity ","==onTextChanged editText error====");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		countPlusButton = (Button)findViewById(R.id.count_plus);
		countMinusButton = (Button)findViewById(R.id.count_minus);
		countPlusButton.setOnClickListener(this);
		countMinusButton.setOnClickListener(this);
		
		evaluationLayout = (LinearLayout)findViewById(R.id.ware_evaluation_layout);
		evaluationCount = (TextView)findViewById(R.id.ware_evaluation_count);
		evaluateIcon = (SmartImageView)findViewById(R.id.evaluate_icon);
		evaluateName = (TextView)findViewById(R.id.evaluate_name);
		evaluateContent = (TextView)findViewById(R.id.evaluate_content);
		evaluateTime = (TextView)findViewById(R.id.evaluate_time);
		
		//onResume时加载商品信息
		needLoadOnResume = true;
		wareNameText.requestFocus();
	}
	
	/**
	 * Calls requestWareInfo on each resume until a request has actually been sent. Because the
	 * flag is static, a true value set elsewhere also makes a resumed screen reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(needLoadOnResume){
			requestWareInfo();
		}
	}

	@Override
	protected void onNetworkON() {
		super.onNetworkON();
		
		// Overrides the base network-on hook. If no product is held it reloads the product;
		// otherwise it fetches review page 1 when no reviews have arrived.
		if(wareInfo == null) {
			requestWareInfo();
		} else {
			if(currentPage == 0 && (evaluationList == null || evaluationList.size() == 0)) {
				requestEvaluations();
			}
		}

		// Unlike onMoveToBottom, this reloads the detail page whenever a product is held, whether
		// or not the page loaded earlier or the user has dragged down. The WebView is shown only
		// if the detail tab is active.
		if(wareInfo != null){
			scrollViewContainer.setViewOnTouchListener(topScrollTouchView,webView);
			networkErrorLayout.setVisibility(View.GONE);
			if(currentTab == 0)
			{
				webView.setVisibility(View.VISIBLE);
			}
			else 
			{
				webView.setVisibility(View.GONE);
			}
			final String imagePostUrl  = ServerConfig.eshopUrl +"/ebuy-web/commoditiesDetailH5.html?id="+wareInfo.getCommodityId();
			loadDetailPage(WareInfoActivity.this, webView, imagePostUrl);	
		}			
	}

	@Override
	protected void onStop() {
		super.onStop();
	            // Asks for a garbage collection each time the screen stops. The VM may ignore the
	            // request.
	            System.gc();
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown refresh and releases the container before the references are
		// cleared. The WebView callbacks and the list scroll listener check scrollViewContainer
		// for null after this point.
		timerSurplus.startRefresh(false);
		timerSurplus = null;
		scrollViewContainer.onDestroy();
		scrollViewContainer = null;
		ActivityStack.getInstance().removeFinishingActivity(this);
	}
	/**
	 * Records a fresh timestamp so the reply will be accepted, then asks for page currentPage + 1.
	 * For example, after page 2 arrives the next call asks for page 3 with pageSize 10. It returns
	 * early while an earlier page is still pending.
	 */
	private void requestEvaluations()
	{
		if(evaluationsLoading) {
			return;
		}
		evaluationsLoading = true;
		Long timestamp = System.currentTimeMillis();
		requestTimestamps.add(timestamp);
		requestManager.queryWareEvaluationList(130045, wareId, currentPage + 1, pageSize, timestamp);
	}
	//请求商品信息
	private void requestWareInfo()
	{
		// Without an id nothing is sent. Offline, only a toast appears and needLoadOnResume keeps
		// its value, so the next onResume tries again. Online, the progress dialog opens, and each
		// callback branch for these two events dismisses it.
		if(wareId == null || wareId.isEmpty())
		{
			DialogUtils.showShortToast(this,R.string.ec_ware_info_ware_id_is_null);
		}
		else
		{
			if(AppState.getInstance().isDataReady()){
				showProgressDialog("");
				Long timestamp = System.currentTimeMillis();
				requestTimestamps.add(timestamp);
				needLoadOnResume = false;
				// A non-empty activityId selects the promotion query, which also carries the
				// activity id. Otherwise the plain product query is used.
				if(activityId == null || activityId.isEmpty() ) {
					requestManager.queryWareInfo(130005,wareId, timestamp);
				}else {
					requestManager.queryActivityWareInfo(130021,activityId, wareId, timestamp);
				}
			}else{
				DialogUtils.showShortToast(this, R.string.msg_network_off);
			}
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task)
	{
		// Replies carrying a timestamp this instance never recorded are only logged. Entries are
		// never removed from the list, so any reply to a request sent from this screen is
		// accepted.
		if(!requestTimestamps.contains(task.getTimestamp()))
		{
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
		}
		else
		{
			super.onRequestSuccess(task);
			switch (task.getEvent())
			{
			// Plain product reply. Status 1 shows the product. Any other status drops it from the
			// cached favourites if present, shows a toast, and still shows the product. A reply
			// without a product shows a toast and clears the display. The dialog is dismissed
			// whatever the data.
			case 130005:
				if(task.getData() != null) 
				{
					WareInfoVo wareInfoVo = (WareInfoVo)task.getData();
					if(wareInfoVo != null)	{
						wareInfo = wareInfoVo.getData();
					}
					if(wareInfo != null) {
						if(wareInfo.getStatus() == 1)
							showWareInfo(wareInfo);
						else	{//如果该商品已下架，直接在收藏夹删除该商品
							// Makes the same replaceWareIds call that OnChanged makes when the
							// favourite switch is turned off.
							if(CacheManager.getInstance().hasWareId(wareInfo.getCommodityId())){
								List<String> ids = new ArrayList<String>();
								ids.add(wareInfo.getCommodityId());
								CacheManager.getInstance().replaceWareIds(ids);
							}
							DialogUtils.showShortToast(this, R.string.ec_ware_info_is_pull_off_the_shelves);
							showWareInfo(wareInfo);
						}
					}	else {
						DialogUtils.showShortToast(this, R.string.ec_ware_info_is_null);
						showWareInfo((WareInfo)null);
					}
				}
				dismissProgressDialog();			
				break;
			// Promotion reply. The product is always passed to showWareInfo. If it is missing, its
			// promotion state is not 1, or its status is not 1, a toast appears and buy-now is
			// disabled. A reply with no data at all clears the display.
			case 130021:
				dismissProgressDialog();
				if(task.getData() != null)
				{
					WareInfoVo wareInfoVo = (WareInfoVo)task.getData();
					if(wareInfoVo != null)
					{
						wareInfo = wareInfoVo.getData();
					}
					if(wareInfo == null || wareInfo.getOperationalStatus() != 1 || wareInfo.getStatus() != 1)
					{
						DialogUtils.showShortToast(this, R.string.ec_panic_hot_buying_faild);
						showWareInfo(wareInfo);
						buyNowButton.setEnabled(false);
					}	
					else
					{
						showWareInfo(wareInfo);
					}
				}
				else
				{
					showWareInfo((WareInfo)null);
				}
				break;
			// Cart add succeeded. When this screen was opened from the cart, it is recorded as
			// lastSourceActivity on WareShoppingCartActivity.
			case 130022:
				if(fromShoppingCart) {
					WareShoppingCartActivity.lastSourceActivity = "WareInfoActivity";
				}
				dismissProgressDialog();
				DialogUtils.showShortToast(this, R.string.ec_ware_info_add_in_shopping_cart_success);
				break;
			// Review page reply. Totals and the page number are copied from the reply before
			// appendEvaluations runs, because that method uses currentPage to choose bulk or
			// item-by-item adding and to decide on the end marker. Page 1 also fills the preview
			// card.
			case 130045:
				CommodityEvaluationVo ob = (CommodityEvaluationVo)task.getData();
				if(ob != null)
				{
					List<CommodityEvaluationBean> items = ob.getCommodityEvaluations();
					totalCount = ob.getTotalCount();
					totalPage = ob.getTotalPage();
					currentPage = ob.getPageNo();
					
					appendEvaluations(items);
					if(currentPage == 1) {
						showFirstEvaluation(items);
					}
				}	
				else
				{
					// A reply with no body still clears evaluationsLoading and can show the empty
					// state.
					appendEvaluations(null);
				}
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task)
	{
		if(!requestTimestamps.contains(task.getTimestamp()))
		{
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
		}
		else
		{
			switch (task.getEvent())
			{
			case 130005:
			case 130021:
				// For either product load, the two listed reply codes show a toast and disable
				// buy-now instead of going to the base failure handler. In every case the dialog
				// closes and the display is cleared with a null product.
				WareInfoVo wareInfoVo = (WareInfoVo)task.getData();
				if(wareInfoVo.getCode().equalsIgnoreCase("4036") || wareInfoVo.getCode().equalsIgnoreCase("4040")) {
					DialogUtils.showShortToast(this, getString(R.string.ec_panic_hot_buying_faild));
					buyNowButton.setEnabled(false);
				} else {
					super.onRequestFailed(task);
				}
				dismissProgressDialog();
				showWareInfo((WareInfo)null);
				break;
			case 130022:
				dismissProgressDialog();
				super.onRequestFailed(task);
				break;
			case 130045:
				dismissProgressDialog();
				super.onRequestFailed(task);
				// Clears the review loading flag so the next scroll to the bottom can retry.
				appendEvaluations(null);
				break;
			}
		}
	}

	@Override
	protected void onRequestError(BaseTask task)
	{
		if(!requestTimestamps.contains(task.getTimestamp()))
		{
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
		}
		else
		{
			switch (task.getEvent())
			{
			// Same routing as onRequestFailed, except that product-load errors always go to the
			// base handler first.
			case 130005:
			case 130021:
				super.onRequestError(task);
				dismissProgressDialog();
				showWareInfo((WareInfo)null);
				break;
			case 130022:
				dismissProgressDialog();
				super.onRequestError(task);
				break;
			case 130045:
				dismissProgressDialog();
				super.onRequestError(task);
				appendEvaluations(null);
				break;
			}
		}
	}

	private void showWareInfo(final WareInfo ware)
	{
		// Assigned before the setText below, because that setText fires the quantity TextWatcher,
		// which reads wareInfo. The quantity always resets to 1.
		wareInfo = ware;

		buyCountEdit.setText("1");
		// A product without a name is handled like no product: its text is cleared, stock and
		// countdown are hidden, and the pager receives an empty list.
		if(ware == null || ware.getCommodityName() == null) {
			wareNameText.setText("");
			newPriceText.setText("");
			oldPriceText.setText("");
			surplusNumText.setVisibility(View.GONE);
			surplusNumTip.setVisibility(View.GONE);
			timerLayout.setVisibility(View.GONE);
			ArrayList<CommonViewPagerDataBean> images = new ArrayList<CommonViewPagerDataBean>();
			CommonViewPagerDataBean ob = new CommonViewPagerDataBean();
			ob.setUrl("");
			wareImageViewPager.update(images, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		else {
			// Type 2 shows the extra type icon. The same type is also refused by OnChanged and
			// gets the community-name entry when buying now.
			if(ware.getCommodityType() == 2) {
				wareTypeIconLayout.setVisibility(View.VISIBLE);
			} else {
				wareTypeIconLayout.setVisibility(View.GONE);
			}
			wareNameText.setText(ware.getCommodityName());
			// Provisional. It is overwritten below once operationalStatus decides between the
			// activity price and the normal price.
			newPriceText.setText("￥"+ware.getActivitiesPrice());
			timerLayout.setVisibility(View.VISIBLE);
			timerSurplus.setVisibility(View.VISIBLE);
			timerTips.setVisibility(View.VISIBLE);
			timerSurplusImage.setVisibility(View.VISIBLE);
			// operationalStatus 1 counts down to the end time and 2 counts down to the start time.
			// Any other non-null value leaves the timer views visible as set just above.
			if (ware.getOperationalStatus() != null) {
				if (ware.getOperationalStatus() == 1) {
					// When both end time and current time are non-zero, update receives
					// getOffsetTime and the end time, and an end at or before the current time
					// disables buy-now at once. An end time with no current time only sets the
					// text form. Without an end time, all timer views are hidden.
					if (ware.getEndTime() != null && ware.getCurTime() != null
							&& ware.getEndTime() != 0 && ware.getCurTime() != 0) {
						if (ware.getEndTime() <= ware.getCurTime()) {
							buyNowButton.setEnabled(false);
						}
						timerSurplus.update(ware.getOffsetTime(),
								ware.getEndTime());
						timerTips.setText(R.string.ec_panic_hot_end_time);
					} else if (ware.getEndTime() != null
							&& ware.getEndTime() != 0
							&& (ware.getCurTime() == null || ware.getCurTime() == 0)) {
						timerSurplus.updateText(ware.getEndTime());
						timerTips.setText(R.string.ec_panic_hot_end_time);
					} else {
						timerLayout.setVisibility(View.GONE);
						timerSurplus.setVisibility(View.GONE);
						timerTips.setVisibility(View.GONE);
						timerSurplusImage.setVisibility(View.GONE);
					}

				} else if (ware.getOperationalStatus() == 2) {
					// Same three cases as above, but counting to the start time and with no
					// buy-now change.
					if (ware.getStartTime() != null && ware.getCurTime() != null
							&& ware.getStartTime() != 0 && ware.getCurTime() != 0) {
						timerSurplus.update(ware.getOffsetTime(),
								ware.getStartTime());
						timerTips.setText(R.string.ec_panic_hot_start_time);
					} else if (ware.getStartTime() != null
							&& ware.getStartTime() != 0
							&& (ware.getCurTime() == null || ware.getCurTime() == 0)) {
						timerSurplus.updateText(ware.getStartTime());
						timerTips.setText(R.string.ec_panic_hot_start_time);
					} else {
						timerLayout.setVisibility(View.GONE);
						timerSurplus.setVisibility(View.GONE);
						timerTips.setVisibility(View.GONE);
						timerSurplusImage.setVisibility(View.GONE);
					}
				}
				// 添加活动结束的监听器
				timerSurplus.setListener(new TimerView.OnStatusChangedListener() {
					@Override
					public void OnStatusChanged() {
						if (ware.getOperationalStatus() == 1 && activityId != null && !activityId.isEmpty()) {
							timerTips.setVisibility(View.GONE);
							buyNowButton.setEnabled(false);
							setResult(RESULT_OK);
						}

					}
				});
			} else {
				timerLayout.setVisibility(View.GONE);
				timerSurplus.setVisibility(View.GONE);
				timerTips.setVisibility(View.GONE);
				timerSurplusImage.setVisibility(View.GONE);
			}

			// Shows the per-person limit only when the server sends one.
			if(ware.getPersonalStockTop() != null) {
				personalStockTopLayout.setVisibility(View.VISIBLE);
				personalStockTopNum.setVisibility(View.VISIBLE);
				personalStockTopNum.setText("" + ware.getPersonalStockTop());
			} else {
				personalStockTopLayout.setVisibility(View.GONE);
			}
			
			// Promotions and type 2 products keep the disabled image for both states, matching the
			// refusals in OnChanged.
			if((ware.getOperationalStatus() != null && ware.getOperationalStatus() > 0) || ware.getCommodityType() == 2)
			{		
				collectSwitch.setCheckedOnImage(R.drawable.ec_collect_disabled);
				collectSwitch.setCheckedOffImage(R.drawable.ec_collect_disabled);
			}
			else
			{
				collectSwitch.setCheckedOnImage(R.drawable.ec_collect_chosed);
				collectSwitch.setCheckedOffImage(R.drawable.ec_collect_normal);
			}
			// Promotions show the activity price with the struck-through normal price beside it
			// and a different buy-now label. Plain products show only the normal price.
			if(ware.getOperationalStatus() != null && ware.getOperationalStatus() > 0)
			{
				newPriceText.setText("￥"+ware.getActivitiesPrice());
				oldPriceText.setText("￥"+ware.getPrice());
				buyNowButton.setText(R.string.ec_buy_immediately);
			}
			else
			{
				newPriceText.setText("￥"+ware.getPrice());
				oldPriceText.setVisibility(View.GONE);
				buyNowButton.setText(R.string.ec_to_buy_immediately);
			}

			// shipmentAmount is a decimal string. For example, "8.00" parses to 8.0, which is
			// above 0, so the label shows ￥8.00; "0" hides the label.
			if(ware.getShipmentAmount() != null && Double.parseDouble(ware.getShipmentAmount()) > 0) {
				expressChargeText.setText("快递：￥" + ware.getShipmentAmount());
				expressChargeText.setVisibility(View.VISIBLE);
			} else {
				expressChargeText.setVisibility(View.GONE);
			}

			// Both the switch and its label are read from the local favourites cache, not from the
			// server reply.
			collectSwitch.setChecked(CacheManager.getInstance().hasWareId(ware.getCommodityId()));
			if(CacheManager.getInstance().hasWareId(ware.getCommodityId()))
			{
				storeStatusText.setText(R.string.ec_ware_info_is_collected);
			}
			else 
			{
				storeStatusText.setText(R.string.ec_ware_info_store_up);
			}
			
			
			// Plain stock is used when present. Activity stock is shown only when plain stock is
			// null.
			if(ware.getStock() != null)
			{
				surplusNumText.setText(""+ware.getStock());
				surplusNumTip.setVisibility(View.VISIBLE);
				surplusNumText.setVisibility(View.VISIBLE);
			}
			else if(ware.getActivitiesStock() != null) {
				surplusNumText.setText(""+ware.getActivitiesStock());
				surplusNumTip.setVisibility(View.VISIBLE);
				surplusNumText.setVisibility(View.VISIBLE);
			}
			else 
			{
				surplusNumText.setVisibility(View.GONE);
				surplusNumTip.setVisibility(View.GONE);
			}
			
			// Each of the three flags hides its badge when it equals "1" and shows it for any
			// other value. Without a properties map, all three badges are hidden.
			if(ware.getProperties() != null) {
				if(ware.getProperties().get("isQualityCommodity").equalsIgnoreCase("1"))
				{
					securityLayout.setVisibility(View.GONE);
				}
				else {
					securityLayout.setVisibility(View.VISIBLE);
				}
				
				if(ware.getProperties().get("isQualityAssurance").equalsIgnoreCase("1"))
				{
					qualityAssuranceLayout.setVisibility(View.GONE);
				}
				else {
					qualityAssuranceLayout.setVisibility(View.VISIBLE);
				}
				
				if(ware.getProperties().get("isPost").equalsIgnoreCase("1"))
				{
					freeShippingLayout.setVisibility(View.GONE);
				}
				else {
					freeShippingLayout.setVisibility(View.VISIBLE);
				}
			}
			else {
				securityLayout.setVisibility(View.GONE);
				qualityAssuranceLayout.setVisibility(View.GONE);
				freeShippingLayout.setVisibility(View.GONE);
			}
			
			// Status 2 swaps the bottom bar for the not-started bar. Any other non-zero status
			// disables add-to-cart, and nothing in this method enables it again.
			if(ware.getOperationalStatus() != null && ware.getOperationalStatus() == 2) {
				bottomLayout.setVisibility(View.GONE);
				bottomNotStartLayout.setVisibility(View.VISIBLE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
				bottomNotStartLayout.setVisibility(View.GONE);
				if(ware.getOperationalStatus() != null && ware.getOperationalStatus() != 0) {
					addToCartButton.setEnabled(false);
				}
			}

			// Each picture URL becomes one pager item. With no list, the pager receives an empty
			// list.
			List<CommonViewPagerDataBean> images = new ArrayList<CommonViewPagerDataBean>();
			
			if(ware.getPictureUrl() != null) {
				
				for(final String url : ware.getPictureUrl()){
					CommonViewPagerDataBean bigItem = new CommonViewPagerDataBean();
					bigItem.setUrl(url);
					images.add(bigItem);
				}
				wareImageViewPager.update(images, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			else
			{
				CommonViewPagerDataBean ob = new CommonViewPagerDataBean();
				ob.setUrl("");
				wareImageViewPager.update(images, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			
			// Any product display with no reviews loaded yet (currentPage 0, empty list) triggers
			// page 1.
			if(currentPage == 0 && (evaluationList == null || evaluationList.size() == 0))
			{
				requestEvaluations();
			}
			
			// Once the user has reached the lower view, the detail page is reloaded so it matches
			// the id of the product now shown.
			if(scrolledToBottom)
			{
				scrollViewContainer.setViewOnTouchListener(topScrollTouchView,webView);
				networkErrorLayout.setVisibility(View.GONE);
				if(currentTab == 0)
				{
					webView.setVisibility(View.VISIBLE);
				}
				else 
				{
					webView.setVisibility(View.GONE);
				}
				final String imagePostUrl  = ServerConfig.eshopUrl +"/ebuy-web/commoditiesDetailH5.html?id="+ware.getCommodityId();
				loadDetailPage(WareInfoActivity.this, webView, imagePostUrl);	
			}
			
		}
		// Pushes the height from the previous layout right away. The one-shot listener below then
		// sends the bottom edge of topView after relayout.
		int scrollViewHeight = topScrollView.getHeight();
		scrollViewContainer.setViewHeight(scrollViewHeight);
		//注意：当遇到商品名称过长时，topView.getHeight在这时得到的是旧值，需等到控件重新布局后，值才得到相应的更改
		wareNameText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Removes itself first so it fires once per call. The boundary passed on is
				// topView's top plus its height; for example, y 0 and height 1500 give 1500.
				wareNameText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				float pos = topView.getY() + topView.getHeight();
				scrollViewContainer.setTopScrollViewHeight(pos);
			}
		});
	}
	
	private void showFirstEvaluation(final List<CommodityEvaluationBean> items)
	{
		// Fills the single-review preview card from the first item, with the total in parentheses,
		// for example "( 23 )". The avatar size is 50 * density * 2, so 300 at density 3. A
		// createTime of 0 leaves the time text as it was.
		if(items != null && items.size() > 0) {
			CommodityEvaluationBean ob = items.get(0);
			if(ob != null)
			{
				evaluationLayout.setVisibility(View.VISIBLE);
				evaluationCount.setText("( "+totalCount+" )");
				evaluateIcon.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon).loadImage(ob.getUserHeadUrl(), 50 * ScreenUtils.getDensity() * 2);
				evaluateName.setText(ob.getUserNickName());
				evaluateContent.setText(ob.getEvaluationDesc());
				if(ob.getCreateTime() != 0)
				{
					String createTime = DateUtils.formatMillis(ob.getCreateTime(), DateUtils.dateTimeFormatAlt);
					evaluateTime.setText(createTime);
				}
				// The card changes the panel's height, so the same two-step height update as in
				// showWareInfo follows.
				int scrollViewHeight = topScrollView.getHeight();
				scrollViewContainer.setViewHeight(scrollViewHeight);
				//注意：布局变化后topView.getHeight才会得到新值，需等到控件重新布局后再更新
				evaluateName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						evaluateName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						float pos = topView.getY() + topView.getHeight();
						scrollViewContainer.setTopScrollViewHeight(pos);
					}
				});
			}
		}
	}
	
	private void appendEvaluations(List<CommodityEvaluationBean> items)
	{
		// Every review reply path ends here, so the loading flag is cleared before anything else.
		// A first page going into an empty list is added in bulk; later pages are appended one
		// item at a time.
		evaluationsLoading = false;
		if(items != null)
		{
			if(currentPage == 1 && evaluationList.size() == 0) {
				evaluationList.addAll(items);
			} else {
				for(int index = 0;index < items.size();index++) {
					evaluationList.add(items.get(index));
				}
			}
			
			// Once everything has loaded (list size reaches totalCount, or this is the last page)
			// and there are more than 8 reviews, a bean whose description is the text isEnd is
			// appended after them. For example, with totalCount 23 and totalPage 3, after page 3
			// the list holds 23 reviews plus that bean.
			if(((evaluationList.size() >= totalCount) || (currentPage==totalPage)) && totalCount>8){
				CommodityEvaluationBean bean = new CommodityEvaluationBean();
				bean.setEvaluationDesc("isEnd");
				evaluationList.add(bean);
			}
			// The adapter receives the same accumulated list each time, then is told to refresh.
			evaluateAdapter.setListContentData(evaluationList);
			evaluateAdapter.notifyDataSetChanged();
			
			if(currentTab == 1)
			{
				evaluateList.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}

			// The tab label gets the total appended, capped at 999+. For example, 23 gives (23)
			// and 1500 gives (999+). A negative total leaves the label unchanged.
			if(totalCount >= 0 && totalCount < 1000) {
				tab2Text.setText(getString(R.string.ec_ware_info_evaluate)+"("+totalCount+")");
			}
			else if(totalCount >= 1000)
			{
				tab2Text.setText(getString(R.string.ec_ware_info_evaluate)+"(999+)");
			}
		}

		// Runs for null bodies too, so the reviews tab shows its empty layout whenever nothing has
		// been loaded.
		if((evaluationList == null || evaluationList.size() == 0) && currentTab == 1)
		{
			evaluateList.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}
	/** 初始化网页内容 */
	public void loadDetailPage(Context context,final WebView detailView,String url) 
	{
		// Every caller passes the webView field as detailView, so settings and visibility changes
		// apply to the same view. A null or empty URL shows the error layout and leaves webLoaded
		// unchanged.
		if(url == null || url.isEmpty())
		{
			networkErrorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			return;
		}
		webView.requestFocus();
		WebSettings webSettings = detailView.getSettings();
		//低版本在页面加载完成后再加载图片
		if (Build.VERSION.SDK_INT >= 19) {
			webSettings.setLoadsImagesAutomatically(true);
		}
		else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		//允许JS自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//不显示缩放控件
		webSettings.setDisplayZoomControls(false);
		//支持viewport
		webSettings.setUseWideViewPort(true);
		//缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);
		//设置支持javascript脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		if (Build.VERSION.SDK_INT >= 19)
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		else
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDomStorageEnabled(true);
		// 设置字符编码
		webSettings.setDefaultTextEncodingName("utf-8");
		
        // LOAD_DEFAULT uses cached content while it is valid and otherwise goes to the network.
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
       //监听webView加载
		detailView.setWebViewClient(new WebViewClient(){
		    // Returning false keeps link navigation inside this WebView instead of passing it to
		    // another app.
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        return false;
		    }
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	// Turns image loading back on after a page finishes on older devices, where it was
		    	// turned off above. On API 19 and later it is already on and nothing changes.
		    	if (!detailView.getSettings().getLoadsImagesAutomatically()) {
		    		detailView.getSettings().setLoadsImagesAutomatically(true);
				}
		    	
		    }
			// On a load error, the error layout replaces the page, the container is told loading
			// has not finished, and topView becomes the upper touch target. webLoaded is cleared
			// so the next onMoveToBottom tries again.
			@Override
			public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
			{
				networkErrorLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				if(scrollViewContainer != null) {
					scrollViewContainer.setViewLoadFinish(false);
					scrollViewContainer.setViewOnTouchListener(topView,networkErrorLayout);
				}
				webLoaded = false;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}  
		});

		detailView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged (WebView view, int newProgress)
			{
				// Only a completed load at 100% marks the container's lower view as finished.
				if(newProgress == 100 && scrollViewContainer != null)
				{
					scrollViewContainer.setViewLoadFinish(true);
				}
			}	
		});

		detailView.loadUrl(url);
		// Set as soon as the load starts, not when it completes. Only onReceivedError clears it.
		webLoaded = true;
	}
	
	private void finishWithResult()
	{
		// Returns RESULT_OK when the held product is a promotion not in state 1, or its status is
		// not 1; status 0, for example, returns RESULT_OK. A plain product with status 1 leaves
		// any earlier result in place.
		if(wareInfo != null) 
		{
			if((wareInfo.getOperationalStatus() != null && wareInfo.getOperationalStatus() != 1) || wareInfo.getStatus() != 1)
			{
				setResult(RESULT_OK);
			}
		}
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		// The result has to be set before the activity finishes for the caller to receive it.
		finishWithResult();
		super.onBackPressed();
	}

	protected void showMoreMenu(){
		// A menu anchored to the top-right button. One item returns to MainActivity with
		// toEcMainView 2 and closes this screen. The other opens the favourites list with request
		// code 2, and onActivityResult uses that code to refresh the favourite state.
		TitleRightBtnPopUp popUp = new TitleRightBtnPopUp(this);
		popUp.setDropDownView(rightButtonLayout);
		popUp.addItem(R.string.ec_ware_info_to_ec_main,new MenuListViewItemModel.OnSubClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent(WareInfoActivity.this, MainActivity.class);
				intent.putExtra("toEcMainView", 2);
				startActivity(intent);
				finish();
			}
		});
		popUp.addItem(R.string.my_ec_collect,new MenuListViewItemModel.OnSubClickListener() {
			@Override
			public void onClick() {
				//收藏
				Intent intent = new Intent(WareInfoActivity.this,WareCollectActivity.class);
				WareInfoActivity.this.startActivityForResult(intent, 2);
			} 
		});
		popUp.show();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id across every view registered with this listener. Most branches act
		// only once a product is loaded.
		if(v.getId() == customerServiceLayout.getId()) {
			if(wareInfo != null) {
				if(wareInfo == null || wareInfo.getPhone() == null ||  wareInfo.getPhone().isEmpty()) {
					DialogUtils.showShortToast(this, R.string.ec_ware_info_shop_phone_is_null);
				} else {
					DialogUtils.showIconDialog(this, null, R.drawable.ec_call_icon, getString(R.string.ec_if_call) + wareInfo.getPhone(), "", getString(R.string.ec_call),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										// ACTION_DIAL only opens the dialer with the number filled
										// in; the user still places the call. Without a dialer
										// app, a toast is shown instead.
										Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + wareInfo.getPhone()));
										startActivity(i);
									} catch (ActivityNotFoundException e) {
										DialogUtils.showLongToast(WareInfoActivity.this, "请安装电话应用!");
									}
								}
							},
							getString(R.string.ec_ware_shoppig_cart_choose_all_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
				}
			}
		} else if(v.getId() == shoppingCartLayout.getId()) {
			startActivity(new Intent(this,WareShoppingCartActivity.class));
		} else if(v.getId() == addToCartButton.getId()) {
			if(wareInfo != null) {
				// Checks run in this order: status not 1, empty quantity, quantity below 1, no
				// stock, a running promotion whose countdown ended, and quantity above stock. Only
				// then is a cart item built and sent with the current community id.
				if(wareInfo.getStatus() != null && wareInfo.getStatus() != 1){
					DialogUtils.showShortToast(this, R.string.ec_ware_info_is_pull_off_the_shelves);
					addToCartButton.setEnabled(false);
				} else if(! buyCountEdit.getText().toString().isEmpty()) {
					int count = Integer.parseInt(buyCountEdit.getText().toString());
					if(count < 1) {
						DialogUtils.showShortToast(this, "购买数量不能小于1");
					} else {
						if(wareInfo.getStock() == null || wareInfo.getStock() == 0) {
							DialogUtils.showShortToast(this, R.string.ec_ware_info_no_zero);
							addToCartButton.setEnabled(false);
						} else if(wareInfo.getOperationalStatus() != null  && timerSurplus.isEnd() && wareInfo.getOperationalStatus() == 1) {
							DialogUtils.showShortToast(this, R.string.ec_ware_info_buy_closed);
							addToCartButton.setEnabled(false);
						} else if(count > wareInfo.getStock()) {
							DialogUtils.showShortToast(this, R.string.ec_ware_info_no_more_ware);
						} else {
							ShoppingCartGoodsAddVo shoppingCartVo = new ShoppingCartGoodsAddVo();
							shoppingCartVo.setCommodityId(wareInfo.getCommodityId());
							shoppingCartVo.setCommodityName(wareInfo.getCommodityName());
							// Uses the head image when present, otherwise the first picture.
							if (wareInfo.getHeadUrl() != null && !wareInfo.getHeadUrl().isEmpty()) {
								shoppingCartVo.setHeadUrl(wareInfo.getHeadUrl());
							} else if (wareInfo.getPictureUrl() != null && wareInfo.getPictureUrl().size() > 0) {
								shoppingCartVo.setHeadUrl(wareInfo.getPictureUrl().get(0));
							}
							shoppingCartVo.setShopName(wareInfo.getShopName());
							shoppingCartVo.setPrice(wareInfo.getPrice());
							// A shop id is required. Without one the request is not sent and a
							// toast appears.
							if(wareInfo.getShopId() != null) {
								shoppingCartVo.setShopId(wareInfo.getShopId());
								shoppingCartVo.setCommodityType(wareInfo.getCommodityType());
								shoppingCartVo.setStock(count);
								int communityId = PreferencesUtil.getCurCommunity(this).getComId();
								showProgressDialog("");
								Long timestamp = System.currentTimeMillis();
								requestTimestamps.add(timestamp);
								requestManager.addInShoppingCart(130022,communityId,shoppingCartVo, timestamp);
							} else {
								DialogUtils.showShortToast(this, R.string.ec_ware_info_ware_id_is_null);
							}
						}
					}
				} else {
					DialogUtils.showShortToast(this, "商品数量不能为空");
				}
			}
		} else if(v.getId() == buyNowButton.getId()) {
			// Plain products are checked against stock. Promotions are checked against activity
			// stock, then the personal limit, then whether the countdown has ended. For example,
			// with activity stock 10 and personal limit 3, a quantity of 4 stops with the
			// cannot-buy-more toast.
			if(wareInfo != null) {
				if(! buyCountEdit.getText().toString().isEmpty()) {
					int count = Integer.parseInt(buyCountEdit.getText().toString());
					if(count < 1) {
						DialogUtils.showShortToast(this, "购买数量不能小于1");
					} else if(wareInfo.getStatus() != null && wareInfo.getStatus() != 1){
						DialogUtils.showShortToast(this, R.string.ec_ware_info_is_pull_off_the_shelves);
					} else {
						if(wareInfo.getOperationalStatus() == null || wareInfo.getOperationalStatus() <= 0){
							if(wareInfo.getStock() == null || wareInfo.getStock() <= 0) {
								DialogUtils.showShortToast(this, R.string.ec_ware_info_no_zero);
								return;
							}
							if(count > wareInfo.getStock()) {
								DialogUtils.showShortToast(this, R.string.ec_ware_info_no_more_ware);
								return;
							}
						} else {
							if(wareInfo.getActivitiesStock() == null || wareInfo.getActivitiesStock() <= 0) {
								DialogUtils.showShortToast(this, R.string.ec_ware_info_no_zero);
								return;
							}
							if(count > wareInfo.getActivitiesStock()) {
								DialogUtils.showShortToast(this, R.string.ec_ware_info_no_more_ware);
								return;
							}
							if(wareInfo.getPersonalStockTop() != null && count > wareInfo.getPersonalStockTop()) {
								DialogUtils.showShortToast(this, R.string.ec_ware_info_cannot_buy_more_ware);
								return;
							}
							if(timerSurplus.isEnd()) {
								DialogUtils.showShortToast(this, R.string.ec_ware_info_buy_closed);
								return;
							}
						}

						// Builds four ShoppingCartItem entries in a fixed order: one of type 2
						// with the community name (or type 1), one with the shop id and name, one
						// built from the product, and one carrying the quantity and total.
						List<ShoppingCartAdapter.ShoppingCartItem> wareInfos = new ArrayList<ShoppingCartAdapter.ShoppingCartItem>();
						// The chosen quantity is stored on wareInfo before the product item is
						// built from it.
						wareInfo.setPurchaseQuantity(count);
						if(wareInfo.getCommodityType() == 2) {
							String communityName = PreferencesUtil.getCurCommunity(this).getComName();
							wareInfos.add(new ShoppingCartAdapter.ShoppingCartItem(2,communityName+"专享", "", "", "", "", 0, "", ""));
						} else {
							wareInfos.add(new ShoppingCartAdapter.ShoppingCartItem(1,"", "", "", "", "", 0, "", ""));
						}
						wareInfos.add(new ShoppingCartAdapter.ShoppingCartItem(wareInfo.getShopId(), wareInfo.getShopName(), wareInfo.getCommodityType(), false));
						ShoppingCartAdapter.ShoppingCartItem shoppingCartItem = new ShoppingCartAdapter.ShoppingCartItem(wareInfo);
						wareInfos.add(shoppingCartItem);

						// The total is the unit price times the quantity, using the activity price
						// when the item has a non-zero activity type. For example, 9.90 and 3 give
						// their product, 29.7. If neither price is available, the total stays "0".
						String price = "0";
						if(shoppingCartItem.getActivityType() != null && shoppingCartItem.getActivityType() != 0 
								&& shoppingCartItem.getActivityPrice() != null && shoppingCartItem.getPurchaseQuantity() != null) {
							price = AppUtils.addDecimal("0",AppUtils.multiplyDecimal(shoppingCartItem.getActivityPrice(), shoppingCartItem.getPurchaseQuantity()));
						} else if(shoppingCartItem.getPrice() != null && shoppingCartItem.getPurchaseQuantity() != null) {
							price = AppUtils.addDecimal("0",AppUtils.multiplyDecimal(shoppingCartItem.getPrice(), shoppingCartItem.getPurchaseQuantity()));
						}
						wareInfos.add(new ShoppingCartAdapter.ShoppingCartItem(wareInfo.getShopId(), wareInfo.getShopName(), "", "", "", shoppingCartItem.getPurchaseQuantity(), price,price));
					
						WareInfosSerializable wareOrderList = new WareInfosSerializable(wareInfos);
						Intent intent = new Intent(this, ConfirmationOfOrderActivity.class);
						intent.putExtra("com.syvovio.smarthome.phone.ec.order", wareOrderList);
						// orderType 2 marks products with a business activity id, and 1 marks all
						// others. Request code 1 lets onActivityResult pass RESULT_OK back to this
						// screen's caller.
						if(wareInfo.getBusinessActivitiesId() != null && !wareInfo.getBusinessActivitiesId().isEmpty()) {
							intent.putExtra("orderType", 2);
						}
						else {
							intent.putExtra("orderType", 1);
						}

						startActivityForResult(intent,1);
					}
				} else {
					DialogUtils.showShortToast(this, "购买数量不能为空");
				}
			}
		} else if(v.getId() == countPlusButton.getId()) {
			if(wareInfo != null) {
				// An empty field counts as 1, so plus on an empty field writes 2. The count
				// increases only while it is below the cap that applies; for example, with stock 5
				// and a field showing 5, a toast appears instead.
				int count = 1; 
				if(! buyCountEdit.getText().toString().isEmpty()) {
					count = Integer.parseInt(buyCountEdit.getText().toString());
				}
				if(wareInfo.getOperationalStatus() == null || wareInfo.getOperationalStatus() <= 0){
					if(wareInfo.getStock() != null && wareInfo.getStock() > 0) {		
						if(count >= wareInfo.getStock()) {
							DialogUtils.showShortToast(this, "超过商品库存上限");
						} else {
							buyCountEdit.setText(""+(++count));  
						}
					} else {
						DialogUtils.showShortToast(this, R.string.ec_ware_info_no_zero);
					}
				} else {
					if(wareInfo.getActivitiesStock() != null && wareInfo.getActivitiesStock() > 0){		
						if(count >= wareInfo.getActivitiesStock()) {
							DialogUtils.showShortToast(this, "超过商品库存上限");
						}	else if(wareInfo.getPersonalStockTop() != null && count >= wareInfo.getPersonalStockTop()) {
							DialogUtils.showShortToast(this, "超过商品购买上限");
						} else {
							buyCountEdit.setText(""+(++count));  
						}
					} else {
						DialogUtils.showShortToast(this, R.string.ec_ware_info_no_zero);
					}
				}
			}
		} else if(v.getId() == countMinusButton.getId()) {
			// Never goes below 1. An empty field is reset to 1, and values of 1 or less are left
			// as they are.
			int count = 1; 
			if(! buyCountEdit.getText().toString().isEmpty()) {
				count = Integer.parseInt(buyCountEdit.getText().toString());
			} else {
				buyCountEdit.setText("" + 1);
			}
			if(count > 1){ 
				buyCountEdit.setText(""+(--count));  
			}
		} else if(v.getId() == receiveCoupons.getId()){
			startActivity(new Intent(this, CouponReceiveActivity.class));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the order screen, whose RESULT_OK is passed on. Request 2 is the favourites
		// list; on RESULT_OK, the label and switch are read again from CacheManager, since
		// favourites may have been removed there.
		switch(requestCode) {
		case 1: {
			if(resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
			break;
		}
		case 2: {
			if(resultCode == RESULT_OK && wareInfo != null) {
				if(CacheManager.getInstance().hasWareId(wareInfo.getCommodityId()))
				{
					storeStatusText.setText(R.string.ec_ware_info_is_collected);
				}
				else 
				{
					storeStatusText.setText(R.string.ec_ware_info_store_up);
				}
				collectSwitch.setChecked(CacheManager.getInstance().hasWareId(wareInfo.getCommodityId()));
			}
		}
		}
	}

	@Override
	public void OnChanged(boolean CheckState, View v) {
		// Receives the switch's new state. Promotions, type 2 products and products whose status
		// is not 1 are refused with a toast, and the switch is forced back off. Without a
		// commodity id, the switch is also forced off.
		if(wareInfo != null && wareInfo.getCommodityId()!= null && !wareInfo.getCommodityId().isEmpty())
		{
			if(wareInfo.getOperationalStatus() != null &&wareInfo.getOperationalStatus() > 0)
			{
				collectSwitch.setChecked(false);
				DialogUtils.showShortToast(this, R.string.ec_ware_info_ware_cannot_collect);
			}
			else if (wareInfo.getCommodityType() == 2)
			{
				collectSwitch.setChecked(false);
				DialogUtils.showShortToast(this, R.string.ec_ware_info_ware_cannot_collect);
			}
			else if(wareInfo.getStatus() != null && wareInfo.getStatus() != 1)
			{
				collectSwitch.setChecked(false);
				DialogUtils.showShortToast(this, R.string.ec_ware_info_ware_this_cannot_collect);
			}
			else 
			{

				// The favourite is stored as a DeviceInfo whose fields hold product data: icon is
				// the first picture, address the name, model the price, rank the promotion state,
				// token the isPost flag and name the commodity id.
				DeviceInfo wareInfoVo = new DeviceInfo();

				if(wareInfo.getPictureUrl() != null && wareInfo.getPictureUrl().size() > 0 ) {
					wareInfoVo.setIcon(wareInfo.getPictureUrl().get(0));
				}

				wareInfoVo.setAddress(wareInfo.getCommodityName());
				// model takes the normal price when it parses above 0, otherwise the activity
				// price when that is above 0. For example, price "0" with activity price "5"
				// stores "5".
				if(wareInfo.getPrice() != null && Float.parseFloat(wareInfo.getPrice()) > 0)
					wareInfoVo.setModel(wareInfo.getPrice());
				else if(wareInfo.getActivitiesPrice() != null && Float.parseFloat(wareInfo.getActivitiesPrice()) > 0)
					wareInfoVo.setModel(wareInfo.getActivitiesPrice());

				if(wareInfo.getOperationalStatus() != null)
					wareInfoVo.setRank(wareInfo.getOperationalStatus());
				// The isPost flag is left unset when properties are absent.
				wareInfoVo.setToken(wareInfo.getProperties() != null ? wareInfo.getProperties().get("isPost") : null);
				wareInfoVo.setName(wareInfo.getCommodityId());
				// Unchecking removes the product only if it is cached. Checking adds it only if it
				// is not cached already and countDevices reports fewer than 50; at 50 the add is
				// refused and the switch is reset off.
				if(CheckState == false)
				{
					if(CacheManager.getInstance().hasWareId(wareInfo.getCommodityId())){
						List<String> ids = new ArrayList<String>();
						ids.add(wareInfo.getCommodityId());
						CacheManager.getInstance().replaceWareIds(ids);
						storeStatusText.setText(R.string.ec_ware_info_store_up);
						DialogUtils.showShortToast(this, R.string.ec_ware_info_collection_delete_success);
					}
				}
				else 
				{
					if(!CacheManager.getInstance().hasWareId(wareInfo.getCommodityId()))
					{
						int count = CacheManager.getInstance().countDevices();
						if(count<50)
						{
							CacheManager.getInstance().insertDevice(wareInfoVo);
							storeStatusText.setText(R.string.ec_ware_info_is_collected);
							DialogUtils.showShortToast(this, R.string.ec_ware_info_collection_add_success);
						}
						else
						{
							collectSwitch.setChecked(false);
							DialogUtils.showShortToast(this, R.string.ec_ware_info_collection_full);
						}
					}
				}
			}
		}
		else
		{
			collectSwitch.setChecked(false);
		}
	}
}

/*
 * Shows a grid of commodities for one category and lets the user sort it by up time, sales or
 * price, each sort toggling between descending and ascending, with further pages fetched by
 * pull-to-load-more. Every request gets a timestamp appended to requestTimestamps, and the
 * success, failure and error callbacks act only on the reply whose timestamp matches the newest
 * entry, so replies to superseded requests are dropped. Each page is appended to the shared
 * commodities list, which the adapter holds by reference after showCommodities runs. A sort click
 * clears that list and resets pageNo to 1 before requesting the first page in the new order. The
 * first load runs from onResume or onNetworkON while nothing is loaded, and it uses up-time
 * sorting.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.request.ShopHomeRequests;
import com.syvovio.smarthome.phone.ec.bean.Commodities;
import com.syvovio.smarthome.phone.ec.bean.CommodityClassificationVo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.PullRefreshGridView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class WareClassificationListActivity extends TitleBarActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Intent extra keys read in onCreate: the title string, the int category type (default 0) and
	 * the city code string.
	 */
	public static String titleKey = "wareClassificationTitle";
	public static String typeKey = "wareClassificatinType";
	public static String cityCodeKey = "wareClassificatinCityCode";
	private static final String TAG = WareClassificationListActivity.class.getSimpleName();
	private PullRefreshGridView goodsGrid;
	private WareAdapter adapter;
	TextView salesVolumeText, priceText, personText; // 销量，价格，综合
	ImageView salesVolumeIcon, priceIcon, personIcon;
	LinearLayout salesVolumeLayout, priceLayout, personLayout;
	private ShopHomeRequests commodityRequester;
	/**
	 * textIds and iconIds are parallel: index 0 is the up-time ("person") option, 1 is sales and 2
	 * is price; onResume and onNetworkON use index 0 to start with up-time sorting.
	 */
	private int[] textIds = { R.id.tv_ec_person, R.id.tv_ec_sales_volume, R.id.tv_ec_price };
	private int[] iconIds = { R.id.iv_ec_person, R.id.iv_ec_sales_volume, R.id.iv_ec_price };
	/**
	 * Each flag records the direction last requested for its key. Each sortBy method flips its own
	 * flag and sets the other two to false, so switching to another key always starts with
	 * descending order.
	 */
	private boolean salesDescending; // 销量是否降序
	private boolean priceDescending; // 价格是否降序
	private boolean upTimeDescending; // 是否降序
	/**
	 * Set by onClick and read in onLoadMore to repeat the current order for the next page; if
	 * several are true, sales wins over price and price over person.
	 */
	private boolean salesSelected;
	private boolean priceSelected;
	private boolean personSelected;
	/**
	 * Order strings passed to requestWareClassificationList as the sort parameter, one per key and
	 * direction.
	 */
	private String priceDescOrder = "price desc";
	private String priceAscOrder = "price asc";
	private String upTimeDescOrder = "up_time desc";
	private String upTimeAscOrder = "up_time asc";
	private String salesDescOrder = "sales desc";
	private String salesAscOrder = "sales asc";
	private LinearLayout errorView;
	private RelativeLayout noDataView;
	private TextView emptyText;
	private int categoryType = 0;
	private String cityCode = "";
	private int comId;
	
	// pull refresh to load more
	private List<Commodities> commodities = new ArrayList<Commodities>();
	/**
	 * One timestamp per request sent, in send order; the callbacks compare only against the last
	 * entry.
	 */
	private List<Long> requestTimestamps=new ArrayList<Long>();
	/**
	 * pageNo is the page of the latest request and starts at 1. totalPage comes from the last
	 * successful response and stays 0 until one arrives.
	 */
	private int pageSize = 10;
	private int pageNo = 1;
	private int totalPage = 0;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_ware_classification_activity);
		commodityRequester = new ShopHomeRequests();

		title=getIntent().getStringExtra(titleKey);
		categoryType=getIntent().getIntExtra(typeKey, 0);
		// getStringExtra returns null when the extra is absent, which replaces the "" default of
		// cityCode.
		cityCode=getIntent().getStringExtra(cityCodeKey);
		showTitleWithLeftIcon(title, R.drawable.title_btn_back_selector);
		comId=PreferencesUtil.getCurCommunity(this).getComId();
		salesVolumeLayout = (LinearLayout) findViewById(R.id.sales_volume_lv);
		salesVolumeLayout.setOnClickListener(this);
		priceLayout = (LinearLayout) findViewById(R.id.price_lv);
		priceLayout.setOnClickListener(this);
		personLayout = (LinearLayout) findViewById(R.id.person_lv);
		personLayout.setOnClickListener(this);
		salesVolumeText = (TextView) findViewById(R.id.tv_ec_sales_volume);
		priceText = (TextView) findViewById(R.id.tv_ec_price);
		personText = (TextView) findViewById(R.id.tv_ec_person);
		salesVolumeIcon = (ImageView) findViewById(R.id.iv_ec_sales_volume);
		priceIcon = (ImageView) findViewById(R.id.iv_ec_price);
		personIcon = (ImageView) findViewById(R.id.iv_ec_person);

		adapter = new WareAdapter(this);

		goodsGrid = (PullRefreshGridView) findViewById(R.id.good_detail_gd);
		errorView = (LinearLayout) findViewById(R.id.error_view);
		noDataView = (RelativeLayout) findViewById(R.id.no_data);
		noDataView.setVisibility(View.GONE);
		emptyText = (TextView) findViewById(R.id.empty);

		goodsGrid.setAdapter(adapter);
		goodsGrid.setOnItemClickListener(this);
		goodsGrid.setOnLoadMoreListener(new PullRefreshGridView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load more runs only while AppState reports data ready; otherwise it ends the
				// loading state and shows the network-off toast.
				if (AppState.getInstance().isDataReady()) {
					if (pageNo <= totalPage) {
						Long timestamp=System.currentTimeMillis();
						// pageNo is incremented before sending, so with pageNo 1 and totalPage 3
						// the request asks for page 2. The failure and error callbacks undo this
						// increment.
						pageNo++;
						// The timestamp is stored before the request goes out so the matching
						// callback finds it as the newest entry.
						requestTimestamps.add(timestamp);
						if (salesSelected) {
							if (salesDescending) {
								commodityRequester.requestWareClassificationList(130044,
										categoryType, cityCode, comId,
										salesDescOrder, pageNo, pageSize, timestamp);
							} else {
								commodityRequester.requestWareClassificationList(130044,
										categoryType, cityCode, comId,
										salesAscOrder, pageNo, pageSize, timestamp);
							}
						} else if (priceSelected) {
							if (priceDescending) {
								commodityRequester.requestWareClassificationList(130044,
										categoryType, cityCode, comId,
										priceDescOrder, pageNo, pageSize, timestamp);
							} else {
								commodityRequester.requestWareClassificationList(130044,
										categoryType, cityCode, comId,
										priceAscOrder, pageNo, pageSize, timestamp);
							}
						} else if (personSelected) {
							if (upTimeDescending) {
								commodityRequester.requestWareClassificationList(130044,
										categoryType, cityCode, comId,
										upTimeDescOrder, pageNo, pageSize, timestamp);
							} else {
								commodityRequester.requestWareClassificationList(130044,
										categoryType, cityCode, comId,
										upTimeAscOrder, pageNo, pageSize, timestamp);
							}
						}
					} else {
						// No further page is expected, so the loading state is ended with true,
						// the same flag showCommodities passes on the last page.
						goodsGrid.onLoadingComplete(true);
						adapter.notifyDataSetChanged();
					}
				} else {
					goodsGrid.onLoadingComplete(true);
					DialogUtils.showShortToast(WareClassificationListActivity.this,
							getString(R.string.msg_network_off));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens only while nothing has been loaded, so coming back to this screen
		// keeps the list already shown.
		if (pageNo == 1 && (commodities == null || commodities.size() == 0)) {
			if (AppState.getInstance().isDataReady()) {
				errorView.setVisibility(View.GONE);
				goodsGrid.setVisibility(View.VISIBLE);
				showProgressDialog("");
				// personSelected makes later load-more calls use up-time order. On the first run
				// upTimeDescending is false, so "up_time desc" is requested.
				personSelected = true;
				sortByUpTime((ImageView) findViewById(iconIds[0]),
						((TextView) findViewById(textIds[0])));
			} else {
				goodsGrid.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				DialogUtils.showShortToast(this, getString(R.string.msg_network_off));
			}
		}
	}

	@Override
	protected void onNetworkON() {
		super.onNetworkON();
		// Same first-load path as onResume, without the isDataReady check.
		if (pageNo == 1 && commodities.size() == 0) {
			goodsGrid.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			showProgressDialog("");
			personSelected = true;
			sortByUpTime((ImageView) findViewById(iconIds[0]), ((TextView) findViewById(textIds[0])));
		}
	}

	/**
	 * Appends one page of results and sets the grid, empty view and loading state. A non-empty
	 * page is appended. A null or empty page with an empty list shows the no-data view. An empty
	 * page after earlier items ends loading with true. A null page (no data, failure or error)
	 * also ends loading without the flag and refreshes the grid.
	 */
	private void showCommodities(List<Commodities> commodities2) {
		if (commodities2!= null && commodities2.size() > 0) {
			// Both branches append in order, so the result is the same whichever one runs.
			if(commodities != null && commodities.size()==0)
			{
				commodities.addAll(commodities2);
			}
			else
			{
				for(int i=0; i<commodities2.size(); i++)
				{
					commodities.add(commodities2.get(i));
				}
			}
			goodsGrid.setVisibility(View.VISIBLE);
			adapter.setCommodities(commodities);
			adapter.notifyDataSetChanged();
			noDataView.setVisibility(View.GONE);
			// For example, pageNo 2 with totalPage 3 leaves load-more open, while pageNo 3 passes
			// true because the last page has arrived.
			if (pageNo < totalPage) {
				goodsGrid.onLoadingComplete();
			} else {
				goodsGrid.onLoadingComplete(true);
			}
		} else if (commodities == null || commodities.size() == 0) {
			goodsGrid.setVisibility(View.GONE);
			emptyText.setText("暂无此类商品");
			noDataView.setVisibility(View.VISIBLE);
		} else if (commodities2 != null) {
			goodsGrid.onLoadingComplete(true);
		}
		if (commodities2 == null) {
			goodsGrid.onLoadingComplete();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask requestTask) {
		// Only the reply to the newest request is handled. A reply that arrives after the sort
		// changed is logged and ignored, leaving the progress dialog and clickability to the
		// newest request.
		if(requestTimestamps.get(requestTimestamps.size()-1)!=requestTask.getTimestamp()){
			LogUtils2.info(TAG, "It is not the last time launching request,Ignore!");
		}else{
			super.onRequestSuccess(requestTask);
			switch (requestTask.getEvent()) {
			case 130044: {
				// Re-enables the three sort options that onClick disabled while this request was
				// in flight.
				salesVolumeLayout.setClickable(true);
				priceLayout.setClickable(true);
				personLayout.setClickable(true);
				dismissProgressDialog();
				CommodityClassificationVo commodityVo = (CommodityClassificationVo) requestTask
						.getData();
				if(commodityVo != null)
				{

					List<Commodities> commodities = commodityVo.getCommodityList();
					// totalPage must be updated before showCommodities, which compares pageNo
					// against it.
					totalPage = commodityVo.getTotalPage();
					showCommodities(commodities);
				} else {
					showCommodities(null);
				}
			}
				break;
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask requestTask) {
		// Only a failure of the most recently sent request is handled. A failure of an older
		// request is logged and dropped.
		if(!requestTimestamps.get(requestTimestamps.size()-1).equals(requestTask.getTimestamp())){
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
		}else{
			switch (requestTask.getEvent()) {
			case 130044: {
				super.onRequestFailed(requestTask);
				salesVolumeLayout.setClickable(true);
				priceLayout.setClickable(true);
				personLayout.setClickable(true);
				dismissProgressDialog();
				// Undoes the increment made in onLoadMore so the same page is requested again next
				// time; the floor of 1 protects the first page.
				if (pageNo > 1) {
					pageNo--;
				}
				showCommodities(null);
			}
				break;
			}
		}
	}

	@Override
	protected void onRequestError(BaseTask requestTask) {
		// Same matching rule as onRequestFailed: only the latest timestamp is accepted here.
		if(!requestTimestamps.get(requestTimestamps.size()-1).equals(requestTask.getTimestamp())){
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
		}else{
			switch (requestTask.getEvent()) {
			case 130044: {
				super.onRequestError(requestTask);
				salesVolumeLayout.setClickable(true);
				priceLayout.setClickable(true);
				personLayout.setClickable(true);
				dismissProgressDialog();
				// Same rollback of pageNo as in onRequestFailed.
				if (pageNo > 1) {
					pageNo--;
				}
				showCommodities(null);
			}
				break;

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked position is offset by the grid's header count and checked against the list
		// size before the adapter lookup.
		if (commodities != null && goodsGrid.getHeaderViewsCount() + arg2 < commodities.size()) {
			Intent intent = new Intent(this, WareInfoActivity.class);
			// The detail screen receives the commodity id under "KEY_WARE_INFO_ID".
			intent.putExtra("KEY_WARE_INFO_ID",adapter.getCommodity(goodsGrid.getHeaderViewsCount() + arg2).getCommodityId());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Any sort click starts over: the list is emptied, load-more is closed and paging returns
		// to page 1 before the sortBy method sends the new first-page request. Clicking the same
		// option again reverses its direction, because each sortBy method flips its flag.
		commodities.clear();
		adapter.notifyDataSetChanged();
        goodsGrid.onLoadingComplete(true);
        pageNo = 1;
		showProgressDialog("");
		switch (v.getId()) {
		case R.id.person_lv:
			sortByUpTime(personIcon, personText);
			salesSelected = false;
			priceSelected = false;
			personSelected = true;
			// All three options stay unclickable until the success, failure or error callback for
			// the newest request enables them again.
			salesVolumeLayout.setClickable(false);
			priceLayout.setClickable(false);
			personLayout.setClickable(false);
			break;
		case R.id.sales_volume_lv:
			sortBySalesVolume(salesVolumeIcon, salesVolumeText);
			salesSelected = true;
			priceSelected = false;
			personSelected = false;
			salesVolumeLayout.setClickable(false);
			priceLayout.setClickable(false);
			personLayout.setClickable(false);
			break;
		case R.id.price_lv:
			sortByPrice(priceIcon, priceText);
			salesSelected = false;
			priceSelected = true;
			personSelected = false;
			salesVolumeLayout.setClickable(false);
			priceLayout.setClickable(false);
			personLayout.setClickable(false);
			break;
		}
	}

	/**
	 * Resets every icon and label to the default look, then requests the opposite of the current
	 * sales direction and highlights the chosen option. For example, the first click sends "sales
	 * desc" and sets the flag true, and the second sends "sales asc" and sets it false. A price or
	 * up-time click in between resets salesDescending, so sales starts at descending again.
	 */
	private void sortBySalesVolume(ImageView img, TextView tv) {
		for (int i = 0; i < iconIds.length; i++) {
			((ImageView) findViewById(iconIds[i])).setImageDrawable(getResources().getDrawable(
					R.drawable.ec_arrow_up));
			((TextView) findViewById(textIds[i])).setTextColor(getResources().getColor(
					R.color.black));
		}
		if (!salesDescending) {
			img.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_down));
			Long timestamp=System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			commodityRequester.requestWareClassificationList(130044,
					categoryType, cityCode, comId,
					salesDescOrder, pageNo, pageSize, timestamp);
			salesDescending = true;
		} else {
			img.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_up));
			Long timestamp=System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			commodityRequester.requestWareClassificationList(130044,
					categoryType, cityCode, comId,
					salesAscOrder, pageNo, pageSize, timestamp);
			salesDescending = false;
		}
		tv.setTextColor(getResources().getColor(R.color.ec_price));
		upTimeDescending = false;
		priceDescending = false;
	}

	/**
	 * Same toggle pattern as sortBySalesVolume, applied to price and the price order strings.
	 */
	private void sortByPrice(ImageView img, TextView tv) {
		for (int i = 0; i < iconIds.length; i++) {
			((ImageView) findViewById(iconIds[i])).setImageDrawable(getResources().getDrawable(
					R.drawable.ec_arrow_up));
			((TextView) findViewById(textIds[i])).setTextColor(getResources().getColor(
					R.color.black));
		}
		if (!priceDescending) {
			img.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_down));
			Long timestamp=System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			commodityRequester.requestWareClassificationList(130044,
					categoryType, cityCode, comId,
					priceDescOrder, pageNo, pageSize, timestamp);
			priceDescending = true;
		} else {
			img.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_up));
			Long timestamp=System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			commodityRequester.requestWareClassificationList(130044,
					categoryType, cityCode, comId,
					priceAscOrder, pageNo, pageSize, timestamp);
			priceDescending = false;
		}
		tv.setTextColor(getResources().getColor(R.color.ec_price));
		upTimeDescending = false;
		salesDescending = false;
	}

	/**
	 * Same toggle pattern for up time. It is also the sort used on first load from onResume and
	 * onNetworkON.
	 */
	private void sortByUpTime(ImageView img, TextView tv) {
		for (int i = 0; i < iconIds.length; i++) {
			((ImageView) findViewById(iconIds[i])).setImageDrawable(getResources().getDrawable(
					R.drawable.ec_arrow_up));
			((TextView) findViewById(textIds[i])).setTextColor(getResources().getColor(
					R.color.black));
		}
		if (!upTimeDescending) {
			img.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_down));
			Long timestamp=System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			commodityRequester.requestWareClassificationList(130044,
					categoryType, cityCode, comId,
					upTimeDescOrder, pageNo, pageSize, timestamp);
			upTimeDescending = true;
		} else {
			img.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_up));
			Long timestamp=System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			commodityRequester.requestWareClassificationList(130044,
					categoryType, cityCode, comId,
					upTimeAscOrder, pageNo, pageSize, timestamp);
			upTimeDescending = false;
		}
		tv.setTextColor(getResources().getColor(R.color.ec_price));
		salesDescending = false;
		priceDescending = false;
	}

	/**
	 * Turns each commodity into a grid cell. setCommodities replaces the list reference, so the
	 * activity's later appends appear after notifyDataSetChanged.
	 */
	public class WareAdapter extends BaseAdapter {
		private Context context;

		public WareAdapter(Context context) {
			this.context = context;
		}

		private List<Commodities> commodities = new ArrayList<Commodities>();

		public void setCommodities(List<Commodities> commodities) {
			this.commodities = commodities;
		}

		@Override
		public int getCount() {
			return commodities.size();
		}

		public Commodities getCommodity(int pos) {
			return commodities.get(pos);
		}

		@Override
		public Object getItem(int arg0) {
			return getCommodity(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the item id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A cell is inflated only when no recycled view is passed in; its child views are
			// cached in a ViewHolder kept as the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ec_detail_grid_view_item, null);
				viewHolder.contentText = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.image = (SmartImageView) convertView
						.findViewById(R.id.iv_pic);
				viewHolder.priceText = (TextView) convertView
						.findViewById(R.id.tv_price);
				viewHolder.shippingText = (TextView) convertView
						.findViewById(R.id.is_free_shipping);
				viewHolder.iconLayout=(LinearLayout) convertView.findViewById(R.id.ware_type_icon_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.image.loadImage(commodities.get(position).getHeadUrl());
			viewHolder.contentText.setText(commodities.get(position)
					.getCommodityName());
			// Price is shown with a ￥ prefix followed by the value of getPrice.
			viewHolder.priceText.setText("￥"
					+ commodities.get(position).getPrice());
			// The shipping label shows only when getIsPost equals "0", ignoring case; any other
			// value, null included, hides it.
			if("0".equalsIgnoreCase(commodities.get(position).getIsPost()))
			{
				viewHolder.shippingText.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.shippingText.setVisibility(View.GONE);
			}
			// The type icon row shows only for commodity type 2.
			if (commodities.get(position).getCommodityType()==2)
			{
				viewHolder.iconLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.iconLayout.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			SmartImageView image;
			TextView priceText, contentText, shippingText;
			LinearLayout iconLayout;
		}
	}
}

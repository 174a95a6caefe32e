/*
 * Shows the shopping cart as one flat list of shop-title rows and commodity rows, loaded from the
 * server with event 130004, and lets the user check rows, delete the checked ones with event
 * 130023, or pass them on to order confirmation. Checkbox callbacks from ShoppingCartAdapter
 * recompute the checked total, and the delete button and the settlement button both walk the same
 * cartItems list. Every request stores its timestamp in requestTimestamps, and the success,
 * failure and error callbacks drop any task whose timestamp is not there. A successful delete
 * first shows the remaining rows worked out beforehand, then reloads the whole cart.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.ec.ShoppingCartAdapter.OnShoppingCartListener;
import com.syvovio.smarthome.phone.ec.ShoppingCartAdapter.ShoppingCartItem;
import com.syvovio.smarthome.phone.ec.bean.DeleteCommodityBean;
import com.syvovio.smarthome.phone.ec.bean.ShopInfo;
import com.syvovio.smarthome.phone.ec.bean.ShoppingCartVo;
import com.syvovio.smarthome.phone.ec.bean.ShoppingCartWareInfo;
import com.syvovio.smarthome.phone.ec.bean.WareInfosSerializable;
import com.syvovio.smarthome.phone.ec.request.ShoppingCartTask;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.CustomDialog;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车Activity
 */
public class WareShoppingCartActivity extends TitleBarActivity implements
		OnClickListener, OnItemClickListener, OnShoppingCartListener {

	/**
	 * Used only to tag the log line written when a callback belongs to a request this activity did
	 * not send.
	 */
	private static final String TAG = WareShoppingCartActivity.class
			.getSimpleName();

	/**
	 * Static, so shared by every instance; onResume compares it with "WareInfoActivity", ignoring
	 * case, to force a reload even when rows are already shown, and clears it at the end of each
	 * onResume, so each setting forces at most one reload.
	 */
	public static String lastSourceActivity = "";

	private PullRefreshListView listView;
	private ShoppingCartAdapter adapter;
	/** 全选 */
	private CheckBox chooseAllBox;
	/** 总计 */
	private TextView totalPriceView;
	/** 结算 */
	private Button settlementButton;
	/** 数据请求client */
	private ShoppingCartTask requestHelper = new ShoppingCartTask();
	/** 请求的时间戳集合 */
	private List<Long> requestTimestamps = new ArrayList<Long>();

	private LinearLayout networkErrorLayout;
	private LinearLayout emptyLayout;
	private Button toShoppingButton;

	private RelativeLayout bottomLayout;
	private LinearLayout topListLayout;
	private View dividerView;

	/**
	 * Read once in onCreate from the current community and used for every list query; the delete
	 * request reads the community id again when the delete button is pressed.
	 */
	private int comId;

	/**
	 * Flat rows in display order, each shop-title row followed by that shop's commodity rows; the
	 * adapter shows this list, totals are summed from it, and positions from adapter callbacks
	 * index into it.
	 */
	private List<ShoppingCartItem> cartItems = new ArrayList<ShoppingCartItem>();
	/** 要删除的商品列表 */
	private List<DeleteCommodityBean> deleteBeans = new ArrayList<DeleteCommodityBean>();
	/** 删除后的商品列表 */
	private List<ShoppingCartItem> updatedItems;
	/**结算列表*/
	private List<ShoppingCartItem> settlementItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityStack.getInstance().finishActivity(
				WareShoppingCartActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_ware_shopping_cart_activity);
		showTitleWithRightText(
				getString(R.string.ec_ware_shoppig_cart_activity_title),
				R.drawable.title_btn_back_selector,
				getString(R.string.ec_ware_shoppig_cart_activity_delete));
		// Paired with removeFinishingActivity in onDestroy, so ActivityStack stops tracking this
		// screen once it is destroyed.
		ActivityStack.getInstance().addFinishingActivity(this);

		topListLayout = (LinearLayout) findViewById(R.id.top_list);
		dividerView = findViewById(R.id.diviler);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
		emptyLayout = (LinearLayout) findViewById(R.id.shopping_cart_empty);
		toShoppingButton = (Button) findViewById(R.id.to_shopping);
		toShoppingButton.setOnClickListener(this);

		networkErrorLayout = (LinearLayout) findViewById(R.id.network_error);
		// This activity is passed as the OnShoppingCartListener, so row checkbox changes come back
		// through onCheckedChanged2 with a position into cartItems.
		adapter = new ShoppingCartAdapter(this, this, false,
				true, "WareShoppingCartActivity");

		chooseAllBox = (CheckBox) findViewById(R.id.choose_all);
		// A click listener rather than a checked-change listener: the setChecked calls in
		// refreshCartView, reloadCart and onCheckedChanged2 update the box without running
		// selectAll, and only a user tap selects or clears every row.
		chooseAllBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectAll(chooseAllBox.isChecked());
			}
		});
		totalPriceView = (TextView) findViewById(R.id.total_price);
		settlementButton = (Button) findViewById(R.id.btn_to_settlement);
		settlementButton.setOnClickListener(this);

		listView = (PullRefreshListView) findViewById(R.id.shopping_cart_refresh_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		comId = PreferencesUtil.getCurCommunity(this).getComId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeFinishingActivity(this);
	}

	@Override
	protected void onNetworkON() {
		super.onNetworkON();
		// Reloads only when nothing is shown, so a reconnect does not rebuild the list and lose
		// the user's checked rows.
		if (cartItems == null || cartItems.size() == 0) {
			// 发出请求
			showProgressDialog("");
			Long timestamp = System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			requestHelper.queryShoppingCartList(
					130004, comId, timestamp);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Three outcomes: returning with lastSourceActivity set to "WareInfoActivity" always
		// reloads; otherwise only an empty cart reloads; with data not ready, the network-error
		// layout replaces an empty cart, and the toast is shown either way.
		if (AppState.getInstance().isDataReady()) {
			if (lastSourceActivity.equalsIgnoreCase("WareInfoActivity")) {
				// 发出请求
				showProgressDialog("");
				Long timestamp = System.currentTimeMillis();
				requestTimestamps.add(timestamp);
				requestHelper.queryShoppingCartList(
						130004, comId, timestamp);
			} else if (cartItems == null || cartItems.size() == 0) {
				// 发出请求
				showProgressDialog("");
				Long timestamp = System.currentTimeMillis();
				requestTimestamps.add(timestamp);
				requestHelper.queryShoppingCartList(
						130004, comId, timestamp);
			}
		} else {
			if (cartItems == null || cartItems.size() == 0) {
				dividerView.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
			DialogUtils.showShortToast(this, R.string.msg_network_off);
		}
		// Cleared on every path, so a later resume from another screen does not force a reload.
		lastSourceActivity = "";
	}

	/**
	 * 刷新购物车列表
	 * 
	 * @param cartItems
	 *            购物车数据源
	 */
	private void refreshCartView(List<ShoppingCartItem> cartItems) {
		// Null means the load failed, so only the network-error layout is left; any list, even an
		// empty one, goes to the adapter and is summed.
		if (cartItems == null) {
			topListLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			networkErrorLayout.setVisibility(View.VISIBLE);
		} else {
			networkErrorLayout.setVisibility(View.GONE);
			adapter.setListContentData(cartItems);
			adapter.notifyDataSetChanged();
			listView.onLoadingComplete(true);
			// Each checked commodity row adds its unit price times purchase quantity, and
			// shop-title and other-message rows are skipped; a nonzero activity type switches to
			// the activity price, so a row with activity type 1, price 12.00 and activity price
			// 9.90 counts at 9.90 per unit.
			String total = "0.00";
			for (int i = 0; i < cartItems.size(); i++) {
				if (cartItems.get(i).isOtherMessage()
						|| cartItems.get(i).isShopTitle()) {
					continue;
				}
				if (cartItems.get(i).isChecked()) {
					if(cartItems.get(i).getActivityType() != 0){
						total = AppUtils.addDecimal(total, AppUtils
								.multiplyDecimal(
										cartItems.get(i).getActivityPrice(),
										cartItems.get(i).getPurchaseQuantity()));
					}else{
						total = AppUtils.addDecimal(total, AppUtils
								.multiplyDecimal(
										cartItems.get(i).getPrice(),
										cartItems.get(i).getPurchaseQuantity()));
					}
				}
			}
			// An empty list shows the empty-cart layout and hides the list header, divider and
			// bottom bar; the total is still written.
			if (cartItems.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				topListLayout.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				topListLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
			}
			totalPriceView.setText("￥" + total);
			// Select-all is cleared after every refresh, whatever the rows' checked state.
			chooseAllBox.setChecked(false);
		}

	}

	@Override
	protected void onRightClick() {
		if (cartItems != null && cartItems.size() != 0) {

			updatedItems = new ArrayList<ShoppingCartItem>();
			// 要删除的商品列表
			deleteBeans = new ArrayList<DeleteCommodityBean>();
			DeleteCommodityBean deleteBean = new DeleteCommodityBean();
			boolean isAllDelete = true;
			for (int i = 0; i < cartItems.size(); i++) {
				DeleteCommodityBean deleteCommodityBean = new DeleteCommodityBean();
				// Read before this row is added, so it points at the last row kept so far.
				int size = updatedItems.size();
				// Example: [ShopA, a1 checked, a2 checked, ShopB, b1] copies ShopA, leaves out a1
				// and a2, then ShopB finds ShopA last and replaces it, and b1 is kept, giving
				// [ShopB, b1] with delete beans for a1 and a2. A shop whose commodities are all
				// deleted loses its title.
				if (cartItems.get(i).isShopTitle()
						|| !cartItems.get(i).isChecked()) {
					
					// 店铺信息后面跟着店铺信息去掉前一个
					if (size > 0
							&& updatedItems.get(size - 1).isShopTitle()
							&& cartItems.get(i).isShopTitle()) {
						updatedItems.remove(size - 1);
						updatedItems.add(cartItems.get(i));
					} else {
						updatedItems.add(cartItems.get(i));
					}
					// Any kept non-title row means not everything is being deleted.
					if(!cartItems.get(i).isShopTitle()){
						isAllDelete = false;
					}
				}
				if (!cartItems.get(i).isShopTitle()) {
					if (cartItems.get(i).isChecked()) {
						deleteCommodityBean.setCommodityId(cartItems
								.get(i).getCommodityId());
						deleteCommodityBean.setCommodityType(cartItems.get(i)
								.getCommodityType());
						deleteBeans.add(deleteCommodityBean);
					}
				}
			}
			//全部删除
			if(isAllDelete){
				// When every commodity row was checked, only titles remain, so the list is
				// emptied; otherwise a title left last, whose rows were all deleted, is dropped.
				updatedItems.clear();
			}else if(updatedItems.size() > 0 && updatedItems.get(updatedItems.size()-1).isShopTitle()){
				updatedItems.remove(updatedItems.size()-1);
			}

			int communityId = PreferencesUtil.getCurCommunity(this)
					.getComId();
			// With nothing checked, the same toast as for an empty cart is shown and no request is
			// sent.
			if (deleteBeans.size() > 0) {
				DialogUtils.showConfirmDialog(this, null,
						this.getString(R.string.ec_ware_shoppig_cart_is_delelte_from_shopcart),
						this.getString(R.string.perform),
						this.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 退购物车
								showProgressDialog("");
								Long timestamp = System.currentTimeMillis();
								requestTimestamps.add(timestamp);
								// The listener reads the deleteBeans field when tapped, so it
								// sends the list built by the latest press of the delete button.
								requestHelper.deleteWaresFromShoppingCart(
										130023,
										communityId, deleteBeans, timestamp);

							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else {
				DialogUtils.showShortToast(this,
						R.string.ec_ware_shoppig_cart_delete_choose);
			}

		} else {
			DialogUtils.showShortToast(this,
					R.string.ec_ware_shoppig_cart_delete_choose);
		}
	}
	
	/**
	 * 根据删除的数据重新刷新LIst
	 */
	private void reloadCart(){
		// Empties the old list before replacing it; updatedItems is a separate list built in
		// onRightClick, so its rows survive.
		cartItems.clear();
		cartItems = updatedItems;
		if(updatedItems !=null){
			adapter.setListContentData(cartItems);
			adapter.notifyDataSetChanged();
		}
		listView.onLoadingComplete(true);
		// The only commodity rows kept by the delete pass are unchecked ones, so the total after a
		// delete is zero.
		totalPriceView.setText("￥" + "0");
		chooseAllBox.setChecked(false);
		if (cartItems != null && cartItems.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			topListLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			topListLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		//结算
		if (v.getId() == settlementButton.getId()) {
			
			// Collects checked rows with the same title collapsing as the delete pass; a title row
			// enters only if its own flag is checked. Checked commodity rows of type 1 count as
			// ordinary and those of type 2 as community-exclusive.
			settlementItems = new ArrayList<ShoppingCartItem>();
			boolean allNotSelected = true;
			int ordinaryCount = 0, communitySpecialCount = 0;
			for(int i = 0; i < cartItems.size(); i++){
				if(cartItems.get(i).isChecked()){
				int size = settlementItems.size();
				// 店铺信息后面跟着店铺信息去掉前一个
				if (size > 0
						&& settlementItems.get(size - 1).isShopTitle()
						&& cartItems.get(i).isShopTitle()) {
					settlementItems.remove(size - 1);
					settlementItems.add(cartItems.get(i));
				} else {
					settlementItems.add(cartItems.get(i));
					if (!cartItems.get(i).isShopTitle()) {
						if (cartItems.get(i)
								.getCommodityType() == 1) {
							ordinaryCount++;
						} else if (cartItems
								.get(i).getCommodityType() == 2) {
							communitySpecialCount++;
						}
					}
				}

				if (!cartItems.get(i).isShopTitle()) {
					allNotSelected = false;
				}
				}
			}
			// With no checked commodity row, the list is cleared even if titles were checked;
			// otherwise a trailing title is removed.
			if(allNotSelected){
				settlementItems.clear();
			}else if (settlementItems.size() > 0 && settlementItems.get(settlementItems.size() - 1).isShopTitle()) {
				settlementItems.remove(settlementItems.size() - 1);
			}
			
		     // A selection with both types opens a dialog: "返回购物车" only dismisses it, and "去结算"
		     // reads the type chosen in CustomDialog and builds the order from that type alone.
		     // Any other non-empty selection is built with type 0, meaning every row.
		     if(ordinaryCount > 0 && communitySpecialCount > 0){
		    	 
				DialogUtils.showShopCartDialog(this, "请分开结算以下商品", "普通商品", "小区专享商品", ""+ordinaryCount, ""+communitySpecialCount,
		    			 new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, "返回购物车", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								int ecChooseType = ((CustomDialog)dialog).getEcChooseType();
								List<ShoppingCartItem> items = buildSettlementList(settlementItems, ecChooseType);
								
						    	// buildSettlementList returns either an empty list or kept rows
						    	// followed by a summary row, so more than one row means something
						    	// of the chosen type is left to order.
						    	if(items.size() > 1){
						    		WareInfosSerializable order = new WareInfosSerializable(items);
						    		Intent intent = new Intent(WareShoppingCartActivity.this,
											ConfirmationOfOrderActivity.class);
									intent.putExtra("com.syvovio.smarthome.phone.ec.order", order);
									intent.putExtra("wareComeFrom", 1);//从购物车过来的
									intent.putExtra("orderType", 1);//购物车订单
									// Request code 1 is matched in onActivityResult, where
									// RESULT_OK closes the cart.
									startActivityForResult(intent, 1);
						    	}else{
						    		DialogUtils.showShortToast(WareShoppingCartActivity.this, R.string.ec_ware_shoppig_cart_settlement_is_no_data);
						    	}
		    	
							}
						}, "去结算");
			}else if(settlementItems.size() > 0){

				List<ShoppingCartItem> items = buildSettlementList(settlementItems, 0);
		    	if(items.size() > 1){
		    		WareInfosSerializable order = new WareInfosSerializable(items);
		    		Intent intent = new Intent(WareShoppingCartActivity.this,
							ConfirmationOfOrderActivity.class);
					intent.putExtra("com.syvovio.smarthome.phone.ec.order", order);
					intent.putExtra("wareComeFrom", 1);//从购物车过来的
					intent.putExtra("orderType", 1);//购物车订单
					startActivityForResult(intent, 1);
		    	}else{
		    		DialogUtils.showShortToast(this, R.string.ec_ware_shoppig_cart_settlement_is_no_data);
		    	}
			}else{
				DialogUtils.showShortToast(this, R.string.ec_ware_shoppig_cart_settlement_is_no_data);
			}

		}else if (v.getId() == toShoppingButton.getId()) {
			//去逛逛
        	Intent intent = new Intent(this, MainActivity.class);
        	// Finishes the cart after opening MainActivity with toEcMainView 2, so the cart is not
        	// left beneath it.
        	intent.putExtra("toEcMainView", 2);
        	startActivity(intent);
			finish();
		}
	}
	
	
	/**
	 * 创建结算列表
	 * @param list 选中的商品数据
	 * @param type
	 * <li>0：全部<li>1：普通商品<li>2：小区专享商品
	 * @return 结算列表
	 */
    private List<ShoppingCartItem> buildSettlementList(List<ShoppingCartItem> list, int type){
    	// For a nonzero type, rows of another commodity type are skipped, titles included, since
    	// both carry a type. Each kept shop becomes a marker row, its title, its commodities, then
    	// a summary row holding shopId, shopName, total quantity and the subtotal twice.
    	List<ShoppingCartAdapter.ShoppingCartItem> cartItemList = new ArrayList<ShoppingCartAdapter.ShoppingCartItem>();
		
		boolean isShowCommunity = true;
		boolean isFirst = true;
		String totalOfShop = "0";
		int qualityOfShop = 0;
		String shopId = null;
		String shopName = null;
		// Example with type 0: [ShopA type 1, a1 price 10 qty 2, ShopB type 2, b1 price 5 qty 1]
		// gives [plain marker, ShopA, a1, summary A qty 2, community label, ShopB, b1, summary B
		// qty 1], with subtotals from 10 × 2 and 5 × 1.
		for (int i = 0; i < list.size(); i++) {
			// 非所需类型商品直接跳过
			if (type != 0 && list.get(i).getCommodityType() != type) {
				continue;
			}else{
				if (list.get(i).isShopTitle()) {
					// The first shop gets the community label if it is type 2 and a plain type-1
					// marker otherwise; a later shop gets a marker only when it is the first
					// type-2 shop still unlabelled.
					if(!isFirst){
						// The previous shop's summary must be added before the totals and shop
						// fields are reset below, because it reads those values.
						cartItemList.add(new ShoppingCartItem(shopId, shopName, "", "", "",
								qualityOfShop, totalOfShop, totalOfShop));
						//小区专享提示在第一个店铺判断需要
						if(isShowCommunity && list.get(i).getCommodityType() == 2){
							isShowCommunity = false;
							String communityName = PreferencesUtil.getCurCommunity(
									WareShoppingCartActivity.this).getComName();
							cartItemList.add(new ShoppingCartItem(2, communityName
									+"专享", "", "",
									"", "", 0, "", ""));
							
						}
					}else if(isShowCommunity && list.get(i).getCommodityType() == 2){//默认小区专享
						String communityName = PreferencesUtil.getCurCommunity(
								WareShoppingCartActivity.this).getComName();
						cartItemList.add(new ShoppingCartItem(2, communityName
								+"专享", "", "",
								"", "", 0, "", ""));
						isShowCommunity = false;
					}else{
						cartItemList
						.add(new ShoppingCartAdapter.ShoppingCartItem(1, "", "",
								"", "", "",
								0, "", ""));
					}
					totalOfShop = "0";
					cartItemList.add(list.get(i));
					
					shopId = list.get(i).getShopId();
					shopName = list.get(i).getShopName();
					qualityOfShop = 0;
					isFirst = false;
				} else {
					cartItemList.add(list.get(i));
					
					// Same price rule as the other totals, with null checks; a row lacking price
					// or quantity adds nothing to the subtotal.
					if (list.get(i).getActivityType() != null && list.get(i).getActivityType() != 0 && list.get(i).getActivityPrice() != null
							&& list.get(i).getPurchaseQuantity() != null) {
						totalOfShop = AppUtils.addDecimal(totalOfShop,
								AppUtils.multiplyDecimal(
										list.get(i)
												.getActivityPrice(),
										list.get(i)
												.getPurchaseQuantity()));
					}else if (list.get(i).getPrice() != null
							&& list.get(i).getPurchaseQuantity() != null) {
						totalOfShop = AppUtils.addDecimal(totalOfShop,
								AppUtils.multiplyDecimal(
										list.get(i)
												.getPrice(),
										list.get(i)
												.getPurchaseQuantity()));
					}

					if (list.get(i).getPurchaseQuantity() != null) {
						qualityOfShop = list.get(i)
								.getPurchaseQuantity()
								+ qualityOfShop;
					}

				}
			}

		}
		if (cartItemList != null && cartItemList.size() > 0) {
			// Closes the last shop; it is skipped when nothing was kept, so the result stays
			// empty.
			cartItemList.add(new ShoppingCartAdapter.ShoppingCartItem(
						shopId, shopName, "", "", "",
						qualityOfShop, totalOfShop, totalOfShop));
			}
		return cartItemList;
    }
	
	/**
	 * 全选
	 * 
	 * @param isSelectAll 是否全选
	 */
	private void selectAll(boolean isSelectAll) {
		// Sets every non-title row to the box's state and leaves title flags unchanged; when
		// selecting, all those rows are summed with the activity-price rule, and when clearing,
		// the total stays "0".
		String total = "0";
		for (int i = 0; i < cartItems.size(); i++) {
			if (!cartItems.get(i).isShopTitle()) {
				cartItems.get(i).setChecked(isSelectAll);
			}
			if (isSelectAll) {
				if (!cartItems.get(i).isShopTitle()) {
					if(cartItems.get(i).getActivityType() != 0 && cartItems.get(i).getActivityPrice() != null
							&& cartItems.get(i).getPurchaseQuantity() != null){
					total = AppUtils.addDecimal(total, AppUtils
							.multiplyDecimal(cartItems.get(i).getActivityPrice(), cartItems
									.get(i).getPurchaseQuantity()));
					}else if (cartItems.get(i).getPrice() != null
							&& cartItems.get(i).getPurchaseQuantity() != null) {
						total = AppUtils.addDecimal(total, AppUtils
								.multiplyDecimal(cartItems.get(i).getPrice(), cartItems
										.get(i).getPurchaseQuantity()));
					}
				}
			}
		}
		adapter.setListContentData(cartItems);
		adapter.notifyDataSetChanged();
		totalPriceView.setText("￥" + total);
	}

	@Override
	public void onPickupOptionClick(int position, int optionId, View view) {

	}

	@Override
	public void onCheckedChanged2(int position, boolean isChecked) {
		// Applies the change at position, then in the same pass re-sums the checked non-title rows
		// and tracks whether every non-title row is checked. A list with no commodity rows leaves
		// isSelectedAll true; a title position has its flag set but is never summed.
		String total = "0";
		boolean isSelectedAll = true;
		for (int i = 0; i < cartItems.size(); i++) {
			if (i == position) {
				cartItems.get(i).setChecked(isChecked);
			}
			if (cartItems.get(i).isChecked()) {
				if (!cartItems.get(i).isShopTitle()) {
					if(cartItems.get(i).getActivityType() != 0 && cartItems.get(i).getActivityPrice() != null
							&& cartItems.get(i).getPurchaseQuantity() != null ){
						total = AppUtils.addDecimal(total, AppUtils
								.multiplyDecimal(cartItems.get(i).getActivityPrice(), cartItems
										.get(i).getPurchaseQuantity()));
					}else if (cartItems.get(i).getPrice() != null
							&& cartItems.get(i).getPurchaseQuantity() != null) {
						total = AppUtils.addDecimal(total, AppUtils
								.multiplyDecimal(cartItems.get(i).getPrice(), cartItems
										.get(i).getPurchaseQuantity()));
					}
				}
			}
			if (!cartItems.get(i).isShopTitle()) {
				isSelectedAll = isSelectedAll && cartItems.get(i).isChecked();
			}
		}
		chooseAllBox.setChecked(isSelectedAll);
		adapter.setListContentData(cartItems);
		adapter.notifyDataSetChanged();
		totalPriceView.setText("￥" + total);
	}

	@Override
	public void onMessageChanged(int position, String message) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Request code 1 is the order confirmation started from the settlement button; a
			// successful order closes the cart.
			if(resultCode == RESULT_OK){
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Checked before super, so base handling also skips tasks this activity did not send.
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
		case 130004:
			dismissProgressDialog();
			// Cleared before rebuilding; null data leaves it empty, which shows the empty-cart
			// layout.
			cartItems.clear();
			if (task.getData() != null) {
				List<ShopInfo> otherList = new ArrayList<ShopInfo>();
				List<ShopInfo> shopCartList = new ArrayList<ShopInfo>();
				ShoppingCartVo bindShopCartData = (ShoppingCartVo) task.getData();
				List<ShopInfo> shopInfos = bindShopCartData.getData().getShopList();
				List<ShopInfo> list = new ArrayList<ShopInfo>();
				// Puts shops of commodity type 1 first, then all others, each group in server
				// order: [S1 type 2, S2 type 1, S3 type 2] becomes [S2, S1, S3].
				if(shopInfos != null && shopInfos.size() > 0){
					for(int i = 0; i < shopInfos.size(); i++){
						if(shopInfos.get(i).getCommodityType() != 1){
							otherList.add(shopInfos.get(i));
						}else{
							shopCartList.add(shopInfos.get(i));
						}
					}
				}
				if(otherList != null && otherList.size() > 0){
					shopCartList.addAll(otherList);
				}
				cartItems.clear();
				boolean isShowCommunity = false;
				for (int i = 0; i < shopCartList.size(); i++) {
					ShoppingCartItem item;
					
					// true is passed only for the first type-2 shop after reordering, S1 in the
					// example above.
					if(!isShowCommunity && shopCartList.get(i).getCommodityType() == 2){
						item = new ShoppingCartAdapter.ShoppingCartItem(
								shopCartList.get(i).getShopId(), shopCartList.get(i)
										.getShopName(), shopCartList.get(i).getCommodityType(),
										true);
						isShowCommunity = true;
					}else{
						item = new ShoppingCartAdapter.ShoppingCartItem(
								shopCartList.get(i).getShopId(), shopCartList.get(i)
										.getShopName(), shopCartList.get(i).getCommodityType(),
										false);
					}
					
					// Rows equal by ShoppingCartItem.equals to one already present are not added
					// again.
					if(!cartItems.contains(item)){
						cartItems.add(item);
					}
					List<ShoppingCartWareInfo> wareInfos = shopCartList.get(i)
							.getCommodityList();
					if (wareInfos != null) {
						for (int j = 0; j < wareInfos.size(); j++) {
							ShoppingCartItem cartItem = new ShoppingCartAdapter.ShoppingCartItem(
									shopCartList.get(i).getShopId(),
									shopCartList.get(i).getShopName(),
									shopCartList.get(i).getCommodityType(),
									wareInfos.get(j));
							
					
							if(!cartItems.contains(cartItem)){
								cartItems.add(cartItem);
							}
						}

					}

				}
				refreshCartView(cartItems);
			} else {
				refreshCartView(cartItems);
			}

			break;
		case 130023:
			dismissProgressDialog();
			if(task.getData() != null){
				String code = ((BaseResponse)task.getData()).getCode();
				// Only code "1000" updates the view; any other code just dismisses the progress
				// dialog.
				if(code.equalsIgnoreCase("1000")){

					DialogUtils.showShortToast(this,
							R.string.ec_ware_shoppig_cart_delete_success);
					//删除成功重新刷新界面
					reloadCart();
					// reloadCart has already shown the remaining rows, and the cart is then
					// fetched again under a fresh timestamp, so the server's list replaces them.
					showProgressDialog(getString(R.string.ec_ware_shoppig_cart_refrish));
					Long timestamp = System.currentTimeMillis();
					requestTimestamps.add(timestamp);
					requestHelper.queryShoppingCartList(
							130004, comId, timestamp);
				}
			}
			break;
		default:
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
		case 130004:
			// A failed list load shows the network-error layout; a failed delete leaves the list
			// as it was, and updatedItems is never applied.
			refreshCartView(null);
			dismissProgressDialog();
			super.onRequestFailed(task);
			break;
		case 130023:
			dismissProgressDialog();
			super.onRequestFailed(task);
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
		case 130004:
			super.onRequestError(task);
			refreshCartView(null);
			dismissProgressDialog();
			break;
		case 130023:
			dismissProgressDialog();
			super.onRequestError(task);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Guards the position against the current list; title rows open nothing, and commodity
		// rows open WareInfoActivity with the commodity id, group activity id and a from-cart
		// flag.
		if (cartItems != null && cartItems.size() > position
				&& cartItems.get(position) != null) {
			if (!cartItems.get(position).isShopTitle()) {
				Intent intent = new Intent(this, WareInfoActivity.class);
				intent.putExtra("KEY_WARE_INFO_ID",
						cartItems.get(position).getCommodityId());// 商品ID

				intent.putExtra("KEY_ACTIVITY_ID",
						cartItems.get(position).getGroupActivityId());// 活动ID

				intent.putExtra("KEY_COME_FROM_SHOPCART",
						true); // 购物车过来的
				startActivity(intent);
			}
		}

	}
}

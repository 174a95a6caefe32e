/*
 * Plans and draws a route between two map points by walking, transit or driving, using the Baidu
 * route search. onCreate reads the start and end coordinates from the launching intent, sets up
 * the views and the search module, then calls searchRoute. searchRoute clears the map, highlights
 * the chosen mode label and starts an asynchronous search for the current travelMode. Results
 * arrive through the three onGet…RouteResult callbacks, which draw the first returned route as an
 * overlay and zoom to it. Picking a new start or end point, or tapping another mode, runs
 * searchRoute again.
 */
package com.syvovio.smarthome.phone.convenience;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

/**
 * @Class :PoiRoutePlanActivity
 * @Description :线路规划
 */
public class PoiRoutePlanActivity extends TitleBarActivity implements
		View.OnClickListener, OnGetRoutePlanResultListener {

	/**
	 * Created in onCreate with this activity as its result listener, then destroyed and nulled in
	 * onDestroy, so searches may only be issued between those two calls.
	 */
	RoutePlanSearch routePlane; // 搜索模块

	private MapView mapView;
	private BaiduMap aMap;

	private LinearLayout routePlanPanel;
	private TextView drive;
	private TextView transit;
	private TextView walk;
	private LinearLayout driveLayout;
	private LinearLayout transitLayout;
	private LinearLayout walkLayout;
	private Button startButton;
	private Button endButton;

	/**
	 * The nodes are rebuilt from startPoint and endPoint whenever a point changes, so each pair
	 * must stay in step: the points go to the selection screen and the nodes go to the search
	 * options.
	 */
	private PlanNode startNode;
	private PlanNode endNode;
	private LatLng startPoint;
	private LatLng endPoint;

	/**
	 * Holds the first route line of the last successful search; searchRoute resets it to null
	 * before each new search.
	 */
	private RouteLine route = null;

	/**
	 * The most recently drawn overlay, replaced on each successful result.
	 */
	private OverlayManager routeOverlay = null;

	boolean useDefaultIcon = false;

	/**
	 * Picks which branch of searchRoute runs and which label is highlighted; a value other than 1,
	 * 2 or 3 makes searchRoute clear the map without sending any search.
	 */
	private int travelMode = 1; // 交通方式（驾车3/公交2/步行1）

	/**
	 * Read once when the instance is created and used only for transit searches, which need a
	 * city.
	 */
	private String city = AppState.getInstance().getCityCode();

	/**
	 * Must run after setContentView, since every lookup here searches the inflated layout; aMap,
	 * taken from the map view here, is used by every later search and callback.
	 */
	private void initViews() {
		routePlanPanel = (LinearLayout) findViewById(R.id.routePlanl);
		// setAlpha takes 0 to 255, so 220 leaves the panel background about 86 percent opaque over
		// the map.
		routePlanPanel.getBackground().setAlpha(220);

		driveLayout = (LinearLayout) PoiRoutePlanActivity.this
				.findViewById(R.id.drive_layout);
		transitLayout = (LinearLayout) PoiRoutePlanActivity.this
				.findViewById(R.id.transit_layout);
		walkLayout = (LinearLayout) PoiRoutePlanActivity.this
				.findViewById(R.id.walk_layout);
		driveLayout.setOnClickListener(this);
		transitLayout.setOnClickListener(this);
		walkLayout.setOnClickListener(this);

		startButton = (Button) findViewById(R.id.start_select);
		endButton = (Button) findViewById(R.id.end_select);
		startButton.getBackground().setAlpha(220);
		endButton.getBackground().setAlpha(220);
		startButton.setOnClickListener(this);
		endButton.setOnClickListener(this);

		drive = (TextView) findViewById(R.id.drive);
		transit = (TextView) findViewById(R.id.transit);
		walk = (TextView) findViewById(R.id.walk);

		mapView = (MapView) this.findViewById(R.id.map);
		mapView.removeViewAt(1); // 隐藏缩放按钮
		aMap = mapView.getMap();
		aMap.getUiSettings().setCompassEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.poi_route_plan_activity);
		showTitleWithLeftIcon(getString(R.string.poi_route_plan_title),
				R.drawable.title_btn_back_selector);
		initViews();
		// Missing extras fall back to fixed default coordinates, so the activity can open without
		// any points passed in.
		Intent intent = this.getIntent();
		startPoint = new LatLng(intent.getDoubleExtra("startlatitude",
				30.548117), intent
				.getDoubleExtra("startlongitude",
						104.070196));
		startNode = PlanNode.withLocation(startPoint);
		endPoint = new LatLng(intent.getDoubleExtra("endlatitude",
				30.555145), intent
				.getDoubleExtra("endlongitude",
						104.07727));
		endNode = PlanNode.withLocation(endPoint);
		// 初始化搜索模块，注册事件监听
		routePlane = RoutePlanSearch.newInstance();
		// The listener is registered before the first searchRoute call below, so that search's
		// result has somewhere to be delivered.
		routePlane.setOnGetRoutePlanResultListener(this);

		searchRoute();

	}

	public void searchRoute() {
		// Without a data connection no search is sent, and the previous route stays on the map
		// because the clear below is skipped.
		if (!AppState.getInstance().isDataReady()) {
			DialogUtils.showLongToast(getBaseContext(),
					R.string.msg_network_off);
			return;
		}
		// Clearing before the search removes the old overlay, so a failed search leaves an empty
		// map rather than the previous route.
		route = null;
		aMap.clear();
		Resources resource = getBaseContext().getResources();
		// colorStateList1 marks the selected mode and colorStateList2 the other two; each branch
		// gives the first colour to its own label only.
		ColorStateList colorStateList1 = resource.getColorStateList(R.color.black); // 文字颜色
		ColorStateList colorStateList2 = resource.getColorStateList(R.color.main_theme); // 文字颜色

		if (travelMode == 3) {
			drive.setTextColor(colorStateList1);
			transit.setTextColor(colorStateList2);
			walk.setTextColor(colorStateList2);
			DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
			drivingRoutePlanOption.from(startNode);
			drivingRoutePlanOption.to(endNode);
			routePlane.drivingSearch(drivingRoutePlanOption);

		} else if (travelMode == 2) {
			drive.setTextColor(colorStateList2);
			transit.setTextColor(colorStateList1);
			walk.setTextColor(colorStateList2);
			// A blank city code is replaced with a fixed city name, and the replacement stays in
			// the field for later searches.
			if (StringUtils.isBlank(city)) {
				city = "北京";
			}
			TransitRoutePlanOption transitRoutePlanOption = new TransitRoutePlanOption();
			transitRoutePlanOption.from(startNode).city(city);
			transitRoutePlanOption.to(endNode);
			routePlane.transitSearch(transitRoutePlanOption);

		} else if (travelMode == 1) {
			drive.setTextColor(colorStateList2);
			transit.setTextColor(colorStateList2);
			walk.setTextColor(colorStateList1);
			WalkingRoutePlanOption walkingRoutePlanOption = new WalkingRoutePlanOption();
			walkingRoutePlanOption.from(startNode);
			walkingRoutePlanOption.to(endNode);
			routePlane.walkingSearch(walkingRoutePlanOption);
		}
	}

	/**
	 * Left empty; this screen's results come through the route search listener, not through base
	 * tasks.
	 */
	@Override
	protected void onRequestFailed(BaseTask task) {
	}

	@Override
	protected void onRequestError(BaseTask task) {
	}

	// 标题栏左侧点击事件，处理返回
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
	}

	/**
	 * Request code 1 comes from the start button and 2 from the end button in onClick. Null data
	 * leaves the point unchanged and runs no search, and missing extras give 0 for latitude and
	 * longitude. For example, code 2 with latitude 30.6 and longitude 104.1 replaces endPoint and
	 * endNode, then redraws the route in the current mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (data != null) {
				startPoint = new LatLng(data.getDoubleExtra("latitude", 0),
						data.getDoubleExtra("longitude", 0));

				startNode = PlanNode.withLocation(startPoint);
				searchRoute();
			}
			break;
		case 2:
			if (data != null) {
				endPoint = new LatLng(data.getDoubleExtra("latitude", 0),
						data.getDoubleExtra("longitude", 0));

				endNode = PlanNode.withLocation(endPoint);
				searchRoute();
			}
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// A null result or any error draws nothing; if the data connection is down, the
		// network-off toast is shown instead of the not-found message.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			if (!AppState.getInstance().isDataReady()) {
				DialogUtils.showLongToast(getBaseContext(),
						R.string.msg_network_off);
				return;
			}
			Toast.makeText(PoiRoutePlanActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 终点或起点有岐义时不做处理
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is drawn, even when the search returns several.
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(
					aMap);
			// Making the overlay the map's marker click listener replaces the listener set by any
			// earlier overlay.
			aMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// zoomToSpan runs after addToMap, so the camera fits the route that was just drawn.
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// The too-near error is checked first so it gets its own message; any other error falls
		// through to the network check and then the general error message.
		if (result != null
				&& result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
			Toast.makeText(PoiRoutePlanActivity.this,
					getString(R.string.poi_route_plan_too_near_error),
					Toast.LENGTH_SHORT).show();
		} else {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				if (!AppState.getInstance().isDataReady()) {
					DialogUtils.showLongToast(getBaseContext(),
							R.string.msg_network_off);
					return;
				}
				Toast.makeText(PoiRoutePlanActivity.this,
						getString(R.string.poi_route_plan_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Any exception while building or adding the transit overlay is caught and shown
				// as the route error toast, so it does not escape the callback.
				try {
					route = result.getRouteLines().get(0);
					TransitRouteOverlay overlay = new MyTransitRouteOverlay(
							aMap);
					aMap.setOnMarkerClickListener(overlay);
					routeOverlay = overlay;
					overlay.setData(result.getRouteLines()
							.get(0));
					overlay.addToMap();
					overlay.zoomToSpan();

				} catch (Exception e) {
					DialogUtils
							.showLongToast(
									getBaseContext(),
									getString(R.string.poi_route_plan_error));
					e.printStackTrace();

				}
			}
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Same order as the transit handler: too-near first, then the general error path, then
		// drawing the first route.
		if (result != null
				&& result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
			Toast.makeText(PoiRoutePlanActivity.this,
					getString(R.string.poi_route_plan_too_near_error),
					Toast.LENGTH_SHORT).show();
		} else {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				if (!AppState.getInstance().isDataReady()) {
					DialogUtils.showLongToast(getBaseContext(),
							R.string.msg_network_off);
					return;
				}
				Toast.makeText(PoiRoutePlanActivity.this,
						getString(R.string.poi_route_plan_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				route = result.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
						aMap);
				routeOverlay = overlay;
				aMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(
						0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
	}

	@Override
	protected void onPause() {
		// The map view follows the activity lifecycle; pause and resume are forwarded to it before
		// the superclass call.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the search module and the map view; both fields are nulled afterwards, so
		// nothing here should use them once the activity is destroyed.
		routePlane.destroy();
		mapView.onDestroy();
		routePlane = null;
		mapView = null;
		super.onDestroy();
	}

	/**
	 * 自定义路线显示 <br>
	 * 重写getStartMarker()方法、getTerminalMarker()方法 即可替换起终点坐标显示图标样式
	 */
	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		/**
		 * Bound to the activity's map; the transit callback makes a new one for each successful
		 * result.
		 */
		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return null;
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return null;
			}
			return null;
		}
	}

	/**
	 * 自定义路线显示 <br>
	 * 重写getStartMarker()方法、getTerminalMarker()方法 即可替换起终点坐标显示图标样式
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		/**
		 * Bound to the activity's map; the walking callback makes a new one for each successful
		 * result.
		 */
		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return null;
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return null;
			}
			return null;
		}
	}

	/**
	 * 自定义路线显示 <br>
	 * 重写getStartMarker()方法、getTerminalMarker()方法 即可替换起终点坐标显示图标样式
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		/**
		 * Bound to the activity's map; the driving callback makes a new one for each successful
		 * result.
		 */
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return null;
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return null;
			}
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// The start and end buttons pass the current point to the selection screen under request
		// codes 1 and 2, which onActivityResult matches. The mode labels set travelMode to 3 for
		// driving, 2 for transit or 1 for walking, then search at once.
		switch (v.getId()) {
		case R.id.start_select: {
			// Any open info window is closed before moving to the selection screen.
			aMap.hideInfoWindow();
			Intent intent = new Intent(this, PoiPointSelectActivity.class);
			intent.putExtra("latitude", startPoint.latitude);
			intent.putExtra("longitude", startPoint.longitude);
			startActivityForResult(intent, 1);
		}
			break;
		case R.id.end_select: {
			aMap.hideInfoWindow();
			Intent intent = new Intent(this, PoiPointSelectActivity.class);
			intent.putExtra("latitude", endPoint.latitude);
			intent.putExtra("longitude", endPoint.longitude);
			startActivityForResult(intent, 2);
		}
			break;
		case R.id.drive_layout:
			travelMode = 3;
			searchRoute();
			break;
		case R.id.transit_layout:
			travelMode = 2;
			searchRoute();
			break;
		case R.id.walk_layout:
			travelMode = 1;
			searchRoute();
			break;
		}
	}
}

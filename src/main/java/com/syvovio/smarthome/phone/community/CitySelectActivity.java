/*
 * Shows an alphabetically indexed list of cities whose first row stands for the device's current
 * location, and passes the chosen city on to a community picker. On creation it asks for the
 * server's city-list version. If that matches the stored version, it asks the requester for city
 * data from the bundled raw resource; otherwise it fetches the full list, caches it to internal
 * storage and stores the new version. Every request is tagged with a millisecond timestamp kept in
 * a set, and any reply whose timestamp is not in that set is ignored. Location updates rename the
 * first row.
 */
package com.syvovio.smarthome.phone.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.Citys;
import com.syvovio.smarthome.phone.community.bean.CitysVersionVo;
import com.syvovio.smarthome.phone.community.bean.CitysVo;
import com.syvovio.smarthome.phone.member.ChoseBuildingUnitActivity;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.InternalFileHelper;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.LocationHelper;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.SideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CitySelectActivity extends TitleBarActivity implements LocationHelper.LocationCallback {

	private static final String TAG = CitySelectActivity.class.getName();

	protected CityListAdapter cityAdapter;
	private ListView cityListView;
	private TextView dialogView;
	private SideBar sideBar;

	private CitysVo cityData;
	private CitysVersionVo versionInfo;
	private boolean firstSelect;
	private boolean registerEnter;
	private CommunityRequester dataTask = new CommunityRequester();
	//记录在有效时间内启动的请求
	private Set<Long> pendingTimestamps = new HashSet<Long>();

	private boolean addBuilding = false;

	public ArrayList<Citys> cityList = new ArrayList<Citys>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_select_layout);

		// Initialised with the application context before onResume starts location updates.
		SDKInitializer.initialize(getApplicationContext());
		firstSelect = getIntent().getBooleanExtra("FIRST_SEL", false);
		addBuilding = getIntent().getBooleanExtra("is_add_building", false);
		registerEnter = getIntent().getBooleanExtra("is_register_enter", false);
		// A first-time selection hides the back button, so the user must pick a city; entry from
		// registration adds a right-side text button handled by onRightClick.
		if (firstSelect) {
			showTitleWithLeftIcon(getString(R.string.community_city_select), 0);
			setLeftButtonVisible(false);
		} else {
			if (registerEnter) {
				showTitleWithRightText(getString(R.string.community_city_select), R.drawable.title_btn_back_selector, getString(R.string.submit_user_info_get_out));
			} else {
				showTitleWithLeftIcon(getString(R.string.community_city_select),R.drawable.title_btn_back_selector);
			}
		}
		initViews();
		showProgressDialog(null, R.string.network_connecting_hint);
		//1.先请求版本信息
		long time = System.currentTimeMillis();
		pendingTimestamps.add(time);
		dataTask.requestCityVersion(60001, time);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The callback is added here and removed in onPause, so location updates only reach this
		// screen while it is in the foreground.
		LocationHelper.getInstance().addCallback(this);
		LocationHelper.getInstance().start(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocationHelper.getInstance().removeCallback(this);
		LocationHelper.getInstance().stop();
		AppUtils.saveCityInfo();
	}

	private void initViews() {
		cityListView = (ListView) findViewById(R.id.cityListView);
		dialogView = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		sideBar.setTextView(dialogView);

		cityAdapter = new CityListAdapter(this, cityList);
		cityListView.setAdapter(cityAdapter);

		sideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// A result of -1 means no city is indexed under the touched letter, and
						// the list stays where it is.
						int position = cityAdapter.getPositionForAlpha(s.charAt(0));
						if (position != -1) {
							cityListView.setSelection(position);
						}
					}
				});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// Taps on row 0 are ignored while it still shows the locating placeholder, since
				// no city is known yet.
				if (i == 0 && cityList.get(i).getCityName().startsWith(getResources().getString(R.string.community_locating_point))) {
					return;
				}
				// When called for authentication, only the city name goes back to the caller, and
				// the code check below is skipped.
				if (getIntent()!=null && getIntent().getBooleanExtra("fromAuth", false)) {
					Intent intent = new Intent();
					intent.putExtra("cityName", cityList.get(i).getCityName());
					setResult(RESULT_OK, intent);
					finish();
					return;
				}
				Intent data = new Intent();
				// Row 0 holds a located city name rather than a list entry, so the next screen is
				// told to match it loosely.
				if (i == 0) {//定位标题
					data.putExtra("fuzzyFlag", 1); //1、表示模糊查询
				} else {
					data.putExtra("fuzzyFlag", 0);
				}

				data.putExtra("FIRST_SEL", firstSelect);
				data.putExtra("is_add_building", addBuilding);
				data.putExtra("cityName", cityList.get(i).getCityName());
				String cityCode = getCityCodeAt(i);
				// A code of "-1" means the located city name matched no entry in the list.
				if(cityCode.equals("-1")){
					DialogUtils.showShortToast(getBaseContext(),"该城市尚未开通服务，请选择其他城市");
					return;
				}else{
					data.putExtra("cityCode", cityCode);
				}
				// The destination and request code differ, and onActivityResult checks each one to
				// decide whether this screen closes too.
				if(addBuilding){
					data.putExtra("is_register_enter", registerEnter);
					data.setClass(CitySelectActivity.this, MyCommunitySelectActivity.class);
					startActivityForResult(data, ChoseBuildingUnitActivity.REQUEST_CODE);
				}else {
					data.setClass(CitySelectActivity.this, CommunitySelectActivity.class);
					startActivityForResult(data, 11);
				}

			}
		});
	}

	/**
	 * Rows with code "-1", such as the location row, borrow the code of the first later row with
	 * the same name. For example, if row 0 holds "X" and row 5 is "X" with code "123", the result
	 * is "123". With no match, "-1" comes back.
	 */
	private String getCityCodeAt(int i) {
		if(cityList.get(i).getCityCode().equals("-1")){//定位城市
			for(int j=1;j<cityList.size();j++){
				if(cityList.get(i).getCityName().equals(cityList.get(j).getCityName())){
					return cityList.get(j).getCityCode();
				}
			}
		}
		return cityList.get(i).getCityCode();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This screen closes only when the child returns result 10 for request 11, or returns
		// ChoseBuildingUnitActivity.REQUEST_CODE as its result for the building request.
		if (requestCode == 11) {
			if (resultCode == 10) {
				finish();
			}
		} else if (requestCode == ChoseBuildingUnitActivity.REQUEST_CODE) {
			if (resultCode == ChoseBuildingUnitActivity.REQUEST_CODE) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onEvent(int event, Object response) {
		super.onEvent(event, response);

		switch (event) {
			//城市数据已加载
			case 11007:
				// For this event the response is a BaseTask whose data is a CitysVo.
				cityData = (CitysVo) ((BaseTask) response).getData();
				refreshCityList(cityData.getCitys());
				break;
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Replies to requests not started by this screen's calls are dropped, so they cannot
		// change the list or the dialogs.
		if (!pendingTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
			case 60001:
				dismissProgressDialog();
				versionInfo = (CitysVersionVo) task.getData();
				int localVersion = PreferencesUtil.readVersion(this);
				// A stored version of -1 means none was saved, which forces a download. For
				// example, stored 3 and server 3 loads the bundled data; stored 3 and server 4
				// requests the list again.
				if (localVersion != -1 && localVersion == versionInfo.getCityListVersion()) {
					// 版本一致，加载本地城市数据
					long time = System.currentTimeMillis();
					pendingTimestamps.add(time);
					dataTask.getCityDatas(this, R.raw.citys, time);
				} else {
					//版本不一致，请求城市信息
					showProgressDialog(null, R.string.network_connecting_hint);
					long time = System.currentTimeMillis();
					pendingTimestamps.add(time);
					dataTask.requestCityList(60002, time);
				}
				break;
			//更新本地的数据
			case 60002:
				dismissProgressDialog();
				cityData = (CitysVo) task.getData();
				// The version is saved only after a list arrives, and it uses versionInfo from the
				// 60001 reply. A failed cache write is printed but does not stop the refresh.
				saveCitysCache(JsonUtil.toJson(cityData));
				refreshCityList(cityData.getCitys());
				PreferencesUtil.saveVersion(this, versionInfo.getCityListVersion());
				break;
		}

	}

	@Override
	protected void onRequestError(BaseTask task) {
		onRequestFailed(task);
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!pendingTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		dismissProgressDialog();
		switch (task.getEvent()) {
			//请求失败:加载本地的城市数据
			case 60001:
			// If either the version request or the list request fails, the bundled raw data is
			// loaded, so a list can still appear without a network.
			case 60002:
				long time = System.currentTimeMillis();
				pendingTimestamps.add(time);
				dataTask.getCityDatas(this, R.raw.citys, time);
				break;
		}
	}

	private void saveCitysCache(String json) {
		InternalFileHelper helper = new InternalFileHelper(this);
		try {
			helper.writeFile(json, "citys.ls");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the list with a location row first. Its name is the city whose code matches
	 * AppState's city code, or else the locating placeholder. Its code is always "-1", and its
	 * alpha is the positioning string, which onLocation uses to find it.
	 */
	private void refreshCityList(ArrayList<Citys> citeList) {
		cityList.clear();
		String cityCode = AppState.getInstance().getCityCode();
		String locationCityName = getString(R.string.community_locating_point);
		if (!TextUtils.isEmpty(cityCode)) {
			for (Citys city : citeList) {
				if (cityCode.equals(city.getCityCode())) {
					locationCityName = city.getCityName();
					break;
				}
			}
		}
		//定位城市
		cityList.add(0, new Citys("-1", locationCityName, getString(R.string.community_city_positioning)));
		cityList.addAll(citeList);
		//刷新定位城市名称
		cityAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLocation(BDLocation location) {
		if(location!=null){
			// Row 0 always carries the positioning alpha, so any non-blank located city replaces
			// its name, including a name taken from AppState.
			if(cityList.size()>0 && !StringUtils.isBlank(location.getCity()) && cityList.get(0).getCityAlpha().startsWith(getResources().getString(R.string.community_city_positioning))){
				cityList.get(0).setCityName(location.getCity());
				cityAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onRightClick() {
		finish();
	}
}

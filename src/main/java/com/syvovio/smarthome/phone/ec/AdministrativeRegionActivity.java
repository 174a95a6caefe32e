/*
 * Shows a list of administrative regions at one of three levels (province, city or area) and lets
 * the user drill down through them, with row 0 reserved for a location-based suggestion. The level
 * comes from intent extras: no flags means provinces, isChooseCity means the cities under the
 * passed code, and isChooseArea means the areas under it. requestRegions sends the request and
 * onRequestSuccess appends the reply after the placeholder row, while onLocation rewrites that row
 * when a fix matches a listed name. Picking a province or city starts a new instance of this
 * activity for request 101. Picking an area, or going back, finishes with result 100; each parent
 * that receives 100 forwards the same data and finishes, so the chain unwinds to the first caller.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.bean.AdministrativeRegionBean;
import com.syvovio.smarthome.phone.ec.request.AdministrativeRegionRequests;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LocationHelper;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.SideBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 省市选择Activity
 */
public class AdministrativeRegionActivity extends TitleBarActivity implements LocationHelper.LocationCallback {

    private static final String TAG = AdministrativeRegionActivity.class.getSimpleName();

    private ListView provinceListView;

    private TextView dialogText;

    private SideBar sideBar;

    private List<AdministrativeRegionBean> regionList;

    /**
     * Timestamps of requests sent by this instance; the three request callbacks drop any task
     * whose timestamp is not in this set.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();
    private AdministrativeRegionRequests requestHelper = new AdministrativeRegionRequests(this);

    private boolean chooseArea; //是否是选择地区
    private String provinceName;
    private String cityName;
    private String areaName;
    private AdministrativeRegionAdapter adapter;
    private boolean isTheLocation;          //是否是定位的地址
    private boolean chooseCity;             //是否是选择城市
    /**
     * Parent code sent with the request, and after a click the code of the picked row; it stays
     * "-1" when no code extra arrives, and that value is what the province-level request sends.
     */
    private String code = "-1";
    private String locatedProvince;         //定位的省份
    private String locatedCity;             //定位的城市
    private String locatedDistrict;         //定位的区域
    private long lastClickTime;             //上一次点击条目的总时间
    private TextView titleText2;            //整个上方选择省市文字

    /**
     * Reads the level flags and the names picked on earlier levels, then builds the views before
     * requesting, because requestRegions uses the adapter and titleText2 created in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.ec_administrative_region_select_activity);
        chooseCity = getIntent().getBooleanExtra("isChooseCity", false);
        chooseArea = getIntent().getBooleanExtra("isChooseArea", false);
        provinceName = getIntent().getStringExtra("provinceNameString");
        cityName = getIntent().getStringExtra("cityNameString");
        isTheLocation = getIntent().getBooleanExtra("isTheLocation", false);
        String Code = getIntent().getStringExtra("code");
        if (Code != null) {
            code = Code;
        }
        // chooseCity is tested first, so with both flags set the screen acts as city selection,
        // and the else-if's !chooseCity is always true when reached.
        if (chooseCity) {
            showTitleWithLeftIcon(getString(R.string.community_city_select), R.drawable.title_back_white);
        } else if (chooseArea && !chooseCity) {
            showTitleWithLeftIcon(getString(R.string.ec_area_select), R.drawable.title_back_white);
        } else {
            showTitleWithLeftIcon(getString(R.string.ec_provice_select), R.drawable.title_back_white);//省市选择界面
        }
        initViews();
        requestRegions();
    }

    /**
     * Resets regionList, then takes one of two paths. If data is not ready, it shows a toast and
     * leaves the list empty, so onLocation does nothing. Otherwise it sends one request tagged
     * with the current time and puts a placeholder row with code "-10001" at index 0, ahead of the
     * items onRequestSuccess later appends.
     */
    private void requestRegions() {
        regionList = new ArrayList<>();
        if (!AppState.getInstance().isDataReady()) {
            DialogUtils.showShortToast(AdministrativeRegionActivity.this, R.string.msg_network_off);
        } else {
            if (chooseCity) {
                titleText2.setText(getString(R.string.community_city_select));
                adapter.setTopText(getString(R.string.ec_city));
                adapter.setBottomText(getString(R.string.ec_location_city));
                // Re-reads the code extra directly, without the "-1" fallback applied in onCreate.
                code = getIntent().getStringExtra("code");
                showProgressDialog("");
                long timestamp = System.currentTimeMillis();
                requestTimestamps.add(timestamp);
                // The level argument is 2 here, against 1 for provinces and 3 for areas; the
                // callbacks switch on the same event number 130017.
                requestHelper.requestAdministrativeRegionDataList(130017, 2, code, timestamp);
            } else if (chooseArea && !chooseCity) {
                titleText2.setText(getString(R.string.ec_area_select));
                adapter.setTopText(getString(R.string.ec_area));
                adapter.setBottomText(getString(R.string.ec_location_area));
                code = getIntent().getStringExtra("code");
                showProgressDialog("");
                long timestamp = System.currentTimeMillis();
                requestTimestamps.add(timestamp);
                requestHelper.requestAdministrativeRegionDataList(130017, 3, code, timestamp);
            } else {
                titleText2.setText(getString(R.string.ec_provice_select));
                adapter.setTopText(getString(R.string.ec_province));
                adapter.setBottomText(getString(R.string.ec_location_province));
                showProgressDialog("");
                long timestamp = System.currentTimeMillis();
                requestTimestamps.add(timestamp);
                requestHelper.requestAdministrativeRegionDataList(130017, 1, code, timestamp);     //发送请求
            }
            // When the caller set isTheLocation, the placeholder shows the names chosen so far:
            // the province on the city level, or province and city concatenated on the area level.
            // Otherwise it shows the locating text until onLocation replaces it.
            AdministrativeRegionBean predefinedProvince = new AdministrativeRegionBean();
            // 当前位置
            if (isTheLocation && chooseCity) {
                predefinedProvince.setCityName(provinceName);
                adapter.setBottomText(getString(R.string.ec_your_choose_about_region));
            } else if (isTheLocation && chooseArea) {
                predefinedProvince.setCityName(provinceName + cityName);
                adapter.setBottomText(getString(R.string.ec_your_choose_about_region));
            } else {
                predefinedProvince.setCityName(getString(R.string.community_locating_point));
            }
            // "-10001" marks row 0 as unresolved; both the click guard and onLocation test for it.
            predefinedProvince.setCityCode("-10001");
            regionList.add(0, predefinedProvince);
        }
    }

    private void initViews() {
        provinceListView = (ListView) findViewById(R.id.ec_province_ListView);  //ListView
        dialogText = (TextView) findViewById(R.id.ec_dialog);//dialogText
        sideBar = (SideBar) findViewById(R.id.ec_sidebar);//右边字母栏

        adapter = new AdministrativeRegionAdapter(this);//省市选择
        // Inflated with no parent; requestRegions sets its text to match the level.
        titleText2 = (TextView) LayoutInflater.from(this).inflate(
                R.layout.ec_select_administrative_region, null);
        provinceListView.setAdapter(adapter);
        sideBar.setTextView(dialogText);
        sideBar.setVisibility(View.GONE);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Because && binds tighter than ||, a click is ignored in two cases. One is a row
            // whose name contains the locating text, clicked within 500 ms of the last ignored
            // click. The other is row 0 while it still has code "-10001". For example, tapping row
            // 0 before a fix has matched returns here, but once onLocation copies a real code into
            // row 0, the same tap goes through.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdministrativeRegionBean region = adapter.getItems().get(position);
                long time = System.currentTimeMillis();
                if (region.getCityName().contains(getString(R.string.community_locating_point)) && (time - lastClickTime < 500) ||
                        ("-10001".equals(regionList.get(0).getCityCode()) && position == 0)) {
                    lastClickTime = time;
                    return;
                }
                Intent intent = new Intent();
                if (!chooseArea) {
                    if (!chooseCity) {  //选择省份
                        provinceName = region.getCityName();
                        // isTheLocation is sent as true when the picked name differs from the
                        // located one, so the next level shows the picked name in its row 0
                        // instead of the locating text.
                        if (!provinceName.equals(locatedProvince)) {
                            intent.putExtra("isTheLocation", true);
                        }
                        code = region.getCityCode();
                        intent.putExtra("isChooseCity", true);
                        intent.putExtra("code", code);
                        intent.putExtra("provinceNameString", provinceName);
                    } else {
                        cityName = region.getCityName();
                        if (!cityName.equals(locatedCity)) {
                            intent.putExtra("isTheLocation", true);
                        }
                        code = region.getCityCode();
                        intent.putExtra("isChooseArea", true);
                        intent.putExtra("code", code);
                        intent.putExtra("cityNameString", cityName);
                        intent.putExtra("provinceNameString", provinceName);
                    }
                    // A row still named with the locating text opens nothing, although its name
                    // and code were already stored in the fields above.
                    if (!region.getCityName().contains(getString(R.string.community_locating_point))) {
                        intent.setClass(AdministrativeRegionActivity.this, AdministrativeRegionActivity.class);
                        AdministrativeRegionActivity.this.startActivityForResult(intent, 101);
                    }
                } else {    //选择地区
                    areaName = region.getCityName();
                    code = region.getCityCode();
                    intent.putExtra("cityNameString", cityName);
                    intent.putExtra("provinceNameString", provinceName);
                    intent.putExtra("areaNameString", areaName);
                    // lastCityCode carries the picked area's code back up the chain.
                    intent.putExtra("lastCityCode", region.getCityCode());
                    if (!region.getCityName().contains(getString(R.string.community_locating_point))) {
                        // Result 100 carries the full province, city and area names; each parent's
                        // onActivityResult passes it on and finishes.
                        AdministrativeRegionActivity.this.setResult(100, intent);
                        AdministrativeRegionActivity.this.finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a child started from a click (request 101) that ended with 100 is forwarded; any
        // other combination leaves this screen open.
        if (requestCode == 101 && resultCode == 100) {
            setResult(100, data);
            finish();
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 130017: {
                dismissProgressDialog();
                List<AdministrativeRegionBean> list = (List<AdministrativeRegionBean>) task.getData();
                // The reply is appended rather than replacing the list, so the placeholder stays
                // at index 0 and adapter positions match regionList indices, which the click guard
                // relies on.
                regionList.addAll(list);
                adapter.setItems(regionList);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fixes arrive only while the screen is in the foreground; onPause removes the callback
        // and stops the helper.
        LocationHelper.getInstance().addCallback(this);
        LocationHelper.getInstance().start(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationHelper.getInstance().removeCallback(this);
        LocationHelper.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestHelper.clearRequestingSet();
    }

    @Override
    protected void onNetworkOFF() {
        super.onNetworkOFF();
        // Closes the progress dialog a pending request left open, since no reply is expected once
        // the network drops.
        dismissProgressDialog();
    }

    /**
     * Returns only the names already picked, nested so that a city is sent only with a province
     * and an area only with both; lastCityCode is the current code field in every case. Because
     * the result is 100, each parent screen also finishes, so going back leaves the whole
     * selection flow.
     */
    @Override
    protected void onLeftClick() {
        Intent intent = new Intent();
        if (provinceName != null && !StringUtils.isBlank(provinceName)) {
            intent.putExtra("provinceNameString", provinceName);
            intent.putExtra("lastCityCode", code);
            if (cityName != null && !StringUtils.isBlank(cityName)) {
                intent.putExtra("cityNameString", cityName);
                intent.putExtra("lastCityCode", code);
                if (areaName != null && !StringUtils.isBlank(areaName)) {
                    intent.putExtra("areaNameString", areaName);
                    intent.putExtra("lastCityCode", code);
                }
            }
        }
        setResult(100, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        onLeftClick();
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 130017:
                // Base-class error handling runs only for the region event, and then the dialog is
                // closed.
                super.onRequestError(task);
                dismissProgressDialog();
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
            case 130017:
                super.onRequestFailed(task);
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only while the list has items and row 0 still holds "-10001"; the two flags choose the
     * level, and with both set no branch runs. A name from AppState, when non-null, is used before
     * the one in the fix. Every row from index 1 whose name contains that name is copied into row
     * 0, so the last match wins. For example, a located "Hebei" and a row "Hebei Province" give
     * row 0 the name "Hebei" and that row's codes; row 0 then no longer carries "-10001", so later
     * fixes change nothing.
     */
    @Override
    public void onLocation(BDLocation location) {
        if (location != null && regionList.size() > 0 && "-10001".equals(regionList.get(0).getCityCode()) && !chooseCity && !chooseArea) {
            //定位选择省份
            if (AppState.getInstance().getCityName() != null) {
                locatedProvince = AppState.getInstance().getCityName();
            } else {
                locatedProvince = location.getProvince();
            }
            for (int i = 1; i < regionList.size(); i++) {
                if (locatedProvince != null) {
                    if (regionList.get(i).getCityName().contains(locatedProvince)) {
                        regionList.get(0).setCityName(locatedProvince);
                        regionList.get(0).setCityCode(regionList.get(i).getCityCode());
                        regionList.get(0).setCityParentCode(regionList.get(i).getCityParentCode());
                        regionList.get(0).setCityFullCode(regionList.get(i).getCityFullCode());
                        regionList.get(0).setCityFullName(regionList.get(i).getCityFullName());
                        regionList.get(0).setIsUse(regionList.get(i).getIsUse());
                        regionList.get(0).setLevelNumber(regionList.get(i).getLevelNumber());
                    }
                }
            }
            adapter.setItems(regionList);
        } else if (location != null && regionList.size() > 0 && "-10001".equals(regionList.get(0).getCityCode()) && chooseCity && !chooseArea) {//定位选择城市
            if (AppState.getInstance().getCityName() != null) {
                locatedCity = AppState.getInstance().getCityName();
            } else {
                locatedCity = location.getCity();
            }
            for (int i = 1; i < regionList.size(); i++) {
                if (locatedCity != null) {
                    if (regionList.get(i).getCityName().contains(locatedCity)) {
                        regionList.get(0).setCityName(locatedCity);
                        regionList.get(0).setCityCode(regionList.get(i).getCityCode());
                        regionList.get(0).setCityParentCode(regionList.get(i).getCityParentCode());
                        regionList.get(0).setCityFullCode(regionList.get(i).getCityFullCode());
                        regionList.get(0).setCityFullName(regionList.get(i).getCityFullName());
                        regionList.get(0).setIsUse(regionList.get(i).getIsUse());
                        regionList.get(0).setLevelNumber(regionList.get(i).getLevelNumber());
                    }
                }
            }
            adapter.setItems(regionList);
        } else if (location != null && regionList.size() > 0 && "-10001".equals(regionList.get(0).getCityCode()) && !chooseCity && chooseArea) {
            //定位选择地区
            if (AppState.getInstance().getDistrictName() != null) {
                locatedDistrict = AppState.getInstance().getDistrictName();
            } else {
                locatedDistrict = location.getDistrict();
            }
            for (int i = 1; i < regionList.size(); i++) {
                if (locatedDistrict != null) {
                    if (regionList.get(i).getCityName().contains(locatedDistrict)) {
                        regionList.get(0).setCityName(locatedDistrict);
                        regionList.get(0).setCityCode(regionList.get(i).getCityCode());
                        regionList.get(0).setCityParentCode(regionList.get(i).getCityParentCode());
                        regionList.get(0).setCityFullCode(regionList.get(i).getCityFullCode());
                        regionList.get(0).setCityFullName(regionList.get(i).getCityFullName());
                        regionList.get(0).setIsUse(regionList.get(i).getIsUse());
                        regionList.get(0).setLevelNumber(regionList.get(i).getLevelNumber());
                    }
                }
            }
            adapter.setItems(regionList);
        }
    }
}

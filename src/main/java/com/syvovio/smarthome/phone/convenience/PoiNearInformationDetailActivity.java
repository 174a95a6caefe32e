/*
 * Shows the details of one nearby place, fetched from the Baidu map SDK's PoiSearch by the uid
 * passed in the KEY_UID extra. onCreate hides the content, the empty panel and the hint, then
 * starts the detail query under a progress dialog. The SDK then calls onGetPoiDetailResult, which
 * either fills the views through showDetail or shows the empty state with a toast. The
 * detailLoaded flag is set by the first successful result; it turns later results into no-ops and
 * changes what onNetworkOFF shows. The go-here button forwards the coordinates this screen
 * received to PoiRoutePlanActivity, and the phone button opens the dialer with the number from the
 * result.
 */
package com.syvovio.smarthome.phone.convenience;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;

/**
 * 功能： 具体到 添加周边信息类型的具体信息
 * 备注： 可以获取这个地址的 坐标信息
 */
public class PoiNearInformationDetailActivity extends TitleBarActivity implements View.OnClickListener, OnGetPoiSearchResultListener {

    private LinearLayout container;
    private LinearLayout emptyLayout;
    private TextView nullHint;

    // 详细信息按 poiUid 检索
    private PoiSearch poiSearch;
    /**
     * Filled from the detail result. It stays empty until a result succeeds, and while empty the
     * phone button shows an error toast.
     */
    private String phone = "";
    /**
     * Replaced in onCreate, before any query runs, by the KEY_UID extra, or by an empty string
     * when that extra is missing.
     */
    private String poiUid = "29f725812bea987e21022015";

    private boolean detailLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poi_near_information_detail_activity);
        // The SDK is initialized before PoiSearch.newInstance is called further down.
        SDKInitializer.initialize(getApplicationContext());
        showTitleWithLeftIcon(getString(R.string.poi_detail_title),
                R.drawable.title_btn_back_selector);

        container = (LinearLayout) findViewById(R.id.layout_container);
        // The content, the empty panel and the hint all start hidden, so nothing shows until the
        // result callback or onNetworkOFF picks one state.
        container.setVisibility(View.GONE);
        emptyLayout = (LinearLayout) findViewById(R.id.poi_detail_data_empty);
        emptyLayout.setVisibility(View.GONE);
        nullHint = (TextView) findViewById(R.id.null_hint);
        nullHint.setVisibility(View.GONE);

        poiUid = getIntent().getStringExtra("KEY_UID");
        if (TextUtils.isEmpty(poiUid)) poiUid = "";
        // 创建POI检索实例
        poiSearch = PoiSearch.newInstance();
        // 设置POI检索监听者
        poiSearch.setOnGetPoiSearchResultListener(this);

        // The dialog is dismissed in onGetPoiDetailResult, or in onPause if the screen is left
        // first.
        showProgressDialog(getString(R.string.filemgt_upload_pagetip_refreshing));
        // The query is sent after the listener is set, so its result reaches onGetPoiDetailResult
        // on this activity.
        searchDetail();

        findViewById(R.id.poi_detail_go_here).setOnClickListener(this);
        findViewById(R.id.poi_detail_phone).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Releases the PoiSearch instance before the base class teardown.
        poiSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void handleCancel() {
        finish();
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
    }

    @Override
    protected void onRequestError(BaseTask task) {
    }

    @Override
    protected void onNetworkOFF() {
        // Once details are shown, going offline only shows a toast; before that, the screen
        // switches to the empty state.
        if (detailLoaded) {
            DialogUtils.showLongToast(getBaseContext(), getString(R.string.msg_network_off));
        } else {
            container.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            nullHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.poi_detail_go_here) {

            Intent intent = new Intent(PoiNearInformationDetailActivity.this, PoiRoutePlanActivity.class);
            // 起点坐标
            double startlatitude = getIntent().getDoubleExtra("startlatitude", 0.00);
            double startlongitude = getIntent().getDoubleExtra("startlongitude", 0.00);
            // 终点坐标
            double endlatitude = getIntent().getDoubleExtra("endlatitude", 0.00);
            double endlongitude = getIntent().getDoubleExtra("endlongitude", 0.00);

            // The coordinates come from the intent that opened this screen, not from the detail
            // result; any missing extra is sent on as 0.0.
            intent.putExtra("startlatitude", startlatitude);
            intent.putExtra("startlongitude", startlongitude);

            intent.putExtra("endlatitude", endlatitude);
            intent.putExtra("endlongitude", endlongitude);
            startActivity(intent);
        } else if (v.getId() == R.id.poi_detail_phone) {
            // phone is empty until a successful result sets it; an empty number only produces a
            // toast.
            if (!TextUtils.isEmpty(phone)) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phone)));
                } catch (ActivityNotFoundException ex) {
                    DialogUtils.showLongToast(this, "请安装电话应用!");
                }
            } else {
                DialogUtils.showShortToast(this, getString(R.string.poi_msg_phone_error));
            }
        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        dismissProgressDialog();
        // Only the first usable result is rendered. showDetail sends the same query again, and
        // this flag keeps that second result from redrawing the screen and querying again in a
        // loop.
        if (!detailLoaded) {
            // A null result is treated the same as not found.
            if (result == null) {
                container.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                nullHint.setVisibility(View.VISIBLE);
                DialogUtils.showShortToast(this, R.string.poi_msg_result_not_found);
            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                detailLoaded = true;
                // Stored before showDetail so the phone button works as soon as the content is
                // visible.
                phone = result.getTelephone();
                container.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                nullHint.setVisibility(View.GONE);
                showDetail(result);
            } else {
                container.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                nullHint.setVisibility(View.VISIBLE);
                // Any other error code is turned into a message resource by
                // SearchErrorMessages.getErrorMessageId.
                DialogUtils.showShortToast(this,
                        SearchErrorMessages.getErrorMessageId(result.error));
            }
        }
    }

    /**
     * Required by OnGetPoiSearchResultListener; this screen sends only detail queries.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
    }

    /************************************************** 数据加载 **************************************************************/
    private void searchDetail() {
        poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poiUid));
    }

    private void showDetail(PoiDetailResult result) {
        poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poiUid));
        TextView tv = (TextView) findViewById(R.id.poi_detail_name);
        tv.setText(result.getName());

        tv = (TextView) findViewById(R.id.poi_detail_address);
        tv.setText(result.getAddress());

        tv = (TextView) findViewById(R.id.poi_detail_score);
        tv.setText(getString(R.string.poi_detail_score, result.getOverallRating()));

        tv = (TextView) findViewById(R.id.poi_detail_business_hours);
        // Business hours are hidden when the result has none, whether the value is null or empty
        // text.
        if (TextUtils.isEmpty(result.getShopHours())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.poi_detail_business_hours, result.getShopHours()));
        }

        TextView priceTV = (TextView) findViewById(R.id.poi_detail_price);
        TextView priceUnitTV = (TextView) findViewById(R.id.poi_detail_price_unit);
        TextView grouponTV = (TextView) findViewById(R.id.poi_detail_group_purchase);
        // String concatenation prints the double as is, so a price of 35 shows as 35.0.
        priceTV.setText("" + result.getPrice());
        grouponTV.setText(getString(R.string.poi_detail_group_purchase, result.getGrouponNum()));
        // Price, unit and group-purchase count are shown together when either the price or the
        // group-purchase count is positive, and hidden together otherwise.
        if (result.getPrice() > 0d || result.getGrouponNum() > 0) {
            priceTV.setVisibility(View.VISIBLE);
            priceUnitTV.setVisibility(View.VISIBLE);
            grouponTV.setVisibility(View.VISIBLE);
        } else {
            priceTV.setVisibility(View.GONE);
            priceUnitTV.setVisibility(View.GONE);
            grouponTV.setVisibility(View.GONE);
        }

        ImageView icons[] = new ImageView[5];
        icons[0] = (ImageView) findViewById(R.id.poi_detail_star_1);
        icons[1] = (ImageView) findViewById(R.id.poi_detail_star_2);
        icons[2] = (ImageView) findViewById(R.id.poi_detail_star_3);
        icons[3] = (ImageView) findViewById(R.id.poi_detail_star_4);
        icons[4] = (ImageView) findViewById(R.id.poi_detail_star_5);

        // All five stars are set full first, so the branches below only blank the stars above the
        // rating.
        for (int i = 0; i < 5; i++) {
            icons[i].setImageResource(R.drawable.poi_star);
        }
        // The rating is in effect rounded down. For 2.5, the < 1 and < 2 tests fail and < 3
        // matches, which blanks stars 3 to 5 and leaves two full. A rating of 5 or more matches no
        // branch and keeps all five stars full.
        if (result.getOverallRating() < 1) {
            icons[0].setImageResource(R.drawable.poi_empty_star);
            icons[1].setImageResource(R.drawable.poi_empty_star);
            icons[2].setImageResource(R.drawable.poi_empty_star);
            icons[3].setImageResource(R.drawable.poi_empty_star);
            icons[4].setImageResource(R.drawable.poi_empty_star);
        } else if (result.getOverallRating() < 2) {
            icons[1].setImageResource(R.drawable.poi_empty_star);
            icons[2].setImageResource(R.drawable.poi_empty_star);
            icons[3].setImageResource(R.drawable.poi_empty_star);
            icons[4].setImageResource(R.drawable.poi_empty_star);
        } else if (result.getOverallRating() < 3) {
            icons[2].setImageResource(R.drawable.poi_empty_star);
            icons[3].setImageResource(R.drawable.poi_empty_star);
            icons[4].setImageResource(R.drawable.poi_empty_star);
        } else if (result.getOverallRating() < 4) {
            icons[3].setImageResource(R.drawable.poi_empty_star);
            icons[4].setImageResource(R.drawable.poi_empty_star);
        } else if (result.getOverallRating() < 5) {
            icons[4].setImageResource(R.drawable.poi_empty_star);
        }
    }
}

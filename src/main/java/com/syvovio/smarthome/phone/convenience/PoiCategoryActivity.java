/*
 * Builds the nearby-places entry screen. When AppState reports that data is not ready it shows a
 * toast, then sets a title bar with a back icon and a search icon and stacks six category blocks
 * into the panel layout. Each block is a PoiCategoryView built from a title, an icon and six
 * sub-category labels taken from string resources. Taps on a label are handled inside
 * PoiCategoryView. Tapping the right title icon opens PoiSearchActivity and reports the action
 * through CHApplication.reportPoiSearch.
 */
package com.syvovio.smarthome.phone.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;

/**
 * 功能：主页 生活周边入口
 */
public class PoiCategoryActivity extends TitleBarActivity {

    private LinearLayout panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_category_activity);

        // 网络状态提示
        if (!AppState.getInstance().isDataReady())
            DialogUtils.showShortToast(this, getResources().getString(R.string.msg_network_off));

        // panel must be looked up before addCategories runs, since every addCategory call appends
        // to it.
        panel = (LinearLayout) findViewById(R.id.panel);
        // The second drawable is the right-hand icon; its tap arrives in onRightClick below.
        showTitleWithIcons(getString(R.string.poi_near), R.drawable.title_btn_back_selector,
                R.drawable.poi_search);
        addCategories();
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {
    }

    /**
     * add categories
     */
    private void addCategories() {
        // Blocks appear in panel in call order. Each call passes exactly six labels because
        // PoiCategoryView has six slots; a seventh label would not be displayed.
        addCategory(getString(R.string.poi_near_cate), R.color.poi_food, R.drawable.poi_food,
                getString(R.string.poi_near_chinese_food),
                getString(R.string.poi_near_fast_food),
                getString(R.string.poi_near_sichuan_food),
                getString(R.string.poi_near_western_food),
                getString(R.string.poi_near_hot_pot),
                getString(R.string.poi_near_kfc)
        );
        addCategory(getString(R.string.poi_near_hotel), R.color.poi_hotel, R.drawable.poi_hotel,
                getString(R.string.poi_near_fast_hotel),
                getString(R.string.poi_near_star_hotel),
                getString(R.string.poi_near_youth_hostel),
                getString(R.string.poi_near_lodge),
                getString(R.string.poi_near_guest_house),
                getString(R.string.poi_near_sale_hotel)
        );
        addCategory(getString(R.string.poi_near_relaxation_entertainment), R.color.poi_play, R.drawable.poi_play,
                getString(R.string.poi_near_cinema),
                getString(R.string.poi_near_ktv),
                getString(R.string.poi_near_bar),
                getString(R.string.poi_near_cafe),
                getString(R.string.poi_near_internet_bar),
                getString(R.string.poi_near_shopping_mall)

        );
        addCategory(getString(R.string.poi_near_traffic_facilities), R.color.poi_trafic, R.drawable.poi_trafic,
                getString(R.string.poi_near_bus_station),
                getString(R.string.poi_near_gas_station),
                getString(R.string.poi_near_train_ticket_outlets),
                getString(R.string.poi_near_coach_station),
                getString(R.string.poi_near_park),
                getString(R.string.poi_near_train_station)

        );
        addCategory(getString(R.string.poi_near_life_services), R.color.poi_life, R.drawable.poi_life,
                getString(R.string.poi_near_supermarket),
                getString(R.string.poi_near_drugstore),
                getString(R.string.poi_near_atm),
                getString(R.string.poi_near_bank),
                getString(R.string.poi_near_hospital),
                getString(R.string.poi_near_toilet)

        );
        addCategory(getString(R.string.poi_near_feature_recommend), R.color.poi_recommend, R.drawable.poi_recommend,
                getString(R.string.poi_near_famous_spots),
                getString(R.string.poi_near_feature_cate),
                getString(R.string.poi_near_guesthouse),
                getString(R.string.poi_near_shopping),
                getString(R.string.poi_near_hairdressing),
                getString(R.string.poi_near_airport_station)

        );
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();

        startActivity(new Intent(this, PoiSearchActivity.class));
        // The two labels name the page and the action for the report. They are fixed text rather
        // than string resources, so they do not change with the device language.
        CHApplication.reportPoiSearch("生活周边", "搜索");
    }

    /**
     * The varargs cons become the PoiCategory sub-category array in the order given, and that
     * order decides which slot each label takes.
     */
    private void addCategory(String title, int colorRes, int imgRes, String... cons) {
        PoiCategoryView poiCategoryView = new PoiCategoryView(this,
                new PoiCategoryView.PoiCategory(title, imgRes, cons));
        // createView inflates a new view on each call, so each block is a separate view tree added
        // at the bottom of panel.
        panel.addView(poiCategoryView.createView());
    }
}

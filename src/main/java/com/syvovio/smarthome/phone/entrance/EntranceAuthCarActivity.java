/*
 * Runs a two-step car authorization request in a pager that cannot be swiped: AuthCarFirstFragment
 * first, then AuthCarSecFragment, which holds the car number field. Back, from the title icon or
 * the device key, moves one page back and hides the keyboard when leaving the input page. Back
 * finishes the screen only from the first page. Failed and error results are swallowed here.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.inputmethod.InputMethodManager;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TabActivity;
import com.syvovio.smarthome.phone.widgets.TabViewPager;

import java.util.ArrayList;

/**
 * 车辆授权申请页面
 */
public class EntranceAuthCarActivity extends TabActivity {

    public static String carNumber = "";
    public static int carStatus = 0;
    public static String carAuthCode = "";

    private TabViewPager viewPager2;

    /**
     * The order of this list is the page order; index 1 is the page checked in onBackPressed.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private AuthCarSecFragment carInputFragment = new AuthCarSecFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_auth);
        showTitleWithLeftIcon(getString(R.string.car_apply_title), R.drawable.title_btn_back_selector);
        viewPager2 = (TabViewPager) findViewById(R.id.viewpager);
        // With swiping off, pages change only through setCurrentItem.
        viewPager2.setScrollAble(false);

        fragments.add(new AuthCarFirstFragment());
        fragments.add(carInputFragment);

        viewPager2.setAdapter(new CarAuthPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public TabViewPager getViewPager() {
        return viewPager2;
    }

    @Override
    protected void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (viewPager2.getCurrentItem() > 0) {
            if (viewPager2.getCurrentItem() == 1) {
                // 关闭软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the manager and the input field both exist.
                if (null != imm && null != carInputFragment.getCarNumEdit()) {
                    imm.hideSoftInputFromWindow(carInputFragment.getCarNumEdit().getWindowToken(), 0);
                }
            }
            viewPager2.setCurrentItem(viewPager2.getCurrentItem() - 1);
        } else {
            finish();
        }
    }

    @Override
    protected void onRequestFailed(BaseTask result) {
    }

    @Override
    protected void onRequestError(BaseTask result) {
    }

    /**
     * Serves the fragments from the shared list by index.
     */
    class CarAuthPagerAdapter extends FragmentPagerAdapter {

        public CarAuthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }
}

/*
 * Activity base for a header area above a row of radio-button tabs and a ViewPager of fragments.
 * Subclasses add tabs with addTab and then call refreshTabs. The pager adapter reads the same tabs
 * list, and the selected flag on each TabItem controls both the highlighted button and the pager
 * item. A page swipe or a tab click reaches selectTab through onPageSelected. selectTab resets the
 * flags, rebuilds the buttons and calls onTabChanged. On the first window focus change, the pager
 * height is fixed from the scroll view's position on screen.
 */
package com.syvovio.smarthome.phone.base;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.ScrollViewWithTabInside;

import java.util.ArrayList;

/**
 * 带有界面切换功能的界面抽象基类
 */
public abstract class BaseScrollTabActivity extends BaseActivity2 {

    private LinearLayout headContainer;
    private ScrollViewWithTabInside tabScrollView;
    private RadioGroup tabGroup;
    protected ViewPager viewPager;
    /**
     * getItem and getCount read the tabs list directly, so a change to the list needs refreshTabs,
     * which calls notifyDataSetChanged.
     */
    private android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    /**
     * Set from the radio_tab_height dimension in onCreate and replaced by setTabBackground. It
     * sizes the tab row, each button, the divider margins and the pager.
     */
    private int tabHeight;

    /**
     * A value of zero in these three fields means none was set, and refreshTabs then leaves that
     * property as it is.
     */
    private int tabBackgroundRes;
    private int unselectedBackgroundRes;
    private int selectedTextColor;

    /**
     * At its default this holds a resource id, but setUnselectedTextColor stores a raw color
     * value. refreshTabs resolves only the default id through getColor.
     */
    private int unselectedTextColor = R.color.app_main_black;
    private int tabTextSize = R.dimen.font_size_medium;

    protected ArrayList<TabItem> tabs = new ArrayList<TabItem>();
    /**
     * True until the first onWindowFocusChanged call, so the pager is sized only once.
     */
    private boolean needsLayout = true;

    public void setTabBackground(int tabBackgroundRes) {
        this.tabBackgroundRes = tabBackgroundRes;
        // The drawable must be a BitmapDrawable, because its intrinsic height becomes the tab
        // height. Call this after onCreate, which resets tabHeight from the dimension resource.
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(tabBackgroundRes);
        tabHeight = bd.getIntrinsicHeight();
    }

    public void setUnselectedBackgroundRes(int unselectedBackgroundRes) {
        this.unselectedBackgroundRes = unselectedBackgroundRes;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_scroll_tab_activity);
        setSwipeBackEnabled(false);
        tabScrollView = (ScrollViewWithTabInside) findViewById(R.id.scrollView);
        tabScrollView.setVerticalScrollBarEnabled(false);
        headContainer = (LinearLayout) findViewById(R.id.head);
        tabHeight = getResources().getDimensionPixelSize(R.dimen.radio_tab_height);
        tabGroup = (RadioGroup) findViewById(R.id.radio_tab);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new android.support.v4.app.FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position).getFragment();
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page swipes and tab clicks both arrive here, which keeps the tab flags matched
                // to the pager.
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (needsLayout) {
            needsLayout = false;
            int[] location = new int[2];
            tabScrollView.getLocationOnScreen(location);
            // Pager height is the screen height minus the scroll view's top on screen, the tab row
            // and the title bar. For example, 1920 − 210 − 120 − 144 = 1446 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight()
                    - location[1] - tabHeight - getResources().getDimensionPixelSize(R.dimen.title_height));
            viewPager.setLayoutParams(params);
        }
    }

    public BaseScrollTabActivity addTab(String title, Fragment fragment) {
        TabItem item = new TabItem();
        item.setTitle(title);
        item.setFragment(fragment);
        // The first tab added starts selected. Nothing appears until refreshTabs runs.
        if (tabs.size() == 0) {
            item.setSelected(true);
        }
        tabs.add(item);
        return this;
    }

    /**
     * With fewer than two tabs the bar is hidden and the adapter is notified. Otherwise all
     * buttons are rebuilt from scratch.
     */
    public void refreshTabs() {

        if (tabs.size() < 2) {
            tabGroup.setVisibility(View.GONE);
            pagerAdapter.notifyDataSetChanged();
        } else {
            tabGroup.setVisibility(View.VISIBLE);
            tabGroup.removeAllViews();

            ViewGroup.LayoutParams layoutParams = tabGroup.getLayoutParams();
            layoutParams.height = tabHeight;

            // Each button gets an equal share of the screen width, for example 1080 / 3 = 360 px.
            // Integer division drops any remainder.
            LinearLayout.LayoutParams radioLayoutParams = new LinearLayout.LayoutParams(
                    ScreenUtils.getScreenWidth() / tabs.size(), tabHeight);

            int dividerHeight = getResources().getDimensionPixelSize(R.dimen.horizontal_diviler_height);

            for (int i = 0; i < tabs.size(); ++i) {
                final int tabIndex = i;
                RadioButton radioButton = new RadioButton(getBaseContext());
                radioButton.setLayoutParams(radioLayoutParams);
                radioButton.setText(tabs.get(i).getTitle());
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(tabTextSize));
                // A transparent button drawable hides the radio circle, so only the text and
                // background show.
                radioButton.setButtonDrawable(R.color.transparent);
                radioButton.setGravity(Gravity.CENTER);
                if (tabs.get(i).isSelected()) {
                    // Moves the pager to the selected tab, including on the first refresh after
                    // addTab.
                    viewPager.setCurrentItem(i, true);
                    if (selectedTextColor != 0) {
                        radioButton.setTextColor(selectedTextColor);
                    }
                    if (tabBackgroundRes != 0) {
                        radioButton.setBackgroundResource(tabBackgroundRes);
                    }
                } else {
                    // A color still equal to the default resource id is resolved through getColor.
                    // Any other value is used directly as a color.
                    radioButton.setTextColor(unselectedTextColor == R.color.app_main_black
                            ? getResources().getColor(R.color.app_main_black) : unselectedTextColor);

                    if (unselectedBackgroundRes != 0) {
                        radioButton.setBackgroundResource(unselectedBackgroundRes);
                    }
                }
                radioButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Only moves the pager. The resulting onPageSelected call updates the
                        // flags and rebuilds the row.
                        viewPager.setCurrentItem(tabIndex, true);
                    }
                });
                tabGroup.addView(radioButton);

                // A divider goes between each pair of neighbouring buttons, n − 1 in all, and is
                // centred vertically. With a 120 px tab and a 40 px divider, the top and bottom
                // margins are 40 px each.
                if (i < tabs.size() - 1) {
                    View devider = new View(getBaseContext());
                    tabGroup.addView(devider);

                    LinearLayout.LayoutParams dividerLayout = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.diviler_height), dividerHeight);
                    dividerLayout.topMargin = dividerLayout.bottomMargin = (tabHeight - dividerHeight)/2;

                    devider.setBackgroundResource(R.color.diviler);
                    devider.setLayoutParams(dividerLayout);
                }
            }

            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void addHeadView(View view) {
        // Replaces any earlier header, so the container holds only this view.
        headContainer.removeAllViews();
        headContainer.addView(view);
    }

    public ScrollViewWithTabInside getTabScrollView() {
        return tabScrollView;
    }

    protected void selectTab(int position) {
        // Marks exactly one tab as selected. If position is outside the list, none is selected.
        for (int i = 0; i < tabs.size(); ++i) {
            if (i == position) {
                tabs.get(i).setSelected(true);
            } else {
                tabs.get(i).setSelected(false);
            }
        }

        // The row is rebuilt before onTabChanged runs.
        refreshTabs();
        onTabChanged(position);
    }

    protected void onTabChanged(int position) {

    }

    /**
     * Non-static inner class holding one tab's title, selected flag and fragment. The title starts
     * empty and the fragment is null until set.
     */
    public class TabItem {
        private String title = "";
        private boolean selected = false;
        private Fragment fragment;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }
    }
}

/*
 * An abstract base activity that shows a row of tabs, in either a top or a bottom bar, over a
 * swipeable pager of fragments. Subclasses register tabs with addTab and then call refreshTabs to
 * draw them. A tab may have no fragment, and such a tab gets no page, so page positions and tab
 * indices can differ. The adapter, the page listener and the click handlers each convert between
 * the two by counting fragment-less tabs. Each TabItem keeps its own selected flag; selectTab sets
 * these flags, redraws the bar and then calls the onTabSelected hook.
 */
package com.syvovio.smarthome.phone.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.TabViewPager;

import java.util.ArrayList;

public abstract class TabActivity extends TitleBarBaseActivity {

    private TabViewPager viewPager;
    private LinearLayout bottomBar, topBar;
    /**
     * Points at whichever of topBar or bottomBar is showing, and refreshTabs draws into it; it
     * stays null until showTopBar runs in onCreate.
     */
    private LinearLayout currentTabBar;
    private LinearLayout headerLayout;
    private TabPagerAdapter pagerAdapter;

    /**
     * List order is the on-screen tab order, and it is indexed by tab index, not by page position.
     */
    private ArrayList<TabItem> tabItems = new ArrayList<TabItem>();

    private int screenWidth;
    private int tabHeight = 40; // dp
    private int tabBackgroundRes;
    private float tabTextSize = 14; // sp
    /**
     * These hold color resource ids, not color values; onCreate replaces the zeros with defaults
     * before anything reads them.
     */
    private int normalTextColorRes = 0;
    private int selectedTextColorRes = 0;
    /**
     * The selected-tab underline is drawn only while the top bar is in use.
     */
    private boolean topBarShown = true;
    private boolean dividerVisible = true;

    private class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        // Tabs without a fragment have no page, so they are skipped when mapping a page to its tab
        @Override
        public Fragment getItem(int position) {
            // For tabs [A, no fragment, B], position 1 becomes 2 when i reaches the empty tab, and
            // the loop bound grows with it, so B is returned.
            for (int i = 0; i <= position; i++) {
                if (tabItems.get(i).getFragment() == null) {
                    position++;
                }
            }
            return tabItems.get(position).getFragment();
        }

        @Override
        public int getCount() {
            // Only tabs that have a fragment count, so four tabs with one lacking a fragment give
            // three pages.
            int count = tabItems.size();
            for (int i = 0; i < tabItems.size(); i++) {
                if (tabItems.get(i).getFragment() == null) {
                    count--;
                }
            }
            return count;
        }

        /**
         * Both destroyItem overloads are empty, so the base adapter never detaches a page's
         * fragment and each fragment stays attached once created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.fragmentactivity_tabs_layout);
        setSwipeBackEnabled(false);

        // Set screen width, default values
        screenWidth = ScreenUtils.getScreenWidth();
        tabBackgroundRes = R.color.tab_background_color;
        normalTextColorRes = R.color.main_dark_grey;
        selectedTextColorRes = R.color.main_theme;

        viewPager = (TabViewPager) findViewById(R.id.center_view_pager);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_layout);
        topBar = (LinearLayout) findViewById(R.id.top_layout);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);

        // The top bar is the default; calling showTopBar also creates the adapter, which
        // refreshTabs needs later for notifyDataSetChanged.
        showTopBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A new adapter and page listener are installed, but no tabs are drawn into the bottom bar
     * until refreshTabs runs again.
     */
    public void showBottomBar() {
        topBarShown = false;
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        currentTabBar = bottomBar;
        setupViewPager();
    }

    public void showTopBar() {
        topBarShown = true;
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        currentTabBar = topBar;
        setupViewPager();
    }

    /**
     * The header starts hidden and is shown on first use; each call appends one more view.
     */
    public void addHeaderView(View view) {
        headerLayout.setVisibility(View.VISIBLE);
        headerLayout.addView(view);
    }

    /**
     * The adapter reads tabItems on demand, so tabs added after this call appear once refreshTabs
     * notifies it.
     */
    public void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Page positions are mapped back to tab indices the same way as in getItem: with
                // [A, no fragment, B], page 1 selects tab 2.
                for (int i = 0; i <= arg0; i++) {
                    if (tabItems.get(i).getFragment() == null) {
                        arg0++;
                    }
                }
                selectTab(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Adds a text-only tab that has no icons and switches pages when tapped.
     */
    public void addTab(Fragment frag, String title) {
        addTab(frag, title, 0, 0, null);
    }

    /**
     * The tab view is inflated without a parent; it joins a bar only in refreshTabs.
     */
    public void addTab(Fragment frag, String title, int normalBgRes, int selectedBgRes, View.OnClickListener listener) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_layout, null);
        TabItem item = new TabItem();
        item.setView(view);
        item.setTitle(title);
        item.setNormalIcon(normalBgRes);
        item.setSelectedIcon(selectedBgRes);
        item.setFragment(frag);
        // A non-null listener replaces the default tap behaviour, which is switching the pager.
        item.setClickListener(listener);

        // The first tab added starts out selected, so it is highlighted before any page change.
        if (tabItems.size() == 0) {
            item.setSelected(true);
        }

        // The bar is not redrawn here, so callers must call refreshTabs after adding tabs.
        tabItems.add(item);
    }

    public void refreshTabs() {
        // With fewer than two tabs the bar is hidden, but the adapter is still notified below.
        if (tabItems.size() < 2) {
            currentTabBar.setVisibility(View.GONE);
        } else {
            currentTabBar.setVisibility(View.VISIBLE);
            currentTabBar.removeAllViews();

            int fragmentCount = 0;
            for (int i = 0; i < tabItems.size(); i++) {
                TabItem item = tabItems.get(i);

                View tabView = item.getView();

                // Each tab gets an equal share of the screen width, for example 1080 px over four
                // tabs gives 270 px each.
                tabView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / tabItems.size(), ScreenUtils.dpToPx(
                        this.getResources(), 40)));
                View divider = tabView.findViewById(R.id.divider);
                divider.setBackgroundColor(getResources().getColor(R.color.main_theme));
                // The underline appears only under the selected tab, only in top-bar mode and only
                // while dividers are enabled.
                if (topBarShown && dividerVisible) {
                    if (item.isSelected()) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                } else {
                    divider.setVisibility(View.GONE);
                }

                TextView textView = (TextView) tabView.findViewById(R.id.text);
                // A null or blank title leaves the text view as it is, so no color or size is
                // applied to it.
                if (item.getTitle() != null && !item.getTitle().trim().isEmpty()) {
                    textView.setText(item.getTitle());
                    if (item.isSelected()) {
                        textView.setTextColor(getResources().getColor(selectedTextColorRes));
                    } else {
                        textView.setTextColor(getResources().getColor(normalTextColorRes));
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                }

                ImageView dot = (ImageView) tabView.findViewById(R.id.dot);
                ImageView rightTopDot = (ImageView) tabView.findViewById(R.id.right_top_dot);
                // A tab missing either icon uses the inline dot, and a tab with both icons uses
                // the corner dot.
                if (item.isShowDot()) {
                    if ((item.getNormalIcon() == 0) || (item.getSelectedIcon() == 0)) {
                        rightTopDot.setVisibility(View.GONE);
                        dot.setVisibility(View.VISIBLE);
                    } else {
                        dot.setVisibility(View.GONE);
                        rightTopDot.setVisibility(View.VISIBLE);
                    }
                } else {
                    rightTopDot.setVisibility(View.GONE);
                    dot.setVisibility(View.GONE);
                }

                ImageView image = (ImageView) tabView.findViewById(R.id.image);
                // The icon is shown only when both the normal and selected ids are non-zero.
                if ((item.getNormalIcon() != 0) && (item.getSelectedIcon() != 0)) {
                    if (item.isSelected()) {
                        image.setBackgroundResource(item.getSelectedIcon());
                    } else {
                        image.setBackgroundResource(item.getNormalIcon());
                    }
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }

                // These params replace the ones set above, using tabHeight in dp times density,
                // for example 40 × 3.0 gives 120 px.
                tabView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / tabItems.size(), (int) (tabHeight * ScreenUtils
                        .getDensity())));
                tabView.setBackgroundResource(tabBackgroundRes);

                final int position = i;
                // tempCount counts the earlier tabs that have both a custom listener and no
                // fragment, so with [A, such a tab, B], tapping B gives 2 − 1, which is page 1.
                final int tempCount = fragmentCount;

                if (item.getClickListener() != null) {
                    tabView.setOnClickListener(item.getClickListener());
                    if (item.getFragment() == null) {
                        fragmentCount++;
                    }
                } else {
                    tabView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewPager.setCurrentItem(position - tempCount);
                        }
                    });
                }

                // A view that still has a parent, for example after a switch between bars, would
                // make addView throw IllegalStateException, so it is detached first.
                if (tabView.getParent() != null) {
                    ((ViewGroup) tabView.getParent()).removeView(tabView);
                }
                currentTabBar.addView(item.getView());
            }
        }

        // Tells the pager that the count may have changed and re-runs getCount and getItem; this
        // needs pagerAdapter, which is created in onCreate.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * index is a tab index; an index out of range makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public void setTabDot(int index, boolean dotShow) {
        tabItems.get(index).setShowDot(dotShow);
        refreshTabs();
    }

    /**
     * Leaves exactly one tab selected for an index in range, while an out-of-range index clears
     * every tab's flag; the redraw runs before the hook.
     */
    protected void selectTab(int index) {
        for (int i = 0; i < tabItems.size(); i++) {
            if (i == index) {
                tabItems.get(i).setSelected(true);
            } else {
                tabItems.get(i).setSelected(false);
            }
        }
        refreshTabs();
        onTabSelected(index);
    }

    /**
     * An empty hook that subclasses override to react to a tab index after the bar has been
     * redrawn.
     */
    protected void onTabSelected(int index) {
    }

    public TabViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The null check lets this be called before onCreate has found the pager, in which case it
     * does nothing.
     */
    public void setScrollEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setScrollAble(enabled);
        }
    }

    /**
     * Holds per-tab state; its view is kept and re-added on every refresh.
     */
    public class TabItem {
        private View view;
        private String title = "";
        /**
         * Zero means no icon; both icon ids must be non-zero for the image to show.
         */
        private int normalIcon = 0;
        private int selectedIcon = 0;
        private boolean showDot = false;
        private boolean selected = false;
        private Fragment fragment;
        private View.OnClickListener clickListener;

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isShowDot() {
            return showDot;
        }

        public void setShowDot(boolean showDot) {
            this.showDot = showDot;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getSelectedIcon() {
            return selectedIcon;
        }

        public void setSelectedIcon(int selectedIcon) {
            this.selectedIcon = selectedIcon;
        }

        public int getNormalIcon() {
            return normalIcon;
        }

        public void setNormalIcon(int normalIcon) {
            this.normalIcon = normalIcon;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Like the other style setters, this takes effect only at the next refreshTabs; the value is
     * in dp.
     */
    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    /**
     * Takes a drawable or color resource id, applied to every tab view.
     */
    public void setTabBackground(int tabBackground) {
        this.tabBackgroundRes = tabBackground;
    }

    /**
     * false hides the selected tab's underline in the top bar as well.
     */
    public void setTabDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public void setTabTextSize(float tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    /**
     * Takes a color resource id, which is resolved with getColor during refreshTabs.
     */
    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColorRes = normalTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColorRes = selectedTextColor;
    }

}

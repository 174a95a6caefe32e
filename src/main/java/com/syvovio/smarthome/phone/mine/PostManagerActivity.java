/*
 * Shows three pages of posts (the user's own, those about the user, and collected ones) in a
 * ViewPager under three tab headers, each with a title and an underline. Tapping a header selects
 * its page, and each page change maps the selected fragment to a tab number from 1 to 3 and
 * recolors the headers. Showing the about-me tab marks that user's about-me messages read through
 * MessageManager and refreshes the dot that flags unread ones. onCreate must build the fragments
 * before the views, because the adapter takes pageList, and the views before the listeners and
 * colors, which use them.
 */
package com.syvovio.smarthome.phone.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TabActivity;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bean.UserMessage;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子管理
 */

public class PostManagerActivity extends TabActivity {

    private RelativeLayout myPostLayout;
    private TextView myPostTitle;
    private View myPostUnderline;

    private RelativeLayout aboutMeLayout;
    private TextView aboutMeTitle;
    private View aboutMeUnderline;

    private RelativeLayout collectPostLayout;
    private TextView collectPostTitle;
    private View collectPostUnderline;

    private ViewPager viewPager3;
    private MineFragmentPagerAdapter pagerAdapter2;
    private ArrayList<BaseFragment> pageList;

    /**
     * Tab number, 1 to 3, one more than the pager index of the page it stands for.
     */
    private int currentTab;

    // 我的帖子
    private MyPostFragment myPostFragment;
    // 与我有关
    private AboutMePostFragment aboutMeFragment;
    // 收藏的帖子
    private CollectPostFragment collectPostFragment;

    /**
     * One UserBridge instance shared by all three fragments.
     */
    private UserBridge postDataSource;
    private ImageView unreadDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_manager);

        postDataSource = new UserBridge(this);

        initFragments();
        initViews();
        initListeners();

        // The page listener is not yet set when initViews shows page 0, so the first tab's colors
        // and the unread dot are set here directly.
        updateTabColors();
        updateUnreadDot();
    }

    private void initFragments() {
        myPostFragment = new MyPostFragment(1, postDataSource);
        aboutMeFragment = new AboutMePostFragment(2, postDataSource);
        collectPostFragment = new CollectPostFragment(1, postDataSource);

        // The order of adding is the pager order, so pages 0, 1 and 2 are my posts, about me and
        // collected posts; the header click handlers rely on it.
        pageList = new ArrayList<BaseFragment>();
        getPageList().add(myPostFragment);
        getPageList().add(aboutMeFragment);
        getPageList().add(collectPostFragment);

        // Tab 1 matches the pager's starting page 0.
        setCurrentTab(1);
    }

    private void initViews() {
        showTitleWithLeftIcon(getString(R.string.my_sns_post), R.drawable.title_back_white);
        setTitleBackgroundColor(getResources().getColor(R.color.title_bar_bg_color));
        setTitleTextColor(Color.WHITE);

        unreadDot = (ImageView) findViewById(R.id.about_me_left_dot);

        myPostLayout = (RelativeLayout) findViewById(R.id.my_post_layout);
        myPostTitle = (TextView) findViewById(R.id.my_post_title_view);
        myPostUnderline = findViewById(R.id.my_post_underline_view);

        aboutMeLayout = (RelativeLayout) findViewById(R.id.about_me_layout);
        aboutMeTitle = (TextView) findViewById(R.id.about_me_title_view);
        aboutMeUnderline = findViewById(R.id.about_me_underline_view);

        collectPostLayout = (RelativeLayout) findViewById(R.id.collect_post_layout);
        collectPostTitle = (TextView) findViewById(R.id.collect_post_title_view);
        collectPostUnderline = findViewById(R.id.collect_post_underline_view);

        viewPager3 = (ViewPager) findViewById(R.id.post_manager_view_pager);
        pagerAdapter2 = new MineFragmentPagerAdapter(getSupportFragmentManager(), pageList);
        viewPager3.setAdapter(pagerAdapter2);
        viewPager3.setCurrentItem(0);
    }

    private void initListeners() {
        myPostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header clicks only change the page; the colors follow from onPageSelected.
                viewPager3.setCurrentItem(0);
            }
        });
        aboutMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager3.setCurrentItem(1);
                // Marking read here as well as in updateTabColors keeps the dot in step on this
                // click even if no page change is reported.
                markPostsRead();
                updateUnreadDot();
            }
        });
        collectPostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager3.setCurrentItem(2);
            }
        });
        viewPager3.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The tab is chosen by the fragment's type rather than by position; a fragment of
                // another type leaves currentTab as it was, but the colors are still reapplied.
                BaseFragment fragment = getPageList().get(position);
                if (fragment instanceof MyPostFragment) {
                    setCurrentTab(1);

                } else if (fragment instanceof AboutMePostFragment) {
                    setCurrentTab(2);

                } else if (fragment instanceof CollectPostFragment) {
                    setCurrentTab(3);
                }
                updateTabColors();
            }
        });
    }

    private void updateTabColors() {
        // Each case highlights one title and underline with app_price and resets the other two to
        // app_main_black text and a transparent underline; any other tab value changes nothing.
        switch (getCurrentTab()) {
        case 1:
            myPostTitle.setTextColor(getResources().getColor(R.color.app_price));
            myPostUnderline.setBackgroundColor(getResources().getColor(R.color.app_price));
            aboutMeTitle.setTextColor(getResources().getColor(R.color.app_main_black));
            aboutMeUnderline.setBackgroundColor(getResources().getColor(R.color.transparent));
            collectPostTitle.setTextColor(getResources().getColor(R.color.app_main_black));
            collectPostUnderline.setBackgroundColor(getResources().getColor(R.color.transparent));
            break;

        case 2:
            aboutMeTitle.setTextColor(getResources().getColor(R.color.app_price));
            aboutMeUnderline.setBackgroundColor(getResources().getColor(R.color.app_price));
            myPostTitle.setTextColor(getResources().getColor(R.color.app_main_black));
            myPostUnderline.setBackgroundColor(getResources().getColor(R.color.transparent));
            collectPostTitle.setTextColor(getResources().getColor(R.color.app_main_black));
            collectPostUnderline.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Reaching the about-me tab, by swipe or by click, clears its unread messages and then
            // refreshes the dot so it hides once the count is zero.
            markPostsRead();
            updateUnreadDot();
            break;

        case 3:
            collectPostTitle.setTextColor(getResources().getColor(R.color.app_price));
            collectPostUnderline.setBackgroundColor(getResources().getColor(R.color.app_price));
            myPostTitle.setTextColor(getResources().getColor(R.color.app_main_black));
            myPostUnderline.setBackgroundColor(getResources().getColor(R.color.transparent));
            aboutMeTitle.setTextColor(getResources().getColor(R.color.app_main_black));
            aboutMeUnderline.setBackgroundColor(getResources().getColor(R.color.transparent));
            break;

        default:
            break;
        }
    }

    /**
     * Returns the list itself, not a copy, so callers share the pager's fragment order.
     */
    public ArrayList<BaseFragment> getPageList() {
        return pageList;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    private void markPostsRead() {
        UserInfo user = UserInfoDao.getCurrentUser();
        // With no current user nothing is marked, and a null or empty message list is also
        // skipped.
        if (user != null) {
            long userId = user.getUserId();
            List<UserMessage> messages = MessageManager.getInstance().getMessagesByType(userId,
                    MessageManager.MessageType.TypeAboutMePost);
            if (messages != null && !messages.isEmpty()) {
                for (UserMessage msg : messages) {
                    // Messages already read are skipped, and each unread one is marked through a
                    // separate markRead call with a one-element id array.
                    if (!msg.isRead()) {
                        MessageManager.getInstance().markRead(userId, new long[] { msg.getMsgId() });
                    }
                }
            }
        }
    }

    private void updateUnreadDot() {
        UserInfo user = UserInfoDao.getCurrentUser();
        // With no current user the dot keeps its previous visibility; otherwise it shows only
        // while the about-me unread count is above zero.
        if (user != null) {
            int count = MessageManager.getInstance().getUnreadCountByType(user.getUserId(),
                    MessageManager.MessageType.TypeAboutMePost);
            unreadDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}

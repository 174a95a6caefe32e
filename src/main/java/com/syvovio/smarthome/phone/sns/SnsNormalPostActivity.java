/*
 * Shows one post category as two tabs, newest and hottest, under a header whose image, description
 * and post count come from a category-info request, while the title bar background fades in as the
 * list scrolls up. onCreate reads the section and the activity and help flags from the intent,
 * then builds the title bar, header and tabs, then sends the header request. Pull-to-refresh
 * repeats that request and also reloads the fragment of the visible tab. The title bar's post
 * button opens one of three publishing screens. When either of the two screens started for a
 * result returns RESULT_OK, the visible tab reloads.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseScrollTabActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.sns.bean.CategoryInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.PullRefreshScrollView;
import com.syvovio.smarthome.phone.widgets.ScrollViewWithTabInside;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 社交分类帖子列表（最新、最热两个标签页）
 */
public class SnsNormalPostActivity extends BaseScrollTabActivity {
    public static String FROM_DDHD_KEY = "fromddhd";//从点点活动来
    private SnsRequestBridge snsRequest = new SnsRequestBridge();
    private SmartImageView headImage;
    private TextView titleCenterText;//中间的文本
    private TextView tipsText;//提示文字
    private TextView numText;//发布的帖子个数
    private TextView numSubText;//后面显示的“贴”
    private TextView preText;//数字前面的文字
    private ImageView postIcon;//发布icon

    private int postRequestCode = 1212;
    private View headView;
    private Set<Long> pendingTimestamps = new HashSet<>();
    private ProgressBar progressBar;

    private int comId;
    private String cityCode;
    private long catId;
    private int activityType = 0;//是否是点点活动
    private boolean isHelp = false;//是否发布求助
    private ArrayList<SnsCateInfoResponse.SnsCategory> categories = new ArrayList<>();//本地的分类列表
    /**
     * Three parallel arrays where index i in each describes one category; initCategories walks
     * categoryNames.length, so categoryIds and categoryIcons need at least that many entries and
     * must stay in the same order.
     */
    private String[] categoryNames = {"美食美刻", "邻里互助", "跳蚤市场", "宠物之家", "健康养生", "生活贴士", "车生活",
            "亲子时光", "居家服务", "旅游分享", "情感生活", "新闻资讯", "娱乐八卦"};
    private int[] categoryIds = {4, 16, 3, 7, 8, 9, 6, 10, 11, 12, 13, 14, 15};
    private int[] categoryIcons = {R.drawable.icon_msmk, R.drawable.icon_llhz, R.drawable.icon_tssc, R.drawable.icon_cwzj,
            R.drawable.icon_jkys, R.drawable.icon_shts, R.drawable.icon_csh, R.drawable.icon_qzsg, R.drawable.icon_jjfw,
            R.drawable.icon_lyfx, R.drawable.icon_qgsh, R.drawable.icon_xwzx, R.drawable.icon_ylbg,};

    /**
     * Order matters here: initTitleBar assigns progressBar and titleBackground, and loadData and
     * updateTitleAlpha use them, so the title bar must be set up before the first loadData call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this class's name to ActivityStack.finishActivity and then registers this
        // instance with addFinishingActivity; onDestroy removes the registration, so the two calls
        // stay paired.
        ActivityStack.getInstance().finishActivity(SnsNormalPostActivity.class.getName());
        ActivityStack.getInstance().addFinishingActivity(this);
        SectionBean sectionBean = null;
        String titleStr = "";
        if (getIntent() != null) {
            sectionBean = (SectionBean) getIntent().getSerializableExtra(SnsFragment.sectionBeanKey);
            activityType = getIntent().getIntExtra("isActivityblog", 0);
            isHelp = getIntent().getBooleanExtra("ishelp", false);
            // In activity mode (isActivityblog == 1) the category is fixed at 3 and the section's
            // own catId is ignored; the title still comes from sectionBean on both paths.
            if (activityType == 1) {
                catId = 3L;
            } else {
                catId = sectionBean.getCatId();
            }
            titleStr = sectionBean.getTitle();
        }
        initCategories();

        Community community = PreferencesUtil.getCurCommunity(this);
        cityCode = community.getCityCode();
        comId = community.getComId();
        initTitleBar(titleStr);//标题栏初始化
        headView = LayoutInflater.from(this).inflate(R.layout.sns_selfsupport_headview, null);
        addHeadView(headView);
        setUnselectedBackgroundRes(R.drawable.sns_tab_normal);
        setTabBackground(R.drawable.sns_tab_selected);
        setSelectedTextColor(getResources().getColor(R.color.app_price));
        setUnselectedTextColor(getResources().getColor(R.color.app_main_black));
        // The first argument is 2 for the newest tab and 1 for the hottest. Tab order sets the
        // viewPager index that loadData and onActivityResult use to find the fragment to reload.
        addTab(getString(R.string.sns_type_new), new SnsNormalPostFragment(2, catId, cityCode, comId, activityType));
        addTab(getString(R.string.sns_type_hot), new SnsNormalPostFragment(1, catId, cityCode, comId, activityType));
        refreshTabs();

        headImage = (SmartImageView) headView.findViewById(R.id.self_image);
        headImage.setDefultDownLoadAndFailureImage(R.drawable.program_loading, R.drawable.program_loading);
        tipsText = (TextView) headView.findViewById(R.id.self_tips);
        numText = (TextView) headView.findViewById(R.id.self_num);
        numText.setTextColor(getResources().getColor(R.color.white));
        numText.setText("0");
        numSubText = (TextView) headView.findViewById(R.id.self_num_sub);
        numSubText.setText("贴");
        preText = (TextView) headView.findViewById(R.id.self_tv_pre);
        preText.setVisibility(View.GONE);
        postIcon = (ImageView) headView.findViewById(R.id.post_iv);
        postIcon.setVisibility(View.VISIBLE);

        // Must be set before setHeadHideHeight and before any scroll callback, since
        // updateTitleAlpha subtracts it from the header height.
        headHideHeight = getResources().getDimensionPixelSize(R.dimen.sns_head_Img_hide_height);
        // false sends only the header request; the tab fragment is not asked to reload on first
        // load.
        loadData(false);
        getTabScrollView().setOnRefreshListener(new PullRefreshScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        getTabScrollView().setHeadHideHeight(headHideHeight);
        getTabScrollView().setScrollListener(new ScrollViewWithTabInside.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Stores the offset in the field that updateTitleAlpha reads, then recomputes the
                // title alpha straight away.
                SnsNormalPostActivity.this.scrollY = scrollY;
                updateTitleAlpha();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeFinishingActivity(this);
    }

    /**
     * Shows the progress bar and sends the category-info request (event 110126), tagged with the
     * current time. The city code is read fresh from preferences, not from the cityCode field. On
     * a pull refresh it also reloads the fragment of the selected tab.
     */
    private void loadData(boolean isPull) {
        progressBar.setVisibility(View.VISIBLE);
        long timeStamp = System.currentTimeMillis();
        pendingTimestamps.add(timeStamp);
        snsRequest.requestCategoryInfo(110126, catId, PreferencesUtil.getCurCommunity(SnsNormalPostActivity.this).getCityCode(), timeStamp);
        if (isPull) {
            SnsNormalPostFragment fragment = (SnsNormalPostFragment) tabs.get(viewPager.getCurrentItem()).getFragment();
            fragment.loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from a screen started with postRequestCode reloads the list. The
        // tag-selection screen in activity mode is started without a result and never reaches this
        // branch.
        if (requestCode == postRequestCode && resultCode == RESULT_OK) {
            SnsNormalPostFragment fragment = (SnsNormalPostFragment) tabs.get(viewPager.getCurrentItem()).getFragment();
            fragment.loadData();
        }
    }

    @Override
    protected void onResume() {
        // Reapplies the title alpha from the stored scrollY. Before the header has been laid out
        // its measured height is 0, so the call returns early.
        updateTitleAlpha();
        super.onResume();
    }

    private int headHideHeight;
    protected int scrollY;
    private View titleBackground;

    /**
     * Maps the scroll offset to a background alpha from 0 to 255. Example with header 600,
     * headHideHeight 100 and title height 100, at scrollY 300: distanceTop = 300, currentDiff =
     * 600-100-300 = 200, y = 200*255/400 = 127. At scrollY 0, currentDiff = -100, which is clamped
     * to 0. The alpha reaches 255 once scrollY is at least header minus title height.
     */
    private void updateTitleAlpha() {
        int headImgHeight = headImage.getMeasuredHeight();
        // An unmeasured header gives no usable geometry, so the background keeps its current
        // alpha.
        if (headImgHeight == 0) {
            return;
        }
        int distanceTop = headImgHeight - scrollY;
        // Scrolling past the header would make distanceTop negative; clamping it keeps currentDiff
        // no larger than headImgHeight - headHideHeight.
        if (distanceTop < 0) {
            distanceTop = 0;
        }
        int currentDiff = headImgHeight - headHideHeight - distanceTop;
        int y = currentDiff * 255 / (headImgHeight - headHideHeight - getResources().getDimensionPixelSize(R.dimen.title_height));
        if (y > 255) {
            y = 255;
        }
        if (y <= 0) {
            y = 0;
        }
        titleBackground.getBackground().setAlpha(y);
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        switch (task.getEvent()) {
            case 110126: {
                CategoryInfoResponse response = (CategoryInfoResponse) task.getData();
                // Activity mode shows a local image and a fixed tip and hides the post icon and
                // count, so the response body is not used. Otherwise the header image, description
                // and post count all come from response.getCateInfo().
                if (activityType == 1) {
                    headImage.setImageDrawable(getResources().getDrawable(R.drawable.sns_activity_hd_img));
                    tipsText.setText("点点活动惊喜不断，福利多多");
                    postIcon.setVisibility(View.INVISIBLE);
                    numSubText.setVisibility(View.INVISIBLE);
                    numText.setVisibility(View.INVISIBLE);
                } else {
                    postIcon.setVisibility(View.VISIBLE);
                    numSubText.setVisibility(View.VISIBLE);
                    numText.setVisibility(View.VISIBLE);
                    headImage.loadImage(response.getCateInfo().getBgUrl());
                    tipsText.setText(response.getCateInfo().getCatDesc());
                    numText.setText(response.getCateInfo().getBlogCount() + "");
                }

            }
            break;
            // Event 110106 hides the progress bar and ends the pull-refresh animation, on success,
            // failure or error alike.
            case 110106: {
                progressBar.setVisibility(View.GONE);
                getTabScrollView().onLoadingComplete();
            }
            break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        switch (task.getEvent()) {
            case 110126:
                // Failures of the header request go to the base class handler; the header keeps
                // its default values ("0" posts).
                super.onRequestFailed(task);
                break;
            case 110106: {
                progressBar.setVisibility(View.GONE);
                getTabScrollView().onLoadingComplete();
            }
            break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        switch (task.getEvent()) {
            case 110126:
                super.onRequestError(task);
                break;
            case 110106: {
                progressBar.setVisibility(View.GONE);
                getTabScrollView().onLoadingComplete();
            }
            break;
        }
    }

    private void initTitleBar(String titleStr) {
        titleBackground = findViewById(R.id.title_background);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        titleBackground.setBackgroundResource(R.color.main_theme);
        // The title bar starts fully transparent; updateTitleAlpha raises the alpha as the list
        // scrolls.
        titleBackground.getBackground().setAlpha(0);
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.title_btn_right_outer);
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_btn_left_outer);
        TextView rightBt = (TextView) findViewById(R.id.title_btn_right);
        TextView leftBt = (TextView) findViewById(R.id.title_btn_left);
        leftBt.setBackgroundResource(R.drawable.title_back_white);
        rightBt.setTextColor(getResources().getColor(R.color.white));
        rightBt.setText(getString(R.string.sns_post));

        titleCenterText = (TextView) findViewById(R.id.title_text_center);
        titleCenterText.setTextColor(getResources().getColor(R.color.white));
        titleCenterText.setText(titleStr);
        ImageView centerImg = (ImageView) findViewById(R.id.title_icon_center);
        centerImg.setVisibility(View.GONE);
        // The back and post actions are attached both to the text buttons and to their outer
        // layouts, so a tap on either area works.
        leftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost();
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost();
            }
        });
    }

    /**
     * Builds the local category list from the parallel arrays. openPost passes this list to the
     * tag-selection screen in activity mode.
     */
    private void initCategories() {
        for (int i = 0; i < categoryNames.length; i++) {
            SnsCateInfoResponse.SnsCategory snsCategory = new SnsCateInfoResponse.SnsCategory();
            snsCategory.setGid(categoryIds[i]);
            snsCategory.setCatName(categoryNames[i]);
            snsCategory.setItemImgResource(categoryIcons[i]);
            categories.add(snsCategory);
        }
    }

    private void openPost() {
        // The route depends first on activityType, then on isHelp. Only the help and normal
        // publishing screens are started for a result, so only they can trigger the reload in
        // onActivityResult.
        if (activityType == 1) {
            // 点点活动：先选择分类标签再发布
            Intent intent = new Intent(this, SnsPostsSelectTagActivity.class);
            intent.putExtra("SELECTED", categories);
            intent.putExtra(FROM_DDHD_KEY, true);
            startActivity(intent);
        } else {
            if(isHelp){
                Intent intent = new Intent(this, SnsPublishHelpActivity.class);
                startActivityForResult(intent, postRequestCode);
            }else {
                Intent intent = new Intent(this, SnsPostActivity.class);
                // SnsPostActivity reads this "catId" extra first, and it overrides any
                // category-based default there.
                intent.putExtra("catId", catId);
                startActivityForResult(intent, postRequestCode);
            }
        }
    }
}

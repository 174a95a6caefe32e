/*
 * Supplies a custom window title bar with a left button, a centre title and icon, and a right
 * button with an optional arrow. onCreate requests the window feature, and the first show... call
 * runs initTitleBar. That call installs the title layout once, binds its views and hooks them to
 * one shared click listener that forwards to onLeftClick, onRightClick or onCenterClick. Every
 * initTitleBar call also hides the progress bar, centre icon, right button and arrow; the show...
 * method then fills in text and icons. onResume re-applies the theme colours once the bar exists.
 */
package com.syvovio.smarthome.phone.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.widgets.TitleMarqueeTextView;

public abstract class TitleBarActivity extends BaseActivity {

    private RelativeLayout titleBackground;
    protected LinearLayout leftOuterLayout, rightOuterLayout;
    protected TextView leftButton;
    protected TextView rightButton;
    protected TitleMarqueeTextView titleText;
    protected ImageView titleIcon;
    protected ImageView rightGoIcon;
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that overrides isTitleBarEnabled to return false gets a window with no title
        // at all.
        if (isTitleBarEnabled())
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        else
            requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until initTitleBar has bound the views on the first show... call.
        if (isTitleBarEnabled() && titleBackground != null) {
            titleBackground.setBackgroundColor(getResources().getColor(R.color.main_theme));
            titleText.setTextColor(getResources().getColor(R.color.white));
            rightButton.setTextColor(getResources().getColor(R.color.white));
            leftButton.setTextColor(getResources().getColor(R.color.white));
            titleIcon.setBackgroundResource(R.drawable.community_spinner);
        }
    }

    /**
     * Override to return false for a window without a title; initTitleBar then binds no views.
     */
    public boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * 只显示标题，无左右按钮
     */
    protected void showTitle(String titleText) {
        // Passes 0 so no left icon is set, then hides the left button, which also makes
        // onLeftClick ignore taps.
        showTitleWithLeftIcon(titleText, 0);
        setLeftButtonVisible(false);
    }

    /**
     * 标题，有左图标，无右按钮
     *
     * @param titleText 标题
     * @param leftRes   左图标资源ID
     */
    protected void showTitleWithLeftIcon(String titleText, int leftRes) {
        initTitleBar();
        setTitleText(titleText);
        // An id of 0 keeps whatever background the left button already has.
        if (leftRes != 0)
            leftButton.setBackgroundResource(leftRes);
    }

    /**
     * 有左右按钮，左右皆为文字
     *
     * @param titleText 标题
     */
    protected void showTitleWithButtons(String titleText, String leftButtonText, String rightButtonText) {
        initTitleBar();
        setTitleText(titleText);
        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);
        // Needed because initTitleBar hides the right button on every call.
        setRightButtonVisible(true);
    }

    protected void showTitleWithRightText(String titleText, int leftRes, String rightText) {
        initTitleBar();
        setTitleText(titleText);
        leftButton.setBackgroundResource(leftRes);
        rightButton.setText(rightText);
        setRightButtonVisible(true);
    }

    /**
     * 标题栏左右均有按钮
     *
     * @param titleText 标题
     * @param leftRes   左图标ID
     * @param rightRes  右图标 ID
     */
    protected void showTitleWithIcons(String titleText, int leftRes, int rightRes) {
        initTitleBar();
        setTitleText(titleText);
        leftButton.setBackgroundResource(leftRes);
        rightButton.setBackgroundResource(rightRes);
        setRightButtonVisible(true);
    }

    /**
     * 设置左按钮可见
     */
    protected void setLeftButtonVisible(boolean isVisible) {
        // INVISIBLE keeps the button's layout space, unlike GONE; the outer layout is disabled
        // with it, so its taps are not handled.
        if (isVisible) {
            leftButton.setVisibility(View.VISIBLE);
            leftOuterLayout.setEnabled(true);
        } else {
            leftButton.setVisibility(View.INVISIBLE);
            leftOuterLayout.setEnabled(false);
        }
    }

    /**
     * 设置右按钮可见
     */
    protected void setRightButtonVisible(boolean isVisible) {
        if (isVisible) {
            rightButton.setVisibility(View.VISIBLE);
            rightOuterLayout.setEnabled(true);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
            rightOuterLayout.setEnabled(false);
        }
    }

    /**
     * 设置右侧图标可见
     */
    protected void setRightGoVisible(boolean isVisible) {
        if (isVisible) {
            // A repeat limit of -1 scrolls the text endlessly, and focusable-in-touch-mode lets
            // the view take the focus a TextView marquee needs.
            rightButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            rightButton.setMarqueeRepeatLimit(-1);
            rightButton.setFocusableInTouchMode(true);
            rightGoIcon.setVisibility(View.VISIBLE);
        } else {
            rightGoIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    protected void setTitleText(String title) {
        // Titles over 10 characters, such as one of 12, switch to an endless marquee; shorter
        // titles keep whatever ellipsize setting the view already has.
        if (title.length() > 10) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setMarqueeRepeatLimit(-1);
            titleText.setFocusableInTouchMode(true);
            titleText.setVisibility(View.VISIBLE);
        }

        titleText.setText(title);
    }

    /**
     * 初始化标题
     */
    protected void initTitleBar() {
        //如果标题对象为null，说明还没初始化标题
        if (isTitleBarEnabled() && titleBackground == null) {
            //初始化标题布局
            this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.base_title_bar_layout);

            //初始化标题布局中的控件对象
            titleBackground = (RelativeLayout) findViewById(R.id.title_background);
            // Runs once per activity, because titleBackground is non-null after the first pass.
            leftOuterLayout = (LinearLayout) findViewById(R.id.title_btn_left_outer);
            leftButton = (TextView) findViewById(R.id.title_btn_left);
            progressBar = (ProgressBar) findViewById(R.id.progress);
            titleText = (TitleMarqueeTextView) findViewById(R.id.title_text_center);
            titleIcon = (ImageView) findViewById(R.id.title_icon_center);
            rightOuterLayout = (LinearLayout) findViewById(R.id.title_btn_right_outer);
            rightButton = (TextView) findViewById(R.id.title_btn_right);
            rightGoIcon = (ImageView) findViewById(R.id.title_right_go);

            //标题设置点击事件监听
            titleText.setOnClickListener(clickListener);
            titleIcon.setOnClickListener(clickListener);
            leftOuterLayout.setOnClickListener(clickListener);
            leftButton.setOnClickListener(clickListener);
            rightOuterLayout.setOnClickListener(clickListener);
            rightButton.setOnClickListener(clickListener);
        }

        // These resets run on every call, so each show... method starts from a bar with the right
        // side hidden.
        progressBar.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        setRightButtonVisible(false);
        setRightGoVisible(false);
    }

    /**
     * 标题的点击事件监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Each outer layout shares a case with its button, so a tap on either reaches the same
            // callback.
            switch (view.getId()) {
                // 在默认实现的前提下，如果是左边的按钮被点击的话，就finish该页面
                case R.id.title_btn_left_outer:
                case R.id.title_btn_left: {
                    onLeftClick();
                    break;
                }
                // 在默认实现的前提下，如果是右边的按钮被点击的话，什么都不做
                case R.id.title_btn_right_outer:
                case R.id.title_btn_right: {
                    onRightClick();
                    break;
                }
                case R.id.title_text_center:
                case R.id.title_icon_center: {
                    onCenterClick();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 标题左按钮被点击时的回调方法
     */
    protected void onLeftClick() {
        // Does nothing while the left button is hidden, as after showTitle.
        if (leftButton.getVisibility() == View.VISIBLE)
            finish();
    }

    /**
     * 标题右按钮被点击时的回调方法
     */
    protected void onRightClick() {

    }

    /**
     * 标题中间控件点击时的回调方法
     */
    protected void onCenterClick() {

    }

}

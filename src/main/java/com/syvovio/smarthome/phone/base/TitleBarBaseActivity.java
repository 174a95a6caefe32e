/*
 * Builds a custom window title bar on top of BaseActivity2, with a left button, centre title and
 * icon, and a right button with an optional arrow. onCreate requests the window feature. The first
 * show... call runs initTitleBar, which installs the title layout once, binds its views and routes
 * their taps through one listener to onLeftClick, onRightClick or onCenterClick. Each initTitleBar
 * call then hides the progress bar, centre icon, right button and arrow before the caller fills in
 * text and icons. onResume restores the theme colours, overriding any colours set through
 * setTitleTextColor or setTitleBackgroundColor.
 */
package com.syvovio.smarthome.phone.base;

import android.content.Intent;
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

public abstract class TitleBarBaseActivity extends BaseActivity2  {

    private RelativeLayout titleBackground;
    /**
     * Private, so subclasses reach the outer tap areas only through setRightButtonVisible and the
     * click callbacks.
     */
    private LinearLayout leftOuterLayout, rightOuterLayout;
    protected TextView leftButton;
    protected TextView rightButton;
    protected TitleMarqueeTextView titleText;
    protected ImageView titleIcon;
    protected ImageView rightGoIcon;
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning false from isTitleBarEnabled gives a window with no title.
        if (isTitleBarEnabled())
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        else
            requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until initTitleBar has bound the views.
        if (isTitleBarEnabled() && titleBackground != null) {
            titleBackground.setBackgroundColor(getResources().getColor(R.color.main_theme));
            titleText.setTextColor(getResources().getColor(R.color.white));
            rightButton.setTextColor(getResources().getColor(R.color.white));
            leftButton.setTextColor(getResources().getColor(R.color.white));
            titleIcon.setBackgroundResource(R.drawable.community_spinner);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Override to return false to drop the title bar; initTitleBar then binds no views.
     */
    public boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * 标题，有左图标，无右按钮
     *
     * @param titleText 标题
     * @param leftRes 左图标资源ID
     */
    protected void showTitleWithLeftIcon(String titleText, int leftRes){
        initTitleBar();
        setTitleText(titleText);
        // leftRes is applied even when 0, and setBackgroundResource(0) removes the left button's
        // background.
        leftButton.setBackgroundResource(leftRes);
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
     * 设置右按钮可见
     *
     */
    protected void setRightButtonVisible(boolean isVisible ) {
        // INVISIBLE keeps the button's layout space; disabling the outer layout stops its taps
        // from being handled.
        if (isVisible) {
            rightButton.setVisibility(View.VISIBLE);
            rightOuterLayout.setEnabled(true);
        }else{
            rightButton.setVisibility(View.INVISIBLE);
            rightOuterLayout.setEnabled(false);
        }
    }

    /**
     * 设置右侧图标可见
     */
    protected void setRightGoVisible(boolean isVisible){
        if( isVisible ) {
            // A repeat limit of -1 scrolls endlessly; focusable-in-touch-mode lets the view take
            // the focus a marquee needs.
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
    protected void setTitleText( String title ){
        // Titles over 10 characters, such as one of 12, get an endless marquee; shorter ones keep
        // the view's current ellipsize setting.
        if( title.length() > 10 )
        {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setMarqueeRepeatLimit(-1);
            titleText.setFocusableInTouchMode(true);
            titleText.setVisibility(View.VISIBLE);
        }

        titleText.setText(title);
    }

    /**
     * Takes a colour value, not a resource id; onResume sets the title back to white each time the
     * activity resumes.
     */
    protected void setTitleTextColor( int color ){
        titleText.setTextColor(color);
    }

    /**
     * Needs initTitleBar to have bound titleBackground first; onResume resets it to the theme
     * colour.
     */
    protected void setTitleBackgroundColor(int color ){
        titleBackground.setBackgroundColor(color);
    }

    /**
     * 初始化标题
     *
     */
    protected void initTitleBar(){
        //如果标题对象为null，说明还没初始化标题
        if( isTitleBarEnabled() && titleBackground == null ){
            //初始化标题布局
            this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.base_title_bar_layout);

            //初始化标题布局中的控件对象
            titleBackground = (RelativeLayout)findViewById(R.id.title_background);
            // Runs only once, because titleBackground is non-null after the first pass.
            leftOuterLayout = (LinearLayout)findViewById(R.id.title_btn_left_outer);
            leftButton = (TextView)findViewById(R.id.title_btn_left);
            progressBar = (ProgressBar)findViewById(R.id.progress);
            titleText = (TitleMarqueeTextView)findViewById(R.id.title_text_center);
            titleIcon = (ImageView) findViewById(R.id.title_icon_center);
            rightOuterLayout = (LinearLayout)findViewById(R.id.title_btn_right_outer);
            rightButton = (TextView)findViewById(R.id.title_btn_right);
            rightGoIcon = (ImageView)findViewById(R.id.title_right_go);

            //标题设置点击事件监听
            titleText.setOnClickListener(clickListener);
            titleIcon.setOnClickListener(clickListener);
            leftOuterLayout.setOnClickListener(clickListener);
            leftButton.setOnClickListener(clickListener);
            rightOuterLayout.setOnClickListener(clickListener);
            rightButton.setOnClickListener(clickListener);
        }

        // Runs on every call, so each show... method starts with the right side hidden.
        progressBar.setVisibility(View.GONE);
        titleIcon.setVisibility( View.GONE );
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
                case R.id.title_icon_center:{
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
    protected void onLeftClick(){
        // Ignores taps while the left button is not visible.
        if( leftButton.getVisibility() == View.VISIBLE )
            finish();
    }

    /**
     * 标题右按钮被点击时的回调方法
     */
    protected void onRightClick(){

    }

    /**
     * 标题中间控件点击时的回调方法
     */
    protected void onCenterClick(){

    }

}

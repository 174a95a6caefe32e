/*
 * Shows a plain message page whose title and body come from intent extras under titleExtraKey and
 * contentExtraKey, each falling back to 暂无数据 when missing or empty.
 */
package com.syvovio.smarthome.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;

/**
 * desc  :文字提示页面
 */
public class EmptyActivity extends TitleBarActivity {
    private String title;
    /**
     * Extra keys read in onCreate; senders must use these exact strings.
     */
    public static String titleExtraKey = "KET_TITLE";
    public static String contentExtraKey = "KEY_CONTENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.none_data);

        title = getIntent().getStringExtra(titleExtraKey);
        // A null title and an empty title both fall back to the default, which matches the
        // TextUtils.isEmpty check on content.
        title = title == null || title.length() <= 0 ? "暂无数据" : title;
        showTitleWithLeftIcon(title,R.drawable.title_btn_back_selector);

        String content=getIntent().getStringExtra(contentExtraKey);
        if(TextUtils.isEmpty(content)){
            content = "暂无数据";
        }

        TextView textView = (TextView) findViewById(R.id.empty);
        textView.setText(content);
    }

    /**
     * No requests are made here, so the failure and error callbacks do nothing.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }
}

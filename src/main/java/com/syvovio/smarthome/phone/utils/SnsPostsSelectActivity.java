/*
 * Shows a chooser whose three options and cancel button all close the screen through onClick, and
 * only the options return a type code.
 */
package com.syvovio.smarthome.phone.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvovio.smarthome.phone.R;

/**
 * 选择发布的类型：帖子（1）、商品（2）、求助（3）。选中后以 KEY_SELECT_TYPE 返回 RESULT_OK；
 * 点空白处或取消则不返回结果。
 */
public class SnsPostsSelectActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_posts_select_activity);
        findViewById(R.id.select_post).setOnClickListener(this);
        findViewById(R.id.select_goods).setOnClickListener(this);
        findViewById(R.id.select_help).setOnClickListener(this);
        findViewById(R.id.select_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other view, the cancel button included, maps to 0.
        int type = id == R.id.select_post ? 1 : id == R.id.select_goods ? 2 : id == R.id.select_help ? 3 : 0;
        if (type != 0) {
            // For 0 no result is set, so the caller receives RESULT_CANCELED with no data.
            setResult(RESULT_OK, new Intent().putExtra("KEY_SELECT_TYPE", type));
        }
        finish();
        // Called after finish so that the closing uses a fade instead of the default animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

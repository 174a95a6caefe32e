/*
 * Shows a pushed message as a popup and marks it read for the current user as soon as the popup is
 * created. The open button appears only when a MessageData extra came with the message, and it
 * passes that data to AppUtils.openMessageTarget; any other click closes the popup. Both paths end
 * with a fade transition.
 */
package com.syvovio.smarthome.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.bean.MessageData;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.AppUtils;

/**
 * 推送的弹窗消息：显示标题和内容，打开即记为已读；消息带跳转数据时“查看”打开目标页面。
 * extras：title、content、id（消息编号）、data（MessageData，可无）。
 */
public class PopupMessageActivity extends BaseActivity implements View.OnClickListener {

    private MessageData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_message_activity);
        ((TextView) findViewById(R.id.popup_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.popup_content)).setText(getIntent().getStringExtra("content"));
        data = (MessageData) getIntent().getSerializableExtra("data");
        View open = findViewById(R.id.popup_open);
        // Hiding the button when there is no data means onClick never passes null data to
        // openMessageTarget.
        open.setVisibility(data != null ? View.VISIBLE : View.GONE);
        open.setOnClickListener(this);
        findViewById(R.id.popup_close).setOnClickListener(this);

        long msgId = getIntent().getLongExtra("id", -1);
        // An id of -1 means the extra was absent, so nothing is marked; a logged-out user also
        // marks nothing.
        if (msgId != -1 && UserInfoDao.isLoggedIn()) {
            MessageManager.getInstance().markRead(UserInfoDao.getCurrentUser().getUserId(), new long[]{msgId});
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_open) {
            // Opens the target without calling finish, so the popup stays on the back stack.
            AppUtils.openMessageTarget(this, data, true);
        } else {
            finish();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

/*
 * Connects the share popup to ShareHelper. show opens SharePopupWindow at the bottom of the window
 * with this object as its callback. Each chosen target maps to a platform index, and the stored
 * title, content and link are shared; the optional listener is told before the share starts.
 */
package com.syvovio.smarthome.phone.utils;

import android.app.Activity;
import android.view.Gravity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享面板：弹出分享目标，选中后把标题、内容和链接分享出去，并告知监听者已选择分享。
 */
public class SharePresenter implements SharePopupWindow.ShareCallback {

    public interface ShareListener {
        /** 用户选择了一个分享目标。 */
        void onSelected();
    }

    private final Activity activity;
    private final String title;
    private final String content;
    private final String imageUrl;
    private final String targetUrl;
    private final UMSocialService service;
    /** true 时只分享文字（标题、内容和链接），不带图片。 */
    private final boolean textOnly;
    /** true 时以提示告知分享结果。 */
    private final boolean toastResult;
    private ShareListener listener;

    public SharePresenter(Activity activity, String title, String content, String imageUrl, String targetUrl,
                          UMSocialService service, boolean textOnly, boolean toastResult) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.service = service;
        this.textOnly = textOnly;
        this.toastResult = toastResult;
    }

    public void setListener(ShareListener listener) {
        // setListener and setShareListener behave the same: the last listener set wins, and null
        // removes it.
        this.listener = listener;
    }

    public void setShareListener(ShareListener listener) {
        setListener(listener);
    }

    public void show() {
        showWithIds(null);
    }

    /** ids: 1 微信，2 朋友圈，3 新浪；null 显示全部。 */
    public void showWithIds(int[] ids) {
        // The popup ids (1 to 3) are not the platform indices that share uses (0 to 2).
        SharePopupWindow window = ids == null ? new SharePopupWindow(activity) : new SharePopupWindow(activity, ids);
        window.setCallback(this);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void shareToWechat() {
        share(0);
    }

    @Override
    public void shareToWechatCircle() {
        share(1);
    }

    @Override
    public void shareToSina() {
        share(2);
    }

    private void share(int platform) {
        if (listener != null) {
            listener.onSelected();
        }
        StringBuilder text = new StringBuilder();
        // Example: title T, content C and link L give "T", a newline, then "C L"; with no title
        // the text is just "C L".
        if (title != null && title.length() > 0) {
            text.append(title).append('\n');
        }
        if (content != null) {
            text.append(content);
        }
        // The link is left out when it equals the content, so content that is only the link is not
        // doubled.
        if (targetUrl != null && targetUrl.length() > 0 && !targetUrl.equals(content)) {
            text.append(' ').append(targetUrl);
        }
        // textOnly passes no image URL, so ShareHelper appends nothing further to the text.
        new ShareHelper(activity, text.toString(), textOnly ? null : imageUrl, service, platform, toastResult);
    }
}

/*
 * Posts one share through the given social service as soon as it is constructed, then serves as
 * the post listener. It forwards start and completion to an optional caller listener and, when
 * asked, shows a toast for the outcome. SharePresenter creates one for each chosen target.
 */
package com.syvovio.smarthome.phone.utils;

import android.app.Activity;

import com.syvovio.smarthome.phone.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 一次分享：创建即把内容分享到所选平台（0 微信好友，1 微信朋友圈，2 新浪微博）。
 * 分享结果交给调用方的监听；toastResult 为 true 时另以提示告知结果。
 */
public class ShareHelper implements SnsPostListener {

    /**
     * Indexed by the platform argument, so only 0, 1 and 2 are valid; any other value throws
     * ArrayIndexOutOfBoundsException in the constructor.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};

    private final Activity activity;
    private final boolean toastResult;
    private final SnsPostListener listener;

    public ShareHelper(Activity activity, String content, String imageUrl, UMSocialService service, int platform,
                       boolean toastResult) {
        this(activity, content, imageUrl, service, platform, toastResult, null);
    }

    public ShareHelper(Activity activity, String content, String imageUrl, UMSocialService service, int platform,
                       boolean toastResult, SnsPostListener listener) {
        this.activity = activity;
        this.toastResult = toastResult;
        this.listener = listener;
        // An image URL is appended to the text after a space rather than attached; a null or empty
        // URL leaves the text unchanged.
        String text = imageUrl == null || imageUrl.length() == 0 ? content : content + " " + imageUrl;
        service.setShareContent(text);
        // The content is set before postShare so that this share carries it; this object receives
        // the result callbacks.
        service.postShare(activity, PLATFORMS[platform], this);
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity) {
        // No toast is shown once the activity is finishing. Status 200 shows success, 40000 shows
        // cancelled, and any other code shows failed.
        if (toastResult && !activity.isFinishing()) {
            int message = statusCode == 200 ? R.string.share_success
                    : statusCode == 40000 ? R.string.share_cancelled : R.string.share_failed;
            DialogUtils.showShortToast(activity, message);
        }
        // The caller's listener is told in every case, whether or not a toast was shown.
        if (listener != null) {
            listener.onComplete(platform, statusCode, entity);
        }
    }
}

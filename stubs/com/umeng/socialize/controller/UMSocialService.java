// Stand-in for Umeng social share's UMSocialService (a sign-in and share service that is not
// rebuilt). No platform account is signed in here, so every share ends as not signed in, unless a
// test sets another answer with setShareAnswer.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSocialService {

    /** Status code of a share that ended because no account of the platform is signed in. */
    public static final int NOT_SIGNED_IN = 40002;

    private static int shareAnswer = NOT_SIGNED_IN;

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    /** For tests only: the status code every later share ends with (200 shared, 40000 cancelled). */
    public static void setShareAnswer(int statusCode) {
        shareAnswer = statusCode;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    /**
     * Shares the content set before to the platform: the listener hears onStart at once and
     * onComplete with the answer on the main thread, as the platform's reply would come.
     */
    public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        final int statusCode = shareAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, statusCode, entity);
            }
        });
    }
}

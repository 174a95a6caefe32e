// Stand-in for Umeng social share's SHARE_MEDIA: the platforms the app shares to (WeChat friend,
// WeChat moments, Sina Weibo).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA
}

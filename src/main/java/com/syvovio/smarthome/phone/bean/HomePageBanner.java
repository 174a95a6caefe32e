/*
 * Holds one home-page banner and provides a static helper that turns its jumpPage text into
 * MessageData.
 */
package com.syvovio.smarthome.phone.bean;

import com.google.gson.JsonSyntaxException;
import com.syvovio.smarthome.phone.utils.JsonUtil;

import java.io.Serializable;

/**
 * 首页横幅：标题、图片、网页地址，jumpPage 为跳转到应用内页面的描述（MessageData 的 JSON）。
 */
public class HomePageBanner implements Serializable {

    private String title;
    private String pic;
    private String url;
    private String jumpPage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJumpPage() {
        return jumpPage;
    }

    public void setJumpPage(String jumpPage) {
        this.jumpPage = jumpPage;
    }

    /** 把跳转描述解析为 MessageData；为空或不是 JSON 对象时为 null。 */
    public static MessageData parseJumpPageToMsgData(String jumpPage) {
        // A cheap prefix test rejects plain text before the parser is called. Leading spaces are
        // allowed, so text that starts with a space and then a brace passes, while a plain word
        // returns null.
        if (jumpPage == null || !jumpPage.trim().startsWith("{")) {
            return null;
        }
        try {
            return JsonUtil.fromJson(jumpPage, MessageData.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}

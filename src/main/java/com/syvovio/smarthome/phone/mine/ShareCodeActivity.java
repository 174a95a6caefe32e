/*
 * Shows the current user's invitation code and shares an invitation text to three social targets.
 * The code comes from the stored current user, and a long press copies it to the clipboard. Each
 * share button first checks data availability and then a 500ms repeat guard. It then hands the
 * prepared text and the platform share service to ShareHelper with a target index of 0, 1 or 2.
 * Results from single sign-on screens come back through onActivityResult and are passed to the
 * matching SSO handler.
 */
package com.syvovio.smarthome.phone.mine;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.HomeTabs;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.ShareHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 *  展示邀请码页面
 * 
 */

public class ShareCodeActivity extends TitleBarActivity {

    private IWXAPI wxApi;
    private long lastClickTime = 0;

    TextView shareCodeView;

    /** 当前用户邀请码 */
    private String inviteCode;
    private String shareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharecode);

        showTitleWithLeftIcon(getString(R.string.sharecode_title), R.drawable.title_btn_back_selector);

        shareCodeView = (TextView) findViewById(R.id.sharecode_text);

        UserInfo userInfo = UserInfoDao.getCurrentUser();

        if (userInfo != null) {
            inviteCode = userInfo.getInviteCode();
        }

        // A missing or empty code leaves the text unclickable with a placeholder message, but the
        // share text is still built.
        if (inviteCode != null && !inviteCode.equals("")) {
            shareCodeView.setClickable(true);
            shareCodeView.setText(inviteCode);
            shareCodeView.setOnLongClickListener(new View.OnLongClickListener() {
                @SuppressLint("NewApi")
                @Override
                public boolean onLongClick(View v) {
                    try {
                        ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        copy.setText(shareCodeView.getText());
                        DialogUtils.showShortToast(ShareCodeActivity.this, "邀请码复制成功");
                    } catch (Exception e) {

                        DialogUtils.showShortToast(ShareCodeActivity.this, "邀请码复制失败");
                    }
                    // Returning false leaves the long press unconsumed, so other long-click
                    // handling on the view can still run.
                    return false;
                }
            });
        } else {
            shareCodeView.setText("暂无邀请码");
        }
        
        // A null code is replaced by an empty string so that the text never contains the word
        // "null"; the text is built once and used by all three buttons.
        shareContent = getString(R.string.sharecode_sharecontent_1) + (inviteCode == null ? "" : inviteCode)
                + getString(R.string.sharecode_sharecontent_2) + ServerConfig.webUrl;

        initSdks();

        findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When data is unavailable the click guard is never evaluated, so lastClickTime
                // stays unchanged and a retry right after the connection returns is not blocked.
                if (isNetworkAvailable() && isClickAllowed()) {
                    new ShareHelper(ShareCodeActivity.this, shareContent, null, umengShareService,
                            0, true);
                    onReportEvent(HomeTabs.HomeTab.EVENT_SHARE_CODE,"微信");
                }
            }
        });
        findViewById(R.id.wechat_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable() && isClickAllowed()) {
                    new ShareHelper(ShareCodeActivity.this, shareContent, null, umengShareService,
                            1, true);
                    onReportEvent(HomeTabs.HomeTab.EVENT_SHARE_CODE,"朋友圈");
                }
            }
        });
        findViewById(R.id.sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable() && isClickAllowed()) {
                    new ShareHelper(ShareCodeActivity.this, shareContent, null, umengShareService,
                            2, true);
                    onReportEvent(HomeTabs.HomeTab.EVENT_SHARE_CODE,"新浪微博");
                }
            }
        });

    }

    private void initSdks() {
        registerWeChat();
    }

    /**
     * Created as the instance is built, before onCreate, so the click listeners and
     * onActivityResult all use the same service object.
     */
    final UMSocialService umengShareService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    private void registerWeChat() {

        String appID = "YOUR_WECHAT_APP_ID";
        wxApi = WXAPIFactory.createWXAPI(this, appID);
        wxApi.registerApp(appID);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a request code with a registered SSO handler is forwarded; other results stop after
        // the superclass call.
        UMSsoHandler ssoHandler = umengShareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    /**
     * One timestamp is shared by all three buttons: a click at 1000ms passes, one at 1300ms is
     * refused without updating the time, and one at 1600ms passes.
     */
    private boolean isClickAllowed() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime < 500) {
            return false;
        } else {
            lastClickTime = curTime;
            return true;
        }
    }

    private boolean isNetworkAvailable() {
        // Shows a long toast on failure, so the caller needs no message of its own.
        boolean dataReady = AppState.getInstance().isDataReady();
        if (!dataReady) {
            DialogUtils.showLongToast(ShareCodeActivity.this, R.string.msg_network_off);
        }
        return dataReady;
    }

}

/*
 * Receives WeChat SDK callbacks for payments. onCreate and onNewIntent pass the incoming intent to
 * an IWXAPI built from the static appId, and the SDK then calls onResp. onResp wraps the response
 * in a Message with what 20201 and posts it to the PayResultHandler singleton. It then finishes
 * the activity and resets appId to empty, as onDestroy also does.
 */
package com.syvovio.smarthome.phone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.syvovio.smarthome.phone.payment.PayResultHandler;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    /**
     * onCreate reads this when it builds the IWXAPI, so callers must assign it before WeChat
     * launches this activity. Each response or destroy clears it, so every payment needs it set
     * again.
     */
    public static String appId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later getIntent returns the newest callback rather than
        // the one that first created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(com.tencent.mm.sdk.modelbase.BaseResp baseResp) {
        LogUtils2.debug("WXPayEntryActivity", "onPayFinish, errCode = " + baseResp.errCode);

        Message msg = new Message();
        msg.what = 20201;
        msg.obj = baseResp;
        PayResultHandler.getInstance().sendMessage(msg);
        finish();
        appId = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appId = "";
    }
}

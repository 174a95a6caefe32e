package com.syvovio.smarthome.phone.housekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.WareInfoActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.sns.SnsTestSupport;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseKeepingTest {

    AppTestHost host;
    UserInfo user;

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start("13800000004");
        user = UserInfoDao.getCurrentUser();
        AppState.getInstance().setDataReady(true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void houseKeepingPageIsTheUsersAndOpensTheWareItSends() throws Exception {
        AppTestHost.openService("家政服务");
        HouseKeepingActivity page = AppTestHost.showNext(HouseKeepingActivity.class);
        WebView web = (WebView) page.findViewById(R.id.house_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + ServerConfig.host + "/h5app/dds/?userId=" + user.getUserId()
                + "&userPhone=13800000004"));

        HouseKeepingActivity.JavaScriptObject js = (HouseKeepingActivity.JavaScriptObject) shadowOf(web)
                .getJavascriptInterface("shareApplication");
        js.sendDataToApp("{\"goodsId\":42}");
        Intent ware = AppTestHost.nextStartedActivity();
        assertEquals(WareInfoActivity.class.getName(), ware.getComponent().getClassName());
        assertEquals("42", ware.getStringExtra("KEY_WARE_INFO_ID"));

        // The page says it is its index: back leaves the screen.
        js.updatePageInfo("{\"isIndex\":1,\"isOut\":0,\"clickBackJumpToUrl\":\"\",\"pageTitle\":\"家政\"}");
        AppTestHost.waitFor(() -> true); // the page info reaches the screen on the main thread
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void expressPageIsTheUsersAndWaitsForTheNetwork() throws Exception {
        AppTestHost.openService("快递快收");
        ExpressDeliveryActivity express = AppTestHost.showNext(ExpressDeliveryActivity.class);
        String url = shadowOf((WebView) express.findViewById(R.id.house_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + ServerConfig.expressHost + "/h5app/express/?userId=" + user.getUserId()));

        AppState.getInstance().setDataReady(false);
        express = Robolectric.buildActivity(ExpressDeliveryActivity.class).setup().get();
        assertEquals(View.VISIBLE, express.findViewById(R.id.error_info_layout).getVisibility());
        assertEquals(View.GONE, express.findViewById(R.id.house_webview).getVisibility());
    }

    /** The page sends its title twice at once, the second unreadable: the first title shows, no crash. */
    @Test
    public void expressPageKeepsItsTitleWhenTheNextOneIsUnreadable() throws Exception {
        ExpressDeliveryActivity express = Robolectric.buildActivity(ExpressDeliveryActivity.class).setup().get();
        ExpressDeliveryActivity.JavaScriptObject js = (ExpressDeliveryActivity.JavaScriptObject) shadowOf(
                (WebView) express.findViewById(R.id.house_webview)).getJavascriptInterface("shareApplication");
        js.updatePageInfo("{\"isIndex\":0,\"isOut\":0,\"clickBackJumpToUrl\":\"\",\"pageTitle\":\"快递\"}");
        js.updatePageInfo("");
        AppTestHost.waitFor(() -> true);
        assertEquals("快递", ((TextView) express.findViewById(R.id.title_text_center)).getText().toString());
    }
}

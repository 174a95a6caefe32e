package com.syvovio.smarthome.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.bracelet.SmartBraceletProxy;
import com.syvovio.smarthome.phone.community.NoticeDetailActivity;
import com.syvovio.smarthome.phone.complaints.ComplaintsActivity;
import com.syvovio.smarthome.phone.entrance.EntranceActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.parking.ParkingLockMainActivity;
import com.syvovio.smarthome.phone.property.ChooseHousePropertyActivity;
import com.syvovio.smarthome.phone.repairs.RepairsActivity;
import com.syvovio.smarthome.phone.sns.SnsActMainActivity;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The home page's controls and the two menus its tiles open, tapped where the user sees them:
 * community, weather, 签到, notices, "more", 购食汇, the smart-hardware and the housekeeper menus.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    static final String PHONE = "13800000171";
    AppTestHost host;
    UserInfo user;
    ActivityController<MainActivity> mainScreen;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        user = host.logIn(PHONE, "secret1");
        PhoneApiClient.getInstance().selectCommunity("com/add", 101);
        PhoneApiClient.getInstance().selectCommunity("com/add", 102);
        // Where the first start and the login left the user: 北京阳光花园 chosen, the guide seen.
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().updateCommunities(app, PhoneApiClient.getInstance().getCommunityInfo("com/list").getMyComs());
        PreferencesUtil.saveCurCommunity(app, AppState.getInstance().getCommunities().get(0));
        PreferencesUtil.setValue(app, "isFirstIn", false, false);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    void openHome() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        AppTestHost.waitFor(() -> AppStart.texts(main.getWindow().getDecorView()).contains("℃"));
    }

    /** Taps the home page's service tile of that name; returns the screen it opens. */
    <T extends android.app.Activity> T openTile(String name, Class<T> screen) throws Exception {
        View menu = main.findViewById(R.id.function_menu);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(menu, name) != null));
        AppTestHost.tap(Views.withText(menu, name));
        return AppTestHost.showNext(screen);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void communityNameOpensMyCommunitiesAndTheOneChosenShowsOnTheHomePage() throws Exception {
        openHome();
        assertEquals("北京阳光花园", text(R.id.communit));
        AppTestHost.tap(main.findViewById(R.id.communit_layout));

        MainSelectCommunityActivity picker = AppTestHost.showNext(MainSelectCommunityActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.repairs_list);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(list, "北京翠湖家园") != null));
        AppTestHost.tap(Views.withText(list, "北京翠湖家园"));
        assertTrue(picker.isFinishing());

        mainScreen.pause().resume();
        assertEquals("北京翠湖家园", text(R.id.communit));
        assertEquals(102, PreferencesUtil.getCurCommunity(main).getComId());
    }

    @Test
    public void weatherOpensTheCitysForecast() throws Exception {
        openHome();
        AppTestHost.tap(main.findViewById(R.id.weather_layout));

        WeatherInfoActivity weather = AppTestHost.showNext(WeatherInfoActivity.class);
        assertTrue(AppTestHost.waitFor(() -> "北京".contentEquals(((TextView) weather.findViewById(R.id.weather_city)).getText())));
    }

    @Test
    public void signInOnTodaysCellEarnsTheDaysPoints() throws Exception {
        openHome();
        assertEquals(main.getString(R.string.home_sign_in), text(R.id.sign_tv));
        AppTestHost.tap(main.findViewById(R.id.sign_layout));

        SignActivity sign = AppTestHost.showNext(SignActivity.class);
        View calendar = sign.findViewById(R.id.calendar);
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertTrue(AppTestHost.waitFor(() -> Views.withText(calendar, today) != null));
        AppTestHost.tap(Views.withText(calendar, today));
        int points = AppTestHost.showNext(SignSucessDialogActivity.class).getIntent().getIntExtra("SIGNSCORE", 0);
        assertTrue(points > 0);
        assertEquals(points, host.server.sns.score(PHONE));
    }

    @Test
    public void noticeRowOpensThatNotice() throws Exception {
        host.server.community.postBulletin(101, 1, "停水通知", "物业", "周六停水");
        openHome();
        assertTrue(AppTestHost.waitFor(() -> "停水通知".equals(text(R.id.tv_notice_content_1))));
        AppTestHost.tap(main.findViewById(R.id.layout_notice_1));

        NoticeDetailActivity detail = AppTestHost.showNext(NoticeDetailActivity.class);
        assertTrue(AppTestHost.waitFor(() -> detail.findViewById(R.id.message_title) != null
                && "停水通知".contentEquals(((TextView) detail.findViewById(R.id.message_title)).getText())));
    }

    @Test
    public void moreLinksOpenTheCitysActivitiesAndTheShopTab() throws Exception {
        long now = System.currentTimeMillis();
        host.server.sns.addActivity("110100", 1, "中秋游园会", null, now - 86400000L, now + 86400000L);
        openHome();
        View activitiesMore = main.findViewById(R.id.sns_more_recommend);
        assertTrue(AppTestHost.waitFor(activitiesMore::isShown));
        AppTestHost.tap(activitiesMore);
        AppTestHost.showNext(SnsActMainActivity.class);

        View shopMore = main.findViewById(R.id.ec_more_recommend);
        assertTrue(AppTestHost.waitFor(shopMore::isShown));
        AppTestHost.tap(shopMore);
        assertEquals(2, main.getViewPager().getCurrentItem());
    }

    @Test
    public void lotteryInTheActivitiesOpensItsPageServedForTheUser() throws Exception {
        openHome();
        View actives = main.findViewById(R.id.activies_view);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(actives, "积分大转盘") != null));
        AppTestHost.tap(Views.withText(actives, "积分大转盘"));

        FunctionLotteryDetailActivity lottery = AppTestHost.showNext(FunctionLotteryDetailActivity.class);
        ViewGroup root = (ViewGroup) lottery.findViewById(R.id.root);
        String url = shadowOf((WebView) root.getChildAt(root.getChildCount() - 1)).getLastLoadedUrl();
        // The activity's page on the server, asked for with the activity, the user's token and id.
        assertTrue(url, url.matches(Pattern.quote(host.server.url("lottery/")) + "(\\d+)\\.html\\?activityId=\\1&token="
                + user.getToken() + "&userId=" + user.getUserId() + "&userPhone=" + PHONE + "&.*"));
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>积分大转盘</h1>"));
        }
    }

    @Test
    public void lotteryOpenedOfflineLoadsItsPageOnceTheUserComesBackOnline() throws Exception {
        openHome();
        View actives = main.findViewById(R.id.activies_view);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(actives, "积分大转盘") != null));
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The phone loses its network, and the user taps the lottery: its screen shows the error.
        shadowOf(network).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestHost.tap(Views.withText(actives, "积分大转盘"));

        ActivityController<FunctionLotteryDetailActivity> lottery =
                Robolectric.buildActivity(FunctionLotteryDetailActivity.class, AppTestHost.nextStartedActivity()).setup();
        View error = lottery.get().findViewById(R.id.error_info_layout);
        assertTrue(error.isShown());
        // The network is back, and the user comes back to the screen: the page loads.
        shadowOf(network).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppTestHost.waitFor(AppState.getInstance()::isDataReady));
        lottery.pause().resume();
        assertFalse(error.isShown());
        ViewGroup root = (ViewGroup) lottery.get().findViewById(R.id.root);
        String url = shadowOf((WebView) root.getChildAt(root.getChildCount() - 1)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(host.server.url("lottery/")));
    }

    @Test
    public void groceryOpensItsPageServedForTheUserAndCityAndAsksTheLoggedOutToLogIn() throws Exception {
        AppTestHost.openService("购食汇");
        CommonWebViewNoTitleActivity2 grocery = AppTestHost.showNext(CommonWebViewNoTitleActivity2.class);
        String url = shadowOf((WebView) grocery.findViewById(R.id.house_webview)).getLastLoadedUrl();
        assertEquals(host.server.url("h5app/gsh/?cellPhone=" + PHONE + "&cityCode=110100"), url);
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>购食汇</h1>"));
        }

        UserInfoDao.getInstance().logout();
        AppTestHost.openService("购食汇");
        AppTestHost.showNext(UserLoginActivity.class);
    }

    @Test
    public void cityServicesRechargeOpensThePageForTheUserOnTheAppServersHost() throws Exception {
        AppTestHost.openService("城市服务");
        View grid = AppTestHost.showNext(CityServerActivity.class).findViewById(R.id.grid_view);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(grid, "话费充值") != null));
        AppTestHost.tap(Views.withText(grid, "话费充值"));
        CommonWebViewActivity recharge = AppTestHost.showNext(CommonWebViewActivity.class);
        String url = shadowOf((WebView) recharge.findViewById(R.id.life_web_view)).getLastLoadedUrl();
        // On ServerConfig.host, as 违章查询 beside it.
        assertTrue(url, url.matches(Pattern.quote("http://127.0.0.1/h5app/recharge/?userId=" + user.getUserId()
                + "&userPhone=" + PHONE + "&token=" + user.getToken() + "&time=") + "\\d+"));
    }

    @Test
    public void smartHardwareMenuOpensThePersonAndCarEntrancesAndTheParkingLocks() throws Exception {
        openHome();
        SmartHardwareActivity hardware = openTile("智能门禁", SmartHardwareActivity.class);

        AppTestHost.tap(hardware.findViewById(R.id.person_entrance));
        assertEquals(0, AppTestHost.showNext(EntranceActivity.class).getViewPager().getCurrentItem());
        AppTestHost.tap(hardware.findViewById(R.id.car_entrance));
        assertEquals(1, AppTestHost.showNext(EntranceActivity.class).getViewPager().getCurrentItem());
        AppTestHost.tap(hardware.findViewById(R.id.parking_lock));
        AppTestHost.showNext(ParkingLockMainActivity.class);
    }

    @Test
    public void carSignInFromTheHardwareMenuEarnsTheDaysPointsOnce() throws Exception {
        Map<String, Object> car = new HashMap<String, Object>();
        car.put("userId", user.getUserId());
        host.server.entrance.cars.add(car);
        // As after a fresh start of the app: the car right not checked yet, no car sign-in today.
        AppState.getInstance().setCarAuthState(AppState.CarAuthState.NOT_INIT);
        AppState.getInstance().setStartTime(null);
        openHome();
        SmartHardwareActivity hardware = openTile("智能门禁", SmartHardwareActivity.class);

        AppTestHost.tap(hardware.findViewById(R.id.car_qiandao));
        // The user taps again once the answer came back and the progress dialog went away.
        assertTrue(AppTestHost.waitFor(() -> host.server.sns.score(PHONE) > 0 && !ShadowDialog.getLatestDialog().isShowing()));
        int earned = host.server.sns.score(PHONE);
        AppTestHost.tap(hardware.findViewById(R.id.car_qiandao));
        assertTrue(AppTestHost.waitFor(() -> "你已完成车行签到，明天再来吧".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(earned, host.server.sns.score(PHONE));
    }

    @Test
    public void braceletTileOnAPhoneWithoutBluetoothSaysBluetoothIsOff() throws Exception {
        // The user filled in the bracelet profile earlier; this phone has no Bluetooth.
        SmartBraceletProxy bracelet = SmartBraceletProxy.getInstance();
        bracelet.persistDevice(RuntimeEnvironment.getApplication(), "" + user.getUserId());
        com.syvovio.smarthome.phone.bracelet.bean.UserInfo profile = new com.syvovio.smarthome.phone.bracelet.bean.UserInfo();
        profile.setBirthday_YY(1990);
        bracelet.saveUserInfo(profile);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            AppTestHost.openService("手环");
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bluetooth_off_tips), ShadowToast.getTextOfLatestToast());
            assertNull(AppTestHost.nextStartedActivity());
        } finally {
            bracelet.persistDevice(RuntimeEnvironment.getApplication(), null);
        }
    }

    @Test
    public void housekeeperMenuOpensComplaintsRepairsAndPropertyFees() throws Exception {
        openHome();
        CommunityHousekeeperActivity housekeeper = openTile("小区管家", CommunityHousekeeperActivity.class);

        AppTestHost.tap(housekeeper.findViewById(R.id.complaints));
        assertEquals(ComplaintsActivity.class.getName(), AppTestHost.nextStartedActivity().getComponent().getClassName());
        AppTestHost.tap(housekeeper.findViewById(R.id.repairs));
        assertEquals(RepairsActivity.class.getName(), AppTestHost.nextStartedActivity().getComponent().getClassName());
        AppTestHost.tap(housekeeper.findViewById(R.id.property));
        assertEquals(ChooseHousePropertyActivity.class.getName(), AppTestHost.nextStartedActivity().getComponent().getClassName());
    }
}

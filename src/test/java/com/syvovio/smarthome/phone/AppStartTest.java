package com.syvovio.smarthome.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.downloadtool.service.DownloadService;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.community.CitySelectActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The program's start, as AppStart runs it: splash, guide, city and community, main tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void firstStartGoesThroughGuideCityAndCommunityToTheMainTabs() throws Exception {
        List<Activity> screens = new ArrayList<Activity>();
        MainActivity main = AppStart.firstStart(screens::add);

        List<String> names = new ArrayList<String>();
        for (Activity screen : screens) {
            names.add(screen.getClass().getSimpleName());
            // Each screen on the way closed behind the next one.
            assertTrue(screen == main || screen.isFinishing());
        }
        assertEquals(Arrays.asList("SplashActivity", "GuideActivity", "CitySelectActivity",
                "CommunitySelectActivity", "UserLoginActivity", "MainActivity"), names);
        assertEquals(Arrays.asList(main.getString(R.string.main_tab_home), main.getString(R.string.main_tab_sns),
                main.getString(R.string.ec_shop), main.getString(R.string.main_tab_mine)), AppStart.tabs(main));
        // The home page shows the community's weather and the services open there.
        List<String> shown = AppStart.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("℃", "智能门禁", "物业缴费")));
        // The chosen community is kept, and the next start skips the guide.
        assertEquals("北京阳光花园", PreferencesUtil.getCurCommunity(main).getComName());
        assertFalse(PreferencesUtil.getBooleanValue(main, "isFirstIn", true, false));
        assertFalse(UserInfoDao.isLoggedIn());
    }

    @Test
    public void homePageOffersTheCitysServicesAndOneTheCommunityClosedIsComingSoon() throws Exception {
        // 北京阳光花园 closes its 小区管家; the city's other services stay open there.
        host.server.core.publishService("110100", 101, 25, false);
        MainActivity main = AppStart.firstStart(screen -> { });
        GridView menu = (GridView) main.findViewById(R.id.function_menu);
        assertEquals(Arrays.asList("智能门禁", "物业缴费", "小区管家", "快递快收", "家政服务", "车生活", "积分商城",
                "优惠券", "手环", "更多"), AppStart.texts(menu));

        AppTestHost.tap(AppTestHost.row(menu, 2));
        assertEquals("小区管家", AppTestHost.showNext(ComingSoonActivity.class).getIntent()
                .getStringExtra(ComingSoonActivity.EXTRA_TITLE));
        AppTestHost.tap(AppTestHost.row(menu, 0));
        assertEquals(SmartHardwareActivity.class.getName(), AppTestHost.nextStartedActivity().getComponent().getClassName());
    }

    private SplashActivity splash;

    /** Starts the app with a release on the server; returns the upgrade dialog's decline button. */
    private TextView upgradeDecline(int version, String changeLog, boolean forced) {
        host.server.core.publishRelease(version, version + ".0", host.server.url("app.apk"), changeLog, forced);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(changeLog)));
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_right);
    }

    @Test
    public void splashOffersANewerReleaseToPutOffOrWhenForcedToLeave() throws Exception {
        TextView decline = upgradeDecline(2, "新版本：门禁更快", false);
        assertEquals("以后再说", decline.getText().toString());
        AppTestHost.tap(decline);
        AppTestHost.showNext(GuideActivity.class);

        assertEquals("退出", upgradeDecline(3, "必须升级", true).getText().toString());
    }

    @Test
    public void updatingFromTheSplashHandsTheDownloadedReleaseToTheInstaller() throws Exception {
        upgradeDecline(2, "新版本：门禁更快", false);
        AppTestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        Intent service;
        do {
            service = shadowOf(splash.getApplication()).getNextStartedService();
        } while (!DownloadService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        assertTrue(AppTestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null));
        // A file URI may not leave the app; the installer is granted to read the file through a content URI.
        Intent install = shadowOf(splash).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("release 2.0 (2)\n", new String(splash.getContentResolver().openInputStream(install.getData()).readAllBytes(), "UTF-8"));
    }

    @Test
    public void withNoCommunityYetTheHomeBarAsksForOneAndLeadsToTheCityList() throws Exception {
        host.logIn("13712345678", "abc123");
        // The app as a new process holds it: no community of the user's, none chosen.
        AppState.getInstance().updateCommunities(RuntimeEnvironment.getApplication(), new ArrayList<Community>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = main.findViewById(R.id.communit_layout);
        assertEquals(Arrays.asList(main.getString(R.string.community_select)), AppStart.texts(bar));
        AppTestHost.tap(bar);
        AppTestHost.showNext(CitySelectActivity.class);
    }

    @Test
    public void mainScreenShowsTheUsersPopupMessageAndMarksItRead() throws Exception {
        host.logIn("13712345678", "abc123");
        host.server.postMessage("13712345678", MessageManager.MessageType.TypePopup.getValue(), "停水通知", "明天9点停水");
        Robolectric.buildActivity(MainActivity.class).setup();

        PopupMessageActivity popup = AppTestHost.showNext(PopupMessageActivity.class);
        assertTrue(AppStart.texts(popup.getWindow().getDecorView()).containsAll(Arrays.asList("停水通知", "明天9点停水")));
        int[] popupType = {MessageManager.MessageType.TypePopup.getValue()};
        assertTrue(AppTestHost.waitFor(() -> unread(popupType) == 0));
    }

    @Test
    public void signingInFromTheHomePageEarnsTheDaysPointsOnce() throws Exception {
        host.logIn("13712345678", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sign_layout).performClick();
        SignActivity sign = AppTestHost.showNext(SignActivity.class);
        TextView message = (TextView) sign.findViewById(R.id.signmessage1);
        assertTrue(AppTestHost.waitFor(() -> "今日未签到".contentEquals(message.getText())));

        GridView calendar = (GridView) sign.findViewById(R.id.calendar);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        calendar.getAdapter().getView(today - 1, null, calendar).performClick();
        Intent done = AppTestHost.showNext(SignSucessDialogActivity.class).getIntent();
        assertEquals(1, done.getIntExtra("SIGNDAY", 0));
        assertEquals(done.getIntExtra("SIGNSCORE", 0), host.server.sns.score("13712345678"));
        // The calendar comes back with today signed: a second tap signs nothing.
        assertTrue(AppTestHost.waitFor(() -> "天签到".contentEquals(((TextView) sign.findViewById(R.id.signmessage2)).getText())));
        calendar.getAdapter().getView(today - 1, null, calendar).performClick();
        assertEquals(done.getIntExtra("SIGNSCORE", 0), host.server.sns.score("13712345678"));
    }

    @Test
    public void homePageShowsTheCommunitysFoundPagesAndALikeCounts() throws Exception {
        host.logIn("13712345678", "abc123");
        host.server.sns.addFound(101, "小区秋季花展", "周末来看花", null, true);
        host.server.sns.addFound(102, "翠湖家园停水", "", null, true);
        Community home = new Community();
        home.setComId(101);
        home.setCityCode("110100");
        PreferencesUtil.saveCurCommunity(RuntimeEnvironment.getApplication(), home);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout found = (LinearLayout) main.findViewById(R.id.sns_found_view);
        assertTrue(AppTestHost.waitFor(() -> AppStart.texts(found).contains("小区秋季花展")));
        assertFalse(AppStart.texts(found).contains("翠湖家园停水"));

        found.findViewById(R.id.ll_root).performClick();
        FoundDetailActivity detail = AppTestHost.showNext(FoundDetailActivity.class);
        detail.findViewById(R.id.found_favor).performClick();
        TextView likes = (TextView) detail.findViewById(R.id.found_favor_text);
        assertTrue(AppTestHost.waitFor(() -> "1".contentEquals(likes.getText())));

        AppTestHost.tap(detail.findViewById(R.id.found_comment));
        AppTestHost.tap(detail.findViewById(R.id.sns_replay_bt));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.sns_replay)).setText("花真好看");
        Thread.sleep(2100); // 发送 takes one tap in two seconds
        AppTestHost.tap(detail.findViewById(R.id.sns_replay_bt));
        TextView comments = (TextView) detail.findViewById(R.id.found_comment_text);
        assertTrue(AppTestHost.waitFor(() -> "1".contentEquals(comments.getText())));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    private static int unread(int[] types) {
        try {
            return PhoneApiClient.getInstance().getUnreadMessages(types, 0).getUnreadMsgs().length;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void laterStartGoesFromTheSplashStraightToMain() throws Exception {
        PreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "isFirstIn", false, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestHost.showNext(MainActivity.class);
    }
}

package com.syvovio.smarthome.phone.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvovio.downloadtool.service.DownloadService;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.UserLoginActivity;
import com.syvovio.smarthome.phone.coupon.MyCouponActivity;
import com.syvovio.smarthome.phone.ec.MyOrderActivity;
import com.syvovio.smarthome.phone.ec.WareCollectActivity;
import com.syvovio.smarthome.phone.entrance.EntranceActivity;
import com.syvovio.smarthome.phone.member.MembersManageActivity;
import com.syvovio.smarthome.phone.parking.ParkingLockMainActivity;
import com.syvovio.smarthome.phone.property.ChooseHousePropertyActivity;
import com.syvovio.smarthome.phone.utils.DeviceInfo;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.bean.UserMessage;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.bridge.MessageManager.MessageType;
import com.syvovio.smarthome.phone.sns.SnsTestSupport;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start(SnsTestSupport.PHONE);
    }

    @After
    public void tearDown() {
        MessageManager.cancelPolling();
        host.stop();
    }

    @Test
    public void messagesShowAsTheirTipsAllowAndOpenRead() throws Exception {
        long userId = UserInfoDao.getCurrentUser().getUserId();
        host.server.postMessage(SnsTestSupport.PHONE, MessageType.TypeNotice.getValue(), "停水通知", "明天上午停水");
        host.server.postMessage(SnsTestSupport.PHONE, MessageType.TypeRepair.getValue(), "报修已受理", "师傅下午上门");
        MessageManager.startPolling();
        assertTrue(AppTestHost.waitFor(() -> MessageManager.getInstance()
                .getUnreadCountByType(userId, MessageType.TypeNotice, MessageType.TypeRepair) == 2));

        // Repair tips off, in the settings' message tips: the repair message leaves the list.
        tapRow(settings(), "提示");
        MessageTipsSetActivity tips = AppTestHost.showNext(MessageTipsSetActivity.class);
        View repairs = tips.findViewById(R.id.guarantee_on_off_set);
        assertTrue(shown((View) repairs.getParent(), tips.getString(R.string.tips_set_repair)));
        AppTestHost.tap(repairs);
        AppTestHost.tap(meTab().findViewById(R.id.mine_messages));
        MyMessageActivity screen = AppTestHost.showNext(MyMessageActivity.class);
        View root = screen.getWindow().getDecorView();
        List<UserMessage> shown = SnsTestSupport.shown(root, UserMessage.class);
        assertEquals(1, shown.size());
        assertEquals("停水通知", shown.get(0).getMsgTitle());

        SnsTestSupport.tap(root, shown.get(0));
        MyMessageInfoActivity info = AppTestHost.showNext(MyMessageInfoActivity.class);
        assertEquals("明天上午停水", ((TextView) info.findViewById(R.id.message_content)).getText().toString());
        assertEquals(0, MessageManager.getInstance().getUnreadCountByType(userId, MessageType.TypeNotice));
    }

    @Test
    public void checkingForUpdatesOffersTheNewerVersion() throws Exception {
        host.server.core.publishRelease(999, "9.9.9", host.server.url("app.apk"), "修复了若干问题", false);
        MySettingActivity settings = settings();
        tapRow(settings, "检查更新");
        // The checking dialog shows first; the release's dialog follows the server's answer.
        assertTrue(AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修复了若干问题")));
        // Updating downloads the release's file from the server and hands it to the installer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        Intent service;
        do {
            service = shadowOf(settings.getApplication()).getNextStartedService();
        } while (!DownloadService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        assertTrue(AppTestHost.waitFor(() -> shadowOf(settings).peekNextStartedActivityForResult() != null
                && Intent.ACTION_VIEW.equals(shadowOf(settings).peekNextStartedActivityForResult().intent.getAction())));
        // A file URI may not leave the app; the installer is granted to read the file through a content URI.
        Intent install = shadowOf(settings).peekNextStartedActivityForResult().intent;
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        java.io.InputStream apk = settings.getContentResolver().openInputStream(install.getData());
        assertEquals("release 9.9.9 (999)\n", new String(apk.readAllBytes(), "UTF-8"));
    }

    @Test
    public void clearingTheCacheAsksFirst() throws Exception {
        MySettingActivity settings = settings();
        java.io.File cached = new java.io.File(settings.getCacheDir(), "picture.jpg");
        assertTrue(cached.createNewFile());
        tapRow(settings, "清除缓存");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shown(dialog, settings.getString(R.string.clean_cache_toast)));
        assertTrue(cached.exists());
        dialog.findViewById(R.id.btn_left).performClick();
        assertTrue(!cached.exists());
    }

    static boolean shown(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            if (shown(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void shareCodeShowsTheInviteCodeAndCopiesIt() throws Exception {
        AppTestHost.tap(meTab().findViewById(R.id.min_invate));
        ShareCodeActivity screen = AppTestHost.showNext(ShareCodeActivity.class);
        TextView code = (TextView) screen.findViewById(R.id.sharecode_text);
        assertEquals(UserInfoDao.getCurrentUser().getInviteCode(), code.getText().toString());
        assertEquals(8, code.getText().length());
        code.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getText().toString());
    }

    @Test
    public void bleSliderSetsTheDoorRange() throws Exception {
        MySettingActivity settings = settings();
        tapRow(settings, "蓝牙开门设置");
        MySettingBleConfig screen = AppTestHost.showNext(MySettingBleConfig.class);
        AppTestHost.waitFor(() -> true);
        View background = screen.findViewById(R.id.ble_config_background);
        View toggle = screen.findViewById(R.id.ble_config_toggle);
        int centred = toggle.getTop();
        int[] at = new int[2];
        background.getLocationOnScreen(at);
        float center = at[1] + background.getHeight() / 2f;
        // Dropped well above the centre: the toggle snaps to the highest of the four levels up.
        long now = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, center - background.getHeight(), 0));
        int step = (centred - toggle.getTop()) / 4;
        assertTrue(step > 0);
        assertEquals(centred - 4 * step, toggle.getTop());
        // Dropped just below the centre: one level down.
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, center + step, 0));
        assertEquals(centred + step, toggle.getTop());
    }

    /** The main screen on its Me tab, as the user opens it. */
    public static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppTestHost.tapTab(main, 3);
        while (AppTestHost.nextStartedActivity() != null) ;
        return main;
    }

    static MySettingActivity settings() throws Exception {
        AppTestHost.tap(meTab().findViewById(R.id.mine_settings));
        return AppTestHost.showNext(MySettingActivity.class);
    }

    /** Taps, through the window, the settings row whose title begins so. */
    static void tapRow(MySettingActivity settings, String title) {
        View root = settings.getWindow().getDecorView();
        for (MenuListViewItemModel row : SnsTestSupport.shown(root, MenuListViewItemModel.class)) {
            if (row.getLeftTitle().startsWith(title)) SnsTestSupport.tap(root, row);
        }
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() throws Exception {
        AppTestHost.tap(meTab().findViewById(R.id.mine_about));
        AboutUsActivity about = AppTestHost.showNext(AboutUsActivity.class);
        View root = about.getWindow().getDecorView();
        assertTrue(shown(root, about.getString(R.string.app_name)));
        assertTrue(shown(root, about.getString(R.string.about_us_version, DeviceInfo.getInstance().getVersionName())));
    }

    @Test
    public void meTabRowsOpenTheirScreens() throws Exception {
        MainActivity main = meTab();
        Object[][] rows = {{R.id.my_order_layout, MyOrderActivity.class}, {R.id.my_coupon_layou, MyCouponActivity.class},
                {R.id.my_ec_collect_layou, WareCollectActivity.class}, {R.id.my_house_layout, ChooseHousePropertyActivity.class},
                {R.id.my_car_layout, EntranceActivity.class}, {R.id.member_manage_layou, MembersManageActivity.class},
                {R.id.parking_lock_layout, ParkingLockMainActivity.class}, {R.id.min_invate, ShareCodeActivity.class},
                {R.id.rl_suggestion_feed_back, FeedBackSuggestionActivity.class}};
        for (Object[] row : rows) {
            View view = main.findViewById((Integer) row[0]);
            AppTestHost.tap(view);
            Intent started = AppTestHost.nextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void loggingInFromAMeTabRowShowsTheUserInTheHeader() throws Exception {
        UserInfoDao.getInstance().logout();
        MainActivity main = meTab();
        AppTestHost.tap(main.findViewById(R.id.my_order_layout));
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UserLoginActivity.class.getName(), AppTestHost.nextStartedActivity().getComponent().getClassName());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, asked).setup().get();
        ((TextView) login.findViewById(R.id.login_phone)).setText(SnsTestSupport.PHONE);
        ((TextView) login.findViewById(R.id.password)).setText(SnsTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppTestHost.waitFor(login::isFinishing));
        // Back on the same main screen, which hears of the login.
        assertEquals(null, AppTestHost.nextStartedActivity());
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(SnsTestSupport.PHONE, ((TextView) main.findViewById(R.id.mine_phone)).getText().toString());
    }
}

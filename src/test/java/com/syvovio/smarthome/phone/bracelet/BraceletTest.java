package com.syvovio.smarthome.phone.bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevan.bsbandlib.sdk.BSBandSDKManager;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

import com.google.gson.JsonArray;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.CrashHandler;
import com.syvovio.smarthome.phone.bracelet.bean.ScanDevices;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletDevice;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletResult;
import com.syvovio.smarthome.phone.bracelet.bean.UserInfo;
import com.syvovio.smarthome.phone.widgets.SwitchButton;
import com.syvovio.smarthome.phone.model.ItemInfo;
import com.syvovio.smarthome.phone.user.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/**
 * The bracelet. Its SDK's licence check stays in force (no key here), so each job's test begins
 * where the SDK's answer reaches the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest {

    static final String PHONE = "13800000051";
    static final String MAC = "C4:BE:84:11:22:33";
    AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void searchWithoutALicensedSdkEndsAtNotFound() throws Exception {
        Activity search = Robolectric.buildActivity(BraceletSearchActivity.class).setup().get();
        assertTrue(search.isFinishing());
        assertEquals(BraceletNotFoundActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void foundBandIsBoundUnderTheNicknameGiven() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent found = new Intent(RuntimeEnvironment.getApplication(), BraceletFoundActivity.class)
                .putExtra("hand_id", MAC).putExtra("hand_name", "BS-Band");
        Activity screen = Robolectric.buildActivity(BraceletFoundActivity.class, found).setup().get();
        EditText nickname = (EditText) screen.findViewById(R.id.new_nickname);

        nickname.setText("");
        screen.findViewById(R.id.btn_bind_bracelet).performClick();
        assertEquals("设备昵称不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        nickname.setText("我的手环");
        screen.findViewById(R.id.btn_bind_bracelet).performClick();
        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertEquals(BraceletBindProgressBarActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(MAC, bind.getStringExtra("deviceId"));
        assertEquals("我的手环", bind.getStringExtra("nickName"));
        assertEquals(1, bind.getIntExtra("fromWhere", 0));
    }

    @Test
    public void settingsStoreSexThenBirthdayAsTheBandsUserInfo() throws Exception {
        Activity settings = Robolectric.buildActivity(BraceletSettingActivity.class).setup().get();
        settings.findViewById(R.id.modify_userinfo).performClick();
        Activity sex = AppTestHost.show(shadowOf(settings).getNextStartedActivity());
        sex.findViewById(R.id.choose_woman).performClick();
        Intent asked = shadowOf(sex).getNextStartedActivityForResult().intent;
        Activity birthday = AppTestHost.show(asked);
        ((DatePicker) birthday.findViewById(R.id.birthday_picker)).updateDate(1990, 4, 17);
        birthday.findViewById(R.id.btn_confirm).performClick();

        UserInfo ui = SmartBraceletProxy.getInstance().getUserInfo();
        assertEquals(2, ui.getGender());
        assertEquals(1990, ui.getBirthday_YY());
        assertEquals(5, ui.getBirthday_MM());
        assertEquals(17, ui.getBirthday_DD());
        shadowOf(sex).receiveResult(asked, shadowOf(birthday).getResultCode(), null);
        assertTrue(sex.isFinishing());
    }

    @Test
    public void chosenAlarmTimeGoesBackToTheAlarmSettings() {
        Intent intent = new Intent().putExtra("now_hour", "7").putExtra("now_minute", "45");
        Activity activity = Robolectric.buildActivity(BraceletChooseAlarmClockActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_confirm).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(7, shadow.getResultIntent().getIntExtra("choose_hour", -1));
        assertEquals(45, shadow.getResultIntent().getIntExtra("choose_minute", -1));
    }

    @Test
    public void syncedSportsDataIsUploaded() throws Exception {
        long userId = host.logIn(PHONE, "secret1").getUserId();
        // A record as the band's sync stores it.
        ItemInfo steps = new ItemInfo();
        steps.setName(MAC);
        steps.setId(userId);
        steps.setCount(6200);
        steps.setPrice(4.1f);
        steps.setWeight(230f);
        steps.setTime(System.currentTimeMillis());
        CacheManager.getInstance().saveSportsRecords(Collections.singletonList(steps));

        SportDataUploader.getInstance().uploadPendingData(MAC);

        assertTrue(AppTestHost.waitFor(() -> host.server.entrance.braceletUploads.containsKey(MAC)));
        Map<?, ?> upload = (Map<?, ?>) host.server.entrance.braceletUploads.get(MAC).get(0);
        assertEquals(6200, ((JsonArray) upload.get("sportData")).get(0).getAsJsonObject().get("step").getAsInt());
    }

    /** The share-code button of a bound band shares; it does not unbind the band. */
    @Test
    public void shareCodeDoesNotUnbindTheBand() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent bound = new Intent(RuntimeEnvironment.getApplication(), BraceletBindSuccessActivity.class)
                .putExtra("deviceId", MAC).putExtra("nickName", "我的手环");
        Activity screen = Robolectric.buildActivity(BraceletBindSuccessActivity.class, bound).setup().get();
        AppTestHost.tap(screen.findViewById(R.id.btn_share_code));
        assertNotEquals("解绑手环失败", ShadowToast.getTextOfLatestToast());
    }

    /** With no band bound, a stored band that the scan finds nearby is tapped to connect to it. */
    @Test
    public void nearbyStoredBandIsTappedWhileNoBandIsBound() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SmartBraceletProxy.instance = null;
        SmartBraceletProxy.getInstance().saveBindInfo(MAC, "我的手环", "BS-Band");
        Activity list = Robolectric.buildActivity(BraceletListsActivity.class).setup().get();
        SmartBraceletDevice band = new SmartBraceletDevice();
        band.setMac(MAC);
        band.setName("BS-Band");
        band.setRssi("-60");
        ScanDevices scan = new ScanDevices();
        scan.setSmartBands(Collections.singletonList(band));
        SmartBraceletResult found = new SmartBraceletResult();
        found.status2 = EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED;
        found.data = scan;
        CrashHandler.getInstance().sendEvent(101001, found);

        AppTestHost.tap(AppTestHost.row((AbsListView) list.findViewById(R.id.near_bracelet_listview), 0));
        Intent connect = shadowOf(list).getNextStartedActivity();
        assertEquals(BraceletBindProgressBarActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals(MAC, connect.getStringExtra("deviceId"));
        assertEquals("我的手环", connect.getStringExtra("nickName"));
    }

    /**
     * The band is not connected, so its alarm can't be read: the alarms show their defaults, and a
     * switch flipped still sends its alarm (the SDK is built as initSDK builds it, behind its key check).
     */
    @Test
    public void alarmSwitchIsSentWhenTheBandsAlarmCouldNotBeRead() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Constructor<BSBandSDKManager> sdk = BSBandSDKManager.class.getDeclaredConstructor(Context.class, InputStream.class);
        sdk.setAccessible(true);
        Field manager = SmartBraceletProxy.class.getDeclaredField("sdkManager");
        manager.setAccessible(true);
        SmartBraceletProxy.instance = null;
        manager.set(SmartBraceletProxy.getInstance(),
                sdk.newInstance(RuntimeEnvironment.getApplication(), new ByteArrayInputStream("no key".getBytes())));

        Activity settings = Robolectric.buildActivity(BraceletSettingActivity.class).setup().get();
        AppTestHost.tap(settings.findViewById(R.id.set_alarm_clock_layout));
        Activity alarms = AppTestHost.showNext(BraceletSetAlarmClockActivity.class);
        assertTrue(AppTestHost.waitFor(() -> "获取闹钟失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("08:30", ((TextView) alarms.findViewById(R.id.clock_1)).getText().toString());

        ShadowToast.reset();
        AppTestHost.tap(alarms.findViewById(R.id.alarm_clock_1));
        assertTrue(((SwitchButton) alarms.findViewById(R.id.alarm_clock_1)).isChecked());
        assertTrue(AppTestHost.waitFor(() -> "设置闹钟失败".equals(ShadowToast.getTextOfLatestToast())));
    }
}

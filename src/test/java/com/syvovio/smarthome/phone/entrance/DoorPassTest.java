package com.syvovio.smarthome.phone.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.entrance.bean.offlineEntranceDeviceBean;
import com.syvovio.smarthome.phone.entrance.bean.offlineEntrancePwdBean;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;
import com.zalrotix.smartdoor.QKBleProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.Map;

/** Passing doors: the door library's reports reach the app through the guard's receiver; offline passwords and the devices they activate. */
@RunWith(RobolectricTestRunner.class)
public class DoorPassTest {

    static final String PHONE = "13800000021";
    AppTestHost host;
    UserInfo user;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        user = host.logIn(PHONE, "secret1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** What the door library broadcasts to the app. */
    static void report(Intent extras) {
        Intent intent = new Intent(QKBleProfile.ZALROTIX_ACTION_SERVICE_BT_RUNNING_CALL_BACK).putExtras(extras);
        RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void passingADoorSignsIn() {
        // A sign-in of today by an earlier test stays in the app's state; this user has none.
        AppState.getInstance().setEndTime(null);
        // The device's part: the pass sound can be played.
        Uri sound = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.success_passing);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent passed = new Intent().putExtra("extra_sdk_call_back_type", "extra_rsp_type")
                .putExtra("extra_rsp_code", 1).putExtra("extra_rsp_pass_code", 1);
        int before = UserInfoDao.getInstance().getScore();
        report(passed);
        assertTrue(AppTestHost.waitFor(() -> UserInfoDao.getInstance().getScore() == before + 5));
    }

    @Test
    public void ownerSetsAnOfflinePassword_aWeakOneIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnerSetPasswordActivity.class)
                .putExtra("KEY_COM_CODE", DoorAuthTest.COM_CODE).putExtra("KEY_TYPE", 1);
        Activity screen = Robolectric.buildActivity(OwnerSetPasswordActivity.class, intent).setup().get();
        EditText password = (EditText) screen.findViewById(R.id.password);

        password.setText("123456");
        screen.findViewById(R.id.save).performClick();
        assertEquals("请输入6位数字密码！", ShadowToast.getTextOfLatestToast());

        password.setText("385720");
        screen.findViewById(R.id.save).performClick();
        assertTrue(AppTestHost.waitFor(() -> !host.server.entrance.doorPasswords.isEmpty()));
        DoorAuthTest.confirm();
        assertTrue(screen.isFinishing());
        assertEquals("385720", host.server.entrance.doorPasswords.get(user.getUserId() + "/" + DoorAuthTest.COM_CODE));
    }

    @Test
    public void activatedDeviceIsUploadedAndRenamed() throws Exception {
        OfflineDoorPasswordInfo activated = new OfflineDoorPasswordInfo();
        activated.setUserId(Long.toString(user.getUserId()));
        activated.setGateCode(DoorAuthTest.COM_CODE);
        activated.setUUID("FDA50693-A4E2");
        activated.setMajor(7);
        activated.setPwdActiveState(1);
        activated.setActiveTime("2026-12-16 08:00:00");
        report(new Intent().putExtra("extra_sdk_call_back_type", "extra_pwd_rsp_type").putExtra("extra_pwd_result_info", activated));
        assertTrue(AppTestHost.waitFor(() -> !host.server.entrance.devices.isEmpty()));
        Map<String, Object> device = host.server.entrance.devices.get(0);
        assertEquals("7", device.get("devMajor"));

        offlineEntranceDeviceBean bean = new offlineEntranceDeviceBean();
        bean.setDevUuid("FDA50693-A4E2");
        bean.setDevMajor(7);
        offlineEntrancePwdBean door = new offlineEntrancePwdBean();
        door.setComCode(DoorAuthTest.COM_CODE);
        door.setDeviceList(Collections.singletonList(bean));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivateDeviceActivity.class).putExtra("KEY_DEVICE_DATA", door);
        Activity list = Robolectric.buildActivity(ActivateDeviceActivity.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_change).performClick();
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity rename = AppTestHost.show(asked);
        ((EditText) rename.findViewById(R.id.name)).setText("东门");
        rename.findViewById(R.id.save).performClick();
        assertTrue(AppTestHost.waitFor(() -> "东门".equals(device.get("devName"))));
        DoorAuthTest.confirm();

        shadowOf(list).receiveResult(asked, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("东门", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_door_name)).getText().toString());
        assertFalse(host.server.entrance.devices.size() > 1);
    }
}

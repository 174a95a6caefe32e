package com.zalrotix.smartdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.entrance.ActivateDeviceActivity;
import com.syvovio.smarthome.phone.entrance.DoorAuthTest;
import com.syvovio.smarthome.phone.entrance.EntranceDeviceUpdateNameActivity;
import com.syvovio.smarthome.phone.entrance.OwnerPasswordListActivity;
import com.syvovio.smarthome.phone.entrance.EntranceActivity;
import com.syvovio.smarthome.phone.entrance.SharePasswordActivity;
import com.syvovio.smarthome.phone.entrance.ShareListActivity;
import com.syvovio.smarthome.phone.entrance.ShareSelectActivity;
import com.syvovio.smarthome.phone.entrance.SmsSharePasswordActivity;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeVo;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;
import com.syvovio.smarthome.phone.entrance.logic.OfflineDoorController;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.zalrotix.smartdoor.devices.DoorController;
import com.zalrotix.smartdoor.view.OpendoorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The door screen's jobs that run over the door library, as a user goes from 智能门禁: the granted
 * gate opens by one key, the elevator takes the owner to their floor, the gate's visitor password
 * goes out by SMS, an offline gate activates the owner's password and its device gets a name.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorScreenJobsTest {
    private AppTestHost host;
    private SmartDoorHost door;
    private UserInfo owner;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        door = new SmartDoorHost();
        owner = host.logIn(DoorAuthTest.OWNER, "secret1");
        // The device's part: the pass sound can be played.
        Uri sound = Uri.parse("android.resource://" + door.app.getPackageName() + "/" + R.raw.success_passing);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(door.app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // What the guard's daemon does every second on the device: the app's door manager takes up the library.
        EntranceBleManager.getInstance().initBle(door.app);
        door.pump();
        // The app's offline door controller as a fresh start makes it, on the library's new service.
        Field controller = OfflineDoorController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
        OfflineDoorController.getInstance(door.app);
        door.pump();
    }

    @After
    public void tearDown() {
        door.stop();
        host.stop();
    }

    /** The community's door as the server knows it, holding the code it issued the owner. */
    private DoorController gate() throws Exception {
        AcsAuthCodeVo issued = PhoneApiClient.getInstance().getAcsAuthCode(owner.getUserId(), "", 1).getAcsAuthCodes().get(0);
        return new DoorController("CDBW", SmartDoorJobsTest.uuidOf(issued.getBeaconUUID()), 3001,
                "00:11:22:33:44:01", "00:11:22:33:44:02").acceptCode(issued.getAuthCode());
    }

    @Test
    public void grantedRoomsGateOpensByOneKeyAndSignsIn() throws Exception {
        // No door sign-in of today in the app's state, as a fresh start has none.
        AppState.getInstance().setEndTime(null);
        host.server.addRoom(DoorAuthTest.OWNER, 101, "1-101", DoorAuthTest.ROOM);
        DoorAuthTest.grant(DoorAuthTest.openDoors(), DoorAuthTest.ROOM);
        DoorController gate = gate();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestHost.tap(main.findViewById(R.id.open_the_door));
        OpendoorActivity screen = AppTestHost.showNext(OpendoorActivity.class);
        door.pump();
        // One key needs no steady signal: a single weak sighting of the beacon is enough.
        door.advertise(gate.mac, gate.peripheralRecord(), -80);
        door.advertise(gate.beaconMac, gate.beaconRecord(), -80);
        door.serve(gate.mac, gate.gattService(), DoorController.NOTIFY, gate::answer);

        ImageView image = screen.findViewById(R.id.sdk_door_open_img);
        assertEquals(R.drawable.sdk_door_open_success, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(AppTestHost.waitFor(() -> host.server.sns.score(DoorAuthTest.OWNER) == 5));
    }

    @Test
    public void ownerWalkingUpToTheGrantedGateIsToldToPass() throws Exception {
        host.server.addRoom(DoorAuthTest.OWNER, 101, "1-101", DoorAuthTest.ROOM);
        DoorAuthTest.grant(DoorAuthTest.openDoors(), DoorAuthTest.ROOM);
        DoorController gate = gate();
        // The app's next start keeps the door scan on; the phone is picked up.
        Robolectric.buildActivity(MainActivity.class).setup();
        door.move();

        door.approach(gate, -50);
        door.serve(gate.mac, gate.gattService(), DoorController.NOTIFY, gate::answer);

        List<Notification> shown = shadowOf(door.app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("鉴权成功，请通行！", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void ownersTwoRoomsOfOneUnitTakeTheElevatorToTheirFloor() throws Exception {
        host.server.addRoom(DoorAuthTest.OWNER, 101, "1-2-1201", "北京阳光花园1栋2单元1201");
        host.server.addRoom(DoorAuthTest.OWNER, 101, "1-2-1501", "北京阳光花园1栋2单元1501");
        EntranceActivity doors = DoorAuthTest.openDoors();
        DoorAuthTest.grant(doors, "北京阳光花园1栋2单元1201");
        DoorAuthTest.grant(doors, "北京阳光花园1栋2单元1501");
        // The unit's elevator car and its bridge box, named from the community's gate as the library reads them.
        String id = gate().beaconUUID.toString().replace("-", "");
        String unit = "4" + id.substring(1, 4) + "0BB1BB2";
        DoorController car = new DoorController("CDBL", SmartDoorJobsTest.uuidOf(unit + "BB1" + id.substring(14)), 7002,
                "00:11:22:33:44:05", "00:11:22:33:44:06");
        DoorController bridge = new DoorController("CDBL", SmartDoorJobsTest.uuidOf(unit + "BBB" + id.substring(14)), 7001,
                "00:11:22:33:44:07", "00:11:22:33:44:08");
        // The app's next start keeps the door scan on; the phone is picked up.
        Robolectric.buildActivity(MainActivity.class).setup();
        door.move();

        door.advertise(car.beaconMac, car.beaconRecord(), -50);
        door.approach(bridge, -50);
        List<byte[]> frames = door.serve(bridge.mac, bridge.gattService(), DoorController.NOTIFY, bridge::answer);

        assertEquals(DoorController.OPEN_LIFT, frames.get(0)[5]);
        assertEquals(15, frames.get(0)[8]);
    }

    @Test
    public void visitorPasswordOfTheGateIsSharedBySms() throws Exception {
        // The phone is online, as the connectivity report tells the app.
        AppState.getInstance().setDataReady(true);
        host.server.addRoom(DoorAuthTest.OWNER, 101, "1-101", DoorAuthTest.ROOM);
        EntranceActivity doors = DoorAuthTest.openDoors();
        DoorAuthTest.grant(doors, DoorAuthTest.ROOM);
        ShareSelectActivity select = DoorAuthTest.openRow(doors.findViewById(R.id.listview_three),
                "访客密码分享", ShareSelectActivity.class);
        ShareListActivity kinds = DoorAuthTest.openRow(select.findViewById(R.id.menu_listview),
                DoorAuthTest.ROOM, ShareListActivity.class);
        AppTestHost.tap(kinds.findViewById(R.id.share_door));
        AppTestHost.tap(kinds.findViewById(R.id.share));
        SharePasswordActivity shown = AppTestHost.showNext(SharePasswordActivity.class);
        TextView password = shown.findViewById(R.id.tv_door);
        assertTrue(AppTestHost.waitFor(() -> {
            door.pump();
            return password.getText().length() > 0;
        }));

        AppTestHost.tap(shown.findViewById(R.id.sms));
        SmsSharePasswordActivity sms = AppTestHost.showNext(SmsSharePasswordActivity.class);
        ((EditText) sms.findViewById(R.id.phone)).setText("13800000012");
        AppTestHost.tap(sms.findViewById(R.id.share));
        DoorAuthTest.confirm();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000012", sent.getDestinationAddress());
        assertTrue(sent.getText(), sent.getText().contains(password.getText()));
        // The radio reports the text sent.
        sms.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        assertTrue(AppTestHost.waitFor(() -> !host.server.entrance.passwordShares.isEmpty()));
        assertEquals(DoorAuthTest.ROOM, host.server.entrance.passwordShares.get(0).get("roomFullName"));
    }

    @Test
    public void offlineGateActivatesTheOwnersPasswordAndItsDeviceIsNamed() throws Exception {
        host.server.addRoom(DoorAuthTest.OWNER, 101, "1-101", DoorAuthTest.ROOM);
        host.server.entrance.doorPasswords.put(owner.getUserId() + "/" + DoorAuthTest.COM_CODE, "385720");
        EntranceActivity doors = DoorAuthTest.openDoors();
        DoorAuthTest.grant(doors, DoorAuthTest.ROOM);
        // The community's gate offline ('0' at character 4), set up for its owner: it activates their password once.
        String id = gate().beaconUUID.toString().replace("-", "");
        DoorController offline = new DoorController("CDBW", SmartDoorJobsTest.uuidOf(id.substring(0, 4) + "0" + id.substring(5)), 3002,
                "00:11:22:33:44:03", "00:11:22:33:44:04").ownerPassword(String.format("%020d", owner.getUserId()), "385720");
        Robolectric.buildActivity(MainActivity.class).setup();
        door.move();
        door.approach(offline, -50);
        door.serve(offline.mac, offline.gattService(), DoorController.NOTIFY, offline::answer);
        assertTrue(offline.isActivated());
        assertTrue(AppTestHost.waitFor(() -> !host.server.entrance.devices.isEmpty()));

        Activity list = DoorAuthTest.openRow(doors.findViewById(R.id.listview_one), "我的密码",
                OwnerPasswordListActivity.class);
        Activity devices = DoorAuthTest.openRow(list.findViewById(R.id.lv), "已激活设备",
                ActivateDeviceActivity.class);
        ListView rows = devices.findViewById(R.id.lv);
        assertTrue(AppTestHost.waitFor(() -> rows.getChildCount() > 0));
        AppTestHost.tap(rows.getChildAt(0).findViewById(R.id.iv_change));
        Activity rename = AppTestHost.showNext(EntranceDeviceUpdateNameActivity.class);
        ((EditText) rename.findViewById(R.id.name)).setText("东门");
        AppTestHost.tap(rename.findViewById(R.id.save));
        assertTrue(AppTestHost.waitFor(() -> "东门".equals(host.server.entrance.devices.get(0).get("devName"))));
        assertEquals("3002", host.server.entrance.devices.get(0).get("devMajor"));
    }
}

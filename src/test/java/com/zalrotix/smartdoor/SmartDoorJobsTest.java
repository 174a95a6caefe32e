package com.zalrotix.smartdoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Switch;

import com.zalrotix.smartdoor.devices.DoorController;
import com.zalrotix.smartdoor.devices.ParkingLock;
import com.zalrotix.smartdoor.interfaces.CarLockDeviceCallback;
import com.zalrotix.smartdoor.interfaces.QKSmartPeripheralAdapterListener;
import com.zalrotix.smartdoor.model.AdminUserData;
import com.zalrotix.smartdoor.model.CarLockData;
import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;
import com.zalrotix.smartdoor.model.OfflineUserData;
import com.zalrotix.smartdoor.model.UserData;
import com.zalrotix.smartdoor.view.OpendoorActivity;
import com.zalrotix.smartdoor.view.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** Each job of the door library, run through BLEServiceProxy as the app calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartDoorJobsTest {
    static final String ONLINE_UUID = "a1b21c3d4e5f60718293a4b5c6d7e8f9";
    static final String OFFLINE_UUID = "b1b21c3d4e5f60718293a4b5c6d7e8f9";

    private SmartDoorHost host;
    private BLEServiceProxy proxy;

    @Before
    public void setUp() {
        host = new SmartDoorHost();
        proxy = host.proxy();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    static UserData walkRight(String uuid, String gateCode) {
        UserData d = new UserData();
        d.setCellId("c001");
        d.setBeaconUUID(uuid);
        d.setGateCode(gateCode);
        d.setBitMask((byte) 0x01);
        return d;
    }

    static OfflineUserData offlineRight(String uuid, int type) {
        OfflineUserData d = new OfflineUserData();
        d.setBeaconUUID(uuid);
        d.setBuildingNo(8);
        d.setUnitNo(2);
        d.setType(type);
        d.setGateCode("g001");
        return d;
    }

    static UUID uuidOf(String hex) {
        return UUID.fromString(Utils.changeStrToUUIDStr(hex));
    }

    private void authorise(UserData... rights) {
        assertEquals(0, proxy.setUserAuthorizeData(host.app, new ArrayList<>(Arrays.asList(rights))));
        proxy.startServiceScan(host.app);
        host.move();
    }

    /** The door is seen as the phone walks up: its name once, then its beacon for a while. */
    private void approach(DoorController door, int rssi) {
        host.advertise(door.mac, door.peripheralRecord(), rssi);
        for (int i = 0; i < 5; i++) {
            host.advertise(door.beaconMac, door.beaconRecord(), rssi);
        }
    }

    private QKSmartPeripheralAdapter adapter() {
        final QKSmartPeripheralAdapter[] out = new QKSmartPeripheralAdapter[1];
        proxy.getQKSmartPeripheralAdapter(host.app, new QKSmartPeripheralAdapterListener() {
            @Override
            public void onServiceConnected(QKSmartPeripheralAdapter adapter) {
                out[0] = adapter;
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
        host.pump();
        return out[0];
    }

    @Test
    public void onlineDoorOpensByBackgroundScanWithTheUsersWalkCode() {
        authorise(walkRight(ONLINE_UUID, "12345678"));
        DoorController door = new DoorController("CDBW", uuidOf(ONLINE_UUID), 3001,
                "00:11:22:33:44:01", "00:11:22:33:44:02").acceptCode("12345678");

        approach(door, -50);
        List<byte[]> frames = host.serve(door.mac, door.gattService(), DoorController.NOTIFY, door::answer);

        assertArrayEquals("12345678".getBytes(), Arrays.copyOfRange(frames.get(0), 8, 16));
        List<Intent> results = host.callbacks("extra_rsp_type");
        assertEquals(DoorController.PASS, results.get(0).getIntExtra("extra_rsp_code", -1));
    }

    @Test
    public void oneKeyOpenDoorScreenShowsTheDoorsAnswer() {
        authorise(walkRight(ONLINE_UUID, "12345678"));
        DoorController door = new DoorController("CDBW", uuidOf(ONLINE_UUID), 3001,
                "00:11:22:33:44:01", "00:11:22:33:44:02").acceptCode("12345678");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        proxy.opendoorSingleKey(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        OpendoorActivity screen = Robolectric.buildActivity(OpendoorActivity.class, started).setup().get();
        host.pump();
        // One key needs no steady signal: a single weak sighting of the beacon is enough.
        host.advertise(door.mac, door.peripheralRecord(), -80);
        host.advertise(door.beaconMac, door.beaconRecord(), -80);
        host.serve(door.mac, door.gattService(), DoorController.NOTIFY, door::answer);

        ImageView image = screen.findViewById(R.id.sdk_door_open_img);
        assertEquals(R.drawable.sdk_door_open_success, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void offlineDoorActivatesTheOwnersStoredPasswordOnFirstOpening() {
        proxy.setOfflineUserAuthorizeData(host.app, new ArrayList<>(Arrays.asList(offlineRight(OFFLINE_UUID, 1))));
        OfflineDoorPasswordInfo pwd = new OfflineDoorPasswordInfo();
        pwd.setUserId("0A0B0C0D0E0F");
        pwd.setGateCode("g001");
        pwd.setPassword("135790");
        proxy.setUserPasswordInfo(host.app, new ArrayList<>(Arrays.asList(pwd)));
        proxy.startServiceScan(host.app);
        host.move();
        // Offline door UUIDs carry '0' at character 4.
        DoorController door = new DoorController("CDBW", uuidOf("b1b20c3d4e5f60718293a4b5c6d7e8f9"), 3002,
                "00:11:22:33:44:03", "00:11:22:33:44:04").ownerPassword("0A0B0C0D0E0F", "135790");

        approach(door, -50);
        List<byte[]> frames = host.serve(door.mac, door.gattService(), DoorController.NOTIFY, door::answer);

        assertEquals(3, frames.size());
        assertTrue(door.isActivated());
        assertEquals(1, host.callbacks("extra_pwd_rsp_type").size());
        List<OfflineDoorDeviceInfo> devices = adapter().getOfflineDeviceInfo();
        assertEquals(1, devices.size());
        assertEquals(3002, devices.get(0).getMajor());
        assertTrue(devices.get(0).isActive());
    }

    @Test
    public void elevatorTakesTheUserToTheirFloorWhenTheCarBeaconWasJustSeen() {
        OfflineUserData right = offlineRight(OFFLINE_UUID, 1);
        right.setFloorNo(12);
        proxy.setOfflineUserAuthorizeData(host.app, new ArrayList<>(Arrays.asList(right)));
        proxy.startServiceScan(host.app);
        host.move();
        // Building 8 and unit 2 go into characters 5-10; "BB1" marks the car, "BBB" the bridge box.
        DoorController car = new DoorController("CDBL", uuidOf("41b20BB8BB2BB1718293a4b5c6d7e8f9"), 7002,
                "00:11:22:33:44:05", "00:11:22:33:44:06");
        DoorController bridge = new DoorController("CDBL", uuidOf("41b20BB8BB2BBB718293a4b5c6d7e8f9"), 7001,
                "00:11:22:33:44:07", "00:11:22:33:44:08");

        host.advertise(car.beaconMac, car.beaconRecord(), -50);
        approach(bridge, -50);
        List<byte[]> frames = host.serve(bridge.mac, bridge.gattService(), DoorController.NOTIFY, bridge::answer);

        assertEquals(DoorController.OPEN_LIFT, frames.get(0)[5]);
        assertEquals(12, frames.get(0)[8]);
    }

    @Test
    public void adminDataReplacesTheUsersAndHandsTheDoorsToThePropertyApp() {
        authorise(walkRight(ONLINE_UUID, "12345678"));
        AdminUserData admin = new AdminUserData();
        admin.setCellId("C001");
        admin.setRegionId("12");
        admin.setonlinebeaconUUID(ONLINE_UUID);
        admin.setGateCode("87654321");

        assertEquals(0, proxy.setAdminUserAuthorizeData(host.app, admin));
        host.pump();

        DataCache cache = DataCache.getInstance(host.app);
        String door = uuidOf(ONLINE_UUID).toString();
        assertEquals("87654321", cache.getOnlineAdminAuthBeanCache(door).walkCode);
        assertNull(cache.getOnlineAuthDataCacheByUUID(door));
        // Admin doors are opened by the property app; this app's scan stands down.
        assertTrue(host.scanCallbacks().isEmpty());

        proxy.clearAdminUserAuthorizeData(host.app);
        host.pump();
        assertNull(cache.getOnlineAdminAuthBeanCache(door));
        assertFalse(host.scanCallbacks().isEmpty());
    }

    @Test
    public void parkingLockIsBoundThroughTheAdapterAndTakesTheUsersPassword() {
        QKSmartPeripheralAdapter adapter = adapter();
        final Object[] bound = new Object[2];
        adapter.registerCarLockReceiver(new CarLockCallback() {
            @Override
            public void onDeviceBindCallback(String address, CarLockDevice device, int errorCode) {
                bound[0] = device;
                bound[1] = errorCode;
            }
        });
        proxy.startServiceScan(host.app);
        host.move();
        ParkingLock lock = new ParkingLock("CL000001", "00:11:22:33:44:09");

        adapter.startBindCarLockDevice(lock.name, "0A0B0C0D0E0F");
        host.pump();
        host.advertise(lock.mac, lock.advertisement(), -60);
        host.serve(lock.mac, lock.gattService(), ParkingLock.NOTIFY, lock::answer);

        assertEquals(QKSmartPeripheralAdapter.STATE_CARLOCK_SUCCESS, bound[1]);
        assertNotNull(bound[0]);
        assertArrayEquals(new byte[] {0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0, 0, 0, 0}, lock.password());
        assertTrue(DataCache.getInstance(host.app).getCarLockAuthDataCacheByName(lock.name).isOwn);
    }

    @Test
    public void authorisedParkingLockConnectsInTheBackgroundWithTheUsersPassword() {
        QKSmartPeripheralAdapter adapter = adapter();
        final int[] status = new int[1];
        adapter.registerCarLockReceiver(new CarLockCallback() {
            @Override
            public void onDeviceBgStatusChanged(String address, int deviceBgStatus) {
                status[0] = deviceBgStatus;
            }
        });
        ParkingLock lock = new ParkingLock("CL000001", "00:11:22:33:44:09");
        lock.answer(CarLockProvider.getCarLockModifyPasswordCommondData("0A0B0C0D0E0F", 1));
        CarLockData own = new CarLockData();
        own.setDeviceName(lock.name);
        own.setUserID("0A0B0C0D0E0F");
        own.setOwn(true);
        assertEquals(0, proxy.setCarLockAuthData(host.app, new ArrayList<>(Arrays.asList(own))));
        proxy.startServiceScan(host.app);
        host.move();

        host.advertise(lock.mac, lock.advertisement(), -60);
        List<byte[]> frames = host.serve(lock.mac, lock.gattService(), ParkingLock.NOTIFY, lock::answer);

        assertEquals(ParkingLock.CHECK_PASSWORD, frames.get(0)[5]);
        assertEquals(QKSmartPeripheralAdapter.STATE_CARLOCK_DEVICE_IS_ONLINE, status[0]);
    }

    @Test
    public void rssiLevelAndPhoneSettingsReachTheService() {
        proxy.setUserControlRssiLeveL(host.app, 2);
        proxy.setBlePhoneSeting(host.app, "{\"mcRssi\":4,\"btCount\":1,\"smoothValue\":3,\"userRssiLevel\":2}");
        host.pump();

        DataCache cache = DataCache.getInstance(host.app);
        assertEquals(2, cache.getUserControlRssiLevel());
        assertEquals(4, cache.getManualControlRssi());
        assertEquals(3, cache.getSmoothValueCache());
        assertEquals(2, Preferences.getInstance(host.app).getUserControlRssiLevel());
    }

    @Test
    public void logoutClearsTheUsersDoorData() {
        authorise(walkRight(ONLINE_UUID, "12345678"));

        proxy.logoutUserAccount(host.app);
        host.pump();

        assertNull(DataCache.getInstance(host.app).getOnlineAuthDataCacheByUUID(uuidOf(ONLINE_UUID).toString()));
        assertTrue(DBHelper.getInstance(host.app).getOnlineAuthDatas().isEmpty());
    }

    @Test
    public void settingScreenSwitchesTheDoorModeAndTheBluetoothRequest() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        host.pump();
        Switch mode = screen.findViewById(R.id.smart_door_mode_setting);
        Switch autoReq = screen.findViewById(R.id.auto_req_bt);
        assertTrue(mode.isChecked());

        mode.setChecked(false);
        autoReq.setChecked(false);
        host.pump();

        assertFalse(DataCache.getInstance(host.app).isSmartDoorAutoMode());
        assertFalse(proxy.isAutoReqBT(host.app));
    }

    /** Each test overrides the one event it waits for. */
    static class CarLockCallback implements CarLockDeviceCallback {
        @Override
        public void onDeviceBindCallback(String address, CarLockDevice device, int errorCode) {
        }

        @Override
        public void onManualControlLockCallback(String address, int errorCode) {
        }

        @Override
        public void onDeviceOperateTimeout(String address, int operation) {
        }

        @Override
        public void onDeviceUnBindCallback(String address, int errorCode) {
        }

        @Override
        public void onDeviceBgStatusChanged(String address, int deviceBgStatus) {
        }

        @Override
        public void onDeviceGetCallback(String address, CarLockDevice device, int errorCode) {
        }
    }
}

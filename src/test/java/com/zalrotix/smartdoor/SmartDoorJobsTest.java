package com.zalrotix.smartdoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.widget.Switch;

import com.zalrotix.smartdoor.devices.DoorController;
import com.zalrotix.smartdoor.devices.ParkingLock;
import com.zalrotix.smartdoor.interfaces.CarLockDeviceCallback;
import com.zalrotix.smartdoor.interfaces.QKSmartPeripheralAdapterListener;
import com.zalrotix.smartdoor.model.AdminUserData;
import com.zalrotix.smartdoor.model.CarLockData;
import com.zalrotix.smartdoor.model.OfflineUserData;
import com.zalrotix.smartdoor.model.UserData;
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

        host.approach(door, -50);
        List<byte[]> frames = host.serve(door.mac, door.gattService(), DoorController.NOTIFY, door::answer);

        assertArrayEquals("12345678".getBytes(), Arrays.copyOfRange(frames.get(0), 8, 16));
        List<Intent> results = host.callbacks("extra_rsp_type");
        assertEquals(DoorController.PASS, results.get(0).getIntExtra("extra_rsp_code", -1));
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
        List<byte[]> frames = ownLockConnects(new ParkingLock("CL000001", "00:11:22:33:44:09"));

        assertEquals(ParkingLock.CHECK_PASSWORD, frames.get(0)[5]);
        assertEquals(QKSmartPeripheralAdapter.STATE_CARLOCK_DEVICE_IS_ONLINE, status[0]);
    }

    /** The user's own lock, authorised, is seen and connects in the background; its frames. */
    private List<byte[]> ownLockConnects(ParkingLock lock) {
        lock.answer(CarLockProvider.getCarLockModifyPasswordCommondData("0A0B0C0D0E0F", 1));
        CarLockData own = new CarLockData();
        own.setDeviceName(lock.name);
        own.setUserID("0A0B0C0D0E0F");
        own.setOwn(true);
        assertEquals(0, proxy.setCarLockAuthData(host.app, new ArrayList<>(Arrays.asList(own))));
        proxy.startServiceScan(host.app);
        host.move();
        host.advertise(lock.mac, lock.advertisement(), -60);
        return host.serve(lock.mac, lock.gattService(), ParkingLock.NOTIFY, lock::answer);
    }

    @Test
    public void ofTwoParkingLocksOnlineTheOneThatDropsIsReportedOffline() {
        QKSmartPeripheralAdapter adapter = adapter();
        final List<String> offline = new ArrayList<>();
        adapter.registerCarLockReceiver(new CarLockCallback() {
            @Override
            public void onDeviceBgStatusChanged(String address, int deviceBgStatus) {
                if (deviceBgStatus == QKSmartPeripheralAdapter.STATE_CARLOCK_DEVICE_IS_OFFLINE) {
                    offline.add(address);
                }
            }
        });
        // The user's own lock connects in the background, then they bind a second one.
        ParkingLock own = new ParkingLock("CL000001", "00:11:22:33:44:09");
        ownLockConnects(own);
        ParkingLock second = new ParkingLock("CL000002", "00:11:22:33:44:0A");
        adapter.startBindCarLockDevice(second.name, "0A0B0C0D0E0F");
        host.pump();
        host.advertise(second.mac, second.advertisement(), -60);
        host.serve(second.mac, second.gattService(), ParkingLock.NOTIFY, second::answer);

        // The first lock goes out of range.
        List<BluetoothGatt> gatts = shadowOf(host.adapter.getRemoteDevice(own.mac)).getBluetoothGatts();
        shadowOf(gatts.get(gatts.size() - 1)).notifyDisconnection(own.mac);
        host.pump();

        assertEquals(Arrays.asList(own.name), offline);
    }

    @Test
    public void theAppsParkingAndOfflineDoorControllersBothGetTheAdapterAtStart() {
        // The app's start asks for both before the service answers, and binds the service once.
        final List<QKSmartPeripheralAdapter> told = new ArrayList<>();
        QKSmartPeripheralAdapterListener controller = new QKSmartPeripheralAdapterListener() {
            @Override
            public void onServiceConnected(QKSmartPeripheralAdapter adapter) {
                told.add(adapter);
            }

            @Override
            public void onServiceDisconnected() {
            }
        };
        assertTrue(proxy.getQKSmartPeripheralAdapter(host.app, controller));
        assertTrue(proxy.getQKSmartPeripheralAdapter(host.app, controller));
        host.pump();

        assertEquals(2, told.size());
        assertNotNull(told.get(1));
        assertEquals(1, shadowOf(host.app).getBoundServiceConnections().size());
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

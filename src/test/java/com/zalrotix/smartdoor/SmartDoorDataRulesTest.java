package com.zalrotix.smartdoor;

import static com.zalrotix.smartdoor.SmartDoorJobsTest.offlineRight;
import static com.zalrotix.smartdoor.SmartDoorJobsTest.uuidOf;
import static com.zalrotix.smartdoor.SmartDoorJobsTest.walkRight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrotix.smartdoor.model.CarLockData;
import com.zalrotix.smartdoor.model.OfflineUserData;
import com.zalrotix.smartdoor.model.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/** The rules the door data rests on: what is stored, what is cleared, what a door matches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartDoorDataRulesTest {
    private SmartDoorHost host;
    private DataCache cache;

    @Before
    public void setUp() {
        host = new SmartDoorHost();
        cache = DataCache.getInstance(host.app);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static BleBeacon beacon(String uuidHex) {
        BleBeacon b = new BleBeacon();
        b.isBeacon = true;
        b.beaconUUID = uuidOf(uuidHex);
        return b;
    }

    private static CarLockData lock(String name, String userId, boolean own, long validTime) {
        CarLockData d = new CarLockData();
        d.setDeviceName(name);
        d.setUserID(userId);
        d.setOwn(own);
        d.setValidTime(validTime);
        return d;
    }

    @Test
    public void onlineRightsAreStoredOnlyForOnlineDoorUuids() {
        String online = "a1b21c3d4e5f60718293a4b5c6d7e8f9";
        UserData offlineUuid = walkRight("a1b20c3d4e5f60718293a4b5c6d7e8f9", "1");
        UserData shortUuid = walkRight("a1b21c3d4e5f6071", "2");
        OnlineDoorProvider.getInstance(host.app).saveOnlineAuthData(host.app,
                new ArrayList<>(Arrays.asList(walkRight(online.toUpperCase(), "12345678"), offlineUuid, shortUuid)));

        OnlineDoorProvider.OnlineAuthBean stored = cache.getOnlineAuthDataCacheByUUID(uuidOf(online).toString());
        assertEquals("12345678", stored.walkCode);
        assertEquals("c001", stored.comCode);
        assertEquals(1, DBHelper.getInstance(host.app).getOnlineAuthDatas().size());
    }

    @Test
    public void offlineRightsKeepTheStrongerTypeForOneDoorAndAddTheUnitDoor() {
        String gate = "b1b21c3d4e5f60718293a4b5c6d7e8f9";
        String other = "c1b21c3d4e5f60718293a4b5c6d7e8f9";
        OfflineDoorProvider.getInstance(host.app).saveOfflineAuthData(host.app, new ArrayList<>(Arrays.asList(
                offlineRight(gate, 3), offlineRight(gate, 2), offlineRight(other, 1), offlineRight(other, 4))));

        // Stored with '0' at character 4; a renter (3) gives way to a family member (2), while
        // an owner (1) is never replaced, not even by a visitor (4).
        assertEquals(2, cache.getOfflineAuthDataCacheByUUID(uuidOf("b1b20c3d4e5f60718293a4b5c6d7e8f9").toString()).type);
        assertEquals(1, cache.getOfflineAuthDataCacheByUUID(uuidOf("c1b20c3d4e5f60718293a4b5c6d7e8f9").toString()).type);
        String unitDoor = Utils.changeStrToUUIDStr(Utils.getCellUUIDFromGateUUID(gate, 8, 2));
        assertNotNull(cache.getOfflineAuthDataCacheByUUID(unitDoor));
    }

    @Test
    public void aBuildingNumberTheUuidCannotHoldGivesNoRightToAnotherBuilding() {
        String gate = "b1b21c3d4e5f60718293a4b5c6d7e8f9";
        OfflineUserData right = offlineRight(gate, 1);
        right.setBuildingNo(1000);
        right.setFloorNo(3);
        OfflineDoorProvider.getInstance(host.app).saveOfflineAuthData(host.app, new ArrayList<>(Arrays.asList(right)));

        // The UUID holds three characters for the building: building 100's unit door and lift.
        assertNull(cache.getOfflineAuthDataCacheByUUID(Utils.changeStrToUUIDStr(Utils.getCellUUIDFromGateUUID(gate, 100, 2))));
        assertNull(cache.getOfflineElevatorDataCacheByUUID(uuidOf("41b20100BB2BB1718293a4b5c6d7e8f9").toString()));
    }

    @Test
    public void aDoorMatchesOnlyTheRightItsKindNeeds() {
        String online = "a1b21c3d4e5f60718293a4b5c6d7e8f9";
        OnlineDoorProvider.getInstance(host.app).saveOnlineAuthData(host.app,
                new ArrayList<>(Arrays.asList(walkRight(online, "12345678"))));
        OfflineUserData visitor = offlineRight("d1b21c3d4e5f60718293a4b5c6d7e8f9", 4);
        visitor.setValidTime(System.currentTimeMillis() - 1000);
        OfflineDoorProvider.getInstance(host.app).saveOfflineAuthData(host.app, new ArrayList<>(Arrays.asList(visitor)));
        DoorRequestParam param = new DoorRequestParam();

        assertTrue(cache.checkDoorPermissionAndSetParam("CDBW3001", beacon(online), param));
        // The walk right (bit 0x01) does not open a car gate (bit 0x02).
        assertFalse(cache.checkDoorPermissionAndSetParam("CDBC1001", beacon(online), param));
        // An expired visitor right is refused and marked out of time.
        assertFalse(cache.checkDoorPermissionAndSetParam("CDBW3002", beacon("d1b20c3d4e5f60718293a4b5c6d7e8f9"), param));
        assertTrue(param.isOfflineDoor);
        assertFalse(param.isOfflineValidTime);
        assertFalse(cache.checkDoorPermissionAndSetParam("CDBW3003", beacon("e1b21c3d4e5f60718293a4b5c6d7e8f9"), param));
    }

    @Test
    public void clearingOfflineRightsLeavesTheOnlineOnes() {
        String online = "a1b21c3d4e5f60718293a4b5c6d7e8f9";
        OnlineDoorProvider.getInstance(host.app).saveOnlineAuthData(host.app,
                new ArrayList<>(Arrays.asList(walkRight(online, "12345678"))));
        OfflineUserData right = offlineRight("b1b21c3d4e5f60718293a4b5c6d7e8f9", 1);
        right.setFloorNo(3);
        OfflineDoorProvider provider = OfflineDoorProvider.getInstance(host.app);
        provider.saveOfflineAuthData(host.app, new ArrayList<>(Arrays.asList(right)));

        provider.clearOfflineAuthorData(host.app);

        assertNull(cache.getOfflineAuthDataCacheByUUID(uuidOf("b1b20c3d4e5f60718293a4b5c6d7e8f9").toString()));
        assertNull(cache.getOfflineElevatorDataCacheByUUID(uuidOf("41b20BB8BB2BBB718293a4b5c6d7e8f9").toString()));
        assertTrue(DBHelper.getInstance(host.app).getOfflineElevatorUserData().isEmpty());
        assertNotNull(cache.getOnlineAuthDataCacheByUUID(uuidOf(online).toString()));
    }

    @Test
    public void carLockRightsDropBadEntriesAndSharedOnesExpire() {
        CarLockProvider.getInstance(host.app).saveCarLockAuthData(host.app, new ArrayList<>(Arrays.asList(
                lock("CL000001", "0A0B0C0D0E0F", true, 0),
                lock("CL0002", "0A0B0C0D0E0F", true, 0),
                lock("CL000003", "not-an-id", true, 0),
                lock("CL000004", "13800138000", false, System.currentTimeMillis() - 1000))));

        assertEquals(2, DBHelper.getInstance(host.app).getCarLockDatas().size());
        assertEquals(QKBleProfile.CarLockState.Normal, CarLockProvider.checkCarLockConAuth(host.app, peripheral("CL000001")));
        assertEquals(QKBleProfile.CarLockState.Overdue, CarLockProvider.checkCarLockConAuth(host.app, peripheral("CL000004")));
        assertEquals(QKBleProfile.CarLockState.NoFound, CarLockProvider.checkCarLockConAuth(host.app, peripheral("CL000003")));
    }

    private static BlePeripheral peripheral(String name) {
        BlePeripheral p = new BlePeripheral();
        p.name = name;
        p.serviceUUID = UUID.fromString("2110ffff-1111-1111-1111-111111111111");
        return p;
    }
}

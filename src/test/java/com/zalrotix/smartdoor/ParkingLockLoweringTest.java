package com.zalrotix.smartdoor;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.CrashHandler;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.parking.ParkingController;
import com.syvovio.smarthome.phone.parking.ParkingLockMainActivity;
import com.zalrotix.smartdoor.devices.ParkingLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The app's parking lock list over the door library: the owner of a bound lock lowers it. */
@RunWith(RobolectricTestRunner.class)
public class ParkingLockLoweringTest {
    private AppTestHost host;
    private SmartDoorHost door;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        door = new SmartDoorHost();
        door.proxy();
        freshParkingController();
        ParkingController.getInstance(door.app);
        door.pump();
    }

    @After
    public void tearDown() throws Exception {
        door.stop();
        host.stop();
        freshParkingController();
    }

    /**
     * The app's lock controller as a fresh start makes it, on the library's new service: the one
     * an earlier start left stops listening to the app's events.
     */
    private static void freshParkingController() throws Exception {
        Field instance = ParkingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            CrashHandler.getInstance().getDispatcher().removeListener((ParkingController) instance.get(null));
        }
        instance.set(null, null);
    }

    @Test
    public void ownerLowersTheirBoundLockFromTheLockList() throws Exception {
        UserInfo owner = host.logIn("13800000172", "secret1");
        PhoneApiClient.getInstance().bindPlock("DA1B0002", "110100001", owner.getUserId(), "2026-12-16 08:00:00");
        // Bound to the owner: the lock keeps the id the app made for them as its password.
        ParkingLock lock = new ParkingLock("DA1B0002", "00:11:22:33:44:42");
        lock.answer(CarLockProvider.getCarLockModifyPasswordCommondData(ParkingController.generateLockAuth(owner.getUserId()), 1));

        ParkingLockMainActivity screen = Robolectric.buildActivity(ParkingLockMainActivity.class).setup().get();
        assertTrue(AppTestHost.waitFor(() -> {
            door.pump();
            return DataCache.getInstance(door.app).getCarLockAuthDataCacheByName(lock.name) != null;
        }));
        // The background scan that the app's door manager keeps on; the phone is picked up.
        BLEServiceProxy.getInstance(door.app).startServiceScan(door.app);
        door.move();
        door.advertise(lock.mac, lock.advertisement(), -60);
        door.serve(lock.mac, lock.gattService(), ParkingLock.NOTIFY, lock::answer);
        assertTrue(AppTestHost.waitFor(() -> {
            door.pump();
            View down = screen.findViewById(R.id.lock_unlock_button);
            return down != null && down.isEnabled();
        }));

        AppTestHost.tap(screen.findViewById(R.id.lock_unlock_button));
        assertTrue(AppTestHost.waitFor(() -> {
            door.pump();
            door.relay(lock.mac, lock.gattService(), ParkingLock.NOTIFY, lock::answer);
            return lock.arm() == ParkingLock.ARM_DOWN;
        }));
    }
}

package com.syvovio.smarthome.phone.parking;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.syvovio.smarthome.phone.parking.bean.ParkingLockInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parking-lock job: a lock's position broadcast by the door SDK reaches the lock list. */
@RunWith(RobolectricTestRunner.class)
public class ParkingControllerTest {

    @Test
    public void positionBroadcastUpdatesTheLockStatus() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent()
                .putExtra("extra_carlock_device_name", "PL0001")
                .putExtra("extra_carlock_position_info", 1)
                .putExtra("extra_carlock_battery_power", 1);

        ParkingController.getInstance(context).handleBleBroadcast("extra_carlock_status_type", intent);

        ParkingLockInfo lock = null;
        for (ParkingLockInfo info : ParkingController.getInstance(context).getParkingLocks()) {
            if ("PL0001".equals(info.getPlockCode())) {
                lock = info;
            }
        }
        assertEquals(1, lock.getStatus());
    }
}

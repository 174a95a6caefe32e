package com.syvovio.smarthome.phone.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Parking locks: binding one the lock reported bound, its position, renaming it and sharing it with a neighbour. */
@RunWith(RobolectricTestRunner.class)
public class ParkingLockTest {

    static final String OWNER = "13800000041";
    static final String NEIGHBOUR = "13800000042";
    static final String LOCK = "DA1B0001";
    static final String COM_CODE = "110100001";
    AppTestHost host;
    UserInfo owner;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        host.logIn(NEIGHBOUR, "secret2");
        owner = host.logIn(OWNER, "secret1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    ParkingController controller() {
        return ParkingController.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void lockTheDeviceBoundIsRegisteredAndListed() {
        ParkingLockMainActivity screen = Robolectric.buildActivity(ParkingLockMainActivity.class).setup().get();
        screen.findViewById(R.id.parking_lock_add).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("communityname", "北京阳光花园").putExtra("comCode", COM_CODE));
        // The lock's answer to the bind command (13: connected and bound).
        controller().onDeviceBindCallback(LOCK, null, 13);

        assertTrue(AppTestHost.waitFor(() -> host.server.entrance.locks.containsKey(LOCK)));
        assertEquals(owner.getUserId(), host.server.entrance.locks.get(LOCK).get("userId"));
        assertTrue(AppTestHost.waitFor(() -> controller().findParkingLock(LOCK) != null
                && controller().findParkingLock(LOCK).getPlockId() != 0));
        assertEquals("北京阳光花园", controller().findParkingLock(LOCK).getComName());
    }

    @Test
    public void ownerRenamesAndSharesTheLock_aBadPhoneIsRefused() throws Exception {
        PhoneApiClient.getInstance().bindPlock(LOCK, COM_CODE, owner.getUserId(), "2026-12-16 08:00:00");
        controller().fetchLockInfo(owner.getUserId());
        assertTrue(AppTestHost.waitFor(() -> controller().findParkingLock(LOCK) != null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkingLockManageActivity.class).putExtra("LockCode", LOCK);
        ParkingLockManageActivity manage = Robolectric.buildActivity(ParkingLockManageActivity.class, intent).setup().get();

        manage.findViewById(R.id.lock_name_panel).performClick();
        Intent asked = shadowOf(manage).getNextStartedActivityForResult().intent;
        ParkingLockRenameAcitivity rename = (ParkingLockRenameAcitivity) AppTestHost.show(asked);
        ((EditText) rename.findViewById(R.id.lock_name_edit)).setText("车位A");
        rename.onRightClick();
        shadowOf(manage).receiveResult(asked, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("车位A", controller().getLockName(LOCK).getLockName());

        manage.findViewById(R.id.lock_share_panel).performClick();
        asked = shadowOf(manage).getNextStartedActivityForResult().intent;
        ParkingLockShareManageActivity share = (ParkingLockShareManageActivity) AppTestHost.show(asked);
        share.onRightClick();
        TextView phone = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lock_share_phone_edit);
        phone.setText("1380000004");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(share.getString(R.string.lock_share_phone_format_error), ShadowToast.getTextOfLatestToast());

        phone.setText(NEIGHBOUR);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(AppTestHost.waitFor(() -> shadowOf(share).getResultIntent() != null
                && shadowOf(share).getResultIntent().getIntExtra("ShareCount", 0) == 1));
        // Shared with no date picked: for good.
        TextView end = (TextView) AppTestHost.row((ListView) share.findViewById(R.id.lock_share_list), 0)
                .findViewById(R.id.share_end_time);
        assertEquals(share.getString(R.string.lock_share_constant), end.getText().toString());

        host.logIn(NEIGHBOUR, "secret2");
        ParkingLockInfo shared = PhoneApiClient.getInstance().getPlockInfo(0).getSharedPlocks().get(0);
        assertNotNull(shared);
        assertEquals(LOCK, shared.getPlockCode());
    }

    @Test
    public void positionTheLockBroadcastsReachesItsStatus() {
        Intent intent = new Intent().putExtra("extra_carlock_device_name", "PL0001")
                .putExtra("extra_carlock_position_info", 1).putExtra("extra_carlock_battery_power", 1);

        controller().handleBleBroadcast("extra_carlock_status_type", intent);

        ParkingLockInfo lock = null;
        for (ParkingLockInfo info : controller().getParkingLocks()) {
            if ("PL0001".equals(info.getPlockCode())) {
                lock = info;
            }
        }
        assertEquals(1, lock.getStatus());
    }
}

/*
 * Checks that starting the entrance guard manager registers a receiver for the door SDK's running
 * call-back action and starts EntranceGuardDaemonService, and that stopping it unregisters that
 * receiver. The test works on the application's Robolectric shadow and uses the manager's single
 * instance, so start has to run before stop.
 */
package com.syvovio.smarthome.phone.entrance.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.zalrotix.smartdoor.QKBleProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/** The guard job: the app starts the guard, which listens to the door SDK and runs the daemon. */
@RunWith(RobolectricTestRunner.class)
public class EntranceGuardManagerTest {

    @Test
    public void startListensToTheDoorSdkAndRunsTheDaemon_stopUndoesIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = Shadows.shadowOf(app);
        // Clearing the record of started services first means getNextStartedService returns the
        // service that start launched, not one started earlier in the run.
        shadow.clearStartedServices();

        EntranceGuardManager.getInstance().start();

        Intent sdkCallBack = new Intent(QKBleProfile.ZALROTIX_ACTION_SERVICE_BT_RUNNING_CALL_BACK);
        assertTrue(shadow.hasReceiverForIntent(sdkCallBack));
        Intent started = shadow.getNextStartedService();
        assertEquals(EntranceGuardDaemonService.class.getName(), started.getComponent().getClassName());

        EntranceGuardManager.getInstance().stop();
        // After stop only the receiver is checked; whether the daemon service was stopped is not
        // asserted.
        assertTrue(shadow.getReceiversForIntent(sdkCallBack).isEmpty());
    }
}

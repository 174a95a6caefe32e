package com.taldatec.plus.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syvovio.smarthome.phone.R;
import com.taldatec.plus.params.MBPPayResultParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plug-in's own trial screen: it shows and reads a payment outcome handed back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MBPTestTest {
    @Test
    public void theTrialScreenShowsAndReadsAnOutcome() {
        MBPTest trial = Robolectric.buildActivity(MBPTest.class).setup().get();
        assertNotNull(trial.findViewById(R.id.building_list_layout));
        MBPPayResultParams unpaid = new MBPPayResultParams();
        unpaid.error = "未支付";
        trial.onActivityResult(0x390, Activity.RESULT_OK, new Intent().putExtra("mbp_pay_result_result", unpaid));
        trial.onActivityResult(0x390, Activity.RESULT_CANCELED, null);
        assertFalse(trial.isFinishing());
    }
}

package com.syvovio.smarthome.phone.bracelet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.syvovio.smarthome.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The alarm job: the time picked for a clock row goes back to the alarm settings screen. */
@RunWith(RobolectricTestRunner.class)
public class BraceletChooseAlarmClockActivityTest {

    @Test
    public void confirmReturnsTheShownTime() {
        Intent intent = new Intent().putExtra("now_hour", "7").putExtra("now_minute", "45");
        Activity activity = Robolectric.buildActivity(BraceletChooseAlarmClockActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_confirm).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(7, shadow.getResultIntent().getIntExtra("choose_hour", -1));
        assertEquals(45, shadow.getResultIntent().getIntExtra("choose_minute", -1));
    }
}

package com.caltevan.bsbandlib.sleepalgo;

import android.app.Application;

import com.caltevan.bsbandlib.sdk.BSBandSDKManager;
import com.caltevan.bsbandlib.sdk.BSSleepData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SleepAlgoManagerTest {

    private static final long MIN = 60000L;

    /** Local time on the evening (day 0) or morning (day 1) of the test night. */
    public static long at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.JANUARY, 10 + day, hour, minute, 0);
        return c.getTimeInMillis();
    }

    /**
     * Five-minute samples from 21:00 to 08:00: awake until 23:00, still until 01:00, restless
     * (light sleep) until 06:30 with a night walk from 03:00 to 03:10, then up.
     */
    public static ArrayList<BSSleepData> night() {
        ArrayList<BSSleepData> night = new ArrayList<BSSleepData>();
        for (long t = at(0, 21, 0); t <= at(1, 8, 0); t += 5 * MIN) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(t);
            int h = c.get(Calendar.HOUR_OF_DAY), m = c.get(Calendar.MINUTE);
            int motion;
            if (h == 21 || h == 22) motion = 500;
            else if (h == 23 || h == 0) motion = 10;
            else if (h == 3 && m <= 10) motion = 600;
            else if (h < 6 || h == 6 && m < 30) motion = 60;
            else motion = 800;
            night.add(new BSSleepData(t, motion));
        }
        return night;
    }

    /** The SDK's default algorithm (2001) turns the night into one summary and its stages. */
    @Test
    public void nightBecomesSleepSummary() {
        BSSleepAlgoData data = SleepAlgoManager.getInstance().getSleepAlgoData(night(), SleepAlgoManager.ALGO_MODE_2001);

        assertEquals(at(0, 23, 0), data.getGotoSleepPoint());
        // activity from 06:30 puts the get-up point six samples earlier
        assertEquals(at(1, 6, 0), data.getGetUpPoint());
        assertEquals(110 * MIN, data.getDeepSleepTime());
        assertEquals(15 * MIN, data.getWakeupTime());
        assertEquals(295 * MIN, data.getLightSleepTime());
        // every span between going to sleep and getting up is credited to one stage
        assertEquals(data.getGetUpPoint() - data.getGotoSleepPoint(),
                data.getDeepSleepTime() + data.getWakeupTime() + data.getLightSleepTime());
        List<BSSleepAlgoOriData> stages = data.getListSleepData();
        assertEquals(BSSleepAlgoOriData.SleepStatus.BSSleepStateGotoSleep, stages.get(0).getStatus());
        assertEquals(BSSleepAlgoOriData.SleepStatus.BSSleepStateGetUp, stages.get(stages.size() - 1).getStatus());
        assertEquals(AlgoVersion.VCOMB_NEW_V001.getVersion(), BSBandSDKManager.SLEEP_ALGO_VERSION);
    }

    @Test
    public void noSummaryWithoutSleep() {
        SleepAlgoManager manager = SleepAlgoManager.getInstance();
        assertNull(manager.getSleepAlgoData(null, SleepAlgoManager.ALGO_MODE_2001));
        assertNull(manager.getSleepAlgoData(new ArrayList<BSSleepData>(), SleepAlgoManager.ALGO_MODE_2001));

        // an evening that never gets still
        ArrayList<BSSleepData> restless = new ArrayList<BSSleepData>();
        for (long t = at(0, 21, 0); t <= at(1, 8, 0); t += 5 * MIN)
            restless.add(new BSSleepData(t, 500));
        assertNull(manager.getSleepAlgoData(restless, SleepAlgoManager.ALGO_MODE_2001));

        // still samples between 13:00 and 18:59 are no sleep at all
        ArrayList<BSSleepData> afternoon = new ArrayList<BSSleepData>();
        for (long t = at(0, 13, 0); t < at(0, 19, 0); t += 5 * MIN)
            afternoon.add(new BSSleepData(t, 10));
        assertNull(manager.getSleepAlgoData(afternoon, SleepAlgoManager.ALGO_MODE_2001));
    }

    /** Strong motion before midnight cancels an earlier onset: an evening nap is no night's sleep. */
    @Test
    public void eveningNapIsCancelled() {
        ArrayList<BSSleepData> data = new ArrayList<BSSleepData>();
        for (long t = at(0, 19, 0); t < at(0, 21, 0); t += 5 * MIN)
            data.add(new BSSleepData(t, t >= at(0, 20, 0) && t < at(0, 20, 40) ? 10 : 500));
        data.addAll(night());

        BSSleepAlgoData summary = SleepAlgoManager.getInstance().getSleepAlgoData(data, SleepAlgoManager.ALGO_MODE_2001);

        assertEquals(at(0, 23, 0), summary.getGotoSleepPoint());
        assertEquals(at(1, 6, 0), summary.getGetUpPoint());
    }

    /** Back in deep sleep from 05:00, then up at 06:30: the get-up is read from deep sleep at once. */
    @Test
    public void getUpFromDeepSleep() {
        ArrayList<BSSleepData> data = night();
        for (BSSleepData sample : data)
            if (sample.getmTime() >= at(1, 5, 0) && sample.getmTime() < at(1, 6, 30))
                sample.setmQuantityOfMotion(10);

        BSSleepAlgoData summary = SleepAlgoManager.getInstance().getSleepAlgoData(data, SleepAlgoManager.ALGO_MODE_2001);

        assertEquals(at(1, 6, 0), summary.getGetUpPoint());
        assertEquals(150 * MIN, summary.getDeepSleepTime());
    }
}

package com.syvovio.smarthome.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splash() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppTestHost host = new AppTestHost();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("SMOKE showing " + splash);
            GuideActivity guide = AppTestHost.showNext(GuideActivity.class);
            System.out.println("SMOKE showing " + guide);
        } finally {
            host.stop();
        }
    }
}

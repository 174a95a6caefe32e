package com.syvovio.smarthome.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpHomeTest {
    @Test
    public void home() throws Exception {
        AppTestHost host = new AppTestHost();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppStart.settle(1500);
            System.out.println("EXP fragments " + main.getSupportFragmentManager().getFragments());
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                java.lang.reflect.Field c = com.syvovio.smarthome.phone.base.BaseFragment.class.getDeclaredField("isCurrent");
                c.setAccessible(true);
                System.out.println("EXP " + f.getClass().getSimpleName() + " isCurrent=" + c.get(f) + " hint=" + f.getUserVisibleHint());
            }
            System.out.println("EXP texts " + AppStart.texts(main.getWindow().getDecorView()));
        } finally {
            host.stop();
        }
    }
}

package com.syvovio.smarthome.phone.property;

import android.content.Intent;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchPreTest {
    @Test
    public void pre() throws Exception {
        AppTestHost host = new AppTestHost();
        host.logIn("13800000001", "secret1");
        host.server.addRoom("13800000001", 101, "101", "北京阳光花园101");
        UserCommunity community = PropertyHttpDataProvider.getInstance().getUserInfoList("13800000001").getMyComs().get(0);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        PrestroeDetailActivity d = Robolectric.buildActivity(PrestroeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrestroeDetailActivity.class).putExtra("user_community", community)
                        .putExtra("select_room_info", 0).putExtra("pre_account_money", "120.00")).setup().get();
        AppTestHost.waitFor(() -> false);
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) d.findViewById(com.syvovio.smarthome.phone.R.id.viewpager);
        System.out.println("SCR adapter=" + vp.getAdapter() + " count=" + (vp.getAdapter() == null ? -1 : vp.getAdapter().getCount()) + " children=" + vp.getChildCount() + " frags=" + d.getSupportFragmentManager().getFragments());
        host.stop();
    }
}

package com.syvovio.smarthome.phone.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shop's, coupons' and score mall's tests start so: the server stand-in, a user logged in, community 101 chosen. */
public final class EcTestSupport {
    static final String PHONE = "13800000001";

    static AppTestHost start() throws Exception {
        return start(PHONE);
    }

    public static AppTestHost start(String phone) throws Exception {
        AppTestHost host = new AppTestHost();
        host.logIn(phone, "secret123");
        Community community = new Community();
        community.setComId(101);
        community.setComCode("110100001");
        community.setCityCode("110100");
        community.setCityName("北京");
        PreferencesUtil.saveCurCommunity(RuntimeEnvironment.getApplication(), community);
        return host;
    }

    /** The main screen with the Shop tab tapped, once the shop lists its ware classes. */
    static View shopTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestHost.tapTab(main, 2);
        EcFragment[] shop = new EcFragment[1];
        assertTrue(AppTestHost.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof EcFragment) shop[0] = (EcFragment) f;
            return shop[0] != null && shop[0].getView() != null && shop[0].getView().isShown()
                    && ((RecyclerView) shop[0].getView().findViewById(R.id.recycler)).getAdapter().getItemCount() > 3;
        }));
        return shop[0].getView();
    }

    /** Scrolls the shop's home down to the view that shows text and taps it, as the user does. */
    static void tapInShop(View shop, String text) {
        RecyclerView recycler = (RecyclerView) shop.findViewById(R.id.recycler);
        View[] found = new View[1];
        AppTestHost.waitFor(() -> {
            for (int i = 0; i < recycler.getAdapter().getItemCount() && found[0] == null; i++) {
                recycler.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                found[0] = Views.withText(recycler, text);
            }
            return found[0] != null;
        });
        assertNotNull(text, found[0]);
        AppTestHost.tap(found[0]);
    }

    /** The main screen that the app started back on the shop tab, once it is the only screen left running. */
    static void backOnTheShopTab() throws Exception {
        MainActivity main = AppTestHost.showNext(MainActivity.class);
        assertEquals(2, main.getViewPager().getCurrentItem());
        List<Activity> running = new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED));
        running.removeIf(Activity::isFinishing);
        assertEquals(Arrays.asList(main), running);
    }
}

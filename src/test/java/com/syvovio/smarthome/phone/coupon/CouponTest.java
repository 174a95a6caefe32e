/*
 * Checks the coupon centre and the user's own coupons through the screens a user taps. Each test
 * opens the centre from its home tile, waits for the two coupons on offer, and taps a row's
 * receive button. One test follows a received coupon into the Me tab's unused coupons; the other
 * taps the same coupon twice and expects its button disabled. The host is started per test with
 * EcTestSupport and stopped after it.
 */
package com.syvovio.smarthome.phone.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.EcTestSupport;
import com.syvovio.smarthome.phone.coupon.bean.MyCoupon;
import com.syvovio.smarthome.phone.mine.MineScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The coupon centre, receiving a coupon and my coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    private AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = EcTestSupport.start("13800000002");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Unwraps a HeaderViewListAdapter so counts and items exclude the list's header and footer
     * rows; a list without them is returned as it stands.
     */
    private static ListAdapter items(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    /**
     * The receive button sits in the row's third line; AppTestHost.row supplies the row view at
     * that data position.
     */
    private static Button receiveButton(ListView list, int position) {
        return (Button) AppTestHost.row(list, position).findViewById(R.id.line3_btn);
    }

    /** The coupon centre, as the user opens it from its home page tile. */
    private static CouponCenterActivity centre() throws Exception {
        AppTestHost.openService("优惠券");
        return AppTestHost.showNext(CouponCenterActivity.class);
    }

    @Test
    public void aCouponReceivedInTheCentreShowsInMyUnusedCoupons() throws Exception {
        CouponCenterActivity centre = centre();
        ListView list = (ListView) centre.findViewById(R.id.list_view);
        assertTrue(AppTestHost.waitFor(() -> items(list).getCount() == 2));
        // Receiving the first coupon, whose name the next screen expects, leaves exactly one
        // coupon among the user's unused ones.
        AppTestHost.tap(receiveButton(list, 0));
        assertTrue(AppTestHost.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
        // The coupon list is reached from the Me tab's row, the way a user gets there, rather than
        // by starting the activity directly.
        AppTestHost.tap(MineScreensTest.meTab().findViewById(R.id.my_coupon_layou));
        Activity mine = AppTestHost.showNext(MyCouponActivity.class);
        ListView unused = (ListView) mine.findViewById(R.id.list_view);
        assertTrue(AppTestHost.waitFor(() -> items(unused).getCount() == 1));
        assertEquals("满50减10元", ((MyCoupon) items(unused).getItem(0)).getCouponName());
    }

    @Test
    public void aCouponPastItsLimitPerUserCannotBeReceivedAgain() throws Exception {
        CouponCenterActivity centre = centre();
        ListView list = (ListView) centre.findViewById(R.id.list_view);
        assertTrue(AppTestHost.waitFor(() -> items(list).getCount() == 2));
        AppTestHost.tap(receiveButton(list, 1));
        assertTrue(AppTestHost.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
        // The second tap on the same coupon goes past its limit per user, so the button turns
        // disabled and its text changes.
        AppTestHost.tap(receiveButton(list, 1));
        assertTrue(AppTestHost.waitFor(() -> !receiveButton(list, 1).isEnabled()));
        assertEquals("已领完", receiveButton(list, 1).getText().toString());
    }
}

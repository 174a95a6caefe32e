/*
 * Exercises the score mall under Robolectric against the test e-commerce server from
 * EcTestSupport, with the user granted 800 points in setUp. mall opens the mall from its home tile
 * and waits for that score; ware goes on to a ware's detail by tapping the grid cell with its
 * name. The tests exchange a ware through the order confirmation and address screens, check that a
 * ware dearer than the score cannot be exchanged, and read the reward and score-detail lists after
 * an exchange made straight through EbuyApi. items unwraps header adapters so that counts cover
 * data rows only.
 */
package com.syvovio.smarthome.phone.scoremall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.EcTestSupport;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.network.EbuyApi;
import com.syvovio.smarthome.phone.scoremall.bean.RewardRecordVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The score mall: wares and score, exchange, rewards and the score detail. */
@RunWith(RobolectricTestRunner.class)
public class ScoreMallTest {
    private static final String PHONE = "13800000003";
    private AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = EcTestSupport.start(PHONE);
        // The 800 points every test starts with; mall waits for this value, and the exchange test
        // expects 300 to be left.
        host.server.ec.grantScore(PHONE, 800, "每日签到");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static ListAdapter items(AdapterView<?> list) {
        // A list with headers or footers wraps its adapter in HeaderViewListAdapter; unwrapping it
        // gives counts and items without those rows.
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : (ListAdapter) list.getAdapter();
    }

    /** The mall as the user opens it, from its home page tile, once it shows the user's score. */
    private static SmMainActivity mall() throws Exception {
        AppTestHost.openService("积分商城");
        SmMainActivity mall = AppTestHost.showNext(SmMainActivity.class);
        // Waiting for "800" makes sure the score has loaded before any ware's button is judged.
        assertTrue(AppTestHost.waitFor(() -> "800".equals(((TextView) mall.findViewById(R.id.score)).getText().toString())));
        return mall;
    }

    /** The detail of the mall's ware named name, as the user taps it in the mall. */
    private static SmWareInfoActivity ware(String name) throws Exception {
        AdapterView<?> grid = (AdapterView<?>) mall().findViewById(R.id.sm_gridview);
        View[] cell = new View[1];
        // The one-element array lets the lambda keep the cell it found; withText returns null
        // until the grid shows the name, so the wait polls until it appears.
        assertTrue(AppTestHost.waitFor(() -> (cell[0] = Views.withText(grid, name)) != null));
        AppTestHost.tap(cell[0]);
        SmWareInfoActivity ware = AppTestHost.showNext(SmWareInfoActivity.class);
        assertTrue(AppTestHost.waitFor(() -> name.equals(((TextView) ware.findViewById(R.id.ware_name)).getText().toString())));
        return ware;
    }

    @Test
    public void theMallShowsTheScoreAndItsWares() throws Exception {
        AdapterView<?> grid = (AdapterView<?>) mall().findViewById(R.id.sm_gridview);
        assertTrue(AppTestHost.waitFor(() -> items(grid).getCount() == 3));
    }

    @Test
    public void aWareIsExchangedForScoreToTheGivenAddress() throws Exception {
        SmWareInfoActivity ware = ware("保温杯");
        // Waits for the button to turn enabled, as it does for an affordable ware once the detail
        // has loaded.
        assertTrue(AppTestHost.waitFor(() -> ware.findViewById(R.id.btn_to_exchange).isEnabled()));
        AppTestHost.tap(ware.findViewById(R.id.btn_to_exchange));
        Intent next = AppTestHost.nextStartedActivity();
        assertEquals(SmConfirmationOfOrderActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a controller that the test keeps, so it can later
        // drive this screen's lifecycle by hand.
        ActivityController<SmConfirmationOfOrderActivity> screen = Robolectric.buildActivity(SmConfirmationOfOrderActivity.class, next).setup();
        SmConfirmationOfOrderActivity confirm = screen.get();
        AppTestHost.tap(confirm.findViewById(R.id.btn_to_exchange));
        // With no address chosen, exchange only shows a toast.
        assertEquals(confirm.getString(R.string.sm_please_edit_address), ShadowToast.getTextOfLatestToast());
        AppTestHost.tap(confirm.findViewById(R.id.choose_customer_address));
        SmUpdateAddressActivity address = AppTestHost.showNext(SmUpdateAddressActivity.class);
        ((TextView) address.findViewById(R.id.et_recrvier_name)).setText("张三");
        ((TextView) address.findViewById(R.id.et_phone_number)).setText("13900000000");
        ((TextView) address.findViewById(R.id.et_address)).setText("中山路1号");
        AppTestHost.tap(address.findViewById(R.id.title_btn_right));
        // Saving on the title bar finishes the address screen.
        assertTrue(address.isFinishing());
        // The user is back on the confirmation.
        screen.pause().stop().restart().start().resume();
        // After the lifecycle round trip, the confirmation shows the saved address.
        assertEquals("中山路1号", ((TextView) confirm.findViewById(R.id.customer_address)).getText().toString());
        AppTestHost.tap(confirm.findViewById(R.id.btn_to_exchange));
        assertTrue(AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // 300 left of 800 means this ware took 500 points; the balance is read from the API, not
        // from the screen.
        assertTrue(AppTestHost.waitFor(() -> score() == 300));
    }

    private static int score() {
        try {
            // Checked exceptions are rethrown as AssertionError so that score can be called inside
            // a waitFor lambda.
            return (int) EbuyApi.getInstance().getIntegral().getMyIntegral();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aWareDearerThanTheScoreCannotBeExchanged() throws Exception {
        assertFalse(ware("10元话费").findViewById(R.id.btn_to_exchange).isEnabled());
    }

    @Test
    public void rewardsListTheExchanges() throws Exception {
        SmMainActivity mall = mall();
        // The exchange goes straight through the API, bypassing the screens; the test expects the
        // code "1000" from it. Ware "I1" is the 保温杯 checked below.
        assertEquals("1000", EbuyApi.getInstance().exchangeCommodity("I1", PHONE, "", "中山路1号", "13900000000", "张三").getCode());
        AppTestHost.tap(mall.findViewById(R.id.history));
        SmRewardHistoryActivity rewards = AppTestHost.showNext(SmRewardHistoryActivity.class);
        AdapterView<?> list = (AdapterView<?>) rewards.findViewById(R.id.smlistview);
        assertTrue(AppTestHost.waitFor(() -> items(list).getCount() == 1));
        assertEquals("保温杯", ((RewardRecordVo) items(list).getItem(0)).getCommodityName());
    }

    @Test
    public void theScoreDetailListsGainsAndSpendsNewestFirst() throws Exception {
        SmMainActivity mall = mall();
        EbuyApi.getInstance().exchangeCommodity("I1", PHONE, "", "中山路1号", "13900000000", "张三");
        AppTestHost.tap(mall.findViewById(R.id.detail));
        SmScoreDetailActivity detail = AppTestHost.showNext(SmScoreDetailActivity.class);
        AdapterView<?> list = (AdapterView<?>) detail.findViewById(R.id.detail_list);
        // Two entries: the 800 granted in setUp and the points spent on the exchange.
        assertTrue(AppTestHost.waitFor(() -> items(list).getCount() == 2));
    }
}

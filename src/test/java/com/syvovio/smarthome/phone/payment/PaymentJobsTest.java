/*
 * Tests the property payment screens with Robolectric against a test server. Setup logs in the
 * owner, adds a room in community 101 and gives it three bills: one of type 1 for 100, and two of
 * type 3 for 20 each, for November and December. orderAllItems walks from the house list through
 * the items screen to the order's pay types. The tests then pay with Alipay, start the one-key pay
 * plug-in, and check that bills of one item can only be chosen in order.
 */
package com.syvovio.smarthome.phone.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
import com.taldatec.plus.activity.MBPSplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Property payment: the items of a house, the order, paying it through Alipay, the result, the history and the orders. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    static final String OWNER = "13800000001", PW = "secret1";
    private AppTestHost host;
    private int roomId;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        host.logIn(OWNER, PW);
        // The room id is narrowed to int, because the screens take it as an int extra.
        roomId = (int) host.server.addRoom(OWNER, 101, "101", "北京阳光花园101");
        host.server.community.addBill(roomId, 1, "100", "2026-11-01", "2026-11-30");
        host.server.community.addBill(roomId, 3, "20", "2026-11-01", "2026-11-30");
        // The two type 3 bills belong to one item, so the items screen shows two items: 100 for
        // one, and 20 + 20 for the other.
        host.server.community.addBill(roomId, 3, "20", "2026-12-01", "2026-12-31");
    }

    @After
    public void tearDown() {
        // The answer is put back to 6001 after each test, so a 9000 (paid) answer set by one test
        // does not carry into the next.
        PayTask.setAnswer("6001");
        host.stop();
    }

    private Intent house(Class<?> screen) {
        // The extras a payment screen needs to open straight on this house: community 101, the
        // room, its title and a room count of 1.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ComId", 101).putExtra("RoomId", roomId)
                .putExtra("HomeTitle", "北京阳光花园101").putExtra("RoomCount", 1);
    }

    /** Orders every item of the house, as the owner does from the house list; the pay types show. */
    private LinearLayout orderAllItems() throws Exception {
        PaymentChooseHouseActivity choose = Robolectric.buildActivity(PaymentChooseHouseActivity.class).setup().get();
        ListView houses = (ListView) choose.findViewById(R.id.fragment_common_list);
        assertTrue(AppTestHost.waitFor(() -> houses.getAdapter().getCount() == 1));
        // The first row after any list headers is the only house.
        Views.tap(houses, houses.getHeaderViewsCount());
        PaymentMainActivity main = AppTestHost.showNext(PaymentMainActivity.class);
        LinearLayout items = (LinearLayout) main.findViewById(R.id.payment_detail_panel);
        assertTrue(AppTestHost.waitFor(() -> items.getChildCount() == 2));
        main.findViewById(R.id.payment_check_all).performClick();
        // With every bill checked, the amount is 100 + 20 + 20 = 140.
        assertTrue(Views.texts(main.findViewById(R.id.payment_amount_text)).contains("140"));
        main.findViewById(R.id.payment_btn_pay).performClick();

        PaymentOrderDetailActivity order = AppTestHost.showNext(PaymentOrderDetailActivity.class);
        LinearLayout types = (LinearLayout) order.findViewById(R.id.pay_type_list);
        assertTrue(AppTestHost.waitFor(() -> types.getChildCount() > 0));
        return types;
    }

    @Test
    public void ownerOrdersAndPaysTheItemsOfHisHouse() throws Exception {
        View alipay = orderAllItems().findViewWithTag("alipay");
        // Set just before the tap, so Alipay answers 9000 for this payment only.
        PayTask.setAnswer("9000");
        alipay.performClick();
        AppTestHost.showNext(PaymentPayResultActivity.class);
        // Marks the room's latest order paid on the server, as the payment service would, and it
        // must succeed.
        assertTrue(host.server.community.payOrder(host.server.community.lastOrderNo(roomId)));

        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class, house(PaymentHistoryActivity.class)).setup().get();
        LinearLayout bills = (LinearLayout) history.findViewById(R.id.payment_list);
        // The history must list both the parking fee and the property fee once the server's answer
        // is shown.
        assertTrue(AppTestHost.waitFor(() -> Views.texts(bills).contains("停车费")));
        assertTrue(Views.texts(bills).contains("物业费"));

        PaymentOrderActivity orders = Robolectric.buildActivity(PaymentOrderActivity.class, house(PaymentOrderActivity.class)).setup().get();
        LinearLayout paid = (LinearLayout) orders.findViewById(R.id.payment_order_paid_list);
        // One paid order, and the unpaid list is empty, since the only order was paid.
        assertTrue(AppTestHost.waitFor(() -> paid.getChildCount() == 1));
        assertEquals(0, ((LinearLayout) orders.findViewById(R.id.payment_order_unpaid_list)).getChildCount());
    }

    @Test
    public void oneKeyPayStartsThePayPlugInWithTheServersOrder() throws Exception {
        // The pay type tagged "mobao" must open the plug-in's splash screen.
        orderAllItems().findViewWithTag("mobao").performClick();
        AppTestHost.showNext(MBPSplash.class);
    }

    @Test
    public void inSequenceModeBillsAreChosenInTheirOrder() throws Exception {
        PaymentMainActivity main = Robolectric.buildActivity(PaymentMainActivity.class, house(PaymentMainActivity.class)).setup().get();
        LinearLayout items = (LinearLayout) main.findViewById(R.id.payment_detail_panel);
        assertTrue(AppTestHost.waitFor(() -> items.getChildCount() == 2));
        // The second item holds the two type 3 bills, and its second child holds one checkbox per
        // month.
        LinearLayout parking = (LinearLayout) ((LinearLayout) items.getChildAt(1)).getChildAt(1);
        CheckBox november = (CheckBox) parking.getChildAt(0), december = (CheckBox) parking.getChildAt(1);

        // Checking December alone also checks November, because the earlier bill has to be chosen
        // first.
        december.performClick();
        assertTrue(november.isChecked());
        assertTrue(main.findViewById(R.id.payment_btn_pay).isEnabled());
        // Unchecking November also unchecks December, which leaves nothing chosen and turns the
        // pay button off.
        november.performClick();
        assertTrue(!december.isChecked());
        assertTrue(!main.findViewById(R.id.payment_btn_pay).isEnabled());
    }
}

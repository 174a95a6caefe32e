package com.syvovio.smarthome.phone.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.sns.SnsTestSupport;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.payment.PayActivity;
import com.syvovio.smarthome.phone.payment.UnionpayWebViewActivity;
import com.syvovio.smarthome.phone.property.bean.RoomOrderVo;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Property bills: the houses, the bills, their confirmation and payment, the orders, the prestore. */
@RunWith(RobolectricTestRunner.class)
public class PropertyJobsTest {
    static final String OWNER = SnsTestSupport.PHONE;
    private AppTestHost host;
    private int roomId;

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start(OWNER);
        roomId = (int) host.server.addRoom(OWNER, 101, "101", "北京阳光花园101");
    }

    @After
    public void tearDown() {
        PayTask.setAnswer("6001");
        host.stop();
    }

    /** Pays the order the pay screen shows with Alipay, which answers paid; its server is told so. */
    private PaymentResultActivity payWithAlipay(PayActivity pay) throws Exception {
        Button payButton = (Button) pay.findViewById(R.id.btn_pay);
        assertTrue(AppTestHost.waitFor(payButton::isEnabled));
        PayTask.setAnswer("9000");
        payButton.performClick();
        PaymentResultActivity result = AppTestHost.showNext(PaymentResultActivity.class);
        assertTrue(host.server.community.payOrder(host.server.community.lastOrderNo(roomId)));
        return result;
    }

    /** From the home page's 物业缴费 tile, the user's house and its bill screen. */
    private static MainBillActivity bills() throws Exception {
        AppTestHost.openService("物业缴费");
        ChooseHousePropertyActivity houses = AppTestHost.showNext(ChooseHousePropertyActivity.class);
        GridView grid = (GridView) houses.findViewById(R.id.gv);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 1));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_root).performClick();
        return AppTestHost.showNext(MainBillActivity.class);
    }

    @Test
    public void ownerPaysTheBillsOfHisHouse() throws Exception {
        host.server.community.addBill(roomId, 1, "120.50", "2026-11-01", "2026-11-30");
        host.server.community.addBill(roomId, 3, "30", "2026-11-01", "2026-11-30");
        MainBillActivity bills = bills();
        TextView total = (TextView) bills.findViewById(R.id.tv_total_money);
        assertTrue(AppTestHost.waitFor(() -> "￥150.50".contentEquals(total.getText())));
        bills.findViewById(R.id.btn).performClick();

        ConfirmBillActivity confirm = AppTestHost.showNext(ConfirmBillActivity.class);
        assertEquals("￥150.50", ((TextView) confirm.findViewById(R.id.tv_total_money)).getText().toString());
        confirm.findViewById(R.id.btn_pay).performClick();
        payWithAlipay(AppTestHost.showNext(PayActivity.class));

        UserCommunity community = (UserCommunity) confirm.getIntent().getSerializableExtra("user_community");
        assertEquals(0, PropertyHttpDataProvider.getInstance().getUsershouldPayBillList(101, roomId).getPayBillList().size());
        assertEquals(2, PropertyHttpDataProvider.getInstance().getPaidBillList(101, roomId, 0, 1, 20, 0).getPayBillList().size());
        PaymentOrderActivity orders = Robolectric.buildActivity(PaymentOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentOrderActivity.class)
                        .putExtra("user_community", community).putExtra("select_room_info", 0)).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.listview);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
        RoomOrderVo order = (RoomOrderVo) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("150.50", order.getAmount());
        assertEquals(1, order.getPayStatus());
    }

    @Test
    public void ownerOfTwoHousesPicksOneFromTheRoomList() throws Exception {
        int second = (int) host.server.addRoom(OWNER, 101, "102", "北京阳光花园102");
        host.server.community.addBill(second, 1, "45.50", "2026-11-01", "2026-11-30");
        AppTestHost.openService("物业缴费");
        ChooseHousePropertyActivity houses = AppTestHost.showNext(ChooseHousePropertyActivity.class);
        GridView grid = (GridView) houses.findViewById(R.id.gv);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 1));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_root).performClick();

        ChooseHouseListActivity rooms = AppTestHost.showNext(ChooseHouseListActivity.class);
        ListView list = (ListView) rooms.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.root).performClick();
        MainBillActivity bills = AppTestHost.showNext(MainBillActivity.class);
        TextView total = (TextView) bills.findViewById(R.id.tv_total_money);
        assertTrue(AppTestHost.waitFor(() -> "￥45.50".contentEquals(total.getText())));
    }

    @Test
    public void ownerPrestoresAndTheNextBillIsDeducted() throws Exception {
        MainBillActivity bills = bills();
        // The title's menu offers 预存.
        bills.findViewById(R.id.title_btn_right_outer).performClick();
        ListView menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        menu.performItemClick(null, 0, 0);
        PrestroeActivity prestore = AppTestHost.showNext(PrestroeActivity.class);
        ((EditText) prestore.findViewById(R.id.et)).setText("200");
        prestore.findViewById(R.id.iv_select).performClick();
        prestore.findViewById(R.id.btn).performClick();
        payWithAlipay(AppTestHost.showNext(PayActivity.class));
        assertEquals("200.00", PropertyHttpDataProvider.getInstance().getRoomPredepositAmount(101, roomId).getAmount());

        host.server.community.addBill(roomId, 1, "80", "2026-12-01", "2026-12-31");
        assertEquals("120.00", PropertyHttpDataProvider.getInstance().getRoomPredepositAmount(101, roomId).getAmount());
        assertEquals(0, PropertyHttpDataProvider.getInstance().getUsershouldPayBillList(101, roomId).getPayBillList().size());
        assertEquals("80.00", PropertyHttpDataProvider.getInstance().getPredepositDeductionList(101, roomId, 1, 20, 0)
                .getPredepositDeductionList().get(0).getDeductionAmount());
        // The bill screen's balance opens the prestore and deduction records.
        bills.findViewById(R.id.tv_account_money).performClick();
        PrestroeDetailActivity detail = AppTestHost.showNext(PrestroeDetailActivity.class);
        ListView records = (ListView) detail.findViewById(R.id.listview);
        assertTrue(AppTestHost.waitFor(() -> Views.rows(records).contains("200.00")));
    }

    /** The order number for a new bill of 60 for the owner's room. */
    private String newBillOrder() throws Exception {
        long bill = host.server.community.addBill(roomId, 1, "60", "2026-11-01", "2026-11-30");
        return PropertyHttpDataProvider.getInstance().getOrderForPayment(101, roomId,
                java.util.Collections.singletonList(bill), OWNER).getOrderNo();
    }

    /** The pay screen of the order, once its pay button is ready. */
    private static PayActivity payScreen(String orderNo) {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("KEY_ORDER_NO", orderNo).putExtra("KEY_BUSINESS_TYPE", 2)).setup().get();
        assertTrue(AppTestHost.waitFor(pay.findViewById(R.id.btn_pay)::isEnabled));
        return pay;
    }

    @Test
    public void aPaidBillsDetailShowsWhenItWasPaid() throws Exception {
        assertTrue(host.server.community.payOrder(newBillOrder()));
        UserCommunity community = PropertyHttpDataProvider.getInstance().getUserInfoList(OWNER).getMyComs().get(0);
        PaymentBillActivity paid = Robolectric.buildActivity(PaymentBillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentBillActivity.class)
                        .putExtra("user_community", community).putExtra("select_room_info", 0)).setup().get();
        ListView list = (ListView) paid.findViewById(R.id.listview);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        PaymentBillDetailActivity detail = AppTestHost.showNext(PaymentBillDetailActivity.class);
        TextView payTime = (TextView) detail.findViewById(R.id.pay_time);
        assertTrue(AppTestHost.waitFor(() -> payTime.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")));
    }

    @Test
    public void anOrderPaidMeanwhileIsNotPaidAgain() throws Exception {
        String orderNo = newBillOrder();
        PayActivity pay = payScreen(orderNo);
        Button payButton = (Button) pay.findViewById(R.id.btn_pay);
        assertTrue(host.server.community.payOrder(orderNo));
        PayTask.setAnswer("9000");
        payButton.performClick();
        assertTrue(AppTestHost.waitFor(() -> "该订单已支付".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, AppTestHost.nextStartedActivity());
    }

    @Test
    public void weChatPayStartsWeChatWithTheServersSignedOrder() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        String orderNo = newBillOrder();
        PayActivity pay = payScreen(orderNo);
        ListView types = (ListView) pay.findViewById(R.id.lv);
        View weChatRow = null;
        for (int i = 0; i < types.getCount(); i++) {
            View row = types.getAdapter().getView(i, null, types);
            if ("微信支付".contentEquals(((TextView) row.findViewById(R.id.name)).getText())) weChatRow = row;
        }
        weChatRow.findViewById(R.id.root).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        AppTestHost.showNext(WXPayEntryActivity.class);
    }

    @Test
    public void afterTheBankPageTheServerSaysWhetherTheOrderIsPaid() throws Exception {
        String orderNo = newBillOrder();
        PayActivity pay = payScreen(orderNo);
        Button payButton = (Button) pay.findViewById(R.id.btn_pay);
        ListView types = (ListView) pay.findViewById(R.id.lv);
        assertEquals("银联支付|", Views.texts(types.getAdapter().getView(2, null, types)));
        types.getAdapter().getView(2, null, types).findViewById(R.id.root).performClick();
        payButton.performClick();

        // The bank page is left before it told the app anything: the app asks the server.
        UnionpayWebViewActivity bank = AppTestHost.showNext(UnionpayWebViewActivity.class);
        bank.onBackPressed();
        Views.returnResult(pay, bank);
        assertTrue(AppTestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(null, AppTestHost.nextStartedActivity());

        // Once the bank told the server, the same answer opens the result.
        payButton.performClick();
        bank = AppTestHost.showNext(UnionpayWebViewActivity.class);
        assertTrue(host.server.community.payOrder(orderNo));
        bank.onBackPressed();
        Views.returnResult(pay, bank);
        AppTestHost.showNext(PaymentResultActivity.class);
    }
}

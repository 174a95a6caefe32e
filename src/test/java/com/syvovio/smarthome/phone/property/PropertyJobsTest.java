package com.syvovio.smarthome.phone.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.CommonWebViewActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.sns.SnsTestSupport;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.payment.PayActivity;
import com.syvovio.smarthome.phone.payment.UnionpayWebViewActivity;
import com.syvovio.smarthome.phone.user.UserInfoDao;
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
        AppTestHost.tap(payButton);
        PaymentResultActivity result = AppTestHost.showNext(PaymentResultActivity.class);
        assertTrue(host.server.community.payOrder(host.server.community.lastOrderNo(roomId)));
        return result;
    }

    /** From the home page's 物业缴费 tile, the user's house and its bill screen. */
    private static MainBillActivity bills() throws Exception {
        AppTestHost.openService("物业缴费");
        ChooseHousePropertyActivity houses = AppTestHost.showNext(ChooseHousePropertyActivity.class);
        GridView grid = (GridView) houses.findViewById(R.id.gv);
        assertTrue(AppTestHost.waitFor(() -> grid.getChildCount() == 1));
        AppTestHost.tap(grid.getChildAt(0).findViewById(R.id.ll_root));
        return AppTestHost.showNext(MainBillActivity.class);
    }

    /** Taps the bill screen's title menu, then the word of its item at index (0 预存, 1 我的订单, 2 已缴账单). */
    private static void menu(MainBillActivity bills, int index) {
        AppTestHost.tap(bills.findViewById(R.id.title_btn_right_outer));
        ListView menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        AppTestHost.tap(menu.getChildAt(index).findViewById(R.id.popup_tv));
    }

    @Test
    public void ownerPaysTheBillsOfHisHouse() throws Exception {
        host.server.community.addBill(roomId, 1, "120.50", "2026-11-01", "2026-11-30");
        host.server.community.addBill(roomId, 3, "30", "2026-11-01", "2026-11-30");
        MainBillActivity bills = bills();
        TextView total = (TextView) bills.findViewById(R.id.tv_total_money);
        assertTrue(AppTestHost.waitFor(() -> "￥150.50".contentEquals(total.getText())));
        AppTestHost.tap(bills.findViewById(R.id.btn));

        ConfirmBillActivity confirm = AppTestHost.showNext(ConfirmBillActivity.class);
        assertEquals("￥150.50", ((TextView) confirm.findViewById(R.id.tv_total_money)).getText().toString());
        AppTestHost.tap(confirm.findViewById(R.id.btn_pay));
        payWithAlipay(AppTestHost.showNext(PayActivity.class));

        assertEquals(0, PropertyHttpDataProvider.getInstance().getUsershouldPayBillList(101, roomId).getPayBillList().size());
        assertEquals(2, PropertyHttpDataProvider.getInstance().getPaidBillList(101, roomId, 0, 1, 20, 0).getPayBillList().size());
        // 我的订单 lists the paid order.
        menu(bills, 1);
        ListView list = (ListView) AppTestHost.showNext(PaymentOrderActivity.class).findViewById(R.id.listview);
        assertTrue(AppTestHost.waitFor(() -> Views.rows(list).contains("￥150.50|")));
        assertTrue(Views.rows(list).contains("已缴费|"));
    }

    @Test
    public void ownerPaysAnUnpaidOrderFromHisOrders() throws Exception {
        String orderNo = newBillOrder();
        int score = UserInfoDao.getInstance().getScore();
        PaymentResultActivity result = payWithAlipay(payScreen(orderNo));
        assertEquals(orderNo, host.server.community.lastOrderNo(roomId));
        assertEquals(1, PropertyHttpDataProvider.getInstance().getPaidBillList(101, roomId, 0, 1, 20, 0).getPayBillList().size());
        assertEquals(score + 60, UserInfoDao.getInstance().getScore());
        // Turning the phone builds the result screen again from its saved state: the points count once.
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(result, saved);
        Robolectric.buildActivity(PaymentResultActivity.class, result.getIntent()).setup(saved);
        assertEquals(score + 60, UserInfoDao.getInstance().getScore());
    }

    @Test
    public void ownerOfTwoHousesPicksOneFromTheRoomList() throws Exception {
        int second = (int) host.server.addRoom(OWNER, 101, "102", "北京阳光花园102");
        host.server.community.addBill(second, 1, "45.50", "2026-11-01", "2026-11-30");
        AppTestHost.openService("物业缴费");
        ChooseHousePropertyActivity houses = AppTestHost.showNext(ChooseHousePropertyActivity.class);
        GridView grid = (GridView) houses.findViewById(R.id.gv);
        assertTrue(AppTestHost.waitFor(() -> grid.getChildCount() == 1));
        AppTestHost.tap(grid.getChildAt(0).findViewById(R.id.ll_root));

        ChooseHouseListActivity rooms = AppTestHost.showNext(ChooseHouseListActivity.class);
        ListView list = (ListView) rooms.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        Views.tap(list, 1);
        MainBillActivity bills = AppTestHost.showNext(MainBillActivity.class);
        TextView total = (TextView) bills.findViewById(R.id.tv_total_money);
        assertTrue(AppTestHost.waitFor(() -> "￥45.50".contentEquals(total.getText())));
    }

    @Test
    public void prestoreAsksForAnAmountAndTheAgreementItLinks() throws Exception {
        menu(bills(), 0);
        PrestroeActivity prestore = AppTestHost.showNext(PrestroeActivity.class);
        EditText amount = (EditText) prestore.findViewById(R.id.et);
        TextView agreement = (TextView) prestore.findViewById(R.id.tv_html5);
        Button pay = (Button) prestore.findViewById(R.id.btn);
        assertEquals("请输入预存金额|我已阅读并同意《物业预存业务协议》|确认支付", amount.getHint() + "|" + agreement.getText() + "|" + pay.getText());
        // Ticked with no amount, the button stays off; a zero amount is refused.
        AppTestHost.tap(prestore.findViewById(R.id.iv_select));
        assertFalse(pay.isEnabled());
        amount.setText("0");
        AppTestHost.tap(pay);
        assertEquals("充值金额必须>0", ShadowToast.getTextOfLatestToast());
        // Unticked, an amount is not paid.
        amount.setText("150.5");
        AppTestHost.tap(prestore.findViewById(R.id.iv_select));
        assertFalse(pay.isEnabled());
        AppTestHost.tap(pay);
        assertNull(AppTestHost.nextStartedActivity());

        AppTestHost.tap(agreement);
        CommonWebViewActivity page = AppTestHost.showNext(CommonWebViewActivity.class);
        assertEquals("http://127.0.0.1/xyMobile/proPaymentAgreement.html",
                shadowOf((WebView) page.findViewById(R.id.life_web_view)).getLastLoadedUrl());
    }

    @Test
    public void ownerPrestoresAndTheNextBillIsDeducted() throws Exception {
        MainBillActivity bills = bills();
        menu(bills, 0);
        PrestroeActivity prestore = AppTestHost.showNext(PrestroeActivity.class);
        ((EditText) prestore.findViewById(R.id.et)).setText("150.5");
        AppTestHost.tap(prestore.findViewById(R.id.iv_select));
        AppTestHost.tap(prestore.findViewById(R.id.btn));
        PayActivity pay = AppTestHost.showNext(PayActivity.class);
        TextView fee = (TextView) pay.findViewById(R.id.tv_total_price);
        assertTrue(AppTestHost.waitFor(() -> "￥150.50".contentEquals(fee.getText())));
        payWithAlipay(pay);
        assertEquals("150.50", PropertyHttpDataProvider.getInstance().getRoomPredepositAmount(101, roomId).getAmount());

        host.server.community.addBill(roomId, 1, "80", "2026-12-01", "2026-12-31");
        assertEquals("70.50", PropertyHttpDataProvider.getInstance().getRoomPredepositAmount(101, roomId).getAmount());
        assertEquals(0, PropertyHttpDataProvider.getInstance().getUsershouldPayBillList(101, roomId).getPayBillList().size());
        assertEquals("80.00", PropertyHttpDataProvider.getInstance().getPredepositDeductionList(101, roomId, 1, 20, 0)
                .getPredepositDeductionList().get(0).getDeductionAmount());
        // The bill screen's balance opens the prestore and deduction records.
        AppTestHost.tap(bills.findViewById(R.id.tv_account_money));
        PrestroeDetailActivity detail = AppTestHost.showNext(PrestroeDetailActivity.class);
        assertEquals("￥0.00|￥150.50|￥150.50|yyyy-MM-dd|", record(detail, "预存前余额"));
        AppTestHost.tap(Views.withText(detail.findViewById(R.id.radio_tab), "抵扣明细"));
        assertEquals("￥150.50|￥80.00|￥70.50|yyyy-MM-dd|", record(detail, "抵扣前余额"));
        // The title's back arrow hands the balance it read back to the bill screen.
        TextView balance = (TextView) detail.findViewById(R.id.tv_money);
        assertTrue(AppTestHost.waitFor(() -> "￥70.50".contentEquals(balance.getText())));
        AppTestHost.tap(detail.findViewById(R.id.title_btn_left));
        Views.returnResult(bills, detail);
        assertEquals("账户预存余额: ￥70.50 >", ((TextView) bills.findViewById(R.id.tv_account_money)).getText().toString());
        // Turned, the screen's tabs still list the records.
        AppTestHost.tap(bills.findViewById(R.id.tv_account_money));
        PrestroeDetailActivity turned = Robolectric.buildActivity(PrestroeDetailActivity.class, AppTestHost.nextStartedActivity())
                .setup().recreate().windowFocusChanged(true).get();
        assertEquals("￥0.00|￥150.50|￥150.50|yyyy-MM-dd|", record(turned, "预存前余额"));
    }

    /**
     * The texts of the first record on the detail tab whose first caption is caption, its date as
     * yyyy-MM-dd, once it shows there: its values in one row, each under its caption, its time below.
     */
    private static String record(PrestroeDetailActivity detail, String caption) {
        ViewGroup header = (ViewGroup) Views.withText(detail.findViewById(R.id.viewpager), caption).getParent();
        ListView list = (ListView) ((View) header.getParent()).findViewById(R.id.listview);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        View row = AppTestHost.row(list, 0);
        int[] ids = {R.id.tv_before_money, R.id.tv_now_money, R.id.tv_after_money};
        int[] column = new int[2], value = new int[2], first = new int[2], time = new int[2];
        row.findViewById(ids[0]).getLocationInWindow(first);
        row.findViewById(R.id.tv_pre_time).getLocationInWindow(time);
        for (int i = 0; i < 3; i++) {
            header.getChildAt(i).getLocationInWindow(column);
            row.findViewById(ids[i]).getLocationInWindow(value);
            assertEquals(column[0], value[0]);
            assertEquals(first[1], value[1]);
        }
        assertTrue(time[1] > first[1]);
        return Views.texts(row).replaceAll("\\d{4}-\\d{2}-\\d{2}", "yyyy-MM-dd");
    }

    /** The order number for a new bill of 60 for the owner's room. */
    private String newBillOrder() throws Exception {
        long bill = host.server.community.addBill(roomId, 1, "60", "2026-11-01", "2026-11-30");
        return PropertyHttpDataProvider.getInstance().getOrderForPayment(101, roomId,
                java.util.Collections.singletonList(bill), OWNER).getOrderNo();
    }

    /**
     * The pay screen of the order as the owner reaches it: his bills, 我的订单, the order's row and
     * its detail's pay button; once the pay screen's button is ready.
     */
    private static PayActivity payScreen(String orderNo) throws Exception {
        menu(bills(), 1);
        ListView orders = (ListView) AppTestHost.showNext(PaymentOrderActivity.class).findViewById(R.id.listview);
        assertTrue(AppTestHost.waitFor(() -> Views.rows(orders).contains(orderNo)));
        Views.tap(orders, orders.getHeaderViewsCount());
        Button payOrder = (Button) AppTestHost.showNext(PaymentOrderDetailActivity.class).findViewById(R.id.pay);
        assertEquals("缴费", payOrder.getText().toString());
        AppTestHost.tap(payOrder);
        PayActivity pay = AppTestHost.showNext(PayActivity.class);
        assertTrue(AppTestHost.waitFor(pay.findViewById(R.id.btn_pay)::isEnabled));
        return pay;
    }

    @Test
    public void aPaidBillsDetailReadsEachFieldWithItsCaption() throws Exception {
        String orderNo = newBillOrder();
        assertTrue(host.server.community.payOrder(orderNo));
        menu(bills(), 2);
        ListView list = (ListView) AppTestHost.showNext(PaymentBillActivity.class).findViewById(R.id.listview);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        Views.tap(list, list.getHeaderViewsCount());

        View detail = AppTestHost.showNext(PaymentBillDetailActivity.class).findViewById(R.id.root);
        assertTrue(AppTestHost.waitFor(detail::isShown));
        assertTrue(Views.texts(detail), Views.texts(detail).matches("缴费状态\\|已缴费\\|账单编号\\|\\d+\\|收费项目\\|物业费\\|收费标准\\|按月收取\\|"
                + "计费周期\\|2026-11-01至2026-11-30\\|账单金额\\|￥60.00\\|滞纳金\\|￥0.00\\|优惠金额\\|￥0.00\\|减免金额\\|￥0.00\\|"
                + "应缴金额\\|￥60.00\\|支付方式\\|[^|]*\\|订单号\\|" + orderNo + "\\|缴费时间\\|\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\|"));
    }

    @Test
    public void anOrderPaidMeanwhileIsNotPaidAgain() throws Exception {
        String orderNo = newBillOrder();
        PayActivity pay = payScreen(orderNo);
        Button payButton = (Button) pay.findViewById(R.id.btn_pay);
        assertTrue(host.server.community.payOrder(orderNo));
        PayTask.setAnswer("9000");
        AppTestHost.tap(payButton);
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
        // Tapping a pay type's name chooses it.
        AppTestHost.tap(Views.withText(pay.findViewById(R.id.lv), "微信支付"));
        AppTestHost.tap(pay.findViewById(R.id.btn_pay));
        AppTestHost.showNext(WXPayEntryActivity.class);
    }

    @Test
    public void afterTheBankPageTheServerSaysWhetherTheOrderIsPaid() throws Exception {
        String orderNo = newBillOrder();
        PayActivity pay = payScreen(orderNo);
        Button payButton = (Button) pay.findViewById(R.id.btn_pay);
        AppTestHost.tap(Views.withText(pay.findViewById(R.id.lv), "银联支付"));
        AppTestHost.tap(payButton);

        // The bank page is left before it told the app anything: the app asks the server.
        UnionpayWebViewActivity bank = AppTestHost.showNext(UnionpayWebViewActivity.class);
        bank.onBackPressed();
        Views.returnResult(pay, bank);
        assertTrue(AppTestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(null, AppTestHost.nextStartedActivity());

        // Once the bank told the server, the same answer opens the result.
        AppTestHost.tap(payButton);
        bank = AppTestHost.showNext(UnionpayWebViewActivity.class);
        assertTrue(host.server.community.payOrder(orderNo));
        bank.onBackPressed();
        Views.returnResult(pay, bank);
        AppTestHost.showNext(PaymentResultActivity.class);
    }
}

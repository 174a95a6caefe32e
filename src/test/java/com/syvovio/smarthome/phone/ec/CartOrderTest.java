package com.syvovio.smarthome.phone.ec;

import static com.syvovio.smarthome.phone.ec.ShopBrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.mine.MineScreensTest;
import com.syvovio.smarthome.phone.ec.bean.NewOrEditAddressBean;
import com.syvovio.smarthome.phone.ec.bean.OrderAddressInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderShopInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPaidInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPaidInfoVo;
import com.syvovio.smarthome.phone.ec.bean.OrderWareInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderHasPaidShopVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPayTypeVo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPayListVo;
import com.syvovio.smarthome.phone.ec.bean.ShoppingCartGoodsAddVo;
import com.syvovio.smarthome.phone.network.EbuyApi;
import com.syvovio.smarthome.phone.payment.PayActivity;
import com.syvovio.smarthome.server.AppServer;
import com.taldatec.plus.activity.MBPOneKeyPayActivity;
import com.taldatec.plus.activity.MBPPayResultActivity;
import com.taldatec.plus.activity.MBPSplash;
import com.taldatec.plus.network.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobo.server.MoboPayServer;

/** The cart, order confirmation and preview, payment, my orders and evaluations. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {
    private AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = EcTestSupport.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    static void addToCart(String commodityId, int type, int volume) throws Exception {
        ShoppingCartGoodsAddVo goods = new ShoppingCartGoodsAddVo();
        goods.setCommodityId(commodityId);
        goods.setCommodityType(type);
        goods.setStock(volume);
        assertEquals("1000", EbuyApi.getInstance().addToShoppingCart(101, goods).getCode());
    }

    static void saveAddress(String cityCode, String cityFullName) throws Exception {
        NewOrEditAddressBean address = new NewOrEditAddressBean();
        address.setUserName("张三");
        address.setUserPhone("13900000000");
        address.setCityCode(cityCode);
        address.setCityName(cityFullName);
        address.setCityFullName(cityFullName);
        address.setUserAddr("中山路1号");
        address.setIsChecked(0);
        assertEquals("1000", EbuyApi.getInstance().saveAddress(address, false).getCode());
    }

    /** The cart, as the user opens it from the Shop tab. */
    static WareShoppingCartActivity openCart() throws Exception {
        AppTestHost.tap(EcTestSupport.shopTab().findViewById(R.id.ware_shopping_cart));
        return AppTestHost.showNext(WareShoppingCartActivity.class);
    }

    /** The cart with rice ×2 (S1) and bananas ×1 (S2), nothing checked. */
    static WareShoppingCartActivity filledCart() throws Exception {
        addToCart("C1", 1, 2);
        addToCart("C4", 1, 1);
        WareShoppingCartActivity cart = openCart();
        ListView list = (ListView) cart.findViewById(R.id.shopping_cart_refresh_listview);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() >= 4));
        return cart;
    }

    /** The cart with rice ×2 (S1) and bananas ×1 (S2), every ware checked. */
    static WareShoppingCartActivity fullCart() throws Exception {
        WareShoppingCartActivity cart = filledCart();
        AppTestHost.tap(cart.findViewById(R.id.choose_all));
        return cart;
    }

    /** The cart list's row of the rice (C1), scrolled into sight. */
    static View riceRow(ListView list) {
        int row = 0;
        while (!"C1".equals(((ShoppingCartAdapter.ShoppingCartItem) list.getItemAtPosition(row + list.getHeaderViewsCount())).getCommodityId())) row++;
        return AppTestHost.row(list, row);
    }

    /** Confirms the whole cart, as the user does from the cart screen. */
    static ConfirmationOfOrderActivity confirmCart() throws Exception {
        AppTestHost.tap(fullCart().findViewById(R.id.btn_to_settlement));
        return AppTestHost.showNext(ConfirmationOfOrderActivity.class);
    }

    static List<ListView> lists(View root, int id, List<ListView> found) {
        if (root.getId() == id && root instanceof ListView) found.add((ListView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) lists(((ViewGroup) root).getChildAt(i), id, found);
        return found;
    }

    @Test
    public void theCartTotalsTheCheckedWares() throws Exception {
        WareShoppingCartActivity cart = fullCart();
        assertEquals("￥132.30", text(cart, R.id.total_price));
    }

    @Test
    public void aCartRowOpensItsWare() throws Exception {
        ListView list = (ListView) fullCart().findViewById(R.id.shopping_cart_refresh_listview);
        AppTestHost.tap(riceRow(list));
        WareInfoActivity ware = AppTestHost.showNext(WareInfoActivity.class);
        assertTrue(AppTestHost.waitFor(() -> "有机大米5kg".equals(text(ware, R.id.ware_name))));
    }

    @Test
    public void deleteAsksToPickWaresThenTakesOnlyTheTickedOne() throws Exception {
        WareShoppingCartActivity cart = filledCart();
        ListView list = (ListView) cart.findViewById(R.id.shopping_cart_refresh_listview);
        AppTestHost.tap(cart.findViewById(R.id.title_btn_right));
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        AppTestHost.tap(riceRow(list).findViewById(R.id.choose));
        AppTestHost.tap(cart.findViewById(R.id.title_btn_right));
        AppTestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        assertTrue(AppTestHost.waitFor(() -> Views.rows(list).contains("海南香蕉") && !Views.rows(list).contains("有机大米")));
        assertEquals(1, EbuyApi.getInstance().getShoppingCartVolume(101).getData().getTotalNumber());
    }

    @Test
    public void anEmptyCartsGoShoppingGoesBackToTheShopTab() throws Exception {
        View goShopping = openCart().findViewById(R.id.to_shopping);
        assertTrue(AppTestHost.waitFor(goShopping::isShown));
        AppTestHost.tap(goShopping);
        EcTestSupport.backOnTheShopTab();
    }

    @Test
    public void aCartOfBothKindsSettlesTheKindChosen() throws Exception {
        addToCart("C2", 1, 1);
        addToCart("C5", 2, 1);
        WareShoppingCartActivity cart = openCart();
        ListView list = (ListView) cart.findViewById(R.id.shopping_cart_refresh_listview);
        assertTrue(AppTestHost.waitFor(() -> Views.rows(list).contains("东北黑木耳") && Views.rows(list).contains("小区鲜牛奶")));
        AppTestHost.tap(cart.findViewById(R.id.choose_all));
        AppTestHost.tap(cart.findViewById(R.id.btn_to_settlement));
        Dialog kinds = ShadowDialog.getLatestDialog();
        String[][] settled = {{"东北黑木耳", "小区鲜牛奶"}, {"小区鲜牛奶", "东北黑木耳"}};
        int[] choices = {R.id.dialog_choice_first, R.id.dialog_choice_second};
        for (int i = 0; i < 2; i++) {
            AppTestHost.tap(kinds.findViewById(choices[i]));
            AppTestHost.tap(Views.withText(kinds.getWindow().getDecorView(), "去结算"));
            ConfirmationOfOrderActivity confirm = AppTestHost.showNext(ConfirmationOfOrderActivity.class);
            String rows = Views.rows((ListView) confirm.findViewById(R.id.to_settlement_ware_listview));
            assertTrue(rows, rows.contains(settled[i][0]) && !rows.contains(settled[i][1]));
            confirm.onBackPressed();
        }
    }

    @Test
    public void confirmationAddsEachShopsFreightAndTheOrderKeepsThatTotal() throws Exception {
        saveAddress("440106", "广东省广州市天河区");
        ConfirmationOfOrderActivity confirm = confirmCart();
        // Rice 119.80 goes post-free (99 or more); bananas 12.50 pay their shop's 8.00.
        assertTrue(AppTestHost.waitFor(() -> text(confirm, R.id.total_price_conversion).equals("￥140.30")));
        // Each shop's totals row, labels and all, counts its freight once.
        String rows = Views.rows((ListView) confirm.findViewById(R.id.to_settlement_ware_listview));
        assertTrue(rows, rows.contains("共|2|件商品|合计：|￥119.80|(含运费|￥0.00)|"));
        assertTrue(rows, rows.contains("共|1|件商品|合计：|￥20.50|(含运费|￥8.00)|"));
        AppTestHost.tap(confirm.findViewById(R.id.btn_to_settlement));
        OrderPreviewActivity preview = AppTestHost.showNext(OrderPreviewActivity.class);
        assertTrue(AppTestHost.waitFor(() -> text(preview, R.id.total_price_conversion).equals("￥140.30")));
        OrderToPayListVo order = EbuyApi.getInstance().getUnpaidOrders(1, 10).getData().getOrderList().get(0);
        assertEquals("140.30", EbuyApi.getInstance().getPayTypes(order.getOrderNo()).getData().getOrderFee());
        assertEquals(0, EbuyApi.getInstance().getShoppingCartVolume(101).getData().getTotalNumber());
    }

    @Test
    public void aWareTheShopDoesNotSendToTheAddressBlocksTheOrder() throws Exception {
        saveAddress("110105", "北京市朝阳区");
        ConfirmationOfOrderActivity confirm = confirmCart();
        // The bananas' shop sends within Guangdong only.
        assertTrue(AppTestHost.waitFor(() -> text(confirm, R.id.total_price_conversion).equals("￥140.30")));
        AppTestHost.tap(confirm.findViewById(R.id.btn_to_settlement));
        assertEquals("有无货商品，下单失败", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertTrue(EbuyApi.getInstance().getUnpaidOrders(1, 10).getData().getOrderList().isEmpty());
    }

    /** An order of rice ×2 (119.80, post-free) to Guangzhou, placed through the app's client; its number. */
    /** Orders rice ×2 from 鲜粮超市, and the other shops' wares, to be sent to 张三. */
    static OrderToPaidInfo placeOrder(OrderShopInfo... others) throws Exception {
        OrderWareInfo rice = new OrderWareInfo();
        rice.setCommodityId("C1");
        rice.setCommodityName("有机大米5kg");
        rice.setCommodityNum(2);
        rice.setPrice("59.90");
        rice.setSelfPickUp(2);
        OrderShopInfo shop = new OrderShopInfo();
        shop.setShopId("S1");
        shop.setShopName("鲜粮超市");
        shop.setUserMsg("");
        shop.setCommodityList(new ArrayList<>(Arrays.asList(rice)));
        OrderAddressInfo address = new OrderAddressInfo();
        address.setReceiverName("张三");
        address.setReceiverPhone("13900000000");
        address.setReceiverAddress("广东省广州市天河区中山路1号");
        address.setCityCode("440106");
        address.setAddressType(1);
        ArrayList<OrderShopInfo> shops = new ArrayList<>(Arrays.asList(shop));
        shops.addAll(Arrays.asList(others));
        address.setShopList(shops);
        OrderToPaidInfoVo placed = EbuyApi.getInstance().createOrder(1, EcTestSupport.PHONE, address, 1);
        assertEquals("1000", placed.getCode());
        return placed.getData();
    }

    /** The order's address row on the confirmation screen. */
    private static View addressRow(ConfirmationOfOrderActivity confirm) {
        ListView rows = (ListView) confirm.findViewById(R.id.to_settlement_ware_listview);
        return rows.getAdapter().getView(0, null, rows);
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theConfirmationAsksForAnAddressAndShowsTheOneChosen() throws Exception {
        AppTestHost.tap(ShopBrowseTest.rice().findViewById(R.id.btn_buy_immediately));
        ConfirmationOfOrderActivity confirm = AppTestHost.showNext(ConfirmationOfOrderActivity.class);
        assertTrue(AppTestHost.waitFor(() -> shown(addressRow(confirm), R.id.no_customer_address)));
        assertFalse(shown(addressRow(confirm), R.id.address_layout));
        AppTestHost.tap(confirm.findViewById(R.id.btn_to_settlement));
        assertEquals("请完善收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(EbuyApi.getInstance().getUnpaidOrders(1, 10).getData().getOrderList().isEmpty());
        saveAddress("440106", "广东省广州市天河区");
        AppTestHost.tap(AppTestHost.row((ListView) confirm.findViewById(R.id.to_settlement_ware_listview), 0));
        AddressManageActivity manage = AppTestHost.showNext(AddressManageActivity.class);
        ListView addresses = (ListView) manage.findViewById(R.id.lv);
        assertTrue(AppTestHost.waitFor(() -> addresses.getAdapter().getCount() == 1));
        AppTestHost.tap(AppTestHost.row(addresses, 0).findViewById(R.id.click));
        assertTrue(manage.isFinishing());
        Views.returnResult(confirm, manage);
        View row = addressRow(confirm);
        assertTrue(shown(row, R.id.address_layout));
        assertFalse(shown(row, R.id.no_customer_address));
        assertEquals("张三|13900000000|收货地址：广东省广州市天河区中山路1号|", Views.texts(row.findViewById(R.id.address_layout)));
    }

    /** The order's pay screen, as the user reaches it: the whole cart confirmed, the preview's 去支付. */
    private static PayActivity payScreen() throws Exception {
        saveAddress("440106", "广东省广州市天河区");
        ConfirmationOfOrderActivity confirm = confirmCart();
        assertTrue(AppTestHost.waitFor(() -> text(confirm, R.id.total_price_conversion).equals("￥140.30")));
        AppTestHost.tap(confirm.findViewById(R.id.btn_to_settlement));
        OrderPreviewActivity preview = AppTestHost.showNext(OrderPreviewActivity.class);
        assertTrue(AppTestHost.waitFor(() -> text(preview, R.id.total_price_conversion).equals("￥140.30")));
        AppTestHost.tap(preview.findViewById(R.id.btn_to_settlement));
        PayActivity pay = AppTestHost.showNext(PayActivity.class);
        assertTrue(AppTestHost.waitFor(() -> text(pay, R.id.tv_total_price).equals("￥140.30")));
        return pay;
    }

    @Test
    public void payingTheOrderGoesThroughThePayStandInAndTheOrderStaysUnpaid() throws Exception {
        PayActivity pay = payScreen();
        AppTestHost.tap(pay.findViewById(R.id.btn_pay));
        assertTrue(AppTestHost.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
        assertFalse(pay.isFinishing());
        assertEquals(0, EbuyApi.getInstance().getPayStatus(pay.getIntent().getStringExtra("KEY_ORDER_NO")).getPayStatus());
    }

    /** Taps the field of that id, and the user types text into it. */
    private static void type(Activity screen, int id, String text) {
        AppTestHost.tap(screen.findViewById(id));
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void oneKeyPayIsFilledInByTapsAndTheKeyCheckLeavesTheOrderUnpaid() throws Exception {
        MoboPayServer mobo = MoboPayServer.start(0);
        SdkConfig.serverUrl = mobo.url();
        try {
            PayActivity pay = payScreen();
            ListView types = (ListView) pay.findViewById(R.id.lv);
            int oneKey = 0;
            while (!"一键支付".equals(((OrderPayTypeVo) types.getItemAtPosition(oneKey)).getPayTypeName())) oneKey++;
            AppTestHost.tap(AppTestHost.row(types, oneKey).findViewById(R.id.select));
            AppTestHost.tap(pay.findViewById(R.id.btn_pay));
            AppTestHost.showNext(MBPSplash.class);
            MBPOneKeyPayActivity form = AppTestHost.showNext(MBPOneKeyPayActivity.class);
            type(form, R.id.mbp_one_key_pay_credit_card_no_edit, "6225880137001234");
            type(form, R.id.mbp_one_key_pay_expire_date_edit, "1226");
            // The security code goes in on the plug-in's own keyboard.
            AppTestHost.tap(form.findViewById(R.id.mbp_one_key_pay_credit_secury_code_edit));
            for (int i = 0; i < 3; i++) AppTestHost.tap(((ViewGroup) form.findViewById(R.id.mbp_LinearLayout_line1)).getChildAt(i));
            AppTestHost.tap(form.findViewById(R.id.mbp_imgHide));
            assertEquals("***", text(form, R.id.mbp_one_key_pay_credit_secury_code_edit));
            type(form, R.id.mbp_one_key_pay_mobile_no_edit, "13800138000");
            AppTestHost.tap(form.findViewById(R.id.mbp_one_key_pay_get_dynamic_code_btn));
            View confirmPay = form.findViewById(R.id.mbp_one_key_pay_sure_pay_btn);
            assertTrue(AppTestHost.waitFor(confirmPay::isEnabled));
            type(form, R.id.mbp_one_key_pay_dynamic_code_edit, "654321");
            AppTestHost.tap(confirmPay);
            // The native module's Verify refuses the app's key, so nothing is encrypted and sent.
            MBPPayResultActivity result = AppTestHost.showNext(MBPPayResultActivity.class);
            assertEquals("支付失败", text(result, R.id.mbp_pay_result_tips_text));
            AppTestHost.tap(result.findViewById(R.id.mbp_pay_result_exit_pay_btn));
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertEquals(0, EbuyApi.getInstance().getPayStatus(pay.getIntent().getStringExtra("KEY_ORDER_NO")).getPayStatus());
        } finally {
            mobo.stop();
        }
    }

    @Test
    public void theOrdersCouponRowListsTheUsersCouponsAndReturnsTheOneTapped() throws Exception {
        // The user holds 满50减10元 unused and 5元无门槛券 used.
        assertEquals("1000", EbuyApi.getInstance().receiveCoupon(1).getCode());
        String used = EbuyApi.getInstance().receiveCoupon(2).getMyCoupon().getCouponReceiveId();
        assertEquals("1000", EbuyApi.getInstance().useCoupon(used).getCode());
        AppTestHost.tap(ShopBrowseTest.rice().findViewById(R.id.btn_buy_immediately));
        ConfirmationOfOrderActivity confirm = AppTestHost.showNext(ConfirmationOfOrderActivity.class);
        AppTestHost.tap(confirm.findViewById(R.id.choose_coupons));
        CouponListActivity coupons = AppTestHost.showNext(CouponListActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.listview);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertTrue(Views.rows(list), Views.rows(list).startsWith("10|满50减10元|满50元可用|"));
        AppTestHost.tap(AppTestHost.row(list, 1));
        assertEquals("该优惠券不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(coupons.isFinishing());
        AppTestHost.tap(AppTestHost.row(list, 0));
        assertTrue(coupons.isFinishing());
        assertEquals("满50减10元", shadowOf(coupons).getResultIntent().getStringExtra("name"));
        Views.returnResult(confirm, coupons);
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void theOrdersCouponRowSaysSoWhenTheCouponsCannotBeHad() throws Exception {
        AppTestHost.tap(ShopBrowseTest.rice().findViewById(R.id.btn_buy_immediately));
        ConfirmationOfOrderActivity confirm = AppTestHost.showNext(ConfirmationOfOrderActivity.class);
        host.server.serve("coupon-open/v1/coupon/user/list", call -> {
            throw new AppServer.Refused(1002, "服务繁忙");
        });
        AppTestHost.tap(confirm.findViewById(R.id.choose_coupons));
        AppTestHost.showNext(CouponListActivity.class);
        assertTrue(AppTestHost.waitFor(() -> "获取优惠券失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** My orders, as the user opens them from the Me tab's row. */
    private static MyOrderActivity myOrders() throws Exception {
        AppTestHost.tap(MineScreensTest.meTab().findViewById(R.id.my_order_layout));
        return AppTestHost.showNext(MyOrderActivity.class);
    }

    /**
     * Taps the tab of my orders named by the string tab; the list of paid orders it shows, once it
     * holds count orders of the status the tab is for.
     */
    private static ListView orderTab(MyOrderActivity orders, int tab, int count) {
        int status = tab == R.string.ec_my_order_to_receive ? OrderHasPaidShopVo.ORDER_TYPE_TO_RECEIVE : OrderHasPaidShopVo.ORDER_TYPE_HAVE_FINISH;
        AppTestHost.tap(Views.withText(orders.findViewById(R.id.top_layout), orders.getString(tab)));
        assertTrue(AppTestHost.slide(orders.getViewPager()));
        ListView[] found = new ListView[1];
        assertTrue(AppTestHost.waitFor(() -> {
            for (ListView l : lists(orders.getWindow().getDecorView(), R.id.lv, new ArrayList<>())) {
                ListAdapter items = l.getAdapter() instanceof HeaderViewListAdapter
                        ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
                if (items.getCount() == count && items.getItem(0) instanceof OrderHasPaidShopVo
                        && ((OrderHasPaidShopVo) items.getItem(0)).getOrderStatus() == status) found[0] = l;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static OrderHasPaidShopVo order(ListView list, int position) {
        return (OrderHasPaidShopVo) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(position);
    }

    @Test
    public void eachOrderRowOpensItsOwnDetail() throws Exception {
        host.server.ec.paid(placeOrder().getOrderNo());
        host.server.ec.paid(placeOrder().getOrderNo());
        ListView list = orderTab(myOrders(), R.string.ec_my_order_to_receive, 2);
        for (int i = 0; i < 2; i++) {
            String shopOrderId = order(list, i).getShopOrderId();
            AppTestHost.tap(AppTestHost.row(list, i));
            MyOrderDetailActivity detail = AppTestHost.showNext(MyOrderDetailActivity.class);
            assertTrue(shopOrderId, AppTestHost.waitFor(() -> shopOrderId.equals(text(detail, R.id.tv_payment_order_no))));
        }
        assertNotEquals(order(list, 0).getShopOrderId(), order(list, 1).getShopOrderId());
    }

    @Test
    public void aPaidOrderWaitsForItsReceiptToBeConfirmed() throws Exception {
        host.server.ec.paid(placeOrder().getOrderNo());
        MyOrderActivity orders = myOrders();
        ListView toReceive = orderTab(orders, R.string.ec_my_order_to_receive, 1);
        assertEquals("119.80", order(toReceive, 0).getTotalAmount());
        AppTestHost.tap(AppTestHost.row(toReceive, 0).findViewById(R.id.btn));
        assertTrue(AppTestHost.waitFor(() -> ((HeaderViewListAdapter) toReceive.getAdapter()).getWrappedAdapter().getCount() == 0));
        assertEquals("119.80", order(orderTab(orders, R.string.ec_my_order_have_finish, 1), 0).getTotalAmount());
    }

    @Test
    public void confirmingOneShopsWaresLeavesTheOtherShopsToReceive() throws Exception {
        OrderWareInfo bananas = new OrderWareInfo();
        bananas.setCommodityId("C4");
        bananas.setCommodityName("海南香蕉");
        bananas.setCommodityNum(1);
        bananas.setPrice("12.50");
        bananas.setSelfPickUp(2);
        OrderShopInfo orchard = new OrderShopInfo();
        orchard.setShopId("S2");
        orchard.setShopName("岭南果园");
        orchard.setUserMsg("");
        orchard.setCommodityList(new ArrayList<>(Arrays.asList(bananas)));
        host.server.ec.paid(placeOrder(orchard).getOrderNo());
        ListView toReceive = orderTab(myOrders(), R.string.ec_my_order_to_receive, 2);
        AppTestHost.tap(AppTestHost.row(toReceive, 0).findViewById(R.id.btn));
        assertTrue(AppTestHost.waitFor(() -> ((HeaderViewListAdapter) toReceive.getAdapter()).getWrappedAdapter().getCount() == 1));
        assertEquals(1, EbuyApi.getInstance().getOrderList(1, 1, 10).getData().getOrders().size());
        assertEquals(1, EbuyApi.getInstance().getOrderList(2, 1, 10).getData().getOrders().size());
    }

    @Test
    public void anEvaluationOfAFinishedOrderShowsOnTheWare() throws Exception {
        host.server.ec.paid(placeOrder().getOrderNo());
        OrderHasPaidShopVo sent = EbuyApi.getInstance().getOrderList(1, 1, 10).getData().getOrders().get(0);
        assertEquals("1000", EbuyApi.getInstance().confirmReceipt(sent.getOrderId(), sent.getShopOrderId()).getCode());
        ListView finished = orderTab(myOrders(), R.string.ec_my_order_have_finish, 1);
        AppTestHost.tap(AppTestHost.row(finished, 0).findViewById(R.id.btn));
        EvaluateActivity evaluate = AppTestHost.showNext(EvaluateActivity.class);
        ((EditText) evaluate.findViewById(R.id.et_evaluate)).setText("米很香");
        AppTestHost.tap(evaluate.findViewById(R.id.evaluate_commit_btn));
        assertTrue(AppTestHost.waitFor(evaluate::isFinishing));
        WareInfoActivity ware = ShopBrowseTest.rice();
        assertTrue(AppTestHost.waitFor(() -> "米很香".equals(text(ware, R.id.evaluate_content))));
    }

    @Test
    public void pickingUpAtTheShopDropsItsFreight() throws Exception {
        saveAddress("440106", "广东省广州市天河区");
        addToCart("C2", 1, 1);
        WareShoppingCartActivity cart = openCart();
        ListView cartList = (ListView) cart.findViewById(R.id.shopping_cart_refresh_listview);
        // The list's pull header and footer are rows too: wait for the ware's.
        assertTrue(AppTestHost.waitFor(() -> cartList.getAdapter().getCount() > cartList.getHeaderViewsCount() + cartList.getFooterViewsCount()));
        AppTestHost.tap(cart.findViewById(R.id.choose_all));
        AppTestHost.tap(cart.findViewById(R.id.btn_to_settlement));
        ConfirmationOfOrderActivity confirm = AppTestHost.showNext(ConfirmationOfOrderActivity.class);
        assertTrue(AppTestHost.waitFor(() -> text(confirm, R.id.total_price_conversion).equals("￥45.00")));
        ListView rows = (ListView) confirm.findViewById(R.id.to_settlement_ware_listview);
        // The rows are bound in order, as the list does: a shop's message row offers the choice once its wares are seen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((ShoppingCartAdapter.ShoppingCartItem) rows.getAdapter().getItem(i)).isOtherMessage())
                AppTestHost.tap(AppTestHost.row(rows, i).findViewById(R.id.sendtypelayout));
        }
        ChooseSendModeActivity modes = AppTestHost.showNext(ChooseSendModeActivity.class);
        ListView modeList = (ListView) modes.findViewById(R.id.ware_choose_send_list);
        AppTestHost.tap(AppTestHost.row(modeList, 0).findViewById(R.id.btn_to_self_extracting));
        AppTestHost.tap(modes.findViewById(R.id.btn_to_choose_confirm));
        shadowOf(confirm).receiveResult(new Intent(confirm, ChooseSendModeActivity.class), Activity.RESULT_OK,
                shadowOf(modes).getResultIntent());
        assertTrue(AppTestHost.waitFor(() -> text(confirm, R.id.total_price_conversion).equals("￥35.00")));
    }

    @Test
    public void aPanicBoughtWareIsOrderedAtItsActivityPrice() throws Exception {
        saveAddress("440106", "广东省广州市天河区");
        EcTestSupport.tapInShop(EcTestSupport.shopTab(), "东北黑木耳");
        WareInfoActivity ware = AppTestHost.showNext(WareInfoActivity.class);
        assertTrue(AppTestHost.waitFor(() -> text(ware, R.id.ware_new_price).contains("19.90")));
        AppTestHost.tap(ware.findViewById(R.id.btn_buy_immediately));
        ConfirmationOfOrderActivity confirm = AppTestHost.showNext(ConfirmationOfOrderActivity.class);
        // 19.90 and the shop's 10.00 freight.
        assertTrue(AppTestHost.waitFor(() -> text(confirm, R.id.total_price_conversion).equals("￥29.90")));
        AppTestHost.tap(confirm.findViewById(R.id.btn_to_settlement));
        OrderPreviewActivity preview = AppTestHost.showNext(OrderPreviewActivity.class);
        assertTrue(AppTestHost.waitFor(() -> text(preview, R.id.total_price_conversion).equals("￥29.90")));
    }
}

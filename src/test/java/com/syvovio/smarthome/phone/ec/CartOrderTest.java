package com.syvovio.smarthome.phone.ec;

import static com.syvovio.smarthome.phone.ec.ShopBrowseTest.show;
import static com.syvovio.smarthome.phone.ec.ShopBrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.bean.NewOrEditAddressBean;
import com.syvovio.smarthome.phone.ec.bean.OrderHasPaidShopVo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPayListVo;
import com.syvovio.smarthome.phone.ec.bean.ShoppingCartGoodsAddVo;
import com.syvovio.smarthome.phone.network.EbuyApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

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

    /** The cart with rice ×2 (S1) and bananas ×1 (S2), every ware checked. */
    private WareShoppingCartActivity fullCart() throws Exception {
        addToCart("C1", 1, 2);
        addToCart("C4", 1, 1);
        WareShoppingCartActivity cart = show(WareShoppingCartActivity.class, new Intent());
        ListView list = (ListView) cart.findViewById(R.id.shopping_cart_refresh_listview);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() >= 4));
        cart.findViewById(R.id.choose_all).performClick();
        return cart;
    }

    /** Confirms the whole cart, as the user does from the cart screen. */
    private ConfirmationOfOrderActivity confirmCart() throws Exception {
        fullCart().findViewById(R.id.btn_to_settlement).performClick();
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
    public void confirmationAddsEachShopsFreightAndTheOrderKeepsThatTotal() throws Exception {
        saveAddress("440106", "广东省广州市天河区");
        ConfirmationOfOrderActivity confirm = confirmCart();
        // Rice 119.80 goes post-free (99 or more); bananas 12.50 pay their shop's 8.00.
        boolean ok = AppTestHost.waitFor(() -> text(confirm, R.id.total_price_conversion).equals("￥140.30"));
        System.out.println("DBG total=" + text(confirm, R.id.total_price_conversion) + " toast=" + ShadowToast.getTextOfLatestToast() + " toasts=" + ShadowToast.shownToastCount());
        assertTrue(ok);
        confirm.findViewById(R.id.btn_to_settlement).performClick();
        OrderPreviewActivity preview = AppTestHost.showNext(OrderPreviewActivity.class);
        assertTrue(AppTestHost.waitFor(() -> text(preview, R.id.total_price_conversion).equals("￥140.30")));
        OrderToPayListVo order = EbuyApi.getInstance().getUnpaidOrders(1, 10).getData().getOrderList().get(0);
        assertEquals("140.30", order.getTotalAmount());
        assertEquals(0, EbuyApi.getInstance().getShoppingCartVolume(101).getData().getTotalNumber());
    }

    @Test
    public void anAddressTheShopDoesNotServeBlocksTheOrder() throws Exception {
        saveAddress("110105", "北京市朝阳区");
        ConfirmationOfOrderActivity confirm = confirmCart();
        // Bananas' shop sends within Guangdong only: the total leaves out no freight, rice goes post-free.
        assertTrue(AppTestHost.waitFor(() -> text(confirm, R.id.total_price_conversion).startsWith("￥132.30")));
        confirm.findViewById(R.id.btn_to_settlement).performClick();
        AppTestHost.waitFor(() -> false);
        assertTrue(EbuyApi.getInstance().getUnpaidOrders(1, 10).getData().getOrderList().isEmpty());
    }
}

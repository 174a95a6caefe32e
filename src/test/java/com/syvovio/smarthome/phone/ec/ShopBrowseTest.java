package com.syvovio.smarthome.phone.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.bean.EcTypeVo;
import com.syvovio.smarthome.phone.ec.bean.Commodities;
import com.syvovio.smarthome.phone.network.EbuyApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Browsing the shop: ware classes, wares, panic and group buying, hot sales, guesses, exclusives. */
@RunWith(RobolectricTestRunner.class)
public class ShopBrowseTest {
    private AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = EcTestSupport.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    static <T extends Activity> T show(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String idAt(AdapterView<?> list, int position) {
        return ((Commodities) list.getAdapter().getItem(position)).getCommodityId();
    }

    @Test
    public void aWareClassListsItsWaresNewestFirst() {
        WareClassificationListActivity screen = show(WareClassificationListActivity.class, new Intent()
                .putExtra(WareClassificationListActivity.titleKey, "粮油副食")
                .putExtra(WareClassificationListActivity.typeKey, 1)
                .putExtra(WareClassificationListActivity.cityCodeKey, "110100"));
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.good_detail_gd);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 2));
        assertEquals("C2", idAt(grid, 0));
        assertEquals("C1", idAt(grid, 1));
    }

    @Test
    public void aWareShowsAndGoesIntoTheCart() throws Exception {
        WareInfoActivity screen = show(WareInfoActivity.class, new Intent().putExtra("KEY_WARE_INFO_ID", "C1"));
        assertTrue(AppTestHost.waitFor(() -> "有机大米5kg".equals(text(screen, R.id.ware_name))));
        ((TextView) screen.findViewById(R.id.edit_buy_count)).setText("2");
        screen.findViewById(R.id.btn_add_in_shopping_cart).performClick();
        String added = screen.getString(R.string.ec_ware_info_add_in_shopping_cart_success);
        assertTrue(AppTestHost.waitFor(() -> added.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, EbuyApi.getInstance().getShoppingCartVolume(101).getData().getTotalNumber());
    }

    @Test
    public void panicBuyingListsTheActivityAndSellsAtItsPrice() {
        PanicListActivity list = show(PanicListActivity.class, new Intent().putExtra("KEY_CURRENT_CITY_CODE", "110100"));
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        assertTrue(AppTestHost.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0));
        WareInfoActivity ware = show(WareInfoActivity.class, new Intent()
                .putExtra("KEY_WARE_INFO_ID", "C2").putExtra("KEY_ACTIVITY_ID", "A1"));
        assertTrue(AppTestHost.waitFor(() -> text(ware, R.id.ware_new_price).contains("19.90")));
        assertTrue(ware.findViewById(R.id.btn_buy_immediately).isEnabled());
    }

    @Test
    public void groupBuyingShowsTheGroupPrice() {
        GroupPurchaseWareInfoActivity screen = show(GroupPurchaseWareInfoActivity.class, new Intent()
                .putExtra("GroupPurchaseWareId", "C3").putExtra("GroupPurchaseActivityId", "G1"));
        assertTrue(AppTestHost.waitFor(() -> text(screen, R.id.gp_ware_price).equals("￥19.80")));
    }

    @Test
    public void hotSalesSortByPrice() {
        HotSaleListActivity screen = show(HotSaleListActivity.class, new Intent().putExtra("cityCode", "110100"));
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.good_detail_gd);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 4));
        screen.findViewById(R.id.price_lv).performClick();
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 4));
        assertEquals("C1", idAt(grid, 0));
        assertEquals("C4", idAt(grid, 3));
        // None of them costs the 99 that ships free.
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, grid.getAdapter().getView(i, null, grid).findViewById(R.id.is_free_shipping).getVisibility());
        }
    }

    @Test
    public void guessesListTheCityWares() {
        GuessLikeListActivity screen = show(GuessLikeListActivity.class, new Intent().putExtra("CITY_CODE", "110100"));
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.list_view);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() > 0));
    }

    @Test
    public void shopExclusivesListTheCommunityWaresAndShops() {
        WareOfExclusiveActivity screen = show(WareOfExclusiveActivity.class, new Intent());
        AdapterView<?> wares = (AdapterView<?>) screen.findViewById(R.id.good_detail_gd);
        assertTrue(AppTestHost.waitFor(() -> wares.getAdapter().getCount() == 2));
        WareOfShopExclusiveActivity shop = show(WareOfShopExclusiveActivity.class, new Intent()
                .putExtra("shopId", "S3").putExtra("shopName", "阳光便利店"));
        AdapterView<?> shopWares = (AdapterView<?>) shop.findViewById(R.id.good_detail_gd);
        assertTrue(AppTestHost.waitFor(() -> shopWares.getAdapter().getCount() == 2));
    }

    @Test
    public void theShopHomeListsTheWareClassesAndOpensOne() throws Exception {
        MainActivity main = show(MainActivity.class, new Intent());
        main.selectTabFromIntent(new Intent().putExtra("toEcMainView", 2));
        EcFragment[] shop = new EcFragment[1];
        assertTrue(AppTestHost.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof EcFragment) shop[0] = (EcFragment) f;
            return shop[0] != null && ((RecyclerView) shop[0].getView().findViewById(R.id.recycler)).getAdapter().getItemCount() > 3;
        }));
        EcTypeVo fruit = new EcTypeVo();
        fruit.setTypeId(2);
        fruit.setTypeName("新鲜水果");
        shop[0].onMenuClick(fruit);
        WareClassificationListActivity list = AppTestHost.showNext(WareClassificationListActivity.class);
        AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.good_detail_gd);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 2));
    }
}

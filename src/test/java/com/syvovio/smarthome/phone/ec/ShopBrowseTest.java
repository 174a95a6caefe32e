package com.syvovio.smarthome.phone.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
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

/** Browsing the shop: ware classes, wares, group buying, hot sales, guesses, exclusives. */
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

    /** The ware class list that the user opens from the Shop tab. */
    static WareClassificationListActivity wareClass(String name) throws Exception {
        EcTestSupport.tapInShop(EcTestSupport.shopTab(), name);
        return AppTestHost.showNext(WareClassificationListActivity.class);
    }

    @Test
    public void aWareClassListsItsWaresNewestFirst() throws Exception {
        AdapterView<?> grid = (AdapterView<?>) wareClass("粮油副食").findViewById(R.id.good_detail_gd);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 2));
        assertEquals("C2", idAt(grid, 0));
        assertEquals("C1", idAt(grid, 1));
    }

    /** The rice's page, as the user opens it from its ware class. */
    static WareInfoActivity rice() throws Exception {
        AdapterView<?> grid = (AdapterView<?>) wareClass("粮油副食").findViewById(R.id.good_detail_gd);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 2));
        AppTestHost.tap(AppTestHost.row((AbsListView) grid, 1));
        WareInfoActivity screen = AppTestHost.showNext(WareInfoActivity.class);
        assertTrue(AppTestHost.waitFor(() -> "有机大米5kg".equals(text(screen, R.id.ware_name))));
        return screen;
    }

    /** Opens the ware's title menu and taps its item of that text. */
    static void tapMenu(WareInfoActivity ware, String item) {
        AppTestHost.tap(ware.findViewById(R.id.btn_view_right));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        int row = 0;
        while (Views.withText(menu.getAdapter().getView(row, null, menu), item) == null) row++;
        AppTestHost.tap(Views.withText(AppTestHost.row(menu, row), item));
    }

    @Test
    public void theWaresMenuGoesBackToTheShopTab() throws Exception {
        tapMenu(rice(), "去商城首页");
        EcTestSupport.backOnTheShopTab();
    }

    @Test
    public void aWareShowsAndGoesIntoTheCart() throws Exception {
        WareInfoActivity screen = rice();
        ((TextView) screen.findViewById(R.id.edit_buy_count)).setText("2");
        AppTestHost.tap(screen.findViewById(R.id.btn_add_in_shopping_cart));
        String added = screen.getString(R.string.ec_ware_info_add_in_shopping_cart_success);
        assertTrue(AppTestHost.waitFor(() -> added.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, EbuyApi.getInstance().getShoppingCartVolume(101).getData().getTotalNumber());
    }

    @Test
    public void groupBuyingShowsTheGroupPrice() throws Exception {
        EcTestSupport.tapInShop(EcTestSupport.shopTab(), "红富士苹果");
        GroupPurchaseWareInfoActivity screen = AppTestHost.showNext(GroupPurchaseWareInfoActivity.class);
        assertTrue(AppTestHost.waitFor(() -> text(screen, R.id.gp_ware_price).equals("￥19.80")));
    }

    @Test
    public void hotSalesSortByPrice() throws Exception {
        View shop = EcTestSupport.shopTab();
        EcTestSupport.tapInShop(shop, shop.getContext().getString(R.string.ec_recommend_all));
        HotSaleListActivity screen = AppTestHost.showNext(HotSaleListActivity.class);
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.good_detail_gd);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 4));
        AppTestHost.tap(screen.findViewById(R.id.price_lv));
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 4));
        assertEquals("C1", idAt(grid, 0));
        assertEquals("C4", idAt(grid, 3));
        // None of them costs the 99 that ships free.
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, grid.getAdapter().getView(i, null, grid).findViewById(R.id.is_free_shipping).getVisibility());
        }
    }

    @Test
    public void hotSalesSayBelowTheLastRowThatNoMoreAreLeft() throws Exception {
        View shop = EcTestSupport.shopTab();
        EcTestSupport.tapInShop(shop, shop.getContext().getString(R.string.ec_recommend_all));
        HotSaleListActivity screen = AppTestHost.showNext(HotSaleListActivity.class);
        AbsListView grid = (AbsListView) screen.findViewById(R.id.good_detail_gd);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 4));
        // A finger drags the grid, taller than the screen, up to its last row and lets go.
        long t = SystemClock.uptimeMillis();
        float x = grid.getWidth() / 2f, y = grid.getHeight() - 10;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * (y - 10) / 10, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        grid.draw(canvas);
        String drawn = "";
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) drawn += shadowOf(canvas).getDrawnTextEvent(i).text + "|";
        assertTrue(drawn, drawn.contains(screen.getString(R.string.app_msg_no_more_data)));
    }

    @Test
    public void guessesListTheCityWares() throws Exception {
        // The home page's shop entrance: its lower right panel.
        View panel = show(MainActivity.class, new Intent()).findViewById(R.id.ec_entrance_right_bottom);
        assertTrue(AppTestHost.waitFor(panel::isShown));
        assertEquals("猜你喜欢", ((TextView) panel.findViewById(R.id.ec_entrance_right_title_tv1)).getText().toString());
        AppTestHost.tap(panel);
        GuessLikeListActivity screen = AppTestHost.showNext(GuessLikeListActivity.class);
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.list_view);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() > 0));
    }

    @Test
    public void shopExclusivesListTheCommunityWaresAndShops() throws Exception {
        View shop = EcTestSupport.shopTab();
        EcTestSupport.tapInShop(shop, shop.getContext().getString(R.string.ec_special_more));
        WareOfExclusiveActivity screen = AppTestHost.showNext(WareOfExclusiveActivity.class);
        AdapterView<?> wares = (AdapterView<?>) screen.findViewById(R.id.good_detail_gd);
        assertTrue(AppTestHost.waitFor(() -> wares.getAdapter().getCount() == 2));
        AppTestHost.tap(screen.findViewById(R.id.tab2));
        ListView shops = (ListView) screen.findViewById(R.id.shops_list);
        // The community's one shop of its own.
        assertTrue(AppTestHost.waitFor(() -> Views.rows(shops).contains("阳光便利店|")));
        AppTestHost.tap(AppTestHost.row(shops, 0));
        WareOfShopExclusiveActivity shopWares = AppTestHost.showNext(WareOfShopExclusiveActivity.class);
        assertEquals("阳光便利店", shopWares.getIntent().getStringExtra("shopName"));
        AdapterView<?> grid = (AdapterView<?>) shopWares.findViewById(R.id.good_detail_gd);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 2));
    }
}

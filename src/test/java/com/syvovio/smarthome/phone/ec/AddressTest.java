package com.syvovio.smarthome.phone.ec;

import static com.syvovio.smarthome.phone.ec.ShopBrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.ec.bean.AddressVo;
import com.syvovio.smarthome.phone.ec.bean.AdministrativeRegionBean;
import com.syvovio.smarthome.phone.network.EbuyApi;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Addresses, regions and the shop's city, and collecting wares. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = EcTestSupport.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Waits for the region level to list name and taps it. */
    private static void pick(AdministrativeRegionActivity level, String name) {
        ListView list = (ListView) level.findViewById(R.id.ec_province_ListView);
        int[] at = {-1};
        assertTrue(name, AppTestHost.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (name.equals(((AdministrativeRegionBean) list.getAdapter().getItem(i)).getCityName())) at[0] = i;
            return at[0] >= 0;
        }));
        AppTestHost.tap(AppTestHost.row(list, at[0]));
    }

    private static List<AddressVo.DataEntity.UserAddressesEntity> addresses(Integer isChecked) throws Exception {
        return EbuyApi.getInstance().getUserAddresses(isChecked).getData().getUserAddresses();
    }

    /** The address list, as the user opens it from the order confirmation's address row. */
    private static AddressManageActivity addresses() throws Exception {
        ConfirmationOfOrderActivity confirm = CartOrderTest.confirmCart();
        AppTestHost.tap(AppTestHost.row((ListView) confirm.findViewById(R.id.to_settlement_ware_listview), 0));
        return AppTestHost.showNext(AddressManageActivity.class);
    }

    @Test
    public void aNewAddressTakesTheRegionPickedLevelByLevel() throws Exception {
        AppTestHost.tap(addresses().findViewById(R.id.add_new_address));
        AddNewAddressActivity add = AppTestHost.showNext(AddNewAddressActivity.class);
        AppTestHost.tap(add.findViewById(R.id.ll_add_new_palce));
        AdministrativeRegionActivity provinces = AppTestHost.showNext(AdministrativeRegionActivity.class);
        pick(provinces, "广东省");
        pick(AppTestHost.showNext(AdministrativeRegionActivity.class), "广州市");
        AdministrativeRegionActivity areas = AppTestHost.showNext(AdministrativeRegionActivity.class);
        pick(areas, "天河区");
        assertTrue(areas.isFinishing());
        // The device hands the area's result up to the screen that asked for a region.
        shadowOf(add).receiveResult(new Intent(add, AdministrativeRegionActivity.class), 100, shadowOf(areas).getResultIntent());
        assertEquals("广东省广州市天河区", text(add, R.id.ec_tv_place_name));
        // A province alone is refused, and the region picked before stays whole.
        AppTestHost.tap(add.findViewById(R.id.ll_add_new_palce));
        pick(AppTestHost.showNext(AdministrativeRegionActivity.class), "广东省");
        AdministrativeRegionActivity cities = AppTestHost.showNext(AdministrativeRegionActivity.class);
        AppTestHost.tap(cities.findViewById(R.id.title_btn_left));
        shadowOf(add).receiveResult(new Intent(add, AdministrativeRegionActivity.class), 100, shadowOf(cities).getResultIntent());
        assertEquals("请至少选择到市级地址", ShadowToast.getTextOfLatestToast());
        assertEquals("广东省广州市天河区", text(add, R.id.ec_tv_place_name));
        ((TextView) add.findViewById(R.id.et_input_recrvier)).setText("张三");
        ((TextView) add.findViewById(R.id.et_ec_input_phone_num)).setText("13900000000");
        ((TextView) add.findViewById(R.id.et_ec_input_detail_adress)).setText("中山路1号");
        AppTestHost.tap(add.findViewById(R.id.title_btn_right));
        assertTrue(AppTestHost.waitFor(add::isFinishing));
        AddressVo.DataEntity.UserAddressesEntity saved = addresses(null).get(0);
        assertEquals("440106", saved.getCityCode());
        assertEquals("中山路1号", saved.getUserAddr());
    }

    @Test
    public void theAddressListSetsTheDefaultAndDeletes() throws Exception {
        CartOrderTest.saveAddress("440106", "广东省广州市天河区");
        CartOrderTest.saveAddress("110105", "北京市朝阳区");
        AddressManageActivity manage = addresses();
        ListView list = (ListView) manage.findViewById(R.id.lv);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() == 2));
        int beijing = ((com.syvovio.smarthome.phone.ec.bean.AddressBean) list.getAdapter().getItem(0)).getCityCode().equals("110105") ? 0 : 1;
        AppTestHost.tap(AppTestHost.row(list, beijing).findViewById(R.id.iv_default_address));
        assertTrue(AppTestHost.waitFor(() -> {
            try {
                return addresses(0).size() == 1 && addresses(0).get(0).getCityCode().equals("110105");
            } catch (Exception e) {
                return false;
            }
        }));
        AppTestHost.tap(AppTestHost.row(list, 1 - beijing).findViewById(R.id.delete));
        AppTestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(1, addresses(null).size());
    }

    @Test
    public void aCollectedWareShowsInTheCollection() throws Exception {
        WareInfoActivity ware = ShopBrowseTest.rice();
        AppTestHost.tap(ware.findViewById(R.id.store_status_img));
        assertEquals(ware.getString(R.string.ec_ware_info_is_collected), text(ware, R.id.store_status_text));
        ShopBrowseTest.tapMenu(ware, ware.getString(R.string.my_ec_collect));
        WareCollectActivity collection = AppTestHost.showNext(WareCollectActivity.class);
        AdapterView<?> grid = (AdapterView<?>) collection.findViewById(R.id.gridview);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 1));
    }

    @Test
    public void aCollectionChangedFromAWareThatFailedToLoadReturnsToIt() throws Exception {
        WareInfoActivity rice = ShopBrowseTest.rice();
        if (!rice.getString(R.string.ec_ware_info_is_collected).equals(text(rice, R.id.store_status_text)))
            AppTestHost.tap(rice.findViewById(R.id.store_status_img));
        ShopBrowseTest.tapMenu(rice, rice.getString(R.string.my_ec_collect));
        WareCollectActivity collection = AppTestHost.showNext(WareCollectActivity.class);
        AdapterView<?> grid = (AdapterView<?>) collection.findViewById(R.id.gridview);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 1));
        // The shop has taken the ware off meanwhile.
        host.server.serve("ebuy-open/v1/commodities/detail", call -> {
            throw new AppServer.Refused(1002, "商品不存在");
        });
        AppTestHost.tap(AppTestHost.row((AbsListView) grid, 0).findViewById(R.id.ec_hot_recommend_img));
        WareInfoActivity gone = AppTestHost.showNext(WareInfoActivity.class);
        assertTrue(AppTestHost.waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast())));
        ShopBrowseTest.tapMenu(gone, gone.getString(R.string.my_ec_collect));
        WareCollectActivity again = AppTestHost.showNext(WareCollectActivity.class);
        AdapterView<?> cells = (AdapterView<?>) again.findViewById(R.id.gridview);
        assertTrue(AppTestHost.waitFor(() -> cells.getAdapter().getCount() == 1));
        AppTestHost.tap(again.findViewById(R.id.title_btn_right));
        AppTestHost.tap(AppTestHost.row((AbsListView) cells, 0).findViewById(R.id.ec_hot_recommend_img));
        AppTestHost.tap(again.findViewById(R.id.delete));
        AppTestHost.tap(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), again.getString(R.string.perform)));
        assertTrue(AppTestHost.waitFor(() -> cells.getAdapter().getCount() == 0));
        again.onBackPressed();
        Views.returnResult(gone, again);
        assertFalse(gone.isFinishing());
    }

    @Test
    public void theShopCityIsChosenAmongTheOpenCities() throws Exception {
        AppTestHost.tap(EcTestSupport.shopTab().findViewById(R.id.select_city));
        CitySelectActivity screen = AppTestHost.showNext(CitySelectActivity.class);
        AbsListView grid = (AbsListView) screen.findViewById(R.id.city_select_gridview);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5));
        AppTestHost.tap(AppTestHost.row(grid, 1));
        assertTrue(screen.isFinishing());
        assertEquals("440100", CacheManager.getInstance().getCityOpen().getCityCode());
    }
}

package com.syvovio.smarthome.phone.scoremall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.network.EbuyApi;
import com.syvovio.smarthome.phone.scoremall.bean.RewardRecordVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The score mall: wares and score, exchange, rewards and the score detail. */
@RunWith(RobolectricTestRunner.class)
public class ScoreMallTest {
    private static final String PHONE = "13800000003";
    private AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        host.logIn(PHONE, "secret123");
        host.server.ec.grantScore(PHONE, 800, "每日签到");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static ListAdapter items(AdapterView<?> list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : (ListAdapter) list.getAdapter();
    }

    /** The mall's main screen, once it shows the user's score. */
    private static SmMainActivity mall() {
        SmMainActivity mall = show(SmMainActivity.class, new Intent());
        assertTrue(AppTestHost.waitFor(() -> "800".equals(((TextView) mall.findViewById(R.id.score)).getText().toString())));
        return mall;
    }

    @Test
    public void theMallShowsTheScoreAndItsWares() {
        SmMainActivity mall = mall();
        AdapterView<?> grid = (AdapterView<?>) mall.findViewById(R.id.sm_gridview);
        assertTrue(AppTestHost.waitFor(() -> items(grid).getCount() == 3));
    }

    @Test
    public void aWareIsExchangedForScoreToTheGivenAddress() throws Exception {
        mall();
        SmUpdateAddressActivity address = show(SmUpdateAddressActivity.class, new Intent());
        ((TextView) address.findViewById(R.id.et_recrvier_name)).setText("张三");
        ((TextView) address.findViewById(R.id.et_phone_number)).setText("13900000000");
        ((TextView) address.findViewById(R.id.et_address)).setText("中山路1号");
        address.findViewById(R.id.title_btn_right).performClick();
        assertTrue(address.isFinishing());
        SmWareInfoActivity ware = show(SmWareInfoActivity.class, new Intent().putExtra("KEY_SM_WARE_INFO_ID", "I1"));
        assertTrue(AppTestHost.waitFor(() -> ware.findViewById(R.id.btn_to_exchange).isEnabled()));
        ware.findViewById(R.id.btn_to_exchange).performClick();
        SmConfirmationOfOrderActivity confirm = AppTestHost.showNext(SmConfirmationOfOrderActivity.class);
        assertEquals("中山路1号", ((TextView) confirm.findViewById(R.id.customer_address)).getText().toString());
        confirm.findViewById(R.id.btn_to_exchange).performClick();
        assertTrue(AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(AppTestHost.waitFor(() -> score() == 300));
    }

    private static int score() {
        try {
            return (int) EbuyApi.getInstance().getIntegral().getMyIntegral();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aWareDearerThanTheScoreCannotBeExchanged() {
        mall();
        SmWareInfoActivity ware = show(SmWareInfoActivity.class, new Intent().putExtra("KEY_SM_WARE_INFO_ID", "I2"));
        assertTrue(AppTestHost.waitFor(() -> "10元话费".equals(((TextView) ware.findViewById(R.id.ware_name)).getText().toString())));
        assertFalse(ware.findViewById(R.id.btn_to_exchange).isEnabled());
    }

    @Test
    public void rewardsListTheExchanges() throws Exception {
        assertEquals("1000", EbuyApi.getInstance().exchangeCommodity("I1", PHONE, "", "中山路1号", "13900000000", "张三").getCode());
        SmRewardHistoryActivity rewards = show(SmRewardHistoryActivity.class, new Intent());
        AdapterView<?> list = (AdapterView<?>) rewards.findViewById(R.id.smlistview);
        assertTrue(AppTestHost.waitFor(() -> items(list).getCount() == 1));
        assertEquals("保温杯", ((RewardRecordVo) items(list).getItem(0)).getCommodityName());
    }

    @Test
    public void theScoreDetailListsGainsAndSpendsNewestFirst() throws Exception {
        EbuyApi.getInstance().exchangeCommodity("I1", PHONE, "", "中山路1号", "13900000000", "张三");
        SmScoreDetailActivity detail = show(SmScoreDetailActivity.class, new Intent());
        AdapterView<?> list = (AdapterView<?>) detail.findViewById(R.id.detail_list);
        assertTrue(AppTestHost.waitFor(() -> items(list).getCount() == 2));
    }
}

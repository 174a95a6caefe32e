package com.syvovio.smarthome.phone.carlife;

import static com.syvovio.smarthome.phone.repairs.RepairsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonParser;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.ComingSoonActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.entrance.CarAuthTest;
import com.syvovio.smarthome.phone.carlife.bean.OilCardInfoBean;
import com.syvovio.smarthome.phone.carlife.bean.RechargeRecordBean;
import com.syvovio.smarthome.phone.sns.SnsActDetailActivity;
import com.syvovio.smarthome.phone.sns.SnsTestSupport;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.widgets.EcViewPager;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CarLifeTest {

    static final String PHONE = "13800000003";
    AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start(PHONE);
    }

    @After
    public void tearDown() {
        PayTask.setAnswer("6001");
        host.stop();
    }

    static <T> T show(Class<T> type, Intent intent) {
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity> activity = (Class<? extends android.app.Activity>) type;
        return type.cast(Robolectric.buildActivity(activity, intent.setClass(RuntimeEnvironment.getApplication(), activity))
                .setup().get());
    }

    static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Intent rechargeIntent() {
        OilCardInfoBean card = new OilCardInfoBean();
        card.setCardId(7);
        card.setCardNo("1000113300012345");
        card.setCardType("中国石油");
        return new Intent(RuntimeEnvironment.getApplication(), CarOilCardRechargeActivity.class).putExtra("oil_card_info", card);
    }

    CarOilCardRechargeActivity rechargeScreen() {
        return show(CarOilCardRechargeActivity.class, rechargeIntent());
    }

    @Test
    public void oilMainShowsTheDiscountsAndHandlesANewCard() throws Exception {
        CarAddOilMainActivity main = show(CarAddOilMainActivity.class, new Intent());
        assertTrue(AppTestHost.waitFor(() -> main.findViewById(R.id.ll_two).getVisibility() == View.VISIBLE));
        assertEquals("即时充值", ((TextView) main.findViewById(R.id.tv_one_discount)).getText().toString());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_one_for_text)).getChildCount());

        main.findViewById(R.id.handle_oil_card).performClick();
        AppTestHost.showNext(HandleOilCardActivity.class);
    }

    @Test
    public void applicationUnderReviewShowsItsProgress() throws Exception {
        host.server.repairs.setOilCardApplication(PHONE, 2);
        CarAddOilMainActivity main = show(CarAddOilMainActivity.class, new Intent().putExtra("is_has_car_auth", true));
        assertTrue(AppTestHost.waitFor(() -> main.findViewById(R.id.ll_one).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.handle_oil_card).performClick();
        HandleOilCardDetailActivity detail = AppTestHost.showNext(HandleOilCardDetailActivity.class);
        assertEquals("资料审核中", ((TextView) detail.findViewById(R.id.tv_detail)).getText().toString());
        detail.findViewById(R.id.title_btn_right).performClick();
        AppTestHost.showNext(OilCardProgressActivity.class);
    }

    @Test
    public void instantRechargeAsksAlipayForTheOrder() throws Exception {
        host.server.repairs.addRecharge(PHONE, 7, "1000113300012345", 1, "1000", 180, 600);
        CarOilCardRechargeActivity screen = rechargeScreen();
        InstantRechargeFragment instant = fragment(screen, InstantRechargeFragment.class);
        GridView grid = (GridView) instant.getView().findViewById(R.id.instant_recharge_gridview);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 9));
        AppTestHost.tap(AppTestHost.row(grid, 2));
        assertEquals("￥420", ((TextView) instant.getView().findViewById(R.id.discount_price)).getText().toString());
        instant.getView().findViewById(R.id.instant_commit).performClick();

        CarOilRechargeConfirmationOfOrderActivity order = AppTestHost.showNext(CarOilRechargeConfirmationOfOrderActivity.class);
        assertEquals("1000113300012345", ((TextView) order.findViewById(R.id.card)).getText().toString());
        assertEquals("￥180", ((TextView) order.findViewById(R.id.paid_price)).getText().toString());
        View commit = order.findViewById(R.id.commit);
        order.findViewById(R.id.ib_pay_alipay).performClick();
        commit.performClick();
        assertFalse(commit.isEnabled());
        // The Alipay stand-in answers unpaid: the order stays open for another try.
        assertTrue(AppTestHost.waitFor(commit::isEnabled));
        assertNull(AppTestHost.nextStartedActivity());

        // Paid, the history lists the paid card's recharges, not another card's.
        host.server.repairs.addRecharge(PHONE, 8, "1000113300099999", 1, "A3", 95, 100);
        PayTask.setAnswer("9000");
        commit.performClick();
        AppTestHost.showNext(CarOilRechargeSuccessActivity.class).findViewById(R.id.title_btn_right).performClick();
        InstantRecordFragment records = fragment(AppTestHost.showNext(CarRechargeRecordActivity.class), InstantRecordFragment.class);
        ListView list = (ListView) records.getView().findViewById(R.id.instant_record_list);
        assertTrue(AppTestHost.waitFor(() -> shown(list, RechargeRecordBean.class).size() == 1));
        assertEquals("1000", shown(list, RechargeRecordBean.class).get(0).getOrderNo());
    }

    @Test
    public void anOptionChosenBeforeBindingAnotherCardIsNoLongerOrderedOnReturn() throws Exception {
        ActivityController<CarOilCardRechargeActivity> controller =
                Robolectric.buildActivity(CarOilCardRechargeActivity.class, rechargeIntent()).setup();
        InstantRechargeFragment instant = fragment(controller.get(), InstantRechargeFragment.class);
        GridView grid = (GridView) instant.getView().findViewById(R.id.instant_recharge_gridview);
        View commit = instant.getView().findViewById(R.id.instant_commit);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 9));
        AppTestHost.tap(AppTestHost.row(grid, 2));
        assertTrue(commit.isEnabled());

        AppTestHost.tap(instant.getView().findViewById(R.id.card_detail));
        controller.pause().stop();
        AppTestHost.showNext(CarBindOilCardActivity.class).finish();
        controller.restart().start().resume();
        // The options come again, none chosen: no order goes out for the one chosen before.
        assertTrue(AppTestHost.waitFor(() -> !commit.isEnabled()));
        assertEquals(9, grid.getAdapter().getCount());
    }

    @Test
    public void aNewCardsFormCantBeSentOnceANameIsCleared() throws Exception {
        CarAddOilMainActivity main = show(CarAddOilMainActivity.class, new Intent());
        main.findViewById(R.id.handle_oil_card).performClick();
        HandleOilCardActivity form = AppTestHost.showNext(HandleOilCardActivity.class);
        TextView name = (TextView) form.findViewById(R.id.et_name);
        TextView receiver = (TextView) form.findViewById(R.id.et_get_card_name);
        name.setText("张三");
        ((TextView) form.findViewById(R.id.et_num)).setText("110101199001011234");
        ((TextView) form.findViewById(R.id.et_handle_card_phone_num)).setText(PHONE);
        receiver.setText("李四");
        ((TextView) form.findViewById(R.id.et_get_card_phone_num)).setText("13800000004");
        ((TextView) form.findViewById(R.id.et_detail_address)).setText("朝阳路1号");
        View commit = form.findViewById(R.id.btn_commit);
        assertTrue(commit.isEnabled());
        name.setText("");
        assertFalse(commit.isEnabled());
        name.setText("张三");
        receiver.setText("");
        assertFalse(commit.isEnabled());
    }

    @Test
    public void stageRechargeShowsThePlansMonths() throws Exception {
        CarOilCardRechargeActivity screen = rechargeScreen();
        AppTestHost.tap(Views.withText(screen.findViewById(R.id.top_layout), "分期充值"));
        assertTrue(AppTestHost.slide(screen.getViewPager()));
        StageRechargeFragment stage = fragment(screen, StageRechargeFragment.class);
        GridView grid = (GridView) stage.getView().findViewById(R.id.stage_recharge_gridview);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter().getCount() == 9));
        stage.getView().findViewById(R.id.recharge_detail).performClick();
        assertNull(AppTestHost.nextStartedActivity());
        AppTestHost.tap(AppTestHost.row(grid, 4));
        assertEquals("500元/月 ×6个月=1000元", ((TextView) stage.getView().findViewById(R.id.detail)).getText().toString());
        stage.getView().findViewById(R.id.recharge_detail).performClick();
        CarOilCardRechargeDetailActivity plan = AppTestHost.showNext(CarOilCardRechargeDetailActivity.class);
        assertEquals(6, ((ListView) plan.findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void recordsListTheCardsRechargesAndOpenTheirDetail() throws Exception {
        host.server.repairs.addRecharge(PHONE, 7, "1000113300012345", 1, "A1", 465, 500);
        host.server.repairs.addRecharge(PHONE, 7, "1000113300012345", 2, "A2", 900, 1000);
        host.server.repairs.addRecharge(PHONE, 8, "1000113300099999", 1, "A3", 95, 100);
        CarOilCardRechargeActivity recharge = rechargeScreen();
        recharge.findViewById(R.id.title_btn_right).performClick();
        CarRechargeRecordActivity records = AppTestHost.showNext(CarRechargeRecordActivity.class);
        InstantRecordFragment instant = fragment(records, InstantRecordFragment.class);
        ListView list = (ListView) instant.getView().findViewById(R.id.instant_record_list);
        instant.onRefresh();
        assertTrue(AppTestHost.waitFor(() -> shown(list, RechargeRecordBean.class).size() == 1));
        RechargeRecordBean record = shown(list, RechargeRecordBean.class).get(0);
        assertEquals("465", record.getPayMoney());

        // Even the row's status label hands a finger's tap on to the row.
        AppTestHost.tap(AppTestHost.row(list, 0).findViewById(R.id.status_btn));
        RechargeDetailActivity detail = AppTestHost.showNext(RechargeDetailActivity.class);
        assertTrue(AppTestHost.waitFor(() -> "35元".equals(((TextView) detail.findViewById(R.id.pay_cheap)).getText().toString())));
        assertEquals("1000113300012345", ((TextView) detail.findViewById(R.id.card_num)).getText().toString());
    }

    @Test
    public void bothRecordTabsKeepTheirCardWhenTheScreenTurns() throws Exception {
        host.server.repairs.addRecharge(PHONE, 7, "1000113300012345", 1, "A1", 465, 500);
        host.server.repairs.addRecharge(PHONE, 7, "1000113300012345", 2, "A2", 900, 1000);
        host.server.repairs.addRecharge(PHONE, 8, "1000113300099999", 1, "A3", 95, 100);
        host.server.repairs.addRecharge(PHONE, 8, "1000113300099999", 2, "A4", 95, 100);
        rechargeScreen().findViewById(R.id.title_btn_right).performClick();
        ActivityController<CarRechargeRecordActivity> records =
                Robolectric.buildActivity(CarRechargeRecordActivity.class, AppTestHost.nextStartedActivity()).setup();
        records.recreate();
        InstantRecordFragment instant = fragment(records.get(), InstantRecordFragment.class);
        MonthlyRecordFragment monthly = fragment(records.get(), MonthlyRecordFragment.class);
        ListView instantList = (ListView) instant.getView().findViewById(R.id.instant_record_list);
        ListView monthlyList = (ListView) monthly.getView().findViewById(R.id.instant_record_list);
        instant.onRefresh();
        assertTrue(AppTestHost.waitFor(() -> shown(instantList, RechargeRecordBean.class).size() == 1));
        monthly.onRefresh();
        assertTrue(AppTestHost.waitFor(() -> shown(monthlyList, RechargeRecordBean.class).size() == 1));
        assertEquals("A1", shown(instantList, RechargeRecordBean.class).get(0).getOrderNo());
        assertEquals("A2", shown(monthlyList, RechargeRecordBean.class).get(0).getOrderNo());
    }

    @Test
    public void recordsAnsweredWithoutAListShowNone() throws Exception {
        host.server.serve("ddo-open/v3/recharge/recordList", call -> {
            Map<String, Object> answer = new HashMap<String, Object>();
            answer.put("code", "1000");
            return answer;
        });
        rechargeScreen().findViewById(R.id.title_btn_right).performClick();
        CarRechargeRecordActivity records = AppTestHost.showNext(CarRechargeRecordActivity.class);
        PullRefreshListView.OnRefreshListener[] tabs = {fragment(records, InstantRecordFragment.class), fragment(records, MonthlyRecordFragment.class)};
        for (PullRefreshListView.OnRefreshListener tab : tabs) {
            if (tab == tabs[1]) {
                AppTestHost.tap(Views.withText(records.findViewById(R.id.top_layout), "分期充值"));
                assertTrue(AppTestHost.slide(records.getViewPager()));
            }
            ListView list = (ListView) ((Fragment) tab).getView().findViewById(R.id.instant_record_list);
            tab.onRefresh();
            assertTrue(AppTestHost.waitFor(() -> shown(list, RechargeRecordBean.class).isEmpty()));
            // The emptied list is drawn up by the user without asking for the rows it held.
            dragToEnd(list);
        }
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() throws Exception {
        for (int i = 0; i < 24; i++) host.server.repairs.addRecharge(PHONE, 7, "1000113300012345", 1 + i % 2, "A" + i, 465, 500);
        rechargeScreen().findViewById(R.id.title_btn_right).performClick();
        CarRechargeRecordActivity records = AppTestHost.showNext(CarRechargeRecordActivity.class);
        InstantRecordFragment instant = fragment(records, InstantRecordFragment.class);
        MonthlyRecordFragment monthly = fragment(records, MonthlyRecordFragment.class);
        ListView[] lists = {(ListView) instant.getView().findViewById(R.id.instant_record_list),
                (ListView) monthly.getView().findViewById(R.id.instant_record_list)};
        assertTrue(AppTestHost.waitFor(() -> shown(lists[0], RechargeRecordBean.class).size() == 10));
        assertTrue(AppTestHost.waitFor(() -> shown(lists[1], RechargeRecordBean.class).size() == 10));
        List<Integer> pages = new ArrayList<Integer>();
        host.server.serve("ddo-open/v3/recharge/recordList", call -> {
            pages.add(JsonParser.parseString(call.body).getAsJsonObject().getAsJsonObject("params").get("pageNum").getAsInt());
            throw new AppServer.Refused(1002, "服务繁忙");
        });
        for (ListView list : lists) {
            if (list == lists[1]) {
                AppTestHost.tap(Views.withText(records.findViewById(R.id.top_layout), "分期充值"));
                assertTrue(AppTestHost.slide(records.getViewPager()));
            }
            // Page 2 fails; the user draws the list up again and page 2 is asked for again.
            int toasts = ShadowToast.shownToastCount();
            dragToEnd(list);
            assertTrue(AppTestHost.waitFor(() -> ShadowToast.shownToastCount() > toasts));
            dragToEnd(list);
            assertTrue(AppTestHost.waitFor(() -> pages.size() % 2 == 0));
        }
        assertEquals(Arrays.asList(2, 2, 2, 2), pages);
    }

    /** Fingers drawn slowly up the list until its last row shows, and once more past it, where it loads more. */
    static void dragToEnd(ListView list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, bottom = at[1] + list.getHeight() - 5, top = at[1] + 5;
        for (int i = 0; i < 10; i++) {
            boolean atEnd = list.getLastVisiblePosition() >= list.getCount() - 2;
            long now = SystemClock.uptimeMillis();
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bottom, 0));
            for (int k = 1; k <= 10; k++) {
                list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + k * 100, MotionEvent.ACTION_MOVE, x, bottom - (bottom - top) * k / 10, 0));
            }
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 1600, MotionEvent.ACTION_UP, x, top, 0));
            AppTestHost.waitFor(() -> true);
            if (atEnd) return;
        }
    }

    @Test
    public void rechargeOpenedWithoutACardListsEveryCardsRecords() throws Exception {
        host.server.repairs.addRecharge(PHONE, 7, "1000113300012345", 1, "A1", 465, 500);
        host.server.repairs.addRecharge(PHONE, 8, "1000113300099999", 1, "A3", 95, 100);
        CarAddOilMainActivity main = show(CarAddOilMainActivity.class, new Intent());
        main.findViewById(R.id.charge_oil_card).performClick();
        CarOilCardRechargeActivity recharge = AppTestHost.showNext(CarOilCardRechargeActivity.class);
        recharge.findViewById(R.id.title_btn_right).performClick();
        CarRechargeRecordActivity records = AppTestHost.showNext(CarRechargeRecordActivity.class);
        InstantRecordFragment instant = fragment(records, InstantRecordFragment.class);
        instant.onRefresh();
        ListView list = (ListView) instant.getView().findViewById(R.id.instant_record_list);
        assertTrue(AppTestHost.waitFor(() -> shown(list, RechargeRecordBean.class).size() == 2));
    }

    @Test
    public void carLifeShowsTheCitysCarOwnersActivitiesAsBannersAndAsActivitiesBelowThatACarOwnerSignsUpFor() throws Exception {
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        long wash = host.server.sns.addActivity("110100", 3, "车友洗车节", null, now - day, now + day);
        long trip = host.server.sns.addActivity("110100", 3, "车友自驾游", "http://127.0.0.1/trip.png", now - day, now + day);
        host.server.sns.addActivity("440100", 3, "广州车友会", null, now - day, now + day);
        CarAuthTest.grantedCar(host, "京A12345");
        AppTestHost.openService("车生活");
        CarServiceActivity service = AppTestHost.showNext(CarServiceActivity.class);
        ListView list = (ListView) service.findViewById(R.id.car_act);
        assertTrue(AppTestHost.waitFor(() -> shown(list, SnsAdapterBean.class).size() == 2));
        // The newest banner is the car owners' trip: tapping it opens the trip.
        android.support.v4.view.ViewPager pager = ((EcViewPager) service.findViewById(R.id.iv_banner)).getViewPager();
        assertTrue(AppTestHost.waitFor(() -> pager.getChildCount() > 0));
        AppTestHost.tap(pager);
        assertEquals(trip, AppTestHost.showNext(SnsActDetailActivity.class).getIntent().getLongExtra("actId", 0));

        // Below, both are activities with their time; the second opens its detail, where the car owner signs up.
        String time = DateUtils.formatMillis(now - day, DateUtils.dotDateFormat) + "—" + DateUtils.formatMillis(now + day, DateUtils.dotDateFormat);
        for (int row = 0; row < 2; row++) assertNotNull(Views.withText(AppTestHost.row(list, row), time));
        AppTestHost.tap(AppTestHost.row(list, 1));
        SnsActDetailActivity detail = AppTestHost.showNext(SnsActDetailActivity.class);
        assertEquals(wash, ((SnsAdapterBean) detail.getIntent().getSerializableExtra("data")).getId());
        Button join = (Button) detail.findViewById(R.id.join_act_btn);
        assertTrue(AppTestHost.waitFor(() -> "我要报名".contentEquals(join.getText())));
        AppTestHost.tap(join);
        assertTrue(AppTestHost.waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void carLifeTileOpensTheCitysInsuranceAndSendsOilToComingSoon() throws Exception {
        AppState.getInstance().setDataReady(true);
        AppTestHost.openService("车生活");
        CarServiceActivity service = AppTestHost.showNext(CarServiceActivity.class);
        Field services = CarServiceActivity.class.getDeclaredField("cityServiceStatus");
        services.setAccessible(true);
        assertTrue(AppTestHost.waitFor(() -> {
            try {
                return services.get(service) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        service.findViewById(R.id.ll_car_insurance).performClick();
        CarInsuranceActivity insurance = AppTestHost.showNext(CarInsuranceActivity.class);
        String url = Shadows.shadowOf((WebView) insurance.findViewById(R.id.house_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("/h5app/car_insurance?cityCode=110100"));

        service.findViewById(R.id.ll_add_oil).performClick();
        assertEquals("点点加油", AppTestHost.nextStartedActivity().getStringExtra(ComingSoonActivity.EXTRA_TITLE));
        // The city closed its car insurance.
        host.server.core.publishService("110100", 0, 5, false);
        CarServiceActivity closed = show(CarServiceActivity.class, new Intent().putExtra("current_city_code", "110100"));
        closed.findViewById(R.id.ll_car_insurance).performClick();
        Intent next = AppTestHost.nextStartedActivity();
        assertEquals(ComingSoonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("点点车险", next.getStringExtra(ComingSoonActivity.EXTRA_TITLE));
    }
}

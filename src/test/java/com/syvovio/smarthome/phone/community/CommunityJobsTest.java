package com.syvovio.smarthome.phone.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.MainSelectCommunityActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.bean.Citys;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Choosing a city and a community, managing my communities, and the community notices. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    private AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        host.logIn("13800000001", "secret1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void choosingCityAndCommunityAddsItToMyCommunities() throws Exception {
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        final ListView cityList = (ListView) cities.findViewById(R.id.cityListView);
        assertTrue(AppTestHost.waitFor(() -> cityList.getAdapter().getCount() > 1));
        int guangzhou = -1;
        for (int i = 1; i < cityList.getAdapter().getCount(); i++) {
            if ("广州".equals(((Citys) cityList.getAdapter().getItem(i)).getCityName())) guangzhou = i;
        }
        Views.tap(cityList, guangzhou);

        CommunitySelectActivity select = AppTestHost.showNext(CommunitySelectActivity.class);
        final ListView comList = (ListView) select.findViewById(R.id.community_select_listView);
        assertTrue(AppTestHost.waitFor(() -> comList.getAdapter().getCount() > comList.getHeaderViewsCount()
                + comList.getFooterViewsCount()));
        Community chosen = (Community) comList.getAdapter().getItem(comList.getHeaderViewsCount() + 1);
        assertEquals("广州翠湖家园", chosen.getComName());
        Views.tap(comList, comList.getHeaderViewsCount() + 1);

        assertTrue(AppTestHost.waitFor(select::isFinishing));
        assertEquals(1, AppState.getInstance().getCommunities().size());
        assertEquals(chosen.getComId(), AppState.getInstance().getCommunities().get(0).getComId());
    }

    @Test
    public void deletingTwoOfMyCommunitiesRemovesBoth() throws Exception {
        for (int comId : new int[]{101, 102, 201}) PhoneApiClient.getInstance().selectCommunity("com/add", comId);
        CommunityManagementActivity manage = Robolectric.buildActivity(CommunityManagementActivity.class).setup().get();
        assertTrue(AppTestHost.waitFor(() -> AppState.getInstance().getCommunities().size() == 3));
        assertEquals(3, ((ListView) manage.findViewById(R.id.repairs_list)).getAdapter().getCount());

        CommunitySwipeActivity swipe = Robolectric.buildActivity(CommunitySwipeActivity.class).setup().get();
        ListView rows = (ListView) swipe.findViewById(R.id.listview);
        AppTestHost.tap(AppTestHost.row(rows, 1));
        AppTestHost.tap(AppTestHost.row(rows, 2));
        swipe.findViewById(R.id.title_btn_right_outer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(AppTestHost.waitFor(swipe::isFinishing));

        assertEquals(1, AppState.getInstance().getCommunities().size());
        assertEquals(101, AppState.getInstance().getCommunities().get(0).getComId());
        assertEquals(1, PhoneApiClient.getInstance().getCommunityInfo("com/list").getMyComs().size());
    }

    @Test
    public void noticesOfTheCommunityListAndOpen() throws Exception {
        host.server.community.postBulletin(101, 1, "停水通知", "物业", "周六停水");
        host.server.community.postBulletin(101, 2, "业委会选举", "业委会", "周日选举");
        host.server.community.postBulletin(101, 1, "电梯检修", "物业", "周五检修");
        NoticeListActivity list;
        // The answer comes once the screen is up, as over a real network.
        synchronized (host.server) {
            list = Robolectric.buildActivity(NoticeListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class).putExtra("comId", 101)).setup().get();
        }
        final ListView notices = (ListView) list.findViewById(R.id.notice_pulllist);
        assertTrue(AppTestHost.waitFor(() -> notices.getAdapter().getCount() - notices.getHeaderViewsCount()
                - notices.getFooterViewsCount() == 2));
        Views.tap(notices, notices.getHeaderViewsCount());

        NoticeDetailActivity detail = AppTestHost.showNext(NoticeDetailActivity.class);
        assertTrue(AppTestHost.waitFor(() -> detail.findViewById(R.id.message_title) != null
                && "电梯检修".contentEquals(((TextView) detail.findViewById(R.id.message_title)).getText())));
        assertEquals("周五检修", ((TextView) detail.findViewById(R.id.message_content_first)).getText().toString());
    }

    @Test
    public void noticesFollowTheCommunitySwitchedToFromTheirTitle() throws Exception {
        for (int comId : new int[]{101, 102}) PhoneApiClient.getInstance().selectCommunity("com/add", comId);
        AppState.getInstance().updateCommunities(RuntimeEnvironment.getApplication(),
                PhoneApiClient.getInstance().getCommunityInfo("com/list").getMyComs());
        PreferencesUtil.saveCurCommunity(RuntimeEnvironment.getApplication(), AppState.getInstance().getCommunities().get(0));
        host.server.community.postBulletin(101, 1, "停水通知", "物业", "周六停水");
        host.server.community.postBulletin(102, 1, "停电通知", "物业", "周日停电");
        ActivityController<NoticeListActivity> screen;
        synchronized (host.server) {
            screen = Robolectric.buildActivity(NoticeListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class).putExtra("comId", 101)).setup();
        }
        final ListView notices = (ListView) screen.get().findViewById(R.id.notice_pulllist);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(notices, "停水通知") != null));

        // The community's name scrolls as a marquee: the first tap gives it the focus, the second opens my communities.
        AppTestHost.tap(screen.get().findViewById(R.id.title_btn_right));
        AppTestHost.tap(screen.get().findViewById(R.id.title_btn_right));
        ListView mine = (ListView) AppTestHost.showNext(MainSelectCommunityActivity.class).findViewById(R.id.repairs_list);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(mine, "北京翠湖家园") != null));
        AppTestHost.tap(Views.withText(mine, "北京翠湖家园"));
        screen.pause().resume();
        assertTrue(AppTestHost.waitFor(() -> Views.withText(notices, "停电通知") != null));
        assertNull(Views.withText(notices, "停水通知"));
    }

    @Test
    public void aCommunityAlreadyMineIsNotAddedAgain() throws Exception {
        PhoneApiClient.getInstance().selectCommunity("com/add", 101);
        AppState.getInstance().updateCommunities(RuntimeEnvironment.getApplication(),
                PhoneApiClient.getInstance().getCommunityInfo("com/list").getMyComs());
        CommunitySelectActivity select = Robolectric.buildActivity(CommunitySelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommunitySelectActivity.class).putExtra("cityName", "北京")).setup().get();
        final ListView comList = (ListView) select.findViewById(R.id.community_select_listView);
        assertTrue(AppTestHost.waitFor(() -> comList.getAdapter().getCount() > comList.getHeaderViewsCount()
                + comList.getFooterViewsCount()));
        Views.tap(comList, comList.getHeaderViewsCount());
        assertEquals(select.getString(R.string.community_add_tips), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!select.isFinishing());
        assertEquals(1, PhoneApiClient.getInstance().getCommunityInfo("com/list").getMyComs().size());
    }
}

package com.syvovio.smarthome.phone.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.sns.bean.PostsItemVo;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse.SnsCategory;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnsSectionsTest {

    AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start(SnsTestSupport.PHONE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void fleaMarketPostShowsInItsSection() throws Exception {
        SnsNormalPostActivity market = SnsCircleJobsTest.section("跳蚤市场", SnsNormalPostActivity.class);
        AppTestHost.tap(market.findViewById(R.id.title_btn_right));
        SnsPostActivity post = AppTestHost.showNext(SnsPostActivity.class);
        ((EditText) post.findViewById(R.id.sns_post_edit)).setText("九成新婴儿车转让");
        AppTestHost.tap(post.findViewById(R.id.title_btn_right));
        assertTrue(AppTestHost.waitFor(post::isFinishing));
        Views.returnResult(market, post);

        List<SnsAdapterBean> posts = SnsTestSupport.shown(market.getWindow().getDecorView(), SnsAdapterBean.class);
        assertEquals(1, posts.size());
        assertEquals("九成新婴儿车转让", posts.get(0).getDescription());
    }

    @Test
    public void aSectionStillListsItsPostsAfterTheScreenTurns() throws Exception {
        SnsTestSupport.post("九成新婴儿车转让", 3);
        View entry = SnsCircleJobsTest.menuEntry(SnsCircleJobsTest.snsTab(), "跳蚤市场");
        while (AppTestHost.nextStartedActivity() != null) ;
        AppTestHost.tap(entry);
        ActivityController<SnsNormalPostActivity> market = Robolectric.buildActivity(SnsNormalPostActivity.class, AppTestHost.nextStartedActivity()).setup();
        market.recreate();
        List<SnsAdapterBean> posts = SnsTestSupport.shown(market.get().getWindow().getDecorView(), SnsAdapterBean.class);
        assertEquals(1, posts.size());
        assertEquals("九成新婴儿车转让", posts.get(0).getDescription());
    }

    /** The menu's fixed entries, ahead of the sections a user follows. */
    static final List<String> FIXED = Arrays.asList("左邻右舍", "点点活动", "美食美刻", "邻家小铺", "邻里互助", "跳蚤市场");

    @Test
    public void followOffersTheServersOwnSectionsAndEachFollowedOneOpensItsPosts() throws Exception {
        // 发帖 on the tab: the tag chooser names no section twice, and the post goes under 宠物之家.
        ListView tab = SnsCircleJobsTest.snsTab();
        AppTestHost.tap(tab.getRootView().findViewById(R.id.submit_btn));
        SnsPostsSelectTagActivity chooser = AppTestHost.showNext(SnsPostsSelectTagActivity.class);
        View tagScreen = chooser.getWindow().getDecorView();
        List<SnsCategory> tags = SnsTestSupport.shown(tagScreen, SnsCategory.class);
        List<String> tagNames = names(tags);
        assertEquals(tagNames.size(), new HashSet<String>(tagNames).size());
        SnsTestSupport.tap(tagScreen, tags.get(tagNames.indexOf("宠物之家")));
        SnsPostActivity post = AppTestHost.showNext(SnsPostActivity.class);
        ((EditText) post.findViewById(R.id.sns_post_edit)).setText("谁家的橘猫走丢了");
        AppTestHost.tap(post.findViewById(R.id.title_btn_right));
        assertTrue(AppTestHost.waitFor(post::isFinishing));

        // 关注 offers only sections the menu lacks; the two marked show once each and open their posts.
        tab = SnsCircleJobsTest.snsTab();
        SnsSelectTagActivity follow = SnsCircleJobsTest.section(tab, "添加", SnsSelectTagActivity.class);
        ImageView picture = (ImageView) SnsCircleJobsTest.menuEntry(tab, "添加").findViewById(R.id.add_img);
        assertTrue(picture.getDrawable() != null && picture.getHeight() > 0);
        List<String> offered = names(SnsTestSupport.shown(follow.getWindow().getDecorView(), SnsCategory.class));
        assertTrue(offered.contains("宠物之家") && offered.contains("健康养生"));
        for (String name : offered) assertTrue(name, !FIXED.contains(name));
        follow(follow, tab, "宠物之家", "健康养生");
        RecyclerView menu = (RecyclerView) tab.getRootView().findViewById(R.id.sns_menu);
        // The six fixed entries, the two followed and the last cell.
        assertTrue(AppTestHost.waitFor(() -> menu.getAdapter().getItemCount() == 9));
        SnsNormalPostActivity pets = SnsCircleJobsTest.section(tab, "宠物之家", SnsNormalPostActivity.class);
        assertHeader(pets, "宠物之家");
        List<SnsAdapterBean> posts = SnsTestSupport.shown(pets.getWindow().getDecorView(), SnsAdapterBean.class);
        assertEquals("谁家的橘猫走丢了", posts.get(0).getDescription());
        SnsNormalPostActivity health = SnsCircleJobsTest.section(tab, "健康养生", SnsNormalPostActivity.class);
        assertHeader(health, "健康养生");

        // A fresh start of the tab still shows both, and 关注 opens with them marked.
        ListView again = SnsCircleJobsTest.snsTab();
        assertTrue(SnsCircleJobsTest.menuEntry(again, "宠物之家") != null && SnsCircleJobsTest.menuEntry(again, "健康养生") != null);
        follow = SnsCircleJobsTest.section(again, "添加", SnsSelectTagActivity.class);
        List<String> marked = new ArrayList<String>();
        for (SnsCategory c : SnsTestSupport.shown(follow.getWindow().getDecorView(), SnsCategory.class)) {
            if (c.getIsMark() == 1) marked.add(c.getCatName());
        }
        assertEquals(Arrays.asList("宠物之家", "健康养生"), marked);
        follow(follow, again, "健康养生");
        RecyclerView menuAgain = (RecyclerView) again.getRootView().findViewById(R.id.sns_menu);
        assertTrue(AppTestHost.waitFor(() -> menuAgain.getAdapter().getItemCount() == 8));
        assertTrue(SnsCircleJobsTest.menuEntry(again, "宠物之家") != null);
    }

    @Test
    public void theFixedSectionsOpenWithTheirHeaders() throws Exception {
        long goods = SnsTestSupport.goods("自制桂花糕");
        ListView tab = SnsCircleJobsTest.snsTab();
        SnsSelfSupportActivity shop = SnsCircleJobsTest.section(tab, "邻家小铺", SnsSelfSupportActivity.class);
        assertHeader(shop, "邻家小铺");
        AdapterView<?> list = (AdapterView<?>) shop.findViewById(R.id.self_listview);
        assertTrue(AppTestHost.waitFor(() -> SnsTestSupport.items(list, SnsAdapterBean.class).size() == 1));
        assertEquals(goods, SnsTestSupport.items(list, SnsAdapterBean.class).get(0).getId());
        for (String name : Arrays.asList("美食美刻", "跳蚤市场", "邻里互助")) {
            assertHeader(SnsCircleJobsTest.section(tab, name, SnsNormalPostActivity.class), name);
        }
    }

    /** Waits for the section's header to show name. */
    static void assertHeader(Activity section, String name) {
        TextView tips = (TextView) section.findViewById(R.id.self_tips);
        assertTrue(name, AppTestHost.waitFor(() -> tips.getText().toString().equals(name)));
    }

    static List<String> names(List<SnsCategory> categories) {
        List<String> names = new ArrayList<String>();
        for (SnsCategory c : categories) names.add(c.getCatName());
        return names;
    }

    /** In 关注, taps the sections of those names, then 确定; the tab gets the result as the device hands it. */
    static void follow(SnsSelectTagActivity follow, ListView tab, String... names) {
        View root = follow.getWindow().getDecorView();
        for (SnsCategory c : SnsTestSupport.shown(root, SnsCategory.class)) {
            if (Arrays.asList(names).contains(c.getCatName())) SnsTestSupport.tap(root, c);
        }
        AppTestHost.tap(follow.findViewById(R.id.btn_selected));
        assertTrue(AppTestHost.waitFor(follow::isFinishing));
        Views.returnResult((Activity) tab.getContext(), follow);
    }

    @Test
    public void activityPostCarriesTheChosenTag() throws Exception {
        SnsCategory tag = new SnsCategory();
        tag.setGid(5);
        tag.setCatName("亲子");
        ArrayList<SnsCategory> tags = new ArrayList<SnsCategory>();
        tags.add(tag);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsPostsSelectTagActivity.class)
                .putExtra("SELECTED", tags).putExtra(SnsNormalPostActivity.FROM_DDHD_KEY, true);
        SnsPostsSelectTagActivity choose = Robolectric.buildActivity(SnsPostsSelectTagActivity.class, intent).setup().get();
        View tagScreen = choose.getWindow().getDecorView();
        SnsTestSupport.tap(tagScreen, SnsTestSupport.shown(tagScreen, SnsCategory.class).get(0));

        SnsPostActivity post = AppTestHost.showNext(SnsPostActivity.class);
        ((EditText) post.findViewById(R.id.sns_post_edit)).setText("周六带娃去公园");
        GridImageSelectView.notifyPictureSelected(0, SnsTestSupport.photo());
        AppTestHost.tap(post.findViewById(R.id.title_btn_right));
        assertTrue(AppTestHost.waitFor(post::isFinishing));
        Intent next = AppTestHost.nextStartedActivity();
        assertEquals(SnsNormalPostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("isActivityblog", 0));

        PostsItemVo posted = PhoneApiClient.getInstance().getMyBlogList(10, 0, 1).getResources().get(0);
        assertEquals(5, posted.getCatId());
        assertTrue(posted.getListPic().length() > 0);
    }

    @Test
    public void productShowsInTheShopAndItsDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsPostGoodsActivity.class).putExtra("TO_SNS_LJZY", true);
        SnsPostGoodsActivity goods = Robolectric.buildActivity(SnsPostGoodsActivity.class, intent).setup().get();
        ((EditText) goods.findViewById(R.id.sns_goods_describe_edit)).setText("自制桂花糕");
        ((EditText) goods.findViewById(R.id.sns_edit_price)).setText("12.");
        ((EditText) goods.findViewById(R.id.sns_edit_unit)).setText("盒");
        GridImageSelectView.notifyPictureSelected(0, SnsTestSupport.photo());
        AppTestHost.tap(goods.findViewById(R.id.title_btn_right));
        // A price ending in a point is refused before anything is sent.
        assertTrue(!goods.isFinishing());
        ((EditText) goods.findViewById(R.id.sns_edit_price)).setText("12.5");
        AppTestHost.tap(goods.findViewById(R.id.title_btn_right));
        assertTrue(AppTestHost.waitFor(goods::isFinishing));

        SnsSelfSupportActivity shop = AppTestHost.showNext(SnsSelfSupportActivity.class);
        AdapterView<?> list = (AdapterView<?>) shop.findViewById(R.id.self_listview);
        assertTrue(AppTestHost.waitFor(() -> SnsTestSupport.items(list, SnsAdapterBean.class).size() == 1));
        SnsTestSupport.tap(list, SnsTestSupport.items(list, SnsAdapterBean.class).get(0));
        SnsSelfDetailActivity detail = AppTestHost.showNext(SnsSelfDetailActivity.class);
        TextView price = (TextView) detail.findViewById(R.id.self_price);
        assertTrue(AppTestHost.waitFor(() -> price.getText().toString().contains("12.5")));
        assertTrue(((TextView) detail.findViewById(R.id.self_describ)).getText().toString().endsWith("自制桂花糕"));
    }
}

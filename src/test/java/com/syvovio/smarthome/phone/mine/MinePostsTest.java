package com.syvovio.smarthome.phone.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.mine.bean.AboutMePostBean;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.sns.SnsTestSupport;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MinePostsTest {

    static final String NEIGHBOUR = "13800000002";
    AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start(NEIGHBOUR);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void myPostsRepliesAndCollectionsAreListedAndMyGoodsAndPostDeleted() throws Exception {
        long theirs = SnsTestSupport.post("出租车位", 0);
        host.logIn(SnsTestSupport.PHONE, StringUtils.md5(SnsTestSupport.PASSWORD));
        long mine = SnsTestSupport.post("谁家的猫丢了", 0);
        long goods = SnsTestSupport.goods("自制桂花糕");
        PhoneApiClient.getInstance().collectBlog(theirs, 1);
        host.logIn(NEIGHBOUR, StringUtils.md5(SnsTestSupport.PASSWORD));
        PhoneApiClient.getInstance().commentBlog(1, "在我家", 0, mine, 0, -1, 0, "110100", "北京", 101, "北京阳光花园", -1, -1, -1);
        host.logIn(SnsTestSupport.PHONE, StringUtils.md5(SnsTestSupport.PASSWORD));

        AppTestHost.tap(MineScreensTest.meTab().findViewById(R.id.mine_posts));
        PostManagerActivity screen = AppTestHost.showNext(PostManagerActivity.class);
        View myPosts = screen.getPageList().get(0).getView();
        List<SnsAdapterBean> posts = SnsTestSupport.shown(myPosts, SnsAdapterBean.class);
        assertEquals(2, posts.size());
        assertEquals(goods, posts.get(0).getId());
        assertEquals(mine, posts.get(1).getId());

        AppTestHost.tap(screen.findViewById(R.id.about_me_layout));
        List<AboutMePostBean> replies = SnsTestSupport.shown(screen.getPageList().get(1).getView(), AboutMePostBean.class);
        assertEquals("在我家", replies.get(0).getCommentBean().getContent());

        AppTestHost.tap(screen.findViewById(R.id.collect_post_layout));
        AppTestHost.waitFor(() -> screen.getPageList().get(2).getView() != null);
        List<SnsAdapterBean> collected = SnsTestSupport.shown(screen.getPageList().get(2).getView(), SnsAdapterBean.class);
        assertEquals(theirs, collected.get(0).getId());

        AppTestHost.tap(screen.findViewById(R.id.my_post_layout));
        // The page's view was made anew when the pager came back to it.
        View shownPosts = screen.getPageList().get(0).getView();
        AppTestHost.tap(SnsTestSupport.scrollTo(shownPosts, SnsTestSupport.shown(shownPosts, SnsAdapterBean.class).get(0))
                .findViewById(R.id.self_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(AppTestHost.waitFor(() -> SnsTestSupport.shown(shownPosts, SnsAdapterBean.class).size() == 1));
        assertEquals(mine, PhoneApiClient.getInstance().getMyBlogList(10, 0, 1).getResources().get(0).getGid());
        AppTestHost.tap(SnsTestSupport.scrollTo(shownPosts, SnsTestSupport.shown(shownPosts, SnsAdapterBean.class).get(0))
                .findViewById(R.id.sns_normal_post_item_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(AppTestHost.waitFor(() -> SnsTestSupport.listOf(shownPosts, SnsAdapterBean.class) == null));
        assertTrue(PhoneApiClient.getInstance().getMyBlogList(10, 0, 1).getResources().isEmpty());
    }

    @Test
    public void uncollectingTheOnlyCollectedPostEmptiesTheList() throws Exception {
        long theirs = SnsTestSupport.post("出租车位", 0);
        host.logIn(SnsTestSupport.PHONE, StringUtils.md5(SnsTestSupport.PASSWORD));
        PhoneApiClient.getInstance().collectBlog(theirs, 1);

        AppTestHost.tap(MineScreensTest.meTab().findViewById(R.id.mine_posts));
        PostManagerActivity screen = AppTestHost.showNext(PostManagerActivity.class);
        AppTestHost.tap(screen.findViewById(R.id.collect_post_layout));
        AppTestHost.slide((ViewPager) screen.findViewById(R.id.post_manager_view_pager));
        View collected = screen.getPageList().get(2).getView();
        AppTestHost.tap(SnsTestSupport.scrollTo(collected, SnsTestSupport.shown(collected, SnsAdapterBean.class).get(0))
                .findViewById(R.id.sns_normal_post_item_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        // The list empties and says so.
        assertTrue(AppTestHost.waitFor(() -> collected.findViewById(R.id.empty_info_layout) != null
                && collected.findViewById(R.id.empty_info_layout).isShown()));
        assertEquals(null, SnsTestSupport.listOf(collected, SnsAdapterBean.class));
        assertTrue(PhoneApiClient.getInstance().getCollectedBlogs(20, 0).getResources().isEmpty());
    }
}

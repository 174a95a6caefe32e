package com.syvovio.smarthome.phone.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.mine.MineScreensTest;
import com.syvovio.smarthome.phone.mine.PostManagerActivity;
import com.syvovio.smarthome.phone.mine.bean.AboutMePostBean;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.TopicJoinedBean;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.SnsPostsSelectActivity;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SnsCircleJobsTest {

    static final String NEIGHBOUR = "13800000002";
    AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start(NEIGHBOUR);
    }

    @After
    public void tearDown() {
        com.syvovio.smarthome.phone.bridge.MessageManager.cancelPolling();
        host.stop();
    }

    void logIn(String phone) throws Exception {
        host.logIn(phone, StringUtils.md5(SnsTestSupport.PASSWORD));
    }

    /** Opens from a list under root the item of type T that holds the text and shows the screen it starts. */
    static <T extends android.app.Activity> T open(View root, String text, Class<T> screen) throws Exception {
        for (SnsAdapterBean bean : SnsTestSupport.shown(root, SnsAdapterBean.class)) {
            if (text.equals(bean.getDescription())) SnsTestSupport.tap(root, bean);
        }
        return AppTestHost.showNext(screen);
    }

    @Test
    public void theHotTabListsTheLikedPostsMostLikedFirst() throws Exception {
        SnsTestSupport.post("今天天气不错", 0);
        long cat = SnsTestSupport.post("谁家的猫丢了", 0);
        long flowers = SnsTestSupport.post("小区花开了", 0);
        PhoneApiClient.getInstance().favorBlog(0, flowers, 0);
        PhoneApiClient.getInstance().favorBlog(0, cat, 0);
        logIn(SnsTestSupport.PHONE);
        PhoneApiClient.getInstance().favorBlog(0, cat, 0);

        SnsCommunityCircleActivity circle = Robolectric.buildActivity(SnsCommunityCircleActivity.class).setup().get();
        View hot = circle.getSupportFragmentManager().getFragments().get(1).getView();
        assertTrue(AppTestHost.waitFor(() -> SnsTestSupport.shown(hot, SnsAdapterBean.class).size() == 2));
        List<SnsAdapterBean> shown = SnsTestSupport.shown(hot, SnsAdapterBean.class);
        assertEquals("谁家的猫丢了", shown.get(0).getDescription());
        assertEquals("小区花开了", shown.get(1).getDescription());
    }

    @Test
    public void theHotTabStillListsOnlyTheLikedPostsAfterTheScreenTurns() throws Exception {
        SnsTestSupport.post("今天天气不错", 0);
        PhoneApiClient.getInstance().favorBlog(0, SnsTestSupport.post("小区花开了", 0), 0);
        ActivityController<SnsCommunityCircleActivity> circle = Robolectric.buildActivity(SnsCommunityCircleActivity.class).setup();
        circle.recreate();
        View hot = circle.get().getSupportFragmentManager().getFragments().get(1).getView();
        List<SnsAdapterBean> shown = SnsTestSupport.shown(hot, SnsAdapterBean.class);
        assertEquals(1, shown.size());
        assertEquals("小区花开了", shown.get(0).getDescription());
    }

    @Test
    public void joiningATopicShowsInItsListAndALikeThereIsThePosts() throws Exception {
        host.server.sns.addTopic(101, "110100", "晒晒阳台", "<p>来晒晒你家的阳台</p>");
        SnsCommunityCircleActivity circle = circle();
        SnsTopicDetailActivity topic = open(circle.getWindow().getDecorView(), "<p>来晒晒你家的阳台</p>", SnsTopicDetailActivity.class);
        TextView joined = (TextView) topic.findViewById(R.id.discount_tv);
        assertTrue(AppTestHost.waitFor(() -> "0".contentEquals(joined.getText())));

        topic.findViewById(R.id.join_btn).performClick();
        Intent asked = shadowOf(topic).getNextStartedActivityForResult().intent;
        SnsTopicPublishActivity publish = Robolectric.buildActivity(SnsTopicPublishActivity.class, asked).setup().get();
        ((EditText) publish.findViewById(R.id.sns_post_edit)).setText("我家种了多肉");
        AppTestHost.tap(publish.findViewById(R.id.title_btn_right));
        assertTrue(AppTestHost.waitFor(publish::isFinishing));
        shadowOf(topic).receiveResult(asked, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());

        List<TopicJoinedBean> posts = SnsTestSupport.shown(topic.getWindow().getDecorView(), TopicJoinedBean.class);
        assertEquals("我家种了多肉", posts.get(0).getContent());
        assertTrue(AppTestHost.waitFor(() -> "1".contentEquals(joined.getText())));

        View root = topic.getWindow().getDecorView();
        AppTestHost.tap(SnsTestSupport.scrollTo(root, posts.get(0)).findViewById(R.id.sns_normal_post_item_zhan_img));
        assertTrue(AppTestHost.waitFor(() -> !SnsTestSupport.scrollTo(root, posts.get(0)).findViewById(R.id.sns_normal_post_item_zhan_img).isClickable()));
        SnsCommunityCircleActivity again = circle();
        assertEquals(0, SnsTestSupport.shown(again.getWindow().getDecorView(), SnsAdapterBean.class).get(0).getLikeCount());
        View reopened = open(again.getWindow().getDecorView(), "<p>来晒晒你家的阳台</p>", SnsTopicDetailActivity.class).getWindow().getDecorView();
        View row = SnsTestSupport.scrollTo(reopened, SnsTestSupport.shown(reopened, TopicJoinedBean.class).get(0));
        assertEquals("1", ((TextView) row.findViewById(R.id.sns_normal_post_item_zhan_count)).getText().toString());
        assertTrue(!row.findViewById(R.id.sns_normal_post_item_zhan_img).isClickable());
    }

    @Test
    public void joiningTwiceAfterTheScreenTurnsPostsTheTextOnce() throws Exception {
        host.server.sns.addTopic(101, "110100", "晒晒阳台", "<p>来晒晒你家的阳台</p>");
        SnsTopicDetailActivity topic = open(circle().getWindow().getDecorView(), "<p>来晒晒你家的阳台</p>", SnsTopicDetailActivity.class);
        AppTestHost.tap(topic.findViewById(R.id.join_btn));
        Intent asked = shadowOf(topic).getNextStartedActivityForResult().intent;
        ActivityController<SnsTopicPublishActivity> publish = Robolectric.buildActivity(SnsTopicPublishActivity.class, asked).setup();
        // The picture upload fails the first time: the text stays posted and the screen open.
        boolean[] tried = new boolean[1];
        host.server.serve("uploadbusy", call -> {
            tried[0] = true;
            java.util.Map<String, Object> busy = new java.util.HashMap<String, Object>();
            busy.put("code", 1);
            busy.put("mesg", "上传失败");
            return busy;
        });
        ServerConfig.uploadUrl = host.server.url("uploadbusy");
        ((EditText) publish.get().findViewById(R.id.sns_post_edit)).setText("我家种了多肉");
        GridImageSelectView.notifyPictureSelected(0, SnsTestSupport.photo());
        AppTestHost.tap(publish.get().findViewById(R.id.title_btn_right));
        assertTrue(AppTestHost.waitFor(() -> tried[0]));
        ServerConfig.uploadUrl = host.server.url("uploadfile");

        // The screen turns, and the user taps 发表 again: only the picture goes.
        publish.recreate();
        AppTestHost.tap(publish.get().findViewById(R.id.title_btn_right));
        assertTrue(AppTestHost.waitFor(publish.get()::isFinishing));
        shadowOf(topic).receiveResult(asked, shadowOf(publish.get()).getResultCode(), shadowOf(publish.get()).getResultIntent());
        List<TopicJoinedBean> posts = SnsTestSupport.shown(topic.getWindow().getDecorView(), TopicJoinedBean.class);
        assertEquals(1, posts.size());
        assertEquals(1, posts.get(0).getDetailPics().size());
    }

    @Test
    public void commentOnATopicsJoinedPostIsThatPostsAndReachesItsWriter() throws Exception {
        long topicId = host.server.sns.addTopic(101, "110100", "晒晒阳台", "<p>来晒晒你家的阳台</p>");
        long joined = PhoneApiClient.getInstance().joinTopic("我家种了多肉", 101, "北京阳光花园", "110100", "北京", topicId).getGid();
        long writer = UserInfoDao.getCurrentUser().getUserId();
        logIn(SnsTestSupport.PHONE);
        SnsTopicDetailActivity topic = open(circle().getWindow().getDecorView(), "<p>来晒晒你家的阳台</p>", SnsTopicDetailActivity.class);
        View root = topic.getWindow().getDecorView();
        TopicJoinedBean post = SnsTestSupport.shown(root, TopicJoinedBean.class).get(0);
        AppTestHost.tap(SnsTestSupport.scrollTo(root, post).findViewById(R.id.sns_normal_post_item_comment));

        SnsVoteCommentActivity comment = AppTestHost.showNext(SnsVoteCommentActivity.class);
        AppTestHost.tap(comment.findViewById(R.id.sns_replay_bt));
        assertEquals(comment.getString(R.string.sns_post_detail_comment_null_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.sns_replay)).setText("真好看");
        AppTestHost.tap(comment.findViewById(R.id.sns_replay_bt));
        assertEquals("真好看", SnsTestSupport.shown(comment.getWindow().getDecorView(), CommentBean.class).get(0).getContent());
        assertTrue(AppTestHost.waitFor(() -> "1".contentEquals(((TextView) SnsTestSupport.scrollTo(root, post)
                .findViewById(R.id.sns_normal_post_item_comment_count)).getText())));
        assertEquals(writer, PhoneApiClient.getInstance().getCommentList(0, topicId, 1, 20, 0, -1, joined)
                .getSnsCommentList().get(0).getReciverId());

        logIn(NEIGHBOUR);
        AppTestHost.tap(MineScreensTest.meTab().findViewById(R.id.mine_posts));
        PostManagerActivity mine = AppTestHost.showNext(PostManagerActivity.class);
        AppTestHost.tap(mine.findViewById(R.id.about_me_layout));
        List<AboutMePostBean> aboutMe = SnsTestSupport.shown(mine.getPageList().get(1).getView(), AboutMePostBean.class);
        assertEquals("真好看", aboutMe.get(0).getCommentBean().getContent());
        assertEquals(joined, aboutMe.get(0).getPostBean().getId());
    }

    @Test
    public void helpWithPointsFromTheCircleIsListedAndTheAdoptedReplyGetsThem() throws Exception {
        logIn(SnsTestSupport.PHONE);
        host.server.sns.credit(SnsTestSupport.PHONE, 0, 20);
        UserInfoDao.getInstance().setScore(20); // as the user-info refresh keeps it
        SnsCommunityCircleActivity circle = circle();
        SnsPublishHelpActivity ask = write(circle, R.id.select_help, SnsPublishHelpActivity.class);
        ((EditText) ask.findViewById(R.id.sns_post_edit)).setText("谁能帮忙取个快递");
        ((TextView) ask.findViewById(R.id.set_date)).setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(System.currentTimeMillis() + 24 * 3600 * 1000));
        ((EditText) ask.findViewById(R.id.set_score)).setText("30");
        AppTestHost.tap(ask.findViewById(R.id.title_btn_right));
        assertEquals("输入的数字不能超过当前可用积分", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.set_score)).setText("10");
        AppTestHost.tap(ask.findViewById(R.id.title_btn_right));
        assertTrue(AppTestHost.waitFor(ask::isFinishing));
        Views.returnResult(circle, ask);

        AppTestHost.tap(circle.findViewById(R.id.go_help_list_layout));
        SnsComHelpListActivity list = AppTestHost.showNext(SnsComHelpListActivity.class);
        SnsAdapterBean help = SnsTestSupport.shown(list.getWindow().getDecorView(), SnsAdapterBean.class).get(0);
        assertEquals("谁能帮忙取个快递", help.getDescription());
        assertEquals(10, help.getRewardPoints());

        logIn(NEIGHBOUR);
        PhoneApiClient.getInstance().commentBlog(1, "我顺路帮你拿", 16, help.getId(), 0, -1, 0, "110100", "北京", 101, "北京阳光花园", -1, -1, 1);
        logIn(SnsTestSupport.PHONE);
        SnsPostsDetailActivity detail = open(list.getWindow().getDecorView(), "谁能帮忙取个快递", SnsPostsDetailActivity.class);
        List<CommentBean> replies = SnsTestSupport.shown(detail.getWindow().getDecorView(), CommentBean.class);
        assertEquals(NEIGHBOUR, replies.get(0).getCellPhone());
        AppTestHost.tap(SnsTestSupport.scrollTo(detail.getWindow().getDecorView(), replies.get(0)).findViewById(R.id.reward_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(AppTestHost.waitFor(() -> host.server.sns.score(NEIGHBOUR) == 10));
        assertEquals(10, host.server.sns.score(SnsTestSupport.PHONE));
        // The app keeps the user's new score once the answer is back.
        assertTrue(AppTestHost.waitFor(() -> UserInfoDao.getInstance().getScore() == 10));
    }

    @Test
    public void homepageListsTheNeighboursNamedPosts() throws Exception {
        SnsTestSupport.post("周末一起打球", 0);
        SnsTestSupport.post("匿名吐槽", 0, 1);
        logIn(SnsTestSupport.PHONE);
        SnsCommunityCircleActivity circle = circle();
        SnsPostsDetailActivity detail = open(circle.getWindow().getDecorView(), "周末一起打球", SnsPostsDetailActivity.class);
        AppTestHost.waitFor(() -> ((TextView) detail.findViewById(R.id.sns_normal_post_detail_content)).getText().length() > 0);
        detail.findViewById(R.id.sns_normal_post_detail_head).performClick();
        SnsUserHomepageActivity home = AppTestHost.showNext(SnsUserHomepageActivity.class);
        List<SnsAdapterBean> posts = SnsTestSupport.shown(home.getWindow().getDecorView(), SnsAdapterBean.class);
        assertEquals(1, posts.size());
        assertEquals("周末一起打球", posts.get(0).getDescription());
        assertEquals("138****0002", ((TextView) home.findViewById(R.id.user_name_view)).getText().toString());
    }

    /** The community tab's list, tapped on a fresh main screen. */
    static android.widget.ListView snsTab() {
        com.syvovio.smarthome.phone.MainActivity main = Robolectric.buildActivity(com.syvovio.smarthome.phone.MainActivity.class).setup().visible().get();
        AppTestHost.tapTab(main, 1);
        while (AppTestHost.nextStartedActivity() != null) ;
        return (android.widget.ListView) main.findViewById(R.id.sns_list_view);
    }

    /** The circle, as the user opens it: the community tab, then 左邻右舍 in its menu at the list's top. */
    static SnsCommunityCircleActivity circle() throws Exception {
        return section("左邻右舍", SnsCommunityCircleActivity.class);
    }

    /** The community tab's menu entry of that name, tapped, and the screen it opens. */
    static <T extends android.app.Activity> T section(String name, Class<T> screen) throws Exception {
        return section(snsTab(), name, screen);
    }

    static <T extends android.app.Activity> T section(android.widget.ListView list, String name, Class<T> screen) throws Exception {
        View entry = menuEntry(list, name);
        assertTrue(name, entry != null);
        while (AppTestHost.nextStartedActivity() != null) ;
        AppTestHost.tap(entry);
        return AppTestHost.showNext(screen);
    }

    /** The tab's menu cell that shows name, the list at its top and the strip swiped to the cell; or null. */
    static View menuEntry(android.widget.ListView list, String name) {
        android.view.ViewGroup menu = (android.view.ViewGroup) list.getRootView().findViewById(R.id.sns_menu);
        View[] cell = new View[1];
        AppTestHost.waitFor(() -> {
            list.scrollListBy(-list.getHeight());
            cell[0] = null;
            for (int i = 0; i < menu.getChildCount(); i++) {
                View text = Views.withText(menu.getChildAt(i), name);
                if (text != null && text.isShown()) cell[0] = menu.getChildAt(i);
            }
            // Entries past the screen's edge come in as a finger swipes the strip.
            if (cell[0] == null) menu.scrollBy(menu.getWidth() / 2, 0);
            return menu.isShown() && menu.getHeight() > 0 && cell[0] != null;
        });
        return cell[0];
    }

    /** Taps the circle's 发帖, then the kind of post on the chooser; returns the editor the circle opens. */
    static <T extends android.app.Activity> T write(SnsCommunityCircleActivity circle, int kind, Class<T> editor) throws Exception {
        AppTestHost.tap(circle.findViewById(R.id.title_btn_right));
        SnsPostsSelectActivity chooser = AppTestHost.showNext(SnsPostsSelectActivity.class);
        AppTestHost.tap(chooser.findViewById(kind));
        Views.returnResult(circle, chooser);
        return AppTestHost.showNext(editor);
    }

    @Test
    public void snsTabShowsTheCityPostsAndTheCircleEntry() throws Exception {
        SnsTestSupport.post("小区门口新开了面包店", 0);
        android.widget.ListView list = snsTab();
        List<SnsAdapterBean> square = SnsTestSupport.shown(list, SnsAdapterBean.class);
        assertEquals("小区门口新开了面包店", square.get(0).getDescription());
        // The list has the room below the title bar and shows its header (the menu) and the post.
        View root = list.getRootView();
        assertTrue(list.getHeight() > root.getHeight() / 2 && list.getChildCount() > 1);
        assertTrue(root.findViewById(R.id.submit_btn).getHeight() > 0);
        assertTrue(SnsTestSupport.shown(circle().getWindow().getDecorView(), SnsAdapterBean.class).size() > 0);
    }

    @Test
    public void snsTabPostOpensItsDetail() throws Exception {
        SnsTestSupport.post("小区门口新开了面包店", 0);
        android.widget.ListView list = snsTab();
        SnsTestSupport.tap(list, SnsTestSupport.shown(list, SnsAdapterBean.class).get(0));
        SnsPostsDetailActivity detail = AppTestHost.showNext(SnsPostsDetailActivity.class);
        TextView content = (TextView) detail.findViewById(R.id.sns_normal_post_detail_content);
        assertTrue(AppTestHost.waitFor(() -> "小区门口新开了面包店".contentEquals(content.getText())));
    }

    @Test
    public void anonymousPostShowsItsWriterOnlyToTheWriter() throws Exception {
        SnsTestSupport.post("物业费涨得太快", 0, 1);
        SnsCommunityCircleActivity own = circle();
        assertTrue(SnsTestSupport.shown(own.getWindow().getDecorView(), SnsAdapterBean.class).get(0).isShowUserInfo());
        logIn(SnsTestSupport.PHONE);
        SnsCommunityCircleActivity other = circle();
        SnsAdapterBean seen = SnsTestSupport.shown(other.getWindow().getDecorView(), SnsAdapterBean.class).get(0);
        assertTrue(seen.isAnonymous());
        assertTrue(!seen.isShowUserInfo());
    }
}

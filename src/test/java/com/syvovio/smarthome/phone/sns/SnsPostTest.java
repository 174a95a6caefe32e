package com.syvovio.smarthome.phone.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.EmptyActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.ImageInfoBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.utils.TipBoardActivity;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;
import com.syvovio.smarthome.phone.widgets.SelectPicturePopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnsPostTest {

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
    public void postWithPictureShowsInTheCircleAndItsDetailTakesComments() throws Exception {
        SnsCommunityCircleActivity circle = SnsCircleJobsTest.circle();
        SnsPostActivity post = SnsCircleJobsTest.write(circle, R.id.select_post, SnsPostActivity.class);
        ((EditText) post.findViewById(R.id.sns_post_edit)).setText("楼下的花开了");
        GridImageSelectView.notifyPictureSelected(0, SnsTestSupport.photo());
        AppTestHost.tap(post.findViewById(R.id.title_btn_right));
        assertTrue(AppTestHost.waitFor(post::isFinishing));
        Views.returnResult(circle, post);

        List<SnsAdapterBean> posts = SnsTestSupport.shown(circle.getWindow().getDecorView(), SnsAdapterBean.class);
        assertEquals(1, posts.size());
        assertEquals("楼下的花开了", posts.get(0).getDescription());
        assertEquals(1, posts.get(0).getSmallPicUrl().size());

        View root = circle.getWindow().getDecorView();
        AppTestHost.tap(SnsTestSupport.scrollTo(root, posts.get(0)).findViewById(R.id.sns_normal_post_item_comment));
        SnsPostsDetailActivity detail = AppTestHost.showNext(SnsPostsDetailActivity.class);
        TextView content = (TextView) detail.findViewById(R.id.sns_normal_post_detail_content);
        assertTrue(AppTestHost.waitFor(() -> "楼下的花开了".contentEquals(content.getText())));
        ((EditText) detail.findViewById(R.id.sns_replay)).setText("真好看");
        AppTestHost.tap(detail.findViewById(R.id.sns_replay_bt));
        List<CommentBean> comments = SnsTestSupport.shown(detail.getWindow().getDecorView(), CommentBean.class);
        assertEquals("真好看", comments.get(0).getContent());
        // The circle's row counts the comment.
        assertTrue(AppTestHost.waitFor(() -> "1".contentEquals(((TextView) SnsTestSupport.scrollTo(root, posts.get(0))
                .findViewById(R.id.sns_normal_post_item_comment_count)).getText())));
    }

    @Test
    public void choosingPicturesOnAPhoneWithNoneShowsTheEmptyView() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
                    @Override
                    public boolean moveToNext() {
                        return false;
                    }

                    @Override
                    public void close() {
                    }
                });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsPostActivity.class).putExtra("TOCIRCLE", true);
        SnsPostActivity post = Robolectric.buildActivity(SnsPostActivity.class, intent).setup().get();
        GridImageSelectView grid = (GridImageSelectView) post.findViewById(R.id.sns_post_add_multi_pic);
        AppTestHost.tap(AppTestHost.row(grid, 0));
        SelectPicturePopupWindow popup = AppTestHost.showNext(SelectPicturePopupWindow.class);
        popup.findViewById(R.id.select_picture_btn_pick_photo).performClick();
        SnsMultiSelectImageActivity pictures = AppTestHost.showNext(SnsMultiSelectImageActivity.class);
        TextView empty = (TextView) pictures.findViewById(R.id.empty);
        assertTrue(AppTestHost.waitFor(() -> "暂无图片！".contentEquals(empty.getText())));
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, pictures.findViewById(R.id.gv).getVisibility());
    }

    @Test
    public void aKeyPressedInThePreviewKeepsItsPagesAndTheCheckedPicture() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < 2; i++) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image),
                    new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            row.moveToFirst();
            File file = new File(row.getString(0));
            row.close();
            file.getParentFile().mkdirs();
            new File(SnsTestSupport.photo()).renameTo(file);
        }
        SnsPostActivity post = SnsCircleJobsTest.write(SnsCircleJobsTest.circle(), R.id.select_post, SnsPostActivity.class);
        AppTestHost.tap(AppTestHost.row((GridImageSelectView) post.findViewById(R.id.sns_post_add_multi_pic), 0));
        AppTestHost.tap(AppTestHost.showNext(SelectPicturePopupWindow.class).findViewById(R.id.select_picture_btn_pick_photo));
        SnsMultiSelectImageActivity pictures = AppTestHost.showNext(SnsMultiSelectImageActivity.class);
        GridView grid = (GridView) pictures.findViewById(R.id.gv);
        assertTrue(AppTestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        AppTestHost.tap(AppTestHost.row(grid, 0));
        AppTestHost.tap(AppTestHost.row(grid, 1));
        AppTestHost.tap(pictures.findViewById(R.id.tv_preview));

        View preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppTestHost.tap(preview.findViewById(R.id.tv_choose));
        preview.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        preview.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        ViewPager pages = (ViewPager) preview.findViewById(R.id.vp);
        pages.setCurrentItem(1, false);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        AppTestHost.tap(preview.findViewById(R.id.tv_complit));
        List<?> checked = (List<?>) shadowOf(pictures).getResultIntent().getSerializableExtra("checked_list");
        assertEquals(1, checked.size());
        assertEquals(pictures.allImages.get(1).getPath(), ((ImageInfoBean) checked.get(0)).getPath());
    }

    @Test
    public void aPhotoTakenWithTheCameraJoinsThePost() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SnsPostActivity post = SnsCircleJobsTest.write(SnsCircleJobsTest.circle(), R.id.select_post, SnsPostActivity.class);
        GridImageSelectView grid = (GridImageSelectView) post.findViewById(R.id.sns_post_add_multi_pic);
        AppTestHost.tap(AppTestHost.row(grid, 0));
        SelectPicturePopupWindow popup = AppTestHost.showNext(SelectPicturePopupWindow.class);
        AppTestHost.tap(popup.findViewById(R.id.select_picture_btn_take_photo));
        Intent camera = shadowOf(popup).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes the shot into the file it was given and, as many do, hands back an
        // empty intent.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get(SnsTestSupport.photo()), Paths.get(shot.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(popup).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(popup.isFinishing());
        assertEquals(1, grid.getSelectedImageListPaths().size());
    }

    /** The detail screen of the circle's newest post, opened from the circle. */
    static SnsPostsDetailActivity openNewestFromCircle() throws Exception {
        View root = SnsCircleJobsTest.circle().getWindow().getDecorView();
        SnsTestSupport.tap(root, SnsTestSupport.shown(root, SnsAdapterBean.class).get(0));
        SnsPostsDetailActivity detail = AppTestHost.showNext(SnsPostsDetailActivity.class);
        TextView content = (TextView) detail.findViewById(R.id.sns_normal_post_detail_content);
        AppTestHost.waitFor(() -> content.getText().length() > 0);
        return detail;
    }

    @Test
    public void likeCountsOnceAndTipMovesMoneyToTheAuthor() throws Exception {
        SnsTestSupport.post("二楼的灯修好了", 0);
        host.logIn("13800000002", StringUtils.md5(SnsTestSupport.PASSWORD));
        host.server.sns.credit("13800000002", 20, 0);

        SnsPostsDetailActivity detail = openNewestFromCircle();
        detail.findViewById(R.id.sns_normal_post_detail_zhan_img).performClick();
        TextView likes = (TextView) detail.findViewById(R.id.sns_normal_post_detail_zhan_count);
        assertTrue(AppTestHost.waitFor(() -> "1".contentEquals(likes.getText())));
        assertFalse(detail.findViewById(R.id.sns_normal_post_detail_zhan_img).isClickable());

        detail.findViewById(R.id.tip_layout).performClick();
        TipBoardActivity tip = AppTestHost.showNext(TipBoardActivity.class);
        assertEquals("20.00", ((TextView) tip.findViewById(R.id.tip_wallet_leave_num)).getText().toString());
        ((EditText) tip.findViewById(R.id.tip_num)).setText("25");
        tip.findViewById(R.id.btn_tip).performClick();
        assertEquals(tip.getString(R.string.sns_tip_not_enough), ShadowToast.getTextOfLatestToast());
        ((EditText) tip.findViewById(R.id.tip_num)).setText("5");
        tip.findViewById(R.id.btn_tip).performClick();
        assertTrue(AppTestHost.waitFor(() -> host.server.sns.money(SnsTestSupport.PHONE) == 5));
        assertEquals(15, host.server.sns.money("13800000002"), 0.001);
    }

    @Test
    public void aTipThatIsNoNumberAsksForTheAmountAgain() throws Exception {
        SnsTestSupport.post("三楼的门铃坏了", 0);
        host.logIn("13800000002", StringUtils.md5(SnsTestSupport.PASSWORD));
        host.server.sns.credit("13800000002", 20, 0);

        AppTestHost.tap(openNewestFromCircle().findViewById(R.id.tip_layout));
        TipBoardActivity tip = AppTestHost.showNext(TipBoardActivity.class);
        ((EditText) tip.findViewById(R.id.tip_num)).setText(".");
        AppTestHost.tap(tip.findViewById(R.id.btn_tip));
        assertEquals(tip.getString(R.string.sns_tip_null), ShadowToast.getTextOfLatestToast());
        assertEquals(20, host.server.sns.money("13800000002"), 0.001);
    }

    @Test
    public void circleRowOfAPostSinceDeletedOpensTheDeletedPage() throws Exception {
        long gone = SnsTestSupport.post("旧沙发送人", 0);
        host.logIn("13800000002", StringUtils.md5(SnsTestSupport.PASSWORD));
        View root = SnsCircleJobsTest.circle().getWindow().getDecorView();
        SnsAdapterBean row = SnsTestSupport.shown(root, SnsAdapterBean.class).get(0);
        host.logIn(SnsTestSupport.PHONE, StringUtils.md5(SnsTestSupport.PASSWORD));
        PhoneApiClient.getInstance().deleteMyPost(gone);
        host.logIn("13800000002", StringUtils.md5(SnsTestSupport.PASSWORD));

        SnsTestSupport.tap(root, row);
        SnsPostsDetailActivity detail = AppTestHost.showNext(SnsPostsDetailActivity.class);
        EmptyActivity deleted = AppTestHost.showNext(EmptyActivity.class);
        assertTrue(Views.withText(deleted.getWindow().getDecorView(), "帖子详情") != null);
        assertEquals("该帖子已删除", ((TextView) deleted.findViewById(R.id.empty)).getText().toString());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void ownPostTakesNoTip() throws Exception {
        SnsTestSupport.post("自己的帖子", 0);
        SnsPostsDetailActivity detail = openNewestFromCircle();
        detail.findViewById(R.id.tip_layout).performClick();
        assertEquals("亲，不能打赏自己发布的帖子喔", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppTestHost.nextStartedActivity());
    }
}

package com.syvovio.smarthome.phone.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.repairs.RepairsTest;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsPostActivity.class).putExtra("TOCIRCLE", true);
        SnsPostActivity post = Robolectric.buildActivity(SnsPostActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.sns_post_edit)).setText("楼下的花开了");
        GridImageSelectView.notifyPictureSelected(0, RepairsTest.photo());
        post.findViewById(R.id.title_btn_right).performClick();
        assertTrue(AppTestHost.waitFor(post::isFinishing));

        SnsCommunityCircleActivity circle = AppTestHost.showNext(SnsCommunityCircleActivity.class);
        List<SnsAdapterBean> posts = SnsTestSupport.shown(circle.getWindow().getDecorView(), SnsAdapterBean.class);
        assertEquals(1, posts.size());
        assertEquals("楼下的花开了", posts.get(0).getDescription());
        assertEquals(1, posts.get(0).getSmallPicUrl().size());

        SnsTestSupport.click(circle.getWindow().getDecorView(), posts.get(0));
        SnsPostsDetailActivity detail = AppTestHost.showNext(SnsPostsDetailActivity.class);
        TextView content = (TextView) detail.findViewById(R.id.sns_normal_post_detail_content);
        assertTrue(AppTestHost.waitFor(() -> "楼下的花开了".contentEquals(content.getText())));
        ((EditText) detail.findViewById(R.id.sns_replay)).setText("真好看");
        detail.findViewById(R.id.sns_replay_bt).performClick();
        List<CommentBean> comments = SnsTestSupport.shown(detail.getWindow().getDecorView(), CommentBean.class);
        assertEquals("真好看", comments.get(0).getContent());
    }
}

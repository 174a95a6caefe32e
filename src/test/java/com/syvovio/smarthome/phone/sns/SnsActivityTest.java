package com.syvovio.smarthome.phone.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsVoteBean;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnsActivityTest {

    static final long DAY = 24 * 3600 * 1000L;
    AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start(SnsTestSupport.PHONE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The activities section, opened on the activity named name; returns its detail screen. */
    SnsActDetailActivity openActivity(String name) throws Exception {
        SectionBean section = new SectionBean();
        section.setCatId(1);
        section.setTitle("邻里活动");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsActMainActivity.class)
                .putExtra(SnsFragment.sectionBeanKey, section);
        SnsActMainActivity list = Robolectric.buildActivity(SnsActMainActivity.class, intent).setup().get();
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.function_listview);
        AppTestHost.waitFor(() -> SnsTestSupport.items(rows, SnsAdapterBean.class).size() > 0);
        for (int row = 0; row < rows.getAdapter().getCount(); row++) {
            Object item = rows.getAdapter().getItem(row);
            if (item instanceof SnsAdapterBean && name.equals(host.server.sns.activityName(((SnsAdapterBean) item).getId())))
                rows.getAdapter().getView(row, null, rows).performClick();
        }
        // The screen asks for its detail once its window has the focus, as the device gives it.
        SnsActDetailActivity detail = AppTestHost.showNext(SnsActDetailActivity.class);
        // Until the detail arrives the button keeps the layout's text.
        String unloaded = ((Button) detail.findViewById(R.id.join_act_btn)).getText().toString();
        AppTestHost.waitFor(() -> !unloaded.contentEquals(((Button) detail.findViewById(R.id.join_act_btn)).getText())
                || detail.findViewById(R.id.join_btn_vote).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void signUpCountsMeAndListsMyActivity() throws Exception {
        long now = System.currentTimeMillis();
        host.server.sns.addActivity("110100", 1, "中秋游园会", null, now - DAY, now + DAY);
        host.server.sns.addActivity("110100", 1, "元旦晚会", null, now + DAY, now + 2 * DAY);
        SnsActDetailActivity detail = openActivity("中秋游园会");
        Button join = (Button) detail.findViewById(R.id.join_act_btn);
        assertTrue(AppTestHost.waitFor(() -> "我要报名".contentEquals(join.getText())));
        join.performClick();
        assertTrue(AppTestHost.waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(((TextView) detail.findViewById(R.id.user_num)).getText().toString().contains("1"));

        // Not started yet: no sign-up.
        SnsActDetailActivity later = openActivity("元旦晚会");
        assertTrue(AppTestHost.waitFor(() -> "未开始".contentEquals(((Button) later.findViewById(R.id.join_act_btn)).getText())));
        assertTrue(!later.findViewById(R.id.join_act_btn).isClickable());

        SnsMyActActivity mine = Robolectric.buildActivity(SnsMyActActivity.class).setup().get();
        List<SnsAdapterBean> joined = SnsTestSupport.shown(mine.getWindow().getDecorView(), SnsAdapterBean.class);
        assertEquals(1, joined.size());
        assertEquals("中秋游园会", host.server.sns.activityName(joined.get(0).getId()));
        // Once it is withdrawn, a pull to refresh empties the list and shows the hint.
        host.server.sns.withdrawActivity(joined.get(0).getId());
        mine.onRefresh();
        assertTrue(AppTestHost.waitFor(() -> mine.findViewById(R.id.null_hint_layout).getVisibility() == View.VISIBLE));
    }

    @Test
    public void voteEntryTakesOneVoteEach() throws Exception {
        long now = System.currentTimeMillis();
        host.server.sns.addActivity("110100", 2, "最美阳台评选", null, now - DAY, now + DAY);
        SnsActDetailActivity detail = openActivity("最美阳台评选");
        detail.findViewById(R.id.join_btn_vote).performClick();
        SnsActJoinActivity entry = AppTestHost.showNext(SnsActJoinActivity.class);
        ((EditText) entry.findViewById(R.id.sns_post_edit)).setText("我家的阳台");
        GridImageSelectView.notifyPictureSelected(0, SnsTestSupport.photo());
        entry.findViewById(R.id.title_btn_right).performClick();
        assertTrue(AppTestHost.waitFor(entry::isFinishing));

        SnsActDetailActivity again = openActivity("最美阳台评选");
        assertTrue(AppTestHost.waitFor(() -> (SnsTestSupport.listOf(again.getWindow().getDecorView(), SnsVoteBean.class)) != null));
        AdapterView<?> votes = SnsTestSupport.listOf(again.getWindow().getDecorView(), SnsVoteBean.class);
        int row = 0;
        while (!(votes.getAdapter().getItem(row) instanceof SnsVoteBean)) row++;
        SnsVoteBean vote = (SnsVoteBean) votes.getAdapter().getItem(row);
        assertEquals("我家的阳台", vote.getVoteContent());
        votes.getAdapter().getView(row, null, votes).findViewById(R.id.vote_btn).performClick();
        assertTrue(AppTestHost.waitFor(() -> vote.getVoteNum() == 1));
        // The server counts each voter once.
        votes.getAdapter().getView(row, null, votes).findViewById(R.id.vote_btn).performClick();
        assertEquals(1, vote.getVoteNum());
    }
}

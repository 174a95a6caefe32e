/*
 * Files, lists, opens, rates and cancels complaints through the complaints screens in Robolectric.
 * It runs against a host started for 13800000002 that has a room added in setUp. file fills in the
 * form and supplies the house picker's result directly instead of driving that screen. It then
 * hands the form's result to the complaints screen. listed waits until the list shows a given
 * count, and open taps a complaint and waits for its detail. Tests combine these helpers with
 * server-side changes, such as marking a complaint handled.
 */
package com.syvovio.smarthome.phone.complaints;

import static com.syvovio.smarthome.phone.repairs.RepairsTest.clickItem;
import static com.syvovio.smarthome.phone.repairs.RepairsTest.returnToList;
import static com.syvovio.smarthome.phone.repairs.RepairsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.CommunityHousekeeperActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintVo;
import com.syvovio.smarthome.phone.repairs.RepairsHouseActivity;
import com.syvovio.smarthome.phone.repairs.RepairsPhoneActivity;
import com.syvovio.smarthome.phone.repairs.RepairsTest;
import com.syvovio.smarthome.phone.sns.SnsTestSupport;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    static final String PHONE = "13800000002";
    AppTestHost host;
    /**
     * Id returned by addRoom, which file hands back as the picked room.
     */
    long roomId;

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start(PHONE);
        roomId = host.server.addRoom(PHONE, 102, "2-202", "北京翠湖家园2栋202");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Files a complaint from the complaints screen's online button, the house screen's pick handed back. */
    void file(ComplaintsActivity screen, String title, String photo) throws Exception {
        screen.findViewById(R.id.btn_online_commit).performClick();
        ComplaintsMyActivity form = AppTestHost.showNext(ComplaintsMyActivity.class);
        form.findViewById(R.id.btn_go).performClick();
        // btn_go starts the house picker for a result. The test checks the target, then returns
        // result code 1 with the room id, room name, name and phone.
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(RepairsHouseActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(form).receiveResult(asked, 1, new Intent().putExtra("roomId", (int) roomId)
                .putExtra("roomname", "北京翠湖家园2栋202").putExtra("name", "李四").putExtra("phone", PHONE));
        ((EditText) form.findViewById(R.id.edit_simple)).setText(title);
        ((EditText) form.findViewById(R.id.edit_detailed)).setText("晚上十点后仍在施工");
        // A photo, when one is given, is fed into slot 0 of the picture grid as a selected
        // picture.
        if (photo != null) GridImageSelectView.notifyPictureSelected(0, photo);
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppTestHost.waitFor(form::isFinishing));
        // A successful submit finishes the form with result code 2.
        assertEquals(2, shadowOf(form).getResultCode());
        // The complaints screen refreshes on the form's result.
        shadowOf(screen).receiveResult(new Intent(screen, ComplaintsMyActivity.class), 2, shadowOf(form).getResultIntent());
    }

    /**
     * Waits for the list to show count complaints but does not fail if it never does. The caller's
     * assertions on the returned list catch that case.
     */
    List<ComplaintVo> listed(ComplaintsActivity screen, int count) {
        ListView list = (ListView) screen.findViewById(R.id.complaint_repairs_list);
        AppTestHost.waitFor(() -> shown(list, ComplaintVo.class).size() == count);
        return shown(list, ComplaintVo.class);
    }

    ComplaintsDetailsActivity open(ComplaintsActivity screen, ComplaintVo complaint) throws Exception {
        // clickItem taps the row holding complaint. The detail counts as ready once layout_main
        // turns visible.
        clickItem((ListView) screen.findViewById(R.id.complaint_repairs_list), complaint);
        ComplaintsDetailsActivity detail = AppTestHost.showNext(ComplaintsDetailsActivity.class);
        assertTrue(AppTestHost.waitFor(() -> detail.findViewById(R.id.layout_main).getVisibility() == View.VISIBLE));
        return detail;
    }

    @Test
    public void fileWithPhotoShowsInTheListAndItsDetail() throws Exception {
        AppTestHost.openService("小区管家");
        AppTestHost.showNext(CommunityHousekeeperActivity.class).findViewById(R.id.complaints).performClick();
        ComplaintsActivity screen = AppTestHost.showNext(ComplaintsActivity.class);
        // The phone button leads to RepairsPhoneActivity, the screen the repairs flow also uses.
        screen.findViewById(R.id.btn_phone_commit).performClick();
        assertEquals(RepairsPhoneActivity.class.getName(), AppTestHost.nextStartedActivity().getComponent().getClassName());

        file(screen, "夜间施工扰民", RepairsTest.photo());
        List<ComplaintVo> complaints = listed(screen, 1);
        assertEquals("夜间施工扰民", complaints.get(0).getTitle());
        // The one photo passed to file comes back as one image on the listed complaint and as one
        // view in the detail's nested image layout.
        assertEquals(1, complaints.get(0).getImages().size());

        ComplaintsDetailsActivity detail = open(screen, complaints.get(0));
        assertEquals("晚上十点后仍在施工", ((TextView) detail.findViewById(R.id.label_content)).getText().toString());
        assertEquals("北京翠湖家园2栋202", ((TextView) detail.findViewById(R.id.label_address)).getText().toString());
        ViewGroup images = (ViewGroup) detail.findViewById(R.id.image_LinearLayout);
        assertEquals(1, ((ViewGroup) ((ViewGroup) images.getChildAt(0)).getChildAt(0)).getChildCount());
    }

    @Test
    public void handledComplaintShowsItsResultIsRatedAndMovesToTheRecords() throws Exception {
        ComplaintsActivity screen = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
        file(screen, "垃圾未清运", null);
        long id = listed(screen, 1).get(0).getId();
        // Marks the complaint handled on the server with status 4, a handler name and a phone
        // number. onRefresh reloads the list without a gesture, and the test waits for the new
        // status to show.
        host.server.repairs.handle("complaint", id, 4, "物业客服", "01088886666");
        screen.onRefresh();
        ListView list = (ListView) screen.findViewById(R.id.complaint_repairs_list);
        assertTrue(AppTestHost.waitFor(() -> shown(list, ComplaintVo.class).get(0).getStatus() == 4));

        ComplaintsDetailsActivity detail = open(screen, listed(screen, 1).get(0));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_result).getVisibility());
        // The result text is the handler name followed by 已处理.
        assertEquals("物业客服已处理", ((TextView) detail.findViewById(R.id.label_content_ok)).getText().toString());
        detail.findViewById(R.id.complaints_bottom_bt).performClick();
        ComplaintsEvaluationActivity rate = AppTestHost.showNext(ComplaintsEvaluationActivity.class);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3);
        ((EditText) rate.findViewById(R.id.complaints_evaluation_edit)).setText("处理及时");
        // Submitting a 3-star rating with a comment finishes the rating screen with result code 3.
        rate.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppTestHost.waitFor(rate::isFinishing));
        assertEquals(3, shadowOf(rate).getResultCode());

        ComplaintsRecordsActivity records = Robolectric.buildActivity(ComplaintsRecordsActivity.class).setup().get();
        ListView history = (ListView) records.findViewById(R.id.complaint_repairs_list);
        assertTrue(AppTestHost.waitFor(() -> !shown(history, ComplaintVo.class).isEmpty()));
        ComplaintVo rated = shown(history, ComplaintVo.class).get(0);
        // Once rated, the complaint appears in the records with status 6 and carries the comment
        // text.
        assertEquals(Integer.valueOf(6), rated.getStatus());
        assertEquals("处理及时", rated.getComment().getComment());
    }

    @Test
    public void complaintCancelledFromItsDetailLeavesTheOtherListedOnce() throws Exception {
        AppTestHost.openService("小区管家");
        AppTestHost.tap(AppTestHost.showNext(CommunityHousekeeperActivity.class).findViewById(R.id.complaints));
        ComplaintsActivity screen = AppTestHost.showNext(ComplaintsActivity.class);
        // Files two complaints in turn. The first one listed is opened and cancelled.
        file(screen, "楼道灯不亮", null);
        file(screen, "电梯异响", null);
        List<ComplaintVo> complaints = listed(screen, 2);

        ComplaintsDetailsActivity detail = open(screen, complaints.get(0));
        // On a complaint not yet handled, the bottom button asks in a dialog whether to cancel,
        // and its left button confirms.
        AppTestHost.tap(detail.findViewById(R.id.complaints_bottom_bt));
        AppTestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        assertTrue(AppTestHost.waitFor(detail::isFinishing));
        // Back on the list, refreshed once: the other complaint shows, once.
        returnToList(screen, detail);
        List<ComplaintVo> left = listed(screen, 1);
        assertEquals(1, left.size());
        // The complaint left is the second one listed before the cancel.
        assertEquals(complaints.get(1).getId(), left.get(0).getId());
    }
}

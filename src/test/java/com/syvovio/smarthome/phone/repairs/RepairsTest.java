package com.syvovio.smarthome.phone.repairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.CommunityHousekeeperActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.sns.SnsTestSupport;
import com.syvovio.smarthome.phone.repairs.bean.RepairVo;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepairsTest {

    static final String PHONE = "13800000001";
    static final String ROOM = "北京阳光花园1栋101";
    AppTestHost host;
    long roomId;

    @Before
    public void setUp() throws Exception {
        host = SnsTestSupport.start(PHONE);
        roomId = host.server.addRoom(PHONE, 101, "1-101", ROOM);
        host.server.repairs.setPropertyOffice(101, "阳光物业", "01088886666");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A picture in the app's files, as the picker hands it to the grid. */
    public static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "leak.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    /** The entries of type T a list shows. */
    public static <T> List<T> shown(ListView list, Class<T> type) {
        List<T> found = new ArrayList<T>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) found.add(type.cast(adapter.getItem(i)));
        }
        return found;
    }

    public static void clickItem(ListView list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) AppTestHost.tap(AppTestHost.row(list, i - list.getHeaderViewsCount()));
        }
    }

    /** Asks the house screen for a room and hands back the pick it returns for the user's room. */
    void pickHouse(android.app.Activity form) {
        form.findViewById(R.id.btn_go).performClick();
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(RepairsHouseActivity.class.getName(), asked.getComponent().getClassName());
        Intent picked = new Intent().putExtra("roomId", (int) roomId).putExtra("roomname", ROOM)
                .putExtra("name", "张三").putExtra("phone", PHONE);
        shadowOf(form).receiveResult(asked, 1, picked);
    }

    /** Files a repair through the online form; returns the form. */
    RepairsMyActivity file(String title, String photo) throws Exception {
        return fill(Robolectric.buildActivity(RepairsMyActivity.class).setup().get(), title, photo);
    }

    /** Fills the online form for the user's room and submits it; returns the form. */
    RepairsMyActivity fill(RepairsMyActivity form, String title, String photo) throws Exception {
        pickHouse(form);
        ((EditText) form.findViewById(R.id.edit_simple)).setText(title);
        ((EditText) form.findViewById(R.id.edit_detailed)).setText("厨房水管一直滴水");
        if (photo != null) GridImageSelectView.notifyPictureSelected(0, photo);
        form.findViewById(R.id.btn_submit).performClick();
        AppTestHost.waitFor(form::isFinishing);
        return form;
    }

    /** The repairs the repairs screen lists, once its first page shows count of them (or the empty row). */
    static List<RepairVo> listed(RepairsActivity screen, int count) {
        ListView list = (ListView) screen.findViewById(R.id.complaint_repairs_list);
        AppTestHost.waitFor(() -> shown(list, RepairVo.class).size() == count && (count > 0
                || list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
        return shown(list, RepairVo.class);
    }

    /** The repairs screen as a user opens it: 小区管家 on the home page, then 报修. */
    static RepairsActivity repairsScreen() throws Exception {
        AppTestHost.openService("小区管家");
        AppTestHost.tap(AppTestHost.showNext(CommunityHousekeeperActivity.class).findViewById(R.id.repairs));
        return AppTestHost.showNext(RepairsActivity.class);
    }

    /**
     * Hands the detail screen's result back to the list screen, which refreshes once for it: one
     * loading dialog shows. (A second refresh appends its answer to the first one's.)
     */
    public static void returnToList(android.app.Activity screen, android.app.Activity detail) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        Views.returnResult(screen, detail);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    /** The detail of a listed repair, opened by tapping its row. */
    static RepairsDetailsActivity open(RepairsActivity screen, RepairVo repair) throws Exception {
        clickItem((ListView) screen.findViewById(R.id.complaint_repairs_list), repair);
        RepairsDetailsActivity detail = AppTestHost.showNext(RepairsDetailsActivity.class);
        assertTrue(AppTestHost.waitFor(() -> detail.findViewById(R.id.layout_main).getVisibility() == View.VISIBLE));
        return detail;
    }

    @Test
    public void fileWithPhotoShowsInTheListAndItsDetail() throws Exception {
        AppTestHost.openService("小区管家");
        AppTestHost.showNext(CommunityHousekeeperActivity.class).findViewById(R.id.repairs).performClick();
        RepairsActivity screen = AppTestHost.showNext(RepairsActivity.class);
        screen.findViewById(R.id.btn_online_commit).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        RepairsMyActivity form = fill((RepairsMyActivity) AppTestHost.show(asked), "水管漏水", photo());
        assertEquals(2, shadowOf(form).getResultCode());
        // The repairs screen refreshes on the form's result.
        shadowOf(screen).receiveResult(asked, 2, shadowOf(form).getResultIntent());
        List<RepairVo> repairs = listed(screen, 1);
        assertEquals("水管漏水", repairs.get(0).getTitle());
        assertEquals(ROOM, repairs.get(0).getRoomName());
        assertEquals(1, repairs.get(0).getImages().size());

        clickItem((ListView) screen.findViewById(R.id.complaint_repairs_list), repairs.get(0));
        RepairsDetailsActivity detail = AppTestHost.showNext(RepairsDetailsActivity.class);
        assertTrue(AppTestHost.waitFor(() -> detail.findViewById(R.id.layout_main).getVisibility() == View.VISIBLE));
        assertEquals("水管漏水", ((TextView) detail.findViewById(R.id.label_problem)).getText().toString());
        assertEquals("厨房水管一直滴水", ((TextView) detail.findViewById(R.id.label_content)).getText().toString());
        android.view.ViewGroup images = (android.view.ViewGroup) detail.findViewById(R.id.image_LinearLayout);
        assertEquals(1, ((android.view.ViewGroup) ((android.view.ViewGroup) images.getChildAt(0)).getChildAt(0)).getChildCount());
        // The owner may still cancel a filed repair.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.repairs_bottom_bt).getVisibility());
    }

    @Test
    public void aPhoneWithACommaIsRefused() throws Exception {
        RepairsActivity screen = repairsScreen();
        AppTestHost.tap(screen.findViewById(R.id.btn_online_commit));
        RepairsMyActivity form = (RepairsMyActivity) AppTestHost.show(shadowOf(screen).getNextStartedActivityForResult().intent);
        pickHouse(form);
        ((EditText) form.findViewById(R.id.text_phone)).setText("1,380000000");
        ((EditText) form.findViewById(R.id.edit_simple)).setText("水管漏水");
        ((EditText) form.findViewById(R.id.edit_detailed)).setText("厨房水管一直滴水");
        AppTestHost.tap(form.findViewById(R.id.btn_submit));
        assertEquals(form.getString(R.string.repairs_house_cellphone_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** The room list comes from PhoneApiClient.getRoomList, which always asks over HTTPS. */
    @Test
    public void houseScreenPicksARoomAndPhoneScreenDialsItsOffice() throws Exception {
        RepairsHouseActivity house = Robolectric.buildActivity(RepairsHouseActivity.class).setup().get();
        ListView rooms = (ListView) house.findViewById(R.id.repairs_list);
        assertTrue(AppTestHost.waitFor(() -> rooms.getAdapter().getCount() == 1));
        AppTestHost.tap(AppTestHost.row(rooms, 0));
        assertEquals(1, shadowOf(house).getResultCode());
        assertEquals((int) roomId, shadowOf(house).getResultIntent().getIntExtra("roomId", 0));
        assertEquals(ROOM, shadowOf(house).getResultIntent().getStringExtra("roomname"));

        RepairsPhoneActivity phone = Robolectric.buildActivity(RepairsPhoneActivity.class).setup().get();
        ListView offices = (ListView) phone.findViewById(R.id.repairs_list);
        assertTrue(AppTestHost.waitFor(() -> offices.getAdapter().getCount() == 1));
        AppTestHost.tap(AppTestHost.row(offices, 0));
        Intent dial = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01088886666", dial.getDataString());
    }

    @Test
    public void handledRepairIsRatedAndMovesToTheRecords() throws Exception {
        file("灯坏了", null);
        file("门铃坏了", null);
        RepairsActivity screen = repairsScreen();
        List<RepairVo> repairs = listed(screen, 2);
        host.server.repairs.handle("repair", repairs.get(0).getId(), 4, "王师傅", "13900000009");

        RepairsDetailsActivity detail = open(screen, repairs.get(0));
        assertEquals("王师傅", ((TextView) detail.findViewById(R.id.repairs_name)).getText().toString());
        AppTestHost.tap(detail.findViewById(R.id.repairs_bottom_bt));
        RepairsEvaluationActivity rate = AppTestHost.showNext(RepairsEvaluationActivity.class);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rate.findViewById(R.id.repairs_evaluation_edit)).setText("修得很快");
        AppTestHost.tap(rate.findViewById(R.id.btn_submit));
        assertTrue(AppTestHost.waitFor(rate::isFinishing));
        Views.returnResult(detail, rate);
        assertTrue(detail.isFinishing());
        // Back on the list, refreshed once: the other repair shows, once.
        returnToList(screen, detail);
        List<RepairVo> left = listed(screen, 1);
        assertEquals(1, left.size());
        assertEquals(repairs.get(1).getId(), left.get(0).getId());

        RepairsRecordsActivity records = Robolectric.buildActivity(RepairsRecordsActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.complaint_repairs_list);
        assertTrue(AppTestHost.waitFor(() -> !shown(list, RepairVo.class).isEmpty()));
        RepairVo rated = shown(list, RepairVo.class).get(0);
        assertEquals(Integer.valueOf(6), rated.getStatus());
        assertEquals(4f, rated.getComment().getScore(), 0);
    }

    @Test
    public void cancelAskedOnlyBeforeDispatch() throws Exception {
        file("门锁坏了", null);
        file("窗户漏风", null);
        RepairsActivity screen = repairsScreen();
        List<RepairVo> repairs = listed(screen, 2);
        long dispatched = repairs.get(0).getId();
        host.server.repairs.handle("repair", dispatched, 3, "李师傅", "13900000008");

        RepairsDetailsActivity detail = open(screen, repairs.get(0));
        AppTestHost.tap(detail.findViewById(R.id.repairs_bottom_bt));
        assertEquals(detail.getString(R.string.repairs_not_cancel_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        detail = open(screen, repairs.get(1));
        AppTestHost.tap(detail.findViewById(R.id.repairs_bottom_bt));
        AppTestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        assertTrue(AppTestHost.waitFor(detail::isFinishing));
        assertEquals(1, shadowOf(detail).getResultCode());
        // Back on the list, refreshed once: the dispatched repair shows, once.
        returnToList(screen, detail);
        List<RepairVo> left = listed(screen, 1);
        assertEquals(1, left.size());
        assertEquals(dispatched, (long) left.get(0).getId());
    }

    @Test
    public void formRefusesAWrongPhoneAndCutsLongText() throws Exception {
        RepairsMyActivity form = Robolectric.buildActivity(RepairsMyActivity.class).setup().get();
        pickHouse(form);
        EditText phone = (EditText) form.findViewById(R.id.text_phone);
        phone.setText("12345");
        ((EditText) form.findViewById(R.id.edit_simple)).setText("水管");
        ((EditText) form.findViewById(R.id.edit_detailed)).setText("滴水");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.repairs_house_cellphone_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        EditText title = (EditText) form.findViewById(R.id.edit_simple);
        title.setText("一二三四五六七八九十一二三四五六七八九十多");
        assertEquals(20, title.getText().length());
        assertEquals(form.getString(R.string.repairs_my_simple_limit_tips), ShadowToast.getTextOfLatestToast());
    }
}

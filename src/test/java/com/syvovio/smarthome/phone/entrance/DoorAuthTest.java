package com.syvovio.smarthome.phone.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.entrance.bean.AuthDoorStateVo;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.bean.UserVo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Door authorisations: the owner's own grant, a temporary one, a share to the household, a password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class DoorAuthTest {

    static final String OWNER = "13800000011";
    static final String MEMBER = "13800000012";
    static final String ROOM = "北京阳光花园1栋101";
    /** The code CoreEndpoints gives community 101. */
    static final String COM_CODE = "110100001";
    AppTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        host.logIn(OWNER, "secret1");
        host.server.addRoom(OWNER, 101, "1-101", ROOM);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Clicks the first row of an AuthListActivity once its list came in. */
    static void clickFirstRoom(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.menu_listview);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
    }

    static Activity authList(EntranceActivity.AuthType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthListActivity.class).putExtra("authType", type);
        return Robolectric.buildActivity(AuthListActivity.class, intent).setup().get();
    }

    /** The owner grants their own room, then asks the server for the door codes again. */
    static void grantOwnRoom() {
        Activity screen = authList(EntranceActivity.AuthType.AUTH_NORMAL);
        clickFirstRoom(screen);
        assertTrue(AppTestHost.waitFor(screen::isFinishing));
    }

    /** Waits for the app's dialog and presses its first button. */
    static void confirm() {
        assertTrue(AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_left) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
    }

    AuthDoorStateVo state() throws Exception {
        return PhoneApiClient.getInstance().getUserAuthDoorState(UserInfoDao.getCurrentUser().getUserId(), "").getAuthDoorState();
    }

    @Test
    public void grantingOwnRoomHandsItsGateCodeToTheDoorLibrary() throws Exception {
        grantOwnRoom();

        assertEquals(COM_CODE, AppState.getInstance().getAcsAuthCodes().get(0).getComCode());
        assertEquals(1, AppState.getInstance().getAcsAuthCodes().get(0).getCodeType());
        assertEquals(ROOM, state().getMyAuthDoorVos().get(0).getRoomFullName());
        // The door screen lists it.
        EntranceActivity doors = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        ListView mine = (ListView) doors.findViewById(R.id.listview_one);
        assertTrue(AppTestHost.waitFor(() -> mine.getAdapter().getCount() - mine.getHeaderViewsCount() == 1));
        // The granted room is no longer offered.
        Activity again = authList(EntranceActivity.AuthType.AUTH_NORMAL);
        AppTestHost.waitFor(() -> again.findViewById(R.id.menu_hint).isShown());
        assertTrue(again.findViewById(R.id.menu_hint).isShown());
        // As the room's owner, the user may set the community's door password.
        Activity passwords = Robolectric.buildActivity(AddPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddPasswordActivity.class).putExtra("KEY_MY_ENTRANCE_DATA", state())).setup().get();
        assertTrue(AppTestHost.waitFor(() -> Views.withText(passwords.getWindow().getDecorView(), "北京阳光花园") != null));
    }

    @Test
    public void temporaryGrantReachesTheVisitorsPhone_ownNumberIsRefused() throws Exception {
        grantOwnRoom();
        Activity rooms = authList(EntranceActivity.AuthType.AUTH_TEMP);
        clickFirstRoom(rooms);
        Intent asked = shadowOf(rooms).getNextStartedActivityForResult().intent;
        TempAuthActivity screen = (TempAuthActivity) AppTestHost.show(asked);
        EditText phone = (EditText) screen.findViewById(R.id.man_content_et);
        ListView times = (ListView) screen.findViewById(R.id.listview);
        times.performItemClick(null, 1, 1);

        phone.setText(OWNER);
        screen.findViewById(R.id.bottom_btn).performClick();
        assertEquals(screen.getString(R.string.entrance_phone_num_this_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        phone.setText(MEMBER);
        screen.findViewById(R.id.bottom_btn).performClick();
        assertTrue(AppTestHost.waitFor(screen::isFinishing));
        assertEquals(MEMBER, state().getMyTempAuthDoorVos().get(0).getMobile());

        host.logIn(MEMBER, "secret2");
        MyAuthDoorVo visit = state().getMyAuthDoorVos().get(0);
        assertEquals(ROOM, visit.getRoomFullName());
        assertEquals(1, visit.getIsTemp());
    }

    @Test
    public void sharedDoorGoesToTheChosenHouseholdMember() throws Exception {
        host.logIn(MEMBER, "secret2");
        host.server.addRoom(MEMBER, 101, "1-101", ROOM);
        host.logIn(OWNER, "secret1");
        grantOwnRoom();
        Activity doors = authList(EntranceActivity.AuthType.AUTH_SHARE);
        clickFirstRoom(doors);
        Intent asked = shadowOf(doors).getNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        ArrayList<UserVo> offered = (ArrayList<UserVo>) asked.getSerializableExtra("users");
        assertEquals(MEMBER, offered.get(0).getUserName());
        ShareAuthActivity screen = (ShareAuthActivity) AppTestHost.show(asked);
        ListView users = (ListView) screen.findViewById(R.id.listview);
        users.performItemClick(null, 0, 0);
        screen.findViewById(R.id.bottom_btn).performClick();
        assertTrue(AppTestHost.waitFor(screen::isFinishing));

        assertEquals(MEMBER, state().getMyShareAuthDoorVos().get(0).getUserName());
        host.logIn(MEMBER, "secret2");
        assertEquals(1, state().getMyAuthDoorVos().get(0).getUserTypeId());
    }

    @Test
    public void smsSharedPasswordIsSentAndReported() throws Exception {
        MyAuthDoorVo door = new MyAuthDoorVo();
        door.setComCode(COM_CODE);
        door.setRoomFullName(ROOM);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsSharePasswordActivity.class)
                .putExtra(SmsSharePasswordActivity.dataKey, "访客密码 246810").putExtra(SmsSharePasswordActivity.typeKey, 1)
                .putExtra("data", door);
        SmsSharePasswordActivity screen = Robolectric.buildActivity(SmsSharePasswordActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.phone)).setText(MEMBER);
        screen.findViewById(R.id.share).performClick();
        confirm();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(MEMBER, sms.getDestinationAddress());
        assertEquals("访客密码 246810", sms.getText());
        // The radio reports the text sent.
        PendingIntent sent = sms.getSentIntent();
        screen.sendOrderedBroadcast(shadowOf(sent).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        assertTrue(AppTestHost.waitFor(() -> !host.server.entrance.passwordShares.isEmpty()));
        assertEquals(MEMBER, host.server.entrance.passwordShares.get(0).get("sharedUserMobile"));
        assertEquals(ROOM, host.server.entrance.passwordShares.get(0).get("roomFullName"));
    }
}

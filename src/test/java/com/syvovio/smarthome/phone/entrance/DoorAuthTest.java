package com.syvovio.smarthome.phone.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.SmartHardwareActivity;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.entrance.bean.AuthDoorStateVo;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Door authorisations from the door screen (智能门禁 → 人行门禁): a temporary one to a visitor's phone, a share to the household, the owner's door password. */
@RunWith(RobolectricTestRunner.class)
public class DoorAuthTest {

    public static final String OWNER = "13800000011";
    static final String MEMBER = "13800000012";
    public static final String ROOM = "北京阳光花园1栋101";
    /** The code CoreEndpoints gives community 101. */
    public static final String COM_CODE = "110100001";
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

    /** 智能门禁 → 人行门禁, with 北京阳光花园 chosen on the home page: the door screen on its person tab. */
    public static EntranceActivity openDoors() throws Exception {
        return openDoors(R.id.person_entrance);
    }

    /** 智能门禁 → the entrance of that id (人行门禁 or 车行门禁), with 北京阳光花园 chosen on the home page. */
    public static EntranceActivity openDoors(int entrance) throws Exception {
        Community community = new Community();
        community.setComId(101);
        community.setCityCode("110100");
        PreferencesUtil.saveCurCommunity(RuntimeEnvironment.getApplication(), community);
        AppTestHost.openService("智能门禁");
        AppTestHost.tap(AppTestHost.showNext(SmartHardwareActivity.class).findViewById(entrance));
        return AppTestHost.showNext(EntranceActivity.class);
    }

    /** Taps the row of that text under root once it shows; returns the screen it opens, if any. */
    public static <T extends Activity> T openRow(View root, String text, Class<T> type) throws Exception {
        assertTrue(text, AppTestHost.waitFor(() -> Views.withText(root, text) != null));
        AppTestHost.tap(Views.withText(root, text));
        return type == null ? null : AppTestHost.showNext(type);
    }

    /** 授权门禁 → tap the room: the owner grants it, and the door screen lists it among its doors. */
    public static void grant(EntranceActivity doors, String room) throws Exception {
        AuthListActivity rooms = openRow(doors.findViewById(R.id.listview_one), "授权门禁", AuthListActivity.class);
        openRow(rooms.findViewById(R.id.menu_listview), room, null);
        assertTrue(AppTestHost.waitFor(rooms::isFinishing));
        Views.returnResult(doors, rooms);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(doors.findViewById(R.id.listview_one), room) != null));
    }

    /** The owner's door password list, then its add button: the communities to set a password for. */
    static Activity openAddPassword() throws Exception {
        EntranceActivity doors = openDoors();
        grant(doors, ROOM);
        Activity list = openRow(doors.findViewById(R.id.listview_one), "我的密码", OwnerPasswordListActivity.class);
        AppTestHost.tap(list.findViewById(R.id.title_btn_right));
        return AppTestHost.showNext(AddPasswordActivity.class);
    }

    /** Waits for the app's dialog and presses its first button. */
    public static void confirm() {
        assertTrue(AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_left) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
    }

    AuthDoorStateVo state() throws Exception {
        return PhoneApiClient.getInstance().getUserAuthDoorState(UserInfoDao.getCurrentUser().getUserId(), "").getAuthDoorState();
    }

    @Test
    public void temporaryGrantReachesTheVisitorsPhone_ownNumberIsRefused() throws Exception {
        EntranceActivity doors = openDoors();
        grant(doors, ROOM);
        AuthListActivity rooms = openRow(doors.findViewById(R.id.listview_three), "临时访客授权", AuthListActivity.class);
        TempAuthActivity screen = openRow(rooms.findViewById(R.id.menu_listview), ROOM, TempAuthActivity.class);
        openRow(screen.findViewById(R.id.listview), "1小时", null);
        EditText phone = (EditText) screen.findViewById(R.id.man_content_et);

        phone.setText(OWNER);
        AppTestHost.tap(screen.findViewById(R.id.bottom_btn));
        assertEquals(screen.getString(R.string.entrance_phone_num_this_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        phone.setText(MEMBER);
        AppTestHost.tap(screen.findViewById(R.id.bottom_btn));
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
        EntranceActivity doors = openDoors();
        grant(doors, ROOM);
        AuthListActivity rooms = openRow(doors.findViewById(R.id.listview_two), "共享门禁授权", AuthListActivity.class);
        ShareAuthActivity screen = openRow(rooms.findViewById(R.id.menu_listview), ROOM, ShareAuthActivity.class);
        openRow(screen.findViewById(R.id.listview), MEMBER, null);
        AppTestHost.tap(screen.findViewById(R.id.bottom_btn));
        assertTrue(AppTestHost.waitFor(screen::isFinishing));

        assertEquals(MEMBER, state().getMyShareAuthDoorVos().get(0).getUserName());
        host.logIn(MEMBER, "secret2");
        assertEquals(1, state().getMyAuthDoorVos().get(0).getUserTypeId());
    }

    @Test
    public void ownerSetsTheDoorPassword_aWeakOneIsRefused() throws Exception {
        Activity add = openAddPassword();
        Activity screen = openRow(add.findViewById(R.id.menu_listview), "北京阳光花园", OwnerSetPasswordActivity.class);
        EditText password = (EditText) screen.findViewById(R.id.password);

        password.setText("123456");
        AppTestHost.tap(screen.findViewById(R.id.save));
        assertEquals("请输入6位数字密码！", ShadowToast.getTextOfLatestToast());

        password.setText("385720");
        AppTestHost.tap(screen.findViewById(R.id.save));
        assertTrue(AppTestHost.waitFor(() -> !host.server.entrance.doorPasswords.isEmpty()));
        confirm();
        assertTrue(screen.isFinishing());
        assertEquals("385720", host.server.entrance.doorPasswords.get(UserInfoDao.getCurrentUser().getUserId() + "/" + COM_CODE));
    }

    @Test
    public void theCommunitiesToSetAPasswordForAreListedOnceAfterAResume() throws Exception {
        Activity add = openAddPassword();
        ListView menu = (ListView) add.findViewById(R.id.menu_listview);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(menu, "北京阳光花园") != null));
        Views.resume(add);
        assertEquals(1, menu.getAdapter().getCount());
    }
}

package com.syvovio.smarthome.phone.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.member.bean.MemberMessageInfo;
import com.syvovio.smarthome.phone.member.bean.RoomMember;
import com.syvovio.smarthome.phone.member.bean.UnreadMemberMsgs;
import com.syvovio.smarthome.phone.network.PhoneApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Family members: the lists, adding one with role and room, new-member messages, agent owner, house info. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    static final String OWNER = "13800000001", MEMBER = "13800000002", OTHER = "13800000003", PW = "secret1";
    private AppTestHost host;
    private int roomId;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        host.logIn(MEMBER, PW);
        host.logIn(OTHER, PW);
        host.logIn(OWNER, PW);
        roomId = (int) host.server.addRoom(OWNER, 101, "101", "北京阳光花园1栋101");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The first TextView under root whose text is text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the rows the list shows. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts(list.getAdapter().getView(i, null, list), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Hands the result of the screen that caller started back to caller, as the device does. */
    static void returnResult(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** The owner invites phone into the room in the role, through the app's client. */
    private void invite(String phone, int role) throws Exception {
        host.logIn(OWNER, PW);
        assertTrue(PhoneApiClient.getInstance().addMember(roomId, "小明", phone, "", role).isSuccess());
    }

    private UnreadMemberMsgs unread(int msgType) throws Exception {
        for (UnreadMemberMsgs msgs : PhoneApiClient.getInstance().getUnreadMemberMessages().getUnreadMemberMsgs()) {
            if (msgs.getMsgType() == msgType) return msgs;
        }
        return null;
    }

    private MembersManageActivity showMembers() {
        // The answers come once the screen is up, as over a real network.
        synchronized (host.server) {
            return Robolectric.buildActivity(MembersManageActivity.class).setup().get();
        }
    }

    private RoomMember myRoom(int id) throws Exception {
        for (RoomMember room : PhoneApiClient.getInstance().getRoomMembers().getRoomMembers()) {
            if (room.getRoomId() == id) return room;
        }
        return null;
    }

    @Test
    public void ownerSeesTheMembersOfHisRoom() throws Exception {
        invite(MEMBER, 4);
        host.logIn(MEMBER, PW);
        MemberMessageInfo msg = unread(2).getMsgs()[0];
        assertTrue(PhoneApiClient.getInstance().replyInvite(roomId, msg.getUserTypeId(), 1, msg.getInviteMsgId()).isSuccess());

        host.logIn(OWNER, PW);
        MembersManageActivity manage = showMembers();
        ListView list = (ListView) manage.findViewById(R.id.members_list);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() == 2));
        assertTrue(rows(list).replaceAll("\\|+", "|").endsWith("|北京阳光花园1栋101|小明|家属|"));
        // The member's acceptance is news to the owner.
        assertEquals("小明", ((TextView) manage.findViewById(R.id.member_message_title)).getText().toString());
    }

    @Test
    public void ownerAddsAMemberWithRoleAndRoom() throws Exception {
        MembersManageActivity manage = showMembers();
        View add = manage.findViewById(R.id.owner_add_member);
        assertTrue(AppTestHost.waitFor(() -> add.getVisibility() == View.VISIBLE));
        add.performClick();
        OwnerAddMemberActivity form = AppTestHost.showNext(OwnerAddMemberActivity.class);

        form.findViewById(R.id.choose_house).performClick();
        OwnerAddMemberChooseFamilyActivity family = AppTestHost.showNext(OwnerAddMemberChooseFamilyActivity.class);
        ListView rooms = (ListView) family.findViewById(R.id.family_list);
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        returnResult(form, family);
        form.findViewById(R.id.choose_role).performClick();
        OwnerAddMemberCHooseRoleActivity role = AppTestHost.showNext(OwnerAddMemberCHooseRoleActivity.class);
        role.findViewById(R.id.role_choose_tenant).performClick();
        returnResult(form, role);
        ((EditText) form.findViewById(R.id.menber_name)).setText("小红");
        ((EditText) form.findViewById(R.id.menber_phone)).setText(MEMBER);
        form.findViewById(R.id.commit_add_menber).performClick();
        assertTrue(AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertTrue(form.isFinishing());

        host.logIn(MEMBER, PW);
        MemberMessageInfo invite = unread(2).getMsgs()[0];
        assertEquals(roomId, invite.getRoomId());
        assertEquals(5, invite.getUserTypeId());
        assertEquals("北京阳光花园1栋101", invite.getRoomName());
    }

    @Test
    public void memberAcceptsTheInviteAndTheOwnerReadsTheNews() throws Exception {
        invite(MEMBER, 4);
        host.logIn(MEMBER, PW);
        MembersManageActivity manage = showMembers();
        View banner = manage.findViewById(R.id.member_of_message_title_layout);
        assertTrue(AppTestHost.waitFor(() -> banner.getVisibility() == View.VISIBLE));
        banner.performClick();
        NewFamilyMessageActivity invites = AppTestHost.showNext(NewFamilyMessageActivity.class);
        ListView list = (ListView) invites.findViewById(R.id.join_family_msg_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.member_accept).performClick();
        assertTrue(AppTestHost.waitFor(() -> rows(list).contains(invites.getString(R.string.member_state_accepted))));
        assertEquals(4, myRoom(roomId).getUserTypeId());

        host.logIn(OWNER, PW);
        UnreadMemberMsgs news = unread(1);
        NewMembersMessageActivity newMembers = Robolectric.buildActivity(NewMembersMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMembersMessageActivity.class)
                        .putExtra("com.syvovio.smarthome.phone.member.membermanage.memmsg", news)).setup().get();
        ListView newsList = (ListView) newMembers.findViewById(R.id.members_added_msg_list);
        assertTrue(rows(newsList).contains("小明"));
        newsList.performItemClick(newsList.getAdapter().getView(0, null, newsList), 0, 0);
        MessageMemberInfoActivity info = AppTestHost.showNext(MessageMemberInfoActivity.class);
        assertEquals(MEMBER, ((TextView) info.findViewById(R.id.member_phone)).getText().toString());
        // Opening the news marks it read.
        assertTrue(AppTestHost.waitFor(() -> {
            try {
                return unread(1).getUnreadCount() == 0;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void userBecomesAgentOwnerWithTheCodeTheOwnerGot() throws Exception {
        host.logIn(OTHER, PW);
        MembersManageActivity manage = showMembers();
        manage.findViewById(R.id.apply_agent_owner).performClick();
        ApplyAgentOwnerActivity apply = AppTestHost.showNext(ApplyAgentOwnerActivity.class);
        ((EditText) apply.findViewById(R.id.owner_phone)).setText(OWNER);
        ((EditText) apply.findViewById(R.id.residential_quarters_name)).setText("阳光花园");
        ((EditText) apply.findViewById(R.id.building)).setText("1栋");
        apply.findViewById(R.id.send_verification_code_to_owner).performClick();
        ApplyAgentOwnerVerificationActivity verify = AppTestHost.showNext(ApplyAgentOwnerVerificationActivity.class);
        ((EditText) verify.findViewById(R.id.input_verification_code)).setText(host.server.smsCode(OWNER));
        verify.findViewById(R.id.commit_apply).performClick();
        assertTrue(AppTestHost.waitFor(verify::isFinishing));
        returnResult(apply, verify);
        assertTrue(apply.isFinishing());
        assertEquals(3, myRoom(roomId).getUserTypeId());
    }

    @Test
    public void userClaimsAnUnrecordedHouseAfterReadingThePolicy() throws Exception {
        host.logIn(OTHER, PW);
        ChoseBuildingUnitActivity buildings = Robolectric.buildActivity(ChoseBuildingUnitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoseBuildingUnitActivity.class)
                        .putExtra("cityName", "北京").putExtra("comName", "北京翠湖家园").putExtra("comId", 102)).setup().get();
        View buildingList = buildings.findViewById(R.id.building_list_layout);
        assertTrue(AppTestHost.waitFor(() -> withText(buildingList, "2单元") != null));
        withText(buildingList, "2单元").performClick();
        ChoseFloorHouseActivity floors = AppTestHost.showNext(ChoseFloorHouseActivity.class);
        View houseList = floors.findViewById(R.id.house_list_layout);
        assertTrue(AppTestHost.waitFor(() -> withText(houseList, "302") != null));
        withText(houseList, "302").performClick();
        SubmitUnrecordUserInfoActivity submit = AppTestHost.showNext(SubmitUnrecordUserInfoActivity.class);

        submit.findViewById(R.id.policy_btn).performClick();
        assertNotNull(AppTestHost.showNext(PolicyActivity.class));
        ((EditText) submit.findViewById(R.id.name_edit_view)).setText("王五");
        ((EditText) submit.findViewById(R.id.id_edit_view)).setText("11010119900101123x");
        submit.findViewById(R.id.finish_btn).performClick();
        assertTrue(AppTestHost.waitFor(submit::isFinishing));
        assertEquals(submit.getString(R.string.authorize_successful), ShadowToast.getTextOfLatestToast());

        RoomMember house = myRoom(102012302);
        assertEquals(3, house.getUserTypeId());
        assertEquals("北京翠湖家园1栋2单元302", house.getRoomName());
    }
}

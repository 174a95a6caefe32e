package com.syvovio.smarthome.phone.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.Views;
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

    /** The owner invites phone into the room in the role, through the app's client. */
    private void invite(String phone, int role) throws Exception {
        host.logIn(OWNER, PW);
        assertTrue(PhoneApiClient.getInstance().addMember(roomId, "小明", phone, "", role).isSuccess());
    }

    /** The owner invites MEMBER into the room in the role, and MEMBER, logged in, accepts. */
    private void joined(int role) throws Exception {
        invite(MEMBER, role);
        host.logIn(MEMBER, PW);
        MemberMessageInfo msg = unread(2).getMsgs()[0];
        PhoneApiClient.getInstance().replyInvite(roomId, role, 1, msg.getInviteMsgId());
    }

    private UnreadMemberMsgs unread(int msgType) throws Exception {
        for (UnreadMemberMsgs msgs : PhoneApiClient.getInstance().getUnreadMemberMessages().getUnreadMemberMsgs()) {
            if (msgs.getMsgType() == msgType) return msgs;
        }
        return null;
    }

    /** Opens the members screen as the user does: the Me tab, then its family-members row. */
    private MembersManageActivity showMembers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppTestHost.tapTab(main, 3);
        while (AppTestHost.nextStartedActivity() != null) ;
        // The answers come once the screen is up, as over a real network.
        synchronized (host.server) {
            main.findViewById(R.id.member_manage_layou).performClick();
            return AppTestHost.showNext(MembersManageActivity.class);
        }
    }

    /** Taps the owner tab's button and shows the screen it opens. */
    private <T extends android.app.Activity> T ownerButton(int id, Class<T> screen) throws Exception {
        MembersManageActivity manage = showMembers();
        View button = manage.findViewById(id);
        assertTrue(AppTestHost.waitFor(() -> button.isShown() && button.getHeight() > 0));
        button.performClick();
        return AppTestHost.showNext(screen);
    }

    private RoomMember myRoom(int id) throws Exception {
        for (RoomMember room : PhoneApiClient.getInstance().getRoomMembers().getRoomMembers()) {
            if (room.getRoomId() == id) return room;
        }
        return null;
    }

    /** Chooses the owner's first room and the role on the form's choosing screens. */
    private static void chooseRoomAndRole(OwnerAddMemberActivity form, int roleRow) throws Exception {
        AppTestHost.tap(form.findViewById(R.id.choose_house));
        OwnerAddMemberChooseFamilyActivity family = AppTestHost.showNext(OwnerAddMemberChooseFamilyActivity.class);
        ListView rooms = (ListView) family.findViewById(R.id.family_list);
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        Views.returnResult(form, family);
        AppTestHost.tap(form.findViewById(R.id.choose_role));
        OwnerAddMemberCHooseRoleActivity role = AppTestHost.showNext(OwnerAddMemberCHooseRoleActivity.class);
        AppTestHost.tap(role.findViewById(roleRow));
        Views.returnResult(form, role);
    }

    /** Picks the house of the unit of 北京翠湖家园 (comId 102) on the building and floor screens. */
    private static void pickHouse(String unit, String house) throws Exception {
        ChoseBuildingUnitActivity buildings = Robolectric.buildActivity(ChoseBuildingUnitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoseBuildingUnitActivity.class)
                        .putExtra("cityName", "北京").putExtra("comName", "北京翠湖家园").putExtra("comId", 102)).setup().get();
        View buildingList = buildings.findViewById(R.id.building_list_layout);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(buildingList, unit) != null));
        Views.withText(buildingList, unit).performClick();
        ChoseFloorHouseActivity floors = AppTestHost.showNext(ChoseFloorHouseActivity.class);
        View houseList = floors.findViewById(R.id.house_list_layout);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(houseList, house) != null));
        Views.withText(houseList, house).performClick();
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
        assertTrue(Views.rows(list).replaceAll("\\|+", "|").endsWith("|北京阳光花园1栋101|小明|家属|"));
        // The member's acceptance is news to the owner.
        assertEquals("小明", ((TextView) manage.findViewById(R.id.member_message_title)).getText().toString());
    }

    @Test
    public void ownerAddsAMemberWithRoleAndRoom() throws Exception {
        OwnerAddMemberActivity form = ownerButton(R.id.owner_add_member, OwnerAddMemberActivity.class);

        chooseRoomAndRole(form, R.id.role_choose_tenant);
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
    public void ownerRemovesAFamilyMember() throws Exception {
        joined(4);
        host.logIn(OWNER, PW);
        MembersManageActivity manage = showMembers();
        ListView list = (ListView) manage.findViewById(R.id.members_list);
        assertTrue(AppTestHost.waitFor(() -> Views.rows(list).contains("小明")));
        int row = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        MemberInformationActivity info = AppTestHost.showNext(MemberInformationActivity.class);
        assertEquals(MEMBER, ((TextView) info.findViewById(R.id.member_phone)).getText().toString());
        // A family member can be removed; there are no agent rights to revoke.
        assertEquals(View.GONE, info.findViewById(R.id.agent_owner_btn).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.delete_from_family).getVisibility());
        info.findViewById(R.id.delete_from_family).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(AppTestHost.waitFor(() -> {
            try {
                return myRoom(roomId).getMembers() == null || myRoom(roomId).getMembers().length == 0;
            } catch (Exception e) {
                return false;
            }
        }));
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
        assertTrue(AppTestHost.waitFor(() -> Views.rows(list).contains(invites.getString(R.string.member_state_accepted))));
        assertEquals(4, myRoom(roomId).getUserTypeId());

        host.logIn(OWNER, PW);
        View news = showMembers().findViewById(R.id.member_message_title_layout);
        assertTrue(AppTestHost.waitFor(() -> news.getVisibility() == View.VISIBLE));
        news.performClick();
        NewMembersMessageActivity newMembers = AppTestHost.showNext(NewMembersMessageActivity.class);
        ListView newsList = (ListView) newMembers.findViewById(R.id.members_added_msg_list);
        assertTrue(Views.rows(newsList).contains("小明"));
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
    public void memberCallsTheOwnerAndRefusesTheInviteOnItsDetails() throws Exception {
        invite(MEMBER, 4);
        host.logIn(MEMBER, PW);
        View banner = showMembers().findViewById(R.id.member_of_message_title_layout);
        assertTrue(AppTestHost.waitFor(() -> banner.getVisibility() == View.VISIBLE));
        banner.performClick();
        NewFamilyMessageActivity invites = AppTestHost.showNext(NewFamilyMessageActivity.class);
        ListView list = (ListView) invites.findViewById(R.id.join_family_msg_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        NewFamilyJoinInfoActivity details = AppTestHost.showNext(NewFamilyJoinInfoActivity.class);
        AppTestHost.tap(details.findViewById(R.id.call_owner_phone));
        Intent dial = AppTestHost.nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + OWNER, dial.getDataString());
        AppTestHost.tap(details.findViewById(R.id.refused_join_family));
        assertTrue(AppTestHost.waitFor(details::isFinishing));
        Views.returnResult(invites, details);
        assertTrue(Views.rows(list).contains(invites.getString(R.string.member_state_refused)));
        assertEquals(null, myRoom(roomId));
    }

    @Test
    public void userBecomesAgentOwnerWithTheCodeTheOwnerGot() throws Exception {
        host.logIn(OTHER, PW);
        ApplyAgentOwnerActivity apply = ownerButton(R.id.apply_agent_owner, ApplyAgentOwnerActivity.class);
        ((EditText) apply.findViewById(R.id.owner_phone)).setText(OWNER);
        ((EditText) apply.findViewById(R.id.residential_quarters_name)).setText("阳光花园");
        ((EditText) apply.findViewById(R.id.building)).setText("1栋");
        apply.findViewById(R.id.send_verification_code_to_owner).performClick();
        ApplyAgentOwnerVerificationActivity verify = AppTestHost.showNext(ApplyAgentOwnerVerificationActivity.class);
        ((EditText) verify.findViewById(R.id.input_verification_code)).setText(host.server.smsCode(OWNER));
        verify.findViewById(R.id.commit_apply).performClick();
        assertTrue(AppTestHost.waitFor(verify::isFinishing));
        Views.returnResult(apply, verify);
        assertTrue(apply.isFinishing());
        assertEquals(3, myRoom(roomId).getUserTypeId());
    }

    @Test
    public void userClaimsAnUnrecordedHouseAfterReadingThePolicy() throws Exception {
        host.logIn(OTHER, PW);
        pickHouse("2单元", "302");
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

    @Test
    public void addingAMemberIsRefusedWithTheReason() throws Exception {
        joined(4);
        host.logIn(OWNER, PW);
        OwnerAddMemberActivity form = ownerButton(R.id.owner_add_member, OwnerAddMemberActivity.class);
        chooseRoomAndRole(form, R.id.role_choose_family);
        ((EditText) form.findViewById(R.id.menber_name)).setText("小红");
        String[][] cases = {{"1380000", form.getString(R.string.please_input_eleven_num)},
                {"13900000009", form.getString(R.string.add_member_not_register)},
                {MEMBER, form.getString(R.string.add_member_exist)}};
        for (String[] c : cases) {
            ((EditText) form.findViewById(R.id.menber_phone)).setText(c[0]);
            form.findViewById(R.id.commit_add_menber).performClick();
            assertTrue(c[0], AppTestHost.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast())));
        }
        assertTrue(!form.isFinishing());
    }

    @Test
    public void theOwnerOfARecordedHouseProvesItWithHisPhone() throws Exception {
        host.server.community.recordOwner(102011101, OTHER);
        host.logIn(OTHER, PW);
        pickHouse("1单元", "101");
        SubmitUserInfoActivity submit = AppTestHost.showNext(SubmitUserInfoActivity.class);
        ((View) Views.withText(submit.getWindow().getDecorView(), "业主").getParent()).performClick();
        EditText lastFour = (EditText) submit.findViewById(R.id.last_part_four_phone_num);
        lastFour.setText("0000");
        submit.findViewById(R.id.finish_btn).performClick();
        assertEquals(submit.getString(R.string.submit_user_info_phone_last_four_num_wrong), ShadowToast.getTextOfLatestToast());
        lastFour.setText(OTHER.substring(7));
        submit.findViewById(R.id.finish_btn).performClick();
        assertTrue(AppTestHost.waitFor(submit::isFinishing));
        assertEquals(2, myRoom(102011101).getUserTypeId());
    }

    @Test
    public void memberLeavesTheFamily() throws Exception {
        joined(5);
        MembersManageActivity manage = showMembers();
        ListView list = (ListView) manage.findViewById(R.id.listView);
        // The room's title, its owner, and the row to leave it.
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() == 3));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() == 0));
        assertEquals(null, myRoom(roomId));
    }
}

/*
 * Plays the family-member flows end to end against the test host's server, switching the logged-in
 * user between an owner, a member and an outsider. Helpers reach screens the way a user does,
 * through the Me tab, the members screen and its owner and 我是成员 tabs, and hand results back
 * between screens. Other steps call PhoneApiClient directly to set up or check server state, such
 * as invites, replies, agent applications and room roles, while the current login decides whose
 * data each call sees. setUp logs in all three users and creates the owner's room, whose id every
 * invite and lookup uses.
 */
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
import com.syvovio.smarthome.phone.community.CitySelectActivity;
import com.syvovio.smarthome.phone.community.MyCommunitySelectActivity;
import com.syvovio.smarthome.phone.community.Views;
import com.syvovio.smarthome.phone.community.bean.Citys;
import com.syvovio.smarthome.phone.member.bean.MemberMessageInfo;
import com.syvovio.smarthome.phone.member.bean.RoomMember;
import com.syvovio.smarthome.phone.member.bean.UnreadMemberMsgs;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.property.ChooseHousePropertyActivity;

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
    /**
     * Three distinct phones sharing one password; the tests log in as each of them by phone.
     */
    static final String OWNER = "13800000001", MEMBER = "13800000002", OTHER = "13800000003", PW = "secret1";
    private AppTestHost host;
    private int roomId;

    @Before
    public void setUp() throws Exception {
        host = new AppTestHost();
        host.logIn(MEMBER, PW);
        host.logIn(OTHER, PW);
        // OWNER logs in last, so every test begins as the owner.
        host.logIn(OWNER, PW);
        // The id that addRoom returns as a long is narrowed to int here, because the client calls
        // and the message getters compare against an int room id.
        roomId = (int) host.server.addRoom(OWNER, 101, "101", "北京阳光花园1栋101");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The owner invites phone into the room in the role, through the app's client. */
    private void invite(String phone, int role) throws Exception {
        // Logging in as OWNER first lets invite run no matter who is currently logged in, but it
        // leaves OWNER logged in afterwards.
        host.logIn(OWNER, PW);
        assertTrue(PhoneApiClient.getInstance().addMember(roomId, "小明", phone, "", role).isSuccess());
    }

    /** The owner invites MEMBER into the room in the role, and MEMBER, logged in, accepts. */
    private void joined(int role) throws Exception {
        invite(MEMBER, role);
        host.logIn(MEMBER, PW);
        // Message type 2 holds the invites the member receives; taking index 0 expects the invite
        // just sent to come first.
        MemberMessageInfo msg = unread(2).getMsgs()[0];
        // The argument 1 is the answer that joined relies on for acceptance, and the role passed
        // is the same one the invite used.
        PhoneApiClient.getInstance().replyInvite(roomId, role, 1, msg.getInviteMsgId());
    }

    /**
     * Looks up the logged-in user's unread group of the given type and returns null when there is
     * none; callers index into the result without checking, so a missing group fails with a
     * NullPointerException.
     */
    private UnreadMemberMsgs unread(int msgType) throws Exception {
        for (UnreadMemberMsgs msgs : PhoneApiClient.getInstance().getUnreadMemberMessages().getUnreadMemberMsgs()) {
            if (msgs.getMsgType() == msgType) return msgs;
        }
        return null;
    }

    /** Taps the Me tab, then its row of the id. */
    private static void meRow(int id) {
        // Index 3 is the tab that this helper treats as the Me tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppTestHost.tapTab(main, 3);
        while (AppTestHost.nextStartedActivity() != null) ;
        AppTestHost.tap(main.findViewById(id));
    }

    /** Opens the members screen as the user does: the Me tab, then its family-members row. */
    private MembersManageActivity showMembers() throws Exception {
        // The answers come once the screen is up, as over a real network.
        synchronized (host.server) {
            // The same lock is held while meRow builds the main screen and while showNext picks up
            // the members screen, so both steps run inside the block.
            meRow(R.id.member_manage_layou);
            return AppTestHost.showNext(MembersManageActivity.class);
        }
    }

    /** The member's invites, from the 我是成员 tab's banner once it shows. */
    private NewFamilyMessageActivity showInvites() throws Exception {
        // The invites banner only becomes visible once the member's unread invites have loaded, so
        // the test waits for it before tapping.
        View banner = showMyMembers().findViewById(R.id.member_of_message_title_layout);
        assertTrue(AppTestHost.waitFor(() -> banner.getVisibility() == View.VISIBLE));
        AppTestHost.tap(banner);
        return AppTestHost.showNext(NewFamilyMessageActivity.class);
    }

    /** The members screen on its 我是成员 tab, tapped as the user does. */
    private MembersManageActivity showMyMembers() throws Exception {
        MembersManageActivity manage = showMembers();
        View decor = manage.getWindow().getDecorView();
        // The tab title is found by its text, which may appear only after the screen has loaded,
        // so the test waits for it first; slide must then report true before the tab counts as
        // switched.
        assertTrue(AppTestHost.waitFor(() -> Views.withText(decor, manage.getString(R.string.my_members)) != null));
        AppTestHost.tap(Views.withText(decor, manage.getString(R.string.my_members)));
        assertTrue(AppTestHost.slide(manage.getViewPager()));
        return manage;
    }

    /** Taps the owner tab's button and shows the screen it opens. */
    private <T extends android.app.Activity> T ownerButton(int id, Class<T> screen) throws Exception {
        MembersManageActivity manage = showMembers();
        View button = manage.findViewById(id);
        // The button must be shown and laid out with a height above zero before it is clicked;
        // until the owner tab has loaded, it has neither.
        assertTrue(AppTestHost.waitFor(() -> button.isShown() && button.getHeight() > 0));
        button.performClick();
        return AppTestHost.showNext(screen);
    }

    /**
     * Looks up the logged-in user's entry for the room id, or returns null when the user holds no
     * role there, which is how refusing or leaving is checked.
     */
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
        // Row 0 picks the owner's first room, and returnResult then delivers each chooser's result
        // to the form before the next choice is made.
        Views.tap(rooms, 0);
        Views.returnResult(form, family);
        AppTestHost.tap(form.findViewById(R.id.choose_role));
        OwnerAddMemberCHooseRoleActivity role = AppTestHost.showNext(OwnerAddMemberCHooseRoleActivity.class);
        AppTestHost.tap(role.findViewById(roleRow));
        Views.returnResult(form, role);
    }

    /** Picks the house of the unit on the building screen and the floor screen it opens, which it returns. */
    private static ChoseFloorHouseActivity pickHouse(ChoseBuildingUnitActivity buildings, String unit, String house) throws Exception {
        View buildingList = buildings.findViewById(R.id.building_list_layout);
        // Units and houses come from the server after the screen opens, so each list is waited on
        // until a row with the wanted text exists, and only then tapped.
        assertTrue(AppTestHost.waitFor(() -> Views.withText(buildingList, unit) != null));
        AppTestHost.tap(Views.withText(buildingList, unit));
        ChoseFloorHouseActivity floors = AppTestHost.showNext(ChoseFloorHouseActivity.class);
        View houseList = floors.findViewById(R.id.house_list_layout);
        assertTrue(AppTestHost.waitFor(() -> Views.withText(houseList, house) != null));
        AppTestHost.tap(Views.withText(houseList, house));
        return floors;
    }

    @Test
    public void ownerSeesTheMembersOfHisRoom() throws Exception {
        invite(MEMBER, 4);
        host.logIn(MEMBER, PW);
        MemberMessageInfo msg = unread(2).getMsgs()[0];
        // Here the role comes from the message's own getUserTypeId, whereas joined passes the
        // invite's role back directly.
        assertTrue(PhoneApiClient.getInstance().replyInvite(roomId, msg.getUserTypeId(), 1, msg.getInviteMsgId()).isSuccess());

        host.logIn(OWNER, PW);
        MembersManageActivity manage = showMembers();
        ListView list = (ListView) manage.findViewById(R.id.members_list);
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() == 2));
        // Runs of | are collapsed so that empty cells do not matter; endsWith then pins the last
        // row to the room name, the invitee's name and the 家属 label that role 4 shows.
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
        // Submitting shows a dialog, and its negative button closes the form; the invite itself is
        // then read from the member's side.
        assertTrue(AppTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertTrue(form.isFinishing());

        host.logIn(MEMBER, PW);
        MemberMessageInfo invite = unread(2).getMsgs()[0];
        assertEquals(roomId, invite.getRoomId());
        // Choosing the tenant row gives the invite role 5.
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
        // The member added most recently is expected in the last row, at count minus one.
        Views.tap(list, list.getAdapter().getCount() - 1);
        MemberInformationActivity info = AppTestHost.showNext(MemberInformationActivity.class);
        assertEquals(MEMBER, ((TextView) info.findViewById(R.id.member_phone)).getText().toString());
        // A family member can be removed; there are no agent rights to revoke.
        assertEquals(View.GONE, info.findViewById(R.id.agent_owner_btn).getVisibility());
        AppTestHost.tap(info.findViewById(R.id.delete_from_family));
        AppTestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        assertTrue(AppTestHost.waitFor(info::isFinishing));
        // Back on the owner tab, the member is gone.
        Views.resume(manage);
        assertTrue(AppTestHost.waitFor(() -> !Views.rows(list).contains("小明")));
        assertTrue(Views.rows(list).contains("北京阳光花园1栋101"));
    }

    @Test
    public void ownerTakesBackAnAgentOwnerWhoStaysAsFamilyUntilRemoved() throws Exception {
        host.logIn(OTHER, PW);
        // The agent application is made through the client rather than the screens: the check call
        // comes first, and then OTHER submits the code that the server recorded for OWNER's phone.
        PhoneApiClient.getInstance().checkAgentApplication(OWNER, "阳光花园", "1栋");
        assertTrue(PhoneApiClient.getInstance().applyAgentOfRoom(roomId, host.server.smsCode(OWNER)).isSuccess());
        host.logIn(OWNER, PW);
        MembersManageActivity manage = showMembers();
        ListView list = (ListView) manage.findViewById(R.id.members_list);
        // After applying, OTHER's row carries the 代理业主 label; once the owner takes the agent
        // rights back, the same row reads 家属.
        assertTrue(AppTestHost.waitFor(() -> Views.rows(list).contains(OTHER + "|代理业主|")));
        Views.tap(list, list.getAdapter().getCount() - 1);
        MemberInformationActivity info = AppTestHost.showNext(MemberInformationActivity.class);
        AppTestHost.tap(info.findViewById(R.id.cancel_agent_owner));
        AppTestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        // The delete button showing on the same info screen is the sign that the agent rights were
        // withdrawn, and the screen stays open so that 移出家庭 can be tapped next.
        assertTrue(AppTestHost.waitFor(() -> info.findViewById(R.id.delete_from_family).isShown()));
        Views.resume(manage);
        assertTrue(AppTestHost.waitFor(() -> Views.rows(list).contains(OTHER + "|家属|")));
        // 移出家庭 now takes the family member out.
        AppTestHost.tap(info.findViewById(R.id.delete_from_family));
        AppTestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        assertTrue(AppTestHost.waitFor(info::isFinishing));
        Views.resume(manage);
        assertTrue(AppTestHost.waitFor(() -> !Views.rows(list).contains(OTHER)));
    }

    @Test
    public void memberAcceptsTheInviteAndTheOwnerReadsTheNews() throws Exception {
        invite(MEMBER, 4);
        host.logIn(MEMBER, PW);
        NewFamilyMessageActivity invites = showInvites();
        ListView list = (ListView) invites.findViewById(R.id.join_family_msg_list);
        // The accept button sits inside row 0 of the invites list, not on a details screen.
        AppTestHost.tap(AppTestHost.row(list, 0).findViewById(R.id.member_accept));
        assertTrue(AppTestHost.waitFor(() -> Views.rows(list).contains(invites.getString(R.string.member_state_accepted))));
        // The role is read while MEMBER is still logged in, and it must equal the invited role 4.
        assertEquals(4, myRoom(roomId).getUserTypeId());

        host.logIn(OWNER, PW);
        View news = showMembers().findViewById(R.id.member_message_title_layout);
        assertTrue(AppTestHost.waitFor(() -> news.getVisibility() == View.VISIBLE));
        AppTestHost.tap(news);
        NewMembersMessageActivity newMembers = AppTestHost.showNext(NewMembersMessageActivity.class);
        ListView newsList = (ListView) newMembers.findViewById(R.id.members_added_msg_list);
        assertTrue(Views.rows(newsList).contains("小明"));
        Views.tap(newsList, 0);
        MessageMemberInfoActivity info = AppTestHost.showNext(MessageMemberInfoActivity.class);
        assertEquals(MEMBER, ((TextView) info.findViewById(R.id.member_phone)).getText().toString());
        // Opening the news marks it read.
        assertTrue(AppTestHost.waitFor(() -> {
            try {
                // An exception from the client makes the condition false instead of ending the
                // test; message type 1 is the owner's new-member news.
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
        NewFamilyMessageActivity invites = showInvites();
        ListView list = (ListView) invites.findViewById(R.id.join_family_msg_list);
        AppTestHost.tap(AppTestHost.row(list, 0));
        NewFamilyJoinInfoActivity details = AppTestHost.showNext(NewFamilyJoinInfoActivity.class);
        AppTestHost.tap(details.findViewById(R.id.call_owner_phone));
        Intent dial = AppTestHost.nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the owner's phone, which is shown on the invite details.
        assertEquals("tel:" + OWNER, dial.getDataString());
        AppTestHost.tap(details.findViewById(R.id.refused_join_family));
        assertTrue(AppTestHost.waitFor(details::isFinishing));
        Views.returnResult(invites, details);
        assertTrue(Views.rows(list).contains(invites.getString(R.string.member_state_refused)));
        // After refusing, MEMBER has no entry for the room, so myRoom returns null.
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
        // Becoming agent owner gives OTHER role 3 in the room.
        assertEquals(3, myRoom(roomId).getUserTypeId());
    }

    @Test
    public void aUserWithNoHouseClaimsOneFromTheMeTabAfterReadingThePolicy() throws Exception {
        host.logIn(OTHER, PW);
        meRow(R.id.my_house_layout);
        ChooseHousePropertyActivity houses = AppTestHost.showNext(ChooseHousePropertyActivity.class);
        View authorize = houses.findViewById(R.id.btn_go_to_bind_room);
        assertTrue(AppTestHost.waitFor(authorize::isShown));
        AppTestHost.tap(authorize);
        CitySelectActivity cities = AppTestHost.showNext(CitySelectActivity.class);
        ListView cityList = (ListView) cities.findViewById(R.id.cityListView);
        assertTrue(AppTestHost.waitFor(() -> cityList.getAdapter().getCount() > 1));
        // The search starts at row 1 and steps forward until it reaches the Citys item named 北京;
        // waiting for more than one row first guarantees that row 1 exists.
        int beijing = 1;
        while (!"北京".equals(((Citys) cityList.getAdapter().getItem(beijing)).getCityName())) beijing++;
        Views.tap(cityList, beijing);
        MyCommunitySelectActivity communities = AppTestHost.showNext(MyCommunitySelectActivity.class);
        ListView comList = (ListView) communities.findViewById(R.id.my_community_list_view);
        // Exactly two communities must be listed for 北京; row 1 is the one chosen, and its name
        // 北京翠湖家园 later shows up in the room name and in the house grid.
        assertTrue(AppTestHost.waitFor(() -> comList.getAdapter() != null && comList.getAdapter().getCount() == 2));
        Views.tap(comList, 1);
        ChoseBuildingUnitActivity buildings = AppTestHost.showNext(ChoseBuildingUnitActivity.class);
        ChoseFloorHouseActivity floors = pickHouse(buildings, "1栋2单元", "302");
        SubmitUnrecordUserInfoActivity submit = AppTestHost.showNext(SubmitUnrecordUserInfoActivity.class);

        AppTestHost.tap(submit.findViewById(R.id.policy_btn));
        assertNotNull(AppTestHost.showNext(PolicyActivity.class));
        ((EditText) submit.findViewById(R.id.name_edit_view)).setText("王五");
        ((EditText) submit.findViewById(R.id.id_edit_view)).setText("11010119900101123x");
        AppTestHost.tap(submit.findViewById(R.id.finish_btn));
        assertTrue(AppTestHost.waitFor(submit::isFinishing));
        assertEquals(submit.getString(R.string.authorize_successful), ShadowToast.getTextOfLatestToast());
        // The claimed house is looked up under the id the test expects for 1栋2单元302; a claim
        // without a recorded owner gives role 3, and the room name joins community, unit and
        // house.
        RoomMember house = myRoom(102012302);
        assertEquals(3, house.getUserTypeId());
        assertEquals("北京翠湖家园1栋2单元302", house.getRoomName());

        // The screens of the choice close back to the house screen, which shows the new house's community.
        Views.returnResult(floors, submit);
        Views.returnResult(buildings, floors);
        Views.returnResult(communities, buildings);
        Views.returnResult(cities, communities);
        assertTrue(cities.isFinishing());
        Views.resume(houses);
        View grid = houses.findViewById(R.id.gv);
        assertTrue(AppTestHost.waitFor(() -> Views.texts(grid).contains("北京翠湖家园")));
    }

    @Test
    public void addingAMemberIsRefusedWithTheReason() throws Exception {
        joined(4);
        host.logIn(OWNER, PW);
        OwnerAddMemberActivity form = ownerButton(R.id.owner_add_member, OwnerAddMemberActivity.class);
        chooseRoomAndRole(form, R.id.role_choose_family);
        ((EditText) form.findViewById(R.id.menber_name)).setText("小红");
        // Each pair is a phone and the toast it must produce: seven digits fail the eleven-digit
        // check, an unregistered number is refused, and MEMBER, who already joined through
        // joined(4), is reported as existing.
        String[][] cases = {{"1380000", form.getString(R.string.please_input_eleven_num)},
                {"13900000009", form.getString(R.string.add_member_not_register)},
                {MEMBER, form.getString(R.string.add_member_exist)}};
        for (String[] c : cases) {
            ((EditText) form.findViewById(R.id.menber_phone)).setText(c[0]);
            form.findViewById(R.id.commit_add_menber).performClick();
            // The phone is passed as the message, so a failure names the case that failed.
            assertTrue(c[0], AppTestHost.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast())));
        }
        // The form must still be open after all three refusals.
        assertTrue(!form.isFinishing());
    }

    @Test
    public void theOwnerOfARecordedHouseProvesItWithHisPhone() throws Exception {
        // Recording OTHER as the owner of this house gives the 业主 path a phone whose last four
        // digits it can check.
        host.server.community.recordOwner(102011101, OTHER);
        host.logIn(OTHER, PW);
        // The building screen is built directly with the city, community name and community id as
        // extras, which skips the city and community screens.
        pickHouse(Robolectric.buildActivity(ChoseBuildingUnitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoseBuildingUnitActivity.class)
                        .putExtra("cityName", "北京").putExtra("comName", "北京翠湖家园").putExtra("comId", 102)).setup().get(), "1栋1单元", "101");
        SubmitUserInfoActivity submit = AppTestHost.showNext(SubmitUserInfoActivity.class);
        AppTestHost.tap(Views.withText(submit.getWindow().getDecorView(), "业主"));
        EditText lastFour = (EditText) submit.findViewById(R.id.last_part_four_phone_num);
        lastFour.setText("0000");
        submit.findViewById(R.id.finish_btn).performClick();
        assertEquals(submit.getString(R.string.submit_user_info_phone_last_four_num_wrong), ShadowToast.getTextOfLatestToast());
        // The last four digits of the 11-digit phone, for example "13800000003" gives "0003",
        // which is why "0000" was refused.
        lastFour.setText(OTHER.substring(7));
        submit.findViewById(R.id.finish_btn).performClick();
        assertTrue(AppTestHost.waitFor(submit::isFinishing));
        // Proving ownership with the phone gives role 2, unlike the role 3 of an unrecorded claim.
        assertEquals(2, myRoom(102011101).getUserTypeId());
    }

    @Test
    public void memberLeavesTheFamily() throws Exception {
        // joined leaves MEMBER logged in, so the members screen opens as the member, with the
        // tenant role 5.
        joined(5);
        MembersManageActivity manage = showMyMembers();
        ListView list = (ListView) manage.findViewById(R.id.listView);
        // The room's title, its owner, and the row to leave it.
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() == 3));
        // Row 2 is the leave row, after the room's title and its owner.
        Views.tap(list, 2);
        AppTestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        assertTrue(AppTestHost.waitFor(() -> list.getAdapter().getCount() == 0));
        // Once the member leaves, the list is empty and MEMBER no longer has an entry for the
        // room.
        assertEquals(null, myRoom(roomId));
    }
}

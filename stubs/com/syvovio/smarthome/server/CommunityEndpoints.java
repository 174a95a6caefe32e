/*
 * Stand-in for the app server's endpoints that the community, family-member, property-bill and
 * payment screens call beyond CoreEndpoints (part of the server stand-in, see AppServer): the
 * community notices (pm-open bulletin/*), the family members of a room (base-open member/*), the
 * buildings, units and rooms of a community and the roles in a room (com/findComInfo,
 * com/findRoomInfo, user/findUserType, user/applyRole), the property bills and their orders
 * (npm-open property/*), and the older property payment (pm-open payment/*; its room list,
 * base-open pm-room/list, is RepairsEndpoints', read from the rooms this file keeps in User.rooms).
 *
 * Every community has two buildings of two units, three floors of two rooms each; a room's id
 * carries its place (unit id * 1000 + floor * 100 + number, unit id = building id * 10 + unit,
 * building id = comId * 100 + building). The rooms that AppServer.addRoom gives a user are held
 * by that user as owner. A room's members are kept with their role: 2 owner, 3 agent owner,
 * 4 family, 5 tenant. Bills are posted by the property office (addBill); an order is paid when the
 * payment channel reports it (payOrder), which settles its bills or adds to the room's prestore.
 */
package com.syvovio.smarthome.server;

import com.google.gson.JsonElement;
import com.syvovio.smarthome.server.AppServer.Call;
import com.syvovio.smarthome.server.AppServer.Refused;
import com.syvovio.smarthome.server.AppServer.User;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommunityEndpoints {

    private static final String BASE = "base-open/v3/";
    private static final String PM = "pm-open/v3/";
    private static final String NPM = "npm-open/v3/property/";
    private static final int CODE_NOT_REGISTERED = 1001;
    private static final int CODE_FORBIDDEN = 2001;
    /** The SMS code type of an agent-owner application (the owner's phone gets it). */
    private static final int CODE_TYPE_AGENT = 4;
    private static final String[] ROLE_NAMES = {"", "", "业主", "代理业主", "家属", "租户"};
    private static final String[] FEE_ITEMS = {"", "物业费", "清洁费", "停车费", "场地费"};
    /** The pay channels: code, name. */
    private static final String[][] PAY_TYPES = {{"alipay", "支付宝"}, {"weixin", "微信支付"},
            {"unionpay", "银联支付"}, {"wingpay", "翼支付"}, {"mobao", "一键支付"}};

    static class Member {
        long userId;
        int userTypeId;
        String trueName;
        String idCode;
    }

    static class Room {
        int roomId;
        int comId;
        String roomName;
        String roomCode;
        String buildingCode;
        String unitCode;
        /** The owner's phone as the property office recorded it, or null. */
        String recordedPhone;
        final Map<Long, Member> members = new LinkedHashMap<Long, Member>();
        BigDecimal predeposit = BigDecimal.ZERO.setScale(2);
    }

    static class Bill {
        long billId;
        int roomId;
        int feeItemId;
        BigDecimal amount;
        String start;
        String end;
        /** The order that paid it (null: unpaid), how and when. */
        String paidOrderNo;
        String payWayName;
        long payTime;
        long sequence;
    }

    static class Order {
        String orderNo;
        int roomId;
        long userId;
        /** The bills it pays; empty for a prestore. */
        final List<Bill> bills = new ArrayList<Bill>();
        BigDecimal amount;
        long createTime;
        long payTime;
        /** 0 unpaid, 1 paid, 2 closed (its bills were ordered again). */
        int payStatus;
        String payTypeCode;
    }

    private final AppServer server;
    private final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
    /** {id, comId, type, title, author, time, noticeTime, template, contents, images}, newest last */
    private final List<Map<String, Object>> bulletins = new ArrayList<Map<String, Object>>();
    /** recipient userId and MemberMessageInfo fields, plus msgType */
    private final List<Map<String, Object>> memberMsgs = new ArrayList<Map<String, Object>>();
    private final Map<Long, Bill> bills = new LinkedHashMap<Long, Bill>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    /** roomId -> prestore records {id, predepositDate, amount, amountBefore, amountAfter, deductionAmount} */
    private final Map<Integer, List<Map<String, Object>>> predeposits = new LinkedHashMap<Integer, List<Map<String, Object>>>();
    private final Map<Integer, List<Map<String, Object>>> deductions = new LinkedHashMap<Integer, List<Map<String, Object>>>();
    private long paySequence;

    CommunityEndpoints(AppServer server) {
        this.server = server;
        server.serve(PM + "bulletin/list", this::bulletinList);
        server.serve(PM + "bulletin/hot-list", call -> bulletinPage(call.integer("comId"), null, 3, 1));
        server.serve(PM + "bulletin/detail", this::bulletinDetail);

        server.serve(BASE + "member/user_list", this::roomMembers);
        server.serve(BASE + "member/add_member", this::addMember);
        server.serve(BASE + "member/unread_msg", this::unreadMemberMessages);
        server.serve(BASE + "member/reply_invite", this::replyInvite);
        server.serve(BASE + "member/set_read_msg", this::setMemberMessagesRead);
        server.serve(BASE + "member/delete", this::deleteMember);
        server.serve(BASE + "member/check_agent", this::checkAgent);
        server.serve(BASE + "member/apply_agent", this::applyAgent);
        server.serve(BASE + "com/findComInfo", this::buildings);
        server.serve(BASE + "com/findRoomInfo", this::floors);
        server.serve(BASE + "user/findUserType", this::userType);
        server.serve(BASE + "user/applyRole", this::applyRole);

        server.serve(NPM + "room-list", this::propertyRooms);
        server.serve(NPM + "should-pay-bill-list", this::shouldPayBills);
        server.serve(NPM + "should-pay-bill-detail", call -> billDetail(call, false));
        server.serve(NPM + "paid-bill-detail", call -> billDetail(call, true));
        server.serve(NPM + "paid-bill-list", this::paidBills);
        server.serve(NPM + "get-community-fee-items", this::feeItems);
        server.serve(NPM + "create-order-by-payment", this::orderBills);
        server.serve(NPM + "create-order-by-predeposit", this::orderPredeposit);
        server.serve(NPM + "get-pay-type", this::payTypes);
        server.serve(NPM + "get-payment", this::payment);
        server.serve(NPM + "get-order-status", call -> with(AppServer.ok(), "payStatus", order(call, call.required("orderNo")).payStatus));
        server.serve(NPM + "get-room-predeposit-amount", this::predepositAmount);
        server.serve(NPM + "query-predeposit-list", call -> predepositPage(call, predeposits, "predepositList"));
        server.serve(NPM + "query-predeposit-deduction-list", call -> predepositPage(call, deductions, "predepositDeductionList"));
        server.serve(NPM + "room-order-list", this::roomOrders);
        server.serve(NPM + "room-order-detail", call -> with(AppServer.ok(), "payBillList",
                billList(order(call, call.required("orderNo")).bills, false)));

        server.serve(PM + "payment/get_pay_list", this::payList);
        server.serve(PM + "payment/create_order", this::paymentOrder);
        server.serve(PM + "payment/get_order_detail", call -> with(AppServer.ok(), "psPayOrderVo",
                orderDetail(order(call, call.required("orderNo")))));
        server.serve(PM + "payment/get_pay_params", this::payParams);
        server.serve(PM + "payment/get_history", this::paymentHistory);
        server.serve(PM + "payment/get_order_list", this::paymentOrders);
    }

    private static Map<String, Object> with(Map<String, Object> answer, String key, Object value) {
        answer.put(key, value);
        return answer;
    }

    private static Refused refused(String msg) {
        return new Refused(AppServer.CODE_PARAMS_ERROR, msg);
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    private static long number(Call call, String name) throws Refused {
        JsonElement value = call.param(name);
        try {
            return value == null ? 0 : value.getAsLong();
        } catch (RuntimeException e) {
            throw refused(name + " is not a number");
        }
    }

    // Notices.

    private Object bulletinList(Call call) throws Refused {
        Integer pageSize = call.integer("pageSize");
        Integer pageNum = call.integer("pageNum");
        return bulletinPage(call.integer("comId"), call.integer("type"), pageSize == null ? 0 : pageSize,
                pageNum == null ? 1 : pageNum);
    }

    /** The community's notices of the type (null: all), newest first, page pageNum (from 1). */
    private Object bulletinPage(Integer comId, Integer type, int pageSize, int pageNum) throws Refused {
        if (comId == null || !server.communities.containsKey(comId)) throw refused("小区不存在");
        List<Object> found = new ArrayList<Object>();
        for (int i = bulletins.size() - 1; i >= 0; i--) {
            Map<String, Object> b = bulletins.get(i);
            if (comId.equals(b.get("comId")) && (type == null || type.equals(b.get("type")))) found.add(b);
        }
        int size = pageSize <= 0 ? found.size() : pageSize;
        int from = Math.min(found.size(), Math.max(0, pageNum - 1) * size);
        Map<String, Object> answer = with(AppServer.ok(), "bulletinList",
                new ArrayList<Object>(found.subList(from, Math.min(found.size(), from + size))));
        answer.put("comId", comId);
        return answer;
    }

    private Object bulletinDetail(Call call) throws Refused {
        long id = number(call, "id");
        for (Map<String, Object> b : bulletins) {
            if ((Long) b.get("id") == id) return with(AppServer.ok(), "bulletin", b);
        }
        throw refused("公告不存在");
    }

    // Rooms and members.

    /** The community's room of the id, made when first asked for; null when there is none. */
    private Room room(int roomId) {
        syncHeldRooms();
        Room room = rooms.get(roomId);
        if (room != null) return room;
        int unitId = roomId / 1000, floor = roomId % 1000 / 100, number = roomId % 100;
        int buildId = unitId / 10, unit = unitId % 10, comId = buildId / 100, building = buildId % 100;
        Map<String, Object> community = server.communities.get(comId);
        if (community == null || building < 1 || building > 2 || unit < 1 || unit > 2 || floor < 1 || floor > 3
                || number < 1 || number > 2)
            return null;
        room = new Room();
        room.roomId = roomId;
        room.comId = comId;
        room.buildingCode = building + "栋";
        room.unitCode = unit + "单元";
        room.roomCode = Integer.toString(floor * 100 + number);
        room.roomName = community.get("comName") + room.buildingCode + room.unitCode + room.roomCode;
        rooms.put(roomId, room);
        return room;
    }

    private Room room(Call call) throws Refused {
        Integer roomId = call.integer("roomId");
        Room room = roomId == null ? null : room(roomId);
        if (room == null) throw refused("房屋不存在");
        return room;
    }

    /** The rooms AppServer.addRoom gave users, each held by its user as the recorded owner. */
    private void syncHeldRooms() {
        for (User user : server.usersById.values()) {
            for (Map<String, Object> held : user.rooms) {
                int roomId = ((Number) held.get("roomId")).intValue();
                if (rooms.containsKey(roomId)) continue;
                Room room = new Room();
                room.roomId = roomId;
                room.comId = ((Number) held.get("comId")).intValue();
                room.roomName = (String) held.get("roomFullName");
                room.roomCode = (String) held.get("roomCode");
                room.buildingCode = "";
                room.unitCode = "";
                room.recordedPhone = user.cellPhone;
                rooms.put(roomId, room);
                join(room, user, 2, user.cellPhone, null);
            }
        }
    }

    /** Makes the user a member of the room in the role; the room counts among the user's rooms. */
    private void join(Room room, User user, int userTypeId, String trueName, String idCode) {
        Member member = new Member();
        member.userId = user.userId;
        member.userTypeId = userTypeId;
        member.trueName = trueName == null || trueName.isEmpty() ? user.cellPhone : trueName;
        member.idCode = idCode;
        room.members.put(user.userId, member);
        for (Map<String, Object> held : user.rooms) {
            if (((Number) held.get("roomId")).intValue() == room.roomId) return;
        }
        Map<String, Object> held = new LinkedHashMap<String, Object>();
        held.put("roomId", (long) room.roomId);
        held.put("roomCode", room.roomCode);
        held.put("roomFullName", room.roomName);
        held.put("comId", room.comId);
        user.rooms.add(held);
    }

    private void leave(Room room, long userId) {
        room.members.remove(userId);
        User user = server.usersById.get(userId);
        for (int i = user.rooms.size() - 1; i >= 0; i--) {
            if (((Number) user.rooms.get(i).get("roomId")).intValue() == room.roomId) user.rooms.remove(i);
        }
    }

    private static int role(Room room, long userId) {
        Member member = room.members.get(userId);
        return member == null ? 0 : member.userTypeId;
    }

    /** The phone of the room's owner: the active owner's, else the agent's, else the recorded one. */
    private String ownerPhone(Room room) {
        String agent = null;
        for (Member m : room.members.values()) {
            if (m.userTypeId == 2) return server.usersById.get(m.userId).cellPhone;
            if (m.userTypeId == 3) agent = server.usersById.get(m.userId).cellPhone;
        }
        return agent != null ? agent : room.recordedPhone;
    }

    private List<Room> roomsOf(User user) {
        syncHeldRooms();
        List<Room> found = new ArrayList<Room>();
        for (Room room : rooms.values()) {
            if (room.members.containsKey(user.userId)) found.add(room);
        }
        return found;
    }

    private Map<String, Object> memberInfo(Room room, Member m) {
        User user = server.usersById.get(m.userId);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("userId", m.userId);
        info.put("trueName", m.trueName);
        info.put("cellPhone", user.cellPhone);
        info.put("headUrl", "");
        info.put("userIdentifyCode", m.idCode);
        info.put("userTypeId", m.userTypeId);
        info.put("userTypeName", ROLE_NAMES[m.userTypeId]);
        info.put("roomId", room.roomId);
        info.put("roomName", room.roomName);
        return info;
    }

    /** The rooms the caller belongs to, each with the caller's role and the other members. */
    private Object roomMembers(Call call) throws Refused {
        User user = call.user();
        List<Object> found = new ArrayList<Object>();
        for (Room room : roomsOf(user)) {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("roomId", room.roomId);
            r.put("userTypeId", role(room, user.userId));
            r.put("roomName", room.roomName);
            r.put("roomCode", room.roomCode);
            r.put("pmName", server.communities.get(room.comId).get("comName") + "物业");
            r.put("pmPhone", "400" + room.comId + "0000");
            List<Object> members = new ArrayList<Object>();
            for (Member m : room.members.values()) {
                if (m.userId != user.userId) members.add(memberInfo(room, m));
            }
            r.put("members", members);
            found.add(r);
        }
        return with(AppServer.ok(), "roomMembers", found);
    }

    /** A message about the room to the recipient, sent by sender in the sender's role. */
    private Map<String, Object> memberMessage(long recipient, int msgType, Room room, User sender, int userTypeId) {
        Member m = room.members.get(sender.userId);
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("recipient", recipient);
        msg.put("msgType", msgType);
        msg.put("inviteMsgId", server.newId());
        msg.put("roomName", room.roomName);
        msg.put("roomCode", room.roomCode);
        msg.put("roomId", room.roomId);
        msg.put("acceptFlag", 0);
        msg.put("senderId", sender.userId);
        msg.put("senderName", m == null ? sender.cellPhone : m.trueName);
        msg.put("senderTypeId", m == null ? 0 : m.userTypeId);
        msg.put("senderTypeName", m == null ? "" : ROLE_NAMES[m.userTypeId]);
        msg.put("senderPhone", sender.cellPhone);
        msg.put("senderHeadUrl", "");
        msg.put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        msg.put("userTypeId", userTypeId);
        msg.put("readFlag", 0);
        memberMsgs.add(msg);
        return msg;
    }

    /** Tells the room's owner and agent (message type 1) what the member did. */
    private void tellOwners(Room room, User member, int acceptFlag) {
        for (Member m : new ArrayList<Member>(room.members.values())) {
            if ((m.userTypeId == 2 || m.userTypeId == 3) && m.userId != member.userId) {
                memberMessage(m.userId, 1, room, member, role(room, member.userId)).put("acceptFlag", acceptFlag);
            }
        }
    }

    /** The owner or agent invites a registered user into the room; the user answers the invite. */
    private Object addMember(Call call) throws Refused {
        User owner = call.user();
        Room room = room(call);
        int ownerRole = role(room, owner.userId);
        if (ownerRole != 2 && ownerRole != 3) throw new Refused(CODE_FORBIDDEN, "您不是该房屋的业主");
        Integer memberType = call.integer("memberType");
        if (memberType == null || (memberType != 4 && memberType != 5)) throw refused("成员角色错误");
        User member = server.user(call.required("memberPhone"));
        if (member == null) throw new Refused(CODE_NOT_REGISTERED, "该手机号未注册");
        if (room.members.containsKey(member.userId)) throw refused("该成员已存在");
        Map<String, Object> msg = memberMessage(member.userId, 2, room, owner, memberType);
        msg.put("memberName", call.required("memberName"));
        msg.put("memberIdentityCode", call.string("memberIdentityCode"));
        return AppServer.ok();
    }

    /** The caller's unread member messages: type 1 (news for owners), type 2 (invites). */
    private Object unreadMemberMessages(Call call) throws Refused {
        User user = call.user();
        List<Object> groups = new ArrayList<Object>();
        for (int type = 1; type <= 2; type++) {
            List<Object> msgs = new ArrayList<Object>();
            for (Map<String, Object> msg : memberMsgs) {
                if ((Long) msg.get("recipient") == user.userId && (Integer) msg.get("msgType") == type
                        && (Integer) msg.get("readFlag") == 0)
                    msgs.add(msg);
            }
            Map<String, Object> group = new LinkedHashMap<String, Object>();
            group.put("msgType", type);
            group.put("unreadCount", msgs.size());
            group.put("msgs", msgs);
            groups.add(group);
        }
        return with(AppServer.ok(), "unreadMemberMsgs", groups);
    }

    private Map<String, Object> memberMessage(User user, long msgId) throws Refused {
        for (Map<String, Object> msg : memberMsgs) {
            if ((Long) msg.get("inviteMsgId") == msgId && (Long) msg.get("recipient") == user.userId) return msg;
        }
        throw refused("消息不存在");
    }

    /** acceptFlag 1 joins the room in the invited role, 2 refuses; the owners hear of either. */
    private Object replyInvite(Call call) throws Refused {
        User user = call.user();
        Map<String, Object> invite = memberMessage(user, number(call, "memberMsgId"));
        Integer acceptFlag = call.integer("acceptFlag");
        if ((Integer) invite.get("msgType") != 2 || (Integer) invite.get("acceptFlag") != 0)
            throw refused("该邀请已处理");
        if (acceptFlag == null || (acceptFlag != 1 && acceptFlag != 2)) throw refused("acceptFlag is wrong");
        Room room = room((Integer) invite.get("roomId"));
        invite.put("acceptFlag", acceptFlag);
        if (acceptFlag == 1 && !room.members.containsKey(user.userId))
            join(room, user, (Integer) invite.get("userTypeId"), (String) invite.get("memberName"),
                    (String) invite.get("memberIdentityCode"));
        tellOwners(room, user, acceptFlag);
        return AppServer.ok();
    }

    private Object setMemberMessagesRead(Call call) throws Refused {
        User user = call.user();
        JsonElement ids = call.param("memberMsgIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                for (Map<String, Object> msg : memberMsgs) {
                    if ((Long) msg.get("inviteMsgId") == id.getAsLong() && (Long) msg.get("recipient") == user.userId)
                        msg.put("readFlag", 1);
                }
            }
        }
        return AppServer.ok();
    }

    /** A member leaves the room, or the owner (or agent, for family and tenants) removes one. */
    private Object deleteMember(Call call) throws Refused {
        User user = call.user();
        Room room = room(call);
        long memberId = number(call, "memberId");
        int memberRole = role(room, memberId);
        if (memberRole == 0) throw refused("该成员不在房屋中");
        int callerRole = role(room, user.userId);
        Map<String, Object> answer = AppServer.ok();
        answer.put("applyFlag", 1);
        if (memberId == user.userId) {
            if (memberRole == 2) throw new Refused(CODE_FORBIDDEN, "业主不能退出房屋");
            answer.put("applyMsg", "已退出");
        } else {
            if (callerRole != 2 && !(callerRole == 3 && memberRole > 3)) throw new Refused(CODE_FORBIDDEN, "您无权删除该成员");
            answer.put("applyMsg", memberRole == 3 ? "已取消代理业主" : "已删除");
            // Taking back an agent owner (memberType 3) keeps the person in the room as family.
            if (memberRole == 3 && number(call, "memberType") == 3) {
                room.members.get(memberId).userTypeId = 4;
                return answer;
            }
        }
        leave(room, memberId);
        return answer;
    }

    /** Finds the owner's room by the owner's phone, community and building, and texts the owner a code. */
    private Object checkAgent(Call call) throws Refused {
        call.user();
        String ownerPhone = call.required("ownerPhone");
        String comName = call.required("comName");
        String buildingName = call.required("buildingName");
        syncHeldRooms();
        for (Room room : rooms.values()) {
            String name = (String) server.communities.get(room.comId).get("comName");
            if (ownerPhone.equals(ownerPhone(room)) && name.contains(comName)
                    && room.roomName.substring(name.length()).contains(buildingName)) {
                server.smsCodes.put(ownerPhone, new String[]{Integer.toString(CODE_TYPE_AGENT), server.randomDigits(6)});
                Map<String, Object> answer = with(AppServer.ok(), "roomId", room.roomId);
                answer.put("checkMsg", "验证码已发送至业主手机");
                return answer;
            }
        }
        throw refused("未找到该业主的房屋");
    }

    /** With the code the owner passed on, the caller becomes the room's agent owner. */
    private Object applyAgent(Call call) throws Refused {
        User user = call.user();
        Room room = room(call);
        String ownerPhone = ownerPhone(room);
        if (ownerPhone == null) throw refused("该房屋没有业主");
        server.useSmsCode(ownerPhone, CODE_TYPE_AGENT, call.required("authCode"));
        join(room, user, 3, null, null);
        tellOwners(room, user, 1);
        Map<String, Object> answer = with(AppServer.ok(), "applyFlag", 1);
        answer.put("applyMsg", "申请成功");
        return answer;
    }

    /** The community's buildings with their units (the request names the community comId). */
    private Object buildings(Call call) throws Refused {
        Integer comId = call.integer("comId");
        if (comId == null || !server.communities.containsKey(comId)) throw refused("小区不存在");
        List<Object> builds = new ArrayList<Object>();
        for (int b = 1; b <= 2; b++) {
            int buildId = comId * 100 + b;
            List<Object> units = new ArrayList<Object>();
            for (int u = 1; u <= 2; u++) {
                Map<String, Object> unit = with(new LinkedHashMap<String, Object>(), "unitId", buildId * 10 + u);
                units.add(with(unit, "unitName", b + "栋" + u + "单元"));
            }
            Map<String, Object> build = with(new LinkedHashMap<String, Object>(), "buildId", buildId);
            build.put("buildName", b + "栋");
            builds.add(with(build, "unitList", units));
        }
        return with(AppServer.ok(), "info", builds);
    }

    private Object floors(Call call) throws Refused {
        Integer unitId = call.integer("unitId");
        if (unitId == null || room(unitId * 1000 + 101) == null) throw refused("单元不存在");
        List<Object> floors = new ArrayList<Object>();
        for (int f = 1; f <= 3; f++) {
            List<Object> list = new ArrayList<Object>();
            for (int n = 1; n <= 2; n++) {
                Room room = room(unitId * 1000 + f * 100 + n);
                list.add(with(with(new LinkedHashMap<String, Object>(), "roomId", room.roomId), "roomName", room.roomCode));
            }
            Map<String, Object> floor = with(new LinkedHashMap<String, Object>(), "floorId", unitId * 10 + f);
            floor.put("floorName", f + "层");
            floors.add(with(floor, "roomList", list));
        }
        return with(AppServer.ok(), "info", floors);
    }

    private static Map<String, Object> choice(int userTypeId) {
        return with(with(new LinkedHashMap<String, Object>(), "userTypeId", userTypeId), "userTypeName", ROLE_NAMES[userTypeId]);
    }

    /** The caller's role in the room, or the roles the caller may apply for, and the room's state. */
    private Object userType(Call call) throws Refused {
        User user = call.user();
        Room room = room(call);
        boolean active = false, agent = false;
        for (Member m : room.members.values()) {
            active |= m.userTypeId == 2;
            agent |= m.userTypeId == 3;
        }
        Map<String, Object> authUser = new LinkedHashMap<String, Object>();
        List<Object> choices = new ArrayList<Object>();
        int role = role(room, user.userId);
        if (role != 0) {
            authUser.put("userTypeName", ROLE_NAMES[role]);
        } else {
            if (!active) choices.add(choice(2));
            choices.add(choice(4));
            choices.add(choice(5));
        }
        authUser.put("choiceType", choices);
        Map<String, Object> status = new LinkedHashMap<String, Object>();
        status.put("isRecord", room.recordedPhone != null ? 1 : 0);
        status.put("isActive", active ? 1 : 0);
        status.put("isExistAgent", agent ? 1 : 0);
        Map<String, Object> answer = with(AppServer.ok(), "authUser", authUser);
        answer.put("userStatus", status);
        answer.put("cellPhone", ownerPhone(room));
        return answer;
    }

    /**
     * codeType 0: a room nobody recorded or keeps; the caller keeps it as agent owner. 1 and 2:
     * the caller takes the chosen role (owner only with the recorded owner's phone, and only while
     * the room has no owner); under 2 the owner and agent hear of it.
     */
    private Object applyRole(Call call) throws Refused {
        User user = call.user();
        Room room = room(call);
        if (room.members.containsKey(user.userId)) throw refused("您已是该房屋的" + ROLE_NAMES[role(room, user.userId)]);
        Integer codeType = call.integer("codeType");
        int role;
        if (codeType == null || codeType == 0) {
            if (room.recordedPhone != null || ownerPhone(room) != null) throw refused("该房屋已有业主");
            join(room, user, 3, call.required("userName"), call.required("idCard"));
            role = 3;
        } else {
            Integer chosen = call.integer("userTypeId");
            if (chosen == null || (chosen != 2 && chosen != 4 && chosen != 5)) throw refused("请选择角色");
            if (chosen == 2) {
                for (Member m : room.members.values()) {
                    if (m.userTypeId == 2) throw refused("该房屋已有业主");
                }
                if (!user.cellPhone.equals(room.recordedPhone)) throw new Refused(CODE_FORBIDDEN, "业主手机号不符");
            }
            join(room, user, chosen, call.string("userName"), call.string("idCard"));
            if (codeType == 2) tellOwners(room, user, 1);
            role = chosen;
        }
        return with(AppServer.ok(), "authUser", with(new LinkedHashMap<String, Object>(), "userTypeName", ROLE_NAMES[role]));
    }

    // Property bills and their orders (npm-open).

    /** The user named by cellPhone (the caller when absent); only the user may ask. */
    private User owner(Call call) throws Refused {
        User caller = call.user();
        String phone = call.string("cellPhone");
        if (phone != null && !phone.equals(caller.cellPhone)) throw new Refused(CODE_FORBIDDEN, "只能查询自己的房屋");
        return caller;
    }

    /** The caller's room named by roomId (in comId, when given). */
    private Room myRoom(Call call) throws Refused {
        User user = call.user();
        Room room = room(call);
        Integer comId = call.integer("comId");
        if (!room.members.containsKey(user.userId) || (comId != null && comId != 0 && comId != room.comId))
            throw new Refused(CODE_FORBIDDEN, "您不是该房屋的成员");
        return room;
    }

    /** The user's rooms grouped by community, in the order the communities were first met. */
    private Map<Integer, List<Room>> roomsByCommunity(User user) {
        Map<Integer, List<Room>> coms = new LinkedHashMap<Integer, List<Room>>();
        for (Room room : roomsOf(user)) {
            if (!coms.containsKey(room.comId)) coms.put(room.comId, new ArrayList<Room>());
            coms.get(room.comId).add(room);
        }
        return coms;
    }

    private Object propertyRooms(Call call) throws Refused {
        User user = owner(call);
        List<Object> myComs = new ArrayList<Object>();
        for (Map.Entry<Integer, List<Room>> e : roomsByCommunity(user).entrySet()) {
            List<Object> myRooms = new ArrayList<Object>();
            for (Room room : e.getValue()) {
                Map<String, Object> r = with(new LinkedHashMap<String, Object>(), "roomId", room.roomId);
                r.put("buildingCode", room.buildingCode);
                r.put("unitCode", room.unitCode);
                r.put("roomCode", room.roomCode);
                r.put("trueName", room.members.get(user.userId).trueName);
                myRooms.add(r);
            }
            Map<String, Object> com = with(new LinkedHashMap<String, Object>(), "comId", e.getKey());
            com.put("comName", server.communities.get(e.getKey()).get("comName"));
            myComs.add(with(com, "myRooms", myRooms));
        }
        return with(AppServer.ok(), "myComs", myComs);
    }

    private List<Bill> billsOf(Room room, boolean paid) {
        List<Bill> found = new ArrayList<Bill>();
        for (Bill bill : bills.values()) {
            if (bill.roomId == room.roomId && (bill.paidOrderNo != null) == paid) found.add(bill);
        }
        return found;
    }

    private static List<Object> billList(List<Bill> list, boolean paid) {
        List<Object> found = new ArrayList<Object>();
        for (Bill bill : list) {
            Map<String, Object> b = with(new LinkedHashMap<String, Object>(), "billId", bill.billId);
            b.put("billName", FEE_ITEMS[bill.feeItemId]);
            b.put("amount", bill.amount.toPlainString());
            b.put("dateRangeStart", bill.start);
            b.put("dateRangeEnd", bill.end);
            if (paid) b.put("sequence", bill.sequence);
            found.add(b);
        }
        return found;
    }

    private Object shouldPayBills(Call call) throws Refused {
        Map<String, Object> answer = with(AppServer.ok(), "payBillList", billList(billsOf(myRoom(call), false), false));
        return with(answer, "serverDate", System.currentTimeMillis());
    }

    private Object billDetail(Call call, boolean paid) throws Refused {
        Bill bill = bills.get(number(call, "billId"));
        if (bill == null || (bill.paidOrderNo != null) != paid || !room(bill.roomId).members.containsKey(call.user().userId))
            throw refused("账单不存在");
        Map<String, Object> answer = with(AppServer.ok(), "billId", bill.billId);
        answer.put("billName", FEE_ITEMS[bill.feeItemId]);
        answer.put("orderNo", bill.paidOrderNo);
        answer.put("payWayName", bill.payWayName);
        answer.put("payTime", bill.paidOrderNo == null ? null : Long.toString(bill.payTime));
        answer.put("chargingRule", "按月收取");
        answer.put("chargingCycle", bill.start + "至" + bill.end);
        answer.put("amount", bill.amount.toPlainString());
        answer.put("lateFee", "0.00");
        answer.put("favourable", "0.00");
        answer.put("derate", "0.00");
        answer.put("assessment", bill.amount.toPlainString());
        return answer;
    }

    /** Paid bills of the fee item (0: all), latest paid first, after sequence lastItemId. */
    private Object paidBills(Call call) throws Refused {
        Room room = myRoom(call);
        long feeItemId = number(call, "feeItemId");
        long last = number(call, "lastItemId");
        Integer pageSize = call.integer("pageSize");
        List<Bill> found = new ArrayList<Bill>();
        for (Bill bill : billsOf(room, true)) {
            if ((feeItemId == 0 || bill.feeItemId == feeItemId) && (last == 0 || bill.sequence < last)) found.add(bill);
        }
        Collections.sort(found, (a, b) -> Long.compare(b.sequence, a.sequence));
        if (pageSize != null && pageSize > 0 && found.size() > pageSize) found = found.subList(0, pageSize);
        return with(AppServer.ok(), "payBillList", billList(found, true));
    }

    /** The fee items the community's rooms are billed for. */
    private Object feeItems(Call call) throws Refused {
        Room room = myRoom(call);
        List<Object> items = new ArrayList<Object>();
        for (int id = 1; id < FEE_ITEMS.length; id++) {
            for (Bill bill : bills.values()) {
                if (bill.feeItemId == id && rooms.get(bill.roomId).comId == room.comId) {
                    items.add(with(with(new LinkedHashMap<String, Object>(), "id", id), "name", FEE_ITEMS[id]));
                    break;
                }
            }
        }
        return with(AppServer.ok(), "feelItemList", items);
    }

    private Order newOrder(User user, Room room) {
        Order order = new Order();
        order.orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + server.newId();
        order.roomId = room.roomId;
        order.userId = user.userId;
        order.createTime = System.currentTimeMillis();
        order.amount = BigDecimal.ZERO.setScale(2);
        orders.put(order.orderNo, order);
        return order;
    }

    /** Orders the bills; an unpaid order that held one of them is closed. */
    private Order orderBills(User user, Room room, List<Bill> chosen) throws Refused {
        if (chosen.isEmpty()) throw refused("请先选择账单");
        for (Order other : orders.values()) {
            if (other.payStatus == 0 && !Collections.disjoint(other.bills, chosen)) other.payStatus = 2;
        }
        Order order = newOrder(user, room);
        for (Bill bill : chosen) {
            order.bills.add(bill);
            order.amount = order.amount.add(bill.amount);
        }
        return order;
    }

    private Map<String, Object> orderForPayment(Order order) {
        Map<String, Object> answer = with(AppServer.ok(), "orderNo", order.orderNo);
        answer.put("amount", order.amount.toPlainString());
        return with(answer, "payBillList", billList(order.bills, false));
    }

    private Object orderBills(Call call) throws Refused {
        Room room = myRoom(call);
        List<Bill> chosen = new ArrayList<Bill>();
        JsonElement ids = call.param("payBillIdList");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                Bill bill = bills.get(id.getAsLong());
                if (bill == null || bill.roomId != room.roomId || bill.paidOrderNo != null) throw refused("账单已缴或不存在");
                if (!chosen.contains(bill)) chosen.add(bill);
            }
        }
        return orderForPayment(orderBills(call.user(), room, chosen));
    }

    private Object orderPredeposit(Call call) throws Refused {
        Room room = myRoom(call);
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.required("amount")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw refused("金额格式不正确");
        }
        if (amount.signum() <= 0) throw refused("金额须大于0");
        Order order = newOrder(call.user(), room);
        order.amount = amount;
        return orderForPayment(order);
    }

    /** The caller's order of the number. */
    private Order order(Call call, String orderNo) throws Refused {
        Order order = orders.get(orderNo);
        if (order == null || order.userId != call.user().userId) throw refused("订单不存在");
        return order;
    }

    private static List<Object> payTypeList(boolean withStatus) {
        List<Object> types = new ArrayList<Object>();
        for (String[] t : PAY_TYPES) {
            Map<String, Object> type = with(new LinkedHashMap<String, Object>(), "payTypeCode", t[0]);
            type.put("payTypeName", t[1]);
            if (withStatus) type.put("status", 1);
            types.add(type);
        }
        return types;
    }

    private Object payTypes(Call call) throws Refused {
        Order order = order(call, call.required("orderNo"));
        Map<String, Object> answer = with(AppServer.ok(), "orderNo", order.orderNo);
        answer.put("amount", order.amount.toPlainString());
        answer.put("score", score(order));
        answer.put("payStatus", order.payStatus);
        return with(answer, "payTypes", payTypeList(true));
    }

    /** The score a paid order earns: one point a yuan. */
    private static int score(Order order) {
        return order.amount.intValue();
    }

    private String payUrl(Order order, String payTypeCode) throws Refused {
        return payUrl(order.orderNo, order.amount.toPlainString(), "物业缴费", payTypeCode);
    }

    /** What the channel's client is started with to pay the order (the shop's orders too). */
    String payUrl(String orderNo, String fee, String subject, String payTypeCode) throws Refused {
        if ("alipay".equals(payTypeCode)) {
            return "partner=\"stand-in\"&out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + fee + "\"";
        } else if ("weixin".equals(payTypeCode)) {
            String nonce = server.randomDigits(16);
            long time = System.currentTimeMillis() / 1000;
            // WeChat's sign: the fields in name order with the merchant's key, MD5 in capitals.
            String sign = md5("appid=wxstandin&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stand-in&prepayid="
                    + orderNo + "&timestamp=" + time + "&key=stand-in").toUpperCase(Locale.US);
            return "appid=\"wxstandin\"&partnerid=\"stand-in\"&prepay_id=\"" + orderNo + "\"&noncestr=\"" + nonce
                    + "\"&timestamp=\"" + time + "\"&package=\"Sign=WXPay\"&sign=\"" + sign + "\"";
        } else if ("mobao".equals(payTypeCode)) {
            // The one-key pay plug-in's order, as unpadded Base64 of its XML.
            String fields = "<apiName>MOBO_TRAN_PAY</apiName><apiVersion>1.0.0.0</apiVersion><platformID>stand-in</platformID>"
                    + "<merchNo>stand-in</merchNo><orderNo>" + orderNo + "</orderNo><tradeDate>"
                    + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "</tradeDate><amt>" + fee
                    + "</amt><merchUrl></merchUrl><merchParam></merchParam><tradeSummary>" + subject + "</tradeSummary>";
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><moboAccount><respData>" + fields
                    + "<signMsg>" + md5(fields + "stand-in") + "</signMsg><overTime>30</overTime></respData></moboAccount>";
            return Base64.getEncoder().withoutPadding().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
        } else if ("unionpay".equals(payTypeCode)) {
            return "<html><body><p>订单 " + orderNo + "</p><p>金额 " + fee + "</p></body></html>";
        } else if ("wingpay".equals(payTypeCode)) {
            return AppServer.GSON.toJson(with(new LinkedHashMap<String, Object>(), "android",
                    "orderNo=" + orderNo + "&amount=" + fee));
        }
        throw refused("不支持的支付方式");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object payment(Call call) throws Refused {
        Order order = order(call, call.required("orderNo"));
        String payTypeCode = call.required("payTypeCode");
        Map<String, Object> answer = with(AppServer.ok(), "orderNo", order.orderNo);
        answer.put("payStatus", order.payStatus);
        answer.put("payTypeCode", payTypeCode);
        answer.put("status", 1);
        if (order.payStatus == 0) {
            answer.put("payUrl", payUrl(order, payTypeCode));
            order.payTypeCode = payTypeCode;
        }
        return answer;
    }

    private Object predepositAmount(Call call) throws Refused {
        Room room = myRoom(call);
        Map<String, Object> answer = with(AppServer.ok(), "comId", room.comId);
        answer.put("roomId", room.roomId);
        return with(answer, "amount", room.predeposit.toPlainString());
    }

    /** A page of the room's prestore (or deduction) records, newest first, after id lastItemId. */
    private Object predepositPage(Call call, Map<Integer, List<Map<String, Object>>> records, String key) throws Refused {
        Room room = myRoom(call);
        long last = Math.max(number(call, "lastItemId"), number(call, "lastItemTime"));
        Integer pageSize = call.integer("pageSize");
        Integer pageIndex = call.integer("pageIndex");
        List<Object> found = new ArrayList<Object>();
        List<Map<String, Object>> list = records.containsKey(room.roomId) ? records.get(room.roomId)
                : new ArrayList<Map<String, Object>>();
        for (int i = list.size() - 1; i >= 0; i--) {
            Map<String, Object> r = list.get(i);
            long cursor = "predepositList".equals(key) ? (Long) r.get("id") : (Long) r.get("predepositDate");
            if (last <= 0 || cursor < last) found.add(r);
        }
        int size = pageSize == null || pageSize <= 0 ? Math.max(1, found.size()) : pageSize;
        Map<String, Object> answer = with(AppServer.ok(), "pageIndex", pageIndex == null ? 1 : pageIndex);
        answer.put("pageTotal", (found.size() + size - 1) / size);
        return with(answer, key, new ArrayList<Object>(found.subList(0, Math.min(size, found.size()))));
    }

    private Map<String, Object> predepositRecord(Room room, BigDecimal amount, boolean deduction) {
        Map<String, Object> r = with(new LinkedHashMap<String, Object>(), "id", server.newId());
        r.put("predepositDate", System.currentTimeMillis());
        r.put(deduction ? "deductionAmount" : "amount", amount.toPlainString());
        r.put("amountBefore", room.predeposit.toPlainString());
        room.predeposit = deduction ? room.predeposit.subtract(amount) : room.predeposit.add(amount);
        r.put("amountAfter", room.predeposit.toPlainString());
        Map<Integer, List<Map<String, Object>>> records = deduction ? deductions : predeposits;
        if (!records.containsKey(room.roomId)) records.put(room.roomId, new ArrayList<Map<String, Object>>());
        records.get(room.roomId).add(r);
        return r;
    }

    private Object roomOrders(Call call) throws Refused {
        Room room = myRoom(call);
        long last = number(call, "lastItemTime");
        Integer pageSize = call.integer("pageSize");
        List<Object> found = new ArrayList<Object>();
        List<Order> list = new ArrayList<Order>(orders.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            Order order = list.get(i);
            if (order.roomId != room.roomId || (last != 0 && order.createTime >= last)) continue;
            if (pageSize != null && pageSize > 0 && found.size() == pageSize) break;
            Map<String, Object> o = with(new LinkedHashMap<String, Object>(), "orderNo", order.orderNo);
            o.put("accountNo", room.roomCode);
            o.put("amount", order.amount.toPlainString());
            o.put("payWay", payTypeName(order.payStatus == 1 ? order.payTypeCode : null));
            o.put("payStatus", order.payStatus);
            o.put("createDate", order.createTime);
            o.put("payTime", order.payTime);
            found.add(o);
        }
        return with(AppServer.ok(), "orders", found);
    }

    private static String payTypeName(String code) {
        for (String[] t : PAY_TYPES) {
            if (t[0].equals(code)) return t[1];
        }
        return "";
    }

    // The older property payment (pm-open payment/*).

    /** Bills grouped by fee item: {itemId, itemName, lastPayMonth, billList, billIds}. */
    private List<Object> payItems(List<Bill> list, Room room) {
        List<Object> items = new ArrayList<Object>();
        for (int id = 1; id < FEE_ITEMS.length; id++) {
            List<Object> billList = new ArrayList<Object>();
            List<Long> ids = new ArrayList<Long>();
            for (Bill bill : list) {
                if (bill.feeItemId != id) continue;
                billList.add(with(with(new LinkedHashMap<String, Object>(), "price", bill.amount.toPlainString()), "choose", false));
                ids.add(bill.billId);
            }
            if (billList.isEmpty()) continue;
            String lastPaid = null;
            for (Bill bill : billsOf(room, true)) {
                if (bill.feeItemId == id && (lastPaid == null || bill.end.compareTo(lastPaid) > 0)) lastPaid = bill.end;
            }
            Map<String, Object> item = with(new LinkedHashMap<String, Object>(), "itemId", id);
            item.put("itemName", FEE_ITEMS[id]);
            item.put("lastPayMonth", lastPaid == null ? null : lastPaid.substring(0, 7));
            item.put("billList", billList);
            items.add(with(item, "billIds", ids));
        }
        return items;
    }

    private Object payList(Call call) throws Refused {
        Room room = myRoom(call);
        return with(AppServer.ok(), "payItemList", payItems(billsOf(room, false), room));
    }

    /** Orders the chosen bills of each item: for each chosen price, the item's earliest unpaid bill of it. */
    private Object paymentOrder(Call call) throws Refused {
        Room room = myRoom(call);
        List<Bill> unpaid = billsOf(room, false);
        List<Bill> chosen = new ArrayList<Bill>();
        JsonElement items = call.param("payItemList");
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                int itemId = item.getAsJsonObject().get("itemId").getAsInt();
                JsonElement list = item.getAsJsonObject().get("billList");
                if (list == null || !list.isJsonArray()) continue;
                for (JsonElement b : list.getAsJsonArray()) {
                    BigDecimal price = new BigDecimal(b.getAsJsonObject().get("price").getAsString());
                    Bill match = null;
                    for (Bill bill : unpaid) {
                        if (match == null && bill.feeItemId == itemId && bill.amount.compareTo(price) == 0 && !chosen.contains(bill))
                            match = bill;
                    }
                    if (match == null) throw refused("账单已缴或不存在");
                    chosen.add(match);
                }
            }
        }
        return with(AppServer.ok(), "psPayOrderVo", orderDetail(orderBills(call.user(), room, chosen)));
    }

    private Map<String, Object> orderDetail(Order order) {
        Map<String, Object> vo = with(new LinkedHashMap<String, Object>(), "orderNo", order.orderNo);
        vo.put("amount", order.amount.toPlainString());
        vo.put("createTime", order.createTime);
        vo.put("score", Integer.toString(score(order)));
        vo.put("payItemList", payItems(order.bills, rooms.get(order.roomId)));
        return with(vo, "payTypeList", payTypeList(false));
    }

    private Object payParams(Call call) throws Refused {
        Order order = order(call, call.required("orderNo"));
        String payTypeCode = call.required("payTypeCode");
        Map<String, Object> answer = with(AppServer.ok(), "payTypeCode", payTypeCode);
        answer.put("orderStatus", order.payStatus);
        if (order.payStatus == 0) {
            answer.put("payUrl", payUrl(order, payTypeCode));
            order.payTypeCode = payTypeCode;
        }
        return answer;
    }

    private Object paymentHistory(Call call) throws Refused {
        Room room = myRoom(call);
        Map<String, Object> bill = with(new LinkedHashMap<String, Object>(), "roomName", room.roomName);
        bill.put("payItemList", payItems(billsOf(room, true), room));
        return with(AppServer.ok(), "roomPayBillList", bill);
    }

    private Object paymentOrders(Call call) throws Refused {
        User user = call.user();
        List<Object> found = new ArrayList<Object>();
        List<Order> list = new ArrayList<Order>(orders.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            Order order = list.get(i);
            if (order.userId != user.userId || order.bills.isEmpty()) continue;
            Map<String, Object> o = with(new LinkedHashMap<String, Object>(), "orderNo", order.orderNo);
            o.put("roomId", order.roomId);
            o.put("roomName", rooms.get(order.roomId).roomName);
            o.put("amount", order.amount.toPlainString());
            o.put("createTime", order.createTime);
            o.put("updateTime", order.payTime == 0 ? order.createTime : order.payTime);
            o.put("orderPaid", order.payStatus == 1);
            o.put("payItemList", payItems(order.bills, rooms.get(order.roomId)));
            found.add(o);
        }
        return with(AppServer.ok(), "orderList", found);
    }

    // What the server's operators (the property office, the payment channels) set.

    /** Posts a notice in the community (type 1 property, 2 owners' committee, 3 company); returns its id. */
    public long postBulletin(int comId, int type, String title, String author, String... contents) {
        synchronized (server) {
            Map<String, Object> b = new LinkedHashMap<String, Object>();
            long now = System.currentTimeMillis();
            b.put("id", server.newId());
            b.put("comId", comId);
            b.put("type", type);
            b.put("title", title);
            b.put("author", author);
            b.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(now)));
            b.put("noticeTime", day(now));
            b.put("template", Math.max(1, Math.min(3, contents.length)));
            b.put("contents", contents);
            b.put("images", new String[0]);
            bulletins.add(b);
            return (Long) b.get("id");
        }
    }

    /** Records the owner's phone of a room of the community, as the property office does. */
    public void recordOwner(int roomId, String ownerPhone) {
        synchronized (server) {
            room(roomId).recordedPhone = ownerPhone;
        }
    }

    /**
     * Bills the room for a fee item (1 property, 2 cleaning, 3 parking, 4 place) over the days
     * start..end (yyyy-MM-dd); a prestore that covers it pays it at once. Returns the bill's id.
     */
    public long addBill(int roomId, int feeItemId, String amount, String start, String end) {
        synchronized (server) {
            Room room = room(roomId);
            Bill bill = new Bill();
            bill.billId = server.newId();
            bill.roomId = room.roomId;
            bill.feeItemId = feeItemId;
            bill.amount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
            bill.start = start;
            bill.end = end;
            bills.put(bill.billId, bill);
            if (room.predeposit.compareTo(bill.amount) >= 0) {
                predepositRecord(room, bill.amount, true);
                settle(bill, "predeposit-" + bill.billId, "预存抵扣");
            }
            return bill.billId;
        }
    }

    private void settle(Bill bill, String orderNo, String payWayName) {
        bill.paidOrderNo = orderNo;
        bill.payWayName = payWayName;
        bill.payTime = System.currentTimeMillis();
        bill.sequence = ++paySequence;
    }

    /**
     * The payment channel's notice that the order was paid: settles its bills, or adds a prestore
     * to the room. Returns false for an unknown, closed or already paid order.
     */
    public boolean payOrder(String orderNo) {
        synchronized (server) {
            Order order = orders.get(orderNo);
            if (order == null || order.payStatus != 0) return false;
            order.payStatus = 1;
            order.payTime = System.currentTimeMillis();
            Room room = rooms.get(order.roomId);
            if (order.bills.isEmpty()) {
                predepositRecord(room, order.amount, false);
            }
            for (Bill bill : order.bills) {
                settle(bill, orderNo, payTypeName(order.payTypeCode));
            }
            return true;
        }
    }

    /** The number of the room's newest order, or null. */
    public String lastOrderNo(int roomId) {
        synchronized (server) {
            String found = null;
            for (Order order : orders.values()) {
                if (order.roomId == roomId) found = order.orderNo;
            }
            return found;
        }
    }
}

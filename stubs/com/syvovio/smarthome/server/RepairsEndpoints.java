/*
 * Stand-in for the app server's endpoints that repairs, complaints and car life use (part of the
 * server stand-in, see AppServer): the repair and complaint lists, history, detail, create,
 * mark-read, cancel and comment (pm-open), the photo upload, the user's rooms with their property office for the
 * repair house and phone screens (base-open pm-room/list), and the oil-card calls of CardApi
 * (ddo-open on the EC host). Each answer is built from the request and the server's data.
 *
 * A repair or complaint moves 1 filed, 2 accepted, 3 dispatched, 4 handled, then 6 rated; 7 is
 * cancelled. The list holds the caller's open ones (1 to 4), the history the finished ones. The
 * property office's side (accepting, dispatching, handling) is done by the operator's handle().
 * Oil-card recharges come from the oil company (the operator's addRecharge); recharge/pay asks
 * payment for an unpaid one (its answer is the Alipay order string, which the Alipay stand-in takes).
 */
package com.syvovio.smarthome.server;

import com.google.gson.JsonElement;
import com.syvovio.smarthome.server.AppServer.Call;
import com.syvovio.smarthome.server.AppServer.Refused;
import com.syvovio.smarthome.server.AppServer.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RepairsEndpoints {

    private static final String PM = "pm-open/v3/";
    private static final String DDO = "ddo-open/v3/";
    private static final int FILED = 1, HANDLED = 4, RATED = 6, CANCELLED = 7;

    private final AppServer server;
    /** "repair" / "complaint" -> id -> the filing, as the app parses RepairVo / ComplaintVo */
    private final Map<String, Map<Long, Map<String, Object>>> filings = new HashMap<String, Map<Long, Map<String, Object>>>();
    /** userId -> the user's oil-card recharges: {id, cardId, cardNo, type, orderNo, payMoney, rechargeMoney, payTime, status, payType} */
    private final Map<Long, List<Map<String, Object>>> recharges = new HashMap<Long, List<Map<String, Object>>>();
    /** userId -> the state of the user's oil-card application; 1 (may apply) until one is made */
    private final Map<Long, Integer> applications = new HashMap<Long, Integer>();
    /** id -> the body of an uploaded photo */
    final Map<Long, String> uploads = new HashMap<Long, String>();

    RepairsEndpoints(AppServer server) {
        this.server = server;
        for (final String kind : new String[]{"repair", "complaint"}) {
            filings.put(kind, new LinkedHashMap<Long, Map<String, Object>>());
            server.serve(PM + kind + "/list", call -> list(call, kind, false));
            server.serve(PM + kind + "/history", call -> list(call, kind, true));
            server.serve(PM + kind + "/detail", call ->
                    CoreEndpoints.with(AppServer.ok(), kind, view(own(call, kind, call.required("id")))));
            server.serve(PM + kind + "/create", call -> create(call, kind));
            server.serve(PM + kind + "/mark-read", call -> {
                for (Map<String, Object> filing : owned(call, kind)) filing.put("read", 1);
                return AppServer.ok();
            });
            server.serve(PM + kind + "/cancel", call -> cancel(call, kind));
            server.serve(PM + kind + "/comment", call -> comment(call, kind));
        }
        server.serve("base-open/v3/pm-room/list", this::rooms);
        server.serve("uploadfile", this::upload);
        server.serve(DDO + "apply/getApplyStatus", call -> {
            Integer status = applications.get(ecUser(call).userId);
            return CoreEndpoints.with(AppServer.ok(), "status", status == null ? 1 : status);
        });
        server.serve(DDO + "card/getAuditingSchedule", call -> {
            Integer status = applications.get(ecUser(call).userId);
            List<Object> schedule = new ArrayList<Object>();
            for (int step = 2; status != null && step <= status; step++) schedule.add(CoreEndpoints.with(new LinkedHashMap<String, Object>(), "status", step));
            return CoreEndpoints.with(AppServer.ok(), "scheduleList", schedule);
        });
        server.serve(DDO + "card/getCardTypeList", call -> {
            ecUser(call);
            List<Object> types = new ArrayList<Object>();
            String[] names = {"中国石油", "中国石化"};
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> type = CoreEndpoints.with(new LinkedHashMap<String, Object>(), "cardTypeId", i + 1);
                types.add(CoreEndpoints.with(type, "cardTypeName", names[i]));
            }
            return CoreEndpoints.with(AppServer.ok(), "cardTypes", types);
        });
        server.serve(DDO + "recharge/perferInfoList", call -> {
            ecUser(call);
            List<Object> kinds = new ArrayList<Object>();
            String[][] perfers = {{"即时充值", "充值即享95折", "24小时内到账"}, {"分期充值", "分6个月到账", "每月首笔24小时内到账"}};
            for (String[] perfer : perfers) {
                List<Object> lines = new ArrayList<Object>();
                for (int i = 1; i < perfer.length; i++) lines.add(CoreEndpoints.with(new LinkedHashMap<String, Object>(), "describe", perfer[i]));
                Map<String, Object> kind = CoreEndpoints.with(new LinkedHashMap<String, Object>(), "title", perfer[0]);
                kinds.add(CoreEndpoints.with(kind, "perferList", lines));
            }
            return CoreEndpoints.with(AppServer.ok(), "perferList", kinds);
        });
        server.serve(DDO + "recharge/recordList", this::rechargeRecords);
        server.serve(DDO + "recharge/recordDetail", this::rechargeDetail);
        server.serve(DDO + "recharge/pay", this::pay);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The caller's filing of that id; refuses another user's or an unknown one. */
    private Map<String, Object> own(Call call, String kind, String id) throws Refused {
        User user = call.user();
        Map<String, Object> filing;
        try {
            filing = filings.get(kind).get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            filing = null;
        }
        if (filing == null || !filing.get("userId").equals(user.userId))
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "记录不存在");
        return filing;
    }

    /** The caller's filings named in "idList". */
    private List<Map<String, Object>> owned(Call call, String kind) throws Refused {
        JsonElement ids = call.param("idList");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0)
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "idList is missing");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (JsonElement id : ids.getAsJsonArray()) found.add(own(call, kind, id.getAsString()));
        return found;
    }

    /** The filing as the app reads it, with its steps done so far and those still to do. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> view(Map<String, Object> filing) {
        Map<String, Object> vo = new LinkedHashMap<String, Object>(filing);
        Map<Integer, String> steps = (Map<Integer, String>) vo.remove("steps");
        vo.remove("userId");
        List<Object> processes = new ArrayList<Object>();
        int[] order = steps.containsKey(CANCELLED) ? new int[]{FILED, CANCELLED} : new int[]{1, 2, 3, 4, RATED};
        for (int status : order) {
            Map<String, Object> step = CoreEndpoints.with(new LinkedHashMap<String, Object>(), "status", status);
            step.put("done", steps.containsKey(status) ? 1 : 0);
            if (steps.containsKey(status)) step.put("time", steps.get(status));
            processes.add(step);
        }
        vo.put("processes", processes);
        return vo;
    }

    private Object list(Call call, String kind, boolean history) throws Refused {
        User user = call.user();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> filing : filings.get(kind).values()) {
            int status = (Integer) filing.get("status");
            if (filing.get("userId").equals(user.userId) && (status > HANDLED) == history) found.add(0, view(filing));
        }
        Integer pageNum = call.integer("pageNum");
        Integer pageSize = call.integer("pageSize");
        int size = pageSize == null || pageSize <= 0 ? Math.max(1, found.size()) : pageSize;
        int from = Math.min(found.size(), (pageNum == null || pageNum < 1 ? 0 : pageNum - 1) * size);
        List<Map<String, Object>> page = found.subList(from, Math.min(found.size(), from + size));
        return CoreEndpoints.with(AppServer.ok(), kind + (history ? "HistoryList" : "List"), new ArrayList<Object>(page));
    }

    private Object create(Call call, String kind) throws Refused {
        User user = call.user();
        String roomId = call.required("roomId");
        String mobile = call.required("mobile");
        String title = call.required("title");
        String description = call.required("description");
        if (!mobile.matches("1\\d{10}")) throw new Refused(AppServer.CODE_PARAMS_ERROR, "手机号码格式不正确");
        Map<String, Object> room = null;
        for (Map<String, Object> r : user.rooms) if (String.valueOf(r.get("roomId")).equals(roomId)) room = r;
        if (room == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "房间不存在");
        List<String> images = new ArrayList<String>();
        JsonElement given = call.param("images");
        if (given != null && given.isJsonArray()) for (JsonElement image : given.getAsJsonArray()) images.add(image.getAsString());
        Map<String, Object> filing = new LinkedHashMap<String, Object>();
        long id = server.newId();
        filing.put("id", id);
        filing.put("userId", user.userId);
        filing.put("title", title);
        filing.put("roomName", room.get("roomFullName"));
        filing.put("status", FILED);
        filing.put("time", now());
        filing.put("read", 1);
        filing.put("description", description);
        filing.put("images", images);
        Map<String, Object> proposer = CoreEndpoints.with(new LinkedHashMap<String, Object>(), "id", user.userId);
        proposer.put("name", user.cellPhone);
        proposer.put("icon", "");
        filing.put("proposer", proposer);
        filing.put("mobile", mobile);
        Map<Integer, String> steps = new HashMap<Integer, String>();
        steps.put(FILED, (String) filing.get("time"));
        filing.put("steps", steps);
        filings.get(kind).put(id, filing);
        return CoreEndpoints.with(AppServer.ok(), "id", id);
    }

    @SuppressWarnings("unchecked")
    private Object cancel(Call call, String kind) throws Refused {
        List<Map<String, Object>> found = owned(call, kind);
        for (Map<String, Object> filing : found) {
            if ((Integer) filing.get("status") > 2) throw new Refused(AppServer.CODE_PARAMS_ERROR, "已派工，不能撤销");
        }
        for (Map<String, Object> filing : found) {
            filing.put("status", CANCELLED);
            ((Map<Integer, String>) filing.get("steps")).put(CANCELLED, now());
        }
        return AppServer.ok();
    }

    @SuppressWarnings("unchecked")
    private Object comment(Call call, String kind) throws Refused {
        Map<String, Object> filing = own(call, kind, call.required("id"));
        String text = call.required("comment");
        float score;
        try {
            score = Float.parseFloat(call.required("score"));
        } catch (NumberFormatException e) {
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "score is not a number");
        }
        if (score < 1 || score > 5) throw new Refused(AppServer.CODE_PARAMS_ERROR, "评分应为1到5");
        if ((Integer) filing.get("status") != HANDLED) throw new Refused(AppServer.CODE_PARAMS_ERROR, "尚未处理完成，不能评价");
        Map<String, Object> comment = CoreEndpoints.with(new LinkedHashMap<String, Object>(), "score", score);
        filing.put("comment", CoreEndpoints.with(comment, "comment", text));
        filing.put("status", RATED);
        ((Map<Integer, String>) filing.get("steps")).put(RATED, now());
        return AppServer.ok();
    }

    /** The user's rooms by community, each community with its property office. */
    @SuppressWarnings("unchecked")
    private Object rooms(Call call) throws Refused {
        User user = call.user();
        if (!user.cellPhone.equals(call.required("cellPhone"))) throw new Refused(AppServer.CODE_PARAMS_ERROR, "cellPhone is not the user's");
        Map<Integer, Map<String, Object>> coms = new LinkedHashMap<Integer, Map<String, Object>>();
        for (Map<String, Object> room : user.rooms) {
            Integer comId = (Integer) room.get("comId");
            if (!coms.containsKey(comId)) {
                Map<String, Object> community = server.communities.get(comId);
                Map<String, Object> com = CoreEndpoints.with(new LinkedHashMap<String, Object>(), "comId", comId);
                for (String key : new String[]{"comName", "comCode", "pmName", "pmPhone"})
                    com.put(key, community == null ? null : community.get(key));
                com.put("myRooms", new ArrayList<Object>());
                coms.put(comId, com);
            }
            Map<String, Object> vo = new LinkedHashMap<String, Object>(room);
            vo.put("cellPhone", user.cellPhone);
            vo.remove("comId");
            ((List<Object>) coms.get(comId).get("myRooms")).add(vo);
        }
        return CoreEndpoints.with(AppServer.ok(), "myComs", new ArrayList<Object>(coms.values()));
    }

    /**
     * The photo upload of ImageUploader (at ServerConfig.uploadUrl): a multipart form whose file
     * part carries the user's "token" and "userId" as headers. Keeps the file and answers
     * {code 0, url}, or {code 1, mesg}, as PhotoUploadTask reads it.
     */
    private Object upload(Call call) {
        java.util.regex.Matcher token = java.util.regex.Pattern.compile("(?i)token: *(\\w+)").matcher(call.body);
        java.util.regex.Matcher userId = java.util.regex.Pattern.compile("(?i)userId: *(\\d+)").matcher(call.body);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        AppServer.Session session = token.find() ? server.sessions.get(token.group(1)) : null;
        if (session == null || !userId.find() || Long.parseLong(userId.group(1)) != session.userId || session.replaced
                || session.expireTime < System.currentTimeMillis()) {
            answer.put("code", 1);
            answer.put("mesg", "请重新登录");
            return answer;
        }
        long id = server.newId();
        uploads.put(id, call.body);
        answer.put("code", 0);
        answer.put("url", server.url("files/" + id + ".jpg"));
        return answer;
    }

    /** The caller of an EC call: its body carries "token" and "appUserId". */
    private User ecUser(Call call) throws Refused {
        JsonElement token = call.json().get("token");
        JsonElement userId = call.json().get("appUserId");
        AppServer.Session session = token == null || token.isJsonNull() ? null : server.sessions.get(token.getAsString());
        if (session == null || userId == null || userId.isJsonNull() || userId.getAsLong() != session.userId)
            throw new Refused(AppServer.CODE_TOKEN_INVALID, "token invalid");
        if (session.replaced) throw new Refused(AppServer.CODE_TOKEN_LOGGED_ON, "logged in on another phone");
        if (session.expireTime < System.currentTimeMillis()) throw new Refused(AppServer.CODE_TOKEN_TIMEOUT, "token expired");
        return server.usersById.get(session.userId);
    }

    private List<Map<String, Object>> recharges(User user) {
        List<Map<String, Object>> list = recharges.get(user.userId);
        if (list == null) recharges.put(user.userId, list = new ArrayList<Map<String, Object>>());
        return list;
    }

    private Object rechargeRecords(Call call) throws Refused {
        User user = ecUser(call);
        int cardId = call.integer("cardId") == null ? 0 : call.integer("cardId");
        Integer type = call.integer("type");
        Integer pageNum = call.integer("pageNum");
        Integer pageSize = call.integer("pageSize");
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> recharge : recharges(user)) {
            if ((cardId == 0 || recharge.get("cardId").equals(cardId)) && (type == null || recharge.get("type").equals(type)))
                found.add(0, recharge);
        }
        int size = pageSize == null || pageSize <= 0 ? Math.max(1, found.size()) : pageSize;
        int from = Math.min(found.size(), (pageNum == null || pageNum < 1 ? 0 : pageNum - 1) * size);
        return CoreEndpoints.with(AppServer.ok(), "rechargeRecordList",
                new ArrayList<Object>(found.subList(from, Math.min(found.size(), from + size))));
    }

    private Object rechargeDetail(Call call) throws Refused {
        User user = ecUser(call);
        Integer id = call.integer("id");
        for (Map<String, Object> recharge : recharges(user)) {
            if (id != null && recharge.get("id").equals((long) id)) {
                Map<String, Object> record = new LinkedHashMap<String, Object>(recharge);
                // What reached the card: the whole sum once paid.
                List<Object> history = new ArrayList<Object>();
                if ((Integer) record.get("status") == 1) {
                    Map<String, Object> line = CoreEndpoints.with(new LinkedHashMap<String, Object>(), "rechargeMoney", record.get("rechargeMoney"));
                    history.add(CoreEndpoints.with(line, "rechargeTime", record.get("payTime")));
                }
                record.put("recordHistoryList", history);
                return CoreEndpoints.with(AppServer.ok(), "rechargeRecord", record);
            }
        }
        throw new Refused(AppServer.CODE_PARAMS_ERROR, "充值记录不存在");
    }

    /** Asks payment for one of the user's unpaid recharges; alipay, the only pay type, unless named. */
    private Object pay(Call call) throws Refused {
        User user = ecUser(call);
        String orderNo = call.required("orderNo");
        String payType = call.string("payTypeCode");
        if (payType == null || payType.isEmpty()) payType = "alipay";
        if (!payType.equals("alipay")) throw new Refused(AppServer.CODE_PARAMS_ERROR, "不支持的支付方式");
        for (Map<String, Object> recharge : recharges(user)) {
            if (orderNo.equals(recharge.get("orderNo"))) {
                if ((Integer) recharge.get("status") == 1) throw new Refused(AppServer.CODE_PARAMS_ERROR, "订单已支付");
                recharge.put("payType", payType);
                Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "payTypeCode", payType);
                return CoreEndpoints.with(answer, "payUrl", "out_trade_no=\"" + orderNo + "\"&subject=\"油卡充值\"&total_fee=\""
                        + recharge.get("payMoney") + "\"");
            }
        }
        throw new Refused(AppServer.CODE_PARAMS_ERROR, "订单不存在");
    }

    // What tests and the start set, as the property office and the oil company would.

    /** Moves the repair or complaint on to status (2 accepted, 3 dispatched, 4 handled) with its worker. */
    @SuppressWarnings("unchecked")
    public synchronized void handle(String kind, long id, int status, String worker, String workerMobile) {
        Map<String, Object> filing = filings.get(kind).get(id);
        Map<Integer, String> steps = (Map<Integer, String>) filing.get("steps");
        for (int step = (Integer) filing.get("status") + 1; step <= status; step++) steps.put(step, now());
        filing.put("status", status);
        filing.put("read", 0);
        Map<String, Object> assigner = CoreEndpoints.with(new LinkedHashMap<String, Object>(), "name", worker);
        filing.put("assigner", CoreEndpoints.with(assigner, "mobile", workerMobile));
        if (kind.equals("complaint") && status == HANDLED)
            filing.put("result", CoreEndpoints.with(CoreEndpoints.with(new LinkedHashMap<String, Object>(), "time", now()), "result", worker + "已处理"));
    }

    /** Sets the property office that the community's rooms show. */
    public synchronized void setPropertyOffice(int comId, String pmName, String pmPhone) {
        server.communities.get(comId).put("pmName", pmName);
        server.communities.get(comId).put("pmPhone", pmPhone);
    }

    /** Sets the state of the phone's user's oil-card application, as the oil company moves it on. */
    public synchronized void setOilCardApplication(String cellPhone, int status) {
        applications.put(server.user(cellPhone).userId, status);
    }

    /** Enters a recharge of the phone's user's oil card (type 1 instant, 2 by stages), unpaid; returns its id. */
    public synchronized long addRecharge(String cellPhone, int cardId, String cardNo, int type, String orderNo,
                                         int payMoney, int rechargeMoney) {
        Map<String, Object> recharge = new LinkedHashMap<String, Object>();
        recharge.put("id", server.newId());
        recharge.put("cardId", cardId);
        recharge.put("cardNo", cardNo);
        recharge.put("type", type);
        recharge.put("orderNo", orderNo);
        recharge.put("payMoney", String.valueOf(payMoney));
        recharge.put("rechargeMoney", String.valueOf(rechargeMoney));
        recharge.put("payTime", System.currentTimeMillis());
        recharge.put("status", 0);
        recharges(server.user(cellPhone)).add(recharge);
        return (Long) recharge.get("id");
    }
}

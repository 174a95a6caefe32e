/*
 * Stand-in for the app server's endpoints that the start and the account use (part of the server
 * stand-in, see AppServer): the app upgrade check, the server time, the SMS code, register, login,
 * token refresh, find password, logout, user info, unread messages, the city and community lists,
 * the daily sign-in and its task, 购食汇's address,
 * the user's communities, the home page's banners and services, the weather, and the door auth
 * codes that the login fetches last. Each answer is built from the request and the server's data.
 */
package com.syvovio.smarthome.server;

import com.google.gson.JsonElement;
import com.syvovio.smarthome.server.AppServer.Call;
import com.syvovio.smarthome.server.AppServer.Refused;
import com.syvovio.smarthome.server.AppServer.User;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class CoreEndpoints {

    private static final String BASE = "base-open/v3/";
    private static final String DDS = "dds-open/v3/homePage/";
    private static final int CITY_LIST_VERSION = 1;
    /** The points a day's sign-in earns. */
    private static final int SIGN_SCORE = 5;
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * The services the app knows, in the order the menus show them: serviceId, name, group (1: the
     * home page's menu, 2: city services, 3: car life) and, where the app opens it as a web page,
     * the page's path on this server.
     */
    private static final Object[][] SERVICES = {{26, "智能门禁", 1, null}, {35, "物业缴费", 1, null},
            {25, "小区管家", 1, null}, {29, "快递快收", 1, null}, {1, "家政服务", 1, null}, {2, "车生活", 1, null},
            {27, "积分商城", 1, null}, {61, "优惠券", 1, null}, {60, "手环", 1, null}, {33, "我的身边", 1, null},
            {28, "城市服务", 1, null}, {23, "周边游", 1, null}, {62, "购食汇", 1, "h5app/gsh/"}, {30, "车行签到", 1, null},
            {31, "车行暂停/恢复", 1, null}, {32, "车行安全校验", 1, null}, {34, "房屋租售", 1, "h5app/house/"},
            {22, "话费充值", 2, null}, {24, "违章查询", 2, null},
            {36, "点点洗车", 3, null}, {5, "点点车险", 3, null}, {52, "汽车保养", 3, "h5app/car_maintenance/"}};

    private final AppServer server;
    /** The newest release of the app: {appVersion, appVersionName, appUrl, changeLog, forceFlag}. */
    private Map<String, Object> release;
    /** {cityCode, comId (0: the whole city), title, pic, url} */
    private final List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
    /** cityCode -> {weatid, weather, temp_low, temp_high} */
    private final Map<String, String[]> weather = new HashMap<String, String[]>();
    /** userId -> the days (yyyyMMdd) the user signed in on, in order. */
    private final Map<Long, TreeSet<String>> signDays = new HashMap<Long, TreeSet<String>>();
    /** "cityCode/comId/serviceId" -> open: what is published (comId 0: the whole city); a community's entry comes first. */
    private final Map<String, Boolean> published = new HashMap<String, Boolean>();

    CoreEndpoints(AppServer server) {
        this.server = server;
        seed();
        server.serve(BASE + "app/upgrade2", this::upgrade);
        server.serve(BASE + "user/getServerTime", call -> with(AppServer.ok(), "time", System.currentTimeMillis()));
        server.serve(BASE + "user/get_authcode", this::authCode);
        server.serve(BASE + "user/register", this::register);
        server.serve(BASE + "user/login", call -> login(call, false));
        server.serve(BASE + "user/addTokenTime", call -> login(call, true));
        server.serve(BASE + "user/reset_passwd", this::resetPassword);
        server.serve(BASE + "user/logout", call -> {
            server.sessions.remove(call.token());
            return AppServer.ok();
        });
        server.serve(BASE + "user/get_user_info", call ->
                with(AppServer.ok(), "user", server.userInfo(call.user(), call.token())));
        server.serve(BASE + "msg/get_unread", this::unreadMessages);
        server.serve(BASE + "msg/set_read", this::setRead);
        server.serve(BASE + "city/version", call -> with(AppServer.ok(), "cityListVersion", CITY_LIST_VERSION));
        server.serve(BASE + "city/list", call -> with(AppServer.ok(), "citys", new ArrayList<Object>(server.cities.values())));
        server.serve(BASE + "city/coms", call -> communityPage(call, null));
        server.serve(BASE + "com/search", call -> communityPage(call, call.required("keyword")));
        server.serve(BASE + "com/add", this::addCommunity);
        server.serve(BASE + "com/list", this::userCommunities);
        server.serve(BASE + "com/delete", this::deleteCommunities);
        server.serve(BASE + "com/findAuthCom", call -> authCommunities(call, null));
        server.serve(BASE + "com/searchAuthCom", call -> authCommunities(call, call.string("keyword")));
        server.serve(DDS + "banner", this::banners);
        server.serve(DDS + "cityGroupService", call -> services(call.required("cityCode"), 0, call.integer("groupId")));
        server.serve(DDS + "comService", call -> {
            Map<String, Object> community = community(call.integer("comId"));
            return services((String) community.get("cityCode"), (Integer) community.get("comId"), 1);
        });
        for (Object[] s : SERVICES) {
            if (s[3] != null) server.serve((String) s[3], this::servicePage);
        }
        // 购食汇's address: its page for the signed-in user and the city.
        server.serve(BASE + "user/getGshJsonData", call -> with(AppServer.ok(), "gshUrl", server.url(
                "h5app/gsh/?cellPhone=" + call.user().cellPhone + "&cityCode=" + call.required("cityCode"))));
        server.serve(BASE + "score/findSignDate", call -> signDates(call.user()));
        server.serve(BASE + "score/userSign", this::sign);
        server.serve(BASE + "score/findDailyTask", call -> {
            Map<String, Object> task = new LinkedHashMap<String, Object>();
            task.put("taskId", 1);
            task.put("taskName", "每日签到");
            task.put("taskScore", SIGN_SCORE);
            task.put("isFinish", signDays(call.user()).contains(today()) ? 1 : 0);
            List<Object> tasks = new ArrayList<Object>();
            tasks.add(task);
            return with(AppServer.ok(), "snsTask", tasks);
        });
        server.serve("pm-open/v3/weather/get-weather", this::weather);
        // The user's door auth codes, which the login fetches last; the stand-in grants no doors.
        server.serve("acs-open/v3/ifForTerminal/getAuthCode", call -> {
            call.user();
            return with(AppServer.ok(), "acsAuthCodes", new ArrayList<Object>());
        });
    }

    /** The cities of the app's own city file, two communities each, and each city's weather. */
    private void seed() {
        String[][] cities = {{"110100", "北京", "B"}, {"440100", "广州", "G"}, {"330100", "杭州", "H"},
                {"310100", "上海", "S"}, {"440300", "深圳", "S"}};
        String[][] weather = {{"1", "晴", "-6", "4"}, {"2", "多云", "14", "21"}, {"7", "小雨", "6", "11"},
                {"2", "多云", "7", "12"}, {"1", "晴", "16", "23"}};
        String[] names = {"阳光花园", "翠湖家园"};
        for (int i = 0; i < cities.length; i++) {
            Map<String, Object> city = new LinkedHashMap<String, Object>();
            city.put("cityCode", cities[i][0]);
            city.put("cityName", cities[i][1]);
            city.put("cityAlpha", cities[i][2]);
            server.cities.put(cities[i][0], city);
            for (Object[] s : SERVICES) published.put(cities[i][0] + "/0/" + s[0], true);
            this.weather.put(cities[i][0], weather[i]);
            for (int n = 0; n < names.length; n++) {
                Map<String, Object> community = new LinkedHashMap<String, Object>();
                int comId = (i + 1) * 100 + n + 1;
                community.put("comId", comId);
                community.put("comName", cities[i][1] + names[n]);
                community.put("comCode", cities[i][0] + "00" + (n + 1));
                community.put("comPicUrl", "");
                community.put("comAddress", cities[i][1] + "市中山路" + (n + 1) + "号");
                community.put("cityCode", cities[i][0]);
                community.put("cityName", cities[i][1]);
                server.communities.put(comId, community);
            }
        }
    }

    static Map<String, Object> with(Map<String, Object> answer, String key, Object value) {
        answer.put(key, value);
        return answer;
    }

    private Object upgrade(Call call) throws Refused {
        Integer appVersion = call.integer("appVersion");
        // 1002 is how the app learns that it is up to date (AppUpgradeManager, MySettingActivity).
        if (release == null || (appVersion != null && (Integer) release.get("appVersion") <= appVersion))
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "已是最新版本");
        Map<String, Object> answer = AppServer.ok();
        answer.put("appInfo", release);
        return answer;
    }

    private Object authCode(Call call) throws Refused {
        String cellPhone = call.required("cellPhone");
        Integer codeType = call.integer("codeType");
        if (!cellPhone.matches("1\\d{10}")) throw new Refused(AppServer.CODE_PARAMS_ERROR, "手机号码格式不正确");
        boolean registered = server.user(cellPhone) != null;
        // 1: register, 2: find password, 3: the new phone of a change of phone.
        if ((codeType == null || codeType == 1 || codeType == 3) && registered)
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "该手机号已注册");
        if (codeType != null && codeType == 2 && !registered)
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "该手机号未注册");
        server.smsCodes.put(cellPhone, new String[]{String.valueOf(codeType == null ? 1 : codeType), server.randomDigits(6)});
        return AppServer.ok();
    }

    private Object register(Call call) throws Refused {
        String cellPhone = call.required("cellPhone");
        String passwd = call.required("passwd");
        String inviteCode = call.string("inviteCode");
        if (server.user(cellPhone) != null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "该手机号已注册");
        if (inviteCode != null && !inviteCode.isEmpty()) {
            boolean known = false;
            for (User u : server.usersById.values()) known |= inviteCode.equals(u.inviteCode);
            if (!known) throw new Refused(AppServer.CODE_PARAMS_ERROR, "邀请码无效");
        }
        server.useSmsCode(cellPhone, 1, call.required("authCode"));
        User user = new User();
        user.userId = server.newId();
        user.cellPhone = cellPhone;
        user.passwd = passwd;
        user.inviteCode = server.randomDigits(8);
        server.usersByPhone.put(cellPhone, user);
        server.usersById.put(user.userId, user);
        return with(AppServer.ok(), "user", server.userInfo(user, null));
    }

    /** login, or with refresh user/addTokenTime: the same check, but a live session is extended. */
    private Object login(Call call, boolean refresh) throws Refused {
        User user = server.user(call.required("cellPhone"));
        if (user == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "该手机号未注册");
        if (!user.passwd.equals(call.required("passwd"))) throw new Refused(AppServer.CODE_PARAMS_ERROR, "密码错误");
        String token = null;
        if (refresh) {
            for (Map.Entry<String, AppServer.Session> s : server.sessions.entrySet()) {
                if (s.getValue().userId == user.userId && !s.getValue().replaced
                        && s.getValue().expireTime >= System.currentTimeMillis()) {
                    s.getValue().expireTime = System.currentTimeMillis() + AppServer.SESSION_MILLIS;
                    token = s.getKey();
                }
            }
        }
        if (token == null) token = server.openSession(user);
        return with(AppServer.ok(), "user", server.userInfo(user, token));
    }

    private Object resetPassword(Call call) throws Refused {
        String cellPhone = call.required("cellPhone");
        String newPasswd = call.required("newPasswd");
        User user = server.user(cellPhone);
        if (user == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "该手机号未注册");
        server.useSmsCode(cellPhone, 2, call.required("authCode"));
        user.passwd = newPasswd;
        return AppServer.ok();
    }

    /** The user's unread messages of each asked type, at most requestCount each (0: all). */
    private Object unreadMessages(Call call) throws Refused {
        User user = call.user();
        JsonElement types = call.param("msgTypes");
        Integer count = call.integer("requestCount");
        List<Object> groups = new ArrayList<Object>();
        if (types != null && types.isJsonArray()) {
            for (JsonElement type : types.getAsJsonArray()) {
                List<Object> msgs = new ArrayList<Object>();
                for (Map<String, Object> msg : user.messages) {
                    if ((Integer) msg.get("readFlag") == 0 && (Integer) msg.get("msgType") == type.getAsInt()
                            && (count == null || count <= 0 || msgs.size() < count))
                        msgs.add(msg);
                }
                if (!msgs.isEmpty()) {
                    Map<String, Object> group = new LinkedHashMap<String, Object>();
                    group.put("msgType", type.getAsInt());
                    group.put("msgs", msgs);
                    groups.add(group);
                }
            }
        }
        return with(AppServer.ok(), "unreadMsgs", groups);
    }

    private Object setRead(Call call) throws Refused {
        User user = call.user();
        JsonElement ids = call.param("msgIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                for (Map<String, Object> msg : user.messages) {
                    if ((Long) msg.get("msgId") == id.getAsLong()) msg.put("readFlag", 1);
                }
            }
        }
        return AppServer.ok();
    }

    private Map<String, Object> community(Integer comId) throws Refused {
        Map<String, Object> community = comId == null ? null : server.communities.get(comId);
        if (community == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "小区不存在");
        return community;
    }

    /** city/coms (keyword null) and com/search: a city's communities, page pageIndex (from 1). */
    private Object communityPage(Call call, String keyword) throws Refused {
        String cityName = call.required("cityName");
        Integer fuzzy = call.integer("fuzzyFlag");
        Integer pageIndex = call.integer("pageIndex");
        Integer pageSize = call.integer("pageSize");
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> community : server.communities.values()) {
            String city = (String) community.get("cityName");
            boolean inCity = city.equals(cityName)
                    || (fuzzy != null && fuzzy == 1 && (city.contains(cityName) || cityName.contains(city)));
            if (inCity && (keyword == null || ((String) community.get("comName")).contains(keyword)
                    || ((String) community.get("comAddress")).contains(keyword)))
                found.add(community);
        }
        int size = pageSize == null || pageSize <= 0 ? found.size() : pageSize;
        int from = Math.min(found.size(), ((pageIndex == null || pageIndex < 1 ? 1 : pageIndex) - 1) * size);
        return with(AppServer.ok(), "coms", new ArrayList<Object>(found.subList(from, Math.min(found.size(), from + size))));
    }

    private Object addCommunity(Call call) throws Refused {
        User user = call.user();
        Map<String, Object> community = community(call.integer("comId"));
        if (!user.comIds.contains(community.get("comId"))) user.comIds.add((Integer) community.get("comId"));
        return AppServer.ok();
    }

    private Object userCommunities(Call call) throws Refused {
        User user = call.user();
        List<Object> myComs = new ArrayList<Object>();
        for (Integer comId : user.comIds) myComs.add(server.communities.get(comId));
        return with(AppServer.ok(), "myComs", myComs);
    }

    private Object deleteCommunities(Call call) throws Refused {
        User user = call.user();
        JsonElement ids = call.param("delComIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) user.comIds.remove(Integer.valueOf(id.getAsInt()));
        }
        return AppServer.ok();
    }

    /** The city's communities (those whose name holds the keyword), each with the user's rooms there. */
    private Object authCommunities(Call call, String keyword) throws Refused {
        User user = call.user();
        String cityCode = call.required("cityCode");
        List<Object> coms = new ArrayList<Object>();
        for (Map<String, Object> community : server.communities.values()) {
            if (!cityCode.equals(community.get("cityCode"))
                    || (keyword != null && !((String) community.get("comName")).contains(keyword)))
                continue;
            Map<String, Object> com = new LinkedHashMap<String, Object>();
            com.put("comId", community.get("comId"));
            com.put("comName", community.get("comName"));
            com.put("comCode", community.get("comCode"));
            List<Object> myRooms = new ArrayList<Object>();
            for (Map<String, Object> room : user.rooms) {
                if (!community.get("comId").equals(room.get("comId"))) continue;
                Map<String, Object> myRoom = new LinkedHashMap<String, Object>(room);
                myRoom.put("cellPhone", user.cellPhone);
                myRooms.add(myRoom);
            }
            com.put("myRooms", myRooms);
            coms.add(com);
        }
        return with(AppServer.ok(), "coms", coms);
    }

    private Object banners(Call call) throws Refused {
        String cityCode = call.required("cityCode");
        Integer comId = call.integer("comId");
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> banner : banners) {
            int bannerCom = (Integer) banner.get("comId");
            if (cityCode.equals(banner.get("cityCode")) && (bannerCom == 0 || comId != null && bannerCom == comId))
                found.add(banner);
        }
        Map<String, Object> answer = AppServer.ok();
        answer.put("cityCode", cityCode);
        answer.put("comId", comId == null ? 0 : comId);
        answer.put("h5Banners", found);
        return answer;
    }

    /** The group's services published in the city or the community (comId 0: the city's own). */
    private Object services(String cityCode, int comId, Integer groupId) throws Refused {
        if (groupId == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "groupId is missing");
        List<Object> services = new ArrayList<Object>();
        for (Object[] s : SERVICES) {
            Boolean open = published.get(cityCode + "/" + comId + "/" + s[0]);
            if (open == null) open = published.get(cityCode + "/0/" + s[0]);
            if (open == null || (Integer) s[2] != groupId) continue;
            Map<String, Object> service = new LinkedHashMap<String, Object>();
            service.put("serviceId", s[0]);
            service.put("serviceName", s[1]);
            service.put("icon", "");
            service.put("h5Url", s[3] == null ? "" : server.url(s[3] + "?cityCode=" + cityCode + "&comId=" + comId));
            service.put("openFlag", open);
            service.put("count", 0);
            services.add(service);
        }
        Map<String, Object> answer = AppServer.ok();
        answer.put("cityCode", cityCode);
        answer.put("comId", comId);
        answer.put("ddsServices", services);
        return answer;
    }

    /** A service's web page: its name and where it is asked for. */
    private Object servicePage(Call call) {
        String name = "";
        for (Object[] s : SERVICES) {
            if (call.path.equals(s[3])) name = (String) s[1];
        }
        return new AppServer.Page("text/html", "<html><head><title>" + name + "</title></head><body><h1>" + name
                + "</h1><p>" + call.query + "</p></body></html>");
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    private TreeSet<String> signDays(User user) {
        TreeSet<String> days = signDays.get(user.userId);
        if (days == null) signDays.put(user.userId, days = new TreeSet<String>());
        return days;
    }

    /** The month's sign-in days, the days in a row up to today, and the month's sign-in points. */
    private Object signDates(User user) {
        String today = today();
        TreeSet<String> days = signDays(user);
        List<String> month = new ArrayList<String>(days.subSet(today.substring(0, 6), today.substring(0, 6) + "99"));
        Calendar day = Calendar.getInstance(Locale.CHINA);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        if (!days.contains(today)) day.add(Calendar.DAY_OF_MONTH, -1);
        int inRow = 0;
        for (; days.contains(format.format(day.getTime())); day.add(Calendar.DAY_OF_MONTH, -1)) inRow++;
        Map<String, Object> answer = AppServer.ok();
        answer.put("signDates", month);
        answer.put("score", days.contains(today) ? SIGN_SCORE : 0);
        answer.put("days", inRow);
        answer.put("totalScore", month.size() * SIGN_SCORE);
        answer.put("isSign", days.contains(today) ? 1 : 0);
        answer.put("systemDate", today);
        return answer;
    }

    /** Signs the user in for today: the day's points go to the user, with their record. */
    private Object sign(Call call) throws Refused {
        User user = call.user();
        if (!signDays(user).add(today())) throw new Refused(AppServer.CODE_PARAMS_ERROR, "今日已签到");
        server.ec.grantScore(user.cellPhone, SIGN_SCORE, "每日签到");
        return signDates(user);
    }

    /** Today's weather and the five days from today, each as the JSON text the app parses. */
    private Object weather(Call call) throws Refused {
        String cityCode = call.required("cityCode");
        String[] w = weather.get(cityCode);
        if (w == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "没有该城市的天气");
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<Object> days = new ArrayList<Object>();
        for (int i = 0; i < 5; i++) {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("days", format.format(day.getTime()));
            info.put("week", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
            info.put("citynm", server.cities.get(cityCode).get("cityName"));
            info.put("weatid", w[0]);
            info.put("weather", w[1]);
            info.put("temp_low", w[2]);
            info.put("temp_high", w[3]);
            info.put("temp_curr", Integer.toString((Integer.parseInt(w[2]) + Integer.parseInt(w[3])) / 2));
            days.add(info);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> today = with(with(new LinkedHashMap<String, Object>(), "success", "1"), "result", days.get(0));
        Map<String, Object> future = with(with(new LinkedHashMap<String, Object>(), "success", "1"), "result", days);
        Map<String, Object> strings = new LinkedHashMap<String, Object>();
        strings.put("todayWeather", AppServer.GSON.toJson(today));
        strings.put("futureWeather", AppServer.GSON.toJson(future));
        return with(AppServer.ok(), "weather", strings);
    }

    // What the server's operators set.

    /** Publishes a release of the app; app/upgrade2 offers it to older versions, and its file is served. */
    public void publishRelease(int appVersion, String appVersionName, String appUrl, String changeLog, boolean force) {
        synchronized (server) {
            release = new LinkedHashMap<String, Object>();
            release.put("appVersion", appVersion);
            release.put("appVersionName", appVersionName);
            release.put("appUrl", appUrl);
            release.put("changeLog", changeLog);
            release.put("forceFlag", force ? 1 : 0);
            // The release's file, where its address is on this server.
            String here = server.url("");
            if (appUrl.startsWith(here)) {
                byte[] file = ("release " + appVersionName + " (" + appVersion + ")\n").getBytes(StandardCharsets.UTF_8);
                server.serve(appUrl.substring(here.length()), call -> new AppServer.Page("application/vnd.android.package-archive", file));
            }
        }
    }

    /**
     * Publishes a service in the city, or in one community of it (comId 0: the whole city), open
     * or closed (the app then shows its coming-soon page); null takes the entry back.
     */
    public void publishService(String cityCode, int comId, int serviceId, Boolean open) {
        synchronized (server) {
            if (open == null) published.remove(cityCode + "/" + comId + "/" + serviceId);
            else published.put(cityCode + "/" + comId + "/" + serviceId, open);
        }
    }

    /** Shows a banner on the home page of the city, or of one community (comId 0: the whole city). */
    public void addBanner(String cityCode, int comId, String title, String pic, String url) {
        synchronized (server) {
            Map<String, Object> banner = new LinkedHashMap<String, Object>();
            banner.put("cityCode", cityCode);
            banner.put("comId", comId);
            banner.put("title", title);
            banner.put("pic", pic);
            banner.put("url", url);
            banners.add(banner);
        }
    }
}

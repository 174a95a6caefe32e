/*
 * Stand-in for the app server's door, car and parking-lock services (part of the server stand-in,
 * see AppServer): acs-open's door authorisations (the user's rooms, direct, shared and temporary
 * grants, the door auth codes, door sign-in), car entry authorisation (apply, list, pause and
 * resume, ETC cards, the daily security check and car sign-in), dev-open's offline door passwords,
 * activated door devices and parking locks (bind, unbind, share), ddbcommon-open's phone BLE
 * settings and dds-open's bracelet data upload. Each answer is built from the request and the
 * server's data; the rooms a user holds are those AppServer.addRoom gave.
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Registers handlers on the AppServer for door, car, parking-lock, phone-scan and bracelet calls,
 * and answers them from lists and maps held on this object, so each call sees what earlier calls
 * left. Door rights are DoorAuth records: doAuthDoor adds an own right (granterId 0) for each of
 * the user's rooms not yet covered, a share copies an own right to another user with sharedFrom
 * pointing back, and a temporary right is matched by phone number and ends validPeriod minutes
 * after it is made. held() filters these records by holder and expiry, and the auth-code and
 * door-state answers are built from what it returns. A car starts in review (authState 1) and
 * reviewCar must set it to 2 before the lock, security-check and policy calls accept it or a car
 * code is issued, and a car code also needs lockState 0. The first door or car sign-in of a day,
 * and a security check made when none is still running, each add SIGN_IN_SCORE to the user's
 * score.
 */
public class EntranceEndpoints {

    private static final String ACS = "acs-open/v3/ifForTerminal/";
    private static final String POLICY = "acs-policy/v3/ifForTerminal/";
    private static final String DEV = "dev-open/v3/ifForTerminal/";
    /** The points a first door or car sign-in of the day earns. */
    static final int SIGN_IN_SCORE = 5;

    /** A right to pass a room's doors: the owner's own (granterId 0), shared by, or temporary from, another user. */
    static class DoorAuth {
        long id;
        long userId;
        long granterId;
        long sharedFrom;
        String mobile;
        int comId;
        String roomCode;
        String roomFullName;
        boolean temp;
        int times;
        long endTime;
    }

    private final AppServer server;
    private final List<DoorAuth> auths = new ArrayList<DoorAuth>();
    /** userId + "/" + comCode -> the user's door auth code there */
    private final Map<String, String> authCodes = new HashMap<String, String>();
    /** userId -> the last day (yyyyMMdd) of a door / car sign-in */
    private final Map<Long, String> doorSignIns = new HashMap<Long, String>();
    private final Map<Long, String> carSignIns = new HashMap<Long, String>();
    /** {authCarId, userId, carNum, comCode, comName, authState (1 in review, 2 granted), lockState, cardQrCode, cardState, ...} */
    public final List<Map<String, Object>> cars = new ArrayList<Map<String, Object>>();
    /** authCarId -> the deadline of its last security check */
    private final Map<Long, Long> carChecks = new HashMap<Long, Long>();
    /** userId + "/" + comCode -> offline door password */
    public final Map<String, String> doorPasswords = new LinkedHashMap<String, String>();
    /** {userId, comCode, devUuid, devMajor, devName, activeTime} */
    public final List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
    /** {userId, comCode, roomFullName, sharedUserMobile, type, mode, shareTime} */
    public final List<Map<String, Object>> passwordShares = new ArrayList<Map<String, Object>>();
    /** plockCode -> {plockId, plockCode, comCode, comName, status, userId, appOperateTime} */
    public final Map<String, Map<String, Object>> locks = new LinkedHashMap<String, Map<String, Object>>();
    /** {plockId, sharedUserId, sharedUserName, sharedUserMobile, endTime} */
    private final List<Map<String, Object>> lockShares = new ArrayList<Map<String, Object>>();
    /** mac -> {userId, sportData, sleepData} as uploaded, newest last */
    public final Map<String, List<Object>> braceletUploads = new HashMap<String, List<Object>>();

    EntranceEndpoints(AppServer server) {
        this.server = server;
        server.serve(ACS + "getRoomsUnAuthDoor", this::roomsUnauthorised);
        server.serve(ACS + "doAuthDoor", this::authoriseDoor);
        server.serve(ACS + "getAuthCode", this::authCodes);
        server.serve(ACS + "getUserAuthDoorState", this::authDoorState);
        server.serve(ACS + "getCanShareAuthDoor", this::shareableDoors);
        server.serve(ACS + "doShareAuthDoor", call -> shareDoor(call, true));
        server.serve(ACS + "cancelShareAuthDoor", call -> shareDoor(call, false));
        server.serve(ACS + "getRoomsCanTempAuthDoor", this::tempRooms);
        server.serve(ACS + "doTempAuthDoor", this::tempAuthorise);
        server.serve(ACS + "cancelTempAuthDoor", this::cancelTemp);
        server.serve(ACS + "doorSignIn", call -> signIn(call, doorSignIns, "doorSignInPoints"));
        server.serve(ACS + "carSignIn", call -> signIn(call, carSignIns, "carSignInPoints"));
        server.serve(ACS + "applyCarAuth", this::applyCar);
        server.serve(ACS + "getCarAuthList", this::carList);
        server.serve(ACS + "hasCarAuth", this::hasCar);
        server.serve(ACS + "lockCarAuth", call -> carLock(call, 1));
        server.serve(ACS + "unlockCarAuth", call -> carLock(call, 0));
        server.serve(ACS + "bindETCCode", call -> etc(call, call.required("cardQrCode")));
        server.serve(ACS + "unbindETCCode", call -> etc(call, ""));
        server.serve(POLICY + "getCarPolicyState", this::carPolicies);
        server.serve(POLICY + "doCarPolicy", this::carCheck);
        server.serve(DEV + "getDoorPwds", this::doorPasswords);
        server.serve(DEV + "setDoorPwd", call -> setDoorPassword(call, false));
        server.serve(DEV + "changeDoorPwd", call -> setDoorPassword(call, true));
        server.serve(DEV + "getDoorDevices", this::doorDevices);
        server.serve(DEV + "uploadDoorDevice", call -> device(call, true));
        server.serve(DEV + "changeDeviceName", call -> device(call, false));
        server.serve(DEV + "uploadVpwdShare", this::sharePassword);
        server.serve(DEV + "getPlockInfo", this::lockInfo);
        server.serve(DEV + "bindPlock", this::bindLock);
        server.serve(DEV + "unbindPlock", this::unbindLock);
        server.serve(DEV + "unbindPlockForce", this::unbindLock);
        server.serve(DEV + "sharePlock", this::shareLock);
        server.serve(DEV + "cancelSharePlock", this::cancelLockShare);
        server.serve(DEV + "getPlockShareDtl", this::lockShares);
        server.serve("ddbcommon-open/v3/ifForTerminal/getSDKInfo", this::bleConfig);
        server.serve("dds-open/v3/homePage/braceletUpload", this::braceletUpload);
    }

    // ---- door authorisations

    private Map<String, Object> community(int comId) {
        return server.communities.get(comId);
    }

    private boolean inCommunity(int comId, String comCode) {
        return comCode == null || comCode.isEmpty() || comCode.equals(community(comId).get("comCode"));
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /** The rights the user holds now: own, shared to them, or temporary to their phone and not run out. */
    private List<DoorAuth> held(User user) {
        List<DoorAuth> held = new ArrayList<DoorAuth>();
        long now = System.currentTimeMillis();
        for (DoorAuth auth : auths) {
            boolean mine = auth.temp ? user.cellPhone.equals(auth.mobile) : auth.userId == user.userId;
            if (mine && (auth.endTime == 0 || auth.endTime > now)) held.add(auth);
        }
        return held;
    }

    private DoorAuth own(User user, long id) throws Refused {
        for (DoorAuth auth : auths) {
            if (auth.id == id && auth.userId == user.userId && auth.granterId == 0) return auth;
        }
        throw new Refused(AppServer.CODE_PARAMS_ERROR, "no such door authorisation");
    }

    private Map<String, Object> room(User user, String roomCode) throws Refused {
        for (Map<String, Object> room : user.rooms) {
            if (room.get("roomCode").equals(roomCode)) return room;
        }
        throw new Refused(AppServer.CODE_PARAMS_ERROR, "not your room: " + roomCode);
    }

    private boolean authorised(User user, Map<String, Object> room) {
        for (DoorAuth auth : auths) {
            if (auth.userId == user.userId && auth.granterId == 0 && auth.roomCode.equals(room.get("roomCode"))
                    && auth.comId == (Integer) room.get("comId")) return true;
        }
        return false;
    }

    private Object roomsUnauthorised(Call call) throws Refused {
        User user = call.user();
        List<Object> rooms = new ArrayList<Object>();
        for (Map<String, Object> room : user.rooms) {
            if (inCommunity((Integer) room.get("comId"), call.string("comCode")) && !authorised(user, room)) rooms.add(room);
        }
        return CoreEndpoints.with(AppServer.ok(), "comRooms", rooms);
    }

    private Object authoriseDoor(Call call) throws Refused {
        User user = call.user();
        JsonElement codes = call.param("roomCodes");
        if (codes == null || !codes.isJsonArray() || codes.getAsJsonArray().size() == 0)
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "roomCodes is missing");
        for (JsonElement code : codes.getAsJsonArray()) {
            Map<String, Object> room = room(user, code.getAsString());
            if (authorised(user, room)) continue;
            DoorAuth auth = new DoorAuth();
            auth.id = server.newId();
            auth.userId = user.userId;
            auth.comId = (Integer) room.get("comId");
            auth.roomCode = (String) room.get("roomCode");
            auth.roomFullName = (String) room.get("roomFullName");
            auths.add(auth);
        }
        return AppServer.ok();
    }

    /** One code per community the user may pass and per type asked (0: gate and, with a granted car, car). */
    private Object authCodes(Call call) throws Refused {
        User user = call.user();
        Integer type = call.integer("codeType");
        List<Object> codes = new ArrayList<Object>();
        List<Integer> done = new ArrayList<Integer>();
        for (DoorAuth auth : held(user)) {
            if (done.contains(auth.comId) || !inCommunity(auth.comId, call.string("comCode"))) continue;
            done.add(auth.comId);
            String comCode = (String) community(auth.comId).get("comCode");
            if (type == null || type == 0 || type == 1) codes.add(authCode(user, comCode, 1));
            if ((type == null || type == 0 || type == 2) && grantedCar(user, comCode)) codes.add(authCode(user, comCode, 2));
        }
        return CoreEndpoints.with(AppServer.ok(), "acsAuthCodes", codes);
    }

    private Map<String, Object> authCode(User user, String comCode, int codeType) {
        String key = user.userId + "/" + comCode + "/" + codeType;
        // The door's frame carries at most 11 digits of a code (OnlineDoorProvider): 8 fit.
        if (!authCodes.containsKey(key)) authCodes.put(key, server.randomDigits(8));
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("comCode", comCode);
        code.put("codeType", codeType);
        code.put("authCode", authCodes.get(key));
        code.put("beaconuuid", doorUuid(comCode));
        return code;
    }

    private Map<String, Object> door(DoorAuth auth) {
        Map<String, Object> com = community(auth.comId);
        Map<String, Object> door = new LinkedHashMap<String, Object>();
        door.put("id", auth.id);
        door.put("comName", com.get("comName"));
        door.put("comPic", com.get("comPicUrl"));
        door.put("comCode", com.get("comCode"));
        door.put("roomCode", auth.roomCode);
        door.put("roomFullName", auth.roomFullName);
        door.put("beaconUUID", doorUuid((String) com.get("comCode")));
        door.put("endTime", auth.endTime == 0 ? "" : format(auth.endTime));
        // A room code is [building-][unit-]room, the room's number ending in two digits after its floor.
        String[] parts = auth.roomCode.split("-");
        String room = parts[parts.length - 1];
        door.put("buildingCode", parts.length > 2 ? parts[parts.length - 3] : "1");
        door.put("unitCode", parts.length > 1 ? parts[parts.length - 2] : "1");
        door.put("floorCode", room.length() > 2 ? room.substring(0, room.length() - 2) : "1");
        // The holder of the room (not a member it was shared with) may share door passwords.
        door.put("sharePasswdFlag", auth.granterId == 0 ? 1 : 0);
        return door;
    }

    /**
     * The community's door UUID as the library reads it: 32 hex digits, no hyphens (the offline
     * provider drops any other length), character 4 '1' for online doors.
     */
    private static String doorUuid(String comCode) {
        String uuid = UUID.nameUUIDFromBytes(comCode.getBytes()).toString().replace("-", "");
        return uuid.substring(0, 4) + "1" + uuid.substring(5);
    }

    private Object authDoorState(Call call) throws Refused {
        User user = call.user();
        String comCode = call.string("comCode");
        List<Object> mine = new ArrayList<Object>();
        List<Object> shared = new ArrayList<Object>();
        List<Object> temps = new ArrayList<Object>();
        for (DoorAuth auth : held(user)) {
            if (!inCommunity(auth.comId, comCode)) continue;
            Map<String, Object> door = door(auth);
            // The room's holder is its owner (2), as the app reads it; a share's member is 1.
            door.put("userTypeId", auth.granterId == 0 ? 2 : 1);
            door.put("userTypeName", auth.granterId == 0 ? "业主" : auth.temp ? "临时访客" : "共享成员");
            door.put("isTemp", auth.temp ? 1 : 0);
            mine.add(door);
        }
        long now = System.currentTimeMillis();
        for (DoorAuth auth : auths) {
            if (auth.granterId != user.userId || !inCommunity(auth.comId, comCode)) continue;
            Map<String, Object> door = door(auth);
            if (auth.temp) {
                if (auth.endTime <= now) continue;
                door.put("mobile", auth.mobile);
                temps.add(door);
            } else {
                User to = server.usersById.get(auth.userId);
                door.put("id", auth.sharedFrom);
                door.put("userId", to.userId);
                door.put("userName", to.cellPhone);
                door.put("userTypeName", "共享成员");
                shared.add(door);
            }
        }
        Map<String, Object> state = new LinkedHashMap<String, Object>();
        state.put("myAuthDoor", mine);
        state.put("myShareAuthDoor", shared);
        state.put("myTempAuthDoor", temps);
        return CoreEndpoints.with(AppServer.ok(), "authDoorState", state);
    }

    /** The user's own doors, each with the others who hold a room of the same code there. */
    private Object shareableDoors(Call call) throws Refused {
        User user = call.user();
        List<Object> doors = new ArrayList<Object>();
        for (DoorAuth auth : auths) {
            if (auth.userId != user.userId || auth.granterId != 0) continue;
            List<Object> users = new ArrayList<Object>();
            for (User other : server.usersById.values()) {
                if (other == user) continue;
                for (Map<String, Object> room : other.rooms) {
                    if (auth.roomCode.equals(room.get("roomCode")) && auth.comId == (Integer) room.get("comId")) {
                        Map<String, Object> vo = new LinkedHashMap<String, Object>();
                        vo.put("userId", other.userId);
                        vo.put("userName", other.cellPhone);
                        vo.put("userTypeName", "家庭成员");
                        users.add(vo);
                    }
                }
            }
            Map<String, Object> door = new LinkedHashMap<String, Object>();
            door.put("id", auth.id);
            door.put("roomFullName", auth.roomFullName);
            door.put("users", users);
            doors.add(door);
        }
        return CoreEndpoints.with(AppServer.ok(), "shareAuthDoors", doors);
    }

    private Object shareDoor(Call call, boolean share) throws Refused {
        User user = call.user();
        Integer id = call.integer("id");
        DoorAuth from = own(user, id == null ? 0 : id);
        JsonElement ids = call.param("authUserIds");
        if (ids == null || !ids.isJsonArray()) throw new Refused(AppServer.CODE_PARAMS_ERROR, "authUserIds is missing");
        for (JsonElement element : ids.getAsJsonArray()) {
            long to = element.getAsLong();
            for (Iterator<DoorAuth> it = auths.iterator(); it.hasNext(); ) {
                DoorAuth auth = it.next();
                if (auth.sharedFrom == from.id && auth.userId == to) it.remove();
            }
            if (!share) continue;
            if (!server.usersById.containsKey(to)) throw new Refused(AppServer.CODE_PARAMS_ERROR, "no such user: " + to);
            DoorAuth auth = new DoorAuth();
            auth.id = server.newId();
            auth.userId = to;
            auth.granterId = user.userId;
            auth.sharedFrom = from.id;
            auth.comId = from.comId;
            auth.roomCode = from.roomCode;
            auth.roomFullName = from.roomFullName;
            auths.add(auth);
        }
        return AppServer.ok();
    }

    private Object tempRooms(Call call) throws Refused {
        User user = call.user();
        List<Object> rooms = new ArrayList<Object>();
        for (DoorAuth auth : auths) {
            if (auth.userId != user.userId || auth.granterId != 0) continue;
            Map<String, Object> room = new LinkedHashMap<String, Object>();
            room.put("roomCode", auth.roomCode);
            room.put("roomFullName", auth.roomFullName);
            rooms.add(room);
        }
        return CoreEndpoints.with(AppServer.ok(), "rooms", rooms);
    }

    private Object tempAuthorise(Call call) throws Refused {
        User user = call.user();
        String roomCode = call.required("roomCode");
        Integer minutes = call.integer("validPeriod");
        if (minutes == null || minutes <= 0) throw new Refused(AppServer.CODE_PARAMS_ERROR, "validPeriod is missing");
        for (DoorAuth from : new ArrayList<DoorAuth>(auths)) {
            if (from.userId != user.userId || from.granterId != 0 || !from.roomCode.equals(roomCode)) continue;
            DoorAuth auth = new DoorAuth();
            auth.id = server.newId();
            auth.granterId = user.userId;
            auth.temp = true;
            auth.mobile = call.required("mobile");
            Integer times = call.integer("times");
            auth.times = times == null ? -1 : times;
            auth.endTime = System.currentTimeMillis() + minutes * 60000L;
            auth.comId = from.comId;
            auth.roomCode = from.roomCode;
            auth.roomFullName = from.roomFullName;
            auths.add(auth);
            return AppServer.ok();
        }
        throw new Refused(AppServer.CODE_PARAMS_ERROR, "no authorised door for room " + roomCode);
    }

    private Object cancelTemp(Call call) throws Refused {
        User user = call.user();
        Integer id = call.integer("id");
        for (Iterator<DoorAuth> it = auths.iterator(); it.hasNext(); ) {
            DoorAuth auth = it.next();
            if (id != null && auth.id == id && auth.temp && auth.granterId == user.userId) {
                it.remove();
                return AppServer.ok();
            }
        }
        throw new Refused(AppServer.CODE_PARAMS_ERROR, "no such temporary authorisation");
    }

    /** The first sign-in of the day earns SIGN_IN_SCORE points; later ones that day earn none. */
    private Object signIn(Call call, Map<Long, String> days, String key) throws Refused {
        User user = call.user();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        int score = today.equals(days.get(user.userId)) ? 0 : SIGN_IN_SCORE;
        days.put(user.userId, today);
        user.userScore += score;
        Map<String, Object> points = new LinkedHashMap<String, Object>();
        points.put("score", score);
        points.put("date", today);
        return CoreEndpoints.with(AppServer.ok(), key, points);
    }

    // ---- cars

    private boolean grantedCar(User user, String comCode) {
        for (Map<String, Object> car : cars) {
            if (car.get("userId").equals(user.userId) && comCode.equals(car.get("comCode"))
                    && (Integer) car.get("authState") == 2 && (Integer) car.get("lockState") == 0) return true;
        }
        return false;
    }

    private Map<String, Object> car(User user, Call call) throws Refused {
        Integer id = call.integer("authCarId");
        for (Map<String, Object> car : cars) {
            if (id != null && car.get("authCarId").equals((long) id) && car.get("userId").equals(user.userId)) return car;
        }
        throw new Refused(AppServer.CODE_PARAMS_ERROR, "no such car authorisation");
    }

    private Object applyCar(Call call) throws Refused {
        User user = call.user();
        String comCode = call.required("comCode");
        String carNum = call.required("carNum");
        Map<String, Object> com = null;
        for (Map<String, Object> c : server.communities.values()) {
            if (comCode.equals(c.get("comCode"))) com = c;
        }
        if (com == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "no such community: " + comCode);
        for (Map<String, Object> car : cars) {
            if (carNum.equals(car.get("carNum")) && comCode.equals(car.get("comCode")))
                throw new Refused(AppServer.CODE_PARAMS_ERROR, "该车辆已申请授权");
        }
        Map<String, Object> car = new LinkedHashMap<String, Object>();
        car.put("authCarId", server.newId());
        car.put("userId", user.userId);
        car.put("carNum", carNum);
        car.put("comCode", comCode);
        car.put("comName", com.get("comName"));
        car.put("authState", 1);
        car.put("lockState", 0);
        car.put("cardQrCode", "");
        car.put("cardState", 0);
        car.put("parkingName", com.get("comName") + "停车场");
        car.put("startTime", format(System.currentTimeMillis()));
        car.put("endTime", "");
        cars.add(car);
        return AppServer.ok();
    }

    private Object carList(Call call) throws Refused {
        User user = call.user();
        Map<String, Map<String, Object>> byCom = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> car : cars) {
            if (!car.get("userId").equals(user.userId)) continue;
            Map<String, Object> com = byCom.get(car.get("comCode"));
            if (com == null) {
                com = new LinkedHashMap<String, Object>();
                com.put("comCode", car.get("comCode"));
                com.put("comName", car.get("comName"));
                com.put("authCars", new ArrayList<Object>());
                byCom.put((String) car.get("comCode"), com);
            }
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) com.get("authCars");
            list.add(car);
        }
        return CoreEndpoints.with(AppServer.ok(), "acsComAuthCars", new ArrayList<Object>(byCom.values()));
    }

    private Object hasCar(Call call) throws Refused {
        User user = call.user();
        int own = 0;
        for (Map<String, Object> car : cars) {
            if (car.get("userId").equals(user.userId)) own = 1;
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("isOwnAuthCar", own);
        return CoreEndpoints.with(AppServer.ok(), "carAuthInfoVo", info);
    }

    private Object carLock(Call call, int lockState) throws Refused {
        Map<String, Object> car = car(call.user(), call);
        if ((Integer) car.get("authState") != 2) throw new Refused(AppServer.CODE_PARAMS_ERROR, "车辆授权审核中");
        car.put("lockState", lockState);
        return CoreEndpoints.with(AppServer.ok(), "score", 0);
    }

    private Object etc(Call call, String cardQrCode) throws Refused {
        Map<String, Object> car = car(call.user(), call);
        car.put("cardQrCode", cardQrCode);
        car.put("cardState", cardQrCode.isEmpty() ? 0 : 1);
        return AppServer.ok();
    }

    private Map<String, Object> policy(Map<String, Object> car) {
        Long deadline = carChecks.get(car.get("authCarId"));
        Map<String, Object> policy = new LinkedHashMap<String, Object>();
        policy.put("authCarId", car.get("authCarId"));
        policy.put("state", deadline != null && deadline > System.currentTimeMillis() ? 1 : 0);
        policy.put("deadlineTime", deadline == null ? "" : format(deadline));
        return policy;
    }

    private Object carPolicies(Call call) throws Refused {
        User user = call.user();
        List<Object> policies = new ArrayList<Object>();
        for (Map<String, Object> car : cars) {
            if (car.get("userId").equals(user.userId) && (Integer) car.get("authState") == 2) policies.add(policy(car));
        }
        return CoreEndpoints.with(AppServer.ok(), "acsCarPolicies", policies);
    }

    /** The security check keeps a granted car's entry open for a day. */
    private Object carCheck(Call call) throws Refused {
        User user = call.user();
        Map<String, Object> car = car(user, call);
        if ((Integer) car.get("authState") != 2) throw new Refused(AppServer.CODE_PARAMS_ERROR, "车辆授权审核中");
        int score = policy(car).get("state").equals(1) ? 0 : SIGN_IN_SCORE;
        carChecks.put((Long) car.get("authCarId"), System.currentTimeMillis() + 24L * 3600 * 1000);
        user.userScore += score;
        Map<String, Object> policy = policy(car);
        policy.put("score", score);
        return CoreEndpoints.with(AppServer.ok(), "acsCarPolicy", policy);
    }

    // ---- offline door passwords and door devices

    private Object doorPasswords(Call call) throws Refused {
        User user = call.user();
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, String> entry : doorPasswords.entrySet()) {
            if (!entry.getKey().startsWith(user.userId + "/")) continue;
            Map<String, Object> pwd = new LinkedHashMap<String, Object>();
            pwd.put("comCode", entry.getKey().substring(entry.getKey().indexOf('/') + 1));
            pwd.put("pwd", entry.getValue());
            list.add(pwd);
        }
        return CoreEndpoints.with(AppServer.ok(), "doorPwds", list);
    }

    private Object setDoorPassword(Call call, boolean change) throws Refused {
        User user = call.user();
        String comCode = call.required("comCode");
        String pwd = call.required("pwd");
        String key = user.userId + "/" + comCode;
        if (change != doorPasswords.containsKey(key))
            throw new Refused(AppServer.CODE_PARAMS_ERROR, change ? "no password set for " + comCode : "password already set");
        doorPasswords.put(key, pwd);
        return change ? CoreEndpoints.with(AppServer.ok(), "comCode", comCode) : AppServer.ok();
    }

    private Object doorDevices(Call call) throws Refused {
        User user = call.user();
        Map<String, Map<String, Object>> byCom = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> device : devices) {
            if (!device.get("userId").equals(user.userId)) continue;
            Map<String, Object> com = byCom.get(device.get("comCode"));
            if (com == null) {
                com = new LinkedHashMap<String, Object>();
                com.put("comCode", device.get("comCode"));
                com.put("comDevices", new ArrayList<Object>());
                byCom.put((String) device.get("comCode"), com);
            }
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) com.get("comDevices");
            list.add(device);
        }
        Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "userId", user.userId);
        return CoreEndpoints.with(answer, "doorDevices", new ArrayList<Object>(byCom.values()));
    }

    /** An activation adds the device the user activated (or renews it); a rename names one already there. */
    private Object device(Call call, boolean activate) throws Refused {
        User user = call.user();
        String devUuid = call.required("devUuid");
        String devMajor = call.string("devMajor");
        Map<String, Object> found = null;
        for (Map<String, Object> device : devices) {
            if (device.get("userId").equals(user.userId) && devUuid.equals(device.get("devUuid"))
                    && (devMajor == null || devMajor.equals(device.get("devMajor")))) found = device;
        }
        if (activate) {
            if (found == null) {
                found = new LinkedHashMap<String, Object>();
                found.put("userId", user.userId);
                found.put("comCode", call.required("comCode"));
                found.put("devUuid", devUuid);
                found.put("devMajor", devMajor);
                found.put("devName", "");
                devices.add(found);
            }
            found.put("activeTime", call.string("activeTime"));
        } else {
            if (found == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "no such device: " + devUuid);
            found.put("devName", call.required("devName"));
        }
        return AppServer.ok();
    }

    private Object sharePassword(Call call) throws Refused {
        User user = call.user();
        Map<String, Object> share = new LinkedHashMap<String, Object>();
        share.put("userId", user.userId);
        for (String key : new String[] {"comCode", "roomFullName", "sharedUserMobile", "shareTime"}) share.put(key, call.required(key));
        share.put("type", call.integer("type"));
        share.put("mode", call.integer("mode"));
        passwordShares.add(share);
        return AppServer.ok();
    }

    // ---- parking locks

    private Map<String, Object> lockById(User owner, Call call) throws Refused {
        Integer id = call.integer("plockId");
        for (Map<String, Object> lock : locks.values()) {
            if (id != null && lock.get("plockId").equals((long) id) && lock.get("userId").equals(owner.userId)) return lock;
        }
        throw new Refused(AppServer.CODE_PARAMS_ERROR, "no such parking lock");
    }

    private Object lockInfo(Call call) throws Refused {
        User user = call.user();
        List<Object> own = new ArrayList<Object>();
        List<Object> shared = new ArrayList<Object>();
        for (Map<String, Object> lock : locks.values()) {
            if (lock.get("userId").equals(user.userId)) own.add(lock);
        }
        for (Map<String, Object> share : lockShares) {
            if (!share.get("sharedUserId").equals(user.userId)) continue;
            for (Map<String, Object> lock : locks.values()) {
                if (!lock.get("plockId").equals(share.get("plockId"))) continue;
                User owner = server.usersById.get((Long) lock.get("userId"));
                Map<String, Object> vo = new LinkedHashMap<String, Object>(lock);
                vo.put("shareUserId", owner.userId);
                vo.put("shareUserName", owner.cellPhone);
                vo.put("shareUserMobile", owner.cellPhone);
                vo.put("endTime", share.get("endTime"));
                shared.add(vo);
            }
        }
        Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "plocks", own);
        return CoreEndpoints.with(answer, "sharedPlocks", shared);
    }

    private Object bindLock(Call call) throws Refused {
        User user = call.user();
        String code = call.required("plockCode");
        String comCode = call.required("comCode");
        Map<String, Object> lock = locks.get(code);
        if (lock != null && !lock.get("userId").equals(user.userId))
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "车位锁已被他人绑定");
        String comName = "";
        for (Map<String, Object> com : server.communities.values()) {
            if (comCode.equals(com.get("comCode"))) comName = (String) com.get("comName");
        }
        if (lock == null) {
            lock = new LinkedHashMap<String, Object>();
            lock.put("plockId", server.newId());
            lock.put("plockCode", code);
            lock.put("status", 0);
            locks.put(code, lock);
        }
        lock.put("comCode", comCode);
        lock.put("comName", comName);
        lock.put("userId", user.userId);
        lock.put("appOperateTime", call.string("appOperateTime"));
        return AppServer.ok();
    }

    private Object unbindLock(Call call) throws Refused {
        User user = call.user();
        Map<String, Object> lock = locks.get(call.required("plockCode"));
        if (lock == null || !lock.get("userId").equals(user.userId))
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "no such parking lock");
        locks.remove(lock.get("plockCode"));
        for (Iterator<Map<String, Object>> it = lockShares.iterator(); it.hasNext(); ) {
            if (it.next().get("plockId").equals(lock.get("plockId"))) it.remove();
        }
        return AppServer.ok();
    }

    private Object shareLock(Call call) throws Refused {
        User user = call.user();
        Map<String, Object> lock = lockById(user, call);
        User to = server.user(call.required("sharedUserMobile"));
        if (to == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "该手机号未注册");
        if (to == user) throw new Refused(AppServer.CODE_PARAMS_ERROR, "不能分享给自己");
        for (Iterator<Map<String, Object>> it = lockShares.iterator(); it.hasNext(); ) {
            Map<String, Object> share = it.next();
            if (share.get("plockId").equals(lock.get("plockId")) && share.get("sharedUserId").equals(to.userId)) it.remove();
        }
        Map<String, Object> share = new LinkedHashMap<String, Object>();
        share.put("plockId", lock.get("plockId"));
        share.put("sharedUserId", to.userId);
        share.put("sharedUserName", to.cellPhone);
        share.put("sharedUserMobile", to.cellPhone);
        share.put("headLargeIcon", "");
        share.put("endTime", call.required("endTime"));
        lockShares.add(share);
        return AppServer.ok();
    }

    private Object cancelLockShare(Call call) throws Refused {
        Map<String, Object> lock = lockById(call.user(), call);
        Integer to = call.integer("sharedUserId");
        for (Iterator<Map<String, Object>> it = lockShares.iterator(); it.hasNext(); ) {
            Map<String, Object> share = it.next();
            if (share.get("plockId").equals(lock.get("plockId")) && to != null && share.get("sharedUserId").equals((long) to)) {
                it.remove();
                return AppServer.ok();
            }
        }
        throw new Refused(AppServer.CODE_PARAMS_ERROR, "no such share");
    }

    private Object lockShares(Call call) throws Refused {
        Map<String, Object> lock = lockById(call.user(), call);
        List<Object> details = new ArrayList<Object>();
        for (Map<String, Object> share : lockShares) {
            if (share.get("plockId").equals(lock.get("plockId"))) details.add(share);
        }
        Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "shareCount", details.size());
        return CoreEndpoints.with(answer, "shareDetails", details);
    }

    // ---- phone settings and bracelet data

    /** The scan settings for the asking phone: the same defaults for every model, usable. */
    private Object bleConfig(Call call) throws Refused {
        call.user();
        Map<String, Object> config = new LinkedHashMap<String, Object>();
        config.put("mobileBand", call.string("mobileBand"));
        config.put("mobileModel", call.string("mobileModel"));
        config.put("osVerssion", call.string("osVersion"));
        config.put("scv", 0);
        config.put("scanTimes", 3);
        config.put("smoothValue", 5);
        config.put("usable", 1);
        config.put("useHelp", "");
        return CoreEndpoints.with(AppServer.ok(), "acsMobileConfig", config);
    }

    private Object braceletUpload(Call call) throws Refused {
        User user = call.user();
        Map<String, Object> upload = new LinkedHashMap<String, Object>();
        upload.put("userId", user.userId);
        upload.put("sportData", call.param("sportData"));
        upload.put("sleepData", call.param("sleepData"));
        String mac = call.required("mac");
        if (!braceletUploads.containsKey(mac)) braceletUploads.put(mac, new ArrayList<Object>());
        braceletUploads.get(mac).add(upload);
        return AppServer.ok();
    }

    // What tests and the start set, as the property office would.

    /** The property office grants (or refuses) the car's entry; returns whether the car was found. */
    public synchronized boolean reviewCar(String carNum, boolean grant) {
        for (Map<String, Object> car : cars) {
            if (carNum.equals(car.get("carNum"))) {
                car.put("authState", grant ? 2 : 3);
                return true;
            }
        }
        return false;
    }
}

/*
 * Stand-in for the app's server: the base-open, dds-open, pm-open, acs-open, sns-open ... services
 * that com.syvovio.smarthome.phone.network (PhoneApiClient, BaseApi, EcHttpClient) and the other
 * requesters post to. It is a small HTTP server on 127.0.0.1 that keeps its data in memory and
 * answers each endpoint that it serves from the request. This file holds the HTTP side, the data
 * every part shares (users, sessions, SMS codes, cities, communities) and the token check; the
 * endpoints are registered by one file per part (CoreEndpoints: the start and the account;
 * BraceletOtaEndpoints: the bracelet SDK's firmware check), each created in the constructor below.
 * The request's "sign" is not checked: the app's key and secret are placeholders in its code.
 *
 * Wire format (from BaseApi.formatParams and EcHttpClient.post): POST <host>:<port>/<service>/v3/
 * <path>? with a JSON body {"appKey", "timestamp", "sign", "params": {...}, "userId", "token",
 * "client": {...}}; userId and token only for calls made as the logged-in user. The answer is JSON
 * parsed by Gson into a BaseResponse subclass: "code" "1000" is success, 1007 / 1008 / 1113 are the
 * token errors the app logs the user out on, and any other code carries a "msg" the app shows.
 *
 * Pointing the app at it (ServerConfig's public fields are the setting):
 *   AppServer server = new AppServer();
 *   ServerConfig.host = "127.0.0.1"; ServerConfig.port = server.start(); ServerConfig.useSsl = false;
 *   ServerConfig.sslPort = server.sslPort();   // the calls the app always makes over https
 *   new BaseApi();   // BaseApi's constructor rewrites the base URLs that PhoneApiClient uses
 *   BSBandJniHelper.otaHost = server.url("bsband/");   // the bracelet SDK's firmware check
 *   ...
 *   server.stop();
 */
package com.syvovio.smarthome.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {

    /** One endpoint: builds the answer from the call, or refuses it. */
    public interface Endpoint {
        Object answer(Call call) throws Refused;
    }

    /** A refusal the app reads from "code" and "msg". */
    public static class Refused extends Exception {
        final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer that is not JSON (a web page, a file), sent as it is. */
    public static class Page {
        final String contentType;
        final byte[] bytes;

        public Page(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public Page(String contentType, String text) {
            this(contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final int CODE_PARSE_FAILED = 1001;
    static final int CODE_PARAMS_ERROR = 1002;
    static final int CODE_TOKEN_TIMEOUT = 1007;
    static final int CODE_TOKEN_INVALID = 1008;
    static final int CODE_TOKEN_LOGGED_ON = 1113;
    static final long SESSION_MILLIS = 30L * 24 * 3600 * 1000;

    static final Gson GSON = new Gson();
    final SecureRandom random = new SecureRandom();

    static class User {
        long userId;
        String cellPhone;
        String passwd;
        String inviteCode;
        int userScore;
        double totalMoney;
        /** The communities the user chose (com/add), in the order chosen. */
        final List<Integer> comIds = new ArrayList<Integer>();
        /** The rooms the user holds: {roomId, roomCode, roomFullName, comId}. */
        final List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
        /** {msgId, msgType, msgTitle, msgContent, msgData, sendTime, readFlag} */
        final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
    }

    static class Session {
        long userId;
        long expireTime;
        /** Set when the same user logged in again: the older token then answers 1113. */
        boolean replaced;
    }

    final Map<String, User> usersByPhone = new HashMap<String, User>();
    final Map<Long, User> usersById = new HashMap<Long, User>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    /** cityCode -> {cityCode, cityName, cityAlpha} */
    final Map<String, Map<String, Object>> cities = new LinkedHashMap<String, Map<String, Object>>();
    /** comId -> {comId, comName, comCode, comPicUrl, comAddress, cityCode, cityName} */
    final Map<Integer, Map<String, Object>> communities = new LinkedHashMap<Integer, Map<String, Object>>();

    /** cellPhone -> {codeType, code}: the last SMS code issued to the phone, until it is used. */
    final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
    private long nextId = 10001;

    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private HttpServer http;
    private HttpsServer https;

    /** The parts' endpoints, with what their operators set. */
    public final CoreEndpoints core;
    public final BraceletOtaEndpoints bracelet;
    public final RepairsEndpoints repairs;
    public final CommunityEndpoints community;
    public final EcEndpoints ec;
    public final SnsEndpoints sns;
    public final EntranceEndpoints entrance;

    public AppServer() {
        core = new CoreEndpoints(this);
        bracelet = new BraceletOtaEndpoints(this);
        repairs = new RepairsEndpoints(this);
        community = new CommunityEndpoints(this);
        ec = new EcEndpoints(this);
        sns = new SnsEndpoints(this);
        entrance = new EntranceEndpoints(this);
    }

    /** Serves path (e.g. "base-open/v3/user/login"); a later call for the same path replaces it. */
    public synchronized void serve(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /**
     * Starts on an ephemeral port of 127.0.0.1 and returns it; the same endpoints are also served
     * over TLS on sslPort(), with the certificate that the app's asset server.bks trusts.
     */
    public synchronized int start() throws IOException {
        do {
            if (http != null) http.stop(0);
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // BaseApi drops port 65535 from its URLs.
        } while (http.getAddress().getPort() >= 65535);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        https.createContext("/", this::handle);
        https.start();
        return http.getAddress().getPort();
    }

    /** The TLS port, for ServerConfig.sslPort. */
    public synchronized int sslPort() {
        return https.getAddress().getPort();
    }

    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("server.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stand-in".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stand-in".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Stops both listeners; outside the lock, as a request in flight may be waiting for it. */
    public void stop() {
        HttpServer plain;
        HttpsServer tls;
        synchronized (this) {
            plain = http;
            tls = https;
            http = null;
            https = null;
        }
        if (plain != null) plain.stop(0);
        if (tls != null) tls.stop(0);
    }

    /** The address of path on this server, e.g. url("bsband/"). */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    long newId() {
        return nextId++;
    }

    String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** Uses up the SMS code issued to the phone for codeType; refuses a wrong or missing one. */
    void useSmsCode(String cellPhone, int codeType, String code) throws Refused {
        String[] issued = smsCodes.get(cellPhone);
        if (issued == null || !issued[0].equals(Integer.toString(codeType)) || !issued[1].equals(code))
            throw new Refused(CODE_PARAMS_ERROR, "验证码错误");
        smsCodes.remove(cellPhone);
    }

    User user(String cellPhone) {
        return usersByPhone.get(cellPhone);
    }

    /** Opens a session for the user; the user's earlier sessions answer 1113 from now on. */
    String openSession(User user) {
        for (Session s : sessions.values()) {
            if (s.userId == user.userId) s.replaced = true;
        }
        Session session = new Session();
        session.userId = user.userId;
        session.expireTime = System.currentTimeMillis() + SESSION_MILLIS;
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, session);
        return token;
    }

    /** UserInfo as the app parses it. */
    Map<String, Object> userInfo(User user, String token) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("userId", user.userId);
        info.put("cellPhone", user.cellPhone);
        // The profile the user set (user/change_profile), "" where none was set.
        Map<String, Object> profile = sns.profiles.getOrDefault(user.userId, new HashMap<String, Object>());
        for (String key : new String[]{"nickName", "trueName", "headUrl"}) info.put(key, profile.getOrDefault(key, ""));
        info.put("sex", profile.getOrDefault("sex", 0));
        info.put("inviteCode", user.inviteCode);
        info.put("userScore", user.userScore);
        info.put("totalMoney", user.totalMoney);
        if (token != null) {
            info.put("token", token);
            info.put("expireTime", sessions.get(token).expireTime);
        }
        return info;
    }

    static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", "1000");
        answer.put("msg", "success");
        return answer;
    }

    static Map<String, Object> error(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", Integer.toString(code));
        answer.put("msg", msg);
        return answer;
    }

    /** One request: its path, its query, its raw body and, for JSON calls, the body and its "params". */
    public class Call {
        public final String path;
        public final String query;
        public final String body;
        private JsonObject json;

        Call(String path, String query, String body) {
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body;
        }

        JsonObject json() throws Refused {
            if (json == null) {
                try {
                    json = GSON.fromJson(body, JsonObject.class);
                } catch (RuntimeException e) {
                    json = null;
                }
                if (json == null) throw new Refused(CODE_PARSE_FAILED, "request body is not JSON");
            }
            return json;
        }

        JsonElement param(String name) throws Refused {
            JsonElement params = json().get("params");
            if (params == null || !params.isJsonObject()) return null;
            JsonElement value = params.getAsJsonObject().get(name);
            return value == null || value.isJsonNull() ? null : value;
        }

        String string(String name) throws Refused {
            JsonElement value = param(name);
            return value == null ? null : value.getAsString();
        }

        String required(String name) throws Refused {
            String value = string(name);
            if (value == null || value.isEmpty()) throw new Refused(CODE_PARAMS_ERROR, name + " is missing");
            return value;
        }

        Integer integer(String name) throws Refused {
            JsonElement value = param(name);
            try {
                return value == null ? null : value.getAsInt();
            } catch (RuntimeException e) {
                throw new Refused(CODE_PARAMS_ERROR, name + " is not a number");
            }
        }

        /** The caller's session token: the body's "token", checked against "userId". */
        String token() throws Refused {
            JsonElement token = json().get("token");
            JsonElement userId = json().get("userId");
            Session session = token == null || token.isJsonNull() ? null : sessions.get(token.getAsString());
            if (session == null || userId == null || userId.isJsonNull() || userId.getAsLong() != session.userId)
                throw new Refused(CODE_TOKEN_INVALID, "token invalid");
            if (session.replaced) throw new Refused(CODE_TOKEN_LOGGED_ON, "logged in on another phone");
            if (session.expireTime < System.currentTimeMillis()) throw new Refused(CODE_TOKEN_TIMEOUT, "token expired");
            return token.getAsString();
        }

        /** The logged-in caller; refuses with 1007 / 1008 / 1113 as the token stands. */
        User user() throws Refused {
            return usersById.get(sessions.get(token()).userId);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        int status = 200;
        Object answer;
        try {
            String body = read(exchange.getRequestBody());
            synchronized (this) {
                Endpoint endpoint = endpoints.get(path);
                if (endpoint == null) {
                    status = 404;
                    answer = error(1005, "no such endpoint: " + path);
                } else {
                    answer = endpoint.answer(new Call(path, exchange.getRequestURI().getRawQuery(), body));
                }
            }
        } catch (Refused refused) {
            answer = error(refused.code, refused.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error(1003, "internal error: " + e);
        }
        Page page = answer instanceof Page ? (Page) answer
                : new Page("application/json", GSON.toJson(answer));
        byte[] bytes = page.bytes;
        exchange.getResponseHeaders().set("Content-Type", page.contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int len;
        while ((len = in.read(bytes)) > 0) buffer.write(bytes, 0, len);
        return buffer.toString("UTF-8");
    }

    // What tests and the start read or set, as the server's operators would.

    /** The last SMS code issued for the phone (by user/get_authcode), or null. */
    public synchronized String smsCode(String cellPhone) {
        String[] issued = smsCodes.get(cellPhone);
        return issued == null ? null : issued[1];
    }

    /** Lets every session of the phone's user run out, so its next call answers 1007. */
    public synchronized void expireSessions(String cellPhone) {
        User user = user(cellPhone);
        for (Session s : sessions.values()) {
            if (user != null && s.userId == user.userId) s.expireTime = System.currentTimeMillis() - 1;
        }
    }

    /** Sends the phone's user a message (msg/get_unread hands it out until it is read); returns its id. */
    public synchronized long postMessage(String cellPhone, int msgType, String title, String content) {
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("msgId", newId());
        msg.put("msgType", msgType);
        msg.put("msgTitle", title);
        msg.put("msgContent", content);
        msg.put("sendTime", System.currentTimeMillis());
        msg.put("readFlag", 0);
        user(cellPhone).messages.add(msg);
        return (Long) msg.get("msgId");
    }

    /** Gives the phone's user a room in the community (as its property office would); returns its id. */
    public synchronized long addRoom(String cellPhone, int comId, String roomCode, String roomFullName) {
        Map<String, Object> room = new LinkedHashMap<String, Object>();
        room.put("roomId", newId());
        room.put("roomCode", roomCode);
        room.put("roomFullName", roomFullName);
        room.put("comId", comId);
        user(cellPhone).rooms.add(room);
        return (Long) room.get("roomId");
    }
}

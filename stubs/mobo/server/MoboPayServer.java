// Stand-in for the one-key pay plug-in's pay server, a billing service that is not rebuilt. It
// runs on 127.0.0.1 (SdkConfig.serverUrl points the plug-in at it), keeps orders and SMS sessions
// in memory, and answers every payment unpaid: only a test's own call to setPaid changes that.
package mobo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MoboPayServer {
    private final HttpServer server;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** session id -> order number */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private int serial;
    private volatile boolean paid;

    private MoboPayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mbp/api", this::handle);
        server.start();
    }

    /** Starts on the given port (0 for any free one). */
    public static MoboPayServer start(int port) throws IOException {
        return new MoboPayServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mbp/api";
    }

    /** For a test only: the answer a payment confirmation gets from now on. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            reply = answer(form(exchange.getRequestBody()));
        } catch (JSONException e) {
            reply = new JSONObject();
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(Map<String, String> p) throws JSONException {
        String api = String.valueOf(p.get("apiName"));
        if ("QuickPayBankVerify".equals(api)) {
            if (!orders.containsKey(String.valueOf(p.get("orderNo")))) {
                return error(3001, "订单不存在");
            }
            if (p.get("cardNo") == null || p.get("mobileNo") == null) {
                return error(1001, "参数不完整");
            }
            String session = "S" + (++serial);
            sessions.put(session, p.get("orderNo"));
            return ok().put("sessionID", session);
        }
        if ("MoAccPayResendDynamicCode".equals(api)) {
            return sessions.containsKey(String.valueOf(p.get("sessionID"))) ? ok() : error(3002, "会话无效");
        }
        if ("MOBO_PLUS_NOBANKCARD_CONFIRM".equals(api)) {
            String order = sessions.get(String.valueOf(p.get("sessionID")));
            if (order == null || !order.equals(p.get("orderNo"))) {
                return error(3002, "会话无效");
            }
            return paid ? ok() : error(2001, "未支付");
        }
        // Any other api is the merchant's trade request: the order is made from it.
        if (p.get("orderNo") == null || p.get("amt") == null) {
            return error(1001, "参数不完整");
        }
        String orderNo = "MBP" + (++serial);
        JSONObject order = ok().put("orderNo", orderNo).put("orderDate", p.get("tradeDate"))
                .put("tradeSummery", p.get("tradeSummary")).put("merchName", p.get("merchNo"))
                .put("amt", p.get("amt")).putOpt("userBankNo", p.get("userBankNo"));
        orders.put(orderNo, order);
        return order;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "成功");
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }
}

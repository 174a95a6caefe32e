/*
 * Stand-in for the app server's shop services (part of the server stand-in, see AppServer): the
 * ebuy-open shop (ware classes, wares, panic buying, group buying, hot sales, guesses, community
 * exclusives, the cart, freight, orders, the pay-type and sign calls, evaluations, addresses and
 * regions), coupon-open (coupon centre, receive, my coupons, use), integral-open (the score mall:
 * score, wares, exchange, rewards, score detail) and lottery-open's activity list. They are
 * reached through ServerConfig.eshopHost, ishopHost and drawHost, which the tests point at
 * 127.0.0.1 with the server's port. The shop's calls carry the user as "appUserId" and "token".
 * Payment itself is not rebuilt: an order stays unpaid until the pay platform's notice, which
 * only the operator's paid(orderNo) call gives. Each answer is built from the request and the data.
 */
package com.syvovio.smarthome.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvovio.smarthome.server.AppServer.Call;
import com.syvovio.smarthome.server.AppServer.Refused;
import com.syvovio.smarthome.server.AppServer.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EcEndpoints {

    private static final String EC = "ebuy-open/v1/";
    private static final String COUPON = "coupon-open/v1/coupon/";
    private static final String SM = "integral-open/v1/";
    /** The pay channels the shop offers: code, name. */
    private static final Map<String, String> PAY_TYPE_NAMES = new LinkedHashMap<String, String>();
    static {
        PAY_TYPE_NAMES.put("alipay", "支付宝");
        PAY_TYPE_NAMES.put("weixin", "微信支付");
        PAY_TYPE_NAMES.put("mobao", "一键支付");
    }
    private static final long DAY = 24L * 3600 * 1000;
    /** A shop's order of at least this much goes post-free. */
    private static final BigDecimal FREE_POST = new BigDecimal("99");
    /** The shop's own codes: order parameters wrong (2040), too little stock (4030), address not served (4033), activity over (4036), no such order (4000). */
    private static final int CODE_ORDER_PARAM_ERROR = 2040;
    static final int ORDER_TO_PAY = 1, ORDER_TO_SEND = 2, ORDER_SENT = 3, ORDER_FINISHED = 4, ORDER_CLOSED = 5;

    private final AppServer server;
    /** The ware classes: {typeId, typeName, headUrl}. */
    private final List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
    /** shopId -> {shopId, shopName, shopPic, serviceContent, fixedTelephone, operateStartTime,
     *  operateEndTime, freight, pick (2: wares may be picked up), area (city code prefix served, "" all), communityId} */
    private final Map<String, Map<String, Object>> shops = new LinkedHashMap<String, Map<String, Object>>();
    /** commodityId -> {commodityId, commodityName, commodityType (2: community exclusive), typeId,
     *  shopId, headUrl, price, stock, sales, upTime, detail, communityId} */
    private final Map<String, Map<String, Object>> wares = new LinkedHashMap<String, Map<String, Object>>();
    /** businessActivitiesId -> {businessActivitiesId, commodityId, activitiesPrice, startTime, endTime} */
    private final Map<String, Map<String, Object>> panics = new LinkedHashMap<String, Map<String, Object>>();
    /** groupActivityId -> {groupActivityId, commodityId, groupPrice, groupPerson, personTop, endTime} */
    private final Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
    /** commodityId -> its evaluations {userNickName, userHeadUrl, evaluationDesc, evaluationLevel, createTime} */
    private final Map<String, List<Map<String, Object>>> evaluations = new HashMap<String, List<Map<String, Object>>>();
    /** {cityCode, cityName, cityFullCode, cityFullName, cityParentCode, levelNumber, isUse} */
    private final List<Map<String, Object>> regions = new ArrayList<Map<String, Object>>();
    /** userId -> cart rows {commodityId, commodityType, volume, communityId} */
    private final Map<Long, List<Map<String, Object>>> carts = new HashMap<Long, List<Map<String, Object>>>();
    /** userId -> addresses {userAddressId, userName, userPhone, userAddr, cityCode, cityName, cityFullName, isChecked} */
    private final Map<Long, List<Map<String, Object>>> addresses = new HashMap<Long, List<Map<String, Object>>>();
    /** orderNo -> order {orderId, orderNo, userId, status, totalAmount, shipmentAmount, receiver..., shops: [shop orders]} */
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
    /** {couponPlanId, businessName, couponName, couponMoney, couponCount, receiveCount, limitUserCount,
     *  beginUseTime, endUseTime, communityCode, couponConditions, couponDetail, businessPhone} */
    private final List<Map<String, Object>> couponPlans = new ArrayList<Map<String, Object>>();
    /** userId -> received coupons: the plan's fields, couponReceiveId, useTime (0: unused) */
    private final Map<Long, List<Map<String, Object>>> coupons = new HashMap<Long, List<Map<String, Object>>>();
    /** commodityId -> score ware {commodityId, commodityName, picUrl, headUrls, integral, stock, type, comment, exchangeFlow, upTime} */
    private final Map<String, Map<String, Object>> scoreWares = new LinkedHashMap<String, Map<String, Object>>();
    /** userId -> exchanges {orderId, commodityName, integral, createTime} and score records {title, detail, score, createTime} */
    private final Map<Long, List<Map<String, Object>>> rewards = new HashMap<Long, List<Map<String, Object>>>();
    private final Map<Long, List<Map<String, Object>>> scoreRecords = new HashMap<Long, List<Map<String, Object>>>();
    /** {id, activityName, picture, htmlURL (its page's path on this server), endTime, cityCode} */
    private final List<Map<String, Object>> lotteries = new ArrayList<Map<String, Object>>();

    EcEndpoints(AppServer server) {
        this.server = server;
        seed();
        server.serve(EC + "ad/carousel", call -> {
            user(call);
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> w : wares.values())
                if (!isExclusive(w)) list.add(map("commodityId", w.get("commodityId"), "picPath", w.get("headUrl")));
            return data(map("commodityList", list.subList(0, Math.min(3, list.size()))));
        });
        server.serve(EC + "commodities/types", call -> with("commodityType", types));
        server.serve(EC + "commodities/types/list", call -> {
            user(call);
            int typeId = call.integer("typeId");
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> w : wares.values())
                if (!isExclusive(w) && (Integer) w.get("typeId") == typeId) found.add(listed(w));
            return page(AppServer.ok(), sorted(found, call.string("sortWhere")), call, "commodityList");
        });
        server.serve(EC + "commodities/list", call -> {
            user(call);
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> w : wares.values()) if (!isExclusive(w)) found.add(listed(w));
            String sort = call.string("sortWhere");
            return data(page(new LinkedHashMap<String, Object>(), sorted(found, sort == null ? "sales desc" : sort), call, "commodityList"));
        });
        server.serve(EC + "commodities/recommend/list", call -> {
            user(call);
            List<Map<String, Object>> found = sorted(plainWares(), "sales desc");
            return data(map("commodityList", found.subList(0, Math.min(4, found.size()))));
        });
        server.serve(EC + "commodities/guessenjoy/list", call -> {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> w : sorted(plainWares(), "up_time desc"))
                list.add(map("commodityId", w.get("commodityId"), "commodityName", w.get("commodityName"),
                        "guessEnjoyImg", w.get("headUrl"), "price", w.get("price"), "isPost", isPost(w)));
            Map<String, Object> answer = data(map("commodityList", list));
            answer.put("cityCode", call.string("cityCode"));
            return answer;
        });
        server.serve(EC + "commodities/preference/list", call -> {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> a : panics.values()) {
                Map<String, Object> w = wares.get(a.get("commodityId"));
                list.add(map("commodityId", w.get("commodityId"), "commodityName", w.get("commodityName"),
                        "preferenceImg", w.get("headUrl"), "price", w.get("price"), "activityPrice", a.get("activitiesPrice"),
                        "activityId", a.get("businessActivitiesId"), "activityType", 1, "type", 1));
            }
            return data(map("cityCode", call.string("cityCode"), "commodityList", list));
        });
        server.serve(EC + "commodities/home/buying/list", call -> {
            List<Object> list = new ArrayList<Object>();
            long now = System.currentTimeMillis();
            for (Map<String, Object> a : panics.values()) {
                Map<String, Object> w = wares.get(a.get("commodityId"));
                list.add(map("commodityId", w.get("commodityId"), "businessActivitiesId", a.get("businessActivitiesId"),
                        "commodityName", w.get("commodityName"), "picUrl", w.get("headUrl"), "price", w.get("price"),
                        "activitiesPrice", a.get("activitiesPrice"), "curTime", now, "endTime", a.get("endTime"),
                        "offsetTime", (Long) a.get("endTime") - now));
            }
            return with("commodityList", list);
        });
        server.serve(EC + "commodities/home/group/list", call -> {
            user(call);
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> g : groups.values()) list.add(group(g, false));
            return with("commodityList", list);
        });
        server.serve(EC + "commodities/group/detail", call -> {
            user(call);
            Map<String, Object> g = groups.get(call.required("groupActivityId"));
            if (g == null || !g.get("commodityId").equals(call.required("commodityId")))
                throw new Refused(AppServer.CODE_PARAMS_ERROR, "拼购活动不存在");
            return with("commodity", group(g, true));
        });
        server.serve(EC + "commodities/detail", call -> {
            user(call);
            return data(detail(ware(call.required("commodityId")), null));
        });
        server.serve(EC + "commodities/buying/detail", call -> {
            user(call);
            Map<String, Object> a = panics.get(call.required("businessActivitiesId"));
            Map<String, Object> w = ware(call.required("commodityId"));
            if (a == null || !a.get("commodityId").equals(w.get("commodityId")))
                throw new Refused(AppServer.CODE_PARAMS_ERROR, "抢购活动不存在");
            return data(detail(w, a));
        });
        server.serve(EC + "evaluation/list/commodity", call -> {
            user(call);
            List<Map<String, Object>> list = evaluations.containsKey(call.required("commodityId"))
                    ? evaluations.get(call.string("commodityId")) : new ArrayList<Map<String, Object>>();
            Map<String, Object> answer = page(AppServer.ok(), list, call, "commodityEvaluations");
            answer.put("totalCount", list.size());
            return answer;
        });
        server.serve(EC + "communityCommodity/list", call -> {
            user(call);
            return with("commodityList", exclusives(call.integer("communityId"), null));
        });
        server.serve(EC + "communityCommodity/list/more", call -> {
            user(call);
            List<Map<String, Object>> found = exclusives(call.integer("communityId"), call.string("shopId"));
            return page(AppServer.ok(), sorted(found, call.string("sortWhere")), call, "commodityList");
        });
        server.serve(EC + "communityCommodity/shop/list", call -> {
            user(call);
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> s : shops.values())
                if (call.integer("communityId").equals(s.get("communityId"))) found.add(s);
            return page(AppServer.ok(), found, call, "shopList");
        });
        server.serve(EC + "shoppingcart/add", this::addToCart);
        server.serve(EC + "shoppingcart/list", this::cart);
        server.serve(EC + "shoppingcart/getvolume", call -> {
            int total = 0;
            for (Map<String, Object> row : cartOf(call, call.integer("communityId"))) total += (Integer) row.get("volume");
            return data(map("totalNumber", total));
        });
        server.serve(EC + "shoppingcart/delete", call -> {
            List<Map<String, Object>> cart = carts(user(call));
            for (JsonElement e : array(call, "commodityList")) {
                String id = e.getAsJsonObject().get("commodityId").getAsString();
                cart.removeIf(row -> row.get("commodityId").equals(id));
            }
            return AppServer.ok();
        });
        server.serve(EC + "sys/regcity/list", call -> {
            user(call);
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> c : server.cities.values())
                list.add(map("cityCode", c.get("cityCode"), "cityFullCode", c.get("cityCode"), "cityName", c.get("cityName"), "status", 1));
            return data(map("regCitys", list));
        });
        server.serve(EC + "sys/amt/list", call -> {
            user(call);
            JsonObject query = object(call, "coCity");
            int level = query.get("levelNumber").getAsInt();
            String parent = query.has("cityParentCode") ? query.get("cityParentCode").getAsString() : null;
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> r : regions)
                // Provinces (level 1) have no parent: the app names "-1".
                if ((Integer) r.get("levelNumber") == level && (level == 1 || parent == null || parent.equals(r.get("cityParentCode")))) list.add(r);
            return data(map("citys", list));
        });
        server.serve(EC + "useraddress/list", call -> {
            JsonObject query = object(call, "userAddress");
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> a : addresses(user(call)))
                if (!query.has("isChecked") || query.get("isChecked").getAsInt() == (Integer) a.get("isChecked")) list.add(a);
            return data(map("userAddresses", list));
        });
        server.serve(EC + "useraddress/create", call -> saveAddress(call, false));
        server.serve(EC + "useraddress/update", call -> saveAddress(call, true));
        server.serve(EC + "useraddress/delete", call -> {
            List<Map<String, Object>> list = addresses(user(call));
            for (JsonElement e : array(call, "objIds")) list.removeIf(a -> a.get("userAddressId").equals(e.getAsString()));
            return AppServer.ok();
        });
        server.serve(EC + "order/shipmentCalculate", call -> {
            user(call);
            return data(map("shopList", priceShops(object(call, "shipmentParam"), false)));
        });
        server.serve(EC + "order/create", this::createOrder);
        server.serve(EC + "order/nopay/list", call -> {
            long userId = user(call).userId;
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : orders.values())
                if ((Long) o.get("userId") == userId && (Integer) o.get("status") == ORDER_TO_PAY) found.add(unpaid(o));
            java.util.Collections.reverse(found);
            return data(page(new LinkedHashMap<String, Object>(), found, call, "orderList"));
        });
        server.serve(EC + "order/nopay/detail", call -> {
            Map<String, Object> o = orderOf(user(call), "orderId", call.required("orderId"));
            return data(toPay(o));
        });
        server.serve(EC + "order/list", this::orderList);
        server.serve(EC + "order/detail", call -> {
            Map<String, Object> shopOrder = shopOrderOf(user(call), call.required("shopOrderId"));
            Map<String, Object> o = orders.get(shopOrder.get("orderNo"));
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> c : items(shopOrder))
                items.add(map("commodityId", c.get("commodityId"), "commodityName", c.get("commodityName"), "headUrl", c.get("headUrl"),
                        "postConfigName", "快递", "logisticsDetailList", new ArrayList<Object>()));
            return data(map("shopOrderId", shopOrder.get("shopOrderId"), "orderStatus", shopStatus(o, shopOrder), "createdTime", o.get("createdTime"),
                    "receiverName", o.get("receiverName"), "receiverPhone", o.get("receiverPhone"),
                    "receiverAddress", o.get("receiverAddress"), "customerNote", shopOrder.get("userMsg"), "commodityLogisticsList", items));
        });
        server.serve(EC + "postorder/receiving/confirm", call -> {
            Map<String, Object> o = orderOf(user(call), "orderId", call.required("orderId"));
            Map<String, Object> shopOrder = shopOrderOf(user(call), call.required("shopOrderId"));
            int status = shopStatus(o, shopOrder);
            if (!shops(o).contains(shopOrder) || status != ORDER_TO_SEND && status != ORDER_SENT)
                throw new Refused(AppServer.CODE_PARAMS_ERROR, "订单不能确认收货");
            // Each shop sends its own wares: the order is finished once all of them are received.
            shopOrder.put("received", true);
            boolean all = true;
            for (Map<String, Object> other : shops(o)) all &= other.containsKey("received");
            if (all) o.put("status", ORDER_FINISHED);
            return AppServer.ok();
        });
        server.serve(EC + "pay/getOrderNoPayTypes", call -> {
            Map<String, Object> o = orderOf(user(call), "orderNo", call.required("orderNo"));
            List<Object> payTypes = new ArrayList<Object>();
            for (Map.Entry<String, String> t : PAY_TYPE_NAMES.entrySet())
                payTypes.add(map("payTypeCode", t.getKey(), "payTypeName", t.getValue(), "status", 1));
            return data(map("orderNo", o.get("orderNo"), "orderFee", o.get("totalAmount"), "score", 0,
                    "payStatus", payStatus(o), "orderPayTypes", payTypes));
        });
        server.serve(EC + "pay/getSignParam", call -> {
            Map<String, Object> o = orderOf(user(call), "orderNo", call.required("orderNo"));
            String code = call.required("payTypeCode");
            return data(map("orderNo", o.get("orderNo"), "payTypeCode", code, "payTypeName", PAY_TYPE_NAMES.get(code),
                    "payUrl", server.community.payUrl((String) o.get("orderNo"), (String) o.get("totalAmount"), "商城订单", code),
                    "payStatus", payStatus(o), "status", 1));
        });
        server.serve(EC + "order/payStatus", call ->
                with("payStatus", payStatus(orderOf(user(call), "orderNo", call.required("orderNo")))));
        server.serve(EC + "evaluation/create", this::evaluate);
        server.serve(EC + "evaluation/list/shopOrder", call -> {
            Map<String, Object> shopOrder = shopOrderOf(user(call), call.required("shopOrderId"));
            @SuppressWarnings("unchecked")
            Map<String, Object> evaluation = (Map<String, Object>) shopOrder.get("evaluation");
            if (evaluation == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "订单未评价");
            Map<String, Object> answer = AppServer.ok();
            answer.putAll(evaluation);
            return answer;
        });
        server.serve(COUPON + "receive/list", this::couponCentre);
        server.serve(COUPON + "receive", this::receiveCoupon);
        server.serve(COUPON + "user/list", this::myCoupons);
        server.serve(COUPON + "use", call -> {
            Map<String, Object> coupon = coupon(user(call), call.required("couponReceiveId"));
            if ((Long) coupon.get("useTime") != 0) throw refused("4202", "优惠券已使用");
            if ((Long) coupon.get("endUseTime") < System.currentTimeMillis()) throw refused("4203", "优惠券已过期");
            if ((Long) coupon.get("beginUseTime") > System.currentTimeMillis()) throw refused("4205", "优惠券还未到使用时间");
            coupon.put("useTime", System.currentTimeMillis());
            return AppServer.ok();
        });
        server.serve(SM + "integral/getIntegral", call -> with("myIntegral", user(call).userScore));
        server.serve(SM + "commodity/list", call -> {
            user(call);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> w : scoreWares.values())
                list.add(map("commodityId", w.get("commodityId"), "commodityName", w.get("commodityName"), "picUrl", w.get("picUrl"),
                        "integral", w.get("integral"), "stock", w.get("stock"), "upTime", w.get("upTime")));
            Map<String, Object> answer = byTime(list, call, "upTime");
            answer.put("commodities", answer.remove("list"));
            return answer;
        });
        server.serve(SM + "commodity/detail", call -> {
            user(call);
            Map<String, Object> w = scoreWares.get(call.required("commodityId"));
            if (w == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "商品不存在");
            return with("commodity", w);
        });
        server.serve(SM + "commodity/exchange", this::exchange);
        server.serve(SM + "order/record", call -> {
            Map<String, Object> answer = byTime(list(rewards, user(call).userId), call, "createTime");
            answer.put("inOrders", answer.remove("list"));
            return answer;
        });
        server.serve(SM + "integral/record", call -> {
            Map<String, Object> answer = byTime(list(scoreRecords, user(call).userId), call, "createTime");
            answer.put("integralDetails", answer.remove("list"));
            return answer;
        });
        server.serve("lottery-open/v3/user/getAllPublishingLotteryActivity", call -> {
            List<Object> list = new ArrayList<Object>();
            String cityCode = call.string("cityCode");
            Integer comId = call.integer("comId");
            // An activity runs in its city, or in one community of it (comId 0: the whole city).
            for (Map<String, Object> l : lotteries)
                if ((Long) l.get("endTime") > System.currentTimeMillis() && l.get("cityCode").equals(cityCode)
                        && ((Integer) l.get("comId") == 0 || l.get("comId").equals(comId)))
                    list.add(map("id", l.get("id"), "activityName", l.get("activityName"), "picture", l.get("picture"),
                            "htmlURL", server.url((String) l.get("htmlURL")), "endTime", l.get("endTime")));
            Map<String, Object> answer = with("lotteryActivitiesList", list);
            answer.put("comId", call.integer("comId"));
            return answer;
        });
        // Each activity's page: its name and where it is asked for.
        for (Map<String, Object> l : lotteries)
            server.serve((String) l.get("htmlURL"), call -> new AppServer.Page("text/html", "<html><head><title>"
                    + l.get("activityName") + "</title></head><body><h1>" + l.get("activityName") + "</h1><p>" + call.query + "</p></body></html>"));
    }

    private void seed() {
        long now = System.currentTimeMillis();
        Object[][] types = {{1, "粮油副食"}, {2, "新鲜水果"}, {3, "便利到家"}};
        for (Object[] t : types) this.types.add(map("typeId", t[0], "typeName", t[1], "headUrl", ""));
        // shopId, name, freight, pick, area, communityId
        Object[][] shops = {{"S1", "鲜粮超市", "10.00", 2, "", 0}, {"S2", "岭南果园", "8.00", 1, "44", 0},
                {"S3", "阳光便利店", "0", 2, "", 101}};
        for (Object[] s : shops)
            this.shops.put((String) s[0], map("shopId", s[0], "shopName", s[1], "shopPic", "", "serviceContent", "送货上门",
                    "fixedTelephone", "020-12345678", "operateStartTime", "08:00", "operateEndTime", "22:00",
                    "freight", s[2], "pick", s[3], "area", s[4], "communityId", s[5]));
        // id, name, commodityType, typeId, shopId, price, stock, sales, days on sale
        Object[][] wares = {{"C1", "有机大米5kg", 1, 1, "S1", "59.90", 50, 120, 30}, {"C2", "东北黑木耳", 1, 1, "S1", "35.00", 40, 80, 10},
                {"C3", "红富士苹果", 1, 2, "S2", "29.80", 60, 200, 5}, {"C4", "海南香蕉", 1, 2, "S2", "12.50", 100, 50, 2},
                {"C5", "小区鲜牛奶", 2, 3, "S3", "8.00", 30, 15, 7}, {"C6", "现烤面包", 2, 3, "S3", "6.50", 20, 9, 1}};
        for (Object[] w : wares) {
            this.wares.put((String) w[0], map("commodityId", w[0], "commodityName", w[1], "commodityType", w[2], "typeId", w[3],
                    "shopId", w[4], "headUrl", "", "price", w[5], "stock", w[6], "sales", w[7], "upTime", now - (Integer) w[8] * DAY,
                    "detail", w[1] + "，产地直供", "communityId", this.shops.get(w[4]).get("communityId")));
        }
        panics.put("A1", map("businessActivitiesId", "A1", "commodityId", "C2", "activitiesPrice", "19.90",
                "startTime", now - DAY, "endTime", now + DAY));
        groups.put("G1", map("groupActivityId", "G1", "commodityId", "C3", "groupPrice", "19.80", "groupPerson", 3,
                "personTop", 5, "endTime", now + 3 * DAY));
        // code, name, full name, parent, level
        String[][] regions = {{"440000", "广东省", "广东省", "0", "1"}, {"110000", "北京市", "北京市", "0", "1"},
                {"440100", "广州市", "广东省广州市", "440000", "2"}, {"440300", "深圳市", "广东省深圳市", "440000", "2"},
                {"110100", "北京市", "北京市", "110000", "2"}, {"440106", "天河区", "广东省广州市天河区", "440100", "3"},
                {"440305", "南山区", "广东省深圳市南山区", "440300", "3"}, {"110105", "朝阳区", "北京市朝阳区", "110100", "3"}};
        for (String[] r : regions)
            this.regions.add(map("cityCode", r[0], "cityName", r[1], "cityFullCode", r[0], "cityFullName", r[2],
                    "cityParentCode", r[3], "levelNumber", Integer.parseInt(r[4]), "isUse", 1));
        // id, business, name, money, count, per user, condition, community
        Object[][] plans = {{1, "鲜粮超市", "满50减10元", "10", 100, 1, 50, "110100001"},
                {2, "岭南果园", "5元无门槛券", "5", 2, 1, 0, "110100001"}, {3, "阳光便利店", "满20减3元", "3", 50, 2, 20, "440100001"}};
        for (Object[] p : plans)
            couponPlans.add(map("couponPlanId", p[0], "businessId", p[0], "businessName", p[1], "couponName", p[2],
                    "couponMoney", new BigDecimal((String) p[3]), "couponCount", p[4], "receiveCount", 0, "limitUserCount", p[5],
                    "couponPlanStatus", 1, "couponFreezeStatus", 0, "beginUseTime", now - DAY, "endUseTime", now + 30 * DAY,
                    "createTime", now - DAY, "communityCode", p[7], "couponConditions", p[6], "couponDetail", "全场通用",
                    "businessPhone", "020-12345678"));
        Object[][] scoreWares = {{"I1", "保温杯", 500, 10, 2}, {"I2", "10元话费", 1000, 5, 1}, {"I3", "环保购物袋", 100, 0, 2}};
        for (int i = 0; i < scoreWares.length; i++) {
            Object[] w = scoreWares[i];
            this.scoreWares.put((String) w[0], map("commodityId", w[0], "commodityName", w[1], "picUrl", "",
                    "headUrls", new ArrayList<Object>(), "integral", w[2], "stock", w[3], "type", w[4],
                    "comment", w[1] + "，积分兑换", "exchangeFlow", "兑换后7个工作日内发货", "upTime", now - i * DAY));
        }
        for (String cityCode : server.cities.keySet())
            lotteries.add(map("id", (long) lotteries.size() + 1, "activityName", "积分大转盘", "picture", "",
                    "htmlURL", "lottery/" + (lotteries.size() + 1) + ".html", "endTime", now + 7 * DAY, "cityCode", cityCode, "comId", 0));
    }

    // The server's operators.

    /** The pay platform's notice that the order was paid: it then waits to be sent. */
    public synchronized void paid(String orderNo) {
        orders.get(orderNo).put("status", ORDER_TO_SEND);
    }

    /** Grants the phone's user score, as a sign-in or an activity would, with its record. */
    public synchronized void grantScore(String cellPhone, int score, String title) {
        User user = server.user(cellPhone);
        user.userScore += score;
        list(scoreRecords, user.userId).add(map("title", title, "detail", title, "score", score, "createTime", System.currentTimeMillis()));
    }

    // Endpoints.

    private Object addToCart(Call call) throws Refused {
        User user = user(call);
        JsonObject goods = object(call, "shoppingCartGoods");
        Map<String, Object> w = ware(goods.get("commodityId").getAsString());
        int volume = goods.get("volume").getAsInt();
        if (volume <= 0) throw new Refused(AppServer.CODE_PARAMS_ERROR, "数量错误");
        Integer communityId = goods.has("communityId") ? goods.get("communityId").getAsInt() : null;
        if (isExclusive(w) && !w.get("communityId").equals(communityId))
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "该商品不在本小区销售");
        Map<String, Object> row = null;
        for (Map<String, Object> r : carts(user)) if (r.get("commodityId").equals(w.get("commodityId"))) row = r;
        int had = row == null ? 0 : (Integer) row.get("volume");
        if (had + volume > (Integer) w.get("stock")) throw new Refused(4030, "库存不足");
        if (row == null) {
            row = map("commodityId", w.get("commodityId"), "commodityType", w.get("commodityType"), "communityId", w.get("communityId"));
            carts(user).add(row);
        }
        row.put("volume", had + volume);
        return AppServer.ok();
    }

    private Object cart(Call call) throws Refused {
        Map<String, Map<String, Object>> byShop = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> row : cartOf(call, call.integer("communityId"))) {
            Map<String, Object> w = wares.get(row.get("commodityId"));
            Map<String, Object> shop = byShop.get(w.get("shopId"));
            if (shop == null) {
                shop = map("shopId", w.get("shopId"), "shopName", shops.get(w.get("shopId")).get("shopName"),
                        "commodityType", w.get("commodityType"), "commodityList", new ArrayList<Object>());
                byShop.put((String) w.get("shopId"), shop);
            }
            Map<String, Object> item = listed(w);
            item.put("volume", row.get("volume"));
            items(shop).add(item);
        }
        return data(map("shopList", new ArrayList<Object>(byShop.values())));
    }

    private Object saveAddress(Call call, boolean edit) throws Refused {
        User user = user(call);
        JsonObject given = object(call, "userAddress");
        Map<String, Object> address = null;
        if (edit) {
            for (Map<String, Object> a : addresses(user))
                if (a.get("userAddressId").equals(given.get("userAddressId").getAsString())) address = a;
            if (address == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "地址不存在");
        } else {
            address = map("userAddressId", Long.toString(server.newId()));
        }
        for (String key : new String[]{"userName", "userPhone", "cityCode", "cityName", "cityFullName", "userAddr"}) {
            if (!given.has(key) || given.get(key).getAsString().isEmpty()) throw new Refused(AppServer.CODE_PARAMS_ERROR, key + " is missing");
            address.put(key, given.get(key).getAsString());
        }
        // isChecked 0 marks the default address, 1 any other. The first address is the default;
        // a new default takes the mark from the others.
        int checked = given.has("isChecked") ? given.get("isChecked").getAsInt() : 1;
        if (!edit && addresses(user).isEmpty()) checked = 0;
        if (checked == 0) for (Map<String, Object> a : addresses(user)) a.put("isChecked", 1);
        address.put("isChecked", checked);
        if (!edit) addresses(user).add(address);
        Map<String, Object> answer = AppServer.ok();
        answer.put("userAddressId", address.get("userAddressId"));
        return answer;
    }

    /**
     * Prices the shops of a shipment or an order from the server's own prices (an activity's
     * price where the ware names a running one), each shop's freight (free from 99, none for
     * picking up) and whether the shop delivers to the address's city.
     */
    private List<Map<String, Object>> priceShops(JsonObject order, boolean create) throws Refused {
        String cityCode = order.has("cityCode") ? order.get("cityCode").getAsString() : "";
        List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
        for (JsonElement e : order.getAsJsonArray("shopList")) {
            JsonObject s = e.getAsJsonObject();
            Map<String, Object> shop = shops.get(s.get("shopId").getAsString());
            if (shop == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "店铺不存在");
            BigDecimal sum = BigDecimal.ZERO;
            boolean allPicked = true;
            List<Object> items = new ArrayList<Object>();
            for (JsonElement c : s.getAsJsonArray("commodityList")) {
                JsonObject given = c.getAsJsonObject();
                Map<String, Object> w = ware(given.get("commodityId").getAsString());
                int num = given.get("commodityNum").getAsInt();
                if (num <= 0 || num > (Integer) w.get("stock")) throw new Refused(4030, w.get("commodityName") + "库存不足");
                String activityId = given.has("businessActivitiesId") ? given.get("businessActivitiesId").getAsString() : null;
                String price = unitPrice(w, activityId);
                sum = sum.add(new BigDecimal(price).multiply(new BigDecimal(num)));
                int selfPickUp = given.has("selfPickUp") ? given.get("selfPickUp").getAsInt() : 2;
                if ((Integer) shop.get("pick") != 2) selfPickUp = 2;
                allPicked &= selfPickUp == 1;
                String area = (String) shop.get("area");
                int postMatch = selfPickUp == 1 || area.isEmpty() || cityCode.startsWith(area) ? 1 : 2;
                if (create && postMatch == 2) throw new Refused(4033, w.get("commodityName") + "不在配送范围");
                Map<String, Object> item = listed(w);
                item.putAll(map("commodityNum", num, "price", price, "selfPickUp", selfPickUp, "pick", shop.get("pick"),
                        "postMatch", postMatch, "businessActivitiesId", activityId));
                items.add(item);
            }
            BigDecimal freight = allPicked || sum.compareTo(FREE_POST) >= 0 ? BigDecimal.ZERO : new BigDecimal((String) shop.get("freight"));
            answer.add(map("shopId", shop.get("shopId"), "shopName", shop.get("shopName"),
                    "userMsg", s.has("userMsg") ? s.get("userMsg").getAsString() : "", "shipmentAmount", money(freight),
                    "amount", sum.add(freight), "commodityList", items));
        }
        return answer;
    }

    private Object createOrder(Call call) throws Refused {
        User user = user(call);
        JsonObject given = object(call, "createOrder");
        for (String key : new String[]{"receiverName", "receiverPhone", "receiverAddress"})
            if (!given.has(key) || given.get(key).getAsString().isEmpty()) throw new Refused(CODE_ORDER_PARAM_ERROR, "请填写收货地址");
        List<Map<String, Object>> shopOrders = priceShops(given, true);
        if (shopOrders.isEmpty()) throw new Refused(CODE_ORDER_PARAM_ERROR, "订单没有商品");
        String orderNo = "E" + server.newId();
        BigDecimal total = BigDecimal.ZERO, freight = BigDecimal.ZERO;
        for (Map<String, Object> s : shopOrders) {
            total = total.add((BigDecimal) s.remove("amount"));
            freight = freight.add(new BigDecimal((String) s.get("shipmentAmount")));
            s.put("shopOrderId", "SO" + server.newId());
            s.put("orderNo", orderNo);
            for (Map<String, Object> c : items(s)) {
                Map<String, Object> w = wares.get(c.get("commodityId"));
                w.put("stock", (Integer) w.get("stock") - (Integer) c.get("commodityNum"));
                w.put("sales", (Integer) w.get("sales") + (Integer) c.get("commodityNum"));
                carts(user).removeIf(row -> row.get("commodityId").equals(c.get("commodityId")));
            }
        }
        Map<String, Object> order = map("orderId", Long.toString(server.newId()), "orderNo", orderNo, "userId", user.userId,
                "status", ORDER_TO_PAY, "createdTime", System.currentTimeMillis(), "totalAmount", money(total),
                "shipmentAmount", money(freight), "cityCode", given.has("cityCode") ? given.get("cityCode").getAsString() : "",
                "receiverName", given.get("receiverName").getAsString(), "receiverPhone", given.get("receiverPhone").getAsString(),
                "receiverAddress", given.get("receiverAddress").getAsString(), "shops", shopOrders);
        orders.put(orderNo, order);
        return data(toPay(order));
    }

    private Object orderList(Call call) throws Refused {
        long userId = user(call).userId;
        int type = call.integer("type");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : orders.values()) {
            if ((Long) o.get("userId") != userId) continue;
            for (Map<String, Object> s : shops(o)) {
                int status = shopStatus(o, s);
                int listType = status == ORDER_TO_SEND || status == ORDER_SENT ? 1 : status == ORDER_FINISHED ? 2 : status == ORDER_CLOSED ? 3 : 0;
                if (listType != type) continue;
                List<Object> items = new ArrayList<Object>();
                int count = 0;
                BigDecimal amount = new BigDecimal((String) s.get("shipmentAmount"));
                for (Map<String, Object> c : items(s)) {
                    count += (Integer) c.get("commodityNum");
                    amount = amount.add(new BigDecimal((String) c.get("price")).multiply(new BigDecimal((Integer) c.get("commodityNum"))));
                    items.add(map("commodityId", c.get("commodityId"), "commodityName", c.get("commodityName"), "commodityNum",
                            c.get("commodityNum"), "headUrl", c.get("headUrl"), "priceString", c.get("price"), "selfPickUp", c.get("selfPickUp")));
                }
                found.add(map("orderId", o.get("orderId"), "shopOrderId", s.get("shopOrderId"), "shopId", s.get("shopId"),
                        "shopName", s.get("shopName"), "orderStatus", listType, "evaluationStatus", s.containsKey("evaluation") ? 1 : 2,
                        "totalWare", count, "totalAmountString", money(amount), "shipmentAmountString", s.get("shipmentAmount"),
                        "orderItemList", items));
            }
        }
        java.util.Collections.reverse(found);
        return data(page(new LinkedHashMap<String, Object>(), found, call, "orders"));
    }

    private Object evaluate(Call call) throws Refused {
        Map<String, Object> shopOrder = shopOrderOf(user(call), call.required("shopOrderId"));
        if (shopStatus(orders.get(shopOrder.get("orderNo")), shopOrder) != ORDER_FINISHED)
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "订单未完成，不能评价");
        if (shopOrder.containsKey("evaluation")) throw new Refused(AppServer.CODE_PARAMS_ERROR, "订单已评价");
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : array(call, "commodityEvaluations")) {
            JsonObject given = e.getAsJsonObject();
            Map<String, Object> w = ware(given.get("commodityId").getAsString());
            String desc = given.has("evaluationDesc") ? given.get("evaluationDesc").getAsString() : "";
            int level = given.has("evaluationLevel") ? given.get("evaluationLevel").getAsInt() : 0;
            list.add(map("commodityId", w.get("commodityId"), "commodityName", w.get("commodityName"), "headUrl", w.get("headUrl"),
                    "evaluationDesc", desc, "evaluationLevel", level, "createTime", now));
            if (!evaluations.containsKey(w.get("commodityId"))) evaluations.put((String) w.get("commodityId"), new ArrayList<Map<String, Object>>());
            evaluations.get(w.get("commodityId")).add(0, map("userNickName", call.string("userNickName"),
                    "userHeadUrl", call.string("userHeadUrl"), "evaluationDesc", desc, "evaluationLevel", level, "createTime", now));
        }
        shopOrder.put("evaluation", map("commodityScore", call.integer("commodityScore"), "logisticsScore", call.integer("logisticsScore"),
                "serviceScore", call.integer("serviceScore"), "commodityEvaluations", list));
        Map<String, Object> answer = AppServer.ok();
        answer.put("serviceName", "evaluation");
        return answer;
    }

    private Object couponCentre(Call call) throws Refused {
        User user = user(call);
        String community = call.string("communityCode");
        Integer after = call.integer("couponPlanId");
        int size = call.integer("pageSize");
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> p : couponPlans) {
            if (community != null && !community.equals(p.get("communityCode"))) continue;
            if (after != null && after >= 0 && (Integer) p.get("couponPlanId") <= after) continue;
            if (list.size() == size) break;
            Map<String, Object> item = new LinkedHashMap<String, Object>(p);
            item.put("status", canReceive(user, p) ? 0 : 2);
            list.add(item);
        }
        return data(list);
    }

    private Object receiveCoupon(Call call) throws Refused {
        User user = user(call);
        Map<String, Object> plan = null;
        for (Map<String, Object> p : couponPlans) if (p.get("couponPlanId").equals(call.integer("couponPlanId"))) plan = p;
        if (plan == null) throw refused("4200", "优惠券不存在");
        if ((Long) plan.get("endUseTime") < System.currentTimeMillis()) throw refused("4203", "优惠券已过期");
        if (!canReceive(user, plan)) throw refused("4207", "优惠券已领完");
        plan.put("receiveCount", (Integer) plan.get("receiveCount") + 1);
        Map<String, Object> mine = new LinkedHashMap<String, Object>(plan);
        mine.put("couponReceiveId", "R" + server.newId());
        mine.put("useTime", 0L);
        mine.put("status", 0);
        list(coupons, user.userId).add(mine);
        Map<String, Object> answer = AppServer.ok();
        answer.put("myCoupon", mine);
        return answer;
    }

    /** couponReceiveStatus 0: unused, 1: used, 2: expired; the page starts after couponReceiveId. */
    private Object myCoupons(Call call) throws Refused {
        User user = user(call);
        int status = call.integer("couponReceiveStatus");
        String after = call.string("couponReceiveId");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : list(coupons, user.userId)) {
            boolean used = (Long) c.get("useTime") != 0;
            int s = used ? 1 : (Long) c.get("endUseTime") < now ? 2 : 0;
            if (s == status) found.add(c);
        }
        int from = 0;
        for (int i = 0; i < found.size(); i++) if (found.get(i).get("couponReceiveId").equals(after)) from = i + 1;
        return data(new ArrayList<Object>(found.subList(from, Math.min(found.size(), from + call.integer("pageSize")))));
    }

    private Object exchange(Call call) throws Refused {
        User user = user(call);
        Map<String, Object> w = scoreWares.get(call.required("commodityId"));
        // The mall's codes: no such ware (4040), none left (4030), too little score (4041).
        if (w == null) throw new Refused(4040, "商品不存在");
        if ((Integer) w.get("stock") <= 0) throw new Refused(4030, "商品已兑完");
        int integral = (Integer) w.get("integral");
        if (user.userScore < integral) throw new Refused(4041, "积分不足");
        // A ware of type 1 is virtual; the others are sent by post and need the receiver's address.
        if ((Integer) w.get("type") != 1 && (call.string("receiveAddress") == null || call.string("receiveAddress").isEmpty()))
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "请填写收货地址");
        user.userScore -= integral;
        w.put("stock", (Integer) w.get("stock") - 1);
        long now = System.currentTimeMillis();
        String orderId = "I" + server.newId();
        list(rewards, user.userId).add(map("orderId", orderId, "commodityName", w.get("commodityName"), "integral", integral, "createTime", now));
        list(scoreRecords, user.userId).add(map("title", "积分兑换", "detail", w.get("commodityName"), "score", -integral, "createTime", now));
        Map<String, Object> answer = AppServer.ok();
        answer.put("orderId", orderId);
        return answer;
    }

    // Helpers.

    /** The shop's caller, named by "appUserId" and "token". */
    private User user(Call call) throws Refused {
        JsonObject body = call.json();
        if (!body.has("appUserId") && body.has("userId")) return call.user();
        JsonElement token = body.get("token");
        AppServer.Session session = token == null || token.isJsonNull() ? null : server.sessions.get(token.getAsString());
        if (session == null || !body.has("appUserId") || body.get("appUserId").getAsLong() != session.userId)
            throw new Refused(AppServer.CODE_TOKEN_INVALID, "token invalid");
        if (session.replaced) throw new Refused(AppServer.CODE_TOKEN_LOGGED_ON, "logged in on another phone");
        if (session.expireTime < System.currentTimeMillis()) throw new Refused(AppServer.CODE_TOKEN_TIMEOUT, "token expired");
        return server.usersById.get(session.userId);
    }

    private static Refused refused(String code, String msg) {
        return new Refused(Integer.parseInt(code), msg);
    }

    private static JsonObject object(Call call, String name) throws Refused {
        JsonElement e = call.param(name);
        if (e == null || !e.isJsonObject()) throw new Refused(AppServer.CODE_PARAMS_ERROR, name + " is missing");
        return e.getAsJsonObject();
    }

    private static JsonArray array(Call call, String name) throws Refused {
        JsonElement e = call.param(name);
        if (e == null || !e.isJsonArray()) throw new Refused(AppServer.CODE_PARAMS_ERROR, name + " is missing");
        return e.getAsJsonArray();
    }

    private Map<String, Object> ware(String id) throws Refused {
        Map<String, Object> w = wares.get(id);
        if (w == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "商品不存在");
        return w;
    }

    private static boolean isExclusive(Map<String, Object> w) {
        return (Integer) w.get("commodityType") == 2;
    }

    private static String isPost(Map<String, Object> w) {
        // "0" is how the app reads free post (包邮).
        return new BigDecimal((String) w.get("price")).compareTo(FREE_POST) >= 0 ? "0" : "1";
    }

    private List<Map<String, Object>> plainWares() {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> w : wares.values()) if (!isExclusive(w)) found.add(w);
        return found;
    }

    /** A ware as the lists show it. */
    private Map<String, Object> listed(Map<String, Object> w) {
        Map<String, Object> item = map("commodityId", w.get("commodityId"), "commodityName", w.get("commodityName"),
                "headUrl", w.get("headUrl"), "price", w.get("price"), "isPost", isPost(w), "commodityType", w.get("commodityType"));
        item.put("sales", w.get("sales"));
        item.put("upTime", w.get("upTime"));
        return item;
    }

    private Map<String, Object> detail(Map<String, Object> w, Map<String, Object> activity) {
        Map<String, Object> shop = shops.get(w.get("shopId"));
        Map<String, Object> d = listed(w);
        d.putAll(map("stock", w.get("stock"), "detail", w.get("detail"), "pictureUrl", Arrays.asList(w.get("headUrl")),
                "shopId", shop.get("shopId"), "shopName", shop.get("shopName"), "phone", shop.get("fixedTelephone"),
                "shipmentAmount", shop.get("freight"), "status", 1, "operationalStatus", activity == null ? 0 : 1, "collectionCount", 0,
                "isShop", true, "properties", map("isQualityCommodity", "0", "isQualityAssurance", "0", "isPost", isPost(w))));
        if (activity != null) {
            long now = System.currentTimeMillis();
            d.putAll(map("businessActivitiesId", activity.get("businessActivitiesId"), "activitiesPrice", activity.get("activitiesPrice"),
                    "startTime", activity.get("startTime"), "endTime", activity.get("endTime"), "curTime", now,
                    "offsetTime", (Long) activity.get("endTime") - now, "activitiesStock", w.get("stock"), "personalStockTop", 2));
        }
        return d;
    }

    private Map<String, Object> group(Map<String, Object> g, boolean detail) {
        Map<String, Object> w = wares.get(g.get("commodityId"));
        long now = System.currentTimeMillis();
        Map<String, Object> item = map("groupActivityId", g.get("groupActivityId"), "commodityId", w.get("commodityId"),
                "commodityName", w.get("commodityName"), "picUrl", w.get("headUrl"), "price", w.get("price"),
                "groupPrice", g.get("groupPrice"), "groupPerson", g.get("groupPerson"), "publishStatus", 1);
        if (detail) {
            Map<String, Object> shop = shops.get(w.get("shopId"));
            item.putAll(map("commodityType", w.get("commodityType"), "headUrls", Arrays.asList(w.get("headUrl")), "personBuy", 0,
                    "personTop", g.get("personTop"), "status", 1, "shipmentAmount", shop.get("freight"), "phone", shop.get("fixedTelephone"),
                    "shopId", shop.get("shopId"), "shopName", shop.get("shopName"), "curTime", now, "endTime", g.get("endTime"),
                    "offsetTime", (Long) g.get("endTime") - now,
                    "properties", map("isQualityCommodity", 0, "isQualityAssurance", 0, "isPost", Integer.parseInt(isPost(w)))));
        }
        return item;
    }

    /** The price the server charges for a ware: a running activity's (panic or group buying) or its own. */
    private String unitPrice(Map<String, Object> w, String activityId) throws Refused {
        if (activityId == null || activityId.isEmpty()) return (String) w.get("price");
        long now = System.currentTimeMillis();
        Map<String, Object> panic = panics.get(activityId);
        if (panic != null && panic.get("commodityId").equals(w.get("commodityId"))
                && (Long) panic.get("startTime") <= now && now < (Long) panic.get("endTime"))
            return (String) panic.get("activitiesPrice");
        Map<String, Object> group = groups.get(activityId);
        if (group != null && group.get("commodityId").equals(w.get("commodityId")) && now < (Long) group.get("endTime"))
            return (String) group.get("groupPrice");
        throw new Refused(4036, w.get("commodityName") + "活动已结束");
    }

    private List<Map<String, Object>> exclusives(Integer communityId, String shopId) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> w : wares.values())
            if (isExclusive(w) && w.get("communityId").equals(communityId) && (shopId == null || shopId.equals(w.get("shopId"))))
                found.add(listed(w));
        return found;
    }

    /** sortWhere "price|sales|up_time asc|desc"; anything else keeps the server's order. */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> list, String sortWhere) {
        if (sortWhere == null) return list;
        String[] parts = sortWhere.trim().split("\\s+");
        final String key = "price".equals(parts[0]) ? "price" : "sales".equals(parts[0]) ? "sales" : "up_time".equals(parts[0]) ? "upTime" : null;
        if (key == null) return list;
        Comparator<Map<String, Object>> order = Comparator.comparing(m -> key.equals("price")
                ? new BigDecimal((String) m.get("price")) : new BigDecimal(m.get(key).toString()));
        list.sort(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? order.reversed() : order);
        return list;
    }

    /** Page pageNo (from 1) of pageSize, with pageNo and totalPage, under the key name. */
    private static Map<String, Object> page(Map<String, Object> answer, List<? extends Object> list, Call call, String name) throws Refused {
        Integer pageNo = call.integer("pageNo");
        Integer pageSize = call.integer("pageSize");
        int size = pageSize == null || pageSize <= 0 ? Math.max(1, list.size()) : pageSize;
        int no = pageNo == null || pageNo < 1 ? 1 : pageNo;
        int from = Math.min(list.size(), (no - 1) * size);
        answer.put("pageNo", no);
        answer.put("pageSize", size);
        answer.put("totalPage", (list.size() + size - 1) / size);
        answer.put(name, new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + size))));
        return answer;
    }

    /** The newest first, older than pageTime when it is given, pageSize of them, under "list". */
    private static Map<String, Object> byTime(List<Map<String, Object>> all, Call call, String key) throws Refused {
        Integer pageSize = call.integer("pageSize");
        JsonElement pageTime = call.param("pageTime");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : all)
            if (pageTime == null || (Long) m.get(key) < pageTime.getAsLong()) found.add(m);
        found.sort(Comparator.comparing((Map<String, Object> m) -> (Long) m.get(key)).reversed());
        int size = pageSize == null || pageSize <= 0 ? found.size() : pageSize;
        Map<String, Object> answer = AppServer.ok();
        answer.put("pageSize", size);
        answer.put("list", new ArrayList<Object>(found.subList(0, Math.min(size, found.size()))));
        return answer;
    }

    private List<Map<String, Object>> carts(User user) {
        return list(carts, user.userId);
    }

    /** The user's cart rows: the plain wares and the exclusives of the community. */
    private List<Map<String, Object>> cartOf(Call call, Integer communityId) throws Refused {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : carts(user(call)))
            if ((Integer) row.get("commodityType") != 2 || row.get("communityId").equals(communityId)) found.add(row);
        return found;
    }

    private List<Map<String, Object>> addresses(User user) {
        return list(addresses, user.userId);
    }

    private boolean canReceive(User user, Map<String, Object> plan) {
        int mine = 0;
        for (Map<String, Object> c : list(coupons, user.userId)) if (c.get("couponPlanId").equals(plan.get("couponPlanId"))) mine++;
        return (Integer) plan.get("receiveCount") < (Integer) plan.get("couponCount") && mine < (Integer) plan.get("limitUserCount");
    }

    private Map<String, Object> coupon(User user, String id) throws Refused {
        for (Map<String, Object> c : list(coupons, user.userId)) if (c.get("couponReceiveId").equals(id)) return c;
        throw refused("4201", "优惠券不属于该用户");
    }

    private Map<String, Object> orderOf(User user, String key, String value) throws Refused {
        for (Map<String, Object> o : orders.values())
            if (o.get(key).equals(value) && (Long) o.get("userId") == user.userId) return o;
        throw new Refused(4000, "订单不存在");
    }

    private Map<String, Object> shopOrderOf(User user, String shopOrderId) throws Refused {
        for (Map<String, Object> o : orders.values())
            if ((Long) o.get("userId") == user.userId)
                for (Map<String, Object> s : shops(o)) if (s.get("shopOrderId").equals(shopOrderId)) return s;
        throw new Refused(4000, "订单不存在");
    }

    /** A shop order's status: its order's, or finished once its wares are received. */
    private static int shopStatus(Map<String, Object> o, Map<String, Object> shopOrder) {
        return shopOrder.containsKey("received") ? ORDER_FINISHED : (Integer) o.get("status");
    }

    /** 0: unpaid, 1: paid, 2: expired (closed). */
    private static int payStatus(Map<String, Object> o) {
        int status = (Integer) o.get("status");
        return status == ORDER_TO_PAY ? 0 : status == ORDER_CLOSED ? 2 : 1;
    }

    private Map<String, Object> toPay(Map<String, Object> o) {
        return map("orderId", o.get("orderId"), "orderNo", o.get("orderNo"), "cityCode", o.get("cityCode"), "postConfigName", "快递",
                "receiverName", o.get("receiverName"), "receiverPhone", o.get("receiverPhone"),
                "receiverAddress", o.get("receiverAddress"), "shopList", o.get("shops"), "totalAmount", o.get("totalAmount"));
    }

    private Map<String, Object> unpaid(Map<String, Object> o) {
        List<Object> items = new ArrayList<Object>();
        int volume = 0;
        for (Map<String, Object> s : shops(o))
            for (Map<String, Object> c : items(s)) {
                items.add(c);
                volume += (Integer) c.get("commodityNum");
            }
        // The list's totalAmount is the wares' alone: the app adds the shipment to it.
        BigDecimal wares = new BigDecimal((String) o.get("totalAmount")).subtract(new BigDecimal((String) o.get("shipmentAmount")));
        return map("orderId", o.get("orderId"), "orderNo", o.get("orderNo"), "totalAmount", money(wares),
                "shipmentAmount", o.get("shipmentAmount"), "volume", volume, "commodityList", items);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> shops(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("shops");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> shop) {
        return (List<Map<String, Object>>) shop.get("commodityList");
    }

    private static List<Map<String, Object>> list(Map<Long, List<Map<String, Object>>> all, long userId) {
        if (!all.containsKey(userId)) all.put(userId, new ArrayList<Map<String, Object>>());
        return all.get(userId);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> with(String key, Object value) {
        Map<String, Object> answer = AppServer.ok();
        answer.put(key, value);
        return answer;
    }

    private static Map<String, Object> data(Object value) {
        return with("data", value);
    }
}

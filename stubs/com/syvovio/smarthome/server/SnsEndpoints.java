/*
 * Stand-in for the app server's community-circle (sns-open) endpoints and the "mine" account calls
 * (part of the server stand-in, see AppServer): posts with pictures, their detail, comments, likes,
 * collections, tips, topics, activities with joining and votes, neighbourly help with adoption,
 * second-hand and self-support lists, user homepages, and changing the profile, phone and password;
 * the found pages (h5Res) with their likes, comments and web pages, and car life's activities.
 * Each answer is built from the request and the data kept here.
 */
package com.syvovio.smarthome.server;

import com.google.gson.JsonElement;
import com.syvovio.smarthome.server.AppServer.Call;
import com.syvovio.smarthome.server.AppServer.Refused;
import com.syvovio.smarthome.server.AppServer.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SnsEndpoints {

    private static final String SNS = "sns-open/v3/";
    private static final String BASE = "base-open/v3/";
    /** The help category: its posts carry a deadline and reward points. */
    static final long CAT_HELP = 16;
    /** The code the app reads as a post that no longer exists (its detail then says so). */
    static final int CODE_POST_GONE = 5050;

    /** A post (classTypeId 3), a product (2) or an activity (1). */
    static class Blog {
        long gid;
        int classTypeId;
        long catId;
        int comId;
        String comName;
        String cityCode;
        String cityName;
        long userId;
        String blogContent = "";
        int blogAnonymousFlag;
        /** 1: a post of the activities section, its catId the tag chosen. */
        int isActivityBlog;
        String productContent = "";
        String productPrice = "";
        String productUnit = "";
        String productRemark;
        final List<String> pics = new ArrayList<String>();
        long createTime;
        long orderTime;
        int lookCount;
        long deadLine;
        int rewardPoints;
        long adoptedCommentId;
        /** 3: a topic others join; topicId: the topic a joining post belongs to. */
        int specialBlogFlag;
        String topicName;
        long topicId;
        /** Activities: name, start and end, who joined (userId) and the votes posted. */
        String activityName = "";
        long activityTypeId;
        long activityStartTime;
        long activityEndTime;
        final Set<Long> joined = new LinkedHashSet<Long>();
        final List<Map<String, Object>> votes = new ArrayList<Map<String, Object>>();
        final Set<Long> favors = new LinkedHashSet<Long>();
        final Set<Long> collects = new LinkedHashSet<Long>();
        final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    }

    /** A found page (h5Res): an article published for one community, or for all (comId 0). */
    static class Found {
        long gid;
        int comId;
        String title;
        String subTitle;
        String listPic;
        boolean recommended;
        long createTime;
        long showOrder;
        final Set<Long> favors = new LinkedHashSet<Long>();
        /** {userId, content, createTime} */
        final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    }

    private final AppServer server;
    private final Map<Long, Blog> blogs = new LinkedHashMap<Long, Blog>();
    private final Map<Long, Found> founds = new LinkedHashMap<Long, Found>();
    /** userId -> {nickName, trueName, sex, headUrl} */
    final Map<Long, Map<String, Object>> profiles = new LinkedHashMap<Long, Map<String, Object>>();
    /** The feedback users sent: {userId, feedBackMsg, comId, cellPhone}. */
    public final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    /** Every section's name, the app's fixed ones too: category/getInfo answers for each. */
    private final Map<Long, String> sectionNames = new LinkedHashMap<Long, String>();
    /**
     * The server's own sections, which category/getInfos offers: gids among 6 to 15, apart from
     * the app menu's fixed ones (邻家小铺 2, 跳蚤市场 3, 美食美刻 4, 邻里互助 16).
     */
    private static final long[] SERVER_SECTIONS = {7, 8, 12};
    /** userId -> the ids of the sections the user follows (关注). */
    private final Map<Long, Set<Long>> followed = new LinkedHashMap<Long, Set<Long>>();
    private long lastOrder;

    SnsEndpoints(AppServer server) {
        this.server = server;
        sectionNames.put(2L, "邻家小铺");
        sectionNames.put(3L, "跳蚤市场");
        sectionNames.put(4L, "美食美刻");
        sectionNames.put(CAT_HELP, "邻里互助");
        // Named as the app names their icons.
        sectionNames.put(7L, "宠物之家");
        sectionNames.put(8L, "健康养生");
        sectionNames.put(12L, "旅游分享");
        server.serve(SNS + "comCircle/blogs", this::circleBlogs);
        // The square recommends the city's newest posts; the stand-in runs no banners on it.
        server.serve(SNS + "communicateSquare/recommend", call -> {
            String cityCode = call.required("cityCode");
            return resources(call, b -> cityCode.equals(b.cityCode) && b.topicId == 0 && b.classTypeId == 3
                    && b.blogAnonymousFlag == 0, viewer(call));
        });
        server.serve("dds-open/v3/snsPage/banner", call -> CoreEndpoints.with(AppServer.ok(), "h5Banners", new ArrayList<Object>()));
        server.serve(SNS + "comCircle/comInfo", this::circleInfo);
        server.serve(SNS + "blog/publishNormalBlog", this::publish);
        server.serve(SNS + "blog/publishPics", call -> publishPics(call, "detailPics"));
        server.serve(SNS + "topic/joining", this::joinTopic);
        server.serve(SNS + "topic/joiningPics", call -> publishPics(call, "detailPics"));
        server.serve(SNS + "topic/list", call -> {
            Blog topic = blog(call.param("blogId").getAsLong());
            long viewer = viewer(call);
            List<Object> list = new ArrayList<Object>();
            for (Blog b : newest()) if (b.topicId == topic.gid) list.add(joining(b, viewer));
            return CoreEndpoints.with(AppServer.ok(), "topicJoined", list);
        });
        server.serve(SNS + "blog/detail", this::detail);
        server.serve(SNS + "blog/commentList", this::commentList);
        server.serve(SNS + "blog/comment", this::comment);
        server.serve(SNS + "blog/favor", this::favor);
        server.serve(SNS + "blog/collect", this::collect);
        server.serve(SNS + "blog/adopt", this::adopt);
        server.serve(SNS + "blog/delete", this::delete);
        server.serve(SNS + "blog/share", call -> {
            blog(call.param("gid").getAsLong());
            return AppServer.ok();
        });
        server.serve(SNS + "blog/myList", call -> {
            User user = call.user();
            return resources(call, b -> b.userId == user.userId, user.userId);
        });
        server.serve(SNS + "blog/myCollected", call -> {
            User user = call.user();
            return resources(call, b -> b.collects.contains(user.userId), user.userId);
        });
        server.serve(SNS + "user/allResources", call -> {
            long userId = call.param("userId").getAsLong();
            return resources(call, b -> b.userId == userId && b.blogAnonymousFlag == 0 && b.classTypeId != 1, viewer(call));
        });
        server.serve(SNS + "blog/repliedList", this::replied);
        server.serve(SNS + "blog/list", this::blogList);
        server.serve(SNS + "blog/comAppealBlogList", this::helpList);
        server.serve(SNS + "selfSupport/product", this::product);
        server.serve(SNS + "category/getInfos", this::categoryInfos);
        server.serve(SNS + "category/setUserCategory", call -> {
            Set<Long> ids = new LinkedHashSet<Long>();
            for (String id : call.string("categoryIds").split(",")) if (!id.isEmpty()) ids.add(Long.parseLong(id));
            followed.put(call.user().userId, ids);
            return AppServer.ok();
        });
        server.serve(SNS + "category/getInfo", this::categoryInfo);
        server.serve(SNS + "activity/detail", this::activityDetail);
        server.serve(SNS + "activity/join", this::joinActivity);
        server.serve(SNS + "activity/joinedActivities", this::joinedActivities);
        server.serve(SNS + "activity/hotActivityTop3", this::hotActivities);
        server.serve(SNS + "h5Res/recommend", call -> foundList(call, true, "lastOrder"));
        server.serve(SNS + "h5Res/list", call -> foundList(call, false, "orderTime"));
        server.serve(SNS + "h5Res/favor", call -> {
            Found f = found(call, "gid");
            f.favors.add(call.user().userId);
            return foundVo(f, call.user().userId);
        });
        server.serve(SNS + "h5Res/checkFavor", call -> foundVo(found(call, "gid"), call.user().userId));
        server.serve(SNS + "h5Res/comment", call -> {
            Found f = found(call, "blogId");
            Map<String, Object> comment = new LinkedHashMap<String, Object>();
            comment.put("userId", call.user().userId);
            comment.put("content", call.required("content"));
            comment.put("createTime", System.currentTimeMillis());
            f.comments.add(comment);
            return foundVo(f, call.user().userId);
        });
        server.serve("h5app/found", this::foundPage);
        // Car life: its banners are the city's car owners' activities; its list the city's posts of the kind asked.
        server.serve(SNS + "activity/carLifeList", call -> {
            String cityCode = call.required("cityCode");
            return CoreEndpoints.with(AppServer.ok(), "resources", after(call, newest(),
                    b -> b.classTypeId == 1 && b.activityTypeId == 3 && cityCode.equals(b.cityCode), viewer(call)));
        });
        server.serve(SNS + "blog/specialBlog", call -> {
            String cityCode = call.required("cityCode");
            Integer blogType = call.integer("blogType");
            return CoreEndpoints.with(AppServer.ok(), "resources", after(call, newest(),
                    b -> blogType != null && b.classTypeId == blogType && cityCode.equals(b.cityCode), viewer(call)));
        });
        server.serve(SNS + "activity/getJoinedUser", this::joinedUsers);
        server.serve(SNS + "activity/votingJoin", this::vote);
        server.serve(SNS + "activity/votingList", this::votes);
        server.serve(SNS + "activity/voting", this::voteFor);
        server.serve(BASE + "money/getUserMoney", call ->
                CoreEndpoints.with(AppServer.ok(), "money", String.format("%.2f", call.user().totalMoney)));
        server.serve(BASE + "money/gratuity", this::gratuity);
        server.serve(BASE + "user/change_passwd", this::changePassword);
        server.serve(BASE + "user/change_profile", this::changeProfile);
        server.serve(BASE + "user/change_phone", this::changePhone);
        server.serve(BASE + "user/feedBack", call -> {
            Map<String, Object> sent = new LinkedHashMap<String, Object>();
            sent.put("userId", call.user().userId);
            sent.put("feedBackMsg", call.required("feedBackMsg"));
            sent.put("comId", call.integer("comId"));
            sent.put("cellPhone", call.string("cellPhone"));
            feedback.add(sent);
            return AppServer.ok();
        });
    }

    interface Filter {
        boolean keep(Blog blog);
    }

    private long nextOrder() {
        lastOrder = Math.max(lastOrder + 1, System.currentTimeMillis());
        return lastOrder;
    }

    private Blog blog(Long gid) throws Refused {
        Blog blog = gid == null ? null : blogs.get(gid);
        if (blog == null) throw new Refused(CODE_POST_GONE, "该帖子已删除");
        return blog;
    }

    /** The caller's userId, or 0 for a call made without a session. */
    private long viewer(Call call) {
        try {
            return call.user().userId;
        } catch (Refused e) {
            return 0;
        }
    }

    Map<String, Object> userVo(long userId) {
        User user = server.usersById.get(userId);
        Map<String, Object> vo = new LinkedHashMap<String, Object>();
        vo.put("userId", userId);
        Map<String, Object> profile = profiles.get(userId);
        String nickName = profile == null ? null : (String) profile.get("nickName");
        if (nickName == null && user != null) nickName = user.cellPhone.substring(0, 3) + "****" + user.cellPhone.substring(7);
        vo.put("nickName", nickName);
        vo.put("userHeadUrl", profile == null ? null : profile.get("headUrl"));
        vo.put("sex", profile == null ? 0 : profile.get("sex"));
        if (user != null && !user.comIds.isEmpty()) {
            Map<String, Object> com = server.communities.get(user.comIds.get(0));
            vo.put("comId", com.get("comId"));
            vo.put("comName", com.get("comName"));
            vo.put("cityCode", com.get("cityCode"));
            vo.put("cityName", com.get("cityName"));
        }
        return vo;
    }

    /** A blog as the lists carry it (PostsItemVo), seen by viewer. */
    private Map<String, Object> item(Blog b, long viewer) {
        Map<String, Object> vo = new LinkedHashMap<String, Object>();
        vo.put("gid", b.gid);
        vo.put("classTypeId", b.classTypeId);
        vo.put("catId", b.catId);
        vo.put("listPic", b.pics.isEmpty() ? null : b.pics.get(0));
        vo.put("lookCount", b.lookCount);
        vo.put("deadLine", b.deadLine);
        vo.put("rewardPoints", b.rewardPoints);
        vo.put("specialBlogFlag", b.specialBlogFlag);
        vo.put("topicName", b.topicName);
        vo.put("topicJoinCount", joins(b));
        vo.put("activityName", b.activityName);
        vo.put("activityTypeId", b.activityTypeId);
        vo.put("activityStartTime", b.activityStartTime);
        vo.put("activityEndTime", b.activityEndTime);
        vo.put("activityJoinCount", b.joined.size());
        vo.put("activityjoinFlag", b.joined.contains(viewer) ? 1 : 0);
        // 1: not started, 2: on, 3: ended.
        long now = System.currentTimeMillis();
        vo.put("status", b.activityStartTime > now ? 1 : b.activityEndTime != 0 && b.activityEndTime < now ? 3 : 2);
        vo.put("productContent", b.productContent);
        vo.put("productPrice", b.productPrice);
        vo.put("productUnit", b.productUnit);
        vo.put("blogAnonymousFlag", b.blogAnonymousFlag);
        vo.put("blogContent", b.blogContent);
        vo.put("favorCount", b.favors.size());
        vo.put("commentCount", b.comments.size());
        vo.put("favorFlag", b.favors.contains(viewer) ? 1 : 0);
        vo.put("collect", b.collects.contains(viewer) ? 1 : 0);
        vo.put("createTime", b.createTime);
        vo.put("orderTime", b.orderTime);
        Map<String, Object> writer = b.blogAnonymousFlag == 1 && b.userId != viewer
                ? CoreEndpoints.with(new LinkedHashMap<String, Object>(), "userId", b.userId) : userVo(b.userId);
        vo.put(b.classTypeId == 2 ? "productSeller" : "blogUser", writer);
        if (b.classTypeId == 2) vo.put("blogUser", writer);
        return vo;
    }

    private static List<Object> pics(Blog b) {
        List<Object> pics = new ArrayList<Object>();
        for (String pic : b.pics) {
            pics.add(CoreEndpoints.with(CoreEndpoints.with(new LinkedHashMap<String, Object>(), "picUrl", pic), "orgPicUrl", pic));
        }
        return pics;
    }

    /** A post joining a topic, as the topic's list carries it (TopicJoinedBean). */
    private Map<String, Object> joining(Blog b, long viewer) {
        Map<String, Object> vo = item(b, viewer);
        vo.put("topicBlogId", b.topicId);
        vo.put("content", b.blogContent);
        vo.put("detailPics", pics(b));
        vo.put("joinedUser", userVo(b.userId));
        return vo;
    }

    private int joins(Blog topic) {
        int count = 0;
        for (Blog b : blogs.values()) if (b.topicId == topic.gid) count++;
        return count;
    }

    private List<Blog> newest() {
        List<Blog> list = new ArrayList<Blog>(blogs.values());
        list.sort(Comparator.comparingLong((Blog b) -> b.orderTime).reversed());
        return list;
    }

    /** One page: the items after the orderTime cursor if one is given, else page pageIndex. */
    private static List<Object> page(List<Object> items, Integer pageSize, Integer pageIndex) {
        int size = pageSize == null || pageSize <= 0 ? items.size() : pageSize;
        int from = Math.min(items.size(), ((pageIndex == null || pageIndex < 1 ? 1 : pageIndex) - 1) * size);
        return new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + size)));
    }

    private List<Object> after(Call call, List<Blog> list, Filter filter, long viewer) throws Refused {
        JsonElement cursor = call.param("orderTime");
        long before = cursor == null || cursor.getAsLong() <= 0 ? Long.MAX_VALUE : cursor.getAsLong();
        List<Object> found = new ArrayList<Object>();
        for (Blog b : list) {
            if (filter.keep(b) && b.orderTime < before) found.add(item(b, viewer));
        }
        return page(found, call.integer("pageSize"), before == Long.MAX_VALUE ? call.integer("pageIndex") : Integer.valueOf(1));
    }

    private Object resources(Call call, Filter filter, long viewer) throws Refused {
        return CoreEndpoints.with(AppServer.ok(), "resources", after(call, newest(), filter, viewer));
    }

    /** type 2: the community's newest posts; type 1: its hot ones, most liked and commented first. */
    private Object circleBlogs(Call call) throws Refused {
        Integer comId = call.integer("comId");
        Integer type = call.integer("type");
        List<Blog> list = newest();
        if (type != null && type == 1) {
            list.removeIf(b -> b.favors.size() + b.comments.size() == 0);
            list.sort(Comparator.comparingInt((Blog b) -> b.favors.size() + b.comments.size()).reversed());
        }
        return CoreEndpoints.with(AppServer.ok(), "resources", after(call, list,
                b -> comId != null && b.comId == comId && b.topicId == 0 && b.classTypeId != 1, viewer(call)));
    }

    private Object circleInfo(Call call) throws Refused {
        Integer comId = call.integer("comId");
        Map<String, Object> community = server.communities.get(comId);
        if (community == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "小区不存在");
        int blogCount = 0;
        for (Blog b : blogs.values()) if (b.comId == comId) blogCount++;
        List<Object> users = new ArrayList<Object>();
        for (User u : server.usersById.values()) if (u.comIds.contains(comId)) users.add(userVo(u.userId));
        Map<String, Object> circle = new LinkedHashMap<String, Object>();
        circle.put("bgUrl", community.get("comPicUrl"));
        circle.put("comDesc", community.get("comName"));
        circle.put("blogCount", blogCount);
        circle.put("userCount", users.size());
        circle.put("snsUsers", users);
        return CoreEndpoints.with(AppServer.ok(), "comCircle", circle);
    }

    private Blog newBlog(Call call, User user) throws Refused {
        Blog b = new Blog();
        b.gid = server.newId();
        b.userId = user.userId;
        Integer comId = call.integer("comId");
        b.comId = comId == null ? 0 : comId;
        b.comName = call.string("comName");
        b.cityCode = call.string("cityCode");
        b.cityName = call.string("cityName");
        b.createTime = System.currentTimeMillis();
        b.orderTime = nextOrder();
        return b;
    }

    /** A post or product; a help post (catId 16) puts up reward points the writer holds. */
    private Object publish(Call call) throws Refused {
        User user = call.user();
        Blog b = newBlog(call, user);
        Integer classTypeId = call.integer("classTypeId");
        b.classTypeId = classTypeId == null ? 3 : classTypeId;
        JsonElement catId = call.param("catId");
        b.catId = catId == null ? 0 : catId.getAsLong();
        Integer isActivityBlog = call.integer("isActivityBlog");
        b.isActivityBlog = isActivityBlog == null ? 0 : isActivityBlog;
        b.blogContent = call.string("blogContent") == null ? "" : call.string("blogContent");
        Integer anonymous = call.integer("blogAnonymousFlag");
        b.blogAnonymousFlag = anonymous == null ? 0 : anonymous;
        if (b.classTypeId == 2) {
            b.productContent = call.required("productContent");
            b.productPrice = call.string("productPrice");
            b.productUnit = call.string("productUnit");
            b.productRemark = call.string("productRemark");
        } else if (b.blogContent.trim().isEmpty()) {
            throw new Refused(AppServer.CODE_PARAMS_ERROR, "blogContent is missing");
        }
        if (b.catId == CAT_HELP) {
            Integer reward = call.integer("rewardPoints");
            b.rewardPoints = reward == null ? 0 : reward;
            JsonElement deadLine = call.param("deadLine");
            b.deadLine = deadLine == null ? 0 : deadLine.getAsLong();
            if (b.rewardPoints < 0 || b.rewardPoints > user.userScore)
                throw new Refused(AppServer.CODE_PARAMS_ERROR, "积分不足");
        }
        blogs.put(b.gid, b);
        return CoreEndpoints.with(CoreEndpoints.with(AppServer.ok(), "gid", b.gid), "score", 0);
    }

    /** The pictures of the caller's own post, in the order given. */
    private Object publishPics(Call call, String key) throws Refused {
        User user = call.user();
        Blog b = blog(call.param("gid").getAsLong());
        if (b.userId != user.userId) throw new Refused(AppServer.CODE_PARAMS_ERROR, "不是你的帖子");
        JsonElement pics = call.param(key);
        if (pics != null && pics.isJsonArray()) {
            for (JsonElement pic : pics.getAsJsonArray()) b.pics.add(pic.getAsString());
        }
        return CoreEndpoints.with(CoreEndpoints.with(AppServer.ok(), "gid", b.gid), "score", 0);
    }

    private Object joinTopic(Call call) throws Refused {
        User user = call.user();
        Blog topic = blog(call.param("blogId").getAsLong());
        if (topic.specialBlogFlag != 3) throw new Refused(AppServer.CODE_PARAMS_ERROR, "不是话题");
        Blog b = newBlog(call, user);
        b.classTypeId = 3;
        b.catId = topic.catId;
        b.topicId = topic.gid;
        b.blogContent = call.required("content");
        blogs.put(b.gid, b);
        topic.orderTime = nextOrder();
        return CoreEndpoints.with(AppServer.ok(), "gid", b.gid);
    }

    private Object detail(Call call) throws Refused {
        Blog b = blog(call.param("gid").getAsLong());
        b.lookCount++;
        long viewer = viewer(call);
        Map<String, Object> vo = item(b, viewer);
        vo.put("detailPics", pics(b));
        vo.put("relatedBlogsCount", joins(b));
        return CoreEndpoints.with(AppServer.ok(), "snsBlog", vo);
    }

    private List<Map<String, Object>> commentsOf(Call call, Blog b) throws Refused {
        Integer voteId = call.integer("activityVoteId");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : b.comments) {
            if (voteId == null || voteId < 0 || ((Number) c.get("activityVoteId")).longValue() == voteId) found.add(c);
        }
        return found;
    }

    /** The post a comment or like call is on: a topic's joined post where topicBlogId is given (above 0), else the one under key. */
    private Blog commented(Call call, String key) throws Refused {
        JsonElement joined = call.param("topicBlogId");
        return blog((joined != null && joined.getAsLong() > 0 ? joined : call.param(key)).getAsLong());
    }

    /** The post's comments, newest first, the adopted one marked. */
    private Object commentList(Call call) throws Refused {
        Blog b = commented(call, "gid");
        long viewer = viewer(call);
        List<Object> list = new ArrayList<Object>();
        JsonElement cursor = call.param("orderTime");
        long before = cursor == null || cursor.getAsLong() <= 0 ? Long.MAX_VALUE : cursor.getAsLong();
        List<Map<String, Object>> all = commentsOf(call, b);
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> c = all.get(i);
            if ((Long) c.get("orderTime") >= before) continue;
            Map<String, Object> vo = new LinkedHashMap<String, Object>(c);
            long writer = (Long) c.get("userId");
            vo.put("wirterUser", (Integer) c.get("privFlag") == 1 && writer != viewer
                    ? CoreEndpoints.with(new LinkedHashMap<String, Object>(), "userId", writer) : userVo(writer));
            vo.put("acceptFlag", b.adoptedCommentId == (Long) c.get("gid") ? 1 : 0);
            vo.put("rewardPoints", b.adoptedCommentId == (Long) c.get("gid") ? b.rewardPoints : 0);
            list.add(vo);
        }
        Map<String, Object> answer = AppServer.ok();
        answer.put("snsCommentList", page(list, call.integer("pageSize"), before == Long.MAX_VALUE ? call.integer("pageIndex") : Integer.valueOf(1)));
        answer.put("totalCount", all.size());
        return answer;
    }

    private Object comment(Call call) throws Refused {
        User user = call.user();
        Blog b = commented(call, "blogId");
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("gid", server.newId());
        c.put("blogId", b.gid);
        c.put("catId", b.catId);
        c.put("userId", user.userId);
        Integer type = call.integer("commentType");
        c.put("commentType", type == null ? 1 : type);
        c.put("content", call.required("content"));
        Integer priv = call.integer("privFlag");
        c.put("privFlag", priv == null ? 0 : priv);
        Integer showPhone = call.integer("showPhoneFlag");
        c.put("showPhoneFlag", showPhone == null ? 0 : showPhone);
        c.put("cellPhone", showPhone != null && showPhone == 1 ? user.cellPhone : null);
        JsonElement reciver = call.param("reciverId");
        c.put("reciverId", reciver == null ? b.userId : reciver.getAsLong());
        JsonElement voteId = call.param("activityVoteId");
        c.put("activityVoteId", voteId == null ? -1L : voteId.getAsLong());
        c.put("createTime", System.currentTimeMillis());
        c.put("orderTime", nextOrder());
        b.comments.add(c);
        Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "gid", b.gid);
        answer.put("totalCount", b.comments.size());
        answer.put("score", 0);
        return answer;
    }

    /** Likes the post (a topic's joined post where topicBlogId is given), or takes the caller's like back. */
    private Object favor(Call call) throws Refused {
        User user = call.user();
        Blog b = commented(call, "gid");
        if (!b.favors.remove(user.userId)) b.favors.add(user.userId);
        Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "gid", b.gid);
        answer.put("catId", b.catId);
        answer.put("favorCount", b.favors.size());
        answer.put("score", 0);
        return answer;
    }

    /** collect 1 adds the post to the caller's collection, 0 takes it out. */
    private Object collect(Call call) throws Refused {
        User user = call.user();
        Blog b = blog(call.param("gid").getAsLong());
        Integer collect = call.integer("collect");
        if (collect != null && collect == 1) b.collects.add(user.userId);
        else b.collects.remove(user.userId);
        return AppServer.ok();
    }

    /** The help post's writer adopts a comment: its writer gets the reward points. */
    private Object adopt(Call call) throws Refused {
        User user = call.user();
        long commentId = call.param("gid").getAsLong();
        for (Blog b : blogs.values()) {
            for (Map<String, Object> c : b.comments) {
                if ((Long) c.get("gid") != commentId) continue;
                if (b.userId != user.userId) throw new Refused(AppServer.CODE_PARAMS_ERROR, "只有楼主可以采纳");
                if (b.adoptedCommentId != 0) throw new Refused(AppServer.CODE_PARAMS_ERROR, "已采纳过回复");
                if ((Long) c.get("userId") == user.userId) throw new Refused(AppServer.CODE_PARAMS_ERROR, "不能采纳自己的回复");
                b.adoptedCommentId = commentId;
                user.userScore -= b.rewardPoints;
                server.usersById.get((Long) c.get("userId")).userScore += b.rewardPoints;
                Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "gid", b.gid);
                answer.put("catId", b.catId);
                answer.put("score", b.rewardPoints);
                return answer;
            }
        }
        throw new Refused(AppServer.CODE_PARAMS_ERROR, "回复不存在");
    }

    private Object delete(Call call) throws Refused {
        User user = call.user();
        Blog b = blog(call.param("blogId").getAsLong());
        if (b.userId != user.userId) throw new Refused(AppServer.CODE_PARAMS_ERROR, "不是你的帖子");
        blogs.remove(b.gid);
        blogs.values().removeIf(joining -> joining.topicId == b.gid);
        return CoreEndpoints.with(AppServer.ok(), "blogId", b.gid);
    }

    /** Others' comments on the caller's posts, newest first. */
    private Object replied(Call call) throws Refused {
        User user = call.user();
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Blog b : blogs.values()) {
            if (b.userId != user.userId) continue;
            for (Map<String, Object> c : b.comments) {
                if ((Long) c.get("userId") == user.userId) continue;
                Map<String, Object> vo = item(b, user.userId);
                vo.put("user", (Integer) c.get("privFlag") == 1
                        ? CoreEndpoints.with(new LinkedHashMap<String, Object>(), "userId", c.get("userId")) : userVo((Long) c.get("userId")));
                vo.put("content", c.get("content"));
                vo.put("createTime", c.get("createTime"));
                vo.put("orderTime", c.get("orderTime"));
                all.add(vo);
            }
        }
        all.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("orderTime")).reversed());
        List<Object> list = new ArrayList<Object>(all);
        return CoreEndpoints.with(AppServer.ok(), "replyComments", page(list, call.integer("pageSize"), call.integer("pageIndex")));
    }

    /**
     * The city's posts of a category, or with isActivityBlog 1 the activities section's posts of
     * every tag (the app then sends catId 3); type 1 orders by the most liked and commented.
     */
    private Object blogList(Call call) throws Refused {
        String cityCode = call.string("cityCode");
        JsonElement cat = call.param("catId");
        long catId = cat == null ? 0 : cat.getAsLong();
        Integer comId = call.integer("comId");
        List<Blog> list = newest();
        Integer type = call.integer("type");
        if (type != null && type == 1)
            list.sort(Comparator.comparingInt((Blog b) -> b.favors.size() + b.comments.size()).reversed());
        Integer isActivityBlog = call.integer("isActivityBlog");
        boolean activityPosts = isActivityBlog != null && isActivityBlog == 1;
        Filter filter = b -> b.topicId == 0 && (activityPosts ? b.isActivityBlog == 1 : b.isActivityBlog == 0 && (catId == 0 || b.catId == catId))
                && (cityCode == null || cityCode.equals(b.cityCode) || b.classTypeId == 1)
                && (comId == null || comId <= 0 || b.comId == comId || b.classTypeId == 1);
        Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "resources", after(call, list, filter, viewer(call)));
        // The activity list reads its items under "activitys".
        answer.put("activitys", answer.get("resources"));
        return answer;
    }

    /** The sections, those the caller follows marked isMark 1. */
    private Object categoryInfos(Call call) {
        Set<Long> marked = followed.getOrDefault(viewer(call), new LinkedHashSet<Long>());
        List<Object> list = new ArrayList<Object>();
        for (long gid : SERVER_SECTIONS) {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("gid", gid);
            c.put("catName", sectionNames.get(gid));
            c.put("isMark", marked.contains(gid) ? 1 : 0);
            list.add(c);
        }
        return CoreEndpoints.with(AppServer.ok(), "cateInfos", list);
    }

    /** A category with the count of the city's posts in it. */
    private Object categoryInfo(Call call) throws Refused {
        long catId = call.param("catId").getAsLong();
        String cityCode = call.string("cityCode");
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("catId", catId);
        info.put("catName", sectionNames.get(catId));
        int count = 0;
        for (Blog b : blogs.values()) if (b.catId == catId && b.isActivityBlog == 0 && (cityCode == null || cityCode.equals(b.cityCode))) count++;
        info.put("blogCount", count);
        info.put("catDesc", info.get("catName"));
        info.put("bgUrl", "");
        return CoreEndpoints.with(AppServer.ok(), "cateInfo", info);
    }

    private Object helpList(Call call) throws Refused {
        Integer comId = call.integer("comId");
        List<Object> list = after(call, newest(), b -> b.catId == CAT_HELP && comId != null && b.comId == comId, viewer(call));
        return CoreEndpoints.with(AppServer.ok(), "blogList", list);
    }

    /** A self-support product: the post with its pictures. */
    private Object product(Call call) throws Refused {
        Blog b = blog(call.param("gid").getAsLong());
        b.lookCount++;
        Map<String, Object> vo = item(b, viewer(call));
        vo.put("detailPics", pics(b));
        vo.put("productRemark", b.productRemark);
        return CoreEndpoints.with(AppServer.ok(), "snsProduct", vo);
    }

    private Map<String, Object> activity(Blog b, long viewer) {
        Map<String, Object> vo = item(b, viewer);
        vo.put("detailPics", pics(b));
        return vo;
    }

    private Blog activity(Call call) throws Refused {
        Blog b = blog(call.param("activityId").getAsLong());
        if (b.classTypeId != 1) throw new Refused(AppServer.CODE_PARAMS_ERROR, "活动不存在");
        return b;
    }

    private Object activityDetail(Call call) throws Refused {
        Blog b = activity(call);
        b.lookCount++;
        return CoreEndpoints.with(AppServer.ok(), "snsActivity", activity(b, viewer(call)));
    }

    /** Refuses a call on an activity that has not started or has ended. */
    private static void running(Blog b) throws Refused {
        long now = System.currentTimeMillis();
        if (b.activityStartTime > now) throw new Refused(AppServer.CODE_PARAMS_ERROR, "活动未开始");
        if (b.activityEndTime != 0 && b.activityEndTime < now) throw new Refused(AppServer.CODE_PARAMS_ERROR, "活动已结束");
    }

    /** Signs up for an activity that is on, once a user. */
    private Object joinActivity(Call call) throws Refused {
        User user = call.user();
        Blog b = activity(call);
        running(b);
        if (!b.joined.add(user.userId)) throw new Refused(AppServer.CODE_PARAMS_ERROR, "您已报名");
        Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "activityId", b.gid);
        answer.put("joinedUserCount", b.joined.size());
        return answer;
    }

    private Object joinedActivities(Call call) throws Refused {
        User user = call.user();
        List<Object> list = new ArrayList<Object>();
        for (Blog b : newest()) if (b.classTypeId == 1 && b.joined.contains(user.userId)) list.add(activity(b, user.userId));
        return CoreEndpoints.with(AppServer.ok(), "resources", page(list, call.integer("pageSize"), call.integer("pageIndex")));
    }

    /** The home page's activities: the city's three newest. */
    private Object hotActivities(Call call) throws Refused {
        String cityCode = call.string("cityCode");
        long viewer = viewer(call);
        List<Object> list = new ArrayList<Object>();
        for (Blog b : newest()) {
            if (b.classTypeId == 1 && list.size() < 3 && (cityCode == null || cityCode.equals(b.cityCode))) list.add(activity(b, viewer));
        }
        return CoreEndpoints.with(AppServer.ok(), "resources", list);
    }

    private Object joinedUsers(Call call) throws Refused {
        Blog b = activity(call);
        List<Object> users = new ArrayList<Object>();
        for (long userId : b.joined) users.add(userVo(userId));
        Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "snsUsers", page(users, call.integer("pageSize"), call.integer("pageIndex")));
        answer.put("totalCount", users.size());
        return answer;
    }

    /** Joins a vote activity that is on with an entry (a picture and words), once a user. */
    private Object vote(Call call) throws Refused {
        User user = call.user();
        Blog b = activity(call);
        running(b);
        if (!b.joined.add(user.userId)) throw new Refused(AppServer.CODE_PARAMS_ERROR, "您已参加");
        Map<String, Object> vote = new LinkedHashMap<String, Object>();
        vote.put("gid", server.newId());
        vote.put("activityId", b.gid);
        vote.put("votePic", call.string("votePic"));
        vote.put("voteContent", call.string("voteContent"));
        vote.put("snsUser", userVo(user.userId));
        vote.put("voters", new LinkedHashSet<Long>());
        vote.put("createTime", System.currentTimeMillis());
        vote.put("orderTime", nextOrder());
        b.votes.add(0, vote);
        Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "activityId", b.gid);
        answer.put("joinedUserCount", b.joined.size());
        return answer;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> voteVo(Blog b, Map<String, Object> vote, long viewer) {
        Map<String, Object> vo = new LinkedHashMap<String, Object>(vote);
        Set<Long> voters = (Set<Long>) vo.remove("voters");
        vo.put("voteCount", voters.size());
        vo.put("voteFlag", voters.contains(viewer) ? 1 : 0);
        int comments = 0;
        for (Map<String, Object> c : b.comments) if (vote.get("gid").equals(c.get("activityVoteId"))) comments++;
        vo.put("commentCount", comments);
        return vo;
    }

    private Object votes(Call call) throws Refused {
        Blog b = activity(call);
        long viewer = viewer(call);
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> vote : b.votes) list.add(voteVo(b, vote, viewer));
        return CoreEndpoints.with(AppServer.ok(), "snsActivityVotes", page(list, call.integer("pageSize"), call.integer("pageIndex")));
    }

    /** The caller votes for an entry of an activity that is on, once; answers its new count. */
    @SuppressWarnings("unchecked")
    private Object voteFor(Call call) throws Refused {
        User user = call.user();
        long voteId = call.param("activityVoteId").getAsLong();
        for (Blog b : blogs.values()) {
            for (Map<String, Object> vote : b.votes) {
                if ((Long) vote.get("gid") != voteId) continue;
                running(b);
                if (!((Set<Long>) vote.get("voters")).add(user.userId)) throw new Refused(AppServer.CODE_PARAMS_ERROR, "您已投过票");
                return CoreEndpoints.with(AppServer.ok(), "vo", voteVo(b, vote, user.userId));
            }
        }
        throw new Refused(AppServer.CODE_PARAMS_ERROR, "投票不存在");
    }

    /** Moves money from the caller's balance to the receiver's. */
    private Object gratuity(Call call) throws Refused {
        User user = call.user();
        User receiver = server.usersById.get(call.param("reciverId").getAsLong());
        if (receiver == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "用户不存在");
        if (receiver == user) throw new Refused(AppServer.CODE_PARAMS_ERROR, "不能打赏自己");
        double money = call.param("money").getAsDouble();
        if (money <= 0) throw new Refused(AppServer.CODE_PARAMS_ERROR, "金额不正确");
        if (money > user.totalMoney + 1e-9) throw new Refused(AppServer.CODE_PARAMS_ERROR, "余额不足");
        user.totalMoney -= money;
        receiver.totalMoney += money;
        return AppServer.ok();
    }

    private Object changePassword(Call call) throws Refused {
        User user = call.user();
        if (!user.passwd.equals(call.required("oldPasswd"))) throw new Refused(AppServer.CODE_PARAMS_ERROR, "原密码错误");
        user.passwd = call.required("newPasswd");
        return AppServer.ok();
    }

    private Object changeProfile(Call call) throws Refused {
        User user = call.user();
        JsonElement given = call.param("user");
        if (given == null || !given.isJsonObject()) throw new Refused(AppServer.CODE_PARAMS_ERROR, "user is missing");
        Map<String, Object> profile = profiles.computeIfAbsent(user.userId, id -> new LinkedHashMap<String, Object>());
        for (String key : new String[]{"trueName", "nickName", "headUrl"}) {
            JsonElement value = given.getAsJsonObject().get(key);
            if (value != null && !value.isJsonNull()) profile.put(key, value.getAsString());
        }
        JsonElement sex = given.getAsJsonObject().get("sex");
        if (sex != null && !sex.isJsonNull()) profile.put("sex", sex.getAsInt());
        return CoreEndpoints.with(AppServer.ok(), "user", profile);
    }

    /** Moves the account to a new phone, with the password and the code sent to the new phone. */
    private Object changePhone(Call call) throws Refused {
        User user = call.user();
        String newPhone = call.required("newPhone");
        if (!user.passwd.equals(call.required("passwd"))) throw new Refused(AppServer.CODE_PARAMS_ERROR, "密码错误");
        if (server.user(newPhone) != null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "该手机号已注册");
        server.useSmsCode(newPhone, 3, call.required("authCode"));
        server.usersByPhone.remove(user.cellPhone);
        user.cellPhone = newPhone;
        server.usersByPhone.put(newPhone, user);
        return CoreEndpoints.with(AppServer.ok(), "cellPhone", newPhone);
    }

    private Found found(Call call, String key) throws Refused {
        JsonElement gid = call.param(key);
        Found f = gid == null ? null : founds.get(gid.getAsLong());
        if (f == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "内容不存在");
        return f;
    }

    private Map<String, Object> foundVo(Found f, long viewer) {
        Map<String, Object> vo = AppServer.ok();
        vo.put("gid", f.gid);
        vo.put("title", f.title);
        vo.put("subTitle", f.subTitle);
        vo.put("listPic", f.listPic);
        vo.put("h5Url", server.url("h5app/found?gid=" + f.gid));
        vo.put("thirdUrl", "");
        vo.put("createTime", f.createTime);
        vo.put("showOrder", f.showOrder);
        vo.put("favorCount", f.favors.size());
        vo.put("commentCount", f.comments.size());
        vo.put("totalCount", f.comments.size());
        vo.put("isFavor", f.favors.contains(viewer) ? 1 : 0);
        return vo;
    }

    /** The community's found pages (or its recommended ones), newest first, before the cursor. */
    private Object foundList(Call call, boolean recommended, String cursorKey) throws Refused {
        Integer comId = call.integer("comId");
        Integer pageSize = call.integer("pageSize");
        JsonElement cursor = call.param(cursorKey);
        long before = cursor == null || cursor.getAsLong() <= 0 ? Long.MAX_VALUE : cursor.getAsLong();
        List<Found> found = new ArrayList<Found>();
        for (Found f : founds.values()) {
            if ((f.comId == 0 || comId != null && f.comId == comId) && (!recommended || f.recommended) && f.showOrder < before)
                found.add(f);
        }
        found.sort(Comparator.comparingLong((Found f) -> f.showOrder).reversed());
        if (pageSize != null && pageSize > 0 && found.size() > pageSize) found = found.subList(0, pageSize);
        List<Object> resources = new ArrayList<Object>();
        for (Found f : found) resources.add(foundVo(f, viewer(call)));
        long last = found.isEmpty() ? (before == Long.MAX_VALUE ? 0 : before) : found.get(found.size() - 1).showOrder;
        Map<String, Object> answer = CoreEndpoints.with(AppServer.ok(), "resources", resources);
        answer.put("lastOrder", last);
        answer.put("lastOrderTime", last);
        answer.put("comId", comId == null ? 0 : comId);
        return answer;
    }

    /** A found page as the app's web view shows it: its text and its comments. */
    private Object foundPage(Call call) throws Refused {
        Found f = null;
        for (String pair : call.query.split("&")) {
            if (pair.startsWith("gid=")) f = founds.get(Long.parseLong(pair.substring(4)));
        }
        if (f == null) throw new Refused(AppServer.CODE_PARAMS_ERROR, "内容不存在");
        StringBuilder html = new StringBuilder("<html><head><title>").append(f.title).append("</title></head><body><h1>")
                .append(f.title).append("</h1><p>").append(f.subTitle).append("</p><ul>");
        for (Map<String, Object> c : f.comments) html.append("<li>").append(c.get("content")).append("</li>");
        return new AppServer.Page("text/html", html.append("</ul></body></html>").toString());
    }

    // What the server's operators set and read.

    /** Publishes a found page for the community (comId 0: every community), recommended or not; returns its id. */
    public long addFound(int comId, String title, String subTitle, String listPic, boolean recommended) {
        synchronized (server) {
            Found f = new Found();
            f.gid = server.newId();
            f.comId = comId;
            f.title = title;
            f.subTitle = subTitle;
            f.listPic = listPic;
            f.recommended = recommended;
            f.createTime = System.currentTimeMillis();
            f.showOrder = nextOrder();
            founds.put(f.gid, f);
            return f.gid;
        }
    }

    /**
     * Publishes an activity in the city, running from start to end; activityTypeId 1: sign-up with
     * comments, 2: vote entries, 3: car owners'. Returns its id.
     */
    public long addActivity(String cityCode, long activityTypeId, String name, String pic, long start, long end) {
        synchronized (server) {
            Blog b = new Blog();
            b.gid = server.newId();
            b.classTypeId = 1;
            b.catId = 1;
            b.cityCode = cityCode;
            b.activityName = name;
            b.blogContent = name;
            b.activityTypeId = activityTypeId;
            b.activityStartTime = start;
            b.activityEndTime = end;
            if (pic != null) b.pics.add(pic);
            b.createTime = System.currentTimeMillis();
            b.orderTime = nextOrder();
            blogs.put(b.gid, b);
            return b.gid;
        }
    }

    /** Opens a topic in the community that users join with their posts; returns its id. */
    public long addTopic(int comId, String cityCode, String name, String content) {
        synchronized (server) {
            Blog b = new Blog();
            b.gid = server.newId();
            b.classTypeId = 3;
            b.comId = comId;
            b.cityCode = cityCode;
            b.specialBlogFlag = 3;
            b.topicName = name;
            b.blogContent = content;
            b.createTime = System.currentTimeMillis();
            b.orderTime = nextOrder();
            blogs.put(b.gid, b);
            return b.gid;
        }
    }

    /** Withdraws the activity gid: it is listed no more, not even among its users' joined ones. */
    public void withdrawActivity(long gid) {
        synchronized (server) {
            blogs.remove(gid);
        }
    }

    /** The name of the activity gid. */
    public String activityName(long gid) {
        synchronized (server) {
            return blogs.get(gid).activityName;
        }
    }

    /** Credits the phone's user with money and score. */
    public void credit(String cellPhone, double money, int score) {
        synchronized (server) {
            server.user(cellPhone).totalMoney += money;
            server.user(cellPhone).userScore += score;
        }
    }

    public double money(String cellPhone) {
        synchronized (server) {
            return server.user(cellPhone).totalMoney;
        }
    }

    public int score(String cellPhone) {
        synchronized (server) {
            return server.user(cellPhone).userScore;
        }
    }
}

// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `college` call.
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CollegeEndpoints {

    private static final String MOBILE = "api.example/servlet/mobileservlet#";
    private static final String APP = "app.service.example/";

    static void register(BackendServer server) {
        // articles and videos of one college type (CollegeTypeActivity, the college tabs)
        server.route(MOBILE + "ARTICLE_CLASSIFY_LIST", call -> list(call, "articles", "articleType", call.param("articleType")));
        server.route(MOBILE + "VIDEO_CLASSIFY_LIST_V2D0", call -> list(call, "videos", "videoType", call.param("videoType")));
        server.route(MOBILE + "CLASSIFY_LIST", call -> {
            Map<String, Object> answer = Store.success();
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("collegeTypes")) {
                if (call.param("type").equals(String.valueOf(row.get("type")))) {
                    items.add(row);
                }
            }
            answer.put("total", items.size());
            answer.put("items", items);
            return answer;
        });
        // details: each read counts, and goes into the reader's browse history
        server.route(MOBILE + "READNUM_DL", call -> details(call, "articles", "readNumber", "article"));
        server.route(MOBILE + "LOOKNUM_V16", call -> details(call, "videos", "lookNumber", "video"));
        // likes and collections
        for (String kind : new String[]{"ARTICLE", "VIDEO"}) {
            String k = kind.toLowerCase();
            server.route(MOBILE + "GET_" + kind + "_LIKE", call -> has(call, k + "Likes"));
            server.route(MOBILE + kind + "_IS_COLLECT", call -> has(call, k + "Collects"));
            server.route(MOBILE + kind + "_LIKE", call -> mark(call, k + "Likes", k));
            server.route(MOBILE + kind + "_COLLECT", call -> mark(call, k + "Collects", k));
            server.route(MOBILE + kind + "_LIKE_LIST", call -> likers(call, k + "Likes"));
            // comments
            server.route(MOBILE + kind + "_COMMENT_LIST", call -> comments(call, k));
            server.route(MOBILE + "NEW_" + kind + "_COMMENT", call -> newComment(call, k));
            server.route(MOBILE + "DEL_" + kind + "_COMMENT", call -> deleteComment(call, k));
            // a comment's likes and replies
            server.route(MOBILE + kind + "_COMMENT_LIKE", call -> likeComment(call, k));
            server.route(MOBILE + kind + "_COMMENT_LIKE_LIST", call -> {
                Map<String, Object> answer = Store.success();
                List<Map<String, Object>> rows = rowsOf(call, k + "CommentLikes", call.param("commentId"));
                answer.put("total", String.valueOf(rows.size()));
                answer.put("items", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
                return answer;
            });
            server.route(MOBILE + kind + "_COMMENT_REPLY_LIST", call -> {
                Map<String, Object> answer = Store.success();
                answer.put("items", Store.page(rowsOf(call, k + "CommentReplies", call.param("commentId")),
                        call.intParam("page", 1), call.intParam("limit", 15)));
                return answer;
            });
            server.route(MOBILE + kind + "_COMMENT_REPLY", call -> reply(call, k));
            server.route(MOBILE + kind + "_COMMENT_AGAIN_REPLY", call -> reply(call, k));
            server.route(MOBILE + "DEL_" + kind + "_COMMENT_REPLY", call -> {
                Map<String, Object> user = call.user();
                if (user == null) {
                    return Store.failure("请先登录");
                }
                Map<String, Object> row = call.store.find(k + "CommentReplies", "id", call.param("replyId"));
                if (row == null || !String.valueOf(user.get("id")).equals(String.valueOf(row.get("commentUserId")))) {
                    return Store.failure("只能删除自己的回复");
                }
                call.store.table(k + "CommentReplies").remove(row);
                Map<String, Object> comment = call.store.find(k + "Comments", "id", row.get("targetId"));
                if (comment != null) {
                    comment.put("childCommentNum", String.valueOf(Math.max(0, number(comment.get("childCommentNum")) - 1)));
                }
                return Store.success();
            });
            // recommendations: the others of the same type
            server.route(MOBILE + (kind.equals("ARTICLE") ? "ARTICLE_POPULARIZING_LIST" : "VIDEO_POPULARIZING_LIST_V2D0"), call -> {
                String table = k + "s";
                Map<String, Object> self = call.store.find(table, "id", call.param("id"));
                String typeField = k + "Type";
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> row : call.store.table(table)) {
                    if (self != null && !row.equals(self) && String.valueOf(self.get(typeField)).equals(String.valueOf(row.get(typeField)))) {
                        items.add(row);
                    }
                }
                Map<String, Object> answer = Store.success();
                answer.put("total", items.size());
                answer.put("items", Store.page(items, 1, 4));
                return answer;
            });
        }
        // the college tabs
        server.route(MOBILE + "ARTICLE_PAGE_LIST", call -> {
            Map<String, Object> answer = Store.success();
            answer.put("total", call.store.table("articles").size());
            answer.put("items", Store.page(call.store.table("articles"), call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
        server.route(MOBILE + "HOT_ARTICLE_LIST", call -> {
            List<Map<String, Object>> rows = new ArrayList<>(call.store.table("articles"));
            rows.sort((a, b) -> number(b.get("readNumber")) - number(a.get("readNumber")));
            Map<String, Object> answer = Store.success();
            answer.put("items", Store.page(rows, 1, 15));
            return answer;
        });
        server.route(MOBILE + "VIDEO_COLLECTION_LIST_DL", call -> {
            // one entry per collection, and the videos that belong to none
            List<Map<String, Object>> items = new ArrayList<>();
            List<Object> collections = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("videos")) {
                Object collection = row.get("collection");
                Map<String, Object> item = new LinkedHashMap<>();
                if (collection == null || String.valueOf(collection).isEmpty()) {
                    item.put("id", row.get("id"));
                    item.put("postid", row.get("id"));
                    item.put("type", "video");
                    item.put("title", row.get("videoTitle"));
                    item.put("url", row.get("videoCoverUrl"));
                    item.put("readNum", row.get("lookNumber"));
                    item.put("price", row.get("price"));
                    item.put("isVip", row.get("isVip"));
                    item.put("isMall", row.get("isMall"));
                    item.put("time", row.get("uploadTime"));
                    item.put("number", "1");
                } else if (!collections.contains(collection)) {
                    collections.add(collection);
                    item.put("id", row.get("id"));
                    item.put("type", "videoCollection");
                    item.put("title", collection);
                    item.put("url", row.get("videoCoverUrl"));
                    item.put("readNum", row.get("lookNumber"));
                    item.put("price", row.get("price"));
                    item.put("isVip", row.get("isVip"));
                    item.put("isMall", row.get("isMall"));
                    int number = 0;
                    for (Map<String, Object> other : call.store.table("videos")) {
                        if (collection.equals(other.get("collection"))) {
                            number++;
                        }
                    }
                    item.put("number", String.valueOf(number));
                } else {
                    continue;
                }
                items.add(item);
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", items.size());
            answer.put("items", Store.page(items, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
        server.route(MOBILE + "ARTICLE_FX_TJ", call -> Store.success());
        // offline activity types
        server.route(APP + "meeting/getMeetingTypeList.do", call -> {
            Map<String, Object> answer = Store.success();
            answer.put("items", call.store.table("meetingTypes"));
            return answer;
        });
        // live rooms and photo albums
        server.route(APP + "liveStream/allLiveHouse.do", call -> {
            Map<String, Object> answer = Store.success();
            answer.put("rows", Store.page(call.store.table("liveRooms"), call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
        server.route(APP + "pic/list.do", call -> {
            Map<String, Object> answer = Store.success();
            answer.put("total", call.store.table("albums").size());
            answer.put("rows", Store.page(call.store.table("albums"), call.intParam("page", 1), call.intParam("rows", 15)));
            return answer;
        });
        // article banners
        server.route(APP + "bannerManageApp/articleBannerList.do", call -> {
            List<Map<String, Object>> top = new ArrayList<>();
            List<Map<String, Object>> bottom = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("articleBanners")) {
                ("top".equals(row.get("place")) ? top : bottom).add(row);
            }
            Map<String, Object> answer = Store.success();
            answer.put("articleTop", top);
            answer.put("articleBottom", bottom);
            return answer;
        });
        // PDF reports bought with K coins
        server.route(APP + "userDownload/preAdd.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("请先登录");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("download", bought(call, user) != null);
            data.put("vip", "yes".equals(user.get("isVip")));
            data.put("kpPoints", call.store.kpPoints(user.get("id")));
            Map<String, Object> answer = Store.success();
            answer.put("data", data);
            return answer;
        });
        // the report files: a small PDF at each report's address, which the app's download reaches
        // through the http proxy
        for (Map<String, Object> article : server.store.table("articles")) {
            String url = String.valueOf(article.get("pdfFileUrl"));
            if (!url.isEmpty()) {
                server.route(url.replaceFirst("^https?://", ""), call -> {
                    Map<String, Object> report = call.store.find("articles", "pdfFileUrl", url);
                    if (report == null) {
                        call.status = 404;
                        return Store.failure("文件不存在");
                    }
                    return pdf("Report " + report.get("id"));
                });
            }
        }
        server.route(APP + "userDownload/add.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("请先登录");
            }
            if (bought(call, user) == null) {
                Map<String, Object> article = call.store.find("articles", "id", call.param("fileId"));
                double price = article == null ? 0 : Double.parseDouble(String.valueOf(article.get("pdfPrice")));
                if (!"yes".equals(user.get("isVip"))) {
                    if (call.store.kpPoints(user.get("id")) < price) {
                        return Store.failure("K币不足");
                    }
                    call.store.setKpPoints(user.get("id"), call.store.kpPoints(user.get("id")) - price);
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", String.valueOf(user.get("id")));
                row.put("fileId", call.param("fileId"));
                row.put("fileType", call.param("fileType"));
                row.put("name", call.param("name"));
                row.put("size", call.param("size"));
                row.put("url", call.param("url"));
                row.put("kpPoints", call.param("kpPoints"));
                call.store.insert("userDownloads", row);
            }
            return Store.success();
        });
        // K coins: balance, course purchase and share rewards
        server.route(APP + "userPoints/getKpRankingList.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("请先登录");
            }
            Map<String, Object> answer = Store.success();
            answer.put("kp_kpPoint", String.valueOf(call.store.kpPoints(user.get("id"))));
            // the ranking: users with the most K coins first (the screens read the own balance only when it is not empty)
            List<Map<String, Object>> ranking = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("users")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("userId", String.valueOf(row.get("id")));
                item.put("nickName", row.get("nickName"));
                item.put("kpPoint", String.valueOf(call.store.kpPoints(row.get("id"))));
                ranking.add(item);
            }
            ranking.sort((a, b) -> Double.compare(Double.parseDouble((String) b.get("kpPoint")), Double.parseDouble((String) a.get("kpPoint"))));
            answer.put("items", Store.page(ranking, 1, call.intParam("limit", 10)));
            return answer;
        });
        server.route(MOBILE + "VIDEO_ORDER", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("请先登录");
            }
            double total = 0;
            List<Map<String, Object>> videos = new ArrayList<>();
            for (String id : call.param("videoIdLst").split(",")) {
                Map<String, Object> video = call.store.find("videos", "id", id.trim());
                if (video == null) {
                    return Store.failure("课程不存在");
                }
                videos.add(video);
            }
            try {
                total = Double.parseDouble(call.param("points"));
            } catch (NumberFormatException e) {
                return Store.failure("金额有误");
            }
            if (call.store.kpPoints(user.get("id")) < total) {
                return Store.failure("K币不足");
            }
            call.store.setKpPoints(user.get("id"), call.store.kpPoints(user.get("id")) - total);
            for (Map<String, Object> video : videos) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", String.valueOf(user.get("id")));
                row.put("videoId", video.get("id"));
                call.store.insert("videoOrders", row);
            }
            Map<String, Object> answer = Store.success();
            answer.put("result", "购买成功");
            answer.put("comment", "购买成功");
            return answer;
        });
        // search
        server.route(MOBILE + "AETVID_SELECT_LIST", CollegeEndpoints::search);
        server.route(MOBILE + "SELECT_LIST", call -> {
            Map<String, Object> answer = Store.success();
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("hotSearches")) {
                if (call.param("type").equals(String.valueOf(row.get("type")))) {
                    items.add(row);
                }
            }
            answer.put("items", items);
            return answer;
        });
        server.route(MOBILE + "NEW_SELECT", call -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", call.param("type"));
            row.put("selectName", call.param("selectName"));
            call.store.insert("hotSearches", row);
            return Store.success();
        });
        // video collections
        server.route(MOBILE + "COLLECTION_LIST_DL", call -> list(call, "videos", "collection", call.param("collectionName")));
        server.route(MOBILE + "HEJI_VIDEO", call -> {
            // isPay: the signed-in user may watch it (free, or bought)
            Map<String, Object> user = call.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("videos")) {
                if (call.param("collection").equals(String.valueOf(row.get("collection")))) {
                    Map<String, Object> item = new LinkedHashMap<>(row);
                    boolean bought = false;
                    for (Map<String, Object> order : call.store.table("videoOrders")) {
                        bought |= user != null && String.valueOf(user.get("id")).equals(order.get("userId")) && row.get("id").equals(order.get("videoId"));
                    }
                    item.put("isPay", bought || "0.0".equals(String.valueOf(row.get("price"))) ? "yes" : "no");
                    rows.add(item);
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("items", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
        // offline activities of one category
        server.route(APP + "meeting/findMeetingListByType.do", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("meetings")) {
                // without a type (the 活动 tab) every activity is listed
                if (call.param("meetingTypeId").isEmpty() || call.param("meetingTypeId").equals(String.valueOf(row.get("meetingTypeId")))) {
                    rows.add(row);
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("rows", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
        // live rooms and their chat
        server.route(APP + "liveStream/addNum.do", call -> Store.success());
        server.route(APP + "imChatRecordKp/joinChatRoom.do", call -> {
            if (call.user() == null) {
                return Store.failure("请先登录");
            }
            // each one who joins counts in the room's number of participants
            Map<String, Object> room = call.store.find("liveRooms", "id", call.param("liveId"));
            if (room == null) {
                return Store.failure("直播间不存在");
            }
            room.put("chatRoom2Num", String.valueOf(number(room.get("chatRoom2Num")) + 1));
            Map<String, Object> answer = Store.success();
            answer.put("chat_online_num", number(room.get("chatRoom2Num")));
            return answer;
        });
        server.route(APP + "imChatRecordKp/leaveChatRoom.do", call -> Store.success());
        server.route(APP + "imChatRecordKp/findChatRoomListPage.do", call -> {
            if (call.user() == null) {
                return Store.failure("请先登录");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("chatMessages")) {
                if (call.param("chatRoomId").equals(String.valueOf(row.get("chatRoomId")))) {
                    rows.add(row);
                }
            }
            Map<String, Object> answer = Store.success();
            // newest first: the screen puts each item of a page at the top in turn
            List<Map<String, Object>> newestFirst = new ArrayList<>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                newestFirst.add(rows.get(i));
            }
            answer.put("items", Store.page(newestFirst, call.intParam("page", 1), call.intParam("limit", 50)));
            return answer;
        });
        server.route(APP + "imChatRecordKp/sendMsgToChatRoom.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("请先登录");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("liveId", call.param("liveId"));
            row.put("chatRoomId", call.param("chatRoomId"));
            row.put("message", call.param("msg"));
            row.put("createUserId", String.valueOf(user.get("id")));
            row.put("createNickName", user.get("nickName"));
            row.put("headImg", user.get("headImg"));
            call.store.insert("chatMessages", row);
            return Store.success();
        });
    }

    private static Object list(Call call, String table, String field, String value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : call.store.table(table)) {
            if (value.equals(String.valueOf(row.get(field)))) {
                rows.add(row);
            }
        }
        Map<String, Object> answer = Store.success();
        answer.put("total", rows.size());
        answer.put("items", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
        return answer;
    }

    private static Object details(Call call, String table, String counter, String kind) {
        Map<String, Object> row = call.store.find(table, "id", call.param("id"));
        if (row == null) {
            return Store.failure("内容不存在");
        }
        row.put(counter, String.valueOf(number(row.get(counter)) + 1));
        RecruitEndpoints.browsed(call, row, kind);
        Map<String, Object> answer = Store.success();
        answer.putAll(row);
        if ("video".equals(kind) && !mayWatch(call, row)) {
            answer.remove("videoUrl");
        }
        answer.put("likeNum", String.valueOf(rowsOf(call, kind + "Likes", call.param("id")).size()));
        answer.put("favNum", String.valueOf(rowsOf(call, kind + "Collects", call.param("id")).size()));
        answer.put("commentNum", String.valueOf(rowsOf(call, kind + "Comments", call.param("id")).size()));
        List<Object> heads = new ArrayList<>();
        for (Map<String, Object> like : rowsOf(call, kind + "Likes", call.param("id"))) {
            heads.add(like.get("headImg"));
        }
        answer.put("favHeadImg", heads);
        return answer;
    }

    /**
     * A lesson's video is handed out when the lesson is free, bought by the signed-in user, or a VIP lesson
     * (isVip "1") and the user holds the college-video membership (学院视频VIP: a member row or a paid order of it).
     */
    private static boolean mayWatch(Call call, Map<String, Object> video) {
        boolean vip = "1".equals(String.valueOf(video.get("isVip")));
        if (!vip && "0.0".equals(String.valueOf(video.get("price")))) {
            return true;
        }
        Map<String, Object> user = call.user();
        if (user == null) {
            return false;
        }
        String userId = String.valueOf(user.get("id"));
        for (Map<String, Object> order : call.store.table("videoOrders")) {
            if (userId.equals(String.valueOf(order.get("userId"))) && String.valueOf(video.get("id")).equals(String.valueOf(order.get("videoId")))) {
                return true;
            }
        }
        boolean member = false;
        for (Map<String, Object> row : call.store.table("vipMembers")) {
            member |= userId.equals(String.valueOf(row.get("userId"))) && "学院视频VIP".equals(row.get("vipName"));
        }
        for (Map<String, Object> order : call.store.table("orders")) {
            member |= userId.equals(String.valueOf(order.get("userId"))) && "yes".equals(order.get("paid")) && "学院视频VIP".equals(order.get("goodsName"));
        }
        return vip && member;
    }

    /** Rows of a table that belong to one article or video (field targetId). */
    private static List<Map<String, Object>> rowsOf(Call call, String table, String targetId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : call.store.table(table)) {
            if (targetId.equals(String.valueOf(row.get("targetId")))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static Map<String, Object> own(Call call, String table, Map<String, Object> user) {
        for (Map<String, Object> row : rowsOf(call, table, call.param("id"))) {
            if (String.valueOf(user.get("id")).equals(String.valueOf(row.get("userId")))) {
                return row;
            }
        }
        return null;
    }

    /** success when the signed-in user already liked/collected it. */
    private static Object has(Call call, String table) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        return own(call, table, user) != null ? Store.success() : Store.failure("未操作");
    }

    private static Object mark(Call call, String table, String kind) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        if (call.store.find(kind + "s", "id", call.param("id")) == null) {
            return Store.failure("内容不存在");
        }
        if (own(call, table, user) != null) {
            return Store.failure("已经操作过了");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("targetId", call.param("id"));
        row.put("userId", String.valueOf(user.get("id")));
        row.put("nickname", user.get("nickName"));
        row.put("headImg", user.get("headImg"));
        call.store.insert(table, row);
        return Store.success();
    }

    private static Object likers(Call call, String table) {
        Map<String, Object> answer = Store.success();
        List<Map<String, Object>> rows = rowsOf(call, table, call.param("id"));
        answer.put("total", String.valueOf(rows.size()));
        answer.put("items", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
        return answer;
    }

    private static Object comments(Call call, String kind) {
        List<Map<String, Object>> rows = rowsOf(call, kind + "Comments", call.param(kind + "Id"));
        List<Map<String, Object>> newestFirst = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newestFirst.add(rows.get(i));
        }
        Map<String, Object> answer = Store.success();
        answer.put("items", Store.page(newestFirst, call.intParam("page", 1), call.intParam("limit", 15)));
        return answer;
    }

    private static Object newComment(Call call, String kind) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        if (call.param("content").trim().isEmpty()) {
            return Store.failure("评论内容不能为空");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("targetId", call.param(kind + "Id"));
        row.put("content", call.param("content"));
        row.put("commentUserId", String.valueOf(user.get("id")));
        row.put("nickname", user.get("nickName"));
        row.put("headImg", user.get("headImg"));
        row.put("isRealName", user.get("isRealName"));
        row.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        row.put("likeNum", "0");
        row.put("childCommentNum", "0");
        row.put("isLike", "no");
        call.store.insert(kind + "Comments", row);
        return Store.success();
    }

    private static Object deleteComment(Call call, String kind) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        Map<String, Object> row = call.store.find(kind + "Comments", "id", call.param("commentId"));
        if (row == null || !String.valueOf(user.get("id")).equals(String.valueOf(row.get("commentUserId")))) {
            return Store.failure("只能删除自己的评论");
        }
        call.store.table(kind + "Comments").remove(row);
        return Store.success();
    }

    private static Object search(Call call) {
        String key = call.param("content");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : call.store.table("articles")) {
            if (String.valueOf(row.get("articleTitle")).contains(key)) {
                found.add(result(row.get("id"), row.get("articleTitle"), "article", row.get("articleType"), row.get("author"),
                        row.get("articleProfile"), row.get("releaseTime"), row.get("readNumber")));
            }
        }
        for (Map<String, Object> row : call.store.table("videos")) {
            if (String.valueOf(row.get("videoTitle")).contains(key)) {
                found.add(result(row.get("id"), row.get("videoTitle"), "video", row.get("videoType"), row.get("author"),
                        row.get("videoProfile"), row.get("releasedTime"), row.get("lookNumber")));
            }
        }
        Map<String, Object> answer = Store.success();
        answer.put("total", found.size());
        answer.put("items", Store.page(found, call.intParam("page", 1), call.intParam("limit", 15)));
        return answer;
    }

    private static Map<String, Object> result(Object id, Object title, String type, Object autype, Object author,
                                              Object profile, Object time, Object number) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("postid", String.valueOf(id));
        item.put("title", title);
        item.put("type", type);
        item.put("autype", autype);
        item.put("author", author);
        item.put("profile", profile);
        item.put("time", time);
        item.put("number", number);
        return item;
    }

    private static Map<String, Object> bought(Call call, Map<String, Object> user) {
        for (Map<String, Object> row : call.store.table("userDownloads")) {
            if (String.valueOf(user.get("id")).equals(row.get("userId")) && call.param("fileId").equals(row.get("fileId"))) {
                return row;
            }
        }
        return null;
    }

    private static Object likeComment(Call call, String kind) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        Map<String, Object> comment = call.store.find(kind + "Comments", "id", call.param("commentId"));
        if (comment == null) {
            return Store.failure("评论不存在");
        }
        for (Map<String, Object> row : rowsOf(call, kind + "CommentLikes", call.param("commentId"))) {
            if (String.valueOf(user.get("id")).equals(row.get("userId"))) {
                return Store.failure("已经点过赞了");
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("targetId", call.param("commentId"));
        row.put("userId", String.valueOf(user.get("id")));
        row.put("nickname", user.get("nickName"));
        row.put("headImg", user.get("headImg"));
        call.store.insert(kind + "CommentLikes", row);
        comment.put("likeNum", String.valueOf(number(comment.get("likeNum")) + 1));
        return Store.success();
    }

    private static Object reply(Call call, String kind) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        Map<String, Object> comment = call.store.find(kind + "Comments", "id", call.param("commentId"));
        if (comment == null) {
            return Store.failure("评论不存在");
        }
        if (call.param("content").trim().isEmpty()) {
            return Store.failure("回复内容不能为空");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("targetId", call.param("commentId"));
        row.put("content", call.param("content"));
        row.put("commentUserId", String.valueOf(user.get("id")));
        row.put("replyUserId", call.param("fromReplyUserId"));
        row.put("nickname", user.get("nickName"));
        row.put("headImg", user.get("headImg"));
        row.put("isRealName", user.get("isRealName"));
        row.put("replyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        call.store.insert(kind + "CommentReplies", row);
        comment.put("childCommentNum", String.valueOf(number(comment.get("childCommentNum")) + 1));
        return Store.success();
    }

    /** A one-page PDF showing the text (ASCII), with the byte offsets of its objects in the cross-reference table. */
    private static String pdf(String text) {
        String content = "BT /F1 18 Tf 20 60 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 144] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        return out + xref.toString() + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n"
                + out.length() + "\n%%EOF\n";
    }

    private static int number(Object value) {
        try {
            return (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

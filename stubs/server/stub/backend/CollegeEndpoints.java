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
        // articles and videos of one college type (A4-1 … A6: CollegeTypeActivity, the college tabs)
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
        // details (A4-6, A4-7): each read counts
        server.route(MOBILE + "READNUM_DL", call -> details(call, "articles", "readNumber", "article"));
        server.route(MOBILE + "LOOKNUM_V16", call -> details(call, "videos", "lookNumber", "video"));
        // likes and collections (A4-8, A4-9)
        for (String kind : new String[]{"ARTICLE", "VIDEO"}) {
            String k = kind.toLowerCase();
            server.route(MOBILE + "GET_" + kind + "_LIKE", call -> has(call, k + "Likes"));
            server.route(MOBILE + kind + "_IS_COLLECT", call -> has(call, k + "Collects"));
            server.route(MOBILE + kind + "_LIKE", call -> mark(call, k + "Likes", k));
            server.route(MOBILE + kind + "_COLLECT", call -> mark(call, k + "Collects", k));
            server.route(MOBILE + kind + "_LIKE_LIST", call -> likers(call, k + "Likes"));
            // comments (A4-10)
            server.route(MOBILE + kind + "_COMMENT_LIST", call -> comments(call, k));
            server.route(MOBILE + "NEW_" + kind + "_COMMENT", call -> newComment(call, k));
            server.route(MOBILE + "DEL_" + kind + "_COMMENT", call -> deleteComment(call, k));
        }
        // search (A4-2)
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
        // video collections (A4-3)
        server.route(MOBILE + "COLLECTION_LIST_DL", call -> list(call, "videos", "collection", call.param("collectionName")));
        server.route(MOBILE + "HEJI_VIDEO", call -> list(call, "videos", "collection", call.param("collection")));
        // offline activities of one category (A4-1)
        server.route(APP + "meeting/findMeetingListByType.do", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("meetings")) {
                if (call.param("meetingTypeId").equals(String.valueOf(row.get("meetingTypeId")))) {
                    rows.add(row);
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("rows", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
        // live rooms and their chat (A4-4, A4-5)
        server.route(APP + "liveStream/addNum.do", call -> Store.success());
        server.route(APP + "imChatRecordKp/joinChatRoom.do", call -> {
            if (call.user() == null) {
                return Store.failure("请先登录");
            }
            Map<String, Object> answer = Store.success();
            answer.put("chat_online_num", 1);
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
        Map<String, Object> answer = Store.success();
        answer.putAll(row);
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
        answer.put("items", Store.page(rowsOf(call, table, call.param("id")), call.intParam("page", 1), call.intParam("limit", 15)));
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
                found.add(result(row.get("id"), row.get("articleTitle"), "article", row.get("articleType"), row.get("author")));
            }
        }
        for (Map<String, Object> row : call.store.table("videos")) {
            if (String.valueOf(row.get("videoTitle")).contains(key)) {
                found.add(result(row.get("id"), row.get("videoTitle"), "video", row.get("videoType"), row.get("author")));
            }
        }
        Map<String, Object> answer = Store.success();
        answer.put("total", found.size());
        answer.put("items", Store.page(found, call.intParam("page", 1), call.intParam("limit", 15)));
        return answer;
    }

    private static Map<String, Object> result(Object id, Object title, String type, Object autype, Object author) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("postid", String.valueOf(id));
        item.put("title", title);
        item.put("type", type);
        item.put("autype", autype);
        item.put("author", author);
        return item;
    }

    private static int number(Object value) {
        try {
            return (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `community` call.
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CommunityEndpoints {

    private static final String APP = "app.service.example/";

    static void register(BackendServer server) {
        // the friends circle (posts "fc", comments "fcComments", likes "fcLikes")
        server.route(APP + "friendsCircle/findFCListPageV2D8.do", call -> signedIn(call, user -> {
            String userId = call.param("userId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> post : newestFirst(call.store.table("fc"))) {
                if (userId.isEmpty() || userId.equals(str(post.get("createUserId")))) {
                    rows.add(post);
                }
            }
            Map<String, Object> answer = Store.success();
            Map<String, Object> owner = userId.isEmpty() ? user : call.store.find("users", "id", userId);
            answer.put("nickName", owner == null ? "" : owner.get("nickName"));
            answer.put("headImg", owner == null ? "" : owner.get("headImg"));
            answer.put("fcBgImg", owner == null ? "" : owner.get("fcBgImg"));
            answer.put("total", rows.size());
            answer.put("items", items(call, Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15))));
            return answer;
        }));
        server.route(APP + "friendsCircle/findFCPersonListByTime.do", call -> signedIn(call, user -> {
            String userId = call.param("userId");
            Map<String, Object> owner = call.store.find("users", "id", userId);
            if (owner == null) {
                return Store.failure("用户不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> post : newestFirst(call.store.table("fc"))) {
                if (userId.equals(str(post.get("createUserId")))) {
                    rows.add(post);
                }
            }
            // the page's posts grouped by day, newest day first
            Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
            for (Map<String, Object> item : items(call, Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)))) {
                String createTime = str(item.get("createTime"));
                days.computeIfAbsent(createTime.length() >= 10 ? createTime.substring(0, 10) : createTime, k -> new ArrayList<>()).add(item);
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            days.forEach((day, posts) -> {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("Date", day);
                group.put("Array", posts);
                groups.add(group);
            });
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("ft_userId", userId);
            answer.put("ft_headImg", owner.get("headImg"));
            answer.put("ft_nickName", owner.get("nickName"));
            answer.put("ft_isCompany", str(owner.get("isCompany")));
            answer.put("ft_isRealName", owner.get("isRealName"));
            answer.put("ft_userCompanyName", str(owner.get("companyName")));
            answer.put("ft_fcBgImg", str(owner.get("fcBgImg")));
            // the header's counts from the follows (table friends): whom the user follows, who follows the user, both ways
            int concerns = 0;
            int fans = 0;
            int friends = 0;
            for (Map<String, Object> follow : call.store.table("friends")) {
                if (userId.equals(str(follow.get("userId")))) {
                    concerns++;
                    friends += "2".equals(AccountEndpoints.concernState(call.store, userId, str(follow.get("friendId")))) ? 1 : 0;
                }
                fans += userId.equals(str(follow.get("friendId"))) ? 1 : 0;
            }
            answer.put("ft_concern_num", String.valueOf(concerns));
            answer.put("ft_fans_num", String.valueOf(fans));
            answer.put("ft_friends_num", String.valueOf(friends));
            answer.put("items", groups);
            return answer;
        }));
        server.route(APP + "friendsCircle/getById.do", call -> signedIn(call, user -> {
            Map<String, Object> post = call.store.find("fc", "id", call.param("id"));
            if (post == null) {
                return Store.failure("该动态已删除");
            }
            Map<String, Object> answer = Store.success();
            answer.put("data", item(call, post));
            return answer;
        }));
        server.route(APP + "friendsCircle/listInfoCommentLike.do", call -> signedIn(call, user -> {
            Map<String, Object> answer = Store.success();
            answer.put("rows", likes(call, call.param("infoCommentId")));
            return answer;
        }));
        server.route(APP + "infoCommentLike/add.do", call -> signedIn(call, user -> {
            String infoId = call.param("infoCommentId");
            if (call.store.find("fc", "id", infoId) == null) {
                return Store.failure("该动态已删除");
            }
            // the same call likes and unlikes
            for (Map<String, Object> like : call.store.table("fcLikes")) {
                if (infoId.equals(str(like.get("infoId"))) && str(user.get("id")).equals(str(like.get("createUserId")))) {
                    call.store.table("fcLikes").remove(like);
                    return Store.success();
                }
            }
            Map<String, Object> like = new LinkedHashMap<>();
            like.put("infoId", infoId);
            like.put("createUserId", str(user.get("id")));
            call.store.insert("fcLikes", like);
            return Store.success();
        }));
        server.route(APP + "friendsCircle/findFCInfoComment.do", call -> signedIn(call, user -> {
            Map<String, Object> answer = Store.success();
            answer.put("items", Store.page(comments(call, call.param("id")), call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        }));
        server.route(APP + "friendsCircle/findFcCommentNum.do", call -> signedIn(call, user -> {
            String today = now().substring(0, 10);
            int count = 0;
            for (Map<String, Object> comment : call.store.table("fcComments")) {
                if (str(user.get("id")).equals(str(comment.get("ic_createUserId"))) && str(comment.get("ic_createTime")).startsWith(today)) {
                    count++;
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("commentNum", count);
            answer.put("friendsCommentNum", "50");
            answer.put("friendsCommentVal", "今日评论次数已用完，明天再来吧");
            return answer;
        }));
        server.route(APP + "friendsCircle/newFCInfoCommentV2D3.do", call -> signedIn(call, user -> {
            if (call.param("content").trim().isEmpty()) {
                return Store.failure("请输入评论内容");
            }
            Map<String, Object> post = call.store.find("fc", "id", call.param("infoId"));
            if (post == null) {
                return Store.failure("该动态已删除");
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("infoId", call.param("infoId"));
            comment.put("ic_content", call.param("content"));
            comment.put("ic_createUserId", str(user.get("id")));
            comment.put("ic_createTime", now());
            comment.put("ic_parendCommentId", call.param("parendCommentId"));
            comment.put("ic_parendUserId", call.param("parendUserId"));
            comment.put("ic_parendNickname", call.param("parendUserName"));
            call.store.insert("fcComments", comment);
            comment.put("ic_id", comment.get("id"));
            if (!str(user.get("id")).equals(str(post.get("createUserId")))) {
                // the post's author is told of the comment (fcCommentLine/listNotices.do)
                Map<String, Object> notice = new LinkedHashMap<>();
                notice.put("toUserId", str(post.get("createUserId")));
                notice.put("fcid", str(post.get("id")));
                notice.put("url", str(post.get("url")));
                notice.put("commentUserId", str(user.get("id")));
                notice.put("commentHeadImg", user.get("headImg"));
                notice.put("commentNickName", user.get("nickName"));
                notice.put("commentDetail", call.param("content"));
                notice.put("commentType", 1);
                notice.put("createTime", comment.get("ic_createTime"));
                notice.put("detail", str(post.get("content")));
                notice.put("fcType", post.get("type"));
                notice.put("shareDateBgp", str(post.get("shareDateBgp")));
                call.store.insert("fcNotices", notice);
            }
            Map<String, Object> answer = Store.success();
            answer.put("id", comment.get("id"));
            return answer;
        }));
        server.route(APP + "friendsCircle/deleteFCInfoComment.do", call -> signedIn(call, user -> {
            Map<String, Object> comment = call.store.find("fcComments", "id", call.param("infoCommentid"));
            if (comment == null || !str(user.get("id")).equals(str(comment.get("ic_createUserId")))) {
                return Store.failure("只能删除自己的评论");
            }
            call.store.table("fcComments").remove(comment);
            return Store.success();
        }));
        server.route(APP + "friendsCircle/deleteFC.do", call -> signedIn(call, user -> {
            Map<String, Object> post = call.store.find("fc", "id", call.param("id"));
            if (post == null || !str(user.get("id")).equals(str(post.get("createUserId")))) {
                return Store.failure("只能删除自己的动态");
            }
            call.store.table("fc").remove(post);
            return Store.success();
        }));
        server.route(APP + "fcCommentLine/listNotices.do", call -> signedIn(call, user -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> notice : newestFirst(call.store.table("fcNotices"))) {
                if (str(user.get("id")).equals(str(notice.get("toUserId")))) {
                    rows.add(notice);
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("rows", Store.page(rows, call.intParam("page", 1), Math.max(1, call.intParam("rows", 15))));
            return answer;
        }));
        // the order that a share to WeChat Moments makes free
        server.route(APP + "friendsCircle/createFcShareOrder.do", call -> signedIn(call, user -> {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("userId", str(user.get("id")));
            order.put("orderFrom", call.param("orderFrom"));
            order.put("state", "unshared");
            call.store.insert("fcShareOrders", order);
            order.put("orderSn", order.get("id"));
            Map<String, Object> answer = Store.success();
            answer.put("items", order);
            return answer;
        }));
        server.route(APP + "friendsCircle/getFcConfigAndCheckInfo.do", call -> signedIn(call, user -> {
            // posting is free: the paid path stays off in the stand-in
            Map<String, Object> answer = Store.success();
            answer.put("fc_switch", false);
            answer.put("fc_can_release", true);
            answer.put("fc_can_share_free", false);
            answer.put("fc_next_num_cost", 0.0);
            answer.put("fc_tips", "");
            answer.put("fc_rule_title", "发表规则");
            answer.put("fc_rule_msg", "请勿发布违法违规内容。");
            // a fee rule stored for the user (table fcConfig) turns the paid path on
            Map<String, Object> rule = call.store.find("fcConfig", "userId", str(user.get("id")));
            if (rule != null) {
                answer.putAll(rule);
            }
            return answer;
        }));
        server.route(APP + "friendsCircle/addv1d4.do", call -> signedIn(call, user -> {
            if (call.param("content").trim().isEmpty() && call.param("imgUrls").isEmpty()) {
                return Store.failure("请输入你想说的或添加图片！");
            }
            Map<String, Object> post = newPost(user, 1, call.param("content"));
            String[] images = call.param("imgUrls").isEmpty() ? new String[0] : call.param("imgUrls").split(",");
            for (int i = 0; i < images.length && i < 9; i++) {
                post.put("img" + (i + 1), images[i]);
            }
            call.store.insert("fc", post);
            return Store.success();
        }));
        server.route(APP + "friendsCircle/dateShareToFC.do", call -> signedIn(call, user -> {
            int type = call.intParam("type", 0);
            if (type < 3 || type > 5) {
                return Store.failure("不支持的分享类型");
            }
            Map<String, Object> post = newPost(user, type, call.param("content"));
            post.put("shareDateId", call.param("shareDateId"));
            post.put("shareDateTitle", call.param("shareDateTitle"));
            post.put("shareDateBgp", call.param("shareDateBgp"));
            post.put("url", call.param("url"));
            call.store.insert("fc", post);
            return Store.success();
        }));
        // paying for a post; the order joins the payment orders (WeChat Pay / Alipay sign it and stay unpaid),
        // the K-coin payment takes the points from the balance that userPoints/getKpRankingList.do shows
        server.route(APP + "friendsCircle/createFcMsgOrder.do", call -> signedIn(call, user -> {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("userId", str(user.get("id")));
            order.put("type", "fc");
            order.put("goodsName", "朋友圈发布");
            order.put("orderAmount", Double.parseDouble(call.param("amount").isEmpty() ? "0" : call.param("amount")));
            order.put("paid", "no");
            call.store.insert("orders", order);
            order.put("orderSn", "FC" + order.get("id"));
            Map<String, Object> answer = Store.success();
            answer.put("items", order);
            return answer;
        }));
        server.route(APP + "friendsCircle/kPointsPayment.do", call -> signedIn(call, user -> {
            double points;
            try {
                points = Double.parseDouble(call.param("points"));
            } catch (NumberFormatException e) {
                return Store.failure("金额有误");
            }
            double balance = call.store.kpPoints(user.get("id"));
            if (points <= 0 || balance < points) {
                return Store.failure("K币余额不足");
            }
            // the post's order that createFcMsgOrder made for this amount (the newest unpaid one) is what is paid
            Map<String, Object> order = null;
            for (Map<String, Object> row : call.store.table("orders")) {
                if ("fc".equals(row.get("type")) && "no".equals(row.get("paid")) && str(user.get("id")).equals(str(row.get("userId")))
                        && Double.valueOf(points).equals(row.get("orderAmount"))) {
                    order = row;
                }
            }
            if (order == null) {
                return Store.failure("订单不存在");
            }
            order.put("paid", "yes");
            call.store.setKpPoints(user.get("id"), balance - points);
            Map<String, Object> payment = new LinkedHashMap<>();
            payment.put("userId", str(user.get("id")));
            payment.put("points", points);
            payment.put("orderSn", order.get("orderSn"));
            call.store.insert("kPointsPayments", payment);
            Map<String, Object> answer = Store.success();
            answer.put("KPointsPayment_Id", payment.get("id"));
            answer.put("userPoint", String.valueOf(balance - points));
            return answer;
        }));
        // the users that a user follows (table friends, which follow and unfollow write)
        server.route(APP + "sysUserRelationship/friendsUserListByUserId.do", call -> signedIn(call, user -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> follow : call.store.table("friends")) {
                if (call.param("searchUserId").equals(str(follow.get("userId")))) {
                    Map<String, Object> followed = call.store.find("users", "id", follow.get("friendId"));
                    if (followed != null) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", follow.get("id"));
                        row.put("rl_userId", followed.get("id"));
                        row.put("rl_nickname", followed.get("nickName"));
                        row.put("rl_headImg", followed.get("headImg"));
                        row.put("rl_userCompanyName", str(followed.get("companyName")));
                        // the signed-in user's follow of the row's user, which its button acts on
                        row.put("eachOtherConcernState", AccountEndpoints.concernState(call.store, str(user.get("id")), str(followed.get("id"))));
                        // "1" when the followed user came in through the listed user's invitation
                        String invited = "0";
                        for (Map<String, Object> invite : call.store.table("invites")) {
                            if (call.param("searchUserId").equals(str(invite.get("createUserId"))) && str(followed.get("id")).equals(str(invite.get("inviteUserId")))) {
                                invited = "1";
                            }
                        }
                        row.put("isInvite", invited);
                        rows.add(row);
                    }
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("items", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        }));
        // reporting a user
        server.route(APP + "report/userReportList.do", call -> signedIn(call, user -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> report : newestFirst(call.store.table("reports"))) {
                if (call.param("userId").equals(str(report.get("toReportNameId")))) {
                    rows.add(report);
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("items", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        }));
        server.route(APP + "report/newReport.do", call -> signedIn(call, user -> {
            if (call.param("reportContent").trim().isEmpty()) {
                return Store.failure("请输入举报内容");
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("reportUserId", str(user.get("id")));
            report.put("reportType", call.param("reportType"));
            report.put("reportContent", call.param("reportContent"));
            report.put("toReportName", call.param("toReportName"));
            report.put("toReportNameId", call.param("toReportNameId"));
            report.put("reportTime", now());
            call.store.insert("reports", report);
            return Store.success();
        }));
    }

    private interface UserCall {
        Object answer(Map<String, Object> user);
    }

    /** Answers for the signed-in user only. */
    private static Object signedIn(Call call, UserCall body) {
        Map<String, Object> user = call.user();
        return user == null ? Store.failure("请先登录") : body.answer(user);
    }

    private static Map<String, Object> newPost(Map<String, Object> user, int type, String content) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("createUserId", str(user.get("id")));
        post.put("type", type);
        post.put("content", content);
        post.put("createTime", now());
        return post;
    }

    /** The posts as the app reads them: author, comments, likes and counts added. */
    private static List<Map<String, Object>> items(Call call, List<Map<String, Object>> posts) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> post : posts) {
            items.add(item(call, post));
        }
        return items;
    }

    private static Map<String, Object> item(Call call, Map<String, Object> post) {
        Map<String, Object> item = new LinkedHashMap<>(post);
        Map<String, Object> author = call.store.find("users", "id", post.get("createUserId"));
        if (author != null) {
            item.put("headImg", author.get("headImg"));
            item.put("nickname", author.get("nickName"));
            item.put("isRealName", author.get("isRealName"));
            item.put("isCompany", str(author.get("isCompany")));
        }
        List<Map<String, Object>> comments = comments(call, str(post.get("id")));
        item.put("infoCommentNum", comments.size());
        item.put("infoCommentFC", comments);
        item.put("infoCommentLike", likes(call, str(post.get("id"))));
        return item;
    }

    private static List<Map<String, Object>> comments(Call call, String infoId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> comment : call.store.table("fcComments")) {
            if (infoId.equals(str(comment.get("infoId")))) {
                Map<String, Object> row = new LinkedHashMap<>(comment);
                row.put("ic_id", comment.get("id"));
                Map<String, Object> author = call.store.find("users", "id", comment.get("ic_createUserId"));
                if (author != null) {
                    row.put("ic_nickname", author.get("nickName"));
                    row.put("ic_createUserName", author.get("nickName"));
                    row.put("ic_headImg", author.get("headImg"));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<Map<String, Object>> likes(Call call, String infoId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> like : call.store.table("fcLikes")) {
            if (infoId.equals(str(like.get("infoId")))) {
                Map<String, Object> row = new LinkedHashMap<>();
                Map<String, Object> author = call.store.find("users", "id", like.get("createUserId"));
                row.put("id", Integer.parseInt(str(like.get("id"))));
                row.put("createUserId", str(like.get("createUserId")));
                row.put("createHeadImg", author == null ? "" : author.get("headImg"));
                row.put("createNickName", author == null ? "" : author.get("nickName"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> str(b.get("createTime")).compareTo(str(a.get("createTime"))));
        return sorted;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}

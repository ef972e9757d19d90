// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `messages` call
// (the IM token, IM groups and their members, the followed users offered for a group).
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers the IM group routes over the imGroups and imGroupUsers tables, reading the users and
 * friends tables alongside them. Each membership is one imGroupUsers row keyed by groupId and
 * groupUserId. Ids are compared as text through String.valueOf. addMember skips empty ids, unknown
 * users and existing members, so creating a group, joining by QR code or pulling users in never
 * adds a member twice. Only the user in a group's createUserId passes ownGroup, which the rename
 * and dismiss routes require. Dismissing removes the group's member rows before the group itself.
 * In the quit route the owner removes the listed members but never himself, while anyone else can
 * only leave.
 */
class MessagesEndpoints {

    private static final String IM = "app.service.example/imRongCloud/";
    private static final String RELATIONSHIP = "app.service.example/sysUserRelationship/";
    private static final String EXPIRED = "登录已过期，请重新登录";

    static void register(BackendServer server) {
        // The IM stand-in takes the user id from the token text before its first '@'.
        server.route(IM + "getToken.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure(EXPIRED);
            }
            Map<String, Object> answer = Store.success();
            answer.put("data", user.get("id") + "@" + UUID.randomUUID().toString().replace("-", ""));
            return answer;
        });
        server.route(IM + "createImGroup.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure(EXPIRED);
            }
            String groupName = call.param("groupName");
            if (groupName.isEmpty()) {
                return Store.failure("群名称不能为空");
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("groupName", groupName);
            group.put("groupImg", firstOf(call.param("groupHeadImg")));
            group.put("createUserId", String.valueOf(user.get("id")));
            group.put("isKp", "0");
            call.store.insert("imGroups", group);
            String groupId = String.valueOf(group.get("id"));
            addMember(call.store, groupId, String.valueOf(user.get("id")), String.valueOf(user.get("id")), "1");
            for (String id : call.param("userId").split(",")) {
                addMember(call.store, groupId, id.trim(), String.valueOf(user.get("id")), "0");
            }
            Map<String, Object> answer = Store.success();
            answer.put("data", groupId);
            return answer;
        });
        server.route(IM + "groupUserList.do", call -> {
            if (call.user() == null) {
                return Store.failure(EXPIRED);
            }
            Map<String, Object> group = call.store.find("imGroups", "id", call.param("toGroupId"));
            if (group == null) {
                return Store.failure("群不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> member : members(call.store, String.valueOf(group.get("id")))) {
                rows.add(memberRow(call.store, member));
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("qunId", String.valueOf(group.get("createUserId")));
            answer.put("rows", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 25)));
            return answer;
        });
        server.route(IM + "getGroupInfo.do", call -> {
            Map<String, Object> group = call.store.find("imGroups", "id", call.param("toGroupId"));
            if (group == null) {
                return Store.failure("群不存在");
            }
            Map<String, Object> rows = new LinkedHashMap<>();
            rows.put("groupName", group.get("groupName"));
            rows.put("groupImg", group.get("groupImg"));
            Map<String, Object> answer = Store.success();
            answer.put("rows", rows);
            return answer;
        });
        server.route(IM + "userGroupList.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure(EXPIRED);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> group : call.store.table("imGroups")) {
                if (isMember(call.store, String.valueOf(group.get("id")), String.valueOf(user.get("id")))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", String.valueOf(group.get("id")));
                    row.put("name", group.get("groupName"));
                    row.put("groupImg", group.get("groupImg"));
                    rows.add(row);
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("rows", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
        // The official groups: "1" offers to join, "2" is already joined.
        server.route(IM + "kpGroupList.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure(EXPIRED);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> group : call.store.table("imGroups")) {
                if ("1".equals(String.valueOf(group.get("isKp")))) {
                    String groupId = String.valueOf(group.get("id"));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", groupId);
                    row.put("name", group.get("groupName"));
                    row.put("groupImg", group.get("groupImg"));
                    row.put("isJoinGroup", isMember(call.store, groupId, String.valueOf(user.get("id"))) ? "2" : "1");
                    row.put("num", String.valueOf(members(call.store, groupId).size()));
                    rows.add(row);
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("rows", rows);
            return answer;
        });
        server.route(IM + "qRCodeJoinGroup.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure(EXPIRED);
            }
            Map<String, Object> group = call.store.find("imGroups", "id", call.param("toGroupId"));
            if (group == null) {
                return Store.failure("群不存在");
            }
            String groupId = String.valueOf(group.get("id"));
            if (isMember(call.store, groupId, String.valueOf(user.get("id")))) {
                return Store.failure("你已在群中");
            }
            addMember(call.store, groupId, String.valueOf(user.get("id")), String.valueOf(user.get("id")), "0");
            Map<String, Object> answer = Store.success();
            answer.put("message", "加入成功");
            return answer;
        });
        server.route(IM + "pullUserToImGroup.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure(EXPIRED);
            }
            Map<String, Object> group = call.store.find("imGroups", "id", call.param("toGroupId"));
            if (group == null || !isMember(call.store, String.valueOf(group.get("id")), String.valueOf(user.get("id")))) {
                return Store.failure("你不在该群中");
            }
            for (String id : call.param("userId").split(",")) {
                addMember(call.store, String.valueOf(group.get("id")), id.trim(), String.valueOf(user.get("id")), "0");
            }
            return Store.success();
        });
        // The owner removes the members listed in userId; anyone else leaves the group.
        server.route(IM + "quiteImGroup.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure(EXPIRED);
            }
            Map<String, Object> group = call.store.find("imGroups", "id", call.param("toGroupId"));
            if (group == null) {
                return Store.failure("群不存在");
            }
            String groupId = String.valueOf(group.get("id"));
            String me = String.valueOf(user.get("id"));
            List<String> leaving = new ArrayList<>();
            if (me.equals(String.valueOf(group.get("createUserId")))) {
                for (String id : call.param("userId").split(",")) {
                    if (!id.trim().isEmpty() && !id.trim().equals(me)) {
                        leaving.add(id.trim());
                    }
                }
            } else {
                leaving.add(me);
            }
            call.store.table("imGroupUsers").removeIf(row -> groupId.equals(String.valueOf(row.get("groupId")))
                    && leaving.contains(String.valueOf(row.get("groupUserId"))));
            return Store.success();
        });
        server.route(IM + "editGroupName.do", call -> {
            Map<String, Object> group = ownGroup(call);
            if (group == null) {
                return Store.failure(call.user() == null ? EXPIRED : "只有群主可以修改群名称");
            }
            if (call.param("groupName").isEmpty()) {
                return Store.failure("群名称不能为空");
            }
            group.put("groupName", call.param("groupName"));
            return Store.success();
        });
        server.route(IM + "dismissImGroup.do", call -> {
            Map<String, Object> group = ownGroup(call);
            if (group == null) {
                return Store.failure(call.user() == null ? EXPIRED : "只有群主可以解散群聊");
            }
            String groupId = String.valueOf(group.get("id"));
            call.store.table("imGroupUsers").removeIf(row -> groupId.equals(String.valueOf(row.get("groupId"))));
            call.store.table("imGroups").remove(group);
            return Store.success();
        });
        // A chat partner's name and avatar (no session needed); both are non-null, the app parses headImg as a Uri.
        server.route("app.service.example/user/getBasicUserInfo.do", call -> {
            Map<String, Object> other = call.store.find("users", "id", call.param("userId"));
            if (other == null) {
                return Store.failure("用户不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("nickName", other.get("nickName") == null ? "" : other.get("nickName"));
            data.put("headImg", other.get("headImg") == null ? "" : other.get("headImg"));
            Map<String, Object> answer = Store.success();
            answer.put("data", data);
            return answer;
        });
        // The app-start statistics ping: counts one start of the user's app.
        server.route("tj.service.example/uT/ds.do", call -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", call.param("userId"));
            row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            call.store.insert("appStarts", row);
            return Store.success();
        });
        // The users I follow, marked 1 when already in the group (groupId may be empty for a new group).
        server.route(RELATIONSHIP + "concernUserListForImGroup.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure(EXPIRED);
            }
            String me = String.valueOf(user.get("id"));
            String groupId = call.param("groupId");
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> follow : call.store.table("friends")) {
                if (!me.equals(String.valueOf(follow.get("userId")))) {
                    continue;
                }
                String otherId = String.valueOf(follow.get("friendId"));
                Map<String, Object> other = call.store.find("users", "id", otherId);
                if (other == null) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", follow.get("id"));
                item.put("createUserId", me);
                item.put("beConcernUserId", otherId);
                item.put("eachOtherConcernState", follows(call.store, otherId, me) ? "2" : "1");
                item.put("isJoinGroup", !groupId.isEmpty() && isMember(call.store, groupId, otherId) ? 1 : 0);
                item.put("rl_userId", otherId);
                item.put("rl_nickname", other.get("nickName"));
                item.put("rl_headImg", other.get("headImg"));
                item.put("rl_userCompanyName", other.get("companyName"));
                items.add(item);
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", items.size());
            answer.put("items", Store.page(items, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
    }

    private static Map<String, Object> ownGroup(Call call) {
        Map<String, Object> user = call.user();
        Map<String, Object> group = call.store.find("imGroups", "id", call.param("toGroupId"));
        if (user == null || group == null || !String.valueOf(user.get("id")).equals(String.valueOf(group.get("createUserId")))) {
            return null;
        }
        return group;
    }

    private static String firstOf(String list) {
        String[] parts = list.split(",");
        return parts.length == 0 ? "" : parts[0];
    }

    private static List<Map<String, Object>> members(Store store, String groupId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table("imGroupUsers")) {
            if (groupId.equals(String.valueOf(row.get("groupId")))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean isMember(Store store, String groupId, String userId) {
        for (Map<String, Object> row : members(store, groupId)) {
            if (userId.equals(String.valueOf(row.get("groupUserId")))) {
                return true;
            }
        }
        return false;
    }

    private static boolean follows(Store store, String userId, String otherId) {
        for (Map<String, Object> row : store.table("friends")) {
            if (userId.equals(String.valueOf(row.get("userId"))) && otherId.equals(String.valueOf(row.get("friendId")))) {
                return true;
            }
        }
        return false;
    }

    /** Adds a known user to the group once. */
    private static void addMember(Store store, String groupId, String userId, String byUserId, String role) {
        if (userId.isEmpty() || store.find("users", "id", userId) == null || isMember(store, groupId, userId)) {
            return;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("groupId", groupId);
        row.put("groupUserId", userId);
        row.put("groupRole", role);
        row.put("createUserId", byUserId);
        row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.insert("imGroupUsers", row);
    }

    private static Map<String, Object> memberRow(Store store, Map<String, Object> member) {
        Map<String, Object> user = store.find("users", "id", member.get("groupUserId"));
        Map<String, Object> row = new LinkedHashMap<>(member);
        String nickName = user == null ? "" : String.valueOf(user.get("nickName"));
        row.put("groupUserName", nickName);
        row.put("groupUserNickName", nickName);
        row.put("groupUserHeadimg", user == null ? "" : user.get("headImg"));
        row.put("groupUserCompanyShortName", user == null || user.get("companyName") == null ? "" : user.get("companyName"));
        return row;
    }
}

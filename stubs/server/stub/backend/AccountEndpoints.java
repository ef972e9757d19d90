// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `account` call
// (the My page, addresses, invoices, payments, friends and invitations, feedback, membership, user details).
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountEndpoints {

    private static final String APP = "app.service.example/";

    static void register(BackendServer server) {
        registerAddresses(server);
        registerInvoices(server);
        registerPayments(server);
        registerMyPage(server);
        registerFriends(server);
        registerConcern(server);
        registerMailList(server);
        registerUser(server);
    }

    // ---- delivery addresses ----

    private static void registerAddresses(BackendServer server) {
        server.route(APP + "userAddress/list.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            Map<String, Object> answer = Store.success();
            answer.put("data", rowsOf(call.store, "userAddresses", user));
            return answer;
        });
        server.route(APP + "userAddress/add.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            if (rowsOf(call.store, "userAddresses", user).size() >= 10) {
                return Store.failure("最多添加10个地址");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", user.get("id"));
            copy(call, row, "address", "receivePerson", "receivePhone");
            call.store.insert("userAddresses", row);
            Map<String, Object> answer = Store.success();
            answer.put("message", "添加成功");
            answer.put("data", row);
            return answer;
        });
        server.route(APP + "userAddress/update.do", call -> {
            Map<String, Object> row = ownRow(call, "userAddresses");
            if (row == null) {
                return Store.failure(call.user() == null ? "登录已过期，请重新登录" : "地址不存在");
            }
            copy(call, row, "address", "receivePerson", "receivePhone");
            Map<String, Object> answer = Store.success();
            answer.put("message", "修改成功");
            return answer;
        });
        server.route(APP + "userAddress/delete.do", call -> {
            Map<String, Object> row = ownRow(call, "userAddresses");
            if (row == null) {
                return Store.failure(call.user() == null ? "登录已过期，请重新登录" : "地址不存在");
            }
            call.store.table("userAddresses").remove(row);
            Map<String, Object> answer = Store.success();
            answer.put("message", "删除成功");
            return answer;
        });
    }

    // ---- invoice titles and invoice requests ----

    private static final String[] TITLE_FIELDS = {"title", "taxNumber", "state", "registerAddress", "phone", "bank", "account"};

    private static void registerInvoices(BackendServer server) {
        server.route(APP + "userBill/list.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            Map<String, Object> answer = Store.success();
            answer.put("data", titlesOf(call, user));
            return answer;
        });
        server.route(APP + "userBill/getUserBillAndAddress.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userBillLst", titlesOf(call, user));
            data.put("userAddressLst", rowsOf(call.store, "userAddresses", user));
            Map<String, Object> answer = Store.success();
            answer.put("data", data);
            return answer;
        });
        server.route(APP + "userBill/add.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            if (call.param("title").isEmpty() || call.param("taxNumber").isEmpty()) {
                return Store.failure("请填写抬头和税号");
            }
            if (rowsOf(call.store, "invoiceTitles", user).size() >= 10) {
                return Store.failure("最多添加10个抬头");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", user.get("id"));
            copy(call, row, TITLE_FIELDS);
            call.store.insert("invoiceTitles", row);
            Map<String, Object> answer = Store.success();
            answer.put("message", "添加成功");
            answer.put("data", row);
            return answer;
        });
        server.route(APP + "userBill/update.do", call -> {
            Map<String, Object> row = ownRow(call, "invoiceTitles");
            if (row == null) {
                return Store.failure(call.user() == null ? "登录已过期，请重新登录" : "抬头不存在");
            }
            copy(call, row, TITLE_FIELDS);
            Map<String, Object> answer = Store.success();
            answer.put("message", "修改成功");
            return answer;
        });
        server.route(APP + "userBill/delete.do", call -> {
            Map<String, Object> row = ownRow(call, "invoiceTitles");
            if (row == null) {
                return Store.failure(call.user() == null ? "登录已过期，请重新登录" : "抬头不存在");
            }
            call.store.table("invoiceTitles").remove(row);
            Map<String, Object> answer = Store.success();
            answer.put("message", "删除成功");
            return answer;
        });
        server.route(APP + "orderBill/list.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            List<Map<String, Object>> rows = rowsOf(call.store, "invoices", user);
            Collections.reverse(rows);
            Map<String, Object> answer = Store.success();
            answer.put("rows", Store.page(rows, call.intParam("page", 1), call.intParam("rows", 15)));
            return answer;
        });
        server.route(APP + "orderBill/add.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            if (call.param("title").isEmpty() || call.param("requestAmount").isEmpty()) {
                return Store.failure("请填写完整的发票信息");
            }
            String orderSn = call.param("orderSn");
            if (!orderSn.isEmpty()) {
                Map<String, Object> order = call.store.find("orders", "orderSn", orderSn);
                if (order == null || !String.valueOf(order.get("userId")).equals(String.valueOf(user.get("id")))) {
                    return Store.failure("订单不存在");
                }
                if (!"yes".equals(order.get("paid"))) {
                    return Store.failure("订单未支付，不能申请发票");
                }
                if (call.store.find("invoices", "orderSn", orderSn) != null) {
                    return Store.failure("该订单已申请过发票");
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", user.get("id"));
            copy(call, row, "orderSn", "detail", "title", "address", "receivePerson", "receivePhone", "taxNumber", "state",
                    "registerAddress", "phone", "bank", "account", "requestAmount", "introduce");
            row.put("status", "1");
            row.put("createTime", now());
            call.store.insert("invoices", row);
            Map<String, Object> answer = Store.success();
            answer.put("message", "申请成功");
            return answer;
        });
    }

    private static List<Map<String, Object>> titlesOf(Call call, Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : rowsOf(call.store, "invoiceTitles", user)) {
            if (call.param("state").isEmpty() || call.param("state").equals(String.valueOf(row.get("state")))) {
                rows.add(row);
            }
        }
        return rows;
    }

    // ---- payments ----
    // The WeChat and Alipay SDK stand-ins never pay, so an order only becomes paid through K-coins here;
    // the confirmations (checkSyncInfo, wxPayState) answer from the order's stored state.

    private static void registerPayments(BackendServer server) {
        server.route(APP + "zhifubao/getSignInfo.do", call -> {
            Map<String, Object> order = ownOrder(call);
            if (order == null) {
                return Store.failure(call.user() == null ? "登录已过期，请重新登录" : "订单不存在");
            }
            Map<String, Object> answer = Store.success();
            answer.put("data", "out_trade_no=" + order.get("orderSn") + "&total_amount=" + order.get("orderAmount")
                    + "&subject=" + call.param("goodsName"));
            return answer;
        });
        server.route(APP + "zhifubao/checkSyncInfo.do", call -> {
            if (call.user() == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            // Only a stored paid order confirms a payment; the client's resultStatus alone does not.
            String result = call.param("result");
            for (Map<String, Object> order : rowsOf(call.store, "orders", call.user())) {
                if (!result.isEmpty() && result.contains(String.valueOf(order.get("orderSn"))) && "yes".equals(order.get("paid"))) {
                    Map<String, Object> answer = Store.success();
                    answer.put("message", "支付成功");
                    return answer;
                }
            }
            return Store.failure("支付未完成");
        });
        server.route(APP + "wxzf/getSignInfoForMeeting.do", call -> {
            Map<String, Object> order = ownOrder(call);
            if (order == null) {
                return Store.failure(call.user() == null ? "登录已过期，请重新登录" : "订单不存在");
            }
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("mchId", "stand-in-mch");
            map.put("prepayId", "prepay-" + order.get("orderSn"));
            map.put("key", "stand-in-key");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("map", map);
            Map<String, Object> answer = Store.success();
            answer.put("data", data);
            return answer;
        });
        server.route(APP + "wxzf/wxPayState.do", call -> {
            Map<String, Object> order = call.store.find("orders", "orderSn", call.param("out_trade_no"));
            Map<String, Object> answer = Store.success();
            answer.put("data", order != null && "yes".equals(order.get("paid")) ? "SUCCESS" : "NOTPAY");
            return answer;
        });
        server.route(APP + "certificateOrder/getCretificateOrderInfoKb.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            Map<String, Object> order = call.store.find("orders", "id", call.param("id"));
            if (order == null || !String.valueOf(order.get("userId")).equals(String.valueOf(user.get("id")))) {
                return Store.failure("订单不存在");
            }
            if (!"yes".equals(order.get("paid"))) {
                double amount = number(order.get("orderAmount"));
                double points = call.store.kpPoints(user.get("id"));
                if (points < amount) {
                    return Store.failure("K币余额不足");
                }
                call.store.setKpPoints(user.get("id"), points - amount);
                order.put("paid", "yes");
            }
            Map<String, Object> answer = Store.success();
            answer.put("items", order);
            return answer;
        });
        server.route(APP + "vip/vipConfigSelect.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            // Each membership with the user's state: 1 member (until vipStopTime), 2 not.
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> config : call.store.table("vipConfigs")) {
                Map<String, Object> item = new LinkedHashMap<>(config);
                item.put("state", 2);
                item.put("vipStopTime", "");
                for (Map<String, Object> member : rowsOf(call.store, "vipMembers", user)) {
                    if (String.valueOf(config.get("vipName")).equals(String.valueOf(member.get("vipName")))) {
                        item.put("state", 1);
                        item.put("vipStopTime", member.get("vipStopTime"));
                    }
                }
                // A paid order of this membership makes the user a member for its cycle (months) from now.
                for (Map<String, Object> order : rowsOf(call.store, "orders", user)) {
                    if ("yes".equals(order.get("paid")) && String.valueOf(config.get("id")).equals(String.valueOf(order.get("vipId")))) {
                        java.util.Calendar stop = java.util.Calendar.getInstance();
                        stop.add(java.util.Calendar.MONTH, (int) number(config.get("vipCycle")));
                        item.put("state", 1);
                        item.put("vipStopTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(stop.getTime()));
                    }
                }
                items.add(item);
            }
            Map<String, Object> answer = Store.success();
            answer.put("items", items);
            return answer;
        });
        server.route(APP + "vip/createVipOrder.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            Map<String, Object> config = call.store.find("vipConfigs", "id", call.param("vipId"));
            if (config == null) {
                return Store.failure("会员类型不存在");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("userId", user.get("id"));
            order.put("type", "vip");
            order.put("vipId", config.get("id"));
            order.put("goodsName", config.get("vipName"));
            order.put("orderAmount", config.get("vipPrice"));
            order.put("paid", "no");
            call.store.insert("orders", order);
            order.put("orderSn", "VIP" + order.get("id"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderSn", order.get("orderSn"));
            data.put("orderName", order.get("goodsName"));
            data.put("amount", order.get("orderAmount"));
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(data);
            Map<String, Object> answer = Store.success();
            answer.put("data", list);
            return answer;
        });
        server.route(APP + "vip/vipOrderSelect.do", call -> {
            Map<String, Object> order = ownOrder(call);
            if (order == null) {
                return Store.failure(call.user() == null ? "登录已过期，请重新登录" : "订单不存在");
            }
            Map<String, Object> answer = "yes".equals(order.get("paid")) ? Store.success() : Store.failure("订单未支付");
            answer.putIfAbsent("comment", "会员已开通");
            return answer;
        });
        server.route(APP + "vip/findUserIsVip.do", call -> {
            if (call.user() == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            String userId = call.param("userId").isEmpty() ? String.valueOf(call.user().get("id")) : call.param("userId");
            boolean member = false;
            for (Map<String, Object> row : call.store.table("vipMembers")) {
                if (userId.equals(String.valueOf(row.get("userId"))) && call.param("vipName").equals(String.valueOf(row.get("vipName")))) {
                    member = true;
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("state", member ? 1 : 2);
            return answer;
        });
    }

    /** The signed-in user's order named by the form field orderSn, or null. */
    private static Map<String, Object> ownOrder(Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return null;
        }
        Map<String, Object> order = call.store.find("orders", "orderSn", call.param("orderSn"));
        return order != null && String.valueOf(order.get("userId")).equals(String.valueOf(user.get("id"))) ? order : null;
    }

    // ---- the My page ----

    private static void registerMyPage(BackendServer server) {
        server.route(APP + "sysUserRelationship/getFriendsKbNum.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            Map<String, Object> answer = Store.success();
            answer.put("kpPoints", call.store.kpAccount(user.get("id")).get("points"));
            answer.put("inviteSysUserNum", rowsWhere(call.store, "invites", "createUserId", user.get("id")).size());
            answer.put("friends", rowsWhere(call.store, "friends", "userId", user.get("id")).size());
            return answer;
        });
        server.route(APP + "iconManage/iconMeMenuList.do", call -> {
            if (call.user() == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            // Rows of the seed's table meMenu grouped by their field group, in order.
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (Map<String, Object> row : call.store.table("meMenu")) {
                groups.computeIfAbsent(String.valueOf(row.get("group")), k -> new ArrayList<>()).add(row);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (List<Map<String, Object>> group : groups.values()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("one_classification_arry", group);
                items.add(item);
            }
            Map<String, Object> answer = Store.success();
            answer.put("items", items);
            return answer;
        });
        server.route("tj.service.example/sT/uttj.do", call -> {
            if (call.store.find("users", "id", call.param("userId")) == null) {
                return Store.failure("用户不存在");
            }
            Map<String, Object> row = onlineTime(call.store, call.param("userId"));
            row.put("seconds", (long) number(row.get("seconds")) + (long) number(call.param("tm")));
            Map<String, Object> answer = Store.success();
            answer.put("message", "ok");
            return answer;
        });
        server.route("tj.service.example/sT/getTodayOnlineTime.do", call -> {
            if (call.store.find("users", "id", call.param("userId")) == null) {
                return Store.failure("用户不存在");
            }
            Map<String, Object> items = new LinkedHashMap<>();
            items.put("countTime", String.valueOf((long) number(onlineTime(call.store, call.param("userId")).get("seconds")) / 60));
            Map<String, Object> answer = Store.success();
            answer.put("items", items);
            return answer;
        });
        server.route(APP + "enterpriseCheckIn/getUserCompanyState.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            Map<String, Object> company = call.store.find("companies", "userId", user.get("id"));
            Map<String, Object> answer = Store.success();
            if (company == null) {
                answer.put("is_auth", "1");
                answer.put("message", "请先完善个人资料并认证企业");
            } else {
                answer.put("is_auth", company.get("is_auth"));
                answer.put("companyName", company.get("companyName"));
                answer.put("message", company.get("message"));
            }
            return answer;
        });
        server.route(APP + "enterpriseCheckIn/editEnterpriseYPageInfo.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            // the checked-in company that the company page shows (findByEnterpriseThisUser.do)
            Map<String, Object> company = call.store.find("enterprises", "id", call.param("id"));
            if (company == null || !String.valueOf(company.get("createUserId")).equals(String.valueOf(user.get("id")))) {
                return Store.failure("企业不存在");
            }
            copy(call, company, "enterpriseIntro", "enterpriseTeamIntro");
            Map<String, Object> answer = Store.success();
            answer.put("message", "保存成功");
            return answer;
        });
        server.route("console.service.example/user#IS_BIND_WECHAT", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            boolean bound = user.get("wxUnionId") != null && !String.valueOf(user.get("wxUnionId")).isEmpty();
            Map<String, Object> answer = bound ? Store.success() : Store.failure("未绑定");
            answer.put("comment", bound ? "已绑定" : "未绑定");
            return answer;
        });
    }

    private static Map<String, Object> onlineTime(Store store, String userId) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Map<String, Object> row : store.table("onlineTimes")) {
            if (userId.equals(String.valueOf(row.get("userId"))) && day.equals(row.get("day"))) {
                return row;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", userId);
        row.put("day", day);
        row.put("seconds", 0L);
        return store.insert("onlineTimes", row);
    }

    // ---- friends, invitations, address book ----

    private static void registerFriends(BackendServer server) {
        server.route(APP + "sysUserRelationship/friendsUserList.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> row : rowsWhere(call.store, "friends", "userId", user.get("id"))) {
                String friendId = String.valueOf(row.get("friendId"));
                items.add(friendItem(call.store, friendId, concernState(call.store, String.valueOf(user.get("id")), friendId)));
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", items.size());
            answer.put("items", Store.page(items, call.intParam("page", 1), call.intParam("limit", 15)));
            answer.put("inviteItems", new ArrayList<>());
            return answer;
        });
        server.route(APP + "sysUserRelationship/friendsSqUserList.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> row : rowsWhere(call.store, "friendRequests", "toUserId", user.get("id"))) {
                items.add(friendItem(call.store, String.valueOf(row.get("fromUserId")), String.valueOf(row.get("state"))));
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", items.size());
            answer.put("items", Store.page(items, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
        server.route(APP + "sysUserInviteLog/findSysUserInviteList.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> row : rowsWhere(call.store, "invites", "createUserId", call.param("userId"))) {
                String inviteUserId = String.valueOf(row.get("inviteUserId"));
                Map<String, Object> invitee = call.store.find("users", "id", inviteUserId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("inviteUserId", inviteUserId);
                item.put("inviteUserNickName", invitee == null ? "" : invitee.get("nickName"));
                item.put("inviteUserHeadimg", invitee == null ? "" : invitee.get("headImg"));
                item.put("inviteUserCompanyName", invitee == null || invitee.get("companyName") == null ? "" : invitee.get("companyName"));
                item.put("createTime", row.get("createTime"));
                item.put("userIsConcern", concernState(call.store, String.valueOf(user.get("id")), inviteUserId));
                items.add(item);
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", items.size());
            answer.put("items", Store.page(items, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
    }

    // The address book: users whose nick name, company or mobile holds the keyword, the user excepted.
    private static void registerMailList(BackendServer server) {
        server.route("console.service.example/user#USER_MAIL_LIST_V1D5D2", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            String keyword = call.param("keyword");
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> other : call.store.table("users")) {
                if (String.valueOf(other.get("id")).equals(String.valueOf(user.get("id")))) {
                    continue;
                }
                String text = other.get("nickName") + " " + other.get("companyName") + " " + other.get("mobile");
                if (keyword.isEmpty() || text.contains(keyword)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("userId", other.get("id"));
                    item.put("nickName", other.get("nickName"));
                    item.put("headImg", other.get("headImg"));
                    item.put("companyName", other.get("companyName") == null ? "" : other.get("companyName"));
                    item.put("isCorporation", other.get("isCompany") == null ? "no" : other.get("isCompany"));
                    item.put("isRealName", other.get("isRealName"));
                    items.add(item);
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", String.valueOf(items.size()));
            answer.put("items", Store.page(items, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
    }

    private static void registerConcern(BackendServer server) {
        // Follow another user; both directions make them friends ("2"), one direction "1".
        server.route(APP + "sysUserRelationship/concernFunctionV1D5D2.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            String otherId = call.param("operationUserId");
            if (call.store.find("users", "id", otherId) == null || otherId.equals(String.valueOf(user.get("id")))) {
                return Store.failure("用户不存在");
            }
            follow(call.store, String.valueOf(user.get("id")), otherId);
            Map<String, Object> answer = Store.success();
            answer.put("message", "关注成功");
            answer.put("eachOtherConcernState", concernState(call.store, String.valueOf(user.get("id")), otherId));
            return answer;
        });
        server.route(APP + "sysUserRelationship/concernCancelFunction.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            String otherId = call.param("operationUserId");
            call.store.table("friends").removeIf(row -> String.valueOf(user.get("id")).equals(String.valueOf(row.get("userId")))
                    && otherId.equals(String.valueOf(row.get("friendId"))));
            Map<String, Object> answer = Store.success();
            answer.put("message", "已取消关注");
            answer.put("eachOtherConcernState", concernState(call.store, String.valueOf(user.get("id")), otherId));
            return answer;
        });
        // Accept a friend request: the request is marked added and the two follow each other.
        server.route(APP + "sysUserRelationship/friendsFunction.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            String otherId = call.param("userId");
            Map<String, Object> request = null;
            for (Map<String, Object> row : rowsWhere(call.store, "friendRequests", "toUserId", user.get("id"))) {
                if (otherId.equals(String.valueOf(row.get("fromUserId")))) {
                    request = row;
                }
            }
            if (request == null) {
                return Store.failure("好友申请不存在");
            }
            request.put("state", "2");
            follow(call.store, String.valueOf(user.get("id")), otherId);
            follow(call.store, otherId, String.valueOf(user.get("id")));
            Map<String, Object> answer = Store.success();
            answer.put("message", "添加成功");
            return answer;
        });
    }

    private static void follow(Store store, String userId, String otherId) {
        for (Map<String, Object> row : rowsWhere(store, "friends", "userId", userId)) {
            if (otherId.equals(String.valueOf(row.get("friendId")))) {
                return;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", userId);
        row.put("friendId", otherId);
        store.insert("friends", row);
    }

    /** One user as the friends lists show it (rl_ fields, as BeanFriendsUserList reads them). */
    private static Map<String, Object> friendItem(Store store, String userId, String state) {
        Map<String, Object> other = store.find("users", "id", userId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("rl_userId", userId);
        item.put("userId", userId);
        item.put("rl_nickname", other == null ? "" : other.get("nickName"));
        item.put("nickName", other == null ? "" : other.get("nickName"));
        item.put("rl_headImg", other == null ? "" : other.get("headImg"));
        item.put("headImg", other == null ? "" : other.get("headImg"));
        item.put("rl_userCompanyName", other == null || other.get("companyName") == null ? "" : other.get("companyName"));
        item.put("companyName", item.get("rl_userCompanyName"));
        if (state != null) {
            item.put("eachOtherConcernState", state);
        }
        return item;
    }

    static String concernState(Store store, String userId, String otherId) {
        boolean mine = false;
        boolean theirs = false;
        for (Map<String, Object> row : store.table("friends")) {
            if (userId.equals(String.valueOf(row.get("userId"))) && otherId.equals(String.valueOf(row.get("friendId")))) {
                mine = true;
            }
            if (otherId.equals(String.valueOf(row.get("userId"))) && userId.equals(String.valueOf(row.get("friendId")))) {
                theirs = true;
            }
        }
        return mine && theirs ? "2" : mine ? "1" : "0";
    }

    // ---- the user's own details (PersonalActivity), feedback ----

    private static void registerUser(BackendServer server) {
        server.route("console.service.example/user#MOBILE_UPDATE_USERINFO_1.8", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            if (!"yes".equals(user.get("isRealName"))) {
                if (call.param("name").isEmpty() || !call.param("idCard").matches("\\d{17}[\\dXx]")) {
                    return Store.failure("请填写真实姓名和正确的身份证号");
                }
                user.put("name", call.param("name"));
                user.put("idCard", call.param("idCard"));
                user.put("isRealName", "yes");
            }
            if (!call.param("companyName").isEmpty()) {
                user.put("companyName", call.param("companyName"));
            }
            if (!call.param("companyJob").isEmpty()) {
                user.put("companyJob", call.param("companyJob"));
            }
            Map<String, Object> shown = new LinkedHashMap<>(user);
            shown.remove("password");
            shown.remove("idCard");
            shown.put("userId", user.get("id"));
            Map<String, Object> answer = Store.success();
            answer.put("comment", "保存成功");
            answer.put("user", shown);
            return answer;
        });
        // Company certification: a request waits for review (is_auth "3", checkSchedule "1").
        server.route("console.service.example/company#MOBILE_COMPANY_AUTH_V1D59D01", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            if (!"yes".equals(user.get("isRealName"))) {
                return Store.failure("请先完成实名认证");
            }
            if (call.param("companyName").isEmpty() || call.param("corporation").isEmpty()) {
                return Store.failure("请填写公司名称和法人");
            }
            Map<String, Object> company = call.store.find("companies", "userId", user.get("id"));
            if (company == null) {
                company = new LinkedHashMap<>();
                company.put("userId", user.get("id"));
                call.store.insert("companies", company);
            }
            copy(call, company, "companyName", "corporation", "companyKpTypeOne", "companyKpTypeTwo", "corporationIdCard");
            company.put("companyCode", "C" + company.get("id"));
            company.put("is_auth", "3");
            company.put("message", "企业认证审核中");
            user.put("checkSchedule", "1");
            Map<String, Object> answer = Store.success();
            answer.put("comment", "提交成功，请等待审核");
            return answer;
        });
        server.route("console.service.example/company#MOBILE_COMPANY_CANCLE", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            Map<String, Object> company = call.store.find("companies", "userId", user.get("id"));
            if (company == null || !call.param("companyCode").equals(String.valueOf(company.get("companyCode")))) {
                return Store.failure("企业认证不存在");
            }
            call.store.table("companies").remove(company);
            user.put("isCompany", "no");
            user.put("checkSchedule", "0");
            Map<String, Object> answer = Store.success();
            answer.put("comment", "已取消企业认证");
            return answer;
        });
        server.route(APP + "enterpriseCheckIn/getYPageAllClassification.do", call -> {
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (Map<String, Object> row : call.store.table("companyClasses")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", row.get("name"));
                groups.computeIfAbsent(String.valueOf(row.get("bigType")), k -> new ArrayList<>()).add(item);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            groups.forEach((name, data) -> {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", name);
                item.put("data", data);
                items.add(item);
            });
            Map<String, Object> answer = Store.success();
            answer.put("items", items);
            return answer;
        });
        server.route(APP + "toolController/flushUserInfo.do", call -> call.user() == null ? Store.failure("登录已过期，请重新登录") : Store.success());
        server.route("console.service.example/newRequired#NEW", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            if (call.param("comment").isEmpty() || call.param("title").isEmpty()) {
                return Store.failure("请选择类型并填写内容");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", user.get("id"));
            row.put("userNickName", user.get("nickName"));
            row.put("headImg", user.get("headImg"));
            row.put("title", call.param("title"));
            row.put("comment", call.param("comment"));
            List<String> images = new ArrayList<>();
            for (int i = 1; call.form.containsKey("img" + i); i++) {
                images.add(call.param("img" + i));
            }
            row.put("images", images);
            row.put("createTime", now());
            row.put("replay", "");
            call.store.insert("feedbacks", row);
            Map<String, Object> answer = Store.success();
            answer.put("comment", "提交成功");
            return answer;
        });
        server.route("console.service.example/newRequired#LIST", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            List<Map<String, Object>> rows = rowsOf(call.store, "feedbacks", user);
            Collections.reverse(rows);
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("items", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });
    }

    // ---- helpers ----

    /** The rows of a table that belong to the user (field userId). */
    private static List<Map<String, Object>> rowsOf(Store store, String table, Map<String, Object> user) {
        return rowsWhere(store, table, "userId", user.get("id"));
    }

    private static List<Map<String, Object>> rowsWhere(Store store, String table, String field, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The signed-in user's row of the table named by the form field id, or null. */
    private static Map<String, Object> ownRow(Call call, String table) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return null;
        }
        Map<String, Object> row = call.store.find(table, "id", call.param("id"));
        return row != null && String.valueOf(row.get("userId")).equals(String.valueOf(user.get("id"))) ? row : null;
    }

    private static void copy(Call call, Map<String, Object> row, String... fields) {
        for (String field : fields) {
            if (call.form.containsKey(field)) {
                row.put(field, call.param(field));
            }
        }
    }

    private static double number(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

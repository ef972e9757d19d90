// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `credits` call.
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers handlers on BackendServer that answer from the tables in call.store, under addresses
 * built from three host prefixes. Most handlers return Store.failure with a message when
 * call.user() is null, and otherwise start from Store.success() and add fields. The handlers share
 * state through the store. reducePoints and shareReward change the K coin balance through kpPoints
 * and setKpPoints. suanhuaCredit inserts rows into suanhuaQueries, which the LIST_SUANHUA_CREDIT
 * route reads back newest first. createCertificateOrder inserts orders with paid set to "no", and
 * certificateResult answers only for orders whose paid field reads "yes". List routes page their
 * rows with Store.page, using page 1 and 15 rows unless the request says otherwise.
 */
class CreditsEndpoints {

    private static final String APP = "app.service.example/";
    private static final String CREDITS = "credit.service.example/credits#";
    private static final String CONSOLE = "console.service.example/";

    static void register(BackendServer server) {
        // The Find menu tree.
        server.route(APP + "iconManage/iconFindMenuList.do", call -> items(call.store.table("findMenuSections")));

        // Suanhua credit report, paid with K coins.
        server.route(APP + "borrowing/setShConfig.do", call -> {
            if (call.user() == null) {
                return Store.failure("请先登录");
            }
            Map<String, Object> answer = Store.success();
            List<Map<String, Object>> config = call.store.table("suanhuaConfig");
            if (!config.isEmpty()) {
                answer.put("shType", config.get(0).get("shType"));
                answer.put("shPrice", config.get(0).get("shPrice"));
            }
            return answer;
        });
        server.route(APP + "userPoints/reducePoints.do", CreditsEndpoints::reducePoints);
        server.route(CREDITS + "SUANHUA_CREDIT_FORURL", CreditsEndpoints::suanhuaCredit);
        // The user's Suanhua queries, newest first, filtered by name or ID number.
        server.route(CREDITS + "LIST_SUANHUA_CREDIT", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("请先登录");
            }
            String keyword = call.param("keyword").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("suanhuaQueries")) {
                if (String.valueOf(user.get("id")).equals(String.valueOf(row.get("userId")))
                        && (keyword.isEmpty() || text(row, "custName").contains(keyword) || text(row, "idNum").contains(keyword))) {
                    rows.add(0, row);
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("items", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
            return answer;
        });

        // The query-record tabs.
        server.route(APP + "searchHistoryMenu/getSearchHistoryMenuList.do", call -> items(call.store.table("searchHistoryMenu")));

        // Certificate verification orders.
        server.route(APP + "certificateOrder/getCretificateGoodInfo.do", call -> {
            List<Map<String, Object>> goods = call.store.table("certificateGoods");
            if (goods.isEmpty()) {
                return Store.failure("商品不存在");
            }
            Map<String, Object> answer = Store.success();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("price", goods.get(0).get("price"));
            answer.put("items", item);
            return answer;
        });
        server.route(APP + "certificateOrder/createCertificateKbOrder.do", CreditsEndpoints::createCertificateOrder);
        server.route(APP + "certificateOrder/getCretificateOrderList.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("请先登录");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : call.store.table("orders")) {
                if ("certificate".equals(order.get("type")) && String.valueOf(user.get("id")).equals(String.valueOf(order.get("userId")))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", order.get("id"));
                    row.put("orderSn", order.get("orderSn"));
                    row.put("isResult", order.get("isResult"));
                    row.put("createTime", order.get("createTime"));
                    rows.add(0, row);
                }
            }
            return items(Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
        });
        server.route(APP + "certificateOrder/getHistoryOne.do", CreditsEndpoints::certificateResult);

        // K coins for a share (once a day per share kind).
        server.route(APP + "userPoints/shareToWeixinV2D5.do", CreditsEndpoints::shareReward);
        // A share that unlocks a free query of the given kind.
        server.route(APP + "inductionShare/addShareNum.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("请先登录");
            }
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("userId", user.get("id"));
            share.put("type", call.param("type"));
            share.put("createTime", now());
            call.store.insert("inductionShares", share);
            return Store.success();
        });
        // Bind WeChat to the signed-in account.
        server.route(CONSOLE + "user#BIND_WECHAT", CreditsEndpoints::bindWeChat);
        // The fly-sheet notes.
        server.route(APP + "flyAlone/getFlyXz.do", call -> {
            List<Map<String, Object>> notes = call.store.table("flySheetNotes");
            if (notes.isEmpty()) {
                return Store.failure("暂无须知");
            }
            Map<String, Object> answer = Store.success();
            answer.put("title", notes.get(0).get("title"));
            answer.put("content", notes.get(0).get("content"));
            return answer;
        });
        // The signed-in user's company homepage.
        server.route(APP + "enterpriseCheckIn/findByEnterpriseThisUser.do", CreditsEndpoints::companyHomepage);
    }

    private static Object reducePoints(Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        double points;
        try {
            points = Double.parseDouble(call.param("points"));
        } catch (NumberFormatException e) {
            return Store.failure("扣除K币数量有误");
        }
        if (points <= 0) {
            return Store.failure("扣除K币数量有误");
        }
        double balance = call.store.kpPoints(user.get("id"));
        if (balance < points) {
            return Store.failure("K币余额不足");
        }
        call.store.setKpPoints(user.get("id"), balance - points);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("userId", user.get("id"));
        record.put("type", call.param("type"));
        record.put("points", amountText(-points));
        record.put("createTime", now());
        call.store.insert("pointRecords", record);
        return Store.success();
    }

    /** Looks the person up by name and ID number; an unknown person gets a report without a score ("null"). */
    private static Object suanhuaCredit(Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        String name = call.param("CUST_NAME").trim();
        String idNum = call.param("ID_NUM").trim();
        String phone = call.param("CELL_PHONE").trim();
        if (name.isEmpty() || idNum.isEmpty() || phone.isEmpty()) {
            return Store.failure("姓名、身份证号和手机号不能为空");
        }
        String appRst = "null";
        String level = "";
        for (Map<String, Object> profile : call.store.table("creditProfiles")) {
            if (idNum.equalsIgnoreCase(text(profile, "idNum")) && name.equals(text(profile, "custName"))) {
                appRst = text(profile, "appRst");
                level = text(profile, "stanFrdLevel");
                break;
            }
        }
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("userId", user.get("id"));
        query.put("custName", name);
        query.put("idNum", idNum);
        query.put("cellPhone", phone);
        query.put("queryTime", now());
        query.put("appRst", appRst);
        query.put("stanFrdLevel", level);
        call.store.insert("suanhuaQueries", query);

        Map<String, Object> answer = Store.success();
        answer.put("queryTime", query.get("queryTime"));
        answer.put("appRst", appRst);
        answer.put("stanFrdLevel", level);
        return answer;
    }

    private static Object createCertificateOrder(Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        String code = call.param("code");
        if (!code.contains("HGZ")) {
            return Store.failure("不是合格证二维码");
        }
        List<Map<String, Object>> goods = call.store.table("certificateGoods");
        if (goods.isEmpty()) {
            return Store.failure("商品不存在");
        }
        String price = text(goods.get(0), "price");
        if (!price.equals(call.param("amount"))) {
            return Store.failure("订单金额有误");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userId", user.get("id"));
        order.put("type", "certificate");
        order.put("code", code);
        order.put("orderAmount", price);
        order.put("goodsName", goods.get(0).get("goodsName"));
        order.put("isResult", "1");
        order.put("paid", "no");
        order.put("createTime", now());
        call.store.insert("orders", order);
        order.put("orderSn", "HGZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.get("id"));

        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", order.get("id"));
        item.put("orderAmount", order.get("orderAmount"));
        item.put("goodsName", order.get("goodsName"));
        item.put("orderSn", order.get("orderSn"));
        Map<String, Object> answer = Store.success();
        answer.put("message", "下单成功");
        answer.put("items", item);
        return answer;
    }

    /** The certificate data of one of the user's paid orders, read off the certificate its QR code names. */
    private static Object certificateResult(Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        Map<String, Object> order = call.store.find("orders", "id", call.param("id"));
        if (order == null || !String.valueOf(user.get("id")).equals(String.valueOf(order.get("userId")))) {
            return Store.failure("订单不存在");
        }
        if (!"yes".equals(order.get("paid"))) {
            return Store.failure("订单未支付");
        }
        Map<String, Object> certificate = call.store.find("certificates", "code", order.get("code"));
        if (certificate == null) {
            order.put("isResult", "3");
            return Store.failure("未查询到该合格证信息");
        }
        order.put("isResult", "2");
        Map<String, Object> item = new LinkedHashMap<>(certificate);
        item.remove("code");
        Map<String, Object> answer = Store.success();
        answer.put("items", item);
        return answer;
    }

    private static Object shareReward(Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        String toFrom = call.param("toFrom");
        double reward = "1".equals(toFrom) ? 0.5 : "2".equals(toFrom) ? 1 : 0;
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean rewardedToday = false;
        for (Map<String, Object> row : call.store.table("shareRewards")) {
            if (String.valueOf(user.get("id")).equals(String.valueOf(row.get("userId")))
                    && toFrom.equals(row.get("toFrom")) && day.equals(row.get("day"))) {
                rewardedToday = true;
            }
        }
        int addPoints = 0;
        if (reward > 0 && !rewardedToday) {
            call.store.setKpPoints(user.get("id"), call.store.kpPoints(user.get("id")) + reward);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", user.get("id"));
            row.put("toFrom", toFrom);
            row.put("day", day);
            call.store.insert("shareRewards", row);
            addPoints = 1;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("addPoints", addPoints);
        data.put("headImg", user.get("headImg"));
        data.put("nickName", user.get("nickName"));
        Map<String, Object> answer = Store.success();
        answer.put("data", data);
        return answer;
    }

    private static Object bindWeChat(Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        String unionId = call.param("wxUnionId");
        if (unionId.isEmpty()) {
            return Store.failure("微信授权失败");
        }
        Map<String, Object> other = call.store.find("users", "wxUnionId", unionId);
        if (other != null && other != user) {
            return Store.failure("该微信已绑定其他账号");
        }
        user.put("wxUnionId", unionId);
        user.put("wxOpenId", call.param("wxOpenId"));
        user.put("wxHeadImg", call.param("wxHeadImg"));
        user.put("wxNickName", call.param("wxNickName"));
        Map<String, Object> answer = Store.success();
        answer.put("comment", "绑定成功");
        return answer;
    }

    private static Object companyHomepage(Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Store.failure("请先登录");
        }
        Map<String, Object> enterprise = call.store.find("enterprises", "createUserId", user.get("id"));
        if (enterprise == null) {
            Map<String, Object> answer = Store.failure("您还没有入驻企业，是否去入驻？");
            answer.put("is_checkIn", 2);
            return answer;
        }
        if (!"1".equals(text(enterprise, "enterpriseState"))) {
            Map<String, Object> answer = Store.failure("企业入驻正在审核中，请耐心等待");
            answer.put("is_checkIn", 1);
            return answer;
        }
        Map<String, Object> answer = Store.success();
        answer.put("is_checkIn", 1);
        answer.put("items", enterprise);
        return answer;
    }

    private static Map<String, Object> items(List<Map<String, Object>> rows) {
        Map<String, Object> answer = Store.success();
        answer.put("items", rows);
        return answer;
    }

    /** An amount as text, without ".0" when whole. */
    private static String amountText(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    private static String text(Map<String, Object> row, String field) {
        Object value = row.get(field);
        return value == null ? "" : String.valueOf(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

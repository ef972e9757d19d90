// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `home` call.
package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeEndpoints {

    private static final String APP = "app.service.example/";
    private static final String MOBILE = "api.example/servlet/mobileservlet#";
    private static final String USER = "console.service.example/user#";
    /** How many videos and articles the home feed shows. */
    private static final int HOME_LIST_SIZE = 10;

    static void register(BackendServer server) {
        // banners ("banner") and the bottom ad ("henglan"); a click is counted on the banner
        server.route(APP + "bannerManageApp/bannerList.do", call -> {
            Map<String, Object> answer = Store.success();
            answer.put("banner", rows(call, "banners", "place", "banner"));
            answer.put("henglan", rows(call, "banners", "place", "henglan"));
            return answer;
        });
        server.route(APP + "bannerManageApp/clickBanner.do", call -> count(call, "banners"));
        // the home tool groups, in the order of their first icon; icons of another city are left out
        server.route(APP + "iconManage/iconFPListV2D6.do", call -> {
            Map<String, Object> answer = Store.success();
            if (call.user() == null) {
                // the screen sends the user to the login page on this message
                answer.put("message", "登录已过期，请重新登录");
                return answer;
            }
            String city = call.param("city");
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (Map<String, Object> icon : call.store.table("homeIcons")) {
                String iconCity = str(icon.get("city"));
                if (iconCity.isEmpty() || iconCity.equals(city)) {
                    groups.computeIfAbsent(str(icon.get("groupTitle")), k -> new ArrayList<>()).add(icon);
                }
            }
            answer.put("message", "");
            answer.put("item", grouped(groups, "items"));
            return answer;
        });
        server.route(APP + "iconManage/clickIcon.do", call ->
                call.store.find("homeIcons", "id", call.param("id")) != null ? count(call, "homeIcons") : count(call, "twoLevelIcons"));
        server.route(APP + "toolController/functionReqNum.do", call -> {
            Map<String, Object> row = call.store.find("functionRequests", "name", call.param("function_name"));
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("name", call.param("function_name"));
                row.put("num", 0);
                call.store.insert("functionRequests", row);
            }
            row.put("num", ((Number) row.get("num")).intValue() + 1);
            return Store.success();
        });
        // the icons under one parent icon, grouped
        server.route(APP + "iconManage/iconFPByParentId.do", call -> {
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (Map<String, Object> icon : call.store.table("twoLevelIcons")) {
                if (str(icon.get("parentId")).equals(call.param("id"))) {
                    groups.computeIfAbsent(str(icon.get("groupTitle")), k -> new ArrayList<>()).add(icon);
                }
            }
            Map<String, Object> answer = Store.success();
            answer.put("items", grouped(groups, "data"));
            return answer;
        });
        // the service contact of one kind
        server.route(APP + "user/getCustomerUserInfo.do", call -> {
            if (call.user() == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            Map<String, Object> contact = call.store.find("customerService", "type", call.param("type"));
            if (contact == null) {
                return Store.failure("暂无客服");
            }
            Map<String, Object> answer = Store.success();
            answer.putAll(contact);
            return answer;
        });
        // roll words of the ticker
        server.route(APP + "iconManage/selectRollWord.do", call -> {
            Map<String, Object> answer = Store.success();
            answer.put("items", call.store.table("rollWords"));
            return answer;
        });
        // the newest videos and articles (tables of area college)
        server.route(MOBILE + "VIDEO_HOME_LIST", call -> newest(call, "videos", "uploadTime"));
        server.route(MOBILE + "ARTICLE_HOME_LIST", call -> newest(call, "articles", "releaseTime"));
        // reports (articles with a PDF) whose name or title holds the word
        server.route(MOBILE + "SELECT_PDF_LIST", call -> {
            String word = call.param("word");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> article : call.store.table("articles")) {
                if (!str(article.get("pdfName")).isEmpty()
                        && (str(article.get("pdfName")).contains(word) || str(article.get("articleTitle")).contains(word))) {
                    found.add(article);
                }
            }
            return paged(call, found, 50);
        });
        // yellow pages by enterprise name
        server.route(APP + "enterpriseCheckIn/getYPageListForSearch.do", call -> {
            String name = call.param("enterpriseName");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> page : call.store.table("yellowPages")) {
                if (str(page.get("enterpriseName")).contains(name)) {
                    found.add(page);
                }
            }
            return paged(call, found, 15);
        });
        // the address book: other users whose nickname or company holds the keyword
        // friends-circle posts of users whose company name holds the search text (posts "fc" of area community)
        server.route(APP + "friendsCircle/findCompanyFCListPage.do", call -> {
            if (call.user() == null) {
                return Store.failure("登录已过期，请重新登录");
            }
            String company = call.param("companyName");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> post : call.store.table("fc")) {
                Map<String, Object> author = call.store.find("users", "id", post.get("createUserId"));
                if (author != null && str(author.get("companyName")).contains(company)) {
                    Map<String, Object> item = new LinkedHashMap<>(post);
                    item.put("headImg", author.get("headImg"));
                    item.put("nickname", author.get("nickName"));
                    item.put("isRealName", author.get("isRealName"));
                    item.put("isCompany", str(author.get("isCompany")));
                    found.add(0, item);
                }
            }
            return paged(call, found, 50);
        });
    }

    /** The rows of a table whose field equals the value. */
    private static List<Map<String, Object>> rows(Call call, String table, String field, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : call.store.table(table)) {
            if (value.equals(str(row.get(field)))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Counts one click on the row of the table with the request's id. */
    private static Object count(Call call, String table) {
        Map<String, Object> row = call.store.find(table, "id", call.param("id"));
        if (row == null) {
            return Store.failure("not found");
        }
        Object clicks = row.get("clickNum");
        row.put("clickNum", (clicks instanceof Number ? ((Number) clicks).intValue() : 0) + 1);
        return Store.success();
    }

    /** [{title, <listName>:[...]}] in the order of the groups. */
    private static List<Map<String, Object>> grouped(Map<String, List<Map<String, Object>>> groups, String listName) {
        List<Map<String, Object>> list = new ArrayList<>();
        groups.forEach((title, icons) -> {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("title", title);
            group.put(listName, icons);
            list.add(group);
        });
        return list;
    }

    /** The first rows by the date field, newest first, with the table's size as total. */
    private static Object newest(Call call, String table, String dateField) {
        List<Map<String, Object>> rows = new ArrayList<>(call.store.table(table));
        rows.sort((a, b) -> str(b.get(dateField)).compareTo(str(a.get(dateField))));
        Map<String, Object> answer = Store.success();
        answer.put("total", rows.size());
        answer.put("items", Store.page(rows, 1, HOME_LIST_SIZE));
        return answer;
    }

    /** {success, total, items} with page `page` of `limit` rows (limit from the request if sent). */
    private static Object paged(Call call, List<Map<String, Object>> rows, int limit) {
        Map<String, Object> answer = Store.success();
        answer.put("total", rows.size());
        answer.put("items", Store.page(rows, call.intParam("page", 1), call.intParam("limit", limit)));
        return answer;
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}

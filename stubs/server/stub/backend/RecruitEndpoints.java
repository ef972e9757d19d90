// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `recruit` call.
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Job posts (table jobPositions), applications to them (jobApplies), job-seeking resumes
 * (jobResumes), refresh orders (orders of type position/resume), and the records screens: collections
 * (articleCollects, videoCollects), browse history (browseRecords, written as articles and videos are opened), activity orders
 * (meetingOrders), agency business (agencyBusiness, agencyOrders), bought videos (videoOrders)
 * and downloaded reports (userDownloads). Rows are seeded from stubs/data/seed-recruit.json.
 */
class RecruitEndpoints {

    private static final String APP = "app.service.example/";
    private static final String MOB = "api.example/servlet/mobileservlet#";
    /** Price of a refresh in K币 (the screens say 20). */
    private static final int REFRESH_PRICE = 20;

    static void register(BackendServer server) {
        registerPositions(server);
        registerApplies(server);
        registerResumes(server);
        registerRecords(server);
        // The province / city / district tree the posting and resume screens pick places from.
        server.route("console.service.example/conf_area#LIST_ALL_AREA", call -> {
            Map<String, Object> answer = Store.success();
            answer.put("comment", "");
            answer.put("items", call.store.table("areas"));
            return answer;
        });
        // A company's name and introduction, by id or else by name (no session needed).
        server.route(APP + "enterpriseCheckIn/getEnterpriseInfoById.do", call -> {
            Map<String, Object> row = call.param("id").isEmpty() ? null : call.store.find("enterprises", "id", call.param("id"));
            if (row == null && !call.param("name").isEmpty()) row = call.store.find("enterprises", "enterpriseName", call.param("name"));
            if (row == null) return Store.failure("企业不存在");
            Map<String, Object> answer = Store.success();
            answer.put("data", row);
            return answer;
        });
    }

    // ---- job posts -------------------------------------------------------------------------

    private static void registerPositions(BackendServer server) {
        String p = APP + "jobSuppliedPosition/";
        // The provinces and cities that open posts are in.
        server.route(p + "getProviceAndCity.do", call -> {
            Map<String, List<String>> cities = new LinkedHashMap<>();
            for (Map<String, Object> row : call.store.table("jobPositions")) {
                if (!"1".equals(text(row, "status"))) continue;
                List<String> list = cities.computeIfAbsent(text(row, "workProvince"), k -> new ArrayList<>());
                if (!list.contains(text(row, "workCity"))) list.add(text(row, "workCity"));
            }
            List<Map<String, Object>> data = new ArrayList<>();
            cities.forEach((province, list) -> {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("province", province);
                item.put("citys", list);
                data.add(item);
            });
            Map<String, Object> answer = Store.success();
            answer.put("data", data);
            return answer;
        });
        // Open posts, newest refresh first, filtered by place (a city or province, "全国" for all)
        // and a key word in the position or company name.
        server.route(p + "listForCommon.do", call -> {
            String place = call.param("place");
            String keyWord = call.param("keyWord");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("jobPositions")) {
                if (!"1".equals(text(row, "status"))) continue;
                if (!place.isEmpty() && !"全国".equals(place) && !place.equals(text(row, "workCity"))
                        && !place.equals(text(row, "workProvince"))) continue;
                if (!keyWord.isEmpty() && !text(row, "position").contains(keyWord)
                        && !text(row, "companyName").contains(keyWord)) continue;
                rows.add(row);
            }
            rows.sort((a, b) -> text(b, "lastRefreshTime").compareTo(text(a, "lastRefreshTime")));
            return positionPage(rows, call);
        });
        // The user's own posts.
        server.route(p + "list.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            List<Map<String, Object>> rows = rowsOf(call.store, "jobPositions", "createUserId", user.get("id"));
            rows.sort((a, b) -> text(b, "lastRefreshTime").compareTo(text(a, "lastRefreshTime")));
            return positionPage(rows, call);
        });
        server.route(p + "detail.do", call -> {
            if (call.user() == null) return notSignedIn();
            Map<String, Object> row = call.store.find("jobPositions", "id", call.param("id"));
            if (row == null) return Store.failure("职位不存在");
            Map<String, Object> answer = Store.success();
            answer.put("data", position(row));
            return answer;
        });
        // The user's latest post, to prefill a new one.
        server.route(p + "lastPosition.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            Map<String, Object> last = null;
            for (Map<String, Object> row : rowsOf(call.store, "jobPositions", "createUserId", user.get("id"))) {
                if (last == null || text(row, "createTime").compareTo(text(last, "createTime")) >= 0) last = row;
            }
            Map<String, Object> answer = Store.success();
            answer.put("data", last == null ? null : position(last));
            return answer;
        });
        server.route(p + "add.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            if (call.param("position").isEmpty()) return Store.failure("请填写职位名称");
            Map<String, Object> row = new LinkedHashMap<>();
            copyPostFields(call, row);
            // the app sends no company: the post carries the poster's certified company (is_auth 2)
            Map<String, Object> company = call.store.find("companies", "userId", user.get("id"));
            row.put("companyName", company != null && "2".equals(text(company, "is_auth")) ? text(company, "companyName") : text(user, "companyName"));
            row.put("status", "1");
            row.put("applyNum", "0");
            row.put("scanNum", "0");
            row.put("createTime", now());
            row.put("lastRefreshTime", now());
            row.put("createUserId", user.get("id"));
            row.put("createNickName", user.get("nickName"));
            call.store.insert("jobPositions", row);
            return message(Store.success(), "发布成功");
        });
        server.route(p + "update.do", call -> {
            Map<String, Object> row = ownPosition(call);
            if (row == null) return Store.failure("职位不存在");
            copyPostFields(call, row);
            return message(Store.success(), "修改成功");
        });
        // status 1 open, 2 stopped; anything else deletes the post.
        server.route(p + "updateStatus.do", call -> {
            Map<String, Object> row = ownPosition(call);
            if (row == null) return Store.failure("职位不存在");
            String status = call.param("status");
            if ("1".equals(status) || "2".equals(status)) {
                row.put("status", status);
            } else {
                call.store.table("jobPositions").remove(row);
            }
            return message(Store.success(), "操作成功");
        });
        server.route(p + "addScanNum.do", call -> {
            Map<String, Object> row = call.store.find("jobPositions", "id", call.param("id"));
            if (row == null) return Store.failure("职位不存在");
            row.put("scanNum", String.valueOf(number(row, "scanNum") + 1));
            return Store.success();
        });
        // An application with the form of the resume screen; one per user and post.
        server.route(p + "apply.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            Map<String, Object> position = call.store.find("jobPositions", "id", call.param("positionId"));
            if (position == null || !"1".equals(text(position, "status"))) return Store.failure("该职位已停止招聘");
            if (String.valueOf(user.get("id")).equals(text(position, "createUserId"))) return Store.failure("不能投递自己发布的职位");
            for (Map<String, Object> row : rowsOf(call.store, "jobApplies", "positionId", position.get("id"))) {
                if (String.valueOf(user.get("id")).equals(text(row, "userId"))) return Store.failure("您已投递过该职位");
            }
            if (call.param("name").isEmpty() || call.param("mobile").isEmpty()) return Store.failure("请填写姓名和手机号");
            Map<String, Object> row = new LinkedHashMap<>();
            for (String field : Arrays.asList("positionId", "headImg", "name", "sex", "birthYear", "education",
                    "workYear", "mobile", "wantProvince", "wantCity", "wantArea", "evulate", "experience")) {
                row.put(field, call.param(field));
            }
            row.put("userId", user.get("id"));
            row.put("status", "1");
            row.put("applyTime", now());
            call.store.insert("jobApplies", row);
            position.put("applyNum", String.valueOf(number(position, "applyNum") + 1));
            return message(Store.success(), "投递成功");
        });
        server.route(p + "createSuppliedRefreshKbOrder.do", call -> {
            Map<String, Object> position = ownPosition(call);
            if (position == null) return Store.failure("职位不存在");
            if (!"1".equals(text(position, "status"))) return Store.failure("只有招聘中的职位可以刷新");
            Map<String, Object> order = refreshOrder(call, "position", text(position, "id"));
            Map<String, Object> answer = Store.success();
            answer.put("oId", order.get("id"));
            answer.put("orderAmount", order.get("amount"));
            answer.put("goodsName", "招聘刷新");
            return answer;
        });
        // Paid in K币: takes the price from the user's balance (field kb) and refreshes.
        server.route(p + "refreshv2d2Kb.do", call -> {
            Map<String, Object> position = ownPosition(call);
            if (position == null) return Store.failure("职位不存在");
            Object paid = payWithKb(call, call.param("oId"), "position", text(position, "id"));
            if (paid != null) return paid;
            position.put("lastRefreshTime", now());
            return message(Store.success(), "刷新成功");
        });
        // Paid by Alipay or WeChat: refreshes only when that order was paid.
        server.route(p + "refreshv2d2.do", call -> {
            Map<String, Object> position = ownPosition(call);
            if (position == null) return Store.failure("职位不存在");
            if (!paidOrder(call.store, call.param("orderSn"))) return Store.failure("订单未支付");
            position.put("lastRefreshTime", now());
            return message(Store.success(), "刷新成功");
        });
    }

    private static void copyPostFields(Call call, Map<String, Object> row) {
        for (String field : Arrays.asList("position", "num", "salary", "description", "workProvince", "workCity",
                "workArea", "detailAddress", "latitude", "longitude", "companyIntro", "jobRequirement")) {
            if (call.form.containsKey(field)) row.put(field, call.param(field));
        }
    }

    private static Map<String, Object> ownPosition(Call call) {
        Map<String, Object> user = call.user();
        Map<String, Object> row = call.store.find("jobPositions", "id", call.param("id"));
        if (user == null || row == null || !String.valueOf(user.get("id")).equals(text(row, "createUserId"))) return null;
        return row;
    }

    private static Map<String, Object> positionPage(List<Map<String, Object>> rows, Call call) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, call.intParam("page", 1), call.intParam("rows", 15))) {
            page.add(position(row));
        }
        Map<String, Object> answer = Store.success();
        answer.put("message", "");
        answer.put("total", rows.size());
        answer.put("rows", page);
        return answer;
    }

    /** A post as BeanRecruit reads it: status is a number. */
    private static Map<String, Object> position(Map<String, Object> row) {
        Map<String, Object> item = new LinkedHashMap<>(row);
        item.put("status", number(row, "status"));
        return item;
    }

    // ---- applications ----------------------------------------------------------------------

    private static void registerApplies(BackendServer server) {
        String p = APP + "jobPositionApply/";
        // The applications to one of the user's posts.
        server.route(p + "list.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            Map<String, Object> position = call.store.find("jobPositions", "id", call.param("positionId"));
            if (position == null || !String.valueOf(user.get("id")).equals(text(position, "createUserId"))) {
                return Store.failure("职位不存在");
            }
            List<Map<String, Object>> rows = rowsOf(call.store, "jobApplies", "positionId", position.get("id"));
            Map<String, Object> answer = Store.success();
            answer.put("message", "");
            answer.put("total", rows.size());
            answer.put("rows", Store.page(rows, call.intParam("page", 1), call.intParam("rows", 15)));
            return answer;
        });
        // The user's resume for an application: the last one the user sent, or the user's details.
        server.route(p + "myResume.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            Map<String, Object> resume = new LinkedHashMap<>();
            for (Map<String, Object> row : rowsOf(call.store, "jobApplies", "userId", user.get("id"))) {
                resume = new LinkedHashMap<>(row);
            }
            if (resume.isEmpty()) {
                resume.put("name", user.get("nickName"));
                resume.put("mobile", user.get("mobile"));
                resume.put("headImg", user.get("headImg"));
            }
            for (String field : Arrays.asList("id", "status", "applyTime", "viewTime")) resume.remove(field);
            resume.put("positionId", call.param("positionId"));
            Map<String, Object> answer = Store.success();
            answer.put("rows", resume);
            answer.put("data", null);
            return answer;
        });
        // The user's own applications, with the post they went to.
        server.route(p + "listForUser.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> apply : rowsOf(call.store, "jobApplies", "userId", user.get("id"))) {
                Map<String, Object> position = call.store.find("jobPositions", "id", apply.get("positionId"));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", apply.get("id"));
                item.put("status", number(apply, "status"));
                item.put("suppliedPositionId", apply.get("positionId"));
                item.put("applyTime", apply.get("applyTime"));
                if (position != null) {
                    item.put("suppliedCreateUserId", position.get("createUserId"));
                    item.put("suppliedCreateUserName", position.get("createNickName"));
                    for (String field : Arrays.asList("position", "salary", "companyName", "workProvince", "workCity", "workArea")) {
                        item.put(field, position.get(field));
                    }
                }
                rows.add(item);
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("rows", Store.page(rows, call.intParam("page", 1), call.intParam("rows", 15)));
            return answer;
        });
        server.route(p + "deleteJobPostionApply.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            Map<String, Object> apply = call.store.find("jobApplies", "id", call.param("id"));
            if (apply == null || !String.valueOf(user.get("id")).equals(text(apply, "userId"))) return Store.failure("记录不存在");
            call.store.table("jobApplies").remove(apply);
            return message(Store.success(), "删除成功");
        });
        // The post's owner marks an application: 2 seen, 3 interested, 4 unsuitable.
        server.route(p + "updateStatus.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            Map<String, Object> apply = call.store.find("jobApplies", "id", call.param("id"));
            Map<String, Object> position = apply == null ? null : call.store.find("jobPositions", "id", apply.get("positionId"));
            if (position == null || !String.valueOf(user.get("id")).equals(text(position, "createUserId"))) {
                return Store.failure("记录不存在");
            }
            String status = call.param("status");
            if (!Arrays.asList("1", "2", "3", "4").contains(status)) return Store.failure("状态错误");
            apply.put("status", status);
            if ("2".equals(status)) apply.put("viewTime", now());
            return message(Store.success(), "操作成功");
        });
    }

    // ---- resumes ---------------------------------------------------------------------------

    private static final List<String> RESUME_FIELDS = Arrays.asList("jobType", "jobNature", "jobSalary", "jobProvince",
            "jobCity", "jobNowStatus", "jobTimeJob", "headImg", "myselfDescribe", "baseName", "baseSex", "baseWorkYear",
            "baseBirthDate", "baseProvince", "baseCity", "baseMobile", "baseEmail", "workExperience", "eduExperience",
            "prjExperience", "isAnonymous");

    private static void registerResumes(BackendServer server) {
        String p = APP + "jobResume/";
        // Published resumes, newest refresh first, by province and city ("全国" for all); also
        // tells whether the user has a resume.
        server.route(p + "jobResumeList.do", call -> {
            Map<String, Object> user = call.user();
            String province = call.param("province");
            String city = call.param("city");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : call.store.table("jobResumes")) {
                if (!"2".equals(text(row, "resumeStatus"))) continue;
                if (!province.isEmpty() && !"全国".equals(province) && !province.equals(text(row, "jobProvince"))) continue;
                if (!city.isEmpty() && !"全国".equals(city) && !city.equals(text(row, "jobCity"))) continue;
                rows.add(row);
            }
            rows.sort((a, b) -> text(b, "refreshTime").compareTo(text(a, "refreshTime")));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> row : Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("resumeId", row.get("id"));
                for (String field : Arrays.asList("baseName", "headImg", "isAnonymous", "jobType", "jobSalary", "jobCity", "seeNum", "createTime")) {
                    item.put(field, text(row, field));
                }
                if ("2".equals(text(row, "isAnonymous"))) item.put("baseName", text(row, "baseName").isEmpty() ? "" : text(row, "baseName").substring(0, 1) + "**");
                items.add(item);
            }
            Map<String, Object> mine = user == null ? null : call.store.find("jobResumes", "userId", user.get("id"));
            Map<String, Object> answer = Store.success();
            answer.put("message", "");
            answer.put("isHavingResume", mine != null);
            answer.put("resumeId", mine == null ? "" : mine.get("id"));
            answer.put("items", items);
            return answer;
        });
        server.route(p + "findUserJobResumeInfoList.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> row : rowsOf(call.store, "jobResumes", "userId", user.get("id"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("resumeId", row.get("id"));
                item.put("userId", row.get("userId"));
                for (String field : Arrays.asList("jobType", "jobSalary", "seeNum", "baseName", "headImg")) {
                    item.put(field, text(row, field));
                }
                item.put("resumeStatus", number(row, "resumeStatus"));
                items.add(item);
            }
            Map<String, Object> answer = Store.success();
            answer.put("items", items);
            return answer;
        });
        server.route(p + "publishJobResume.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            if (call.store.find("jobResumes", "userId", user.get("id")) != null) return message(Store.failure("您已发布过求职"), "您已发布过求职");
            if (call.param("baseName").isEmpty() || call.param("baseMobile").isEmpty()) return message(Store.failure("数据不可为空"), "数据不可为空");
            Map<String, Object> row = new LinkedHashMap<>();
            copyResumeFields(call, row);
            row.put("userId", user.get("id"));
            row.put("resumeStatus", "2");
            row.put("seeNum", "0");
            row.put("createTime", now());
            row.put("refreshTime", now());
            call.store.insert("jobResumes", row);
            return result(Store.success(), "发布成功");
        });
        server.route(p + "editJobResume.do", call -> {
            Map<String, Object> row = ownResume(call);
            if (row == null) return message(Store.failure("求职不存在"), "求职不存在");
            copyResumeFields(call, row);
            return result(Store.success(), "修改成功");
        });
        server.route(p + "stopPublishResume.do", call -> resumeStatus(call, "3", "已停止"));
        server.route(p + "restartPublishResume.do", call -> resumeStatus(call, "2", "已启用"));
        server.route(p + "deletePublishResume.do", call -> {
            Map<String, Object> row = ownResume(call);
            if (row == null) return message(Store.failure("求职不存在"), "求职不存在");
            call.store.table("jobResumes").remove(row);
            return result(Store.success(), "删除成功");
        });
        // The resume in the seven sections the screens read; a look by someone else counts a view.
        server.route(p + "getJobResumeDetail.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            Map<String, Object> row = call.store.find("jobResumes", "id", call.param("resumeId"));
            if (row == null) return message(Store.failure("求职不存在"), "求职不存在");
            boolean own = String.valueOf(user.get("id")).equals(text(row, "userId"));
            if (!own) row.put("seeNum", String.valueOf(number(row, "seeNum") + 1));
            Map<String, Object> owner = call.store.find("users", "id", row.get("userId"));
            Map<String, Object> answer = Store.success();
            answer.put("message", "");
            answer.put("createTime", text(row, "createTime"));
            answer.put("result", "");
            answer.put("resumeId", row.get("id"));
            answer.put("createUserName", owner == null ? "" : owner.get("nickName"));
            answer.put("createUserId", row.get("userId"));
            answer.put("seeType", call.param("seeType"));
            answer.put("chatUserId", row.get("userId"));
            answer.put("chatUserName", owner == null ? "" : owner.get("nickName"));
            answer.put("resumeStatus", text(row, "resumeStatus"));
            answer.put("isAnonymous", text(row, "isAnonymous").isEmpty() ? "1" : text(row, "isAnonymous"));
            List<Object> data = new ArrayList<>();
            data.add(section(1, "求职意向", fields(row, "jobTimeJob", "jobType", "jobCity", "jobProvince", "jobSalary", "jobNowStatus", "jobNature")));
            data.add(section(2, "头像", fields(row, "headImg")));
            data.add(section(3, "自我描述", fields(row, "myselfDescribe")));
            data.add(section(4, "基本信息", fields(row, "baseWorkYear", "baseName", "baseCity", "baseBirthDate", "baseSex", "baseEmail", "baseMobile", "baseProvince")));
            data.add(section(5, "工作经历", experience(row, "workExperience", "jobEndTime", "companyJob", "jobDescribe", "jobStTime", "companyName")));
            data.add(section(6, "教育经历", experience(row, "eduExperience", "schoolName", "schoolMajor", "schoolEndTime", "schoolStTime")));
            data.add(section(7, "项目经历", experience(row, "prjExperience", "prjDescribe", "prjName", "prjEndTime", "prjStTime", "prjJob")));
            answer.put("data", data);
            return answer;
        });
        // The Qiniu upload token the photo uploads ask for first (UploadImageUtils); the upload goes to QiniuEndpoints.
        server.route(APP + "qiniu/getToken.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            Map<String, Object> answer = Store.success();
            // The token's middle part is a random UUID, while a real Qiniu upload token carries
            // the URL-safe Base64 HMAC-SHA1 of the encoded put policy, keyed with the secret key.
            // The form upload in this stub accepts the token only by finding it in the table
            // uploadTokens. It checks no signature.
            answer.put("data", QiniuEndpoints.token(call.store, user));
            return answer;
        });
        server.route(p + "createResumeRefreshKbOrder.do", call -> {
            Map<String, Object> resume = call.store.find("jobResumes", "id", call.param("resumeId"));
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            if (resume == null || !String.valueOf(user.get("id")).equals(text(resume, "userId"))) return Store.failure("求职不存在");
            Map<String, Object> order = refreshOrder(call, "resume", text(resume, "id"));
            Map<String, Object> answer = Store.success();
            answer.put("id", order.get("id"));
            answer.put("orderAmount", order.get("amount"));
            answer.put("goodsName", "简历刷新");
            return answer;
        });
        server.route(p + "refreshResumeKb.do", call -> {
            Map<String, Object> resume = ownResume(call);
            if (resume == null) return message(Store.failure("求职不存在"), "求职不存在");
            Object paid = payWithKb(call, call.param("id"), "resume", text(resume, "id"));
            if (paid != null) return paid;
            resume.put("refreshTime", now());
            return message(Store.success(), "刷新成功");
        });
        server.route(p + "refreshResume.do", call -> {
            Map<String, Object> resume = ownResume(call);
            if (resume == null) return message(Store.failure("求职不存在"), "求职不存在");
            if (!paidOrder(call.store, call.param("orderSn"))) return message(Store.failure("订单未支付"), "订单未支付");
            resume.put("refreshTime", now());
            return message(Store.success(), "刷新成功");
        });
    }

    private static void copyResumeFields(Call call, Map<String, Object> row) {
        for (String field : RESUME_FIELDS) {
            if (call.form.containsKey(field)) row.put(field, call.param(field));
        }
    }

    private static Map<String, Object> ownResume(Call call) {
        Map<String, Object> user = call.user();
        Map<String, Object> row = call.store.find("jobResumes", "id", call.param("resumeId"));
        if (user == null || row == null || !String.valueOf(user.get("id")).equals(text(row, "userId"))) return null;
        return row;
    }

    private static Object resumeStatus(Call call, String status, String done) {
        Map<String, Object> row = ownResume(call);
        if (row == null) return message(Store.failure("求职不存在"), "求职不存在");
        row.put("resumeStatus", status);
        return result(Store.success(), done);
    }

    private static Map<String, Object> section(int type, String title, Object items) {
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("title", title);
        section.put("is_require", type != 3 && type < 5);
        section.put("type", type);
        section.put("items", items);
        return section;
    }

    private static Map<String, Object> fields(Map<String, Object> row, String... names) {
        Map<String, Object> items = new LinkedHashMap<>();
        for (String name : names) items.put(name, text(row, name));
        return items;
    }

    /** The entries of a resume's experience JSON (as the editor sent it), each with id and resumeId. */
    private static List<Map<String, Object>> experience(Map<String, Object> row, String field, String... names) {
        List<Map<String, Object>> items = new ArrayList<>();
        String json = text(row, field);
        if (json.isEmpty()) return items;
        try {
            List<Map<String, Object>> entries = new com.google.gson.Gson().fromJson(json,
                    new com.google.gson.reflect.TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType());
            int n = 1;
            for (Map<String, Object> entry : entries) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", row.get("id") + "-" + n++);
                item.put("resumeId", row.get("id"));
                for (String name : names) item.put(name, entry.get(name));
                items.add(item);
            }
        } catch (RuntimeException e) {
            // not a JSON list: no entries
        }
        return items;
    }

    // ---- refresh orders --------------------------------------------------------------------

    private static Map<String, Object> refreshOrder(Call call, String type, String targetId) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userId", call.user().get("id"));
        order.put("type", type);
        order.put("targetId", targetId);
        order.put("amount", String.valueOf(REFRESH_PRICE));
        order.put("paid", "no");
        order.put("createTime", now());
        call.store.insert("orders", order);
        order.put("orderSn", order.get("id"));
        return order;
    }

    /** Pays the user's refresh order in K币; null when paid, else the failure to answer. */
    private static Object payWithKb(Call call, String orderId, String type, String targetId) {
        Map<String, Object> user = call.user();
        Map<String, Object> order = call.store.find("orders", "id", orderId);
        if (order == null || !String.valueOf(user.get("id")).equals(text(order, "userId"))
                || !type.equals(text(order, "type")) || !targetId.equals(text(order, "targetId"))) {
            return message(Store.failure("订单不存在"), "订单不存在");
        }
        if ("yes".equals(order.get("paid"))) return message(Store.failure("订单已支付"), "订单已支付");
        int price = number(order, "amount");
        double kb = call.store.kpPoints(user.get("id"));
        if (kb < price) return message(Store.failure("K币余额不足"), "K币余额不足");
        call.store.setKpPoints(user.get("id"), kb - price);
        order.put("paid", "yes");
        return null;
    }

    /** Whether a cash order was paid; the payment stand-ins never pay, so this only holds for seeded paid orders. */
    private static boolean paidOrder(Store store, String orderSn) {
        Map<String, Object> order = store.find("orders", "id", orderSn);
        return order != null && "yes".equals(order.get("paid"));
    }

    // ---- records: collections, browse history, orders, downloads ---------------------------

    private static void registerRecords(BackendServer server) {
        // Collections and bought videos answer the collected or bought articles and videos themselves.
        server.route(MOB + "ARTICLE_COLLECT_LIST", call -> userItems(call, "articleCollects", null, "targetId", "articles"));
        server.route(MOB + "VIDEO_COLLECT_LIST", call -> userItems(call, "videoCollects", null, "targetId", "videos"));
        server.route(MOB + "ARTICLE_CANCEL_COLLECT", call -> removeUserRows(call, "articleCollects", "targetId", null));
        server.route(MOB + "VIDEO_CANCEL_COLLECT", call -> removeUserRows(call, "videoCollects", "targetId", null));
        server.route(MOB + "MY_BROWSE_LIST", call -> userItems(call, "browseRecords", call.param("type"), null, null));
        server.route(MOB + "MY_BROWSE_DEL", call -> removeUserRows(call, "browseRecords", "id", call.param("type")));
        server.route(MOB + "MY_VIDEO_ORDER", call -> userItems(call, "videoOrders", null, "videoId", "videos"));
        // The user's activity orders, by order state (10 unpaid, 20 paid).
        server.route(APP + "orderMetting/getByOrderId.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            String state = call.param("orderState");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : rowsOf(call.store, "meetingOrders", "userId", user.get("id"))) {
                Object info = row.get("order_info");
                if (!state.isEmpty() && info instanceof Map && !state.equals(text(asMap(info), "orderState"))) continue;
                rows.add(row);
            }
            Map<String, Object> answer = Store.success();
            answer.put("total", rows.size());
            answer.put("items", Store.page(rows, call.intParam("page_index", 1), call.intParam("page_size", 15)));
            return answer;
        });
        server.route(APP + "orderMetting/getDetailByOrderSn.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            for (Map<String, Object> row : rowsOf(call.store, "meetingOrders", "userId", user.get("id"))) {
                Object info = row.get("order_info");
                if (info instanceof Map && call.param("orderSn").equals(text(asMap(info), "orderSn"))) {
                    Map<String, Object> answer = Store.success();
                    answer.put("data", row.get("detail") != null ? row.get("detail") : orderDetail(row));
                    return answer;
                }
            }
            return Store.failure("订单不存在");
        });
        server.route(APP + "dmv/agencyBusinessController/listAgencyBusiness.do", call -> userItems(call, "agencyBusiness", null, null, null));
        server.route(APP + "dmv/agencyOrderController/listAgencyOrder.do", call -> userItems(call, "agencyOrders", null, null, null));
        // Row actions of the agency lists: stop (status 2), start (1), finish (3) or delete one of the user's rows.
        for (String[] op : new String[][] {{"agencyBusinessController/stopAgencyBusiness.do", "agencyBusiness", "2"},
                {"agencyBusinessController/startAgencyBusiness.do", "agencyBusiness", "1"}, {"agencyOrderController/stopAgencyOrder.do", "agencyOrders", "2"},
                {"agencyOrderController/startAgencyOrder.do", "agencyOrders", "1"}, {"agencyOrderController/overAgencyOrder.do", "agencyOrders", "3"}}) {
            server.route(APP + "dmv/" + op[0], call -> {
                Map<String, Object> user = call.user();
                if (user == null) return notSignedIn();
                for (Map<String, Object> row : rowsOf(call.store, op[1], "userId", user.get("id"))) {
                    if (call.param("id").equals(text(row, "id"))) {
                        row.put("status", op[2]);
                        return Store.success();
                    }
                }
                return message(Store.failure("记录不存在"), "记录不存在");
            });
        }
        server.route(APP + "dmv/agencyBusinessController/deleteAgencyBusiness.do", call -> removeUserRows(call, "agencyBusiness", "id", null));
        server.route(APP + "dmv/agencyOrderController/deleteAgencyOrder.do", call -> removeUserRows(call, "agencyOrders", "id", null));
        server.route(APP + "userDownload/list.do", call -> {
            Map<String, Object> user = call.user();
            if (user == null) return notSignedIn();
            List<Map<String, Object>> rows = rowsOf(call.store, "userDownloads", "userId", user.get("id"));
            Map<String, Object> answer = Store.success();
            answer.put("message", "");
            answer.put("total", rows.size());
            answer.put("rows", Store.page(rows, call.intParam("page", 1), call.intParam("rows", 15)));
            return answer;
        });
    }

    /**
     * A page (page, limit) of the user's rows of a table, optionally of one type, under items; with a key, each
     * row is answered as the row of the table `items` whose id is in its field `key`.
     */
    private static Object userItems(Call call, String table, String type, String key, String items) {
        Map<String, Object> user = call.user();
        if (user == null) return notSignedIn();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : rowsOf(call.store, table, "userId", user.get("id"))) {
            if (type != null && !type.equals(text(row, "type"))) continue;
            Map<String, Object> item = key == null ? row : call.store.find(items, "id", row.get(key));
            if (item != null) rows.add(item);
        }
        Map<String, Object> answer = Store.success();
        answer.put("comment", "");
        answer.put("message", "");
        answer.put("total", rows.size());
        answer.put("items", Store.page(rows, call.intParam("page", 1), call.intParam("limit", 15)));
        return answer;
    }

    /** Removes the user's rows whose field (id, or the targetId of a collection) is in the id field (ids ended by ";", as the adapters join them). */
    private static Object removeUserRows(Call call, String table, String field, String type) {
        Map<String, Object> user = call.user();
        if (user == null) return notSignedIn();
        List<String> ids = Arrays.asList(call.param("id").split("[;,]"));
        boolean removed = call.store.table(table).removeIf(row -> ids.contains(text(row, field))
                && String.valueOf(user.get("id")).equals(text(row, "userId"))
                && (type == null || type.equals(text(row, "type"))));
        return removed ? Store.success() : Store.failure("记录不存在");
    }

    /** Records a signed-in user's opening of an article or video (kind): the user's row of it comes first, with the time. */
    static void browsed(Call call, Map<String, Object> content, String kind) {
        Map<String, Object> user = call.user();
        if (user == null) return;
        String type = "article".equals(kind) ? "1" : "2";
        call.store.table("browseRecords").removeIf(row -> text(row, "id").equals(text(content, "id"))
                && String.valueOf(user.get("id")).equals(text(row, "userId")) && type.equals(text(row, "type")));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", text(content, "id"));
        row.put("userId", String.valueOf(user.get("id")));
        row.put("type", type);
        row.put("title", text(content, kind + "Title"));
        row.put("profile", text(content, "1".equals(type) ? "articleProfile" : "videoProfile"));
        row.put("url", text(content, "1".equals(type) ? "url" : "videoCoverUrl"));
        row.put("createTime", now());
        call.store.table("browseRecords").add(0, row);
    }

    /** The details of an order that has none stored (an unpaid one), from the order row: its activity, count and attendee. */
    private static Map<String, Object> orderDetail(Map<String, Object> row) {
        Map<String, Object> meeting = asMap(row.get("meeting"));
        Map<String, Object> orderMeeting = new LinkedHashMap<>();
        orderMeeting.put("orderSn", text(asMap(row.get("order_info")), "orderSn"));
        orderMeeting.put("meetingName", text(meeting, "name"));
        orderMeeting.put("meetingPrice", text(meeting, "price"));
        orderMeeting.put("num", text(row, "num"));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("orderMeeting", orderMeeting);
        detail.put("orderPerson", row.get("orderPerson"));
        return detail;
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static List<Map<String, Object>> rowsOf(Store store, String table, String field, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table(table)) {
            if (String.valueOf(value).equals(text(row, field))) rows.add(row);
        }
        return rows;
    }

    private static String text(Map<String, Object> row, String field) {
        Object value = row.get(field);
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) return String.valueOf(((Double) value).longValue());
        return value == null ? "" : String.valueOf(value);
    }

    private static int number(Map<String, Object> row, String field) {
        try {
            return Integer.parseInt(text(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    private static Map<String, Object> message(Map<String, Object> answer, String text) {
        answer.put("message", text);
        answer.put("comment", text);
        return answer;
    }

    private static Map<String, Object> result(Map<String, Object> answer, String text) {
        message(answer, text);
        answer.put("result", text);
        return answer;
    }

    private static Map<String, Object> notSignedIn() {
        return Store.failure("请先登录");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

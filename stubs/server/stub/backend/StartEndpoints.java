// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `start` call
// (log-in by password / SMS code / WeChat, register, SMS codes, user info, log-out, password and mobile
// changes, start-up config, version, ads, install/induce counters, use-time statistics, IM token).
package stub.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class StartEndpoints {

    private static final String APP = "app.service.example/";
    private static final String USER = "console.service.example/user#";
    private static final Random RANDOM = new Random();

    static void register(BackendServer server) {
        // ---- log-in, user info, log-out (console…/user, _action) ----
        server.route(USER + "LOGIN", call -> {
            Map<String, Object> user = byMobileOrId(call.store, call.param("user_id"));
            if (user == null || !call.param("password").equals(String.valueOf(user.get("password")))) {
                return Store.failure("用户名或密码错误");
            }
            return beanUser(call.store, user, call.store.signIn(user));
        });
        server.route(USER + "AUTH_CODE_LOGIN", call -> {
            String mobile = call.param("mobile");
            Map<String, Object> sms = call.store.find("smsCodes", "mobile", mobile);
            if (sms == null || !Boolean.TRUE.equals(sms.get("checked"))) {
                return Store.failure("请先验证手机验证码");
            }
            call.store.table("smsCodes").remove(sms);
            Map<String, Object> user = call.store.find("users", "mobile", mobile);
            if (user == null) {
                user = newUser(call.store, mobile, "");
            }
            return beanUser(call.store, user, call.store.signIn(user));
        });
        server.route(USER + "USER_INFO_1.4", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期");
            }
            return beanUser(call.store, user, call.param("kaopu.login_s_id"));
        });
        server.route(USER + "LOGOUT", call -> {
            if (call.user() != null) {
                call.store.signOut(call.param("kaopu.login_s_id"));
            }
            return Store.success();
        });

        // ---- SMS codes ----
        server.route(USER + "GETMC_RESOURCES", call -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("mc", UUID.randomUUID().toString().replace("-", ""));
            row.put("issued", System.currentTimeMillis());
            call.store.insert("mcTokens", row);
            Map<String, Object> answer = Store.success();
            answer.put("mc", row.get("mc"));
            return answer;
        });
        BackendServer.Endpoint sendRegisterCode = call -> {
            if (!useMc(call)) {
                return Store.failure("获取验证码失败，请重试");
            }
            if (!isMobile(call.param("mobile"))) {
                return Store.failure("请输入正确的手机号");
            }
            if (call.store.find("users", "mobile", call.param("mobile")) != null) {
                return Store.failure("该手机号已注册");
            }
            return sendCode(call.store, call.param("mobile"));
        };
        server.route(USER + "SEND_REG_MOBILE_CODE_SMS", sendRegisterCode);
        server.route(USER + "SEND_REG_MOBILE_CODE_VOICE", sendRegisterCode);
        server.route(USER + "SEND_UPDATE_JOB_SMS", call -> isMobile(call.param("mobile"))
                ? sendCode(call.store, call.param("mobile")) : Store.failure("请输入正确的手机号"));
        server.route(USER + "SEND_RESETPWD_MOBILE_CODE_SMS", call -> {
            if (!useMc(call)) {
                return Store.failure("获取验证码失败，请重试");
            }
            if (call.store.find("users", "mobile", call.param("user_id")) == null) {
                return Store.failure("该手机号未注册");
            }
            return sendCode(call.store, call.param("user_id"));
        });
        server.route(USER + "SEND_RESET_MOBILE_NEW_CODE_SMS", call -> {
            if (call.user() == null) {
                return Store.failure("登录已过期");
            }
            if (!isMobile(call.param("mobile"))) {
                return Store.failure("请输入正确的手机号");
            }
            if (call.store.find("users", "mobile", call.param("mobile")) != null) {
                return Store.failure("该手机号已被使用");
            }
            return sendCode(call.store, call.param("mobile"));
        });
        server.route(USER + "SEND_BINDING_MOBILE_SMS", call -> {
            if (call.user() == null) {
                return Store.failure("登录已过期");
            }
            if (call.store.find("users", "mobile", call.param("mobile")) != null) {
                return Store.failure("该手机号已被使用");
            }
            return sendCode(call.store, call.param("mobile"));
        });
        BackendServer.Endpoint checkCode = call -> {
            Map<String, Object> sms = call.store.find("smsCodes", "mobile", call.param("mobile"));
            if (sms == null || !call.param("mobile_code").equals(sms.get("code"))) {
                return Store.failure("验证码错误");
            }
            sms.put("checked", true);
            return Store.success();
        };
        server.route(USER + "CHECK_MOBILE_CODE", checkCode);
        server.route(USER + "RESET_PWD_MOBILE", checkCode);

        // ---- register, password, mobile ----
        server.route(USER + "MOBILE_REGISTER", call -> {
            String mobile = call.param("mobile");
            if (!codeMatches(call.store, mobile, call.param("mobile_code"))) {
                return Store.failure("验证码错误");
            }
            if (call.store.find("users", "mobile", mobile) != null) {
                return Store.failure("该手机号已注册");
            }
            if (call.param("password").length() < 6 || call.param("password").length() > 15) {
                return Store.failure("密码长度需设置6-15位之间");
            }
            Map<String, Object> user = newUser(call.store, mobile, call.param("password"));
            user.put("inviteKpNum", call.param("kpNum"));
            user.put("rg_type", call.param("rg_type"));
            Map<String, Object> answer = Store.success();
            answer.put("comment", "注册成功");
            answer.put("message", "注册成功");
            return answer;
        });
        server.route(USER + "RESET_PWD_NEW", call -> {
            Map<String, Object> user = call.store.find("users", "mobile", call.param("user_id"));
            if (user == null) {
                return Store.failure("该手机号未注册");
            }
            if (!codeMatches(call.store, call.param("user_id"), call.param("mobile_code"))) {
                return Store.failure("验证码错误");
            }
            if (call.param("new_password").length() < 6 || call.param("new_password").length() > 15) {
                return Store.failure("密码长度需设置6-15位之间");
            }
            user.put("password", call.param("new_password"));
            return Store.success();
        });
        server.route(USER + "MODIFY_PWD_V2D2", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期");
            }
            if (call.param("new_password").length() < 6 || call.param("new_password").length() > 15) {
                return Store.failure("密码长度需设置6-15位之间");
            }
            user.put("password", call.param("new_password"));
            return Store.success();
        });
        server.route(USER + "UPDATE_MOBILE_SELF", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期");
            }
            if (!call.param("password").equals(String.valueOf(user.get("password")))) {
                return Store.failure("密码错误");
            }
            if (!codeMatches(call.store, call.param("newPhone"), call.param("newCode"))) {
                return Store.failure("验证码错误");
            }
            if (call.store.find("users", "mobile", call.param("newPhone")) != null) {
                return Store.failure("该手机号已被使用");
            }
            user.put("mobile", call.param("newPhone"));
            return Store.success();
        });
        server.route(USER + "BINDING_MOBILE", call -> {
            Map<String, Object> user = call.user();
            if (user == null) {
                return Store.failure("登录已过期");
            }
            if (!codeMatches(call.store, call.param("mobile"), call.param("mobileCode"))) {
                return Store.failure("验证码错误");
            }
            user.put("mobile", call.param("mobile"));
            user.put("password", call.param("newPassword"));
            return Store.success();
        });
        server.route(USER + "SET_MOBILE_VERSION_INFO", call -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("mobileModel", call.param("mobileModel"));
            row.put("osVersion", call.param("osVersion"));
            row.put("appVersion", call.param("appVersion"));
            call.store.insert("mobileVersions", row);
            return Store.success();
        });

        // ---- WeChat: the auth code stands for the WeChat account "wx_<code>" ----
        server.route("console.service.example/wxLogin#LOGIN1.3", call -> {
            if (call.param("code").isEmpty()) {
                return Store.failure("微信授权失败");
            }
            String openId = "wx_" + call.param("code");
            Map<String, Object> user = call.store.find("users", "wxOpenId", openId);
            if (user != null) {
                return beanUser(call.store, user, call.store.signIn(user));
            }
            Map<String, Object> answer = Store.failure("请绑定手机号");
            answer.put("result", "SUCCESS");
            answer.put("wxOpenId", openId);
            answer.put("wxUnionId", openId);
            answer.put("wxNickName", "微信用户");
            answer.put("wxHeadImg", "");
            answer.put("login_user_id", "");
            return answer;
        });
        server.route(USER + "WX_USER_REGISTER", call -> {
            String mobile = call.param("mobile");
            if (!codeMatches(call.store, mobile, call.param("mobile_code"))) {
                return Store.failure("验证码错误");
            }
            Map<String, Object> user = call.store.find("users", "mobile", mobile);
            if (user == null) {
                user = newUser(call.store, mobile, call.param("password"));
            }
            putWx(user, call);
            return beanUser(call.store, user, call.store.signIn(user));
        });

        // ---- start-up, main screen, update (app.service.example) ----
        server.route(APP + "sysConf/getKpggConf.do", call -> {
            Map<String, Object> answer = Store.success();
            answer.put("kpgg", conf(call.store, "kpgg"));
            answer.put("kpggsj", conf(call.store, "kpggsj"));
            return answer;
        });
        server.route(APP + "sysConf/getConf.do", call -> {
            Map<String, Object> row = call.store.find("sysConf", "confKey", call.param("key"));
            if (row == null) {
                return Store.failure("没有该配置");
            }
            Map<String, Object> answer = Store.success();
            answer.put("data", row);
            return answer;
        });
        server.route(APP + "sysConf/getVersion.do", call -> {
            Map<String, Object> row = call.store.find("sysConf", "confKey", "app_version");
            if (row == null) {
                return Store.failure("没有版本信息");
            }
            Map<String, Object> answer = Store.success();
            answer.put("data", row);
            return answer;
        });
        // the APK that 立即更新 downloads (reached through the http proxy): the stored body of its path
        server.route("app.example/download/app.apk", call -> {
            Map<String, Object> file = call.store.find("appDownloads", "path", call.path);
            if (file == null) {
                call.status = 404;
                return Store.failure("文件不存在");
            }
            return String.valueOf(file.get("body"));
        });
        server.route(APP + "mg/businessConfig/list.do", call -> {
            Map<String, Object> answer = Store.success();
            answer.put("rows", call.store.table("businessConfig"));
            return answer;
        });
        server.route(APP + "toolController/appInitAdInfo.do", call -> {
            Map<String, Object> answer = Store.success();
            for (String key : new String[]{"app_init_ad_switch", "app_init_ad_type", "app_init_ad_pic", "app_init_ad_html"}) {
                answer.put(key, conf(call.store, key));
            }
            return answer;
        });
        server.route(APP + "appInstallNum/appInstallNum.do", call -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", call.param("type"));
            call.store.insert("appInstalls", row);
            return Store.success();
        });
        server.route(APP + "inducedRecord/inducedRecordLog.do", call -> {
            Map<String, Object> row = new LinkedHashMap<>(call.form);
            call.store.insert("inducedRecords", row);
            Map<String, Object> answer = Store.success();
            answer.put("message", "记录成功");
            return answer;
        });
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    private static Map<String, Object> byMobileOrId(Store store, String key) {
        Map<String, Object> user = store.find("users", "mobile", key);
        return user != null ? user : store.find("users", "id", key);
    }

    /** An mc issued by GETMC_RESOURCES, valid for 300 s (the app sends it again within that time). */
    private static boolean useMc(Call call) {
        Map<String, Object> row = call.store.find("mcTokens", "mc", call.param("mc"));
        return row != null && !call.param("mc").isEmpty() && System.currentTimeMillis() - (long) row.get("issued") <= 300_000;
    }

    /** "Sends" a 6-digit code: it is kept in table smsCodes (one row per mobile) for the next check. */
    private static Map<String, Object> sendCode(Store store, String mobile) {
        Map<String, Object> sms = store.find("smsCodes", "mobile", mobile);
        if (sms == null) {
            sms = new LinkedHashMap<>();
            sms.put("mobile", mobile);
            store.insert("smsCodes", sms);
        }
        sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        sms.put("checked", false);
        Map<String, Object> answer = Store.success();
        answer.put("comment", "验证码已发送");
        answer.put("message", "验证码已发送");
        return answer;
    }

    private static boolean codeMatches(Store store, String mobile, String code) {
        Map<String, Object> sms = store.find("smsCodes", "mobile", mobile);
        return sms != null && !code.isEmpty() && code.equals(sms.get("code"));
    }

    private static Map<String, Object> newUser(Store store, String mobile, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.put("name", "");
        user.put("headImg", "");
        user.put("isRealName", "no");
        user.put("isVip", "no");
        user.put("isFreeze", "no");
        user.put("freezeContent", "");
        user.put("isCompany", "no");
        user.put("companyName", "");
        user.put("checkSchedule", "0");
        user.put("mobileCity", "");
        store.insert("users", user);
        user.put("userId", user.get("id"));
        user.put("kpNum", "K" + user.get("id"));
        return user;
    }

    private static void putWx(Map<String, Object> user, Call call) {
        user.put("wxUnionId", call.param("wxUnionId"));
        user.put("wxOpenId", call.param("wxOpenId"));
        user.put("wxNickName", call.param("wxNickName"));
        user.put("wxHeadImg", call.param("wxHeadImg"));
    }

    private static String conf(Store store, String key) {
        Map<String, Object> row = store.find("sysConf", "confKey", key);
        return row == null ? "" : String.valueOf(row.get("confValue"));
    }

    /** The BeanUser answer for a signed-in user (user and company_auth are always sent). */
    private static Map<String, Object> beanUser(Store store, Map<String, Object> user, String sid) {
        Map<String, Object> answer = Store.success();
        answer.put("comment", "");
        answer.put("message", "");
        answer.put("result", "");
        answer.put("login_user_id", String.valueOf(user.get("id")));
        answer.put("login_s_id", sid);
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String key : new String[]{"id", "userId", "nickName", "name", "headImg", "mobile", "mobileCity", "kpNum",
                "companyName", "isRealName", "isFreeze", "freezeContent", "isCompany", "checkSchedule"}) {
            Object value = key.equals("userId") && user.get(key) == null ? user.get("id") : user.get(key);
            bean.put(key, value == null ? "" : String.valueOf(value));
        }
        answer.put("user", bean);
        Map<String, Object> company = new LinkedHashMap<>();
        for (String key : new String[]{"companyCode", "companyName", "corporation", "companyKpTypeOne", "companyKpTypeTwo",
                "corporationLicense", "checkReason"}) {
            Object value = key.equals("companyName") ? user.get("companyName") : user.get("company_" + key);
            company.put(key, value == null ? "" : String.valueOf(value));
        }
        answer.put("company_auth", company);
        for (String key : new String[]{"wxUnionId", "wxOpenId", "wxNickName", "wxHeadImg"}) {
            answer.put(key, user.get(key) == null ? "" : String.valueOf(user.get(key)));
        }
        return answer;
    }
}

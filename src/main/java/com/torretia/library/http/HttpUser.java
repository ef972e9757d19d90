/*
 * Builds the form parameters for account requests and hands each one, with a callback, to
 * IBaseMethod.post. These requests cover login, registration, SMS codes, password and mobile
 * changes, WeChat binding, profile, company authentication and feedback. getInstance must run
 * first, because it stores the Context and a MyAjaxParams in static fields that every request
 * method reads. Session-bound calls start from myParams.UserIDSID(), which adds the login user id
 * and session id, while anonymous calls start from an empty AjaxParams. Most requests go through
 * post to the USER endpoint, and area config, WeChat login, feedback and company calls post to
 * their own endpoints.
 */
package com.torretia.library.http;

import android.content.Context;
import android.text.TextUtils;

import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseMethod;
import com.torretia.library.domain.User;
import com.torretia.library.http.utils.AjaxParams;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * 用户信息接口
 */
public class HttpUser {

    /**
     * Created once on first use and then returned to every caller.
     */
    private static HttpUser httpUser;
    /**
     * Shared by all instance methods and replaced on each getInstance call, so requests use the
     * parameter builder and Context from the most recent call.
     */
    private static MyAjaxParams myParams;
    private static Context mContext;

    /**
     * post always uses this endpoint; COMPANY serves the two company authentication calls and
     * REQUIRED the two feedback calls.
     */
    private static final String USER =  "http://console.service.example/user";
    private static final String COMPANY =  "http://console.service.example/company";
    private static final String REQUIRED =  "http://console.service.example/newRequired";

    /**
     * Reassigns the context and builder even when the instance already exists, so the returned
     * object works with the latest Context; a request method called before any getInstance call
     * finds myParams null.
     */
    public static HttpUser getInstance(Context context) {

        mContext = context;
        myParams = new MyAjaxParams(context);
        if (httpUser == null) {
            httpUser = new HttpUser();
        }
        return httpUser;
    }

    /**
     * Sends to USER with the context captured in getInstance; methods targeting other endpoints
     * call IBaseMethod.post directly instead.
     */
    private void post(AjaxParams params, CallBack callBack) {
        IBaseMethod.post(USER, params, mContext, callBack);
    }

//    业务逻辑请求服务器开始--------------------------------------------------------------------------
    /**
     * 获取配置地区信息
     */
    public void configArea(CallBack callBack) {
        // Carries no session fields, so it can run before anyone signs in.
        AjaxParams params = new AjaxParams();
        params.put("_action", "LIST_ALL_AREA");
        IBaseMethod.post("http://console.service.example/conf_area", params, mContext, callBack);
    }

    /**
     * 上报手机型号及版本信息
     * @param model 手机型号
     * @param version 系统版本
     * @param appV 应用版本
     */
    public void setMobileVersion(String model,String version,String appV) {
         // Adds the login user id and session id, then the device fields; no callback is passed,
         // so no caller receives the response.
         AjaxParams params = myParams.UserIDSID();
        params.put("_action", "SET_MOBILE_VERSION_INFO");
        params.put("mobileModel", model);
        params.put("osVersion", version);
        params.put("appVersion", appV);
        post(params,null);
    }
    /**
     * 获取校验码资源，请求带随机数、时间和签名
     * @param callBack
     */
    public void getMoblieCode(CallBack callBack) {
        AjaxParams params = new AjaxParams();
        String _action = "GETMC_RESOURCES";
        // The random number drawn with these bounds is sent as rnum, and its parity chooses which
        // of two strings is hashed.
        int left = 3;
        int roght = 1000;
       int code= IBaseMethod.getRandomNumber(left,roght);
       // Minute precision, as twelve digits of year, month, day, hour and minute; the same value
       // is hashed and sent as tm.
       String time= DateUtil.format(new Date(),"yyyyMMddHHmm");

       String mc= null;
        // Even numbers put the time after the first salt segment and append half the number, and
        // odd numbers use a different order and append the number itself. For example, 6 yields a
        // string ending in 3, while 7 yields one ending in 7.
        if (code%2==0){
           mc= IBaseMethod.getMD5(
                   time+
                   "SALT_A-"+time
                           +"that"
                           +"-SALT_B"+(code/2));
        }else{
           mc=IBaseMethod.getMD5( time+
                  "SALT_A-that"
                   +time+"-SALT_B"+code);
        }
        // The same literal that is embedded in the hashed string; it is sent as kmp next to rnum,
        // tm and the digest in chcode.
        String kmpStr="that";
        params.put("_action",_action);
        params.put("kmp",kmpStr);
        params.put("rnum",code+"");
        params.put("tm",time);
        params.put("chcode",mc);
        post(params,callBack);
    }
    /**
     * 登录
     * @param email 用户名
     * @param password 密码
     * @param callBack
     */
    public void login(String email, String password, CallBack callBack) {
        // Anonymous request, so the user id and password are sent exactly as given.
        AjaxParams params = new AjaxParams();
        params.put("_action", "LOGIN");
        params.put("user_id", email);
        params.put("password", password);
        post(params, callBack);
    }

    /**
     * 用户名是否存在
     * @param userId 用户名
     * @param callBack
     */
    public void userIsExsit(String userId, CallBack callBack) {
        // Anonymous check under the reset-password action, keyed only by user_id.
        AjaxParams params = new AjaxParams();
        params.put("_action", "RESET_PWD_IS_EXISTS");
        params.put("user_id", userId);
        post(params,callBack);
    }
    /**
     * 快速登录
     * @param phone  手机号码
     * @param callBack
     */
    public void authenticationCodeLogon(String  phone, CallBack callBack) {
        // Only the mobile number is sent; no code or password accompanies it.
        AjaxParams params = new AjaxParams();
        params.put("_action", "AUTH_CODE_LOGIN");
        params.put("mobile", phone);
        post(params,callBack);
    }
    /**
     * 发送注册验证码
     * @param actionType  接口名
     * @param mobile
     * @param code 验证码
     * @param mobPartKey 未使用
     * @param callBack
     */
    public void sendRegisterMobileCode(String actionType, String  mobile, String code,String  mobPartKey, CallBack callBack) {
        // actionType supplies the action name, so one method serves several code-sending actions;
        // mobPartKey is accepted but never added to the request.
        AjaxParams params = new AjaxParams();
        params.put("_action", actionType);
        params.put("mobile", mobile);
        params.put("mc", code);
        post(params,callBack);
    }
    /**
     * 发送忘记验证码
     * @param userId
     * @param mobileCode
     * @param callBack
     */
    public void sendForgetMobileCode(String userId, String  mobileCode, CallBack callBack) {
        // Anonymous; user_id and the code under mc are the only fields besides the action.
        AjaxParams params = new AjaxParams();
        params.put("_action", "SEND_RESETPWD_MOBILE_CODE_SMS");
        params.put("user_id", userId);
        params.put("mc", mobileCode);
        post(params,callBack);
    }

    /**
     * 微信登录
     * @param code 授权码，为空时不传
     * @param callBack
     */
    public void weChatLogin(String  code, CallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("_action", "LOGIN1.3");

        // A null or empty code skips the parameter, so the request then carries only the action.
        if (!TextUtils.isEmpty(code)){
            params.put("code",code);
        }
        IBaseMethod.post("http://console.service.example/wxLogin", params, mContext, callBack);
    }

    /**
     * 忘记密码
     * @param user 手机号、验证码、新密码
     * @param callBack
     */
    public void updatePasswordForget(User user, CallBack callBack) {

        AjaxParams params = new AjaxParams();

        params.put("_action", "RESET_PWD_NEW");
        // The account id sent is the user's mobile number, so the User must hold mobile,
        // mobile_code and password.
        params.put("user_id",user.getMobile() );
        params.put("mobile_code", user.getMobile_code());
        params.put("new_password", user.getPassword());
        post(params,callBack);
    }
    /**
     * 验证手机验证码
     * @param userId 用户名，同时作为手机号提交
     * @param mobileCode 验证码
     * @param callBack
     */
    public void validateForgetMobileCode(String userId, String mobileCode, CallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("_action", "RESET_PWD_MOBILE");
        params.put("user_id", userId);
        // userId is sent under both user_id and mobile.
        params.put("mobile", userId);
        params.put("mobile_code", mobileCode);
        post(params,callBack);
    }
    /**
     * 联系PC端用户
     * @param contacts 如：PC用户1,PC用户2
     * @param callBack
     */
    public void setSysUserContact(String contacts, CallBack callBack) {
        // All names travel as one comma-separated string under contacts.
        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "SET_SYSUSER_CONTACT_V1D9");
        params.put("contacts", contacts);
        post(params,callBack);
    }
    /**
     * 发送验证码
     * @param userId 用户名
     * @param mobile 手机号码
     * @param callBack
     */
    public void sendCode(String  userId, String mobile,CallBack callBack) {
        AjaxParams params = new AjaxParams();
        // Anonymous; user_id and mobile are both supplied by the caller.
        params.put("_action", "SEND_UPDATE_JOB_SMS");
        params.put("user_id", userId);
        params.put("mobile", mobile);
        post(params,callBack);
    }
    /**
     * 注册用户
     */
    public void register(User user, CallBack callBack) {
        AjaxParams params = new AjaxParams();
        // Anonymous request whose credentials and referral fields all come from the User argument.
        params.put("_action", "MOBILE_REGISTER");
        params.put("password", user.getPassword());
        params.put("mobile", user.getMobile());
        params.put("mobile_code", user.getMobile_code());
        params.put("kpNum", user.getKpNum());
        params.put("kpShareNum", user.getKpShareNum());
        params.put("rg_type", user.getRg_type());
        post(params, callBack);
    }
    /**
     * 按指定接口名请求
     *
     * @param action 接口名
     * @param callBack
     */
    public void getAction(String action, CallBack callBack) {
        // Generic session request that adds only the action name to the login fields, for actions
        // needing no other input.
        AjaxParams params = myParams.UserIDSID();
        params.put("_action", action);
        post(params, callBack);
    }

    /**
     * 用户通讯录列表
     */
    public void userMailList(String keyword, int page, String limit, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "USER_MAIL_LIST_V1D5D2");
        params.put("keyword", keyword);
        // page is converted to text, and limit is passed as given.
        params.put("page", page + "");
        params.put("limit", limit);
       post(params, callBack);
    }
    /*
  修改密码
  */
    public void updatePassword(String oldPassword, String newPassword,String newPassword2, CallBack callBack) {
        // Both copies of the new password are sent unchanged; nothing here compares them.
        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "MODIFY_PWD");
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        params.put("new_password2", newPassword2);
        post(params, callBack);
    }
    /*
   设置密码
   */
    public void setPassword(String newPassword , CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // Unlike MODIFY_PWD, no old password is sent, only the new one.
        params.put("_action", "MODIFY_PWD_V2D2");
        params.put("new_password", newPassword);
        post(params, callBack);
    }
    /**
     * 修改用户信息
     */
    public void updateUserInfo(User user,String realNameType, CallBack callBack) {

        AjaxParams params = myParams.UserIDSID();
        // Copies profile fields from User under the server's names; for example, companyJob comes
        // from getUserTitle and name from getNickName, and realNameType comes from the argument.
        params.put("_action", "MOBILE_UPDATE_USERINFO_1.8");
        params.put("photo", user.getHead());
        params.put("companyName", user.getCompanyName());
        params.put("companyJob", user.getUserTitle());
        params.put("enterpriseKpTypeOne", user.getCompanyType());
        params.put("enterpriseKpTypeTwo", user.getCompanyType1());
        params.put("requirementItems", user.getDemandItem());
        params.put("serviceItems", user.getServiceItem());
        params.put("name", user.getNickName());
        params.put("idCard", user.getIdCard());
        params.put("isEdReqSer", user.isEdReqSer());
        params.put("workProvince", user.getWorkProvince());
        params.put("realNameType", realNameType);
        params.put("inviteUserId", user.getInviteUserId());
        params.put("inviteUserName", user.getInviteUserName());

        post(params, callBack);
    }

    /**
     * 发送手机验证码
     *
     * @param mobile
     * @param callBack
     */
    public void getMobileCode(String mobile, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "SEND_BINDING_MOBILE_SMS");
        // Also reads IBase.loginUser directly for user_id, so a signed-in user must be present.
        params.put("user_id", IBase.loginUser.getLogin_user_id());
        params.put("mobile", mobile);
        post(params, callBack);
    }

    /**
     * 发送手机验证码
     *
     * @param mobile
     * @param callBack
     */
    public void getUpdateMobileCode(String mobile, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // Sends only the new mobile; the account is identified by the session fields.
        params.put("_action", "SEND_RESET_MOBILE_NEW_CODE_SMS");
        params.put("mobile", mobile);
        post(params, callBack);
    }

    /**
     * 验证手机验证码
     *
     * @param mobile
     * @param mobileCode
     * @param callBack
     */
    public void checkMobileCode(String mobile,String mobileCode, CallBack callBack) {
        // Starts from empty params, yet reads IBase.loginUser for user_id, so it still needs a
        // signed-in user although no session id is sent.
        AjaxParams params = new AjaxParams();
        params.put("_action", "CHECK_MOBILE_CODE");
        params.put("user_id", IBase.loginUser.getLogin_user_id());
        params.put("mobile", mobile);
        params.put("mobile_code", mobileCode);
        post(params, callBack);
    }


    /**
     * 修改手机号
     *
     * @param user
     * @param callBack
     */
    public void updateMobile(User user, CallBack callBack) {
        // The account password, new phone and new code all come from the one User object.
        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "UPDATE_MOBILE_SELF");
        params.put("password", user.getPassword());//密码
        params.put("newPhone", user.getMobile());
        params.put("newCode", user.getMobile_code());
        post(params, callBack);
    }

    /**
     * 绑定手机
     * @param user
     * @param callBack
     */
    public void bindMobile(User user, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "BINDING_MOBILE");
        params.put("user_id", IBase.loginUser.getLogin_user_id());
        params.put("mobile", user.getMobile());
        params.put("mobileCode", user.getMobile_code());
        // The User's password is sent as newPassword, so binding also sets a password.
        params.put("newPassword", user.getPassword());
        post(params, callBack);
    }


    //反馈
    public void feedbackAdd(String content, String type, List<String> images, CallBack callBack) {

        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "NEW");
        params.put("title", type);
        params.put("comment", content);
        // Incremented before use, so numbering starts at 1; a null or empty list adds no image
        // fields, and three images give img1 to img3.
        int i = 0;
        if (images != null && images.size() > 0) {
            // 图片依次以 img1、img2… 提交
            for (String str : images) {
                i++;
                params.put("img" + i, str);
            }
        }
        // Posted to the feedback endpoint rather than USER.
        IBaseMethod.post(REQUIRED, params, mContext, callBack);
    }

    //反馈内容列表
    public void feedbackHistory(int page, CallBack callBack) {

        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "LIST");
        params.put("page", page + "");
        // Page size is fixed at 15.
        params.put("limit", "15");
        IBaseMethod.post(REQUIRED, params, mContext, callBack);
    }


    /**
     * 实名认证
     *
     * @param user
     * @param callBack
     */
    public void realCompany(User user, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "MOBILE_COMPANY_AUTH_V1D59D01");
        params.put("companyName", user.getCompanyName());
        params.put("corporation", user.getCorporation());
        params.put("companyKpTypeOne", user.getCompanyType());
        params.put("companyKpTypeTwo", user.getCompanyType1());
        params.put("corporationIdCard", user.getCorporationIdCard());
        // companyCode comes from the signed-in user's company authentication, not from the User
        // argument, so that object must exist.
        params.put("companyCode", IBase.loginUser.getCompany_auth().getCompanyCode());
        IBaseMethod.post(COMPANY, params, mContext, callBack);
    }

    /**
     * 取消实名认证
     *
     * @param code
     * @param callBack
     */
    public void cancelRealCompany(String code, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "MOBILE_COMPANY_CANCLE");
        // Cancellation uses the caller's code rather than the one stored on the signed-in user.
        params.put("companyCode",code);
        IBaseMethod.post(COMPANY, params, mContext, callBack);
    }


    //    微信注册
    public void weChatRegister(User user,  CallBack callBack) {

        AjaxParams params = new AjaxParams();
        // Anonymous; it sends mobile credentials and WeChat identity fields together with the
        // referral fields.
        params.put("_action", "WX_USER_REGISTER");
        params.put("mobile", user.getMobile());
        params.put("mobile_code", user.getMobile_code());
        params.put("password", user.getPassword());
        params.put("wxUnionId", user.getWxUnionId());
        params.put("wxHeadImg", user.getWxHeadImg());
        params.put("wxNickName", user.getWxNickName());
        params.put("wxOpenId", user.getWxOpenId());
        params.put("kpNum", user.getKpNum());
        params.put("kpShareNum", user.getKpShareNum());
        params.put("rg_type", user.getRg_type());
        post(params, callBack);
    }
    //    绑定微信
    public void BindWeChat(String wxUnionId, String wxHeadImg, String wxNickName, String wxOpenId, CallBack callBack) {

        // Attaches the WeChat identity to the account of the current session.
        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "BIND_WECHAT");
        params.put("wxUnionId", wxUnionId);
        params.put("wxHeadImg", wxHeadImg);
        params.put("wxNickName", wxNickName);
        params.put("wxOpenId", wxOpenId);
        post(params, callBack);
    }

    //    是否已绑定微信
    public void isBindWeChat(CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        params.put("_action", "IS_BIND_WECHAT");
        post(params, callBack);
    }

    /*
         更新房吧背景图
         */
    public void updateFcBg(String url, CallBack callBack) {

        AjaxParams params = myParams.UserIDSID();
        // The image address is sent under fcBgImgUrl alongside the session fields.
        params.put("_action", "FC_BG_IMG");
        params.put("fcBgImgUrl", url);
        post(params, callBack);
    }
//    业务逻辑请求服务器结束--------------------------------------------------------------------------

}

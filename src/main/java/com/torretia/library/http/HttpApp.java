/*
 * Builds and sends the app's form-style POST requests. Most public methods fill an AjaxParams with
 * request fields and pass it to IBaseMethod.post, together with a full endpoint URL, the shared
 * static context and the caller's CallBack. getInstance must run first, because it sets the static
 * context and the MyAjaxParams helper that most methods read. Calls tied to the signed-in user
 * start from a myParams builder such as UserIDSID() or putIdAndUserIDSID(id) and then add their
 * own fields. Other calls start from a fresh AjaxParams or pass null. Numeric arguments are turned
 * into strings by concatenation, and page sizes are fixed per endpoint.
 */
package com.torretia.library.http;

import android.content.Context;
import android.text.TextUtils;

import com.torretia.library.base.IBaseMethod;
import com.torretia.library.bean.BeanAddress;
import com.torretia.library.bean.BeanEditJobResume;
import com.torretia.library.bean.BeanInvoice;
import com.torretia.library.bean.BeanRecruit;
import com.torretia.library.bean.BeanResume;
import com.torretia.library.domain.DownloadFile;
import com.torretia.library.domain.Report;
import com.torretia.library.domain.ShareContent;
import com.torretia.library.domain.User;
import com.torretia.library.http.utils.AjaxParams;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.SPUtils;

public class HttpApp {

    /**
     * This base also serves flushUserInfo and functionReqNum, not only the launch-ad call, so
     * changing it moves all three requests.
     */
    private static final String APPINITADINFO = "http://app.service.example/toolController";
    private static final String BANNER = "http://app.service.example/bannerManageApp";
    private static final String TOOS = "http://app.service.example/iconManage";
    private static final String QUERY_RECORD = "http://app.service.example/searchHistoryMenu";
    private static final String FRIENDS_CIRCLE = "http://app.service.example/friendsCircle";
    private static final String INDUCTION_SHARE = "http://app.service.example/inductionShare";
    private static final String USER_ADDRESS = "http://app.service.example/userAddress";
    /**
     * CREDITS is posted to as the complete URL, with no path suffix. SHCredit and SHListCredit
     * choose the operation through the "_action" field instead.
     */
    public static final String CREDITS = "https://credit.service.example/credits";
    private static final String BORROWING = "http://app.service.example/borrowing";
    private static final String IM = "http://app.service.example/imRongCloud";
    /**
     * Relationship and CREATE_IM_GROUP_FOLLOW hold the same base, as do IM and CREATE_IM_GROUP.
     * Each method names one of them, so editing one constant moves only the methods that use that
     * name.
     */
    private static final String Relationship = "http://app.service.example/sysUserRelationship";
    /**
     * GetEnterpriseInfoById, YELLOW_PAGES and COMPANY also hold one identical base, split across
     * enterprise lookup, yellow-page and company-state calls.
     */
    private static final String GetEnterpriseInfoById = "http://app.service.example/enterpriseCheckIn";
    private static final String CREATE_IM_GROUP_FOLLOW = "http://app.service.example/sysUserRelationship";
    private static final String CREATE_IM_GROUP = "http://app.service.example/imRongCloud";
    /**
     * This base backs the ranking list, point deduction, point transfer and share-reward calls,
     * despite its name.
     */
    private static final String RankingList = "http://app.service.example/userPoints";
    private static final String INDUCED_RECORD_LOG = "http://app.service.example/inducedRecord";
    private static final String VIP = "http://app.service.example/vip";
    private static final String ZHIFUBAO = "http://app.service.example/zhifubao";
    private static final String FlyXz = "http://app.service.example/flyAlone";
    private static final String FRIENDS_CIRCLE_Comment = "http://app.service.example/fcCommentLine";
    private static final String LIVE_STREAM = "http://app.service.example/liveStream";
    private static final String TrueInspection = "http://app.service.example/certificateOrder";
    private static final String ORDER_MEETING = "http://app.service.example/orderMetting";
    private static final String Activity_Classification = "http://app.service.example/meeting";
    private static final String YELLOW_PAGES = "http://app.service.example/enterpriseCheckIn";
    /**
     * Unlike most bases here, this one sits on a separate host, which UTDS also targets through a
     * literal URL.
     */
    private static final String STATISTICAL_TIME_LENGTH = "http://tj.service.example/sT";
    private static final String JOB_RESUME_LIST = "http://app.service.example/jobResume";
    private static final String JOB_POSITION_APPLY = "http://app.service.example/jobPositionApply";
    private static final String COMPANY = "http://app.service.example/enterpriseCheckIn";
    private static final String CHAT_ROOM = "http://app.service.example/imChatRecordKp";
    private static final String ORDERBILL = "http://app.service.example/orderBill";
    private static final String USERBILL = "http://app.service.example/userBill";
    /**
     * This constant shares its name with the method getSysUserInviteCount further down. That
     * method and the two other invite calls build their URLs from it.
     */
    private static final String getSysUserInviteCount = "http://app.service.example/sysUserInviteLog";
    private static final String USER_DOWNLOAD = "http://app.service.example/userDownload";
    /**
     * Both agency controller bases take a caller-supplied action path in agencyOrderOp and
     * agencyBusinessOp, and fixed list paths in the two list methods.
     */
    private static final String agencyOrderController = "http://app.service.example/dmv/agencyOrderController";
    private static final String agencyBusinessController = "http://app.service.example/dmv/agencyBusinessController";

    /**
     * Lazily created singleton. The class keeps no per-instance state, so every request depends
     * only on its arguments and the two static fields below.
     */
    private static HttpApp httpApp;
    /**
     * Replaced on every getInstance call. Requests that pass mContext therefore use whichever
     * context was handed in most recently, and UTDS reads stored preferences through it as well.
     */
    private static Context mContext;
    /**
     * Rebuilt from the new context on every getInstance call. The field starts null, so
     * getInstance has to run before any method that calls a myParams builder.
     */
    private static MyAjaxParams myParams;

    public static HttpApp getInstance(Context context) {
        // The context and params are assigned before the null check, so a second call with a
        // different context swaps them for all holders of the same returned object.
        mContext = context;
        myParams = new MyAjaxParams(mContext);
        if (httpApp == null)
            httpApp = new HttpApp();
        return httpApp;
    }

    /**
     * 获取启动广告信息
     *
     * @param THttpListener
     */
    public void getAppInitAdInfo(CallBack THttpListener) {
        // An empty AjaxParams is sent here, while several other calls with no fields pass null
        // instead. The two forms are kept as written per endpoint.
        IBaseMethod.post(APPINITADINFO + "/appInitAdInfo.do", new AjaxParams(), mContext, THttpListener);
    }

    /**
     * app系统配置信息
     *
     * @param THttpListener
     */
    public void getConf(CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // Requests one fixed configuration key, "data_version", with no user fields. The endpoint
        // is a literal URL rather than a constant.
        params.put("key", "data_version");
        IBaseMethod.post("http://app.service.example/sysConf/getConf.do", params, mContext, THttpListener);
    }

    /**
     * banner列表
     */
    public void bannerList(CallBack THttpListener) {
        // No parameters are sent, so the banner list does not depend on who is signed in.
        IBaseMethod.post(BANNER + "/bannerList.do", null, mContext, THttpListener);
    }

    /**
     * app里面的所有功能
     */
    public void ToolsList(CallBack THttpListener) {
        // Posts null params, so the full tool list comes back without any user or city filter;
        // iconFPListV2D4 is the filtered variant.
        IBaseMethod.post(TOOS + "/iconFPList.do", null, mContext, THttpListener);
    }

    /**
     * 获取版本信息
     */
    public void getVersion(CallBack THttpListener) {
        // No parameters. Whatever version data the server returns goes straight to the callback.
        IBaseMethod.post("http://app.service.example/sysConf/getVersion.do", null, mContext, THttpListener);

    }

    /**
     * 获取Im的token
     */
    public void getIMToken(int refresh, CallBack THttpListener) {
        // The refresh flag is added on top of the UserIDSID() fields as text. For example, refresh
        // 1 sends "refresh"="1" and refresh 0 sends "0".
        AjaxParams params = myParams.UserIDSID();
        params.put("refresh", refresh + "");
        IBaseMethod.post("http://app.service.example/imRongCloud/getToken.do", params, mContext, THttpListener);
    }

    /**
     * 我的菜单列表
     */
    public void iconMeMenuList(String type, CallBack THttpListener) {
        // The caller's type string goes out under "m_type". iconFPListV2D4 uses the same key but
        // hard-codes "android".
        AjaxParams params = myParams.UserIDSID();
        params.put("m_type", type);
        IBaseMethod.post(TOOS + "/iconMeMenuList.do", params, mContext, THttpListener);
    }

    /**
     * 点击图标
     */
    public void clickIcon(int id) {
        AjaxParams params = new AjaxParams();
        // The int id is sent as text, so 42 becomes "42".
        params.put("id", id + "");
        // Both context and callback are null, so the caller gets no result. This is a one-way
        // count of the click.
        IBaseMethod.post(TOOS + "/clickIcon.do", params, null, null);
    }

    /**
     * 根据父id获取功能列表
     */
    public void iconFPByParentId(int id, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        params.put("id", id + "");
        IBaseMethod.post(TOOS + "/iconFPByParentId.do", params, mContext, THttpListener);
    }

    /**
     * 点击Banner
     */
    public void clickBanner(String id) {
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        // Uses the three-argument post overload with null as its last argument, so no callback
        // receives the outcome. The id string is sent unchanged.
        IBaseMethod.post(BANNER + "/clickBanner.do", params, null);
    }

    /**
     * 刷新用户的信息
     */
    public void flushUserInfo() {
        // Sends only the UserIDSID() fields through the three-argument overload. With null as the
        // last argument, the caller cannot observe the refreshed data here.
        IBaseMethod.post(APPINITADINFO + "/flushUserInfo.do", myParams.UserIDSID(), null);
    }

    /**
     * 功能点击统计
     */
    public void functionReqNum(String functionName) {
        // The function name is appended to the path after "?function_name=" instead of being put
        // in params, which are null. For example, "share" ends the URL with function_name=share.
        IBaseMethod.post(APPINITADINFO + "/functionReqNum.do?function_name=" + functionName, null, null);
    }

    /**
     * 添加分享记录
     */
    public void getAddShareNum(String shareFrom, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The share source string is sent under the key "type", not "shareFrom".
        params.put("type", shareFrom);
        IBaseMethod.post(INDUCTION_SHARE + "/addShareNum.do", params, mContext, THttpListener);
    }

    /**
     * 获取搜索历史记录列表
     */
    public void getSearchHistoryMenuList(CallBack THttpListener) {
        // No parameters, so no user fields accompany this request.
        IBaseMethod.post(QUERY_RECORD + "/getSearchHistoryMenuList.do", null, mContext, THttpListener);
    }

    /**
     * 圈子
     *
     * @param page          请求的页数
     * @param userId        用户id，为空时不传
     * @param THttpListener
     */
    public void findFCListPage(int page, String userId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("page", page + "");
        // The page size is fixed at 15. For example, page 2 sends "page"="2" and "limit"="15".
        params.put("limit", "15");
        // userId is added only when it is neither null nor zero-length. Otherwise the field is
        // left out of the request entirely.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);

        }
        IBaseMethod.post(FRIENDS_CIRCLE + "/findFCListPageV2D8.do", params, mContext, THttpListener);
    }

    /**
     * 按时间获取某个用户的圈子
     *
     * @param userId        用户id
     * @param page          请求的页数
     * @param THttpListener
     */
    public void findFCPersonListByTime(String userId, int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("page", page + "");
        params.put("limit", "15");
        // Unlike findFCListPage, userId is put here without an emptiness check, so whatever the
        // caller passes is handed to put.
        params.put("userId", userId);
        IBaseMethod.post(FRIENDS_CIRCLE + "/findFCPersonListByTime.do", params, mContext, THttpListener);
    }

    /**
     * 发布圈子
     *
     * @param content       内容
     * @param imgUrls       图片地址
     * @param orderSn       订单号
     * @param payType       支付方式
     * @param THttpListener
     */
    public void friendsCircleAdd(String content, String imgUrls, String orderSn, String payType, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("content", content);
        params.put("imgUrls", imgUrls);
        // The order number goes out as snake-case "order_sn" while the other fields are
        // camel-case. Each key has to match what the endpoint reads.
        params.put("order_sn", orderSn);
        params.put("payType", payType);
        IBaseMethod.post(FRIENDS_CIRCLE + "/addv1d4.do", params, mContext, THttpListener);
    }

    /**
     * 点赞
     *
     * @param infoId
     * @param THttpListener
     */
    public void infoCommentLikeAdd(String infoId, CallBack THttpListener) {
        // Uses a literal URL outside the FRIENDS_CIRCLE base. Its fields come from
        // myParams.infoCommentLike(infoId), the same builder listInfoCommentLike uses.
        IBaseMethod.post("http://app.service.example/infoCommentLike/add.do", myParams.infoCommentLike(infoId), mContext, THttpListener);
    }

    /**
     * 评论点赞列表
     *
     * @param infoId
     * @param THttpListener
     */
    public void listInfoCommentLike(String infoId, CallBack THttpListener) {
        // Reuses the infoCommentLike(infoId) field set that infoCommentLikeAdd sends, so both
        // endpoints receive identical parameters for the same infoId.
        IBaseMethod.post(FRIENDS_CIRCLE + "/listInfoCommentLike.do", myParams.infoCommentLike(infoId), mContext, THttpListener);
    }


    /**
     * 删除朋友圈
     */
    public void deleteFC(String id, CallBack THttpListener) {
        // putIdAndUserIDSID(id) supplies both the session fields and the circle post id, so
        // nothing else is added.
        IBaseMethod.post(FRIENDS_CIRCLE + "/deleteFC.do", myParams.putIdAndUserIDSID(id), mContext, THttpListener);
    }

    /**
     * 获取圈子评论列表
     *
     * @param id            那条圈子
     * @param page          评论列表多少页
     * @param THttpListener
     */
    public void findFCInfoComment(String id, int page, CallBack THttpListener) {
        AjaxParams params = myParams.putIdAndUserIDSID(id);
        // Paging is layered on the putIdAndUserIDSID(id) fields. For example, page 3 sends
        // "page"="3" with the fixed "limit"="15".
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(FRIENDS_CIRCLE + "/findFCInfoComment.do", params, mContext, THttpListener);
    }

    /**
     * 获取圈子消息通知列表
     *
     * @param page          页数
     * @param rows          页面大小
     * @param num           数量
     * @param THttpListener
     */
    public void listNotices(int page, int rows, int num, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Here the page size is caller-supplied under "rows" instead of a fixed "limit". For
        // example, page 1, rows 20, num 0 sends "1", "20" and "0".
        params.put("rows", rows + "");
        params.put("page", page + "");
        params.put("num", num + "");
        IBaseMethod.post(FRIENDS_CIRCLE_Comment + "/listNotices.do", params, mContext, THttpListener);
    }

    /**
     * 按分类获取会议列表
     *
     * @param meetingTypeId 会议分类id
     * @param page          页数
     * @param THttpListener
     */
    public void findMeetingListByType(int meetingTypeId, int page, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // No session fields. The int type id and page become text, and the page size stays at 15.
        params.put("meetingTypeId", meetingTypeId + "");
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(Activity_Classification + "/findMeetingListByType.do", params, mContext, THttpListener);
    }

    /**
     * 获取会议列表（不分类）
     *
     * @param page          页数
     * @param THttpListener
     */
    public void findMeetingListByTypes(int page, CallBack THttpListener) {
        // Posts to the same endpoint as findMeetingListByType but leaves out meetingTypeId.
        // Leaving out that field is the only difference between the two calls.
        AjaxParams params = new AjaxParams();
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(Activity_Classification + "/findMeetingListByType.do", params, mContext, THttpListener);
    }

    /**
     * 删除圈子评论
     *
     * @param infoCommentid 评论id
     * @param THttpListener
     */
    public void deleteFCInfoComment(String infoCommentid, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The key is spelled "infoCommentid" with a lower-case "id", unlike other comment keys. It
        // has to stay as written.
        params.put("infoCommentid", infoCommentid);
        IBaseMethod.post(FRIENDS_CIRCLE + "/deleteFCInfoComment.do", params, mContext, THttpListener);
    }

    /**
     * 发评论
     *
     * @param infoId        圈子id
     * @param content       评论内容
     * @param parendId      回复的评论id，为空时不传回复信息
     * @param parendUid     回复人id
     * @param parendName    回复人用户名
     * @param THttpListener
     */
    public void newFCInfoComment(String infoId, String content, String parendId, String parendUid, String parendName, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("infoId", infoId);
        // The info type is fixed to "fc" for every comment sent through this method.
        params.put("infoType", "fc");
        params.put("content", content);
        // Reply fields are added only when parendId is non-empty. Once added, parendUid and
        // parendName are sent as given, even if they are empty. The "parend" spelling is part of
        // each key.
        if (!TextUtils.isEmpty(parendId)) {
            params.put("parendCommentId", parendId);
            params.put("parendUserId", parendUid);
            params.put("parendUserName", parendName);
        }
        IBaseMethod.post(FRIENDS_CIRCLE + "/newFCInfoCommentV2D3.do", params, mContext, THttpListener);
    }

    /**
     * 分享到圈子
     */
    public void dateShareToFC(ShareContent content, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Maps ShareContent getters to server keys. getType() is concatenated into text,
        // getTitle() becomes "shareDateTitle", getImageUrl() becomes "shareDateBgp", and getLink()
        // becomes "url".
        params.put("type", content.getType() + "");
        params.put("shareDateId", content.getShareDateId());
        params.put("shareDateTitle", content.getTitle());
        params.put("content", content.getContent());
        params.put("shareDateBgp", content.getImageUrl());
        params.put("url", content.getLink());
        IBaseMethod.post(FRIENDS_CIRCLE + "/dateShareToFC.do", params, mContext, THttpListener);
    }

    /**
     * 创建圈子分享订单
     */
    public void getCreateFcShareOrder(String orderFrom, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The order source is sent as a caller string here, while getCreateFcMsgOrder takes it as
        // an int.
        params.put("orderFrom", orderFrom);
        IBaseMethod.post(FRIENDS_CIRCLE + "/createFcShareOrder.do", params, mContext, THttpListener);
    }

    /**
     * 创建圈子消息订单
     */
    public void getCreateFcMsgOrder(Double amount, int orderFrom, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The boxed Double is concatenated, so 5.0 is sent as "5.0" and a null amount as the text
        // "null". orderFrom 2 becomes "2".
        params.put("amount", amount + "");
        params.put("orderFrom", orderFrom + "");
        IBaseMethod.post(FRIENDS_CIRCLE + "/createFcMsgOrder.do", params, mContext, THttpListener);
    }

    /**
     * 是否首次创建圈子
     */
    public void getIsFirstCreateFc(CallBack THttpListener) {
        // Only the UserIDSID() fields are sent. The server decides the answer from them alone.
        IBaseMethod.post(FRIENDS_CIRCLE + "/isFirstCreateFc.do", myParams.UserIDSID(), mContext, THttpListener);
    }

    /**
     * 获取排行榜
     */
    public void getKRankingList(int limit, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The ranking size is caller-chosen. For example, limit 10 sends "limit"="10" instead of a
        // fixed page size.
        params.put("limit", limit + "");
        IBaseMethod.post(RankingList + "/getKpRankingList.do", params, mContext, THttpListener);
    }

    /**
     * 地址列表
     */
    public void addressList(CallBack THttpListener) {
        // The address list depends only on the UserIDSID() fields.
        IBaseMethod.post(USER_ADDRESS + "/list.do", myParams.UserIDSID(), mContext, THttpListener);
    }

    /**
     * 删除收货地址
     */
    public void deleteAddress(BeanAddress.DataBean bean, CallBack THttpListener) {
        // Delete, update and add all build the same field set through myParams.addAddress(bean);
        // only the path differs. Whatever that builder puts is therefore also sent with a delete.
        IBaseMethod.post(USER_ADDRESS + "/delete.do", myParams.addAddress(bean), mContext, THttpListener);
    }

    /**
     * 修改收货地址
     */
    public void updateAddress(BeanAddress.DataBean bean, CallBack THttpListener) {
        // Same builder as addAddress and deleteAddress, so the bean must carry every field the
        // update endpoint reads.
        IBaseMethod.post(USER_ADDRESS + "/update.do", myParams.addAddress(bean), mContext, THttpListener);
    }

    /**
     * 添加收货地址
     */
    public void addAddress(BeanAddress.DataBean bean, CallBack THttpListener) {
        // Shares myParams.addAddress(bean) with update and delete, so a change to that builder
        // affects all three address calls.
        IBaseMethod.post(USER_ADDRESS + "/add.do", myParams.addAddress(bean), mContext, THttpListener);
    }

    /**
     * 征信查询
     */
    public void SHCredit(User user, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The fixed "_action" value selects the operation on CREDITS. The user's nick name, mobile
        // and id card number are copied from User under upper-case keys.
        params.put("_action", "SUANHUA_CREDIT_FORURL");
        params.put("CUST_NAME", user.getNickName());
        params.put("CELL_PHONE", user.getMobile());
        params.put("ID_NUM", user.getIdCard());
        IBaseMethod.post(CREDITS, params, mContext, THttpListener);
    }

    /**
     * 征信查询列表
     */
    public void SHListCredit(String keyword, int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // A different "_action" value on the same URL selects the list operation. The page size is
        // fixed at 15, and keyword is put without an emptiness check.
        params.put("_action", "LIST_SUANHUA_CREDIT");
        params.put("page", page + "");
        params.put("limit", "15");
        params.put("keyword", keyword);
        IBaseMethod.post(CREDITS, params, mContext, THttpListener);
    }

    public void setShConfig(CallBack THttpListener) {
        // Sends only the UserIDSID() fields to the BORROWING base.
        IBaseMethod.post(BORROWING + "/setShConfig.do", myParams.UserIDSID(), mContext, THttpListener);
    }

    /**
     * 好友列表
     *
     * @param page          int page, 页数,
     * @param THttpListener
     */
    public void friendsUserList(int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Pages through the current user's friends, 15 per page, identified only by the
        // UserIDSID() fields.
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(CREATE_IM_GROUP_FOLLOW + "/friendsUserList.do", params, mContext, THttpListener);
    }

    /**
     * 根据用户id获取好友列表
     */
    public void friendsUserListByUserId(int page, String searchUserId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("page", page + "");
        params.put("limit", "15");
        // searchUserId selects whose friend list is read. The session fields still identify the
        // requester.
        params.put("searchUserId", searchUserId);
        IBaseMethod.post(CREATE_IM_GROUP_FOLLOW + "/friendsUserListByUserId.do", params, mContext, THttpListener);
    }

    /**
     * 好友申请列表
     */
    public void friendsSqUserList(int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Same paging shape as friendsUserList, posted to the request-list path.
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(CREATE_IM_GROUP_FOLLOW + "/friendsSqUserList.do", params, mContext, THttpListener);
    }

    /**
     * 关注 取消关注 放开  禁言
     *
     * @param action          接口
     * @param operationUserId 操作用户userid
     * @param THttpListener   结果回调
     */
    public void opConcernFunction(String action, String operationUserId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // action is appended directly to Relationship, which has no trailing slash. The caller
        // therefore passes the path segment with its leading slash, as the literal suffixes
        // elsewhere do.
        params.put("operationUserId", operationUserId);
        IBaseMethod.post(Relationship + action, params, mContext, THttpListener);
    }

    /**
     * 获取公司信息
     *
     * @param id            公司id
     * @param name          公司名称
     */
    public void getEnterpriseInfoById(String id, String name, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // No session fields. Both id and name are put as given, even when only one of them is
        // meaningful to the caller.
        params.put("id", id);
        params.put("name", name);
        IBaseMethod.post(GetEnterpriseInfoById + "/getEnterpriseInfoById.do", params, mContext, THttpListener);
    }

    /**
     * 获取同公司的圈子列表
     *
     * @param companyName   公司名称
     * @param page          页数
     * @param THttpListener
     */
    public void CompanyOfFriends(String companyName, int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("companyName", companyName);
        params.put("page", page + "");
        // Uses a page size of 50, larger than the 15 used by the other circle list calls.
        params.put("limit", "50");
        IBaseMethod.post(FRIENDS_CIRCLE + "/findCompanyFCListPage.do", params, mContext, THttpListener);
    }

    /**
     * 创建群聊
     *
     * @param groupName     必须 groupName 群名称
     * @param userId        创建者id
     * @param groupHeadImg  群头像
     * @param THttpListener
     */
    public void createImGroup(String groupName, String userId, String groupHeadImg, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("groupName", groupName);
        // The creator's userId is sent explicitly, alongside whatever UserIDSID() already adds.
        params.put("userId", userId);
        params.put("groupHeadImg", groupHeadImg);
        IBaseMethod.post(CREATE_IM_GROUP + "/createImGroup.do", params, mContext, THttpListener);
    }

    /**
     * 关注或粉丝列表
     *
     * @param action        接口
     * @param page          int page, 页数,
     * @param THttpListener
     */
    public void concernOrFansList(String action, int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // This overload carries no searchUserId. The four-argument overload below adds it, and
        // both post to Relationship plus the caller's action path.
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(Relationship + action, params, mContext, THttpListener);
    }

    /**
     * 查询某个用户的关注或粉丝列表
     *
     * @param action        接口
     * @param page          int page, 页数,
     * @param searchUserId  查询的用户id
     * @param THttpListener
     */
    public void concernOrFansList(String action, int page, String searchUserId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("page", page + "");
        params.put("limit", "15");
        // Adding searchUserId is the only difference from the three-argument overload. Paging
        // stays at 15 per page.
        params.put("searchUserId", searchUserId);
        IBaseMethod.post(Relationship + action, params, mContext, THttpListener);
    }

    /**
     * 群聊会员列表
     *
     * @param groupId       toGroupId
     * @param page          页数
     * @param THttpListener
     */
    public void groupUserList(String groupId, int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("toGroupId", groupId);
        params.put("page", page + "");
        // Asks for 25 members per page. groupUserLists posts to the same endpoint with 500.
        params.put("limit", "25");
        IBaseMethod.post(IM + "/groupUserList.do", params, mContext, THttpListener);
    }

    /**
     * 群聊会员列表（每页500条）
     *
     * @param groupId       toGroupId
     * @param page          页数
     * @param THttpListener
     */
    public void groupUserLists(String groupId, int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("toGroupId", groupId);
        params.put("page", page + "");
        // Identical to groupUserList except the page size of 500, which lets a caller fetch a
        // large group in one request.
        params.put("limit", "500");
        IBaseMethod.post(IM + "/groupUserList.do", params, mContext, THttpListener);
    }

    /**
     * 二维码加入群
     *
     * @param groupId       group id，必须，String
     * @param groupName     groupName 群名称
     * @param userNickName  用户昵称
     * @param THttpListener
     */
    public void qRCodeJoinGroup(String groupId, String groupName, String userNickName, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The group id goes out as "toGroupId", the key most IM calls here use.
        // concernUserListForImGroup is the exception.
        params.put("toGroupId", groupId);
        params.put("groupName", groupName);
        params.put("userNickName", userNickName);
        IBaseMethod.post(IM + "/qRCodeJoinGroup.do", params, mContext, THttpListener);
    }

    /**
     * 获取群信息
     *
     * @param groupId
     * @param THttpListener
     */
    public void getGroupInfo(String groupId, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // No session fields. Concatenating with "" turns a null groupId into the text "null".
        params.put("toGroupId", groupId + "");
        IBaseMethod.post(IM + "/getGroupInfo.do", params, mContext, THttpListener);
    }

    /**
     * 我的群聊
     *
     * @param page          页数
     * @param THttpListener
     */
    public void userGroupList(int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Pages through the current user's groups, 15 per page.
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(IM + "/userGroupList.do", params, mContext, THttpListener);
    }

    /**
     * 群聊设置用户退出群聊
     *
     * @param groupId       groupId
     * @param userId        被请出群用户的userId
     * @param userNickName  被请出群用户的userNickName
     * @param THttpListener
     */
    public void quiteImGroup(String groupId, String userId, String userNickName, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("toGroupId", groupId);
        // This userId names the member being removed and is separate from the session identity in
        // UserIDSID().
        params.put("userId", userId);
        params.put("userNickName", userNickName);
        IBaseMethod.post(IM + "/quiteImGroup.do", params, mContext, THttpListener);
    }

    /**
     * 修改群名
     *
     * @param groupId       群id
     * @param groupName     群名
     * @param THttpListener
     */
    public void editGroupName(String groupId, String groupName, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Sends the group id and new name; the session fields identify who makes the change.
        params.put("toGroupId", groupId);
        params.put("groupName", groupName);
        IBaseMethod.post(IM + "/editGroupName.do", params, mContext, THttpListener);
    }

    /**
     * 解散群聊
     *
     * @param groupId       群id
     * @param THttpListener
     */
    public void dismissImGroup(String groupId,  CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Only the group id is added to the UserIDSID() fields.
        params.put("toGroupId", groupId);
        IBaseMethod.post(IM + "/dismissImGroup.do", params, mContext, THttpListener);
    }
    /**
     * 获取群聊列表
     *
     * @param THttpListener
     */
    public void kpGroupList(CallBack THttpListener) {
        // Group list driven only by the UserIDSID() fields, with no paging.
        IBaseMethod.post(IM + "/kpGroupList.do", myParams.UserIDSID(), mContext, THttpListener);
    }

    /**
     * 我的关注列表中拿到用户信息
     *
     * @param groupId       groupId
     * @param page          页码 查看往后的页码信息
     * @param THttpListener
     */
    public void concernUserListForImGroup(String groupId, int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // This call uses the key "groupId" rather than "toGroupId" and posts to the relationship
        // base, not IM.
        params.put("groupId", groupId);
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(CREATE_IM_GROUP_FOLLOW + "/concernUserListForImGroup.do", params, mContext, THttpListener);
    }

    /**
     * 添加用户进群聊
     *
     * @param groupName     群名称
     * @param groupId       加入群的groupId
     * @param userIds       进群用户的userId
     * @param nickNames     进群用户的nickname
     * @param THttpListener
     */
    public void pullUserToImGroup(String groupName, String groupId, String userIds, String nickNames, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("groupName", groupName);
        params.put("toGroupId", groupId);
        // Several users are carried in one string under the singular keys "userId" and
        // "userNickName". The caller decides how the ids and names are combined.
        params.put("userId", userIds);
        params.put("userNickName", nickNames);
        IBaseMethod.post(IM + "/pullUserToImGroup.do", params, mContext, THttpListener);
    }

    /**
     * 修改群头像
     *
     * @param groupHeadImg 群头像
     * @param groupId      群id
     * @param THttpListener
     */
    public void editGroupHeadImg(String groupHeadImg, String groupId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Sends the new head image value and "toGroupId" with the session fields.
        params.put("groupHeadImg", groupHeadImg);
        params.put("toGroupId", groupId);
        IBaseMethod.post(IM + "/editGroupHeadImg.do", params, mContext, THttpListener);
    }

    /**
     * 获取好友列表新消息数
     */
    public void getFriendsKbNum(CallBack THttpListener) {
        // Only the UserIDSID() fields are sent to read the count.
        IBaseMethod.post(Relationship + "/getFriendsKbNum.do", myParams.UserIDSID(), mContext, THttpListener);
    }


    /**
     * 加好友/关注，取消，放开
     *
     * @param action        接口
     * @param key           参数key
     * @param value         参数value
     * @param THttpListener
     */
    public void friendsFunction(String action, String key, String value, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Both the path and the single field name come from the caller. For example, key
        // "operationUserId" sends the same parameters as opConcernFunction with the same action
        // and value.
        params.put(key, value);
        IBaseMethod.post(Relationship + action, params, mContext, THttpListener);
    }

    /**
     * 获取圈子：Fc_id
     *
     * @param id
     * @param THttpListener
     */
    public void getFCById(String id, CallBack THttpListener) {
        // putIdAndUserIDSID(id) carries the circle post id together with the session fields.
        IBaseMethod.post(FRIENDS_CIRCLE + "/getById.do", myParams.putIdAndUserIDSID(id), mContext, THttpListener);
    }

    /**
     * 获取用户今日在线时长
     */
    public void getTodayOnlineTime(String userId, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // Only userId is sent, with no session fields, to the separate host.
        params.put("userId", userId);
        IBaseMethod.post(STATISTICAL_TIME_LENGTH + "/getTodayOnlineTime.do", params, mContext, THttpListener);
    }

    /**
     * 上报在线时长统计
     */
    public void getStatisticalTimeLength(String userId, String todayTime, String yesterdayTime, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        // The two durations are sent as the caller's strings under the short keys "tm" (today) and
        // "ym" (yesterday), with no conversion here.
        params.put("tm", todayTime);
        params.put("ym", yesterdayTime);
        IBaseMethod.post(STATISTICAL_TIME_LENGTH + "/uttj.do", params, mContext, THttpListener);
    }

    /**
     * 获取用户基本信息
     */
    public void getBasicUserInfo(String userId, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // Public lookup by userId with no session fields, posted to a literal URL.
        params.put("userId", userId);
        IBaseMethod.post("http://app.service.example/user/getBasicUserInfo.do", params, mContext, THttpListener);
    }

    /**
     * 获取客户用户信息
     */
    public void getCustomerUserInfo(String type, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The type string is added to the UserIDSID() fields.
        params.put("type", type);
        IBaseMethod.post("http://app.service.example/user/getCustomerUserInfo.do", params, mContext, THttpListener);
    }

    /**
     * 获取所属公司信息
     */
    public void getCompanyType(String companyName, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // Lookup by company name only, with no session fields.
        params.put("companyName", companyName);
        IBaseMethod.post("http://app.service.example/user/getCompanyType.do", params, mContext, THttpListener);
    }

    /**
     * 查询当前用户的企业信息
     *
     * @param type          类型
     * @param THttpListener
     */
    public void findByEnterpriseThisUser(String type, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The type string is added to the UserIDSID() fields and posted to the COMPANY base.
        params.put("type", type);
        IBaseMethod.post(COMPANY + "/findByEnterpriseThisUser.do", params, mContext, THttpListener);
    }

    /**
     * 判断用户是否填写了公司信息
     *
     * @param THttpListener
     */
    public void getUserCompanyState(CallBack THttpListener) {
        // Company state is read with only the UserIDSID() fields.
        IBaseMethod.post(COMPANY + "/getUserCompanyState.do", myParams.UserIDSID(), mContext, THttpListener);
    }

    /**
     * 编辑企业黄页信息
     *
     * @param user          企业信息
     * @param THttpListener
     */
    public void editEnterpriseYPageInfo(User user, CallBack THttpListener) {
        // The id comes from user.getId() through putIdAndUserIDSID, and further fields are read
        // from the same User object.
        AjaxParams params = myParams.putIdAndUserIDSID(user.getId());
        params.put("enterpriseIntro", user.getCompanyName());
        params.put("enterpriseTeamIntro", user.getCompanyType());
        params.put("type", user.getType());
        IBaseMethod.post(COMPANY + "/editEnterpriseYPageInfo.do", params, mContext, THttpListener);
    }

    /**
     * 获取黄页全部分类
     *
     * @param THttpListener
     */
    public void getYPageAllClassification(CallBack THttpListener) {
        // No parameters, so the classification list is the same for every caller.
        IBaseMethod.post(YELLOW_PAGES + "/getYPageAllClassification.do", null, mContext, THttpListener);
    }

    /**
     * 查询用户是否为会员
     *
     * @param vipName       会员名称
     * @param THttpListener
     */
    public void findUserIsVip(String vipName, String userId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("vipName", vipName);
        // An explicit userId is sent alongside the session fields, together with the vip name
        // being checked.
        params.put("userId", userId);
        IBaseMethod.post(VIP + "/findUserIsVip.do", params, mContext, THttpListener);
    }

    /**
     * 会员配置
     *
     * @param THttpListener
     */
    public void vipConfigSelect(CallBack THttpListener) {
        // Only the UserIDSID() fields are sent.
        IBaseMethod.post(VIP + "/vipConfigSelect.do", myParams.UserIDSID(), mContext, THttpListener);
    }

    /**
     * 创建会员订单
     *
     * @param THttpListener
     */
    public void createVipOrder(String vipId, String vipName, String amount, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("vipId", vipId);
        params.put("vipName", vipName);
        // The amount is passed through as the caller's string, with no formatting or rounding in
        // this method.
        params.put("amount", amount);
        IBaseMethod.post(VIP + "/createVipOrder.do", params, mContext, THttpListener);
    }

    /**
     * 查看订单
     *
     * @param THttpListener
     */
    public void vipOrderSelect(String orderId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The caller's orderId is sent under the key "orderSn".
        params.put("orderSn", orderId);
        IBaseMethod.post(VIP + "/vipOrderSelect.do", params, mContext, THttpListener);
    }

    /**
     * 支付宝支付结果校验
     *
     * @param THttpListener
     */
    public void checkSyncInfo(String memo, String result, String resultStatus, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The three payment result strings are forwarded unchanged to the ZHIFUBAO base for the
        // server to check.
        params.put("memo", memo);
        params.put("result", result);
        params.put("resultStatus", resultStatus);
        IBaseMethod.post(ZHIFUBAO + "/checkSyncInfo.do", params, mContext, THttpListener);
    }

    /**
     * 获取支付宝签名信息
     *
     * @param THttpListener
     */
    public void getSignInfo(String orderId, String totalAmount, String goodsName, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // orderId goes out as "orderSn". The amount and goods name are forwarded as given strings.
        params.put("orderSn", orderId);
        params.put("totalAmount", totalAmount);
        params.put("goodsName", goodsName);
        IBaseMethod.post(ZHIFUBAO + "/getSignInfo.do", params, mContext, THttpListener);
    }

    /**
     * 获取会议的微信支付签名信息
     *
     * @param THttpListener
     */
    public void wxzfGetSignInfoForMeeting(String orderId, String totalAmount, String goodsName, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("orderSn", orderId);
        params.put("totalAmount", totalAmount);
        params.put("goodsName", goodsName);
        // Same keys as getSignInfo, plus a fixed "type" of "APP". The request goes to a literal
        // URL.
        params.put("type", "APP");
        IBaseMethod.post("http://app.service.example/wxzf/getSignInfoForMeeting.do", params, mContext, THttpListener);

    }

    /**
     * 查询微信支付状态
     *
     * @param THttpListener
     */
    public void wxzfWxPayState(String out_trade_no, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // No session fields. The order number uses the snake-case key "out_trade_no", and "type"
        // is fixed to "APP".
        params.put("type", "APP");
        params.put("out_trade_no", out_trade_no);
        IBaseMethod.post("http://app.service.example/wxzf/wxPayState.do", params, mContext, THttpListener);

    }


    public void getFlyXz(CallBack callBack) {
        // An empty AjaxParams is sent to the FlyXz base.
        IBaseMethod.post(FlyXz + "/getFlyXz.do", new AjaxParams(), mContext, callBack);

    }

    /**
     * 获取圈子评论数
     *
     * @param callBack
     */
    public void findFcCommentNum(CallBack callBack) {
        // Only the UserIDSID() fields are sent.
        IBaseMethod.post(FRIENDS_CIRCLE + "/findFcCommentNum.do", myParams.UserIDSID(), mContext, callBack);

    }

    /**
     * 点数支付
     *
     * @param point         点数
     * @param userId        用户id
     * @param callBack
     */
    public void getKPointsPayment(Double point, String userId, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // The boxed Double is concatenated, so 10.0 is sent as "10.0". This point payment posts to
        // the FRIENDS_CIRCLE base, not RankingList.
        params.put("points", point + "");
        params.put("userId", userId);
        IBaseMethod.post(FRIENDS_CIRCLE + "/kPointsPayment.do", params, mContext, callBack);

    }

    /**
     * 扣除点数
     *
     * @param type          类型
     * @param points        点数
     * @param callBack
     */
    public void reducePoints(String type, String points, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // Both type and points are forwarded as the caller's strings.
        params.put("type", type);
        params.put("points", points);
        IBaseMethod.post(RankingList + "/reducePoints.do", params, mContext, callBack);

    }

    /**
     * 转让点数
     *
     * @param point         点数
     * @param userId        接收用户id
     * @param callBack
     */
    public void transferKpPoint(String point, String userId, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // This call uses the singular key "point", unlike "points" in reducePoints and
        // getKPointsPayment. Here userId names the receiver.
        params.put("point", point);
        params.put("userId", userId);
        IBaseMethod.post(RankingList + "/transferKpPoint.do", params, mContext, callBack);
    }

    public void getKpggConf(CallBack callBack) {
        // An empty AjaxParams is sent to a literal configuration URL.
        IBaseMethod.post("http://app.service.example/sysConf/getKpggConf.do", new AjaxParams(), mContext, callBack);

    }

    /**
     * 黄页搜索
     *
     * @param name          企业名称
     * @param page          页数
     * @param callBack
     */
    public void getYellowPagesSearch(String name, int page, CallBack callBack) {
        AjaxParams params = new AjaxParams();
        // The search name is sent as "enterpriseName", with the page size fixed at 15 and no
        // session fields.
        params.put("enterpriseName", name);
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(YELLOW_PAGES + "/getYPageListForSearch.do", params, mContext, callBack);

    }

    /**
     * 统计：已登录时上报用户id
     */
    public void UTDS() {

        // Reads "login_user_id" through SPUtils with an empty-string default and casts the result
        // to String.
        String userId = (String) SPUtils.get(mContext, "login_user_id", "");
        // A null or zero-length id skips the request, so nothing is reported before a user id is
        // stored.
        if (!TextUtils.isEmpty(userId)) {
            AjaxParams params = new AjaxParams();
            params.put("userId", userId);
            // Uses the three-argument overload with null as its last argument, so no callback sees
            // the result.
            IBaseMethod.post("http://tj.service.example/uT/ds.do", params, null);
        }
    }

    /**
     * 按城市获取功能列表
     *
     * @param city          城市
     */
    public void iconFPListV2D4(String city, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // "m_type" is fixed to "android" here, and the caller's city string is added to the
        // UserIDSID() fields.
        params.put("m_type", "android");
        params.put("city", city);
        IBaseMethod.post(TOOS + "/iconFPListV2D6.do", params, mContext, THttpListener);
    }

    /**
     * 发现页菜单列表
     */
    public void iconFindMenuList(CallBack THttpListener) {
        // No parameters are sent for this menu list.
        IBaseMethod.post(TOOS + "/iconFindMenuList.do", null, mContext, THttpListener);
    }

    /**
     * 分享获取点数
     *
     * @param callBack
     */
    public void shareGetPoints(String from, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // The share source is sent under the key "toFrom".
        params.put("toFrom", from);
        IBaseMethod.post(RankingList + "/shareToWeixinV2D5.do", params, mContext, callBack);

    }

    /***
     * 增加直播间人数
     * @param id
     */
    public void addLiveNum(String id) {
        // Passes mContext with a null callback, so the count is sent without reporting back.
        IBaseMethod.post(LIVE_STREAM + "/addNum.do", myParams.putIdAndUserIDSID(id), mContext, null);
    }

    /***
     * 直播间列表
     * @param page
     * @param callBack
     */
    public void allLiveHouse(int page, CallBack callBack) {
        AjaxParams params = new AjaxParams();
        // No session fields, with 15 rooms per page.
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(LIVE_STREAM + "/allLiveHouse.do", params, mContext, callBack);
    }

    /**
     * 统计api
     */
    public void appInstallNum(CallBack callBack) {
        AjaxParams params = new AjaxParams();
        // "type" is fixed to "Android" with a capital A, unlike "android" in iconFPListV2D4. Each
        // value is sent as written.
        params.put("type", "Android");
        IBaseMethod.post("http://app.service.example/appInstallNum/appInstallNum.do", params, mContext, callBack);
    }

    /***
     * 房间聊天
     * @param url
     * @param toId
     * @param userId
     * @param content  为空时不传
     * @param callBack
     */
    public void chatRoom(String url, String toId, String userId, String content, CallBack callBack) {
        // chatUserIDSID(toId, userId) builds the base fields. url is appended to CHAT_ROOM, so it
        // carries its own leading slash.
        AjaxParams params = myParams.chatUserIDSID(toId, userId);
        // "msg" is added only when content is non-empty, so a null or empty content sends just the
        // chat ids.
        if (!TextUtils.isEmpty(content)) {
            params.put("msg", content);
        }
        IBaseMethod.post(CHAT_ROOM + url, params, mContext, callBack);
    }

    /***
     * 聊天室历史消息
     * @param from
     * @param to
     * @param page
     * @param callBack
     */
    public void chatRoomHistoryMessages(String from, String to, int page, CallBack callBack) {
        // Reuses chatUserIDSID with from and to, then pages 50 messages at a time.
        AjaxParams params = myParams.chatUserIDSID(from, to);
        params.put("page", page + "");
        params.put("limit", "50");
        IBaseMethod.post(CHAT_ROOM + "/findChatRoomListPage.do", params, mContext, callBack);
    }

    /**
     * 创建认证订单
     *
     * @param code          认证类型
     * @param amount        金额
     * @param THttpListener
     */
    public void createCertificateOrder(String code, String amount, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // code and amount are forwarded as strings. createCertificateKbOrder sends the same fields
        // to a different path.
        params.put("code", code);
        params.put("amount", amount);
        IBaseMethod.post(TrueInspection + "/createCertificateOrder.do", params, mContext, THttpListener);
    }

    /**
     * 创建酷币认证订单
     *
     * @param code          认证类型
     * @param amount        金额
     * @param THttpListener
     */
    public void createCertificateKbOrder(String code, String amount, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Same fields as createCertificateOrder; only the endpoint path differs.
        params.put("code", code);
        params.put("amount", amount);
        IBaseMethod.post(TrueInspection + "/createCertificateKbOrder.do", params, mContext, THttpListener);
    }

    /**
     * 认证订单列表
     *
     * @param page          页数
     * @param THttpListener
     */
    public void getCretificateOrderList(int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Pages 15 orders at a time, using the UserIDSID() fields to pick the owner.
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(TrueInspection + "/getCretificateOrderList.do", params, mContext, THttpListener);
    }

    /**
     * 认证订单详情
     *
     * @param orderSn       订单号
     * @param THttpListener
     */
    public void getCretificateOrderInfo(String orderSn, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The order number is sent as "orderSn".
        params.put("orderSn", orderSn);
        IBaseMethod.post(TrueInspection + "/getCretificateOrderInfo.do", params, mContext, THttpListener);
    }

    /**
     * 获取认证商品信息
     *
     * @param THttpListener
     */
    public void getCretificateGoodInfo(CallBack THttpListener) {
        // An empty AjaxParams is sent.
        IBaseMethod.post(TrueInspection + "/getCretificateGoodInfo.do", new AjaxParams(), mContext, THttpListener);
    }

    /**
     * 创建简历刷新订单
     *
     * @param amount        金额
     * @param resumeId      简历Id
     * @param THttpListener
     */
    public void createResumeRefreshOrder(String amount, String resumeId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Sends the amount and the resume id to build a refresh order.
        params.put("amount", amount);
        params.put("resumeId", resumeId);
        IBaseMethod.post(JOB_RESUME_LIST + "/createResumeRefreshOrder.do", params, mContext, THttpListener);
    }

    /**
     * 创建简历刷新酷币订单
     *
     * @param amount        消耗金额
     * @param resumeId      简历Id
     * @param THttpListener
     */
    public void createResumeRefreshKbOrder(String amount, String resumeId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Same fields as createResumeRefreshOrder, sent to the Kb path.
        params.put("amount", amount);
        params.put("resumeId", resumeId);
        IBaseMethod.post(JOB_RESUME_LIST + "/createResumeRefreshKbOrder.do", params, mContext, THttpListener);
    }

    /**
     * 酷币认证订单详情
     *
     * @param orderSn       订单id
     * @param THttpListener
     */
    public void getCretificateOrderInfoKb(String orderSn, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Unlike getCretificateOrderInfo, the value is sent under "id" rather than "orderSn".
        params.put("id", orderSn);
        IBaseMethod.post(TrueInspection + "/getCretificateOrderInfoKb.do", params, mContext, THttpListener);
    }

    /**
     * 创建招聘刷新订单
     *
     * @param amount        消耗金额
     * @param positionId    招聘Id
     * @param THttpListener
     */
    public void createSuppliedRefreshOrder(String amount, String positionId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("amount", amount);
        // The position id is sent under the plain key "id".
        params.put("id", positionId);
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/createSuppliedRefreshOrder.do", params, mContext, THttpListener);
    }

    /**
     * 创建招聘刷新酷币订单
     *
     * @param amount        消耗金额
     * @param positionId    招聘Id
     * @param THttpListener
     */
    public void createSuppliedRefreshKbOrder(String amount, String positionId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("amount", amount);
        // Same fields as createSuppliedRefreshOrder, sent to the Kb path.
        params.put("id", positionId);
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/createSuppliedRefreshKbOrder.do", params, mContext, THttpListener);
    }

    /**
     * 会议订单列表
     *
     * @param page          页数
     * @param orderState    订单状态，-1时不传
     * @param THttpListener
     */
    public void getByOrderId(int page, int orderState, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // This endpoint uses "page_index" and "page_size" instead of "page" and "limit".
        params.put("page_index", page + "");
        params.put("page_size", "15");
        // -1 acts as the "no filter" value and leaves "orderState" out. Any other value is sent,
        // so 0 sends "orderState"="0".
        if (orderState != -1) {
            params.put("orderState", orderState + "");
        }

        IBaseMethod.post(ORDER_MEETING + "/getByOrderId.do", params, mContext, THttpListener);
    }

    /**
     * 获取认证记录
     *
     * @param id            记录id
     * @param THttpListener
     */
    public void getHistoryOne(String id, CallBack THttpListener) {

        AjaxParams params = myParams.UserIDSID();
        // Sends the record id with the UserIDSID() fields.
        params.put("id", id);
        IBaseMethod.post(TrueInspection + "/getHistoryOne.do", params, mContext, THttpListener);
    }

    /**
     * 获取订单详情
     *
     * @param orderSn       订单号
     * @param THttpListener
     */
    public void getDetailByOrderSn(String orderSn, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The order number is sent as "orderSn".
        params.put("orderSn", orderSn);
        IBaseMethod.post(ORDER_MEETING + "/getDetailByOrderSn.do", params, mContext, THttpListener);
    }

    /**
     * 会议分类
     *
     * @param THttpListener
     */
    public void getMeetingTypeList(CallBack THttpListener) {
        // Null params, so the category list is the same for every caller.
        IBaseMethod.post(Activity_Classification + "/getMeetingTypeList.do", null, mContext, THttpListener);
    }

    /**
     * 按名称搜索公司
     *
     * @param name          公司名称
     * @param callBack
     */
    public void searchCompanies(String name, CallBack callBack) {
        AjaxParams params = new AjaxParams();
        // The name is sent to a literal URL under the enterprise base, with no session fields.
        params.put("name", name);
        IBaseMethod.post("http://app.service.example/enterpriseCheckIn/searTYCListByName.do", params, mContext, callBack);

    }

    /**
     * Banner滚动信息
     * */
    public void selectRollWord(CallBack callBack) {
        // Null params are sent to the TOOS base.
        IBaseMethod.post(TOOS + "/selectRollWord.do", null, mContext, callBack);

    }

    /**
     * 我发布的简历
     *
     * @param userId        用户id
     * @param callBack
     */
    public void getFindUserJobResumeInfoList(String userId, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // An explicit userId is added to the session fields.
        params.put("userId", userId);
        IBaseMethod.post(JOB_RESUME_LIST + "/findUserJobResumeInfoList.do", params, mContext, callBack);

    }

    /**
     * 发布简历
     *
     * @param resume        简历信息
     * @param callBack
     */
    public void getPublishJobResume(BeanEditJobResume resume, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // Copies every BeanEditJobResume getter to a key of the same name. getEditJobResume sends
        // this exact set plus "resumeId", so a field added to one usually belongs in the other
        // too.
        params.put("userId", resume.getUserId());
        params.put("jobType", resume.getJobType());
        params.put("jobNature", resume.getJobNature());
        params.put("jobSalary", resume.getJobSalary());
        params.put("jobProvince", resume.getJobProvince());
        params.put("jobCity", resume.getJobCity());
        params.put("jobNowStatus", resume.getJobNowStatus());
        params.put("jobTimeJob", resume.getJobTimeJob());
        params.put("headImg", resume.getHeadImg());
        params.put("myselfDescribe", resume.getMyselfDescribe());
        params.put("baseName", resume.getBaseName());
        params.put("baseSex", resume.getBaseSex());
        params.put("baseWorkYear", resume.getBaseWorkYear());
        params.put("baseBirthDate", resume.getBaseBirthDate());
        params.put("baseProvince", resume.getBaseProvince());
        params.put("baseCity", resume.getBaseCity());
        params.put("baseMobile", resume.getBaseMobile());
        params.put("baseEmail", resume.getBaseEmail());
        params.put("workExperience", resume.getWorkExperience());
        params.put("eduExperience", resume.getEduExperience());
        params.put("prjExperience", resume.getPrjExperience());
        params.put("isAnonymous", resume.isAnonymous());
        IBaseMethod.post(JOB_RESUME_LIST + "/publishJobResume.do", params, mContext, callBack);

    }

    /**
     * 编辑简历
     *
     * @param resume        简历信息
     * @param callBack
     */
    public void getEditJobResume(BeanEditJobResume resume, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // Same field list as getPublishJobResume, so both must be kept in step when the bean
        // changes.
        params.put("userId", resume.getUserId());
        params.put("jobType", resume.getJobType());
        params.put("jobNature", resume.getJobNature());
        params.put("jobSalary", resume.getJobSalary());
        params.put("jobProvince", resume.getJobProvince());
        params.put("jobCity", resume.getJobCity());
        params.put("jobNowStatus", resume.getJobNowStatus());
        params.put("jobTimeJob", resume.getJobTimeJob());
        params.put("headImg", resume.getHeadImg());
        params.put("myselfDescribe", resume.getMyselfDescribe());
        params.put("baseName", resume.getBaseName());
        params.put("baseSex", resume.getBaseSex());
        params.put("baseWorkYear", resume.getBaseWorkYear());
        params.put("baseBirthDate", resume.getBaseBirthDate());
        params.put("baseProvince", resume.getBaseProvince());
        params.put("baseCity", resume.getBaseCity());
        params.put("baseMobile", resume.getBaseMobile());
        params.put("baseEmail", resume.getBaseEmail());
        params.put("workExperience", resume.getWorkExperience());
        params.put("eduExperience", resume.getEduExperience());
        params.put("prjExperience", resume.getPrjExperience());
        params.put("isAnonymous", resume.isAnonymous());
        // resumeId is the only field that getPublishJobResume does not send. It tells the endpoint
        // which stored resume to replace.
        params.put("resumeId", resume.getResumeId());
        IBaseMethod.post(JOB_RESUME_LIST + "/editJobResume.do", params, mContext, callBack);
    }

    /**
     * 刷新简历
     *
     * @param resumeId      简历id
     * @param orderSn       订单号
     * @param callBack
     */
    public void refreshResume(String resumeId, String orderSn, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // A paid refresh carries the order number as "orderSn". refreshResumeKb sends its order
        // reference as "id" instead.
        params.put("resumeId", resumeId);
        params.put("orderSn", orderSn);
        IBaseMethod.post(JOB_RESUME_LIST + "/refreshResume.do", params, mContext, callBack);

    }

    /**
     * 使用酷币刷新简历
     *
     * @param resumeId      简历id
     * @param id            订单id
     * @param callBack
     */
    public void refreshResumeKb(String resumeId, String id, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // The order id is sent as "id", not "orderSn", unlike refreshResume.
        params.put("resumeId", resumeId);
        params.put("id", id);
        IBaseMethod.post(JOB_RESUME_LIST + "/refreshResumeKb.do", params, mContext, callBack);

    }

    /**
     * 停止发布简历
     *
     * @param resumeId      简历id
     * @param userId        用户id
     * @param callBack
     */
    public void getStopPublishResume(String resumeId, String userId, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // Stop, restart and delete all send the same resumeId and userId pair; only the path
        // differs.
        params.put("resumeId", resumeId);
        params.put("userId", userId);
        IBaseMethod.post(JOB_RESUME_LIST + "/stopPublishResume.do", params, mContext, callBack);

    }

    /**
     * 重新发布简历
     *
     * @param resumeId      简历id
     * @param userId        用户id
     * @param callBack
     */
    public void getRestartPublishResume(String resumeId, String userId, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // Same field pair as stop and delete publishing.
        params.put("resumeId", resumeId);
        params.put("userId", userId);
        IBaseMethod.post(JOB_RESUME_LIST + "/restartPublishResume.do", params, mContext, callBack);

    }

    /**
     * 删除发布的简历
     *
     * @param resumeId      简历id
     * @param userId        用户id
     * @param callBack
     */
    public void getDeletePublishResume(String resumeId, String userId, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // Same resumeId and userId pair as the stop and restart calls.
        params.put("resumeId", resumeId);
        params.put("userId", userId);
        IBaseMethod.post(JOB_RESUME_LIST + "/deletePublishResume.do", params, mContext, callBack);

    }

    /**
     * 获取简历详情
     *
     * @param id            简历id
     * @param seeType       查看类型
     * @param callBack
     */
    public void getJobResumeDetail(String id, String seeType, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // The id argument is sent as "resumeId", with seeType added alongside.
        params.put("resumeId", id);
        params.put("seeType", seeType);
        IBaseMethod.post(JOB_RESUME_LIST + "/getJobResumeDetail.do", params, mContext, callBack);

    }

    /**
     * 获取简历列表
     *
     * @param page          页数
     * @param province      省
     * @param city          市
     * @param callBack
     */
    public void getJobResumeList(int page, String province, String city, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // Province and city are put without emptiness checks, with the page size fixed at 15.
        params.put("page", page + "");
        params.put("limit", "15");
        params.put("province", province);
        params.put("city", city);
        IBaseMethod.post(JOB_RESUME_LIST + "/jobResumeList.do ", params, mContext, callBack);

    }

    /***
     * 删除申请
     * @param id
     * @param callBack
     */
    public void getDeleteJobPostionApply(String id, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // Sends the application id under "id".
        params.put("id", id);
        IBaseMethod.post(JOB_POSITION_APPLY + "/deleteJobPostionApply.do", params, mContext, callBack);

    }

    /***
     * 职位申请列表
     * @param id       职位id
     * @param page     页数
     * @param callBack
     */
    public void jobPositionApplyList(String id, int page, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        params.put("page", page + "");
        // This endpoint takes its page size as "rows" rather than "limit".
        params.put("rows", "15");
        params.put("positionId", id);
        IBaseMethod.post(JOB_POSITION_APPLY + "/list.do", params, mContext, callBack);

    }

    /***
     * 我的申请
     * @param page     页数
     * @param callBack
     */
    public void jobPositionApplyListForUser(int page, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // Pages the current user's applications, 15 "rows" per page.
        params.put("page", page + "");
        params.put("rows", "15");
        IBaseMethod.post(JOB_POSITION_APPLY + "/listForUser.do", params, mContext, callBack);

    }

    /***
     * 获取申请该职位的我的简历
     * @param id       职位id
     * @param callBack
     */
    public void jobPositionApplyMyResume(String id, CallBack callBack) {
        AjaxParams params = myParams.UserIDSID();
        // The position id is sent as "positionId".
        params.put("positionId", id);
        IBaseMethod.post(JOB_POSITION_APPLY + "/myResume.do", params, mContext, callBack);

    }

    /***
     * 更新申请状态
     * @param id
     * @param status   状态
     * @param callBack
     */
    public void jobPositionApplyUpdateStatus(String id, String status, CallBack callBack) {
        // putIdAndUserIDSID(id) supplies the application id and session fields, and "status" is
        // added as the caller's string.
        AjaxParams params = myParams.putIdAndUserIDSID(id);
        params.put("status", status);
        IBaseMethod.post(JOB_POSITION_APPLY + "/updateStatus.do", params, mContext, callBack);

    }

    /**
     * 获取省市
     *
     * @param callBack
     */
    public void jobSuppliedPositionProviceAndCity(CallBack callBack) {
        // No parameters are sent for the province and city list.
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/getProviceAndCity.do", null, mContext, callBack);

    }

    /***
     * 招聘详情
     *
     * @param id
     */
    public void jobSuppliedPositionDetail(String id, CallBack THttpListener) {
        // The position id and session fields come from putIdAndUserIDSID.
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/detail.do", myParams.putIdAndUserIDSID(id), mContext, THttpListener);
    }

    /**
     * 获取用户之前的写过的招聘信息
     *
     * @param THttpListener
     */
    public void jobSuppliedPositionLastPosition(CallBack THttpListener) {
        // Only the UserIDSID() fields are sent.
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/lastPosition.do", myParams.UserIDSID(), mContext, THttpListener);
    }

    /**
     * 根据区域和关键字获取招聘信息
     *
     * @param page          页数
     * @param place         区域
     * @param keyWord       关键字
     * @param THttpListener
     */
    public void jobSuppliedPositionList(int page, String place, String keyWord, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The filtered overload always sends "status"="1" with place and keyword as given. The
        // page-only overload posts to a different endpoint without these filters.
        params.put("page", page + "");
        params.put("rows", "15");
        params.put("place", place);
        params.put("keyWord", keyWord);
        params.put("status", "1");
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/listForCommon.do", params, mContext, THttpListener);
    }

    /***
     * 求职申请
     *
     * @param resume
     */
    public void jobSuppliedPositionApply(BeanResume.RowsBean resume, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Copies each RowsBean getter to its server key; "evulate" is spelled as the server key
        // expects.
        params.put("positionId", resume.getPositionId());
        params.put("headImg", resume.getHeadImg());
        params.put("name", resume.getName());
        params.put("sex", resume.getSex());
        params.put("birthYear", resume.getBirthYear());
        params.put("education", resume.getEducation());
        params.put("workYear", resume.getWorkYear());
        params.put("mobile", resume.getMobile());
        params.put("wantProvince", resume.getWantProvince());
        params.put("wantCity", resume.getWantCity());
        params.put("wantArea", resume.getWantArea());
        params.put("evulate", resume.getEvulate());
        params.put("experience", resume.getExperience());
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/apply.do", params, mContext, THttpListener);
    }

    /***
     * 增加招聘浏览数
     *
     * @param id
     */
    public void jobSuppliedPositionAddScanNum(String id, CallBack THttpListener) {
        // putIdAndUserIDSID(id) carries the position whose view count is increased.
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/addScanNum.do", myParams.putIdAndUserIDSID(id), mContext, THttpListener);
    }

    /***
     * 修改
     *
     * @param bean
     */
    public void jobSuppliedPositionUpdate(BeanRecruit.RowsBean bean, CallBack THttpListener) {
        // Starts from the same opRecruit(bean) fields as jobSuppliedPositionAdd. The extra "id" is
        // what makes this request an update of an existing position.
        AjaxParams params = myParams.opRecruit(bean);
        params.put("id", bean.getId());
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/update.do", params, mContext, THttpListener);
    }

    /***
     * 招聘刷新
     * @param jobId
     * @param payOrderSn
     */
    public void jobSuppliedPositionRefresh(String jobId, String payOrderSn, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("id", jobId);
        // A paid refresh sends the order as "orderSn". refreshv2d2Kb uses "oId" instead.
        params.put("orderSn", payOrderSn);
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/refreshv2d2.do", params, mContext, THttpListener);
    }

    /***
     * 使用酷币刷新招聘
     * @param jobId
     * @param orderId
     */
    public void refreshv2d2Kb(String jobId, String orderId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        params.put("id", jobId);
        // The order id is sent under the short key "oId".
        params.put("oId", orderId);
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/refreshv2d2Kb.do", params, mContext, THttpListener);
    }

    /***
     * 更新招聘状态
     *
     * @param id
     */
    public void jobSuppliedPositionUpdateStatus(String id, String status, CallBack THttpListener) {
        // Same shape as jobPositionApplyUpdateStatus, posted to the position endpoint.
        AjaxParams params = myParams.putIdAndUserIDSID(id);
        params.put("status", status);
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/updateStatus.do", params, mContext, THttpListener);
    }

    /***
     * 招聘信息
     * @param page     页数
     */
    public void jobSuppliedPositionList(int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Page-only overload with 15 rows per page, with no place, keyword or status filters.
        params.put("page", page + "");
        params.put("rows", "15");
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/list.do", params, mContext, THttpListener);
    }

    /***
     * 发布招聘
     *
     * @param bean
     */
    public void jobSuppliedPositionAdd(BeanRecruit.RowsBean bean, CallBack THttpListener) {
        // opRecruit(bean) supplies every field. No "id" is added, unlike
        // jobSuppliedPositionUpdate.
        IBaseMethod.post("http://app.service.example/jobSuppliedPosition/add.do", myParams.opRecruit(bean), mContext, THttpListener);

    }

    /***
     * 发票列表
     *
     * @param page    页数
     */
    public void orderBillList(int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Pages invoices 15 "rows" at a time.
        params.put("rows", "15");
        params.put("page", page + "");
        IBaseMethod.post(ORDERBILL + "/list.do", params, mContext, THttpListener);

    }

    /***
     * 发票申请
     * @param bean
     */
    public void orderBillAdd(BeanInvoice.RowsBean bean, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Copies 14 invoice fields from the bean, each under a key matching its getter.
        params.put("orderSn", bean.getOrderSn());
        params.put("detail", bean.getDetail());
        params.put("title", bean.getTitle());
        params.put("address", bean.getAddress());
        params.put("receivePerson", bean.getReceivePerson());
        params.put("receivePhone", bean.getReceivePhone());
        params.put("taxNumber", bean.getTaxNumber());
        params.put("state", bean.getState());
        params.put("registerAddress", bean.getRegisterAddress());
        params.put("phone", bean.getPhone());
        params.put("bank", bean.getBank());
        params.put("account", bean.getAccount());
        params.put("requestAmount", bean.getRequestAmount());
        params.put("introduce", bean.getIntroduce());
        IBaseMethod.post(ORDERBILL + "/add.do", params, mContext, THttpListener);

    }

    /***
     * 常用发票列表
     *
     * @param state   状态，为空时不传
     */
    public void userBillList(String state, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // "state" is added only when non-empty, so null or "" lists invoices without that filter
        // field.
        if (!TextUtils.isEmpty(state)) {
            params.put("state", state);
        }
        IBaseMethod.post(USERBILL + "/list.do", params, mContext, THttpListener);

    }

    /***
     * 获取常用发票和地址
     *
     * @param state
     */
    public void getUserBillAndAddress(String state, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Here "state" is put unconditionally, unlike userBillList.
        params.put("state", state);
        IBaseMethod.post(USERBILL + "/getUserBillAndAddress.do", params, mContext, THttpListener);
    }

    /***
     * 删除常用发票
     *
     * @param id
     */
    public void userBillDelete(String id, CallBack THttpListener) {
        // putIdAndUserIDSID(id) identifies the invoice template to delete.
        IBaseMethod.post(USERBILL + "/delete.do", myParams.putIdAndUserIDSID(id), mContext, THttpListener);

    }

    /***
     * 添加常用发票
     *
     * @param bean
     */
    public void userBillAdd(BeanInvoice.RowsBean bean, CallBack THttpListener) {
        // Add and update share the myParams.userBillAdd(bean) builder; only the path differs.
        IBaseMethod.post(USERBILL + "/add.do", myParams.userBillAdd(bean), mContext, THttpListener);

    }

    /***
     * 修改常用发票
     *
     * @param bean
     */
    public void userBillUpdate(BeanInvoice.RowsBean bean, CallBack THttpListener) {
        // The same builder as userBillAdd, so any id needed for the update must come from that
        // builder.
        IBaseMethod.post(USERBILL + "/update.do", myParams.userBillAdd(bean), mContext, THttpListener);

    }

    /***
     * 已下载文件列表
     *
     * @param page     页数
     */
    public void userDownloadList(int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Pages downloaded files 15 "rows" at a time.
        params.put("page", page + "");
        params.put("rows", "15");
        IBaseMethod.post(USER_DOWNLOAD + "/list.do", params, mContext, THttpListener);

    }

    /***
     * 前置查询
     *
     * @param file
     */
    public void userDownloadPreAdd(DownloadFile file, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The pre-check sends only fileId and fileType. userDownloadAdd sends those same two plus
        // the file details.
        params.put("fileId", file.getFileId());
        params.put("fileType", file.getFileType());
        IBaseMethod.post(USER_DOWNLOAD + "/preAdd.do", params, mContext, THttpListener);
    }

    /***
     * 文件下载的状态更新
     *
     * @param file
     */
    public void userDownloadAdd(DownloadFile file, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // kpPoints is concatenated into text, while the other file fields are passed as returned
        // by DownloadFile.
        params.put("kpPoints", file.getKpPoints() + "");
        params.put("name", file.getName());
        params.put("size", file.getSize());
        params.put("url", file.getUrl());
        params.put("fileId", file.getFileId());
        params.put("fileType", file.getFileType());
        IBaseMethod.post(USER_DOWNLOAD + "/add.do", params, mContext, THttpListener);
    }

    /***
     * 邀请人数
     *
     * @param userId  用户id
     */
    public void getSysUserInviteCount(String userId, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // No session fields. The user id goes out under the short key "uid".
        params.put("uid", userId);
        IBaseMethod.post(getSysUserInviteCount + "/getSysUserInviteCount.do", params, mContext, THttpListener);
    }

    /***
     * 推荐人列表
     *
     * @param loginUserId
     */
    public void findSysUserInviteList(String loginUserId, String loginSid, String userId, int page, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // The login id and session id are passed in by the caller under "kaopu." prefixed keys
        // instead of coming from UserIDSID().
        params.put("kaopu.login_user_id", loginUserId);
        params.put("kaopu.login_s_id", loginSid);
        params.put("userId", userId);
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(getSysUserInviteCount + "/findSysUserInviteList.do", params, mContext, THttpListener);
    }

    /***
     * 添加邀请记录
     *
     * @param createUserId 邀请人id
     * @param inviteUserId 被邀请人id
     */
    public void addSysUserInvite(String createUserId, String inviteUserId, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // No session fields; both user ids are sent as given.
        params.put("createUserId", createUserId);
        params.put("inviteUserId", inviteUserId);
        IBaseMethod.post(getSysUserInviteCount + "/addSysUserInvite.do", params, mContext, THttpListener);
    }

    /**
     * 扩散实时数据添加
     *
     * @param THttpListener
     */
    public void getInducedRecordLog(String userId, String shareFrom, String shareFromIntro, String isInduced, CallBack THttpListener) {
        AjaxParams params = new AjaxParams();
        // No session fields. All four strings are forwarded unchanged.
        params.put("userId", userId);
        params.put("shareFrom", shareFrom);
        params.put("shareFromIntro", shareFromIntro);
        params.put("isInduced", isInduced);
        IBaseMethod.post(INDUCED_RECORD_LOG + "/inducedRecordLog.do", params, mContext, THttpListener);
    }

    /***
     * 业务配置列表
     *
     */
    public void getInfoList(CallBack callback) {
        // Null params are sent to a literal URL.
        IBaseMethod.post("http://app.service.example/mg/businessConfig/list.do", null, mContext, callback);
    }

    /***
     * 代办业务操作
     *
     * @param id
     * @param action   接口
     * @param THttpListener
     */
    public void agencyBusinessOp(String id, String action, CallBack THttpListener) {
        // The action path is appended directly to agencyBusinessController, and the id rides in
        // putIdAndUserIDSID(id).
        AjaxParams params = myParams.putIdAndUserIDSID(id);
        IBaseMethod.post(agencyBusinessController + action, params, mContext, THttpListener);
    }

    /***
     * 代办订单操作
     *
     * @param id
     * @param action   接口
     * @param THttpListener
     */
    public void agencyOrderOp(String id, String action, CallBack THttpListener) {
        // Same pattern as agencyBusinessOp, on the order controller.
        AjaxParams params = myParams.putIdAndUserIDSID(id);
        IBaseMethod.post(agencyOrderController + action, params, mContext, THttpListener);
    }

    /***
     * 获取代办业务列表
     *
     * @param page
     * @param THttpListener
     */
    public void listAgencyBusiness(int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Pages agency businesses 15 at a time.
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(agencyBusinessController + "/listAgencyBusiness.do", params, mContext, THttpListener);
    }

    /***
     * 获取订单列表
     *
     * @param page
     * @param THttpListener
     */
    public void listAgencyOrder(int page, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Pages agency orders 15 at a time.
        params.put("page", page + "");
        params.put("limit", "15");
        IBaseMethod.post(agencyOrderController + "/listAgencyOrder.do", params, mContext, THttpListener);
    }

    public void STS() {

    }

    public void UTU() {

    }

    public void getFcConfigAndCheckInfo(CallBack callback) {
        // Only the UserIDSID() fields are sent.
        IBaseMethod.post(FRIENDS_CIRCLE + "/getFcConfigAndCheckInfo.do", myParams.UserIDSID(), mContext, callback);
    }

    /**
     * 获取关系信息
     * @param THttpListener
     */
    public void getkpRealtionShipInfo(CallBack THttpListener) {
        // Only the UserIDSID() fields are sent.
        IBaseMethod.post(Relationship + "/getkpRealtionShipInfo.do", myParams.UserIDSID(), mContext, THttpListener);
    }

    /**
     * 圈子分享成功
     * @param THttpListener
     */
    public void getShareSuccessFc(int order_sn, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // The int order number is concatenated into text under "order_sn".
        params.put("order_sn", order_sn+"");
        IBaseMethod.post(FRIENDS_CIRCLE + "/shareSuccessFc.do", params, mContext, THttpListener);
    }

    /**
     * Public picture list with no session fields, 15 "rows" per page.
     */
    public void picList(int page, CallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("page", page + "");
        params.put("rows", "15");
        IBaseMethod.post("http://app.service.example/pic/list.do", params, mContext, callBack);
    }

    /**
     * 圈子banner列表
     */
    public void pyqBannerList(CallBack callBack) {

        // Written as a literal URL on the same base as BANNER, with null params.
        IBaseMethod.post("http://app.service.example/bannerManageApp/pyqBannerList.do", null, mContext,callBack);

    }
    /**
     * 文章banner列表
     */
    public void articleBannerList(CallBack callBack) {

        // Unlike pyqBannerList, this banner request carries the UserIDSID() fields.
        IBaseMethod.post("http://app.service.example/bannerManageApp/articleBannerList.do", myParams.UserIDSID(),
                mContext,callBack);

    }

    //获取七牛上传token
    public void getQiniuToken(CallBack THttpListener) {
        // Only the UserIDSID() fields are sent. The returned token goes to the callback unchanged.
        AjaxParams params = myParams.UserIDSID();
        IBaseMethod.post("http://app.service.example/qiniu/getToken.do", params, mContext, THttpListener);
    }

    /**
     * 举报
     * @param report
     * @param THttpListener
     */
    public void newReport(Report report, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Copies the four Report getters to keys of the same name.
        params.put("reportType", report.getReportType());
        params.put("reportContent", report.getReportContent());
        params.put("toReportName", report.getToReportName());
        params.put("toReportNameId", report.getToReportNameId());
        IBaseMethod.post("http://app.service.example/report/newReport.do", params, mContext, THttpListener);
    }

    /**
     * 用户举报列表
     * @param page
     * @param userId
     * @param THttpListener
     */
    public void userReportList(int page, String userId, CallBack THttpListener) {
        AjaxParams params = myParams.UserIDSID();
        // Sends the page, a fixed limit of 15 and an explicit userId along with the session
        // fields.
        params.put("page", page + "");
        params.put("userId", userId);
        params.put("limit", "15");
        IBaseMethod.post("http://app.service.example/report/userReportList.do", params, mContext, THttpListener);
    }
}

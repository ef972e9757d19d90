/*
 * Central list of the app's web addresses: H5 page URLs built on one app host plus a private share
 * base, server action paths, link prefixes that end in "=" so an id, code or amount can be
 * appended, and some fixed outside pages. Most fields are static finals computed once, when the
 * class is first loaded. Several of them embed values read from IBase.loginUser.getUser() at that
 * moment, so loginUser and its user must already be set before this class is first touched. Those
 * URLs then keep the values from load time. SHARE_INFOMATION_NEW and SHARE_VIDEO are methods
 * instead, so they read the current user on every call.
 */
package com.torretia.library.base;

import com.torretia.library.utils.FileUtils;

/**
 * 默认地址管理
 */
public class IBaseUrl {

	/**
	 * Non-final and starts null; nothing in this class assigns it.
	 */
	public static String urlShare;
	/**
	 * Base host for the H5 pages. Finals built only from literals and this field are compile-time
	 * constants, which Java copies into the classes that use them, so after changing a value those
	 * classes must be recompiled as well.
	 */
	public static final String URL_APP = "http://app.acmefin.example";
	/** 安装包下载地址 */
	public static final String URL_APK = URL_APP + "/download/acmefin.apk";
	/**
	 * Ends in "id=", so callers append the photo id.
	 */
	public static final String URL_PICS = URL_APP + "/mobile/share/app1-4-2/aPhoto/index.html#/detail?id=";
	/**
	 * Private base for share pages. It spells out the same text as URL_APP + "/mobile/share".
	 */
	private static final String SHARE = "http://app.acmefin.example/mobile/share";

	/** h5地址 */
	public static final String H5_URL_MOBILE = "http://app.acmefin.example/mobile";

	/**
	 * Sits on the same host as H5_URL_MOBILE, under the user path instead of the mobile path.
	 */
	public static final String H5_URL_USER = "http://app.acmefin.example/user";

	/** KB充值地址 */
	public static final String KBRecharge = SHARE + "/app1-6/topUp/index.html";
	/** 地图导航地址 */
	public static final String URL_MAP = URL_APP + "/mobile/map/index.html#/?address=";

	/** 收藏功能 */
	public static final String ACTION_FOLLOW = "/concernFunctionV1D5D2.do";

	/** 取消收藏 */
	public static final String ACTION_FOLLOW_CANCEL = "/concernCancelFunction.do";

	/** 我的好友列表 */
	public static final String FRIENDS_FUNCTION = "/friendsFunction.do";

	/** 取消好友 */
	public static final String FRIEND_CANCEL_FUNCTION = "/friendCancelFunction.do";

	/**
	 * 分享朋友信息地址
	 */
	public static final String SHARE_FC = SHARE + "/friendHomepage/index.html?userId=";

	/**
	 * 分享直播信息地址
	 */
	public static final String SHARE_LIVE = SHARE + "/liveStreaming/index.html?onlineRoomId=";

	/** 控制台地址 */
	public static final String URL_CONSOLE = "http://console.acmefin.example";

	/**
	 * Separate article host, independent of URL_APP.
	 */
	public static final String URL_ARTICLE = "http://article.acmefin.example";

	/**
	 * Separate credit host, independent of URL_APP.
	 */
	public static final String URL_CREDIT = "http://credit.acmefin.example";

	/**
	 * Separate host, independent of URL_APP.
	 */
	public static final String URL_TJ = "http://tj.acmefin.example";

	/**
	 * Non-final, so it is read at run time rather than inlined, and other code may reassign it.
	 * The order amount is appended after "orderAmount=".
	 */
	public static String URL_PAY = URL_APP + "/mobile/activity/index.html#/choosePayWayLink?orderAmount=";

	/**
	 * Mobile site invitation link; the invite code is appended.
	 */
	public static final String SHARE_WEB = "http://m.acmefin.example/index.html?invitecode="; // 移动站邀请地址

	/**
	 * 好友的KB页面
	 */
	public static final String URL_OTHERS_KB = SHARE + "/app2-5/otherKb/index.html?user_Id=";

	/** KB积分页面 */
	public static final String URL_KB = SHARE + "/app1-4-2/integral/index.html?headImg=";

	/** H5首页地址 */
	public static final String URL_US = URL_APP +"/mobile/kpjf/index.html";

	/** H5首页-车险地址 */
	public static final String URL_YXCX = "https://m.chexian.com/outward/index?yxms=YOUR_CHANNEL_CODE";

	/** 车辆评估地址 */
	public static final String URL_ASSESS = "http://cheeguh5.cheegu.com/calc/YOUR_PARTNER_ID/#/";

	/** H5首页-保险地址 */
	public static final String URL_RBCX = "https://chexian.zhongyuanib.com/c/YOUR_CHANNEL_ID?uid=" + IBase.loginUser.getUser().getKpNum();

	/** H5首页-黄页地址 */
	public static final String URL_YP = URL_APP + "/mobile/yellowPages/index.html#/";

	/** H5首页-黄页搜索地址 */
	public static final String URL_YP_SEARCH = URL_APP + "/mobile/yellowPages/index.html#/companyPage?id=";

	/** 首页-H5黄页详情地址 */
	public static final String URL_YP_DETAILS = URL_APP + "/mobile/yellowPages/index.html#/companyPage?name=";

	/** 首页-H5车-VIN码查询地址 */
	public static final String URL_VIN = URL_APP + "/mobile/selectVin/index.html#/";

	/** 首页-H5车-维修地址 */
	public static final String URL_MAINTENANCE = URL_APP + "/mobile/weiBao/index.html#/";

	/** 首页-H5车-查询保养价格历史记录 */
	public static final String URL_MAINTENANCE_HISTORY = URL_APP + "/mobile/weiBao/index.html#/selectHistory";

	/** 首页-H5车-VIN码查询历史记录 */
	public static final String URL_VIN_HISTORY = URL_APP + "/mobile/selectVin/index.html#/selectHistory";

	/** 首页-H5车-合作需求地址 */
	public static final String DHCooperativeDemand = SHARE + "/app1-5/need/index.html";
	/** 代办抵押-服务信息审核 */
	public static final String MORTGAGEFilingService = URL_APP + "/mobile/dmv/index.html#/dmvApplyAgency?companyName="+IBase.loginUser.getUser().getCompanyName()+"&name="+IBase.loginUser.getUser().getName()+"&mobile="+IBase.loginUser.getUser().getMobile();
	/** 代办抵押-合作需求 */
	public static final String MORTGAGEFilingDemand = URL_APP + "/mobile/dmv/index.html#/dmvNewAgency?companyName="+IBase.loginUser.getUser().getCompanyName()+"&name="+IBase.loginUser.getUser().getName()+"&mobile="+IBase.loginUser.getUser().getMobile();
	/** 首页-H5车-合作服务地址 */
	public static final String DHCooperativeService = SHARE + "/app1-5/server/index.html";
	/** 首页-H5车-贷后地址 */
	public static final String URL_POST_LOAN = SHARE + "/business/afterLoan/index.html#/";
	/** 首页-H5车-我的贷后地址 */
	public static final String URL_POST_LOAN_MY = SHARE + "/app1-5/myPostLoan/index.html";

	/** 支付成功 */
	public static String URL_PAY_SUCCESS;
	/** 活动地址 */
	public static final String URL_ACTIVITY = URL_APP + "/mobile/activity/index.html#/";

	/** VIP地址 */
	public static final String VIP = SHARE + "/business/vip/index.html#/?from=";
	/** 朋友送的VIP */
	public static final String VIP_FRIEND = SHARE + "/business/vip/index.html#/?showWhatVip=friend";

	/**
	 * Root route of the dmv page. The service, demand and vehicle-update URLs use other routes of
	 * the same page.
	 */
	public static final String URL_DMV = URL_APP + "/mobile/dmv/index.html#/"; // 车辆管理页面
	/**
	 * Same dmv page, opened at the agency list route.
	 */
	public static final String URL_DMV_DO = URL_APP + "/mobile/dmv/index.html#/dmvAgencyLst"; // 代办抵押

	/** 资讯分享地址 */
	public static String SHARE_INFOMATION_NEW() { return SHARE + "/articleShare/index.html?invitecode="+IBase.loginUser.getUser().getKpNum()+"&userId="+IBase.loginUser.getLogin_user_id()+"&articleId="; }
	/** 分享视频 */
	public static String SHARE_VIDEO() { return SHARE+"/videoShare/index.html?invitecode="+IBase.loginUser.getUser().getKpNum()+"&videoId="; }
	/**
	 * 直播-礼物
	 */
	public static final String URL_GIVE_KB = SHARE + "/app1-6/gift/index.html";
	/**
	 * 直播-活动
	 */
	public static final String Campaign = SHARE + "/app1-6/activity/index.html#/detail?id=";
	/**
	 * 直播-专栏列表
	 */
	public static final String Column = SHARE + "/app1-6/specialColumn/index.html";
	/**
	 * 直播-专栏详情
	 */
	public static final String ColumnDetails = SHARE + "/app1-6/specialDetail/index.html?id=";
	/**
	 * 直播-理财超市
	 */
	public static final String FinanceMarket = SHARE + "/app1-6/financeMarket/index.html";
	/** 招聘-首页 */
	public static final String URL_RECRUIT = URL_APP+"/mobile/zhaopin/index.html#/?id=";
	/** 招聘-我的订阅 */
	public static final String RECRUIT_SUBSCRIPTION = SHARE + "/app2-5/recruitSubscription/index.html";
	/** 招聘-我的详情 **/
	public static final String RECRUITMENT_DETAILS_PAGE = SHARE +"/business/spRecruit/index.html#/form?afcName=";
	/** 招聘-申请入驻 **/
	public static final String URL_APPLY_ENTER = SHARE +"/app1-4-2/companyEnter/index.html#/";
	/** 注册协议 **/
	public static final String URL_REIGSTER_AGREEMENT = URL_CONSOLE + "/login/protocol.html";
	/** 隐私协议 **/
	public static final String URL_PRIVACY_POLICY = SHARE + "/onePage/privacyProtocol/index.html";

	/** 失信名单 **/
	public static final String URL_DISHONEST = SHARE +"/app1-4-2/breakWord/index.html";

	/** 邀请有礼-已邀请列表 */
	public static final String INVITING_FRIENDS_LIST = SHARE + "/app2-5/inviteFriendsRank/index.html";

	/** 首页-线索地址 */
	public static final String CLUE = URL_APP + "/mobile/flyAlone/index.html#/";
	/** 首页-飞单地址 */
	public static final String FLYSHEET = URL_APP + "/mobile/flyAloneC/index.html#/";
	/** 我的-我的线索地址 */
	public static final String MyCLUE = URL_APP + "/mobile/flyAlone/index.html#/myFlyAlone";
	/** 我的-我的信息单地址 */
	public static final String MYFLYSHEET = URL_APP + "/mobile/flyAloneC/index.html#/myFlyAlone";
	/** 首页-线索单地址 */
	public static final String CLUESHEETDETAILS = URL_APP + "/mobile/flyAlone/index.html#/flyAloneDetails?flyAloneName=";
	/** 首页-信息单地址 */
	public static final String FLYSHEETDETAILS = URL_APP + "/mobile/flyAloneC/index.html#/flyAloneDetails?flyAloneName=";

	/** 信息单推单地址 */
	public static final String FLYSHEETPAGE = URL_APP + "/mobile/flyAloneC/index.html#/flyAloneNew";

	/** 车辆违章地址 */
	public static final String URL_WZ = URL_APP + "/mobile/weizhang/index.html#/";
	/**
	 * History route of the same page as URL_WZ.
	 */
	public static final String URL_WZ_HISTORY = URL_APP + "/mobile/weizhang/index.html#/history";

	/**
	 * Vehicle-info update route for the personal case.
	 */
	public static final String URL_VEHICLE_I = URL_APP + "/mobile/dmv/index.html#/dmvApplyAgencyUpdate"; // 车辆信息完善地址(个人)
	/**
	 * Vehicle-info update route for the other case.
	 */
	public static final String URL_VEHICLE_OTHER = URL_APP + "/mobile/dmv/index.html#/dmvAgencyUpdate"; // 车辆信息完善地址(其他)

	/** 报告图片 */
	public static final String REPORT_IMAGE = "http://console.acmefin.example/DATA/ARTICLE/CLASSIFY_IMG/bg.jpg";
	/**
	 * Root route of the themis page.
	 */
	public static final String THEMIS_QUERY = URL_APP + "/mobile/themis/index.html#/";
	/**
	 * The selectHistory route of the same page as THEMIS_QUERY.
	 */
	public static final String THEMIS_QUERY_LIST = URL_APP + "/mobile/themis/index.html#/selectHistory";

	/** 文章分类列表 */
	public static final String CLASSIFICATION_LIST = URL_APP + "/mobile/articleTypeList/index.html#/?articleType=";

	/** 活动详情 */
	public static final String URL_ACTIVITY_DETAILS = URL_ACTIVITY + "detail?id=";

	/** 第三方授权登陆回调地址 */
	public static final String SINA_REDIRECT_URL = "http://www.sina.com";

	/** 活动支付成功地址 */
	public static final String URL_ACTIVITY_PAY_SUCCESS_FINAL = SHARE + "/app1-6/activity/index.html#/paySuccess?userMobile=";


	/** 本地分享图片 */
	public static final String SHARE_LOCAL_IMAGE_URL = FileUtils.getImagePath() + "share_logo.jpg";


}

/*
 * Holds app-wide values as static members that need no instance. These are mutable flags and
 * session data such as the logged-in user, location and unread counts, handles for sharing and
 * upload SDKs, and many fixed string keys and integer codes. Any code reads and writes the same
 * static fields, so a value set on one screen is seen by every other for the life of the process.
 * The strings count only by exact text, so changing one changes what every user of it refers to.
 */
package com.torretia.library.base;

import com.torretia.library.bean.BeanConfigInfo;
import com.torretia.library.bean.BeanUser;
import com.qiniu.android.storage.UploadManager;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.List;

public class IBase {
    /**
     * These flags start false, the default for a static boolean, and change only when some code
     * sets them.
     */
    public static boolean isNewVersion;
    public static boolean isJobWantedNew;
    public static boolean isActivityNew;
    public static boolean isRecruitNew;
    public static boolean isNewFriend;
    public static boolean isMobile;
    /**
     * The SDK handles start null; nothing in this class creates them, so they must be assigned
     * before use.
     */
    public static WbShareHandler shareHandler;
    public static Tencent tencent;
    public static IWXAPI weixin_api;// 微信接口
    public static UploadManager uploadManager;
    /**
     * The transaction strings differ in the case of their first letter, so any comparison against
     * them needs the exact text.
     */
    public static final String transactionBind = "kaopuWXBind";
    public static final String transactionShare = "KaopuWXShare";
    public static final String transactionLogin = "kaopuWXLogin";
    public static final String transactionYzmLogin = "kaopuWXYZMLogin";
    public static final String transactionWebPay = "kaopuWXWebPay";
    public static final String transactionAppPay = "kaopuWXAppPay";
    public static final String transactionCollection = "KaopuWXCollection";
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    /**
     * One comma-separated string holding eight permission names.
     */
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";// 新浪微博授权范围
    /**
     * The SP_ constants hold only key text; the values they label are kept outside this class.
     */
    public static final String SP_USER_SID = "login_s_id";//sid
    public static final String SP_USER_ID = "login_user_id";// id
    public static final String SP_USER_INFO = "login_user_info";// 用户信息
    public static final String SP_USER_NAME = "login_name"; // name
    public static final String SP_USER_PSW = "login_user_password"; // password
    public static final String SP_USER_WC = "loginUserWeChat"; // weChat
    public static final String SP_PUSH_ALIAS = "JG_ALIAS";// 推送
    public static final String SP_IM_TOKEN = "im_token";// 即时通讯token
    public static final String SP_IM_USER_ID = "im_user_id";// 即时通讯用户id
    public static final String SP_IS_INSTALL = "isInstall"; //是否第一次打开应用
    public static final String SP_HEAD_COMMUNITY_NEW = "headCommunityNew"; //首页理财播报是否新内容
    /**
     * Unlike the SP_ keys around it, this holds content itself and starts null.
     */
    public static String headCommunityNew;// 首页理财播报新内容
    public static final String SP_RECRUIT_NEW = "recruitNew"; //招聘管理是否新内容
    public static final String SP_JOB_WANTED_NEW = "jobWantedNew"; //求职管理是否新内容
    public static final String SP_ACTIVITY_NEW = "activityNew"; //活动简历收藏是否新内容
    public static final String SP_FRIEND_NEW = "friendNew"; //我的好友是否新内容
    public static final String SP_COLLEGE_HISTORY_SEARCH = "collegeHistorySearch"; //学院历史搜索记录
    public static final String SP_SUPER_HISTORY_SEARCH = "superHistorySearch"; //超级搜索历史
    public static final String SP_COMMUNITY_MESSAGE_HEAD = "communityMessageHead"; //最新消息头部
    public static final String SP_COMMUNITY_MESSAGE_NUM = "communityMessageNum"; //最新消息Number
    /**
     * These start as null and 0 and are separate from the SP_COMMUNITY_MESSAGE_ keys, which are
     * only key names.
     */
    public static String communityMessageHead;// 最新消息
    public static int communityMessageNum;// 最新消息
    public static String messageFlag = "Notification";// 消息类型
    /**
     * These hold the same text as transactionWebPay and transactionAppPay but are not final, so
     * code may reassign them and the pairs can drift apart.
     */
    public static String WXPayFlag = "kaopuWXWebPay";// 微信支付类型
    public static String WXPayFlagApp = "kaopuWXAppPay";// 微信支付类型APP
    public static final String SP_IS_PERMISSIONS = "isPermissions";// 权限
    public static final String SP_IS_LOCATION_PERMISSIONS = "isLocationPermissions";// 位置权限
    public static final String SP_RECENT_VISITS_CITY = "recentVisitsCity";// 最近访问城市
    /**
     * Click codes are plain string identifiers, mostly lower case with underscores but some in
     * camel case, so each must be matched by its exact text.
     */
    public static final String CLICK_XIAOXI = "kpMessage"; //消息
    public static final String CLICK_HUANGYE = "eypage"; //黄页
    public static final String CLICK_VIN = "vinSearch"; //Vin查询
    public static final String CLICK_SHIXIN = "shixinSearch"; //失信查询
    public static final String CLICK_ZHENGXIN = "zhengxin_search"; //征信查询
    public static final String CLICK_SUAN_HUA_CREDIT = "suanha_search"; //算话征信查询
    public static final String CLICK_THAILAND_CREDIT_REPORTING = "taiMeiSiSearch";
    public static final String CLICK_HUODONG = "huo_dong"; //活动
    public static final String CLICK_ZHAOPIN = "zhao_pin"; //招聘
    public static final String CLICK_SPECIAL_COLUMN = "zhuan_lan"; //查看更多专栏
    public static final String CLICK_LIFE_INSURANCE = "ren_bao_car_insurance"; //人保车险
    public static final String CLICK_YIXIN = "yi_xin_car_insurance"; //易鑫车险
    public static final String CLICK_FLY_SHEET = "flysheet"; //传单
    public static final String CLICK_CLUE = "Clue"; //线索
    public static final String CLICK_CHEGUANSUO = "cheguansuo_search"; //车管所查询
    public static final String CLICK_CHEPAI = "chepai_search"; //车牌查询
    public static final String CLICK_WEIZHANG = "weizhang_search"; //查询违章
    public static final String CLICK_WEIBAO = "weiXiuSearch"; //维修保养
    public static final String CLICK_DAIKUAI = "dk_jisuanqi"; //贷款计算
    public static final String CLICK_DAIHOUHEZUO = "afterLoan"; //贷后合作
    public static final String CLICK_FAXIAN = "fa_xian"; //社区研究院
    public static final String CLICK_XUEYUAN = "xue_yuan"; //学院
    public static final String CLICK_FRIENDS_CIRCLE = "peng_you_quan"; //朋友圈
    public static final String CLICK_CATEGORY = "wen_zhang"; //分类文章
    public static final String CLICK_ERSHOUCHE = "er_shou_search"; //二手车查询
    public static final String CLICK_SHARE_WECHAT = "shareRecommendWechat"; //微信app分享
    public static final String CLICK_SHARE_QR = "shareRecommendQrcode"; //二维码分享
    public static final String CLICK_SHARE_MSG = "shareRecommendSms"; //短信分享
    /**
     * Stays null until some code assigns the list.
     */
    public static List<BeanConfigInfo.RowsBean> configInfos;// 数据字典
    public static boolean isRefreshConversation;// 刷新会话列表
    public static String token_qiniu;// 七牛上传token
    /**
     * Coordinates start at 0.0 and province and city at null until a location is stored.
     */
    public static double LocationLongitude;// 经度
    public static double LocationLatitude;// 纬度
    public static String province;// 省
    public static String city;// 城市
    public static int messageNum;// 未读消息
    /**
     * Each action is one fixed identifier, dots and digits included.
     */
    public static final String ACTION_USER_INFO = "USER_INFO_1.4";// 获取用户信息
    public static final String ACTION_REGISTER_SMS = "SEND_REG_MOBILE_CODE_SMS";// 注册发送短信
    public static final String ACTION_REGISTER_VOICE = "SEND_REG_MOBILE_CODE_VOICE";// 注册发送语音
    /**
     * 简历类型
     */
    public static final String JOB_SALARY = "job_salary";   //期望薪资
    /**
     * Each resume-type key's value is its name in lower snake case, for example JOB_WORKYEAR is
     * job_workyear and TrueInspection is true_inspection.
     */
    public static final String JOB_WORKYEAR = "job_workyear";  //参加工作时间
    public static final String JOB_EDUCTION = "job_eduction";  //毕业学校
    public static final String NEW_REQUIRED = "new_required";//新版招聘简历id
    public static final String TrueInspection = "true_inspection";//平安好车详情真实检测报告id及收藏id
    /**
     * 收藏类型
     */
    public static String NewFriendContent;//好友动态
    /**
     * The four fc keys together label one saved draft: a flag, the typed text, thumbnail keys and
     * full-size image paths.
     */
    public static final String SP_FC_SAVE = "fc_save";//好友动态保存草稿
    public static final String SP_FC_CONTENT = "fc_content";//好友动态保存草稿-输入的文字
    public static final String SP_FC_KEYS = "fc_keys";//好友动态保存草稿-图片的缩略图key
    public static final String SP_FC_IMAGES = "fc_images";//好友动态保存草稿-图片的大图path
    /**
     * STATE codes run from 0x100 to 0x109 and RESULT codes from 0x200 to 0x209, so the two groups
     * never overlap; STATE_FIVE, for example, is 0x105, or 261 in decimal.
     */
    public static final int STATE_ZERO = 0x100;
    public static final int STATE_ONE = 0x101;
    public static final int STATE_TWO = 0x102;
    public static final int STATE_THREE = 0x103;
    public static final int STATE_FOUR = 0x104;
    public static final int STATE_FIVE = 0x105;
    public static final int STATE_SIX = 0x106;
    public static final int STATE_SEVEN = 0x107;
    public static final int STATE_EIGTH = 0x108;
    public static final int STATE_NINE = 0x109;
    public static final int RESULT_ZERO = 0x200;
    public static final int RESULT_ONE = 0x201;
    public static final int RESULT_TWO = 0x202;
    public static final int RESULT_THREE = 0x203;
    public static final int RESULT_FOUR = 0x204;
    public static final int RESULT_FIVE = 0x205;
    public static final int RESULT_SIX = 0x206;
    public static final int RESULT_SEVEN = 0x207;
    public static final int RESULT_EIGTH = 0x208;
    public static final int RESULT_NINE = 0x209;
    /**
     * At 0x2777 this code lies outside both the STATE and RESULT ranges.
     */
    public static final int SHARE_REQUSET_CODE = 0x2777;
    /**
     * Each NUMBER constant equals the digit in its name, from 0 to 9.
     */
    public static final int NUMBER_ZERO = 0;
    public static final int NUMBER_ONE = 1;
    public static final int NUMBER_TWO = 2;
    public static final int NUMBER_THREE = 3;
    public static final int NUMBER_FOUR = 4;
    public static final int NUMBER_FIVE = 5;
    public static final int NUMBER_SIX = 6;
    public static final int NUMBER_SEVEN = 7;
    public static final int NUMBER_EIGTH = 8;
    public static final int NUMBER_NINE = 9;
    /**
     * The three load-more states are 0, 1 and 2, the same values as NUMBER_ZERO to NUMBER_TWO, so
     * only the name tells them apart.
     */
    public static final int PULL_UP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_MORE_DATA = 2;
    public static final int pageSize = 15;
    public static final String BILL_TITLE = "billTitle"; //导航对应标题
    public static final String SCAVENGING_GROUP_TYPE = "scavengingGroup"; //扫码进群类型
    /**
     * 首页
     */
    public static final String HOME_JOB_HUNTING = "RecruitBaseViewController"; //招聘求职
    /**
     * Home entries, like the MY_ and XX_ groups below, are identifiers ending in ViewController
     * and must match exactly where used.
     */
    public static final String HOME_SUPER_SEARCH = "SuperSearchViewController"; //超级搜索
    public static final String HOME_SPECIAL_COLUMN = "KPColumnWebViewController"; //查看专栏更多
    public static final String HOME_SELECT_GOOD_ARTICLES = "SelectGoodArticlesViewController"; //金融股文
    public static final String HOME_FRIENDS_CIRCLE = "FinancialMomentViewController"; //朋友圈
    public static final String HOME_LETTER_CREDIT = "CreditToolListViewController"; //征信
    public static final String HOME_OFFLINE_ACTIVITY = "KPActivityListViewController"; //线下活动
    public static final String HOME_VEHICLE_LOAN_CALCULATOR = "CarLoanCalculatorViewController"; //汽贷计算器
    public static final String HOME_CATEGORY_ARTICLES = "AcademyArticleViewController"; //分类文章
    public static final String HOME_ARTICLE_REPORT = "ArticleReportViewController"; //社区研究院文章报告
    /**
     * 我的
     */
    public static final String MY_QUERY_RECORD = "QueryRecordViewController"; //查询记录
    public static final String MY_FEED_BACK = "FeedbackViewController"; //反馈
    /**
     * Carries the same comment as HOME_ARTICLE_REPORT but a different value, ReportViewController
     * against ArticleReportViewController, so the two are not interchangeable.
     */
    public static final String MY_REPORT = "ReportViewController"; //社区研究院文章报告
    public static final String MY_ACTIVITY = "MyActivityViewController"; //我的活动
    public static final String MY_BROWAE_RECORDS = "BrowseRecordsViewController"; //浏览记录
    public static final String MY_INVOICE = "InvoiceViewController"; //我的发票
    public static final String MY_JOB_WANTED = "JobWantedViewController"; //求职
    public static final String MY_COMMUNITY_PERSONAL = "CommunityPersonalViewController"; //个人主页
    public static final String MY_COMPANY_HOME_PAGE = "CompanyHomepageViewController"; //公司主页
    public static final String MY_INVITATIONS = "InvitationsViewController"; //邀请
    public static final String MY_RECRUIT_MANAGE = "RecruitManageViewController"; //招聘
    public static final String MY_COLLECT = "MyCollectViewController"; //我的收藏
    public static final String MY_BINGDING_WECHAT = "BindingWechatViewController"; //绑定我的微信
    public static final String MY_WEHICLE_BUSINESESS = "VehicleBusinessViewController"; //车商管家
    /**
     * 录单鉴定
     */
    public static final String XX_LICENSE_PLATE_QUERY = "LicensePlateListViewController"; //车牌查询
    public static final String XX_SUAN_HUA_CREDIT = "SuanhuaCreditViewController"; //算话征信
    public static final String XX_USED_CAR_ASSESSMENT = "EvaluationModeListViewController"; //二手车估值
    public static final String XX_CERTIFICATE_AUTHENTICITY = "CheckLicenseModeViewController"; //证件真伪
    /**
     * Not final, so any code can change the database name before it is read.
     */
    public static String dbName = "AutoFinance1.db"; // 数据库名称
    /**
     * Created when the class loads, so it is non-null until some code assigns another value; being
     * static, every screen shares the same object.
     */
    public static BeanUser loginUser = new BeanUser();// 用户实体类
    /**
     * Its text, NewFriendContent, matches the name of the mutable field NewFriendContent above,
     * but it is a separate constant.
     */
    public static final String NEW_FRIEND_CONTENT = "NewFriendContent";// 朋友圈评论

}

/*
 * Hosts one web page in a WebView and connects it to native screens, payments, sharing, chat and
 * VIN scanning. initArgs reads the launch extras, initWidget binds the toolbar views, and initData
 * builds the WebView only when a URL was passed. setUrl appends session, user and location
 * parameters to that URL before it loads. The page then calls native code through a JavaScript
 * object registered as "clicklistner". Calls that change the toolbar go through the handle
 * Handler, and payment results return through mHandler; camera, gallery and invoice results come
 * back in onActivityResult. Several static fields are shared by every open copy of this screen:
 * web, orderId, goInvoice, isWXLogin, errCode and code.
 */
package com.torretia.app.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.minovel.activity.EtopScanVinActivity;
import com.minovel.activity.EtopVinRecogActivity;
import com.minovel.utils.StreamUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.R;
import com.torretia.app.activities.base.IBaseActivity;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.community.CommunityReleaseActivity;
import com.torretia.app.activities.invoice.InvoiceAddActivity;
import com.torretia.app.activities.my.CompanyHomepageActivity;
import com.torretia.app.activities.recruit.ResumeActivity;
import com.torretia.app.activities.twolevelpage.ToolTwoLevelPageActivity;
import com.torretia.app.activities.user.PersonalActivity;
import com.torretia.app.utils.Common;
import com.torretia.app.utils.IWebViewClient;
import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseMethod;
import com.torretia.library.base.IBaseUrl;
import com.torretia.library.bean.BeanCompanyHomepage;
import com.torretia.library.bean.BeanFlyXz;
import com.torretia.library.bean.BeanMyMeetingList;
import com.torretia.library.bean.BeanRecruit;
import com.torretia.library.bean.BeanUser;
import com.torretia.library.bean.BeanWxPayInfo;
import com.torretia.library.bean.Result;
import com.torretia.library.bean.ResultPay;
import com.torretia.library.domain.Report;
import com.torretia.library.domain.ShareContent;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.HttpUser;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.BaseUiListener;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.listener.DialogReportListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.FileUtils;
import com.torretia.library.utils.ImageUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PermissionsUtil;
import com.torretia.library.utils.ViewUtils;
import com.torretia.library.utils.WXUtils;
import com.torretia.library.utils.web.MyWebChromeClient;
import com.torretia.library.view.FlySheetDialog;
import com.torretia.library.view.ToastView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 加载网页信息
 */
public class WebActivity extends IBaseActivity implements View.OnClickListener, DialogReportListener {
    /**
     * Set by the page's moments-share call and kept in a public static, so other code can read it
     * after this screen is gone.
     */
    public static String sharingType;
    /**
     * 微信授权返回码
     */
    public static int errCode = 101;
    /**
     * 监听WebView
     */
    private static WebView web;
    /**
     * 微信登录
     */
    public static boolean isWXLogin = false;
    /**
     * WeChat authorization code that weChatLogin sends to the server when onResume finds isWXLogin
     * set; it is empty until something assigns it.
     */
    public static String code = "";
    /**
     * Order number of the latest WeChat payment started from a page; only wxPay sets it, and
     * onDestroy clears it.
     */
    public static String orderId;
    /**
     * 加载失败提示
     */
    private TextView mError;
    /**
     * Shown by the WebViewClient when a page fails to load; tapping it hides it again and reloads
     * the current page.
     */
    private LinearLayout mNoNetwork;
    private String url;
    /**
     * Extra "html", used as the URL to open when the right-hand text button is tapped with status
     * 0x009.
     */
    private String html;
    /**
     * Label of the right-hand text button, read from the extra "isTextButton"; empty means the
     * button stays hidden, and going back in page history restores it from this value.
     */
    private String textVaule;
    private RelativeLayout webTopLayout, webLayout;
    private ProgressBar webProgress;
    private ImageView webBack;
    private ImageView webRefreshButton;
    private ImageView webShareButton;
    private ImageView webOpButton;
    private ImageView webReportButton;
    private TextView webTextButton, webTitle;
    @Nullable
    private Intent data;
    private String title;
    private int requestCode;
    private int resultCode;
    /**
     * Meeting order passed in by the caller; the payment bridge methods build their five payment
     * parameters from it when the page sends an empty array.
     */
    private BeanMyMeetingList.ItemsBean activityDetails;
    /**
     * VIN扫描识别请求码
     */
    private static final int VIN_SCAN_RECOG = 101;
    /**
     * Request code for the gallery pick, kept apart from VIN_SCAN_RECOG (101) and PERMISSION_CODE
     * (103) so that onActivityResult and onRequestPermissionsResult can tell the flows apart.
     */
    private static final int IMPORT_PHOTO = 102;
    /**
     * Static, so the first screen to run initBefore creates it and every later screen reuses the
     * same Intent; wxPay and zfbPay overwrite its order extras before the page calls goInvoice.
     */
    private static Intent goInvoice;
    private String[] importImagePath;
    /**
     * 扫描VIN结果
     * 扫面VIN结束之后同步处理VIN码照片
     */
    private String vinResult;
    /**
     * Images decoded from the VIN recognizer's result paths; both are recycled before the next
     * gallery import starts a new recognition.
     */
    private Bitmap bitmapArea;
    private Bitmap bitmapThumb;
    /**
     * Request code handed to PermissionsUtil, so that its permission result returns to
     * onRequestPermissionsResult under this value.
     */
    private static final int PERMISSION_CODE = 103;
    /**
     * Camera, storage read and storage write are requested as one set for both the VIN scan and
     * the photo import.
     */
    private String[] permissionsCamera;
    private PermissionsUtil permissionsUtil;
    /**
     * Records which bridge action asked for permissions (1 = scan, 2 = import) so that
     * onRequestPermissionsResult can resume it; -1 means none yet.
     */
    private int click = -1;
    /**
     * 区分右上角文字按钮的跳转
     */
    private int status = 0;
    /**
     * 分享实体类
     */
    private ShareContent shareBean = new ShareContent();
    /**
     * 举报实体类
     */
    private Report reportBean = new Report();
    /**
     * Assigned in promptsWindow and used later by the prompt dialog's checkbox, so promptsWindow
     * must run before showPromptsWindowDialog.
     */
    private SharedPreferences.Editor editor;
    /**
     * This screen's WeChat API handle, used for both payment flows; the share, invite and
     * authorize calls use IBase.weixin_api instead.
     */
    private IWXAPI api;
    /**
     * Built as a field initializer on the main thread, so handleMessage runs on the UI thread
     * while the Alipay threads post their results here. msg.what is never read; msg.obj must be
     * the Map returned by payV2.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ResultPay resultPay = new ResultPay((Map<String, String>) msg.obj);
            String resultStatus = resultPay.getResultStatus();
            // Maps the Alipay status string to a local code in two steps: for example "6002"
            // becomes 1 and shows the network toast. Any status outside the four listed ones
            // leaves -1 and falls to the default branch.
            int status = -1;
            switch (resultStatus) {
                //订单取消（6001用户中途取消）
                case "6001":
                    status = 0;
                    break;
                //网络连接出错(6002网络连接出错)
                case "6002":
                    status = 1;
                    break;
                //接口返回错误（4000订单支付失败）
                case "4000":
                    status = 2;
                    break;
                //重复请求（5000重复请求）
                case "5000":
                    status = 3;
                    break;
                default:
                    break;
            }
            switch (status) {
                //订单取消
                case 0:
                    ToastView.showWarningToast(WebActivity.this, "支付已取消");
                    break;
                //网络连接出错
                case 1:
                    ToastView.showNetworkToast(WebActivity.this);
                    break;
                //接口返回错误
                case 2:
                    ToastView.showWarningToast(WebActivity.this, "支付失败");
                    break;
                //重复请求
                case 3:
                    ToastView.showWarningToast(WebActivity.this, "重复请求");
                    break;
                default:
                    // Only a non-empty result string is sent to the server for checking; an
                    // unlisted status with an empty result ends silently.
                    if (!TextUtils.isEmpty(resultPay.getResult())) {
                        ZFBPayResult(resultPay);
                    }
                    break;
            }
        }
    };
    /**
     * Bridge methods run off the UI thread, so they send a what code here and the visibility
     * change happens on the main thread: 256 share, 257 op, 258 report, 260 refresh. Each shows
     * its button and hides the text button; other codes are ignored.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    webShareButton.setVisibility(View.VISIBLE);
                    webTextButton.setVisibility(View.GONE);
                    break;
                case 257:
                    webOpButton.setVisibility(View.VISIBLE);
                    webTextButton.setVisibility(View.GONE);
                    break;
                case 258:
                    webReportButton.setVisibility(View.VISIBLE);
                    webTextButton.setVisibility(View.GONE);
                    break;
                case 260:
                    webRefreshButton.setVisibility(View.VISIBLE);
                    webTextButton.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 支付宝支付结果返回
     *
     * @param resultPay 支付宝支付结果
     */
    private void ZFBPayResult(ResultPay resultPay) {
        // Asks the server to confirm the Alipay result from its memo, result and status while a
        // loading dialog blocks the screen. On success it calls onBackPressed and then opens
        // IBaseUrl.URL_PAY_SUCCESS, which wxPay or zfbPay set earlier, in a new WebActivity.
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).checkSyncInfo(resultPay.getMemo(), resultPay.getResult(), resultPay.getResultStatus(),
                new CallBack() {
                    @Override
                    public void onFailure() {
                        DialogUtils.hideLoadingDialog();
                        ToastView.showNetworkToast(WebActivity.this);
                    }

                    @Override
                    public void onSuccess(@NotNull String str) {
                        DialogUtils.hideLoadingDialog();
                        Result result = Result.getJson(str);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(str);
                            ToastView.showAccidentToast(WebActivity.this);
                        } else {
                            if (result.isSuccess()) {
                                ToastView.showSuccessToast(WebActivity.this, "支付成功");
                                // Back is triggered before the success page starts, so the paying
                                // page does not stay underneath it.
                                onBackPressed();
                                Intent intent = new Intent(WebActivity.this, WebActivity.class);
                                intent.putExtra("url", IBaseUrl.URL_PAY_SUCCESS);
                                startActivity(intent);
                            } else {
                                DialogUtils.promptDialog(WebActivity.this, result.getMessage());
                            }
                        }
                    }
                });
    }

    private Handler mHandlear = new Handler();

    /**
     * 易分说明
     */
    private void flyNote() {
        // Loads the notice text for the right-hand button; a failed request shows nothing, and an
        // unreadable body is only logged.
        HttpApp.getInstance(this).getFlyXz(new CallBack() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(String str) {
                BeanFlyXz bean = BeanFlyXz.getJson(str);
                if (bean == null) {
                    LogUtils.getInstance().writeLog(str);
                } else {
                    if (bean.isSuccess()) {
                        new FlySheetDialog.Builder(WebActivity.this).setTitle(bean.getTitle())
                                .setMessage(bean.getContent()).setPositionButton("我知道了",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            }
        });
    }

    /**
     * 进入企业主页
     */
    private void getCompanyHomePage() {
        // Opens the user's company homepage with type "h5". When the server refuses and
        // getIs_checkIn() is 2, the prompt offers to open the sign-up page in a new WebActivity;
        // any other refusal shows only the server message.
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).findByEnterpriseThisUser("h5", new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(WebActivity.this);
            }

            @Override
            public void onSuccess(String str) {
                DialogUtils.hideLoadingDialog();
                BeanCompanyHomepage bean = BeanCompanyHomepage.getJson(str);
                if (bean == null) {
                    ToastView.showAccidentToast(WebActivity.this);
                } else {
                    if (bean.isSuccess()) {
                        Intent intent = new Intent(WebActivity.this, CompanyHomepageActivity.class);
                        intent.putExtra("companyHomepage", bean.getItems());
                        intent.putExtra("type", "h5");
                        startActivity(intent);
                    } else {
                        if (bean.getIs_checkIn() == 2) {
                            DialogUtils.promptDialog(WebActivity.this, bean.getMessage(), "去入驻",
                                    new DialogButtonListener() {
                                        @Override
                                        public void confirm() {
                                            Intent intent = new Intent(WebActivity.this, WebActivity.class);
                                            intent.putExtra("url",
                                                    "http://app.autolend.example/mobile/share/app1-4-2/companyEnter/index.html#/");
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            DialogUtils.promptDialog(WebActivity.this, bean.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * 支付宝
     *
     * @param bankList 支付宝支付参数
     */
    private void getZFBSign(final String bankList[]) {
        DialogUtils.loadingDialog(this);
        // Precondition: bankList holds at least order number, amount and name at indexes 0 to 2,
        // which zfbPay guarantees by requiring five entries. The server signs the order, and the
        // signed string in getData() goes to PayTask.payV2.
        HttpApp.getInstance(this).getSignInfo(bankList[0], bankList[1], bankList[2], new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(WebActivity.this);
            }

            @Override
            public void onSuccess(@NotNull String str) {
                DialogUtils.hideLoadingDialog();
                final Result result = Result.getJson(str);
                if (result == null) {
                    LogUtils.getInstance().writeLog(str);
                    ToastView.showAccidentToast(WebActivity.this);
                } else {
                    if (result.isSuccess()) {
                        // payV2 blocks until Alipay returns, so it runs on a new thread and hands
                        // its result map to mHandler.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(WebActivity.this);
                                LogUtils.getInstance().writeLog("支付宝版本信息:" + alipay.getVersion());
                                Map<String, String> result1 = alipay.payV2(result.getData(), true);
                                Message msg = new Message();
                                // 256 is set here but mHandler never reads msg.what, so the value
                                // has no effect on how the result is handled.
                                msg.what = 256;
                                msg.obj = result1;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        LogUtils.getInstance().writeLog(result.getMessage());
                        DialogUtils.promptDialog(WebActivity.this, result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 网页后退一步
     */
    public static void goBack() {
        // Static, so it acts on whichever screen's WebView onResume last stored in web; it does
        // nothing when no screen has set it or the page has no history.
        if (web != null) {
            if (web.canGoBack()) {
                web.goBack();
            }
        }
    }

    /**
     * 导入照片
     */
    private void importPicture() {
        // Starts the gallery pick only when some app can handle ACTION_PICK for images; otherwise
        // the call does nothing.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, IMPORT_PHOTO);
        }
    }

    @Override
    protected boolean initArgs(Intent intent) {
        // Every extra is optional: missing strings stay null, and status keeps its initial 0 when
        // "status" is absent.
        activityDetails = (BeanMyMeetingList.ItemsBean) intent.getSerializableExtra("activityDetails");
        title = intent.getStringExtra("title");
        status = intent.getIntExtra("status", status);
        textVaule = intent.getStringExtra("isTextButton");
        url = intent.getStringExtra("url");
        html = intent.getStringExtra("html");
        return super.initArgs(intent);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_kaopu_web;
    }

    @Override
    protected void initBefore() {
        super.initBefore();
        //获取微信Api
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Created only when null, so the Intent and its extras outlive the screen that made it.
        if (goInvoice == null) {
            goInvoice = new Intent(this, InvoiceAddActivity.class);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        //QQ的分享回调
        shareBean.setListener(new BaseUiListener(this));
        // Gives the share dialog an in-app option that opens CommunityReleaseActivity with the
        // current share content.
        shareBean.setShareKpListener(new ShareContent.ShareKpListener() {
            @Override
            public void onShareClick() {
                Intent intent = new Intent(WebActivity.this, CommunityReleaseActivity.class);
                intent.putExtra("shareBean", shareBean);
                startActivity(intent);
            }
        });
        shareBean.setType(5);
        // With no URL the WebView is never configured or loaded and the title reads "404"; this
        // relies on initWidget having already bound mError and webTitle.
        if (TextUtils.isEmpty(url)) {
            mError.setVisibility(View.VISIBLE);
            webTitle.setText("404");
        } else {
            webProgress.setVisibility(View.VISIBLE);
            initWebView();
        }
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//解决键盘遮挡输入框问题
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white).init();
        mError = (TextView) findViewById(R.id.mError);
        mNoNetwork = (LinearLayout) findViewById(R.id.no_network);
        webTopLayout = (RelativeLayout) findViewById(R.id.webTopLayout);
        webLayout = (RelativeLayout) findViewById(R.id.webLayout);
        web = (WebView) findViewById(R.id.web);
        webProgress = (ProgressBar) findViewById(R.id.webProgress);
        webTitle = (TextView) findViewById(R.id.webTitle);
        webBack = (ImageView) findViewById(R.id.webBack);
        webRefreshButton = (ImageView) findViewById(R.id.webRefreshButton);
        webShareButton = (ImageView) findViewById(R.id.webShareButton);
        webOpButton = (ImageView) findViewById(R.id.webOpButton);
        webReportButton = (ImageView) findViewById(R.id.webReportButton);
        webTextButton = (TextView) findViewById(R.id.webTextButton);
        // "isTitleHide" removes the whole top bar. Otherwise "titleColor" must be a string that
        // Color.parseColor accepts, such as "#2196F3", or it throws; a valid color switches the
        // icons and text to white versions and pads the bar for the status bar.
        if (getIntent().getBooleanExtra("isTitleHide", false)) {
            webTopLayout.setVisibility(View.GONE);
        } else {
            webTopLayout.setVisibility(View.VISIBLE);
            String titleColor = getIntent().getStringExtra("titleColor");
            if (!TextUtils.isEmpty(titleColor)) {
                // The bar's height becomes the action bar plus status bar dimension, because
                // setTopViewPadding then pushes its content below the status bar.
                webTopLayout.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.actionBarWithStatusBarSize);
                webTopLayout.setBackgroundColor(Color.parseColor(titleColor));
                webBack.setImageResource(R.drawable.back);
                webTitle.setTextColor(Color.parseColor("#ffffff"));
                webOpButton.setImageResource(R.drawable.homepage_icon_report_whtie);
                webReportButton.setImageResource(R.drawable.homepage_icon_report_whtie);
                webShareButton.setImageResource(R.drawable.homepage_icon_share_white);
                webTextButton.setTextColor(Color.parseColor("#ffffff"));
                ViewUtils.setBarStyle(this, Color.parseColor(titleColor));
                ViewUtils.setTopViewPadding(webTopLayout);
                webBack.setPadding(40, 20, 40, 20);
            }
        }
        // The text button is wired to onClick only when a label was passed; addJump can show it
        // later with its own listener.
        if (TextUtils.isEmpty(textVaule)) {
            webTextButton.setVisibility(View.GONE);
        } else {
            webTextButton.setVisibility(View.VISIBLE);
            webTextButton.setText(textVaule);
            // The label "发布" alone gets the green text color; any other label keeps the default or
            // white color.
            if (textVaule.equals("发布")) {
                webTextButton.setTextColor(Color.parseColor("#09BB07"));
            }
            webTextButton.setOnClickListener(this);
        }
        // Share, op and report start hidden and are shown only when the page or the chrome client
        // asks, through handle or directly.
        webShareButton.setVisibility(View.GONE);
        webOpButton.setVisibility(View.GONE);
        webReportButton.setVisibility(View.GONE);
        webShareButton.setOnClickListener(this);
        webBack.setOnClickListener(this);
        mNoNetwork.setOnClickListener(this);
        webOpButton.setOnClickListener(this);
        webReportButton.setOnClickListener(this);
        webRefreshButton.setOnClickListener(this);
        ImmersionBar.with(this).init();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // Configures the WebView without cache, with JavaScript and DOM storage enabled, and with
        // an app marker added to the user agent. It then appends session parameters with setUrl
        // and loads the page. Finally it sets up VIN licensing and permissions and registers the
        // bridge object as "clicklistner".
        WebSettings settings = web.getSettings();
        //LOAD_NO_CACHE 不使用缓存，只从网络获取数据
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置 AppCache 缓存路径
        web.getSettings().setAppCachePath(FileUtils.getCachePath());
        //开启 AppCache 缓存
        web.getSettings().setAppCacheEnabled(true);
        //设置使用 UserAgent
        web.getSettings().setUserAgentString(web.getSettings().getUserAgentString() + ";app/com.torretia.app");
        //设置 WebView 布局大小
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //缩放至屏幕大小
        web.getSettings().setLoadWithOverviewMode(true);
        //设置编码 UTF-8 服务器端用的这种编码 如果没有设置好这个 页面显示的乱码
        web.getSettings().setDefaultTextEncodingName("UTF-8");
        //设置网络图片
        web.getSettings().setBlockNetworkImage(false);
        // 是否支持JavaScript
        web.getSettings().setJavaScriptEnabled(true);
        // 使用localStorage则必须打开
        web.getSettings().setDomStorageEnabled(true);
        //允许混合内容
        setMixedContentMode();
        //设置WebViewClient
        web.setWebViewClient(new IWebViewClient(mNoNetwork, webTextButton));
        // Without a title extra, the four-argument chrome client also receives webTitle so that it
        // can show the page's own title; with one, the passed title stays fixed.
        if (TextUtils.isEmpty(title)) {
            web.setWebChromeClient(new MyWebChromeClient(webProgress, webShareButton, webOpButton, webTitle));
        } else {
            webTitle.setText(title);
            web.setWebChromeClient(new MyWebChromeClient(webProgress, webShareButton, webOpButton));
        }
        //设置网页信息
        setUrl();
        Log.i("Log",url);
        // Loads only after setUrl has rewritten url, so the page always receives s_id, user_id and
        // the coordinates.
        web.loadUrl(url);

        // 初始化VIN识别库
        StreamUtil.initLicenseFile(WebActivity.this);
        permissionsCamera = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // PermissionsUtil reports back under PERMISSION_CODE, which onRequestPermissionsResult
        // matches before resuming the pending action.
        permissionsUtil = new PermissionsUtil(this, PERMISSION_CODE);
        //添加JS方法调用
        web.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void setTitleAndCallback(int i) {//js调用接口
            }

            // Expects [description, image, title, link, …]; fewer than four entries are ignored.
            // The link also goes into the global IBaseUrl.urlShare, which the share button reads
            // later, so the last page to call this sets the link that gets shared.
            @JavascriptInterface
            public void getShareData(String[] a) {
                if (a.length >= 4) {
                    shareBean.setDescription(a[0]);//描述
                    shareBean.setImageUrl(a[1]);//图片
                    shareBean.setTitle(a[2]);//标题
                    shareBean.setLink(a[3]);//链接
                    IBaseUrl.urlShare = shareBean.getLink();
                    // Exactly four entries only reveal the share button; exactly five open the
                    // share dialog at once; more than five fill the fields and do nothing else.
                    if (a.length == 4) {
                        handle.sendEmptyMessage(256);
                    } else if (a.length == 5) {
                        DialogUtils.shareDialog(WebActivity.this, shareBean);
                    }
                }
            }

            @JavascriptInterface
            public void setReportData(String[] b) {
                // Expects [type, target id, target name]; fewer than three entries are ignored.
                // All three fields are saved, but the report button appears only for type "2" or
                // "3".
                if (b.length >= 3) {
                    reportBean.setReportType(b[0]);
                    reportBean.setToReportNameId(b[1]);
                    reportBean.setToReportName(b[2]);
                    if (b[0].equals("2")) {
                        handle.sendEmptyMessage(258);
                    } else if (b[0].equals("3")) {
                        handle.sendEmptyMessage(258);
                    }
                }
            }

            @JavascriptInterface
            public void promptsWindow(String title, String message, String key) {
                //0，判断是否要弹出提示窗口
                SharedPreferences sp = getSharedPreferences("is", MODE_PRIVATE);
                // Each key defaults to true, so a prompt shows until its checkbox has stored false
                // under that key in the "is" preferences.
                boolean result = sp.getBoolean(key, true);
                editor = sp.edit();
                if (result) {
                    showPromptsWindowDialog(title, message, key);
                }
            }

            @JavascriptInterface
            public void ClueDetailsPage(String flyAloneName, String id) {
                //跳转线索详情页
                Intent intent = new Intent();
                intent.setClass(WebActivity.this, WebActivity.class);
                // The name and id are inserted into the URL as given; the new screen's setUrl then
                // appends the session parameters after them.
                intent.putExtra("url", "http://app.autolend.example/mobile/flyAlone/index.html#/flyAloneDetails?flyAloneName=" + flyAloneName + "&id=" + id);
                startActivity(intent);
            }

            @JavascriptInterface
            public void flySheetDetailsPage(String flyAloneName, String id) {
                //跳转易分单详情页
                Intent intent = new Intent();
                intent.setClass(WebActivity.this, WebActivity.class);
                intent.putExtra("url", "http://app.autolend.example/mobile/flyAloneC/index.html#/flyAloneDetails?flyAloneName=" + flyAloneName + "&id=" + id);
                startActivity(intent);
            }

            // Passes the numeric id and title straight to the tool list screen.
            @JavascriptInterface
            public void InformationService(int id, String title) {
                //跳转信息服务二级页面
                Intent intent = new Intent(WebActivity.this, ToolTwoLevelPageActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                startActivity(intent);
            }

            // Opens the URL in a new WebActivity with no title, so the new page's own title is
            // shown.
            @JavascriptInterface
            public void addJumpWeb(String url) {
                //跳转web加载界面，只传入一个url
                Intent intent = new Intent();
                intent.setClass(WebActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            // Runs on the UI thread because it changes views. It replaces the text button's
            // listener, so from then on a tap opens this URL and the status-based switch in
            // onClick no longer runs for that button.
            @JavascriptInterface
            public void addJump(String title, String url) {
                //跳转界面，包含界面的标题，显示在最右侧
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webTextButton.setVisibility(View.VISIBLE);
                        webTextButton.setText(title);
                        webTextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setClass(WebActivity.this, WebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        });
                    }
                });
            }

            // Shows the refresh button twice over: the 260 message also hides the text button, and
            // the direct UI post only makes the refresh button visible.
            @JavascriptInterface
            public void SxrRefresh() {
                //显示刷新按钮
                handle.sendEmptyMessage(260);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webRefreshButton.setVisibility(View.VISIBLE);
                    }
                });
            }

            // "CompanyHomepageActivity" goes through the server check in getCompanyHomePage. Any
            // other name is a key into Common.getActivities(), and an optional query part becomes
            // intent extras.
            @JavascriptInterface
            public void nextPage(String className) {
                //跳转界面，从Common.getActivities()中按键查找，只会跳转app下面的界面
                if (className.equals("CompanyHomepageActivity")) {
                    getCompanyHomePage();
                } else {
                    Intent intent1 = new Intent();
                    try {
                        // Example: "ResumeActivity?id=12&from=a@b(c" looks up "ResumeActivity" and
                        // adds the extras id="12" and from="a?b=c". "X?" splits to just ["X"] and
                        // adds no extras.
                        if (className.contains("?")) {
                            String[] button = className.split("\\?");
                            if (button.length > 1) {
                                String bu[] = button[1].split("&");
                                for (String aBu : bu) {
                                    String s[] = aBu.split("=");
                                    // '@' and '(' stand in for '?' and '=' inside values, because
                                    // those two characters already separate the query. A pair
                                    // without '=' throws here.
                                    intent1.putExtra(s[0], s[1].replace("@", "?").replace("(", "="));
                                }
                            }
                            intent1.setClass(WebActivity.this, Common.getActivities().get(button[0]));
                        } else {
                            intent1.setClass(WebActivity.this, Common.getActivities().get(className));
                        }
                        startActivity(intent1);
                    } catch (Exception e) {
                        // Any exception while building or starting the intent, including a
                        // malformed pair, ends in the "jumpPageWrong" prompt.
                        DialogUtils.promptDialog(WebActivity.this, R.string.jumpPageWrong);
                    }
                }
            }

            // Goes through the screen's normal back handling, so it may step back in page history
            // rather than close.
            @JavascriptInterface
            public void backPage() {
                //返回上一个界面
                WebActivity.this.onBackPressed();
            }

            @JavascriptInterface
            public void closePage() {
                finish();
            }

            // Chat requires the user to be real-name verified; otherwise the prompt offers to open
            // PersonalActivity.
            @JavascriptInterface
            public void conversation(String title, String targetId, String senderUserName) {
                // 0,进入流程，先判断是否实名，没有实名，跳转至实名认证
                if ("yes".equals(IBase.loginUser.getUser().getIsRealName())) {
                    //有来源名称时先保存一条草稿
                    if (senderUserName == null || senderUserName.equals(" ")) {
                        //打开单聊
                        RongIM.getInstance().startPrivateChat(WebActivity.this, targetId, title);
                    } else {
                        // A sender name other than null or a single space first saves a greeting
                        // as a draft, so the chat opens with that text already in the input field.
                        RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, targetId, "您好，我从" + senderUserName + "联系到您，希望和您沟通一下", null);
                        //打开单聊
                        RongIM.getInstance().startPrivateChat(WebActivity.this, targetId, title);
                    }
                } else {
                    DialogUtils.promptDialog(WebActivity.this, R.string.RealNameNeeds, R.string.ToPerfect, new DialogButtonListener() {
                        @Override
                        public void confirm() {
                            Intent intent = new Intent(WebActivity.this, PersonalActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            @JavascriptInterface
            public void Phone(String phone) {
                Log.e("number", phone);
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }

            // click is set before the permission check, so a grant reported later to
            // onRequestPermissionsResult can start the scan; below API 23 the scan starts at once.
            @JavascriptInterface
            public void mBtnScan() {
                //扫描VIN码
                click = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //判断权限
                    if (permissionsUtil.getPermission(permissionsCamera)) {
                        Intent intent = new Intent(WebActivity.this, EtopScanVinActivity.class);
                        startActivityForResult(intent, VIN_SCAN_RECOG);
                    }
                } else {
                    Intent intent = new Intent(WebActivity.this, EtopScanVinActivity.class);
                    startActivityForResult(intent, VIN_SCAN_RECOG);
                }
            }

            @JavascriptInterface
            public void mBtnImport() {
                // Below API 23 the picker opens directly and click keeps its previous value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    click = 2;
                    if (permissionsUtil.getPermission(permissionsCamera)) {
                        //调用相册函数
                        importPicture();
                    }
                } else {
                    importPicture();
                }
            }

            @JavascriptInterface
            public void wxPay(String[] AliPayInfo) {//微信支付回调函数
                // An empty array means the page leaves the parameters to the native side, which
                // builds [order number, amount, meeting name, mobile, count] from activityDetails;
                // with no activityDetails the call stops after a toast.
                if (AliPayInfo.length == 0) {
                    if (activityDetails == null) {
                        ToastView.showAccidentToast(WebActivity.this);
                        return;
                    }
                    AliPayInfo = new String[]{
                            activityDetails.getOrder_info().getOrderSn(),//订单号
                            activityDetails.getOrder_info().getOrderAmount(),//价格
                            activityDetails.getMeeting().getName(),//活动名称
                            activityDetails.getOrderPerson().getUserMobile(),//跳转到报名成功界面需要用到手机号
                            activityDetails.getNum() + ""};//活动人数
                }
                // Entries 0 to 4 are all read below, so any array shorter than five is refused.
                if (AliPayInfo.length < 5) {//参数少于5个
                    ToastView.showAccidentToast(WebActivity.this);
                    return;
                }
                // Only the WeChat path records orderId; zfbPay fills the invoice extras without
                // it.
                orderId = AliPayInfo[0];
                goInvoice.putExtra("orderSn", orderId);
                goInvoice.putExtra("money", AliPayInfo[1]);
                goInvoice.putExtra("des", AliPayInfo[2] + "费用，数量：" + AliPayInfo[4]);
                // Five entries build the success page from the mobile number; a sixth entry
                // supplies the success URL; seven or more leave the previous URL_PAY_SUCCESS in
                // place.
                if (AliPayInfo.length == 5) {
                    IBaseUrl.URL_PAY_SUCCESS = "http://app.autolend.example/mobile/share/app1-6/activity/index.html#/paySuccess?userMobile=" + AliPayInfo[3];
                } else if (AliPayInfo.length == 6) {//传入回调的注册页面
                    IBaseUrl.URL_PAY_SUCCESS = AliPayInfo[5];
                }
                // When WeChat is installed but reports a pay API level below
                // PAY_SUPPORTED_SDK_INT, no request is made and no message is shown.
                if (api.isWXAppInstalled()) {
                    if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {//1.回调支付订单id,2.回调支付金额,3.活动的名称，4.活动报名用户的手机号
                        initWxPayInfo(AliPayInfo);
                    }
                } else {
                    DialogUtils.promptDialog(WebActivity.this, "未找到微信应用");
                }
            }

            @JavascriptInterface
            public void zfbPay(String[] AliPayInfo) {//支付宝支付回调函数
                // Same parameter rules as wxPay; the server then signs the order in getZFBSign.
                if (AliPayInfo.length == 0) {
                    if (activityDetails == null) {
                        ToastView.showAccidentToast(WebActivity.this);
                        return;
                    }
                    AliPayInfo = new String[]{
                            activityDetails.getOrder_info().getOrderSn(),//订单号
                            activityDetails.getOrder_info().getOrderAmount(),//价格
                            activityDetails.getMeeting().getName(),//活动名称
                            activityDetails.getOrderPerson().getUserMobile(),//跳转到报名成功界面需要用到手机号
                            activityDetails.getNum() + ""};//活动人数
                }
                if (AliPayInfo.length < 5) {//参数少于5个
                    ToastView.showAccidentToast(WebActivity.this);
                    return;
                }
                goInvoice.putExtra("orderSn", AliPayInfo[0]);
                goInvoice.putExtra("money", AliPayInfo[1]);
                goInvoice.putExtra("des", AliPayInfo[2] + "费用，数量：" + AliPayInfo[4]);
                if (AliPayInfo.length == 5) {
                    IBaseUrl.URL_PAY_SUCCESS = "http://app.autolend.example/mobile/share/app1-6/activity/index.html#/paySuccess?userMobile=" + AliPayInfo[3];
                } else if (AliPayInfo.length == 6) {//传入回调的注册页面
                    IBaseUrl.URL_PAY_SUCCESS = AliPayInfo[5];
                }
                //支付宝支付
                getZFBSign(AliPayInfo);//1.回调支付订单id,2.回调支付金额,3.活动的名称，4.活动报名用户的手机号
            }

            // The page already supplies the signed order string, so Alipay starts without a server
            // call; the result reaches mHandler in the same way as in getZFBSign.
            @JavascriptInterface
            public void zfbKpPay(final String payInfo) {//支付宝支付回调函数
                final Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(WebActivity.this);
                        LogUtils.getInstance().writeLog("支付宝版本信息:" + alipay.getVersion());
                        Map<String, String> result = alipay.payV2(payInfo, true);
                        Message msg = new Message();
                        msg.what = 256;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            // Every payment field, including the signature, comes from the page; only appId and
            // the fixed package value are set here.
            @JavascriptInterface
            public void wxKpPay(String partnerid, String prepayid, String noncestr, String timestamp, String sign) {//微信支付回调函数
                if (api.isWXAppInstalled()) {
                    if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WECHAT_APP_ID";
                        request.partnerId = partnerid;
                        request.prepayId = prepayid;
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = noncestr;
                        request.timeStamp = timestamp;
                        Map<String, String> signA = new HashMap<>();
                        signA.put("appid", request.appId);
                        signA.put("partnerid", request.partnerId);
                        signA.put("prepayid", request.prepayId);
                        signA.put("package", request.packageValue);
                        signA.put("noncestr", request.nonceStr);
                        signA.put("timestamp", request.timeStamp);
                        request.sign = sign;
                        api.sendReq(request);
                    }
                } else {
                    DialogUtils.promptDialog(WebActivity.this, "未找到微信应用");
                }
            }


            @JavascriptInterface
            public void share(String share_type) {//微信分享回调函数
                // Stores "2" for the moments share ("朋友圈") and "1" for a chat share in the "share"
                // preferences, and commits it before the request is sent.
                SharedPreferences.Editor editor = getSharedPreferences("share", MODE_PRIVATE).edit();
                if (share_type.equals("朋友圈")) {
                    editor.putString("toFrom", "2");
                } else {
                    editor.putString("toFrom", "1");
                }
                editor.commit();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_img_default);
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = "http://m.autolend.example/index.html?invitecode=" + IBase.loginUser.getUser().getKpNum();
                WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.title = "汽车金融大全APP | 让汽车金融更快";
                msg.description = ("我是" + IBase.loginUser.getUser().getNickName() + "，邀请您加入汽车金融大全app，共享连接的力量。");
                msg.thumbData = ImageUtils.bmpToByteArray(thumb, true);  // 设置缩略图
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The millisecond suffix gives each share request its own transaction id.
                req.transaction = "KaopuWXShare" + System.currentTimeMillis();
                req.message = msg;
                if (share_type.equals("朋友圈")) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                // Sends the request through the shared IBase.weixin_api, then logs the share with
                // this screen's title, which may be null.
                IBase.weixin_api.sendReq(req);
                recordInducedSharingTimes(share_type, title);
            }

            @JavascriptInterface
            public void goVip(String type) {
                Intent intent = new Intent();
                intent.setClass(WebActivity.this, WebActivity.class);
                intent.putExtra("url", "http://app.autolend.example/mobile/share/business/vip/index.html#/?from=" + type);
                startActivity(intent);
            }

            @JavascriptInterface
            public void invitationWeChat() {
                // Does nothing when IBase.weixin_api is null; the loading dialog is shown only
                // around building and sending the request.
                if (IBase.weixin_api != null) {
                    DialogUtils.loadingDialog(WebActivity.this);
                    // 初始化一个WXWebpageObject对象
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_img_default);
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://m.autolend.example";
                    //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "汽车金融大全app | 十万汽车金融人的百宝箱";
                    msg.description = "我是" + IBase.loginUser.getUser().getNickName() + "，邀请您加入汽车金融大全app，共享连接的力量，我的邀请码" + IBase.loginUser.getUser().getKpNum() + "。";
                    msg.thumbData = ImageUtils.bmpToByteArray(thumb, true);  // 设置缩略图
                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "KaopuWXShare" + System.currentTimeMillis();
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    IBase.weixin_api.sendReq(req);
                    DialogUtils.hideLoadingDialog();
                }
            }

            @JavascriptInterface
            public void authorizedWeChat() {
                //1.手机是否安装微信
                if (IBase.weixin_api != null) {
                    // Requests a WeChat login with a random state. This screen reads the outcome
                    // back in onResume through the static isWXLogin, errCode and code fields.
                    if (IBase.weixin_api.isWXAppInstalled()) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = IBaseMethod.getRandomNumber();
                        req.transaction = "kaopuWXBind";
                        IBase.weixin_api.sendReq(req);
                    } else {
                        DialogUtils.promptDialog(WebActivity.this, "未找到微信应用");
                    }
                }
            }

            @JavascriptInterface
            public void invitationMessage() {
                // The invite text fills the SMS body; when no messaging app exists the intent
                // fails and nothing opens.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", "我是" + IBase.loginUser.getUser().getNickName() + "，邀请您加入汽车金融大全app，共享连接的力量，我的邀请码" + IBase.loginUser.getUser().getKpNum() + "，下载地址：http://dl.autolend.example/app。");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No messaging app on this device; nothing to open.
                }
            }

            @JavascriptInterface
            public void goInvoice() {
                // Starts the shared invoice Intent with whatever order extras the last payment
                // call left on it; result code 0x200 then closes this screen.
                goInvoice.putExtra("isSigUp", true);
                startActivityForResult(goInvoice, 0x201);
            }

            @JavascriptInterface
            public void goPersonal(String userId) {
                // A null or empty userId shows the error toast and opens nothing.
                if (TextUtils.isEmpty(userId)) {
                    ToastView.showAccidentToast(WebActivity.this);
                } else {
                    Intent intent = new Intent(WebActivity.this, CommunityPersonalActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
            }

            @JavascriptInterface
            public void goResume() {
                // The job entry must come from this screen's launch extra "recuirBean"; without it
                // only the error toast appears.
                BeanRecruit.RowsBean bean = (BeanRecruit.RowsBean) getIntent().getSerializableExtra("recuirBean");
                if (bean != null) {
                    Intent intent = new Intent(WebActivity.this, ResumeActivity.class);
                    intent.putExtra("recuirBean", bean);
                    startActivity(intent);
                } else {
                    ToastView.showAccidentToast(WebActivity.this);
                }
            }

            @JavascriptInterface
            public void goResumeName(String id, String workProvince, String workCity, String workArea, String createUserId, String createNickName) {
                // Builds the job entry from the page's six values so that ResumeActivity receives
                // the same object type as in goResume.
                BeanRecruit.RowsBean bean = new BeanRecruit.RowsBean();
                bean.setId(id);
                bean.setWorkArea(workArea);
                bean.setWorkProvince(workProvince);
                bean.setWorkCity(workCity);
                bean.setCreateUserId(createUserId);
                bean.setCreateNickName(createNickName);
                Intent intent = new Intent(WebActivity.this, ResumeActivity.class);
                intent.putExtra("recuirBean", bean);
                startActivity(intent);
            }

            @JavascriptInterface
            public void sharingWeChatFriendsCircle(String type, String contentText) {
                // Shares plain text to moments: the invite link is added after the page's text,
                // and the title is ignored by WeChat for text messages.
                sharingType = type;
                // 初始化一个WXTextObject对象，填写分享的文本内容
                WXTextObject textObj = new WXTextObject();
                textObj.text = contentText + "http://m.autolend.example/index.html?invitecode=" + IBase.loginUser.getUser().getKpNum();

                // 用WXTextObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                // 发送文本类型的消息时，title字段不起作用
                msg.title = "Will be ignored";
                msg.description = "汽车金融大全APP";

                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Unlike the other shares, this one uses a fixed transaction id.
                req.transaction = "KaopuWXShare";
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;

                // 调用api接口发送数据到微信
                IBase.weixin_api.sendReq(req);
                // The server log entry records the type with "_android" appended.
                recordInducedSharingTimes(type, contentText);
            }
        }, "clicklistner");
    }

    /**
     * @param payInfo 微信支付参数
     */
    private void initWxPayInfo(String[] payInfo) {
        // Precondition: payInfo holds order number, amount and name at indexes 0 to 2. The server
        // returns the merchant id, prepay id and signing key; the request is then signed on the
        // device and sent to WeChat.
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).wxzfGetSignInfoForMeeting(payInfo[0], payInfo[1], payInfo[2],
                new CallBack() {
                    @Override
                    public void onFailure() {
                        DialogUtils.hideLoadingDialog();
                        ToastView.showNetworkToast(WebActivity.this);
                    }

                    @Override
                    public void onSuccess(@NotNull String str) {
                        DialogUtils.hideLoadingDialog();
                        BeanWxPayInfo info = BeanWxPayInfo.getJson(str);
                        if (info == null) {
                            LogUtils.getInstance().writeLog(str);
                            ToastView.showAccidentToast(WebActivity.this);
                        } else {
                            if (info.isSuccess()) {
                                PayReq req = new PayReq();
                                req.appId = "YOUR_WECHAT_APP_ID";
                                req.partnerId = info.getData().getMap().getMchId();
                                req.prepayId = info.getData().getMap().getPrepayId();
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = WXUtils.generateNonceStr();
                                // Turns milliseconds into seconds by keeping the first ten digits:
                                // 1234567890123 becomes "1234567890".
                                req.timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis()).substring(0, 10);
                                Map<String, String> signA = new HashMap<>();
                                signA.put("appid", req.appId);
                                signA.put("partnerid", req.partnerId);
                                signA.put("prepayid", req.prepayId);
                                signA.put("package", req.packageValue);
                                signA.put("noncestr", req.nonceStr);
                                signA.put("timestamp", req.timeStamp);
                                // The signature covers exactly these six fields with the key from
                                // the server, so any field changed after this line would no longer
                                // match the sign.
                                req.sign = WXUtils.generateSign(signA, info.getData().getMap().getKey());
                                api.sendReq(req);
                            } else {
                                DialogUtils.promptDialog(WebActivity.this, info.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each returning flow by request code: invoice (0x201), payment (0x202), QQ share
        // (10103), gallery pick and VIN recognition.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x201://开发票
                // Only result code 0x200 from the invoice screen closes this page; any other
                // result leaves it open.
                if (resultCode == 0x200) {
                    onBackPressed();
                }
                break;
            case 0x202://支付
                // Any result of the payment request closes this page and opens the success URL,
                // whatever the result code.
                onBackPressed();
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", IBaseUrl.URL_PAY_SUCCESS);
                startActivity(intent);
                break;
            case 10103://分享回调
                // Hands the QQ share result to the Tencent SDK and to the listener set in
                // initData.
                if (IBase.tencent != null) {
                    IBase.tencent.onActivityResult(requestCode, resultCode, data);
                }
                Tencent.onActivityResultData(requestCode, resultCode, data, shareBean.getListener());
                break;
            case IMPORT_PHOTO:
                if (data != null) {
                    Uri btnImportImageUri = data.getData();
                    String path = null;
                    importImagePath = new String[]{MediaStore.Images.Media.DATA};
                    // Looks up the file path in the MediaStore DATA column; when the provider
                    // returns no cursor, the path part of the URI is used instead.
                    Cursor c = getContentResolver().query(btnImportImageUri, importImagePath, null, null, null);
                    if (c != null) {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(importImagePath[0]);
                        path = c.getString(columnIndex);
                        c.close();
                    } else {
                        path = btnImportImageUri.getPath();
                    }
                    // The previous scan's images are freed before a new recognition starts, so
                    // only one pair is kept in memory.
                    if (bitmapArea != null) {
                        bitmapArea.recycle();
                    }
                    if (bitmapThumb != null) {
                        bitmapThumb.recycle();
                    }
                    // 打开VIN识别结果页面，把截取好的路径传进去
                    Intent intent1 = new Intent(WebActivity.this, EtopVinRecogActivity.class);
                    intent1.putExtra("imageFilePath", path);
                    // Uses VIN_SCAN_RECOG as well, so gallery recognition and camera scanning
                    // return their VIN through the same branch below.
                    startActivityForResult(intent1, VIN_SCAN_RECOG);
                }
                break;
            case VIN_SCAN_RECOG:
                if (data != null && requestCode == VIN_SCAN_RECOG) {
                    final String vinFinal = data.getStringExtra("vinResult");
                    String scanThumbPath = data.getStringExtra("vinThumbPath");
                    String scanAreaPath = data.getStringExtra("vinAreaPath");
                    String recogAcc = data.getStringExtra("recogCode");
                    // post runs the Runnable directly and never reaches handleMessage, so the VIN
                    // does not go through the payment parsing. The VIN is inserted inside single
                    // quotes as the argument to the page's scanQRCallBack.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //VIN扫取成功
                            web.loadUrl("javascript:scanQRCallBack('"+vinFinal+"')");
                        }
                    });
                    // The VIN and the decoded images are also kept on the screen, and the images
                    // are recycled at the next import.
                    vinResult = vinFinal;
                    if (!TextUtils.isEmpty(scanAreaPath)) {
                        bitmapArea = BitmapFactory.decodeFile(scanAreaPath);
                    }
                    if (!TextUtils.isEmpty(scanThumbPath)) {
                        bitmapThumb = BitmapFactory.decodeFile(scanThumbPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击手机返回键
     */
    @Override
    public void onBackPressedSupport() {
        // Steps back in page history first and leaves the screen only when there is none. The text
        // button is reset to its launch state, because a page may have shown or hidden it.
        if (web.canGoBack()) {
            //后退一步
            web.goBack();
            if (TextUtils.isEmpty(textVaule)) {
                webTextButton.setVisibility(View.GONE);
            } else {
                webTextButton.setVisibility(View.VISIBLE);
            }
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.webBack:
                //返回按钮监听
                onBackPressed();
                break;
            case R.id.no_network:
                //无法加载网站,点击重新加载网页
                mNoNetwork.setVisibility(View.GONE);
                web.reload();
                break;
            // The op and report buttons open the same report screen with the data from
            // setReportData; both require real-name verification.
            case R.id.webOpButton:
                if ("yes".equals(IBase.loginUser.getUser().getIsRealName())) {
                    intent = new Intent(WebActivity.this, ReportActivity.class);
                    intent.putExtra("name", reportBean.getToReportName());
                    intent.putExtra("userId", reportBean.getToReportNameId());
                    intent.putExtra("reportType", reportBean.getReportType());
                    intent.putExtra("type", "h5");
                    startActivity(intent);
                } else {
                    DialogUtils.promptDialog(WebActivity.this, R.string.RealNameNeeds, R.string.ToPerfect, new DialogButtonListener() {
                        @Override
                        public void confirm() {
                            Intent intent = new Intent(WebActivity.this, PersonalActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.webReportButton:
                if ("yes".equals(IBase.loginUser.getUser().getIsRealName())) {
                    intent = new Intent(WebActivity.this, ReportActivity.class);
                    intent.putExtra("name", reportBean.getToReportName());
                    intent.putExtra("userId", reportBean.getToReportNameId());
                    intent.putExtra("reportType", reportBean.getReportType());
                    intent.putExtra("type", "h5");
                    startActivity(intent);
                } else {
                    DialogUtils.promptDialog(WebActivity.this, R.string.RealNameNeeds, R.string.ToPerfect, new DialogButtonListener() {
                        @Override
                        public void confirm() {
                            Intent intent = new Intent(WebActivity.this, PersonalActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.webRefreshButton:
                //刷新加载界面
                web.reload();
                break;
            case R.id.webTextButton:
                intent = new Intent();
                // The status extra chooses the action: 0x001 to 0x006 open fixed history pages,
                // 0x009 opens the "html" extra, 0x108 shows the notice and 0x109 opens the form.
                // The default 0 and any unlisted value do nothing.
                switch (status) {
                    case 0x001:
                        intent.setClass(WebActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://app.autolend.example/mobile/share/app1-4-2/companyEnter/index.html#/");
                        intent.putExtra("title", textVaule);
                        startActivity(intent);
                        break;
                    case 0x002:
                        intent.setClass(WebActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://app.autolend.example/mobile/weizhang/index.html#/history");
                        intent.putExtra("title", textVaule);
                        startActivity(intent);
                        break;
                    case 0x003:
                        intent.setClass(WebActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://app.autolend.example/mobile/selectVin/index.html#/selectHistory");
                        intent.putExtra("title", textVaule);
                        startActivity(intent);
                        break;
                    case 0x004:
                        intent.setClass(WebActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://app.autolend.example/mobile/weiBao/index.html#/selectHistory");
                        intent.putExtra("title", textVaule);
                        startActivity(intent);
                        break;
                    case 0x006:
                        intent.setClass(WebActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://app.autolend.example/mobile/themis/index.html#/selectHistory");
                        intent.putExtra("title", textVaule);
                        startActivity(intent);
                        break;
                    case 0x009:
                        intent.setClass(WebActivity.this, WebActivity.class);
                        intent.putExtra("url", html);
                        intent.putExtra("title", textVaule);
                        startActivity(intent);
                        break;
                    case 0x108://易分
                        flyNote();
                        break;
                    case 0x109://填写易分
                        // The form screen is opened with label "须知" and status 0x108, so its own
                        // text button shows the notice through flyNote.
                        if ("yes".equals(IBase.loginUser.getUser().getIsRealName())) {
                            intent.setClass(WebActivity.this, WebActivity.class);
                            intent.putExtra("url", "http://app.autolend.example/mobile/flyAloneC/index.html#/flyAloneNew");
                            intent.putExtra("isTextButton", "须知");
                            intent.putExtra("status", 0x108);
                            startActivity(intent);
                        } else {
                            DialogUtils.promptDialog(WebActivity.this, R.string.RealNameNeeds, R.string.ToPerfect, new DialogButtonListener() {
                                @Override
                                public void confirm() {
                                    Intent intent = new Intent(WebActivity.this, PersonalActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.webShareButton:
                //分享按钮
                shareBean.setLink(IBaseUrl.urlShare);
                DialogUtils.shareDialog(this, shareBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied entry blocks the pending action; an empty grant array leaves flag true, so
        // the action still runs.
        if (requestCode == PERMISSION_CODE) {
            boolean flag = true;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                // Resumes whatever click recorded; -1 or any other value does nothing.
                switch (click) {
                    case 1:
                        startActivityForResult(new Intent(WebActivity.this, EtopScanVinActivity.class), VIN_SCAN_RECOG);
                        break;
                    case 2:
                        importPicture();
                        break;
                }
            } else {
                Toast.makeText(this, "请允许开启权限，否则无法使用", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // web is shared by all open web screens: it points back at this screen's page when it shows again
        web = (WebView) findViewById(R.id.web);
        // The flag is cleared before the check so that each authorization result is handled once;
        // errCode then picks login or a warning.
        if (isWXLogin) {
            isWXLogin = false;
            weChatLoginJudge();
        }
    }

    /**
     * 绑定微信
     */
    private void weChatLogin() {
        DialogUtils.loadingDialog(this);
        // Exchanges the stored code for WeChat profile data. A "SUCCESS" result then binds that
        // account to the user; the bind failure toast appears after the loading dialog has already
        // closed.
        HttpUser.getInstance(this).weChatLogin(code, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(WebActivity.this);
            }

            @Override
            public void onSuccess(@NotNull String str) {
                DialogUtils.hideLoadingDialog();
                BeanUser bean = BeanUser.getJson(str);
                if (bean == null) {
                    LogUtils.getInstance().writeLog(str);
                    ToastView.showAccidentToast(WebActivity.this);
                } else {
                    if ("SUCCESS".equals(bean.getResult())) {
                        HttpUser.getInstance(WebActivity.this)
                                .BindWeChat(bean.getWxUnionId(), bean.getWxHeadImg(), bean.getWxNickName()
                                        , bean.getWxOpenId(), new CallBack() {
                                    @Override
                                    public void onFailure() {
                                        ToastView.showNetworkToast(WebActivity.this);
                                    }

                                    @Override
                                    public void onSuccess(@NotNull String str) {
                                        Result result = Result.getJson(str);
                                        if (result == null) {
                                            LogUtils.getInstance().writeLog(str);
                                        } else {
                                            if (result.isSuccess()) {
                                                ToastView.showSuccessToast(WebActivity.this, result.getComment());
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 判断授权状态
     */
    private void weChatLoginJudge() {
        // Only ERR_OK continues to login; the initial errCode of 101 matches none of the three
        // codes and shows "授权失败".
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                weChatLogin();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastView.showWarningToast(this, "授权取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastView.showWarningToast(this, "授权被拒绝");
                break;
            default:
                ToastView.showWarningToast(this, "授权失败");
                break;
        }
    }

    /**
     * 允许HTTPS页面加载HTTP内容
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setMixedContentMode() {
        // Compatibility mode lets an HTTPS page load some HTTP content; setMixedContentMode does
        // not exist below API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /*
             * MIXED_CONTENT_ALWAYS_ALLOW:允许从任何来源加载内容
             * MIXED_CONTENT_NEVER_ALLOW:不允许Https加载Http的内容
             * MIXED_CONTENT_COMPATIBILITY_MODE:兼容模式
             */
            web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 设置网页信息
     */
    private void setUrl() {
        //整合基本信息
        IBaseMethod.setBaseInfo(this);
        //加入s_id 与 userId参数信息
        if (url.contains("?")) {
            // Example: "a/index.html#/list" becomes
            // "a/index.html#/list?s_id=S&user_id=U&myLatitude=…&myLongitude=…". A URL that already
            // contains '?' gets "&s_id=" instead, and both forms place the parameters after the
            // hash when one is present.
            url += "&s_id=";
        } else {
            url += "?s_id=";
        }
        url += IBase.loginUser.getLogin_s_id() +
                "&user_id=" + IBase.loginUser.getLogin_user_id() +
                "&myLatitude=" + IBase.LocationLatitude +
                "&myLongitude=" + IBase.LocationLongitude;
    }

    private void showPromptsWindowDialog(String title, String message, final String key) {
        // The dialog is shown before its layout is set, so getWindow() has a window whose content
        // can be replaced; any failure while building it is only printed.
        try {
            final Dialog dialog = new Dialog(this);
            // Not cancelable, so only the confirm button closes the prompt.
            dialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_prompts_window_layout);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            CheckBox check = (CheckBox) window.findViewById(R.id.check_positive_custom_dialog);
            TextView tiletle1 = (TextView) window.findViewById(R.id.tv_title_custom_dialog);
            TextView content = (TextView) window.findViewById(R.id.tv_message_custom_dialog);
            TextView yes = (TextView) window.findViewById(R.id.btn_positive_custom_dialog);
            tiletle1.setText(title);
            content.setText(message);
            // Each toggle writes to the shared editor at once: checked stores false, so this key's
            // prompt is skipped later, and unchecked stores true again.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        editor.putBoolean(key, false);
                        editor.commit();
                    } else {
                        editor.putBoolean(key, true);
                        editor.commit();
                    }
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void confirm(String content, String code) {
        // Report-dialog callback: checks the SMS code for the user's mobile, and on success calls
        // newReport. The loading dialog stays open across both requests and is closed on each
        // failure path or by newReport.
        DialogUtils.loadingDialog(this);
        HttpUser.getInstance(this).checkMobileCode(IBase.loginUser.getUser().getMobile(),
                code, new CallBack() {
                    @Override
                    public void onFailure() {
                        DialogUtils.hideLoadingDialog();
                        ToastView.showNetworkToast(WebActivity.this);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Result result = Result.getJson(str);
                        if (result == null) {
                            DialogUtils.hideLoadingDialog();
                            ToastView.showAccidentToast(WebActivity.this);
                        } else {
                            if (result.isSuccess()) {
                                newReport(content);
                            } else {
                                DialogUtils.hideLoadingDialog();
                                DialogUtils.promptDialog(WebActivity.this, result.getComment());
                            }
                        }
                    }
                });
    }

    /**
     * 发布举报内容
     *
     * @param content 举报内容
     */
    private void newReport(String content) {
        // The report carries the type and target saved by setReportData, plus the text typed in
        // the dialog.
        reportBean.setReportContent(content);
        HttpApp.getInstance(this).newReport(reportBean, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(WebActivity.this);
            }

            @Override
            public void onSuccess(String str) {
                DialogUtils.hideLoadingDialog();
                Result result = Result.getJson(str);
                if (result == null || !result.isSuccess()) {
                    ToastView.showWarningToast(WebActivity.this, "举报失败");
                } else {
                    ToastView.showSuccessToast(WebActivity.this, "举报成功");
                    // The report dialog closes only on success, so a failed report can be sent
                    // again.
                    DialogUtils.hideReportDialog();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    @Override
    public void getCode() {
        // Sends a verification code to the logged-in user's mobile for the report dialog; on
        // success the dialog is told the code was sent.
        DialogUtils.loadingDialog(this);
        HttpUser.getInstance(this).sendCode(IBase.loginUser.getLogin_user_id(),
                IBase.loginUser.getUser().getMobile(), new CallBack() {
                    @Override
                    public void onFailure() {
                        DialogUtils.hideLoadingDialog();
                        ToastView.showNetworkToast(WebActivity.this);
                    }

                    @Override
                    public void onSuccess(String str) {
                        DialogUtils.hideLoadingDialog();
                        Result result = Result.getJson(str);
                        if (result == null) {
                            ToastView.showAccidentToast(WebActivity.this);
                        } else {
                            if (result.isSuccess()) {
                                DialogUtils.sendVerificationSuccess();
                            } else {
                                DialogUtils.promptDialog(WebActivity.this, result.getComment());
                            }
                        }
                    }
                });
    }

    private void recordInducedSharingTimes(String type, String text) {
        // Logs one share for the current user with the source "android_H5分享" and a count of "1"; a
        // successful response only writes the server message to the log.
        HttpApp.getInstance(this).getInducedRecordLog(
                IBase.loginUser.getUser().getUserId(), type + "_android",
                "android_H5分享", "1", new CallBack() {
                    @Override
                    public void onFailure() {
                        ToastView.showNetworkToast(WebActivity.this);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Result result = Result.getJson(str);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(str);
                        } else {
                            if (result.isSuccess()) {
                                Log.e("log", result.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // WXPayEntryActivity routes a WeChat payment by the order number that is set: this screen's ends with it
        orderId = null;
    }
}

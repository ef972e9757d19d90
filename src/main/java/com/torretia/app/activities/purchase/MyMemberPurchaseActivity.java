/*
 * Lets the user pay an order through Alipay or WeChat Pay. initView reads the order details from
 * the launching intent. Choosing a radio button attaches one of two payment flows to the confirm
 * button. The Alipay flow gets a server-signed order, runs PayTask on a worker thread and passes
 * the result to mHandler on the main thread, which may send it to the server for checking. The
 * WeChat flow builds and signs a PayReq from server data, hands it to the WeChat app and closes at
 * once. The static orderSn is shared with other classes and lives until onDestroy.
 */
package com.torretia.app.activities.purchase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torretia.library.R;
import com.torretia.library.bean.BeanSignInfo;
import com.torretia.library.bean.BeanWxPayInfo;
import com.torretia.library.bean.Result;
import com.torretia.library.bean.ResultPay;
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.WXUtils;
import com.torretia.library.view.ToastView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class MyMemberPurchaseActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView baseBack;
    private TextView baseTitle;
    private RadioButton itemWeChat;
    private TextView itemPrice;
    private RadioButton itemAlipay;
    private RadioGroup radioGroup;
    private Button itemConfirmationPayment;

    /**
     * Created in onCreate; the WeChat click handler and initWxPayInfo both call it, so it must
     * exist before any payment click.
     */
    private IWXAPI api;

    private String price;
    /**
     * Static, so every instance shares one value: it is set from the intent in initView, and a
     * newer instance of this screen overwrites it.
     */
    public static String orderSn;
    /**
     * Sent with goodsName to both signing requests; price is only shown in the label.
     */
    private String orderAmount;
    private String goodsName;
    private String resumeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_job_wanted_payment);
        initView();

        // 微信支付
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Until a radio button is checked, the confirm button has no click listener, so tapping it
        // does nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroupListener());
    }

    /**
     * Alipay flow: the server signs the order, then PayTask opens the payment. The loading dialog
     * is hidden on every outcome.
     */
    private void initData() {
        HttpApp.getInstance(this).getSignInfo(orderSn, orderAmount, goodsName, new CallBack() {
            @Override
            public void onSuccess(String json) {
                DialogUtils.hideLoadingDialog();
                final BeanSignInfo signInfo = BeanSignInfo.getJson(json);
                if (signInfo == null) {
                    LogUtils.getInstance().writeLog(json);
                    ToastView.showAccidentToast(MyMemberPurchaseActivity.this);
                    return;
                }
                if (signInfo.isSuccess()) {
                    //开启线程,向阿里请求数据
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(MyMemberPurchaseActivity.this);
                            LogUtils.getInstance().writeLog("支付宝版本信息:" + alipay.getVersion());
                            Boolean rawCallbackUrl = true;
                            Map<String, String> result = alipay.payV2(signInfo.getData(), rawCallbackUrl);
                            Message msg = new Message();
                            // handleMessage never reads what; it treats every message as an Alipay
                            // result map.
                            msg.what = 256;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    LogUtils.getInstance().writeLog(signInfo.getMessage());
                    DialogUtils.promptDialog(MyMemberPurchaseActivity.this, signInfo.getMessage());
                }
            }

            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(MyMemberPurchaseActivity.this);
            }
        });

    }

    private void initView() {
        price = getIntent().getStringExtra("price");
        orderSn = getIntent().getStringExtra("orderSn");
        orderAmount = getIntent().getStringExtra("orderAmount");
        goodsName = getIntent().getStringExtra("goodsName");
        resumeId = getIntent().getStringExtra("resumeId");

        // The back arrow and title come from the library's R; the other views come from the app's
        // R.
        baseBack = findViewById(R.id.baseBack);
        baseTitle = findViewById(R.id.baseTitle);
        itemWeChat = findViewById(com.torretia.app.R.id.itemWeChat);
        itemPrice = findViewById(com.torretia.app.R.id.itemPrice);
        itemAlipay = findViewById(com.torretia.app.R.id.itemAlipay);
        radioGroup = findViewById(com.torretia.app.R.id.radioGroupID);
        itemConfirmationPayment = findViewById(com.torretia.app.R.id.itemConfirmationPayment);

        baseBack.setOnClickListener(this);
        baseTitle.setText("支付");
        itemPrice.setText("￥" + price);
    }

    //支付宝支付
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            @SuppressWarnings("unchecked")
            ResultPay payResult = new ResultPay((Map<String, String>) msg.obj);
            int resultStatus;
            // Maps the status string to a local code, then acts on it. For example, "6001" becomes
            // 0 and shows the cancel toast, and "4000" becomes 2 and shows the failure toast.
            switch (payResult.getResultStatus())
            {
                case "4000":
                    resultStatus = 2;
                    break;
                case "5000":
                    resultStatus = 3;
                    break;
                case "6001":
                    resultStatus = 0;
                    break;
                case "6002":
                    resultStatus = 1;
                    break;
                default:
                    resultStatus = -1;
                    break;
            }
            switch (resultStatus)
            {
                case 0:
                    //取消交易
                    ToastView.showWarningToast(MyMemberPurchaseActivity.this, "支付已取消");
                    break;
                case 1:
                    //网络连接出错
                    ToastView.showNetworkToast(MyMemberPurchaseActivity.this);
                    break;
                case 2:
                    //支付失败
                    ToastView.showWarningToast(MyMemberPurchaseActivity.this, "支付失败");
                    break;
                case 3:
                    //重复请求
                    ToastView.showWarningToast(MyMemberPurchaseActivity.this, "重复请求");
                    break;
                // Every status not listed above ends up here, success included. The result goes to
                // the server only if its text is non-empty; otherwise the user sees nothing.
                default:
                    if (!TextUtils.isEmpty(payResult.getResult())) {
                        ZFBPayResult(payResult);
                    }
                    break;
            }
        }
    };

    //回调支付宝同步数据
    private void ZFBPayResult(ResultPay payResult){
        DialogUtils.loadingDialog(MyMemberPurchaseActivity.this);
        HttpApp.getInstance(MyMemberPurchaseActivity.this).checkSyncInfo(payResult.getMemo(),payResult.getResult(),payResult.getResultStatus(), new CallBack() {
            @Override
            public void onSuccess(String json) {
                DialogUtils.hideLoadingDialog();
                Result result = Result.getJson(json);

                if(result == null){
                    LogUtils.getInstance().writeLog(json);
                    ToastView.showAccidentToast(MyMemberPurchaseActivity.this);
                    return;
                }

                if (result.isSuccess()) {
                    ToastView.showSuccessToast(MyMemberPurchaseActivity.this, "支付成功");
                    MyMemberPurchaseActivity.this.onBackPressed();
                    // The event carries just the order number, so subscribers know which order was
                    // paid.
                    BeanSimpleGroupInfoNum beanMember = new BeanSimpleGroupInfoNum();
                    beanMember.setOrder_sn(orderSn);
                    EventBus.getDefault().post(beanMember);
                    MyMemberPurchaseActivity.this.finish();
                } else {
                    DialogUtils.promptDialog(MyMemberPurchaseActivity.this, result.getMessage());
                }
            }

            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(MyMemberPurchaseActivity.this);
            }
        });
    }

    /**
     * WeChat flow: the server returns the merchant id, prepay id and signing key, and the request
     * is built and signed here.
     */
    private void initWxPayInfo() {
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).wxzfGetSignInfoForMeeting(orderSn, orderAmount, goodsName, new CallBack() {
            @Override
            public void onSuccess(@NotNull String json) {
                DialogUtils.hideLoadingDialog();
                BeanWxPayInfo beanWxPayInfo = BeanWxPayInfo.getJson(json);
                if (beanWxPayInfo == null) {
                    LogUtils.getInstance().writeLog(json);
                    ToastView.showAccidentToast(MyMemberPurchaseActivity.this);
                    return;
                }
                if (beanWxPayInfo.isSuccess()) {
                    PayReq req = new PayReq();
                    req.appId = "YOUR_WECHAT_APP_ID";

                    req.partnerId = beanWxPayInfo.getData().getMap().getMchId();
                    req.prepayId = beanWxPayInfo.getData().getMap().getPrepayId();
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = WXUtils.generateNonceStr();
                    // Keeps the first ten digits of the millisecond time, which is the time in
                    // seconds. For example, 1234567890123 becomes "1234567890". This holds while
                    // the millisecond count has 13 digits.
                    req.timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis()).substring(0, 10);
                    // The keys are the field names WeChat signs. generateSign combines them with
                    // the key from the server, so every value here must match the field set on
                    // req.
                    Map<String, String> mapSign = new HashMap<>();
                    mapSign.put("appid", req.appId);
                    mapSign.put("partnerid", req.partnerId);
                    mapSign.put("prepayid", req.prepayId);
                    mapSign.put("package", req.packageValue);
                    mapSign.put("noncestr", req.nonceStr);
                    mapSign.put("timestamp", req.timeStamp);
                    req.sign = WXUtils.generateSign(mapSign, beanWxPayInfo.getData().getMap().getKey());
                    // Control passes to the WeChat app. This screen finishes right after, so the
                    // outcome is not handled in this class.
                    api.sendReq(req);
                    // The "selectcolor" preference in the "User" file is reset to 0 on every
                    // WeChat hand-off. commit writes it synchronously before finish.
                    SharedPreferences preferences = getSharedPreferences("User", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("selectcolor", 0);
                    editor.commit();

                    finish();
                } else {
                    DialogUtils.promptDialog(MyMemberPurchaseActivity.this, beanWxPayInfo.getMessage());
                }
            }

            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(MyMemberPurchaseActivity.this);
            }
        });
    }

    /**
     * Each change of selection replaces the confirm button's listener, so only the latest choice
     * runs. Checking a button other than these two keeps the old listener.
     */
    class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.e("checkedId", checkedId + "____");
            if (checkedId == itemWeChat.getId()) {
                itemConfirmationPayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 判断是否安装微信应用
                        if(api.isWXAppInstalled()){
                            // 判断是否支持微信支付
                            if(api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT){
                                //获取微信支付信息
                                initWxPayInfo();
                            }
                        }else{
                            DialogUtils.promptDialog(MyMemberPurchaseActivity.this, "未找到微信应用");
                        }
                    }
                });
            } else if (checkedId == itemAlipay.getId()) {
                itemConfirmationPayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener; the confirm button gets its own
        // listeners from RadioGroupListener.
        if (v.getId() == R.id.baseBack) {
            MyMemberPurchaseActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // WXPayEntryActivity routes a WeChat payment by the order number that is set: this screen's ends with it
        orderSn = null;
    }
}

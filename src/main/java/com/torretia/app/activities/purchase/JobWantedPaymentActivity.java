/*
 * Reads price, id, amount, goods name, resume id and type from the launching intent, shows the
 * price, and lets the user pick one of three payment ways on a RadioGroup. The confirm button
 * starts with a dialog that spends K coins through one of two refresh calls, chosen by type.
 * Choosing WeChat or Alipay replaces that button's listener. WeChat turns a server-prepared prepay
 * order into a signed PayReq for the WeChat app. Alipay runs PayTask on a worker thread and
 * returns its result through mHandler to the main thread for server checking. The static orderSn
 * is set from id and cleared in onDestroy.
 */
package com.torretia.app.activities.purchase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 支付页面
 */
public class JobWantedPaymentActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView baseBack;
    private TextView baseTitle;
    private TextView itemPrice;
    private Button itemConfirmationPayment;
    private RadioButton itemWeChat;
    private RadioButton itemAlipay;
    private RadioButton paymentKp;
    private RadioGroup radioGroup;
    /**
     * Read once from the launching intent in initView; any missing extra stays null. type decides
     * which K-coin refresh call the confirm dialog makes.
     */
    private String price,orderAmount,goodsName,resumeId,type;
    /**
     * Static and public, so its value lives outside any one instance. It holds the same value as
     * id and is sent as the order number to both signing calls and in the success event.
     */
    public static String orderSn;
    private IWXAPI api;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_job_wanted_payment);
        // Runs first because it binds radioGroup and paymentKp, which the lines below use.
        initView();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registration happens here, before any tap can reach isWXAppInstalled or sendReq in the
        // WeChat path.
        api.registerApp("YOUR_WECHAT_APP_ID");

        // The listener is attached before paymentKp is checked, so that check does reach
        // onCheckedChanged. paymentKp's id matches neither branch there, so the button keeps the
        // K-coin dialog listener set in initView.
        radioGroup.setOnCheckedChangeListener(new RadioGroupListener());
        //默认选择  price付kp币


        paymentKp.setChecked(true);
    }


    /**
     * 微信点击事件监听
     */
    @SuppressLint("SetTextI18n")
    class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("checkedId",checkedId+"____");

                // Each branch replaces the confirm button's single OnClickListener, so the last
                // payment way picked on the group decides what a tap does.
                if (checkedId == itemWeChat.getId()) {
                    itemConfirmationPayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (api.isWXAppInstalled()) {
                            // initWxPayInfo runs only when the installed WeChat reports an API
                            // level of at least PAY_SUPPORTED_SDK_INT; otherwise the tap has no
                            // effect.
                            if (api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
                                initWxPayInfo(); // 调起微信支付
                            }
                        } else {
                            DialogUtils.promptDialog(JobWantedPaymentActivity.this, "未找到微信应用");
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

    /**
     * 获取订单信息
     */
    private void initData() {
        // Asks the server to sign an Alipay order for orderSn, orderAmount and goodsName. On
        // success, payment continues on a worker thread; a null parse is logged and a refusal
        // shows the server's message.
        final HttpApp httpApp = HttpApp.getInstance(this);
        httpApp.getSignInfo(orderSn, orderAmount, goodsName, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast( JobWantedPaymentActivity.this);
            }
            @Override
            public void onSuccess(String jsonString) {
                DialogUtils.hideLoadingDialog();
                final BeanSignInfo beanSignInfo = BeanSignInfo.getJson(jsonString);
                if (beanSignInfo == null) {
                    LogUtils.getInstance().writeLog(jsonString);
                    ToastView.showAccidentToast( JobWantedPaymentActivity.this);
                } else if (beanSignInfo.isSuccess()) {
                    /**
                     * 签名参数

                     */
                    final String data = beanSignInfo.getData();
                    // payV2 blocks until the Alipay flow ends, so it must run off the main thread.
                    // The Map it returns is wrapped in a Message and handed to mHandler, which
                    // does the UI work.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask( JobWantedPaymentActivity.this);
                            LogUtils.getInstance().writeLog("支付宝版本信息:" + alipay.getVersion());
                            Map<String, String> result = alipay.payV2(data, true);
                            Message msg = new Message();
                            msg.what = 256;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    LogUtils.getInstance().writeLog(beanSignInfo.getMessage());
                    DialogUtils.promptDialog( JobWantedPaymentActivity.this, beanSignInfo.getMessage());
                }
            }
        });
    }

    /**
     * 获取支付结果
     *
     * @param resultPay 支付宝支付结果信息
     */
    private void ZFBPayResult(ResultPay resultPay) {
        // Sends Alipay's memo, result string and status to checkSyncInfo so the server can confirm
        // the payment. Only a parsed success closes the screen; a failure keeps it open and shows
        // the server's message.
        final HttpApp httpApp = HttpApp.getInstance(this);
        DialogUtils.loadingDialog( JobWantedPaymentActivity.this);
        httpApp.checkSyncInfo(resultPay.getMemo(), resultPay.getResult(), resultPay.getResultStatus(), new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast( JobWantedPaymentActivity.this);
            }
            @Override
            public void onSuccess(String jsonString) {
                DialogUtils.hideLoadingDialog();
                Result result = Result.getJson(jsonString);
                if (result == null) {
                    LogUtils.getInstance().writeLog(jsonString);
                    ToastView.showAccidentToast( JobWantedPaymentActivity.this);
                } else if (result.isSuccess()) {
                    ToastView.showSuccessToast( JobWantedPaymentActivity.this, "支付成功");
                    onBackPressed();//关闭返回
                    BeanSimpleGroupInfoNum simpleGroupInfoNum = new BeanSimpleGroupInfoNum();
                    // orderSn is copied into the event before finish, since onDestroy clears the
                    // static field.
                    simpleGroupInfoNum.setOrder_sn(orderSn);
                    EventBus.getDefault().post(simpleGroupInfoNum);
                    finish();
                } else {
                    DialogUtils.promptDialog( JobWantedPaymentActivity.this, result.getMessage());
                }
            }
        });
    }


    //Handler处理异步线程返回的支付结果信息
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, the
        // main thread, so toasts and dialogs here run on the UI thread. msg.what is not read.
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            ResultPay resultPay = new ResultPay((Map<String, String>) msg.obj);
            // Maps Alipay's status string to a local code: "6001" gives 0, "6002" gives 1, "4000"
            // gives 2 and "5000" gives 3. Any unlisted status keeps -1 and reaches the default
            // branch. For example, "6001" leads to the "支付已取消" warning.
            int resultStatus = -1;
            switch (resultPay.getResultStatus()) {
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
            }
            switch (resultStatus) {
                case 0:
                    //支付已取消
                    ToastView.showWarningToast( JobWantedPaymentActivity.this, "支付已取消");
                    break;
                case 1:
                    ToastView.showNetworkToast( JobWantedPaymentActivity.this);
                    break;
                case 2:
                    ToastView.showWarningToast( JobWantedPaymentActivity.this, "支付失败");
                    break;
                case 3:
                    ToastView.showWarningToast( JobWantedPaymentActivity.this, "重复请求");
                    break;
                // An unlisted status is sent for server verification only when the result string
                // is non-empty; an empty result ends here with no message.
                default:
                    /**
                     * 回调请求服务端，更新数据库中支付状态
                     */
                    if (!TextUtils.isEmpty(resultPay.getResult())) {
                        ZFBPayResult(resultPay);
                    }
                    break;
            }

        }
    };
    /**
     * Used when type is "JobWanted". It spends K coins through refreshResumeKb with resumeId and
     * id. A parsed success shows two success toasts and closes the screen, an unparsable reply is
     * logged, and a refusal shows the reply's comment in a dialog.
     */
    private void initJobWantedKbData() {
        final HttpApp httpApp = HttpApp.getInstance(this);
        httpApp.refreshResumeKb(resumeId,id, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast( JobWantedPaymentActivity.this);
            }

            @Override
            public void onSuccess(@NotNull String jsonString) {
                Result result = Result.getJson(jsonString);
                DialogUtils.hideLoadingDialog();
                Result resultFaceAdd = Result.getJson(jsonString);
                if (resultFaceAdd == null) {
                    LogUtils.getInstance().writeLog(jsonString);
                    ToastView.showAccidentToast( JobWantedPaymentActivity.this);
                } else {
                    if (resultFaceAdd.isSuccess()) {
                        ToastView.showSuccessToast( JobWantedPaymentActivity.this, "支付成功");
                        ToastView.showSuccessToast( JobWantedPaymentActivity.this, "刷新成功");
                        finish();
                    } else {
                        DialogUtils.promptDialog( JobWantedPaymentActivity.this, result.getComment());
                    }
                }
            }
        });
    }

    /**
     * Same flow as initJobWantedKbData but through refreshv2d2Kb. It is used for any type other
     * than "JobWanted", including a null type.
     */
    private void initRecruitManageKbData() {
        final HttpApp httpApp = HttpApp.getInstance(this);
        httpApp.refreshv2d2Kb(resumeId, id, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast( JobWantedPaymentActivity.this);
            }

            @Override
            public void onSuccess(@NotNull String jsonString) {
                Result result = Result.getJson(jsonString);
                DialogUtils.hideLoadingDialog();
                Result resultFaceAdd = Result.getJson(jsonString);
                if (resultFaceAdd == null) {
                    LogUtils.getInstance().writeLog(jsonString);
                    ToastView.showAccidentToast( JobWantedPaymentActivity.this);
                } else {
                    if (resultFaceAdd.isSuccess()) {
                        ToastView.showSuccessToast( JobWantedPaymentActivity.this, "支付成功");
                        ToastView.showSuccessToast( JobWantedPaymentActivity.this, "刷新成功");
                        finish();
                    } else {
                        DialogUtils.promptDialog( JobWantedPaymentActivity.this, result.getComment());
                    }
                }
            }
        });
    }
    /**
     * 初始化视图
     */
    @SuppressLint("SetTextI18n")
    private void initView() {
        // Every extra is read before the views are bound. orderSn is set here from id so that it
        // is ready before any payment call.
        price = getIntent().getStringExtra("price");
        id = getIntent().getStringExtra("id");
        orderSn = id;
        orderAmount = getIntent().getStringExtra("orderAmount");
        goodsName = getIntent().getStringExtra("goodsName");
        resumeId = getIntent().getStringExtra("resumeId");
        type = getIntent().getStringExtra("type");

        baseBack = findViewById(R.id.baseBack);
        baseTitle = findViewById(R.id.baseTitle);
        itemWeChat = findViewById(com.torretia.app.R.id.itemWeChat);
        paymentKp = findViewById(com.torretia.app.R.id.paymentKp);
        itemPrice = findViewById(com.torretia.app.R.id.itemPrice);
        itemAlipay = findViewById(com.torretia.app.R.id.itemAlipay);
        radioGroup = findViewById(com.torretia.app.R.id.radioGroupID);
        itemConfirmationPayment = findViewById(com.torretia.app.R.id.itemConfirmationPayment);

        baseBack.setOnClickListener(this);
        baseTitle.setText("支付");
        // Shows the price as received, prefixed with "￥"; no formatting or rounding is applied.
        itemPrice.setText("￥" + price);

        // The default action, for the K-coin option: a confirmation dialog whose positive button
        // picks the refresh call by type. "取消" has a null listener, so it only dismisses the
        // dialog.
        itemConfirmationPayment.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(JobWantedPaymentActivity.this)
                        .setTitle("提示")
                        .setMessage("确定支付" + price + "K币？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if ("JobWanted".equals(type)) {
                                    initJobWantedKbData();//求职
                                } else {
                                    initRecruitManageKbData();//招聘
                                }


                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
    }

    /**
     * 获取微信支付签名
     */
    private void initWxPayInfo() {
        // Asks the server to create a WeChat prepay order. It then builds the PayReq here, signs
        // it with the key returned in the response, and hands it to the WeChat app.
        final HttpApp httpApp = HttpApp.getInstance(this);
        DialogUtils.loadingDialog( JobWantedPaymentActivity.this);
        httpApp.wxzfGetSignInfoForMeeting(orderSn, orderAmount, goodsName, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast( JobWantedPaymentActivity.this);
            }
            @Override
            public void onSuccess(@NotNull String jsonString) {
                DialogUtils.hideLoadingDialog();
                final BeanWxPayInfo beanWxPayInfo = BeanWxPayInfo.getJson(jsonString);
                if (beanWxPayInfo == null) {
                    LogUtils.getInstance().writeLog(jsonString);
                    ToastView.showAccidentToast( JobWantedPaymentActivity.this);
                } else if (beanWxPayInfo.isSuccess()) {
                    /**
                     * 签名参数
                     */
                    PayReq request = new PayReq();
                    request.appId = "YOUR_WECHAT_APP_ID";
                    request.partnerId = beanWxPayInfo.getData().getMap().getMchId();
                    request.prepayId = beanWxPayInfo.getData().getMap().getPrepayId();
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = WXUtils.generateNonceStr();
                    // WeChat expects seconds, so the first ten digits of the current millisecond
                    // count are kept. A 13-digit millisecond value loses its last three digits,
                    // which is the same as dividing by 1000.
                    request.timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis()).substring(0, 10);
                    // These six fields, under WeChat's lowercase names, are exactly what gets
                    // signed. Any change to a PayReq field above must be mirrored here, or the
                    // signature will not match the request.
                    Map<String, String> params = new HashMap<>();
                    params.put("appid", request.appId);
                    params.put("partnerid", request.partnerId);
                    params.put("prepayid", request.prepayId);
                    params.put("package", request.packageValue);
                    params.put("noncestr", request.nonceStr);
                    params.put("timestamp", request.timeStamp);
                    request.sign = WXUtils.generateSign(params, beanWxPayInfo.getData().getMap().getKey());
                    // sendReq only hands the request to the WeChat app; the payment outcome is not
                    // handled in this class.
                    api.sendReq(request);
                    // commit writes synchronously, so "selectcolor" is stored as 0 in the "User"
                    // preferences before finish closes the screen.
                    SharedPreferences pre = getSharedPreferences("User", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pre.edit();
                    editor.putInt("selectcolor", 0);
                    editor.commit();
                    finish();
                } else {
                    DialogUtils.promptDialog( JobWantedPaymentActivity.this, beanWxPayInfo.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is routed here; the pay button and the radio group have their own
        // listeners.
        switch (v.getId()) {
            case R.id.baseBack:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // WXPayEntryActivity routes a WeChat payment by the order number that is set: this screen's ends with it
        orderSn = null;
    }
}

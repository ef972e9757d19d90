/*
 * Runs the payment screen for a certificate order, paying with K coins, WeChat Pay or Alipay.
 * initView reads the order from intent extras; orderSn and id are public static fields, set here
 * and cleared in onDestroy. K coins are the default: the confirm button asks for confirmation and
 * then calls initKbData. Picking WeChat or Alipay in the radio group swaps the confirm button's
 * listener for that provider's flow. Alipay gets a signed order string, pays on a worker thread
 * and posts the result to mHandler, which may verify it with the server in ZFBPayResult. WeChat
 * fetches prepay data, builds and signs a PayReq and sends it to the WeChat app.
 */
package com.torretia.app.activities.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torretia.app.activities.find.CertificateDetailsActivity;
import com.torretia.library.R;
import com.torretia.library.bean.BeanCretificateOrderInfo;
import com.torretia.library.bean.BeanSignInfo;
import com.torretia.library.bean.BeanWxPayInfo;
import com.torretia.library.bean.Result;
import com.torretia.library.bean.ResultPay;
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

import org.jetbrains.annotations.NotNull;

/**
 * 支付（证件下单）
 */
public class PaymentOfCertificateActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Used to create and register the WeChat API and as the appid in the PayReq and its signed
     * parameters, so all three must agree.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private ImageView baseBack;
    private TextView baseTitle;
    private RadioButton itemWeChat;
    private RadioButton paymentKp;
    private TextView itemPrice;
    private RadioButton itemAlipay;
    private RadioGroup radioGroup;
    private Button itemConfirmationPayment;

    private String price;
    private String orderAmount;

    /**
     * Static so it outlives this instance; initData and initWxPayInfo read it through the class
     * name, initView sets it from the "orderSn" extra and onDestroy resets it to null.
     */
    public static String orderSn;
    private String goodsName;
    private IWXAPI api;
    /**
     * Static order id from the "id" extra; it is sent in the K-coin order request and passed to
     * CertificateDetailsActivity after a successful payment.
     */
    public static String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_payment_of_certificate);
        initView();
        // The API is created before any click can happen, because the WeChat listener calls
        // isWXAppInstalled on it.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        // This is attached after initView, so the setChecked(true) call there fires no callback.
        radioGroup.setOnCheckedChangeListener(new RadioGroupListener());
        // This confirm-then-initKbData listener is the K-coin flow; choosing WeChat or Alipay
        // replaces it.
        itemConfirmationPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PaymentOfCertificateActivity.this)
                        .setTitle("提示").setMessage("确定支付"+price+"K币？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initKbData();
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
    }

    private void initView() {
        // price is shown both in itemPrice and in the confirmation dialog, while orderAmount and
        // goodsName are what the Alipay and WeChat signing requests send.
        price = getIntent().getStringExtra("price");
        orderAmount = getIntent().getStringExtra("orderAmount");
        goodsName = getIntent().getStringExtra("goodsName");
        id = getIntent().getStringExtra("id");
        orderSn = getIntent().getStringExtra("orderSn");
        baseBack = (ImageView) findViewById(R.id.baseBack);
        baseTitle = (TextView) findViewById(R.id.baseTitle);
        itemWeChat = (RadioButton) findViewById(com.torretia.app.R.id.itemWeChat);
        paymentKp = (RadioButton) findViewById(com.torretia.app.R.id.paymentKp);
        itemPrice = (TextView) findViewById(com.torretia.app.R.id.itemPrice);
        itemAlipay = (RadioButton) findViewById(com.torretia.app.R.id.itemAlipay);
        radioGroup = (RadioGroup) findViewById(com.torretia.app.R.id.radioGroupID);
        itemConfirmationPayment = (Button) findViewById(com.torretia.app.R.id.itemConfirmationPayment);
        baseBack.setOnClickListener(this);
        baseTitle.setText("支付");
        itemPrice.setText("￥" + price);
        // Starts with K coins checked, which matches the listener installed in onCreate.
        paymentKp.setChecked(true);
    }

    /**
     * Only the back arrow is routed here; the confirm button always has its own listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.baseBack) {
            finish();
        }
    }

    /**
     * Each selection replaces the confirm button's click listener rather than storing a flag, so
     * the payment method is fixed by whichever option was picked last.
     */
    class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The K-coin branch does nothing, so the button keeps whatever listener it has at that
            // moment.
            if (checkedId == paymentKp.getId()) {
            } else if (checkedId == itemWeChat.getId()) {
                itemConfirmationPayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (api.isWXAppInstalled()) {
                            // If WeChat is installed but reports a lower API level than
                            // PAY_SUPPORTED_SDK_INT, the click does nothing and shows no message.
                            if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                                initWxPayInfo();
                            }
                        } else {
                            DialogUtils.promptDialog(PaymentOfCertificateActivity.this, "未找到微信应用");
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

    private void initData() {
        // Asks the server to sign the Alipay order from the order number, amount and goods name;
        // the signed string comes back in json.getData().
        HttpApp.getInstance(PaymentOfCertificateActivity.this).getSignInfo(PaymentOfCertificateActivity.orderSn, orderAmount, goodsName, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(PaymentOfCertificateActivity.this);
            }

            @Override
            public void onSuccess(final String response) {
                DialogUtils.hideLoadingDialog();
                final BeanSignInfo json = BeanSignInfo.getJson(response);
                if (json == null) {
                    LogUtils.getInstance().writeLog(response);
                    ToastView.showAccidentToast(PaymentOfCertificateActivity.this);
                } else if (json.isSuccess()) {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the
                    // result map is handed to mHandler to reach the main thread.
                    final Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(PaymentOfCertificateActivity.this);
                            LogUtils log = LogUtils.getInstance();
                            log.writeLog("支付宝版本信息:" + alipay.getVersion());
                            // 调用支付接口，获取支付结果
                            final Map<String, String> result = alipay.payV2(json.getData(), true);

                            Message msg = new Message();
                            // handleMessage never checks what, so every message posted to mHandler
                            // is read as an Alipay result map.
                            msg.what = 1 << 8;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 在子线程中调用支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    LogUtils.getInstance().writeLog(json.getMessage());
                    DialogUtils.promptDialog(PaymentOfCertificateActivity.this,json.getMessage());
                }
            }

        });
    }

    private void initKbData(){
        // The server completes the K-coin payment itself; on success the details screen opens with
        // the same id and this screen finishes, while a parsed but unsuccessful response shows
        // nothing.
        HttpApp.getInstance(this).getCretificateOrderInfoKb(id, new CallBack() { //证件下单 K币方式(完成支付操作)
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(PaymentOfCertificateActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.hideLoadingDialog();
                BeanCretificateOrderInfo json = BeanCretificateOrderInfo.getJson(response);
                if (json == null) {
                    LogUtils.getInstance().writeLog(response);
                    ToastView.showAccidentToast(PaymentOfCertificateActivity.this);
                } else if (json.isSuccess()) {
                    ToastView.showSuccessToast(PaymentOfCertificateActivity.this, "支付成功");
                    Intent intent = new Intent(PaymentOfCertificateActivity.this, CertificateDetailsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread, where the toasts and dialogs must run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ResultPay pay = new ResultPay((Map<String, String>) msg.obj);

            String resultStatus = pay.getResultStatus();
            int status = -1;
            // Maps four Alipay status codes to local cases 0 to 3; any other code, for example
            // "8000", leaves status at -1 and reaches the default branch.
            switch (resultStatus) {
                case "6001":
                    status = 0;
                    break;
                case "6002":
                    status = 1;
                    break;
                case "4000":
                    status = 2;
                    break;
                case "5000":
                    status = 3;
                    break;
            }
            switch (status) {
                case 0:
                    ToastView.showWarningToast(PaymentOfCertificateActivity.this, "支付已取消");
                    break;
                case 1:
                    ToastView.showNetworkToast(PaymentOfCertificateActivity.this);
                    break;
                case 2:
                    ToastView.showWarningToast(PaymentOfCertificateActivity.this, "支付失败");
                    break;
                case 3:
                    ToastView.showWarningToast(PaymentOfCertificateActivity.this, "重复请求");
                    break;
                default:
                    // The default branch sends the result to the server only when the result
                    // string is non-empty; an empty result ends silently.
                    if (!TextUtils.isEmpty(pay.getResult())) {
                        ZFBPayResult(pay);
                    }
                    break;
            }
        }
    };

    /**
     * Sends memo, result and resultStatus to checkSyncInfo so the server confirms the payment; a
     * loading dialog is shown first and hidden in both callbacks.
     */
    private void ZFBPayResult(final ResultPay pay) {
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).checkSyncInfo(pay.getMemo(), pay.getResult(), pay.getResultStatus(), new CallBack() {

            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(PaymentOfCertificateActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.hideLoadingDialog();
                Result json = Result.getJson(response);
                if (json == null) {
                    LogUtils.getInstance().writeLog(response);
                    ToastView.showAccidentToast(PaymentOfCertificateActivity.this);
                } else if (json.isSuccess()) {
                    ToastView.showSuccessToast(PaymentOfCertificateActivity.this, "支付成功");
                    // onBackPressed is called before the details screen is started with the static
                    // id.
                    onBackPressed();
                    Intent intent = new Intent(PaymentOfCertificateActivity.this, CertificateDetailsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else {
                    DialogUtils.promptDialog(PaymentOfCertificateActivity.this, json.getMessage());
                }
            }
        });
    }
    private void initWxPayInfo(){
        DialogUtils.loadingDialog(this);
        // Requests WeChat prepay data for the same order number, amount and goods name; the
        // response carries merchant id, prepay id and the signing key.
        HttpApp.getInstance(this).wxzfGetSignInfoForMeeting(PaymentOfCertificateActivity.orderSn,orderAmount,goodsName, new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(PaymentOfCertificateActivity.this);
            }

            @Override
            public void onSuccess(@NotNull String response) {
                DialogUtils.hideLoadingDialog();
                BeanWxPayInfo json = BeanWxPayInfo.getJson(response);
                if (json == null) {
                    LogUtils.getInstance().writeLog(response);
                    ToastView.showAccidentToast(PaymentOfCertificateActivity.this);
                } else if (json.isSuccess()) {
                    PayReq request = new PayReq();
                    request.appId = WX_APP_ID;     //应用ID
                    request.partnerId = json.getData().getMap().getMchId();    //商户号
                    request.prepayId= json.getData().getMap().getPrepayId();  //预支付ID
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr= WXUtils.generateNonceStr();
                    // The first 10 digits of the millisecond time give seconds, e.g. 1700000000123
                    // becomes "1700000000", which holds while the millisecond value has 13 digits.
                    request.timeStamp= String.valueOf(Calendar.getInstance().getTimeInMillis()).substring(0,10);

                    // The sign is computed over exactly these six lowercase keys with the
                    // server-supplied key, so each key must carry the same value as the request
                    // field it mirrors.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("appid", request.appId);
                    params.put("partnerid", request.partnerId);
                    params.put("prepayid", request.prepayId);
                    params.put("package", request.packageValue);
                    params.put("noncestr", request.nonceStr);
                    params.put("timestamp", request.timeStamp);

                    request.sign= WXUtils.generateSign(params, json.getData().getMap().getKey());

                    // sendReq only hands the request to the WeChat app; nothing in this class
                    // receives the payment outcome.
                    api.sendReq(request);
                    // After the request is sent, "selectcolor" in the private "User" preferences
                    // is set to 0; commit writes it synchronously.
                    SharedPreferences sharedPreferences = getSharedPreferences("User", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt("selectcolor", 0);
                    edit.commit();
                } else {
                    DialogUtils.promptDialog(PaymentOfCertificateActivity.this,json.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // WXPayEntryActivity routes a WeChat payment by the order number that is set: this screen's ends with it
        orderSn = null;
    }
}

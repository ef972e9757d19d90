/*
 * Lets the user pay an amount passed in the launching Intent with K coins, WeChat or Alipay. On
 * creation it asks the server to create an order, kept in the static msgOrderBean, and fetches the
 * user's K-coin balance, which is fetched again on every resume. The selected radio button decides
 * which listener the confirm button carries, so one click runs only the chosen path. The K-coin
 * and Alipay paths end by posting a BeanSimpleGroupInfoNum with the order number and pay type on
 * the default EventBus and finishing. The WeChat path hands a signed request to the WeChat app and
 * finishes at once.
 */
package com.torretia.app.activities.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.torretia.app.activities.WebActivity;
import com.torretia.library.R;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanCreateFcMsgOrder;
import com.torretia.library.bean.BeanKPointsPayment;
import com.torretia.library.bean.BeanKRankingList;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * The activity's own onClick serves only the back icon and the recharge button; the confirm button
 * gets separate listeners, set in initView and swapped by RadioGroupListener.
 */
public class PayFriendsCircleActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Used to create and register the WeChat API object and again as appId in each PayReq and in
     * its signed parameters, so all three places see the same value.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private ImageView baseBack;
    private TextView baseTitle;
    private TextView paymentTips;
    private RadioButton paymentWeChat;  //微信
    private RadioButton paymentAlipay;  //支付宝
    private RadioButton paymentKp;      //小金库
    private RadioGroup radioGroup;
    private Button paymentConfirmation;
    private Button paymentRecharge;
    private TextView paymentKpPrice;//k币价格
    private TextView itemPrice;//实际价格
    /**
     * Made visible by initDataKb when the balance does not exceed the amount, and hidden
     * otherwise.
     */
    private RelativeLayout rLayoutId;

    /**
     * Created in onCreate after initView; only the WeChat confirm listener reads it, to check the
     * installed app and to send the PayReq.
     */
    private IWXAPI api;

    /**
     * Public and static, so it outlives this activity and is shared by every instance. initData
     * sets it only on a successful reply that has items, and the WeChat, Alipay and Alipay-check
     * paths read its order number, amount and goods name, so they depend on that reply having
     * arrived first.
     */
    public static BeanCreateFcMsgOrder.ItemsBean msgOrderBean;
    /**
     * Passed unchanged as the first argument of every getKRankingList call.
     */
    private int number=1;
    /**
     * Cleared and refilled on each successful balance fetch that returns a non-empty item list.
     */
    private List<BeanKRankingList.ItemsBean> kRankingBean=new ArrayList<>();
    /**
     * Read from the Intent extra, 0.00 if absent; shown as the price, sent when creating the order
     * and charged in K coins.
     */
    private double amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_pay_friends_circle);
        String fc_tips = getIntent().getStringExtra("fc_tips");
        amount = getIntent().getDoubleExtra("amount", 0.00);
        // initView must run first because it looks up the views that the callbacks and the
        // listener below write to; it also checks the K-coin button before the group listener
        // exists.
        initView();
        initData();
        initDataKb();
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        // Registered after initView, so the initial setChecked on the K-coin button never reaches
        // this listener; that is why initView installs the K-coin confirm listener itself.
        radioGroup.setOnCheckedChangeListener(new RadioGroupListener());
        paymentTips.setText(fc_tips);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the balance again whenever the activity comes back to the front, for example
        // after the recharge page, so the K-coin label and shortfall area show the latest value;
        // on first launch this follows the call made in onCreate.
        initDataKb();
    }

    /**
     * Creates the order for amount on the server, always passing 1 as the second argument. A
     * failed request shows the network toast, an unparseable reply is written to the log, and a
     * non-success reply or one without items leaves msgOrderBean unchanged.
     */
    private void initData() {
        HttpApp.getInstance(this).getCreateFcMsgOrder(
                amount, 1, new CallBack() {
                    @Override
                    public void onFailure() {
                        ToastView.showNetworkToast(PayFriendsCircleActivity.this);
                    }

                    @Override
                    public void onSuccess(String data) {
                        BeanCreateFcMsgOrder result = BeanCreateFcMsgOrder.getJson(data);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(data);
                            return;
                        }
                        if (result.isSuccess()) {
                            if (result.getItems() != null){
                                msgOrderBean = result.getItems();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the ranking list, whose reply also carries the user's K-coin balance as text, and
     * updates the K-coin option from it. Only a successful reply with at least one item changes
     * anything; a failed request is only logged.
     */
    private void initDataKb(){
        HttpApp.getInstance(this).getKRankingList(number, new CallBack() {
            @Override
            public void onFailure() {
        Log.e("TAG","没有数据");
            }

            @Override
            public void onSuccess(String data) {
                BeanKRankingList result = BeanKRankingList.getJson(data);
                if (result == null) {
                    LogUtils.getInstance().writeLog(data);
                    return;
                }
                if(result.isSuccess()) {
                    if (result.getItems() != null&&result.getItems().size()>0) {
                        kRankingBean.clear();
                        kRankingBean.addAll(result.getItems());
                        // The balance arrives as a string and must be numeric text, since
                        // parseFloat throws on anything else.
                        Float aFloat =  Float.parseFloat(result.getKp_kpPoint());

                        // The comparison is strict: amount 10.0 against balance "10" takes the
                        // else branch and is shown as insufficient, while balance "10.5" takes
                        // this branch.
                        if(amount< aFloat){
                            rLayoutId.setVisibility(View.GONE);
                            // The radio text becomes this label followed by the balance and the
                            // unit, both colored by the spans below, so balance "120" reads "K币余额
                            // 120K币".
                            paymentKp.setText("K币余额  ");
                            SpannableString  content= new SpannableString(result.getKp_kpPoint());
                            SpannableString  content1= new SpannableString("K币");
                            // The span runs from index 0 to the full length of the balance string,
                            // so every character is colored.
                            content.setSpan(new ForegroundColorSpan( Color.parseColor("#e29e00")), 0, result.getKp_kpPoint().length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            content1.setSpan(new ForegroundColorSpan( Color.parseColor("#e29e00")), 0, content1.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            paymentKp.append(content);
                            paymentKp.append(content1);

                        }else {
                            rLayoutId.setVisibility(View.VISIBLE);
                            // Shows the parsed float rather than the raw string, so balance "8"
                            // reads "8.0K币(不足支付)".
                            paymentKpPrice.setText(aFloat + "K币(不足支付)");
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the views, wires back and recharge to this activity's onClick, shows the amount with a
     * yuan sign and makes K coins the default method.
     */
    private void initView() {
        baseBack = (ImageView) findViewById(R.id.baseBack);
        baseTitle = (TextView) findViewById(R.id.baseTitle);
        paymentTips = (TextView) findViewById(com.torretia.app.R.id.paymentTips);
        paymentWeChat = (RadioButton) findViewById(com.torretia.app.R.id.paymentWeChat);
        paymentAlipay = (RadioButton) findViewById(com.torretia.app.R.id.paymentAlipay);
        paymentKp = (RadioButton) findViewById(com.torretia.app.R.id.paymentKp);
        radioGroup = (RadioGroup) findViewById(com.torretia.app.R.id.radioGroupID);
        paymentConfirmation = (Button) findViewById(com.torretia.app.R.id.paymentConfirmation);
        paymentRecharge = (Button) findViewById(com.torretia.app.R.id.paymentRecharge);
        paymentKpPrice = (TextView) findViewById(com.torretia.app.R.id.paymentKpPrice);
        itemPrice = (TextView) findViewById(com.torretia.app.R.id.itemPrice);
        rLayoutId = (RelativeLayout) findViewById(com.torretia.app.R.id.rLayoutId);
        baseBack.setOnClickListener(this);
        paymentRecharge.setOnClickListener(this);
        baseTitle.setText("我要支付");
        itemPrice.setText("￥"+amount);
        // Checked before RadioGroupListener is registered, so the K-coin confirm listener is
        // attached directly below to match this default.
        paymentKp.setChecked(true);
        // Same dialog as the K-coin branch of RadioGroupListener; the payment starts only when the
        // positive button is pressed.
        paymentConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PayFriendsCircleActivity.this)
                        .setTitle("提示")
                        .setMessage("确定支付"+amount+"K币？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               initKbData();
                            }
                        })
                        .setNegativeButton("取消", null).create().show();

            }
        });
    }

    /**
     * Pays amount in K coins for the logged-in user, so IBase.loginUser must hold a user. On
     * success it shows the remaining points, posts the payment id as the order number with pay
     * type "kppay" and finishes; an unparseable reply shows the accident toast, and a non-success
     * reply changes nothing.
     */
    private void initKbData() {
        HttpApp.getInstance(this).getKPointsPayment(
                amount, IBase.loginUser.getUser().getUserId(),
                new CallBack() {
                    @Override
                    public void onFailure() {
                        DialogUtils.hideLoadingDialog();
                        ToastView.showNetworkToast(PayFriendsCircleActivity.this);
                    }

                    @Override
                    public void onSuccess(String data) {
                        DialogUtils.hideLoadingDialog();
                        BeanKPointsPayment result = BeanKPointsPayment.getJson(data);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(data);
                            ToastView.showAccidentToast(PayFriendsCircleActivity.this);
                            return;
                        }
                        if (result.isSuccess()) {
                            Toast.makeText(PayFriendsCircleActivity.this, "K币支付成功，剩余"+result.getUserPoint(), Toast.LENGTH_SHORT).show();
                            BeanSimpleGroupInfoNum infoNum = new BeanSimpleGroupInfoNum();
                            infoNum.setOrder_sn(result.getKPointsPayment_Id() +"");
                            infoNum.setPayType("kppay");
                            EventBus.getDefault().post(infoNum);
                            finish();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.baseBack) { // 返回
            finish();
        } else if (id == com.torretia.app.R.id.paymentRecharge) {
            // Opens the recharge page in WebActivity with the user's head image appended as the
            // headImg query parameter; onResume refreshes the balance when the user returns.
            Intent intent = new Intent(PayFriendsCircleActivity.this, WebActivity.class);
            intent.putExtra("url", "http://app.example/mobile/share/app1-4-2/integral/index.html?headImg="
                    + IBase.loginUser.getUser().getHeadImg());
            startActivity(intent);
        }
    }

    /**
     * Rebinds the confirm button each time the selection changes, so a click runs only the
     * currently selected method; each new listener replaces the previous one rather than adding to
     * it.
     */
    class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == paymentKp.getId()) { // 小金库
                paymentConfirmation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(PayFriendsCircleActivity.this)
                                .setTitle("提示")
                                .setMessage("确定支付"+amount+"K币？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        initKbData();
                                    }
                                })
                                .setNegativeButton("取消", null).create().show();

                    }
                });
            } else if (checkedId == paymentWeChat.getId()) { // 微信
                paymentConfirmation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If WeChat is installed but reports an API level below the payment
                        // minimum, the click does nothing at all.
                        if (api.isWXAppInstalled()) {
                            // minimum WeChat API level that supports payment
                            if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                                initWxPayInfo();
                            }
                        } else {
                            DialogUtils.promptDialog(PayFriendsCircleActivity.this, "未找到微信应用");
                        }
                    }
                });
            } else if (checkedId == paymentAlipay.getId()) { // 支付宝
                paymentConfirmation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Alipay starts straight away, without the confirmation dialog the K-coin
                        // path shows.
                        initAlipayData();
                    }
                });
            }
        }
    }

    /**
     * Asks the server for WeChat prepay data for msgOrderBean, then builds and signs the PayReq on
     * the device and hands it to the WeChat app.
     */
    private void initWxPayInfo() {
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).wxzfGetSignInfoForMeeting(
                msgOrderBean.getOrderSn() , msgOrderBean.getOrderAmount() + "", msgOrderBean.getGoodsName(),
                new CallBack() {
                    @Override
                    public void onFailure() {
                        DialogUtils.hideLoadingDialog();
                        ToastView.showNetworkToast(PayFriendsCircleActivity.this);
                    }

                    @Override
                    public void onSuccess(@NotNull String data) {
                        // Hidden first in both callbacks, closing the loading dialog opened at the
                        // start of this method whatever the outcome.
                        DialogUtils.hideLoadingDialog();
                        BeanWxPayInfo result = BeanWxPayInfo.getJson(data);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(data);
                            ToastView.showAccidentToast(PayFriendsCircleActivity.this);
                            return;
                        }
                        if (result.isSuccess()) {
                            PayReq request = new PayReq();
                            request.appId = WX_APP_ID;
                            // partnerId, prepayId and the signing key all come from the same reply
                            // map.
                            request.partnerId = result.getData().getMap().getMchId();
                            request.prepayId= result.getData().getMap().getPrepayId();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr= WXUtils.generateNonceStr();
                            // Keeps the first 10 digits of the epoch milliseconds, which equal the
                            // epoch seconds while that value has 13 digits; 1234567890123 becomes
                            // "1234567890".
                            request.timeStamp= String.valueOf(Calendar.getInstance().getTimeInMillis()).substring(0, 10);
                            // The six entries repeat the request fields under the lowercase names
                            // the signature is computed over, so changing a request field after
                            // this point would leave the sign not matching it.
                            Map<String,String> params = new HashMap<>();
                            params.put("appid", request.appId);
                            params.put("partnerid", request.partnerId);
                            params.put("prepayid", request.prepayId);
                            params.put("package", request.packageValue);
                            params.put("noncestr", request.nonceStr);
                            params.put("timestamp", request.timeStamp);
                            // The key taken from the server reply is the one generateSign signs
                            // the six parameters with.
                            request.sign= WXUtils.generateSign(params,result.getData().getMap().getKey());
                            api.sendReq(request);
                            // The activity finishes right after sending, so it never sees the
                            // WeChat payment result, and no EventBus post is made on this path.
                            finish();
                        } else {
                            DialogUtils.promptDialog(PayFriendsCircleActivity.this, result.getMessage());
                        }
                    }
                });
    }

    /**
     * Tag set on the message that carries the Alipay result map to mHandler.
     */
    private static final int SDK_PAY_FLAG = 256; //标记

    /**
     * Fetches the Alipay order string for msgOrderBean and runs the Alipay payment with it; a
     * non-success reply is logged and its message shown in a prompt dialog.
     */
    private void initAlipayData() {
        HttpApp.getInstance(this).getSignInfo(
                msgOrderBean.getOrderSn(), msgOrderBean.getOrderAmount() + "", msgOrderBean.getGoodsName(),
                new CallBack() {
                    @Override
                    public void onFailure() {
                        DialogUtils.hideLoadingDialog();
                        ToastView.showNetworkToast(PayFriendsCircleActivity.this);
                    }

                    @Override
                    public void onSuccess(String data) {
                        DialogUtils.hideLoadingDialog();
                        final BeanSignInfo result = BeanSignInfo.getJson(data);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(data);
                            ToastView.showAccidentToast(PayFriendsCircleActivity.this);
                            return;
                        }
                        if (result.isSuccess()) {
                            // payV2 blocks until the Alipay flow ends, so it runs on a new thread
                            // and its result map is passed back to the main thread through
                            // mHandler.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayFriendsCircleActivity.this);
                                    //获取版本
                                    LogUtils.getInstance().writeLog("支付宝版本信息:" + alipay.getVersion());
                                    // The true argument asks the Alipay SDK to show its own
                                    // loading indicator while it works.
                                    Map<String, String> result1 = alipay.payV2(result.getData(), true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result1;
                                    mHandler.sendMessage(msg);
                                }
                            };
                             new Thread(payRunnable).start();
                        } else {
                            LogUtils.getInstance().writeLog(result.getMessage());
                            DialogUtils.promptDialog(PayFriendsCircleActivity.this, result.getMessage());
                        }
                    }
                });
    }


    /**
     * Created during field initialization on the main thread, so handleMessage runs there and may
     * show toasts and dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ResultPay payResult = new ResultPay((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            int status;
            // Each of the four listed status strings gets its own toast in the second switch; any
            // other status becomes -1 and goes to its default branch. For example "6001" gives 0
            // and only the cancel toast.
            switch (resultStatus) {
                case "4000":
                    status = 2;
                    break;
                case "5000":
                    status = 3;
                    break;
                case "6001":
                    status = 0;
                    break;
                case "6002":
                    status = 1;
                    break;
                default:
                    status = -1;
                    break;
            }
            switch (status) {
                case 0:// 支付已取消
                    ToastView.showWarningToast(PayFriendsCircleActivity.this, "支付已取消");
                    break;
                case 1:// 网络异常
                    ToastView.showNetworkToast(PayFriendsCircleActivity.this);
                    break;
                case 2:// 支付失败
                    ToastView.showWarningToast(PayFriendsCircleActivity.this, "支付失败");
                    break;
                case 3:// 重复请求
                    ToastView.showWarningToast(PayFriendsCircleActivity.this, "重复请求");
                    break;
                default:
                    // Only a non-empty result string is sent on for server verification; with an
                    // empty one the message ends here without any feedback.
                    if (!TextUtils.isEmpty(payResult.getResult())) {
                        ZFBPayResult(payResult);
                    }
                    break;
            }
        }
    };
    /**
     * Sends the Alipay memo, result and status to the server for verification, under a loading
     * dialog that each callback closes first. On success it shows the success toast, posts the
     * order number from msgOrderBean with pay type "alipay" on EventBus and closes the screen;
     * otherwise it shows the server message.
     */
    private void ZFBPayResult(ResultPay payResult) {
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).checkSyncInfo(payResult.getMemo(), payResult.getResult(),
                payResult.getResultStatus(), new CallBack() {
                    @Override
                    public void onFailure() {
                        DialogUtils.hideLoadingDialog();
                        ToastView.showNetworkToast(PayFriendsCircleActivity.this);
                    }

                    @Override
                    public void onSuccess(String data) {
                        DialogUtils.hideLoadingDialog();
                        Result result = Result.getJson(data);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(data);
                            ToastView.showAccidentToast(PayFriendsCircleActivity.this);
                            return;
                        }
                        if (result.isSuccess()) {
                            ToastView.showSuccessToast(PayFriendsCircleActivity.this, "支付成功");
                            onBackPressed();

                            // 支付宝支付 by orderSn
                            String orderSn = msgOrderBean.getOrderSn();
                            BeanSimpleGroupInfoNum infoNum = new BeanSimpleGroupInfoNum();
                            infoNum.setOrder_sn(orderSn);
                            infoNum.setPayType("alipay");
                            EventBus.getDefault().post(infoNum);
                            finish();
                        } else {
                            DialogUtils.promptDialog(PayFriendsCircleActivity.this, result.getMessage());
                        }
                    }
                });
    }

}

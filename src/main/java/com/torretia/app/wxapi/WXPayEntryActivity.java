/*
 * Receives the WeChat SDK's payment result and, on success, asks the server for the order's
 * payment state before telling the user. onCreate, and onNewIntent for a later result, pass the
 * intent to this activity's own API object, which calls onResp. onResp picks one of five handlers
 * by the first purchase screen, in a fixed order, whose static order id is non-null: web page,
 * certificate, job wanted, membership, then friends-circle. Each handler shows a loading dialog,
 * calls wxzfWxPayState with that id, and treats reply data equal to "SUCCESS" as paid. The
 * handlers differ only in their follow-up: an EventBus event, the certificate details page, or the
 * web pay-success page.
 */
package com.torretia.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.find.CertificateDetailsActivity;
import com.torretia.app.activities.purchase.JobWantedPaymentActivity;
import com.torretia.app.activities.purchase.MyMemberPurchaseActivity;
import com.torretia.app.activities.purchase.PayFriendsCircleActivity;
import com.torretia.app.activities.purchase.PaymentOfCertificateActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseUrl;
import com.torretia.library.bean.Result;
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ToastView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent reuses it when a new payment result reaches the running
     * activity.
     */
    private IWXAPI api;


    /*会员购买微信支付结果 */
    private void MyMemberPurchaseResult() {
        // Keyed by MyMemberPurchaseActivity.orderSn. On "SUCCESS" it posts an event carrying that
        // id with no pay type set.
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).wxzfWxPayState(MyMemberPurchaseActivity.orderSn,new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(WXPayEntryActivity.this);
                finish();
            }

            @Override
            public void onSuccess(@NotNull String s) {
                DialogUtils.hideLoadingDialog();
                Result result = Result.getJson(s);
                // A null parse means the reply could not be read: the raw text goes to the log
                // file and the accident toast is shown. Any other data than "SUCCESS", including
                // null, shows the failure text.
                if (result == null) {
                    LogUtils.getInstance().writeLog("把微信支付成功结果传给后台网络失败：" + s);
                    ToastView.showAccidentToast(WXPayEntryActivity.this);
                } else {
                    // Calling equals on the literal keeps null data from throwing.
                    if ("SUCCESS".equals(result.getData())) {
                        ToastView.showSuccessToast(WXPayEntryActivity.this, "支付成功");
                        BeanSimpleGroupInfoNum beanSimpleGroupInfoNum=new BeanSimpleGroupInfoNum();
                        beanSimpleGroupInfoNum.setOrder_sn(MyMemberPurchaseActivity.orderSn);
                        EventBus.getDefault().post(beanSimpleGroupInfoNum);
                        finish();
                    } else {
                        ToastView.showSuccessToast(WXPayEntryActivity.this, "支付失败");
                    }
                }
                // The activity finishes on every reply, whether or not the payment was confirmed.
                finish();
            }
        });
    }

    /*证书支付微信支付结果 */
    private void WXPayAppResult() {
        DialogUtils.loadingDialog(this);
        // The state check uses the certificate order's number, while the details page on success
        // takes PaymentOfCertificateActivity.id.
        HttpApp.getInstance(this).wxzfWxPayState(PaymentOfCertificateActivity.orderSn,new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(WXPayEntryActivity.this);
                finish();
            }

            @Override
            public void onSuccess(@NotNull String s) {
                DialogUtils.hideLoadingDialog();
                Result result = Result.getJson(s);
                if (result == null) {
                    LogUtils.getInstance().writeLog("把微信支付成功结果传给后台网络失败：" + s);
                    ToastView.showAccidentToast(WXPayEntryActivity.this);
                } else {
                    if ("SUCCESS".equals(result.getData())) {
                        ToastView.showSuccessToast(WXPayEntryActivity.this, "支付成功");
                        // A paid certificate order opens its details page by the order's id.
                        Intent intent=new Intent(WXPayEntryActivity.this,CertificateDetailsActivity.class);
                        intent.putExtra("id",PaymentOfCertificateActivity.id);
                         startActivity(intent);
                    } else {
                        ToastView.showSuccessToast(WXPayEntryActivity.this, "支付失败");
                    }
                }
                finish();
            }
        });
    }

    /*朋友圈支付微信支付结果 */
    private void WXPayCircleFriendsAppResult() {
        DialogUtils.loadingDialog(this);
        // The friends-circle order is the fallback, and its number comes from
        // PayFriendsCircleActivity.msgOrderBean. A confirmed payment posts an event with pay type
        // "wxpay", the only pay type this file sets.
        HttpApp.getInstance(this).wxzfWxPayState(PayFriendsCircleActivity.msgOrderBean.getOrderSn(),new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(WXPayEntryActivity.this);
                finish();
            }

            @Override
            public void onSuccess(@NotNull String s) {
                DialogUtils.hideLoadingDialog();
                Result result = Result.getJson(s);
                if (result == null) {
                    LogUtils.getInstance().writeLog("把微信支付成功结果传给后台网络失败：" + s);
                    ToastView.showAccidentToast(WXPayEntryActivity.this);
                } else {
                    if ("SUCCESS".equals(result.getData())) {
                        ToastView.showSuccessToast(WXPayEntryActivity.this, "支付成功");
                        String orderSn =PayFriendsCircleActivity.msgOrderBean.getOrderSn();
                        BeanSimpleGroupInfoNum beanSimpleGroupInfoNum=new BeanSimpleGroupInfoNum();
                        beanSimpleGroupInfoNum.setOrder_sn(orderSn);
                        beanSimpleGroupInfoNum.setPayType("wxpay");
                        EventBus.getDefault().post(beanSimpleGroupInfoNum);
                        finish();
                    } else {
                        ToastView.showSuccessToast(WXPayEntryActivity.this, "支付失败");
                    }
                }
                finish();
            }
        });
    }

    /*求职支付微信支付结果 */
    private void WXPayJobWantedPaymentResult() {
        DialogUtils.loadingDialog(this);
        // Keyed by JobWantedPaymentActivity.orderSn. Success posts an event with that number and
        // no pay type.
        HttpApp.getInstance(this).wxzfWxPayState(JobWantedPaymentActivity.orderSn,new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(WXPayEntryActivity.this);
                finish();
            }

            @Override
            public void onSuccess(@NotNull String s) {
                DialogUtils.hideLoadingDialog();
                Result result = Result.getJson(s);
                if (result == null) {
                    LogUtils.getInstance().writeLog("把微信支付成功结果传给后台网络失败：" + s);
                    ToastView.showAccidentToast(WXPayEntryActivity.this);
                } else {
                    if ("SUCCESS".equals(result.getData())) {
                            ToastView.showSuccessToast(WXPayEntryActivity.this, "支付成功");
                            BeanSimpleGroupInfoNum beanSimpleGroupInfoNum=new BeanSimpleGroupInfoNum();
                            beanSimpleGroupInfoNum.setOrder_sn(JobWantedPaymentActivity.orderSn);
                            EventBus.getDefault().post(beanSimpleGroupInfoNum);
                            finish();
                    } else {
                        ToastView.showSuccessToast(WXPayEntryActivity.this, "支付失败");
                    }
                }
                finish();
            }
        });
    }



    /*网页支付微信支付结果 */
    private void WXPayResult() {
        DialogUtils.loadingDialog(this);
        // Keyed by WebActivity.orderId, the first field onResp checks. On success it starts a new
        // WebActivity at IBaseUrl.URL_PAY_SUCCESS, then calls WebActivity.goBack.
        HttpApp.getInstance(this).wxzfWxPayState(WebActivity.orderId,new CallBack() {
            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                ToastView.showNetworkToast(WXPayEntryActivity.this);
                finish();
            }

            @Override
            public void onSuccess(@NotNull String s) {
                DialogUtils.hideLoadingDialog();
                Result result = Result.getJson(s);
                if (result == null) {
                    LogUtils.getInstance().writeLog("把微信支付成功结果传给后台网络失败：" + s);
                    ToastView.showAccidentToast(WXPayEntryActivity.this);
                } else {
                    if ("SUCCESS".equals(result.getData())) {
                        ToastView.showSuccessToast(WXPayEntryActivity.this, "支付成功");
                        Intent intent = new Intent(WXPayEntryActivity.this, WebActivity.class);
                        intent.putExtra("url", IBaseUrl.URL_PAY_SUCCESS);
                        startActivity(intent);
                        WebActivity.goBack();
                    } else {
                        ToastView.showSuccessToast(WXPayEntryActivity.this, "支付失败");
                    }
                }
                finish();
            }
        });
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The API object is built from this activity and an app id string, then handed the
            // launching intent. An exception in either step is only printed.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.handleIntent(getIntent(), this);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result. The api created in onCreate
        // then handles it, so onCreate must have set it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /*微信支付*/
    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("onResp", baseResp.getType() + "");
        // Only ERR_OK, ERR_COMM and ERR_USER_CANCEL are handled. Any other code, such as
        // ERR_AUTH_DENIED, matches no case: nothing is shown and no finish call is made here.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A success is acted on only when both app-wide flags hold their expected tags;
                // otherwise the activity just closes. Both flags are dereferenced here, so neither
                // may be null.
                if (IBase.WXPayFlag.equals("kaopuWXWebPay")&&IBase.WXPayFlagApp.equals("kaopuWXAppPay")) {
                    Log.e("baseResp",WebActivity.orderId+"_________"+PaymentOfCertificateActivity.orderSn);
                    // The first non-null id wins. For example, if WebActivity.orderId and
                    // JobWantedPaymentActivity.orderSn are both set, only the web payment is
                    // checked. With none set, the friends-circle handler runs.
                    if (WebActivity.orderId !=null) {
                        WXPayResult();
                    }else if (PaymentOfCertificateActivity.orderSn!=null) {
                        WXPayAppResult();
                    }else if (JobWantedPaymentActivity.orderSn!=null) {
                        WXPayJobWantedPaymentResult();
                    }else if (MyMemberPurchaseActivity.orderSn!=null) {
                        MyMemberPurchaseResult();
                    }else {
                        WXPayCircleFriendsAppResult();
                        finish();
                    }

                }else {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                // ERR_COMM is written to the log file with its likely causes, such as a signature
                // or app id mismatch, before the failure toast.
                LogUtils.getInstance().writeLog("微信支付错误，可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。");
                ToastView.showWarningToast(this, "支付失败");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastView.showWarningToast(this, "支付取消");
                finish();
                break;
        }
    }
}

/*
 * Receives the WeChat SDK's callback after a login, bind, share or favourite request, and routes
 * it by the request's transaction tag. onCreate hands the launching intent to the shared API
 * object, which delivers the result to onResp. doThis then either writes the auth result into
 * static fields of the login or bind screen, or passes the error code to wxShare. For a successful
 * share, wxShare picks a follow-up server call from shared static state: a positive community
 * order number, WebActivity.sharingType, or otherwise the stored "toFrom" preference.
 */
package com.torretia.app.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.community.CommunityReleaseActivity;
import com.torretia.app.activities.main.MyActivity;
import com.torretia.app.activities.user.AuthenticationCodeLogonActivity;
import com.torretia.app.activities.user.LoginActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanShareSuccessFc;
import com.torretia.library.bean.Result;
import com.torretia.library.bean.ResultData;
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ToastView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信分享、登录之后回调的页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /*社区发布分享成功，通知后台并记录日志*/
    private void communityReleaseShareSuccess() {
        // Reports the share of the pending community order in CommunityReleaseActivity.shareOrder
        // to the server. This runs only after WeChat returned ERR_OK, so a network failure still
        // shows the share-success toast.
        HttpApp.getInstance(this).getShareSuccessFc(CommunityReleaseActivity.shareOrder.getOrderSn(), new CallBack() {
            @Override
            public void onFailure() {
                ToastView.showShareSuccess(WXEntryActivity.this);
            }

            @Override
            public void onSuccess(String s) {
                BeanShareSuccessFc bean = BeanShareSuccessFc.getJson(s);
                // Only a parsed, successful reply goes on. It posts an event with the int order
                // number turned into text (1024 becomes "1024") and pay type "sharefc", then
                // records the share for the logged-in user in IBase.loginUser. A null or failed
                // reply ends here without a message.
                if (bean != null && bean.isSuccess()) {
                    int orderSn=CommunityReleaseActivity.shareOrder.getOrderSn();
                    BeanSimpleGroupInfoNum beanSimpleGroupInfoNum=new BeanSimpleGroupInfoNum();
                    beanSimpleGroupInfoNum.setOrder_sn(orderSn+"");
                    beanSimpleGroupInfoNum.setPayType("sharefc");
                    EventBus.getDefault().post(beanSimpleGroupInfoNum);
                    HttpApp.getInstance(WXEntryActivity.this)
                            .getInducedRecordLog(IBase.loginUser.getUser().getUserId(),"android","android朋友圈分享","1",
                                    new CallBack() {
                                        @Override
                                        public void onFailure() {
                                            ToastView.showNetworkToast(WXEntryActivity.this);
                                        }

                                        @Override
                                        public void onSuccess(String s) {
                                            Result result = Result.getJson(s);
                                            // An unreadable reply is written raw to the log file.
                                            // A parsed success only logs its message, and a parsed
                                            // failure is ignored.
                                            if (result == null) {
                                                LogUtils.getInstance().writeLog(s);
                                            } else {
                                                if (result.isSuccess()) {
                                                    Log.e("log",result.getMessage());
                                                }
                                            }
                                        }
                                    });

                }
            }
        });
    }
    /*处理结果*/
    private void doThis(BaseResp resp) {
        // The transaction tag set when the request was sent decides the handler, and the first
        // matching branch wins. The match is a case-sensitive substring test; every share tag the
        // app sends (web, invitations, community, PDF) contains WXShare. Only the four login tags cast to
        // SendAuth.Resp, so only auth requests may carry them.
        if (resp.transaction.contains("kaopuWXLogin")) {
            // Login and bind results go back by writing static fields of the requesting screen:
            // the flag, the WeChat error code and the auth code. This activity never reads them
            // again.
            LoginActivity.isWXLogin = true;
            LoginActivity.errCode = resp.errCode;
            LoginActivity.code = ((SendAuth.Resp) resp).code;
        }else if (resp.transaction.contains("kaopuWXMyBind")) {
            MyActivity.isWXLogin = true;
            MyActivity.errCode = resp.errCode;
            MyActivity.code = ((SendAuth.Resp) resp).code;
        }else if (resp.transaction.contains("kaopuWXBind")) {
            WebActivity.isWXLogin = true;
            WebActivity.errCode = resp.errCode;
            WebActivity.code = ((SendAuth.Resp) resp).code;
        }else if (resp.transaction.contains("kaopuWXYZMLogin")) {
            AuthenticationCodeLogonActivity.isWXLogin = true;
            AuthenticationCodeLogonActivity.errCode = resp.errCode;
            AuthenticationCodeLogonActivity.code = ((SendAuth.Resp) resp).code;
        }else if (resp.transaction.contains("WXShare")) {
            wxShare(resp.errCode, "分享");
        }else if (resp.transaction.contains("KaopuWXCollection")) {
            wxShare(resp.errCode, "收藏");
        }
        // The activity closes as soon as the result is routed. Any server call wxShare started
        // keeps running, and its toasts use this activity as context.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent goes to the app-wide API object with this activity as handler, so the result
        // arrives in onResp. An exception here is only printed.
        try {
            IBase.weixin_api.handleIntent(getIntent(), this);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Requests sent from WeChat to the app are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp baseResp) {
        doThis(baseResp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /*分享成功，获取积分*/
    private void shareSuccess() {
        // The "toFrom" value in the "share" preferences picks the reward text and defaults to "1"
        // when it was never written. A success with AddPoints above zero shows +0.5 for "1" or +1
        // for "2", and any other toFrom shows nothing. Every other outcome, including a network
        // failure, shows the plain share-success toast.
        SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        String toFrom = sharedPreferences.getString("toFrom", "1");
        Log.e("toFrom", toFrom);
        HttpApp.getInstance(this).shareGetPoints(toFrom,new CallBack() {
            @Override
            public void onFailure() {
                ToastView.showShareSuccess(WXEntryActivity.this);
            }

            @Override
            public void onSuccess(String s) {
                ResultData resultData=ResultData.getJson(s);
                if (resultData != null && resultData.isSuccess() && resultData.getData().getAddPoints() > 0) {
                    if (toFrom.equals("1")) {
                        Toast.makeText(WXEntryActivity.this, "分享成功，+0.5K币", Toast.LENGTH_SHORT).show();
                    }else if (toFrom.equals("2")) {
                        Toast.makeText(WXEntryActivity.this, "分享成功，+1K币", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastView.showShareSuccess(WXEntryActivity.this);
                }
            }
        });
    }

    /*添加用户分享数*/
    private void sharingWeChatFriendsCircle() {
        // Sends WebActivity.sharingType so the server counts the share. The reply body is ignored,
        // and a failure still shows the share-success toast.
        HttpApp.getInstance(this).getAddShareNum(WebActivity.sharingType, new CallBack() {
            @Override
            public void onFailure() {
                ToastView.showShareSuccess(WXEntryActivity.this);
            }

            @Override
            public void onSuccess(String s) {}
        });
    }

    /*处理微信分享、收藏结果*/
    private void wxShare(int errCode, String str) {
        Log.e("wxShare", str);
        // Only ERR_OK with the share label starts server calls. A successful favourite passes
        // "收藏", fails the "分享" test, and so shows no toast at all.
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (str.contains("分享")) {
                    // A positive community order number takes priority over the web share type.
                    // With zero or less, a non-null sharingType selects the share-count path, and
                    // a null one selects the points path.
                    if (CommunityReleaseActivity.shareOrder.getOrderSn()>0){
                        communityReleaseShareSuccess();
                        ToastView.showSuccessToast(this, str + "成功");
                    }else {
                        String sharingType=WebActivity.sharingType;
                        if (sharingType!=null){
                            // The type "activity" gets the plain success text; any other type is
                            // told it can now query for free.
                            if (sharingType.equals("activity")){
                                ToastView.showSuccessToast(this, str + "成功");
                            }else {
                                ToastView.showSuccessToast(this, "已" + str + "成功,可免费查询");
                            }
                            sharingWeChatFriendsCircle();
                        }else {
                            shareSuccess();
                            ToastView.showSuccessToast(this, str + "成功");
                        }
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                ToastView.showWarningToast(this, str + "取消");
                // Cancel is the only outcome here that also hides the loading dialog.
                DialogUtils.hideLoadingDialog();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastView.showWarningToast(this, str + "失败");
                break;
            default:
                // Any unlisted code is written to the log file with its number before the failure
                // toast.
                LogUtils.getInstance().writeLog("微信" + str + "未知错误：" + errCode);
                ToastView.showWarningToast(this, str + "失败");
                break;
        }
    }


}

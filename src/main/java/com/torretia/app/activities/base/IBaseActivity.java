/*
 * Abstract swipe-back base screen with an immersive status bar, a fixed startup sequence and a
 * Weibo share handler shared through the static IBase.shareHandler. onCreate calls super first,
 * then styles the bars and calls initWidows. When initArgs accepts the intent, it registers the
 * screen, sets the layout and runs initBefore, initWidget and initData in that order. The shared
 * handler is created in initBefore, taken back in onResume, given new intents in onNewIntent and
 * cleared in onDestroy only when it still belongs to this screen. A successful share triggers a
 * points request whose answer picks the toast.
 */
package com.torretia.app.activities.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.R;
import com.torretia.app.application.ActivityContainer;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.ResultData;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.http.utils.OkHttpUtils;
import com.torretia.library.utils.AndroidWorkaround;
import com.torretia.library.view.ToastView;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 * 依赖于沉浸式的状态栏
 */
public abstract class IBaseActivity extends SwipeBackActivity implements WbShareCallback {

    /**
     * The handler this screen created, compared by identity in onDestroy and republished from
     * onResume.
     */
    private WbShareHandler ownShareHandler;

    protected abstract int getContentLayoutId();

    /**
     * A false return finishes the screen; no layout, registration or later hook runs.
     */
    protected boolean initArgs(Intent intent) {
        return true;
    }


    protected void initBefore() {
        // The chained assignment stores one instance both in the shared static and in this
        // screen's field, which the identity checks below rely on.
        IBase.shareHandler = ownShareHandler = new WbShareHandler(this);
        IBase.shareHandler.registerApp();
    }

    protected void initWidows() {

    }

    protected void initWidget() {

    }


    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
        // Applied after super.onCreate: dark status-bar icons and a white navigation bar.
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).navigationBarColor(R.color.white).init();
        initWidows();
        if (this.initArgs(this.getIntent())) {
            ActivityContainer.getInstance().addActivity(this);
            HttpApp.getInstance(this).UTU();
            // The layout is set before initBefore and initWidget, so subclasses can look up views
            // there.
            setContentView(this.getContentLayoutId());
            this.initBefore();
            this.initWidget();
            this.initData();
        } else {
            this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityContainer.getInstance().removeActivity(this);
        OkHttpUtils.getInstance().cancelRequest(this);
        // Leaves the static alone when a newer screen already holds its own handler; the onResume
        // comment covers the matching case.
        if (IBase.shareHandler == ownShareHandler) {
            IBase.shareHandler = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The callback is always this screen, whichever screen created the current handler.
        if (IBase.shareHandler != null) {
            IBase.shareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so Umeng records the time this screen was in front.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs before the screen closed above this one is destroyed, so the handler is taken back
        // here whoever holds it.
        if (ownShareHandler != null) {
            IBase.shareHandler = ownShareHandler;
        }
    }

    @Override
    public void onWbShareCancel() {
        ToastView.showShareCancel(this);
    }

    @Override
    public void onWbShareFail() {
        ToastView.showShareFail(this);
    }

    @Override
    public void onWbShareSuccess() {
        shareSuccess();
    }

    private void shareSuccess() {
        final  SharedPreferences preferences_Share = getSharedPreferences("share", Activity.MODE_PRIVATE); //私有数据
        // Reads the share source saved under "toFrom", with "1" as the default when none exists.
        final String shareFrom = preferences_Share.getString("toFrom","1");
        Log.e("toFrom",shareFrom);
        HttpApp.getInstance(IBaseActivity.this).shareGetPoints(shareFrom,
                new CallBack() {

                    @Override
                    public void onFailure() {
                        // A failed points call still shows the plain success message.
                        ToastView.showShareSuccess(IBaseActivity.this);
                    }

                    @Override
                    public void onSuccess(String data) {
                        ResultData resultData = ResultData.getJson(data);
                        if (resultData != null && resultData.isSuccess()) {
                            // Only a positive point count picks a source-specific toast; for
                            // source "1" with addPoints 2 the first message appears, and an
                            // unknown source with positive points shows nothing.
                            if (resultData.getData().getAddPoints() > 0) {
                                if (shareFrom.equals("1")) {
                                    Toast.makeText(IBaseActivity.this, "分享成功，+0.5K币", Toast.LENGTH_SHORT).show();
                                }else if (shareFrom.equals("2")){
                                    Toast.makeText(IBaseActivity.this, "分享成功，+1K币", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastView.showShareSuccess(IBaseActivity.this);
                            }
                        } else {
                            ToastView.showShareSuccess(IBaseActivity.this);
                        }
                    }
                });
    }
}

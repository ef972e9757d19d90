/*
 * Abstract swipe-back base screen that styles the bars before the activity is created, runs a
 * fixed chain of setup hooks and routes Weibo share results through the static IBase.shareHandler.
 * onCreate applies ImmersionBar and initWidowsBefore ahead of super.onCreate. After the
 * navigation-bar workaround and initWidows, it runs the registration, layout and setup hooks only
 * when initArgs accepts the intent, and finishes otherwise. Each screen owns one handler that it
 * republishes on resume and clears on destroy only if it is still shared. Share success starts a
 * points request whose response decides which toast appears.
 */
package com.torretia.app.activities.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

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

public abstract class IBaseAppCompatActivity extends SwipeBackActivity implements WbShareCallback {

    /**
     * This screen's own handler, compared against the static so one screen never clears a handler
     * another screen has published.
     */
    private WbShareHandler ownShareHandler;

    protected abstract int getContentLayoutId();

    /**
     * Rejecting the intent here finishes the screen without registering it or setting a layout.
     */
    protected boolean initArgs(Intent intent) {
        return true;
    }


    protected void initBefore() {
        // Assigns the same new handler to the static and to ownShareHandler in one step, so later
        // identity comparisons match.
        IBase.shareHandler = ownShareHandler = new WbShareHandler(this);
        IBase.shareHandler.registerApp();
    }

    protected void initWidows() {

    }

    protected void initWidget() {

    }


    protected void initData() {

    }

    protected void initWidowsBefore() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // ImmersionBar is configured before super.onCreate and before initWidowsBefore, giving
        // dark status icons and a white navigation bar.
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).navigationBarColor(R.color.white).init();
        // Subclass hook that still runs before super.onCreate, after the bar styling.
        initWidowsBefore();
        super.onCreate(savedInstanceState);
        // The workaround is attached only on devices reported to have a navigation bar.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
        initWidows();
        if (this.initArgs(this.getIntent())) {
            ActivityContainer.getInstance().addActivity(this);
            HttpApp.getInstance(this).UTU();
            // The content view exists before initBefore, initWidget and initData run, so those
            // hooks can read views.
            this.setContentView(this.getContentLayoutId());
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
        // Called even when initArgs rejected the intent and the screen was never added.
        ActivityContainer.getInstance().removeActivity(this);
        OkHttpUtils.getInstance().cancelRequest(this);
        // If a later screen has already republished its own handler, this check leaves it in
        // place.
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
        if (IBase.shareHandler != null) {
            // The shared handler reports its outcome to this screen, not necessarily to the screen
            // that created it.
            IBase.shareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page record opened in onResume.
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
        // The stored share source decides both the request parameter and the toast; a missing
        // value counts as "1".
        final String shareFrom = preferences_Share.getString("toFrom","1");
        Log.e("toFrom",shareFrom);
        HttpApp.getInstance(IBaseAppCompatActivity.this).shareGetPoints(shareFrom,
                new CallBack() {

                    @Override
                    public void onFailure() {
                        // A failed points call still reports the share itself as successful.
                        ToastView.showShareSuccess(IBaseAppCompatActivity.this);
                    }

                    @Override
                    public void onSuccess(String data) {
                        ResultData resultData = ResultData.getJson(data);
                        if (resultData != null && resultData.isSuccess()) {
                            // A source-specific toast appears only for a positive point count:
                            // source "2" with addPoints 1 shows the second message, and a source
                            // other than "1" or "2" shows none.
                            if (resultData.getData().getAddPoints() > 0) {
                                if (shareFrom.equals("1")) {
                                    Toast.makeText(IBaseAppCompatActivity.this, "分享成功，+0.5K币", Toast.LENGTH_SHORT).show();
                                }else if (shareFrom.equals("2")){
                                    Toast.makeText(IBaseAppCompatActivity.this, "分享成功，+1K币", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastView.showShareSuccess(IBaseAppCompatActivity.this);
                            }
                        } else {
                            // A null parse result or an unsuccessful response falls back to the
                            // plain success toast.
                            ToastView.showShareSuccess(IBaseAppCompatActivity.this);
                        }
                    }
                });
    }
}

/*
 * Abstract swipe-back base screen that runs a fixed startup sequence, keeps a Weibo share handler
 * published for the screen in front, and turns share results into toasts and a points request.
 * onCreate runs initWidowsBefore and initWidows. Only when initArgs returns true does it register
 * with ActivityContainer, set the layout and run initBefore, initWidget and initData. The handler
 * sits in the static IBase.shareHandler, which every screen shares: initBefore creates it,
 * onResume republishes it, onNewIntent feeds results to it, and onDestroy clears it only if it is
 * still this screen's.
 */
package com.torretia.app.activities.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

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

public abstract class BaseVideoActivity extends SwipeBackActivity implements WbShareCallback {

    protected abstract int getContentLayoutId();

    /**
     * Returning false finishes the screen before any layout is set; the default accepts every
     * intent.
     */
    protected boolean initArgs(Intent intent) {
        return true;
    }


    /**
     * Kept so onResume can republish this screen's handler and onDestroy can tell it apart from
     * another screen's handler in the shared static.
     */
    private WbShareHandler ownShareHandler;

    /**
     * A subclass overriding this without calling super leaves ownShareHandler null, so onResume
     * never republishes and results go to whatever handler another screen left behind.
     */
    protected void initBefore() {
        IBase.shareHandler = new WbShareHandler(this);
        ownShareHandler = IBase.shareHandler;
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
        // Runs before super.onCreate, ahead of every other hook.
        initWidowsBefore();
        super.onCreate(savedInstanceState);
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
        initWidows();
        if (this.initArgs(this.getIntent())) {
            ActivityContainer.getInstance().addActivity(this);
            HttpApp.getInstance(this).UTU();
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
        // Undoes the addActivity from onCreate; it also runs for a screen that initArgs rejected,
        // which was never added.
        ActivityContainer.getInstance().removeActivity(this);
        OkHttpUtils.getInstance().cancelRequest(this);
        // The identity check stops this older screen, destroyed late, from wiping a handler that
        // another screen has already taken back in onResume.
        if (ownShareHandler != null && IBase.shareHandler == ownShareHandler) {
            IBase.shareHandler = null;
        }
        ownShareHandler = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Whichever handler is shared gets the intent, with this screen as callback, so the
        // onWbShare methods below receive the outcome.
        if (IBase.shareHandler != null) {
            IBase.shareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Makes this screen's handler current again each time it returns to the front after
        // another screen replaced it.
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
        final SharedPreferences preferences_Share = getSharedPreferences("share", Activity.MODE_PRIVATE); //私有数据
        // When no source was stored, "1" is used.
        final String shareFrom = preferences_Share.getString("toFrom", "1");
        Log.e("toFrom", shareFrom);
        HttpApp.getInstance(BaseVideoActivity.this).shareGetPoints(shareFrom,
                new CallBack() {

                    @Override
                    public void onFailure() {
                        ToastView.showShareSuccess(BaseVideoActivity.this);
                    }

                    @Override
                    public void onSuccess(String data) {
                        ResultData resultData = ResultData.getJson(data);
                        if (resultData != null && resultData.isSuccess()) {
                            // Points are announced only for a positive count: toFrom "2" with
                            // addPoints 1 shows the second toast, while any source other than "1"
                            // or "2" shows no toast at all.
                            if (resultData.getData().getAddPoints() > 0) {
                                if (shareFrom.equals("1")) {
                                    Toast.makeText(BaseVideoActivity.this, "分享成功，+0.5K币", Toast.LENGTH_SHORT).show();
                                } else if (shareFrom.equals("2")) {
                                    Toast.makeText(BaseVideoActivity.this, "分享成功，+1K币", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastView.showShareSuccess(BaseVideoActivity.this);
                            }
                        } else {
                            ToastView.showShareSuccess(BaseVideoActivity.this);
                        }
                    }
                });
    }
}

/*
 * Template onCreate for a group activity. It sets up the bar and the window hook, then lets a
 * subclass accept or refuse its intent. Only when the intent is accepted does it register the
 * activity, make an HttpApp call, inflate the layout and run the init hooks in order.
 */
package com.torretia.app.activities.base;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.R;
import com.torretia.app.application.ActivityContainer;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.OkHttpUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * ActivityGroup base for the main tab screen: the tabs' activities run inside it through
 * getLocalActivityManager(). Same hooks and onCreate order as IBaseActivity.
 */
public abstract class IBaseGroupActivity extends ActivityGroup {

    /**
     * Layout inflated in onCreate before initBefore runs.
     */
    protected abstract int getContentLayoutId();

    /**
     * Return false to finish at once, skipping registration, layout and init hooks.
     */
    protected boolean initArgs(Intent intent) {
        return true;
    }

    protected void initBefore() {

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
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white).init();
        // Runs before initArgs, so it runs even when the page is about to finish.
        initWidows();
        if (this.initArgs(this.getIntent())) {
            ActivityContainer.getInstance().addActivity(this);
            HttpApp.getInstance(this).UTU();
            // Content is set first, so initBefore, initWidget and initData can look up views.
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
        // Removal runs even when initArgs refused and no add happened; this activity is also
        // passed to cancelRequest.
        ActivityContainer.getInstance().removeActivity(this);
        OkHttpUtils.getInstance().cancelRequest(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause and resume calls stay paired with the lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

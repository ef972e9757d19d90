/*
 * Abstract fragment-host base screen without swipe-back or sharing. After super.onCreate it calls
 * initWidows, styles the bars, and, only when initArgs accepts the intent, registers the screen,
 * sets the layout and runs initBefore, initWidget and initData in order.
 */
package com.torretia.app.activities.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.R;
import com.torretia.app.application.ActivityContainer;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.OkHttpUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class IBaseFragmentActivity extends FragmentActivity {

    protected abstract int getContentLayoutId();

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
        initWidows();
        // Bar styling follows initWidows here, so window changes made in that hook come first.
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).navigationBarColor(R.color.white).init();
        // A false return finishes the screen and skips registration and layout.
        if (this.initArgs(this.getIntent())) {
            ActivityContainer.getInstance().addActivity(this);
            HttpApp.getInstance(this).UTU();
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
        // Removal in onDestroy also runs for a screen rejected by initArgs.
        ActivityContainer.getInstance().removeActivity(this);
        OkHttpUtils.getInstance().cancelRequest(this);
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
    }


}

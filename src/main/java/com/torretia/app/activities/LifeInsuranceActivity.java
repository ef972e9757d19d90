/*
 * Shows a web page in a swipe-back screen, with the address and a name taken from the launching
 * intent's "url" and "name" extras. onCreate binds the views, sets the back image to finish the
 * activity, configures the WebView, appends session, user and location query parameters, and then
 * loads the page. A MyWebChromeClient is given the progress bar, share and op buttons and title,
 * and an IWebViewClient is given the no-network layout. When the name is "Projectile", an
 * AutoInsuranceDialog is shown right after loading starts.
 */
package com.torretia.app.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.R;
import com.torretia.app.utils.IWebViewClient;
import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseMethod;
import com.torretia.library.utils.FileUtils;
import com.torretia.library.utils.web.MyWebChromeClient;
import com.torretia.library.view.AutoInsuranceDialog;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

public class LifeInsuranceActivity extends SwipeBackActivity
{
    private WebView web;

    private RelativeLayout webTopLayout;
    private ProgressBar webProgress;
    private TextView webTitle;
    private ImageView webBack;
    private ImageView webShareButton;
    private ImageView webOpButton;
    private ImageView webReportButton;
    private TextView webTextButton;

    private TextView mError;
    private LinearLayout mNoNetwork;
    private String name;
    private String url;

    /**
     * Compatibility mode lets a secure page load some insecure subresources. The setting exists
     * only from Lollipop, so older devices skip it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setMixedContentMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void setUrl(){
        IBaseMethod.setBaseInfo(this);
        if(url.contains("?")) {
            url += "&s_id=";
        } else {
            url += "?s_id=";
        }
        url += IBase.loginUser.getLogin_s_id() + "&user_id=" + IBase.loginUser.getLogin_user_id() +
                "&myLatitude=" + IBase.LocationLatitude + "&myLongitude=" + IBase.LocationLongitude;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_insurance);

        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .navigationBarColor(R.color.white)
                .init();

        mError = findViewById(R.id.mError);
        mNoNetwork = findViewById(R.id.mNoNetwork);
        webTopLayout = findViewById(R.id.webTopLayout);
        web = findViewById(R.id.web);
        webProgress = findViewById(R.id.webProgress);
        webTitle = findViewById(R.id.webTitle);
        webBack = findViewById(R.id.webBack);
        webShareButton = findViewById(R.id.webShareButton);
        webOpButton = findViewById(R.id.webOpButton);
        webReportButton = findViewById(R.id.webReportButton);
        webTextButton = findViewById(R.id.webTextButton);

        // A missing "url" extra leaves url null, and setUrl then fails on contains; name may be
        // null.
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");

        webBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings webSetting = web.getSettings();
        //不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //缓存路径
        webSetting.setAppCachePath(FileUtils.getCachePath());
        //开启缓存机制
        webSetting.setAppCacheEnabled(true);
        //增加客户端标识
        webSetting.setUserAgentString(webSetting.getUserAgentString() + ";app/com.torretia.app");
        //单列布局适应手机屏幕
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //网页自适应屏幕大小
        webSetting.setLoadWithOverviewMode(true);
        //编码方式
        webSetting.setDefaultTextEncodingName("UTF-8");
        //不阻止加载网络图片
        webSetting.setBlockNetworkImage(false);
        //是否可以执行JavaScript脚本
        webSetting.setJavaScriptEnabled(true);
        //启用DOM存储
        webSetting.setDomStorageEnabled(true);
        //允许混合内容
        setMixedContentMode();

        // The view client receives mNoNetwork so that it can react to load errors.
        web.setWebViewClient(new IWebViewClient(mNoNetwork));
        //设置WebChromeClient类
        web.setWebChromeClient(new MyWebChromeClient(webProgress,webShareButton,webOpButton,webTitle));

        // Must run before the log and loadUrl. After it, the url always contains '?', so the
        // indexOf in the log line never returns -1 and the substring keeps only the part before
        // the query.
        setUrl();
        //只记录不含会话参数的地址
        Log.i("Log",url.substring(0, url.indexOf('?')));
        //调用loadUrl方法为WebView加入链接
        web.loadUrl(url);

        // Comparing from the literal side keeps a null name from throwing.
        if("Projectile".equals(name)){
            new AutoInsuranceDialog.Builder(this).create().show();
        }
    }
}

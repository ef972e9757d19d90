/*
 * Hosts a WebView that loads the URL passed in through newInstance, writing the current login s_id
 * and user_id into its query string on every resume. initWidget reads the argument and configures
 * the WebView only when that URL is non-empty. onResume then rewrites the URL with setUrl and
 * loads it. Pages can call back into the app through a JavaScript object that opens a private chat
 * or a column detail page.
 */
package com.torretia.app.frags;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.user.PersonalActivity;
import com.torretia.app.frags.base.IBaseFragment;
import com.torretia.app.utils.IWebViewClient;
import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseMethod;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.FileUtils;
import com.torretia.library.utils.web.MyWebChromeClient;
import com.torretia.library.view.ToastView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Describe: 普通的webview，提供了修改url功能，设置url时默认添加参数s_id/user_id
 */

public class FragmentWeb extends IBaseFragment {
    private static final String EXTRA_URL = "url";
    private WebView mWeb;// WebView
    private LinearLayout mNoNetwork;
    private TextView mError;
    private ProgressBar mWebProgress;
    private String mUrl;

    /**
     * Pages are fetched from the network rather than the cache, and a suffix is appended to the
     * default user agent string. The no-network view is handed to both clients, which control its
     * visibility.
     */
    private void initWebView() {
        mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWeb.getSettings().setAppCachePath(FileUtils.getCachePath());
        mWeb.getSettings().setAppCacheEnabled(true);
        mWeb.getSettings().setUserAgentString(mWeb.getSettings().getUserAgentString() + ";app/com.torretia.app");
        mWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWeb.getSettings().setLoadWithOverviewMode(true);
        mWeb.getSettings().setDefaultTextEncodingName("UTF-8");
        mWeb.getSettings().setBlockNetworkImage(false);
        mWeb.getSettings().setJavaScriptEnabled(true);//支持javascript
        mWeb.getSettings().setDomStorageEnabled(true);//开启 DOM storage API 功能
        mWeb.setWebViewClient(new IWebViewClient(mNoNetwork));
        mWeb.setWebChromeClient(new MyWebChromeClient(mWebProgress, mNoNetwork));
        // Exposed to page scripts under the name clicklistner; only the methods marked with
        // JavascriptInterface can be called from JavaScript.
        mWeb.addJavascriptInterface(new Object() {
            /**
             * js跳转到融云
             */
            @JavascriptInterface
            public void conversation(String name, String user_id, final String form) {
                // Chatting requires real-name verification, and unverified users get a prompt
                // whose confirm button opens the personal info screen. Otherwise a greeting that
                // mentions form is saved as the draft of the private conversation with user_id
                // before the chat opens.
                if (!"yes".equals(IBase.loginUser.getUser().getIsRealName())) {
                    DialogUtils.promptDialog(getActivity(), R.string.RealNameNeeds, R.string.ToPerfect,
                            new DialogButtonListener() {
                                @Override
                                public void confirm() {
                                    Intent intent = new Intent(getActivity(), PersonalActivity.class);
                                    startActivity(intent);
                                }
                            });
                } else {
                    RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, user_id, "您好，我从" + form + "联系到您，希望和您沟通一下", null);
                    RongIM.getInstance().startPrivateChat(getActivity(), user_id, name);
                }
            }

            /**
             * js跳转专栏详情页
             */
            @JavascriptInterface
            public void goColumnDetails(String id) {
                // An empty or null id shows an error toast instead of opening a detail page.
                if (TextUtils.isEmpty(id)) {
                    ToastView.showAccidentToast(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "http://app.example/mobile/share/app1-6/specialDetail/index.html?" + "id=" + id);
                    startActivity(intent);
                }
            }
        }, "clicklistner");
    }

    /**
     * Stores the URL in the arguments bundle, which is where initWidget reads it back.
     */
    public static FragmentWeb newInstance(String url) {
        FragmentWeb fragment = new FragmentWeb();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rewrites mUrl in place. With a query string, existing s_id and user_id values are replaced
     * and other parameters keep their order, but missing ones are not added; without one, both are
     * appended. E.g. page.html becomes page.html?s_id=A&user_id=B on the first resume, and later
     * resumes replace A and B rather than appending them again.
     */
    private void setUrl() {
        IBaseMethod.setBaseInfo(getContext());// 设置登录状态s_id/user_id
        if (mUrl.contains("?")) {// url中包含问号，含参数
            String[] arr = mUrl.split("\\?");
            // A URL ending in a bare question mark splits into one part, because split drops
            // trailing empty strings, so it is left unchanged.
            if (arr.length > 1) {
                String[] p = arr[1].split("&");
                mUrl = arr[0] + "?";
                for (int i = 0; i < p.length; i++) {
                    if (p[i].startsWith("s_id=")) {
                        p[i] = "s_id=" + IBase.loginUser.getLogin_s_id();// 获取登录状态s_id
                    } else if (p[i].startsWith("user_id=")) {
                        p[i] = "user_id=" + IBase.loginUser.getLogin_user_id();// 获取登录状态user_id
                    }
                    if (i == p.length - 1)
                        mUrl += p[i];
                    else
                        mUrl += p[i] + "&";
                }
            }
        } else {
            mUrl += "?s_id=" + IBase.loginUser.getLogin_s_id() + "&user_id=" + IBase.loginUser.getLogin_user_id();
        }
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        mError = view.findViewById(R.id.error);
        mWeb = view.findViewById(R.id.web);
        mWebProgress = view.findViewById(R.id.web_progress);
        mNoNetwork = view.findViewById(R.id.no_network);

        // An empty URL shows the error text and leaves the WebView unconfigured; onResume then
        // skips loading.
        mUrl = getArguments().getString(EXTRA_URL);
        if (TextUtils.isEmpty(mUrl)) {
            mError.setVisibility(View.VISIBLE);
        } else {
            mWebProgress.setVisibility(View.VISIBLE);
            initWebView();
        }

        // Tapping the no-network view reloads the current page.
        mNoNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeb.reload();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 没有url时只显示错误提示
        if (TextUtils.isEmpty(mUrl))
            return;
        setUrl();
        mWeb.loadUrl(mUrl);
    }
}

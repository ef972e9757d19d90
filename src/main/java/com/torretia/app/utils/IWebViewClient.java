/*
 * Extends WebViewClient. It shows a no-network layout on load errors and hides an optional text
 * button once the current page URL contains a fixed pay-way address. tel: links open in the
 * dialer. onPageStarted records the URL each page load begins with. When a navigation targets that
 * same URL, shouldOverrideUrlLoading appends login s_id and user_id parameters and loads it
 * itself.
 */
package com.torretia.app.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseMethod;

public class IWebViewClient extends WebViewClient {
    private LinearLayout mNoNetwork;
    private TextView webTextButton;
    private String startUrl;
    /**
     * Either view may be left null by the shorter constructors, and every use of them checks for
     * null first.
     */
    public IWebViewClient(LinearLayout mNoNetwork, TextView webTextButton) {
        this.mNoNetwork = mNoNetwork;
        this.webTextButton = webTextButton;
    }
    public IWebViewClient(LinearLayout mNoNetwork) {
        this.mNoNetwork = mNoNetwork;
    }
    public IWebViewClient() {

    }
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Checks view.getUrl(), the current page, instead of the resource url, and does so on
        // every resource load.
        if (webTextButton != null && view.getUrl() != null && view.getUrl().indexOf("http://test.app.example/mobile/flyAloneC/index.html#/choosePayWay") != -1) {
            webTextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.startUrl = url;
    }

    @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only ever makes the layout visible; nothing in this class hides it again.
        if (mNoNetwork != null && mNoNetwork.getVisibility() == View.GONE) {
            mNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This older overload gets the same handling as the request-based one above.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mNoNetwork != null && mNoNetwork.getVisibility() == View.GONE) {
            mNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        super.onReceivedSslError(view, handler, error);
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the tel: URI itself. NEW_TASK is needed
        // because the view's context may not be an Activity.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
            return true;
        }
        // 重新加载起始页时附加登录参数
        if (startUrl != null && startUrl.equals(url)){
            // setBaseInfo runs before IBase.loginUser is read below.
            IBaseMethod.setBaseInfo(view.getContext());
            if (url.contains("?")){
                // Parameters are appended only when '?' comes after '#', or when there is no '#',
                // since indexOf then returns -1. For example, "a#/p?x=1" gains "&s_id=…", while
                // "a?x=1#/p" is reloaded unchanged. A URL with no '?' gets "?s_id=…" at its very
                // end, even after a '#'.
                if (url.indexOf("?") > url.indexOf("#")){
                    url = url + "&s_id=" + IBase.loginUser.getLogin_s_id() + "&user_id=" + IBase.loginUser.getLogin_user_id();
                }
            }else {
                url = url + "?s_id=" + IBase.loginUser.getLogin_s_id() + "&user_id=" + IBase.loginUser.getLogin_user_id();
            }
            // Returning true cancels the original navigation. The reload fires onPageStarted
            // again, so startUrl becomes the URL with parameters.
            view.loadUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}

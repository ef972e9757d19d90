/*
 * Reflects a WebView's loading progress and page title onto views supplied by the host screen.
 * onProgressChanged shows and updates the progress bar until progress reaches 100, then hides it
 * along with a visible no-network panel. onReceivedTitle copies the title into an optional text
 * view and hides the optional share and op images. Every view except the progress bar is
 * null-checked, so the progress bar must be non-null.
 */
package com.torretia.library.utils.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * WebView访问情况
 */

public class MyWebChromeClient extends WebChromeClient {
    private ProgressBar progressBar;
    private TextView title;
    private ImageView share,op;
    private LinearLayout mNoNetwork;

    public MyWebChromeClient(ProgressBar progressBar, ImageView share, ImageView op) {
        this(progressBar, share, op, null);
    }

    public MyWebChromeClient(ProgressBar progressBar, ImageView share, ImageView op,TextView title) {
        this.progressBar = progressBar;
        this.share = share;
        this.op = op;
        this.title = title;
    }

    /**
     * This form leaves title, share and op null, so onReceivedTitle changes nothing visible.
     */
    public MyWebChromeClient(ProgressBar progressBar,LinearLayout mNoNetwork) {
        this.progressBar = progressBar;
        this.mNoNetwork = mNoNetwork;

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
            if (mNoNetwork != null && mNoNetwork.getVisibility() == View.VISIBLE){
                mNoNetwork.setVisibility(View.GONE);
            }
        } else {
            // Re-shows the bar when a later load starts after an earlier one hid it at 100.
            if (progressBar.getVisibility() == View.GONE)
                progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }

        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String titleText) {
        super.onReceivedTitle(view, titleText);
        if (title != null)
            title.setText(titleText);
        if (share != null)
            share.setVisibility(View.GONE);
        if (op != null)
            op.setVisibility(View.GONE);

    }


}

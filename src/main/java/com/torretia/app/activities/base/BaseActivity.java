/*
 * Base for app screens built on IBaseActivity. initBefore creates the shared refresh header and
 * loading views. initWidget applies the immersive status bar styling and looks up the common
 * title-bar views by library ids.
 */
package com.torretia.app.activities.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.R;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public abstract class BaseActivity extends IBaseActivity
{
    protected ImageView baseBack;
    protected TextView baseTitle;
    protected ImageView baseImageButton;
    protected TextView baseTextButton;
    protected ProgressLayout mProgressLayout;
    protected LoadingView mLoadingView;


    /**
     * Runs the parent step first, then builds the header and loading views with this activity as
     * their context.
     */
    @Override
    protected void initBefore() {
        super.initBefore();
        mProgressLayout = new ProgressLayout(this);
        mLoadingView = new LoadingView(this);
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .navigationBarColor(R.color.white)
                .init();

        baseBack = findViewById(com.torretia.library.R.id.baseBack);
        // Layouts without a back view skip the listener. The other title-bar fields may also be
        // null, so subclasses must check them before use.
        if(baseBack != null) {
            baseBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }
        baseTitle = findViewById(com.torretia.library.R.id.baseTitle);
        baseImageButton = findViewById(com.torretia.library.R.id.baseImageButton);
        baseTextButton = findViewById(com.torretia.library.R.id.baseTextButton);
    }
}

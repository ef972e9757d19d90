/*
 * Adds a progress header and a loading footer to the base fragment's view setup, and exposes both
 * through protected fields.
 */
package com.torretia.app.frags.base;

import android.view.View;

import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public abstract class BaseFragment extends IBaseFragment {
    protected ProgressLayout mProgressLayout;
    protected LoadingView mLoadingView;

    @Override
    protected void initWidget(View root) {
        // Runs only when the root view is first inflated, so both widgets are built once per
        // cached root.
        super.initWidget(root);

        mProgressLayout = new ProgressLayout(getContext());
        mLoadingView = new LoadingView(getContext());
    }
}

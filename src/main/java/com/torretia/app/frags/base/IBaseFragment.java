/*
 * Gives fragments a shared lifecycle template. The arguments are handed to initArgs on attach. The
 * root view is inflated once from the subclass's layout and then reused. onViewCreated runs the
 * one-time setup hooks before the per-view initData hook. Subclasses supply the layout id and
 * override the empty hooks they need.
 */
package com.torretia.app.frags.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torretia.library.utils.AndroidWorkaround;

public abstract class IBaseFragment extends Fragment {
    protected View mRoot;
    protected boolean mIsFirstInitData = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() is null when no Bundle was set, so overrides must handle a null bundle.
        initArgs(getArguments());
    }

    protected void initArgs(Bundle bundle) {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (AndroidWorkaround.checkDeviceHasNavigationBar(getActivity())) {
            View contentView = getActivity().findViewById(android.R.id.content);
            AndroidWorkaround.assistActivity(contentView);
        }
        if (mRoot == null) {
            View root = inflater.inflate(getContentLayoutId(), container, false);
            initWidget(root);
            mRoot = root;
        } else {
            // Detaching the reused root from its old container avoids the IllegalStateException
            // that the framework throws when a view that already has a parent is added again.
            if (mRoot.getParent() != null) {
                ((ViewGroup) mRoot.getParent()).removeView(mRoot);
            }
        }
        return mRoot;
    }

    protected void initWidget(View root) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is kept per fragment instance, so the one-time hooks are skipped for recreated
        // views while initData runs every time.
        if (mIsFirstInitData) {
            mIsFirstInitData = false;
            initKotlinWidget();
            onFirstInit();
        }
        initData();
    }

    // basic
    @LayoutRes
    protected abstract int getContentLayoutId();

    /**
     * When the page is initialized,
     * the initialized data
     */
    protected void onFirstInit() {

    }

    protected void initData() {
    }

    protected void initKotlinWidget() {
    }

    /**
     * Press Back Key
     */
    public boolean onBackPressed() {
        return false;
    }
}

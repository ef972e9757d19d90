/*
 * Turns each QQ share result into a toast: success, failure or cancel, each shown on the given
 * activity.
 */
package com.torretia.library.listener;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.torretia.library.view.ToastView;

/**
 * QQ 分享结果：成功、失败、取消各显示对应提示
 */
public class BaseUiListener implements IUiListener {
    /**
     * The activity the share toasts are shown on.
     */
    private final Activity activity;

    public BaseUiListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object o) {
        ToastView.showShareSuccess(activity);
    }

    @Override
    public void onError(UiError uiError) {
        ToastView.showShareFail(activity);
    }

    @Override
    public void onCancel() {
        ToastView.showShareCancel(activity);
    }
}

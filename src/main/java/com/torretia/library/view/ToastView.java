/*
 * Shows short, centred toasts built from a custom layout with an optional icon and a message. Each
 * public method supplies a string, either from resources or from the caller, and an icon resource
 * to one private helper. That helper keeps a single static Toast, so a new message cancels the one
 * still showing before it replaces it.
 */
package com.torretia.library.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torretia.library.R;

public class ToastView {

    /**
     * Holds the last toast shown and is shared by all callers, so the next call can cancel it.
     */
    private static Toast toast;

    //显示 toast
    private static void doToast(Activity activity, String content, int icon) {
        // A null activity, or a null or empty message, returns without touching the toast that is
        // currently showing.
        if (activity == null || TextUtils.isEmpty(content))
            return;
        if (toast != null)
            toast.cancel();
        // The layout and the Toast are both built with the application context rather than the
        // activity, and the layout is inflated with no parent.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.layout_toast, null);
        ImageView imageView = view.findViewById(R.id.toastImage);
        // An icon id of 0 means no icon, so the image view is removed from the layout instead of
        // being left blank.
        if (icon != 0) {
            imageView.setImageResource(icon);
        } else {
            imageView.setVisibility(View.GONE);
        }
        TextView textView = view.findViewById(R.id.toastContent);
        textView.setText(content);
        // A new Toast is created on every call because the previous one was just cancelled, and it
        // is stored so the next call can cancel it.
        toast = new Toast(activity.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    //显示事故提示
    public static void showAccidentToast(Activity activity) {
        doToast(activity, activity.getResources().getString(R.string.hint_accident), R.drawable.toast_warning);
    }

    //显示复制提示
    public static void showCopyToast(Activity activity) {
        doToast(activity, activity.getResources().getString(R.string.hint_copy), R.drawable.toast_success);
    }

    //显示网络提示
    public static void showNetworkToast(Activity activity) {
        doToast(activity, activity.getResources().getString(R.string.hint_network), R.drawable.toast_warning);
    }

    //显示分享取消提示
    public static void showShareCancel(Activity activity) {
        doToast(activity, activity.getResources().getString(R.string.hint_share_cancel), R.drawable.toast_success);
    }

    //显示分享错误提示
    public static void showShareFail(Activity activity) {
        doToast(activity, activity.getResources().getString(R.string.hint_share_fail), R.drawable.toast_success);
    }

    //显示分享成功提示
    public static void showShareSuccess(Activity activity) {
        doToast(activity, activity.getResources().getString(R.string.hint_share_success), R.drawable.toast_success);
    }

    //显示成功提示
    public static void showSuccessToast(Activity activity, String content) {
        doToast(activity, content, R.drawable.toast_success);
    }

    //显示警告提示
    public static void showWarningToast(Activity activity, String content) {
        doToast(activity, content, R.drawable.toast_warning);
    }

}

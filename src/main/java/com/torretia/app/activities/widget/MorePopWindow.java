/*
 * Builds a drop-down menu popup for an activity with two rows: one opens ScanActivity, the other
 * opens ConcernUserListForImGroupActivity with a "flags" extra of "1". Each row starts its screen
 * through the activity passed to the constructor and then dismisses the popup. Callers show it
 * with showPopupWindow, which toggles between showing under an anchor view and dismissing.
 */
package com.torretia.app.activities.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torretia.app.R;
import com.torretia.app.activities.groupchat.ConcernUserListForImGroupActivity;
import com.torretia.app.activities.groupchat.ScanActivity;

public class MorePopWindow extends PopupWindow {
    /**
     * The click listeners hold on to the given activity and use it to start screens for as long as
     * the popup lives. The layout is inflated with no parent, and the wrap-content width and
     * height size the popup to its content.
     */
    public MorePopWindow(final Activity activity) {
        // 加载popupWindow的布局文件
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_add, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A fully transparent color, so the popup draws no visible backdrop behind its layout.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);
        RelativeLayout add, chatRoom;
        add = (RelativeLayout) contentView.findViewById(R.id.re_addfriends);
        chatRoom = (RelativeLayout) contentView.findViewById(R.id.re_chatroom);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen is started before dismiss, so the popup closes only after the
                // launch has been requested.
                Intent intent = new Intent(activity, ScanActivity.class);
                activity.startActivity(intent);
                dismiss();
            }
        });
        chatRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ConcernUserListForImGroupActivity.class);
                intent.putExtra("flags","1");
                activity.startActivity(intent);
                dismiss();
            }
        });
    }
    /***
     * 显示popupWindow，已显示时关闭
     *
     * @param up 弹出位置所依附的View
     */
    public void showPopupWindow(View up) {
        // 判断popupWindow是否显示
        if (!isShowing()) {
            // Anchored at the anchor view's bottom-left with no offset. A second call while the
            // popup is showing closes it instead.
            showAsDropDown(up, 0, 0);

        } else {
            dismiss();
        }
    }
}

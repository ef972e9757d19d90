/*
 * Builds a title-less dialog with a transparent window that shows a Glide-loaded image and a close
 * button. Builder stores the image source and a click listener through its setters. create() then
 * inflates the layout, loads the image, makes the close button dismiss the dialog and forwards
 * image taps to the listener. ActivityDialog itself only hosts the builder, since create() returns
 * a CustomDialog.
 */
package com.torretia.library.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bumptech.glide.Glide;
import com.torretia.library.R;

public class ActivityDialog extends Dialog {


    public ActivityDialog(@NonNull Context context) {
        super(context);
    }

    public ActivityDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ActivityDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Setters only store values and nothing reaches the views until create() runs, so they must be
     * called first.
     */
    public static class Builder {

        private Context context;
        private DialogInterface.OnClickListener negativeListener;
        private String image;
        private ImageView clear, activity_content;

        public Builder(Context context) {
            this.context = context;

        }

        /**
         * 创建Dialog
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);


            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_activity_layout, null);
            // Must come before setContentView, because Android rejects window feature requests
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            clear = (ImageView) layout.findViewById(R.id.clear);
            activity_content = (ImageView) layout.findViewById(R.id.activity_content);
            // Glide loads asynchronously, so the picture can appear after the dialog is already
            // showing.
            Glide.with(context).load(image).into(activity_content);

            // Replaces the default dialog window background so only the inflated layout is
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            activity_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is reported as BUTTON_NEGATIVE and the dialog is left open, so the
                    // listener decides whether to dismiss it; a listener must have been set or the
                    // tap throws NullPointerException.
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            return dialog;
        }

        /**
         * 设置图片
         */
        public Builder setHead(String head) {
            this.image = head;
            return this;
        }

        /**
         * 设置图片点击监听
         */
        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

    }


}

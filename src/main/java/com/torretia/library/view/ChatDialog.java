/*
 * Builds a title-less chat prompt dialog that shows a title, a portrait and two clickable rows.
 * Builder setters store the title, the head value and two DialogInterface listeners. create()
 * inflates the layout and pushes the title and head into their views. It routes taps on the
 * online-communication row to the positive listener and taps on the later-on row to the negative
 * listener. Neither row dismisses the dialog on its own, so the listeners handle closing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torretia.library.R;

public class ChatDialog extends Dialog {
    public ChatDialog(Context context) {
        super(context);
    }

    public ChatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ChatDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private String head;
        private String title;
        /**
         * These view references are filled by create() and overwritten on each call, so they point
         * at the most recently built dialog.
         */
        private TextView tv_title_custom_dialog;
        private PortraitView chatHead;
        private RelativeLayout onlineCommunication, laterOn;
        private ImageView clear;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 创建Dialog
         */
        public ChatDialog create() {
            // Unlike the ActivityDialog and AutoInsuranceDialog builders, this one returns the
            // enclosing ChatDialog type.
            final ChatDialog dialog = new ChatDialog(context);

            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_chat_layout, null);
            // Requested before setContentView, which Android requires for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            tv_title_custom_dialog = (TextView) layout.findViewById(R.id.tv_title);

            chatHead = (PortraitView) layout.findViewById(R.id.chat_head);
            onlineCommunication = (RelativeLayout) layout.findViewById(R.id.onlineCommunication);
            laterOn = (RelativeLayout) layout.findViewById(R.id.laterOn);

            tv_title_custom_dialog.setText(title);

            // The head value is passed exactly as given to setHead, and is null if that setter was
            // skipped.
            chatHead.setup(head);


            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            onlineCommunication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both listeners are called without a null check, so setPositionButton and
                    // setNegativeButton must be called before the rows can be tapped.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            laterOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            return dialog;
        }

        /**
         * 设置头像
         */
        public Builder setHead(String head) {
            this.head = head;
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(String titie) {
            this.title = titie;
            return this;
        }

        /**
         * 进入聊天
         */
        public Builder setPositionButton(OnClickListener listener) {
            // Bound to the onlineCommunication row and reported as BUTTON_POSITIVE.
            this.positiveListener = listener;
            return this;
        }

        /**
         * 以后再说
         */
        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

    }


}

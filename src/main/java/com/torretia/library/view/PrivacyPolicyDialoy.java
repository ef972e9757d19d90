/*
 * Builds a consent dialog that back cannot cancel. The builder stores four listeners. create()
 * attaches the two link listeners directly to their views and passes the two button listeners to
 * DialogViews with no text, so the button labels come from the layout.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretia.library.R;

/**
 * 隐私政策与用户协议: links to both texts, "不同意" and "同意". It can only be left through the
 * buttons.
 */
public class PrivacyPolicyDialoy extends Dialog {

    public PrivacyPolicyDialoy(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * These are plain view listeners: they receive the tapped view, not the dialog, and leave
         * the dialog open.
         */
        private View.OnClickListener privacyPolicyListener;
        private View.OnClickListener userAgreementListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositionButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setPrivacyPolicyListener(View.OnClickListener listener) {
            this.privacyPolicyListener = listener;
            return this;
        }

        public Builder setUserAgreement(View.OnClickListener listener) {
            this.userAgreementListener = listener;
            return this;
        }

        public PrivacyPolicyDialoy create() {
            final PrivacyPolicyDialoy dialog = new PrivacyPolicyDialoy(context);
            // The layout is inflated without a parent, so setContentView below sets full width and
            // content height.
            View layout = LayoutInflater.from(context).inflate(R.layout.privacy_policy_dialoy, null);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // If both button listeners are null, both buttons are hidden and the dialog stays
            // until code dismisses it.
            dialog.setCancelable(false);

            // Links are never hidden; a null listener only means a tap does nothing.
            layout.findViewById(R.id.privacyPolicy).setOnClickListener(privacyPolicyListener);
            layout.findViewById(R.id.userAgreement).setOnClickListener(userAgreementListener);
            // A null text keeps the layout's labels, and each listener must dismiss the dialog
            // itself if it should close.
            DialogViews.button(dialog, (TextView) layout.findViewById(R.id.dialogConfirm), null,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            DialogViews.button(dialog, (TextView) layout.findViewById(R.id.dialogCancel), null,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }
    }
}

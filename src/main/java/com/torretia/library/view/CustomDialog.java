/*
 * Builds a frameless dialog from stored settings. The setters only record values, and create()
 * inflates the layout, fills the texts and hands each button and the close icon to DialogViews,
 * which hides any control whose listener is null. Values are read once, inside create(), so later
 * setter calls do not reach a dialog that is already built, and each create() call makes a new
 * dialog from the current values.
 */
package com.torretia.library.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretia.library.R;

/**
 * A frameless dialog. The Builder shows a title, an optional message, two buttons and an optional
 * close icon; each listener receives the dialog and decides itself whether to dismiss it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each setter returns the builder so calls can be chained; an unset text stays null and an
     * unset icon stays 0.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private int clearRes;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener clearListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null listener hides the confirm button whatever the text; otherwise the listener is
         * called with BUTTON_POSITIVE.
         */
        public Builder setPositionButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 设置右上角关闭图标
         */
        public Builder seClear(int drawableRes, DialogInterface.OnClickListener listener) {
            // A drawableRes of 0 keeps the icon the layout already shows.
            this.clearRes = drawableRes;
            this.clearListener = listener;
            return this;
        }

        /**
         * 创建Dialog
         */
        public CustomDialog create() {
            // Every call inflates a fresh layout, so two dialogs from one builder share no views.
            final CustomDialog dialog = new CustomDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            // The title feature has to be dropped before setContentView, because window features
            // can no longer be requested once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout is inflated without a parent, so the size in its XML root is not applied;
            // these params make the content fill the dialog's width and take only the height it
            // needs.
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // A transparent window background removes the default dialog frame, so only what the
            // layout draws is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ((TextView) layout.findViewById(R.id.dialogTitle)).setText(title);
            TextView hint = layout.findViewById(R.id.dialogHint);
            // An empty or null message removes the hint line, so no blank gap is left, unlike the
            // title above, which is set even when null.
            if (TextUtils.isEmpty(message)) {
                hint.setVisibility(View.GONE);
            } else {
                hint.setText(message);
            }
            // Confirm and cancel report BUTTON_POSITIVE and BUTTON_NEGATIVE, so one listener can
            // serve both buttons.
            DialogViews.button(dialog, (TextView) layout.findViewById(R.id.dialogConfirm), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            DialogViews.button(dialog, (TextView) layout.findViewById(R.id.dialogCancel), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The close icon reports BUTTON_NEUTRAL and is hidden when no clear listener was
            // given.
            DialogViews.clear(dialog, (ImageView) layout.findViewById(R.id.clear), clearRes, clearListener);
            return dialog;
        }
    }
}

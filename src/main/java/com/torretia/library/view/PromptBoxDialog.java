/*
 * Builds a two-button prompt whose other texts come only from the layout. create() sets nothing
 * but the button labels, wires both buttons through DialogViews and turns off cancelling.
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
 * The fixed "complete your profile first" prompt with two buttons. Back does not close it: the
 * caller decides through the buttons.
 */
public class PromptBoxDialog extends Dialog {

    public PromptBoxDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        /**
         * A null text keeps the label from the layout.
         */
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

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

        public PromptBoxDialog create() {
            final PromptBoxDialog dialog = new PromptBoxDialog(context);
            // The layout is inflated without a parent; setContentView below supplies the width and
            // height the XML root would have given.
            View layout = LayoutInflater.from(context).inflate(R.layout.prompt_box_dialog, null);
            // This must run before setContentView, because window features cannot be requested
            // once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // A transparent background removes the default frame around the layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With both listeners null, both buttons vanish and only code can close the dialog.
            dialog.setCancelable(false);

            // Each listener receives the dialog and its button code; a tap alone does not dismiss
            // the dialog.
            DialogViews.button(dialog, (TextView) layout.findViewById(R.id.dialogConfirm), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            DialogViews.button(dialog, (TextView) layout.findViewById(R.id.dialogCancel), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }
    }
}

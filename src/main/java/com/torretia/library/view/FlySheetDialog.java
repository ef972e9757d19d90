/*
 * Builds a single-button notice. The builder stores a title, a message and one button, and
 * create() inflates the layout, sets both texts and wires the button through DialogViews.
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
 * A notice with a title, a scrolling message and one button.
 */
public class FlySheetDialog extends Dialog {

    public FlySheetDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        /**
         * A null listener hides the only button, which leaves back as the way out, since the
         * dialog stays cancelable.
         */
        private DialogInterface.OnClickListener positiveListener;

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

        public Builder setPositionButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public FlySheetDialog create() {
            final FlySheetDialog dialog = new FlySheetDialog(context);
            // The layout is inflated without a parent, so the XML root's size is ignored;
            // setContentView below supplies full width and content height.
            View layout = LayoutInflater.from(context).inflate(R.layout.fly_sheet_dialog, null);
            // This must come before setContentView, because window features cannot be requested
            // once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // A transparent background drops the default frame around the layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ((TextView) layout.findViewById(R.id.dialogTitle)).setText(title);
            ((TextView) layout.findViewById(R.id.dialogHint)).setText(message);
            // Unlike CustomDialog, a null or empty message leaves its view in place. The listener
            // gets the dialog and BUTTON_POSITIVE and has to dismiss the dialog itself.
            DialogViews.button(dialog, (TextView) layout.findViewById(R.id.dialogConfirm), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }
    }
}

/*
 * Builds a dialog with a message, two buttons and a close icon. create() sets the message and
 * passes the three controls to DialogViews, which hides any whose listener is null. The dialog
 * stays cancelable, so back closes it even when every control is hidden.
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
import android.widget.TextView;

import com.torretia.library.R;

/**
 * 实名认证/完善资料提示框: a message, a close icon and two buttons.
 */
public class RealNameDialog extends Dialog {

    public RealNameDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private int clearRes;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * This listener is called with BUTTON_NEUTRAL, so one listener may serve all three
         * controls and still tell them apart.
         */
        private DialogInterface.OnClickListener clearListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A drawableRes of 0 keeps the icon from the layout.
         */
        public Builder seClear(int drawableRes, DialogInterface.OnClickListener listener) {
            this.clearRes = drawableRes;
            this.clearListener = listener;
            return this;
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

        public RealNameDialog create() {
            final RealNameDialog dialog = new RealNameDialog(context);
            // The layout is inflated without a parent, so the XML root's size is ignored and
            // setContentView below sets it.
            View layout = LayoutInflater.from(context).inflate(R.layout.real_name_dialog, null);
            // This must come before setContentView, because window features cannot be requested
            // once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // A transparent background drops the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ((TextView) layout.findViewById(R.id.dialogHint)).setText(message);
            // A null text keeps the layout's label, and a null listener hides the button.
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

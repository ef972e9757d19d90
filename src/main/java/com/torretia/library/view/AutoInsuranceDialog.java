/*
 * Builds a title-less dialog from a fixed layout whose only wired control is a close image that
 * dismisses it. Builder keeps just the context. create() inflates the layout, clears the window
 * background and returns a CustomDialog rather than an AutoInsuranceDialog.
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

import com.torretia.library.R;

public class AutoInsuranceDialog extends Dialog {


    public AutoInsuranceDialog(@NonNull Context context) {
        super(context);
    }

    public AutoInsuranceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected AutoInsuranceDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {

        private Context context;
        private DialogInterface.OnClickListener ClearListener;
        private ImageView clear;


        public Builder(Context context) {
            this.context = context;

        }

        /**
         * 创建Dialog
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);

            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_auto_insurance_layout, null);
            // Called before setContentView because window features cannot be requested after
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            clear = (ImageView) layout.findViewById(R.id.clear);

            // Makes the window background transparent so the layout's own shapes define the
            // visible dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The close image is the only view given a listener here, so closing happens through
            // it or through the dialog's default cancel behaviour.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            return dialog;
        }

    }


}

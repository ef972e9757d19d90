/*
 * Gives each Builder dialog the same click handling. The dialog and a constant button code are
 * captured in the click handler, so the listener can decide whether to dismiss and can tell which
 * control was tapped.
 */
package com.torretia.library.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Wires the buttons of the Builder dialogs in this package. A button without a listener is hidden.
 */
class DialogViews {

    static void button(final Dialog dialog, TextView button, String text,
                       final DialogInterface.OnClickListener listener, final int which) {
        if (listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        // A null text keeps the label from the layout, which the privacy dialog relies on when it
        // passes none.
        if (text != null) button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, which);
            }
        });
    }

    static void clear(final Dialog dialog, ImageView clear, int drawableRes,
                      final DialogInterface.OnClickListener listener) {
        if (listener == null) {
            clear.setVisibility(View.GONE);
            return;
        }
        // Resource id 0 means none was chosen, so the layout's own image stays.
        if (drawableRes != 0) clear.setImageResource(drawableRes);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon always reports BUTTON_NEUTRAL, which leaves POSITIVE and NEGATIVE
                // to the two text buttons.
                listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
            }
        });
    }
}

/*
 * Thin Dialog subclass that supplies OnOperItemClickL, the item-click callback that
 * ActionSheetDialog forwards list taps through.
 */
package com.example.gzfn.sdkproject.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * 对话框基类
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * 条目点击回调
     */
    public interface OnOperItemClickL {
        /**
         * Receives the ListView's own click arguments unchanged.
         */
        void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}

// Stand-in for TextBannerView (com.superluo:textbannerview, not served): a one-line text ticker that flips through its lines.
package com.superluo.textbannerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.superluo.textbannerview.interfaces.ITextBannerItemClickListener;

import java.util.List;

public class TextBannerView extends RelativeLayout {

    private static final int INTERVAL = 3000;

    private final ViewFlipper flipper;
    private List<String> datas;
    private ITextBannerItemClickListener listener;

    public TextBannerView(Context context, AttributeSet attrs) {
        // Passes attrs only to RelativeLayout and ignores the banner's own XML attributes
        // (interval, text size, colour, direction), so the 3000 ms interval, 14sp text and fade
        // animations here are fixed, unlike the library, which reads them from the layout.
        super(context, attrs);
        flipper = new ViewFlipper(context);
        flipper.setFlipInterval(INTERVAL);
        flipper.setInAnimation(context, android.R.anim.fade_in);
        flipper.setOutAnimation(context, android.R.anim.fade_out);
        addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = flipper.getDisplayedChild();
                if (listener != null && datas != null && position < datas.size()) {
                    listener.onItemClick(datas.get(position), position);
                }
            }
        });
    }

    public void setDatas(List<String> datas) {
        setDatasWithDrawableIcon(datas, null, 0, Gravity.LEFT);
    }

    /** size is the icon's edge in px; direction is where it sits (Gravity.LEFT/TOP/RIGHT/BOTTOM). */
    public void setDatasWithDrawableIcon(List<String> datas, Drawable drawable, int size, int direction) {
        this.datas = datas;
        flipper.removeAllViews();
        if (datas == null) {
            return;
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
        }
        for (String data : datas) {
            TextView text = new TextView(getContext());
            text.setText(data);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (drawable != null) {
                text.setCompoundDrawablePadding(8);
                text.setCompoundDrawables(direction == Gravity.LEFT ? drawable : null, direction == Gravity.TOP ? drawable : null,
                        direction == Gravity.RIGHT ? drawable : null, direction == Gravity.BOTTOM ? drawable : null);
            }
            flipper.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (datas.size() > 1) {
            flipper.startFlipping();
        }
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        this.listener = listener;
    }

    public void startViewAnimator() {
        if (datas != null && datas.size() > 1) {
            flipper.startFlipping();
        }
    }

    public void stopViewAnimator() {
        flipper.stopFlipping();
    }
}

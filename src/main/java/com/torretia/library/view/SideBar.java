/*
 * Draws the letters given to setDataResource in equal-height slots and maps touches to a slot by
 * their y position, highlighting it and reporting it to the registered callback. mSelected is
 * shared between touch handling and drawing. It returns to -1 on lift, cancel or new data, which
 * clears the highlight.
 */
package com.torretia.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条. Touching or sliding over a letter reports its index and text.
 */
public class SideBar extends View {

    public interface ISideBarSelectCallBack {
        void onSelectStr(int index, String str);
    }

    private String[] mLetters = new String[0];
    private ISideBarSelectCallBack mCallBack;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelected = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * A null array clears the bar.
     */
    public void setDataResource(String[] letters) {
        mLetters = letters == null ? new String[0] : letters;
        mSelected = -1;
        invalidate();
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.length == 0) return;
        // Slots split the height evenly: 26 letters in a 520 px bar give 20 px each.
        float itemHeight = (float) getHeight() / mLetters.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mSelected ? Color.parseColor("#3F7DF3") : Color.parseColor("#666666"));
            // ascent is negative, so subtracting the mean of ascent and descent moves the baseline
            // down to centre the glyphs in their slot.
            float baseline = itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mLetters[i], getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.length == 0) return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mSelected = -1;
            invalidate();
            return true;
        }
        // y=250 in a 520 px bar of 26 letters gives 12.5, truncated to 12; the cast rounds toward
        // zero, so a touch slightly above the top still maps to 0.
        int index = (int) (event.getY() / getHeight() * mLetters.length);
        // Reporting only on a change of slot means sliding within one letter fires the callback
        // once.
        if (index >= 0 && index < mLetters.length && index != mSelected) {
            mSelected = index;
            invalidate();
            if (mCallBack != null) mCallBack.onSelectStr(index, mLetters[index]);
        }
        return true;
    }
}

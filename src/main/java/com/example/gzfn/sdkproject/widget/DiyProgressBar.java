/*
 * Draws a progress bar as a light grey rounded rectangle with a blue rounded rectangle inset over
 * it, sized by progress divided by max. Width and height come from setMwidth and setMhight when
 * nonzero, otherwise from the measured view size. Only setProgress redraws at once; the other
 * setters take effect on the next draw.
 */
package com.example.gzfn.sdkproject.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.io.Serializable;

public class DiyProgressBar extends View implements Serializable {



    private Context context;
    private int progress = 0;// 进度条 当前的值
    private int max = 100; //进度条 的最大值

    private int mwidth = 0; //宽度
    private int mhight = 0; //高度

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMhight() {
        return mhight;
    }

    public void setMhight(int mhight) {
        this.mhight = mhight;
    }

    public int getMwidth() {
        return mwidth;
    }

    public void setMwidth(int mwidth) {
        this.mwidth = mwidth;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Calling invalidate makes onDraw run again with the new foreground width.
     */
    public void setProgress(int progress) {//设置进度  自动刷新
        this.progress = progress;
        invalidate();
    }

    public DiyProgressBar(Context context) {
        this(context, null);

    }

    public DiyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;


    }

    /**
     * These are the left and top edges of both rectangles; nothing here assigns them, so they stay
     * 0.
     */
    private int startX;
    private int startY;

    private Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#EDEDED"));
        paint.setStrokeWidth(32);
        // A zero mwidth or mhight falls back to the measured size, so by default the bar fills the
        // view.
        RectF rectBackground = new RectF(startX, startY, mwidth == 0 ? getMeasuredWidth() : mwidth, mhight == 0 ? getMeasuredHeight() : mhight);
        canvas.drawRoundRect(rectBackground, 30, 30, paint);

        // Values of 3 or less draw only the background.
        if(progress>3) {
            paint.setColor(Color.parseColor("#50B6FF"));
            // Float division keeps the fraction: progress 50, max 100 and width 400 give a right
            // edge of 0.5*400-5 = 195, inset 5 pixels like the other sides.
            RectF rectForeground = new RectF(startX + 5, startY + 5, ((float) progress / ((float) max)) * (mwidth == 0 ? getMeasuredWidth() : mwidth) - 5, (mhight == 0 ? getMeasuredHeight() : mhight) - 5);
            canvas.drawRoundRect(rectForeground, 30, 30, paint);
        }
    }
}

/*
 * Draws a 270-degree arc and turns it by redrawing it from a new start angle on each animation
 * frame. startAnim runs a ValueAnimator whose update listener writes mAngle and invalidates the
 * view, and onDraw reads mAngle. Detaching cancels the animator and nothing restarts it on
 * reattach, so startAnim has to be called again.
 */
package com.torretia.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载中的旋转圆弧. startAnim starts the endless rotation; it stops when the view is detached.
 */
public class LoadingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ValueAnimator mAnimator;
    private float mAngle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void startAnim() {
        // Cancelling the running animator first keeps repeated calls from stacking two animators
        // on the same angle.
        stopAnim();
        // 0 to 360 in 1000 ms, linear and repeating, gives one full turn per second at constant
        // speed.
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        // The circle shrinks by one stroke width so the stroke, centred on its path, stays inside
        // the view. Example: a 48 x 48 view with a 6 px stroke gives size 42 at offset 3, and the
        // stroke then reaches from 0 to 48.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mRect.set(left, top, left + size, top + size);
        // The remaining 90 degrees are left open, and that gap makes the rotation visible.
        canvas.drawArc(mRect, mAngle, 270f, false, mPaint);
    }
}

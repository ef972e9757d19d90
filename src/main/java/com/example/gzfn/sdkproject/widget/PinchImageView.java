/*
 * Shows an image through a matrix made of two parts: a fit-center base recomputed from the
 * drawable and view sizes, followed by a gesture matrix changed by pinch and drag. Pinch zoom is
 * clamped to 1–4×, a one-finger drag moves the image only while it is zoomed, and every change
 * ends in applyMatrix, which composes and installs both parts.
 */
package com.example.gzfn.sdkproject.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的ImageView，图片先按fitCenter摆放，缩放范围1~4倍
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();   //fitCenter时的矩阵
    private final Matrix outerMatrix = new Matrix();  //手势产生的缩放和平移
    /**
     * Reused buffer for the base followed by the gesture matrix, so applyMatrix allocates no new
     * matrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Last finger position, which gives each drag step its delta.
     */
    private final PointF lastPoint = new PointF();
    private ScaleGestureDetector scaleDetector;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The matrix scale type is what makes setImageMatrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                float factor = detector.getScaleFactor();
                // 限制在1~MAX_SCALE之间
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                // Rescales the factor so the product lands on the clamp. At 3.5× a factor of 1.5
                // would give 5.25, so the target is 4 and the applied factor is 4/3.5 ≈ 1.14.
                factor = target / scale;
                outerMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * 当前手势缩放倍数，1为未缩放
     */
    public float getCurrentScale() {
        float[] values = new float[9];
        outerMatrix.getValues(values);
        // Only uniform scales and translations go into the gesture matrix, so its X scale is the
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 清除缩放和平移，复用时调用
     */
    public void reset() {
        outerMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    private void applyMatrix() {
        // 父类构造函数中调用时字段尚未初始化
        if (baseMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        // With no drawable, a drawable with no size, or an unmeasured view, the base stays
        // identity.
        baseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        drawMatrix.set(baseMatrix);
        // Post-concat applies gestures after fitting, so focus points and drag deltas act in view
        // pixels.
        drawMatrix.postConcat(outerMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // 放大后才允许拖动
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && getCurrentScale() > 1f) {
                    outerMatrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                    applyMatrix();
                }
                // Updated even when no drag happened, so the next move does not jump.
                lastPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Picks a finger that stays down: lifting index 0 continues from index 1, and any
                // other lift continues from index 0.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastPoint.set(event.getX(index), event.getY(index));
                break;
        }
        // Consumes every event so the gesture stream keeps coming to this view.
        return true;
    }
}

/*
 * Lets the user move and pinch an image under a fixed clip border and then cuts out what lies
 * inside it. computeBorder places the border from the view size and aspect, fitImage scales and
 * centres the image so it just covers the border, and each drag or pinch changes mMatrix and then
 * calls keepCovering, which restores full coverage. onDraw dims everything outside the border,
 * drawn as a rectangle or a circle, and clip redraws the drawable through mMatrix, shifted to the
 * border's origin, into a new bitmap.
 */
package com.torretia.library.imageselector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪图片: the image is moved and pinch-zoomed under a fixed clip border (a rectangle with the
 * given aspect, or a circle in it), and always covers the border. clip() returns the part of the
 * image inside the border.
 */
public class CutImageView extends ImageView {

    /**
     * Maps drawable pixels to view pixels; every gesture edits it, and clip reuses it.
     */
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    /**
     * The border in view pixels; it stays empty until the view has a size, and clip and onDraw
     * then do nothing.
     */
    private final Rect mClipBorder = new Rect();
    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private int mAspectX = 1;
    private int mAspectY = 1;
    private String mTip;
    private boolean mPaintCircleFlag;
    private int mMaxOutputWidth;
    /**
     * Average position of all pointers at the previous event, used to turn drags into deltas.
     */
    private float mLastX, mLastY;
    /**
     * When the pointer count changes, the average is re-seeded instead of moved, so adding or
     * lifting a finger does not make the image jump.
     */
    private int mLastPointerCount;

    public CutImageView(Context context) {
        this(context, null);
    }

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        float density = getResources().getDisplayMetrics().density;
        mMaskPaint.setColor(Color.parseColor("#99000000"));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(density);
        mTipPaint.setColor(Color.WHITE);
        mTipPaint.setTextAlign(Paint.Align.CENTER);
        mTipPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus; keepCovering then grows the image back if it
                // shrank below the border.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepCovering();
                return true;
            }
        });
    }

    public void setAspect(int aspectX, int aspectY) {
        // Non-positive values keep the previous aspect, but the border is still recomputed and the
        // image refitted, which drops the user's moves.
        if (aspectX > 0 && aspectY > 0) {
            mAspectX = aspectX;
            mAspectY = aspectY;
        }
        computeBorder();
        fitImage();
    }

    public void setTip(String tip) {
        mTip = tip;
        invalidate();
    }

    public void setmPaintCircleFlag(boolean circle) {
        mPaintCircleFlag = circle;
        invalidate();
    }

    /**
     * 0 means no limit.
     */
    public void setMaxOutputWidth(int maxOutputWidth) {
        mMaxOutputWidth = maxOutputWidth;
    }

    public Rect getClipBorder() {
        // Returns a copy, so callers cannot move the live border.
        return new Rect(mClipBorder);
    }

    /**
     * The image matrix: scale at 0 (and 4), translation at 2 and 5.
     */
    public float[] getClipMatrixValues() {
        mMatrix.getValues(mValues);
        return mValues.clone();
    }

    /**
     * The image inside the clip border, scaled down to the maximum output width when one is set.
     */
    public Bitmap clip() {
        Drawable d = getDrawable();
        if (d == null || mClipBorder.isEmpty()) return null;
        int outW = mClipBorder.width();
        int outH = mClipBorder.height();
        float ratio = 1f;
        // For example, a 600x400 border with a maximum of 300 gives ratio 0.5 and a 300x200
        // output.
        if (mMaxOutputWidth > 0 && outW > mMaxOutputWidth) {
            ratio = (float) mMaxOutputWidth / outW;
            outW = mMaxOutputWidth;
            outH = Math.round(outH * ratio);
        }
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix(mMatrix);
        // Moves the border's top-left to the bitmap origin, then scales by ratio, so only the
        // border area lands in the output.
        m.postTranslate(-mClipBorder.left, -mClipBorder.top);
        m.postScale(ratio, ratio);
        canvas.concat(m);
        d.draw(canvas);
        return out;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable is refitted, and earlier moves and zoom are dropped.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The border has to be computed first, because fitImage reads it.
        computeBorder();
        fitImage();
    }

    private void computeBorder() {
        int w = getWidth(), h = getHeight();
        // Before layout the size is 0, and the border is left as it was.
        if (w == 0 || h == 0) return;
        int margin = (int) (20 * getResources().getDisplayMetrics().density);
        int bw = w - 2 * margin;
        // For example, a 1080x1920 view at density 3 gives a 60 px margin, and a 1:1 aspect gives
        // a 960x960 border at (60,480); if the height doesn't fit, the width is derived from the
        // height instead.
        int bh = bw * mAspectY / mAspectX;
        if (bh > h - 2 * margin) {
            bh = h - 2 * margin;
            bw = bh * mAspectX / mAspectY;
        }
        int left = (w - bw) / 2, top = (h - bh) / 2;
        mClipBorder.set(left, top, left + bw, top + bh);
    }

    /**
     * Scales the image so it just covers the border and centres it on the border.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // mClipBorder is still null when ImageView's constructor sets an android:src drawable.
        if (d == null || mClipBorder == null || mClipBorder.isEmpty()) return;
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) return;
        // The larger ratio makes both sides cover the border, e.g. a 960x960 border over a
        // 2000x1000 image gives max(0.48,0.96)=0.96, a 1920x960 image whose extra width overhangs
        // evenly.
        float scale = Math.max((float) mClipBorder.width() / dw, (float) mClipBorder.height() / dh);
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mClipBorder.centerX() - dw * scale / 2f, mClipBorder.centerY() - dh * scale / 2f);
        setImageMatrix(mMatrix);
    }

    /**
     * Grows the image back to cover the border and moves it so no gap shows inside the border.
     */
    private void keepCovering() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(r);
        // A value above 1 means one side is smaller than the border; growing about the border's
        // centre brings it back to full coverage.
        float min = Math.max(mClipBorder.width() / r.width(), mClipBorder.height() / r.height());
        if (min > 1f) {
            mMatrix.postScale(min, min, mClipBorder.centerX(), mClipBorder.centerY());
            r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(r);
        }
        float dx = 0, dy = 0;
        // Once the image covers the border it can gap on only one side per axis, so it is moved
        // just far enough to close that gap.
        if (r.left > mClipBorder.left) dx = mClipBorder.left - r.left;
        else if (r.right < mClipBorder.right) dx = mClipBorder.right - r.right;
        if (r.top > mClipBorder.top) dy = mClipBorder.top - r.top;
        else if (r.bottom < mClipBorder.bottom) dy = mClipBorder.bottom - r.bottom;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Averages all pointers, so a two-finger drag moves by the midpoint's motion.
        x /= count;
        y /= count;
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // During a pinch both the scale listener and this translation apply, in that
                // order.
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                keepCovering();
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the count so the next touch re-seeds the start point.
                mLastPointerCount = 0;
                break;
        }
        // Consumes every event so the whole gesture reaches this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mClipBorder.isEmpty()) return;
        Path hole = new Path();
        if (mPaintCircleFlag) {
            hole.addOval(new RectF(mClipBorder), Path.Direction.CW);
        } else {
            hole.addRect(new RectF(mClipBorder), Path.Direction.CW);
        }
        canvas.save();
        // DIFFERENCE clips out the hole, so the mask covers only the area outside the border.
        canvas.clipPath(hole, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mMaskPaint);
        canvas.restore();
        canvas.drawPath(hole, mBorderPaint);
        if (!TextUtils.isEmpty(mTip)) {
            // The tip is centred horizontally, two text sizes below the border's bottom.
            canvas.drawText(mTip, getWidth() / 2f, mClipBorder.bottom + mTipPaint.getTextSize() * 2, mTipPaint);
        }
    }
}

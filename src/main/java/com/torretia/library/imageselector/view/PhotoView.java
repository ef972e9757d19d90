/*
 * Adds pinch zoom, drag and double-tap zoom to an ImageView once enable() has been called.
 * mBaseMatrix fits the drawable to the view, centred, mSuppMatrix holds the user's zoom and pan on
 * top of that, and apply multiplies them into mDrawMatrix, fixing edges before drawing. Until
 * enable is called, the view keeps plain ImageView behaviour for scale type, drawables and
 * touches.
 */
package com.torretia.library.imageselector.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: after enable(), the image is shown fitted to the view and can be pinch-zoomed up to
 * the maximum scale, dragged while zoomed, and double-tapped between fitted and the maximum scale.
 */
public class PhotoView extends ImageView {

    /**
     * Base maps the drawable to its centred fit, supp holds zoom relative to that fit, where scale
     * 1 means fitted, and draw is base followed by supp.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private boolean mEnabled;
    private float mMaxScale = 3f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        mEnabled = true;
        // Calls super because the override below drops scale types once mEnabled is true.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the result to [1, max], e.g. current 2.5 with factor 1.5 wants 3.75, is
                // capped at 3 and gets factor 1.2.
                float target = Math.max(1f, Math.min(mMaxScale, current * factor));
                factor = target / current;
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A fitted image is not dragged, and the event is reported as not handled.
                if (getScale() <= 1f) return false;
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles between fitted, by resetting supp, and the maximum scale
                // centred on the tap.
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(mMaxScale, mMaxScale, e.getX(), e.getY());
                }
                apply();
                return true;
            }
        });
        updateBase();
    }

    public void setMaxScale(float maxScale) {
        // Values below 1 are raised to 1, so zoom never goes under the fit.
        mMaxScale = Math.max(1f, maxScale);
    }

    /**
     * While enabled the view always draws through its own matrix, fitted to the centre.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (!mEnabled) super.setScaleType(scaleType);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mEnabled) {
            mSuppMatrix.reset();
            updateBase();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mEnabled) updateBase();
    }

    private float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        // Zoom is uniform, so the x scale of supp alone gives the zoom relative to the fit.
        return v[Matrix.MSCALE_X];
    }

    private void updateBase() {
        Drawable d = getDrawable();
        // Skips work before layout or for drawables with no intrinsic size.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    /**
     * Keeps a zoomed image over the view edges (or centred where it is smaller) and draws it.
     */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) return;
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(r);
        float dx = 0, dy = 0;
        // On each axis a smaller image is centred and a larger one is pushed so no gap shows at
        // either edge; e.g. width 500 in a 1000 view at left 100 moves by 150.
        if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2f - r.left;
        else if (r.left > 0) dx = -r.left;
        else if (r.right < getWidth()) dx = getWidth() - r.right;
        if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2f - r.top;
        else if (r.top > 0) dy = -r.top;
        else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
        // The correction also goes into supp, so the next gesture starts from the corrected
        // position.
        mSuppMatrix.postTranslate(dx, dy);
        mDrawMatrix.postTranslate(dx, dy);
        setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) return super.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // A zoomed image keeps the drag from the pager that holds it.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        // Consumes all touches while enabled so the detectors receive the whole gesture.
        return true;
    }
}

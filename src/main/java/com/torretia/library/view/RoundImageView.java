/*
 * Clips an ImageView's drawing to a circle or a rounded rectangle. The constructor reads the mode
 * and the four corner radii from XML attributes. onDraw rebuilds the clip path from the current
 * size on every draw, then lets ImageView draw the centre-cropped image inside it.
 */
package com.torretia.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torretia.library.R;

/**
 * 圆角/圆形图片: clips the image to rounded corners (cornerRadius, or the four corner
 * attributes) or to a circle (asCircle). Created in code it is a circle.
 */
public class RoundImageView extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Inflated views overwrite this with asCircle, whose default there is false.
     */
    private boolean mAsCircle = true;
    /**
     * Radii as x,y pairs in Path.addRoundRect order: top-left, top-right, bottom-right,
     * bottom-left; all zero without attributes.
     */
    private final float[] mRadii = new float[8];

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            mAsCircle = a.getBoolean(R.styleable.RoundImageView_asCircle, false);
            float corner = a.getDimension(R.styleable.RoundImageView_cornerRadius, 0);
            // Each corner falls back to cornerRadius, so cornerRadius 8dp with rightTopRadius 0
            // rounds three corners.
            float lt = a.getDimension(R.styleable.RoundImageView_leftTopRadius, corner);
            float rt = a.getDimension(R.styleable.RoundImageView_rightTopRadius, corner);
            float rb = a.getDimension(R.styleable.RoundImageView_rightBottomRadius, corner);
            float lb = a.getDimension(R.styleable.RoundImageView_leftBottomRadius, corner);
            a.recycle();
            float[] r = {lt, lt, rt, rt, rb, rb, lb, lb};
            System.arraycopy(r, 0, mRadii, 0, 8);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        if (mAsCircle) {
            // The radius is half the shorter side: a 200×100 view gets radius 50 centred at
            // (100,50), and both side strips are clipped away.
            mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

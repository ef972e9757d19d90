/*
 * Clips a Fresco drawee image to either a circle or a rectangle with its own radius at each
 * corner. The constructor creates the reusable path and reads the XML attributes. onLayout caches
 * the view size and, in circle mode, the radius. onDraw rebuilds the path, clips the canvas to it,
 * and then lets the superclass draw the image inside that clip. The cached sizes are zero until
 * the first layout pass.
 */
package com.torretia.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torretia.library.R;

/**
 * 圆角图片
 */
public class FrescoRoundImageView extends SimpleDraweeView {

    /**
     * Fallback radius used when an attribute is absent; getDimension returns a default
     * unconverted, so this is 20 raw pixels, not 20 dp.
     */
    private static final int DEFAULT_VALUE = 20;

    /**
     * A positive value here overrides all four corner radii; a value of zero or less makes each
     * corner be read from its own attribute.
     */
    private float mCornerRadius;
    private float mLeftTopRadius;
    private float mRightTopRadius;
    private float mRightBottomRadius;
    private float mLeftBottomRadius;
    private boolean mAsCircle;

    /**
     * One path reused for every frame; onDraw resets it first so shapes from earlier frames don't
     * pile up.
     */
    private Path mPath;
    /**
     * Filled in onLayout from the laid-out size.
     */
    private float mWidth, mHeight;
    /**
     * Only set in circle mode: half of the shorter side.
     */
    private float mRadius;

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        if (mAsCircle){
            drawCircleImage(canvas);
        }else{
            drawCornerImage(canvas);
        }

        // Runs after the clip is applied, so the pixels the superclass draws land only inside the
        // path.
        super.onDraw(canvas);
    }
    /**
     * 绘制圆角图片
     */
    private void drawCornerImage(Canvas canvas) {
        // When a side is no larger than the uniform radius, no clip is applied and the image draws
        // square, e.g. a 15x15 view with the 20 px default. With a radius of zero or less, only a
        // zero-sized view returns here.
        if (mWidth <= mCornerRadius || mHeight <= mCornerRadius) {
            return;
        }
        //四个圆角 左上 右上 右下 左下
        float[] rids = {mLeftTopRadius, mLeftTopRadius,
                mRightTopRadius, mRightTopRadius,
                mRightBottomRadius, mRightBottomRadius,
                mLeftBottomRadius, mLeftBottomRadius};

        // Path takes eight values, an x and a y radius for each corner, clockwise from top-left;
        // repeating each value gives circular corners.
        mPath.addRoundRect(new RectF(0, 0, mWidth, mHeight), rids, Path.Direction.CW);

        canvas.clipPath(mPath);
    }
    /**
     * 绘制圆图片
     */
    private void drawCircleImage(Canvas canvas) {
        // Centred circle: for a 200x100 view the centre is (100,50) with radius 50, so the left
        // and right ends of the image are cut off.
        mPath.addCircle(mWidth / 2, mHeight / 2, mRadius, Path.Direction.CW);

        canvas.clipPath(mPath);
    }
    /**
     * 初始化属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // attrs is null from the one-argument constructor, and every lookup then falls back to its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        mCornerRadius = typedArray.getDimension(R.styleable.RoundImageView_cornerRadius, DEFAULT_VALUE);
        mAsCircle = typedArray.getBoolean(R.styleable.RoundImageView_asCircle, false);
        // For example, cornerRadius="0dp" with leftTopRadius="8dp" gives 8 dp at the top-left and
        // the 20 px default at the three unset corners.
        if (mCornerRadius <= 0) {
            mLeftTopRadius = typedArray.getDimension(R.styleable.RoundImageView_leftTopRadius, DEFAULT_VALUE);
            mRightTopRadius = typedArray.getDimension(R.styleable.RoundImageView_rightTopRadius, DEFAULT_VALUE);
            mRightBottomRadius = typedArray.getDimension(R.styleable.RoundImageView_rightBottomRadius, DEFAULT_VALUE);
            mLeftBottomRadius = typedArray.getDimension(R.styleable.RoundImageView_leftBottomRadius, DEFAULT_VALUE);
        } else {
            mLeftTopRadius = mCornerRadius;
            mRightTopRadius = mCornerRadius;
            mRightBottomRadius = mCornerRadius;
            mLeftBottomRadius = mCornerRadius;
        }

        // Every value is copied into a field before recycling, because the TypedArray can't be
        // read after this.
        typedArray.recycle();
    }

    private void initData() {
        mPath = new Path();
    }

    public FrescoRoundImageView(Context context) {
        this(context, null);
    }

    public FrescoRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrescoRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The path must exist before the first onDraw; attributes only fill fields, so the order
        // of these two calls doesn't matter.
        initData();
        initAttrs(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Read after super.onLayout so the sizes match the new bounds.
        mWidth = getWidth();
        mHeight = getHeight();
        if (mAsCircle) {
            //取长宽中最短的尺寸
            mRadius = Math.min(mWidth / 2, mHeight / 2);
        }
    }
}

/*
 * Draws a gauge made of two concentric 210-degree arcs with tick marks, centred level, score and
 * date text, and a progress arc whose tip carries a marker bitmap. setSuanhuaValues converts a
 * score to a target sweep through a piecewise table. It then either jumps straight to that sweep
 * or starts two ValueAnimators that move mCurrentAngle and the displayed number mMinNum. Each
 * change posts an invalidate, and onDraw rebuilds everything from those fields and the rectangles
 * computed in onSizeChanged. defaultSize scales the stroke widths, text sizes and default measured
 * size.
 */
package com.torretia.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.torretia.library.R;

/**
 * Function:芝麻分信用仪表盘
 */

public class CreditSesameView extends View {

    /**
     * Field initializers run after View's constructor, so getResources() inside dp2px already has
     * a context here.
     */
    private int defaultSize = dp2px(200);//控件尺寸
    /**
     * Plain pixels, not dp; it insets every arc rectangle from the view edge.
     */
    private static final int defaultPadding = 20;//paint画笔不越界
    /**
     * Replaced by defaultSize / 18 whenever XML attributes are present, which matches the inner
     * arc's stroke width.
     */
    private int arcDistance = dp2px(14);//内圆弧的下降高度

    /**
     * radius is half the width and is used for both centre coordinates, so the drawing is centred
     * only when height equals width.
     */
    private int width, height, radius;
    private RectF mMiddleRect;// 中层圆弧矩形
    private RectF mInnerRect;// 内圆弧矩形
    private RectF mMiddleProgressRect;// 圆环进度的矩形
    private Paint mMiddleArcPaint;//  中层圆弧画笔
    private Paint mInnerArcPaint;// 内圆弧画笔
    private Paint mTextBETAPaint;// 芝麻分顶部文字"BETA"画笔
    private Paint mTextPaint;// 中间文字画笔
    private Paint mCalibrationPaint;// 内弧外侧的刻度画笔
    private Paint mSmallCalibrationPaint;// 中层圆弧内侧的小刻度画笔
    private Paint mArcProgressPaint;// 绘制进度的圆弧
    private Paint mBitmapPaint;// 绘制logo的图标

    private int mMinNum = 0;//当前显示的芝麻分
    private int mMaxNum = 950;//芝麻分目标值
    private float mCurrentAngle = 0;//当前角度
    private float mTotalAngle = 210;//芝麻的进度总角度

    /**
     * Canvas angles run clockwise from 3 o'clock, so the arcs begin at 165 degrees and sweep
     * mEndAngle (210) to 375, that is 15 degrees. This makes them symmetric about the top, with a
     * 150-degree gap at the bottom.
     */
    private static final float mStartAngle = 165;
    private static final float mEndAngle = 210;


    private String sesameLevel = "";
    private String evaluationTime = "";

    private Bitmap bitmap;//图标
    private Matrix matrix;//矩阵

    private float[] pos;// 当前点的实际位置
    private float[] tan;// 当前点的tangent值,用于计算图片所需旋转的角度

    public CreditSesameView(Context context) {
        this(context, null);
    }

    // 依次调用三个参数的
    public CreditSesameView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    // 初始化操作在此
    public CreditSesameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.zhima);
            defaultSize=ta.getDimensionPixelSize(R.styleable.zhima_defaultSize,defaultSize);//设置圆的直径（size）
            arcDistance=defaultSize/18;//内圆弧的下降高度
            ta.recycle();
        }
        // Runs after the attribute read because every stroke width in init derives from
        // defaultSize.
        init();
    }

    private int dp2px(int dip) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 14 dp at density 1.5 gives 21.
        return (int) (dip * scale + 0.5f);
    }

    private void init() {
        // 中层圆弧
        mMiddleArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        // Integer division: a 360 px size gives 5 px, and sizes under 63 px give 0, which Paint
        // treats as a hairline.
        mMiddleArcPaint.setStrokeWidth(defaultSize / 63);
        mMiddleArcPaint.setColor(Color.WHITE);
        mMiddleArcPaint.setStyle(Paint.Style.STROKE);//设置画笔的样式 描边
        mMiddleArcPaint.setAlpha(80);

        // 内层圆弧
        mInnerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        mInnerArcPaint.setStrokeWidth(defaultSize / 18);
        mInnerArcPaint.setColor(Color.WHITE);
        mInnerArcPaint.setStyle(Paint.Style.STROKE);//设置画笔的样式 描边
        mInnerArcPaint.setAlpha(80);

        // BETA
        mTextBETAPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        mTextBETAPaint.setColor(Color.WHITE);
        mTextBETAPaint.setTextAlign(Paint.Align.CENTER);//画笔绘制时的对齐方式  居中
        mTextBETAPaint.setAlpha(80);

        // 芝麻分数字+文字
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);//画笔绘制时的对齐方式  居中

        // 内圆弧两侧的刻度
        mCalibrationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        mCalibrationPaint.setStrokeWidth(defaultSize / 125);
        mCalibrationPaint.setStyle(Paint.Style.STROKE);//设置画笔的样式 描边
        mCalibrationPaint.setColor(Color.WHITE);
        mCalibrationPaint.setAlpha(120);

        // 小刻度
        mSmallCalibrationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        mSmallCalibrationPaint.setStrokeWidth(defaultSize / 300);
        mSmallCalibrationPaint.setStyle(Paint.Style.STROKE);//设置画笔的样式 描边
        mSmallCalibrationPaint.setColor(Color.WHITE);
        mSmallCalibrationPaint.setAlpha(130);

        // 绘制圆环进度的圆弧
        mArcProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        mArcProgressPaint.setStrokeWidth(defaultSize / 63);//设置画笔的宽度
        mArcProgressPaint.setColor(Color.WHITE);
        mArcProgressPaint.setStyle(Paint.Style.STROKE);//设置画笔的样式 描边
        mArcProgressPaint.setStrokeCap(Paint.Cap.ROUND);// 设置笔触 圆角

        // LOGO画笔
        mBitmapPaint = new Paint();
        mBitmapPaint.setStyle(Paint.Style.FILL);
        mBitmapPaint.setAntiAlias(true);// 图片边缘的锯齿将被消除 更美观一些
        // LOGO
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zhima_circle);//（获取）解码资源图像，（资源图片）
        // 实例当前点的实际位置和当前点的tangent(正切)值
        pos = new float[2];
        tan = new float[2];
        // 定义矩阵
        matrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置默认宽高
        int width = resolveMeasure(widthMeasureSpec, defaultSize);// 获取宽
        int height = resolveMeasure(heightMeasureSpec, defaultSize);// 获取高
        setMeasuredDimension(width, height);// 设置默认宽高
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The progress rectangle equals the middle one, so the progress arc lies over the middle
        // arc; the inner rectangle is inset by a further arcDistance.
        radius = width / 2;
        // 中层矩形
        mMiddleRect = new RectF(defaultPadding, defaultPadding,
                width - defaultPadding, height - defaultPadding);
        // 内层矩形
        mInnerRect = new RectF(defaultPadding + arcDistance, defaultPadding
                + arcDistance, width - defaultPadding - arcDistance, height
                - defaultPadding - arcDistance);
        // 扫描进度的矩形
        mMiddleProgressRect = new RectF(defaultPadding, defaultPadding,
                width - defaultPadding, height - defaultPadding);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The drawing order sets the layering, so the progress arc and its marker are drawn last,
        // on top of the arcs, ticks and text.
        super.onDraw(canvas);
        drawMiddleArc(canvas);// 中层圆弧
        drawInnerArc(canvas);// 内层圆弧
        drawSmallCalibration(canvas); //小刻度
        drawCalibrationAndText(canvas);// 内层圆弧的刻度
        drawCenterText(canvas);// 文字
        drawRingProgress(canvas);// 圆环进度
    }

    // 中层圆弧
    private void drawMiddleArc(Canvas canvas) {
        canvas.drawArc(mMiddleRect, mStartAngle, mEndAngle, false,mMiddleArcPaint);
    }

    // 内层圆弧
    private void drawInnerArc(Canvas canvas) {
        canvas.drawArc(mInnerRect, mStartAngle, mEndAngle, false, mInnerArcPaint);
    }

    // 内层圆弧的刻度
    private void drawCalibrationAndText(Canvas canvas) {
        canvas.save();
        // Turns the canvas so its top points at the arc start: 270 - 105 = 165 degrees.
        canvas.rotate(-105, radius, radius);
        // 外侧绘刻度
        float startY = (int) (defaultPadding + arcDistance - mInnerArcPaint.getStrokeWidth() / 2 - 1);
        int endY = (int) (startY + mInnerArcPaint.getStrokeWidth());
        // Ticks are drawn only for odd i, before each 21-degree turn. So i = 1, 3 ... 11 gives six
        // ticks at -105, -63, -21, 21, 63 and 105 degrees, 42 apart, covering the whole sweep.
        for (int i = 1; i < 12; i++) {
            if (i % 2 != 0)
                canvas.drawLine(radius, startY, radius, endY, mCalibrationPaint);// 绘制刻度线
            canvas.rotate(21, radius, radius);// 旋转到下一刻度
        }
        canvas.restore();
    }

    // 文字[BATA、信用等级、审核时间、芝麻分]
    private void drawCenterText(Canvas canvas) {
        // BETA
        mTextBETAPaint.setTextSize(defaultSize / 22);
        // The y values are text baselines above the centre; with integer division, radius 150
        // gives 75 here, 100 for the level and 180 for the date.
        canvas.drawText("BETA", radius, radius - radius / 6 * 3, mTextBETAPaint);

        // 信用等级
        mTextPaint.setTextSize(defaultSize / 12);
        canvas.drawText(sesameLevel, radius, radius - radius / 6 * 2,
                mTextPaint);

        // 中间的分数值
        mTextPaint.setTextSize(defaultSize / 6);
        // The stroke style stays on the shared paint, so the date below is also drawn as an
        // outline, and so is the level text from the next frame on.
        mTextPaint.setStyle(Paint.Style.STROKE); // 镂空
        canvas.drawText(String.valueOf(mMinNum), radius, radius, mTextPaint);
        // 评估时间
        mTextPaint.setTextSize(defaultSize / 20);
        canvas.drawText(evaluationTime, radius, radius + radius / 5,
                mTextPaint);
    }


    /**
     * 绘制小刻度线
     */
    private void drawSmallCalibration(Canvas canvas) {
        canvas.save();// 保存当前画布的状态
        canvas.rotate(-105, radius, radius);// 旋转canvas坐标系
        // 外侧绘刻度
        float startY = (int) (defaultPadding + arcDistance - mInnerArcPaint.getStrokeWidth() / 2 - 1);
        int endY = (int) (startY + mInnerArcPaint.getStrokeWidth());
        // This draws 36 ticks 6 degrees apart, and 35 turns of 6 cover exactly the 210-degree
        // sweep from -105 to 105.
        for (int i = 0; i <= 35; i++) {
            canvas.drawLine(radius, startY, radius, endY,
                    mSmallCalibrationPaint);// 绘制刻度线
            canvas.rotate(6, radius, radius);// 旋转canvas坐标系
        }
        canvas.restore();// 恢复画布的状态
    }

    // 圆环
    private void drawRingProgress(Canvas canvas) {
        Path path = new Path();
        path.addArc(mMiddleProgressRect, mStartAngle, mCurrentAngle);
        PathMeasure pathMeasure = new PathMeasure(path, false);

        // 根据进度计算小标点Bitmap的位置
        pathMeasure.getPosTan(pathMeasure.getLength() * 1F, pos, tan);
        matrix.reset();
        matrix.postTranslate(pos[0] - bitmap.getWidth() / 2, pos[1] - bitmap.getHeight() / 2);

        canvas.drawPath(path, mArcProgressPaint);
        // At zero sweep the path is empty, so neither the marker nor the dot is drawn.
        if (mCurrentAngle != 0) {
            canvas.drawBitmap(bitmap, matrix, mBitmapPaint);
            mBitmapPaint.setColor(Color.WHITE);
            // The paint is white at this point, so the dot is drawn white over the marker, with a
            // radius of defaultSize / 50 in integer division.
            canvas.drawCircle(pos[0], pos[1], defaultSize / 50, mBitmapPaint);
        }
    }


    /**
     * 初始化自定义View的宽高
     */
    private int resolveMeasure(int measureSpec, int defaultSize) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // AT_MOST caps the default at the space offered, so a default of 550 in 400 gives 400;
        // EXACTLY takes the given size, and UNSPECIFIED takes the default.
        if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(specSize, defaultSize);//取较小值
        } else if (mode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = defaultSize;
        }
        return result;
    }

    /**
     * 设置芝麻等级，分值，评估时间，并执行动画开始绘制
     */
    public void setSuanhuaValues(int progress, String sesameLevel, String evaluationTime, boolean isAnim) {
        // mMaxNum takes the new score while mMinNum keeps the last shown one, so the animation
        // counts from the old value to the new one.
        this.mMaxNum = progress;
        this.sesameLevel = sesameLevel;
        this.evaluationTime = "评估时间:" + evaluationTime;

        // 按分段把芝麻分换算为圆弧角度
        if(progress <= 150) {
            // Scores of 150 or less, negatives included, leave the progress arc empty.
            mTotalAngle = 0;
        }else if(progress <= 300) {
            // A score of 200 gives 2 + 50 * 80 / 400 = 12 degrees; the product is an int, but the
            // float divisor keeps the fraction.
            mTotalAngle = (2 + (progress - 150) * 80 / 400f);
        }else if(progress <= 600) {
            if(progress>300&&progress<=400){
                // Each 100-point band adds its own offset to one shared slope: 350 gives 43 + 20 =
                // 63, 450 gives 45 + 60 = 105, and 550 gives 48 + 100 = 148.
                mTotalAngle = (43 + (progress - 300) * 120 / 300f);
            }else if(progress>400&&progress<=500){
                mTotalAngle = (45 + (progress - 300) * 120 / 300f);
            }else {
                mTotalAngle = (48 + (progress - 300) * 120 / 300f);
            }
        }else if(progress<750){
            // A score of 700 gives 170 + 100 * 40 / 250 = 186 degrees.
            mTotalAngle = (170 + (progress - 600) * 40 / 250f);
        }else if(progress==750){
            // Scores of 750 and above all end at the full 210-degree sweep.
            mTotalAngle = 210;
        }else{
            mTotalAngle = mEndAngle;
        }
        // 指定动画或直接展示
        if (isAnim) {
            startAnim();
        } else {
            mCurrentAngle = mTotalAngle;
            mMinNum = mMaxNum;
            postInvalidate();// 刷新界面
        }
    }


    /**
     * 开启动画
     */
    private void startAnim() {

        // The animation starts from the angle currently drawn, so a second call animates from the
        // previous result rather than from zero.
        ValueAnimator va = ValueAnimator.ofFloat(mCurrentAngle, mTotalAngle);// 属性动画
        va.setInterpolator(new AccelerateDecelerateInterpolator());// 开始结束慢，中间快
        // The arc takes 3 s but the number only 2 s, so the score reaches its value before the arc
        // settles.
        va.setDuration(3000);// 时长
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentAngle = (float) (animation.getAnimatedValue());
                postInvalidate();
            }
        });
        va.start();

        // 芝麻分数字值
        ValueAnimator scoreAnim = ValueAnimator.ofInt(mMinNum, mMaxNum);
        scoreAnim.setDuration(2000);
        scoreAnim.setInterpolator(new LinearInterpolator());// 匀速
        scoreAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMinNum = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        scoreAnim.start();
    }

}

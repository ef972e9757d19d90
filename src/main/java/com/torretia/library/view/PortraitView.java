/*
 * Round avatar image: setup asks Glide for a circle-cropped image, and onDraw also clips
 * everything drawn to a centred circle.
 */
package com.torretia.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torretia.library.R;

/**
 * 圆形头像. setup loads the url through Glide, with the default portrait while loading and when the
 * url is empty or fails.
 */
public class PortraitView extends ImageView {

    private final Path mPath = new Path();

    public PortraitView(Context context) {
        this(context, null);
    }

    public PortraitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centre crop fills the view before the circle clip is applied.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setup(String url) {
        setup(R.drawable.portrait_view_default, url);
    }

    /**
     * As setup(String), with the given placeholder.
     */
    public void setup(int placeholderRes, String url) {
        // The same resource is shown while loading and on error.
        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes).circleCrop())
                .into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // The radius is half the shorter side, so a non-square view shows the largest circle
        // centred in it. The clip makes any drawable round, whether Glide cropped it or not.
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn afterwards.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

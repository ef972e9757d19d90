/*
 * Shows up to nine thumbnails as a grid and leaves image loading and click handling to subclasses.
 * setUrlList copies both URL lists and rebuilds one ImageView per shown image. It then either lets
 * the subclass size a lone image or has it load each cell. onMeasure derives a cell size from the
 * width, and onLayout places children by row and column from mColumns and that cell size, so it
 * relies on the preceding measure pass.
 */
package com.torretia.library.view.ninegridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片: up to 9 images in rows of 3 (4 images in two rows of 2). A single image is sized by
 * the subclass through displayOneImage / setOneImageLayoutParams. Tapping an image calls
 * onClickImage with the large-image list when it lines up with the image list.
 */
public abstract class NineGridLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * 3 dp converted to pixels once at construction; used as both the column gap and the row gap.
     */
    private final int mSpacing;
    private final ArrayList<String> mUrlList = new ArrayList<>();
    private final ArrayList<String> mBigUrlList = new ArrayList<>();
    private int mColumns;
    /**
     * Written by onMeasure and read by onLayout.
     */
    private int mCellSize;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public void setUrlList(List<String> images, List<String> bigImages) {
        mUrlList.clear();
        mBigUrlList.clear();
        if (images != null) mUrlList.addAll(images);
        if (bigImages != null) mBigUrlList.addAll(bigImages);
        removeAllViews();
        // Entries past the ninth stay in mUrlList and are passed to the click callback, but get no
        // view.
        int count = Math.min(mUrlList.size(), MAX_COUNT);
        // Exactly four images use two columns, giving a 2×2 square instead of rows of 3 and 1.
        mColumns = count == 4 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            final int index = i;
            final String url = mUrlList.get(i);
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The large-image list is passed only when its size matches, so each position
                    // has a counterpart.
                    if (mBigUrlList.size() == mUrlList.size()) {
                        onClickImage(index, url, mUrlList, mBigUrlList);
                    } else {
                        onClickImage(index, url, mUrlList);
                    }
                }
            });
            addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (count == 1) {
            final ImageView iv = (ImageView) getChildAt(0);
            if (getWidth() > 0) {
                displayOne(iv, getWidth());
            } else {
                // The width is known only after the first layout.
                post(new Runnable() {
                    @Override
                    public void run() {
                        displayOne(iv, getWidth());
                    }
                });
            }
        } else {
            for (int i = 0; i < count; i++) {
                displayImage((ImageView) getChildAt(i), mUrlList.get(i));
            }
        }
        requestLayout();
    }

    private void displayOne(ImageView iv, int parentWidth) {
        // A posted call may run after setUrlList rebuilt the children; it is dropped unless the
        // same view is still the only child.
        if (getChildCount() != 1 || getChildAt(0) != iv) return;
        if (displayOneImage(iv, mUrlList.get(0), parentWidth)) {
            // The subclass has not sized it: show it as a square of two cells.
            int size = parentWidth * 2 / 3;
            setOneImageLayoutParams(iv, size, size);
        }
    }

    protected void setOneImageLayoutParams(ImageView imageView, int width, int height) {
        LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        // Three cells and two gaps fill the width: 330 px available and 9 px spacing give
        // (330-18)/3 = 104 px cells.
        mCellSize = (available - mSpacing * 2) / 3;
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            View child = getChildAt(0);
            LayoutParams lp = child.getLayoutParams();
            // A lone child keeps the size the subclass set, with width capped at the available
            // width; WRAP_CONTENT is negative, so an unset size falls back to a two-cell square.
            int w = lp.width > 0 ? Math.min(lp.width, available) : mCellSize * 2;
            int h = lp.height > 0 ? lp.height : mCellSize * 2;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            height = h;
        } else if (count > 1) {
            // Ceiling division: 5 images in 3 columns give (5+2)/3 = 2 rows, so the height is 2
            // cells plus 1 spacing.
            int rows = (count + mColumns - 1) / mColumns;
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY));
            }
            height = rows * mCellSize + (rows - 1) * mSpacing;
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft();
            int top = getPaddingTop();
            // A lone child sits at the padded top-left corner with no grid offset.
            if (count > 1) {
                // Index 4 with 3 columns is column 1, row 1: one cell plus one gap across and
                // down.
                left += (i % mColumns) * (mCellSize + mSpacing);
                top += (i / mColumns) * (mCellSize + mSpacing);
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * Shows the only image. Returns true when the layout should size it, false when the subclass
     * sizes it itself through setOneImageLayoutParams.
     */
    protected abstract boolean displayOneImage(ImageView imageView, String url, int parentWidth);

    /**
     * Loads one grid cell; called only when there are two or more images.
     */
    protected abstract void displayImage(ImageView imageView, String url);

    protected abstract void onClickImage(int position, String url, ArrayList<String> urlList);

    protected abstract void onClickImage(int position, String url, ArrayList<String> imageUrls, ArrayList<String> thumbUrls);
}

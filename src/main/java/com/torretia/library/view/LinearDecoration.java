/*
 * Draws a thin divider between list items in two steps: getItemOffsets reserves mSize pixels after
 * every item except the last, and onDraw paints a rectangle into that gap for each visible child.
 * Both steps use the same position test, so a line is drawn only where space was reserved.
 */
package com.torretia.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 1px divider between the items of a linear list. orientation is 1 (vertical: a line under each
 * item) or 0 (horizontal: a line to the right of each item); the last item gets none.
 */
public class LinearDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Paint mPaint = new Paint();
    private final int mSize;

    public LinearDecoration(Context context, int orientation) {
        this.mOrientation = orientation;
        mPaint.setColor(Color.parseColor("#EEEEEE"));
        // The size is half the density, at least one pixel: density 1.0 gives (int) 0.5 = 0,
        // raised to 1; 3.0 gives 1; 4.0 gives 2.
        mSize = Math.max(1, (int) (context.getResources().getDisplayMetrics().density / 2));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION marks a child whose adapter position is unknown, such as one being removed;
        // that child and the last item get no space.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == RecyclerView.VERTICAL) {
            // Any orientation other than VERTICAL is treated as horizontal.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // This uses the same test as getItemOffsets, so no line is painted where no gap was
            // reserved.
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) continue;
            if (mOrientation == RecyclerView.VERTICAL) {
                // The line starts at the item's bottom, inside the reserved space, and spans the
                // list's width between its paddings.
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            } else {
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}

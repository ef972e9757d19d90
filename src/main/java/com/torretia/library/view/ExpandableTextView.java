/*
 * Shows a text cut to a fixed line limit, with a toggle line under it. Each new text goes through
 * setContent, which first lays the text out without a limit. A posted step then reads the line
 * count, shows the toggle only for longer texts and lets showState apply the limit and label.
 * Tapping the toggle flips mExpanded and calls showState again, so the limit and the label stay in
 * step.
 */
package com.torretia.library.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的正文: shows at most MAX_LINES lines, with "全文" below when the text is longer; tapping
 * it shows everything and turns into "收起".
 */
public class ExpandableTextView extends LinearLayout {

    private static final int MAX_LINES = 6;

    private final TextView mContent;
    private final TextView mExpand;
    /**
     * True only while the user has opened a long text; every new text resets it to collapsed.
     */
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContent.setTextColor(Color.parseColor("#333333"));
        mContent.setLineSpacing(0, 1.2f);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mExpand = new TextView(context);
        mExpand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mExpand.setTextColor(Color.parseColor("#3F7DF3"));
        mExpand.setPadding(0, (int) (5 * getResources().getDisplayMetrics().density), 0, 0);
        mExpand.setVisibility(GONE);
        addView(mExpand, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is GONE for short texts, so this runs only when a text can be
                // expanded.
                mExpanded = !mExpanded;
                showState();
            }
        });
    }

    public void setText(String text) {
        setContent(text);
    }

    public void setSpannableStringBuilder(SpannableStringBuilder builder) {
        setContent(builder);
    }

    public void setContentOnLongClickListener(View.OnLongClickListener listener) {
        mContent.setOnLongClickListener(listener);
    }

    /**
     * Whether the "全文/收起" line is shown under the text.
     */
    public boolean isShowExpand() {
        // Right after setText this is false, because the toggle is hidden at once and shown only
        // by the posted check.
        return mExpand.getVisibility() == VISIBLE;
    }

    private void setContent(CharSequence text) {
        mExpanded = false;
        // The limit is lifted first so that getLineCount later counts every line of the new text,
        // not the previous cap.
        mContent.setMaxLines(Integer.MAX_VALUE);
        mContent.setText(text);
        mExpand.setVisibility(GONE);
        // The line count is known only after the text is laid out.
        mContent.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 10-line text gives 10 > 6, so the toggle shows and the text is cut to
                // 6 lines with "全文"; a text of exactly 6 lines keeps the toggle hidden.
                mExpand.setVisibility(mContent.getLineCount() > MAX_LINES ? VISIBLE : GONE);
                showState();
            }
        });
    }

    private void showState() {
        // Without the toggle the text is never limited, so a short text is not cut.
        if (mExpand.getVisibility() != VISIBLE) {
            mContent.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        mContent.setMaxLines(mExpanded ? Integer.MAX_VALUE : MAX_LINES);
        mExpand.setText(mExpanded ? "收起" : "全文");
    }
}

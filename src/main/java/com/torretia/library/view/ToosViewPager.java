/*
 * Wraps a ViewPager in a RelativeLayout and draws a row of thin bars, one per page, in either a
 * bottom-centre or a top-right container from the inflated layout. init inflates the layout and
 * selects the default container. setAdapter then rebuilds the bars and registers a page listener
 * that gives the selected page's bar the check colour and every other bar the default colour.
 * setIconWidth only takes effect on the next setAdapter call. Colour changes appear on the next
 * page selection or the next setAdapter call.
 */
package com.torretia.library.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torretia.library.R;

public class ToosViewPager extends RelativeLayout {

    /**
     * Points at whichever of the two containers is active, and setAdapter adds the bars to it.
     */
    private LinearLayout imageIcon;

    private LinearLayout imageIconBottomCenter;
    private LinearLayout imageIconTopRight;

    private ViewPager imagePager;

    private int defaultColor = Color.parseColor("#F8F8F8"); //默认颜色

    private int checkColor = Color.parseColor("#40e0d0"); //选中颜色

    private int iconWidth = 40; //图标宽度

    private int size = 3; //尺寸大小

    public enum IconType {BottomCenter, TopRight}

    /**
     * Holds one bar per adapter page, indexed by page position, and stays null until setAdapter
     * runs.
     */
    private TextView[] textViews = null;

    private ImageViewPager.IconType iconType = ImageViewPager.IconType.BottomCenter;

    public ToosViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_image_viewpager, this);
        imagePager = (ViewPager) findViewById(R.id.imagePager);

        imageIconBottomCenter = (LinearLayout) findViewById(R.id.imageIconBottomCenter);
        imageIconTopRight = (LinearLayout) findViewById(R.id.imageIconTopRight);

        // Applies the default BottomCenter type so that imageIcon is already set when setAdapter
        // uses it.
        setIconType(iconType);
    }

    //获取当前页面
    public int getCurrentItem() {
        return imagePager.getCurrentItem();
    }

    //设置数据
    public void setAdapter(PagerAdapter adapter) {
        // The bar array is sized from the adapter's count at this call. For example, an adapter
        // with 4 pages gives 4 bars, each iconWidth by 5 pixels with a 10-pixel left margin.
        size = adapter.getCount();
        textViews = new TextView[size];
        // Clears the bars from any earlier adapter so that repeated calls do not stack rows.
        imageIcon.removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            final TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, 5);
            params.setMargins(10, 0, 0, 0);
            textView.setLayoutParams(params);
            textViews[i] = textView;
            // The first bar starts with the check colour, matching page 0.
            if (i == 0) {
                textViews[i].setBackgroundColor(checkColor);
            } else {
                textViews[i].setBackgroundColor(defaultColor);
            }
            //添加到图标控件
            imageIcon.addView(textViews[i]);
        }

        imagePager.setAdapter(adapter);
        // Removes the listeners added by earlier calls, including any added elsewhere, before this
        // one is registered.
        imagePager.clearOnPageChangeListeners();
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Walks every bar so that only the bar at the selected index gets the check
                // colour. For example, selecting page 2 of 4 colours bar 2 and resets bars 0, 1
                // and 3.
                for (int j = 0; j < textViews.length; j++) {
                    if (j == i) {
                        textViews[j].setBackgroundColor(checkColor);
                    } else {
                        textViews[j].setBackgroundColor(defaultColor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    //设置当前页
    public void setCurrentItem(int index) {

    }

    //选中颜色
    public void setCheckColor(int color) {
        checkColor = color;
    }

    //默认颜色
    public void setDefaultColor(int color) {
        defaultColor = color;
    }

    //设置icon类型
    public void setIconType(ImageViewPager.IconType type) {
        // Only one container is visible at a time, and imageIcon switches to it. Bars that were
        // already built stay in the old container until setAdapter is called again.
        iconType = type;
        switch (type) {
            case BottomCenter:
                imageIconTopRight.setVisibility(View.GONE);
                imageIconBottomCenter.setVisibility(View.VISIBLE);
                imageIcon = imageIconBottomCenter;
                break;
            case TopRight:
                imageIconBottomCenter.setVisibility(View.GONE);
                imageIconTopRight.setVisibility(View.VISIBLE);
                imageIcon = imageIconTopRight;
                break;
        }
    }

    //设置图标宽度
    public void setIconWidth(int width) {
        // The width is in pixels for LayoutParams and is read only when setAdapter builds the
        // bars.
        iconWidth = width;
    }

    //设置缓存页面尺寸
    public void setOffscreenPageLimit (int limit) {
        // Passed straight to the pager, which keeps that many pages alive on each side of the
        // current one.
        imagePager.setOffscreenPageLimit(limit);
    }


}

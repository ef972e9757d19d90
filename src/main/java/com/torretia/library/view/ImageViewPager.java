/*
 * Banner carousel: a ViewPager with a row of bar indicators, placed either at the bottom centre or
 * the top right, that moves to the next page 2 seconds after the last movement and wraps to the
 * first page after the last one. The timer is a Handler message with what=1 that carries the
 * current page. Scrolling, selecting a page, attaching and setCurrentItem each replace any pending
 * message, and detaching removes it. Set the icon type, bar width and colours before setAdapter,
 * which builds the bars.
 */
package com.torretia.library.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torretia.library.R;

/**
 * 顶部广告图片轮播器
 */
public class ImageViewPager extends RelativeLayout {

    public enum IconType{
        BottomCenter,TopRight;
    }

    private int defaultColor = Color.parseColor("#A9A4A1");//未选中时颜色
    private int checkColor = Color.WHITE;//选中时颜色
    /**
     * Bar width in pixels; the bar height is fixed at 5 px in setAdapter.
     */
    private int iconWidth = 60;//单个icon的长度
    private TextView[] textViews = null;//存放TextView
    /**
     * Page count used for wrapping; replaced by the adapter's count in setAdapter.
     */
    private int size = 3;//图片总张数

    private ViewPager imagePager;
    private LinearLayout imageIconBottomCenter;
    private LinearLayout imageIconTopRight;
    /**
     * Whichever container setIconType chose; setAdapter fills this one with bars.
     */
    private LinearLayout imageIcon;

    private IconType iconType = IconType.BottomCenter;//默认底部居中

    //handler自动滚动
    Handler autoScrollHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // obj is the page index from when the message was queued; with size 3 and pos 2, the
            // increment gives 3, which is not below 3, so the pager goes back to page 0.
            int pos = (int)msg.obj;
            pos ++;
            if (pos < size){//不是最后一页
                imagePager.setCurrentItem(pos);
            }else{//最后一页
                imagePager.setCurrentItem(0);
            }
        }
    };

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_image_viewpager, this);
        imagePager = findViewById(R.id.imagePager);
        imageIconBottomCenter = findViewById(R.id.imageIconBottomCenter);
        imageIconTopRight = findViewById(R.id.imageIconTopRight);
        // Applies the default bottom-centre placement so imageIcon is set before setAdapter needs
        // it.
        setIconType(iconType);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public int getCurrentItem(){
        return imagePager.getCurrentItem();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending advance, so it is scheduled again here; this is skipped
        // until an adapter exists.
        if (imagePager.getAdapter() != null) {
            setCurrentItem(imagePager.getCurrentItem());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending advance so it doesn't fire after the view has left the window.
        autoScrollHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    public void setAdapter(PagerAdapter adapter) {
        size = adapter.getCount();
        // Rebuilt on each setAdapter so there is exactly one bar per page.
        textViews = new TextView[size];

        imageIcon.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tv = new TextView(getContext());
            // Each bar is iconWidth by 5 px, with a 10 px gap on its left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, 5);
            params.setMargins(10, 0, 0, 0);
            tv.setLayoutParams(params);

            textViews[i] = tv;
            if (i == 0) {
                textViews[i].setBackgroundColor(checkColor);
            } else {
                textViews[i].setBackgroundColor(defaultColor);
            }
            imageIcon.addView(textViews[i]);
        }

        imagePager.setAdapter(adapter);
        // Clearing first stops a listener from an earlier setAdapter call from also driving the
        // timer.
        imagePager.clearOnPageChangeListeners();
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // This fires on every frame of a drag or a scroll animation, so the 2 second
                // countdown restarts from the last frame of movement; i is the leftmost visible
                // page.
                autoScrollHandler.removeMessages(1);
                autoScrollHandler.sendMessageDelayed(autoScrollHandler.obtainMessage(1,i),2000);
            }

            @Override
            public void onPageSelected(int i) {
                // Highlights only the selected page's bar, using the colours current at this
                // moment, so colour setters called later still take effect here.
                for (int pos = 0; pos < textViews.length; pos++) {
                    if (pos == i) {
                        textViews[pos].setBackgroundColor(checkColor);
                    } else {
                        textViews[pos].setBackgroundColor(defaultColor);
                    }
                }

                autoScrollHandler.removeMessages(1);
                autoScrollHandler.sendMessageDelayed(autoScrollHandler.obtainMessage(1,i),2000);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void setCheckColor(int checkColor) {
        this.checkColor = checkColor;
    }

    /**
     * Does not switch pages now; it schedules an advance from page i, so with 3 pages,
     * setCurrentItem(2) shows page 0 after 2 seconds.
     */
    public void setCurrentItem(int i){
        autoScrollHandler.removeMessages(1);
        autoScrollHandler.sendMessageDelayed(autoScrollHandler.obtainMessage(1,i),2000);
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Only affects bars added later: after setAdapter, the existing bars stay in the previously
     * chosen container.
     */
    public void setIconType(IconType iconType){
        this.iconType = iconType;
        // The chosen container is shown and the other one hidden.
        switch (iconType){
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

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setOffscreenPageLimit(int limit){
        imagePager.setOffscreenPageLimit(limit);
    }
}

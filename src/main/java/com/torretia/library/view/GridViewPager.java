/*
 * Splits a list of items into pages of a fixed size, each page a GridView inside a ViewPager, with
 * a row of dots below when there is more than one page. setAdapter builds the pages and the dots,
 * and it wires page changes to highlight the matching dot. A tap in any grid is turned back into
 * the item's index in the full list and passed to the listener. pageSize is read only in
 * setAdapter, so set it first; the listener is read at tap time and can be set whenever.
 */
package com.torretia.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.torretia.library.R;
import com.torretia.library.adapter.ActivityPagerAdapter;
import com.torretia.library.adapter.GridViewPagerAdapter;
import com.torretia.library.bean.BeanClass;
import com.torretia.library.listener.DialogItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页显示的网格视图
 */
public class GridViewPager extends RelativeLayout {

    private DialogItemListener listener;

    /**
     * One dot per page; stays null when there is only one page or none.
     */
    private ImageView[] imageViews = null;
    private LinearLayout points;
    private ViewPager types;
    private List<View> viewPagerList;
    private int pageSize = 10;
    private int totalPage;

    private void init() {
        // Inflates the layout with this view as its attached parent, so the findViewById calls
        // below can find the pager and the dot row.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gridviewpager,this);
        types = findViewById(R.id.types);
        points = findViewById(R.id.points);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void setAdapter(List<BeanClass.ItemsBean> items) {
        // Multiplying by 1.0 avoids integer division: 23 items with pageSize 10 gives ceil(2.3) =
        // 3 pages, and an empty list gives 0 pages.
        totalPage = (int) Math.ceil((items.size() * 1.0 / pageSize));
        viewPagerList = new ArrayList<>();
        for (int i = 0; i < totalPage; i++) {
            //每个页面都是inflate出一个新实例
            GridView gridView = (GridView) View.inflate(getContext(), R.layout.item_college_gridview, null);
            // Each page's adapter receives the whole list together with its page index and the
            // page size.
            gridView.setAdapter(new GridViewPagerAdapter(getContext(), items, i, pageSize));
            // Copied into a final local so each click listener captures its own page number.
            final int pageIndex = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (listener != null) {
                        // Turns the position within the page into the index in the full list: the
                        // third cell (i=2) on page 1 with pageSize 10 reports 12.
                        listener.itemListener(i + pageIndex * pageSize);
                    }
                }
            });
            viewPagerList.add(gridView);
        }

        //设置viewpager适配器
        types.setAdapter(new ActivityPagerAdapter(viewPagerList));

        if (totalPage > 1) {
            //设置底部圆点
            points.removeAllViews();
            // Old dots are removed first so that calling setAdapter again doesn't add a second
            // row.
            points.setVisibility(VISIBLE);
            imageViews = new ImageView[totalPage];
            for (int i = 0; i < totalPage; i++) {
                imageViews[i] = new ImageView(getContext());
                if (i == 0) {
                    imageViews[i].setImageResource(R.drawable.college_round_selected);
                } else {
                    imageViews[i].setImageResource(R.drawable.college_round_normal);
                }

                // Padding is in raw pixels.
                imageViews[i].setPadding(8, 8, 8, 8);
                points.addView(imageViews[i]);
            }
        } else {
            // One page or none needs no indicator.
            points.setVisibility(GONE);
        }

        //页面滑动监听
        types.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Recolours every dot so that only the dot for the selected page shows the
                // selected image.
                for (int i = 0; i < totalPage; i++) {
                    if (i == position) {
                        imageViews[i].setImageResource(R.drawable.college_round_selected);
                    } else {
                        imageViews[i].setImageResource(R.drawable.college_round_normal);
                    }
                }
            }
        });
    }

    public void setListener(DialogItemListener listener) {
        this.listener = listener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

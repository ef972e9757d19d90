package com.torretia.app.home;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;


/** What the home tests share: Fresco on the JVM, and the pages and cells of the home pagers. */
final class HomeScreens {

    private HomeScreens() {
    }

    /** Page `position` of a pager (ImageViewPager/ToosViewPager), as the pager's own adapter builds it. */
    static View page(View pagerHolder, int position) {
        ViewPager pager = pagerHolder.findViewById(R.id.imagePager);
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The first grid page of a tool pager (the one the pager attached, or else built by its adapter). */
    static GridView grid(View toolPager) {
        ViewPager pager = toolPager.findViewById(R.id.imagePager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView) {
                return (GridView) pager.getChildAt(i);
            }
        }
        return (GridView) page(toolPager, 0);
    }

    /** Clicks the cell titled `title` on the first page of a tool pager. */
    static void clickTool(View toolPager, String title) {
        GridView grid = grid(toolPager);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.itemHomeToolsTitle)).getText().toString().equals(title)) {
                cell.performClick();
                AppTestBase.settle();
                return;
            }
        }
        throw new AssertionError("no tool " + title);
    }
}

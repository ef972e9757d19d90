/*
 * Holds the context and item list for list adapters and fires a load-more callback as scrolling
 * nears the end. Subclasses call getView here for that check and build the rows themselves, since
 * it returns null. onInit runs from the constructor after both fields are set.
 */
package com.zalvabex.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvabex.news.utils.ObjectUtils;

import java.util.List;

public class NewsBaseAdapter<T, Q> extends BaseAdapter {

    public Context context;
    public List<T> items;
    private int lastPosition;

    public NewsBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        // Runs before subclass field initializers, so overrides cannot rely on subclass fields
        // yet.
        onInit();
    }

    protected void onInit() {

    }

    protected int getLoadMoreThreshold() {
        // With 20 items, load-more fires when position 17 is requested.
        return 3;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    protected OnLoadMoreListener loadMoreListener;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A negative threshold becomes 0, which would require position to equal the size, so
        // load-more never fires.
        int loadThreshold = Math.max(0, getLoadMoreThreshold());

        // Request more items when scrolling down reaches the threshold before the end of the list
        if (!ObjectUtils.isEmpty(items)
                && items.size() - loadThreshold == position
                && isLoadMoreEnabled()
                && position > lastPosition
                && !ObjectUtils.isEmpty(loadMoreListener)) {

            loadMoreListener.onLoadMore();
        }
        // Updated on every call, not just when load-more fires.
        lastPosition = position;

        return null;
    }

    /**
     * createView is called once per new row view, and bindData each time that row shows an item.
     */
    public interface ItemHolderFactory<T> {
        View createView(Context context, ViewGroup parent);

        void bindData(T data);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}

/*
 * Generic list adapter base that keeps items in a LinkedList and leaves row creation in getView to
 * subclasses. The add and set methods skip null items, and none of the methods that change the
 * list calls notifyDataSetChanged, so callers refresh the list themselves after changing it.
 */
package com.torretia.library.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.LinkedList;

public abstract class IBaseAdapter<T> extends BaseAdapter {

    /**
     * Created once in the constructor; subclasses read rows from it through getItem.
     */
    protected final LinkedList<T> mDataList;
    protected Context mContext;

    public IBaseAdapter(Context context) {
        this.mContext = context;
        mDataList = new LinkedList<>();
    }

    public void add(T item) {
        if(item != null){
            mDataList.add(item);
        }

    }

    public void addAll(Collection<T> items) {
        if(items != null && items.size() > 0){
            mDataList.addAll(items);
        }
    }

    public void addFirst(T item) {
        if(item != null){
            mDataList.addFirst(item);
        }
    }

    public void clear() {
        mDataList.clear();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Only indices below the size are removed; larger ones are ignored without notice.
     */
    public void removeAtIndex(int i) {
        if (mDataList.size() > i)
            mDataList.remove(i);
    }

    public void set(int index, T item) {
        if(mDataList.size() > index && item != null){
            mDataList.set(index, item);
        }
    }

    /**
     * The row position doubles as the id, so ids shift when items are added at the front or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}

/*
 * Generic list adapter that subclasses complete with a layout id per row and a ViewHolder per
 * layout. Data sits in one list; each mutator changes it and sends the matching notify call, and
 * binding stores a row's data in its holder, where the click listeners read it back.
 */
package com.torretia.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base RecyclerView adapter. The view type of a row is the layout id that getItemViewType returns;
 * it is inflated here and handed to onCreateViewHolder(View, int). Positions past the data (a
 * footer row added by a subclass) get null data. The data mutators notify the view themselves.
 */
public abstract class RecyclerAdapter<Data> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder<Data>> {

    private final List<Data> mDataList = new ArrayList<>();
    private AdapterListener<Data> mListener;

    public RecyclerAdapter() {
    }

    /**
     * Out-of-range positions give null instead of throwing, so rows past the data bind without a
     * data item.
     */
    private Data dataAt(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public final int getItemViewType(int position) {
        return getItemViewType(position, dataAt(position));
    }

    /**
     * @return the layout id of the row at position
     */
    protected abstract int getItemViewType(int position, Data data);

    @NonNull
    @Override
    public ViewHolder<Data> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final ViewHolder<Data> holder = onCreateViewHolder(root, viewType);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.mData is read at click time, so the listener gets the data of the latest
                // bind, not of the row the holder was created for.
                if (mListener != null) mListener.onItemClick(holder, holder.mData);
            }
        });
        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false with no listener leaves the long press unconsumed.
                if (mListener == null) return false;
                mListener.onItemLongClick(holder, holder.mData);
                return true;
            }
        });
        return holder;
    }

    protected abstract ViewHolder<Data> onCreateViewHolder(View root, int viewType);

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<Data> holder, int position) {
        holder.bind(dataAt(position));
    }

    @Override
    public int getItemCount() {
        // Counts only the data; a subclass that shows extra rows has to override this for them to
        // appear.
        return mDataList.size();
    }

    public List<Data> getItems() {
        // This is the live list; changing it directly sends no notify call.
        return mDataList;
    }

    public void add(Data data) {
        mDataList.add(data);
        notifyItemInserted(mDataList.size() - 1);
    }

    public void add(Collection<Data> dataList) {
        // A null or empty collection does nothing, so no empty range is reported.
        if (dataList != null && dataList.size() > 0) {
            int start = mDataList.size();
            mDataList.addAll(dataList);
            notifyItemRangeInserted(start, dataList.size());
        }
    }

    public void addFirst(Data data) {
        // Every existing row moves down by one.
        mDataList.add(0, data);
        notifyItemInserted(0);
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void replace(Collection<Data> dataList) {
        mDataList.clear();
        // A null collection leaves the list empty.
        if (dataList != null) mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void replace(int position, Data data) {
        // List.set throws for any position outside 0 to size - 1.
        mDataList.set(position, data);
        notifyItemChanged(position);
    }

    public void setListener(AdapterListener<Data> listener) {
        this.mListener = listener;
    }

    public interface AdapterListener<Data> {
        void onItemClick(ViewHolder<Data> holder, Data data);

        void onItemLongClick(ViewHolder<Data> holder, Data data);
    }

    public static abstract class ViewHolder<Data> extends RecyclerView.ViewHolder {
        protected Data mData;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        void bind(Data data) {
            // Stored before onBind, so onBind may read it from mData as well.
            this.mData = data;
            onBind(data);
        }

        protected abstract void onBind(Data data);
    }
}

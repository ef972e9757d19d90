/*
 * Callback that hands a data item and its RecyclerAdapter.ViewHolder to an updater.
 */
package com.torretia.library.adapter.base;

public interface AdapterCallback<Data> {
    void update(Data data, RecyclerAdapter.ViewHolder<Data> holder);
}

/*
 * Lists the second-level entries of one category. Each row shows a title and a grid of that
 * entry's drop_down_data_list items through FindGridViewAdapter. Tapping a grid cell reports that
 * row's item list and the tapped index to onListViewListener, which FindExpandableListViewAdapter
 * uses to pass the tap outward.
 */
package com.torretia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.library.bean.BeanIconFindMenuList;
import com.torretia.library.view.MyGridView;

import java.util.List;

public class FindListtViewAdapter extends BaseAdapter {

    private List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean> list;
    private Context context;
    private onListViewListener listener;

    public FindListtViewAdapter(Context context, List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each bind creates a new grid adapter and click listener for the row, so a recycled row never
     * keeps the previous row's items.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ToosHolder toosHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_page_toos, null);
            toosHolder = new ToosHolder(view);
            view.setTag(toosHolder);
        } else {
            toosHolder = (ToosHolder) view.getTag();
        }
        toosHolder.titleText.setText(list.get(i).getTitle());
        final List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean.DropDownDataListBean> dropDownDataList = list.get(i).getDrop_down_data_list();
        final FindGridViewAdapter gridViewAdapter = new FindGridViewAdapter(context, dropDownDataList);
        toosHolder.gridView.setAdapter(gridViewAdapter);
        gridViewAdapter.notifyDataSetChanged();
        // The inner i shadows the row index and is the grid cell position. For example, tapping
        // the third cell of a row reports that row's dropDownDataList and 2. The listener field is
        // read at tap time.
        toosHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    listener.OnListViewListener(dropDownDataList, i);
                }
            }
        });
        return view;
    }


    private class ToosHolder {
        TextView titleText;
        MyGridView gridView;

        public ToosHolder(View view) {
            // The title id comes from the library module's resources, while the grid id comes from
            // the app's.
            this.titleText = view.findViewById(com.torretia.library.R.id.personalData);
            this.gridView = view.findViewById(R.id.personalDataList);
        }
    }

    public void setListViewListener(onListViewListener listener) {
        this.listener = listener;
    }

    public interface  onListViewListener {
        void OnListViewListener(List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean.DropDownDataListBean> dropDownDataList, int position);
    }


}

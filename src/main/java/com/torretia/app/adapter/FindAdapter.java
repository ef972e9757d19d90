/*
 * Adapts a list of menu sections into rows that each hold an expandable list of first-level
 * categories, built from the section's one_classification_arry. Tapping a category either toggles
 * it open or, when it has no second-level entries, goes to onListener. Grid taps from deeper
 * levels, and the header views of each bound category row, come up from
 * FindExpandableListViewAdapter and are passed on to this adapter's own listeners. Listeners are
 * read when events fire, so they may be set after the list is shown.
 */
package com.torretia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torretia.app.R;
import com.torretia.library.bean.BeanIconFindMenuList;
import com.torretia.library.view.MyExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<BeanIconFindMenuList.ItemsBean> list;
    private BeanIconFindMenuList.ItemsBean.OneClassificationArryBean oneClassificationArryBean;
    /**
     * Receives taps on categories that have no second-level entries. While it is null, such taps
     * do nothing.
     */
    private onListener listener;
    /**
     * Receives grid item taps relayed from the nested adapters.
     */
    private onExpandableListViewListener expandableListViewListener;
    /**
     * Receives the header views and name of each category row as the nested adapter binds it.
     */
    private onControlEventListener controlEventListener;

    public FindAdapter(Context context, ArrayList<BeanIconFindMenuList.ItemsBean> list) {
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
     * A new FindExpandableListViewAdapter is made on every call, recycled rows included. The
     * nested list therefore always shows this position's categories, and its old adapter and
     * listeners are replaced.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ToosHolder toosHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_find, null);
            toosHolder = new ToosHolder(view);
            view.setTag(toosHolder);
        } else {
            toosHolder = (ToosHolder) view.getTag();
        }
        final List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean> oneClassificationList = list.get(position).getOne_classification_arry();
        final FindExpandableListViewAdapter adapter = new FindExpandableListViewAdapter(context, oneClassificationList);
        toosHolder.listView.setAdapter(adapter);
        toosHolder.listView.setGroupIndicator(null);  //去掉系统自带的分组指示图标
        adapter.notifyDataSetChanged();
        // Returning true marks the click as handled, so the expandable list skips its own expand
        // handling and expansion happens only through the calls here. A category whose
        // two_classification_arry is null or empty never expands.
        toosHolder.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                if (oneClassificationList.get(i).getTwo_classification_arry() != null && oneClassificationList.get(i).getTwo_classification_arry().size() > 0) {
                    if (expandableListView.isGroupExpanded(i)) {
                        expandableListView.collapseGroup(i);
                    } else {
                        expandableListView.expandGroup(i);
                    }
                } else {
                    if (listener != null) {
                        // Here view is the tapped group row, inflated from the layout
                        // FindExpandableListViewAdapter uses for groups, so these lookups find
                        // that row's badge image and header layout.
                        ImageView image = view.findViewById(R.id.findActivityNew);
                        RelativeLayout head = view.findViewById(R.id.findCarCommunityHeadLayout);
                        listener.OnListener(oneClassificationList, i, image, head);
                    }
                }
                return true;
            }
        });
        // Chains the nested adapter's grid-tap callback to this adapter's listener, which is
        // checked for null at tap time.
        adapter.setExpandableListViewListener(new FindExpandableListViewAdapter.onExpandableListViewListener() {
            @Override
            public void OnExpandableListViewListener(List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean.DropDownDataListBean> dropDownDataList, int position) {
                if (expandableListViewListener != null) {
                    expandableListViewListener.OnExpandableListViewListener(dropDownDataList, position);
                }
            }
        });
        // Called each time the nested adapter binds a group row, passing that row's views and
        // category name up to the host.
        adapter.setIdListener(new FindExpandableListViewAdapter.onIdListener() {
            @Override
            public void OnIdListener(RelativeLayout headLayout, TextView numText, ImageView newImage, SimpleDraweeView headImage, String text) {
                if (controlEventListener != null) {
                    controlEventListener.OnControlEventListener(headLayout, numText, newImage, headImage, text);
                }
            }
        });


        return view;
    }

    public void setControlEventListener(onControlEventListener controlEventListener) {
        this.controlEventListener = controlEventListener;
    }

    public void setExpandableListViewListener(onExpandableListViewListener expandableListViewListener) {
        this.expandableListViewListener = expandableListViewListener;
    }


    /**
     * Holds the nested expandable list so recycled rows skip the view lookup.
     */
    private class ToosHolder {
        MyExpandableListView listView;

        public ToosHolder(View view) {
            listView = view.findViewById(R.id.itemExpandableList);
        }
    }

    public interface onListener {
        void OnListener(List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean> oneClassificationArryBeanList, int position, ImageView imageView, RelativeLayout headLayout);
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    public interface onExpandableListViewListener {
        void OnExpandableListViewListener(List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean.DropDownDataListBean> dropDownDataList, int position);
    }

    public interface onControlEventListener {
        void OnControlEventListener(RelativeLayout headLayout, TextView numText, ImageView newImage, SimpleDraweeView headImage, String text);
    }

}

/*
 * Supplies grid cells for a list of data beans, each cell showing the bean's title and an image
 * that Glide loads from the bean's URL. Cells are recycled through a holder kept in the view's
 * tag. A tap on the icon goes to the listener set by setListener or, when none is set, to the
 * parent AdapterView as an ordinary item click.
 */
package com.torretia.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.library.bean.BeanIconFPByParentId;

import java.util.List;

/**
 *  描述：两级页，二级页的GridView。<br/>
 */
public class ToolTwoLevelPageGridViewAdapter extends BaseAdapter {

    private List<BeanIconFPByParentId.ItemsBean.DataBean> dataBeanList;
    private Context context;
    private onListener listener;

    public ToolTwoLevelPageGridViewAdapter(Context context, List<BeanIconFPByParentId.ItemsBean.DataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, which is also the id that the fallback item click passes
        // on.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ToosHolder holder;
        if(convertView == null){
            // Inflated with a null root, so the layout parameters of the item layout's root are
            // not applied. The holder then keeps the looked-up views in the tag so recycled cells
            // skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_tools,null);
            holder = new ToosHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ToosHolder) convertView.getTag();
        }
        Log.e("dataBeanList",dataBeanList.get(position).getTitle());
        holder.title.setText(dataBeanList.get(position).getTitle());
        Glide.with(context).load(dataBeanList.get(position).getImgUrl()).into(holder.icon);

        // Final copy of the cell so the click handler can hand it to performItemClick.
        final View cell = convertView;
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener takes precedence and receives the whole list with the position.
                // performItemClick runs only when no listener is set and the parent is an
                // AdapterView; otherwise the tap does nothing.
                if(listener != null){
                    listener.OnListener(dataBeanList,position);
                }else if(parent instanceof AdapterView){
                    ((AdapterView<?>) parent).performItemClick(cell, position, getItemId(position));
                }
            }
        });
        return convertView;
    }

    private class ToosHolder{
        ImageView icon;
        TextView title;

        public ToosHolder(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.itemHomeToolsIcon);//获取ImageView
            title = (TextView) itemView.findViewById(R.id.itemHomeToolsTitle);//获取TextView
        }
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    public interface onListener{
        void OnListener(List<BeanIconFPByParentId.ItemsBean.DataBean> beans, int position);
    }
}

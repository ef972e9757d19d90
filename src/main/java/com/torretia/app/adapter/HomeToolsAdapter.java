/*
 * Renders each home tool group as a row with a title, a tips label and two pagers, choosing which
 * pager to show by comparing the group title with the literal "会员专区". This adapter never fills a
 * pager itself. Instead it hands the group's items, title, dot container and the visible pager to
 * the listener set through setDbListener. The tips label opens WebActivity with a fixed "url"
 * extra.
 */
package com.torretia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanIconFPListV2D4;
import com.torretia.library.view.ToosViewPager;

import java.util.List;

public class HomeToolsAdapter extends IBaseAdapter<BeanIconFPListV2D4.ItemBean> {
    /**
     * Stays null until setDbListener is called. While it is null, rows still get titles and
     * visibility, but nothing is passed on to fill the pagers.
     */
    private onDbListener dbListener;

    public HomeToolsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToosHolder holder;
        // The holder is stored as the view tag, so a recycled row skips the findViewById lookups
        // in ToosHolder.
        if (null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_toos,null);//mContext是上下文，在父类中
            holder = new ToosHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ToosHolder) convertView.getTag();
        }
        BeanIconFPListV2D4.ItemBean item = getItem(position);
        holder.title.setText(item.getTitle());
        // Each branch sets the visibility of tips and of both pagers, so a recycled row never
        // keeps the previous group's layout.
        if ("会员专区".equals(item.getTitle())){
            holder.tips.setVisibility(View.VISIBLE);
            holder.tips.setVisibility(View.VISIBLE);
            holder.vipPager.setVisibility(View.VISIBLE);
            holder.pager.setVisibility(View.GONE);
        }else{
            holder.vipPager.setVisibility(View.GONE);
            holder.pager.setVisibility(View.VISIBLE);
            holder.tips.setVisibility(View.GONE);
        }

        // A new click handler is attached on every bind. It is only reachable on member rows,
        // because the tips label is GONE elsewhere.
        holder.tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,WebActivity.class);
                intent.putExtra("url","http://app.vendor.example/mobile/share/business/vip/index.html#/?from=homeIcom");
                mContext.startActivity(intent);
            }
        });

        if (dbListener!=null){
            // The title test matches the one at the top of getView, so the pager handed over is
            // always the one just made visible.
            if ("会员专区".equals(item.getTitle())) {
                dbListener.OnDbListener(item.getItems(),item.getTitle(), holder.points, holder.vipPager);
            }else{
                dbListener.OnDbListener(item.getItems(),item.getTitle(), holder.points, holder.pager);

            }
        }
        return convertView;
    }

    public void setDbListener(onDbListener dbListener) {
        this.dbListener = dbListener;
    }

    /**
     * The title and first pager ids come from the library's R and the others from the app's R. All
     * five must exist in item_home_toos.
     */
    private class ToosHolder {
        TextView title;
        TextView tips;
        ToosViewPager pager;
        ToosViewPager vipPager;

        ViewGroup points;

        public ToosHolder(View view) {
            title = (TextView)view.findViewById(com.torretia.library.R.id.personalData);
            tips = (TextView)view.findViewById(R.id.personalTips);
            pager = (ToosViewPager)view.findViewById(com.torretia.library.R.id.viewPager);
            vipPager = (ToosViewPager)view.findViewById(R.id.viewPager1);
            points = view.findViewById(R.id.points);
        }
    }

    /**
     * The implementer receives the group's item list, its title, the dot container and the pager
     * to populate for that row.
     */
    public interface onDbListener{
        void OnDbListener(List<BeanIconFPListV2D4.ItemBean.ItemsBean> items,String title,ViewGroup points, ToosViewPager pager);
    }
}

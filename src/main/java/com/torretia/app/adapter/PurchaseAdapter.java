/*
 * Lists related courses for purchase, showing title, Glide-loaded cover, view count and a price
 * label. Whether the paid icon or the checkbox appears depends on isPay and on whether the price
 * is free. Each bean's checkChild flag holds the selection, not the view, and it is reapplied at
 * the end of every bind. A checkbox click writes that flag, updates the activity's itemCheckAll
 * box, then asks PurchaseActivity.Calculation to total the whole list.
 */
package com.torretia.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.app.activities.purchase.PurchaseActivity;
import com.torretia.library.bean.BeanRelatedCourses;

import java.util.List;

public class PurchaseAdapter extends BaseAdapter {
    private final Context context;
    private final List<BeanRelatedCourses.ItemsBean> list;
    private SharedPreferences check;
    private SharedPreferences.Editor edit;
    /**
     * The activity is held so the click handler can reach itemCheckAll and Calculation directly.
     */
    private final PurchaseActivity purchaseActivity;

    public PurchaseAdapter(Context context, List<BeanRelatedCourses.ItemsBean> list, PurchaseActivity activity) {
        this.context = context;
        this.list = list;
        this.purchaseActivity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveHolder liveHolder;
        final BeanRelatedCourses.ItemsBean itemsBean=list.get(position);

        if (convertView==null){
            liveHolder=new LiveHolder();
            // Inflated without a parent, so root layout params from item_purchase are not applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_purchase,null);
            liveHolder.title=convertView.findViewById(R.id.itemTitle);
            liveHolder.cover=convertView.findViewById(R.id.icon);
            liveHolder.checkBox=convertView.findViewById(R.id.icon_null);
            liveHolder.payedIcon=convertView.findViewById(R.id.icon_payed);
            liveHolder.price=convertView.findViewById(R.id.video_price);
            liveHolder.number=convertView.findViewById(R.id.itemNum);
            liveHolder.layout=convertView.findViewById(R.id.ll);

            convertView.setTag(liveHolder);
        }else {
            liveHolder= (LiveHolder) convertView.getTag();
        }

        liveHolder.title.setText(itemsBean.getVideoTitle());
        String videoCoverUrl=itemsBean.getVideoCoverUrl();
        Glide.with(context).load(videoCoverUrl).into(liveHolder.cover);
        liveHolder.number.setText(itemsBean.getLookNumber());

        // getIsPay must be non-null, because equals is called on it. Values other than "yes" and
        // "no" leave the price and icons as the recycled row had them.
        if (itemsBean.getIsPay().equals("yes")){
            //已支付
            if (itemsBean.getPrice().toString().equals("0.0")){
                liveHolder.price.setText("免费");
                liveHolder.price.setTextColor(Color.parseColor("#999999"));
                liveHolder.checkBox.setVisibility(View.INVISIBLE);
                liveHolder.payedIcon.setVisibility(View.INVISIBLE);
            }else {
                liveHolder.price.setText(itemsBean.getPrice()+"K币");
                liveHolder.checkBox.setVisibility(View.INVISIBLE);
                // A paid, priced course shows the paid icon and no checkbox.
                liveHolder.payedIcon.setVisibility(View.VISIBLE);
            }

        }else if (itemsBean.getIsPay().equals("no")){
            //未支付
            if (itemsBean.getPrice().toString().equals("0.0")){
                liveHolder.price.setText("免费");
                liveHolder.price.setTextColor(Color.parseColor("#999999"));
                liveHolder.checkBox.setVisibility(View.INVISIBLE);
                liveHolder.payedIcon.setVisibility(View.INVISIBLE);
            }else {
                liveHolder.price.setText(itemsBean.getPrice()+"K币");
                liveHolder.payedIcon.setVisibility(View.INVISIBLE);
                // Only an unpaid, priced course shows the checkbox.
                liveHolder.checkBox.setVisibility(View.VISIBLE);

            }
            /*流程
             * 点击单选框===修改checkbox为选中,存储实体类该position修改为选中
             * 1.点击单选框===修改checkAll如果该数据(根据实体类变量判定)选中则为true
             * 2.点击单选框===计算checkAllData所有item实体类是true的price*/
            liveHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a CheckBox, the click listener runs after the toggle, so this is the new
                    // state.
                    boolean checked = liveHolder.checkBox.isChecked();
                    //实体类标识单选框点击情况
                    list.get(position).setCheckChild(checked);

                    // The scan starts at the first bean, and any bean whose flag is false clears
                    // itemCheckAll and stops. For example, flags true, false, true set it true at
                    // i=0, then clear it at i=1. So it ends true only when every bean in the list
                    // is flagged, including beans whose rows show no checkbox.
                    for (int i = 0; i <list.size() ; i++) {

                        //有未选中的条目时取消全选
                        if (!list.get(i).isCheckChild()) {
                            purchaseActivity.itemCheckAll.setChecked(false);
                            break;
                        }

                        //当前条目已付费时停止检查
                        if (liveHolder.payedIcon.getVisibility() == View.VISIBLE) {
                            break;
                        } else {
                            purchaseActivity.itemCheckAll.setChecked(true);
                        }
                    }
                    //计算选中课程的总价格
                    purchaseActivity.Calculation(list);
                }
            });
        }

        // The checkbox is restored from the bean on every bind, so a recycled row never shows
        // another course's selection.
        liveHolder.checkBox.setChecked(list.get(position).isCheckChild());
        return convertView;
    }

    private class LiveHolder {
        TextView title;
        ImageView cover;
        CheckBox checkBox;
        ImageView payedIcon;
        TextView price;
        TextView number;
        LinearLayout layout;
    }
}

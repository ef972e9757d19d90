/*
 * Renders the user's meeting orders, styling each row by an order state fixed at construction and
 * passing pay, invoice and details taps to a listener. getView recycles rows through an
 * ActivityHolder kept in the view tag and skips binding for null items. bindView fills in the
 * meeting fields, then picks the icon, colours, button visibility and price label from the state,
 * then attaches fresh click listeners. The listener is read at tap time, so setListener may be
 * called before or after rows are bound.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanMyMeetingList;
import com.torretia.library.utils.DateUtil;

public class ActivityAdapter extends IBaseAdapter<BeanMyMeetingList.ItemsBean> {
    /**
     * Order state shared by every row: only 0, 10 and 20 are handled in bindView, and any other
     * value leaves the state-dependent parts of a recycled row unchanged.
     */
    private int state;
    /**
     * Optional; taps are ignored while it is null.
     */
    private ActivityAdapterListener mListener;

    public ActivityAdapter(Context context, int state) {
        super(context);
        this.state = state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity, null);
            holder = new ActivityHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ActivityHolder) convertView.getTag();
        }
        BeanMyMeetingList.ItemsBean bean = getItem(position);
        // A null item leaves a recycled row showing whatever it last displayed.
        if(bean != null){
            holder.bindView(bean);
        }
        return convertView;
    }

    private class ActivityHolder {
        ImageView imageView;       // 活动封面
        ImageView signView;        // 标注
        TextView titleView;        // 活动标题
        TextView addressView;      // 活动地址
        TextView dateView;         // 活动时间
        TextView invoiceView;      // 开具发票
        TextView infoView;         // 查看详情
        TextView payView;          // 去支付
        TextView priceView;        // 共计价格

        public ActivityHolder(View itemView) {
            imageView = itemView.findViewById(R.id.activityImage);
            signView = itemView.findViewById(R.id.activitySign);
            titleView = itemView.findViewById(R.id.activityTitle);
            dateView = itemView.findViewById(R.id.activityDate);
            addressView = itemView.findViewById(R.id.activityAddress);
            invoiceView = itemView.findViewById(R.id.activityInvoice);
            infoView = itemView.findViewById(R.id.activityInfo);
            priceView = itemView.findViewById(R.id.activityPrice);
            payView = itemView.findViewById(R.id.activityPay);
        }

        /**
         * Grey mode paints every listed text one grey, and normal mode restores each view's own
         * colour, which matters because rows are recycled across states. The pay and invoice views
         * are not recoloured here.
         */
        private void setTextColor(boolean isGrey){
            if(isGrey){
                int color = Color.parseColor("#BBBBBB");
                titleView.setTextColor(color);
                addressView.setTextColor(color);
                dateView.setTextColor(color);
                infoView.setTextColor(color);
                priceView.setTextColor(color);
            }else{
                titleView.setTextColor(Color.parseColor("#000000"));
                addressView.setTextColor(Color.parseColor("#666666"));
                dateView.setTextColor(Color.parseColor("#666666"));
                infoView.setTextColor(Color.parseColor("#0999FF"));
                priceView.setTextColor(Color.parseColor("#F65454"));
            }
        }

        public void bindView(final BeanMyMeetingList.ItemsBean meetingBean){
            // The meeting and order sub-objects must be present, since each is dereferenced
            // directly.
            final BeanMyMeetingList.ItemsBean.RowsBean meeting = meetingBean.getMeeting();
            Glide.with(mContext).load(meeting.getImage()).into(imageView);
            titleView.setText(meeting.getName());
            addressView.setText("地址："+meeting.getPlace());

            // Each time is passed through DateUtil twice, first with a dash pattern and then with
            // a slash pattern, and the two results are joined with a dash under a time label.
            String from = DateUtil.format(meeting.getFromTime(), "yyyy-MM-dd");
            String formatFrom = DateUtil.format(from, "yyyy/MM/dd");
            String to = DateUtil.format(meeting.getToTime(), "yyyy-MM-dd");
            String formatTo = DateUtil.format(to, "yyyy/MM/dd");
            dateView.setText("时间：" + formatFrom + " - " + formatTo);

            final BeanMyMeetingList.ItemsBean.OrderInfoBean orderInfo = meetingBean.getOrder_info();
            // Each case sets the sign icon, text colours, pay and invoice visibility and the price
            // label, so a recycled row is fully restyled for these three states.
            switch (state){
                case 0: // 取消
                    signView.setImageResource(R.drawable.myactivities_icon_canc);
                    setTextColor(true);
                    payView.setVisibility(View.GONE);
                    invoiceView.setVisibility(View.GONE);
                    priceView.setText("需支付："+orderInfo.getOrderAmount());
                    break;
                case 10: // 未支付
                    signView.setImageResource(R.drawable.myactivities_icon_unpaid);
                    setTextColor(false);
                    payView.setVisibility(View.VISIBLE);
                    invoiceView.setVisibility(View.GONE);
                    priceView.setText("需支付："+orderInfo.getOrderAmount());
                    break;
                case 20: // 已支付
                    signView.setImageResource(R.drawable.myactivities_icon_paid);
                    setTextColor(false);
                    payView.setVisibility(View.GONE);
                    // billState must be a decimal integer string, because parseInt throws
                    // otherwise; values of 1 or less show the invoice button, so 0 or 1 show it
                    // and 2 hides it.
                    int billState = Integer.parseInt(orderInfo.getBillState());
                    if(billState <= 1){
                        invoiceView.setVisibility(View.VISIBLE);
                    }else{
                        invoiceView.setVisibility(View.GONE);
                    }
                    priceView.setText("已支付："+orderInfo.getOrderAmount());
                    break;
            }

            // Listeners are replaced on every bind, and the anonymous classes capture this row's
            // beans, so a recycled view always reports the item it currently shows.
            invoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        // The title joins the meeting name, the getNum value and a fee suffix; a
                        // name of Expo and a value of 3 give Expo3人费用.
                        mListener.goInvoiceActivity(orderInfo.getOrderAmount(), meeting.getName()+meetingBean.getNum()+"人费用", orderInfo.getOrderSn());
                    }
                }
            });

            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.goDetailsActivity(meetingBean);
                    }
                }
            });

            payView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.goPayActivity(meetingBean);
                    }
                }
            });
        }
    }

    public void setListener(ActivityAdapterListener l){
        mListener = l;
    }

    public interface ActivityAdapterListener{
        void goPayActivity(BeanMyMeetingList.ItemsBean bean);
        void goInvoiceActivity(String orderPrice, String orderTitle, String orderSum);
        void goDetailsActivity(BeanMyMeetingList.ItemsBean bean);
    }
}

/*
 * Shows invoice requests as rows with a tag for invoice kind, title, tax number, status icon,
 * amount and time. getView reuses an InvoiceHolder from the view's tag and sets each field from
 * the item. The status decides which time and amount appear and whether the row's text views are
 * enabled, through setEnabled.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanInvoice;

public class InvoiceAdapter extends IBaseAdapter<BeanInvoice.RowsBean> {

    public InvoiceAdapter(Context context) {
        super(context);
    }

    /**
     * Sets the enabled flag on the title, tax number, amount, time and amount-title views. The
     * kind tag and icon are left as they are.
     */
    private void setEnabled(InvoiceHolder holder, boolean enabled) {
        holder.invoice.setEnabled(enabled);
        holder.invoiceNo.setEnabled(enabled);
        holder.money.setEnabled(enabled);
        holder.time.setEnabled(enabled);
        holder.moneyTitle.setEnabled(enabled);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invoice, null);
            holder = new InvoiceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceHolder) convertView.getTag();
        }

        BeanInvoice.RowsBean item = getItem(position);
        if (item != null) {
            // Only "2" maps to the ordinary invoice kind with an orange tag. Every other value,
            // including null, shows the special kind with a blue tag.
            if ("2".equals(item.getState())) {
                holder.state.setText("普通发票");//2:普通发票，其余:专用发票
                holder.state.setBackgroundResource(R.drawable.tag_orange);
            } else {
                holder.state.setText("专用发票");
                holder.state.setBackgroundResource(R.drawable.tag_blue);
            }

            holder.invoice.setText(item.getTitle());
            holder.invoiceNo.setText("税号：" + item.getTaxNumber());

            // Status "1" shows the creation time and requested amount, "2" the rejection time and
            // requested amount, and "3" the pass time and real amount.
            switch (item.getStatus()) {
                case "1":
                    holder.icon.setImageResource(R.drawable.invoice_icon_reviewed);
                    holder.time.setText(item.getCreateTime());
                    holder.money.setText("￥" + item.getRequestAmount());
                    // Re-enabling is needed because a recycled row may have been disabled by an
                    // earlier status-3 item.
                    setEnabled(holder, true);
                    break;

                case "2":
                    holder.icon.setImageResource(R.drawable.invoice_icon_rejected);
                    holder.time.setText(item.getRejectTime());
                    holder.money.setText("￥" + item.getRequestAmount());
                    setEnabled(holder, true);
                    break;

                case "3":
                    holder.icon.setImageResource(R.drawable.invoice_icon_already);
                    holder.time.setText(item.getPassTime());
                    holder.money.setText("￥" + item.getRealAmount());
                    // This runs after the kind tag was chosen above, so a status-3 row always ends
                    // with a grey tag whatever its kind.
                    holder.state.setBackgroundResource(R.drawable.tag_grey);
                    setEnabled(holder, false);
                    break;
            }
        }

        return convertView;
    }

    private class InvoiceHolder {
        TextView state, invoice, invoiceNo, moneyTitle, money, time;
        ImageView icon;

        public InvoiceHolder(View view) {
            state = (TextView) view.findViewById(R.id.itemInvoiceState);
            invoice = (TextView) view.findViewById(R.id.itemInvoice);
            invoiceNo = (TextView) view.findViewById(R.id.itemInvoiceNo);
            icon = (ImageView) view.findViewById(R.id.itemInvoiceIcon);
            money = (TextView) view.findViewById(R.id.itemInvoiceMoney);
            time = (TextView) view.findViewById(R.id.itemInvoiceTime);
            moneyTitle = (TextView) view.findViewById(R.id.itemInvoiceMoneyTitle);
        }

    }

}

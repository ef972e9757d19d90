/*
 * Lists saved delivery addresses, each row showing the address and a line with the receiver's name
 * and phone; holders live in the view tags of recycled rows.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanAddress;

public class AddressAdapter extends IBaseAdapter<BeanAddress.DataBean> {
    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address, null);
            holder = new AddressHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AddressHolder) convertView.getTag();
        }

        BeanAddress.DataBean bean = getItem(position);
        // A null item skips binding, so a recycled row keeps the previous address texts.
        if (bean != null) {
            holder.addressView.setText(bean.getAddress());
            // Name and phone are separated by two spaces; a null in either appears as the text
            // null through string concatenation.
            holder.contactView.setText(bean.getReceivePerson() + "  " + bean.getReceivePhone());
        }
        return convertView;
    }

    private class AddressHolder {
        TextView addressView; // 地址
        TextView contactView; // 联系人信息

        public AddressHolder(View itemView) {
            addressView = itemView.findViewById(R.id.itemAddress);
            contactView = itemView.findViewById(R.id.itemContact);
        }
    }
}

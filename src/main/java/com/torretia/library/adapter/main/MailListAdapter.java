/*
 * Shows contacts grouped under index letters, and each group renders its people through a nested
 * MailListItemAdapter that shares this adapter's listener. search filters a caller-supplied full
 * list by a substring of mobile or name, keeps only the groups with matches, and replaces the
 * shown data. letters() then returns the group letters of whatever is currently shown. Tapping a
 * registered contact reports operation 4 with that contact's user id and name.
 */
package com.torretia.library.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanContact;
import com.torretia.library.view.MyListView;
import com.torretia.library.view.ToastView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MailListAdapter extends IBaseAdapter<BeanContact.ItemsBean> {
    /**
     * Handed to every nested item adapter at bind time and used by the row-click callback.
     */
    private MailListItemAdapter.MailListItemListener mListener;
    public MailListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailListHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mail_list, null);
            // The holder's constructor stores itself in the view's tag, which the else branch
            // reads back.
            holder = new MailListHolder(convertView);
        } else {
            holder = (MailListHolder) convertView.getTag();
        }

        holder.bindHolder(position);

        return convertView;
    }

    /**
     * The array length equals getCount, so entry i is the letter of group i and matches the rows
     * on screen.
     */
    public String[] letters() {
        String[] strings = new String[getCount()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = getItem(i).getZm();
        }

        return strings;
    }

    public String[] search(String info, List<BeanContact.ItemsBean> list) {

        // An empty or null query restores the full list the caller passes in.
        if (TextUtils.isEmpty(info)) {
            mDataList.clear();
            mDataList.addAll(list);
            notifyDataSetChanged();

            return letters();
        }

        List<BeanContact.ItemsBean> newList = new LinkedList<>();
        for (BeanContact.ItemsBean bean : list) {
            // New group objects are built, so the caller's groups keep their full member lists;
            // for example, the query 138 keeps in a group only the people whose mobile or name
            // contains 138.
            BeanContact.ItemsBean nb = new BeanContact.ItemsBean();
            List<BeanContact.ItemsBean.DataBean> dl = new ArrayList<>();

            for (BeanContact.ItemsBean.DataBean bean2 : bean.getData()) {
                if (bean2.getMobile().contains(info) || bean2.getName().contains(info)) {
                    dl.add(bean2);
                }
            }
            // Groups with no matching person are dropped, so their letters vanish from the
            // returned index.
            if (dl.size() > 0) {
                nb.setZm(bean.getZm());
                nb.setData(dl);
                newList.add(nb);
            }
        }

        if (newList.size() > 0) {
            mDataList.clear();
            mDataList.addAll(newList);
            notifyDataSetChanged();
        } else {
            // When nothing matches, the shown data is kept, so the letters returned are those of
            // the previous list. The context is cast to Activity, so an adapter used for searching
            // must be created with an Activity.
            ToastView.showSuccessToast((Activity) mContext, "查无数据");
        }

        return letters();
    }

    public void setListener(MailListItemAdapter.MailListItemListener listener) {
        this.mListener = listener;
    }

    private class MailListHolder {
        TextView letter;
        MyListView list;

        public MailListHolder(View itemView) {
            letter = (TextView) itemView.findViewById(R.id.itemLetter);
            list = (MyListView) itemView.findViewById(R.id.itemList);
            itemView.setTag(this);
        }

        public void bindHolder(int position) {
            BeanContact.ItemsBean bean = getItem(position);
            letter.setText(bean.getZm());

            // A new item adapter per bind takes the listener as it was at bind time, so a later
            // setListener reaches only rows bound after that call.
            final MailListItemAdapter adapter = new MailListItemAdapter(mContext);
            adapter.setListener(mListener);
            adapter.addAll(bean.getData());
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BeanContact.ItemsBean.DataBean item = adapter.getItem(position);
                    // Any isRegister other than exactly "0", including null, counts as registered
                    // and triggers the callback.
                    if (!"0".equals(item.getIsRegister())) {
                        if (mListener != null) {
                            mListener.operation(4, item.getUserId(), item.getName());
                        }
                    }
                }
            });
        }
    }
}

/*
 * Fills a list of job postings with the position, salary text, company, city and area, head count,
 * last refresh day and view count. The salary is stored as a code and turned into display text by
 * looking it up under "job_salary" in the FinalDb passed to the constructor. getView reuses the
 * holder kept in each row's tag and binds the item for the position.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanConfigInfo;
import com.torretia.library.bean.BeanRecruit;
import com.torretia.library.utils.DBUtils;

import net.tsz.afinal.FinalDb;

public class RecruitAdapter extends IBaseAdapter<BeanRecruit.RowsBean> {

    /**
     * Database queried on every bind for the salary text. The adapter only holds it and neither
     * opens nor closes it.
     */
    private FinalDb db;
    private RecruitListener mListener;

    public RecruitAdapter(Context context, FinalDb db) {
        super(context);
        this.db = db;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecruitHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recruit, null);
            holder = new RecruitHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecruitHolder) convertView.getTag();
        }
        holder.bindView(getItem(position));
        return convertView;
    }

    private class RecruitHolder {

        TextView jobView;
        TextView salaryView;
        TextView companyView;
        TextView addressView;
        TextView numberView;
        TextView timeView;
        TextView browseView;

        public RecruitHolder(View view) {
            jobView = view.findViewById(R.id.itemJop);
            salaryView = view.findViewById(R.id.itemSalary);
            companyView = view.findViewById(R.id.itemCompany);
            addressView = view.findViewById(R.id.itemAddress);
            numberView = view.findViewById(R.id.itemNumber);
            timeView = view.findViewById(R.id.itemTime);
            browseView = view.findViewById(R.id.itemBrowseVolume);
        }

        public void bindView(BeanRecruit.RowsBean bean) {
            // When no entry matches the code, the salary view gets empty text, so a recycled row
            // does not keep another job's salary.
            BeanConfigInfo.RowsBean salary = DBUtils.getBusinessValue("job_salary", bean.getSalary(), db);
            jobView.setText(bean.getPosition());
            salaryView.setText(salary != null ? salary.getBusinessValue() : "");
            companyView.setText(bean.getCompanyName());
            addressView.setText(bean.getWorkCity() + "-" + bean.getWorkArea());
            // Only the part of the refresh time before the first space is displayed. A value with
            // no space is shown whole.
            String[] time = bean.getLastRefreshTime().split(" ");
            // The value "-1" is shown as "20人以上". Any other value, e.g. "3", is shown as "3人".
            if (bean.getNum().equals("-1")) {
                numberView.setText("20人以上");
            } else {
                numberView.setText(bean.getNum() + "人");
            }
            timeView.setText(time[ 0 ]);
            browseView.setText("浏览量：" + bean.getScanNum());
        }
    }

    public interface RecruitListener {
        void apply(BeanRecruit.RowsBean bean);
    }

    public void setListener(RecruitListener mListener) {
        this.mListener = mListener;
    }

}

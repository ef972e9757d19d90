/*
 * Binds each job application row to a reused item view. Each row shows the target city and
 * position, a salary label looked up in the local FinalDb, the company, an apply date and one
 * status badge. getView inflates the layout once per recycled view and keeps a JobWantedHolder in
 * its tag; bindView then fills the holder and attaches two click handlers. A title tap rebuilds a
 * minimal BeanRecruit.RowsBean from the row and hands it to JobWantedListener.jobDetails. An
 * apply-button tap hands a trimmed copy of the row to JobWantedDeleteListener. Both listener
 * fields are read when the click happens, so they can be set after the list is already showing.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanJobWanted;
import com.torretia.library.bean.BeanRecruit;
import com.torretia.library.utils.DBUtils;
import com.torretia.library.utils.DateUtil;

import net.tsz.afinal.FinalDb;

public class JobWantedAdapter extends IBaseAdapter<BeanJobWanted.RowsBean> {
    /**
     * Supplied at construction and used for every row's salary lookup, so it must be open before
     * the first row is bound.
     */
    private FinalDb db;
    /**
     * Receives title taps; while it is null, title taps do nothing.
     */
    private JobWantedListener mListener;
    /**
     * Receives apply-button taps for every status, not only the status that labels the button as
     * delete.
     */
    private JobWantedDeleteListener deleteListener;

    public JobWantedAdapter(Context mContext, FinalDb db) {
        super(mContext);
        this.db = db;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JobWantedHolder holder = null;

        // A fresh view gets a new holder stored in its tag, and a recycled view takes the holder
        // back from its tag, so the tag of every view this adapter returns is a JobWantedHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_job_wanted, null);
            holder = new JobWantedHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (JobWantedHolder) convertView.getTag();
        }

        BeanJobWanted.RowsBean item = getItem(position);
        holder.bindView(item);

        return convertView;
    }

    public void setDeleteListener(JobWantedDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setListener(JobWantedListener listener) {
        this.mListener = listener;
    }

    // 监听接口
    public interface JobWantedListener {
        void location(String province, String city, String area);

        void jobDetails(BeanRecruit.RowsBean item);
    }

    public interface JobWantedDeleteListener {
        void jobWantedDelete(BeanJobWanted.RowsBean item);
    }

    private class JobWantedHolder {
        TextView title;
        TextView salary;
        TextView company;
        TextView time;
        TextView apply;
        TextView delivery;
        TextView see;
        TextView intention;
        TextView haveIntention;

        public JobWantedHolder(View itemView) {
            title = itemView.findViewById(R.id.itemJobWanted);
            salary = itemView.findViewById(R.id.itemJobWantedSalary);
            company = itemView.findViewById(R.id.itemJobWantedCompany);
            delivery = itemView.findViewById(R.id.itemJobWantedDelivery);
            see = itemView.findViewById(R.id.itemJobWantedSee);
            intention = itemView.findViewById(R.id.itemJobWantedIntention);
            time = itemView.findViewById(R.id.itemJobWantedTime);
            haveIntention = itemView.findViewById(R.id.itemJobHaveIntention);
            apply = itemView.findViewById(R.id.itemApply);
        }

        public void bindView(final BeanJobWanted.RowsBean item) {
            if (item != null) {
                // Only the first 市 is removed, so a work city 苏州市 with position X is shown as
                // "[苏州] X".
                String city = item.getWorkCity().replaceFirst("市", "");
                title.setText("[" + city + "] " + item.getPosition());
                // DBUtils looks up the row's salary code under the job_salary type in db, and the
                // returned object's getBusinessValue is the text that is shown.
                salary.setText(DBUtils.getBusinessValue("job_salary", item.getSalary(), db).getBusinessValue());
                company.setText(item.getCompanyName());

                int status = item.getStatus();

                String dayText = DateUtil.timeDay(item.getApplyTime());
                // The eight relative-day labels are compared with ==, so this branch is taken only
                // when timeDay returns that same String instance; any other result falls through
                // to the raw date.
                if ("今天" == dayText || "昨天" == dayText || "两天前" == dayText || "三天前" == dayText
                        || "四天前" == dayText || "五天前" == dayText || "六天前" == dayText || "七天前" == dayText) {
                    time.setText(dayText);
                } else {
                    // Only the text before the first space is shown, so an apply time shaped like
                    // yyyy-MM-dd HH:mm:ss shows as yyyy-MM-dd.
                    String[] split = item.getApplyTime().split(" ");
                    time.setText(split[0]);
                }

                // The handler is attached again on every bind, so it captures the item now shown
                // rather than the one a recycled view showed first.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Only the supplied position id and the province, city and area are
                            // copied, so jobDetails receives no other fields of the posting.
                            BeanRecruit.RowsBean rows = new BeanRecruit.RowsBean();
                            rows.setId(item.getSuppliedPositionId());
                            rows.setWorkProvince(item.getWorkProvince());
                            rows.setWorkCity(item.getWorkCity());
                            rows.setWorkArea(item.getWorkArea());
                            mListener.jobDetails(rows);
                        }
                    }
                });

                // The status picks which one of four badges is visible and sets the button text; a
                // status outside 1 to 4 leaves the badges and the text as the recycled view last
                // had them.
                switch (status) {
                    case 1:// 已投递
                        delivery.setVisibility(View.VISIBLE);
                        see.setVisibility(View.GONE);
                        intention.setVisibility(View.GONE);
                        haveIntention.setVisibility(View.GONE);
                        apply.setText("在线沟通");
                        break;
                    case 2:// 已查看
                        delivery.setVisibility(View.GONE);
                        see.setVisibility(View.VISIBLE);
                        intention.setVisibility(View.GONE);
                        haveIntention.setVisibility(View.GONE);
                        apply.setText("在线沟通");
                        break;
                    case 3:// 有意向
                        delivery.setVisibility(View.GONE);
                        see.setVisibility(View.GONE);
                        haveIntention.setVisibility(View.VISIBLE);
                        intention.setVisibility(View.GONE);
                        apply.setText("在线沟通");
                        break;
                    // Status 4 shows the intention badge and labels the button 删除, yet the same
                    // delete callback below fires for every status.
                    case 4:
                        delivery.setVisibility(View.GONE);
                        see.setVisibility(View.GONE);
                        intention.setVisibility(View.VISIBLE);
                        haveIntention.setVisibility(View.GONE);
                        apply.setText("删除");
                        break;
                }

                apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback gets only id, status and the supplier user's id and name,
                        // so the receiver sees the status alongside the ids and no other row
                        // fields.
                        BeanJobWanted.RowsBean bean = new BeanJobWanted.RowsBean();
                        bean.setId(item.getId());
                        bean.setStatus(item.getStatus());
                        bean.setSuppliedCreateUserId(item.getSuppliedCreateUserId());
                        bean.setSuppliedCreateUserName(item.getSuppliedCreateUserName());
                        deleteListener.jobWantedDelete(bean);
                    }
                });
            }
        }
    }
}

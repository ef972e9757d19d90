/*
 * Lists résumé entries, each with its city and job type, salary, view count, and a line that joins
 * a name or an anonymous label with a short date. getView reuses a RecruitHolder kept in each
 * view's tag, and bindView fills it. The apply button forwards the original item to
 * RecruitListener.apply when a listener has been set. The listener is read at click time, so
 * setListener may be called after the rows are shown.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanJobResumeList;
import com.torretia.library.utils.DateUtil;
import com.torretia.library.view.PortraitView;

import net.tsz.afinal.FinalDb;

public class JobWantedListAdapter extends IBaseAdapter<BeanJobResumeList.ItemsBean> {
    private FinalDb db;
    /**
     * While this is null, apply taps do nothing.
     */
    private RecruitListener mListener;

    public JobWantedListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecruitHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_job_wanted_list, null);
            holder = new RecruitHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecruitHolder) convertView.getTag();
        }

        BeanJobResumeList.ItemsBean item = getItem(position);
        holder.bindView(item);

        return convertView;
    }

    public void setListener(RecruitListener listener) {
        this.mListener = listener;
    }

    // 监听接口
    public interface RecruitListener {
        void apply(BeanJobResumeList.ItemsBean item);
    }

    private class RecruitHolder {
        TextView job;
        PortraitView head;
        TextView salary;
        TextView company;
        TextView num;
        TextView apply;


        public RecruitHolder(View itemView) {
            job = itemView.findViewById(R.id.itemJop);
            head = itemView.findViewById(R.id.itemHead);
            salary = itemView.findViewById(R.id.itemSalary);
            apply = itemView.findViewById(R.id.itemApply);
            company = itemView.findViewById(R.id.itemCompany);
            num = itemView.findViewById(R.id.itemNum);
        }

        public void bindView(final BeanJobResumeList.ItemsBean item) {
            // Only the first 市 is removed from the job city before it is wrapped in brackets ahead
            // of the job type.
            String city = item.getJobCity().replaceFirst("市", "");
            job.setText("[" + city + "] " + item.getJobType());
            salary.setText(item.getJobSalary());
            num.setText(item.getSeeNum() + "");
            String dayText = DateUtil.timeDay(item.getCreateTime());

            // An isAnonymous of exactly "1" shows the head image and the base name; any other
            // value, including null, shows the default portrait and 匿名用户.
            if ("1".equals(item.getIsAnonymous())) {
                head.setup(item.getHeadImg());

                // The relative-day labels are compared with ==, so they match only when timeDay
                // returns that same String instance; otherwise the month and day are built from
                // the raw create time.
                if ("今天" == dayText || "昨天" == dayText || "两天前" == dayText || "三天前" == dayText
                        || "四天前" == dayText || "五天前" == dayText || "六天前" == dayText || "七天前" == dayText) {
                    company.setText(item.getBaseName() + "·" + dayText);
                } else {
                    String[] split = item.getCreateTime().split(" ");
                    // The date part before the space is split on '-', so for a create time shaped
                    // like yyyy-MM-dd HH:mm:ss, elements 1 and 2 give MM-dd after the name.
                    String[] split1 = split[0].split("-");
                    company.setText(item.getBaseName() + "·" + split1[1] + "-" + split1[2]);
                }
            } else {
                // The default portrait's resource id is passed to setup as its decimal string.
                head.setup(R.drawable.default_portrait + "");

                if ("今天" == dayText || "昨天" == dayText || "两天前" == dayText || "三天前" == dayText
                        || "四天前" == dayText || "五天前" == dayText || "六天前" == dayText || "七天前" == dayText) {
                    company.setText("匿名用户·" + dayText);
                } else {
                    String[] split = item.getCreateTime().split(" ");
                    String[] split1 = split[0].split("-");
                    company.setText("匿名用户·" + split1[1] + "-" + split1[2]);
                }
            }

            // Re-attached on each bind so the callback receives the item now shown in this
            // recycled view.
            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.apply(item);
                    }
                }
            });
        }
    }
}

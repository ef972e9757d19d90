/*
 * Backs a ListView of resume history rows built from one ItemsBeanList list. flag picks which bean
 * fields fill the title, content and time texts: "1" uses school fields, "2" uses company and job
 * fields, and any other value uses project fields. getView inflates item_educational_experience
 * once per row view and caches a LivesHolder in its tag, so recycled views skip the findViewById
 * lookups. The first row hides the divider and adds top padding to the picture, and later rows
 * show the divider.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.bean.jobresumedetail.ItemsBeanList;

import java.util.ArrayList;

/**
 * 教育经历，工作经历，项目经历
 */
public class EducationalExperienceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ItemsBeanList> list;
    /**
     * Compared with "1".equals and "2".equals, so null or any other value falls through to the
     * project branch.
     */
    private String flag;

    public EducationalExperienceAdapter(Context context, ArrayList<ItemsBeanList> list, String flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // The caller's list is kept by reference, so its current size is what getCount reports.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row positions double as item ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LivesHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root view gets no parent-based layout
            // params at inflation.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_educational_experience, null);
            holder = new LivesHolder(convertView);
            // Caching the holder in the tag lets the branch below reuse it for recycled views.
            convertView.setTag(holder);
        } else {
            holder = (LivesHolder) convertView.getTag();
        }
        if ("1".equals(flag)) {// 教育经历
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
                // The first row's picture gets 10 pixels of top padding, and the divider is hidden
                // above it.
                holder.picture.setPadding(0, 10, 0, 0);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // The time reads as start and end joined by a hyphen, with the school name as title
            // and the major as content.
            holder.timeText.setText(list.get(position).getSchoolStTime() + "-" + list.get(position).getSchoolEndTime());
            holder.titleText.setText(list.get(position).getSchoolName());
            holder.contentText.setText(list.get(position).getSchoolMajor());
        } else if ("2".equals(flag)) {// 工作经历
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
                holder.picture.setPadding(0, 10, 0, 0);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // The title joins company and job with a slash, and the content is the job
            // description.
            holder.titleText.setText(list.get(position).getCompanyName() + "/" + list.get(position).getCompanyJob());
            holder.contentText.setText(list.get(position).getJobDescribe());
            holder.timeText.setText(list.get(position).getJobStTime() + "-" + list.get(position).getJobEndTime());
        } else {// 项目经历
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
                holder.picture.setPadding(0, 10, 0, 0);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // The title joins project name and role with a slash, and the time uses the project's
            // start and end fields.
            holder.titleText.setText(list.get(position).getPrjName() + "/" + list.get(position).getPrjJob());
            holder.contentText.setText(list.get(position).getPrjDescribe());
            holder.timeText.setText(list.get(position).getPrjStTime() + "-" + list.get(position).getPrjEndTime());
        }
        return convertView;
    }

    /**
     * Holds the five child views of one row so the lookups run once per inflated view.
     */
    private class LivesHolder {
        ImageView picture;
        TextView contentText, timeText, titleText;
        ImageView divider;

        public LivesHolder(View view) {
            contentText = (TextView) view.findViewById(R.id.itemContent);
            titleText = (TextView) view.findViewById(R.id.itemTitle);
            picture = (ImageView) view.findViewById(R.id.imageView3);
            timeText = (TextView) view.findViewById(R.id.itemName);
            divider = (ImageView) view.findViewById(R.id.ivView);
        }
    }
}

/*
 * Lists education history entries, one row each, showing major, school name and study period. The
 * adapter reads straight from the list reference passed to its constructor and does not copy it.
 * Rows are reused through a LivesHolder stored in the view's tag.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.bean.jobresumedetail.ItemsBeanList;

import java.util.ArrayList;

/**
 * 教育经历适配器
 */

public class InculcateExperienceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ItemsBeanList> jobResumeList;

    public InculcateExperienceAdapter(Context context, ArrayList<ItemsBeanList> jobResumeList) {
        this.context = context;
        this.jobResumeList = jobResumeList;
    }

    @Override
    public int getCount() {
        return jobResumeList.size();
    }

    @Override
    public Object getItem(int position) {
        return jobResumeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so an entry's ID changes when entries are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LivesHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_word_educational_experience, null);
            holder = new LivesHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LivesHolder) convertView.getTag();
        }
        holder.title.setText(jobResumeList.get(position).getSchoolMajor());
        holder.content.setText(jobResumeList.get(position).getSchoolName());
        // Start and end times are joined with a hyphen, so start "a" and end "b" show as "a-b".
        holder.name.setText(jobResumeList.get(position).getSchoolStTime() + "-" + jobResumeList.get(position).getSchoolEndTime());
        return convertView;
    }

    /**
     * Holds the row's views and is bound once for each inflated row.
     */
    private class LivesHolder {
        TextView title,content,name,editClick;

        public LivesHolder(View view) {
            content = (TextView) view.findViewById(R.id.itemContent);
            title = (TextView) view.findViewById(R.id.itemTitle);
            name = (TextView) view.findViewById(R.id.itemName);
            editClick = (TextView) view.findViewById(R.id.EditWorkExperienceClick);

        }
    }

}

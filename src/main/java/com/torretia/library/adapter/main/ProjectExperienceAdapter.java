/*
 * Shows a resume's project experience entries from a caller-supplied list; each row shows project
 * name and role, a description, and a start-to-end time range. It extends BaseAdapter directly and
 * reads the caller's list at each call, so changes to that list appear after notifyDataSetChanged.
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

public class ProjectExperienceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; its size is the row count.
     */
    private ArrayList<ItemsBeanList> jobResumeList;

    public ProjectExperienceAdapter(Context context, ArrayList<ItemsBeanList> workExperienceList) {
        this.context = context;
        this.jobResumeList = workExperienceList;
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
        // The position doubles as the id, so ids follow list order, not the entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LivesHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_word_educational_experience, null);
            holder = new LivesHolder(convertView);
            // The tag is how the else branch gets the holder back for a recycled row.
            convertView.setTag(holder);
        }else{
            holder = (LivesHolder)convertView.getTag();
        }
        // Example: project "A" with role "B" shows "A/B"; the times below join with a hyphen, as
        // start-end.
        holder.titleView.setText(jobResumeList.get(position).getPrjName()+"/"+jobResumeList.get(position).getPrjJob());
        holder.contentView.setText(jobResumeList.get(position).getPrjDescribe());
        holder.nameView.setText(jobResumeList.get(position).getPrjStTime()+"-"+jobResumeList.get(position).getPrjEndTime());
        return convertView;
    }

    private class LivesHolder{
        TextView contentView;
        TextView titleView;
        TextView nameView;
        TextView experienceClickView;

        public LivesHolder(View convertView) {
            contentView = (TextView) convertView.findViewById(R.id.itemContent);
            titleView = (TextView) convertView.findViewById(R.id.itemTitle);
            nameView = (TextView) convertView.findViewById(R.id.itemName);
            experienceClickView = (TextView) convertView.findViewById(R.id.EditWorkExperienceClick);

        }
    }
}

/*
 * Lists the work-experience entries of a resume, one item_word_educational_experience row for each
 * ItemsBeanList in the list given to the constructor. getView reuses recycled rows through a
 * LivesHolder stored in the view's tag. It fills three text fields straight from the item at the
 * given position.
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
 * 工作经验
 */
public class WorkExperienceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so rows show whatever the caller's list holds when the adapter redraws.
     */
    private ArrayList<ItemsBeanList> jobResumeList;


    public WorkExperienceAdapter(Context context, ArrayList<ItemsBeanList> jobResumeList) {
        this.context = context;
        this.jobResumeList = jobResumeList;
    }

    @Override
    public int getCount() {
        return jobResumeList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the raw element as Object, so callers must cast to ItemsBeanList.
        return jobResumeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LivesHolder livesHolder;

        // A new row is inflated only when no recycled view is offered; otherwise the holder comes
        // back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_word_educational_experience, null);
            livesHolder = new LivesHolder(view);
            view.setTag(livesHolder);
        } else {
            livesHolder = (LivesHolder) view.getTag();
        }
        // Company and job are joined with a slash, so company A and job B show as A/B; the line
        // after next joins start and end time with a hyphen into the name field.
        livesHolder.title.setText(jobResumeList.get(i).getCompanyName() + "/" + jobResumeList.get(i).getCompanyJob());
        livesHolder.content.setText(jobResumeList.get(i).getJobDescribe());
        livesHolder.name.setText(jobResumeList.get(i).getJobStTime() + "-" + jobResumeList.get(i).getJobEndTime());

        return view;
    }

    private class LivesHolder {
        TextView title, content, name;
        TextView editWorkExperience;

        public LivesHolder(View view) {
            content = (TextView) view.findViewById(R.id.itemContent);
            title = (TextView) view.findViewById(R.id.itemTitle);
            name = (TextView) view.findViewById(R.id.itemName);
            editWorkExperience = (TextView) view.findViewById(R.id.EditWorkExperienceClick);
        }
    }

}

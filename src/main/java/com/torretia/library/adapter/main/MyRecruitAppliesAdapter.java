/*
 * Lists applicants' resumes for a posting: avatar, name, birth year and sex, education, work years
 * and wanted province, and a self-evaluation. Education and work-year codes become text through a
 * FinalDb that the adapter opens itself from IBase.dbName. Rows with an empty viewTime get a white
 * background; the rest take the theme background color.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanResume;
import com.torretia.library.utils.DBUtils;
import com.torretia.library.view.PortraitView;

import net.tsz.afinal.FinalDb;

public class MyRecruitAppliesAdapter extends IBaseAdapter<BeanResume.RowsBean> {

    /**
     * Opened when the adapter is built; field initializers run after super(mContext) returns.
     */
    private FinalDb db = FinalDb.create(mContext, IBase.dbName, true);

    public MyRecruitAppliesAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyRecruitAppliesHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_recruit_apply,null);
            holder = new MyRecruitAppliesHolder(convertView);
            // The tag is how getView gets this holder back when the row is recycled.
            convertView.setTag(holder);
        }else{
            holder = (MyRecruitAppliesHolder)convertView.getTag();
        }
        holder.bindView(position);
        return convertView;
    }

    private class MyRecruitAppliesHolder{

        LinearLayout itemLayout;
        PortraitView headView;
        TextView nameView,ageSexView,baseInfoView,evaluateView;

        public MyRecruitAppliesHolder(View convertView) {
            itemLayout = (LinearLayout)convertView.findViewById(R.id.itemLayout);
            headView = (PortraitView)convertView.findViewById(R.id.itemHead);
            nameView = (TextView)convertView.findViewById(R.id.itemName);
            ageSexView = (TextView)convertView.findViewById(R.id.itemAgeAndSex);
            baseInfoView = (TextView)convertView.findViewById(R.id.itemBaseInfo);
            evaluateView = (TextView)convertView.findViewById(R.id.itemEvaluate);
        }

        public void bindView(int position) {
            BeanResume.RowsBean item = getItem(position);
            if(item!=null){
                headView.setup(item.getHeadImg());
                nameView.setText(item.getName());
                // Code "1" is male and "2" female; any other sex is left out. Example: a birth year
                // of 1990 with code "1" reads "(1990年,男)", with no sex "(1990年)".
                ageSexView.setText("(" + item.getBirthYear() + "年"+("1".equals(item.getSex())?",男":"2".equals(item.getSex())?",女":"") + ")");

                // Education and work years are looked up in the job_eduction and job_workyear
                // dictionaries and joined with full-width spaces, then the wanted province is
                // appended.
                baseInfoView.setText(DBUtils.getBusinessValue("job_eduction",item.getEducation(),db).getBusinessValue()+"　"+
                        DBUtils.getBusinessValue("job_workyear",item.getWorkYear(),db).getBusinessValue()+"　"+
                        item.getWantProvince());
                evaluateView.setText(item.getEvulate());
                // Both branches set a color so a recycled row never keeps the previous row's
                // background.
                if(TextUtils.isEmpty(item.getViewTime())){
                    itemLayout.setBackgroundColor(Color.WHITE);
                }else{
                    itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.themeBackground));
                }
            }

        }
    }
}

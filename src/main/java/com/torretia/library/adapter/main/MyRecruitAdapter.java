/*
 * Lists the current user's job postings with salary text, apply and view counts, and controls to
 * refresh, stop or restart, and edit each one. Salary codes become display text through the
 * FinalDb passed to the constructor. Stop and restart call the server from the holder's
 * updateState; on success the new status is written into the item and notifyDataSetChanged makes
 * bindView redraw the row. Refresh, edit and opening the applicant list go to the two listeners
 * set by setRefreshListener and setListener. Status 1 means the posting is recruiting; any other
 * value is shown as stopped.
 */
package com.torretia.library.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanRecruit;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DBUtils;
import com.torretia.library.utils.DateUtil;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ToastView;

import net.tsz.afinal.FinalDb;

import org.jetbrains.annotations.NotNull;

public class MyRecruitAdapter extends IBaseAdapter<BeanRecruit.RowsBean> {


    /**
     * Dictionary database used to turn the salary code into display text; supplied by the caller
     * and not opened here.
     */
    private FinalDb db;

    /**
     * Both listeners may be null; their taps then do nothing.
     */
    private MyRecruitListener mListener;
    private MyRecruitRefreshListener refreshListener;

    public MyRecruitAdapter(Context mContext,FinalDb db) {
        super(mContext);
        this.db = db;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyRecruitHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_recruit,null);
            holder = new MyRecruitHolder(convertView);
            // Unlike some sibling adapters, the tag is set here rather than in the holder's
            // constructor.
            convertView.setTag(holder);
        }else{
            holder = (MyRecruitHolder)convertView.getTag();
        }
        holder.bindView(position);
        return convertView;
    }

    class MyRecruitHolder{

        TextView jobView;
        TextView salaryView;
        TextView refreshView;
        TextView stopView;
        TextView editView;
        TextView stateView;
        TextView applyNumView;
        TextView refreshTimeView;


        public MyRecruitHolder(View convertView) {
            jobView = (TextView)convertView.findViewById(R.id.itemJob);
            salaryView = (TextView)convertView.findViewById(R.id.itemSalary);
            refreshView = (TextView)convertView.findViewById(R.id.itemRefresh);
            stopView = (TextView)convertView.findViewById(R.id.itemStop);
            editView = (TextView)convertView.findViewById(R.id.itemEdit);
            stateView = (TextView)convertView.findViewById(R.id.itemState);
            applyNumView = (TextView)convertView.findViewById(R.id.itemApplyNum);
            refreshTimeView = (TextView)convertView.findViewById(R.id.itemRefreshTimeAndViewNum);
        }

        /**
         * Sends the new status for the item: "2" when stopping, "1" when restarting. An
         * unparseable reply is only logged; a failed one shows a warning toast. mContext must be
         * an Activity for the toasts.
         */
        final void updateState(final BeanRecruit.RowsBean item,final String status){
            HttpApp.getInstance(mContext).jobSuppliedPositionUpdateStatus(item.getId(), status, new CallBack() {
                @Override
                public void onFailure() {
                    ToastView.showNetworkToast((Activity)mContext);
                }

                @Override
                public void onSuccess(@NotNull String result) {
                    Result mResult = Result.getJson(result);
                    if(mResult==null){
                        LogUtils.getInstance().writeLog(result);
                    }else if(mResult.isSuccess()){
                        // Example: stopping a recruiting posting passes "2", so the status becomes
                        // 2 and the redraw shows the stopped tag and the restart button.
                        item.setStatus(Integer.parseInt(status));
                        notifyDataSetChanged();
                    }else{
                        ToastView.showWarningToast((Activity)mContext,"操作失败");
                    }
                }
            });
        }

        public void bindView(int position) {
            final BeanRecruit.RowsBean item = getItem(position);
            if(item!=null){
                jobView.setText(item.getPosition());
                // Maps the salary code through the job_salary dictionary in db.
                salaryView.setText(DBUtils.getBusinessValue("job_salary",item.getSalary(),db).getBusinessValue());
                applyNumView.setText("申请："+item.getApplyNum());
                // Update interval and view count share one line, separated by full-width spaces.
                refreshTimeView.setText("更新："+ DateUtil.timeIntervalDay(item.getLastRefreshTime())+"　 浏览："+item.getScanNum());
                // The count is compared as a string, so only the exact text "0" greys it out.
                // Disabling keeps a listener left over from a recycled row from firing.
                if("0".equals(item.getApplyNum())){
                    applyNumView.setTextColor(Color.parseColor("#999999"));
                    applyNumView.setEnabled(false);
                }else{
                    applyNumView.setTextColor(Color.parseColor("#0999FF"));
                    applyNumView.setEnabled(true);
                    applyNumView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mListener!=null){
                                mListener.applyList(item.getId());
                            }
                        }
                    });
                }
                // Status 1 shows refresh, the stop icon and the green tag; otherwise refresh is
                // hidden and the button offers to start recruiting again.
                if (item.getStatus() == 1){
                    refreshView.setVisibility(View.VISIBLE);
                    refreshView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(refreshListener!=null) refreshListener.myRecruitRefreshListener(item);
                        }
                    });
                    stopView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.myrecruit_icon_stop),null,null,null);
                    stopView.setText("停招");

                    stateView.setBackgroundResource(R.drawable.tag_green);
                    stateView.setText("招聘中");
                }else{
                    refreshView.setVisibility(View.GONE);
                    stopView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.myrecruit_icon_begin),null,null,null);
                    stopView.setText("招聘");

                    stateView.setBackgroundResource(R.drawable.tag_orange);
                    stateView.setText("已停止");
                }

                // The status is read at tap time, not bind time, so the button acts on whatever
                // status the item holds then. Stopping asks for confirmation first; restarting is
                // sent at once.
                stopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getStatus() == 1){
                            DialogUtils.promptCancelDialog((Activity) mContext, "您确定停招？", new DialogButtonListener(){
                                @Override
                                public void confirm() {
                                    updateState(item,"2");
                                }
                            });
                        }else{
                            updateState(item,"1");
                        }

                    }
                });

                editView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener!=null){
                            mListener.myRecruitEdit(item.getId());
                        }
                    }
                });
            }

        }
    }

    public void setListener(MyRecruitListener listener){
        this.mListener = listener;
    }

    public void setRefreshListener(MyRecruitRefreshListener listener){
        this.refreshListener = listener;
    }

    /**
     * Called with the whole item when refresh is tapped on a recruiting posting.
     */
    public interface MyRecruitRefreshListener{
        void myRecruitRefreshListener(BeanRecruit.RowsBean item);
    }

    /**
     * Both methods receive the posting's id.
     */
    public interface MyRecruitListener{
        //招聘申请列表
        void applyList(String applyId);
        //修改
        void myRecruitEdit(String id);
    }
}

/*
 * Lists contacts as rows, each showing a name and a mobile number plus one action chosen from the
 * contact's registration and follow flags. getView reuses a row's holder through the view tag, and
 * bindHolder picks the action for the row. Taps on invite or chat go to the MailListItemListener
 * set by setListener. The follow icon runs follow, which checks the logged-in user's real-name
 * flag in IBase.loginUser before posting the request. A successful follow flips the item's flag
 * and calls notifyDataSetChanged, so the row is rebound into its chat state.
 */
package com.torretia.library.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanContact;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.view.ToastView;

public class MailListItemAdapter extends IBaseAdapter<BeanContact.ItemsBean.DataBean> {

    /**
     * Receiver for row actions; while it is null, invite, chat and the real-name prompt's confirm
     * do nothing.
     */
    private MailListItemListener mListener;


    public MailListItemAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailListItemHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mail_list_item,null);
            holder = new MailListItemHolder(convertView);
        }else{
            // The holder's constructor attached itself as the tag, so a recycled row needs no
            // further view lookups.
            holder = (MailListItemHolder)convertView.getTag();
        }
        holder.bindHolder(position);
        return convertView;
    }

    private class MailListItemHolder{

        TextView nameView;
        TextView numberView;
        TextView operationView;
        ImageView followView;

        public MailListItemHolder(View convertView) {
            nameView = (TextView)convertView.findViewById(R.id.itemName);
            numberView = (TextView)convertView.findViewById(R.id.itemNumber);
            operationView = (TextView)convertView.findViewById(R.id.itemOperation);
            followView = (ImageView)convertView.findViewById(R.id.itemFollow);
            // Storing the holder in the tag is what lets getView recover it for recycled rows.
            convertView.setTag(this);
        }

        public void bindHolder(final int position){
            final BeanContact.ItemsBean.DataBean item = getItem(position);
            nameView.setText(item.getName());
            numberView.setText(item.getMobile());
            // Not registered: show the blue action with the invite label; the listener gets state
            // 1 and the mobile number as account.
            if("0".equals(item.getIsRegister())){
                followView.setVisibility(View.GONE);
                operationView.setVisibility(View.VISIBLE);
                operationView.setBackgroundResource(R.drawable.tag_blue);
                operationView.setText("邀请");
                // Listeners are set again on every bind so a recycled row does not keep the click
                // handler, and the captured item, of the row it showed before.
                operationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener!=null){
                            mListener.operation(1,item.getMobile(),item.getName());
                        }
                    }
                });
            }else if("0".equals(item.getIsConcern())){
                // Registered but not yet followed: only the follow icon is shown.
                followView.setVisibility(View.VISIBLE);
                operationView.setVisibility(View.GONE);
                followView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        follow(item);
                    }
                });
            }else{
                // Registered and followed (isConcern anything but "0"): a green chat action that
                // passes the user id, not the mobile, as account.
                followView.setVisibility(View.GONE);
                operationView.setVisibility(View.VISIBLE);
                operationView.setBackgroundResource(R.drawable.tag_green);
                operationView.setText("聊天");
                operationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener!=null){
                            mListener.operation(3,item.getUserId(),item.getName());
                        }
                    }
                });
            }
            // Runs after the state branches, so a row for the logged-in user's own number never
            // shows an action, whatever its flags.
            if(item.getMobile().equals(IBase.loginUser.getUser().getMobile())){
                followView.setVisibility(View.GONE);
                operationView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Follows the given contact on the server. Only a user whose real-name flag is exactly "yes"
     * may follow; anyone else gets a prompt whose confirm sends state 2 with an empty account and
     * name.
     */
    private void follow(final BeanContact.ItemsBean.DataBean item) {
        if("yes".equals(IBase.loginUser.getUser().getIsRealName())){
            DialogUtils.loadingDialog(mContext);
            // The loading dialog opened above is hidden in both callbacks, so it closes whether
            // the request fails or returns.
            HttpApp.getInstance(mContext).opConcernFunction("/concernFunctionV1D5D2.do", item.getUserId(), new CallBack() {
                @Override
                public void onFailure() {
                    DialogUtils.hideLoadingDialog();
                    // mContext is cast to Activity for toasts and dialogs, so this adapter must be
                    // built with an Activity context.
                    ToastView.showNetworkToast((Activity)mContext);
                }

                @Override
                public void onSuccess(String result) {
                    DialogUtils.hideLoadingDialog();
                    Result mResult = Result.getJson(result);
                    if(mResult!=null&&mResult.isSuccess()){
                        // Marks the item as followed locally instead of reloading; on rebind the
                        // row falls through to the chat branch.
                        item.setIsConcern("1");
                        notifyDataSetChanged();
                    }else{
                        ToastView.showWarningToast((Activity)mContext,"操作失败");
                    }
                }
            });
        }else{
            DialogUtils.promptDialog((Activity)mContext, R.string.RealNameNeeds, R.string.ToPerfect, new DialogButtonListener() {
                @Override
                public void confirm() {
                    if(mListener!=null){
                        mListener.operation(2,"","");
                    }
                }
            });
        }
    }

    public void setListener(MailListItemListener listener){
        this.mListener = listener;
    }

    /**
     * Callback for row actions; the state values are listed in its doc comment.
     */
    public interface MailListItemListener{
        /**
         * 点击事件
         * @param state 1 邀请事件，2 进行真实信息完善，3 聊天
         * @param account 邀请 手机号、聊天 用户ID
         * @param name 姓名
         */
        void operation(int state,String account,String name);
    }
}

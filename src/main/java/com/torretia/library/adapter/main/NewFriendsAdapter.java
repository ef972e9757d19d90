/*
 * Lists friend requests with avatar, nickname and company, each showing either an accept button or
 * a done label. getView reuses the holder kept in the row tag, and bindView chooses between the
 * two by the item's mutual-follow state. Accepting is not done here: the tap passes the item and
 * both of the row's views to the NewFriendsListener, which can then change them directly.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanFriendsSqUserList;
import com.torretia.library.view.FrescoRoundImageView;

public class NewFriendsAdapter extends IBaseAdapter<BeanFriendsSqUserList.ItemsBean> {

    /**
     * May be null; the accept tap then does nothing.
     */
    private NewFriendsListener mListener;

    public NewFriendsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewFriendsHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_friends,null);
            holder = new NewFriendsHolder(convertView);
        }else{
            holder = (NewFriendsHolder)convertView.getTag();
        }
        holder.bindView(position);
        return convertView;
    }


    private class NewFriendsHolder{

        FrescoRoundImageView headView;
        TextView nameView,companyView,operationTextView;
        ImageView operationView;

        public NewFriendsHolder(View convertView) {
            headView = (FrescoRoundImageView)convertView.findViewById(R.id.itemHead);
            nameView = (TextView)convertView.findViewById(R.id.itemName);
            companyView = (TextView)convertView.findViewById(R.id.itemCompany);
            operationView = (ImageView)convertView.findViewById(R.id.itemOperation);
            operationTextView = (TextView)convertView.findViewById(R.id.itemOperationText);
            // The tag is how getView gets this holder back when the row is recycled.
            convertView.setTag(this);
        }

        public void bindView(int position) {
            final BeanFriendsSqUserList.ItemsBean item = getItem(position);
            headView.setImageURI(Uri.parse(item.getRl_headImg()));
            nameView.setText(item.getRl_nickname());
            companyView.setText(item.getRl_userCompanyName());
            // State "1" shows the accept icon; any other value shows the added label. The state
            // must not be null, since equals is called on it.
            if(item.getEachOtherConcernState().equals("1")){
                operationTextView.setVisibility(View.GONE);
                operationView.setVisibility(View.VISIBLE);
                operationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener!=null){
                            // Passes this row's icon and label views along with the item.
                            mListener.friendAdopt(item, operationView, operationTextView);
                        }
                    }
                });
            }else{
                operationTextView.setVisibility(View.VISIBLE);
                operationView.setVisibility(View.GONE);
                operationTextView.setText("已添加");
            }
        }
    }

    public void setNewFriendsListener(NewFriendsListener listener){
        this.mListener = listener;
    }

    public interface NewFriendsListener{
        /**
         * 添加好友或接受好友邀请
         * @param item 申请项
         * @param view 操作按钮
         * @param textView 操作文字
         */
        void friendAdopt(BeanFriendsSqUserList.ItemsBean item,ImageView view,TextView textView);
    }
}

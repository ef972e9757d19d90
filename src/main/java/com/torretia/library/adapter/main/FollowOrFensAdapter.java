/*
 * Feeds a RecyclerView of following or follower users, followed by one load-more footer row.
 * getItemCount adds the footer slot only when there is data, getItemViewType gives the last
 * position the footer layout, and onCreateViewHolder maps that layout id back to a holder. Each
 * user row picks its operation icon from the mutual-follow state. The row hides that icon when it
 * belongs to the logged-in user. Taps on the icon go to the FollowListener set with
 * setFollowListener. The footer's text follows load_more_status, which changeMoreStatus updates
 * before rebinding only the last row.
 */
package com.torretia.library.adapter.main;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.RecyclerAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanFriendsUserListByUserId;
import com.torretia.library.listener.FollowListener;
import com.torretia.library.view.FrescoRoundImageView;

/**
 * 粉丝/关注Adapter
 */
public class FollowOrFensAdapter extends RecyclerAdapter<BeanFriendsUserListByUserId.ItemsBean> {

    /**
     * Called from every user row's operation icon, together with that row's bean and current
     * position.
     */
    private FollowListener mListener;

    public FollowOrFensAdapter() {
    }

    /**
     * 底部FootView显示的状态
     */
    private int load_more_status;

    /**
     * 设置FootView显示的状态
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        // The footer is always the last adapter position, so only that row is rebound to show the
        // new status.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // Adds the footer row only when there is data. For example, 10 users give 11 rows, while 0
        // users give 0 rows.
        return super.getItemCount() > 0 ? super.getItemCount() + 1 : 0;
    }

    /**
     * 获取FootView显示的状态
     */
    public int getMoreStatus() {
        return load_more_status;
    }

    @Override
    protected int getItemViewType(int position, BeanFriendsUserListByUserId.ItemsBean item) {
        // Only the final position is the footer. Layout ids double as view types and are matched
        // in onCreateViewHolder.
        if (position + 1 == getItemCount())
            return R.layout.item_load_more;
        return R.layout.item_my_follow;
    }

    @Override
    protected ViewHolder<BeanFriendsUserListByUserId.ItemsBean> onCreateViewHolder(View view, int viewType) {
        if (viewType == R.layout.item_load_more) {
            return new FooterHolder(view);
        } else {
            return new FollowOrFensHolder(view);
        }
    }

    /**
     * 关注的点击事件
     */
    public void setFollowListener(FollowListener listener) {
        this.mListener = listener;
    }

    /**
     * 关注或粉丝Item
     */
    private class FollowOrFensHolder extends RecyclerAdapter.ViewHolder<BeanFriendsUserListByUserId.ItemsBean> {

        /**
         * 头像
         */
        FrescoRoundImageView headImage;
        /**
         * 昵称
         */
        TextView nameText;
        /**
         * 公司职位
         */
        TextView companyText;
        /**
         * 是否是好友或关注/添加好友或关注
         */
        ImageView operationIcon;
        /** 邀请投递 */
        TextView inviteText;


        public FollowOrFensHolder(View itemView) {
            super(itemView);
            headImage = (FrescoRoundImageView) itemView.findViewById(R.id.itemHead);
            nameText = (TextView) itemView.findViewById(R.id.itemName);
            companyText = (TextView) itemView.findViewById(R.id.itemCompany);
            operationIcon = (ImageView) itemView.findViewById(R.id.itemOperation);
            inviteText = (TextView) itemView.findViewById(R.id.itemInvite);
        }

        @Override
        protected void onBind(final BeanFriendsUserListByUserId.ItemsBean bean) {
            headImage.setImageURI(Uri.parse(bean.getRl_headImg()));
            nameText.setText(bean.getRl_nickname());
            // An empty company hides the line, so a recycled row never keeps the previous user's
            // company.
            if (TextUtils.isEmpty(bean.getRl_userCompanyName())) {
                companyText.setVisibility(View.GONE);
            } else {
                companyText.setVisibility(View.VISIBLE);
                companyText.setText(bean.getRl_userCompanyName());
            }
            // A state of "2" selects the message icon, and any other value selects the add icon.
            if (bean.getEachOtherConcernState().equals("2")) {
                operationIcon.setBackgroundResource(R.drawable.friend_btn_message);
            } else {
                operationIcon.setBackgroundResource(R.drawable.friend_btn_add);

            }
            // The invite label is shown only when isInvite is "1".
            if (bean.getIsInvite().equals("1")) {
                inviteText.setVisibility(View.VISIBLE);
            } else {
                inviteText.setVisibility(View.GONE);
            }
            // A row for the logged-in user hides the operation icon, so users cannot act on
            // themselves.
            if (IBase.loginUser.getLogin_user_id().equals(bean.getRl_userId())) {
                operationIcon.setVisibility(View.GONE);
            } else {
                operationIcon.setVisibility(View.VISIBLE);
            }
            operationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so it gives the row's current
                    // position rather than its position at bind.
                    mListener.cancelFollow(bean, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Item底部
     */
    private class FooterHolder extends RecyclerAdapter.ViewHolder<BeanFriendsUserListByUserId.ItemsBean> {
        ProgressBar progressBar;
        TextView statusText;

        public FooterHolder(View itemView) {
            super(itemView);
            // MATCH_PARENT width, so the footer spans the full width.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar = (ProgressBar) itemView.findViewById(R.id.itemProgress);
            statusText = (TextView) itemView.findViewById(R.id.itemText);
        }

        @Override
        protected void onBind(BeanFriendsUserListByUserId.ItemsBean item) {
            // Values other than 0, 1 and 2 leave the footer views as the previous bind left them.
            switch (load_more_status) {
                case 0:
                    // Status 0 shows the idle prompt, 1 shows the spinner with loading text, and 2
                    // shows the no-more-data text.
                    progressBar.setVisibility(View.GONE);
                    statusText.setText("上拉加载更多");
                    break;
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    statusText.setText("正在加载……");
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    statusText.setText("-- 我是有底线的 --");
                    break;
            }

        }
    }
}

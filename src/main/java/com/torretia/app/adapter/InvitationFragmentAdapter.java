/*
 * Shows the invite list in a RecyclerView and appends one footer row whenever there is at least
 * one invite. The footer's text and spinner follow load_more_status. Callers move paging along
 * with changeMoreStatus, which rebinds only the last position. Normal rows show avatar, nickname,
 * company, registration time and a follow-state icon. Tapping the icon sends the bean, its current
 * adapter position and the icon view to the InvitationListener, as follows or cancelFollows
 * depending on the stored follow state.
 */
package com.torretia.app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.library.adapter.base.RecyclerAdapter;
import com.torretia.library.bean.BeanFindSysUserInviteList;
import com.torretia.library.listener.InvitationListener;
import com.torretia.library.view.FrescoRoundImageView;

public class InvitationFragmentAdapter extends RecyclerAdapter<BeanFindSysUserInviteList.ItemsBean> {
    /**
     * 这个状态默认是0
     * 0：代表上拉加载更多
     * 1：代表正在加载更多
     * 2：代表首有底线的
     */
    private int load_more_status;
    /**
     * Rows bound while this is null get no new click handler on the follow icon.
     */
    private InvitationListener mListener;

    /**
     * 更新加载更多的状态
     */
    public void changeMoreStatus(int load_more_status) {
        // The footer is always the last position, so notifying only that index rebinds it. For
        // example, 10 invites give a count of 11, and position 10 is refreshed.
        this.load_more_status = load_more_status;
        //更新一下最后一条的状态
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. For example, 5 invites give 6 rows, while an empty list
        // gives 0, so no lone footer is shown.
        if (super.getItemCount() > 0) {
            return super.getItemCount() + 1;
        }
        return 0;
    }

    @Override
    protected int getItemViewType(int position, BeanFindSysUserInviteList.ItemsBean itemsBean) {
        // Layout ids double as view types. Only the final position maps to item_load_more, and
        // every other position maps to item_my_invitation.
        return position + 1 == getItemCount() ? R.layout.item_load_more : R.layout.item_my_invitation;
    }

    @Override
    protected ViewHolder<BeanFindSysUserInviteList.ItemsBean> onCreateViewHolder(View root, int viewType) {
        // The viewType received here is the layout id returned by getItemViewType, so the
        // comparison picks the footer holder.
        if (viewType == R.layout.item_load_more) {
            return new FooterHolder(root);
        }
        return new FollowOrFensHolder(root);
    }

    public int getMoreStatus() {
        return load_more_status;
    }

    public void setInvitationListener(InvitationListener listener) {
        this.mListener = listener;
    }

    private class FollowOrFensHolder extends RecyclerAdapter.ViewHolder<BeanFindSysUserInviteList.ItemsBean> {

        FrescoRoundImageView head;
        TextView name;
        TextView company;
        ImageView operation;
        TextView time;

        public FollowOrFensHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.itemHead);
            name = itemView.findViewById(R.id.itemName);
            company = (TextView) itemView.findViewById(R.id.itemCompany);
            operation = itemView.findViewById(R.id.itemOperation);
            time = itemView.findViewById(R.id.itemTime);
        }

        @Override
        protected void onBind(BeanFindSysUserInviteList.ItemsBean bean) {
            // The avatar string is parsed into a Uri and handed to the Fresco-backed view for
            // loading.
            head.setImageURI(Uri.parse(bean.getInviteUserHeadimg()));
            name.setText(bean.getInviteUserNickName());
            company.setText(bean.getInviteUserCompanyName());
            // The literal "注册时间:" is prefixed to the raw create time as it arrives.
            time.setText("注册时间:" + bean.getCreateTime());

            // The value must be non-null, because a switch on a null String throws. Values other
            // than "", "0", "1" and "2" leave the icon from the recycled row.
            switch (bean.getUserIsConcern()) {
                // An empty string and "0" share the add icon. This matches the click test below,
                // which treats both as not yet followed.
                case "":
                case "0":
                    operation.setImageResource(R.drawable.follow_icon_jia);
                    break;
                case "1":
                    operation.setImageResource(R.drawable.follow_icon_yes);
                    break;
                case "2":
                    operation.setImageResource(R.drawable.follow_icon_mutual);
                    break;
            }
            if (mListener != null) {
                operation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // TextUtils.isEmpty covers both null and "", so those and "0" request a
                        // follow. Any other value, such as "1" or "2", requests a cancel.
                        if (TextUtils.isEmpty(bean.getUserIsConcern()) || "0".equals(bean.getUserIsConcern())) {
                            // getAdapterPosition is read at click time, so it reflects where the
                            // row sits now rather than where it was bound.
                            mListener.follows(bean, getAdapterPosition(), operation);
                        } else {
                            mListener.cancelFollows(bean, getAdapterPosition(), operation);
                        }
                    }
                });
            }
        }
    }

    /**
     * Binds the trailing row. Its bean argument is ignored, and the row shows only the outer
     * adapter's load_more_status.
     */
    private class FooterHolder extends RecyclerAdapter.ViewHolder<BeanFindSysUserInviteList.ItemsBean> {

        ProgressBar progress;
        TextView text;

        public FooterHolder(View itemView) {
            super(itemView);
            // The footer spans the full width.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progress = itemView.findViewById(R.id.itemProgress);
            text = itemView.findViewById(R.id.itemText);
        }

        @Override
        protected void onBind(BeanFindSysUserInviteList.ItemsBean bean) {
            // 获取当前状态值
            switch (load_more_status) {
                // Only 0, 1 and 2 are handled. Any other value leaves the text and spinner as they
                // were last bound.
                case 0:
                    progress.setVisibility(View.GONE);
                    text.setText("上拉加载更多");
                    break;
                case 2:
                    progress.setVisibility(View.GONE);
                    text.setText("-- 我是有底线的 --");
                    break;
                // Status 1 is the only one that shows the progress spinner.
                case 1:
                    progress.setVisibility(View.VISIBLE);
                    text.setText("正在加载……");
                    break;
            }
        }
    }
}

/*
 * Lists invited users with avatar, nickname, company, registration time and an icon for follow
 * state. Each row's FollowHolder stores itself as its view's tag, and bindView fills the row.
 * Tapping the follow icon calls the InvitationListener with the item, its position and the icon
 * view, choosing follow or cancel from the item's follow state.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanFindSysUserInviteList;
import com.torretia.library.listener.InvitationListener;
import com.torretia.library.view.FrescoRoundImageView;

public class InvitationAdapter extends IBaseAdapter<BeanFindSysUserInviteList.ItemsBean> {

    public InvitationAdapter(Context context) {
        super(context);
    }

    private int state = 1 << 8 | 1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_invitation, null);
            // The holder constructor sets itself as the view's tag, so the getTag call on reuse
            // finds it without a setTag here.
            holder = new FollowHolder(convertView);
        } else {
            holder = (FollowHolder) convertView.getTag();
        }

        holder.bindView(position);

        return convertView;
    }

    private class FollowHolder {
        FrescoRoundImageView head;
        TextView name, company, time;
        ImageView operation;

        public FollowHolder(View view) {
            head = (FrescoRoundImageView) view.findViewById(R.id.itemHead);
            name = (TextView) view.findViewById(R.id.itemName);
            company = (TextView) view.findViewById(R.id.itemCompany);
            operation = (ImageView) view.findViewById(R.id.itemOperation);
            time = (TextView) view.findViewById(R.id.itemTime);

            view.setTag(this);
        }

        public void bindView(final int position) {
            final BeanFindSysUserInviteList.ItemsBean invite = getItem(position);
            head.setImageURI(Uri.parse(invite.getInviteUserHeadimg()));
            name.setText(invite.getInviteUserNickName());
            company.setText(invite.getInviteUserCompanyName());
            time.setText("注册时间:" + invite.getCreateTime());

            // Follow-state codes map to three icons: "0" add, "1" followed, "2" mutual.
            switch (invite.getUserIsConcern()) {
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

            // The click handler is attached only if a listener was already set when this row was
            // bound.
            if(mListener != null) {
                operation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any non-empty state other than "0" means already followed, so the tap
                        // cancels. An empty, null or "0" state asks to follow.
                        if (!TextUtils.isEmpty(invite.getUserIsConcern()) && !"0".equals(invite.getUserIsConcern())) {
                            mListener.cancelFollows(invite, position, operation);
                        } else {
                            mListener.follows(invite, position, operation);
                        }
                    }

                });
            }
        }
    }

    private InvitationListener mListener;
    public void setListener(InvitationListener listener) {
        this.mListener = listener;
    }
}

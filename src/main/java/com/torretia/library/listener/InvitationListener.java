/*
 * Two callbacks for follow and cancel-follow on an invite-list item, each given the item, its
 * position and an ImageView.
 */
package com.torretia.library.listener;

import android.widget.ImageView;

import com.torretia.library.bean.BeanFindSysUserInviteList;

/**
 * 邀请列表：关注和取消关注
 */
public interface InvitationListener {
    void follows(BeanFindSysUserInviteList.ItemsBean bean, int position, ImageView operation);

    void cancelFollows(BeanFindSysUserInviteList.ItemsBean bean, int position, ImageView operation);
}

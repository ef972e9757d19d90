/*
 * One callback for cancelling a follow, given the list item and its position.
 */
package com.torretia.library.listener;

import com.torretia.library.bean.BeanFriendsUserListByUserId;

/**
 * 关注列表：取消关注
 */
public interface FollowListener {
    void cancelFollow(BeanFriendsUserListByUserId.ItemsBean bean, int position);
}

/*
 * Callbacks from comment list items for profile, delete, reply and expand actions.
 */
package com.torretia.library.listener;

/**
 * 评论列表的操作
 */
public interface AdapterCommentListener {
    void goPersonal(String userId);

    void delete();

    boolean isRealName();

    void reply(int position, String id);

    void textAll(int position);
}

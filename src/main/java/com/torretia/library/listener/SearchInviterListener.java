package com.torretia.library.listener;

/**
 * 搜索邀请人对话框：选中的昵称和用户id（手动输入时 userId 为 null）
 */
public interface SearchInviterListener {
    void itemListener(String nickName, String userId);
}

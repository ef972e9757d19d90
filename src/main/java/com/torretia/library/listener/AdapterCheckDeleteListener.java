/*
 * Reports how many list items are checked while deleting items.
 */
package com.torretia.library.listener;

/**
 * 列表勾选删除：count 为当前勾选的数量
 */
public interface AdapterCheckDeleteListener {
    void check(int count);
}

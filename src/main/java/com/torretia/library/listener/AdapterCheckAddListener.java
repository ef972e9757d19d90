/*
 * Reports how many list items are checked while adding items.
 */
package com.torretia.library.listener;

/**
 * 列表勾选添加：count 为当前勾选的数量
 */
public interface AdapterCheckAddListener {
    void check(int count);
}

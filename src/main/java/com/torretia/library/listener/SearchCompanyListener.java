/*
 * Single callback that receives the chosen company name.
 */
package com.torretia.library.listener;

/**
 * 搜索公司对话框：选中的公司名
 */
public interface SearchCompanyListener {
    void itemListener(String name);
}

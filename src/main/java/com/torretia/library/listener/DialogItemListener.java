/*
 * Reports the position of the tapped row in a dialog list.
 */
package com.torretia.library.listener;

/**
 * 对话框列表项点击
 */
public interface DialogItemListener {
    void itemListener(int position);
}

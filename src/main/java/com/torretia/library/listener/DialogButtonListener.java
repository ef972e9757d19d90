/*
 * Callbacks for a dialog's buttons; cancel does nothing unless overridden.
 */
package com.torretia.library.listener;

/**
 * 对话框按钮监听：确定必填，取消可选
 */
public interface DialogButtonListener {
    void confirm();

    default void cancel() {
    }
}

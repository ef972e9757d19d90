/*
 * Callbacks for a verification dialog: request a code and submit it.
 */
package com.torretia.library.listener;

/**
 * 验证码对话框：获取验证码、提交验证码
 */
public interface DialogVerificationListener {
    void getCode();

    void confirm(String code);
}

/*
 * Callbacks for a report dialog: request a code and submit.
 */
package com.torretia.library.listener;

/**
 * 举报对话框：获取验证码、提交举报内容和验证码
 */
public interface DialogReportListener {
    void getCode();

    void confirm(String content, String code);
}

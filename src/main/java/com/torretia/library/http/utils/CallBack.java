/*
 * Receives an HTTP request's outcome: raw response text or a failure.
 */
package com.torretia.library.http.utils;

/**
 * 接口回调：onSuccess 收到响应原文，onFailure 表示请求失败（取消的请求不回调）
 */
public interface CallBack {
    void onSuccess(String text);

    void onFailure();
}

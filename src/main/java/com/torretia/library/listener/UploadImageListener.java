package com.torretia.library.listener;

/**
 * 七牛图片上传：startUpload 在取得 token 后调用；status 0 网络 1 服务器 2 token为空 3 获取token失败 4 上传失败
 */
public interface UploadImageListener {
    void startUpload();

    void onSuccess(String key);

    void onFailure(String key, int status);
}

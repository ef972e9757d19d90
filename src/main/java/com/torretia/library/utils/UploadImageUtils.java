/*
 * Runs uploads in two steps. The Context overload checks the network, fetches a token through
 * HttpApp, stores it in the shared static IBase.token_qiniu and calls listener.startUpload(). The
 * File overload reads that same field, so it works only after a token has been stored. Results
 * reach the listener as onSuccess(key) or onFailure(key, code), with a null key for failures at
 * the token stage.
 */
package com.torretia.library.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.UploadImageListener;

import org.json.JSONObject;

import java.io.File;

/**
 * 七牛图片上传：先取上传 token（存到 IBase.token_qiniu），再逐个上传文件。
 * 失败状态：0 网络 1 服务器 2 token为空 3 获取token失败 4 上传失败
 */
public class UploadImageUtils {

    /**
     * 获取上传 token，成功后调用 listener.startUpload()
     */
    public static void upload(Context context, final UploadImageListener listener) {
        if (!PhoneUtils.isConnectNetwork(context)) {
            listener.onFailure(null, 0);
            return;
        }
        HttpApp.getInstance(context).getQiniuToken(new CallBack() {
            @Override
            public void onSuccess(String text) {
                // A null from Result.getJson is treated as an unreadable server reply: the raw
                // text is logged and code 1 is reported.
                Result result = Result.getJson(text);
                if (result == null) {
                    LogUtils.getInstance().writeLog(text);
                    listener.onFailure(null, 1);
                } else if (!result.isSuccess()) {
                    listener.onFailure(null, 3);
                } else if (TextUtils.isEmpty(result.getData())) {
                    listener.onFailure(null, 2);
                } else {
                    IBase.token_qiniu = result.getData();
                    listener.startUpload();
                }
            }

            @Override
            public void onFailure() {
                // A transport failure reports code 0, the same code as having no network before
                // the request.
                listener.onFailure(null, 0);
            }
        });
    }

    /**
     * 用 IBase.token_qiniu 把 file 上传为 key
     */
    public static void upload(File file, String key, final UploadImageListener listener) {
        // The token comes from the static field, so this call must follow a successful token
        // fetch. The trailing null passes no upload options.
        IBase.uploadManager.put(file, key, IBase.token_qiniu, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A null info also counts as failure. The listener gets the key in both branches,
                // so callers can tell which file finished.
                if (info != null && info.isOK()) {
                    listener.onSuccess(key);
                } else {
                    LogUtils.getInstance().writeLog("七牛上传失败：" + info);
                    listener.onFailure(key, 4);
                }
            }
        }, null);
    }
}

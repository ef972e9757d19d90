/*
 * Wraps one shared OkHttpClient to send asynchronous GET and POST requests built from a URL and
 * AjaxParams, with an optional tag so they can be cancelled later. get and post build a Request
 * through createRequest, which puts the parameters in the URL for GET or in a form body for POST.
 * asyncRequest then enqueues the request on the shared client. Every request passes through the
 * toBackend interceptor, and cancelRequest searches that same client's dispatcher, so all callers
 * share one queue.
 */
package com.torretia.library.http.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 封装
 */
public class OkHttpUtils {
    /**
     * All three timeouts are in seconds and are applied once, when the static client is built at
     * class load.
     */
    public static final int WRITE_TIMEOUT = 60;
    public static final int READ_TIMEOUT = 100;
    public static final int CONNECT_TIMEOUT = 60;

    /**
     * Public and static, so every caller and the singleton use this one client; its dispatcher is
     * the one cancelRequest scans.
     */
    public static OkHttpClient mOkHttpClient = new OkHttpClient.Builder().readTimeout(READ_TIMEOUT, TimeUnit
            .SECONDS).writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS).connectTimeout(CONNECT_TIMEOUT, TimeUnit
            .SECONDS).addInterceptor(OkHttpUtils::toBackend).build();
    private static OkHttpUtils instance;

    private OkHttpUtils() {
    }

    /**
     * With the system property backend.url set (e.g. http://127.0.0.1:8080), every request goes to that
     * server instead, carrying its original host in the header X-Orig-Host; unset, nothing changes.
     */
    private static Response toBackend(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // An unset property falls back to an empty string, which HttpUrl.parse rejects with null,
        // so requests go out unchanged; a malformed value behaves the same way.
        HttpUrl backend = HttpUrl.parse(System.getProperty("backend.url", ""));
        if (backend == null)
            return chain.proceed(request);
        // Only the scheme, host and port are swapped while the path and query stay, so a request
        // for /a?b=1 on host h goes to the backend with /a?b=1 and carries h in X-Orig-Host.
        HttpUrl url = request.url().newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build();
        return chain.proceed(request.newBuilder().url(url).header("X-Orig-Host", request.url().host()).build());
    }

    /**
     * 创建request
     */
    private Request createRequest(String url, AjaxParams params, String method) {
        switch (method) {
            case Method.GET:
                // For GET the parameters travel in the URL, so no body is attached.
                String realUrl = getRealUrl(url, params);
                return new Request.Builder().get().url(realUrl).build();


            case Method.POST:
                FormBody formBody = getFormBody(params);
                return new Request.Builder().post(formBody).url(url).build();
            default:
                return new Request.Builder().get().build();
        }

    }

    /**
     * 处理参数
     */
    public static FormBody getFormBody(AjaxParams params) {
        // Null params or an empty map give an empty form body rather than null, so the POST branch
        // always has a body.
        if (params != null && params.getParams().size() != 0) {
            Map<String, String> params1 = params.getParams();
            FormBody.Builder builder = new FormBody.Builder();
            // Entries whose value is null or empty are dropped, so their key is not sent at all.
            for (Map.Entry<String, String> entry : params1.entrySet())
                if (!TextUtils.isEmpty(entry.getValue()))
                    builder.add(entry.getKey(), entry.getValue());
            return builder.build();
        }
        return new FormBody.Builder().build();
    }

    public static OkHttpUtils getInstance() {
        // Created on the first call and reused afterwards; it holds no state of its own because
        // the client is static.
        if (instance == null)
            instance = new OkHttpUtils();
        return instance;
    }

    /**
     * 获取地址 当GET的时候加上参数
     */
    private String getRealUrl(String url, AjaxParams params) {
        // The parameter string is appended as returned, so any separator between the URL and the
        // parameters must come from getParamsString.
        if (params != null && params.getParamsSize() > 0)
            return url + params.getParamsString();
        return url;
    }

    /**
     * 异步请求
     */
    public void asyncRequest(Request request, Callback callback) {
        // enqueue returns at once, and the callback runs later on one of OkHttp's worker threads,
        // not on the caller's thread.
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 取消 请求
     */
    public void cancelRequest(Object tag) {

        Dispatcher dispatcher = mOkHttpClient.dispatcher();
        // Locks the dispatcher, the same monitor its own synchronized methods use, while both
        // lists are scanned.
        synchronized (dispatcher) {
            // tag must not be null because equals is called on it; every call whose request tag
            // equals it is cancelled, so calls that share one tag all stop.
            for (Call call : dispatcher.queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    Log.i("Log", "取消" + tag + "请求1");
                    call.cancel();
                }
            }

            // Running calls are cancelled as well, and OkHttp then reports them to their callbacks
            // as failures.
            for (Call call : dispatcher.runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    Log.i("Log", "取消" + tag + "请求2");
                    call.cancel();
                }
            }
        }

    }

    public void get(String url, AjaxParams params, Callback callback) {
        asyncRequest(createRequest(url, params, Method.GET), callback);
    }

    public void post(String url, AjaxParams params, Callback callback) {
        asyncRequest(createRequest(url, params, Method.POST), callback);
    }

    /**
     * These overloads set cancelTag on the request so that cancelRequest can match it later.
     */
    public void get(String url, AjaxParams params, Object cancelTag, Callback callback) {
        asyncRequest(createRequest(url, params, Method.GET, cancelTag), callback);
    }

    public void post(String url, AjaxParams params, Object cancelTag, Callback callback) {
        asyncRequest(createRequest(url, params, Method.POST, cancelTag), callback);
    }

    /**
     * 创建request
     */
    private Request createRequest(String url, AjaxParams params, String method, Object cancelTag) {
        // Same as the untagged builder, except that tag(cancelTag) is set on both the GET and the
        // POST branch.
        switch (method) {
            case Method.GET:
                String realUrl = getRealUrl(url, params);
                return new Request.Builder().get().url(realUrl).tag(cancelTag).build();


            case Method.POST:
                FormBody formBody = getFormBody(params);
                return new Request.Builder().post(formBody).tag(cancelTag).url(url).build();
            default:
                return new Request.Builder().get().build();
        }

    }

    /**
     * Switch labels for createRequest; GET and POST are the only values the public get and post
     * methods pass.
     */
    interface Method {
        String GET = "GET";
        String POST = "POST";
    }

}

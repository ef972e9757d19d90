/*
 * Adapts OkHttp's worker-thread callback so that subclasses receive results on the Android main
 * thread. Transport failures and non-2xx responses go to onFailed. Successful bodies are read in
 * full as a string and then handed to onSuccess, with both results posted through a Handler bound
 * to the main looper.
 */
package com.torretia.library.http.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class StringCallback implements Callback {
    /**
     * Static, so each new StringCallback replaces the handler for all instances; each one is bound
     * to the main looper, so posts still run on the main thread.
     */
    protected static Handler mHandler;
    public StringCallback(){
        mHandler = new CallbackHandler(this, Looper.getMainLooper());
    }

    public abstract void onFailed(Call call, IOException e);

    public abstract void onSuccess(Call call, String result);

    private void handleMessage(Message message) {

    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailed(call, e);
            }
        });


    }

    @Override
    public void onResponse(final Call call, Response response) throws IOException {
        // isSuccessful means a 2xx code; otherwise the response is closed to free its connection,
        // and a 404, for example, reaches onFailed as IOException "HTTP 404".
        if (!response.isSuccessful()) {
            response.close();
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }

        // The body is read here on the worker thread, which also consumes and closes it, so only
        // the finished string crosses to the main thread.
        final String result = response.body().string();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(call, result);
            }
        });

    }

    /**
     * Forwards plain messages to the outer callback's handleMessage; the Runnables posted above
     * run directly and never pass through it.
     */
    class CallbackHandler extends Handler {
        StringCallback callback = null;

        public CallbackHandler(StringCallback callback, Looper mainLooper) {
            super(mainLooper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            callback.handleMessage(msg);
        }
    }
}

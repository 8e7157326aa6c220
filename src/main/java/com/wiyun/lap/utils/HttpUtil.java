/*
 * Holds one OkHttp client for GET requests, plus a helper that builds a TLS socket factory.
 * fetchUrl queues the request on OkHttp's dispatcher and reports back through HttpCallback from a
 * background thread. Transport failures are mapped to code 500 and a missing body to 404.
 */
package com.wiyun.lap.utils;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import com.wiyun.lap.callback.HttpCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil
{
    private static OkHttpClient httpClient;

    static {
        // One client serves the whole process so connections are reused. Connect, read and write
        // each time out after 5 seconds, and up to 5 idle connections are kept for 30 seconds.
        httpClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS).connectionPool(new ConnectionPool(5, 30, TimeUnit.SECONDS))
                .build();
    }

    /**
     * Returns null if the TLS context cannot be created or initialised, because the exception is
     * swallowed.
     */
    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createSslSocketFactory() {

        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate checks apply
            sslContext.init(null, null, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        return socketFactory;
    }

    public static Call fetchUrl(String url, final HttpCallback callback) {
        try {
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .addHeader("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.97 Safari/537.36")
                    .addHeader("cache-control", "no-cache")
                    .addHeader("Accept-Language", "en-US")
                    .build();
            // The returned Call lets the caller cancel the request; the result only ever arrives
            // through the callback.
            Call call = httpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(callback!=null) {
                        callback.onError("500", e == null ? "unknown error" : e.getLocalizedMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read in full as a string whatever the HTTP status, so callers
                    // must check the status on the response themselves.
                    if (response != null && response.body() != null) {
                        String responseStr = response.body().string();
                        if(callback!=null) {
                            callback.onResponse(response, responseStr);
                        }
                    } else {
                        if(callback!=null) {
                            callback.onError("404", "server response is null");
                        }
                    }
                }
            });
            return call;
        }catch(Throwable e){
            if(callback!=null) {
                callback.onError("500", e.getLocalizedMessage());
            }
        }
        return null;
    }
}

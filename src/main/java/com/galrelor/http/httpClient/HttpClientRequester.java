/*
 * Static entry points that assemble and start HTTP tasks. Each call builds a fresh
 * HttpClientRequest or HttpClientUpload with a new CommonHttpLog and the default client, then
 * calls request() on it at once. Builder validation failures surface from these methods as
 * IllegalArgumentException, before any request is made.
 */
package com.galrelor.http.httpClient;

import android.content.Context;

import com.android.internal.http.multipart.Part;
import com.galrelor.http.CommonHttpLog;
import com.galrelor.listener.HttpClientListener;

import java.util.Map;

public class HttpClientRequester
{
    public static <T> void request(Context context, String url, Map<String, String> params, HttpClientListener listener)
    {
        // The overload without a method argument always posts.
        request(context, url, HttpClientRequest.METHOD_POST, params, listener);
    }

    public static <T> void request(Context context, String url, String method, Map<String, String> params, HttpClientListener listener)
    {
        new HttpClientRequest.Builder(context)
                .url(url)
                .method(method)
                .params(params)
                .log(new CommonHttpLog())
                .listener(listener)
                .build().request();
    }

    public static <T> void upload(Context context, String url, Part[] parts, HttpClientListener listener)
    {
        new HttpClientUpload.Builder(context)
                .url(url)
                .parts(parts)
                .log(new CommonHttpLog())
                .listener(listener)
                .build().request();
    }
}

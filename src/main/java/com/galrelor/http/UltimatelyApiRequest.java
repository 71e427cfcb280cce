package com.galrelor.http;

import android.content.Context;

import com.galrelor.listener.HttpRequestListener;

import java.io.File;
import java.util.Map;

/**
 * The transport under the endpoint methods of ApiRequest: a form POST, the same behind the
 * loading dialog, and the multipart avatar upload.
 */
public interface UltimatelyApiRequest {
    void request(Context context, String url, Map<String, String> params, HttpRequestListener listener);

    void requestWithLoading(Context context, String url, Map<String, String> params, HttpRequestListener listener);

    void uploadFile(Context context, String sessionId, File file, HttpRequestListener listener);
}

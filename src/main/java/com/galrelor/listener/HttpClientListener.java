/*
 * Receives either a typed Response from the HTTP client or the Throwable that stopped the request.
 */
package com.galrelor.listener;

import com.galrelor.http.httpClient.Response;

public interface HttpClientListener {
    <T> void onResponse(Response<T> response);
    void onError(Throwable e);
}

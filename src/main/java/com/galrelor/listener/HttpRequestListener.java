/*
 * Receives a typed RequestResult for a request, or an error message string.
 */
package com.galrelor.listener;

import com.galrelor.model.response.RequestResult;

public interface HttpRequestListener {
    <T> void onResponse(RequestResult<T> requestResult);

    void onError(String msg);
}

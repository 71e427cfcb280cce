/*
 * Splits each RequestResult by its isResult flag into onSuccess or onFailure, so subclasses handle
 * the two outcomes separately while still implementing onError themselves.
 */
package com.galrelor.listener;

import com.galrelor.model.response.RequestResult;

public abstract class HttpRequestListenerHelper implements HttpRequestListener {

    @Override
    public <T> void onResponse(RequestResult<T> requestResult) {
        // A false flag passes on only the result's message, not the result object itself.
        if(requestResult.isResult()){
            onSuccess(requestResult);
        } else{
            onFailure(requestResult.getMsg());
        }
    }

    public abstract <T> void onSuccess(RequestResult<T> requestResult);

    public abstract void onFailure(String msg);
}

/*
 * Runs a subclass hook on successful results and then forwards every response and error to an
 * optional inner listener.
 */
package com.galrelor.listener;

import com.galrelor.model.response.RequestResult;

public abstract class HttpRequestSuccessListener implements HttpRequestListener {
    private HttpRequestListener mListener;

    public HttpRequestSuccessListener(HttpRequestListener listener){
        this.mListener = listener;
    }

    @Override
    public <T> void onResponse(RequestResult<T> requestResult) {
        // The hook runs before forwarding, so onSuccess sees a successful result first; failed
        // results reach only the inner listener.
        if(requestResult.isResult()){
            onSuccess(requestResult);
        }

        // Forwarding happens whether or not isResult was true, so the inner listener also receives
        // successes.
        if(mListener != null){
            mListener.onResponse(requestResult);
        }
    }

    public abstract <T> void onSuccess(RequestResult<T> requestResult);

    @Override
    public void onError(String msg) {
        // Errors never touch onSuccess, and with a null inner listener they are dropped.
        if(mListener != null){
            mListener.onError(msg);
        }
    }
}

/*
 * Forwards every response and error to a wrapped HttpRequestListener, so a subclass can override
 * one method and still reach the inner listener through mListener.
 */
package com.galrelor.listener;

import com.galrelor.model.response.RequestResult;

public class HttpRequestListenerImpl implements HttpRequestListener {
    protected HttpRequestListener mListener;

    public HttpRequestListenerImpl(HttpRequestListener listener) {
        mListener = listener;
    }

    @Override
    public <T> void onResponse(RequestResult<T> requestResult) {
        // A null inner listener turns both calls into no-ops instead of throwing.
        if(mListener != null){
            mListener.onResponse(requestResult);
        }
    }

    @Override
    public void onError(String msg) {
        if(mListener != null){
            mListener.onError(msg);
        }
    }
}

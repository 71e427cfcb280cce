/*
 * Adapts the HttpClient requester to the HttpRequestListener interface. request and uploadFile
 * each start a call through HttpClientRequester with an anonymous HttpClientListener, and both of
 * its callbacks route into the private onResponse and onError here. Those two methods do nothing
 * for a null listener; otherwise they hand the listener call to Run.onUiAsync. A successful
 * Response passes its RequestResult on. An unsuccessful status and any thrown error both reach the
 * listener only as the string looked up by the ej_msg_network_connection_failed key, with the
 * status code or exception going to the log.
 */
package com.galrelor.http.httpClient;

import android.content.Context;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.StringPart;
import com.galrelor.Handler.Run;
import com.galrelor.Handler.runnable.Action;
import com.galrelor.http.AbsHttpApiRequest;
import com.galrelor.http.WebApi;
import com.galrelor.listener.HttpClientListener;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.log.Logger;
import com.galrelor.model.response.RequestResult;
import com.galrelor.utils.WrapStringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpClientApiRequest extends AbsHttpApiRequest
{
    @Override
    public void request(Context context, String url, Map<String, String> params, final HttpRequestListener listener)
    {
        HttpClientRequester.request(context, url, params, new HttpClientListener() {
            @Override
            public <T> void onResponse(Response<T> response) {
                HttpClientApiRequest.this.onResponse(response, listener);
            }

            @Override
            public void onError(Throwable e) {
                HttpClientApiRequest.this.onError(e, listener);
            }
        });
    }

    @Override
    public void uploadFile(Context context, String sessionId, File file, final HttpRequestListener listener)
    {
        try
        {
            List<Part> parts = new ArrayList<>();
            // The session id travels as the sessid form field beside the file, and both are posted
            // to WebApi.getApiUploadPortrait().
            parts.add(new StringPart("sessid", sessionId, "utf-8"));
            // FilePart throws FileNotFoundException when the file cannot be opened. In that case
            // nothing is sent and the listener gets the error.
            parts.add(new FilePart("avatar", file, "multipart/form-data", "utf-8"));
            HttpClientRequester.upload(context, WebApi.getApiUploadPortrait(),
                    parts.toArray(new Part[]{}), new HttpClientListener() {
                        @Override
                        public <T> void onResponse(Response<T> response) {
                            HttpClientApiRequest.this.onResponse(response, listener);
                        }

                        @Override
                        public void onError(Throwable e) {
                            HttpClientApiRequest.this.onError(e, listener);
                        }
                    });
        }
        catch (FileNotFoundException e)
        {
            onError(e, listener);
        }
    }

    private <T> void onResponse(final Response<T> response, final HttpRequestListener listener)
    {
        // The check runs before anything is queued, so a null listener never schedules work
        // through Run.onUiAsync.
        if (listener == null)
        {
            return;
        }

        Run.onUiAsync(new Action() {
            @Override
            public void call()
            {
                if (response.isSuccessful())
                {
                    RequestResult<T> result = response.getResult();
                    listener.onResponse(result);
                }
                else
                {
                    final String msg = WrapStringUtil.getString("ej_msg_network_connection_failed");
                    // The status code is logged here because the listener only receives the
                    // generic message, not the code.
                    Logger.w("errorCode: %d, msg: %s", response.getStatusCode(), msg);
                    listener.onError(msg);
                }
            }
        });
    }

    private void onError(Throwable e, final HttpRequestListener listener)
    {
        // The error is logged before the listener check, so it still reaches the log when nobody
        // is listening.
        Logger.e(e);

        if (listener != null)
        {
            Run.onUiAsync(new Action() {
                @Override
                public void call()
                {
                    listener.onError(WrapStringUtil.getString("ej_msg_network_connection_failed"));
                }
            });
        }
    }
}

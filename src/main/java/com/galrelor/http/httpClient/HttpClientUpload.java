/*
 * Sends a multipart POST of the given parts through Apache HttpClient and reports the outcome the
 * same way HttpClientRequest does. onRequest stamps the start time, wraps mParts in a
 * MultipartEntity and executes the POST. Any exception goes straight to the listener and null is
 * returned, which onResponse ignores. For a real response, onResponse builds a Response from the
 * status code and parses the body only on success. It then logs when a log is set and calls the
 * listener last.
 */
package com.galrelor.http.httpClient;

import android.content.Context;
import android.text.TextUtils;

import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;
import com.galrelor.http.AbsHttpRequestTask;
import com.galrelor.http.HttpLogDetails;
import com.galrelor.http.IHttpLog;
import com.galrelor.http.ResponseParser;
import com.galrelor.listener.HttpClientListener;
import com.galrelor.utils.HttpUtils;

import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class HttpClientUpload<T> extends AbsHttpRequestTask
{
    private final String mUrl;
    private final Part[] mParts;
    private final HttpClient mClient;
    private final IHttpLog mLog;
    private final HttpClientListener mListener;
    /**
     * Set when onRequest starts and subtracted in onResponse to get the logged elapsed time.
     */
    private long startRequestTime;

    public HttpClientUpload(String url, Part[] parts,
                             HttpClient client, IHttpLog log, HttpClientListener listener)
    {
        this.mUrl = url;
        this.mParts = parts;
        this.mClient = client;
        this.mLog = log;
        this.mListener = listener;
    }

    @Override
    protected HttpResponse onRequest()
    {
        startRequestTime = System.currentTimeMillis();

        try
        {
            // The entity is built inside the try, so a failure while building it is also reported
            // through mListener.onError.
            MultipartEntity entity = new MultipartEntity(mParts);
            HttpPost httpPost = new HttpPost(mUrl);
            httpPost.setEntity(entity);
            return mClient.execute(httpPost);
        }
        catch (Exception e)
        {
            mListener.onError(e);
            return null;
        }
    }

    @Override
    protected void onResponse(HttpResponse httpResponse)
    {
        if (httpResponse == null)
        {
            return;
        }

        int statusCode = httpResponse.getStatusLine().getStatusCode();
        String responseStr = HttpUtils.getStringResponse(httpResponse);
        Response<T> response = new Response<>();
        response.setStatusCode(statusCode);
        if (response.isSuccessful())
        {
            response.setMessage("ok");
            // As in HttpClientRequest, parsing is keyed by the URL, and only successful responses
            // get a result.
            response.setResult(ResponseParser.getInstance().parseResponse(mUrl, responseStr));
        }
        else
        {
            response.setMessage("failure");
        }

        if (mLog != null)
        {
            HttpLogDetails logDetails = new HttpLogDetails();
            // The method is logged as the literal POST because this task never sends anything
            // else.
            logDetails.setUrl(mUrl).setMethod("POST")
                    .setParams(Arrays.toString(mParts))
                    .setCode(String.valueOf(response.getStatusCode()))
                    .setMessage(response.getMessage())
                    .setResponse(responseStr)
                    .setElapsedTime(System.currentTimeMillis() - startRequestTime);
            mLog.log(logDetails);
        }

        // Reached for every non-null response, successful or not, after logging.
        mListener.onResponse(response);
    }

    public static class Builder<T>
    {
        private Context context;
        private String url;
        private Part[] parts;
        private HttpClient client;
        private IHttpLog log;
        private HttpClientListener listener;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder url(String url)
        {
            this.url = url;
            return this;
        }

        public Builder parts(Part[] parts)
        {
            this.parts = parts;
            return this;
        }

        public Builder client(HttpClient client)
        {
            this.client = client;
            return this;
        }

        public Builder log(IHttpLog log)
        {
            this.log = log;
            return this;
        }

        public Builder listener(HttpClientListener listener)
        {
            this.listener = listener;
            return this;
        }

        public HttpClientUpload build()
        {
            // Only url, parts and listener are checked. An empty parts array passes, unlike the
            // non-empty params rule in HttpClientRequest.Builder.
            if (TextUtils.isEmpty(url) || parts == null || listener == null)
            {
                throw new IllegalArgumentException(String.format("params error: url=%s, parts=%s, listener=%s",
                        url, Arrays.toString(parts), listener));
            }

            if (client == null)
            {
                // With no client set, the default client from HttpClientFactory is used, built
                // from the Builder's context.
                client = HttpClientFactory.getDefaultHttpClient(context);
            }

            return new HttpClientUpload(url, parts, client, log, listener);
        }
    }
}

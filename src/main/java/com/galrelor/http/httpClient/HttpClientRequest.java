/*
 * Holds one form request and turns it into an Apache HttpClient call. onRequest stamps the start
 * time, builds a POST or GET from the URL and parameter map, and executes it on the client.
 * onResponse wraps the status code in a Response and parses the body with ResponseParser only on
 * success. It then optionally logs URL, method, parameters, status, body and elapsed time through
 * IHttpLog, and finally calls the listener. If execute throws, onRequest reports the exception to
 * the listener itself and returns null, and onResponse returns at once for null, so the listener
 * is not called a second time on that path.
 */
package com.galrelor.http.httpClient;

import android.content.Context;
import android.text.TextUtils;

import com.galrelor.http.AbsHttpRequestTask;
import com.galrelor.http.HttpLogDetails;
import com.galrelor.http.IHttpLog;
import com.galrelor.http.ResponseParser;
import com.galrelor.listener.HttpClientListener;
import com.galrelor.log.Logger;
import com.galrelor.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class HttpClientRequest<T> extends AbsHttpRequestTask
{
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";

    private final String mUrl;
    private final String mMethod;
    /**
     * Not final. When the caller supplied no entity, httpPost stores the URL-encoded form built
     * from mParams here, so a later call reuses it.
     */
    private HttpEntity mEntity;
    private final Map<String, String> mParams;
    private final HttpClient mClient;
    private final IHttpLog mLog;
    private final HttpClientListener mListener;
    /**
     * Set at the start of onRequest and read in onResponse to compute the logged elapsed time.
     */
    private long startRequestTime;

    public HttpClientRequest(String url, String method, HttpEntity entity, Map<String, String> params,
                               HttpClient client, IHttpLog log, HttpClientListener listener)
    {
        this.mUrl = url;
        this.mMethod = method;
        this.mEntity = entity;
        this.mParams = params;
        this.mClient = client;
        this.mLog = log;
        this.mListener = listener;
    }

    public HttpClient getClient()
    {
        return mClient;
    }

    private HttpUriRequest httpPost()
    {
        // A caller-supplied entity wins; in that case mParams only feed the log, not the body.
        if (mEntity == null)
        {
            List<NameValuePair> postParams = new ArrayList<>();
            NameValuePair nvp = null;
            for (Map.Entry<String, String> e : mParams.entrySet())
            {
                nvp = new BasicNameValuePair(e.getKey(), e.getValue());
                postParams.add(nvp);
            }

            try
            {
                // UTF-8 is a charset every Java platform must support, so the catch below is not
                // expected to run.
                mEntity = new UrlEncodedFormEntity(postParams, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                Logger.e(e);
            }
        }

        HttpPost httpPost = new HttpPost(mUrl);
        httpPost.setEntity(mEntity);
        return httpPost;
    }

    private HttpUriRequest httpGet()
    {
        // Example: url /p with a map yielding a=1 then b=x y gives /p?a=1&b=x+y&. Values are
        // URL-encoded, so the space becomes +, keys are appended as given, and the last pair keeps
        // its ampersand.
        StringBuilder sb = new StringBuilder(mUrl);
        sb.append("?");
        for (Map.Entry<String, String> e : mParams.entrySet())
        {
            try
            {
                sb.append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), "UTF-8")).append("&");
            }
            catch (UnsupportedEncodingException e1)
            {
                Logger.e(e1);
            }
        }
        return new HttpGet(sb.toString());
    }

    /**
     * Used only for the log line, and values are not encoded here.
     */
    private static String paramsToString(Map<String, String> params)
    {
        StringBuilder paramSb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet())
        {
            paramSb.append(e.getKey()).append("=").append(e.getValue()).append("&");
        }
        // Cutting the last character removes the trailing ampersand, so {a=1, b=2} becomes
        // a=1&b=2. An empty map would make substring(0, -1) throw, which Builder.build prevents by
        // rejecting empty params.
        return paramSb.substring(0, paramSb.length() - 1);
    }

    @Override
    protected HttpResponse onRequest()
    {
        startRequestTime = System.currentTimeMillis();

        HttpUriRequest request = null;

        // Builder.build only lets POST or GET through, so for requests it builds, one of these
        // branches always runs.
        if (METHOD_POST.equals(mMethod))
        {
            request = httpPost();
        }
        else if (METHOD_GET.equals(mMethod))
        {
            request = httpGet();
        }

        try
        {
            // Any exception, a network IOException included, goes to the listener here instead of
            // propagating to the caller.
            return mClient.execute(request);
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
        // The body is read before the success check, so failed responses also get their body into
        // the log.
        String responseStr = HttpUtils.getStringResponse(httpResponse);
        Response<T> response = new Response<>();
        response.setStatusCode(statusCode);
        if (response.isSuccessful())
        {
            response.setMessage("ok");
            // Parsing is keyed by mUrl. Only a successful response carries a result; a failed one
            // has just its code and message.
            response.setResult(ResponseParser.getInstance().parseResponse(mUrl, responseStr));
        }
        else
        {
            response.setMessage("failure");
        }

        if (mLog != null)
        {
            HttpLogDetails logDetails = new HttpLogDetails();
            logDetails.setUrl(mUrl).setMethod(mMethod)
                    .setParams(paramsToString(mParams))
                    .setCode(String.valueOf(response.getStatusCode()))
                    .setMessage(response.getMessage())
                    .setResponse(responseStr)
                    .setElapsedTime(System.currentTimeMillis() - startRequestTime);
            mLog.log(logDetails);
        }

        // Called after logging, whatever the status. HttpClientApiRequest decides from
        // isSuccessful whether this becomes an error.
        mListener.onResponse(response);
    }

    /**
     * Collects the constructor arguments. Its type parameter is not used, so build returns a raw
     * HttpClientRequest.
     */
    public static class Builder<T>
    {
        private Context context;
        private String url;
        private String method;
        private HttpEntity entity;
        private Map<String, String> params;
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

        public Builder method(String method)
        {
            this.method = method;
            return this;
        }

        public Builder entity(HttpEntity entity)
        {
            this.entity = entity;
            return this;
        }

        public Builder params(Map<String, String> params)
        {
            this.params = params;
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

        /**
         * Rejects with IllegalArgumentException a missing url, a method other than exactly POST or
         * GET, null or empty params, or no listener; entity and log may be null. Even a POST that
         * carries its own entity needs a non-empty params map.
         */
        public HttpClientRequest build()
        {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)
                    || !(METHOD_POST.equals(method) || METHOD_GET.equals(method))
                    || params == null || params.size() <= 0
                    || listener == null)
            {
                throw new IllegalArgumentException(String.format("params error: url=%s, method=%s, params size=%s, listener=%s",
                        url, method, params == null ? 0 : params.size(), listener));
            }

            if (client == null)
            {
                // With no client set, a default one comes from HttpClientFactory using the context
                // given to the Builder constructor.
                client = HttpClientFactory.getDefaultHttpClient(context);
            }

            return new HttpClientRequest(url, method, entity, params, client, log, listener);
        }
    }
}

/*
 * Runs one HTTP call through AsyncTask: request() starts it, onRequest builds the HttpResponse on
 * a worker thread, and onResponse receives it on the UI thread. Each instance can run only once.
 */
package com.galrelor.http;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;

public abstract class AbsHttpRequestTask extends AsyncTask<Void, Void, HttpResponse> {

    public void request() {
        execute();
    }

    @Override
    protected HttpResponse doInBackground(Void... params) {
        return onRequest();
    }

    @Override
    protected void onPostExecute(HttpResponse httpResponse) {
        onResponse(httpResponse);
    }

    protected abstract HttpResponse onRequest();

    protected abstract void onResponse(HttpResponse httpResponse);

}

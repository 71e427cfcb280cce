/*
 * Holds what is known about one HTTP exchange: URL, method, status code and message, request
 * params, response body and elapsed time, for an IHttpLog such as CommonHttpLog to print. Every
 * setter returns this, so a record can be filled in one chained expression.
 */
package com.galrelor.http;

public class HttpLogDetails {
    private String url;
    private String method;
    /**
     * Kept as text, and CommonHttpLog prints it through a %s slot.
     */
    private String code;
    private String message;
    private String params;
    private String response;
    /**
     * Milliseconds, as CommonHttpLog labels it; stays 0 if never set.
     */
    private long elapsedTime;

    public String getUrl() {
        return url;
    }

    public HttpLogDetails setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public HttpLogDetails setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getCode() {
        return code;
    }

    public HttpLogDetails setCode(String code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public HttpLogDetails setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getParams() {
        return params;
    }

    public HttpLogDetails setParams(String params) {
        this.params = params;
        return this;
    }

    public String getResponse() {
        return response;
    }

    public HttpLogDetails setResponse(String response) {
        this.response = response;
        return this;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public HttpLogDetails setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
        return this;
    }
}

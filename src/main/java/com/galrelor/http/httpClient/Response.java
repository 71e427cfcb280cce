package com.galrelor.http.httpClient;

import com.galrelor.model.response.RequestResult;

/**
 * One HTTP reply: the status code, a short message and, for a successful status, the parsed
 * result.
 */
public class Response<T> {
    private int statusCode;
    private String message;
    private RequestResult<T> result;

    public Response() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Depends on the status code alone (2xx), so it can be asked before message and result are set.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RequestResult<T> getResult() {
        return result;
    }

    public void setResult(RequestResult<T> result) {
        this.result = result;
    }
}

package com.galrelor.http;

/**
 * Receives the record of one finished request.
 */
public interface IHttpLog {
    void log(HttpLogDetails details);
}

/*
 * Writes one HttpLogDetails record as a single multi-line debug entry through Logger, with the
 * elapsed time labelled in milliseconds.
 */
package com.galrelor.http;

import com.galrelor.log.Logger;

public class CommonHttpLog implements IHttpLog {
    @Override
    public void log(HttpLogDetails details) {
        String logTem = "url: %s\n\nmethod: %s\n\nparams: %s\n\nmessage: %s, code: %s\n\nresponse: %s\n\nelapsed time: %sms";
        Logger.d(logTem, details.getUrl(), details.getMethod(), details.getParams(), details.getMessage(), details.getCode(), details.getResponse(), details.getElapsedTime());
    }
}

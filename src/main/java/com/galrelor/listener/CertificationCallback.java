/*
 * Reports how a certification step ended: finished with an auth flag, failed with a message, or
 * canceled.
 */
package com.galrelor.listener;

public interface CertificationCallback {
    void onFinished(boolean auth);
    void onFailed(String msg);
    void onCanceled();
}

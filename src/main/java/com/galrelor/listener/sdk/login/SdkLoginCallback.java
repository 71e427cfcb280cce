/*
 * Reports a login as succeeded with an untyped SDK object, failed with a message, or canceled.
 */
package com.galrelor.listener.sdk.login;

public interface SdkLoginCallback {
    void onSuccess(Object sdkTicket);

    void onFailure(String msg);

    void onCancel();
}

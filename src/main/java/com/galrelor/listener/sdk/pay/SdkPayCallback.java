/*
 * Reports a payment as succeeded, failed with a message, or canceled.
 */
package com.galrelor.listener.sdk.pay;

public interface SdkPayCallback {
    void onSuccess();

    void onFailure(String msg);

    void onCancel();
}

/*
 * Reports a share action as succeeded, failed with a message, or canceled.
 */
package com.galrelor.listener.sdk.share;

public interface SdkShareCallback {
    void onSuccess();

    void onFailure(String msg);

    void onCancel();
}

/*
 * Reports whether SDK initialization succeeded or failed with a message.
 */
package com.galrelor.listener.sdk.init;

public interface SdkInitCallback {
    void onSuccess();
    void onFailure(String msg);
}

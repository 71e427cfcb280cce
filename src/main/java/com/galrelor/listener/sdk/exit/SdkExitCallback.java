/*
 * Reports an exit attempt as succeeded with a channel-exit flag, failed, or canceled.
 */
package com.galrelor.listener.sdk.exit;

public interface SdkExitCallback {

    void onSuccess(boolean isChannelExit);

    void onFailure(String msg);

    void onCancel();
}

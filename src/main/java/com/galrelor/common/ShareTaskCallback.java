/*
 * Relays a ShareTask's outcome from the channel SDK to Notifier, mapping success, failure with its
 * message, and cancel each to the matching Notifier share call.
 */
package com.galrelor.common;

import com.galrelor.core.Notifier;
import com.galrelor.listener.sdk.share.SdkShareCallback;

class ShareTaskCallback implements SdkShareCallback {

    final ShareTask shareTask;

    ShareTaskCallback(ShareTask task) {
        this.shareTask = task;
    }

    @Override
    public void onSuccess() {
        Notifier.getInstance().shareSuccess();
    }

    @Override
    public void onFailure(String msg) {
        Notifier.getInstance().shareFailure(msg);
    }

    @Override
    public void onCancel() {
        Notifier.getInstance().shareCancel();
    }

}

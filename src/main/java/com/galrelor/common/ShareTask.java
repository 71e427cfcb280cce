package com.galrelor.common;

import android.content.Context;

import com.galrelor.Handler.runnable.Action;
import com.galrelor.model.ShareInfo;
import com.galrelor.sdk.FusionSdk;

/**
 * Starts a share when Run calls it on the UI thread. The outcome goes through ShareTaskCallback to
 * Notifier.
 */
class ShareTask implements Action {

    private final Context context;
    private final ShareInfo shareInfo;

    ShareTask(Context context, ShareInfo shareInfo) {
        this.context = context;
        this.shareInfo = shareInfo;
    }

    @Override
    public void call() {
        FusionSdk.getInstance().share(context, shareInfo, new ShareTaskCallback(this));
    }
}

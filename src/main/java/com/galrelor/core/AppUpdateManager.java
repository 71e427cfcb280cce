/*
 * Checks the server for a newer app version and, when one exists, shows an update dialog whose
 * confirm button opens the version URL. checkUpdate sends the request and passes a successful
 * response to updateApp. updateApp hands the dialog work to the UI runner. downloadApk gives the
 * URL to whichever app handles viewing it.
 */
package com.galrelor.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galrelor.Handler.Run;
import com.galrelor.Handler.runnable.Action;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.response.AppUpdateInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.widget.AppUpdateDialog;

public class AppUpdateManager {
    /**
     * Holder idiom: the class loader creates INSTANCE on the first getInstance call, and class
     * initialization makes that thread-safe without locking.
     */
    private static class Holder {
        private static final AppUpdateManager INSTANCE = new AppUpdateManager();
    }

    public static AppUpdateManager getInstance() {
        return AppUpdateManager.Holder.INSTANCE;
    }

    private AppUpdateManager() {
    }

    /**
     * 检查版本更新
     */
    public void checkUpdate(final Context context) {
        CommonApiRequest.getDefault().checkUpdate(context, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                // Only a successful result is acted on; a failed result here, and any error in
                // onError, is dropped, so a failed check shows nothing.
                if (result.isResult()) {
                    updateApp(context, (AppUpdateInfo) result.getData());
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void updateApp(final Context context, final AppUpdateInfo info) {
        // 判断是否有新版本
        if (info.isNewVersion()) {
            // The dialog is built inside Run.onUiAsync rather than directly in the network
            // callback.
            Run.onUiAsync(new Action() {

                @Override
                public void call() {
                    new AppUpdateDialog.Builder(context)
                            .setContentUrl(info.getUpdateContent()) // 更新内容
                            .setPositiveListener(new View.OnClickListener() {    // 点击确认
                                @Override
                                public void onClick(View v) {
                                    downloadApk(context, info.getVersionUrl());
                                }
                            }).setConstraint("1".equals(info.getUpdateType())) // 判断是否强制更新版本
                            .show();
                }
            });
        }
    }

    private void downloadApk(Context context, String url) {
        // The download is left to whatever app handles ACTION_VIEW for this URL; if none can,
        // startActivity throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(i);
    }
}

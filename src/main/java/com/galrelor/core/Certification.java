/*
 * Starts real-name verification, either through the native certification screen or, for a
 * non-overseas build with an unverified login, through a web dialog.
 */
package com.galrelor.core;

import android.content.Context;

import com.galrelor.activity.EjCertificationActivity;
import com.galrelor.activity.EjWebDialogActivity;
import com.galrelor.config.AppConfig;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.model.response.LoginInfo;

/**
 * 实名认证
 */
public class Certification {
    public static void start(Context context, boolean isMust, CertificationCallback callback) {
        EjCertificationActivity.startAction(context, isMust, callback);
    }

    public static void startByWeb(Context context, LoginInfo loginInfo) {
        // 非海外版且未实名时，打开网页认证页面
        if (!AppConfig.isOverseas() && loginInfo != null && !loginInfo.isRealName()) {
            EjWebDialogActivity.startAction(context, loginInfo.getValid());
        }
    }
}

/*
 * ChannelSdkStandIn: a stand-in for a third-party channel SDK, for tests and the example game.
 *
 * No real channel SDK can be had here. A game names this class in the manifest meta-data
 * channel_sdk_class_name; ChannelSdkProxy then loads Holder.INSTANCE and drives it.
 * - init reports success.
 * - login reports a String login result (a JSON object with the channel user id and a token from
 *   BackendStandIn.channelToken), which the SDK sends to the backend's FusionLogin to verify.
 * - pay (with the ThirdPayParams built from the backend's FusionPay order) reports a failure,
 *   "not paid", unless a test's own call setPayPaid(true) says the user paid.
 * - logout marks the channel user signed out. Everything else keeps ChannelSdk's defaults.
 * Results go through the callbacks the SDK hands to login and pay (ChannelSdk.mSdkCallbacks).
 */
package com.galrelor.stubs;

import android.app.Activity;
import android.content.Context;

import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.model.sdk.ThirdPayParams;
import com.galrelor.sdk.base.ChannelSdk;

public class ChannelSdkStandIn extends ChannelSdk {

    /** ChannelSdkProxy looks for <class name>$Holder.INSTANCE first. */
    static final class Holder {
        static final ChannelSdkStandIn INSTANCE = new ChannelSdkStandIn();
    }

    /** The instance the SDK uses, for tests to steer and inspect. */
    public static ChannelSdkStandIn getInstance() {
        return Holder.INSTANCE;
    }

    private volatile String userId = "player1";
    private volatile String loginFailure;
    private volatile boolean payPaid;
    private volatile boolean initialized;
    private volatile boolean loggedIn;
    private volatile ThirdPayParams lastPayParams;

    /** The login result this stand-in reports for a channel user. */
    public static String loginResult(String userId) {
        String id = userId.replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"channel\":\"stand-in\",\"userid\":\"" + id + "\",\"token\":\""
                + BackendStandIn.channelToken(userId) + "\"}";
    }

    @Override
    public void init(Context context, SdkInitCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void login(Context context, SdkLoginCallback callback) {
        super.login(context, callback);
        String failure = loginFailure;
        if (failure != null) {
            mSdkCallbacks.loginFailure(failure);
            return;
        }
        loggedIn = true;
        mSdkCallbacks.loginSuccess(loginResult(userId));
    }

    @Override
    public void pay(Context context, ThirdPayParams payParams, SdkPayCallback callback) {
        super.pay(context, payParams, callback);
        lastPayParams = payParams;
        if (payPaid) {
            mSdkCallbacks.paySuccess();
        } else {
            mSdkCallbacks.payFailure("Not paid (channel stand-in)");
        }
    }

    @Override
    public void logout(Activity activity) {
        loggedIn = false;
    }

    // ---------------------------------------------------------------- test controls

    /** The channel user id the next logins report (default "player1"). */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Makes logins fail with this message; null (the default) lets them succeed. */
    public void setLoginFailure(String msg) {
        this.loginFailure = msg;
    }

    /** Whether pay reports the user paid (default false: pay fails, nothing is paid). */
    public void setPayPaid(boolean paid) {
        this.payPaid = paid;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** The parameters of the last pay call, or null. */
    public ThirdPayParams getLastPayParams() {
        return lastPayParams;
    }

    /** Back to the defaults (the instance is a singleton that outlives a test). */
    public void reset() {
        userId = "player1";
        loginFailure = null;
        payPaid = false;
        initialized = false;
        loggedIn = false;
        lastPayParams = null;
    }
}

/*
 * Turns SDK outcomes for init, login, pay, exit, share and account switching into result objects.
 * Each is posted as a Message to EJYXApi.handler under a HANDLER_* code. Overloads without a
 * message fill in a default text looked up through WrapStringUtil. The login, pay, exit and share
 * failure paths also show a toast. Every payment result clears AppConfig.isPaying before it is
 * posted.
 */
package com.galrelor.core;

import android.app.Activity;
import android.content.Context;

import com.galrelor.common.EJYXApi;
import com.galrelor.common.EJYXApplication;
import com.galrelor.config.AppConfig;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.result.ExitResult;
import com.galrelor.model.result.InitResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.model.result.PayResult;
import com.galrelor.model.result.ShareResult;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;

/**
 * Stateless singleton built by the Holder idiom; every method only builds and sends messages.
 */
public class Notifier {
    private static class Holder {
        private static final Notifier INSTANCE = new Notifier();
    }

    public static Notifier getInstance() {
        return Holder.INSTANCE;
    }

    private Notifier() {
    }

    public void sendMessage(int what, Object obj) {
        // obtainMessage takes a Message from the pool and sendToTarget queues it, so receivers run
        // later on the handler's looper, not inside this call; EJYXApi.handler must be set before
        // any notify call.
        EJYXApi.handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * 初始化结果回调
     */
    public void initResult(InitResult result) {
        sendMessage(EJYXApi.HANDLER_INIT_RESULT, result);
    }

    public void initSuccess() {
        initSuccess(WrapStringUtil.getString("ej_msg_init_success"));
    }

    public void initSuccess(String msg) {
        InitResult result = new InitResult();
        // Init success and failure differ only in the result code and the message.
        result.setResultCode(EJYXApi.ResultCode.INIT_SUCCESS);
        result.setMsg(msg);
        initResult(result);
    }

    public void initFailure() {
        initFailure(WrapStringUtil.getString("ej_msg_init_failure"));
    }

    public void initFailure(String msg) {
        InitResult result = new InitResult();
        result.setResultCode(EJYXApi.ResultCode.INIT_FAILURE);
        result.setMsg(msg);
        initResult(result);
    }

    /**
     * 登录结果回调
     */
    public void loginResult(int resultCode, Object data) {
        // The result starts with default fields; for an unrecognized code, or a success whose data
        // is not a RequestResult, it is still sent unchanged.
        LoginResult result = new LoginResult();

        switch (resultCode) {
            // 登录成功
            case EJYXApi.ResultCode.LOGIN_SUCCESS:
                // Success data must be a RequestResult that wraps a LoginInfo. The message comes
                // from the request; the token, uid, time and game URL come from the login info.
                // The session id is read from AppConfig.
                if (data instanceof RequestResult) {
                    RequestResult requestResult = (RequestResult) data;
                    LoginInfo loginInfo = (LoginInfo) requestResult.getData();

                    result.setResultCode(resultCode);
                    result.setMsg(requestResult.getMsg());
                    result.setTime(loginInfo.getTime());
                    result.setGameToken(loginInfo.getGameToken());
                    result.setUid(loginInfo.getUid());
                    result.setSessionId(AppConfig.getSessionId());
                    result.setGameUrl(loginInfo.getGameUrl());
                }
                break;

            // 登录失败
            case EJYXApi.ResultCode.LOGIN_FAILURE:
                result.setResultCode(resultCode);
                // Here data is the failure message string passed by loginFailure, and toString is
                // called on it directly.
                result.setMsg(data.toString());
                // Toast
                ToastUtil.showToast(EJYXApplication.getAppContext(), result.getMsg());
                break;

            // 取消登录
            case EJYXApi.ResultCode.LOGIN_CANCEL:
                result.setResultCode(resultCode);
                // Cancel ignores data, which loginCancel passes as null.
                result.setMsg(WrapStringUtil.getString("ej_msg_login_cancel"));
                break;
        }

        // CP回调
        sendMessage(EJYXApi.HANDLER_LOGIN_RESULT, result);
    }

    public void loginSuccess(Object data) {
        loginResult(EJYXApi.ResultCode.LOGIN_SUCCESS, data);
    }

    public void loginFailure() {
        loginFailure(WrapStringUtil.getString("ej_msg_login_failure"));
    }

    public void loginFailure(String msg) {
        loginResult(EJYXApi.ResultCode.LOGIN_FAILURE, msg);
    }

    public void loginCancel() {
        loginResult(EJYXApi.ResultCode.LOGIN_CANCEL, null);
    }

    /**
     * 支付结果回调
     */
    public void payResult(PayResult result) {
        // 支付状态标识置为false
        AppConfig.isPaying = false;
        sendMessage(EJYXApi.HANDLER_PAY_RESULT, result);
    }

    public void paySuccess() {
        paySuccess(WrapStringUtil.getString("ej_msg_pay_success"));
    }

    public void paySuccess(String msg) {
        PayResult result = new PayResult();
        result.setResultCode(EJYXApi.ResultCode.PAY_SUCCESS);
        result.setMsg(msg);
        payResult(result);
    }

    public void payFailure() {
        payFailure(WrapStringUtil.getString("ej_msg_pay_failure"));
    }

    public void payFailure(String msg) {
        PayResult result = new PayResult();
        result.setResultCode(EJYXApi.ResultCode.PAY_FAILURE);
        result.setMsg(msg);
        // Toast
        ToastUtil.showToast(EJYXApplication.getAppContext(), msg);
        payResult(result);
    }

    public void payCancel() {
        PayResult result = new PayResult();
        result.setResultCode(EJYXApi.ResultCode.PAY_CANCEL);
        result.setMsg(WrapStringUtil.getString("ej_msg_pay_cancel"));
        payResult(result);
    }

    /**
     * 退出结果回调
     */
    public void exitResult(ExitResult result) {
        sendMessage(EJYXApi.HANDLER_EXIT_RESULT, result);
    }

    public void exitSuccess() {
        // Exit success and cancel always use their default texts; no overload takes a custom
        // message.
        ExitResult result = new ExitResult();
        result.setResultCode(EJYXApi.ResultCode.EXIT_SUCCESS);
        result.setMsg(WrapStringUtil.getString("ej_msg_exit_success"));
        exitResult(result);
    }

    public void exitFailure() {
        exitFailure(WrapStringUtil.getString("ej_msg_exit_failure"));
    }

    public void exitFailure(String msg) {
        // Toast
        ToastUtil.showToast(EJYXApplication.getAppContext(), msg);

        ExitResult result = new ExitResult();
        result.setResultCode(EJYXApi.ResultCode.EXIT_FAILURE);
        result.setMsg(msg);
        exitResult(result);
    }

    public void exitCancel() {
        ExitResult result = new ExitResult();
        result.setResultCode(EJYXApi.ResultCode.EXIT_CANCEL);
        result.setMsg(WrapStringUtil.getString("ej_msg_exit_cancel"));
        exitResult(result);
    }

    /**
     * 不支持切换账号
     */
    public void notSupportSwitchAccount(Context context) {
        // The context itself is the message payload, so the handler receives it as msg.obj;
        // switchAccount does the same with its activity.
        sendMessage(EJYXApi.HANDLER_NOT_SUPPORT_SWITCH_ACCOUNT, context);
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
        sendMessage(EJYXApi.HANDLER_SWITCH_ACCOUNT, activity);
    }

    /**
     * 分享结果回调
     */
    public void shareResult(ShareResult result) {
        sendMessage(EJYXApi.HANDLER_SHARE_RESULT, result);
    }

    public void shareSuccess() {
        ShareResult result = new ShareResult();
        result.setResultCode(EJYXApi.ResultCode.SHARE_SUCCESS);
        result.setMsg(WrapStringUtil.getString("ej_msg_share_success"));
        shareResult(result);
    }

    public void shareFailure(String msg) {
        // Toast
        ToastUtil.showToast(EJYXApplication.getAppContext(), msg);

        ShareResult result = new ShareResult();
        result.setResultCode(EJYXApi.ResultCode.SHARE_FAILURE);
        result.setMsg(msg);
        shareResult(result);
    }

    public void shareFailure() {
        shareFailure(WrapStringUtil.getString("ej_msg_share_failure"));
    }

    public void shareCancel() {
        ShareResult result = new ShareResult();
        result.setResultCode(EJYXApi.ResultCode.SHARE_CANCEL);
        result.setMsg(WrapStringUtil.getString("ej_msg_share_cancel"));
        shareResult(result);
    }

}

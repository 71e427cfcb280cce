/*
 * Builds the parameter maps for the SDK's server calls for accounts, payments and reporting, and
 * passes each map to request together with an endpoint from WebApi. Most maps are signed with the
 * app key first. Most calls share a common header: app id, agent, the device constant, device
 * uuid, SDK and package versions, a millisecond request id, session id and token. The header
 * values are read from AppConfig and DeviceInfo each time a map is built. Calls that go through
 * requestWithLoading first show one shared progress dialog and wrap the caller's listener in
 * ProgressHttpListener, which closes the dialog on a response or an error. Calls that go straight
 * to request show no dialog.
 */
package com.galrelor.http;

import android.content.Context;

import com.galrelor.Handler.Run;
import com.galrelor.Handler.runnable.Action;
import com.galrelor.config.AppConfig;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.log.Logger;
import com.galrelor.model.PayParams;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.request.pay.CommonReqModel;
import com.galrelor.model.request.pay.GoogleReqModel;
import com.galrelor.model.request.pay.SamsungReqModel;
import com.galrelor.model.request.pay.YsdkReqModel;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.sdk.ThirdPayParams;
import com.galrelor.utils.DeviceInfo;
import com.galrelor.utils.SignUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is abstract, so it is used through a subclass. Each instance holds one progress
 * dialog, so every loading request started through the same instance shares that dialog.
 */
public abstract class AbsHttpApiRequest implements ApiRequest, UltimatelyApiRequest {
    /**
     * Sent as the device field by every call here that carries one.
     */
    private static final String DEVICE = "1";

    /**
     * Sent as type by getVerifyCode, which is the only place it is used.
     */
    private static final String SMS_TYPE_PHONE_REGISTER = "1";

    /**
     * Sent as paytarget by platformPay.
     */
    private static final String PAY_TARGET_PLATFORM = "2";
    /**
     * Sent as paytarget by commonPay, and as the platform field by getPayConfig.
     */
    private static final String PAY_TARGET_GAME = "5";

    /**
     * Null until the first start. It is created, shown and dismissed only inside actions that
     * start and end post through Run.onUiAsync. Overlapping loading requests share it, so the
     * first completion to arrive dismisses it.
     */
    private CommonProgressDialog mProgressDialog;

    
    /**
     * start only posts the dialog work and returns, so request goes out at once. The wrapper ends
     * the dialog on either outcome, and a null caller listener is tolerated.
     */
    @Override
    public void requestWithLoading(Context context, String url, Map<String, String> params, HttpRequestListener listener) {
        start(context);
        request(context, url, params, new ProgressHttpListener(listener));
    }

    
    @Override
    public void initConfig(Context context, HttpRequestListener listener) {
        // The request id is the current time in milliseconds as a decimal string, so 1234567890123
        // becomes "1234567890123". The fields idfa, idfv and ua are sent as empty strings and
        // iscrack as the literal "1".
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("imei", DeviceInfo.getInstance().getImei());
        map.put("screen", DeviceInfo.getInstance().getDeviceScreen());
        map.put("serial", DeviceInfo.getInstance().getSerialId());
        map.put("systeminfo", DeviceInfo.getInstance().getSystemInfo());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sysversion", DeviceInfo.getInstance().getSystemVer());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("model", DeviceInfo.getInstance().getModel());
        map.put("imsi", DeviceInfo.getInstance().getImsi());
        map.put("mac", DeviceInfo.getInstance().getMac());
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("iscrack", "1");
        map.put("ua", "");
        // What goes out is the map SignUtil.sign returns for these fields and the app key, so any
        // field added after this call would not be part of the signed data.
        requestWithLoading(context, WebApi.getApiInit(), SignUtil.sign(map, AppConfig.getAppKey()), listener);
    }

    
    @Override
    public void fusionInit(Context context, HttpRequestListener listener) {
        // Sends the same device profile as initConfig, only to a different endpoint, so a change
        // to the profile fields has to be made in both methods.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("imei", DeviceInfo.getInstance().getImei());
        map.put("screen", DeviceInfo.getInstance().getDeviceScreen());
        map.put("serial", DeviceInfo.getInstance().getSerialId());
        map.put("systeminfo", DeviceInfo.getInstance().getSystemInfo());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sysversion", DeviceInfo.getInstance().getSystemVer());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("model", DeviceInfo.getInstance().getModel());
        map.put("imsi", DeviceInfo.getInstance().getImsi());
        map.put("mac", DeviceInfo.getInstance().getMac());
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("iscrack", "1");
        map.put("ua", "");
        requestWithLoading(context, WebApi.getApiFusionInit(), SignUtil.sign(map, AppConfig.getAppKey()),
                listener);
    }


    @Override
    public void checkUpdate(Context context, final HttpRequestListener listener) {
        // There is no udid here. The call goes through request, so no dialog appears and the
        // listener is passed on unwrapped.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        request(context, WebApi.getApiUpdate(), SignUtil.sign(map, AppConfig.getAppKey()), listener);
    }

    
    @Override
    public void getVerifyCode(Context context, String phoneNum, final HttpRequestListener listener) {
        // The phone number is sent exactly as given, and type is fixed to the registration SMS
        // type.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        map.put("mobile", phoneNum);
        map.put("type", SMS_TYPE_PHONE_REGISTER);
        requestWithLoading(context, WebApi.getApiSms(), SignUtil.sign(map, AppConfig.getAppKey()), listener);
    }

    /**
     * Every registration path sends the full set of fields, with the ones it doesn't use as empty
     * strings, so the server always receives the same keys.
     */
    private void register(Context context, String userName, String password, String verifyCode, String visitor, String realName,
                          String idNumber, boolean isBindVisitor, final HttpRequestListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        map.put("uname", userName);
        map.put("password", password);
        map.put("verifycode", verifyCode);
        map.put("visitor", visitor);
        map.put("truename", realName);
        map.put("idcard", idNumber);
        // uid is added only when binding, and it is the uid AppConfig holds at that moment. A
        // plain registration carries no uid key at all.
        if (isBindVisitor) {
            map.put("uid", AppConfig.getUid());
        }
        requestWithLoading(context, WebApi.getApiRegister(), SignUtil.sign(map, AppConfig.getAppKey()),
                listener);
    }

    
    @Override
    public void phoneRegister(Context context, String phoneNum, String verifyCode, String realName, String idNumber,
                              boolean isBindVisitor, HttpRequestListener listener) {
        // The phone number travels as uname and the password is empty, so the verify code stands
        // in for it.
        register(context, phoneNum, "", verifyCode, "", realName, idNumber, isBindVisitor, listener);
    }

    
    @Override
    public void accountRegister(Context context, String userName, String password, String realName, String idNumber,
                                boolean isBindVisitor, HttpRequestListener listener) {
        // Here the password is filled and verifycode is empty.
        register(context, userName, password, "", "", realName, idNumber, isBindVisitor, listener);
    }

    
    @Override
    public void getVisitorAccount(Context context, HttpRequestListener listener) {
        // visitor is "1" and every user field is empty. A visitor account is never bound to an
        // existing uid.
        register(context, "", "", "", "1", "", "", false, listener);
    }

    
    @Override
    public void hasVisitor(Context context, final HttpRequestListener listener) {
        // Sends only the common header, so the server's answer can depend only on udid, session
        // and token.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        requestWithLoading(context, WebApi.getApiHasVisitor(), SignUtil.sign(map, AppConfig.getAppKey()),
                listener);
    }

    
    @Override
    public void phoneLogin(Context context, String phoneNum, String password, HttpRequestListener listener) {
        // Identical to accountLogin, with the phone number used as uname.
        accountLogin(context, phoneNum, password, listener);
    }

    
    @Override
    public void accountLogin(Context context, String accountNum, String password, final HttpRequestListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        // The credentials are placed in the map as given, with no hashing at this point. Signing
        // covers them together with the rest of the map.
        map.put("uname", accountNum);
        map.put("password", password);
        requestWithLoading(context, WebApi.getApiLogin(), SignUtil.sign(map, AppConfig.getAppKey()),
                listener);
    }

    
    @Override
    public void fbLogin(Context context, String userId, HttpRequestListener listener) {
        // Sends the common header plus the third-party user id. lineLogin below builds the same
        // map for a different endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        map.put("userid", userId);
        requestWithLoading(context, WebApi.getApiFbLogin(), SignUtil.sign(map, AppConfig.getAppKey()),
                listener);
    }

    
    @Override
    public void lineLogin(Context context, String userId, HttpRequestListener listener) {
        // Same fields as fbLogin, so the endpoint is the only difference between the two.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        map.put("userid", userId);
        requestWithLoading(context, WebApi.getApiLineLogin(), SignUtil.sign(map, AppConfig.getAppKey()),
                listener);
    }

    
    @Override
    public void fusionLoginVerify(Context context, String loginResult, final HttpRequestListener listener) {
        // Wraps the login result object in a one-element JSON array, so {"a":1} is sent as
        // [{"a":1}]. If the string does not parse as an object, for example because it is already
        // an array, the exception is logged and the original string is sent unchanged.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(loginResult);
            jsonArray.put(jsonObject);
            loginResult = jsonArray.toString();
        } catch (JSONException e) {
            Logger.e(e);
        }

        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        // Holds either the wrapped array or the untouched input, depending on whether parsing
        // succeeded above.
        map.put("verinfo", loginResult);
        requestWithLoading(context, WebApi.getApiFusionLogin(), SignUtil.sign(map, AppConfig.getAppKey()),
                listener);
    }

    
    @Override
    public void getPayConfig(Context context, HttpRequestListener listener) {
        // Header plus platform set to the game target, which is the same value commonPay uses for
        // paytarget.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("platform", PAY_TARGET_GAME);
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        requestWithLoading(context, WebApi.getApiGetPayConfig(), SignUtil.sign(map, AppConfig.getAppKey()),
                listener);
    }

    @Override
    public void pay(Context context, PayParams payParams, String payType, String payTarget,
                    HttpRequestListener listener) {
        // The order fields are copied straight from payParams, so a null payParams throws
        // NullPointerException before anything is sent. pwd is always an empty string, and uid
        // comes from AppConfig rather than from the order.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        map.put("uid", AppConfig.getUid());
        map.put("amount", payParams.amount);
        map.put("paytarget", payTarget);
        map.put("paychar", payType);
        map.put("pwd", "");
        map.put("billno", payParams.orderId);
        map.put("extrainfo", payParams.extraInfo);
        map.put("subject", payParams.subject);
        map.put("serverid", payParams.serverId);
        map.put("istest", payParams.isTest);
        map.put("rolename", payParams.roleName);
        map.put("rolelevel", payParams.roleLevel);
        map.put("roleid", payParams.roleId);
        requestWithLoading(context, WebApi.getApiPay(), SignUtil.sign(map, AppConfig.getAppKey()), listener);
    }

    
    @Override
    public void commonPay(Context context, PayParams payParams, String payType, HttpRequestListener listener) {
        // The caller chooses paychar, while paytarget is fixed to "5".
        pay(context, payParams, payType, PAY_TARGET_GAME, listener);
    }

    
    @Override
    public void platformPay(Context context, PayParams payParams, HttpRequestListener listener) {
        // paychar is the literal "platform" and paytarget is "2".
        pay(context, payParams, "platform", PAY_TARGET_PLATFORM, listener);
    }

    
    @Override
    public void smsPay(Context context, PayParams payParams, HttpRequestListener listener) {
        // No request is made. The error message is looked up by its string key, and with a null
        // listener the call does nothing.
        if (listener != null) {
            listener.onError(WrapStringUtil.getString("ej_msg_not_support_sms_pay"));
        }
    }

    
    @Override
    public void fusionPlaceOrder(Context context, PayParams payParams, String channelParams,
                                 HttpRequestListener listener) {
        // A null channelParams is sent as an empty string. Unlike pay, the product name comes from
        // name and productDesc from subject.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        map.put("verinfo", channelParams == null ? "" : channelParams);
        map.put("billno", payParams.orderId);
        map.put("productName", payParams.name);
        map.put("productDesc", payParams.subject);
        map.put("amount", payParams.amount);
        map.put("extrainfo", payParams.extraInfo);
        map.put("serverid", payParams.serverId);
        map.put("istest", payParams.isTest);
        map.put("rolename", payParams.roleName);
        map.put("rolelevel", payParams.roleLevel);
        map.put("roleid", payParams.roleId);
        requestWithLoading(context, WebApi.getApiFusionPay(), SignUtil.sign(map, AppConfig.getAppKey()),
                listener);
    }

    
    @Override
    public void payCallback(Context context, Map<String, String> params, HttpRequestListener listener) {
        // The params go out exactly as the caller built them, with no common header and no signing
        // here.
        requestWithLoading(context, WebApi.getApiSdkPayCallback(), params, listener);
    }

    
    @Override
    public void ysdkPayCallback(Context context, YsdkReqModel ysdkReqModel, HttpRequestListener listener) {
        // This is routed through fusionLoginVerify with the model's verinfo, so it reaches the
        // fusion login endpoint, with array wrapping, rather than the pay callback endpoint.
        fusionLoginVerify(context, ysdkReqModel.getVerInfo(), listener);
    }

    
    @Override
    public void googlePayCallback(Context context, CommonReqModel commonReqModel, GoogleReqModel googleReqModel,
                                  HttpRequestListener listener) {
        // The map is unsigned and minimal: app id and agent, the order id, the module name, and
        // the purchase JSON with its signature and amount.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("orderId", commonReqModel.getOrderId());
        map.put("vermodule", VerModule.GOOGLE);
        map.put("purchaseData", googleReqModel.getOriginalJson());
        map.put("dataSignatue", googleReqModel.getSignature());
        map.put("amount", googleReqModel.getAmount());
        payCallback(context, map, listener);
    }

    
    @Override
    public void samsungPayCallback(Context context, CommonReqModel commonReqModel, SamsungReqModel samsungReqModel,
                                   HttpRequestListener listener) {
        // Besides the identifiers and module name, only the purchase id is sent.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("orderId", commonReqModel.getOrderId());
        map.put("vermodule", VerModule.SAMSUNG);
        map.put("purchaseId", samsungReqModel.getPurchaseId());
        payCallback(context, map, listener);
    }

    
    @Override
    public void mycardPayCallback(Context context, String authCode, HttpRequestListener listener) {
        // The map carries the auth code and module name only.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("authcode", authCode);
        map.put("vermodule", VerModule.MYCARD);
        // The listener is wrapped here and wrapped again inside payCallback's requestWithLoading,
        // so start runs once and end is posted twice. The second end finds the dialog not showing
        // and returns.
        payCallback(context, map, new ProgressHttpListener(listener));
    }

    /**
     * Each value is sent as vermodule alongside the fields built for that module by the matching
     * callback method.
     */
    interface VerModule {
        String YSDK = "ysdk";
        String GOOGLE = "googlepay";
        String SAMSUNG = "samsung";
        String MYCARD = "mycard";
    }

    
    @Override
    public void uploadRoleInfo(Context context, RoleInfo roleInfo, HttpRequestListener listener) {
        // zoneId and zoneName are sent as serverid and servername. There is no request id or
        // token, and the call goes through request, so no dialog is shown. A null roleInfo throws
        // NullPointerException here.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("serverid", roleInfo.zoneId);
        map.put("servername", roleInfo.zoneName);
        map.put("roleid", roleInfo.roleId);
        map.put("rolename", roleInfo.roleName);
        map.put("rolelevel", roleInfo.roleLevel);
        map.put("sessid", AppConfig.getSessionId());
        map.put("uid", AppConfig.getUid());
        map.put("idfa", "");
        request(context, WebApi.getApiRoleInfo(), SignUtil.sign(map, AppConfig.getAppKey()), listener);
    }

    
    @Override
    public void logout(Context context, final HttpRequestListener listener) {
        // Sends only the common header. Nothing held in AppConfig is cleared by this method.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        requestWithLoading(context, WebApi.getApiLogout(), SignUtil.sign(map, AppConfig.getAppKey()),
                listener);
    }

    
    @Override
    public void getAuthCode(Context context, ThirdPayParams payParams, boolean isSandBox, HttpRequestListener listener) {
        // The map is unsigned and uses its own capitalised keys instead of the common header.
        // TradeType is fixed to "1", and the sandbox flag is sent as "true" or "false".
        Map<String, String> map = new HashMap<>();
        map.put("FacTradeSeq", payParams.getBillNo());
        map.put("TradeType", "1");
        map.put("ServerId", payParams.getServerId());
        map.put("CustomerId", payParams.getUid());
        map.put("SandBoxMode", String.valueOf(isSandBox));
        map.put("ProductName", payParams.getProductName());
        map.put("Amount", payParams.getAmount());
        requestWithLoading(context, WebApi.getApiAuthCode(), map, listener);
    }

    
    @Override
    public void uploadFile(Context context, File file, HttpRequestListener listener) {
        // The overload below is not routed through requestWithLoading, so the dialog is started
        // here and the listener wrapped by hand. The session id is passed explicitly.
        start(context);
        uploadFile(context, AppConfig.getSessionId(), file, new ProgressHttpListener(listener));
    }

    
    @Override
    public void currencyConvert(Context context, String from, String to, HttpRequestListener listener) {
        // Only the two currency codes are sent, unsigned and without any app identifiers.
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("to", to);
        requestWithLoading(context, WebApi.getApiCurrencyConvert(), map, listener);
    }

    
    @Override
    public void getOrderStatus(Context context, String cpBillNo, HttpRequestListener listener) {
        // The caller's bill number is sent as billno alongside the common header.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        map.put("billno", cpBillNo);
        requestWithLoading(context, WebApi.getApiOrderStatus(), SignUtil.sign(map, AppConfig.getAppKey()),
                listener);
    }

    
    @Override
    public void uploadLoginTime(Context context, HttpRequestListener listener) {
        // Goes through request, so no dialog appears, and it adds uid to the common header.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("ver", AppConfig.getAgent());
        map.put("device", DEVICE);
        map.put("udid", DeviceInfo.getInstance().getUuid());
        map.put("sdkversion", "2.2");
        map.put("pkversion", DeviceInfo.getInstance().getAppVersion());
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.getSessionId());
        map.put("token", AppConfig.getToken());
        map.put("uid", AppConfig.getUid());
        request(context, WebApi.getApiLoginTime(), SignUtil.sign(map, AppConfig.getAppKey()), listener);
    }

    
    @Override
    public void certification(Context context, String name, String idNumber, boolean isCheck, HttpRequestListener listener) {
        // Unsigned, with the session id as the only identifier. The check flag is sent as "true"
        // or "false".
        Map<String, String> map = new HashMap<>();
        map.put("sessid", AppConfig.getSessionId());
        map.put("realname", name);
        map.put("idcard", idNumber);
        map.put("check", String.valueOf(isCheck));
        requestWithLoading(context, WebApi.getApiCertification(), map, listener);
    }

    
    @Override
    public void submitRealNameInfo(Context context, boolean isAdult, HttpRequestListener listener) {
        // Posts to the same endpoint as certification, but carries only the session id and
        // is_adult.
        Map<String, String> map = new HashMap<>();
        map.put("sessid", AppConfig.getSessionId());
        map.put("is_adult", String.valueOf(isAdult));
        requestWithLoading(context, WebApi.getApiCertification(), map, listener);
    }

    
    @Override
    public void getRealNameInfo(Context context, HttpRequestListener listener) {
        // Signed with signV2 instead of sign. ts is in whole seconds, so 1234567890123 ms becomes
        // "1234567890". No dialog is shown.
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.getAppId());
        map.put("uid", AppConfig.getUid());
        map.put("ts", System.currentTimeMillis() / 1000 + "");
        request(context, WebApi.getApiGetRealNameInfo(), SignUtil.signV2(map, AppConfig.getAppKey()), listener);
    }

    /**
     * A dialog still showing is reused; otherwise a new one is built with this call's Context, so
     * it belongs to the screen that asks. Failures while showing are logged instead of thrown, so
     * the request still goes out.
     */
    protected void start(final Context context) {
        // The dialog work is posted rather than run here, so start returns before anything is on
        // screen.
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                try {
                    if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                        mProgressDialog = new CommonProgressDialog.Builder(context)
                                .setCanceledOnTouchOutside(false)
                                .create();
                    }
                    // show is called on a reused dialog as well as on a freshly built one.
                    mProgressDialog.show();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        });
    }

    /**
     * Posts dismissal work the same way start posts display work.
     */
    private void end() {
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                // An end that arrives with no dialog, or after it has already closed, returns
                // here, so repeated ends are harmless.
                if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                    return;
                }
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        });
    }

    /**
     * Inner and non-static, so the end it calls closes the dialog of the instance that created it.
     */
    private class ProgressHttpListener implements HttpRequestListener {
        private HttpRequestListener mListener;

        ProgressHttpListener(HttpRequestListener listener) {
            this.mListener = listener;
        }

        @Override
        public <T> void onResponse(RequestResult<T> result) {
            // The dialog is closed on a response even when no listener was given.
            end();
            if (mListener != null) {
                mListener.onResponse(result);
            }
        }

        @Override
        public void onError(String msg) {
            // Errors close the dialog too, so a failed request never leaves it showing through
            // this listener.
            end();
            if (mListener != null) {
                mListener.onError(msg);
            }
        }
    }
}

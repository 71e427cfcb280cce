/*
 * Merges a game payment request with the server's placed-order reply into one ThirdPayParams.
 */
package com.galrelor.common.builder;

import com.galrelor.config.AppConfig;
import com.galrelor.model.PayParams;
import com.galrelor.model.sdk.PlaceOrderInfo;
import com.galrelor.model.sdk.ThirdPayParams;

public class ThirdPayParamsResultBuilder {

    /**
     * The caller's PayParams supplies the game-side order id (stored as cpBillId), product name,
     * amount, role and server data. PlaceOrderInfo supplies the platform order id (stored as
     * billNo), uid, URL, signatures, keys and pay-channel flags. Agent comes from AppConfig, so it
     * is null unless sdkInitParams has run. Neither argument is null-checked.
     */
    public static ThirdPayParams build(PayParams payParams, PlaceOrderInfo info) {
        ThirdPayParams params = new ThirdPayParams();
        params.setPaySelf(info.getPaySelf());
        params.setUid(info.getUid());
        params.setBillNo(info.getOrderId());
        params.setCpBillId(payParams.orderId);
        params.setAgent(AppConfig.getAgent());
        params.setProductName(payParams.name);
        params.setAmount(payParams.amount);
        params.setExtraInfo(payParams.extraInfo);
        params.setIsTest(payParams.isTest);
        params.setRoleId(payParams.roleId);
        params.setRoleLevel(payParams.roleLevel);
        params.setRoleName(payParams.roleName);
        params.setServerId(payParams.serverId);
        params.setSubject(payParams.subject);
        params.setPurl(info.getPurl());
        params.setCreateTime(info.getCreateTime());
        params.setOrderSign(info.getOrderSign());
        params.setOrderNumber(info.getOrderNumber());
        params.setAccessKey(info.getAccessKey());
        params.setProductId(info.getProductId());
        params.setGooglePay(info.getGooglePay());
        params.setMyCardPay(info.getMyCardPay());
        return params;
    }
}

/*
 * Runs CommonApiRequest's order status, store verification, MyCard, currency and channel-login
 * calls one after another against the backend in a single test. Each request goes through call,
 * which wraps it in a listener, waits for the reply and rethrows an onError as an AssertionError
 * on the test thread. The test first logs in and creates an order with commonPay. Later calls
 * reuse that order's bill number or the game's id CP-V, and the backend's lastParams shows which
 * fields each call sent.
 */
package com.galrelor.http;

import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.PayParams;
import com.galrelor.model.request.pay.CommonReqModel;
import com.galrelor.model.request.pay.GoogleReqModel;
import com.galrelor.model.request.pay.SamsungReqModel;
import com.galrelor.model.request.pay.YsdkReqModel;
import com.galrelor.model.response.CurrencyConvertResult;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.MyCardOrderInfo;
import com.galrelor.model.response.OrderInfo;
import com.galrelor.model.response.OrderStatus;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.sdk.ThirdPayParams;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 26: the store and third-party pay verification calls, against the backend stand-in. */
public class CommonApiRequestPayTest extends SdkTestCase {

    private final CommonApiRequest api = CommonApiRequest.getDefault();

    @Test
    public void verificationCallsSendTheirFieldsAndHandOnTheParsedReply() throws Exception {
        initSdk();
        String uid = backend.addAccount("verifier", "secret1");
        assertTrue(call(l -> api.accountLogin(game, "verifier", "secret1", l)).isResult());
        PayParams params = new PayParams();
        params.orderId = "CP-V";
        params.amount = "6";
        // The backend's bill number differs from the game's "CP-V". The verification calls below
        // are given this one.
        String orderId = ((OrderInfo) call(l -> api.commonPay(game, params, "credit", l)).getData()).getBillNo();

        RequestResult<?> r = call(l -> api.getOrderStatus(game, "CP-V", l));
        assertEquals("1", ((OrderStatus) r.getData()).getPlatformStatus());
        // The status lookup takes the game's order id and sends it as billno.
        assertEquals("CP-V", backend.lastParams(BackendStandIn.GET_ORDER_STATUS).get("billno"));

        r = call(l -> api.googlePayCallback(game, new CommonReqModel().setOrderId(orderId),
                new GoogleReqModel().setOriginalJson("{\"p\":1}").setSignature("sig").setAmount("6"), l));
        // The order is still unpaid, so the Google verification is refused with the backend's
        // message, yet the fields were still sent.
        assertFalse(r.isResult());
        assertEquals("Payment not verified: the order is unpaid", r.getMsg());
        Map<String, String> sent = backend.lastParams(BackendStandIn.VER_BACK);
        assertEquals("googlepay", sent.get("vermodule"));
        assertEquals("{\"p\":1}", sent.get("purchaseData"));
        // The key is spelled as the request sends it.
        assertEquals("sig", sent.get("dataSignatue"));
        assertEquals("1001", sent.get("appid"));

        // Marking the order paid is what lets the Samsung verification below succeed.
        backend.markPaid(orderId);
        r = call(l -> api.samsungPayCallback(game, new CommonReqModel().setOrderId(orderId),
                new SamsungReqModel().setPurchaseId("P1"), l));
        assertEquals("Payment verified", r.getMsg());
        assertEquals("samsung", backend.lastParams(BackendStandIn.VER_BACK).get("vermodule"));
        assertEquals("P1", backend.lastParams(BackendStandIn.VER_BACK).get("purchaseId"));

        Map<String, String> own = Collections.singletonMap("billno", "CP-V");
        assertTrue(call(l -> api.payCallback(game, own, l)).isResult());
        // payCallback sends the given map as its fields, with nothing added.
        assertEquals(own, backend.lastParams(BackendStandIn.VER_BACK));

        ThirdPayParams third = new ThirdPayParams();
        third.setBillNo("CP-V");
        third.setUid(uid);
        third.setAmount("6");
        // Passing true sends SandBoxMode "true"; the uid goes out as CustomerId.
        r = call(l -> api.getAuthCode(game, third, true, l));
        String authCode = ((MyCardOrderInfo) r.getData()).getAuthCode();
        sent = backend.lastParams(BackendStandIn.AUTH_CODE);
        assertEquals("true", sent.get("SandBoxMode"));
        assertEquals(uid, sent.get("CustomerId"));

        // The auth code from the reply above is what the MyCard verification sends.
        r = call(l -> api.mycardPayCallback(game, authCode, l));
        assertEquals("Payment verified", r.getMsg());
        assertEquals("mycard", backend.lastParams(BackendStandIn.VER_BACK).get("vermodule"));

        backend.setRate("USD", "TWD", "30");
        assertEquals("30", ((CurrencyConvertResult) call(l -> api.currencyConvert(game, "USD", "TWD", l)).getData()).getRate());
        // A pair with no rate set comes back as a reply carrying the backend's message.
        assertEquals("No rate from TWD to JPY", call(l -> api.currencyConvert(game, "TWD", "JPY", l)).getMsg());

        // The token comes from channelToken, so the backend accepts the login. The reply's user
        // name is the channel id with a "ch_" prefix, and verinfo is sent as a JSON array wrapping
        // the login object.
        String login = "{\"userid\":\"y1\",\"token\":\"" + BackendStandIn.channelToken("y1") + "\"}";
        r = call(l -> api.ysdkPayCallback(game, new YsdkReqModel().setVerInfo(login), l));
        assertEquals("ch_y1", ((LoginInfo) r.getData()).getUserName());
        assertEquals("[" + login + "]", backend.lastParams(BackendStandIn.FUSION_LOGIN).get("verinfo"));
    }

    /** Runs one request and gives the reply its listener got (failing on a transport error). */
    private static RequestResult<?> call(Consumer<HttpRequestListener> request) throws Exception {
        // The slot holds either the reply or the error, so an error raised on the listener's
        // thread is rethrown here on the test thread.
        final Object[] reply = new Object[1];
        request.accept(new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                reply[0] = result;
            }

            @Override
            public void onError(String msg) {
                reply[0] = new AssertionError(msg);
            }
        });
        waitFor("the reply", () -> reply[0] != null);
        if (reply[0] instanceof AssertionError) {
            throw (AssertionError) reply[0];
        }
        return (RequestResult<?>) reply[0];
    }
}

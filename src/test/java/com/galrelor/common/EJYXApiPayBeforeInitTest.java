/*
 * Shows that paying before init fails on both entry points and never reaches the pay endpoint. One
 * list gathers both results, so index 0 holds the old listener's string and index 1 the PayResult.
 */
package com.galrelor.common;

import com.galrelor.model.PayParams;
import com.galrelor.model.PaymentInfo;
import com.galrelor.model.result.PayResult;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 17: a pay before init fails, through the deprecated listener and the PayCallback alike. */
public class EJYXApiPayBeforeInitTest extends SdkTestCase {

    @Test
    public void payBeforeInitFails() throws Exception {
        final List<Object> results = new ArrayList<>();
        PaymentInfo info = new PaymentInfo();
        info.amount = "6";
        // The cast fixes the target type of the method reference, so the deprecated ApiListener
        // form of payment is called.
        EJYXApi.payment(game, info, (ApiListener) results::add);
        waitFor("the old listener", () -> results.size() == 1);
        assertEquals("支付失败", results.get(0));

        EJYXApi.pay(game, new PayParams(), results::add);
        waitFor("the pay result", () -> results.size() == 2);
        assertEquals(EJYXApi.ResultCode.PAY_FAILURE, ((PayResult) results.get(1)).getResultCode());
        assertEquals(0, backend.requestCount(BackendStandIn.GET_PAY));
    }
}

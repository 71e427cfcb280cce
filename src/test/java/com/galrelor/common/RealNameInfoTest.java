package com.galrelor.common;

import com.galrelor.model.result.RealNameResult;
import com.galrelor.test.SdkTestCase;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RealNameInfoTest extends SdkTestCase {

    /** Each test starts as a first install (see EjCertificationActivityTest). */
    @Before
    public void forgetEarlierLogins() {
        forgetLogins();
    }

    private RealNameResult query() throws Exception {
        // A one-element array lets the lambda store the result, since a captured local must be
        // effectively final.
        final RealNameResult[] result = new RealNameResult[1];
        EJYXApi.getRealNameInfo(game, r -> result[0] = r);
        waitFor("the real-name result", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void uncertifiedThenCertifiedUser() throws Exception {
        initSdk();
        String uid = backend.addAccount("rn01", "secret1");
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, loginOnScreen("rn01", "secret1").getResultCode());

        assertEquals(EJYXApi.ResultCode.REAL_NAME_NO, query().getResultCode());

        backend.certify(uid, "Wang Wu", "110101199003071234");
        RealNameResult certified = query();
        assertEquals(EJYXApi.ResultCode.REAL_NAME_ALREADY, certified.getResultCode());
        // Whole years from 7 March 1990, the date inside the ID number, to today, so the expected
        // age moves with the calendar.
        assertEquals(Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears(), certified.getAge());
        assertEquals(uid, backend.lastParams("home/Rolemember/memberinfo").get("uid"));
    }

    @Test
    public void refusedOrUnreachableServerGives52WithTheMessage() throws Exception {
        initSdk();
        backend.setAppKey("another-key");
        RealNameResult refused = query();
        assertEquals(EJYXApi.ResultCode.REAL_NAME_FAILURE, refused.getResultCode());
        assertEquals("Bad signature", refused.getMsg());

        backend.stop();
        RealNameResult unreachable = query();
        assertEquals(EJYXApi.ResultCode.REAL_NAME_FAILURE, unreachable.getResultCode());
        assertFalse(unreachable.getMsg().isEmpty());
    }
}

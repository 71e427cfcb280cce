package com.galrelor.common;

import android.app.Activity;
import android.widget.EditText;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.account.AccountManager;
import com.galrelor.model.result.RealNameResult;
import com.galrelor.platform.PlatformManager;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.ResIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RealNameInfoTest extends SdkTestCase {

    /** Each test starts as a first install (see EjCertificationActivityTest). */
    @Before
    public void forgetEarlierLogins() {
        AccountManager accounts = AccountManager.getDefault();
        while (!accounts.getAccounts().isEmpty()) {
            accounts.removeAccount(RuntimeEnvironment.getApplication(), 0);
        }
        PlatformManager.getInstance().setLoginPlatform(null);
    }

    private RealNameResult query() throws Exception {
        final RealNameResult[] result = new RealNameResult[1];
        EJYXApi.getRealNameInfo(game, r -> result[0] = r);
        waitFor("the real-name result", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void uncertifiedThenCertifiedUser() throws Exception {
        initSdk();
        String uid = backend.addAccount("rn01", "secret1");
        EJYXApi.login(game);
        Activity login = launchStarted(EjLoginActivity.class);
        ((EditText) login.findViewById(ResIdUtil.getViewId(login, "ej_login_account_et"))).setText("rn01");
        ((EditText) login.findViewById(ResIdUtil.getViewId(login, "ej_login_account_password_et"))).setText("secret1");
        login.findViewById(ResIdUtil.getViewId(login, "ej_login_account_login_btn")).performClick();
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, awaitLoginResult(0).getResultCode());

        assertEquals(EJYXApi.ResultCode.REAL_NAME_NO, query().getResultCode());

        backend.certify(uid, "Wang Wu", "110101199003071234");
        RealNameResult certified = query();
        assertEquals(EJYXApi.ResultCode.REAL_NAME_ALREADY, certified.getResultCode());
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

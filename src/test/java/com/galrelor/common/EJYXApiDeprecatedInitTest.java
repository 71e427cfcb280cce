/*
 * Checks that the deprecated initInterface gates login. A login before any init is refused with
 * LOGIN_FAILURE and the uninitialized message. An empty app id is then reported through
 * InitListener.fail with the server's text. After that, the int app id 1001 succeeds and reaches
 * the init request as the string "1001".
 */
package com.galrelor.common;

import com.galrelor.model.result.LoginResult;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.WrapStringUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Alone in its class (its own JVM): no init may have succeeded before it, and no InitCallback be set. */
public class EJYXApiDeprecatedInitTest extends SdkTestCase {

    private final List<String> heard = new ArrayList<>();

    private final InitListener listener = new InitListener() {
        public void Success(String msg) { heard.add("ok"); }
        public void fail(String msg) { heard.add("fail: " + msg); }
    };

    @Test
    public void loginIsRefusedUntilTheDeprecatedInitSucceeds() throws Exception {
        EJYXApi.login(game);
        LoginResult refused = awaitLoginResult(0);
        assertEquals(EJYXApi.ResultCode.LOGIN_FAILURE, refused.getResultCode());
        assertEquals(WrapStringUtil.getString("ej_sdk_uninitialized"), refused.getMsg());

        grantPermissions();
        backend.setAppKey("sdk-key"); // the SdkId is the key that signs
        EJYXApi.initInterface(game, "", "sdk-key", listener);
        waitFor("the first result", () -> heard.size() == 1);
        assertEquals("fail: appid is empty", heard.get(0));

        // Same listener and key as the failed call, so only the app id differs; the earlier
        // refusal leaves the SDK uninitialized, and this second init is still accepted.
        EJYXApi.initInterface(game, 1001, "sdk-key", listener);
        waitFor("the second result", () -> heard.size() == 2);
        assertEquals("ok", heard.get(1));
        assertEquals("1001", backend.lastParams(BackendStandIn.SDK_INIT).get("appid"));
    }
}

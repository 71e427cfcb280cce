/*
 * Calls CommonApiRequest.accountLogin directly, without any screen, and checks both replies. A
 * wrong password comes back as a result with isResult false and the backend's message. The right
 * one succeeds and leaves the uid and session id in AppConfig, and the backend maps that session
 * to the same uid.
 */
package com.galrelor.http;

import com.galrelor.config.AppConfig;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.response.RequestResult;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommonApiRequestLoginTest extends SdkTestCase {

    private RequestResult<?> login(String name, String password) throws Exception {
        // A one-element array lets the anonymous listener hand the reply back to the waiting test.
        final RequestResult<?>[] reply = new RequestResult<?>[1];
        CommonApiRequest.getDefault().accountLogin(game, name, password, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                reply[0] = result;
            }

            @Override
            public void onError(String msg) {
                // A transport error is not expected here, so it throws from inside the listener.
                throw new AssertionError(msg);
            }
        });
        waitFor("the login reply", () -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void loginSucceedsForARegisteredAccountAndFailsWithTheServersMessage() throws Exception {
        initSdk();
        String uid = backend.addAccount("alice01", "secret1");

        RequestResult<?> wrong = login("alice01", "secret2");
        assertFalse(wrong.isResult());
        assertEquals("Wrong password", wrong.getMsg());

        assertTrue(login("alice01", "secret1").isResult());
        assertEquals(uid, AppConfig.getUid());
        // The stored session id must be the one the backend logged in for this uid.
        assertEquals(uid, backend.loggedInUid(AppConfig.getSessionId()));
    }
}

/*
 * Checks that ResponseParser turns a JSON reply into a RequestResult whose data type depends on
 * the API path. It also checks that HttpRequestListenerHelper sends that result to onSuccess or
 * onFailure by its result flag. Each parse call overwrites the shared heard field, so every
 * assertion on heard refers to the parse just before it.
 */
package com.galrelor.http;

import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.response.InitInfo;
import com.galrelor.model.response.RequestResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * The last listener outcome, "success " or "failure " followed by the message.
     */
    private String heard;

    /** Parses as the HTTP layer does and hands the result to a listener as the SDK's requests do. */
    private RequestResult<Object> parse(String api, String body) {
        // The parser picks the data class by the joined path, so the init path yields InitInfo
        // data.
        RequestResult<Object> result = ResponseParser.getInstance().parseResponse(WebApi.join(api), body);
        new HttpRequestListenerHelper() {
            public <T> void onSuccess(RequestResult<T> r) { heard = "success " + r.getMsg(); }
            public void onFailure(String msg) { heard = "failure " + msg; }
            public void onError(String msg) { }
        }.onResponse(result);
        return result;
    }

    @Test
    public void successDataIsTypedByPathAndFailuresKeepTheirMessage() {
        RequestResult<Object> ok = parse(WebApi.API_INIT,
                "{\"result\":true,\"msg\":\"Init ok\",\"code\":200,\"data\":{\"sessid\":\"S1\",\"sdkfloat\":true}}");
        assertEquals("success Init ok", heard);
        // The reply's sessid comes back through getSession, and sdkfloat through
        // isShowFloatWindow.
        assertEquals("S1", ((InitInfo) ok.getData()).getSession());
        assertTrue(((InitInfo) ok.getData()).isShowFloatWindow());

        RequestResult<Object> coded = parse(WebApi.API_LOGIN_TIME,
                "{\"result\":false,\"msg\":\"Time is up\",\"code\":202,\"data\":{}}");
        assertEquals("failure Time is up", heard);
        assertEquals(202, coded.getCode());

        // without a data object only result and msg are kept
        RequestResult<Object> bare = parse(WebApi.API_LOGIN_TIME, "{\"result\":false,\"msg\":\"Busy\",\"code\":201,\"data\":[]}");
        assertEquals("failure Busy", heard);
        // With data given as an array rather than an object, code 201 is dropped and reads 0,
        // though the flag and message still reach the listener.
        assertEquals(0, bare.getCode());
        assertNull(bare.getData());
        // A body with no data key at all also gives null data.
        assertNull(parse(WebApi.API_LOGOUT, "{\"result\":true,\"msg\":\"Bye\"}").getData());
        assertEquals("success Bye", heard);
    }
}

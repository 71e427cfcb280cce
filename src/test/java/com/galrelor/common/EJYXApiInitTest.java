package com.galrelor.common;

import com.galrelor.config.AppConfig;
import com.galrelor.model.result.InitResult;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.FileUtil;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.*;

public class EJYXApiInitTest extends SdkTestCase {

    @Test
    public void initSendsSignedDeviceInfoAndKeepsTheServersSession() throws Exception {
        backend.setAppKey("key-1001");
        initSdk();

        Map<String, String> sent = backend.lastParams(BackendStandIn.SDK_INIT);
        assertEquals("1001", sent.get("appid"));
        assertEquals("csaz", sent.get("ver"));
        assertFalse(sent.get("udid").isEmpty());
        // AppConfig.initConfig kept what SdkInit gave; the update check sends it
        waitFor("the update check", () -> backend.requestCount(BackendStandIn.SDK_UPDATE) > 0);
        Map<String, String> update = backend.lastParams(BackendStandIn.SDK_UPDATE);
        assertFalse(AppConfig.getSessionId().isEmpty());
        // Concatenated so that one assertion needs both the session id and the token to be sent as
        // stored.
        assertEquals(AppConfig.getSessionId() + AppConfig.getToken(), update.get("sessid") + update.get("token"));
        assertTrue(AppConfig.isShowFloatCs()); // servicefloat "1"
        assertFalse(AppConfig.isShowFloatCsNew); // servicenew "0"
        // the HTTP exchange reaches log.txt
        assertTrue(FileUtil.read(EJYXApplication.getAppCachePath("log.txt")).contains(BackendStandIn.SDK_INIT));
    }

    @Test
    public void refusedInitGivesCodeOneWithTheServersMessage() throws Exception {
        // An empty appId; initSdk still grants the permissions and waits for the result.
        InitResult result = initSdk("");
        assertEquals(EJYXApi.ResultCode.INIT_FAILURE, result.getResultCode());
        assertEquals("appid is empty", result.getMsg());
    }
}

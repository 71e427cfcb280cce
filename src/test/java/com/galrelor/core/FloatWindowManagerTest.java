/*
 * Checks that the float window shows only when the init reply allows it, and then follows the
 * game's resume and pause. The first init turns it off, so a login alone must not show it. A
 * second init turns it on, and resume and pause then toggle it.
 */
package com.galrelor.core;

import com.galrelor.common.EJYXApi;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FloatWindowManagerTest extends SdkTestCase {

    @Test
    public void initReplyAndGameLifecycleGateTheFloatWindow() throws Exception {
        backend.setFloatWindow(false);
        initSdk();
        backend.addAccount("gateuser", "secret12");
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, loginOnScreen("gateuser", "secret12").getResultCode());
        assertFalse(floatShown());

        backend.setFloatWindow(true);
        initSdk();
        EJYXApi.onResume(game);
        assertTrue(floatShown());
        EJYXApi.onPause(game);
        assertFalse(floatShown());
        EJYXApi.onResume(game);
        assertTrue(floatShown());
    }

    private boolean floatShown() {
        // Runs queued main-looper work first so that window changes take effect before the check.
        // The window counts as shown while its logo view can be found.
        shadowOf(getMainLooper()).idle();
        return window("ej_float_window_logo_left_iv") != null;
    }
}

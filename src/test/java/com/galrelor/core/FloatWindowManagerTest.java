package com.galrelor.core;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.ResIdUtil;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FloatWindowManagerTest extends SdkTestCase {

    @Test
    public void initReplyAndGameLifecycleGateTheFloatWindow() throws Exception {
        backend.setFloatWindow(false);
        initSdk();
        backend.addAccount("gateuser", "secret12");
        EJYXApi.login(game);
        View screen = launchStarted(EjLoginActivity.class).getWindow().getDecorView();
        ((EditText) screen.findViewById(id("ej_login_account_et"))).setText("gateuser");
        ((EditText) screen.findViewById(id("ej_login_account_password_et"))).setText("secret12");
        screen.findViewById(id("ej_login_account_login_btn")).performClick();
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, awaitLoginResult(0).getResultCode());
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
        shadowOf(getMainLooper()).idle();
        ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(WindowManager.class));
        for (View view : wm.getViews()) {
            if (view.findViewById(id("ej_float_window_logo_left_iv")) != null) {
                return true;
            }
        }
        return false;
    }

    private int id(String name) {
        return ResIdUtil.getViewId(game, name);
    }
}

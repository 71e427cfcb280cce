/*
 * Walks one account through the ways EJYXApi.login can end. These are a first login through the
 * login screens, an auto-login after a countdown dialog, a cancelled countdown that leads to the
 * account selector and a closed screen, and an auto-login the server refuses. The backend's LOGIN
 * request count and the index passed to awaitLoginResult tie each step to its own result.
 * awaitAutoLoginDialog waits for a countdown dialog other than the previous one, so a dialog left
 * from the step before does not count.
 */
package com.galrelor.core.login;

import android.app.Dialog;
import android.widget.TextView;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.fragment.EjAccountSelectorFragment;
import com.galrelor.fragment.EjLoginFragment;
import com.galrelor.model.result.LoginResult;
import com.galrelor.platform.PlatformManager;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.AutoLoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** J5: EJYXApi.login dispatches to the login screens or to auto-login; the game gets 10/11/12. */
public class LoginDispatchTest extends SdkTestCase {

    @Test
    public void firstLoginShowsScreens_laterLoginAutoLogsInUnlessCancelled() throws Exception {
        String uid = backend.addAccount("alice", "secret1");
        initSdk();
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        assertTrue(current(screen) instanceof EjLoginFragment);
        logIn(screen, "alice", "secret1");
        LoginResult first = awaitLoginResult(0);
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, first.getResultCode());
        assertEquals(uid, first.getUid());
        assertFalse(first.getGameToken().isEmpty());
        assertTrue(screen.isFinishing());

        // A new process knows the login platform from its file cache.
        Field platform = PlatformManager.class.getDeclaredField("mLoginPlatform");
        platform.setAccessible(true);
        platform.set(PlatformManager.getInstance(), null);

        EJYXApi.login(game);
        Dialog countdown = awaitAutoLoginDialog(null);
        assertEquals(WrapStringUtil.getString("ej_msg_logging", "alice"),
                ((TextView) view(countdown, "ej_logging_tv")).getText().toString());
        // Still one LOGIN request: the countdown is showing, but the auto-login has not been sent
        // yet.
        assertEquals(1, backend.requestCount(BackendStandIn.LOGIN));
        // The countdown is a java.util.Timer on real time (3 s).
        LoginResult auto = awaitLoginResult(1);
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, auto.getResultCode());
        assertEquals(uid, auto.getUid());
        // The auto-login sends the password saved from the first login.
        assertEquals("secret1", backend.lastParams(BackendStandIn.LOGIN).get("password"));

        // Cancel leads to the login screens, where closing tells the game 12.
        EJYXApi.login(game);
        Dialog cancelled = awaitAutoLoginDialog(countdown);
        view(cancelled, "ej_cancel_tv").performClick();
        screen = launchStarted(EjLoginActivity.class);
        assertTrue(current(screen) instanceof EjAccountSelectorFragment);
        view(screen, "dialog_title_close_iv").performClick();
        assertEquals(EJYXApi.ResultCode.LOGIN_CANCEL, awaitLoginResult(2).getResultCode());
        // Two requests in all, so cancelling the countdown sent none.
        assertEquals(2, backend.requestCount(BackendStandIn.LOGIN));

        // A failed auto-login gives 11 with the server's message.
        backend.account("alice").password = "changed";
        EJYXApi.login(game);
        LoginResult failed = awaitLoginResult(3);
        assertEquals(EJYXApi.ResultCode.LOGIN_FAILURE, failed.getResultCode());
        assertEquals("Wrong password", failed.getMsg());
    }

    private static Dialog awaitAutoLoginDialog(final Dialog previous) throws Exception {
        // The previous dialog is compared by identity, so an old dialog still reported as the
        // latest is not taken.
        waitFor("the auto-login dialog", () -> ShadowDialog.getLatestDialog() instanceof AutoLoginDialog
                && ShadowDialog.getLatestDialog() != previous);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(previous, dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }
}

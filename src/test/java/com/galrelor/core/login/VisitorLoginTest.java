/*
 * Tests visitor logins. On the inland screen the quick-game entry first asks for confirmation in a
 * CommonDialog and registers nothing until it is confirmed. It then registers a visitor account,
 * reports success and saves no account. On the overseas screen the backend may require real names
 * for visitors. In that case the quick-game button goes straight to phone registration with an
 * experience-end toast and no account event, and closing the screen reports cancel. Each test
 * clears the login platform first.
 */
package com.galrelor.core.login;

import android.app.Dialog;
import android.widget.TextView;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.fragment.EjPhoneRegisterFragment;
import com.galrelor.model.result.LoginResult;
import com.galrelor.platform.PlatformManager;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J7: visitor ("quick game") login from the inland and overseas login screens. */
public class VisitorLoginTest extends SdkTestCase {

    /** As on a new device: no login platform in memory (the singleton outlives a test). */
    @Before
    public void newDevice() {
        PlatformManager.getInstance().setLoginPlatform(null);
    }

    @Test
    public void quickGameConfirmedLogsInVisitorWithoutSavingIt() throws Exception {
        initSdk();
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        click(screen, "ej_login_method_quick_game_rl");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog && confirm.isShowing());
        assertEquals(WrapStringUtil.getString("ej_msg_quick_game_reminder"),
                ((TextView) view(confirm, "ej_common_dialog_msg_tv")).getText().toString());
        // Nothing is registered while the confirmation is open. The visitor account is created
        // only after the confirm button.
        assertEquals(0, backend.requestCount(BackendStandIn.REGISTER));

        view(confirm, "ej_common_dialog_single_tv").performClick();
        LoginResult result = awaitLoginResult(0);
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, result.getResultCode());
        assertTrue(backend.account(result.getUid()).visitor);
        assertEquals("1", backend.lastParams(BackendStandIn.REGISTER).get("visitor"));
        assertTrue(AccountManager.getDefault().getAccounts().isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void visitorThatMustUseRealNameIsSentToPhoneRegistration() throws Exception {
        backend.setVisitorMustRealName(true);
        // Init must still succeed with the real-name rule on.
        assertEquals(EJYXApi.ResultCode.INIT_SUCCESS, initSdk("2002", true).getResultCode());
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        // The overseas quick-game button asks nothing first.
        click(screen, "ej_login_method_quick_game_btn");
        // The move to phone registration follows the server's reply, so the test waits for it.
        waitFor("the phone registration", () -> current(screen) instanceof EjPhoneRegisterFragment);
        assertEquals(WrapStringUtil.getString("ej_msg_experience_end"), ShadowToast.getTextOfLatestToast());
        // Neither a login result nor a switch notice reached the game.
        assertTrue(accountEvents.isEmpty());

        click(screen, "dialog_title_close_iv");
        assertEquals(EJYXApi.ResultCode.LOGIN_CANCEL, awaitLoginResult(0).getResultCode());
    }
}

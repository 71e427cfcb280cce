package com.galrelor.fragment;

import android.widget.EditText;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.listener.InitCallback;
import com.galrelor.model.InitParams;
import com.galrelor.model.account.Account;
import com.galrelor.model.result.InitResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.platform.PlatformManager;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.WrapStringUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: account and password login, inland (AccountLogin) and overseas (EjAccountLoginFragment). */
public class AccountLoginTest extends SdkTestCase {

    /** A new device: no login platform in memory, no accounts saved by an earlier test. */
    @Before
    public void newDevice() throws Exception {
        Field platform = PlatformManager.class.getDeclaredField("mLoginPlatform");
        platform.setAccessible(true);
        platform.set(PlatformManager.getInstance(), null);
        AccountManager accounts = AccountManager.getDefault();
        accounts.init(game);
        while (!accounts.getAccounts().isEmpty()) {
            accounts.removeAccount(game, 0);
        }
    }

    @Test
    public void inlandLoginSavesAccount_wrongPasswordShowsServerMessage() throws Exception {
        String uid = backend.addAccount("alice", "secret1");
        initSdk();
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);

        logIn(screen, "alice", "nope");
        waitFor("the failure toast", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(accountEvents.isEmpty());
        assertFalse(screen.isFinishing());

        logIn(screen, " alice ", " secret1 ");
        LoginResult result = awaitLoginResult(0);
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, result.getResultCode());
        assertEquals(uid, result.getUid());
        assertTrue(screen.isFinishing());
        Account saved = AccountManager.getDefault().getLastLoginAccount();
        assertEquals("alice", saved.getUserName());
        assertEquals("secret1", saved.getPassword());
        assertEquals(uid, saved.getUid());
    }

    @Test
    public void overseasAccountLoginThroughMethodSelector() throws Exception {
        String uid = backend.addAccount("bob", "secret2");
        initOverseas();
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        click(screen, "ej_login_method_account_login_btn");
        assertTrue(current(screen) instanceof EjAccountLoginFragment);

        logIn(screen, "bob", "secret2");
        LoginResult result = awaitLoginResult(0);
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, result.getResultCode());
        assertEquals(uid, result.getUid());
        assertEquals("bob", AccountManager.getDefault().getLastLoginAccount().getUserName());
    }

    @Test
    public void emptyNameOrPasswordShowsOwnMessageAndSendsNothing() throws Exception {
        initOverseas();
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        click(screen, "ej_login_method_account_login_btn");
        assertEmptyFieldsRefused(screen);
        click(screen, "dialog_title_close_iv");
        assertEquals(EJYXApi.ResultCode.LOGIN_CANCEL, awaitLoginResult(0).getResultCode());

        initSdk();
        EJYXApi.login(game);
        screen = launchStarted(EjLoginActivity.class);
        assertTrue(current(screen) instanceof EjLoginFragment);
        assertEmptyFieldsRefused(screen);
        assertEquals(0, backend.requestCount(BackendStandIn.LOGIN));
        click(screen, "dialog_title_close_iv");
        awaitLoginResult(1);
    }

    private void assertEmptyFieldsRefused(EjLoginActivity screen) {
        logIn(screen, "  ", "secret3");
        assertEquals(WrapStringUtil.getString("ej_msg_account_is_not_null"), ShadowToast.getTextOfLatestToast());
        logIn(screen, "carol", "");
        assertEquals(WrapStringUtil.getString("ej_msg_pwd_is_not_null"), ShadowToast.getTextOfLatestToast());
    }

    private void initOverseas() throws Exception {
        grantPermissions();
        InitParams params = new InitParams();
        params.appId = "2002";
        params.appKey = "key-2002";
        params.isOverseas = true;
        final InitResult[] result = new InitResult[1];
        EJYXApi.init(game, params, new InitCallback() {
            @Override
            public void onInitResult(InitResult initResult) {
                result[0] = initResult;
            }
        });
        waitFor("the init result", () -> result[0] != null);
        assertEquals(EJYXApi.ResultCode.INIT_SUCCESS, result[0].getResultCode());
    }

    private static android.support.v4.app.Fragment current(EjLoginActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(ResIdUtil.getViewId(screen, "ej_container"));
    }

    private static void logIn(EjLoginActivity screen, String name, String password) {
        ((EditText) screen.findViewById(ResIdUtil.getViewId(screen, "ej_login_account_et"))).setText(name);
        ((EditText) screen.findViewById(ResIdUtil.getViewId(screen, "ej_login_account_password_et"))).setText(password);
        click(screen, "ej_login_account_login_btn");
    }

    private static void click(EjLoginActivity screen, String id) {
        screen.findViewById(ResIdUtil.getViewId(screen, id)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

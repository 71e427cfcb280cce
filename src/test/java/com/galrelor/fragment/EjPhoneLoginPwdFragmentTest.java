/*
 * Checks the fallback from the saved-account selector to the phone password step. A phone account
 * is saved with its old password and the backend's password is then changed, so the one-press
 * login is refused and EjPhoneLoginPwdFragment opens. There, a wrong password shows the server's
 * refusal and keeps the screen open. The right one reports code 10 with the uid and saves the
 * account with its new password and PHONE type.
 */
package com.galrelor.fragment;

import android.widget.EditText;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.model.account.Account;
import com.galrelor.model.result.LoginResult;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EjPhoneLoginPwdFragmentTest extends SdkTestCase {

    private static final String PHONE = "13800138000";

    /** A saved phone account whose password changed: the selector's refused login leads to the password step. */
    @Test
    public void refusedPhoneAccountLogsInWithPassword() throws Exception {
        String uid = backend.addAccount(PHONE, "123456");
        backend.setAutoLogin(false);
        initSdk();
        Account phone = new Account(PHONE, "123456", uid);
        phone.setUserType(Account.UserType.PHONE);
        AccountManager.getDefault().addAccount(game, phone);
        // Changing the password only at the backend, after saving locally, is what makes the
        // selector's login fail.
        backend.account(PHONE).password = "secret1";

        EJYXApi.login(game);
        EjLoginActivity login = launchStarted(EjLoginActivity.class);
        click(login, "ej_account_selector_login_btn");
        waitFor("the refusal and the password step", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast())
                && current(login) instanceof EjPhoneLoginPwdFragment);
        assertTrue(text(login, "ej_login_phone_pwd_msg_tv").contains(PHONE));

        EditText pwd = view(login, "ej_login_phone_pwd_et");
        pwd.setText("secret2");
        click(login, "ej_login_phone_pwd_login_btn");
        // Waiting for a count of two tells this refusal apart from the first toast, which has the
        // same text.
        waitFor("the refusal", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        pwd.setText("secret1");
        click(login, "ej_login_phone_pwd_login_btn");
        LoginResult r = awaitLoginResult(0);
        assertEquals(10, r.getResultCode());
        assertEquals(uid, r.getUid());
        waitFor("the screen to close", login::isFinishing);
        // The saved account now holds the password that worked, "secret1", replacing the "123456"
        // saved first.
        Account saved = AccountManager.getDefault().getLastLoginAccount();
        assertEquals(PHONE, saved.getUserName());
        assertEquals("secret1", saved.getPassword());
        assertEquals(Account.UserType.PHONE, saved.getUserType());
    }
}

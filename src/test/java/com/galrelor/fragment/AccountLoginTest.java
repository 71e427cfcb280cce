/*
 * Tests name and password login on both login screens. On the inland screen, a wrong password
 * leaves the screen open with the server's message and no event, and its loading dialog belongs to
 * that screen. Spaces around the name and password are then dropped, and success saves the account
 * as the last login. The overseas screen reaches the same login through its method selector. Empty
 * or blank fields are refused on both screens with their own messages before any LOGIN request.
 * The password field's right-hand icons are tested by tapping at computed x positions.
 */
package com.galrelor.fragment;

import android.app.Dialog;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.model.account.Account;
import com.galrelor.model.result.LoginResult;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonProgressDialog;
import com.galrelor.widget.MultiDrawableEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J6: account and password login, inland (AccountLogin) and overseas (EjAccountLoginFragment). */
public class AccountLoginTest extends SdkTestCase {

    /** A new device: no login platform in memory, no accounts saved by an earlier test. */
    @Before
    public void newDevice() {
        forgetLogins();
    }

    @Test
    public void inlandLoginSavesAccount_wrongPasswordShowsServerMessage() throws Exception {
        String uid = backend.addAccount("alice", "secret1");
        initSdk();
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);

        // A wrong password comes first, so the same screen must survive the failure and accept a
        // second try.
        logIn(screen, "alice", "nope");
        waitFor("the failure toast", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(accountEvents.isEmpty());
        assertFalse(screen.isFinishing());
        // The login's loading dialog belongs to the login screen, not to the screen of an earlier request.
        assertSame(screen, screenOf(lastLoadingDialog()));

        // Both fields have spaces on each side. The login succeeds, and the saved name and
        // password lack those spaces.
        logIn(screen, " alice ", " secret1 ");
        LoginResult result = awaitLoginResult(0);
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, result.getResultCode());
        assertEquals(uid, result.getUid());
        assertTrue(screen.isFinishing());
        // The last login account holds the trimmed name, the trimmed password and the server's
        // uid.
        Account saved = AccountManager.getDefault().getLastLoginAccount();
        assertEquals("alice", saved.getUserName());
        assertEquals("secret1", saved.getPassword());
        assertEquals(uid, saved.getUid());
    }

    @Test
    public void overseasAccountLoginThroughMethodSelector() throws Exception {
        String uid = backend.addAccount("bob", "secret2");
        assertEquals(EJYXApi.ResultCode.INIT_SUCCESS, initSdk("2002", true).getResultCode());
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        click(screen, "ej_login_method_account_login_btn");
        // The account form on this screen sits behind the method selector.
        assertTrue(current(screen) instanceof EjAccountLoginFragment);

        logIn(screen, "bob", "secret2");
        LoginResult result = awaitLoginResult(0);
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, result.getResultCode());
        assertEquals(uid, result.getUid());
        assertEquals("bob", AccountManager.getDefault().getLastLoginAccount().getUserName());
    }

    @Test
    public void emptyNameOrPasswordShowsOwnMessageAndSendsNothing() throws Exception {
        assertEquals(EJYXApi.ResultCode.INIT_SUCCESS, initSdk("2002", true).getResultCode());
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        click(screen, "ej_login_method_account_login_btn");
        // Overseas first, where the account form is reached through the method selector.
        assertEmptyFieldsRefused(screen);
        click(screen, "dialog_title_close_iv");
        assertEquals(EJYXApi.ResultCode.LOGIN_CANCEL, awaitLoginResult(0).getResultCode());

        // Then inland, where the login form is the first screen.
        initSdk();
        EJYXApi.login(game);
        screen = launchStarted(EjLoginActivity.class);
        assertTrue(current(screen) instanceof EjLoginFragment);
        assertEmptyFieldsRefused(screen);
        // Checked after both screens, so neither screen sent a LOGIN request.
        assertEquals(0, backend.requestCount(BackendStandIn.LOGIN));
        click(screen, "dialog_title_close_iv");
        // Closing still gives the game a result. The index is 1 because the overseas cancel was
        // event 0.
        awaitLoginResult(1);
    }

    private static Dialog lastLoadingDialog() {
        // Keeps the last CommonProgressDialog in the shown list, which is the latest loading
        // dialog; stays null if none was shown.
        Dialog loading = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CommonProgressDialog) {
                loading = d;
            }
        }
        return loading;
    }

    @Test
    public void passwordFieldEyeShowsTextAndTheHiddenClearIconDoesNothing() throws Exception {
        initSdk();
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        MultiDrawableEditText password = view(screen, "ej_login_account_password_et");
        password.setText("secret4");
        // Focus moves to the name field, so the password field no longer shows its clear icon.
        view(screen, "ej_login_account_et").requestFocus();
        // Width minus right padding gives the right drawable's right edge. Minus its width gives
        // its left edge, and minus 20 lands left of it. For example, width 400, padding 10 and a
        // 40 px eye give 330, left of the eye's span from 350 to 390.
        int clearIconX = password.getWidth() - password.getPaddingRight()
                - password.getCompoundDrawables()[2].getBounds().width() - 20;
        tapAt(password, clearIconX); // where the clear icon sits while the field is focused
        assertEquals("secret4", password.getText().toString());

        // The last pixel before the right padding lies on the eye drawable.
        tapAt(password, password.getWidth() - password.getPaddingRight() - 1); // the eye
        assertTrue(password.isOpenPassword());
        // The eye switches the input type itself to visible-password text, not just the flag.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                password.getInputType());
        click(screen, "dialog_title_close_iv");
        awaitLoginResult(0);
    }

    private static void tapAt(MultiDrawableEditText field, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, form a tap. y = 10 lies inside the field.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private void assertEmptyFieldsRefused(EjLoginActivity screen) {
        // A name made only of spaces is refused as empty.
        logIn(screen, "  ", "secret3");
        assertEquals(WrapStringUtil.getString("ej_msg_account_is_not_null"), ShadowToast.getTextOfLatestToast());
        logIn(screen, "carol", "");
        assertEquals(WrapStringUtil.getString("ej_msg_pwd_is_not_null"), ShadowToast.getTextOfLatestToast());
    }
}

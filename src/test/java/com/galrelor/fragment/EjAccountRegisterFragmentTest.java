/*
 * Tests the account registration form. Inland, after a quick-game visitor login, a valid form
 * leads to a dialog offering to bind the visitor. Accepting keeps the visitor's uid and turns that
 * account into a certified named one; declining registers a new uid and leaves the visitor as it
 * was. Overseas, only a name and password are asked, and no visitor check is sent. Form rules are
 * checked before any REGISTER request, each with its own toast. A name the server already has
 * shows the server's refusal and keeps the form open.
 */
package com.galrelor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.model.result.LoginResult;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.WrapStringUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EjAccountRegisterFragmentTest extends SdkTestCase {

    private static final String ID = "110101199003071234";

    /** Saved accounts outlive a test in AccountManager's memory; start with none. */
    @Before
    public void forgetSavedAccounts() {
        forgetAccounts();
    }

    /** Inland: quick game as a visitor, then the login screen's register link to the account form. */
    private Activity visitorThenAccountForm() throws Exception {
        initSdk();
        EJYXApi.login(game);
        Activity login = launchStarted(EjLoginActivity.class);
        click(login, "ej_login_method_quick_game_rl");
        // The quick-game confirmation. Its positive button logs in the visitor, whose result
        // becomes event 0.
        clickDialog("ej_common_dialog_multi_positive_tv");
        awaitLoginResult(0);
        // A second login opens the screens again, now with a visitor signed in. Register then
        // follows the link to the account form.
        EJYXApi.login(game);
        login = launchStarted(EjLoginActivity.class);
        click(login, "ej_login_method_register_rl");
        click(login, "ej_phone_register_account_register_tv");
        return login;
    }

    private void fill(Activity a, String name, String pwd, String realName, String id) {
        type(a, "ej_account_register_account_et", name);
        type(a, "ej_account_register_password_et", pwd);
        type(a, "ej_account_register_real_name_et", realName);
        type(a, "ej_account_register_id_number_et", id);
        click(a, "ej_account_register_submit_btn");
    }

    @Test
    public void inlandRegisterBindsTheVisitorAndLogsIn() throws Exception {
        Activity form = visitorThenAccountForm();
        // The visitor's uid from event 0, kept to compare with the uid after registration.
        String visitorUid = ((LoginResult) accountEvents.get(0)).getUid();
        fill(form, "player01", "secret1", "Zhang San", ID);
        // Waits until a showing dialog has a negative button, which means the bind offer is up.
        waitFor("the bind offer", () -> dialogButton("ej_common_dialog_multi_negative_tv") != null);
        // The positive button binds, so the new named account takes over the visitor's uid.
        clickDialog("ej_common_dialog_multi_positive_tv");

        LoginResult r = awaitLoginResult(1);
        assertEquals(10, r.getResultCode());
        assertEquals(visitorUid, r.getUid());
        BackendStandIn.Account a = backend.account("player01");
        assertEquals(visitorUid, a.uid);
        // The bound account is no longer a visitor and is certified through the real name and id
        // sent with the form.
        assertFalse(a.visitor);
        assertTrue(a.certified);
        assertTrue(form.isFinishing());
    }

    @Test
    public void decliningTheBindRegistersANewAccount() throws Exception {
        Activity form = visitorThenAccountForm();
        String visitorUid = ((LoginResult) accountEvents.get(0)).getUid();
        fill(form, "player02", "secret1", "Li Si", ID);
        waitFor("the bind offer", () -> dialogButton("ej_common_dialog_multi_negative_tv") != null);
        // The negative button declines the bind, and a separate account is registered.
        clickDialog("ej_common_dialog_multi_negative_tv");

        LoginResult r = awaitLoginResult(1);
        assertNotEquals(visitorUid, r.getUid());
        assertEquals(r.getUid(), backend.account("player02").uid);
        // The declined visitor account keeps its visitor flag.
        assertTrue(backend.account(visitorUid).visitor);
    }

    @Test
    public void overseasRegisterWithAccountAndPassword() throws Exception {
        initSdk("1001", true);
        EJYXApi.login(game);
        Activity login = launchStarted(EjLoginActivity.class);
        click(login, "ej_login_method_account_login_btn");
        // Overseas, the register form is reached from account login and asks for no real name or
        // id.
        click(login, "ej_login_account_register_tv");
        type(login, "ej_account_register_account_et", "abroad01");
        type(login, "ej_account_register_password_et", "secret9");
        click(login, "ej_account_register_submit_btn");

        LoginResult r = awaitLoginResult(0);
        assertEquals(10, r.getResultCode());
        assertEquals(backend.account("abroad01").uid, r.getUid());
        assertEquals("secret9", backend.account("abroad01").password);
        // No HAS_VISITOR request is sent, so this flow never looks for a visitor to bind.
        assertEquals(0, backend.requestCount(BackendStandIn.HAS_VISITOR));
    }

    @Test
    public void formRulesStopTheRequestAndServerRefusalIsShown() throws Exception {
        initSdk();
        backend.addAccount("taken01", "secret1");
        EJYXApi.login(game);
        Activity form = launchStarted(EjLoginActivity.class);
        click(form, "ej_login_method_register_rl");
        click(form, "ej_phone_register_account_register_tv");

        // Each fill breaks one rule: an empty name, a five-letter name, a five-character password,
        // an empty real name, then a blank id. Each rule has its own toast.
        fill(form, "", "secret1", "Wang", ID);
        assertToast("ej_msg_account_is_not_null");
        fill(form, "short", "secret1", "Wang", ID);
        assertToast("ej_user_name_length_error");
        fill(form, "player03", "12345", "Wang", ID);
        assertToast("ej_password_length_error");
        fill(form, "player03", "secret1", "", ID);
        assertToast("ej_msg_real_name_nonnull");
        fill(form, "player03", "secret1", "Wang", " ");
        assertToast("ej_msg_id_number_nonnull");
        // None of the refused forms reached the server.
        assertEquals(0, backend.requestCount(BackendStandIn.REGISTER));

        fill(form, "taken01", "secret1", "Wang", ID);
        // The server's refusal text is shown as sent, and the form stays open.
        waitFor("the refusal", () -> "Account name already taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        click(form, "dialog_title_close_iv");
        // Closing the form reports 12, the cancel code.
        assertEquals(12, awaitLoginResult(0).getResultCode());
    }

    private void assertToast(String name) {
        // The toast from the click may be queued, so the main looper is idled first to make it the
        // latest.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WrapStringUtil.getString(name), ShadowToast.getTextOfLatestToast());
    }

    /** A button of a showing SDK dialog, or null (the loading dialog may be the latest one). */
    private static View dialogButton(String id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = view(d, id);
            // isShowing is checked as well, because dismissed dialogs stay in the shown list.
            if (d.isShowing() && v != null) {
                return v;
            }
        }
        return null;
    }

    private static void clickDialog(String id) {
        dialogButton(id).performClick();
    }
}

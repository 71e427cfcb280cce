package com.galrelor.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.galrelor.common.EJYXApi;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.WrapStringUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EjCertificationActivityTest extends SdkTestCase {

    /**
     * An ID number the form accepts; the mandatory test drops its first character to get one the
     * form rejects.
     */
    private static final String ADULT_ID = "110101199003071234";

    /**
     * Each test starts as a first install: the SDK's in-memory saved accounts and last login
     * platform, which outlive Robolectric's per-test app data in this JVM, are forgotten.
     */
    @Before
    public void forgetEarlierLogins() {
        forgetLogins();
    }

    /** Logs in through the SDK's own login screen and returns the certification form it opens. */
    private EjCertificationActivity loginToForm(String name, boolean must) throws Exception {
        initSdk();
        backend.addAccount(name, "secret1");
        backend.setRealNameCheck(true, must);
        EJYXApi.login(game);
        logIn(launchStarted(EjLoginActivity.class), name, "secret1");
        return launchStarted(EjCertificationActivity.class);
    }

    private static String dialogText(String id) {
        // Reads the most recent dialog, so it must run right after the click that opened the
        // dialog being checked.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) view(d, id)).getText().toString();
    }

    @Test
    public void certifyingCompletesTheLogin() throws Exception {
        EjCertificationActivity form = loginToForm("cert01", false);
        type(form, "ej_cert_name_et", "Zhang San");
        type(form, "ej_cert_id_number_et", ADULT_ID);
        // awaitLoginResult is given this count, so only an event added after the submit can
        // satisfy it.
        int before = accountEvents.size();
        click(form, "ej_cert_submit_btn");

        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, awaitLoginResult(before).getResultCode());
        assertTrue(form.isFinishing());
        BackendStandIn.Account account = backend.account("cert01");
        assertTrue(account.certified);
        assertEquals(ADULT_ID, account.idCard);
    }

    @Test
    public void mandatoryFormRefusesBadInputAndClosingFailsTheLogin() throws Exception {
        EjCertificationActivity form = loginToForm("cert02", true);
        int before = accountEvents.size();
        // Baseline for the toast count: each refusal must add exactly one toast, first toasts + 1,
        // then toasts + 2.
        int toasts = ShadowToast.shownToastCount();
        // Only the ID is typed, so the name is empty and the name message must come first.
        type(form, "ej_cert_id_number_et", ADULT_ID);
        click(form, "ej_cert_submit_btn");
        waitFor("the empty-name message", () -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(WrapStringUtil.getString("ej_msg_name_nonnull"), ShadowToast.getTextOfLatestToast());

        type(form, "ej_cert_name_et", "Li Si");
        // The name is filled in now and the ID has 17 characters, so the ID check is what refuses.
        type(form, "ej_cert_id_number_et", ADULT_ID.substring(1));
        click(form, "ej_cert_submit_btn");
        waitFor("the ID-number message", () -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(WrapStringUtil.getString("ej_msg_id_number_error"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.requestCount(BackendStandIn.CERTIFICATION));

        // Closing asks first; "continue" keeps the form open and the login pending.
        click(form, "dialog_title_close_iv");
        assertEquals(WrapStringUtil.getString("ej_msg_must_certification"), dialogText("ej_common_dialog_msg_tv"));
        clickInDialog("ej_common_dialog_multi_positive_tv");
        assertFalse(form.isFinishing());
        // The event count is unchanged, so no login result has reached the game yet.
        assertEquals(before, accountEvents.size());

        click(form, "dialog_title_close_iv");
        // The negative choice ends the login with LOGIN_FAILURE and leaves the account
        // uncertified.
        clickInDialog("ej_common_dialog_multi_negative_tv");
        assertEquals(EJYXApi.ResultCode.LOGIN_FAILURE, awaitLoginResult(before).getResultCode());
        assertTrue(form.isFinishing());
        assertFalse(backend.account("cert02").certified);
    }

    @Test
    public void closingOptionalFormStillLogsIn() throws Exception {
        EjCertificationActivity form = loginToForm("cert03", false);
        int before = accountEvents.size();
        // The optional form closes without confirmation, reports success and sends no
        // certification request.
        click(form, "dialog_title_close_iv");

        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, awaitLoginResult(before).getResultCode());
        assertTrue(form.isFinishing());
        assertEquals(0, backend.requestCount(BackendStandIn.CERTIFICATION));
    }
}

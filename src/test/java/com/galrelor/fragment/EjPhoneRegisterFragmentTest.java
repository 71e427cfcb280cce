/*
 * Exercises phone registration, reached from the login screen's register link: requesting an SMS
 * code and its countdown, the empty-field and refused-input checks, and the final
 * register-and-login. phoneForm keeps the launched activity in form so the @After hook can stop
 * the fragment's countdown timer by reflection and drain the main looper before the next test.
 * Verification codes are read back from the backend with lastSmsCode. VerifyCodeView is also built
 * on its own to check its default text color, text size and line height against the resources.
 */
package com.galrelor.fragment;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.CountDownTimer;
import com.galrelor.common.EJYXApi;
import com.galrelor.model.account.Account;
import com.galrelor.model.result.LoginResult;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.VerifyCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EjPhoneRegisterFragmentTest extends SdkTestCase {

    private static final String PHONE = "13800138000";
    /**
     * This id number is typed into the id field on every submit that should get past the local
     * checks.
     */
    private static final String ID = "110101199003071234";

    /** Saved accounts outlive a test in AccountManager's memory; start with none. */
    @Before
    public void forgetSavedAccounts() {
        forgetAccounts();
    }

    /**
     * The activity phoneForm launched, or null in a test that never opens it; stopCountdown
     * returns early on null.
     */
    private Activity form;

    /**
     * The countdown's java.util.Timer runs until the screen goes, which these tests never close;
     * a tick it posted after the test would land in the next one.
     */
    @After
    public void stopCountdown() throws Exception {
        if (form == null) {
            return;
        }
        Fragment f = current((FragmentActivity) form);
        // mCountDownTimer is private, so reflection reads it from the current fragment. A null
        // value means there is no timer to stop.
        Field timer = EjPhoneRegisterFragment.class.getDeclaredField("mCountDownTimer");
        timer.setAccessible(true);
        if (timer.get(f) != null) {
            ((CountDownTimer) timer.get(f)).stop();
        }
        // Running what is already queued on the main looper lets a posted tick land in this test
        // instead of the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The inland login screen's register link opens phone registration. */
    private Activity phoneForm() throws Exception {
        initSdk();
        EJYXApi.login(game);
        form = launchStarted(EjLoginActivity.class);
        click(form, "ej_login_method_register_rl");
        return form;
    }

    @Test
    public void registerWithSmsCodeCountsDownAndLogsIn() throws Exception {
        Activity a = phoneForm();
        TextView getCode = view(a, "ej_phone_register_get_verify_code_btn");
        type(a, "ej_phone_register_phone_et", PHONE);
        click(a, "ej_phone_register_get_verify_code_btn");
        awaitToast("Verify code sent");
        // The button stays disabled while the countdown runs.
        assertFalse(getCode.isEnabled());
        // CountDownTimer ticks on a java.util.Timer, which Robolectric's clock does not drive.
        waitFor("the first tick", () -> WrapStringUtil.getString("ej_phone_register_get_verify_code_2", 59L)
                .contentEquals(getCode.getText()));

        // The code is read back from what the backend sent to this number.
        type(a, "ej_phone_register_verify_code_et", backend.lastSmsCode(PHONE));
        type(a, "ej_phone_register_real_name_et", "Zhang San");
        type(a, "ej_phone_register_id_number_et", ID);
        click(a, "ej_phone_register_submit_btn");

        LoginResult r = awaitLoginResult(0);
        assertEquals(10, r.getResultCode());
        assertEquals(backend.account(PHONE).uid, r.getUid());
        // Submitting a real name and id number with the registration marks the account certified
        // at the backend.
        assertTrue(backend.account(PHONE).certified);
        Account saved = AccountManager.getDefault().getLastLoginAccount();
        assertEquals(PHONE, saved.getUserName());
        assertEquals(Account.UserType.PHONE, saved.getUserType());
    }

    @Test
    public void emptyFieldsWrongCodeAndRefusedNumberAreShown() throws Exception {
        // This number is already registered, so the backend refuses a code request for it.
        backend.addAccount("13900139000", "secret1");
        Activity a = phoneForm();
        TextView getCode = view(a, "ej_phone_register_get_verify_code_btn");
        click(a, "ej_phone_register_get_verify_code_btn");
        assertEquals(WrapStringUtil.getString("ej_msg_phone_nonnull"), ShadowToast.getTextOfLatestToast());
        // An empty phone number is caught on the device: a toast is shown and no REQUEST_SMS
        // reaches the backend.
        assertEquals(0, backend.requestCount(BackendStandIn.REQUEST_SMS));

        type(a, "ej_phone_register_phone_et", "13900139000");
        click(a, "ej_phone_register_get_verify_code_btn");
        awaitToast("Phone number already registered");
        // A refused request starts no countdown and leaves the button usable.
        assertTrue(getCode.isEnabled());

        type(a, "ej_phone_register_phone_et", PHONE);
        click(a, "ej_phone_register_get_verify_code_btn");
        awaitToast("Verify code sent");
        type(a, "ej_phone_register_real_name_et", "Zhang San");
        type(a, "ej_phone_register_id_number_et", ID);
        click(a, "ej_phone_register_submit_btn");
        assertEquals(WrapStringUtil.getString("ej_msg_verify_code_nonnull"), ShadowToast.getTextOfLatestToast());
        // A missing code is also caught locally, so no REGISTER request is sent.
        assertEquals(0, backend.requestCount(BackendStandIn.REGISTER));

        // This picks a code that cannot match the one sent: "000000", or "111111" when the sent
        // code happens to be "000000".
        type(a, "ej_phone_register_verify_code_et", "000000".equals(backend.lastSmsCode(PHONE)) ? "111111" : "000000");
        click(a, "ej_phone_register_submit_btn");
        awaitToast("Wrong verify code");
        // The wrong code produced no account event.
        assertTrue(accountEvents.isEmpty());
        click(a, "dialog_title_close_iv");
        // Closing the dialog ends this login with result code 12.
        assertEquals(12, awaitLoginResult(0).getResultCode());
    }

    @Test
    public void verifyCodeViewBuiltInCodeKeepsTheLayoutsLook() {
        VerifyCodeView code = new VerifyCodeView(game);
        TextView cell = view(code, "ej_verify_code_num_1_tv");
        View line = view(code, "ej_verify_code_line_1_view");
        // The view built in code must match the layout's look: the ej_text_primary color, 20sp
        // text, and a 2dp line rounded to whole pixels. At density 1.5, for example, 2 × 1.5 gives
        // 3 px.
        assertEquals(game.getColor(ResIdUtil.getColorId(game, "ej_text_primary")), cell.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                game.getResources().getDisplayMetrics()), cell.getTextSize(), 0.01f);
        assertEquals(Math.round(2 * game.getResources().getDisplayMetrics().density), line.getLayoutParams().height);
    }

    private static void awaitToast(String text) throws Exception {
        // Toasts here follow asynchronous backend replies, so they are waited for rather than read
        // at once.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}

package com.galrelor.fragment;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import static org.robolectric.Shadows.shadowOf;

public class EjPhoneLoginPwdFragmentTest extends SdkTestCase {

    private static final String PHONE = "13800138000";

    /**
     * Nothing in the SDK opens this screen (see the report); it is put into the login activity
     * that EJYXApi.login opened, the way the SDK's own screens add one another.
     */
    @Test
    public void phoneLoginWithPassword() throws Exception {
        String uid = backend.addAccount(PHONE, "secret1");
        initSdk();
        EJYXApi.login(game);
        EjLoginActivity login = launchStarted(EjLoginActivity.class);
        login.addFragment(EjPhoneLoginPwdFragment.newInstance(PHONE));
        shadowOf(Looper.getMainLooper()).idle();
        TextView msg = view(login, "ej_login_phone_pwd_msg_tv");
        assertTrue(msg.getText().toString().contains(PHONE));
        EditText pwd = view(login, "ej_login_phone_pwd_et");

        pwd.setText("secret2");
        view(login, "ej_login_phone_pwd_login_btn").performClick();
        waitFor("the refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        pwd.setText("secret1");
        view(login, "ej_login_phone_pwd_login_btn").performClick();
        LoginResult r = awaitLoginResult(0);
        assertEquals(10, r.getResultCode());
        assertEquals(uid, r.getUid());
        waitFor("the screen to close", login::isFinishing);
        Account saved = AccountManager.getDefault().getLastLoginAccount();
        assertEquals(PHONE, saved.getUserName());
        assertEquals("secret1", saved.getPassword());
        assertEquals(Account.UserType.PHONE, saved.getUserType());
    }
}

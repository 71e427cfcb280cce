/*
 * Checks Facebook and LINE login through an other-login fragment handed to OfficialSdk.ExtraView.
 * The OtherLogin fragment builds two tagged buttons in code. Each calls fbLogin or lineLogin with
 * user id u7 and, on success, reports the result through the SDK callbacks and finishes the login
 * screen; a failure or error fails the test. loginThrough installs the fragment, opens the login
 * screen, taps the tagged button and waits for the result. Each service gets its own backend
 * account for u7, AppConfig's uid follows the latest login, and neither login saves an account in
 * AccountManager.
 */
package com.galrelor.core.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.fragment.EjBaseFragment;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherLoginTest extends SdkTestCase {

    /** A game's other-login fragment, as OfficialSdk.ExtraView injects one: a button per service. */
    public static class OtherLogin extends EjBaseFragment {
        @Override
        protected int getLayoutId() {
            // Returns no layout id, because onCreateView below builds the view itself.
            return 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            LinearLayout root = new LinearLayout(getContext());
            Button fb = new Button(getContext());
            // The tags let loginThrough find each button in the login screen's view tree.
            fb.setTag("facebook");
            fb.setOnClickListener(v -> CommonApiRequest.getDefault().fbLogin(getActivity(), "u7", done()));
            Button line = new Button(getContext());
            line.setTag("line");
            line.setOnClickListener(v -> CommonApiRequest.getDefault().lineLogin(getActivity(), "u7", done()));
            root.addView(fb);
            root.addView(line);
            return root;
        }

        private HttpRequestListenerHelper done() {
            return new HttpRequestListenerHelper() {
                @Override
                public <T> void onSuccess(RequestResult<T> result) {
                    // The fragment reports success through the SDK callbacks itself, then closes
                    // the login screen; loginThrough checks both.
                    OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(result);
                    finishActivity();
                }

                @Override
                public void onFailure(String msg) {
                    // Throwing stops the test at a refused or broken login instead of leaving the
                    // wait without a result.
                    throw new AssertionError(msg);
                }

                @Override
                public void onError(String msg) {
                    throw new AssertionError(msg);
                }
            };
        }
    }

    private LoginResult loginThrough(String service) throws Exception {
        // A new fragment is installed before each login, so each opening of the login screen gets
        // its own instance.
        OfficialSdk.getInstance().setExtraView(OfficialSdk.ExtraView.newBuild().setOtherLoginFragment(new OtherLogin()));
        int before = accountEvents.size();
        EJYXApi.login(game);
        Activity login = launchStarted(EjLoginActivity.class);
        // Runs queued main-thread work so the injected fragment's view is in the window before the
        // button is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        login.getWindow().getDecorView().findViewWithTag(service).performClick();
        LoginResult r = awaitLoginResult(before);
        assertTrue(login.isFinishing());
        return r;
    }

    @Test
    public void facebookAndLineLoginThroughTheInjectedFragment() throws Exception {
        initSdk("1001", true);

        LoginResult fb = loginThrough("facebook");
        assertEquals(10, fb.getResultCode());
        assertEquals(backend.account("fb_u7").uid, fb.getUid());
        assertEquals(fb.getUid(), AppConfig.getUid());

        LoginResult line = loginThrough("line");
        assertEquals(10, line.getResultCode());
        assertEquals(backend.account("line_u7").uid, line.getUid());
        assertEquals(line.getUid(), AppConfig.getUid());
        // Neither service login is kept as a saved account.
        assertTrue(AccountManager.getDefault().getAccounts().isEmpty());
    }
}

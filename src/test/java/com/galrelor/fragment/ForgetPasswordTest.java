/*
 * Checks that the login form's forget-password link opens its page in a separate drawer window,
 * not inside the login activity. The test scans every view root the shadow window manager holds
 * for an ej_web_view. It then asserts that the page found loaded the backend's forgetpwd URL with
 * appid 1001 and drawer=1.
 */
package com.galrelor.fragment;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordTest extends SdkTestCase {

    @Test
    public void forgetPasswordLinkOpensTheInitReplysPageInTheDrawer() throws Exception {
        initSdk();
        EJYXApi.login(game);
        Activity login = launchStarted(EjLoginActivity.class);
        click(login, "ej_login_account_forget_password_tv");

        WebView page = null;
        ShadowWindowManagerImpl windows = Shadow.extract(login.getSystemService(WindowManager.class));
        for (View root : windows.getViews()) {
            View v = view(root, "ej_web_view");
            // Roots without a WebView leave page unchanged, so the last root that has one wins.
            page = v instanceof WebView ? (WebView) v : page;
        }
        assertNotNull("no drawer window", page);
        assertEquals(backend.getBaseUrl() + "web/forgetpwd?appid=1001&drawer=1", shadowOf(page).getLastLoadedUrl());
    }
}

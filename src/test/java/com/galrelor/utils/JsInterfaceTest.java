/*
 * Drives the JavaScript bridge of the drawer page that the float window opens, calling its methods
 * directly as the page's script would. Each call is checked against what the SDK then does: a
 * password dialog for the user's uid, closing it on a real-name result, and going to login. It
 * also checks opening an outside link, saving an account and switching user. openDrawer taps the
 * float window and returns the interface registered on the drawer's WebView.
 */
package com.galrelor.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.activity.EjWebDialogActivity;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JsInterfaceTest extends SdkTestCase {
    /**
     * Resource names of a view in the float window and in the drawer; window() returns the window
     * that holds such a view.
     */
    private static final String FLOAT = "ej_float_window_logo_left_iv";
    private static final String DRAWER = "ej_drawer";

    @Test
    public void drawerPageCallsReachTheSdk() throws Exception {
        initSdk();
        backend.addAccount("jsuser", "secret12");
        backend.certify("jsuser", "Zhang San", "110101199001011234"); // an adult: no play timer
        String uid = loginOnScreen("jsuser", "secret12").getUid();

        JsInterface page = openDrawer();
        page.JavaScriptToJumppassword();
        EjWebDialogActivity dialog = launchStarted(EjWebDialogActivity.class);
        WebView dialogPage = view(dialog.getWindow().getDecorView(), "ej_web_view");
        String url = shadowOf(dialogPage).getLastLoadedUrl();
        // The dialog's page URL starts with the backend base, then web/user and the logged-in uid.
        assertTrue(url, url.startsWith(backend.getBaseUrl() + "web/user?uid=" + uid));
        // A "false" real-name result finishes the dialog and closes the drawer, but the float
        // window stays.
        page.JavaScriptRealNameResult("false");
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertNull(window(DRAWER));
        assertNotNull(window(FLOAT));

        // Jump to login opens the login screen and closes the drawer.
        openDrawer().JavaScriptToJumpLogin();
        launchStarted(EjLoginActivity.class);
        assertNull(window(DRAWER));

        page = openDrawer();
        page.JavascriptGoToout("https://example.com/news");
        // The outside link starts an ACTION_VIEW Intent for that URL, compared through toUri.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news")).toUri(0), view.toUri(0));
        // An account saved from the page becomes the last login account, with the given password.
        page.JavaScriptSavepassword("webuser", "webpass1", "u77");
        assertEquals("webpass1", AccountManager.getDefault().getLastLoginAccount().getPassword());
        // Switch user tells the game "switch" and removes both the drawer and the float window.
        page.JavascriptSwitchUser();
        shadowOf(getMainLooper()).idle();
        assertEquals("switch", accountEvents.get(accountEvents.size() - 1));
        assertNull(window(DRAWER));
        assertNull(window(FLOAT));
    }

    /** Taps the float window and gives the bridge of the drawer page it opens. */
    private JsInterface openDrawer() {
        shadowOf(getMainLooper()).idle();
        View floatWindow = window(FLOAT);
        // A down and an up at the same point 50 ms apart, delivered to the float window as a tap.
        long now = SystemClock.uptimeMillis();
        floatWindow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatWindow.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idle();
        WebView page = view(window(DRAWER), "ej_web_view");
        // "android" is the name the drawer page's bridge is registered under on the WebView.
        return (JsInterface) shadowOf(page).getJavascriptInterface("android");
    }
}

package com.galrelor.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.activity.EjWebDialogActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JsInterfaceTest extends SdkTestCase {
    private static final String FLOAT = "ej_float_window_logo_left_iv";
    private static final String DRAWER = "ej_drawer";

    @Test
    public void drawerPageCallsReachTheSdk() throws Exception {
        initSdk();
        backend.addAccount("jsuser", "secret12");
        backend.certify("jsuser", "Zhang San", "110101199001011234"); // an adult: no play timer
        EJYXApi.login(game);
        View screen = launchStarted(EjLoginActivity.class).getWindow().getDecorView();
        ((EditText) child(screen, "ej_login_account_et")).setText("jsuser");
        ((EditText) child(screen, "ej_login_account_password_et")).setText("secret12");
        child(screen, "ej_login_account_login_btn").performClick();
        String uid = awaitLoginResult(0).getUid();

        JsInterface page = openDrawer();
        page.JavaScriptToJumppassword();
        EjWebDialogActivity dialog = launchStarted(EjWebDialogActivity.class);
        WebView dialogPage = child(dialog.getWindow().getDecorView(), "ej_web_view");
        String url = shadowOf(dialogPage).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.getBaseUrl() + "web/user?uid=" + uid));
        page.JavaScriptRealNameResult("false");
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertNull(window(DRAWER));
        assertNotNull(window(FLOAT));

        openDrawer().JavaScriptToJumpLogin();
        launchStarted(EjLoginActivity.class);
        assertNull(window(DRAWER));

        page = openDrawer();
        page.JavascriptGoToout("https://example.com/news");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news")).toUri(0), view.toUri(0));
        page.JavaScriptSavepassword("webuser", "webpass1", "u77");
        assertEquals("webpass1", AccountManager.getDefault().getLastLoginAccount().getPassword());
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
        long now = SystemClock.uptimeMillis();
        floatWindow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatWindow.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idle();
        WebView page = child(window(DRAWER), "ej_web_view");
        return (JsInterface) shadowOf(page).getJavascriptInterface("android");
    }

    /** The window the SDK has added on the game's Activity that holds this view id, or null. */
    private View window(String holding) {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(WindowManager.class));
        for (View view : wm.getViews()) {
            if (child(view, holding) != null) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> T child(View root, String id) {
        return root.findViewById(ResIdUtil.getViewId(root.getContext(), id));
    }
}

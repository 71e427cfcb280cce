/*
 * Drives the float window end to end after an on-screen login. Its alpha drops from 1 to 0.7
 * within three seconds of idle time. A tap swaps it for the web drawer, which loads the float URL
 * for that uid. Back, or a tap beside the page, closes the drawer and brings the window back. A
 * drag to three quarters of the width docks it on the right edge. The last part checks that two
 * hide calls on one shown drawer run the close callback once.
 */
package com.galrelor.widget;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galrelor.test.SdkTestCase;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FloatWindowTest extends SdkTestCase {
    private static final String FLOAT = "ej_float_window_logo_left_iv";
    private static final String DRAWER = "ej_drawer";

    @Test
    public void floatWindowDocksCollapsesAndOpensTheDrawerOnTheFloatUrl() throws Exception {
        initSdk();
        backend.addAccount("floatuser", "secret12");
        String uid = loginOnScreen("floatuser", "secret12").getUid();

        FloatWindow floatWindow = (FloatWindow) window(FLOAT);
        assertEquals(View.VISIBLE, view(floatWindow, "ej_float_window_logo_left_iv").getVisibility());
        assertEquals(1f, ((WindowManager.LayoutParams) floatWindow.getLayoutParams()).alpha, 0f);
        // idleFor runs the looper tasks due within three seconds, so the fade must be scheduled
        // inside that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0.7f, ((WindowManager.LayoutParams) floatWindow.getLayoutParams()).alpha, 0.001f);

        // Equal from and to x make this a tap with no move event; the float window is removed
        // while the drawer shows.
        drag(floatWindow, 10, 10);
        assertNull(window(FLOAT));
        WebDrawerLayout drawer = (WebDrawerLayout) window(DRAWER);
        String url = shadowOf((CommonWebView) view(drawer, "ej_web_view")).getLastLoadedUrl();
        // The backend's float_url also carries a sessid after the uid, which startsWith allows.
        assertTrue(url, url.startsWith(backend.getBaseUrl() + "web/float?uid=" + uid));
        drawer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertNull(window(DRAWER));
        assertNotNull(window(FLOAT));

        int width = game.getResources().getDisplayMetrics().widthPixels;
        drag(floatWindow, 10, 10);
        // The tap lands 5 px from the screen's right edge, and it closes the drawer without a back
        // key.
        drag(window(DRAWER), width - 5, width - 5); // a tap beside the page
        assertNull(window(DRAWER));
        assertNotNull(window(FLOAT));

        // The drag crosses the middle, so the window docks right. On a 480 px screen it ends at x
        // 360, and the window's x must then be 480 minus its own width.
        drag(floatWindow, 10, width * 3 / 4);
        assertEquals(View.GONE, view(floatWindow, "ej_float_window_logo_left_iv").getVisibility());
        assertEquals(View.VISIBLE, view(floatWindow, "ej_float_window_logo_right_iv").getVisibility());
        assertTrue(floatWindow.getWidth() > 0);
        assertEquals(width - floatWindow.getWidth(), ((WindowManager.LayoutParams) floatWindow.getLayoutParams()).x);

        List<String> closes = new ArrayList<>();
        WebDrawerManager.show(game, backend.getBaseUrl() + "web/user", () -> closes.add("closed"));
        WebDrawerManager.hide(); // e.g. two pages' close calls, one after the other
        WebDrawerManager.hide();
        // Idling runs the posted removal; a single entry in closes shows the second hide added no
        // callback.
        shadowOf(getMainLooper()).idle();
        assertNull(window(DRAWER));
        assertEquals(1, closes.size());
    }

    /** A finger down at one x and up at another (a tap when both are the same). */
    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // All three events share one down time, so the view sees them as one gesture; y stays at
        // 10 throughout.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        if (toX != fromX) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 10, 0));
        // Idling after the up lets the work the view posted to the main looper run before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }
}

/*
 * Checks that EJYXApi.onDestroy removes the float window shown after login, and that onResume on a
 * newly built Activity adds one for that Activity. floatWindows counts FloatWindow views in an
 * Activity's window manager after running pending main-looper work.
 */
package com.galrelor.sdk;

import android.app.Activity;
import android.os.Looper;

import com.galrelor.common.EJYXApi;
import com.galrelor.test.SdkTestCase;
import com.galrelor.widget.FloatWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LifecycleForwardingTest extends SdkTestCase {

    @Test
    public void destroyDropsTheFloatWindowAndTheNextResumeBuildsItOnTheNewActivity() throws Exception {
        initSdk();
        backend.addAccount("lifecycle", "secret1");
        // A login on the SDK's screen puts one float window on the game Activity.
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, loginOnScreen("lifecycle", "secret1").getResultCode());
        assertEquals(1, floatWindows(game));

        // the game's Activity is destroyed (e.g. rotated) and made again
        EJYXApi.onDestroy(game);
        assertEquals(0, floatWindows(game));
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        EJYXApi.onResume(recreated);
        assertEquals(1, floatWindows(recreated));
    }

    private static int floatWindows(Activity activity) {
        // Runs posted messages first, so the count sees windows added or removed through the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Only FloatWindow views whose Context is this exact Activity are counted, so the old and
        // new Activities are told apart.
        return (int) ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews().stream()
                .filter(v -> v instanceof FloatWindow && v.getContext() == activity).count();
    }
}

/*
 * Checks that while a login is in progress, another EJYXApi.login is refused with LOGIN_FAILURE,
 * the processing message and no new screen. The refusal lasts until the first login ends or times
 * out. The main looper's clock is moved forward to pass the timeout.
 */
package com.galrelor.sdk.call;

import android.os.Looper;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.model.result.LoginResult;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.WrapStringUtil;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SdkCallFilterTest extends SdkTestCase {

    private void assertSecondLoginRefused() throws Exception {
        // Taking the event count before the call makes awaitLoginResult wait for the refusal
        // itself, not an older result.
        int before = accountEvents.size();
        EJYXApi.login(game);
        LoginResult refused = awaitLoginResult(before);
        assertEquals(EJYXApi.ResultCode.LOGIN_FAILURE, refused.getResultCode());
        assertEquals(WrapStringUtil.getString("ej_msg_processing"), refused.getMsg());
        // A refused login starts no Activity.
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aLoginInProgressRefusesAnotherUntilItEndsOrTimesOut() throws Exception {
        initSdk();
        EJYXApi.login(game);
        launchStarted(EjLoginActivity.class);
        assertSecondLoginRefused();

        // At 9 s the first login still counts as in progress.
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertSecondLoginRefused();

        // past AppConfig.Constance.CALL_TIMEOUT (10 s) the first is taken as lost
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // At 11 s in total the first login counts as lost, so this one opens a new screen.
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);

        // once a login ends (here: the user closes the screen), the next is let through at once
        int before = accountEvents.size();
        // The close button ends the login with LOGIN_CANCEL, which clears the block at once.
        view(screen, "dialog_title_close_iv").performClick();
        assertEquals(EJYXApi.ResultCode.LOGIN_CANCEL, awaitLoginResult(before).getResultCode());
        EJYXApi.login(game);
        launchStarted(EjLoginActivity.class);
    }
}

/*
 * Covers switchAccount. After an on-screen login, a switch is refused with a toast while a pay
 * screen is open. Once the pay is closed, the switch logs out on the server, reports "switch" to
 * the account callback, clears the login flag, float window and play timer, and reopens the login
 * screen. The second test shows that a single listener hears each switch, falling to the next as
 * each is removed, and that a toast follows when none is left.
 */
package com.galrelor.common;

import android.view.KeyEvent;
import android.view.View;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.activity.EjPayActivity;
import com.galrelor.config.AppConfig;
import com.galrelor.core.PlayTimerManager;
import com.galrelor.model.InitParams;
import com.galrelor.model.PayParams;
import com.galrelor.model.result.PayResult;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.FloatWindow;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SwitchAccountTest extends SdkTestCase {

    private final List<String> heard = new ArrayList<>();

    /**
     * The listeners are set on EJYXApi itself, not on an instance, so they are cleared to keep
     * them from hearing later tests' switches.
     */
    @After
    public void dropListeners() {
        EJYXApi.setSwitchAccountListener(null);
        EJYXApi.setSwitchAccountNotLoginListener(null);
        EJYXApi.setUserListener(null);
    }

    private boolean floatWindowShown() {
        // Looks for a FloatWindow among the views the shadow window manager holds for the game's
        // window manager.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v instanceof FloatWindow) return true;
        }
        return false;
    }

    private Object playTimer() throws Exception {
        // mPlayTimer is read by reflection; a null field after the switch is taken as the timer
        // being gone.
        Field f = PlayTimerManager.class.getDeclaredField("mPlayTimer");
        f.setAccessible(true);
        return f.get(PlayTimerManager.getInstance());
    }

    @Test
    public void switchAfterLoginIsRefusedWhilePayingThenLogsOutTellsTheGameAndOpensTheLoginScreenAgain() throws Exception {
        InitParams params = new InitParams();
        params.appId = "1001";
        params.appKey = "key";
        // With this flag set, the switch reopens the login screen, which the end of the test backs
        // out of.
        params.isSwitchAccountAutoLogin = true;
        initSdk(params);

        backend.addAccount("player1", "secret1");
        assertEquals(10, loginOnScreen("player1", "secret1").getResultCode());
        String sessid = AppConfig.getSessionId();
        assertNotNull(backend.loggedInUid(sessid));
        assertTrue(floatWindowShown());
        assertNotNull(playTimer());

        // refused while a pay is open
        List<PayResult> paid = new ArrayList<>();
        PayParams order = new PayParams();
        order.orderId = "g1";
        order.amount = "6";
        order.subject = "60 gems";
        EJYXApi.pay(game, order, paid::add);
        EjPayActivity pay = launchStarted(EjPayActivity.class);
        // accountEvents keeps the single entry it had before the switch, so the refused switch
        // reported nothing to the game.
        switchAndIdle();
        assertEquals(WrapStringUtil.getString("ej_msg_not_support_switch_account_2"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, accountEvents.size());
        // Closing the pay screen ends the pay, and only then is the switch allowed.
        view(pay, "dialog_title_close_iv").performClick();
        waitFor("the pay result", () -> !paid.isEmpty());

        EJYXApi.switchAccount(game);
        waitFor("the server logout", () -> backend.loggedInUid(sessid) == null);
        assertEquals("switch", accountEvents.get(1));
        assertFalse(AppConfig.isLoginSuccess());
        assertFalse(floatWindowShown());
        assertNull(playTimer());
        EjLoginActivity login = launchStarted(EjLoginActivity.class);
        // Backing out of the reopened login screen produces the result that awaitLoginResult(2)
        // waits for, with code 12.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(12, awaitLoginResult(2).getResultCode());
    }

    @Test
    public void onlyTheFirstRegisteredListenerHearsTheSwitch() throws Exception {
        initSdk(); // no auto re-login
        EJYXApi.setSwitchAccountListener(() -> heard.add("switch listener"));
        EJYXApi.setSwitchAccountNotLoginListener(() -> heard.add("not-login listener"));
        EJYXApi.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object tag) {
                heard.add("user listener " + tag);
            }
        });
        // With the account callback registered, it alone hears the switch, and the three listeners
        // stay silent.
        switchAndIdle();
        assertEquals("[switch]", accountEvents.toString());

        // Each removal passes the next switch down the line: the switch listener, then the
        // not-login listener, then the user listener with tag "logout".
        EJYXApi.registerAccountCallback(null);
        switchAndIdle();
        EJYXApi.setSwitchAccountListener(null);
        switchAndIdle();
        EJYXApi.setSwitchAccountNotLoginListener(null);
        switchAndIdle();
        assertEquals("[switch listener, not-login listener, user listener logout]", heard.toString());
        assertEquals(1, accountEvents.size());

        // With nothing registered, the switch reaches no listener and a toast reports it instead.
        EJYXApi.setUserListener(null);
        switchAndIdle();
        assertEquals(3, heard.size());
        assertEquals(WrapStringUtil.getString("ej_msg_not_impl_account_listener"), ShadowToast.getTextOfLatestToast());
    }

    private void switchAndIdle() {
        EJYXApi.switchAccount(game);
        // Idling the main looper runs whatever the switch posted, so toasts and callbacks have
        // arrived before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

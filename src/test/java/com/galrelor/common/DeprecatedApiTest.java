/*
 * Runs a game through the older listener entry points (initInterface, login with ApiListener,
 * payment with ApiListenerInfo and exit with ExitListener) and checks what each listener hears.
 * The login and pay tests init first and wait for the init message before the call under test; the
 * exit test does not init. The SDK answers asynchronously, so results are collected in lists and
 * polled for.
 */
package com.galrelor.common;

import android.os.Looper;
import android.view.KeyEvent;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.config.AppConfig;
import com.galrelor.model.LoginMessageinfo;
import com.galrelor.model.PaymentInfo;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A game on the deprecated listener API: it never sets a new-style init, pay or exit callback. */
public class DeprecatedApiTest extends SdkTestCase {

    /**
     * Messages from the init, pay and exit listeners, in the order they arrive.
     */
    private final List<String> heard = new ArrayList<>();

    private void initInterface() throws Exception {
        // Granted first, so init needs no permission screen and goes straight to the backend.
        grantPermissions();
        EJYXApi.initInterface(game, 1001, "key-1001", new InitListener() {
            @Override
            public void Success(String msg) {
                heard.add("init ok");
            }

            @Override
            public void fail(String msg) {
                heard.add("init failed");
            }
        });
        waitFor("the init result", () -> heard.contains("init ok"));
    }

    @Test
    public void loginListenerGetsFailureCancelAndSuccess() throws Exception {
        // No new-style account callback is registered, so the results come only through the
        // listeners passed to login.
        EJYXApi.registerAccountCallback(null);
        initInterface();
        List<LoginMessageinfo> results = new ArrayList<>();
        EJYXApi.login(game, data -> results.add((LoginMessageinfo) data));
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        // A second login while the first is on screen is refused.
        EJYXApi.login(game, 1001, "key-1001", new ApiListenerInfo() {
            @Override
            public void onSuccess(Object data) {
                results.add((LoginMessageinfo) data);
            }
        });
        // The second login is refused while the first screen stays open, and its listener hears a
        // failure with code 11.
        waitFor("the refusal", () -> results.size() == 1);
        // Back on the login screen cancels the pending login with code 12.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("the cancel", () -> results.size() == 2);

        String uid = backend.addAccount("player1", "secret1");
        // Passing null keeps the stored listener, so the third result lands in the same list.
        EJYXApi.login(game, (ApiListener) null); // keeps the listener stored before
        screen = launchStarted(EjLoginActivity.class);
        logIn(screen, "player1", "secret1");
        waitFor("the login", () -> results.size() == 3);

        // The codes the listener reports: 11 for failure, 12 for cancel and 10 for success.
        assertEquals("failure 11, cancel 12, success 10", results.get(0).getResult() + " "
                + results.get(0).getResultCode() + ", " + results.get(1).getResult() + " "
                + results.get(1).getResultCode() + ", " + results.get(2).getResult() + " "
                + results.get(2).getResultCode());
        assertEquals(uid, results.get(2).getUid());
        assertEquals(AppConfig.getSessionId(), results.get(2).getSessid());
        assertEquals(uid, backend.loggedInUid(AppConfig.getSessionId()));
    }

    @Test
    public void paymentListenerGetsTheMessage() throws Exception {
        initInterface();
        PaymentInfo info = new PaymentInfo();
        info.orderId = "game-1";
        info.amount = "6";
        info.subject = "gems";
        // Not logged in: the server refuses the pay config.
        EJYXApi.payment(game, info, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object data) {
                heard.add("pay " + data);
            }
        });
        // Two entries: the init message plus the pay message.
        waitFor("the pay result", () -> heard.size() == 2);
        assertEquals("pay Not signed in", heard.get(1));
        // payment filled in the PaymentInfo's app id and key from the values passed to
        // initInterface.
        assertEquals("1001 key-1001", info.getAppId() + " " + info.getAppKey());
    }

    @Test
    public void exitListenerGetsExitSuccessOrFail() throws Exception {
        ExitListener listener = new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                heard.add("exit");
            }

            @Override
            public void fail(String msg) {
                heard.add("fail");
            }
        };
        // Each exit call shows its own dialog: the positive button gives ExitSuccess and the
        // negative button gives fail.
        EJYXApi.exit(game, listener);
        clickDialog("ej_common_dialog_multi_positive_tv");
        EJYXApi.exit(game, listener);
        clickDialog("ej_common_dialog_multi_negative_tv");
        waitFor("both exit results", () -> heard.size() == 2);
        assertEquals("[exit, fail]", heard.toString());
    }

    private void clickDialog(String button) {
        // Idles the main looper so the exit dialog is on screen before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        view(ShadowDialog.getLatestDialog(), button).performClick();
    }
}

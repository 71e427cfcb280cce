package com.galrelor.test;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galrelor.Handler.Run;
import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.common.EJYXApplication;
import com.galrelor.core.ApplicationLoader;
import com.galrelor.http.WebApi;
import com.galrelor.listener.AccountCallback;
import com.galrelor.model.InitParams;
import com.galrelor.model.result.InitResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.platform.PlatformManager;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.utils.ResIdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the SDK as a game does: the manifest's EJYXApplication is the
 * Application, a plain Activity plays the game, and the backend stand-in answers on 127.0.0.1.
 * Each test class runs in its own JVM (see the pom), so the SDK's singletons start fresh per class;
 * the tests of one class share them, as one game process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected BackendStandIn backend;
    protected Activity game;
    /** Every login result and switch notice the game's AccountCallback got, in order. */
    protected final List<Object> accountEvents = new ArrayList<>();

    @Before
    public void startBackendAndGame() throws Exception {
        // Robolectric drops the main looper's messages between tests; a poster still waiting for
        // one (a late reply of the last test may have posted after its end) would never post
        // again, so each test gets a new one, as a new process would.
        Field poster = Run.class.getDeclaredField("sUiPoster");
        poster.setAccessible(true);
        poster.set(null, null);
        backend = new BackendStandIn(0).start();
        WebApi.BASE_URL = backend.getBaseUrl();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        EJYXApi.registerAccountCallback(new AccountCallback() {
            @Override
            public void onLoginResult(LoginResult loginResult) {
                accountEvents.add(loginResult);
            }

            @Override
            public void onSwitchAccount() {
                accountEvents.add("switch");
            }
        });
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // Robolectric builds a new Application per test in one class loader: give the next one a
        // fresh loader, as a new process would have.
        Field loader = EJYXApplication.class.getDeclaredField("sLoader");
        loader.setAccessible(true);
        loader.set(null, new ApplicationLoader(null));
    }

    /** Grants the SDK's runtime permissions as the user would. */
    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** EJYXApi.init from the game with the permissions granted; gives the game's InitResult. */
    protected InitResult initSdk(String appId) throws Exception {
        return initSdk(appId, false);
    }

    /** initSdk(appId) for a game published in China or, with overseas, abroad. */
    protected InitResult initSdk(String appId, boolean overseas) throws Exception {
        InitParams params = new InitParams();
        params.appId = appId;
        params.appKey = "key-" + appId;
        params.isOverseas = overseas;
        return initSdk(params);
    }

    /** EJYXApi.init from the game with these params and the permissions granted; gives the InitResult. */
    protected InitResult initSdk(InitParams params) throws Exception {
        grantPermissions();
        final InitResult[] result = new InitResult[1];
        EJYXApi.init(game, params, initResult -> result[0] = initResult);
        waitFor("the init result", () -> result[0] != null);
        return result[0];
    }

    protected void initSdk() throws Exception {
        assertEquals(EJYXApi.ResultCode.INIT_SUCCESS, initSdk("1001").getResultCode());
    }

    /** The last login result the game got, after waiting for one more than it had. */
    protected LoginResult awaitLoginResult(final int before) throws Exception {
        waitFor("a login result", () -> accountEvents.size() > before);
        return (LoginResult) accountEvents.get(accountEvents.size() - 1);
    }

    /**
     * EJYXApi.login, then the name and password on the SDK's login form; gives the login result the
     * game got.
     */
    protected LoginResult loginOnScreen(String name, String password) throws Exception {
        int before = accountEvents.size();
        EJYXApi.login(game);
        logIn(launchStarted(EjLoginActivity.class), name, password);
        return awaitLoginResult(before);
    }

    /** Types the name and password into the login form on this screen and presses its login button. */
    protected static void logIn(Activity screen, String name, String password) {
        type(screen, "ej_login_account_et", name);
        type(screen, "ej_login_account_password_et", password);
        click(screen, "ej_login_account_login_btn");
    }

    /**
     * As on a new device: no saved accounts and no login platform in memory (the singletons keep
     * them across the tests of a class).
     */
    protected void forgetLogins() {
        forgetAccounts();
        PlatformManager.getInstance().setLoginPlatform(null);
    }

    /** No saved accounts, in memory or in the caches. */
    protected void forgetAccounts() {
        AccountManager accounts = AccountManager.getDefault();
        accounts.init(game);
        while (!accounts.getAccounts().isEmpty()) {
            accounts.removeAccount(game, 0);
        }
    }

    /** The view of this resource name on the screen, or null. */
    protected static <V extends View> V view(Activity screen, String name) {
        return screen.findViewById(ResIdUtil.getViewId(screen, name));
    }

    /** The view of this resource name under root (a window, a list row), or null. */
    protected static <V extends View> V view(View root, String name) {
        return root.findViewById(ResIdUtil.getViewId(root.getContext(), name));
    }

    /** The view of this resource name in the dialog, or null. */
    protected static <V extends View> V view(Dialog dialog, String name) {
        return dialog.findViewById(ResIdUtil.getViewId(dialog.getContext(), name));
    }

    protected static String text(Activity screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    protected static void type(Activity screen, String name, String text) {
        ((EditText) view(screen, name)).setText(text);
    }

    /** Taps the view of this name on the screen (see tap). */
    protected static void click(Activity screen, String name) {
        tap(view(screen, name));
    }

    /** Taps the view of this name under root (see tap). */
    protected static void click(View root, String name) {
        tap(view(root, name));
    }

    /** Clicks the view as the user would, once the screen has settled; then runs what the click posted. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view of this name in the latest dialog, at once. */
    protected static void clickInDialog(String name) {
        view(ShadowDialog.getLatestDialog(), name).performClick();
    }

    /** The Activity a dialog is shown on, under the wrappers of its Context. */
    protected static Context screenOf(Dialog dialog) {
        Context shownOn = dialog.getContext();
        while (shownOn instanceof ContextWrapper && !(shownOn instanceof Activity)) {
            shownOn = ((ContextWrapper) shownOn).getBaseContext();
        }
        return shownOn;
    }

    /** The fragment the SDK's screen shows in its container. */
    protected static Fragment current(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(ResIdUtil.getViewId(screen, "ej_container"));
    }

    /** The window the SDK has added on the game's Activity that holds this view, or null. */
    protected View window(String holding) {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(WindowManager.class));
        for (View window : windows.getViews()) {
            if (view(window, holding) != null) {
                return window;
            }
        }
        return null;
    }

    /**
     * Starts, as Android would, the next Activity the SDK asked for (waiting for the reply that
     * asks for it); it must be of this class.
     */
    protected static <T extends Activity> T launchStarted(Class<T> type) {
        try {
            waitFor("an Activity start",
                    () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no Activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, as the SDK's HTTP replies come back on it. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}

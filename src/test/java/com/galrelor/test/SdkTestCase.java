package com.galrelor.test;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galrelor.Handler.Run;
import com.galrelor.common.EJYXApi;
import com.galrelor.common.EJYXApplication;
import com.galrelor.core.ApplicationLoader;
import com.galrelor.http.WebApi;
import com.galrelor.listener.AccountCallback;
import com.galrelor.listener.InitCallback;
import com.galrelor.model.InitParams;
import com.galrelor.model.result.InitResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.stubs.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // Robolectric drops the main looper's messages after a test; a poster still waiting for one
        // would never post again, so the next test gets a new one, as a new process would.
        Field poster = Run.class.getDeclaredField("sUiPoster");
        poster.setAccessible(true);
        poster.set(null, null);
    }

    /** Grants the SDK's runtime permissions as the user would. */
    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** EJYXApi.init from the game with the permissions granted; gives the game's InitResult. */
    protected InitResult initSdk(String appId) throws Exception {
        grantPermissions();
        InitParams params = new InitParams();
        params.appId = appId;
        params.appKey = "key-" + appId;
        final InitResult[] result = new InitResult[1];
        EJYXApi.init(game, params, new InitCallback() {
            @Override
            public void onInitResult(InitResult initResult) {
                result[0] = initResult;
            }
        });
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

    /** Starts, as Android would, the next Activity the SDK asked for; it must be of this class. */
    protected static <T extends Activity> T launchStarted(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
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

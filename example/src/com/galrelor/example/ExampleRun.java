package com.galrelor.example;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galrelor.http.WebApi;
import com.galrelor.stubs.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric, as Android would, against the backend stand-in:
 * `mvn -B -q test -Pexample`. The manifest's EJYXApplication is the Application; the game prints
 * what it receives, and this prints the screen the SDK shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        BackendStandIn backend = new BackendStandIn(0).start();
        try {
            WebApi.BASE_URL = backend.getBaseUrl();
            System.out.println("[example] backend stand-in at " + WebApi.BASE_URL);
            // the player allows what the SDK asks for
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
            Robolectric.buildActivity(ExampleGameActivity.class).setup();

            Intent screen = null;
            for (long end = System.currentTimeMillis() + 10000; screen == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(10);
            }
            assertNotNull("the SDK showed no screen", screen);
            Activity shown = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
            System.out.println("[example] the SDK shows " + shown.getClass().getName());
        } finally {
            backend.stop();
        }
    }
}

/*
 * Checks the update dialog that the update check after init can open. A forced update loads its
 * notes in a WebView, hides the later option and can't be cancelled. Confirming it starts a view
 * Intent on the download URL and closes the dialog. With no update nothing is shown, and an
 * optional update can be put off without starting anything.
 */
package com.galrelor.core;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.widget.AppUpdateDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppUpdateManagerTest extends SdkTestCase {

    private AppUpdateDialog initAndAwaitDialog() throws Exception {
        initSdk();
        // Polls because the dialog only appears once the update reply, sent after init, comes
        // back.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        return (AppUpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateShowsItsNotesWithoutLaterAndConfirmOpensTheDownload() throws Exception {
        backend.setUpdate("9.9", true);
        AppUpdateDialog dialog = initAndAwaitDialog();

        String notes = shadowOf((WebView) view(dialog, "ej_app_update_content_wv")).getLastLoadedUrl();
        assertTrue(notes, notes.startsWith(backend.getBaseUrl() + "web/update?") && notes.endsWith("to=9.9"));
        assertEquals(View.GONE, view(dialog, "ej_app_update_negative_ll").getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        view(dialog, "ej_app_update_positive_tv").performClick();
        Intent download = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(backend.getBaseUrl() + "web/download?ver=9.9", download.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noUpdateShowsNothingAndAnOptionalOneCanBePutOff() throws Exception {
        initSdk();
        waitFor("the update check", () -> backend.requestCount(BackendStandIn.SDK_UPDATE) == 1);
        backend.setUpdate("9.9", false);
        // Initing again sends a second check, and this one is answered with the optional 9.9.
        AppUpdateDialog dialog = initAndAwaitDialog();
        // requests go one at a time: the reply without update came first and showed nothing
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AppUpdateDialog).count());
        assertEquals(View.VISIBLE, view(dialog, "ej_app_update_negative_ll").getVisibility());
        view(dialog, "ej_app_update_negative_tv").performClick();
        assertFalse(dialog.isShowing());
        // Putting off an optional update starts no Activity.
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }
}

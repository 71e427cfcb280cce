/*
 * Checks the two web screens. The dialog-style one loads the URL it was started with, shows its
 * back button only while the web view can go back, and closes from its title bar; the full-screen
 * one loads its URL. Robolectric's web view loads no pages and builds no history, so the test
 * pushes history entries and calls doUpdateVisitedHistory itself, which is what makes
 * CommonWebView tell its page listener.
 */
package com.galrelor.activity;

import android.view.View;

import com.galrelor.test.SdkTestCase;
import com.galrelor.widget.CommonWebView;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EjWebDialogActivityTest extends SdkTestCase {

    @Test
    public void opensTheUrlAndShowsBackWhileThePageHasHistory() {
        String first = backend.getBaseUrl() + "web/user";
        String second = backend.getBaseUrl() + "web/orders";
        EjWebDialogActivity.startAction(game, first);
        EjWebDialogActivity dialog = launchStarted(EjWebDialogActivity.class);
        CommonWebView web = view(dialog, "ej_web_view");
        View back = view(dialog, "dialog_title_back_iv");
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        // The entry is pushed before the callback because the listener reads canGoBack, which
        // counts these entries.
        shadowOf(web).pushEntryToHistory(first); // what the engine does for each page it shows
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, first, false);
        // Only one entry, so there is nothing to go back to and back stays hidden.
        assertEquals(View.GONE, back.getVisibility());

        web.loadUrl(second); // the user follows a link on the page
        shadowOf(web).pushEntryToHistory(second);
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, second, false);
        assertEquals(View.VISIBLE, back.getVisibility());
        web.goBack();
        // After goBack the callback reports the first page again, and back is hidden once more.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, first, false);
        assertEquals(View.GONE, back.getVisibility());

        // Close finishes the screen whatever the history holds.
        view(dialog, "dialog_title_close_iv").performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theFullScreenPageOpensOnItsOwnScreen() {
        String url = backend.getBaseUrl() + "web/user";
        EjWebActivity.startAction(game, url);
        EjWebActivity page = launchStarted(EjWebActivity.class);
        assertEquals(url, shadowOf((CommonWebView) view(page, "ej_web_view")).getLastLoadedUrl());
    }
}

/*
 * Drives share and exit through the SDK's own screens. share opens EjShareActivity, which shows a
 * ShareMessage's text or a ShareImage's bitmap. The push button, the back icon or key, and a
 * ShareInfo of neither kind each end the screen with a result code. A second share while one is
 * open is refused with a toast. exit shows a confirm dialog whose two buttons give different
 * codes.
 */
package com.galrelor.common;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.activity.EjShareActivity;
import com.galrelor.model.ShareImage;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.ShareMessage;
import com.galrelor.model.result.ExitResult;
import com.galrelor.model.result.ShareResult;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.WrapStringUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ShareExitTest extends SdkTestCase {

    /**
     * Results from every share call in a test collect here, so the nth call's code sits at index
     * n-1.
     */
    private final List<ShareResult> shares = new ArrayList<>();
    private final List<ExitResult> exits = new ArrayList<>();

    /** The game's share call; gives the share screen the SDK opened. */
    private EjShareActivity share(ShareInfo info) {
        EJYXApi.share(game, info, shares::add);
        return launchStarted(EjShareActivity.class);
    }

    /**
     * Waits for at least n results and returns the nth one; earlier results stay in the list.
     */
    private int awaitShare(int n) throws Exception {
        waitFor("share result " + n, () -> shares.size() >= n);
        return shares.get(n - 1).getResultCode();
    }

    @Test
    public void textShareShowsTheMessageAndPushGives40() throws Exception {
        initSdk();
        EjShareActivity screen = share(new ShareMessage("come and play"));
        assertEquals("come and play", ((TextView) view(screen, "ej_share_content_tv")).getText().toString());

        view(screen, "ej_share_push_tv").performClick();
        assertEquals(40, awaitShare(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imageShareShowsTheImageAndBackOrCloseGives42() throws Exception {
        initSdk();
        // A 4×4 bitmap; the ImageView must draw this very instance, as the assertSame below
        // requires.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        EjShareActivity screen = share(new ShareImage(image));
        ImageView content = (ImageView) view(screen, "ej_share_content_iv");
        assertSame(image, ((BitmapDrawable) content.getDrawable()).getBitmap());
        view(screen, "ej_share_back_iv").performClick();
        assertEquals(42, awaitShare(1));

        // The device's back key closes the screen: also a cancel.
        screen = share(new ShareImage(image));
        // Only the key-down event is sent, and that alone finishes the screen with the cancel
        // code.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(42, awaitShare(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareInfoOfNeitherKindGives41AndAShareInProgressIsRefused() throws Exception {
        initSdk();
        // A plain ShareInfo, neither message nor image, is answered with 41 and the screen closes
        // itself.
        EjShareActivity screen = share(new ShareInfo());
        assertEquals(41, awaitShare(1));
        assertTrue(screen.isFinishing());

        screen = share(new ShareMessage("first"));
        // While the first share's screen is still open, the second call gets 41 and the processing
        // toast, and the first share still completes with 40.
        EJYXApi.share(game, new ShareMessage("second"), shares::add);
        assertEquals(41, awaitShare(2));
        assertEquals(WrapStringUtil.getString("ej_msg_processing"), ShadowToast.getTextOfLatestToast());
        view(screen, "ej_share_push_tv").performClick();
        assertEquals(40, awaitShare(3));
    }

    @Test
    public void exitDialogConfirmGives30AndCancelGives32() throws Exception {
        // Exit needs no init; the dialog is found as the latest one shown.
        EJYXApi.exit(game, exits::add);
        clickDialog("ej_common_dialog_multi_positive_tv");
        waitFor("the exit result", () -> exits.size() == 1);
        assertEquals(30, exits.get(0).getResultCode());

        EJYXApi.exit(game, exits::add);
        clickDialog("ej_common_dialog_multi_negative_tv");
        waitFor("the exit result", () -> exits.size() == 2);
        assertEquals(32, exits.get(1).getResultCode());
    }

    private void clickDialog(String button) throws Exception {
        // Polls because the dialog may not be showing yet when exit returns.
        waitFor("the exit dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the message confirms the latest dialog is the exit one before a button is
        // clicked.
        assertEquals(WrapStringUtil.getString("ej_exit_dialog_msg"),
                ((TextView) view(dialog, "ej_common_dialog_msg_tv")).getText().toString());
        view(dialog, button).performClick();
    }
}

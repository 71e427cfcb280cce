package com.galrelor.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.JsInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PhotoUploaderTest extends SdkTestCase {

    @Test
    public void pickedPhotoIsCroppedUploadedAndTheDrawerRefreshed() throws Exception {
        initSdk();
        backend.addAccount("photouser", "secret12");
        backend.certify("photouser", "Zhang San", "110101199001011234"); // an adult: no play timer
        final String uid = loginOnScreen("photouser", "secret12").getUid();

        WebView page = openDrawer();
        ((JsInterface) shadowOf(page).getJavascriptInterface("android")).JavascriptUploadPortrait();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // A 1000x800 JPEG in the cache dir stands for the picked photo. The upload must still come
        // out square at 520x520, so the picture is cut and scaled on the way.
        File photo = new File(game.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picked = new Intent().setData(Uri.fromFile(photo));
        // The request code is taken from the started pick, so the result reaches the handler that
        // asked for it.
        EJYXApi.onActivityResult(game, pick.requestCode, Activity.RESULT_OK, picked);
        waitFor("the avatar upload", () -> backend.avatar(uid) != null);
        assertEquals(AppConfig.getSessionId(), backend.lastParams(BackendStandIn.AVATAR_UPLOAD).get("sessid"));
        Bitmap sent = BitmapFactory.decodeByteArray(backend.avatar(uid), 0, backend.avatar(uid).length);
        assertEquals("520x520", sent.getWidth() + "x" + sent.getHeight());
        // Waiting for exactly one reload also sets the baseline for the later check that a refused
        // upload does not reload.
        waitFor("the drawer reload", () -> shadowOf(page).getReloadInvocations() == 1);

        // the game switches account before the next pick comes back: the server refuses the upload
        EJYXApi.switchAccount(game);
        waitFor("the server logout", () -> backend.loggedInUid(AppConfig.getSessionId()) == null);
        // The same intent and request code are sent again; only the server session has changed.
        EJYXApi.onActivityResult(game, pick.requestCode, Activity.RESULT_OK, picked);
        waitFor("the failure toast", () -> "上传失败：Not signed in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    /** Taps the float window; gives the page of the drawer it opens. */
    private WebView openDrawer() {
        // Lets the float window finish showing before it is touched.
        shadowOf(getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point inside the logo, with one shared timestamp, count as a
        // tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window("ej_float_window_logo_left_iv").dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        }
        // Runs the queued work that shows the drawer, so its window and page can be found.
        shadowOf(getMainLooper()).idle();
        return view(window("ej_web_view"), "ej_web_view");
    }
}

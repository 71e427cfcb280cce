/*
 * Exercises the permission screen that PermissionHelper and EJYXApi.init open, covering a runtime
 * permission request, its two denial paths and a document-tree pick. Robolectric does not answer
 * the system prompt, so each test feeds the answer in by calling onRequestPermissionsResult or
 * receiveResult on the screen. The outcome is read from the recorded callback strings or from the
 * init result. Which denial path is taken depends on shouldShowRequestPermissionRationale, which
 * the test sets per permission on the shadow package manager before the answer arrives.
 */
package com.galrelor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;

import com.galrelor.common.EJYXApi;
import com.galrelor.model.InitParams;
import com.galrelor.permission.FPermissionDialog;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.PermissionHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EjPermissionActivityTest extends SdkTestCase {

    /**
     * Order matters: the requested array and the result strings are compared in this order.
     */
    private static final String[] PERMS = {READ_PHONE_STATE, READ_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    /**
     * One entry per callback, the granted array then the denied array, such as "[]" followed by
     * both names when every permission is refused.
     */
    private final List<String> results = new ArrayList<>();

    private EjPermissionActivity request() {
        PermissionHelper.requestPermissions(game, PERMS, (granted, denied) ->
                results.add(Arrays.toString(granted) + Arrays.toString(denied)));
        return launchStarted(EjPermissionActivity.class);
    }

    @Test
    public void initAsksForThePermissionsAndGoesOnOnceGranted() throws Exception {
        InitParams params = new InitParams();
        params.appId = "1001";
        List<Integer> codes = new ArrayList<>();
        // Only appId is set; init has to pass through the permission screen before it sends
        // anything.
        EJYXApi.init(game, params, r -> codes.add(r.getResultCode()));

        EjPermissionActivity screen = launchStarted(EjPermissionActivity.class);
        assertArrayEquals(PERMS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // No SDK init request has gone out yet: init waits for the permission answer.
        assertEquals(0, backend.requestCount(BackendStandIn.SDK_INIT));
        // Makes the app's real permission state match the granted answer passed next.
        grantPermissions();
        screen.onRequestPermissionsResult(EjPermissionActivity.REQUEST_CODE, PERMS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The init result arrives only after the backend answers, so the test polls for it.
        waitFor("the init result", () -> !codes.isEmpty());
        assertEquals(EJYXApi.ResultCode.INIT_SUCCESS, (int) codes.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void denialReportsAtOnceAndPermanentDenialOffersTheSettings() throws Exception {
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        EjPermissionActivity screen = request();
        // Rationale true for both permissions means they can still be asked again, so this is a
        // plain denial with no settings dialog.
        pm.setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        pm.setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        screen.onRequestPermissionsResult(EjPermissionActivity.REQUEST_CODE, PERMS, DENIED);
        // Reported at once, with nothing granted and both permissions denied in PERMS order.
        assertEquals("[]" + Arrays.toString(PERMS), results.get(0));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(screen.isFinishing());

        // Rationale false for a denied permission counts as permanent and brings up the settings
        // dialog; READ_EXTERNAL_STORAGE keeps its earlier true.
        pm.setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false); // "don't ask again"
        screen = request();
        screen.onRequestPermissionsResult(EjPermissionActivity.REQUEST_CODE, PERMS, DENIED);
        FPermissionDialog dialog = (FPermissionDialog) ShadowDialog.getLatestDialog();
        // The dialog message must carry the wording for the phone-state permission.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("读取手机状态"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the click before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings page opens for this app's package, where the user can change the
        // permission.
        assertEquals("package:com.galrelor", settings.intent.getDataString());

        shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE); // in the settings
        // Even with RESULT_CANCELED the screen checks the permissions again: phone state is now
        // granted and storage is still denied.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[" + READ_PHONE_STATE + "][" + READ_EXTERNAL_STORAGE + "]", results.get(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void documentTreeRequestKeepsAndReportsThePickedTree() throws Exception {
        List<Uri> trees = new ArrayList<>();
        // Asks for access to the Download folder under external storage; the callback receives the
        // tree Uri that was picked.
        PermissionHelper.requestDocPerm(game, Environment.getExternalStorageDirectory() + "/Download", trees::add);
        EjPermissionActivity screen = launchStarted(EjPermissionActivity.class);
        IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The Uri the system picker returns for the Download folder on primary storage.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Download");
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(Arrays.asList(tree), trees);
        // The screen persisted the grant, so access outlasts the process.
        assertFalse(game.getContentResolver().getPersistedUriPermissions().isEmpty());
        assertTrue(screen.isFinishing());
    }
}

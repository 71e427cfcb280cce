package com.galrelor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;

import com.galrelor.listener.RequestPermissionCallback;
import com.galrelor.log.Logger;
import com.galrelor.permission.FDocumentPermission;
import com.galrelor.permission.FPermissions;
import com.galrelor.permission.callback.FDocPermCallback;
import com.galrelor.permission.callback.FPermissionCallback;
import com.galrelor.permission.utils.VersionUtil;
import com.galrelor.utils.PermissionHelper;

import java.util.List;

/**
 * Usage:
 * 1. Request for dynamic permissions:
 * <pre><tt>
 * EjPermissionActivity.startAction(context, permissions, callback);
 * </tt></pre>
 * <p>
 * 2. Apply for document root directory permission:
 * <pre><tt>
 * EjPermissionActivity.startActionOfDocPerm(context, docPermPath, new FDocPermCallback() {
 *     public void onDocPermResult(Uri treeUri) {}
 * });
 * </tt></pre>
 */
@SuppressLint("NewApi")
public class EjPermissionActivity extends Activity implements FPermissionCallback, FDocPermCallback {

    /**
     * Request type, normal permissions
     */
    public static final int TYPE_COMMON = 1;

    /**
     * Request type, document root permission
     */
    public static final int TYPE_DOCUMENT = 2;

    /**
     * Permission request code
     */
    public static final int REQUEST_CODE = 101;

    /**
     * Intent Extra: permission type, int type
     */
    public static final String EXTRA_REQUEST_TYPE = "extra_type";

    /**
     * Intent extra: permission array, String[] type
     */
    public static final String EXTRA_PERMISSIONS = "extra_permissions";

    /**
     * Intent extra: permission document path, String type
     */
    public static final String EXTRA_PATH = "extra_path";

    /**
     * Callback receiving the granted and denied permissions
     */
    private static RequestPermissionCallback sRequestPermissionCallback;

    /**
     * Callback receiving the result of the document root directory request
     */
    private static FDocPermCallback sDocPermCallback;

    /**
     * Current request for the type, refer to {@link #TYPE_COMMON}, {@link #TYPE_DOCUMENT}
     */
    private int mRequestType;

    /**
     * Requested permission array
     */
    private String[] mRequestPermissions;

    /**
     * Requests the given common permissions.
     */
    public static void startAction(Context context, String[] permissions) {
        // The two-argument form leaves sRequestPermissionCallback as it is, so a callback set by
        // an earlier call that has not had its result yet receives this one.
        Intent intent = new Intent(context, EjPermissionActivity.class);
        intent.putExtra(EXTRA_REQUEST_TYPE, TYPE_COMMON);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        context.startActivity(intent);
    }

    public static void startAction(Context context, String[] permissions, RequestPermissionCallback callback) {
        // Held in a static field because an Intent cannot carry a callback. Each call replaces the
        // previous one, and it is cleared once its result is delivered.
        sRequestPermissionCallback = callback;
        startAction(context, permissions);
    }

    /**
     * Requests permission for the given document root directory path; the result is passed to the callback
     */
    public static void startActionOfDocPerm(Context context, String rootPath, FDocPermCallback callback) {
        // Static for the same reason as sRequestPermissionCallback; a later request replaces an
        // earlier callback.
        sDocPermCallback = callback;
        Intent intent = new Intent(context, EjPermissionActivity.class);
        intent.putExtra(EXTRA_REQUEST_TYPE, TYPE_DOCUMENT);
        intent.putExtra(EXTRA_PATH, rootPath);
        // NEW_TASK lets this be started from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show the window fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        // A missing type extra is treated as a common permission request.
        mRequestType = intent.getIntExtra(EXTRA_REQUEST_TYPE, TYPE_COMMON);
        if (mRequestType == TYPE_COMMON) {
            mRequestPermissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
            // A null or empty array means there is nothing to ask for, so the result is reported
            // at once and the activity closes.
            if (null != mRequestPermissions && mRequestPermissions.length > 0) {
                boolean checkPermissions = FPermissions.checkPermissions(this, mRequestPermissions);
                if (checkPermissions) {
                    // Everything is already granted, so the result is reported without showing any
                    // prompt.
                    requestResult();
                } else {
                    // Runtime requests apply only to apps targeting M or later. Older targets get
                    // an explanatory dialog instead, and the result is reported when it is
                    // cancelled.
                    if (VersionUtil.getTargetSdkVersion(this) >= Build.VERSION_CODES.M) {
                        FPermissions.requestPermissions(this, mRequestPermissions, REQUEST_CODE, this);
                    } else {
                        PermissionHelper.showPermissionDialog(this, mRequestPermissions, REQUEST_CODE, new PermissionHelper.RequestCallback() {
                            @Override
                            public void onCancel() {
                                requestResult();
                            }
                        });
                    }
                }
            } else {
                requestResult();
            }
        } else if (mRequestType == TYPE_DOCUMENT) {
            String path = intent.getStringExtra(EXTRA_PATH);
            if (!TextUtils.isEmpty(path)) {
                // The outcome arrives through onActivityResult under REQUEST_CODE.
                FDocumentPermission.requestPermission(this, path, REQUEST_CODE, this);
            } else {
                Logger.e("Request permission failed: path is null");
                // An empty path still reports, with a null Uri, so the caller is never left
                // waiting and the activity always finishes.
                onDocPermResult(null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Processing permission request results
        FPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // This only logs. The activity is not finished here.
        Logger.d("permission granted: %s", perms.toString());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.d("permission denied: %s", perms.toString());

        // Has a rejection And Don't remind me now.
        if (FPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Popup dialog box to indicate how to manually open permissions
            PermissionHelper.showPermissionDialog(this,
                    perms.toArray(new String[0]),
                    REQUEST_CODE,
                    new PermissionHelper.RequestCallback() {
                        @Override
                        public void onCancel() {
                            requestResult();
                        }
                    });
        } else {
            requestResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under other request codes are ignored.
        if (requestCode == REQUEST_CODE) {
            if (mRequestType == TYPE_COMMON) {
                // Grants are read again on return, so changes made while away are included.
                requestResult();
            } else if (mRequestType == TYPE_DOCUMENT) {
                // The returned Intent may be null if the user backed out.
                FDocumentPermission.result(data);
            }
        }
    }

    private void requestResult() {
        RequestPermissionCallback callback = sRequestPermissionCallback;
        sRequestPermissionCallback = null;
        if (callback != null) {
            // Grants and denials are read from the current system state, not from the request's
            // result arrays. The activity finishes whether or not a callback is set.
            callback.onResult(FPermissions.getGrantedPermissions(this, mRequestPermissions),
                    FPermissions.getDeniedPermissions(this, mRequestPermissions));
        }
        finish();
    }

    @Override
    public void onDocPermResult(Uri treeUri) {
        FDocPermCallback callback = sDocPermCallback;
        sDocPermCallback = null;
        if (callback != null) {
            callback.onDocPermResult(treeUri);
        }
        finish();
    }

}

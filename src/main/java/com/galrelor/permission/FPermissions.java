package com.galrelor.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.galrelor.permission.callback.FPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. The callback given to requestPermissions is kept under its request
 * code until the activity passes the result to onRequestPermissionsResult.
 */
public class FPermissions {

    private static final SparseArray<FPermissionCallback> sCallbacks = new SparseArray<>();

    /**
     * True when every permission is granted.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          FPermissionCallback callback) {
        sCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Splits the result into granted and denied permissions and gives both lists to the callback
     * kept for requestCode, which is then dropped. Without a kept callback nothing is called.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FPermissionCallback callback = sCallbacks.get(requestCode);
        sCallbacks.remove(requestCode);
        if (callback == null) {
            return;
        }

        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        callback.onPermissionsGranted(requestCode, granted);
        callback.onPermissionsDenied(requestCode, denied);
    }

    /**
     * True when one of the given (denied) permissions may no longer be asked for: the system
     * offers no rationale for it after a denial, so "don't ask again" is set.
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The given permissions that are granted now; empty for null.
     */
    public static String[] getGrantedPermissions(Context context, String[] permissions) {
        return filter(context, permissions, true);
    }

    /**
     * The given permissions that are not granted now; empty for null.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        return filter(context, permissions, false);
    }

    private static String[] filter(Context context, String[] permissions, boolean granted) {
        List<String> result = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                boolean isGranted = ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
                if (isGranted == granted) {
                    result.add(permission);
                }
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * Opens this app's details page in the system settings. From an Activity the page is started
     * for a result under requestCode; from any other Context it is started in a new task.
     */
    public static void startSetting(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

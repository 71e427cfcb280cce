/*
 * Turns permission strings into display names and starts runtime permission or document-access
 * requests. It also shows a dialog that sends the user to the settings screen. requestPermissions
 * and requestDocPerm either hand the callback to EjPermissionActivity or answer it at once on the
 * calling thread. showPermissionDialog builds its message from the currently denied permissions,
 * passed through the static name table that translatePermissionNames reads.
 */
package com.galrelor.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.provider.DocumentFile;
import android.view.View;

import com.galrelor.activity.EjPermissionActivity;
import com.galrelor.listener.RequestPermissionCallback;
import com.galrelor.permission.FPermissionDialog;
import com.galrelor.permission.FPermissions;
import com.galrelor.permission.callback.FDocPermCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {

    /**
     * Called only from the dialog's negative button; the positive button opens settings and does
     * not call back.
     */
    public interface RequestCallback {

        void onCancel();

    }

    /**
     * Filled once in the static initializer, so the localized names are looked up when the class
     * is first loaded. Permissions without an entry are shown as their raw permission string.
     */
    private static Map<String, String> sPermissionNames = new HashMap<>();

    static {
        // 读取设备状态权限
        sPermissionNames.put(Manifest.permission.READ_PHONE_STATE, WrapStringUtil.getString("ej_permission_name_read_phone_state"));
        // 读取电话号码权限
        sPermissionNames.put(Manifest.permission.READ_PHONE_NUMBERS, WrapStringUtil.getString("ej_permission_name_read_phone_num"));
        // 读取短信权限
        sPermissionNames.put(Manifest.permission.READ_SMS, WrapStringUtil.getString("ej_permission_name_read_sms"));
        // 写存储卡权限
        sPermissionNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, WrapStringUtil.getString("ej_permission_name_write_storage"));
        // 读存储卡权限
        sPermissionNames.put(Manifest.permission.READ_EXTERNAL_STORAGE, WrapStringUtil.getString("ej_permission_name_read_storage"));
    }

    public static void requestPermissions(final Context context, final String[] permissions,
                                          final RequestPermissionCallback callback) {
        // When the check fails, EjPermissionActivity takes over the callback. Otherwise the
        // callback receives the granted and denied split at once, on the calling thread.
        if (!FPermissions.checkPermissions(context, permissions)) {
            EjPermissionActivity.startAction(context, permissions, callback);
        } else {
            if (callback != null) {
                callback.onResult(FPermissions.getGrantedPermissions(context, permissions),
                        FPermissions.getDeniedPermissions(context, permissions));
            }
        }
    }

    public static void requestDocPerm(Context context, String rootPath, FDocPermCallback callback) {
        // On API 28 and above, access goes through EjPermissionActivity. Below that, the callback
        // gets a file-scheme Uri for rootPath at once, without any prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            EjPermissionActivity.startActionOfDocPerm(context, rootPath, callback);
        } else {
            if (callback != null) {
                callback.onDocPermResult(DocumentFile.fromFile(new File(rootPath)).getUri());
            }
        }
    }

    public static void showPermissionDialog(final Context context, String[] permissions, final int requestCode,
                                            final RequestCallback callback) {
        // Only permissions still denied are named. For example, with READ_SMS denied and one
        // unknown permission denied, the list holds the localized SMS name and the raw string of
        // the other, and List.toString renders the list as "[a, b]".
        String[] permissionNames = translatePermissionNames(
                FPermissions.getDeniedPermissions(context, permissions));
        List<String> permissionNameList = Arrays.asList(permissionNames);

        String msg = WrapStringUtil.getString("ej_permission_dialog_msg", permissionNameList.toString());
        new FPermissionDialog.Builder(context)
                .setTitle(WrapStringUtil.getString("ej_permission_dialog_title")).setMessage(msg)
                .setNegativeButton(
                        WrapStringUtil.getString("ej_permission_dialog_negative"),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            }

                        })
                .setPositiveButton(WrapStringUtil.getString("ej_permission_dialog_positive"),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // requestCode is passed unchanged to FPermissions.startSetting;
                                // RequestCallback is not called on this path.
                                FPermissions.startSetting(context, requestCode);
                            }

                        })
                .show();
    }

    public static String[] translatePermissionNames(String[] permissions) {
        List<String> permissionNameList = new ArrayList<>();
        // Output order matches input order, and an empty input gives an empty array.
        for (String permission : permissions) {

            String permissionName = sPermissionNames.get(permission);
            if (permissionName == null) {
                permissionName = permission;
            }
            permissionNameList.add(permissionName);
        }
        return permissionNameList.toArray(new String[0]);
    }
}

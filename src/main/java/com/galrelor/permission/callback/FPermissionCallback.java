package com.galrelor.permission.callback;

import java.util.List;

/**
 * Receives the result of {@link com.galrelor.permission.FPermissions#requestPermissions}. Both
 * methods are called for every result, granted first, each with a list that may be empty.
 */
public interface FPermissionCallback {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}

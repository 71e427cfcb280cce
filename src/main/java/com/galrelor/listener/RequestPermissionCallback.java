package com.galrelor.listener;

/**
 * The requested permissions split into those granted and those denied.
 */
public interface RequestPermissionCallback {
    void onResult(String[] grantedPermissions, String[] deniedPermissions);
}

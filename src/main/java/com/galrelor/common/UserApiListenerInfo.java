/*
 * Deprecated logout callback type whose onLogout does nothing.
 */
package com.galrelor.common;

/**
 * 用户注销的回调
 */

@Deprecated
public class UserApiListenerInfo {

    public void onLogout(Object tag) {
    }

}

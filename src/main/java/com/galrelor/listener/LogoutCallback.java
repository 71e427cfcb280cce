/*
 * Reports a logout outcome: a string on success, or a failure message.
 */
package com.galrelor.listener;

public interface LogoutCallback {
    void onSuccess(String ticket);
    void onFailure(String msg);
}

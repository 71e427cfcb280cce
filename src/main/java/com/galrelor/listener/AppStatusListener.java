/*
 * Receives notice when the app moves to the foreground or to the background.
 */
package com.galrelor.listener;

public interface AppStatusListener {
    void onForeground();
    void onBackground();
}

package com.galrelor.listener;

/**
 * Deprecated switch notice; the SDK does not log in again, the game starts the login itself.
 */
@Deprecated
public interface SwitchAccountNotLoginListener {
    void onSwitch();
}

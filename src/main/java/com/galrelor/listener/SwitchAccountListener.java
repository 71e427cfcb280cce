package com.galrelor.listener;

/**
 * Deprecated switch notice; the SDK may log in again by itself afterwards.
 */
@Deprecated
public interface SwitchAccountListener {
    void onSwitch();
}

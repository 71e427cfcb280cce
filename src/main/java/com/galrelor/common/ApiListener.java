package com.galrelor.common;

/**
 * Deprecated login and pay listener. Every outcome arrives through onSuccess: a LoginMessageinfo
 * for login, the result message String for pay.
 */
@Deprecated
public interface ApiListener {
    void onSuccess(Object data);
}

package com.galrelor.common;

/**
 * Deprecated exit listener, used only when no ExitCallback is set. Cancel is reported as fail.
 */
@Deprecated
public interface ExitListener {
    void ExitSuccess(String msg);

    void fail(String msg);
}

package com.galrelor.common;

/**
 * Deprecated init result listener, used only when no InitCallback is set. Success keeps its
 * capital S.
 */
@Deprecated
public interface InitListener {
    void Success(String msg);

    void fail(String msg);
}

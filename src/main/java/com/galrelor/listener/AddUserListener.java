package com.galrelor.listener;

/**
 * Asked to start adding another account.
 */
public interface AddUserListener {
    void execute();
}

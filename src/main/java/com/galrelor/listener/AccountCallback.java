package com.galrelor.listener;

import com.galrelor.model.result.LoginResult;

/**
 * The game's account callback: every login outcome, and the notice that the account was switched
 * out.
 */
public interface AccountCallback {
    void onLoginResult(LoginResult loginResult);

    void onSwitchAccount();
}

/*
 * Stores each account as a group of index-suffixed keys in a named SharedPreferences file, plus a
 * count key. Reading rebuilds the accounts by walking indexes from 0 up to that count. Missing
 * values fall back to defaults.
 */
package com.galrelor.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrelor.model.account.Account;
import com.galrelor.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountPreferenceCache extends AccountCache {
    private static final String FILE_NAME = "ejyx_account_file_name";
    private static final String KEY_COUNT = "count";
    private static final String KEY_PREFIX_USER_NAME = "account_";
    private static final String KEY_PREFIX_PASSWORD = "password_";
    private static final String KEY_PREFIX_UID = "uid_";
    private static final String KEY_PREFIX_LAST_LOGIN_TIME = "last_login_time_";
    private static final String KEY_PREFIX_USER_TYPE = "user_type_";

    @Override
    public void saveAccounts(Context context, List<Account> accounts) {
        SharedPreferences.Editor editor = PreferenceUtil.getDefaultEditor(context, FILE_NAME);
        // The i-th account uses keys such as account_0, password_0 and uid_0 for index 0.
        for (int i = 0; i < accounts.size(); i++) {
            editor.putString(KEY_PREFIX_USER_NAME + i, accounts.get(i).getUserName());
            editor.putString(KEY_PREFIX_PASSWORD + i, accounts.get(i).getPassword());
            editor.putString(KEY_PREFIX_UID + i, accounts.get(i).getUid());
            editor.putLong(KEY_PREFIX_LAST_LOGIN_TIME + i, accounts.get(i).getLastLoginTime());
            editor.putString(KEY_PREFIX_USER_TYPE + i, accounts.get(i).getUserType().toString());
        }

        // Saving a shorter list leaves the old higher-index keys in place. Reads stop at count, so
        // those keys are ignored. apply writes to disk asynchronously.
        editor.putInt(KEY_COUNT, accounts.size());
        editor.apply();
    }

    @Override
    public List<Account> readAccounts(Context context) {
        final SharedPreferences preferences = PreferenceUtil.getDefaultPreferences(context, FILE_NAME);
        // With no count stored, the count is 0 and the list comes back empty. That empty list
        // sends AccountDoubleCache to the file.
        final int count = preferences.getInt(KEY_COUNT, 0);

        List<Account> accounts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Account account = new Account();
            account.setUserName(preferences.getString(KEY_PREFIX_USER_NAME + i, ""));
            account.setPassword(preferences.getString(KEY_PREFIX_PASSWORD + i, ""));
            account.setUid(preferences.getString(KEY_PREFIX_UID + i, ""));
            account.setLastLoginTime(preferences.getLong(KEY_PREFIX_LAST_LOGIN_TIME + i, 0));
            // A missing type defaults to ACCOUNT. A stored string that matches no constant makes
            // valueOf throw IllegalArgumentException.
            account.setUserType(Account.UserType.valueOf(
                    preferences.getString(KEY_PREFIX_USER_TYPE + i, Account.UserType.ACCOUNT.toString())));
            accounts.add(account);
        }

        return accounts;
    }
}

/*
 * Keeps accounts in two stores, preferences and a file. Saves go to both. Reads use preferences
 * first and fall back to the file.
 */
package com.galrelor.account.cache;

import android.content.Context;

import com.galrelor.model.account.Account;

import java.util.List;

public class AccountDoubleCache extends AccountCache
{
    private AccountCache mPreferenceCache;
    private AccountCache mFileCache;

    public AccountDoubleCache() {
        mPreferenceCache = new AccountPreferenceCache();
        mFileCache = new AccountFileCache();
    }

    @Override
    public void saveAccounts(Context context, List<Account> accounts) {
        mPreferenceCache.saveAccounts(context, accounts);
        mFileCache.saveAccounts(context, accounts);
    }

    @Override
    public List<Account> readAccounts(Context context) {
        List<Account> accounts = mPreferenceCache.readAccounts(context);
        // When preferences are null or empty, the file is read. A non-empty file result is copied
        // back into preferences so that later reads hit them. An empty file result is still
        // returned as is.
        if (accounts == null || accounts.size() < 1) {
            accounts = mFileCache.readAccounts(context);
            if (accounts != null && accounts.size() > 0) {
                mPreferenceCache.saveAccounts(context, accounts);
            }
        }
        return accounts;
    }
}

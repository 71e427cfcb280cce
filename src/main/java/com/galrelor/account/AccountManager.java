/*
 * Keeps the in-memory list of saved login accounts and writes the whole list through an
 * AccountCache after every change. A single shared instance is built on first use with an
 * AccountDoubleCache. Until init loads stored accounts, the list is empty. addAccount puts a new
 * user at the front and replaces an existing user's entry in place. getLastLoginAccount picks the
 * entry with the greatest last-login time.
 */
package com.galrelor.account;

import android.content.Context;

import com.galrelor.account.cache.AccountCache;
import com.galrelor.account.cache.AccountDoubleCache;
import com.galrelor.model.account.Account;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {
    private AccountCache mAccountCache;

    private List<Account> mAccounts = new ArrayList<>();

    /**
     * Holder class: the JVM creates INSTANCE only when getDefault first touches Default, so no
     * locking is needed.
     */
    private static class Default {
        private static final AccountManager INSTANCE = new Builder()
                .setAccountCache(new AccountDoubleCache())
                .build();
    }

    public static AccountManager getDefault() {
        return Default.INSTANCE;
    }

    private AccountManager() {
    }

    /**
     * Replaces the whole list with what the cache returns, dropping any in-memory changes made
     * before this call.
     */
    public void init(Context context) {
        mAccounts = mAccountCache.readAccounts(context);
    }

    public void setAccountCache(AccountCache cache) {
        mAccountCache = cache;
    }

    public void addAccount(Context context, Account account) {
        // Stamps the current time first, so the account just added wins getLastLoginAccount.
        account.setLastLoginTime(System.currentTimeMillis());

        // With no stored accounts, the new account becomes the only entry.
        if (mAccounts.size() < 1) {
            mAccounts = new ArrayList<>();
            mAccounts.add(account);
        } else {
            int index = indexOfUserName(account.getUserName());
            // Existing user: the stored user type is carried over and the entry stays at the same
            // index, so re-adding b to [a,b,c] keeps [a,b',c].
            if (index > -1) {
                account.setUserType(mAccounts.get(index).getUserType());
                mAccounts.remove(index);
                mAccounts.add(index, account);
            } else {
                // New user goes to the front: adding d to [a,b] gives [d,a,b].
                List<Account> tempAccounts = new ArrayList<>();
                tempAccounts.add(account);
                tempAccounts.addAll(mAccounts);
                mAccounts = tempAccounts;
            }
        }

        // Saves the entire list, not just the changed entry.
        mAccountCache.saveAccounts(context, mAccounts);
    }

    public void removeAccount(Context context, String userName) {
        removeAccount(context, indexOfUserName(userName));
    }

    public void removeAccount(Context context, int index) {
        // Out-of-range indexes, including the -1 from an unknown user name, change nothing and
        // save nothing.
        if (index > -1 && index < mAccounts.size()) {
            mAccounts.remove(index);
            mAccountCache.saveAccounts(context, mAccounts);
        }
    }

    public void updateLoginTime(Context context, String userName) {
        final int index = indexOfUserName(userName);
        if (index > -1) {
            mAccounts.get(index).setLastLoginTime(System.currentTimeMillis());
            mAccountCache.saveAccounts(context, mAccounts);
        }
    }

    public Account getLastLoginAccount() {
        // Returns null on an empty list. Because the comparison is strict, equal times keep the
        // earlier index.
        if (mAccounts.size() > 0) {
            int lastLoginIndex = 0;
            for (int i = 1; i < mAccounts.size(); i++) {
                if (mAccounts.get(lastLoginIndex).getLastLoginTime() < mAccounts.get(i).getLastLoginTime()) {
                    lastLoginIndex = i;
                }
            }
            return mAccounts.get(lastLoginIndex);
        }

        return null;
    }

    /**
     * Returns the index of the first exact, case-sensitive user name match, or -1.
     */
    public int indexOfUserName(String userName) {
        for (int i = 0; i < mAccounts.size(); i++) {
            if (mAccounts.get(i).getUserName().equals(userName)) {
                return i;
            }
        }
        return -1;
    }

    public boolean contain(String userName) {
        if (indexOfUserName(userName) > -1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the live list itself, so changes made through it skip saving.
     */
    public List<Account> getAccounts() {
        return mAccounts;
    }

    /**
     * Sets only the cache, and only getDefault uses it.
     */
    private static class Builder {
        private AccountCache mAccountCache;

        public Builder setAccountCache(AccountCache cache) {
            mAccountCache = cache;
            return this;
        }

        public AccountManager build() {
            AccountManager accountManager = new AccountManager();
            accountManager.setAccountCache(mAccountCache);
            return accountManager;
        }
    }
}

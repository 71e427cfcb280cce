/*
 * Storage contract for the account list: subclasses write the whole list and read it back.
 */
package com.galrelor.account.cache;

import android.content.Context;

import com.galrelor.model.account.Account;

import java.util.List;

public abstract class AccountCache {
    public abstract void saveAccounts(Context context, List<Account> accounts);

    public abstract List<Account> readAccounts(Context context);
}

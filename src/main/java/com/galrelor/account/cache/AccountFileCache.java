/*
 * Persists accounts as one delimited string in a file under the app's files directory and parses
 * that string back into Account objects. Each save rewrites the whole string. Constructing the
 * cache also deletes a leftover file inside a FOLDER_NAME folder on external storage. The file
 * name combines the package name with AppConfig.getAgent().
 */
package com.galrelor.account.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galrelor.config.AppConfig;
import com.galrelor.model.account.Account;
import com.galrelor.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AccountFileCache extends AccountCache {
    private static final String OLD_FILE_NAME = "ejyx";
    private static final String FOLDER_NAME = "ejyx";

    private String mFolderPath;

    public AccountFileCache() {
        // Used only to locate the old file that delOldCacheFile removes.
        mFolderPath =
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + FOLDER_NAME;

        delOldCacheFile();
    }

    @Override
    public void saveAccounts(Context context, List<Account> accounts) {
        // A null list writes nothing, so the previous file content stays.
        if (accounts == null) {
            return;
        }

        // Each record is userName:password:uid:lastLoginTime:userType followed by '#', e.g.
        // "bob:pw:42:1000:ACCOUNT#". A value containing ':' or '#' splits into the wrong fields on
        // read.
        StringBuilder accountInfo = new StringBuilder();
        for (Account account : accounts) {
          accountInfo.append(account.getUserName()).append(":")
                         .append(account.getPassword()).append(":")
                         .append(account.getUid()).append(":")
                         .append(account.getLastLoginTime()).append(":")
                         .append(account.getUserType()).append("#");
        }
        FileUtil.write(getCachePath(context), accountInfo.toString());
    }

    @Override
    public List<Account> readAccounts(Context context) {
        String accountInfo = FileUtil.read(getCachePath(context));

        List<Account> accounts = new ArrayList<>();
        // Missing or empty content yields an empty list, which makes AccountDoubleCache treat the
        // file as empty.
        if (!TextUtils.isEmpty(accountInfo)) {
            // split drops trailing empty strings, so the final '#' adds no blank record.
            String[] accountsArray = accountInfo.split("#");
            for (String anAccountsArray : accountsArray) {
              String[] accountArray = anAccountsArray.split(":");
                Account account = new Account();
                // A short or bad record is still added, keeping only the fields set before the
                // exception. For example, "bob:pw" keeps its name and password, and its uid stays
                // unset.
                try {
                    account.setUserName(accountArray[0]);
                    account.setPassword(accountArray[1]);
                    account.setUid(accountArray[2]);
                    account.setLastLoginTime(Long.valueOf(accountArray[3]));
                    // The type is stored with the enum's toString, so valueOf only succeeds while
                    // that string equals the constant name.
                    account.setUserType(Account.UserType.valueOf(accountArray[4]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                accounts.add(account);
            }
        }

        return accounts;
    }

    private String getCachePath(Context context) {
    // The file holds passwords: it stays in the app's private files, not on shared storage.
    return String.format("%s%s%s_%s", new File(context.getFilesDir(), FOLDER_NAME), File.separatorChar,
        context.getPackageName(), AppConfig.getAgent());
  }

    private void delOldCacheFile() {
        String oldCacheFilePath = mFolderPath + File.separatorChar + OLD_FILE_NAME;
        File oldCacheFile = new File(oldCacheFilePath);
        if (oldCacheFile.exists()) {
            oldCacheFile.delete();
        }
    }
}

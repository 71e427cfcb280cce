/*
 * Holds one stored login: user name, uid, last login time, user type, and a password that is kept
 * only in Base64 form. Both constructors set the type to ACCOUNT, so VISITOR or PHONE must be set
 * through setUserType. The password goes in as plain text and comes back out decoded, so callers
 * only ever see the plain form.
 */
package com.galrelor.model.account;

import com.galrelor.utils.Base64;

/**
 *
 * @Description 账号数据，包含游客账号
 *
 */
public class Account  {

    public enum UserType {
        /**
         * 游客账号
         */
        VISITOR,
        /**
         * 普通账号
         */
        ACCOUNT,
        /**
         * 手机号登录的账号
         */
        PHONE
    }

    /**
     * 账号的用户名
     */
    private String mUserName;
    /**
     * 账号的密码，以Base64形式保存
     */
    private String mPassword;
    /**
     * 账号的id
     */
    private String mUid;
    /**
     * 上次登录的时间
     */
    private long mLastLoginTime;
    /**
     * 用户类型
     */
    private UserType mUserType;

    public Account() {
        this.mUserType = UserType.ACCOUNT;
    }

    /**
     * Routes through setPassword, so a null password throws NullPointerException from getBytes.
     */
    public Account(String userName, String password, String uid) {
        setUserName(userName);
        setPassword(password);
        setUid(uid);
        this.mUserType = UserType.ACCOUNT;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getPassword() {
        return Base64.decode(mPassword);
    }

    public void setPassword(String password) {
        // The bytes come from String.getBytes, which uses the platform default charset.
        this.mPassword = Base64.encode(password.getBytes());
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public long getLastLoginTime() {
        return mLastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.mLastLoginTime = lastLoginTime;
    }

    public UserType getUserType() {
        return mUserType;
    }

    public void setUserType(UserType userType) {
        this.mUserType = userType;
    }

    /**
     * 返回的是毫秒数，从未登录过时为0
     */
    public long getLastLoginIntervalMillis() {
        // Example: a last login at 1,000 ms with the clock at 61,000 ms gives 60,000. A stored
        // time of 0 means never logged in and returns 0, not the full time since the epoch.
        return mLastLoginTime == 0 ? 0 : System.currentTimeMillis() - mLastLoginTime;
    }

    @Override
    public String toString() {
        // The password is left out of the printed string.
        return "Account{" +
                "mUserName='" + mUserName + '\'' +
                ", mUid='" + mUid + '\'' +
                ", mLastLoginTime=" + mLastLoginTime +
                ", mUserType=" + mUserType +
                '}';
    }

}

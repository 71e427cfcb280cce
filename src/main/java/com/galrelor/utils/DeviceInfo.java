/*
 * Collects the device and app fields sent with requests into one shared instance that is created
 * on first use. init reads each value from the system once, from telephony, display metrics,
 * Build, the package manager and Wi-Fi, and the getters only hand back what was stored, so init
 * must run before a getter gives more than "". Each reader catches and logs its own failure, so
 * one refused value leaves the rest intact. The uuid is the only value kept between runs, in its
 * own preferences file.
 */
package com.galrelor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.galrelor.log.Logger;

import java.util.UUID;

/**
 * The device fields of every request. Each value is "" until init sets it, and stays "" when the
 * device will not give it, so a getter never returns null.
 */
public class DeviceInfo {

    /**
     * Preferences file that holds only the generated uuid; renaming it or KEY_UUID makes every
     * install look new at its next init.
     */
    private static final String PREFS_NAME = "ej_device_info";
    private static final String KEY_UUID = "uuid";

    private String mUuid = "";
    private String mImei = "";
    private String mImsi = "";
    private String mDeviceScreen = "";
    private String mSerialId = "";
    private String mSystemInfo = "";
    private String mSystemVer = "";
    private String mAppVersion = "";
    private String mModel = "";
    private String mMac = "";

    /**
     * INSTANCE is built when getInstance first touches Holder, and the JVM's class initialization
     * makes that happen once even with concurrent callers.
     */
    private static class Holder {
        private final static DeviceInfo INSTANCE = new DeviceInfo();
    }

    public static DeviceInfo getInstance() {
        return Holder.INSTANCE;
    }

    private DeviceInfo() {
    }

    /**
     * Reads the values once. The uuid is made on the first call and kept in preferences, so it is
     * the same on every run of this install.
     */
    public void init(Context context) {
        // Every field is overwritten on each call, so a second init refreshes all values; the uuid
        // stays the same because readUuid finds it in preferences.
        mUuid = readUuid(context);
        mImei = readImei(context);
        mImsi = readImsi(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the orientation at init time: 1080x1920 in portrait, but 1920x1080 if init runs
        // in landscape.
        mDeviceScreen = metrics.widthPixels + "x" + metrics.heightPixels;
        mSerialId = valueOf(Build.SERIAL);
        // Gives text such as "Android 9 (API 28)", while mSystemVer keeps only the release part,
        // "9".
        mSystemInfo = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        mSystemVer = valueOf(Build.VERSION.RELEASE);
        mAppVersion = readAppVersion(context);
        mModel = valueOf(Build.MODEL);
        mMac = readMac(context);
    }

    private static String readUuid(Context context) {
        SharedPreferences preferences = PreferenceUtil.getDefaultPreferences(context, PREFS_NAME);
        String uuid = preferences.getString(KEY_UUID, null);
        // An empty stored value counts as missing and is replaced, so the stored uuid is not left
        // empty once this returns.
        if (uuid == null || uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            // Stored before returning, so the next init reads this value back instead of making
            // another.
            PreferenceUtil.write(PreferenceUtil.getDefaultEditor(context, PREFS_NAME), KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * Needs READ_PHONE_STATE; from Android 10 the system refuses it to ordinary apps.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can give null, for example on a device without a phone radio, and
            // valueOf turns that into ""; a missing permission throws a SecurityException, which
            // the catch handles.
            return valueOf(tm.getDeviceId());
        } catch (Exception e) {
            Logger.d("imei unavailable: %s", e.toString());
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return valueOf(tm.getSubscriberId());
        } catch (Exception e) {
            Logger.d("imsi unavailable: %s", e.toString());
            return "";
        }
    }

    private static String readAppVersion(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionName, such as "1.2.0", is
            // read.
            return valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            Logger.d("app version unavailable: %s", e.toString());
            return "";
        }
    }

    /**
     * Needs ACCESS_WIFI_STATE; from Android 6 the system gives a fixed placeholder address.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null from getConnectionInfo would throw a NullPointerException here, which the
            // catch turns into "" like any other failure.
            return valueOf(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            Logger.d("mac unavailable: %s", e.toString());
            return "";
        }
    }

    /**
     * Keeps the getters' never-null rule for Build and system values that may be unset.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getImei() {
        return mImei;
    }

    public String getImsi() {
        return mImsi;
    }

    public String getDeviceScreen() {
        return mDeviceScreen;
    }

    public String getSerialId() {
        return mSerialId;
    }

    public String getSystemInfo() {
        return mSystemInfo;
    }

    public String getSystemVer() {
        return mSystemVer;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getModel() {
        return mModel;
    }

    public String getMac() {
        return mMac;
    }
}

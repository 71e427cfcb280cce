/*
 * Counts per-user play time in seconds, resets the count each day and fires a listener each time
 * an interval has built up. start schedules a task that runs every second on the Timer's own
 * thread. The task reads the record stored under the current uid in a dedicated preferences file,
 * updates it and writes it back synchronously. stop cancels the timer, and start does nothing
 * while the timer is running.
 */
package com.galrelor.core;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.galrelor.common.EJYXApplication;
import com.galrelor.config.AppConfig;
import com.galrelor.log.Logger;
import com.galrelor.model.UserPlayTime;
import com.galrelor.utils.PreferenceUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏时长定时器
 */
public class PlayTimer {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private Timer mTimer;
    private ClockListener mListener;
    /**
     * Set by start and cleared by stop; start checks it so repeated calls never schedule a second
     * timer.
     */
    private boolean isRunning;

    @SuppressLint("ApplySharedPref")
    public void start() {
        if (isRunning) return;

        if (mTimer != null) stop();

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SharedPreferences preference = PreferenceUtil.getDefaultPreferences(EJYXApplication.getAppContext(), AppConfig.Constance.PLAY_TIMER_FILENAME);
                // 获取当前日期
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINESE);
                Date currentDate = new Date();
                String currentDateFormat = format.format(currentDate);

                // 获取时间存储信息
                Gson gson = new Gson();
                String userPlayTimeJsonStr = preference.getString(AppConfig.getUid(), "");
                UserPlayTime userPlayTime = gson.fromJson(userPlayTimeJsonStr, UserPlayTime.class);
                // When no stored record parses, a new one dated today with zero seconds is used.
                if (userPlayTime == null) {
                    userPlayTime = new UserPlayTime();
                    userPlayTime.setDate(currentDateFormat);
                    userPlayTime.setTime(0);
                }

                // 解析日期
                String dateFormat = userPlayTime.getDate();
                // 新的一天，时长重新从0计数
                if (!dateFormat.equals(currentDateFormat)) {
                    userPlayTime.setDate(currentDateFormat);
                    userPlayTime.setTime(0);
                }

                // Each tick adds 1 until the stored time reaches PLAY_TIMER_UPLOAD_INTERVAL; the
                // next tick calls onClock and resets the time to 0. With an interval of N, onClock
                // fires every N+1 seconds counting from zero.
                if (userPlayTime.getTime() >= AppConfig.Constance.PLAY_TIMER_UPLOAD_INTERVAL) {
                    if (mListener != null) mListener.onClock();
                    // 重置时间
                    userPlayTime.setTime(0);
                } else {
                    userPlayTime.setTime(userPlayTime.getTime() + 1);
                }

                Logger.d("uid: %s, current date: %s, current time: %s", AppConfig.getUid(), currentDateFormat, userPlayTime.getTime());

                // 提交
                preference.edit().putString(AppConfig.getUid(), gson.toJson(userPlayTime)).commit();
            }
        }, 0L, 1000L);

        isRunning = true;
    }

    public void stop() {
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setClockListener(ClockListener listener) {
        mListener = listener;
    }

    public interface ClockListener {
        void onClock();
    }


}

/*
 * Bean that pairs a date string with an int time. The time reads 0 until setTime is called.
 */
package com.galrelor.model;

/**
 *
 * @Description 用户当天游戏时长(秒)
 *
 */
public class UserPlayTime {

    private String date;
    private int time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}

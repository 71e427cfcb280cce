/*
 * Gson target holding one flag read from the logtime key; the flag stays false when the key is
 * absent.
 */
package com.galrelor.model.response;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Description 防沉迷
 *
 */
public class CertificationRsp {

    @SerializedName("logtime")
    private boolean isLogTime;

    public boolean isLogTime() {
        return isLogTime;
    }

    public void setLogTime(boolean logTime) {
        isLogTime = logTime;
    }

}

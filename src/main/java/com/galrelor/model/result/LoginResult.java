/*
 * Login callback result that adds time, game token, uid, session id and game URL strings to the
 * inherited code and message. Next to LoginMessageinfo, it spells gameToken and sessionId out and
 * adds gameUrl. Each field is null until its own setter runs.
 */
package com.galrelor.model.result;

/**
 *
 * @Description 登录结果
 *
 */
public class LoginResult extends BaseResult {

    /**
     * Kept as a String, so any parsing into a time value is left to the caller.
     */
    private String time;
    private String gameToken;
    private String uid;
    private String sessionId;
    private String gameUrl;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }
}

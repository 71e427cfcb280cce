/*
 * Mutable bean for a login reply: an int result code and a message, plus result, time, game token,
 * uid and session id held as strings. Each field has a plain getter and setter with no checks.
 * Unset strings stay null and the code stays 0.
 */
package com.galrelor.model;

/**
 *
 * @Description 登录信息(旧接口)
 *
 */
public class LoginMessageinfo {

    private int resultCode;
    private String msg;
    private String result;
    private String time;
    private String gametoken;
    private String uid;
    private String sessid;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. Each string field is wrapped in single quotes,
        // and a null one prints as the word null, so an unset msg appears as msg='null'.
        return "LoginMessageinfo{" +
                "resultCode=" + resultCode +
                ", msg='" + msg + '\'' +
                ", result='" + result + '\'' +
                ", time='" + time + '\'' +
                ", gametoken='" + gametoken + '\'' +
                ", uid='" + uid + '\'' +
                ", sessid='" + sessid + '\'' +
                '}';
    }
}

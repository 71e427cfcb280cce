/*
 * Abstract base for callback results. Every subclass inherits an int result code and a message,
 * which are unchecked and set separately.
 */
package com.galrelor.model.result;

/**
 *
 * @Description 回调结果
 *
 */
public abstract class BaseResult {

    private int resultCode;
    private String msg;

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
}

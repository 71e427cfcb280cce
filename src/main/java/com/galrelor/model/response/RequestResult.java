/*
 * Generic wrapper for an API reply: a success flag, a message, a numeric code and a payload of
 * type T, each with a bare getter and setter.
 */
package com.galrelor.model.response;

/**
 *
 * @Description 接口返回结果 {"result": bool, "msg": string, "code": int, "data": {...}}
 *
 */
public class RequestResult<T> {

    /**
     * False until set, so an object whose flag was never filled reports failure from isResult.
     */
    private boolean result;
    private String msg;
    private int code;
    /**
     * Null until setData is called.
     */
    private T data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

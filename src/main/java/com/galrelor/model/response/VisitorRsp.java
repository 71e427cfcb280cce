/*
 * Holds only the uid of a visitor, through a getter and setter.
 */
package com.galrelor.model.response;

/**
 *
 * @Description 游客信息
 *
 */
public class VisitorRsp {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

/*
 * Gson target for the real-name check: the normal key fills adult as a string, usertype fills
 * userType, and age is matched by its own name. A missing age reads as 0, which cannot be told
 * apart from an age of 0 that was actually sent.
 */
package com.galrelor.model.response;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Description 防沉迷
 *
 */
public class RealNameInfo {

    @SerializedName("normal")
    private String adult;
    @SerializedName("usertype")
    private String userType;
    private int age;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}

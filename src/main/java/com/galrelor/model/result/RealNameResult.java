/*
 * Adds an int age to the inherited code and message. The age is 0 until set.
 */
package com.galrelor.model.result;

/**
 *
 * @Description 实名信息结果
 *
 */
public class RealNameResult extends BaseResult {

    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}

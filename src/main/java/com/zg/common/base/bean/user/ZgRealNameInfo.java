/*
 * Holds a user's real-name verification result: a flag for whether verification is done, plus an
 * age; a new instance starts unverified with age 0.
 */
package com.zg.common.base.bean.user;

public class ZgRealNameInfo {
    private boolean isRealName = false;
    private int age = 0;

    public ZgRealNameInfo() {
    }

    public ZgRealNameInfo(boolean isRealName, int age) {
        this.isRealName = isRealName;
        this.age = age;
    }

    public boolean isRealName() {
        return isRealName;
    }

    /**
     * Setter for the flag read by isRealName(); the getter and setter names differ from the field
     * name.
     */
    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "ZgRealNameInfo{" +
                "isRealName=" + isRealName +
                ", age=" + age +
                '}';
    }
}

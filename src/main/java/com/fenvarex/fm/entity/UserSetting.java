/*
 * Holds a user id, a setting type and a setting value as ints, and orders settings by type.
 */
package com.fenvarex.fm.entity;

public class UserSetting implements Comparable<UserSetting>{

    private int mowuserId;
    private int mowsettingType;
    private int mowsettingValue;

    public int getMowuserId() {
        return mowuserId;
    }

    public void setMowuserId(int mowuserId) {
        this.mowuserId = mowuserId;
    }

    public int getMowsettingType() {
        return mowsettingType;
    }

    public void setMowsettingType(int mowsettingType) {
        this.mowsettingType = mowsettingType;
    }

    public int getMowsettingValue() {
        return mowsettingValue;
    }

    public void setMowsettingValue(int mowsettingValue) {
        this.mowsettingValue = mowsettingValue;
    }

    /**
     * Subtracts this type from the other's, so larger types sort first: for types 1 and 3, the 1
     * gets 3 - 1 = 2 and is placed after the 3.
     */
    @Override
    public int compareTo(UserSetting another) {
        return another.getMowsettingType() - this.mowsettingType;
    }
}

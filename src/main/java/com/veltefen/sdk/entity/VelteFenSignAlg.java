/*
 * Plain holder for one signing algorithm's name and numeric value; getSignList fills it from the
 * card's algorithm list.
 */
package com.veltefen.sdk.entity;

public class VelteFenSignAlg {
    private String signAlgName;
    private int signAlgValue;

    public String getSignAlgName() {
        return signAlgName;
    }

    public int getSignAlgValue() {
        return signAlgValue;
    }

    public void setSignAlgName(String signAlgName) {
        this.signAlgName = signAlgName;
    }

    public void setSignAlgValue(int signAlgValue) {
        this.signAlgValue = signAlgValue;
    }
}

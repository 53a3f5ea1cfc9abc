/*
 * Wraps a two-dimensional String array so it can pass through Java serialization; the array is
 * stored and returned as passed.
 */
package com.control.utils;

import java.io.Serializable;

public class tztSerializableBean implements Serializable {
    private String[][] twoBeanData;

    public tztSerializableBean(String[][] twoBeanData) {
        this.twoBeanData = twoBeanData;
    }

    public String[][] getTwoBeanData() {
        return twoBeanData;
    }
}

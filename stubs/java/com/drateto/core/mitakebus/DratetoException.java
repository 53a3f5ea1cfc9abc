/*
 * Stand-in for the second quote SDK's (com.drateto) unchecked error for bad arguments and setup.
 */
package com.drateto.core.mitakebus;

public class DratetoException extends RuntimeException {
    public DratetoException(String message) {
        super(message);
    }
}

/*
 * A two-value switch between full logging and none.
 */
package com.jalvirex.analytics.logger;

public enum LogLevel {
    FULL,
    NONE
}

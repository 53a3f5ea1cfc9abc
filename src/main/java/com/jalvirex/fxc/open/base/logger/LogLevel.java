/*
 * Choice between full logging and none at all.
 */
package com.jalvirex.fxc.open.base.logger;

public enum LogLevel {
    /** 完整日志 */
    FULL,
    /** 无日志 */
    NONE
}

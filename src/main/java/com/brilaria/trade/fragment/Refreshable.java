/*
 * Implementers override applyTheme when needed; the default does nothing.
 */
package com.brilaria.trade.fragment;

/**
 * 刷新接口，用于递归刷新主题。
 */
public interface Refreshable {

    default void applyTheme() {
    }
}

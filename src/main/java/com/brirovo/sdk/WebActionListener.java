package com.brirovo.sdk;

/**
 * Listener the host app hands to KwlOpenConfig for the account pages' actions.
 */
public interface WebActionListener {
}

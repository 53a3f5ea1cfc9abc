/*
 * Outcome of one permission check, as passed to handleResult.
 */
package com.jalvirex.fxc.open.base.grand;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}

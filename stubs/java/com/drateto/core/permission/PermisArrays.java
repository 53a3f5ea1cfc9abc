/*
 * Stand-in for the second quote SDK's (com.drateto) list of granted market permissions, in the
 * order they were added.
 */
package com.drateto.core.permission;

import java.util.ArrayList;

public class PermisArrays<T> extends ArrayList<T> {
}

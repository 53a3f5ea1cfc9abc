/*
 * Stand-in for the second quote SDK's (com.drateto) tick-by-tick record, filled by its push parser.
 */
package com.drateto.core.bean;

public class TickDetailItem extends BaseTickItem {
}

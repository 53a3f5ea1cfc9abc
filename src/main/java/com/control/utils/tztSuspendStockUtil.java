/*
 * Maps the suspension-type string codes "0" to "3" onto the SuspendStockType enum.
 */
package com.control.utils;

import app.codes.StringUtils;

public class tztSuspendStockUtil {
    /**
     * Only the exact strings "0", "1", "2" and "3" map to a case. A value StringUtils.isEmpty
     * reports as empty, and any other string such as "4" or " 1", returns null, so callers need a
     * null check.
     */
    public static SuspendStockType parseSuspendStockType(String suspendStockTypeStr) {
        if (StringUtils.isEmpty(suspendStockTypeStr)) {
            return null;
        }
        if (suspendStockTypeStr.equals("0")) {
            return SuspendStockType.SuspendStockType_None;
        } else if (suspendStockTypeStr.equals("1")) {
            return SuspendStockType.SuspendStockType_Normal;
        } else if (suspendStockTypeStr.equals("2")) {
            return SuspendStockType.SuspendStockType_LongTime;
        } else if (suspendStockTypeStr.equals("3")) {
            return SuspendStockType.SuspendStockType_Temporary;
        }
        return null;
    }

    public enum SuspendStockType {
        SuspendStockType_None,
        SuspendStockType_Normal,
        SuspendStockType_LongTime,//长期停牌
        SuspendStockType_Temporary;//临时停牌
    }
}

/*
 * Copies the three keys out of the raw map once; a null map, or a missing key, makes the matching
 * getter return null.
 */
package cn.sharesdk.utils;

import java.util.Map;

/**
 * The result map of a pay request (PayTask.payV2): resultStatus ("9000" = paid), result and memo.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        // Values are read only here, so later changes to the map do not reach this object.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        memo = rawResult == null ? null : rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}

// Stand-in for the hybrid SDK's Rx/MVP library answer envelope (vendor library code that no
// registry serves): {"error_no":.., "error_info":.., "dsName":..} of a framework answer, bound by
// JsonParseUtil.
package com.jalvirex.android.rxandmvplib.jsonbean;

public class BaseJsonbean {
    private int error_no;
    private String error_info;
    private String dsName;
    private transient String resultStr;

    public int getError_no() {
        return error_no;
    }

    public String getError_info() {
        return error_info;
    }

    public String getDsName() {
        return dsName;
    }

    /** The whole answer as text. */
    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public String getResultStr() {
        return resultStr;
    }
}

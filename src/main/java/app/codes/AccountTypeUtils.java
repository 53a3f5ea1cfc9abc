/*
 * Translates a numeric stock type into an account-type name, and an account-type name into a
 * numeric account code. The name is chosen through StockCodeUtil predicates and the code comes
 * from a fixed switch table.
 */
package app.codes;

public class AccountTypeUtils {

    /**
     * 获取账户类型值
     */
    public static String getAccountType(int stockType) {
        // Stays empty when the type matches neither the isFundType256 branch nor the
        // isRestrictedType branch; isFundType256 is tested first, so it wins when both hold.
        String accountType = "";
        //沪市
        if (StockCodeUtil.isFundType256(stockType)) {
            if (StockCodeUtil.isFundType2(stockType)) {
                accountType = "SHBACCOUNT";
            } else {
                accountType = "SHACCOUNT";
            }
        }
        //深市
        else if (StockCodeUtil.isRestrictedType(stockType)) {
            if (StockCodeUtil.isFundType2(stockType)) {
                accountType = "SZBACCOUNT";
            } else {
                accountType = "SZACCOUNT";
            }
        }
        return accountType;
    }

    /**
     * 获取账户类型
     */
    public static int getAccountTypeCode(String type) {
        int code = 0;
        // A null string throws NullPointerException here, and any name not listed keeps code 0.
        switch (type) {
            case "SHACCOUNT":
                code = 4353;
                break;
            case "SHBACCOUNT":
                code = 4354;
                break;
            case "SZACCOUNT":
                code = 4609;
                break;
            case "SZBACCOUNT":
                code = 4610;
                break;
            case "SBACCOUNT":
            case "SBBACCOUNT":
                code = 4613;
                break;
            case "HKACCOUNT"://港股
            case "HKSZACCOUNT":
                code = 8452;
                break;
        }
        return code;
    }
}

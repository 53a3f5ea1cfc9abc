package app.account;

/**
 * The rights of one trade account as they stood when it was stored in HoldingRegistry, copied back
 * into RightsInfo when the account is selected again.
 */
public class BaseStockFragment extends RightsInfo {
    public BaseStockFragment(RightsInfo info) {
        if (info != null) {
            clientType = info.clientType;
            clientName = info.clientName;
            clientNo = info.clientNo;
            rightsEndDate = info.rightsEndDate;
            rightsFlag = info.rightsFlag;
            rightsLevel = info.rightsLevel;
            rightsPeriod = info.rightsPeriod;
        }
    }
}

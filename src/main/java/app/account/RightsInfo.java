/*
 * Holds a client's type, name, number and rights fields in one shared RightsInfo, created on the
 * first getInstance call. copyFrom loads the values from a BaseStockFragment, and reset clears
 * them to empty strings. fillRights writes rights values and the trade account id into an outgoing
 * LinkRequest.
 */
package app.account;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;


public class RightsInfo {

    public static RightsInfo instance;
    public String clientType 		= "";
    public String clientName 		= "";
    public String clientNo 			= "";
    public String rightsEndDate 	= "";
    public String rightsFlag 		= "";
    public String rightsLevel 		= "";
    public String rightsPeriod 		= "";

    public static RightsInfo getInstance() {
        if(instance == null) {
            instance = new RightsInfo();
        }
        return instance;
    }

    public void reset() {
        clientType = "";
        clientName = "";
        clientNo = "";
        rightsEndDate = "";
        rightsFlag = "";
        rightsLevel = "";
        rightsPeriod = "";
    }

    /**
     * Reads the shared instance rather than this object, so calling it on another RightsInfo still
     * sends the singleton's values.
     */
    public void fillRights(LinkRequest put) {
        String rightDays = AppContext.session.dataService.settings.resolveLoginHint(RightsInfo.getInstance().getRightsEndDate());
        // The session settings turn the end date into a hint. Only the result "2" sends Ggt_Rights
        // as "1"; any other result, null included, sends "0".
        boolean isRights = "2".equals(rightDays);

        put.SetString("Ggt_Rights", isRights ? "1" : "0");
        if(!StringUtils.isEmpty(RightsInfo.getInstance().getRightsLevel()))
            put.SetString("Ggt_RightsEndDate", RightsInfo.getInstance().getRightsLevel());
        // Account is added only when trade login is flagged and the trade account has a non-empty
        // id; otherwise this method puts no Account key into the request.
        if(TradeAccountManager.tradeLoggedIn && !StringUtils.isEmpty(TradeAccountManager.tradeAccount.accountId))
            put.SetString("Account", TradeAccountManager.tradeAccount.accountId);
    }

    public String getRightsPeriod() {
        return rightsPeriod;
    }

    public void setRightsPeriod(String rightsPeriod) {
        this.rightsPeriod = rightsPeriod;
    }

    public String getRightsLevel() {
        return rightsLevel;
    }

    public void setRightsLevel(String rightsLevel) {
        this.rightsLevel = rightsLevel;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientNo() {
        return clientNo;
    }

    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    public String getRightsEndDate() {
        return rightsEndDate;
    }

    public void setRightsEndDate(String rightsEndDate) {
        this.rightsEndDate = rightsEndDate;
    }

    public String getRightsFlag() {
        return rightsFlag;
    }

    public void setRightsFlag(String rightsFlag) {
        this.rightsFlag = rightsFlag;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void copyFrom(BaseStockFragment baseStockFragment) {
        // A null fragment leaves every field unchanged; otherwise all seven are overwritten, even
        // with empty or null values from the fragment.
        if (baseStockFragment == null) return;

        setClientType(baseStockFragment.getClientType());
        setClientName(baseStockFragment.getClientName());
        setClientNo(baseStockFragment.getClientNo());
        setRightsEndDate(baseStockFragment.getRightsEndDate());
        setRightsFlag(baseStockFragment.getRightsFlag());
        setRightsLevel(baseStockFragment.getRightsLevel());
        setRightsPeriod(baseStockFragment.getRightsPeriod());
    }
}

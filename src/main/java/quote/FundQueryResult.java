package quote;

/**
 * The usable funds and the shareholder accounts with their largest quantity for one stock, as
 * answered by 150/151 (app.trade.BatchEntrustRequest) and 428/429 (app.trade5.FundQueryRequest).
 * The grid keeps the answer's header row; getAccounts gives its data rows: account, account type,
 * largest quantity.
 */
public class FundQueryResult {
    public String fundTitle = "";
    public String usable = "";
    public String stockCodeType = "";
    /** StockType 1: a bond (reverse repo), with the days the funds are used and the term. */
    public boolean bond;
    public String fundUsedDays = "";
    public String bondTerm = "";
    public String fundDaysTitle = "";
    public String title = "";
    public String[][] grid;
    /** CommBatchEntrustInfo: how a special kind is traded (-2 none, -1 refused, 0 with notice, 1 plain). */
    public int commBatchEntrustInfo = -2;
    public String stockKind = "";
    /** BankMoney: the notice shown for a special kind. */
    public String bankMoney = "";
    /** CommBatchEntrustInfo2: the suitability check (-2 none, -1 or 0 ask to sign, 1 matched). */
    public int commBatchEntrustInfo2 = -2;
    public String batchNo = "";
    public String riskMarkFlag = "";
    public int riskMatch = -1;
    public int termMatch = -1;
    public int investKindMatch = -1;
    public int profitMatch = -1;

    public String getFundTitle() {
        return fundTitle;
    }

    public void setFundTitle(String fundTitle) {
        this.fundTitle = fundTitle;
    }

    public String getUsable() {
        return usable;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }

    public String getStockCodeType() {
        return stockCodeType;
    }

    public void setStockCodeType(String stockCodeType) {
        this.stockCodeType = stockCodeType;
    }

    public boolean isBond() {
        return bond;
    }

    public void setBond(boolean bond) {
        this.bond = bond;
    }

    public String getFundUsedDays() {
        return fundUsedDays;
    }

    public void setFundUsedDays(String fundUsedDays) {
        this.fundUsedDays = fundUsedDays;
    }

    public String getBondTerm() {
        return bondTerm;
    }

    public void setBondTerm(String bondTerm) {
        this.bondTerm = bondTerm;
    }

    public String getFundDaysTitle() {
        return fundDaysTitle;
    }

    public void setFundDaysTitle(String fundDaysTitle) {
        this.fundDaysTitle = fundDaysTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[][] getGrid() {
        return grid;
    }

    public void setGrid(String[][] grid) {
        this.grid = grid;
    }

    /** The grid without its header row; null without a grid. */
    public String[][] getAccounts() {
        if (grid == null || grid.length < 2) {
            return null;
        }
        String[][] rows = new String[grid.length - 1][];
        System.arraycopy(grid, 1, rows, 0, rows.length);
        return rows;
    }

    public int getCommBatchEntrustInfo() {
        return commBatchEntrustInfo;
    }

    public void setCommBatchEntrustInfo(int commBatchEntrustInfo) {
        this.commBatchEntrustInfo = commBatchEntrustInfo;
    }

    public String getStockKind() {
        return stockKind;
    }

    public void setStockKind(String stockKind) {
        this.stockKind = stockKind;
    }

    public String getBankMoney() {
        return bankMoney;
    }

    public void setBankMoney(String bankMoney) {
        this.bankMoney = bankMoney;
    }

    public int getCommBatchEntrustInfo2() {
        return commBatchEntrustInfo2;
    }

    public void setCommBatchEntrustInfo2(int commBatchEntrustInfo2) {
        this.commBatchEntrustInfo2 = commBatchEntrustInfo2;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getRiskMarkFlag() {
        return riskMarkFlag;
    }

    public void setRiskMarkFlag(String riskMarkFlag) {
        this.riskMarkFlag = riskMarkFlag;
    }

    public int getRiskMatch() {
        return riskMatch;
    }

    public void setRiskMatch(int riskMatch) {
        this.riskMatch = riskMatch;
    }

    public int getTermMatch() {
        return termMatch;
    }

    public void setTermMatch(int termMatch) {
        this.termMatch = termMatch;
    }

    public int getInvestKindMatch() {
        return investKindMatch;
    }

    public void setInvestKindMatch(int investKindMatch) {
        this.investKindMatch = investKindMatch;
    }

    public int getProfitMatch() {
        return profitMatch;
    }

    public void setProfitMatch(int profitMatch) {
        this.profitMatch = profitMatch;
    }
}

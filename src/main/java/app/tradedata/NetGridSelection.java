package app.tradedata;

/**
 * The shareholder accounts answer (122, app.trade.GridSelectionRequest): its grid and the columns
 * of the account, its registration status and its type (-1 where the answer has none).
 */
public class NetGridSelection {
    public String[][] data;
    public int accountIndex = -1;
    public int statusIndex = -1;
    public int typeIndex = -1;

    public String[][] getData() {
        return data;
    }

    public void setData(String[][] data) {
        this.data = data;
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    public void setAccountIndex(int accountIndex) {
        this.accountIndex = accountIndex;
    }

    public int getStatusIndex() {
        return statusIndex;
    }

    public void setStatusIndex(int statusIndex) {
        this.statusIndex = statusIndex;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }
}

/*
 * Holds four string tables parsed from app assets: a code table built from tztCodeSZ.txt and
 * tztCodeSH.txt, a rank map, a sort type map and a sort type Cff map. The tables load only once,
 * in the constructor, and each loader reads the static appContext. init must therefore set the
 * context before the first getInstance call, or every table stays null and later init calls do not
 * reload. The enabled flag is set only by callers.
 */
package app.quote2;

import android.content.Context;

public class StockConfigTable {
    public static StockConfigTable instance;
    public static Context appContext;
    public boolean enabled;

    public static StockConfigTable getInstance() {
        if( instance==null ) {
            instance = new StockConfigTable();
        }
        return instance;
    }

    public static StockConfigTable init(Context context) {
        appContext = context;
        return getInstance();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public StockConfigTable() {
        enabled = false;
        // The loads run in order, and one exception stops the rest. For example, if readAsset
        // returns null, new String(null) throws NullPointerException, and every table after that
        // one stays null.
        try {
            loadCodeTable();
            loadRankMap();
            loadSortTypeMap();
            loadSortTypeCffMap();
        } catch (Exception e) { }
    }

    public String[][] codeTable;
    public String[][] rankMap;
    public String[][] sortTypeMap;
    public String[][] sortTypeCffMap;

    /**
     * Splits the text on CRLF, and then splits each line that is not blank and has no ';' on '|',
     * adding a trailing '|' to end the last field. Skipped lines leave a null row, so row index
     * equals line index. For "a|b\r\n;x\r\nc" this gives [a,b], null and [c]. parseTable returns
     * null for null input.
     */
    public final String[][] parseTable(String alltable) {
        if( alltable==null ) {
            return null;
        }
        alltable = (alltable.indexOf("\r\n") >= 0 ? alltable : alltable + "\r\n");
        String[] lines = alltable.split("\r\n");
        String[][] table = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (!Utils2.isBlank(line) && !line.contains(";")) {
                String[] seg = Utils2.split(line + "|", "|");
                if (seg != null && seg.length > 0) {
                    table[i] = seg;
                }
            }
        }
        return table;
    }

    public final void loadCodeTable() {
        if (appContext==null) {
            return;
        }
        // The bytes are decoded with the default charset. SZ text comes first, so if it does not
        // end in CRLF its last line joins SH's first line.
        String alltable = new String(Utils2.readAsset(appContext, "tztCodeSZ.txt"));
        alltable += new String(Utils2.readAsset(appContext, "tztCodeSH.txt"));
        // Turning '=' into '|' lets key=value lines split into fields like other rows, so "a=b"
        // becomes [a,b].
        alltable = alltable.replace("=", "|");
        this.codeTable = parseTable(alltable);
    }

    public final void loadRankMap() {
        if (appContext==null) {
            return;
        }
        String alltable = new String(Utils2.readAsset(appContext, "tztPaiHangMap.txt"));
        this.rankMap = parseTable(alltable);
    }

    public final void loadSortTypeMap() {
        if (appContext==null) {
            return;
        }
        String alltable = new String(Utils2.readAsset(appContext, "tztSortTypeMap.txt"));
        this.sortTypeMap = parseTable(alltable);
    }

    public final void loadSortTypeCffMap() {
        if (appContext==null) {
            return;
        }
        String alltable = new String(Utils2.readAsset(appContext, "tztSortTypeCffMap.txt"));
        this.sortTypeCffMap = parseTable(alltable);
    }
}

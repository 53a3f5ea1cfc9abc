/*
 * Fills the index tab's third-board list with quote rankings. CODES maps each group key to a board
 * code. For each menu entry whose key has a non-empty code, requestData sends a RankListQuery for
 * five rows in descending order. Each answer stores its list on that entry and hands the whole
 * menuList to manager. The name getters return fixed keys, and the code getters look those keys up
 * in CODES.
 */
package app.market.board;

import com.control.utils.Pub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.codes.LinkRequest;
import app.context.RequestContext;
import app.model.Request2;
import app.page.PageHost;
import app.quote.QuoteResult;
import app.quote.rank.RankListQuery;
import stock.callback.SubPageProvider;

/**
 * The third-board (NEEQ) boards of the index tab: each group's key (its name) and the board code
 * its quote list is asked for with. Group headers have no code and no list. Each load sends one
 * request per listed board and hands the whole group list back after each answer.
 */
public class BankuaiPresenter {
    /** key -> board code sent as StockCode ("" for headers). */
    public static final Map<String, String> CODES = new LinkedHashMap<>();

    static {
        // Entries with "" are group headers, which requestData skips; the LinkedHashMap keeps this
        // order when CODES is iterated.
        String[][] boards = {
                {"ZRFS", ""}, {"FC", ""}, {"CX", ""}, {"JC", ""}, {"TS", ""}, {"YXG", ""}, {"FX", ""}, {"CF", ""}, {"ZT", ""},
                {"XYZR", "1505"}, {"ZSZR", "1515"}, {"JHJJ", "1525"}, {"HHJJ", "1535"}, {"CXC", "1545"},
                {"CXCZS", "1546"}, {"CXCJH", "1547"}, {"JCC", "1555"}, {"JCCZS", "1556"}, {"JCCJH", "1557"},
                {"GP", "1565"}, {"TSA", "1575"}, {"TSB", "1585"}, {"YXGP", "1595"}, {"SCGP", "15A5"},
                {"ZF", "15B5"}, {"XQ", "15C5"}, {"XZ", "15D5"}, {"ZCZT", "15E5"}, {"QTLX", "15F5"},
                {"QT", "1605"}, {"CFG", "1615"}, {"ZSCFG", "1625"}};
        for (String[] board : boards) {
            CODES.put(board[0], board[1]);
        }
    }

    public final String indexKey = "DP";
    public final String splitLineKey = "BottomSplitLine";
    public SubPageProvider manager;
    public PageHost host;
    public ArrayList<Request2> menuList = new ArrayList<>();
    /**
     * Set true once all requests are sent, not when their answers arrive.
     */
    public boolean ready = false;

    public BankuaiPresenter(SubPageProvider manager, PageHost host) {
        this.manager = manager;
        this.host = host;
    }

    public void setMenuList(ArrayList<Request2> list) {
        this.menuList = list;
    }

    /**
     * A null menuList does nothing and leaves ready unchanged.
     */
    public void requestData(boolean refresh, RequestContext context) {
        if (menuList == null) {
            return;
        }
        for (final Request2 group : menuList) {
            // A null entry, or a key absent from CODES, yields null and is skipped like the
            // headers.
            String code = group == null ? null : CODES.get(group.getBody());
            if (code == null || code.isEmpty()) {
                continue;
            }
            // One query is created per board, and each callback is bound to its own entry.
            RankListQuery query = new RankListQuery(20192, context) {
                @Override
                public void onRankData(LinkRequest response, QuoteResult result) {
                    // A null or empty list sets the fallback to null, so the entry does not keep
                    // data from an earlier answer.
                    group.setFallback(result == null || result.getList() == null || result.getList().isEmpty() ? null : result);
                    if (manager != null) {
                        // The whole list goes out after every answer, so with three boards the
                        // manager is called three times, each time with the entries answered so
                        // far.
                        manager.onDataLoaded(response, menuList);
                    }
                }
            };
            // The entry keeps the board code it was requested with.
            group.setToken(code);
            query.stockCode = code;
            // Five rows per board, in descending order of the query's ranking.
            query.maxCount = 5;
            query.direction = Pub.tztDirectionType.Direction_Descend;
            // refresh is passed straight to the query's send.
            query.doSend(refresh);
        }
        ready = true;
    }

    public String getIndexKey() { return indexKey; }
    public String getSplitLineKey() { return splitLineKey; }
    /**
     * These group-name getters return header keys whose codes in CODES are "", so requestData
     * sends nothing for them.
     */
    public String getTransferGroupName() { return "ZRFS"; }
    public String getTierGroupName() { return "FC"; }
    public String getInnovationGroupName() { return "CX"; }
    public String getBaseGroupName() { return "JC"; }
    public String getDelistedGroupName() { return "TS"; }
    public String getPreferredGroupName() { return "YXG"; }
    public String getIssuanceGroupName() { return "FX"; }
    public String getConstituentGroupName() { return "CF"; }
    public String getStatusGroupName() { return "ZT"; }
    public String getSectorGroupName() { return "BK"; }
    /**
     * From here on, the name getters return keys that have a board code in CODES.
     */
    public String getAgreementTransferName() { return "XYZR"; }
    public String getMarketMakingTransferName() { return "ZSZR"; }
    public String getCallAuctionTransferName() { return "JHJJ"; }
    public String getMixedAuctionName() { return "HHJJ"; }
    public String getInnovationTierName() { return "CXC"; }
    public String getInnovationMarketMakingName() { return "CXCZS"; }
    public String getInnovationCallAuctionName() { return "CXCJH"; }
    public String getBaseTierName() { return "JCC"; }
    public String getBaseMarketMakingName() { return "JCCZS"; }
    public String getBaseCallAuctionName() { return "JCCJH"; }
    public String getListedName() { return "GP"; }
    public String getDelistedAName() { return "TSA"; }
    public String getDelistedBName() { return "TSB"; }
    public String getPreferredStockName() { return "YXGP"; }
    public String getFirstListingName() { return "SCGP"; }
    public String getAdditionalIssueName() { return "ZF"; }
    public String getExerciseName() { return "XQ"; }
    public String getRestrictedName() { return "XZ"; }
    public String getNormalStatusName() { return "ZCZT"; }
    public String getOtherTypeName() { return "QTLX"; }
    public String getOtherName() { return "QT"; }
    public String getIndexConstituentName() { return "CFG"; }
    public String getMarketMakerConstituentName() { return "ZSCFG"; }
    /**
     * Each code getter looks up the key from its name getter; this one returns "1505", and a key
     * with no entry would give null.
     */
    public String getAgreementTransferCode() { return CODES.get(getAgreementTransferName()); }
    public String getMarketMakingTransferCode() { return CODES.get(getMarketMakingTransferName()); }
    public String getCallAuctionTransferCode() { return CODES.get(getCallAuctionTransferName()); }
    public String getMixedAuctionCode() { return CODES.get(getMixedAuctionName()); }
    public String getInnovationTierCode() { return CODES.get(getInnovationTierName()); }
    public String getInnovationMarketMakingCode() { return CODES.get(getInnovationMarketMakingName()); }
    public String getInnovationCallAuctionCode() { return CODES.get(getInnovationCallAuctionName()); }
    public String getBaseTierCode() { return CODES.get(getBaseTierName()); }
    public String getBaseMarketMakingCode() { return CODES.get(getBaseMarketMakingName()); }
    public String getBaseCallAuctionCode() { return CODES.get(getBaseCallAuctionName()); }
    /**
     * For example, "GP" gives "1565".
     */
    public String getListedCode() { return CODES.get(getListedName()); }
    public String getDelistedACode() { return CODES.get(getDelistedAName()); }
    public String getDelistedBCode() { return CODES.get(getDelistedBName()); }
    public String getPreferredStockCode() { return CODES.get(getPreferredStockName()); }
    public String getFirstListingCode() { return CODES.get(getFirstListingName()); }
    public String getAdditionalIssueCode() { return CODES.get(getAdditionalIssueName()); }
    public String getExerciseCode() { return CODES.get(getExerciseName()); }
    public String getRestrictedCode() { return CODES.get(getRestrictedName()); }
    public String getNormalStatusCode() { return CODES.get(getNormalStatusName()); }
    public String getOtherTypeCode() { return CODES.get(getOtherTypeName()); }
    public String getOtherCode() { return CODES.get(getOtherName()); }
    public String getIndexConstituentCode() { return CODES.get(getIndexConstituentName()); }
    /**
     * The last pair maps "ZSCFG" to "1625".
     */
    public String getMarketMakerConstituentCode() { return CODES.get(getMarketMakerConstituentName()); }
}

/*
 * Stores a list of listed securities in a local SQL table and searches it by code, name or PinYin,
 * through the static StockDatabase helper. saveBatch turns SearchResultItem objects into rows,
 * deriving a code without suffix, a normalised name and a three-character SortOrder key built by
 * getSortPrefix and getSortSuffix. Each search method runs up to two LIKE queries ordered by
 * SortOrder then StockID. The first finds prefix matches, and the second finds wider "contains"
 * matches that leave out what the prefix rule covers, with both sharing one row limit. Every
 * method that touches the database opens it first and closes it in a finally block: the searches
 * use openForQuery/closeQuery, and the others use open/close.
 */
package app.stock;

import android.content.ContentValues;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drateto.core.SearchResultItem;
import com.drateto.core.network.Network;

import app.log.DebugLog;
import app.util4.FullWidthUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CompanyTable {

    /**
     * Log tag for DebugLog calls; the constructor sets it to the simple class name.
     */
    public final String tag;

    /**
     * Table name used by every statement built here, set once in the static block below; the NOT
     * IN subqueries in the search methods spell the name Company directly instead of reading this
     * field, so the two must stay equal.
     */
    public static String tableName;

    static {
        tableName = "Company";
    }

    /**
     * Each new instance calls StockDatabase.init() before any other method on it can run.
     */
    public CompanyTable() {
        tag = CompanyTable.class.getSimpleName();

        StockDatabase.init();
    }

    /**
     * All columns are TEXT. Eight are NOT NULL and stockType, hkType and st may be null; IF NOT
     * EXISTS lets the statement run on every start. There is no key or unique constraint, so the
     * schema itself does not reject repeated rows.
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + tableName + " (StockID TEXT NOT NULL, StockName TEXT NOT NULL, StockID2 TEXT NOT NULL," +
                "StockName2 TEXT NOT NULL, " + "PinYin TEXT NOT NULL, SubType TEXT NOT NULL, market TEXT NOT NULL, SortOrder TEXT NOT NULL," +
                " stockType TEXT, hkType TEXT, st TEXT);";
    }

    /**
     * Gives the first character of SortOrder, and the branches are tested top to bottom. Subtype
     * 3002 gives "3" whatever the market; otherwise "hk" gives "4", "sh"/"sz" "1", "bj" "2", "cff"
     * "5", any market ending in "gb" "6", and anything else "7". A null argument throws
     * NullPointerException, which in saveBatch is caught per item.
     */
    public static String getSortPrefix(String market, String SubType) {
        if (SubType.equals("3002"))
            return "3";
        else if (market.equals("hk"))
            return "4";
        else if (market.equals("sh") || market.equals("sz"))
            return "1";
        else if (market.equals("bj"))
            return "2";
        else if (market.equals("cff"))
            return "5";
        else if (market.endsWith("gb"))
            return "6";
        else
            return "7";
    }

    /**
     * Gives the two-digit second part of SortOrder. Market-specific rules for sh, sz and bj are
     * checked before the subtype-only rules, so sh with 1001 gives "02" before the 1400/1100 tests
     * are reached; bj with a subtype outside 1001..1006 falls through to them. Because SortOrder
     * is TEXT, ORDER BY compares it as a string, and the fixed widths keep that order numeric:
     * sh/1001 gives "1"+"02" = "102", which sorts before sz/1002 = "105".
     */
    public static String getSortSuffix(String market, String SubType) {
        // Shared "07" result for bj with 1006 and for subtype 1300.
        String y = "07";

        if (market.equals("sh") && SubType.equals("1001"))
            return "02";
        else if (market.equals("sh") && SubType.equals("1002"))
            return "04";
        else if (market.equals("sz") && (SubType.equals("1001") || SubType.equals("1003") || SubType.equals("1004")))
            return "03";
        else if (market.equals("sz") && SubType.equals("1002"))
            return "05";
        else if (market.equals("bj") && SubType.equals("1001"))
            return "02";
        else if (market.equals("bj") && SubType.equals("1002"))
            return "03";
        else if (market.equals("bj") && SubType.equals("1003"))
            return "04";
        else if (market.equals("bj") && SubType.equals("1004"))
            return "05";
        else if (market.equals("bj") && SubType.equals("1005"))
            return "06";
        else if (market.equals("bj") && SubType.equals("1006"))
            return y;
        else if (SubType.equals("1400"))
            return "01";
        else if (SubType.equals("1100") || SubType.equals("1131") || SubType.equals("1132") || SubType.equals("1120") || SubType.equals("1110") || SubType.equals("1140"))
            return "06";
        else if (SubType.equals("1300"))
            return y;
        else if (SubType.equals("3002") || SubType.equals("1010"))
            return "02";
        else if (SubType.equals("1500"))
            return "08";
        else if (SubType.equals("1501"))
            return "09";
        else if (SubType.equals("1502"))
            return "10";
        else if (SubType.equals("1503"))
            return "11";
        else
            return "12";
    }

    /**
     * Returns a new list of the same size in which every single quote is doubled, so each value
     * can sit inside a '...' SQL literal; null elements stay null and the input list is not
     * changed. A null list throws NullPointerException from values.size().
     */
    private static List<String> doubleQuotes(List<String> values) {
        List<String> result = new ArrayList<>(values.size());
        for (String value : values) {
            result.add(value == null ? null : value.replace("'", "''"));
        }
        return result;
    }

    /**
     * Builds and runs one DELETE whose WHERE clause ORs one equality test per type, then returns 0
     * on every path. Exceptions are printed and not thrown on, and the database is closed in the
     * finally block whether or not the delete ran.
     */
    public synchronized int deleteByStockTypes(List<String> types)
    {
        // Null or empty input returns before the database is opened, which also keeps a bare
        // "where" with no terms from being built.
        if (types == null || types.isEmpty())
            return 0;
        try {
            types = doubleQuotes(types);
            StockDatabase.open();
            // The delete only runs when the table has rows; the count uses the connection opened
            // on the line above.
            if (StockDatabase.queryCount("select count(*) from " + tableName) > 0) {


                int len = types.size();
                // j is the last index, so " or " is appended after every term except the last. For
                // ["A","B"] the clause becomes " stockType = 'A' or  stockType = 'B'".
                int j = len -1;


                StringBuilder sqlString = new StringBuilder();
                sqlString.append("delete from ");
                sqlString.append(tableName);
                sqlString.append(" where ");
                String type = null;
                for (int i = 0; i < len; i++) {
                      type = types.get(i);
                    if (j == i)
                        sqlString.append(" stockType = ").append("'").append(type).append("'");
                    else
                        sqlString.append(" stockType = ").append("'").append(type).append("'").append(" or ");

                }
                DebugLog.infoWithTag(tag, "CompanyTable:deleteCompanyByMarket: [markets]=" + sqlString.toString());

                StockDatabase.execSql(sqlString.toString());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StockDatabase.close();
        }
        return 0;
    }

    /**
     * Turns a row limit into the text passed to StockDatabase.query. A limit of 0 or below gives
     * null, for example 0 gives null and 20 gives "20". The search methods read null as "no cap"
     * through TextUtils.isEmpty.
     */
    @Nullable
    public final String  toLimitString(int limit)
    {
        String stringLimit = null;
        if (limit > 0) {
            stringLimit = limit + "";
        }
        return stringLimit;
    }
    /**
     * The keyword is first brought to the same form saveBatch writes into StockName2: half-width,
     * spaces removed, upper-cased. A digits-only keyword searches codes first, and any other
     * keyword searches names, codes and PinYin first. The second query is run only while the limit
     * still allows rows, and its rows are appended after the first query's rows. A null keyword
     * throws NullPointerException outside the try block.
     */
    public synchronized ArrayList<SearchResultItem> searchByKeyword(String keyword, int limit) {
        String stringLimit =  toLimitString(limit);
        // single quotes are doubled so the keyword cannot end the SQL string literal
        keyword = FullWidthUtils.toHalfWidth(keyword).replace(" ", "").toUpperCase().replace("'", "''");

        ArrayList<SearchResultItem> resultItems = new ArrayList();

        try {
            StockDatabase.openForQuery(Network.context);
            DebugLog.errorWithTag(tag, "CompanyTable:likeData: [0000000]=");
            ArrayList<Hashtable<String, String>> tempDatas = new ArrayList<>();
            ArrayList<Hashtable<String, String>> tempDatas2 = new ArrayList<>();
            // "[0-9]*" also matches the empty string, so an empty keyword takes this branch, and
            // there the prefix pattern '%' matches every row.
            if(keyword.matches("[0-9]*")) {
                // StockID2 holds the part of StockID before the first dot, as saveBatch writes it,
                // so a keyword "600" matches StockID2 "600000" whatever suffix StockID carries.
                tempDatas = StockDatabase.query(tableName, "StockID2 Like '" + keyword + "%' escape '" + (char) 3 + "' ", null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                // Whatever the first query returned is taken from the shared limit: with limit 20
                // and 8 rows, the second query gets "12"; with 20 rows it gets "0" and is skipped
                // below. When the first query returns null, stringLimit keeps the full limit.
                if(limit > 0 && tempDatas != null && tempDatas.size() <= limit){
                    stringLimit = (limit - tempDatas.size()) + "";
                }

                // Runs when there is no cap (null from toLimitString) or the remaining cap is
                // positive.
                if (TextUtils.isEmpty(stringLimit) || Integer.parseInt(stringLimit) > 0) {
                    // '_%kw%' requires at least one character before the keyword. The NOT IN
                    // subquery drops rows whose StockID starts with the keyword. For a digits-only
                    // keyword and rows written by saveBatch, those are the same rows the StockID2
                    // prefix test matched, so a row is not listed twice.
                    tempDatas2 = StockDatabase.query(tableName, "( StockID Like '_%" + keyword + "%' escape '" + (char) 3 + "' " +
                                    "Or StockName2 Like '%" + keyword + "%' escape '" + (char) 3 + "' " +
                                    "Or PinYin Like '%" + keyword + "%' escape '" + (char) 3 + "' ) And " +
                                    "StockID not in ( SELECT StockID FROM Company WHERE StockID Like '" + keyword + "%' escape '" + (char) 3 + "' ) ",

                            null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                }
            }else{
                // Prefix match on the normalised name, the full StockID or PinYin.
                tempDatas = StockDatabase.query(tableName, "StockName2 Like '" + keyword + "%' escape '"+(char)3+"' Or StockID Like '" + keyword + "%' escape '"+(char)3 + "' Or PinYin Like '" + keyword + "%' escape '"+(char)3 + "' "  , null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                // Same limit arithmetic as the numeric branch: limit 10 with 3 prefix rows leaves
                // "7" for the second query.
                if(limit > 0 && tempDatas != null && tempDatas.size() <= limit){
                    stringLimit = (limit - tempDatas.size()) + "";
                }

                if (TextUtils.isEmpty(stringLimit) || Integer.parseInt(stringLimit) > 0) {
                    // Matches the keyword past the first character of StockName2, PinYin or
                    // StockID. Rows whose name or PinYin starts with the keyword are left out by
                    // the subquery, so name and PinYin prefix hits are not listed twice.
                    tempDatas2 = StockDatabase.query(tableName, "( StockName2 Like '_%" + keyword + "%' escape '" + (char) 3 + "' " +
                                    "Or PinYin Like '_%" + keyword + "%' escape '" + (char) 3 + "' Or StockID Like '_%" + keyword + "%' escape '" + (char) 3 + "' ) And StockName2 not in ( SELECT StockName2 FROM Company WHERE StockName2 Like '" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '" + keyword + "%' escape '" + (char) 3 + "' ) ",
                            null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                }
            }

            // Prefix matches are converted first so they lead the result list; each row's columns
            // are copied by name into a new SearchResultItem.
            if (tempDatas != null) {
                SearchResultItem item;
                for (int i = 0; i < tempDatas.size(); i++) {
                    Hashtable<String, String> data = tempDatas.get(i);
                    item = new SearchResultItem();
                    item.a = data.get("StockID");
                    item.b  = data.get("StockName");
                    item.d = data.get("PinYin");
                    item.c = data.get("SubType");
                    item.f = data.get("stockType");
                    item.g = data.get("hkType");
                    item.h = data.get("st");
                    item.e = data.get("market");

                    resultItems.add(item);
                }
            }

            if (tempDatas2 != null) {
                SearchResultItem item;
                for (int i = 0; i < tempDatas2.size(); i++) {
                    Hashtable<String, String> data = tempDatas2.get(i);
                    item = new SearchResultItem();
                    item.a = data.get("StockID");
                    item.b  = data.get("StockName");
                    item.d = data.get("PinYin");
                    item.c = data.get("SubType");
                    item.f = data.get("stockType");
                    item.g = data.get("hkType");
                    item.h = data.get("st");
                    item.e = data.get("market");

                    resultItems.add(item);
                }
            }
            DebugLog.errorWithTag(tag, "CompanyTable:likeData: [11111111]=");
        } catch (Exception e) {
            DebugLog.debug("CompanyTable error:" + e);
        } finally {
            // Pairs with openForQuery above, and runs on both the normal and the exception path.
            StockDatabase.closeQuery();
        }

        return resultItems;
    }



    /**
     * The subtype list holds either subtype codes or market names, and its first element decides
     * which. If that element is all digits, every element is matched against SubType; otherwise
     * every element is lower-cased and matched against market. The keyword is only quote-doubled
     * here, without the half-width or upper-case conversion searchByKeyword applies. A null
     * keyword, a null list or an empty list throws inside the try block, and the method returns an
     * empty list.
     */
    public synchronized ArrayList<SearchResultItem> searchByMarkets(String keyword, List<String> subtype, int limit) {

        String stringLimit =  toLimitString(limit);
        ArrayList<Hashtable<String, String>> tempDatas = new ArrayList<Hashtable<String, String>>();
        ArrayList<SearchResultItem> resultItems = new ArrayList();
        try {
            StockDatabase.openForQuery(Network.context);
            // single quotes are doubled so the keyword cannot end the SQL string literal
            keyword = keyword.replace("'", "''");
            subtype = doubleQuotes(subtype);
            ArrayList<Hashtable<String, String>> tempDatas2 = new ArrayList<Hashtable<String, String>>();

            // The empty string also matches "[0-9]*", so an empty first element selects the
            // SubType branch.
            if (subtype.get(0).matches("[0-9]*")) {
                StringBuilder tempType = null;
                if (keyword.matches("[0-9]*")) {
                    // Each added term ends with escape ' followed by (char) 3 but without a
                    // closing quote; the next append starts with "'" and closes it, and the final
                    // "')" closes the last one and the group. For subtypes ["1001","1002"] this
                    // gives StockID2 Like 'kw%' And ( SubType Like '1001' ... Or SubType Like
                    // '1002' ... ).
                    tempType = new StringBuilder("StockID2 Like '" + keyword + "%' escape '" + (char) 3 + "' And ( SubType Like '" + subtype.get(0) + "' escape '" + (char) 3);
                    for (int i = 1; i < subtype.size(); i++) {
                        tempType.append("' Or SubType Like '" + subtype.get(i) + "' escape '" + (char) 3);
                    }
                    tempType.append("')");
                    tempDatas = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                    // Leaves the remainder of the shared limit for the second query, as in
                    // searchByKeyword.
                    if(limit > 0 && tempDatas != null && tempDatas.size() <=limit){
                        stringLimit = (limit - tempDatas.size())+"";
                    }

                    if (TextUtils.isEmpty(stringLimit) || Integer.parseInt(stringLimit) > 0) {
                        // Here StockID2 is matched anywhere, including the start. The NOT IN on a
                        // StockID prefix then removes the rows the first query already returned.
                        tempType = new StringBuilder("( ( StockID2 Like '%" + keyword + "%' escape '" + (char) 3 + "' Or StockName2 Like '%" + keyword + "%' escape '" + (char) 3 + "' " +
                                "Or PinYin Like '%" + keyword + "%' escape '" + (char) 3 + "' )  And " +
                                " ( SubType Like '" + subtype.get(0) + "' escape '" + (char) 3);

                        for (int i = 1; i < subtype.size(); i++) {
                            tempType.append("' Or SubType Like '" + subtype.get(i) + "' escape '" + (char) 3);
                        }
                        tempType.append("') ) And " +
                                "StockID not in ( SELECT StockID FROM Company WHERE " +
                                "StockID Like '" + keyword + "%' escape '" + (char) 3 + "' ) ");

                        tempDatas2 = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                    }
                } else {
                    // A non-numeric keyword is matched only as a prefix of the normalised name or
                    // PinYin, not of the code.
                    tempType = new StringBuilder("( StockName2 Like '" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '" + keyword + "%' escape '" + (char) 3 + "' ) And " +
                            " ( SubType Like '" + subtype.get(0) + "' escape '" + (char) 3);

                    for (int i = 1; i < subtype.size(); i++) {
                        tempType.append("' Or SubType Like '" + subtype.get(i) + "' escape '" + (char) 3);
                    }
                    tempType.append("')");
                    tempDatas = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                    if(limit > 0 && tempDatas != null && tempDatas.size() <=limit){
                        stringLimit = (limit - tempDatas.size())+"";
                    }

                    if (TextUtils.isEmpty(stringLimit) || Integer.parseInt(stringLimit) > 0) {
                        // Requires the keyword after the first character, and the subquery drops
                        // rows whose name or PinYin begins with it, so the two lists do not
                        // overlap by name.
                        tempType = new StringBuilder("( ( StockName2 Like '_%" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '_%" + keyword + "%' escape '" + (char) 3 + "' ) And " +
                                " ( SubType Like '" + subtype.get(0) + "' escape '" + (char) 3);

                        for (int i = 1; i < subtype.size(); i++) {
                            tempType.append("' Or SubType Like '" + subtype.get(i) + "' escape '" + (char) 3);
                        }
                        tempType.append("')  ) And " +
                                "StockName2 not in ( SELECT StockName2 FROM Company WHERE StockName2 Like '" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '" + keyword + "%' escape '" + (char) 3 + "' ) ");
                        tempDatas2 = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                    }
                }
            } else {
                // Market branch: the same query shapes as above, with each list element
                // lower-cased and matched against market instead of SubType.
                StringBuilder tempType = null;
                if (keyword.matches("[0-9]*")) {
                    // Lower-casing the list values lets callers pass "SH" and still match a stored
                    // "sh", as long as the stored market values are lower case.
                    tempType = new StringBuilder("StockID2 Like '" + keyword + "%' escape '" + (char) 3 + "' And ( market Like '" + subtype.get(0).toLowerCase() + "' escape '" + (char) 3);
                    for (int i = 1; i < subtype.size(); i++) {
                        tempType.append("' Or market Like '" + subtype.get(i).toLowerCase() + "' escape '" + (char) 3);
                    }
                    tempType.append("')");
                    tempDatas = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);

                    if(limit > 0 && tempDatas != null && tempDatas.size() <=limit){
                        stringLimit = (limit - tempDatas.size())+"";
                    }

                    if (TextUtils.isEmpty(stringLimit) || Integer.parseInt(stringLimit) > 0) {
                        tempType = new StringBuilder("( ( StockID2 Like '%" + keyword + "%' escape '" + (char) 3 + "' Or StockName2 Like '%" + keyword + "%' escape '" + (char) 3 + "' " +
                                "Or PinYin Like '%" + keyword + "%' escape '" + (char) 3 + "' )  And ( market Like '" + subtype.get(0).toLowerCase() + "' escape '" + (char) 3);
                        for (int i = 1; i < subtype.size(); i++) {
                            tempType.append("' Or market Like '" + subtype.get(i).toLowerCase() + "' escape '" + (char) 3);
                        }
                        tempType.append("')  ) And StockID not in ( SELECT StockID FROM Company WHERE StockID Like '" + keyword + "%' escape '" + (char) 3 + "' ) ");

                        tempDatas2 = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                    }
                } else {
                    // Even a non-numeric keyword is first tried as a StockID2 prefix in this
                    // branch, so a keyword such as "ABC" finds codes beginning with ABC.
                    tempType = new StringBuilder("StockID2 Like '" + keyword + "%' escape '" + (char) 3 + "' And ( market Like '" + subtype.get(0).toLowerCase() + "' escape '" + (char) 3);
                    for (int i = 1; i < subtype.size(); i++) {
                        tempType.append("' Or market Like '" + subtype.get(i).toLowerCase() + "' escape '" + (char) 3);
                    }
                    tempType.append("')");
                    tempDatas = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);

                    // When the code-prefix query finds rows, the contains query follows it. When
                    // it finds none, this branch falls back to a name/PinYin prefix search
                    // instead.
                    if(tempDatas != null && !tempDatas.isEmpty()) {
                        if (limit > 0 && tempDatas.size() <= limit) {
                            stringLimit = (limit - tempDatas.size()) + "";
                        }

                        if (TextUtils.isEmpty(stringLimit) || Integer.parseInt(stringLimit) > 0) {
                            tempType = new StringBuilder("( ( StockID2 Like '%" + keyword + "%' escape '" + (char) 3 + "' Or StockName2 Like '%" + keyword + "%' escape '" + (char) 3 + "' " +
                                    "Or PinYin Like '%" + keyword + "%' escape '" + (char) 3 + "' )  And ( market Like '" + subtype.get(0).toLowerCase() + "' escape '" + (char) 3);
                            for (int i = 1; i < subtype.size(); i++) {
                                tempType.append("' Or market Like '" + subtype.get(i).toLowerCase() + "' escape '" + (char) 3);
                            }
                            tempType.append("')  ) And StockID not in ( SELECT StockID FROM Company WHERE StockID Like '" + keyword + "%' escape '" + (char) 3 + "' ) ");

                            tempDatas2 = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                        }
                    }else{
                        // This replaces the empty result of the code-prefix query with name or
                        // PinYin prefix matches in the chosen markets.
                        tempType = new StringBuilder("( StockName2 Like '" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '" + keyword + "%' escape '" + (char) 3 + "' ) And ( market Like '" + subtype.get(0).toLowerCase() + "' escape '" + (char) 3);
                        for (int i = 1; i < subtype.size(); i++) {
                            tempType.append("' Or market Like '" + subtype.get(i).toLowerCase() + "' escape '" + (char) 3);
                        }
                        tempType.append("')");
                        tempDatas = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);

                        // The remaining limit is measured from the fallback query's rows, not from
                        // the empty code query.
                        if(limit > 0 && tempDatas != null && tempDatas.size() <=limit){
                            stringLimit = (limit - tempDatas.size())+"";
                        }


                        if (TextUtils.isEmpty(stringLimit) || Integer.parseInt(stringLimit) > 0) {
                            // As in the subtype branch, matches must start after the first
                            // character, and rows with a name or PinYin prefix match are left out.
                            tempType = new StringBuilder("( ( StockName2 Like '_%" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '_%" + keyword + "%' escape '" + (char) 3 + "' ) And ( market Like '" + subtype.get(0).toLowerCase() + "' escape '" + (char) 3);
                            for (int i = 1; i < subtype.size(); i++) {
                                tempType.append("' Or market Like '" + subtype.get(i).toLowerCase() + "' escape '" + (char) 3);
                            }
                            tempType.append("')  ) And StockName2 not in ( SELECT StockName2 FROM Company WHERE StockName2 Like '" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '" + keyword + "%' escape '" + (char) 3 + "' ) ");
                            tempDatas2 = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC",stringLimit);
                        }

                    }


                }

            }
            // Both lists are converted in order, so first-query rows always come before
            // second-query rows in the returned list.
            SearchResultItem item;
            if (tempDatas != null) {
                for (int i = 0; i < tempDatas.size(); i++) {
                    Hashtable<String, String> data = tempDatas.get(i);
                    item = new SearchResultItem();
                    item.a = data.get("StockID");
                    item.b  = data.get("StockName");
                    item.d = data.get("PinYin");
                    item.c = data.get("SubType");
                    item.f = data.get("stockType");
                    item.g = data.get("hkType");
                    item.h = data.get("st");
                    item.e = data.get("market");

                    resultItems.add(item);
                }
            }

            if (tempDatas2 != null) {
                for (int i = 0; i < tempDatas2.size(); i++) {
                    Hashtable<String, String> data = tempDatas2.get(i);
                    item = new SearchResultItem();
                    item.a = data.get("StockID");
                    item.b  = data.get("StockName");
                    item.d = data.get("PinYin");
                    item.c = data.get("SubType");
                    item.f = data.get("stockType");
                    item.g = data.get("hkType");
                    item.h = data.get("st");
                    item.e = data.get("market");
                    resultItems.add(item);
                }
            }
        } catch (Exception e) {
            // Failures are logged and yield the items collected so far, which is empty unless
            // conversion itself failed.
            DebugLog.debug("CompanyTable error:" + e);
        } finally {
            StockDatabase.closeQuery();
        }

        return resultItems;
    }

    /**
     * subtype and markets are read as parallel lists: index i pairs subtype.get(i) with
     * markets.get(i) into one term, and the terms are joined by Or. The loops run to
     * subtype.size(), so markets needs at least as many elements; a shorter list throws
     * IndexOutOfBoundsException, which is caught, and an empty list is returned. The keyword only
     * has its quotes doubled.
     */
    public synchronized ArrayList<SearchResultItem> searchBySubTypeAndMarket(String keyword, List<String> subtype, List<String> markets, int limit) {


        String stringLimit =  toLimitString(limit);
        ArrayList<Hashtable<String, String>> tempDatas = new ArrayList<Hashtable<String, String>>();
        ArrayList<SearchResultItem> resultItems = new ArrayList<>();

        try {
            StockDatabase.openForQuery(Network.context);
            // single quotes are doubled so the keyword cannot end the SQL string literal
            keyword = keyword.replace("'", "''");
            subtype = doubleQuotes(subtype);
            markets = doubleQuotes(markets);
            ArrayList<Hashtable<String, String>> tempDatas2 = new ArrayList<Hashtable<String, String>>();

            StringBuilder tempType = null;
            // An empty keyword also takes this numeric branch and matches every StockID2.
            if (keyword.matches("[0-9]*")) {
                // An empty market gives a SubType-only term, an empty subtype gives a market-only
                // term, and otherwise both must match. When both are empty the first test wins,
                // and the term SubType Like '' matches only rows with an empty SubType.
                if(TextUtils.isEmpty(markets.get(0))){
                    tempType = new StringBuilder("StockID2 Like '" + keyword + "%' escape '" + (char) 3 + "' And (  SubType Like '" + subtype.get(0) + "' escape '" + (char) 3);
                }else if(TextUtils.isEmpty(subtype.get(0))){
                    tempType = new StringBuilder("StockID2 Like '" + keyword + "%' escape '" + (char) 3 + "' And ( market Like '" + markets.get(0).toLowerCase() + "' escape '" + (char) 3);
                }else {
                    // The paired term is written as "SubType ... And market ..." without
                    // parentheses; SQL gives AND higher precedence than OR, so each pair still
                    // stays together between the Or separators.
                    tempType = new StringBuilder("StockID2 Like '" + keyword + "%' escape '" + (char) 3 + "' And (  SubType Like '" + subtype.get(0) + "' escape '" + (char) 3
                            + "' And market Like '" + markets.get(0).toLowerCase() + "' escape '" + (char) 3);
                }
                for (int i = 1; i < subtype.size(); i++) {
                    if(TextUtils.isEmpty(markets.get(i))){
                        tempType.append("' Or  SubType Like '" + subtype.get(i) + "' escape '" + (char) 3);
                    }else if(TextUtils.isEmpty(subtype.get(i))){
                        tempType.append("' Or market Like '" + markets.get(i).toLowerCase() + "' escape '" + (char) 3);
                    }else {
                        tempType.append("' Or  SubType Like '" + subtype.get(i) + "' escape '" + (char) 3
                                + "' And market Like '" + markets.get(i).toLowerCase() + "' escape '" + (char) 3);
                    }
                }
                // Closes the quote left open by the last term's escape character and ends the
                // group.
                tempType.append("' )");
                tempDatas = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                // Same remainder rule: limit 15 with 15 first-query rows leaves "0", and the
                // second query is skipped.
                if(limit > 0 && tempDatas != null && tempDatas.size() <=limit){
                    stringLimit = (limit - tempDatas.size())+"";
                }
                if (TextUtils.isEmpty(stringLimit) || Integer.parseInt(stringLimit) > 0) {
                    if(TextUtils.isEmpty(markets.get(0))){
                        tempType = new StringBuilder("( ( StockID2 Like '%" + keyword + "%' escape '" + (char) 3 + "' Or StockName2 Like '%" + keyword + "%' escape '" + (char) 3 + "' " +
                                "Or PinYin Like '%" + keyword + "%' escape '" + (char) 3 + "' ) And ( SubType Like '" + subtype.get(0) + "' escape '" + (char) 3);
                    }else  if(TextUtils.isEmpty(subtype.get(0))){
                        tempType = new StringBuilder("( ( StockID2 Like '%" + keyword + "%' escape '" + (char) 3 + "' Or StockName2 Like '%" + keyword + "%' escape '" + (char) 3 + "' " +
                                "Or PinYin Like '%" + keyword + "%' escape '" + (char) 3 + "')  And  ( market Like '" + markets.get(0).toLowerCase() + "' escape '" + (char) 3);
                    }else {
                        tempType = new StringBuilder("( ( StockID2 Like '%" + keyword + "%' escape '" + (char) 3 + "' Or StockName2 Like '%" + keyword + "%' escape '" + (char) 3 + "' " +
                                "Or PinYin Like '%" + keyword + "%' escape '" + (char) 3 + "' ) And ( SubType Like '" + subtype.get(0) + "' escape '" + (char) 3
                                + "' And market Like '" + markets.get(0).toLowerCase() + "' escape '" + (char) 3);
                    }


                    for (int i = 1; i < subtype.size(); i++) {
                        if(TextUtils.isEmpty(markets.get(i))){
                            tempType.append("' Or  SubType Like '" + subtype.get(i) + "' escape '" + (char) 3);
                        }else if(TextUtils.isEmpty(subtype.get(i))){
                            tempType.append("' Or market Like '" + markets.get(i).toLowerCase() + "' escape '" + (char) 3);
                        }else {
                            tempType.append("' Or  SubType Like '" + subtype.get(i) + "' escape '" + (char) 3
                                    + "' And market Like '" + markets.get(i).toLowerCase() + "' escape '" + (char) 3);
                        }

                    }
                    // Removes rows whose StockID begins with the keyword, which for a digits-only
                    // keyword are the first query's rows.
                    tempType.append("') ) And StockID not in ( SELECT StockID FROM Company WHERE " +
                            "StockID Like '" + keyword + "%' escape '" + (char) 3 + "' ) ");
                    tempDatas2 = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);
                }
            } else {
                // A non-numeric keyword searches only name and PinYin prefixes, with the same
                // per-index SubType/market terms.
                if(TextUtils.isEmpty(markets.get(0))){
                    tempType = new StringBuilder("( StockName2 Like '" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '" + keyword + "%' escape '" + (char) 3 + "' ) And " +
                            " ( SubType Like '" + subtype.get(0) + "' escape '" + (char) 3);
                }else if(TextUtils.isEmpty(subtype.get(0))){
                    tempType = new StringBuilder("( StockName2 Like '" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '" + keyword + "%' escape '" + (char) 3 + "')  And " +
                            "( market Like '" + markets.get(0).toLowerCase() + "' escape '" + (char) 3);
                }else {
                    tempType = new StringBuilder("( StockName2 Like '" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '" + keyword + "%' escape '" + (char) 3 + "' ) And " +
                            " ( SubType Like '" + subtype.get(0) + "' escape '" + (char) 3 + "' And market Like '" + markets.get(0).toLowerCase() + "' escape '" + (char) 3);
                }


                for (int i = 1; i < subtype.size(); i++) {
                    if(TextUtils.isEmpty(markets.get(i))){
                        tempType.append("' Or  SubType Like '" + subtype.get(i) + "' escape '" + (char) 3);
                    }else if(TextUtils.isEmpty(subtype.get(i))){
                        tempType.append("' Or market Like '" + markets.get(i).toLowerCase() + "' escape '" + (char) 3);
                    }else {
                        tempType.append("' Or  SubType Like '" + subtype.get(i) + "' escape '" + (char) 3
                                + "' And market Like '" + markets.get(i).toLowerCase() + "' escape '" + (char) 3);
                    }
                }
                tempType.append("' ) ");
                tempDatas = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC", stringLimit);

                if(limit > 0 && tempDatas != null && tempDatas.size() <=limit){
                    stringLimit = (limit - tempDatas.size())+"";
                }

                // The second query runs without a cap when limit was not positive, and otherwise
                // only while rows remain under the limit.
                if (TextUtils.isEmpty(stringLimit) || Integer.parseInt(stringLimit) > 0) {
                    if(TextUtils.isEmpty(markets.get(0))){
                        tempType = new StringBuilder("( ( StockName2 Like '_%" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '_%" + keyword + "%' escape '" + (char) 3 + "' ) And " +
                                " ( SubType Like '" + subtype.get(0) + "' escape '" + (char) 3);
                    }else if(TextUtils.isEmpty(subtype.get(0))){
                        tempType = new StringBuilder("( ( StockName2 Like '_%" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '_%" + keyword + "%' escape '" + (char) 3 + "' ) And " +
                                " ( market Like '" + markets.get(0).toLowerCase() + "' escape '" + (char) 3);
                    }else {
                        tempType = new StringBuilder("( ( StockName2 Like '_%" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '_%" + keyword + "%' escape '" + (char) 3 + "' ) And " +
                                " ( SubType Like '" + subtype.get(0) + "' escape '" + (char) 3 + "' And market Like '" + markets.get(0).toLowerCase() + "' escape '" + (char) 3);
                    }

                    for (int i = 1; i < subtype.size(); i++) {
                        if(TextUtils.isEmpty(markets.get(i))){
                            tempType.append("' Or  SubType Like '" + subtype.get(i) + "' escape '" + (char) 3);
                        }else if(TextUtils.isEmpty(subtype.get(i))){
                            tempType.append("' Or market Like '" + markets.get(i).toLowerCase() + "' escape '" + (char) 3);
                        }else {
                            tempType.append("' Or  SubType Like '" + subtype.get(i) + "' escape '" + (char) 3
                                    + "' And market Like '" + markets.get(i).toLowerCase() + "' escape '" + (char) 3);
                        }
                    }
                    // Drops rows whose name or PinYin begins with the keyword, so rows the prefix
                    // query returned are not listed again.
                    tempType.append("')  ) And StockName2 not in ( SELECT StockName2 FROM Company WHERE StockName2 Like '" + keyword + "%' escape '" + (char) 3 + "' Or PinYin Like '" + keyword + "%' escape '" + (char) 3 + "' ) ");

                    tempDatas2 = StockDatabase.query(tableName, tempType.toString(), null, null, null, " SortOrder ASC,StockID ASC",stringLimit);

                }
            }

            // The two lists are converted and appended in order, so first-query rows come before
            // second-query rows.
            if (tempDatas != null) {
                SearchResultItem item;
                for (int i = 0; i < tempDatas.size(); i++) {
                    Hashtable<String, String> data = tempDatas.get(i);
                    item = new SearchResultItem();
                    item.a = data.get("StockID");
                    item.b  = data.get("StockName");
                    item.d = data.get("PinYin");
                    item.c = data.get("SubType");
                    item.e = data.get("market");
                    item.f = data.get("stockType");
                    item.g = data.get("hkType");
                    item.h = data.get("st");

                    resultItems.add(item);
                }
            }

            if (tempDatas2 != null) {
                SearchResultItem item;
                for (int i = 0; i < tempDatas2.size(); i++) {
                    Hashtable<String, String> data = tempDatas2.get(i);
                    item = new SearchResultItem();
                    item.a = data.get("StockID");
                    item.b  = data.get("StockName");
                    item.d = data.get("PinYin");
                    item.c = data.get("SubType");
                    item.e = data.get("market");
                    item.f = data.get("stockType");
                    item.g = data.get("hkType");
                    item.h = data.get("st");
                    resultItems.add(item);
                }
            }
        } catch (Exception e) {
            // The error is logged and not thrown on; callers get the list built so far, which is
            // usually empty.
            DebugLog.debug("CompanyTable error:" + e);
        } finally {
            StockDatabase.closeQuery();
        }

        return resultItems;
    }


    /**
     * Not synchronized, unlike the other data methods. It returns the table's row count, and also
     * returns 0 when opening or counting throws, which looks the same as an empty table.
     */
    public int countRows() {
        try {
            StockDatabase.open();
            return StockDatabase.queryCount("select count(*) from " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StockDatabase.close();
        }
        return 0;
    }

    /**
     * Converts every item into a ContentValues row, then opens the database once and hands the
     * whole array and the indicators map to StockDatabase.insertBatch. It returns true only when
     * insertBatch reports more than zero rows. Items in the caller's list can be changed, because
     * a dot-less field a has ".cff" appended to it in place.
     */
    public synchronized boolean saveBatch(ArrayList<SearchResultItem> companies, ConcurrentHashMap<String, String> indicators) {
        int nSize = companies.size();
        ContentValues[] values = new ContentValues[nSize];
        long countRow= 0;
        try {
            DebugLog.errorWithTag(tag, "CompanyTable:saveBatchData: [111111]=");
            for (int i = 0; i < nSize; i++) {
                SearchResultItem company = companies.get(i);
                try {
                    String s = "";
                    // Every stored StockID carries a dot, so "ABC" becomes "ABC.cff" and its
                    // StockID2 becomes "ABC". A null field a throws here, and that item is
                    // skipped.
                    if(!company.a.contains("."))
                        company.a = company.a+".cff";

                    String tempStringID2 = company.a;

                    // StockName2 is the name in the same form searchByKeyword gives its keyword,
                    // half-width with no spaces and upper-cased, so name searches compare like
                    // with like; an empty name is stored as "".
                    if (!TextUtils.isEmpty(company.b)) {
                        s = FullWidthUtils.toHalfWidth(company.b).replace(" ", "").toUpperCase();
                    }
                    values[i] = new ContentValues();
                    values[i].put("StockID", company.a);
                    // split takes a regex, so the dot is escaped; element 0 is the text before the
                    // first dot, so "600000.sh" gives "600000".
                    values[i].put("StockID2", tempStringID2.split("\\.")[0]);
                    values[i].put("StockName", company.b);
                    values[i].put("StockName2", s);
                    values[i].put("PinYin", company.d);
                    values[i].put("SubType", company.c);
                    values[i].put("market", company.e);
                    // For market "sh" and subtype "1001" this stores "1" + "02" = "102". A null
                    // market or subtype throws inside getSortPrefix, which leaves this item's row
                    // without a SortOrder.
                    values[i].put("SortOrder", getSortPrefix(company.e, company.c) + getSortSuffix(company.e, company.c));

                    values[i].put("stockType",company.f);
                    values[i].put("hkType",company.g);
                    values[i].put("st",company.h);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The database is opened only after every row is built, so no connection is held while
            // items are converted.
            StockDatabase.open();
            try {
                countRow = StockDatabase.insertBatch(tableName, null, values,  indicators);
            } finally {
                StockDatabase.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            DebugLog.errorWithTag(tag, "CompanyTable:saveBatchData: [222222]=");
        }

        // False whenever the insert failed or reported zero rows, including for an empty input
        // list.
        return countRow > 0;
    }

}

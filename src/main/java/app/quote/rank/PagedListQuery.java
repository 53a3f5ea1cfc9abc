/*
 * Sends a paged list request with the fixed action 20412 and turns the answer into two
 * SessionState lists for the subclass. The header entry comes from row 0 of Grid and Grid2, and
 * each later row becomes one entry that pairs that row of Grid (subscriptions) with the same row
 * of Grid2 (publications). BuySell supplies the column names, BinData and BinData2 supply per-cell
 * color codes, and Filename, Filename2, NewMarketNo and CommMode supply per-row labels.
 * addCommonParams reads the public fields, so they must be set before the request goes out.
 * onResult always delegates to parseListData, which ends in one onListData call on every path that
 * returns normally.
 */
package app.quote.rank;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;

import app.model.SessionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.context.RequestContext;

import app.codes.ConfigManager2;
import app.codes.LinkRequest;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;

/**
 * 分页列表查询话务对象
 *
 * 封装服务端返回 BuySell + Grid/BinData + Grid2/BinData2 的列表查询，
 * 解析结果为数据列表与列头列表（List<SessionState>）。
 */
public abstract class PagedListQuery extends LinkRequest {

    public int startPos = 0;
    public int maxCount = 0;
    public String stockCode = "";
    public String newMarketNo = StockCodeUtil.getCodeRangeA();
    public String contactId = "";
    public int accountIndex = 9;
    public Pub.tztDirectionType direction = Pub.tztDirectionType.Direction_Descend;

    /**
     * columnType becomes the single grant on the acks of the header and of every row; mode is
     * checked only when the header is built.
     */
    public int columnType;
    public int mode;

    public PagedListQuery(@NonNull RequestContext ctx) {
        this(ctx, 0);
    }

    public PagedListQuery(@NonNull RequestContext ctx, int flags) {
        super(20412, tztLinkThread.LinkType.HQ, ctx, flags);
    }

    /**
     * 列表数据回调 — 子类必须实现。
     *
     * @param requestInfo 请求信息对象（包含请求上下文和状态）
     * @param results     数据列表，每个 SessionState 含列名、数据行及颜色
     * @param columns     列头列表
     */
    public abstract void onListData(LinkRequest requestInfo,
                                    List<SessionState> results,
                                    List<SessionState> columns);

    @Override
    public void onResult(LinkRequest requestInfo) {
        parseListData(requestInfo);
    }

    /**
     * 列表数据解析器 — 将 BuySell、Grid/Grid2 及 BinData/BinData2 颜色数据转换为 List<SessionState>。
     */
    public final void parseListData(LinkRequest requestInfo) {
        // Both lists are created fresh on each call and handed to the subclass, which owns them
        // afterwards.
        List<SessionState> results = new ArrayList<SessionState>();
        List<SessionState> columns = new ArrayList<SessionState>();

        // A non-positive ErrorNo still reaches the subclass, with both lists empty.
        if (requestInfo.answer.GetInt("ErrorNo") <= 0) {
            onListData(requestInfo, results, columns);
            return;
        }

        // ===== Step 1: 解析元数据字符串数组 =====
        String[] tempArrayContactId = requestInfo.answer.GetString("Filename").split("\\|");
        String[] tempArrayStartPos = requestInfo.answer.GetString("Filename2").split("\\|");
        String[] tempArrayNewMarketNo = requestInfo.answer.GetString("NewMarketNo").split("\\|");

        String[] tempArrayClickNum = null;
        String tempClickNum = requestInfo.answer.GetString("CommMode");
        // CommMode is split only when present and different from the literal text "CommMode";
        // otherwise tempArrayClickNum stays null and no labels are set.
        if (tempClickNum != null && !tempClickNum.equals("CommMode")) {
            tempArrayClickNum = StringUtils.split(tempClickNum, '|');
        }

        // ===== Step 2: 解析 BuySell → 列名 =====
        String buy = requestInfo.answer.GetString("BuySell");
        // Without BuySell, or later without Grid, without BinData of at most 20000 bytes, or
        // without Grid2, no entries are added and onListData receives empty lists.
        if (buy != null && !buy.equals("")) {
            String[][] gridsBuy = StringUtils.parseGrid(buy);
            int columnCount = gridsBuy.length;
            String[] arr = new String[columnCount];
            // The first cell of each BuySell row becomes a column name; e.g. rows starting with
            // "A" and "B" give arr = {"A", "B"}, which is set as the acks topics of every data
            // row.
            for (int i = 0; i < columnCount; i++) {
                arr[i] = gridsBuy[i][0];
            }

            // ===== Step 3: 解析 Grid → 数据矩阵 =====
            String temp = requestInfo.answer.GetString("Grid");
            if (temp != null && !temp.equals("")) {
                String[][] grids = StringUtils.parseGrid(temp);
                // tempgrids holds one zero per Grid column, and the same array instance is passed
                // as the subscription grants of the header and of every row.
                int gridColumnCount = grids[0].length;
                int[] tempgrids = new int[gridColumnCount];
                for (int i = 0; i < gridColumnCount; i++) {
                    tempgrids[i] = 0;
                }

                byte[] tmp = requestInfo.answer.GetBytes("BinData");
                if (tmp != null) {
                    // BinData arrives Base64-encoded; the decoded bytes hold the codes that Step 5
                    // reads row by row, one per cell.
                    tmp = Base64.decode(tmp, 0, tmp.length, 0);
                }

                // ===== Step 4: 解析 BinData → 颜色数组 =====
                int len = tmp == null ? -1 : tmp.length;
                // Decoded data is used only when present and at most 20000 bytes long. The first
                // two bytes are skipped, so e.g. 42 bytes yield 40 codes read from offsets 2 to
                // 41.
                if (len >= 0 && len <= 20000) {
                    len -= 2;
                    int[] mergeStructs;
                    try {
                        mergeStructs = new int[len];
                    } catch (Exception e) {
                        // With fewer than two decoded bytes, len is negative and the allocation
                        // throws, so the array is sized to the Grid cell count instead (rows times
                        // the width of row 0).
                        mergeStructs = new int[grids.length * grids[0].length];
                    }
                    try {
                        int idx = 2;
                        for (int i = 0; i < mergeStructs.length; i++) {
                            mergeStructs[i] = requestInfo.readBcd(tmp, idx, 1);
                            idx++;
                        }
                    } catch (Exception e) {
                        // If any code cannot be read, every entry becomes Pub.colorBorder, and
                        // that value then goes through toColors like any other code.
                        Arrays.fill(mergeStructs, Pub.colorBorder);
                    }

                    // StringUtils.toColors replaces the raw codes with its result, and Step 5
                    // copies slices of that result into each row's subscription QoS.
                    mergeStructs = StringUtils.toColors(mergeStructs);

                    // ===== Step 4b: 解析 Grid2 → 数据矩阵 =====
                    String tempgrids2Str = requestInfo.answer.GetString("Grid2");
                    if (tempgrids2Str != null && !tempgrids2Str.equals("")) {
                        String[][] grids2 = StringUtils.parseGrid(tempgrids2Str);
                        int colCount = grids[0].length;
                        int[] tempgrids2 = new int[colCount];
                        for (int i = 0; i < colCount; i++) {
                            tempgrids2[i] = 0;
                        }

                        byte[] tmp2 = requestInfo.answer.GetBytes("BinData2");
                        if (tmp2 != null) {
                            tmp2 = Base64.decode(tmp2, 0, tmp2.length, 0);
                        }

                        int[] mergeStructs2;
                        int len2 = tmp2 == null ? -1 : tmp2.length;
                        // Unlike BinData, missing or oversized BinData2 does not stop parsing: an
                        // array of Pub.colorBorder sized to the Grid2 cell count is used instead.
                        if (len2 < 0 || len2 > 20000) {
                            mergeStructs2 = new int[grids2.length * grids2[0].length];
                            Arrays.fill(mergeStructs2, Pub.colorBorder);
                        } else {
                        // BinData2 has the same layout as BinData: the two leading bytes are
                        // skipped, and each remaining byte gives one code.
                        len2 -= 2;
                        try {
                            mergeStructs2 = new int[len2];
                        } catch (Exception e) {
                            mergeStructs2 = new int[grids2.length * grids2[0].length];
                        }
                        try {
                            int idx = 2;
                            for (int i = 0; i < mergeStructs2.length; i++) {
                                mergeStructs2[i] = requestInfo.readBcd(tmp2, idx, 1);
                                idx++;
                            }
                        } catch (Exception e) {
                            Arrays.fill(mergeStructs2, Pub.colorBorder);
                        }
                        }

                        mergeStructs2 = StringUtils.toColors(mergeStructs2);

                        // ===== Step 5: 合并 Grid + Grid2 → SessionState =====
                        for (int i = 0; i < grids2.length; i++) {
                            // Drops the text up to and including the first dot in each row's first
                            // cell, e.g. "12.Name" becomes "Name".
                            if (grids[i][0].contains(".")) {
                                grids[i][0] = grids[i][0].substring(grids[i][0].indexOf(".") + 1, grids[i][0].length());
                            }
                            if (grids2[i][0].contains(".")) {
                                grids2[i][0] = grids2[i][0].substring(grids2[i][0].indexOf(".") + 1, grids2[i][0].length());
                            }

                            // Row 0 of both grids becomes the header entry. Its acks carry the
                            // fixed title string with columnType and Pub.colorBorder, and its
                            // subscriptions and publications carry the column titles with the zero
                            // grants.
                            if (i == 0) {
                                if (mode == 0 || columns.size() <= 0) {
                                    SessionState header = new SessionState();
                                    header.getAcks().setTopics(new String[]{"行权价格"});
                                    header.getAcks().setGrants(new int[]{columnType});
                                    header.getAcks().setQos(new int[]{Pub.colorBorder});
                                    header.getSubscriptions().setTopics(grids[i]);
                                    header.getSubscriptions().setGrants(tempgrids);
                                    header.getPublications().setTopics(grids2[i]);
                                    header.getPublications().setGrants(tempgrids2);
                                    columns.add(header);
                                }
                            } else {
                                SessionState mergeStruct = new SessionState();
                                // The state comes from the StockCodeIndex answer field, read with
                                // the index of the row's last Grid2 column as the second argument.
                                mergeStruct.setState(requestInfo.answer.GetInt("StockCodeIndex", grids2[i].length - 1));
                                mergeStruct.getAcks().setTopics(arr);
                                mergeStruct.getAcks().setGrants(new int[]{columnType});

                                // Colors are row-major, header included: row i starts at i times
                                // the row width, so with 5 columns row 3 copies codes 15 to 19.
                                // The target is sized by the Grid2 row, so Grid rows must be no
                                // wider than Grid2 rows.
                                int[] array = new int[grids2[i].length];
                                System.arraycopy(mergeStructs, grids[i].length * i, array, 0, grids[i].length);
                                mergeStruct.getSubscriptions().setQos(array);
                                mergeStruct.getSubscriptions().setTopics(grids[i]);
                                mergeStruct.getSubscriptions().setGrants(tempgrids);
                                // The metadata index is i - 1 because data rows start at 1; rows
                                // beyond the length of a metadata array get no title, subtitle or
                                // label from it.
                                if (tempArrayContactId != null && i - 1 < tempArrayContactId.length) {
                                    mergeStruct.getSubscriptions().setTitle(tempArrayContactId[i - 1]);
                                }
                                if (tempArrayNewMarketNo != null && i - 1 < tempArrayNewMarketNo.length) {
                                    mergeStruct.getSubscriptions().setSubtitle(tempArrayNewMarketNo[i - 1]);
                                }
                                if (tempArrayClickNum != null && i - 1 < tempArrayClickNum.length) {
                                    mergeStruct.getSubscriptions().setLabel(tempArrayClickNum[i - 1]);
                                }

                                array = new int[grids2[i].length];
                                // Grid2 colors use the same row-major offset, based on the width
                                // of the Grid2 row.
                                System.arraycopy(mergeStructs2, grids2[i].length * i, array, 0, grids2[i].length);
                                mergeStruct.getPublications().setQos(array);
                                mergeStruct.getPublications().setTopics(grids2[i]);
                                mergeStruct.getPublications().setGrants(tempgrids2);
                                if (tempArrayStartPos != null && i - 1 < tempArrayStartPos.length) {
                                    mergeStruct.getPublications().setTitle(tempArrayStartPos[i - 1]);
                                }
                                if (tempArrayNewMarketNo != null && i - 1 < tempArrayNewMarketNo.length) {
                                    mergeStruct.getPublications().setSubtitle(tempArrayNewMarketNo[i - 1]);
                                }
                                if (tempArrayClickNum != null && i - 1 < tempArrayClickNum.length) {
                                    mergeStruct.getPublications().setLabel(tempArrayClickNum[i - 1]);
                                }
                                results.add(mergeStruct);
                            }
                        }
                    }
                } else {
                    Arrays.fill(new int[grids.length * grids[0].length], Pub.colorBorder);
                }
            }
        }

        onListData(requestInfo, results, columns);
    }

    @Override
    public void addCommonParams() {
        // The paging, stock, market, contact, account and direction values follow the common
        // parameters; a failing SetString is logged, and the parameters after it are skipped.
        super.addCommonParams();
        try {
            SetString("StartPos", "" + startPos);
            SetString("MaxCount", "" + maxCount);
            SetString("StockCode", stockCode);
            SetString("NewMarketNo", newMarketNo);
            SetString("ContactID", "" + contactId);
            SetString("AccountIndex", "" + accountIndex);
            SetString("Direction", "" + direction.getValue());
            SetString("DeviceType", "" + AjaxEngine.getSkinType());
            SetString("iPhoneKey", ConfigManager2.getInstance().getPhoneKey());
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}

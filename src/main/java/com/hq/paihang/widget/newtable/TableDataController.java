/*
 * Fetches ranking or quote rows from the server for a table widget, parses them into a GridData
 * with per-cell colors, and sizes the columns for drawing. loadPage chooses a request type from
 * the host's page type and sends it. Each request's onRankData runs parseResponse, which builds a
 * new GridData and swaps it into tableData; it then calls refreshTable, which calls layoutColumns,
 * and finally notifies the host through onDataLoaded. pageInfo, sortField and sortDirection are
 * shared state read when each request is built, and applySort or applyPageInfo change them before
 * loading again.
 */
package com.hq.paihang.widget.newtable;

import PrineVo.tztAjaxLog;

import android.graphics.Color;
import android.util.Base64;

import app.quote.rank.DataRequest;
import app.quote.rank.RankListQuery;

import app.quote.QuoteResult;

import app.searchstock.UserStockFragment;

import app.market.board.QuoteGrid;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import com.control.shared.StockListShared;
import com.control.shared.StockListStore;
import com.control.shared.UserGgqqStockStore;
import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;

import java.util.Arrays;

import grid.GridData;
import grid.PageInfo;

import ui.canvas.Painter;

public class TableDataController {
    // 计算字段大小用的类
    public Painter measurer = new Painter();
    public AppContext settings;
    public Pub.tztDirectionType sortDirection = Pub.tztDirectionType.Direction_Descend;
    /**
     * Column index sent as accountIndex with every request; starts from the host's sort column and
     * is replaced by applySort.
     */
    public int sortField = 0;

    /**
     * This same object is attached to every GridData that parseResponse builds, so the total and
     * count written there land here too, even when parsing stops early.
     */
    public PageInfo pageInfo = null;
    public tztTableWidget.DataSource host = null;
    /**
     * Replaced as a whole only at the end of a full parseResponse; early returns leave the
     * previous table in place.
     */
    public GridData tableData = null;

    /**
     * Both the grid and the page info are sized by the host's visible row count, so the host must
     * be usable from the start.
     */
    public TableDataController(tztTableWidget.DataSource host) {
        settings = AppContext.getInstance();
        this.host = host;
        tableData = new GridData(host.getVisibleCount());
        pageInfo = new PageInfo(this.host.getVisibleCount());
        this.sortDirection = host.getSortDirection();
        this.sortField = host.getSortColumn();
    }

    /**
     * 计算指定列的显示宽度
     *
     * @param s       表格数据
     * @param specify 列序号
     * @return 宽度
     */
    public int getColumnWidth(String[][] s, int specify) {
        // Collects column specify from every row and measures the widest entry; a row too short to
        // have that column adds the literal text "200" to the measurement instead. The result is 0
        // when s is null or empty, when the first row is empty, when its first cell is null, or
        // when specify is beyond the first row.
        int maxLength = 0;
        if (s != null && s.length > 0) {
            if (s[0] != null && s[0].length > 0) {
                if (s[0][0] != null && s[0].length - 1 >= specify) {
                    String[] names = new String[s.length];
                    for (int i = 0; i < s.length; i++) {
                        if (s[i].length - 1 >= specify) {
                            names[i] = s[i][specify];
                        } else {
                            names[i] = "200";
                        }
                    }
                    maxLength = measureMaxWidth(names, true);
                } else {
                    maxLength = 0;
                }
            } else {
                maxLength = 0;
            }
        }
        // Adds a 10% margin and truncates, so a widest text of 95px gives 104 (104.5 cut down).
        return (int) (1.1F * maxLength);
    }

    /**
     * 准备显示当前的列表
     * 把表格划分为等分的列，记录在各个列的宽度中
     */
    public synchronized void layoutColumns(String[][] s) {
        // Widths come from tableData.cells rather than from the argument, and nothing is laid out
        // until a grid has been parsed.
        if (tableData.cells == null) {
            return;
        }
        // 名称列的宽度
        int leftWidth = ResourceUtils.intDpToPx(30);
        int columns = hasHeader(-1) ?
                tableData.cells[0].length : tableData.cells[0].length;
        // With hasHeader false, one width slot is made for each cell of the first row except one.
        columns = columns - 1;

        tableData.columnWidths = null;
        tableData.columnWidths = new int[columns];
        // 每列的宽度
        int tempWidth = (host.getCanvasWidth() - leftWidth) / 4 -
                ResourceUtils.intDpToPx(2);
        // totalWidth adds only columns from index 1 on, so column 0 counts just through leftWidth.
        tableData.totalWidth = leftWidth;
        // 设置测量用的字体
        configureMeasurer();
        // 逐列计算列的宽度
        for (int i = 0; i < columns; i++) {
            // 计算每列的宽度
            tableData.columnWidths[i] = getColumnWidth(tableData.cells, i);
            // A narrower column is widened to tempWidth; together with the else-branch, column 0
            // always ends at tempWidth + leftWidth whatever was measured.
            if ((tempWidth > 0) && (tableData.columnWidths[i] < tempWidth)) {
                tableData.columnWidths[i] = tempWidth;
                // 对于第一列，要加上左端的偏移量
                if (i == 0) {
                    tableData.columnWidths[i] = tableData.columnWidths[i]
                            + leftWidth;
                }
            } else if (i == 0) {
                tableData.columnWidths[i] = tempWidth + leftWidth;
            }
            // 不计算名称列宽度
            if (i > 0) {
                tableData.totalWidth += tableData.columnWidths[i];
            }
        }
        // Local sum of all widths, column 0 included, used only to decide whether the canvas still
        // has space to share out.
        int totalWidth = 0;
        // 累计总宽度
        for (int i = 0; i < tableData.columnWidths.length; i++) {
            totalWidth += tableData.columnWidths[i];
        }
        // 如果总宽度小于画布宽度，则把表格铺满
        if (totalWidth < host.getCanvasWidth()) {
            // Spreads the space left over evenly; for example, with a canvas of 1080, a total of
            // 900 and 4 columns, (180 / 4) - 2 = 43 is added to each column.
            int averageWidth = (host.getCanvasWidth() - totalWidth)
                    / tableData.columnWidths.length - 2;
            for (int i = 0; i < tableData.columnWidths.length; i++) {
                tableData.columnWidths[i] += averageWidth;
                // 不计算名称列宽度
                if (i > 0) {
                    tableData.totalWidth += averageWidth;
                }
            }
        }
    }


    /**
     * 从服务器加载全局共享说有表格数据
     */
    public void reload(boolean shared) {
        // Loads from the start position already held in pageInfo, with mark 0.
        this.loadPage(shared, 0);
    }

    public void loadPage(boolean shared, int mark) {
        // function and stockCode are used only by the RankListQuery branch at the end; page types
        // not listed here send function 0 with an empty code.
        int function;
        String stockCode = "";
        if (host.getPageType() == 1008) {
            function = 20198;
            stockCode = host.getTitle();
        } else if (host.getPageType() == 1208
                || host.getPageType() == 1505
                || host.getPageType() == 12102
                || host.getPageType() == 1181
                || host.getPageType() == 1182) {
            function = host.getMenuCode();
            stockCode = host.getTitle();
        } else if (host.getPageType() == 1001
                || host.getPageType() == 1177
                || host.getPageType() == 1179
                || (host.getPageType() >= 1040 && host.getPageType() <= 1047)) {
            function = 89;
            stockCode = "1101,1201,1206,120B";
        } else {
            function = 0;
        }

        // For this page type a request goes out only when the page rect is a UserStockFragment;
        // otherwise nothing is sent.
        if (host.getPageType() == 12102) {
            DataRequest query = new DataRequest(host.getPageRect()) {
                @Override
                public void onRankData(LinkRequest req, QuoteResult r) {
                    try {
                        parseResponse(req);
                    } catch (Exception ex) {
                        tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                        return;
                    }

                    // A parse error ends handling without a refresh. With no rows, a message is shown
                    // and the table is not refreshed.
                    if (pageInfo.count == 0) {
                        host.getPageRect()
                                .showErrorMessage("处理成功，查无记录!");
                        return;
                    }

                    // Caps the rows shown at one page; for example, a count of 25 with a pageSize
                    // of 20 becomes 20.
                    if (pageInfo.count > pageInfo.pageSize) {
                        pageInfo.count = pageInfo.pageSize;
                    }
                    // refreshTable must run before the host is told, so that the host receives
                    // column widths that are already laid out.
                    refreshTable();
                    host.onDataLoaded(req, tableData);
                }
            };
            if (host.getPageRect() instanceof UserStockFragment) {
                QuoteGrid quoteGrid = ((UserStockFragment) host.getPageRect()).presenter.getHelper();
                // Start, size and codes come from the grid helper rather than from pageInfo, and
                // sending ignores the shared flag.
                query.startPos = quoteGrid.computeStartPos(quoteGrid.listener.getColumnCount(), quoteGrid.getPageSize());
                query.maxCount = quoteGrid.getPageSize();
                query.stockCode = quoteGrid.buildCodeList();
                query.accountIndex = sortField;
                query.direction = sortDirection;
                query.needCheck = "1|2|3|4|174|62|98|97|190|191|192|193|194|195|196|197|198|199|200|201|202|32|";
                query.doSend(false);
            }
        }
        else
        if (host.getPageType() == 1009
                || host.getPageType() == 1516) {
            DataRequest query = new DataRequest(host.getPageRect()) {
                @Override
                public void onRankData(LinkRequest req, QuoteResult r) {
                    try {
                        parseResponse(req);
                    } catch (Exception ex) {
                        tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                        return;
                    }

                    if (pageInfo.count == 0) {
                        host.getPageRect()
                                .showErrorMessage("处理成功，查无记录!");
                        return;
                    }

                    if (pageInfo.count > pageInfo.pageSize) {
                        pageInfo.count = pageInfo.pageSize;
                    }
                    refreshTable();
                    host.onDataLoaded(req, tableData);
                }
            };
            // This branch pages with pageInfo and takes its codes from the locally kept stock
            // lists.
            query.startPos = pageInfo.start;
            query.maxCount = pageInfo.pageSize;
            if (host.getPageType() == 1516) {
                query.stockCode = StockListShared.getInstance().stockListToString(StockListShared.getInstance()
                        .getStockList());
            } else if (host.getPageType() == 12102) {
                query.stockCode = UserGgqqStockStore.getGgqqInstance().stockListToString(UserGgqqStockStore.getGgqqInstance()
                        .getStockList());
            } else {
                // For type 1009, codes come from the recent list of StockListStore, formatted by
                // StockListShared.
                query.stockCode = StockListShared.getInstance().stockListToString(StockListStore.getInstance()
                        .getRecentList());
            }
            query.accountIndex = sortField;
            query.direction = sortDirection;
            query.doSend(shared);

        } else {
            RankListQuery query = new RankListQuery(function, host.getPageRect()) {
                @Override
                public void showLinkError(LinkRequest req) {
                    // When the error text says that no ranking data exists, linkType is switched
                    // to All before the normal error handling runs.
                    if (req.errorMessage.contains("查无相应的排名信息")) {
                        req.linkType = tztLinkThread.LinkType.All;
                    }
                    super.showLinkError(req);
                }

                @Override
                public void onRankData(LinkRequest req, QuoteResult r) {
                    try {
                        parseResponse(req);
                    } catch (Exception ex) {
                        tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                        return;
                    }

                    if (pageInfo.count == 0) {
                        host.getPageRect()
                                .showErrorMessage("处理成功，查无记录!");
                        return;
                    }

                    if (pageInfo.count > pageInfo.pageSize) {
                        pageInfo.count = pageInfo.pageSize;
                    }
                    refreshTable();
                    host.onDataLoaded(req, tableData);
                }
            };
            query.startPos = pageInfo.start;
            query.maxCount = pageInfo.pageSize;
            query.stockCode = stockCode;
            query.accountIndex = sortField;
            query.direction = sortDirection;
            // The host's menu id is sent as the needCheck field list.
            query.needCheck = host.getMenuId();
            query.doSend(shared);
        }
    }

    public int makeColor(int r, int g, int b) {
        return Color.rgb(r, g, b);
    }

    /**
     * 解析服务器返回的排行数据
     */
    public boolean parseResponse(LinkRequest req) throws Exception {
        // The boolean result is not read by any onRankData here; only a thrown exception stops the
        // refresh that follows. A count of 0 or less returns with tableData unchanged, and the
        // caller then shows the no-records message.
        GridData t = new GridData(pageInfo.pageSize);
        t.pageInfo = pageInfo;
        t.pageInfo.total = req.answer.GetInt("MaxCount");
        t.pageInfo.count = req.answer.GetInt("ErrorNo");
        if (t.pageInfo.count <= 0) {
            return true;
        }
        String text = req.answer.GetString("Grid");
        // An empty Grid field returns with count still positive, so the caller goes on to refresh
        // the previous table.
        if (text == null || text.equals("")) {
            return true;
        }
        t.cells = StringUtils.parseGrid(text);

        for (String i[] : t.cells) {
            // Only the first column of each row, row 0 included, goes through formatName.
            i[0] = StringUtils.formatName(i[0]);
        }

        // The first grid row is not counted as data, so a reply with a count of 21 leaves 20.
        t.pageInfo.count--;

        byte bBinData[] = req.answer.GetBytes("BinData");
        if (bBinData != null) {
            byte dBinData[] = Base64.decode(bBinData, 0, bBinData.length, Base64.DEFAULT);
            int length = dBinData == null ? -1 : dBinData.length;
            int pos = 0;
            // A decode result that is null or larger than 20000 bytes starts a fresh shared reload
            // and returns before tableData is replaced.
            if ((length < 0) || (length > 20000)) {
                t.cellColors = new int[t.cells.length * t.cells[0].length];
                Arrays.fill(t.cellColors, 0);
                reload(true);
                return true;
            } else {
                int valueCount = 0;
                try {
                    t.cellColors = null;
                    // Holds one color code for each decoded byte after the first two, so 50 bytes
                    // give 48 codes; with 0 or 1 bytes the size is negative, the allocation
                    // throws, and the catch sizes the array by the cell count instead.
                    t.cellColors = new int[length - 2];
                } catch (Exception ex) {
                    t.cellColors = new int[t.cells.length * t.cells[0].length];
                }
                // 跳过前两个字节
                pos = 2;
                try {
                    // Each code is read by readBcd from a single byte; any failure fills every
                    // entry with -1, reloads, and returns false, leaving tableData as it was.
                    for (int i = 0; valueCount < t.cellColors.length; i++, valueCount++) {
                        int code = req.readBcd(dBinData, pos + i, 1);
                        t.cellColors[valueCount] = code;
                    }
                } catch (Exception ex) {
                    Arrays.fill(t.cellColors, -1);
                    reload(true);
                    return false;
                }
                fillCellColors(t.cellColors, t);
            }
        } else {
            // Without BinData, cells start with the border color, and the up/down value of each
            // row chooses the color for its price columns.
            t.cellColors = new int[t.cells.length * t.cells[0].length];
            Arrays.fill(t.cellColors, Pub.colorBorder);
            fillChangeColors(req, t);
        }

        t.compareColumn = req.answer.GetInt("UpDownIndex");

        String hgt = req.answer.GetString("DeviceType");
        if (hgt == null || hgt.equals("")) {
            // Defaults to "0" for each data row, using the count after it was reduced by one.
            t.deviceTypes = new String[t.pageInfo.count];
            Arrays.fill(t.deviceTypes, "0");
        } else {
            t.deviceTypes = StringUtils.split(hgt, '|');
        }

        // A non-empty NewMarketNo replaces whatever DeviceType set.
        hgt = req.answer.GetString("NewMarketNo");
        if (hgt != null && !hgt.equals("")) {
            t.deviceTypes = StringUtils.split(hgt, '|');
        }

        hgt = req.answer.GetString("StockProp");
        if (hgt != null && !hgt.isEmpty()) {
            t.tagValues = StringUtils.split(hgt, '|');
        }

        hgt = req.answer.GetString("CommMode");
        // A value equal to the literal field name is treated as absent.
        if (hgt != null && !hgt.isEmpty() && !hgt.equals("CommMode")) {
            t.commModes = StringUtils.split(hgt, '|');
        }

        tableData = t;
        return true;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * Shares the object lock with layoutColumns; cellColors is cleared after layout, while
     * colorMatrix stays for drawing.
     */
    public synchronized void refreshTable() {
        resetData();
        if (tableData.cells != null) {
            layoutColumns(tableData.cells);
            tableData.cellColors = null;
        }
    }

    public void resetData() {
    }

    /**
     * Returns false for any argument, so layoutColumns treats the first grid row like any other
     * row.
     */
    public boolean hasHeader(int f) {
        return false;
    }

    //计算最大长度
    @SuppressWarnings("unused")
    public int measureMaxWidth(String s[], boolean autoSize) {
        // Blank entries are skipped, so an array with nothing but blanks measures 0; each width is
        // measured at the main canvas font size converted from dp to px.
        int max = 0;
        for (int i = 0; i < s.length; i++) {
            if (StringUtils.isBlank(s[i])) {
                continue;
            }
            int w = (int) measurer.measureText(s[i], ResourceUtils.intDpToPx(settings.getMainCanvasFontSize()));
            if (max < w) {
                max = w;
            }
        }
        return max;
    }

    /**
     * 给颜色二维数组赋颜色值？？？
     *
     * @param widths 颜色编码数组
     */
    public void fillCellColors(int widths[], GridData tableData) {
        // Each code is read row by row into the matrix: bits 5–7 give red, bits 2–4 give green and
        // bits 0–1 give blue, scaled to 0–252. For example, 229 gives (7*9)*4 = 252, (1*9)*4 = 36
        // and (1*21)*4 = 84. Codes beyond the last row are dropped, and cells without a code stay
        // 0.
        if (null == widths) return;
        tableData.colorMatrix = new int[tableData.cells.length][tableData.cells[0].length];
        int k = 0, j = 0;
        for (int i = 0; i < widths.length; i++) {
            int val = (widths[i] >> 5) % 8;
            int valOne = ((val << 3) + val) * 4;

            val = (widths[i] >> 2) % 8;
            int valTwo = ((val << 3) + val) * 4;

            val = (widths[i]) % 4;
            int valThree = ((val << 4) + (val << 2) + val) * 4;

            if (k >= tableData.colorMatrix.length)
                break;
            tableData.colorMatrix[k][j] = makeColor(valOne, valTwo, valThree);

            j++;
            if (j >= tableData.cells[0].length) {
                k++;
                j = 0;
            }
        }
    }

    public void fillChangeColors(LinkRequest req, GridData tableData) {
        // Row 0 is skipped and left 0; from row 1 on, the sign of each row's up/down cell, after
        // "%" and "+" are removed, colors the price, net change and up/down cells. For example,
        // "+2.35%" becomes 2.35, which gives red. An index of 0 or less counts as absent.
        tableData.colorMatrix = new int[tableData.cells.length][tableData.cells[0].length];
        int i = 1;
        int nColor = Pub.colorBorder;
        int nIndexPrice = req.answer.GetInt("newpriceindex");
        int nIndexNetChange = req.answer.GetInt("UPDOWNPINDEX");
        int nIndexUpDown = req.answer.GetInt("UPDOWNINDEX");

        while (i < tableData.cells.length) {
            String val = nIndexUpDown > 0 ? tableData.cells[i][nIndexUpDown] : "0";
            if (val.contains("%")) {
                val = val.replace("%", "");
            }
            if (val.contains("+")) {
                val = val.replace("+", "");
            }
            float fVal = StringUtils.parseFloat(val);
            if (fVal > 0) {
                nColor = Pub.colorRed;
            } else if (fVal < 0) {
                nColor = Pub.colorGreen;
            } else {
                nColor = Pub.colorBorder;
            }
            if (nIndexPrice > 0) {
                tableData.colorMatrix[i][nIndexPrice] = nColor;
            }
            if (nIndexNetChange > 0) {
                tableData.colorMatrix[i][nIndexNetChange] = nColor;
            }
            if (nIndexUpDown > 0) {
                tableData.colorMatrix[i][nIndexUpDown] = nColor;
            }

            for (int j = 0; j < tableData.cells[i].length; j++) {
                if (j != nIndexPrice && j != nIndexNetChange && j != nIndexUpDown) {
                    tableData.colorMatrix[i][j] = Pub.colorBorder;
                }
            }

            i++;
        }
    }

    public void configureMeasurer() {
        // Must run before measureMaxWidth so that the measured widths follow the current font
        // settings; layoutColumns calls it before measuring.
        measurer.swapTextSize(settings.getMainCanvasFontSize());
        measurer.swapStrokeWidth(3.0F);
        measurer.setAntiAlias(true);
    }

    public void applyPageInfo(PageInfo info, boolean share) {
        // A null page is ignored, and nothing is reloaded.
        if (info == null)
            return;
        int direction = 0;
        // The direction is 1 when the new start is lower, 2 when it is higher and 0 when it is the
        // same; for example, moving from 40 to 20 gives 1.
        if (pageInfo.start != info.start) {
            if (pageInfo.start > info.start)
                direction = 1;
            else if (pageInfo.start < info.start) {
                direction = 2;
            }
        }

        // The new object itself becomes pageInfo, so the next parse writes its total and count
        // into it.
        pageInfo = info;
        loadPage(share, direction);
    }

    public void applySort(PageInfo pageInfo,
                          int sortColumn, Pub.tztDirectionType sortDirection,
                          boolean share) {
        // The sort is stored before applyPageInfo so that the request built in loadPage carries
        // the new column and direction.
        this.sortDirection = sortDirection;
        sortField = sortColumn;
        applyPageInfo(pageInfo, share);
    }

}

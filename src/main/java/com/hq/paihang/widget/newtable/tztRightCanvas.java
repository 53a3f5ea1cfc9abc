/*
 * Draws one table row, or the table header, as right-aligned column text, with xPos as the
 * horizontal scroll offset. Column names come from setColumns, widths from setColMaxRow and colors
 * from setColor. Index 0 and the last index are skipped in both drawing and hit-testing. In header
 * mode, sortItems maps column names to sort codes (the third field minus 1040) and is loaded from
 * a string resource or a built-in list; sortedIndex names the sorted row of that table. Taps
 * passed to onTouchSort pick the column under the finger, step the sort direction and report the
 * new field to the tztTableWidget.CanvasCallBack, while onDraw marks sortable and sorted columns
 * with arrow images or text arrows.
 */
package com.hq.paihang.widget.newtable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.widget.tztTitleBarBase;

import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.ui2.CenteredImageSpan;
import ui.canvas.Bounds;
import ui.canvas.Painter;

@SuppressLint("NewApi")
public class tztRightCanvas extends android.support.v7.widget.AppCompatTextView {
    public AppContext appContext = AppContext.getInstance();
    public Painter canvasDrawer = new Painter();
    public Bounds drawRect = new Bounds();
    /**
     * Negative selects white; 0 and positive values pick the two alternating row colors in
     * getCanvasBgColor.
     */
    public int bgState = -1;
    /**
     * Used as the text size as well as for the baseline; onDraw overwrites it with 13 dp in header
     * mode.
     */
    public int headerHeight = ResourceUtils.intDpToPx(appContext.getMainCanvasFontSize());
    public int padding = ResourceUtils.intDpToPx(5);
    /**
     * Horizontal scroll offset added to the left edge of the first column in both onDraw and
     * onTouchSort.
     */
    public int xPos = 0;
    public boolean selected = false;
    public boolean headerMode = false;
    public int headerTextColor = ResourceUtils.getColor4(null, "tzt_v23_table_header_text_color");
    public String[] columnNames;
    /**
     * Rows with at least three fields: field 0 is a column name and field 2 a code whose value
     * minus 1040 is the sort field.
     */
    public String[][] sortItems;
    public int[] columnColors;
    public int[] columnWidths;
    public tztTableWidget.CanvasCallBack callback;
    public int lastTouchX;
    public int sortColumn = 0;
    public Pub.tztDirectionType sortDirection;
    public int sortField;
    public final int cellPadding = ResourceUtils.intDpToPx(10);
    /**
     * When set, the next onTouchSort call skips sort handling and then clears the flag.
     */
    public boolean skipTouch;
    /**
     * Index into sortItems of the sorted column, -1 until found; updateHeaderText clears it for
     * sortable headers.
     */
    public int sortedIndex = -1;
    /**
     * Width of the sort icons, also used to shift header text left to make room for them.
     */
    public int imageSize = 0;
    public ArrowIcon sortImage;
    public ArrowIcon ascImage;
    public ArrowIcon descImage;

    public tztRightCanvas(Context context, AttributeSet attributeset, int defStyleAttr) {
        super(context, attributeset, defStyleAttr);
    }

    public tztRightCanvas(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    /**
     * @param stkCode column name of the sorted item that's in use
     * @return -1 if none, otherwise the sort field code.
     */
    public short findColumnCode(String stkCode) {
        // Returns the code of the first row whose name matches: the default row 总手 with 1042 gives
        // 2.
        if (sortItems == null || stkCode == null || stkCode.isEmpty()) return -1;
        for (String[] item : sortItems) {
            if (item[0].equals(stkCode)) return (short) (StringUtils.parseInt(item[2]) - 1040);
        }
        return -1;
    }

    /**
     * The icon width defaults to 2 dp and the height to the table line height in dp; when the
     * cansort drawable exists, its own size is used for all three icons. Each icon is built only
     * once, and sortImage only when the table config enables it.
     */
    public final void initSortImages() {
        imageSize = ResourceUtils.intDpToPx(2);
        int imgHeight = ResourceUtils.intDpToPx(appContext.getTableLineHeight());
        if (ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_cansortimage") > 0) {
            ArrowIcon image = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_cansortimage"));
            imageSize = image.getWidth();
            imgHeight = image.getHeight();
        }
        if (sortImage == null && AppContext.session.config.table.showSortImage())
            sortImage = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_cansortimage"), imageSize, imgHeight);

        if (ascImage == null)
            ascImage = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(AppContext.getApplication(), "tztthirdpointup"), imageSize, imgHeight);
        if (descImage == null)
            descImage = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(AppContext.getApplication(), "tztthirdpointdown"), imageSize, imgHeight);
    }

    public boolean onTouchSort(MotionEvent event) {
        // Only a header with columns handles sort taps; any other touch goes straight to the
        // TextView.
        if (!headerMode || this.columnNames == null)
            return super.onTouchEvent(event);

        if (!skipTouch) {
            // Looks up the sorted column first, so the direction logic below knows whether a
            // column is already sorted.
            if (headerMode && sortedIndex == -1)
                initSortTable();

            lastTouchX = (int) event.getX();
            // Column i spans from startX to startX + columnWidths[i], exclusive at both ends: with
            // xPos 0, padding 10 and widths 100 and 120, column 1 covers -10 to 90 and column 2
            // covers 90 to 210, so a touch at 150 hits column 2.
            int startX = xPos - padding;

            for (int i = 1; i < columnNames.length - 1; i++) {
                if ((lastTouchX > startX) && (lastTouchX < (startX + columnWidths[i]))) {
                    for (int j = 0; j < sortItems.length; j++) {
                        if (sortItems[j][0].equals(columnNames[i])) {
                            // Tapping the sorted column again steps its direction; moving to
                            // another column starts at descending; the very first sort steps from
                            // the current direction.
                            if (sortedIndex == j)
                                sortDirection = Pub.tztDirectionType.incDirectionType(sortDirection);
                            else { // another column selected
                                if (sortedIndex >= 0)
                                    sortDirection = Pub.tztDirectionType.Direction_Descend;
                                else
                                    sortDirection = Pub.tztDirectionType.incDirectionType(sortDirection);
                                sortedIndex = j;
                                // A key other than "0" keeps initSortTable from re-deriving
                                // sortedIndex from sortField.
                                callback.setSortKey("1");
                            }
                            sortField = (short) (StringUtils.parseInt(sortItems[j][2]) - 1040);
                            callback.sortBy((short) sortField, sortDirection);
                            break;
                        }
                    }
                    // Stops at the first column under the touch whether or not its name appears in
                    // sortItems, so tapping a column without a sort code does nothing.
                    break;
                }
                startX += columnWidths[i];
            }
        }
        // Clearing here makes skipTouch affect exactly one call.
        skipTouch = false;
        return super.onTouchEvent(event);
    }

    public int getCanvasBgColor() {
        // Selection wins over the alternating colors: a selected row is yellow whatever bgState
        // holds.
        if (selected)
            return Pub.colorYellow;

        if (bgState >= 0) {
            if (bgState == 0)// row color alternates
                return Pub.colorBackground;
            else
                return Pub.colorText;
        } else
            return Pub.colorWhite;
    }

    public void enableHeader() {
        headerMode = true;
    }

    public void setColumns(String[] names, int sortColumn) {
        this.sortColumn = sortColumn;
        columnNames = names;
    }

    public void updateHeaderText(TextView sortPositive, ImageView sortNegative, String codeTitle, Pub.tztDirectionType currentDirection, boolean isSortable) {
        if (sortPositive == null) return;
        // The label is codeTitle followed by a fixed suffix.
        String str = ((isSortable ? codeTitle : codeTitle) + "代码");
        SpannableString ss = null;
        if (isSortable) {
            if ((ascImage != null) && (!ascImage.isHidden())) {
                // Three trailing spaces give the span room, and the image replaces the middle one,
                // at str.length() + 1. The drawable follows the stored sortDirection, while the
                // text-arrow branch below uses currentDirection.
                ss = new SpannableString(str + "   ");
                CenteredImageSpan imageSpan = new CenteredImageSpan(tztTitleBarBase.loadDrawable(Pub.tztDirectionType.getDirection(sortDirection, true) ? "tztthirdpointdown" : "tztthirdpointup", ResourceUtils.intDpToPx(5)), 0);
                ss.setSpan(imageSpan, str.length() + 1, str.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ss = new SpannableString(str + (Pub.tztDirectionType.getDirection(currentDirection, true) ? "↓" : "↑"));
            }
            // For sortable headers the separate image view is hidden; for other headers it is
            // shown.
            if (sortNegative != null) {
                sortNegative.setVisibility(View.GONE);
            }
        } else if (sortNegative != null) {
            sortNegative.setVisibility(View.VISIBLE);
        }
        // Sortable headers drop sortedIndex and redraw, so no column is marked sorted until
        // onTouchSort runs initSortTable again.
        if (ss == null) {
            if (isSortable) {
                sortedIndex = -1;
                this.invalidate();
            }
            sortPositive.setText(str);
        } else {
            if (isSortable) {
                sortedIndex = -1;
                this.invalidate();
            }
            sortPositive.setText(ss);
        }
    }

    /**
     * The arrow icons are created here and nowhere else in this class, so a header draws text
     * arrows or plain labels until this has run.
     */
    public void setSortState(int sortCode, Pub.tztDirectionType direction) {
        sortField = sortCode;
        sortDirection = direction;
        initSortImages();
    }

    public final void initSortTable() {
        if (sortItems == null) {
            // The resource table is used when it is non-empty; otherwise the built-in list
            // applies, where several names share one code, for example 涨幅 and 涨跌幅 both map to 0.
            String[][] table = StringUtils.splitToTable(ResourceUtils.getStringValue(null, "tzthqtablecansortfalg"));
            sortItems = table;
            if (sortItems == null || sortItems.length <= 0) {//补充默认排序
                sortItems = new String[][]{{"幅度", "-1", "1040"},
                        {"涨幅", "-1", "1040"},
                        {"涨跌幅", "-1", "1040"},
                        {"今日涨幅", "-1", "1040"},
                        {"今日跌幅", "-1", "1040"},
                        {"振幅", "-1", "1041"},
                        {"总手", "-1", "1042"},
                        {"总量", "-1", "1042"},
                        {"量比", "-1", "1043"},
                        {"总额", "-1", "1044"},
                        {"委比", "-1", "1045"},
                        {"换手", "-1", "1046"},
                        {"换手率", "-1", "1046"},
                        {"代码", "-1", "1047"},
                        {"名称", "-1", "1047"},
                        {"股票名称", "-1", "1047"},
                        {"日期", "-1", "1047"},
                        {"股票简称", "-1", "1047"},
                        {"买入人数", "-1", "1047"},
                        {"卖出人数", "-1", "1047"},
                        {"关注人数", "-1", "1047"},
                        {"上涨天数", "-1", "1047"},
                        {"下跌天数", "-1", "1047"},
                        {"总涨幅", "-1", "1047"},
                        {"总跌幅", "-1", "1047"},
                        {"最新", "-1", "1048"},
                        {"最新价", "-1", "1048"},
                        {"现价", "-1", "1048"},
                        {"净流入", "-1", "1081"},
                        {"3日涨幅", "-1", "1112"},
                        {"10日涨幅", "-1", "1113"},
                        {"增仓比例", "-1", "1090"},
                        {"增仓占比", "-1", "1090"},
                        {"排名", "-1", "1100"},
                        {"当日排名", "-1", "1100"},
                        {"3日排名", "-1", "1100"},
                        {"10日排名", "-1", "1100"}
                };
            }
        }
        // Short-circuit evaluation consults the callback only once a column is known. The first
        // row whose code equals sortField and whose name is a header column wins: with sortField 8
        // and a header holding 最新价 but not 最新, the 最新价 row is chosen. If nothing matches,
        // sortedIndex keeps its value.
        if (sortedIndex < 0 || callback.getSortKey().equals("0")) {
            // check if sort field is in header
            int offset = 0;
            for (int i = 0; i < sortItems.length; i++) {
                offset = StringUtils.parseInt(sortItems[i][2]) - 1040;
                if (sortField == offset) { // code matched with header
                    for (String column : columnNames) {
                        if (sortItems[i][0].equals(column)) {
                            sortedIndex = i;
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until setColumns has supplied names.
        if (this.columnNames == null)
            return;
        canvasDrawer.setCanvas(canvas);
        int yPos;
        if (this.headerMode) {
            // Header text uses a fixed 13 dp size and replaces headerHeight with it.
            headerHeight = ResourceUtils.intDpToPx(13);
            // Baseline that roughly centers the text: a height of 40 and a text size of 26 give
            // 33.
            yPos = (this.drawRect.height() + headerHeight) / 2;
            canvasDrawer.swapTextSize(this.headerHeight);
        } else {
            yPos = (this.drawRect.height() + headerHeight) / 2;
            canvasDrawer.swapTextSize(this.headerHeight);
        }
        // The local copy starts at the scrolled left edge, minus padding, as in onTouchSort.
        int xPos = this.xPos - padding;
        for (int i = 1; i < this.columnNames.length - 1; i++) {
            if (columnColors != null) {
                canvasDrawer.setColor(columnColors[i]);
            } else
                canvasDrawer.setColor(Pub.colorBorder);
            // The width is added before drawing, so each label is right-aligned to its column's
            // right edge: with xPos 0, padding 10 and widths[1] of 100, column 1 ends at 90.
            xPos += this.columnWidths[i];
            if (headerMode) {
                if (sortItems == null)
                    initSortTable();
            }
            if (this.headerMode) {
                // Header text ignores columnColors and always uses the header color.
                canvasDrawer.setColor(headerTextColor);
                if (sortItems != null) {
                    boolean isHidden = false;
                    // notFound is true when there is no valid sortedIndex or when the sorted row
                    // names a different column.
                    boolean notFound = (sortedIndex >= 0) && (sortedIndex < sortItems.length)
                            ? !sortItems[sortedIndex][0].equals(columnNames[i])
                            : true;
                    if (notFound) {
                        // isHidden is set when the column's name appears in sortItems, meaning a
                        // tap can sort by it.
                        for (String[] sortItem : sortItems) {
                            if (sortItem[0].equals(columnNames[i])) {
                                isHidden = true;
                                break;
                            }
                        }
                        if (sortImage != null && isHidden)// 排序图标
                        {
                            // The text moves left by imageSize plus padding, and the icon sits at
                            // xPos minus padding, raised imageSize above the baseline.
                            canvasDrawer.drawTextAligned(this.columnNames[i], xPos - imageSize - padding, yPos, Paint.Align.RIGHT);
                            canvasDrawer.drawBitmapHolder(sortImage, xPos - padding, yPos - imageSize, 255);
                        } else {
                            canvasDrawer.drawTextAligned(this.columnNames[i], xPos, yPos, Paint.Align.RIGHT);
                        }
                    } else if (ascImage == null || ascImage.isHidden()) {// 箭头标识使用文字替换
                        canvasDrawer.drawTextAligned(columnNames[i] + (Pub.tztDirectionType.getDirection(sortDirection, false) ? "↑" : "↓"), xPos, yPos, Paint.Align.RIGHT);
                    } else {// 箭头标识使用图片
                        canvasDrawer.drawTextAligned(columnNames[i], xPos - imageSize, yPos, Paint.Align.RIGHT);
                        // The image is vertically centered in drawRect using ascImage's height and
                        // placed at xPos, with the text shifted left by imageSize.
                        canvasDrawer.drawBitmapHolder(
                                (Pub.tztDirectionType.getDirection(sortDirection, false) ? ascImage : descImage),
                                xPos, (drawRect.height() - ascImage.getHeight()) / 2, 255);
                    }
                } else
                    canvasDrawer.drawTextAligned(this.columnNames[i], xPos, yPos, Paint.Align.RIGHT);
            } else
                canvasDrawer.drawTextAligned(this.columnNames[i], xPos, yPos, Paint.Align.RIGHT);
        }
    }

    public void setCRect(Bounds rect) {
        // Only the height of drawRect is read, for vertical centering.
        drawRect = rect;
    }

    public void setCallBack(tztTableWidget.CanvasCallBack callBack) {
        callback = callBack;
    }

    public void setColMaxRow(int[] maxRows) {
        // Indexed like columnNames; onDraw uses it to lay out columns and onTouchSort uses it to
        // hit-test them.
        columnWidths = maxRows;
    }

    public void setColor(int[] colors) {
        columnColors = colors;
    }

    public void setIsSelected(boolean isSelected) {
        selected = isSelected;
        // Redraws at once; the other setters leave invalidation to the caller.
        this.invalidate();
    }

    public void setJiOuHang(int bgState) {
        // Read by getCanvasBgColor to choose the row background.
        this.bgState = bgState;
    }

    public void setXPos(int xPos) {
        this.xPos = xPos;
    }
}

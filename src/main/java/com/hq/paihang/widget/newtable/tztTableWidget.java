/*
 * Shows a stock quote table with three parts: a fixed name and code column on the left, right-hand
 * columns drawn by tztRightCanvas that scroll sideways, and, on some pages, a fixed summary row
 * and an "add stock" button row. After construction, setup must run before anything else. It
 * stores the bounds and host, sizes the prefetch window, builds the callbacks, then creates the
 * TableDataController and the views that use those callbacks. Loaded pages come back through
 * dataSource.onDataLoaded, which stores the GridData in stockData and posts onDataReceived to the
 * UI thread; that method fills the shared rows list that TableAdapter binds. Horizontal scrolling
 * adds into scrollX, and onScrollDone pushes the clamped offset to every canvas and calls
 * syncDataRange. syncDataRange asks for the page window around the last bound row, and sorting
 * goes through requestPage to the loader as well.
 */
package com.hq.paihang.widget.newtable;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import grid.GridData;
import grid.PageInfo;
import app.market.AbstractStockListFragment;
import app.model.ColumnIndex;
import app.page.PageHost;
import app.quote.StockDataParser;
import app.searchstock.UserStockFragment;
import app.ui2.ToastUtil;
import ui.canvas.Bounds;

import com.control.tools.tztHqMenuItemStruct;
import com.control.utils.Pub;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.control.widget.autofitTextView.tztAutoFitTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class tztTableWidget extends RelativeLayout {
    /**
     * Queries the table loader makes against the widget. initCallbacks implements them over the
     * widget's fields, and setup passes the result to TableDataController. onDataLoaded is the one
     * way a loaded GridData gets back into the widget.
     */
    public interface DataSource {
        public PageHost getPageRect();

        public int getCanvasWidth(); // 右侧画曲线的宽度

        public int getVisibleCount();

        public int getSortColumn(); // 排序的列

        public Pub.tztDirectionType getSortDirection();

        public int getMenuCode();

        public String getMenuId();

        public String getTitle();

        public int getPageType();

        public void onDataLoaded(LinkRequest response, GridData data);
    }

    /**
     * Implemented in initCallbacks and given to the header canvas and to every row canvas. A sort
     * picked on any canvas therefore ends up in the widget's sortColumn and sortDirection, or, on
     * the my-stock page, in that page's own sort.
     */
    public interface CanvasCallBack { // 右侧曲线表格画曲线回调
        void setSortKey(String sortKey);

        String getSortKey();

        void sortBy(int sortKey, Pub.tztDirectionType direction);
    }

    /**
     * Implemented in initCallbacks and handed to tztListView. It carries horizontal offsets, row
     * clicks and page-range changes from the list back into the widget's scrollX, rows and
     * dataLoader.
     */
    public interface ListCallBack { // 整个ListView回调
        int getCanvasWidth();

        void onScroll(int xPos);

        int getScrollPos();

        void onRowClick(int nRow);

        int getRightDataWidth();

        void onRangeChanged(PageInfo range);

        PageInfo getRange();

        void onScrollDone();
    }

    /**
     * Supplied to setup by the page that owns the table. Its page type decides the default sort,
     * the row layout, whether a button row or fixed row exists, and which page changePage opens on
     * a row click.
     */
    public interface TableHost {
        void changePage(Bundle extras, int pageType, boolean checkLogin);

        PageHost getTableRect();

        int getPageType();

        Bundle getExtras();

        Activity getActivity();
    }

    /**
     * One list position. values and colors are replaced by whole arrays from the loaded GridData.
     * canvas is the row view that last drew this position. trend records the last move of the
     * compare column: 0 is none, 1 is up, 2 is down.
     */
    public class RowData { // 每一行对应的数据
        public String[] values;
        public int[] colors;
        public int trend;
        public String title = "";
        public String stockCode;
        public String name;
        public int sortValue;
        public String tagValue;
        public int value2;
        public tztRightCanvas canvas;

        /**
         * Builds placeholder arrays of the given width, filled with "--" and the border color.
         * onDataReceived uses such rows for positions whose page has not arrived yet, and
         * openRowDetail ignores a row whose code is still "--".
         */
        public void reset(int columns) {
            values = new String[columns];
            colors = new int[columns];
            for (int i = 0; i < values.length; ++i) {
                values[i] = "--";
            }
            for (int i = 0; i < colors.length; ++i) {
                colors[i] = Pub.colorBorder;
            }
            title = "--";
            stockCode = "--";
        }
    }

    /**
     * Stored as the tag of an inflated row view, so a recycled view can be rebound without looking
     * its children up again.
     */
    public class RowHolder { // 列表中每一行的视图
        public tztRightCanvas canvas;
        public tztAutoFitTextView nameText;
        public TextView codeText;
        public TextView tagText;
        public LinearLayout layout;
    }

    /**
     * Tag of the generated button row. getView checks the tag's type before reusing a view, so a
     * data row view is never bound as a button.
     */
    public class ButtonHolder { // 最后拉到底的那一行的“添加自选股”按钮
        public Button addButton;
        public LinearLayout layout;
    }

    /**
     * Adapter over the widget's rows list. Each bound position becomes centerIndex, which
     * getVisibleRange turns into the window that syncDataRange asks the loader to cover.
     */
    public class TableAdapter extends BaseAdapter {
        /**
         * View type ids. getViewTypeCount reports two types only on pages that can show the button
         * row.
         */
        public final int viewTypeRow = 0, viewTypeButton = 1;
        /**
         * Position the window is centred on until getView binds a real position.
         */
        public int centerIndex = 15;
        public int textColor, stockCodeColor;
        public List<RowData> rows = null;
        public StockDataParser formatter = new StockDataParser();

        public TableAdapter(List<RowData> rows) {
            this.rows = rows;
            loadColors();
        }

        /**
         * Spreads visibleCount evenly around centerIndex, shifts the window right when it starts
         * before 0, and caps it at rows.size() + 1. Example: centerIndex 3, visibleCount 21 and 15
         * rows give [-7, 13]. The shift by 7 gives [0, 20], and the cap gives [0, 16].
         */
        public int[] getVisibleRange() {
            int[] ranges = new int[]{
                    centerIndex - visibleCount / 2,
                    centerIndex + visibleCount / 2
            };
            // Shifting the end first keeps the window's width when it would start before position
            // 0.
            if (ranges[0] < 0) {
                ranges[1] -= ranges[0];
            }
            if (ranges[1] >= rows.size() + 2) {
                ranges[1] = rows.size() + 1;
            }
            if (ranges[0] < 0) {
                ranges[0] = 0;
            }
            return ranges;
        }

        /**
         * The flag text is built from the row's tagValue and sortValue before the view is checked.
         * When the formatter gives no text, the label is hidden, so the row shows no empty badge.
         */
        public void bindTagText(List<RowData> rows, int position, TextView rongText) {
            String[][] tags = formatter.buildFlagIcons(
                    rows.get(position).tagValue,
                    rows.get(position).sortValue);
            SpannableString text = formatter.buildFlagTitle(
                    AppContext.getApplication(),
                    tags,
                    "",
                    "", 0);
            if (rongText == null) {
                return;
            }

            if (text == null) {
                rongText.setVisibility(GONE);
            } else {
                rongText.setVisibility(VISIBLE);
                rongText.setText(text);
            }
        }

        public List<RowData> getRows() {
            return rows;
        }

        /**
         * Reads the body text and code colors again; applySkin calls this before refreshing so
         * that rows repaint in the new skin.
         */
        public void loadColors() {
            textColor = ResourceUtils.getColor4(null, "tzt_v23_table_text_color");
            stockCodeColor = ResourceUtils.getColor4(null, "tzt_v23_table_text_stockcode_color");
        }

        /**
         * Copies each old row's canvas into the new row at the same index. onScrollDone updates
         * offsets through RowData.canvas, so visible rows keep following the scroll before getView
         * binds them again.
         */
        public void setRows(List<RowData> rows) {
            for (int i = 0; i < this.rows.size() && i < rows.size(); ++i) {
                // 既然重新设置了行列表，有必要重用原来的canvas
                rows.get(i).canvas = this.rows.get(i).canvas;
            }
            this.rows = rows;
        }

        @Override
        public int getCount() {
            // An adapter with no list counts as empty, so the list shows nothing instead of
            // failing.
            return rows != null ? rows.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return rows != null ? rows.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Only pages 1516, 1707 and 12102 can show the add-stock row, so only they need a
            // second view type.
            if (host.getPageType() == 1516 || host.getPageType() == 1707
                    || host.getPageType() == 12102) {
                return 2;
            }
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (host.getPageType() == 1516 || host.getPageType() == 1707
                    || host.getPageType() == 12102) {
                if (rows != null && rows.size() > 0) {
                    // On those pages the last position is drawn as the button, but only while the
                    // user-stock config allows adding a stock and at least one row exists.
                    if (position == rows.size() - 1 && AppContext.session.config.userStock.canAddStock()) {
                        return viewTypeButton;
                    }
                }
            }
            return viewTypeRow;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            RowHolder h = null;
            ButtonHolder rightButton = null;
            // A fresh view is built for its type and its holder is stored as the tag. Both holders
            // are created, but only the one matching the type is filled.
            if (convertView == null) {
                h = new RowHolder();
                rightButton = new ButtonHolder();
                if (type != viewTypeButton) {
                    convertView = LayoutInflater.from(AppContext.getApplication())
                            .inflate(ResourceUtils.getLayoutId(AppContext.getApplication(),
                                            "tzt_v23_widgettable_layout_listviewholder"),
                                    null);
                    // The row height is columnCount, which setup sets from the table line height.
                    // This keeps list rows in step with the canvas height used below.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            columnCount
                    ));
                    h.layout = (LinearLayout) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockCodeNameLayout"));
                    h.nameText = (tztAutoFitTextView) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockCodeName"));
                    h.codeText = (TextView) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztSotckCode"));
                    h.tagText = (TextView) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockLable_rong"));
                    // The name column is fixed at 120 dp, and the right canvas takes the rest of
                    // the row.
                    h.layout.setLayoutParams(new LinearLayout.LayoutParams(ResourceUtils.intDpToPx(120), ViewGroup.LayoutParams.MATCH_PARENT));
                    // Page 12102 hides the code and lets the name wrap to two lines without
                    // shrinking. Other pages keep a single auto-fitted name line above the code.
                    if (host.getPageType() == 12102) {
                        h.codeText.setVisibility(View.GONE);
                        h.nameText.setSizeToFit(false);
                        h.nameText.setMaxLines(2);
                    } else {
                        h.nameText.setSizeToFit(true);
                        h.nameText.setMaxLines(1);
                        h.codeText.setVisibility(View.VISIBLE);
                    }
                    h.canvas = (tztRightCanvas) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_tablerightview_canvas"));
                    // Row canvases share the widget's canvas callback, so tapping a sort on a row
                    // goes to the same sort logic as the header.
                    h.canvas.setCallBack(canvasCallBack);
                    convertView.setTag(h);
                } else {
                    // The button row is built in code: a 92 dp tall centred horizontal layout
                    // holding a single button with 40 by 10 dp padding.
                    LinearLayout ll = new LinearLayout(AppContext.getApplication());
                    int height = ResourceUtils.intDpToPx(92);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height));
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setGravity(Gravity.CENTER);
                    Button addButton = new Button(AppContext.getApplication());
                    addButton.setTextSize(17);
                    addButton.setPadding(
                            ResourceUtils.intDpToPx(40), ResourceUtils.intDpToPx(10),
                            ResourceUtils.intDpToPx(40), ResourceUtils.intDpToPx(10));
                    // The button label depends on the page type: 12102, 1516, and a general label
                    // for the rest.
                    if (host.getPageType() == 12102)
                        addButton.setText(ResourceUtils.getStringValue(AppContext.getApplication(),
                                "tzt_addggqqstock"));
                    else if (host.getPageType() == 1516)
                        addButton.setText(ResourceUtils.getStringValue(AppContext.getApplication(),
                                "tzt_adduserstock"));
                    else
                        addButton.setText(ResourceUtils.getStringValue(AppContext.getApplication(),
                                "tzt_addstock"));
                    ll.addView(addButton);
                    rightButton.layout = ll;
                    rightButton.addButton = addButton;
                    convertView = rightButton.layout;
                    convertView.setTag(rightButton);
                }
            } else if (type != viewTypeRow) {
                if (type == viewTypeButton && convertView.getTag() instanceof ButtonHolder) {
                    rightButton = (ButtonHolder) convertView.getTag();
                }
            } else {
                if (convertView.getTag() instanceof RowHolder) {
                    h = (RowHolder) convertView.getTag();
                }
            }

            // Positions past the end of rows get the view back without any binding.
            if (position >= rows.size()) {
                return convertView;
            }

            if (type != viewTypeRow) {
                if (type == viewTypeButton && rightButton != null && rightButton.addButton != null) {
                    rightButton.addButton.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(),
                            "tzt_v23_adduserstockbutton_text_color"));
                    rightButton.addButton.setBackgroundResource(ResourceUtils.getDrawableId(AppContext.getApplication(),
                            "tzt_v23_button_adduserstock_bg"));
                    // The listener is set on every bind. It opens stock adding only when the
                    // host's table rect is a UserStockFragment, and does nothing otherwise.
                    rightButton.addButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (host.getTableRect() instanceof UserStockFragment) {
                                ((UserStockFragment) host.getTableRect()).openAddStock();
                            }
                        }
                    });
                }
            } else if (h != null) {
                // Clears the selection, sets the alternating row background for this position,
                // then fills name, code, colors and flags from the row's data.
                h.canvas.setIsSelected(false);
                AbstractStockListFragment.setRowBackground(convertView, position);
                h.nameText.setText(rows.get(position).title);
                h.codeText.setText(rows.get(position).stockCode);
                h.nameText.setTextColor(textColor);
                h.codeText.setTextColor(stockCodeColor);
                bindTagText(rows, position, h.tagText);
                // The canvas spans the scrollable part of the row: listCallBack.getCanvasWidth()
                // is three quarters of canvasRect's width, and its height is the table line
                // height.
                h.canvas.setCRect(new Bounds(
                        0,
                        0,
                        listCallBack.getCanvasWidth(),
                        engine.getTableLineHeight()
                ));
                h.canvas.setColumns(rows.get(position).values, rows.get(position).trend);
                // The column widths come from the shared stockData, so every row and the header
                // line their columns up the same way.
                h.canvas.setColMaxRow(stockData.columnWidths);
                h.canvas.setColor(rows.get(position).colors);
                // Recycled views take the latest horizontal offset, so rows that scroll into view
                // line up with rows already on screen.
                h.canvas.setXPos(newXPos);
                h.canvas.invalidate();
                // Records which view draws this row. onScrollDone and setRows rely on this link to
                // reach live canvases.
                rows.get(position).canvas = h.canvas;
            }
            // The last bound position becomes the centre of the range that syncDataRange compares
            // with the loaded page.
            this.centerIndex = position;
            return convertView;
        }
    }

    public tztHqMenuItemStruct menuItem = null;

    /**
     * Starts descending. setup's applyMenuSort, the header taps and the canvas callback may change
     * it.
     */
    public Pub.tztDirectionType sortDirection = Pub.tztDirectionType.Direction_Descend;
    public int menuCode = -1;
    /**
     * Column index sent with every page request through applySort, together with sortDirection.
     */
    public int sortColumn;
    /**
     * Horizontal scroll offset added up by ListCallBack.onScroll. It is not clamped there; getXPos
     * clamps it when it is used.
     */
    public int scrollX;
    /**
     * Set in setup to the table line height and used as the height of each list row and as the
     * divisor for visibleCount.
     */
    public int columnCount;
    /**
     * Number of rows to prefetch, computed in setup as about three screens of rows plus one.
     */
    public int visibleCount;
    /**
     * Bounds given to setup. Canvas width, fixed-row width and visibleCount are all derived from
     * it.
     */
    public Bounds canvasRect;
    public String menuTitle = "";
    public String menuId = "";
    public AppContext engine = AppContext.getInstance();
    public DataSource dataSource = null;
    public TableAdapter adapter;
    public CanvasCallBack canvasCallBack = null;
    public ListCallBack listCallBack = null;
    public TableHost host = null;
    public TableDataController dataLoader = null;
    public tztTableFixLineLayout fixLineLayout;
    // 加载的数据
    public GridData stockData = null;
    // 滑动列表
    public List<RowData> rows = null;
    /**
     * Zero means the table has no fixed row. Only initViews sets it, and hasFixLine tests it.
     */
    public int fixLineHeight = 0;
    /**
     * Replaced in setup by the config's default, set to "0" for high menu levels, and read or
     * written by the canvases through canvasCallBack.
     */
    public String sortKey = "1";
    public ImageView sortImage;
    public tztListView listView;
    public RelativeLayout rootView;
    public TextView nameTextView;
    public tztRightCanvas rightCanvas;
    public LinearLayout nameLayout;
    public String skinType = "" + AjaxEngine.getSkinType();
    /**
     * Applied to the header canvas in onScrollDone and to each row canvas when getView binds it.
     */
    public int newXPos = 0; // 最新的画曲线时需要的偏移值

    public RelativeLayout getView() {
        return rootView;
    }

    // 获取当前画曲线需要的offx
    public int getXPos() {
        // Adds the list's in-progress touch delta to scrollX, then clamps the result to the range
        // from (canvas width - data width) up to 0. Example: canvas width 600, data width 1000, so
        // the lower limit is -400. A scrollX of -500 gives -400, and a scrollX of 50 gives 0.
        int nXPos = listView.getTouchDeltaX() + scrollX;

        if (nXPos < listCallBack.getCanvasWidth() - listCallBack.getRightDataWidth())
            nXPos = listCallBack.getCanvasWidth() - listCallBack.getRightDataWidth();

        if (nXPos > 0)
            nXPos = 0;

        return nXPos;
    }

    public boolean sortPending = false;

    /**
     * Rebinds every skin-dependent color: the adapter colors, the fixed row's title background,
     * and the header text and backgrounds. The header part runs only after initViews has created
     * nameTextView.
     */
    public void applySkin() {
        if (adapter != null) {
            adapter.loadColors();
            adapter.notifyDataSetChanged();
        }
        if (fixLineLayout != null) {
            fixLineLayout.applyTitleBackground();
        }
        if (nameTextView != null) {
            nameTextView.setTextColor(Pub.colorBorder);
            rightCanvas.invalidate();
            int headBgColor = ResourceUtils.getColor4(null, "tzt_v23_table_background_color2");
            nameTextView.setBackgroundColor(headBgColor);
            rightCanvas.setBackgroundColor(headBgColor);
            nameLayout.setBackgroundColor(headBgColor);
        }
    }

    /**
     * If syncDataRange has already requested the window around the visible rows, that request
     * carries the current sort and nothing more is sent. Otherwise the current page is requested
     * again with the current sort.
     */
    public void requestPage(boolean force) {
        if (syncDataRange()) {
            return;
        }
        dataLoader.applySort(stockData.pageInfo, sortColumn, sortDirection, force);
    }

    // 根据菜单的level或页面类型确定默认的排序列和排序方向
    public void applyMenuSort() {
        // The menu level packs the sort: level / 2 is the column and level % 2 picks the
        // direction. Without a menu item the level is 0, which selects column 0, so the page-type
        // defaults below apply only to negative levels.
        int sortId = menuItem != null ? menuItem.getLevel() : 0;
        if (sortId > -1) {
            // Levels of 10000 and above are reduced before use, and the reduced level is written
            // back into the menu item. Example: 70001 becomes 70001 / 10000 + 1 = 8, which gives
            // column 4 and direction index 0, and sortKey becomes "0".
            if (sortId >= 10000) {
                sortKey = "0";
                sortId = sortId / 10000 + (sortId % 2);
                menuItem.setLevel(sortId);
            }
            sortColumn =  (short) (sortId / 2);
            sortDirection = Pub.tztDirectionType.getDirectionType(sortId % 2, sortDirection);
        } else {
            // Fallback defaults per page type. Page types not listed keep the current column and
            // direction.
            switch (host.getPageType()) {
                case 1001:
                case 1173:
                case 1175:
                case 1007:
                    sortColumn = 7;
                    break;
                case 1008:
                    sortColumn = 7;
                    sortDirection = Pub.tztDirectionType.getDirectionType(1, sortDirection);
                    break;
                case 1009:
                    sortColumn = 9;
                    sortDirection = Pub.tztDirectionType.getDirectionType(0, sortDirection);
                    break;
                case 1516:
                    sortColumn = 9;
                    sortDirection = Pub.tztDirectionType.getDirectionType(1, sortDirection);
                    break;
                case 1208:
                case 1505:
                    sortColumn = 0;
                    sortDirection = Pub.tztDirectionType.getDirectionType(1, sortDirection);
                    break;
            }
        }
    }

    /**
     * Does nothing for a negative position or for a row whose code is empty or still the "--"
     * placeholder.
     */
    public void openRowDetail(List<RowData> rows, int position) {
        if (position >= 0 && !StringUtils.isEmpty(rows.get(position).stockCode)
                && !"--".equals(rows.get(position).stockCode)) {
            Bundle extras = new Bundle();
            // On page 1208 a row stands for a sector. It opens page 1505 with a menu item built
            // from code 20199, the row's code and its name, titled as the name and code on two
            // lines.
            if(host.getPageType()==1208){
                extras.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(
                        20199,
                        rows.get(position).stockCode,1,rows.get(position).name,0));
                extras.putString("PARAM_TITLE", rows.get(position).name + "\r\n" + rows.get(position).stockCode);
                host.changePage(extras, 1505, true);
            }else {
                // Packs every loaded data row whose last cell holds a code into rows of [code,
                // name, device type, comm mode, tag]. With a fixed row, cells[1] is included too.
                // The array is sized cells.length - 1, and its slots after the last filled one
                // stay null.
                String[][] stocks = null;
                if (stockData.cells != null) {
                    stocks = new String[stockData.cells.length - 1][5];
                    for (int i = 1, j = 0; i < stockData.cells.length; ++i) {
                        if (!StringUtils.isEmpty(stockData.cells[i][stockData.cells[i].length - 1])) {
                            stocks[j][0] = stockData.cells[i][stockData.cells[i].length - 1];
                            stocks[j][1] = stockData.cells[i][0];
                            stocks[j][2] = stockData.deviceTypes[i - 1] + "";
                            if (stockData.commModes != null && i - 1 < stockData.commModes.length) {
                                stocks[j][3] = stockData.commModes[i - 1] + "";
                            }
                            if (stockData.tagValues != null) {
                                stocks[j][4] = stockData.tagValues[i - 1] + "";
                            }
                            j++;
                        }
                    }
                    extras.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(stocks));
                }
                // Opens detail page 1600 with the clicked stock's name, code, sort value and
                // second value, and the tag value as its mark.
                tztStockStruct stock = new tztStockStruct(rows.get(position).name,
                        rows.get(position).stockCode,
                        rows.get(position).sortValue,
                        rows.get(position).value2);
                stock.setMark(rows.get(position).tagValue);
                extras.putParcelable("PARAM_STOCKSTRUCT", stock);
                host.changePage(extras, 1600, true);
            }
        }
    }

    // 接收到行情数据，刷新列表
    public void onDataReceived(final LinkRequest response) {
        // Runs on the UI thread, posted by onDataLoaded. It merges stockData into rows, refreshes
        // the header and adapter, fills the fixed row, and shows a range toast.
        if (stockData != null) {
            // Pages that can show the button row hide the whole widget when nothing is loaded.
            // Otherwise they drop rows so the list is rebuilt from scratch. Other pages keep rows
            // and only patch the page that arrived.
            if (host.getPageType() == 1516
                    || host.getPageType() == 1707
                    || host.getPageType() == 12102) {
                if (stockData.cells == null) {
                    setVisibility(GONE);
                    return;
                }
                setVisibility(VISIBLE);
                rows = null;
            } else {
                setVisibility(VISIBLE);
                if (stockData.cells == null) {
                    return;
                }
            }
            if (rows == null) {
                rows = new ArrayList<RowData>();
            }
            // pageInfo.start is 1-based, so start 21 writes into row index 20. A start of 0 is
            // treated like 1.
            int startRow = stockData.pageInfo.start - 1;
            if (startRow < 0) {
                startRow = 0;
            }
            // An empty list gets one placeholder row for each of pageInfo.total rows. Page 12102
            // gets one extra, and that last position is the one the adapter draws as the add-stock
            // button on that page.
            if (rows.size() == 0) {
                int rowsCount = stockData.pageInfo.total;
                if (host.getPageType() == 12102) {
                    rowsCount += 1;
                }
                for (int i = 0; i < rowsCount; ++i) {
                    RowData row = new RowData();
                    row.reset(stockData.cells[0].length - 1);
                    rows.add(row);
                }
            }
            // cells[0] is the header. With a fix line, cells[1] is the fixed row, so list data
            // starts one row later. deviceTypes, tagValues and commModes have no header entry and are
            // read at i - 1.
            int startNRow;
            if (hasFixLine()) {
                startNRow = 2;
            } else {
                startNRow = 1;
            }
            // Copies loaded rows into consecutive list positions from startRow. The loop stops at
            // whichever runs out first, the loaded cells or the list.
            for (int i = startNRow; (i < stockData.cells.length) && (startRow < rows.size()); ++i, ++startRow) {
                RowData row = rows.get(startRow);
                float old = StringUtils.parseFloat(row.values[stockData.compareColumn]);
                float latest = StringUtils.parseFloat(stockData.cells[i][stockData.compareColumn]);
                // Compares the old and new value of compareColumn. Example: 10.5 then 10.8 gives
                // trend 1, and 10.8 then 10.5 gives 2. If either value parses to 0, or the two are
                // equal, the trend is 0.
                if (old == 0 || latest == 0) {
                    row.trend = 0;
                } else if (latest > old) {
                    row.trend = 1;
                } else if (latest < old) {
                    row.trend = 2;
                } else {
                    row.trend = 0;
                }
                row.title = stockData.cells[i][0];
                // The row takes over the GridData's own cell and color arrays, so its values,
                // stockCode and name come from the same loaded row.
                row.values = stockData.cells[i];
                row.colors = stockData.colorMatrix[i];
                row.stockCode = stockData.cells[i][stockData.cells[i].length - 1]; // 代码在最后一列
                row.name = stockData.cells[i][0];
                row.sortValue = StringUtils.parseInt(stockData.deviceTypes[i - 1]);
                if (stockData.tagValues != null) {
                    row.tagValue = stockData.tagValues[i - 1];
                }
                if (stockData.commModes != null && i - 1 < stockData.commModes.length) {
                    row.value2 = StringUtils.parseInt(stockData.commModes[i - 1]);
                }
                rows.remove(startRow);
                rows.add(startRow, row);
            }

            // The header label is set from the header cell only while it is still empty. Later
            // changes come from the sort actions through updateHeaderText.
            if (nameTextView.getText().length() <= 0) {
                rightCanvas.updateHeaderText(nameTextView,
                        sortImage,
                        stockData.cells[0][0],
                        sortDirection,
                        false);
            }
            if (host.getPageType() == 12102)
                nameTextView.setText("名称");
            // The header canvas draws the column titles from cells[0] with the same column widths
            // as the rows.
            rightCanvas.setColumns(stockData.cells[0], 0);
            rightCanvas.setColMaxRow(stockData.columnWidths);
            rightCanvas.invalidate();
        }

        adapter.setRows(rows);
        adapter.notifyDataSetChanged();

        // Fills the fixed row from cells[1] and its colors, plus the Price, Volume and ContactID
        // fields of the answer. A failed JSON put is logged, and the values put before it are
        // kept.
        if (hasFixLine()) {
            ColumnIndex columnIndex = new ColumnIndex(stockData.cells, response);
            JSONObject titleData = new JSONObject();
            try {
                titleData.put("Price", response.answer.GetString("Price"));
                titleData.put("Volume", response.answer.GetString("Volume"));
                titleData.put("ContactID", response.answer.GetString("ContactID"));
            } catch (JSONException e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
            // Fix-line values are cells[1] with deviceTypes[0] appended. In the click handler,
            // values[length - 2] is therefore the stock code (the last cell column) and
            // values[length - 1] is the sort value.
            String[] values2 = new String[stockData.cells[1].length + 1];
            System.arraycopy(stockData.cells[1], 0, values2, 0, stockData.cells[1].length);
            values2[stockData.cells[1].length] = stockData.deviceTypes[0];
            setupFixLine(values2, stockData.colorMatrix[1], columnIndex, titleData);
        }
        // Only for a finished request: when the loaded page starts inside the rows being drawn, a
        // toast shows that page's range and the total.
        if (!response.processing) {
            if (stockData.pageInfo.start == 0) {
                stockData.pageInfo.start = 1;
            }
            if (adapter != null && adapter.getRows() != null) {
                int[] ranges = listView.getNowDrawPostCount();
                PageInfo pi = stockData.pageInfo;
                if (pi.start >= ranges[0] && pi.start <= ranges[1]) {
                    int end;
                    // The last row shown is start + count - 1, capped at total. Example: start 21,
                    // count 20, total 50 gives 40. Start 41, count 20 gives 50.
                    if (pi.start + pi.count > pi.total) {
                        end = pi.total;
                    } else {
                        end = pi.start + pi.count - 1;
                    }
                    ToastUtil.showToastAtOffset(AppContext.getApplication(), "当前:" + stockData.pageInfo.start + "~" + end + ",总共:" + stockData.pageInfo.total, Toast.LENGTH_SHORT, ResourceUtils.intDpToPx(10));
                }
            }
        }
    }


    public boolean hasFixLine() {
        return fixLineHeight > 0;
    }

    // 初始化界面元素
    public void initViews() {
        // Needs the setup fields: host, canvasRect and listCallBack. The views created here also
        // take canvasCallBack and listCallBack, so initCallbacks must already have run.
        rootView = (RelativeLayout) LayoutInflater
                .from(AppContext.getApplication())
                .inflate(ResourceUtils.getLayoutId(AppContext.getApplication(),
                                "tzt_v23_widgettable_layout"), null);

        rows = new ArrayList<RowData>();
        adapter = new TableAdapter(rows);

        nameTextView = (TextView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockCodeName"));
        nameTextView.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_table_header_text_color"));
        nameTextView.setTextSize(13);
        // Tapping the header name sorts by the name column. A new column starts descending, and
        // tapping the same column again moves to the next direction. The page is then requested
        // again and the header arrow redrawn.
        nameTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightCanvas != null && stockData != null && stockData.cells != null) {
                    short column = rightCanvas.findColumnCode(stockData.cells[0][0]);
                    if (column >= 0) {
                        if (sortColumn != column) {
                            sortDirection = Pub.tztDirectionType.Direction_Descend;
                        } else {
                            sortDirection = Pub.tztDirectionType.incDirectionType(sortDirection);
                        }
                        sortColumn = column;
                        requestPage(false);
                        rightCanvas.updateHeaderText(nameTextView,
                                sortImage,
                                stockData.cells[0][0],
                                sortDirection,
                                true);
                    }
                }
            }
        });
        sortImage = (ImageView) rootView.findViewById(
                ResourceUtils.getViewId(AppContext.getApplication(), "tzt_stocknamecansortimage"));
        LinearLayout rongLayout = (LinearLayout) rootView.findViewById(
                ResourceUtils.getViewId(AppContext.getApplication(), "tztStockCodeRong"));
        // The flag area in the header is always hidden. Flags appear only in rows, through
        // bindTagText.
        rongLayout.setVisibility(GONE);

        nameLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockCodeNameLayout"));
        rightCanvas = (tztRightCanvas) rootView.findViewById(
                ResourceUtils.getViewId(AppContext.getApplication(), "tzt_tablerightview_canvas"));
        rightCanvas.setCallBack(canvasCallBack);
        rightCanvas.enableHeader();
        // The header canvas has the same width as the row canvases and the header height, so their
        // columns line up.
        rightCanvas.setCRect(new Bounds(0, 0, listCallBack.getCanvasWidth(), engine.getTableHeadHeight()));
        rightCanvas.setSortState(sortColumn, sortDirection);
        rightCanvas.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return rightCanvas.onTouchSort(event);
            }
        });

        // Uses the table background color, or the app background when the config asks for a custom
        // background. The header canvas and the name column both take it.
        int colorId = ResourceUtils.getColor4(null, "tzt_v23_table_background_color");
        if (AppContext.session.config.tableStyle.useCustomBackground()) {
            colorId = Pub.colorBackground;
        }
        rightCanvas.setBackgroundColor(colorId);
        nameLayout.setBackgroundColor(colorId);
        rightCanvas.setJiOuHang(1);

        listView = (tztListView) rootView.findViewById(
                ResourceUtils.getViewId(AppContext.getApplication(), "tzt_tablebodylistview_layout"));
        listView.setCallBack(listCallBack);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        // The adapter is attached after the list has its callback and scroll listener, so scroll
        // and range events can reach the widget from the start.
        listView.initScrollListener();
        listView.setAdapter(adapter);
        addView(rootView);
        // 另加一行作固定的
        if (host.getPageType() == 1505 &&
                (menuCode < 20650 || menuCode > 20653)
                && (menuCode == 20199
                || (menuCode >= 20650 && menuCode <= 20653))) {

            // Fixed-row height by config style: 75 dp for style 0, 100 dp for style 2, 65 dp
            // otherwise. The result is then scaled by StringUtils.scaleHeight.
            if (AppContext.session.config.tableStyle.getFixLineStyle() == 0) {
                fixLineHeight = ResourceUtils.intDpToPx(75);
            } else if (AppContext.session.config.tableStyle.getFixLineStyle() == 1) {
                fixLineHeight = ResourceUtils.intDpToPx(65);
            } else {
                if (AppContext.session.config.tableStyle.getFixLineStyle() == 2)
                    fixLineHeight = ResourceUtils.intDpToPx(100);
                else
                    fixLineHeight = ResourceUtils.intDpToPx(65);
            }
            fixLineHeight = StringUtils.scaleHeight(fixLineHeight);
            // Shows the fixed row empty until the first data arrives. Calling it with nulls sets
            // no click listener.
            setupFixLine(null, null, null, null);
        }
    }

    // 初始化回调接口
    public void initCallbacks() {
        canvasCallBack = new CanvasCallBack() {

            @Override
            public void setSortKey(String sortKey) {
                tztTableWidget.this.sortKey = sortKey;
            }

            @Override
            public String getSortKey() {
                return sortKey;
            }

            @Override
            public void sortBy(int sortKey, Pub.tztDirectionType direction) {
                // On the my-stock page the page sorts its own list, and the widget's sort state
                // and the loader are left unchanged.
                if (host.getTableRect() instanceof UserStockFragment) {
                    // my stocks sort as their page does, which keeps the order across its refreshes
                    ((UserStockFragment) host.getTableRect()).sortBy(sortKey);
                    return;
                }
                // Otherwise the canvas's choice becomes the widget's sort, the page is requested
                // again, and the header arrow is redrawn once data exists.
                sortColumn = sortKey;
                sortDirection = direction;
                requestPage(false);
                if (stockData != null && stockData.cells != null) {
                    rightCanvas.updateHeaderText(nameTextView, sortImage, stockData.cells[0][0], sortDirection, false);
                }
            }
        };
        listCallBack = new ListCallBack() {

            @Override
            public int getCanvasWidth() {
                // The scrollable canvas is three quarters of the table width, and the name column
                // takes the rest.
                return canvasRect.width() * 3 / 4;
            }

            @Override
            public void onScroll(int xPos) {
                Log.e("bing", "scrollXPos = " + scrollX + " *** pListViewCallBack.getCanvasWidth() = " + listCallBack.getCanvasWidth() + " *** pListViewCallBack.getRightDataWidth() = " + listCallBack.getRightDataWidth() + " *** xpos = " + xPos);
                // A step that would take scrollX to or past the left limit (canvas width - data
                // width) is dropped completely, not clamped. Example: canvas 600, data 1000,
                // scrollX -350: a step of -60 reaches -410, which is past -400, so it is ignored.
                // There is no right limit here; getXPos caps the offset at 0.
                if (scrollX + xPos <= listCallBack.getCanvasWidth() - listCallBack.getRightDataWidth()) {
                    return;
                }
                scrollX += xPos;
            }

            @Override
            public void onRangeChanged(PageInfo range) { // listview向上或向下滚动，回调数据表更新数据
                // Range changes from vertical scrolling go straight to the loader without forcing
                // a request.
                if (dataLoader != null) {
                    dataLoader.applyPageInfo(range, false);
                }
            }

            @Override
            public PageInfo getRange() {
                // Returns a copy of the loader's page info, so the list can change it without
                // touching the loader's own object. It is null when there is no loader.
                if (dataLoader != null)
                    return new PageInfo(dataLoader.getPageInfo().start, dataLoader.getPageInfo().count,
                            dataLoader.getPageInfo().mode, dataLoader.getPageInfo().total);
                return null;
            }

            @Override
            public void onScrollDone() {
                // Clamps the final offset once, then applies it to the header and to the canvases
                // of the rows now drawn, and then checks that the data window covers them.
                newXPos = getXPos();
                tztAjaxLog.e("doDealCanvasScroll", "scrollXPos=" + scrollX + ";nXPos=" + newXPos);
                // The shared isLoaded flag is cleared only while the offset is strictly between
                // -10 and -670 pixels, and set in every other case.
                if (newXPos < -10 && newXPos > -670) {
                    AppContext.getInstance().isLoaded = false;
                } else {
                    AppContext.getInstance().isLoaded = true;
                }

                if (rightCanvas != null) {
                    rightCanvas.setXPos(newXPos);
                    rightCanvas.invalidate();
                }
                if (adapter != null && adapter.getRows() != null) {
                    List<RowData> rows = adapter.getRows();
                    int[] ranges = listView.getNowDrawPostCount();
                    // Only rows in the list's drawn range that already have a canvas are updated.
                    // Others pick up newXPos when getView binds them.
                    for (int index = ranges[0]; index < ranges[1]; ++index) {
                        if (index < rows.size() && rows.get(index).canvas != null) {
                            rows.get(index).canvas.setXPos(newXPos);
                            rows.get(index).canvas.invalidate();
                        }
                    }
                    syncDataRange();
                }
            }

            @Override
            public int getRightDataWidth() {
                // Never less than the canvas width, so the left scroll limit (canvas width - data
                // width) is at most 0.
                return Math.max(stockData.totalWidth, getCanvasWidth());
            }

            @Override
            public void onRowClick(int nRow) {
                // Row clicks past the end of rows open nothing, but the list is still refreshed.
                if (rows.size() > nRow) {
                    openRowDetail(rows, nRow);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public int getScrollPos() {
                return scrollX;
            }
        };

        // Read by TableDataController. Every getter returns the widget's current field values, so
        // a sort change is seen on the next request.
        dataSource = new DataSource() {
            @Override
            public PageHost getPageRect() {
                return host.getTableRect();
            }

            @Override
            public int getCanvasWidth() {
                return canvasRect.width();
            }

            @Override
            public int getVisibleCount() {
                return visibleCount;
            }

            @Override
            public int getSortColumn() {
                return sortColumn;
            }

            @Override
            public Pub.tztDirectionType getSortDirection() {
                return sortDirection;
            }

            @Override
            public int getMenuCode() {
                return menuCode;
            }

            @Override
            public String getMenuId() {
                return menuId;
            }

            @Override
            public String getTitle() {
                return menuTitle;
            }

            @Override
            public int getPageType() {
                return host.getPageType();
            }

            @Override
            public void onDataLoaded(final LinkRequest response, GridData data) {
                // A null result is ignored, and the table keeps showing the previous data.
                if (data == null) {
                    return;
                }
                // stockData is replaced on the caller's thread, and only the row merging is posted
                // to the UI thread.
                stockData = data;
                try {
                    // If posting throws, the error is logged and this result is never shown.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            onDataReceived(response);
                        }
                    });

                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
            }

        };
    }

    // 固定行信息
    public final void setupFixLine(String[] values,
                              int[] colors,
                              ColumnIndex columnIndex,
                              JSONObject titleData) {
        // The first call finds the fixed-row view and sizes it; later calls only bind data. The
        // width comes from canvasRect, so setup must have stored it.
        if (fixLineLayout == null) {
            fixLineLayout = (tztTableFixLineLayout) rootView.findViewById(
                    ResourceUtils.getViewId(AppContext.getApplication(), "tzt_abovetableview_fixline"));
            fixLineLayout.setVisibility(VISIBLE);
            // Style 0 insets the row by 5 dp on each side. Its layout params take 10 dp off the
            // width and 14 dp off the height, while setSize still receives the full fixLineHeight.
            if (AppContext.session.config.tableStyle.getFixLineStyle() == 0) {
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(canvasRect.width() - ResourceUtils.intDpToPx(5) * 2, fixLineHeight - ResourceUtils.intDpToPx(7) * 2);
                rllp.setMargins(ResourceUtils.intDpToPx(5), ResourceUtils.intDpToPx(5), ResourceUtils.intDpToPx(5), ResourceUtils.intDpToPx(5));
                fixLineLayout.setLayoutParams(rllp);
                fixLineLayout.setSize(canvasRect.width() - ResourceUtils.intDpToPx(5) * 2, fixLineHeight);
            } else {
                fixLineLayout.setSize(canvasRect.width() , fixLineHeight);
            }
        }
        fixLineLayout.bindData(values, colors, columnIndex, titleData);
        // A click listener is attached only when real values exist, so the empty fixed row from
        // initViews opens nothing.
        if (fixLineLayout != null && values != null) {
            fixLineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With values from onDataReceived, values[0] is the name, length - 2 is the
                    // stock code and length - 1 is the appended sort value.
                    tztStockStruct stock = new tztStockStruct(values[0],
                            values[values.length - 2], values[values.length - 1]);
                    Bundle extras = new Bundle();
                    extras.putParcelable("PARAM_STOCKSTRUCT", stock);
                    host.changePage(extras, 1600, true);
                }
            });
        }
    }

    // 根据listView显示范围，设置stockData对应的分页信息
    public boolean syncDataRange() {
        // Compares the loader's page with the adapter's visible window. If the page starts after
        // the window start, or ends before the window end, stockData.pageInfo is moved onto the
        // window and a forced request is sent, and the method returns true.
        if (null != dataLoader) {
            int[] range = adapter.getVisibleRange();
            PageInfo pi = dataLoader.getPageInfo();
            // Example: a page with start 1 and count 46 covers the window [0, 16] and nothing is
            // sent. For the window [10, 30], 1 < 10, so start 10 with count 20 is requested.
            if (pi != null &&
                    (pi.start < range[0] || pi.start + pi.count < range[1])){
                PageInfo pageInfo = stockData.pageInfo;
                pageInfo.start = range[0];
                pageInfo.count = range[1] - range[0];
                dataLoader.applySort(pageInfo,
                        sortColumn,
                        sortDirection,
                        true);
                return true;
            }

        }
        return false;
    }

    /**
     * Layout-inflation constructors. They build no content, so setup must be called before the
     * widget is used.
     */
    public tztTableWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTableWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setup(Context context, Bounds rect, TableHost _host) {
        canvasRect = rect;
        host = _host;
        // The row height here also becomes the divisor for visibleCount on the next line.
        columnCount = AppContext.getInstance().getTableLineHeight();
        // 首先要确定一屏放几行，可以预取部分数据
        visibleCount = (canvasRect.height() - engine.getTableHeadHeight()) * 3 / columnCount + 1;
        // The callbacks must exist before the TableDataController takes dataSource and before
        // initViews hands them to the canvases and the list.
        initCallbacks();
        dataLoader = new TableDataController(dataSource);
        stockData = new GridData(visibleCount);
        sortKey = "" + AppContext.session.config.tableStyle.getDefaultSortKey();
        // The menu item comes from the host's extras first. If they lack it, it comes from the
        // activity's intent extras, and it may stay null.
        if(_host.getExtras() != null
                && _host.getExtras().containsKey("PARAM_HQMENU_BANKUAI_INFO")){
            menuItem = _host.getExtras().getParcelable("PARAM_HQMENU_BANKUAI_INFO");
        } else if (_host.getActivity().getIntent() != null) {
            Bundle b = _host.getActivity().getIntent().getExtras();
            if (b != null)
                menuItem = b.getParcelable("PARAM_HQMENU_BANKUAI_INFO");
        }
        // Pages 1181 and 1182 use fixed menu codes. Pages 1208, 1505 and 12102 take the code,
        // title and id from the menu item when there is one.
        switch (host.getPageType()) {
            case 1181:
                menuCode = 20191;
                menuTitle = StockCodeUtil.getCodeRangeA();
                break;
            case 1182:
                menuCode = 20410;
                menuTitle = StockCodeUtil.getCodeRangeA();
                break;
            case 1208:
            case 1505:
            case 12102:
                if (menuItem != null) {
                    menuCode = menuItem.getId();
                    menuTitle = menuItem.getText();
                    menuId = menuItem.getExtra();
                }
                break;
        }

        // The default sort has to be chosen before initViews, because initViews passes sortColumn
        // and sortDirection to the header canvas.
        applyMenuSort();

        // Views are built last, once the callbacks, host, page type, menu code and sort are all in
        // place.
        initViews();
    }
}

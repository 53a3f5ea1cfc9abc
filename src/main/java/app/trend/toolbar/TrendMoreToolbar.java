/*
 * Builds and runs the slide-up "more" panel of a trend toolbar: a paged grid of action items, an
 * account line, a settings button and a cancel button. The constructor inflates the views, loads
 * the item list from a saved file or a resource section chosen by stock type, then splits the
 * visible items into grid pages of eight. Clicking an item either opens a page through the
 * layout's canvas interface, shows a popup, or, for the three trade-mode switch items, changes
 * AppContext.pollType. In that last case it swaps the clicked switch for another one, rebuilds the
 * pages and saves the list back to the file that the loader reads. The account line and the
 * settings link both depend on the same pollType and margin state.
 */
package app.trend.toolbar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.shared.ClientConfig;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendLayout;
import com.tztEncrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.HoldingRegistry;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.BitmapUtils;
import app.codes.DataMasker;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.popup.BottomListPopup;
import app.trend2.ToolBarManager;

public class TrendMoreToolbar {

    /**
     * Three trade-mode switch templates whose extras carry action ids 10381, 10383 and 10382;
     * replaceItem copies their name and extra into a clicked switch item.
     */
    public static final ToolbarItem normalItem =
            new ToolbarItem("\u5207\u6362\u666e\u901a\u4ea4\u6613", "", "changenormal", "http://action:10381");
    public static final ToolbarItem fastItem =
            new ToolbarItem("\u5207\u6362\u95ea\u7535\u4e0b\u5355", "", "changefast", "http://action:10383");
    public static final ToolbarItem marginItem =
            new ToolbarItem("\u5207\u6362\u878d\u8d44\u878d\u5238", "", "changerzrq", "http://action:10382");

    /**
     * Public and replaced wholesale by loadItems; refreshPages, resolveMode and writeItemsToFile
     * all walk this same list, so edits here change what is shown and saved.
     */
    public List<ToolbarItem> items;
    private tztStockStruct stock;
    private boolean margin;
    private Context context;
    private tztTrendLayout trendLayout;
    private ToolBarManager toolBarManager;
    /**
     * When non-empty, this is used as the resource section for items and the settings button is
     * hidden.
     */
    private String menuName;
    private LinearLayout moreLayout;
    private ViewPager viewPager;
    private GridPagerAdapter pagerAdapter;
    private TextView accountLabel;
    private TextView accountValue;
    private View accountIcon;
    private View moreSetView;
    /**
     * Account-type index handed to HoldingRegistry: 8, 1, 0, or -1 when the matching account is
     * not logged in. It is a field so the popup's selection callback reads the value chosen on the
     * click that opened it.
     */
    private int selectedIndex = -1;

    public TrendMoreToolbar(tztTrendLayout layout, ToolBarManager toolBarManager,
                            tztStockStruct stock, boolean margin, String menuName, Activity activity) {
        this.items = new ArrayList<ToolbarItem>();
        this.trendLayout = layout;
        this.context = activity;
        this.toolBarManager = toolBarManager;
        this.stock = stock;
        this.margin = margin;
        this.menuName = menuName;
        // The order is required: loadItems uses the account and settings views created by
        // initViews, and refreshPages needs both the pager from initViews and the items from
        // loadItems.
        initViews();
        loadItems();
        refreshPages();
    }

    public void initViews() {
        moreLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutId(context, "tzt_v23_trendtoolbar_more_layout"), null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin equals the toolbar height, so the panel, aligned to the parent's
        // bottom, sits just above the toolbar instead of covering it.
        lp.setMargins(0, 0, 0, AppContext.getInstance().getToolBarHeight());
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moreLayout.setLayoutParams(lp);
        moreLayout.setOrientation(LinearLayout.VERTICAL);

        viewPager = (ViewPager) moreLayout
                .findViewById(ResourceUtils.getViewId(context, "tzt_trendtoolbar_more_viewpager"));
        pagerAdapter = new GridPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        accountLabel = (TextView) moreLayout
                .findViewById(ResourceUtils.getViewId(context, "tzt_trendtoolbar_account_label"));
        accountValue = (TextView) moreLayout
                .findViewById(ResourceUtils.getViewId(context, "tzt_trendtoolbar_account_label_tv"));
        // One listener is shared by the account value text and its icon, so tapping either opens
        // the same account picker.
        View.OnClickListener accountClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on each click; the branches mirror updateAccountLabel so the picker lists
                // the same kind of account the label shows.
                selectedIndex = -1;
                if (StockCodeUtil.isOptionType(stock.getType())) {
                    if (TradeAccountManager.ggqqLoggedIn) {
                        selectedIndex = 8;
                    }
                } else if (AppContext.getInstance().pollType == 1 && margin) {
                    if (TradeAccountManager.creditLoggedIn) {
                        selectedIndex = 1;
                    }
                } else {
                    if (TradeAccountManager.tradeLoggedIn) {
                        selectedIndex = 0;
                    }
                }
                // Each row is a pair; index 0 and index 1 are joined for display, and index 1 is
                // what gets passed to select. A null or empty table ends the click with no popup.
                final String[][] names = HoldingRegistry.getInstance().buildNameTable(selectedIndex);
                if (names == null || names.length == 0) {
                    return;
                }
                // The row to highlight first in the popup, taken from the registry for the same
                // index.
                int initial = HoldingRegistry.getInstance().currentIndex(selectedIndex);
                List<String> labels = new ArrayList<String>();
                for (String[] pair : names) {
                    labels.add(pair[0] + "  " + pair[1]);
                }
                PopupWindow popupWindow = new BottomListPopup(context, labels, initial, 0,
                        new BottomListPopup.OnItemSelectListener() {
                            @Override
                            public void onItemSelected(int position) {
                                // After a choice, the label is refreshed at once so the masked
                                // account shown matches the new selection.
                                HoldingRegistry.getInstance().select(names[position][1], selectedIndex);
                                updateAccountLabel();
                            }
                        });
                popupWindow.showAtLocation(trendLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Dims the whole window to 0.7 alpha while the popup is up; the dismiss listener
                // below sets it back to 1, so any new popup path must restore it the same way.
                WindowManager.LayoutParams blurParams = trendLayout.getActivity().getWindow().getAttributes();
                blurParams.alpha = 0.7f;
                trendLayout.getActivity().getWindow().setAttributes(blurParams);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams unblurParams = trendLayout.getActivity().getWindow().getAttributes();
                        unblurParams.alpha = 1f;
                        trendLayout.getActivity().getWindow().setAttributes(unblurParams);
                    }
                });
            }
        };
        accountValue.setOnClickListener(accountClickListener);
        accountIcon = moreLayout.findViewById(ResourceUtils.getViewId(context, "tzt_trendtoolbar_account_iv"));
        accountIcon.setOnClickListener(accountClickListener);

        moreSetView = moreLayout.findViewById(ResourceUtils.getViewId(context, "tzt_trendtoolbar_more_set"));
        moreSetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource string is a format pattern taking stock code, stock type, margin
                // flag (1 or 0) and the current mode's code. For example, pollType 2 gives the
                // code "changefast".
                String editUrl = ResourceUtils.getString(null, "tzttrendmoretoolbaredit");
                String currentMode;
                if (AppContext.getInstance().pollType == 1) {
                    ToolbarItem marginItem = getRzrqItem();
                    currentMode = marginItem.getCode();
                } else if (AppContext.getInstance().pollType == 2) {
                    ToolbarItem fastItem = getFastItem();
                    currentMode = fastItem.getCode();
                } else {
                    ToolbarItem normalItem = getNormalItem();
                    currentMode = normalItem.getCode();
                }
                String url = String.format(editUrl, stock.getCode(), stock.getType(),
                        margin ? 1 : 0, currentMode);
                Bundle params = new Bundle();
                params.putString("PARAM_HTTPServer", url);
                // Opens page 10061 with the formatted URL, then closes the panel.
                trendLayout.getCanvasInterface()
                        .changePage(params, 10061, true);
                trendLayout.hideMoreToolbar();
            }
        });

        View cancelView = moreLayout
                .findViewById(ResourceUtils.getViewId(context, "tzt_trendtoolbar_more_cancel"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trendLayout.hideMoreToolbar();
            }
        });
    }

    /**
     * Runs two parallel condition chains in the same order; only the stock-like branch both shows
     * the settings button and names a saved item file, so only that case can load user edits.
     */
    public void loadItems() {
        updateAccountLabel();
        // A non-empty menuName takes priority over every stock-type test, in both chains.
        if (!TextUtils.isEmpty(menuName)) {
            moreSetView.setVisibility(View.GONE);
        } else if (StockCodeUtil.isSpecialStock5(stock.getType())) {
            moreSetView.setVisibility(View.GONE);
        } else if (StockCodeUtil.isHkNonSpecial(stock.getType())) {
            moreSetView.setVisibility(View.GONE);
        } else if (StockCodeUtil.isSpecialCode(stock.getType(), stock.getCode())) {
            moreSetView.setVisibility(View.GONE);
        } else if (StockCodeUtil.isStockLike(stock.getType())) {
            moreSetView.setVisibility(View.VISIBLE);
        } else {
            moreSetView.setVisibility(View.GONE);
        }

        String section;
        String filename;
        if (!TextUtils.isEmpty(menuName)) {
            section = menuName;
            filename = "";
        } else if (StockCodeUtil.isSpecialStock5(stock.getType())) {
            section = "tztothermoretoolbar";
            filename = "";
        } else if (StockCodeUtil.isHkNonSpecial(stock.getType())) {
            section = "tztothermoretoolbar";
            filename = "";
        } else if (StockCodeUtil.isSpecialCode(stock.getType(), stock.getCode())) {
            section = "tztothermoretoolbar";
            filename = "";
        } else if (StockCodeUtil.isStockLike(stock.getType())) {
            section = "tzthsmoretoolbar";
            filename = "tzthstoolbaritemfile.txt";
        } else {
            section = "tzthsyujingmoretoolbar";
            filename = "";
        }

        // An empty buffer leaves items as it was; from the constructor that is the empty list,
        // which produces zero pages.
        String buffer = readItemsFile(filename, section);
        if (TextUtils.isEmpty(buffer)) {
            return;
        }
        items = parseItems(buffer);
    }

    /**
     * Reads the named file from the app files directory, with ".file" appended, and falls back to
     * the resource section. The fallback is used when the name is empty, the file is missing or
     * zero length, or any exception is thrown.
     */
    public String readItemsFile(String filename, String section) {
        String buffer = "";
        if (!TextUtils.isEmpty(filename)) {
            try {
                File file = new File(AppContext.getApplication().getFilesDir(), filename + ".file");
                // File length is cast to int and used as the buffer size, so the whole file is
                // read in one array.
                int size = (int) file.length();
                if (size > 0) {
                    FileInputStream inputStream = new FileInputStream(file);
                    byte[] raw = new byte[size];
                    inputStream.read(raw);
                    // The raw bytes go through tztEncrypt.a before being made into a string;
                    // writeItemsToFile passes its bytes through the same call before writing.
                    raw = tztEncrypt.a(raw);
                    String text = new String(raw);
                    inputStream.close();
                    buffer = text;
                }
            } catch (Exception ignored) {
            }
        }
        if (StringUtils.isEmpty(buffer)) {
            buffer = ResourceUtils.getString(null, section);
        }
        return buffer;
    }

    /**
     * Each "$"-separated segment becomes one item. Keys are mapped across: "icon" to id, "id" to
     * code, "url" to extra; name and url are decoded. Empty segments are skipped.
     */
    private List<ToolbarItem> parseItems(String buffer) {
        List<ToolbarItem> items = new ArrayList<ToolbarItem>();
        // The "$" is escaped because split takes a regex. A buffer such as "$$" splits to an empty
        // array, and an empty list is returned.
        String[] segments = buffer.split("\\$");
        if (segments.length < 1) {
            return items;
        }
        for (String segment : segments) {
            if (StringUtils.isEmpty(segment)) {
                continue;
            }
            Map<String, String> params = new HashMap<String, String>();
            StringUtils.splitParams(segment, null, params, "&", false);
            String name = StringUtils.decode(params.get("name"));
            String icon = params.get("icon");
            String id = params.get("id");
            String url = StringUtils.decode(params.get("url"));
            ToolbarItem item = new ToolbarItem();
            item.setName(name);
            item.setId(icon);
            item.setCode(id);
            item.setExtra(url);
            items.add(item);
        }
        return items;
    }

    /**
     * Rebuilds every grid page from items, hiding switch items that do not apply, then sizes the
     * pager height to one or two rows.
     */
    public void refreshPages() {
        List<GridView> pages = new ArrayList<GridView>();
        List<ToolbarItem> visible = new ArrayList<ToolbarItem>();
        for (ToolbarItem item : items) {
            String extra = item.getExtra();
            // "http://action:<id>" items carry an action id after the prefix
            if (!TextUtils.isEmpty(extra) && extra.startsWith("http://action:")) {
                String urlPath;
                if (extra.endsWith("/")) {
                    urlPath = extra.substring(0, extra.length() - 1);
                } else {
                    urlPath = extra.substring(0, extra.length());
                }
                String actionId = urlPath.substring("http://action:".length(), urlPath.length());
                // The 10382 switch is shown only when margin is true.
                if (StringUtils.toInt(actionId) == 10382 && !margin) {
                    continue;
                }
                // The 10381 switch is hidden when margin is false and pollType is already 1.
                if (StringUtils.toInt(actionId) == 10381
                        && !margin && AppContext.getInstance().pollType == 1) {
                    continue;
                }
            }
            visible.add(item);
        }
        // Eight items per page, rounded up: 9 visible items give 2 pages, 8 give 1, and 0 give
        // none.
        int totalPages = visible.size() % 8 == 0 ? visible.size() / 8 : visible.size() / 8 + 1;
        for (int i = 0; i < totalPages; i++) {
            GridView gridView = new GridView(context);
            // Each page's adapter gets the full visible list plus its page index; all pages share
            // itemClickListener.
            MoreItemAdapter adapter = new MoreItemAdapter(visible, i);
            gridView.setNumColumns(4);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(itemClickListener);
            pages.add(gridView);
        }
        pagerAdapter.setPages(pages);
        // More than four items need two rows of four columns, so the height is 200dp; four or
        // fewer use 100dp.
        int rows = visible.size() > 4 ? 2 : 1;
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, rows * ResourceUtils.intDpToPx(100));
        viewPager.setLayoutParams(gridParams);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MoreItemAdapter.ViewHolder holder = (MoreItemAdapter.ViewHolder) view.getTag();
            String extra = holder.item.getExtra();
            String actionId = "";
            if (!TextUtils.isEmpty(extra) && extra.startsWith("http://action:")) {
                String urlPath;
                if (extra.endsWith("/")) {
                    urlPath = extra.substring(0, extra.length() - 1);
                } else {
                    urlPath = extra.substring(0, extra.length());
                }
                actionId = urlPath.substring("http://action:".length(), urlPath.length());
                // Action items clear extra, so if their id matches no case, the default branch
                // only closes the panel.
                extra = "";
            }
            int code = StringUtils.toInt(actionId);
            // Both ids open the same page type, 10423, with a URL formatted from stock code, name
            // and type.
            if (code == 10419 || code == 10423) {
                String url = String.format(ResourceUtils.getString(null, "tztyujingurl"),
                        stock.getCode(), stock.getName(), "" + stock.getType());
                Bundle params = new Bundle();
                params.putString("PARAM_HTTPServer", url);
                params.putString("PARAM_PAGETYPE", "10061");
                trendLayout.getCanvasInterface()
                        .changePage(params, 10423, true);
                trendLayout.hideMoreToolbar();
                return;
            }
            // The listed ids fall out of the switch to the generic path at the end, which opens a
            // page with that id and the stock code.
            switch (code) {
                case 4001:
                case 4002:
                case 4003:
                case 4004:
                case 4005:
                case 4006:
                case 4022:
                case 4023:
                case 17610:
                case 17611:
                case 17612:
                case 17613:
                case 17616:
                case 17617:
                    break;
                // When login is required and the client is not logged in or has an empty account,
                // it goes to page 2001 instead of showing the trade popup.
                case 10380: {
                    if (AppContext.session.tradeConfig.loginConfig.isLoginRequired()
                            && (!ClientConfig.getInstance().loggedIn
                            || StringUtils.isEmpty(ClientConfig.getInstance().account))) {
                        trendLayout.getCanvasInterface().changePage(null, 2001, true);
                        return;
                    }
                    // Uses the same 0.7 dim and restore-on-dismiss pattern as the account picker.
                    PopupWindow popupWindow = new TradePopupWindow(context, stock, trendLayout);
                    popupWindow.showAtLocation(trendLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    WindowManager.LayoutParams blurParams = trendLayout.getActivity().getWindow().getAttributes();
                    blurParams.alpha = 0.7f;
                    trendLayout.getActivity().getWindow().setAttributes(blurParams);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams unblurParams =
                                    trendLayout.getActivity().getWindow().getAttributes();
                            unblurParams.alpha = 1f;
                            trendLayout.getActivity().getWindow().setAttributes(unblurParams);
                        }
                    });
                    trendLayout.hideMoreToolbar();
                    return;
                }
                // Sets pollType from the clicked switch: 10382 gives 1, 10383 gives 2, and 10381
                // gives 0. Everything after this reads the new mode.
                case 10381:
                case 10382:
                case 10383:
                    if (code == 10382) {
                        AppContext.getInstance().pollType = 1;
                    } else if (code == 10383) {
                        AppContext.getInstance().pollType = 2;
                    } else {
                        AppContext.getInstance().pollType = 0;
                    }
                    // The item is replaced before the pages are rebuilt and saved, so both the
                    // grid and the file hold the new switch.
                    replaceItem(holder.item);
                    refreshPages();
                    if (toolBarManager != null) {
                        toolBarManager.updateToolBarVisibility();
                    }
                    // Saves to the same file name that loadItems reads for stock-like types, so
                    // the swap survives a reload.
                    writeItemsToFile("tzthstoolbaritemfile.txt");
                    AppContext.getInstance().refreshShared();
                    trendLayout.hideMoreToolbar();
                    return;
                // A non-action extra becomes "url=<extra>?stockcode=..&stockname=..&stocktype=.."
                // and opens page 10061.
                default:
                    if (!TextUtils.isEmpty(extra)) {
                        String url = "url=" + extra
                                + "?stockcode=" + stock.getCode()
                                + "&stockname=" + stock.getName()
                                + "&stocktype=" + stock.getType();
                        Bundle params = new Bundle();
                        params.putString("PARAM_HTTPServer", url);
                        trendLayout.getCanvasInterface().changePage(params, 10061, true);
                    }
                    trendLayout.hideMoreToolbar();
                    return;
            }
            // Reached only through the break cases above.
            Bundle params = new Bundle();
            params.putString("PARAM_STOCKCODE", stock.getCode());
            trendLayout.getCanvasInterface().changePage(params, code, true);
            trendLayout.hideMoreToolbar();
        }
    };

    /**
     * Overwrites the clicked item in place, keeping its position, with the template resolveMode
     * picks. The id is cleared so writeItemsToFile fills it again from the icon resource.
     */
    private void replaceItem(ToolbarItem clickedItem) {
        int pos = items.indexOf(clickedItem);
        int mode = resolveMode();
        if (mode == 10381) {
            items.get(pos).setExtra(normalItem.getExtra());
            items.get(pos).setName(normalItem.getName());
            items.get(pos).setCode("changenormal");
            items.get(pos).setId("");
        } else if (mode == 10383) {
            items.get(pos).setExtra(fastItem.getExtra());
            items.get(pos).setName(fastItem.getName());
            items.get(pos).setCode("changefast");
            items.get(pos).setId("");
        } else if (mode == 10382) {
            items.get(pos).setExtra(marginItem.getExtra());
            items.get(pos).setName(marginItem.getName());
            items.get(pos).setCode("changerzrq");
            items.get(pos).setId("");
        }
    }

    // Chooses the trade-mode switch that replaces the clicked one, from the switches already listed
    private int resolveMode() {
        // The clicked switch is still in items here, so it counts too. Each item sets at most one
        // flag because of the continue statements, and matching is by substring of extra.
        boolean hasNormal = false;
        boolean hasFast = false;
        boolean hasMargin = false;
        for (ToolbarItem item : items) {
            if (item.getExtra().contains("10381")) {
                hasNormal = true;
                continue;
            }
            if (item.getExtra().contains("10383")) {
                hasFast = true;
                continue;
            }
            if (item.getExtra().contains("10382")) {
                hasMargin = true;
            }
        }
        int mode = 10381;
        // Normal and fast present gives margin (10382). Otherwise, normal present means fast is
        // absent, so the second test gives 10383. With no normal item the result stays 10381. For
        // example, a list with only the margin switch yields 10381.
        if (hasNormal && hasFast) {
            mode = 10382;
        } else if ((hasNormal && hasMargin) || ((!hasFast || !hasMargin) && hasNormal)) {
            mode = 10383;
        }
        return mode;
    }

    /**
     * Writes every item as "name=..&&icon=..&&id=..&&url=..$", using the keys parseItems reads,
     * then passes the text through tztEncrypt.a and writes it to the files directory.
     */
    private void writeItemsToFile(String filename) {
        StringBuilder buffer = new StringBuilder();
        for (ToolbarItem item : items) {
            // Items with an empty id, such as freshly swapped switches, get their icon stored as
            // Base64 of the named resource before saving.
            if (TextUtils.isEmpty(item.getId())) {
                item.setId(BitmapUtils.loadResourceAsBase64(item.getIconName()));
            }
            buffer.append("name=" + StringUtils.urlEncode(item.getName(), "utf-8")
                    + "&&" + "icon=" + item.getId()
                    + "&&" + "id=" + item.getCode()
                    + "&&" + "url=" + StringUtils.urlEncode(item.getExtra(), "utf-8")
                    + "$");
        }
        if (filename != null && filename.length() > 0) {
            try {
                File file = new File(AppContext.getApplication().getFilesDir(), filename + ".file");
                // The file is deleted and recreated first, so opening it in append mode still
                // leaves only this write in it; failures are printed and the old list remains in
                // memory.
                file.delete();
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file, true);
                byte[] data = tztEncrypt.a(buffer.toString().getBytes());
                outputStream.write(data);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the account kind with the same option, margin and trade tests as the account click. It
     * shows the masked account number and the icon when that kind is logged in; otherwise it shows
     * fixed text and hides the icon.
     */
    private void updateAccountLabel() {
        if (StockCodeUtil.isOptionType(stock.getType())) {
            accountLabel.setText("\u671f\u6743\u8d26\u53f7:");
            if (TradeAccountManager.ggqqLoggedIn) {
                accountValue.setText(DataMasker.maskMiddle(TradeAccountManager.ggqqAccount.accountNo));
                accountIcon.setVisibility(View.VISIBLE);
            } else {
                accountValue.setText("\u672a\u767b\u5f55");
                accountIcon.setVisibility(View.GONE);
            }
        } else if (AppContext.getInstance().pollType == 1 && margin) {
            accountLabel.setText("\u4e24\u878d\u8d26\u53f7:");
            if (TradeAccountManager.creditLoggedIn) {
                accountValue.setText(DataMasker.maskMiddle(TradeAccountManager.creditAccount.accountNo));
                accountIcon.setVisibility(View.VISIBLE);
            } else {
                accountValue.setText("\u672a\u767b\u5f55");
                accountIcon.setVisibility(View.GONE);
            }
        } else {
            accountLabel.setText("\u8d44\u91d1\u8d26\u53f7:");
            if (TradeAccountManager.tradeLoggedIn) {
                accountValue.setText(DataMasker.maskMiddle(TradeAccountManager.tradeAccount.accountNo));
                accountIcon.setVisibility(View.VISIBLE);
            } else {
                accountValue.setText("\u672a\u767b\u5f55");
                accountIcon.setVisibility(View.GONE);
            }
        }
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public LinearLayout getMoreLayout() {
        return moreLayout;
    }

    /**
     * Only stores the stock; items, pages and labels are not rebuilt here, so callers must reload
     * them themselves.
     */
    public void setStock(tztStockStruct stock) {
        this.stock = stock;
    }

    /**
     * Read by refreshPages, the account label and the settings URL on their next call; nothing is
     * refreshed here.
     */
    public void setMargin(boolean margin) {
        this.margin = margin;
    }

    /**
     * Static accessors used by the settings click to get the current mode's code.
     */
    private static ToolbarItem getNormalItem() {
        return normalItem;
    }

    private static ToolbarItem getFastItem() {
        return fastItem;
    }

    private static ToolbarItem getRzrqItem() {
        return marginItem;
    }

}

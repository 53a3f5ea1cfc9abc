/*
 * Shows the user's own stock list as a tztTableWidget under a three-heading sortable header, with
 * a MarketOverviewPanel on top when refreshing is set. onCreateView inflates the layout once,
 * builds header and table, creates the presenter, loads the stored self-stock list and schedules a
 * first createReq. createReq fans out every request: the presenter gets the page listener, the top
 * panel is asked for data, and the table receives sortType and sortDirection before requesting a
 * page. Header taps (onTitleClick) and table heading taps (sortBy) both change those two fields
 * and call createReq. applySort keeps the latest rows and switches between the table and the
 * no-stocks layout.
 */
package app.searchstock;

import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.shared.StockListShared;
import com.control.tools.tztHqMenuItemStruct;
import com.control.utils.Pub;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.hq.paihang.widget.newtable.tztTableWidget;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

import app.zalvaza.MarketOverviewPanel;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.hq.presenter.UserStockPresenter;
import app.market.AbstractStockListFragment;
import app.page.PageHost;
import app.quote.QuoteResult;
import app.adapter.SectorAdapter;
import app.settings.SettingsHolder;
import app.view.SortView;
import model2.MainThreadCallback;
import ui.canvas.Bounds;

public class UserStockFragment extends AbstractStockListFragment implements SortView {
    public String nameTitle;
    public String priceTitle;
    public String changeTitle;

    /**
     * Captions for the change heading, picked by sortTitleIndex; with the index set to 0 in the
     * constructor, the heading shows the first one.
     */
    public String[] sortTitles;
    /**
     * Each column is read with sortDirection.getValue() as the index. Row 0 holds the three
     * directions' values as text, which onTitleClick parses and compares with Direction_None's
     * value to turn sorting off. Row 1 holds the arrow appended to the tapped heading, and row 2
     * holds resource names.
     */
    public String[][] sortStates;

    public int sortTitleIndex;
    /**
     * When false, a tapped heading shows its plain caption with no arrow.
     */
    public boolean showSortArrow;
    public int sortUpDownStockGroups;

    public UserStockPresenter presenter;
    public Button addStockButton;
    public RelativeLayout noStocksLayout;
    public tztTableWidget tableWidget;
    public TextView stockNameView;
    public TextView priceView;
    public TextView changeView;

    public ImageView stockNameImage;
    public ImageView priceImage;
    public ImageView changeImage;
    public MarketOverviewPanel selfStockManager;
    public Pub.tztDirectionType sortDirection;
    /**
     * Sort column code pushed into the table by createReq. 9 paired with Direction_None is the
     * kept order; the headings set 7 (name), 8 (price) and 0, 10 or 4 (change), and sortBy stores
     * the column codes the table passes in.
     */
    public int sortType;
    public int mSelect;
    /**
     * Tag of the last heading tapped. A tap on a different heading starts at Descend, while a
     * repeat tap steps the direction onward.
     */
    public String lastTag;

    /**
     * Replaced by each applySort result and read by onRefreshFinished; it can become null when a
     * result carries no list.
     */
    public List<tztShiChangStockListStruct> stockList;
    public View.OnClickListener titleClickListener;

    public UserStockFragment() {
        this.nameTitle = "名称代码";
        this.priceTitle = "当前价";
        this.changeTitle = "涨跌幅";
        this.sortTitles = new String[]{"涨跌幅", "涨跌额"};
        this.sortStates = new String[][]{{Pub.tztDirectionType.Direction_Ascend.getValue() + "", Pub.tztDirectionType.Direction_Descend.getValue() + "", Pub.tztDirectionType.Direction_None.getValue() + ""},
                {"↑", "↓", ""},
                {"tztthirdpointup", "tztthirdpointdown", "tzt_blank"}};
        this.sortTitleIndex = 0;
        this.showSortArrow = true;
        this.sortUpDownStockGroups = 0;
        this.sortDirection = Pub.tztDirectionType.Direction_None;
        this.sortType = 9;
        this.mSelect = -1;
        this.lastTag = "";
        this.stockList = new ArrayList<tztShiChangStockListStruct>();
        // One listener serves all three headings; onTitleClick tells them apart by tag.
        this.titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick(v);
            }
        };
    }

    public static UserStockFragment newInstance(int pageType) {
        UserStockFragment f = new UserStockFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void setupRecyclerView() {
        this.loadThemeValues();
        int viewId = ResourceUtils.getViewId(AppContext.getApplication(),"tzt_userstock_mainlayout");
        LinearLayout mainLayout = rootView.findViewById(viewId);
        // Wrapper that holds the top panel's root view. It and a split line are inserted at
        // indices 0 and 1 of the main layout, ahead of the layout's own children.
        LinearLayout mainVertical = new LinearLayout(getActivity());
        mainVertical.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainVertical.setLayoutParams(vParams);
        // refreshing is settled in onCreate, which runs before onCreateView calls this
        // method.
        if (this.refreshing) {
            selfStockManager = new MarketOverviewPanel(getActivity());
            selfStockManager.setListener(this);
            // loadData receives the current height and its return value replaces it.
            topAnswerHeight = selfStockManager.loadData("defaultselftopstock", topAnswerHeight);

            View lineSplit = new View(AppContext.getApplication());
            LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ResourceUtils.getDimenPixelSize(AppContext.getApplication(), "tzt_blocksplit_height"));
            lineSplit.setLayoutParams(splitParams);
            mainVertical.addView(selfStockManager.getRootView());
            mainLayout.addView(mainVertical, 0);
            mainLayout.addView(lineSplit, 1);
        }
        stockNameView = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockCodeName"));
        priceView = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztCodePrice"));
        changeView = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztTextWillchange"));
        stockNameImage = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockCodeNameImage"));
        priceImage = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockCodePriceImage"));
        changeImage = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztTextWillchangeImage"));
        stockNameView.setText(nameTitle);
        priceView.setText(getDisplayText(priceTitle));
        changeView.setText(getDisplayText(changeTitle));
        // These tags are the keys onTitleClick switches on; any other tag returns there without a
        // request.
        stockNameView.setTag("tagname");
        priceView.setTag("tagnewprice");
        changeView.setTag("tagzhangdie");
        stockNameView.setOnClickListener(titleClickListener);
        priceView.setOnClickListener(titleClickListener);
        changeView.setOnClickListener(titleClickListener);
        tableWidget = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_tablebodyview_layout"));
        // The table is bounded by the full screen size from origin 0,0.
        Bounds tableBound = new Bounds(0, 0, ResourceUtils.getScreenWidth(), ResourceUtils.getScreenHeight());
        // The table reaches this fragment only through this host. Page host, activity, page
        // changes and page type are delegated here, and getExtras builds a fresh bundle on each
        // call with page type 1505 and a fixed market menu item.
        tableWidget.setup(AppContext.getApplication(), tableBound, new com.hq.paihang.widget.newtable.tztTableWidget.TableHost() {
            @Override
            public PageHost getTableRect() {
                return UserStockFragment.this;
            }

            @Override
            public Bundle getExtras() {
                tztHqMenuItemStruct dataItem = new tztHqMenuItemStruct(20191, "1101,1201,1206,120B", 1, "沪深A股", 0);
                Bundle extras = new Bundle();
                extras.putInt("PARAM_PAGETYPE", 1505);
                extras.putParcelable("PARAM_HQMENU_BANKUAI_INFO", dataItem);
                return extras;
            }

            @Override
            public Activity getActivity() {
                return UserStockFragment.this.getActivity();
            }

            @Override
            public void changePage(Bundle bundle, int mPageType, boolean updateHistory) {
                UserStockFragment.this.changePage(bundle, mPageType, updateHistory);
            }

            @Override
            public int getPageType() {
                return UserStockFragment.this.pageType;
            }
        });
        noStocksLayout = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_userstock_linear_nostocks"));
        addStockButton = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_userstock_btn_nostocks"));
        if (addStockButton != null) {
            addStockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openAddStock();
                }
            });
        }
        // Page type 12102 gets a different caption on the add button from a string resource.
        if (this.pageType == 12102) {
            addStockButton.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_addggqqstock"));
        }
    }
    @Override
    public void applySkin() {
        // Each view is checked first, so a call before setupRecyclerView skins only what already
        // exists.
        super.applySkin();
        if (stockNameView != null)
            stockNameView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_header_text_color_1"));
        if (priceView != null)
            priceView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_header_text_color_1"));
        if (changeView != null)
            changeView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_header_text_color_1"));
        if (addStockButton != null) {
            addStockButton.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_adduserstockbutton_text_color"));
            addStockButton.setBackgroundResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_button_adduserstock_bg"));
        }
        if (rootView != null) {
            View tablehead = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_userstock_tablehead_layout"));
            if (tablehead != null)
                tablehead.setBackgroundResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_tabletitle_background_selector"));
        }
        if (selfStockManager != null)
            selfStockManager.applyTheme();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The presenter is null until the first onCreateView, so earlier visibility changes only
        // reach the superclass.
        if (presenter != null) {
            this.presenter.setRefreshEnabled(visible);
        }
    }

    @Override
    public int getSortType() {
        return sortType;
    }

    @Override
    public int getSortOrder() {
        // Always 0 whatever the direction; the direction reaches callers through getDirection.
        return 0;
    }

    @Override
    public void setupData() {

    }


    @Override
    public void createReq(boolean isPullDown) {
        // Each target is checked for null, so a call before onCreateView builds anything does
        // nothing. The top panel exists only when refreshing was true at view creation.
        if (presenter != null) {
            this.presenter.setPageListener(isPullDown, this);
        }
        if (selfStockManager != null)
            selfStockManager.requestData(isPullDown);
        if (tableWidget != null) {
            // the table's rows in this page's order (its heading's taps, sortBy; the stored order by default)
            tableWidget.sortColumn = sortType;
            tableWidget.sortDirection = sortDirection;
            tableWidget.rightCanvas.setSortState(sortType, sortDirection);   // the column its heading marks
            tableWidget.requestPage(isPullDown);
        }
    }

    @Override
    public void onItemTagClick(View variousLayout, String tag) {

    }

    @Override
    public void bindRow(SectorAdapter.IndexViewHolder holder, int position) {

    }

    @Override
    public View createRowView(View convertView, int position) {
        return null;
    }

    @Override
    public void onRefreshFinished() {
        // Nothing opens when there are no rows, when stockList is null after an empty result, or
        // when the first row's code is "--".
        if (stockList == null || stockList.size() == 0 || stockList.get(0).getCode().equals("--")) {
            return;
        }
        String stockDatas[][];
        // With 5 entries whose last code is a placeholder, 4 rows are copied; otherwise all 5
        // are.
        if (!StringUtils.isValid(stockList.get(stockList.size() - 1).getCode())) {
            stockDatas = new String[stockList.size() - 1][4];
        } else {
            stockDatas = new String[stockList.size()][4];
        }
        int i = 0;
        int j = 0;
        // i and j advance together, so array row i holds stock i's code, name, type and subType as
        // text.
        for (i = 0; i < stockDatas.length; i++) {
            stockDatas[j][0] = stockList.get(i).getCode();
            stockDatas[j][1] = stockList.get(i).getStockName();
            stockDatas[j][2] = stockList.get(i).getType() + "";
            stockDatas[j][3] = stockList.get(i).getSubType() + "";
            j++;
        }

        Bundle bundle = new Bundle();
        // The first row is the stock opened on page 1510, and the whole array travels with it as a
        // tztSerializableBean.
        tztShiChangStockListStruct firstStock = stockList.get(0);
        bundle.putParcelable("PARAM_STOCKSTRUCT",
                new tztStockStruct(firstStock.getStockName(), firstStock.getCode(), firstStock.getType(), firstStock.getSubType()));
        bundle.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(stockDatas));
        changePage(bundle, 1510, true);
    }


    @Override
    public void applySort(LinkRequest request, QuoteResult result) {
        // post runs the update on the root view's UI thread; with no root view the result is
        // dropped, and stockList is left unchanged.
        if (rootView != null)
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // the rows shown, which the index strip's 多股 opens side by side (onRefreshFinished)
                    stockList = result.getList();
                    // A null or empty list shows the no-stocks layout and hides the table; any
                    // rows do the reverse.
                    if (result.getList() != null && !result.getList().isEmpty()) {
                        if (UserStockFragment.this.noStocksLayout.getVisibility() == View.VISIBLE) {
                            UserStockFragment.this.noStocksLayout.setVisibility(View.GONE);
                        }
                        if (UserStockFragment.this.tableWidget.getVisibility() == View.GONE) {
                            UserStockFragment.this.tableWidget.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (UserStockFragment.this.noStocksLayout.getVisibility() == View.GONE) {
                            UserStockFragment.this.noStocksLayout.setVisibility(View.VISIBLE);
                        }
                        if (UserStockFragment.this.tableWidget.getVisibility() == View.VISIBLE) {
                            UserStockFragment.this.tableWidget.setVisibility(View.GONE);
                        }
                    }
                }
            });
    }

    @Override
    public Pub.tztDirectionType getDirection() {
        return sortDirection;
    }

    public void openAddStock() {
        Bundle bundle = new Bundle();
        // Always opens page 1107, with the bundle chosen by pageType in this order. 12102 sends
        // the text of StockCodeUtil.getCodeRangeB. Any other type of 0 or more passes isUserGroup
        // and is sent as the group id, so 1516 sends 1516. A negative type sends an empty bundle.
        if (pageType == 12102) {
            bundle.putString("PARAM_GGQQ_STOCKTYPE", "" + StockCodeUtil.getCodeRangeB());
        } else if (pageType == 1516 || isUserGroup(pageType) || pageType == 1707) {
            bundle.putInt("PARAM_USERSTOCKGROUPID", pageType);
        }
        changePage(bundle, 1107, true);
    }

    public final void onTitleClick(View v) {

        if(v.getTag() != null) {
            String tag = v.getTag().toString();
            // Direction changes before the switch, so even an unknown tag that returns in the
            // default case has already updated sortDirection and lastTag.
            if (!lastTag.equals(tag)) {
                sortDirection = Pub.tztDirectionType.Direction_Descend;
            } else {
                sortDirection = Pub.tztDirectionType.incUserStockDirectionType(sortDirection);
            }
            lastTag = tag;
            // The tapped heading gets the arrow for the new direction and hides its image. The
            // other two headings go back to their plain captions and show their images.
            switch (tag) {
                case "tagname":
                    priceView.setText(getDisplayText(priceTitle));
                    changeView.setText(getDisplayText(changeTitle));
                    stockNameImage.setVisibility(View.GONE);
                    priceImage.setVisibility(View.VISIBLE);
                    changeImage.setVisibility(View.VISIBLE);
                    sortType = 7;
                    stockNameView.setText(nameTitle + (showSortArrow ? sortStates[1][sortDirection.getValue()] : ""));
                    break;
                case "tagnewprice":
                    priceView.setText(priceTitle + (showSortArrow ? sortStates[1][sortDirection.getValue()] : ""));
                    stockNameView.setText(getDisplayText(nameTitle));
                    changeView.setText(getDisplayText(changeTitle));
                    priceImage.setVisibility(View.GONE);
                    stockNameImage.setVisibility(View.VISIBLE);
                    changeImage.setVisibility(View.VISIBLE);
                    sortType = 8;
                    break;
                case "tagzhangdie":
                    changeView.setText(sortTitles[sortTitleIndex] + (showSortArrow ? sortStates[1][sortDirection.getValue()] : ""));
                    priceView.setText(getDisplayText(priceTitle));
                    stockNameView.setText(getDisplayText(nameTitle));
                    changeImage.setVisibility(View.GONE);
                    stockNameImage.setVisibility(View.VISIBLE);
                    priceImage.setVisibility(View.VISIBLE);
                    // Only a negative page type other than 1516 and 1707 takes type 0 here
                    // unconditionally. All others choose by sortTitleIndex: index 0 gives 0, index
                    // 1 gives 10 and index 2 gives 4.
                    if (this.pageType != 1516 && !isUserGroup(this.pageType) && pageType != 1707) {
                        sortType = 0;
                    } else {
                        if (sortTitleIndex == 0) {
                            sortType = 0;
                        } else if (sortTitleIndex == 1) {
                            sortType = 10;
                        } else if (sortTitleIndex == 2) {
                            sortType = 4;
                        }
                    }
                    break;
                default:
                    return;
            }
            // If the new direction's row-0 value equals Direction_None's, sorting is switched off.
            // The type goes back to 9, the direction to None, and all three heading images are
            // shown again.
            if (StringUtils.parseInt(sortStates[0][sortDirection.getValue()]) == Pub.tztDirectionType.Direction_None.getValue()) {
                sortType = 9;
                sortDirection = Pub.tztDirectionType.Direction_None;
                priceImage.setVisibility(View.VISIBLE);
                stockNameImage.setVisibility(View.VISIBLE);
                changeImage.setVisibility(View.VISIBLE);
            }
            tztAjaxLog.e("m_nSortType", "tztUserStockFragment.onTitleClick.m_nSortType=" + sortType);
            // The new order goes out at once as an ordinary request, not a pull-down.
            createReq(false);
        }
    }

    /**
     * The table's heading tapped on a sortable column: high to low, low to high on the same column again, then the
     * kept order (type 9, no column marked), as this page's own header cycles; createReq hands it to every request.
     */
    public void sortBy(int column) {
        // For example, with sortType 8 at Descend, sortBy(8) steps the direction through
        // incUserStockDirectionType, while sortBy(7) starts column 7 at Descend. Clearing
        // sortedIndex only touches the table's marker; createReq then sends type 9.
        sortDirection = column == sortType ? Pub.tztDirectionType.incUserStockDirectionType(sortDirection)
                : Pub.tztDirectionType.Direction_Descend;
        sortType = sortDirection == Pub.tztDirectionType.Direction_None ? 9 : column;
        if (sortType == 9)
            tableWidget.rightCanvas.sortedIndex = -1;
        createReq(false);
    }

    public final String getDisplayText(String text) {
        // Returns its argument unchanged; the plain heading captions are routed through it.
        return text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.title = "自选股";
        // refreshing decides whether setupRecyclerView builds the top panel. Here it is only
        // touched for page type 1516: set true, then set false again when the session settings
        // hide the top panel. Other page types keep the value they already had.
        if (this.pageType == 1516) {
            this.refreshing = true;
            SettingsHolder settingsHolder = AppContext.session.settingsHolder;
            if (settingsHolder != null && settingsHolder.settings.hidesTopPanel()) {
                this.refreshing = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Only the first call builds anything. setupRecyclerView must follow inflation because it
        // looks up views in rootView and creates tableWidget, and the presenter is made after it.
        // The first createReq is scheduled through MainThreadCallback after loadSelfStock is
        // called.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_ggqquserstock_layout"), null);
            onRootViewCreated();
            setupRecyclerView();
            this.presenter = new UserStockPresenter(this, this, this.arguments);
            StockListShared.getInstance().loadSelfStock(AppContext.getApplication());
            new MainThreadCallback(2L) {
                @Override
                public void callBack() {
                    createReq(false);
                }
            };
        } else onViewReused();
        return rootView;
    }

    public static boolean isUserGroup(int pageType) {
        // Accepts any page type of 0 or more: 1516 and 12102 both pass, while -1 does not.
        return pageType >= 0;
    }
}

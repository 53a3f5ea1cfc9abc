/*
 * Shows a stock list page whose behaviour is chosen by its page type: user stock groups, a few
 * fixed page numbers, and a default market layout. Quote results arrive through applySort, which
 * posts a DataRefreshRunnable that copies the rows into StockAdapter. setItems also makes the
 * fragment's stockList that same list, so the long-press menu and onRefreshFinished edit and read
 * exactly what is shown. Header taps and change-cell taps set the sort state (m_nSortType,
 * m_direction, sortIndex), and createReq passes this fragment to the presenter and asks the group
 * selector for data. Long-press actions either change the list locally through the presenter's
 * helper or, when logged in, send group requests whose replies update the shared group cache and
 * request data again.
 */
package app.searchstock;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.zalvaza.MarketOverviewPanel;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import org.greenrobot.eventbus.EventBus;
import app.hq.presenter.UserStockPresenter;
import app.market.AbstractStockListFragment;
import app.popup.FloatPopup;
import app.quote.QuoteResult;
import app.adapter.SectorAdapter;
import app.settings.SettingsHolder;
import userstock2.FieldSpec;
import app.trade.request.GroupQueryRequest;
import app.trade.request.StockGroupDetailRequest;
import app.view.SortView;
import com.control.shared.ClientConfig;
import com.control.shared.StockGroupShared;
import com.control.shared.StockListShared;
import com.control.tools.tztEventBusEvent;
import com.control.utils.Pub;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;
import model2.MainThreadCallback;
import ui.canvas.Bounds;

import java.util.ArrayList;
import java.util.List;

public class UserStockFragment2 extends AbstractStockListFragment implements SortView {


    /**
     * Binds the fragment's rows as either quote rows or a trailing add-stock row. It reads the
     * fragment's pageType, sortIndex, valueMode and selectedPosition at bind time, so the fragment
     * restyles the list by changing those fields and calling notifyDataSetChanged.
     */
    public class StockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Holds the add-stock row. addButton is set only when the container's first child is a
         * Button; otherwise it stays null and binding leaves the row unstyled.
         */
        public class EmptyViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout container;
            public Button addButton;

            public EmptyViewHolder(LinearLayout eiv) {
                super(eiv);
                container =  eiv;
                // getChildAt returns null for a container with no children, so the null check
                // covers an empty inflated layout.
                View b = container.getChildAt(0);
                if (b != null && b instanceof Button) {
                    addButton = (Button) b;
                }
            }
        }

        public class StockViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public LinearLayout rongLayout;
            public TextView nameView;
            public TextView codeView;
            public TextView rongLabel;
            public TextView shicangLabel;
            public TextView priceView;
            public TextView changeView;
            public ImageView flushIcon;

            /**
             * Looks up each child by resource name once per holder, so binding does no view
             * searches. A name that is absent from the inflated layout leaves that field null.
             */
            public StockViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                rongLayout = (LinearLayout) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),"tztStockCodeNameRongLayout"));
                nameView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),"tztStockCodeName"));
                codeView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),"tztSotckCode"));
                rongLabel = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),"tztStockLable_rong"));
                shicangLabel = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),"tztStockLable_shicang"));
                priceView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),"tztCodePrice"));
                changeView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),"tztTextWillchange"));
                rongLabel = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockLable_rong"));
                flushIcon = (ImageView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztFlushIV"));
            }
        }

        /**
         * Quote-row view type, and the only type that pages outside the list-style group ever get.
         */
        public final int viewTypeItem = 0;

        /**
         * Add-stock view type, returned only for the last position in local mode on list-style
         * pages.
         */
        public final int viewTypeEmpty = 1;

        public LayoutInflater inflater = null;
        public Context mContext = null;


        /**
         * Drawable ids are loaded here because every change cell needs them at bind time;
         * applySkin calls loadColors again after a theme change.
         */
        public StockAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            mContext = context;
            loadColors();
        }


        /**
         * Starts empty, so getItemCount is 0 before the first setItems. Each setItems replaces it,
         * and the long-press menu edits it in place through stockList.
         */
        public List<tztShiChangStockListStruct> items =
                new ArrayList<tztShiChangStockListStruct>();

        /**
         * Builds a new list holding each element's clone(), so moving or removing rows in the
         * result does not reorder the source list. A null source throws on size().
         */
        public List<tztShiChangStockListStruct> copyList(List<tztShiChangStockListStruct> source) {
            List<tztShiChangStockListStruct> dest = new ArrayList<tztShiChangStockListStruct>();
            for (int x = 0; x < source.size(); x++) {
                dest.add((tztShiChangStockListStruct) source.get(x).clone());
            }
            return dest;
        }

        @Override
        public int getItemCount() {

            if (items == null) {
                return 0;
            }

            return items.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Only pages 1516, 1707, 12102 and user groups can have an add-stock row; every other
            // page gets quote rows at every position.
            if (pageType != 1516
                    && !isUserGroup(pageType) && pageType != 1707 &&
                    pageType != 12102) {
                return viewTypeItem;
            }


            if (items == null && items.size() <= 0) {
                return viewTypeItem;
            }

            // The last row is the "add stock" row in local mode.
            if (position == items.size() - 1 &&
                    AppContext.session.accountInfo.loginState.isLocalMode()) {
                return viewTypeEmpty;
            }

            return viewTypeItem;
        }

        @NonNull
        public final String getLayoutName() {
            // The simple-layout display setting overrides the page type and always selects the
            // user-stock row layout.
            boolean isSimpleLayout = false;
            if (AppContext.session.accountInfo.displaySettings.isSimpleLayout()) {
                isSimpleLayout = true;
            }

            String layoutName = "";
            // Without simple layout, pages 1516, 1707 and user groups use the user-stock layout,
            // 12102 has its own layout, and every other page uses the market layout.
            if (!isSimpleLayout) {
                if (pageType == 1516 ||
                        isUserGroup(pageType) || pageType == 1707) {
                    layoutName = "tzt_v23_userstock_layout_recyclerviewholder";
                } else if (pageType == 12102) {
                    layoutName = "tzt_v23_userstock_ggqq_layout_recyclerviewholder";
                } else {
                    layoutName = "tzt_v23_shichang_layout_recyclerviewholder";
                }
            } else {
                layoutName = "tzt_v23_userstock_layout_recyclerviewholder";
            }

            return layoutName;
        }

        /**
         * Computed once, when the adapter is constructed. A later change to the display setting or
         * to pageType takes effect only with a new adapter, such as the one setupRecyclerView
         * creates.
         */
        public String layoutName = getLayoutName();


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType != viewTypeEmpty) {
                // Inflated without attaching to parent, because the RecyclerView adds the row
                // itself.
                View view = LayoutInflater.from(mContext).inflate(
                        ResourceUtils.getLayoutId(AppContext.getApplication(), layoutName)
                        , parent, false);

                StockViewHolder siv = new StockViewHolder(view);

                return siv;
            } else {

                LinearLayout ll = null;
                Button b = null;
                // Page 1707 inflates its own empty layout. The other pages build a row in code
                // with a centred button.
                if (pageType == 1707) {
                    ll = (LinearLayout) LayoutInflater.from(mContext).inflate(
                            ResourceUtils.getLayoutId(AppContext.getApplication(),
                                    "tzt_v23_holdstock_empty_layout"
                            )
                            , parent, false);
                } else {

                    ll = new LinearLayout(AppContext.getApplication());
                    // The add row is a fixed 92 dp tall and spans the full width.
                    int height = ResourceUtils.intDpToPx(92);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height));
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setGravity(Gravity.CENTER);
                    b = new Button(AppContext.getApplication());
                    b.setTextSize(17);
                    b.setPadding(
                            ResourceUtils.intDpToPx(40),
                            ResourceUtils.intDpToPx(10),
                            ResourceUtils.intDpToPx(40),
                            ResourceUtils.intDpToPx(10)
                    );
                    // The button label depends on the page: 12102 and 1516 each have their own
                    // string, and every other page uses the generic add-stock text.
                    if (pageType == 12102) {
                        b.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_addggqqstock"));
                    } else if (pageType == 1516) {
                        b.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_adduserstock"));
                    } else {
                        b.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_addstock"));
                    }

                    ll.addView(b);
                }

                return new EmptyViewHolder(ll);
            }

        }

        /**
         * These hold drawable resource ids, not colour values: colorForValue returns one of them,
         * and bind passes it to setBackgroundResource.
         */
        public int flatColor;
        public int downColor;
        public int upColor;

        public void loadColors() {
            flatColor = ResourceUtils.getDrawableId(getActivity(), "tzt_v23_userstock_exchangeline_pingbg");
            downColor = ResourceUtils.getDrawableId(getActivity(), "tzt_v23_userstock_exchangeline_downbg");
            upColor = ResourceUtils.getDrawableId(getActivity(), "tzt_v23_userstock_exchangeline_upbg");
        }

        /**
         * Prefixes "+" to anything that does not start with "-", except values starting with
         * "0.00", which stay unsigned. Example: "1.25%" becomes "+1.25%", "-0.40" stays "-0.40",
         * and "0.00%" stays "0.00%".
         */
        public final String signedValue(String value) {
            if (value.startsWith("0.00") || value.startsWith("0.00%")) {
                return value;
            }

            String symbol = "";
            if (!value.startsWith("-")) {
                symbol = "+";
            }
            return symbol + value;
        }

        /**
         * Chooses the change-cell background from the sign, after dropping one trailing "%". Blank
         * values, "--" prefixes, a lone "-", "0.00" and "0.000" are flat; a leading "-" is down;
         * anything else is up. Example: "-1.20%" becomes "-1.20" and gives downColor; "0.00%"
         * becomes "0.00" and gives flatColor; "3.5" gives upColor.
         */
        public final int colorForValue(String value) {
            int color = flatColor;

            if (StringUtils.isBlank(value)) {
                return color;
            }

            if (value.endsWith("%")) {
                value = value.substring(0, value.length() - 1);
            }

            if (value.startsWith("--")) {
                return color;
            }

            if (value.startsWith("--")) {
                return color;
            }

            if (value.equals("-")) {
                return color;
            }

            if (value.equals("0.00") || value.equals("0.000")) {
                return color;
            }

            if (value.startsWith("-")) {
                return downColor;
            }

            return upColor;
        }


        /**
         * Sets the adapter's rows and the fragment's stockList to the same fresh copy; the
         * long-press menu and onRefreshFinished rely on stockList being the displayed list. The
         * caller must notify the adapter afterwards, as DataRefreshRunnable does.
         */
        public void setItems(List<tztShiChangStockListStruct> list) {
            items = copyList(list);
            stockList = items;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null row returns before anything else, so a recycled holder keeps showing its
            // previous content.
            if (items.get(position) == null) {
                return;
            }

            if (holder == null) {
                return;
            }

            if (holder instanceof StockViewHolder) {
                StockViewHolder siv = (StockViewHolder) holder;
                // Reads the price text already on screen before it is overwritten, so the flash
                // below can compare this holder's old and new prices.
                float oldValue = StringUtils.parseFloatValue(siv.priceView.getText().toString());
                float newValue = StringUtils.parseFloatValue(items.get(position).getCode2());

                // The presenter fills rongLabel from the row. getChangeColor maps getMarket() to
                // the colour used for the price and, on the default page path, for the change
                // text.
                presenter.bindChangeText(request, items, position, siv.rongLabel);
                int color = presenter.getChangeColor(items.get(position).getMarket());


                siv.nameView.setText(items.get(position).getName());
                siv.codeView.setText(items.get(position).getCode());
                siv.priceView.setText(items.get(position).getCode2());
                siv.priceView.setTextColor(color);
                siv.nameView.setTextColor(tabTitleTextColor);
                // List-style pages show a switchable change column, page 1954 shows the open or
                // now price, and every other page shows getMarket() as it is with the price
                // colour.
                if (pageType == 1516 ||
                        isUserGroup(pageType) || pageType == 1707 ||
                        pageType == 12102) {

                    // The sortIndex values pick the change column: 0 shows getMarket() signed, 1
                    // shows getChangeAmount() signed, 2 shows getLowPrice() as it is. A blank value
                    // would become "+" in signedValue, so it is overwritten with "".
                    if (sortIndex == 2) {
                        siv.changeView.setText(items.get(position).getLowPrice());
                    } else if (sortIndex == 1) {
                        siv.changeView.setText(signedValue(items.get(position).getChangeAmount()));
                        if (StringUtils.isBlank(items.get(position).getChangeAmount())) {
                            siv.changeView.setText("");
                        }
                    } else {
                        siv.changeView.setText(signedValue(items.get(position).getMarket()));
                        if (StringUtils.isBlank(items.get(position).getMarket())) {
                            siv.changeView.setText("");
                        }
                    }

                    // The background always comes from getChangeAmount(), whatever sortIndex is. If
                    // resolving it throws, the background is cleared instead of failing the bind.
                    try {
                        Log.d("Test", "position is " + position + " zdz is " + items.get(position).getChangeAmount());
                        siv.changeView.setBackgroundResource(colorForValue(items.get(position).getChangeAmount()));
                    } catch (Exception e) {
                        siv.changeView.setBackground(null);
                    }

                    // sortIndex belongs to the fragment, so tapping any row's change cell switches
                    // the column shown in every row.
                    siv.changeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cycleSortAndRefresh();
                        }
                    });


                } else if (pageType == 1954) {
                    String mark = "";
                    // valueMode 0 shows getOpenPrice(); any other value shows getNowPrice().
                    if (valueMode == 0) {
                        mark = items.get(position).getOpenPrice();

                    } else {
                        mark = items.get(position).getNowPrice();
                    }

                    siv.changeView.setText(mark);
                    siv.changeView.setTextColor(Pub.colorBorder);
                } else {

                    siv.changeView.setText(items.get(position).getMarket());
                    siv.changeView.setTextColor(color);
                }


                if (siv.itemView != null) {
                    // Each bind replaces the listeners. They keep this bind's position and read
                    // the adapter's items only when clicked.
                    siv.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToStockDetail(null, items, position);
                        }
                    });

                    siv.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // When the menu closes, selectedPosition goes back to -1 and all rows
                            // are rebound, so updateRowBackground restores the normal background.
                            showLongClickMenu(v, items, position, new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    selectedPosition = -1;
                                    adapter2.notifyDataSetChanged();
                                }
                            });

                            // The row is highlighted immediately. Rebinds while the menu is open
                            // keep the highlight through updateRowBackground.
                            selectedPosition = position;
                            siv.itemView.setBackgroundResource(
                                    ResourceUtils.getDrawableId(AppContext.getApplication(),
                                            "tzt_v23_tableitem_background_selected")
                            );
                            // Returning true consumes the long press, so the click listener does
                            // not also open the detail page.
                            return true;
                        }
                    });


                }


                // This runs after the listeners are set, so a rebind while the menu is open keeps
                // the selected row highlighted.
                updateRowBackground(siv.itemView, position);


                // A flash needs both prices above zero and different values; the direction picks
                // the up or down image. Example: 10.50 on screen and 10.52 incoming shows the up
                // image, while an old value of 0 or less never flashes.
                if (AppContext.session.accountInfo.displaySettings.isFlashEnabled()) {
                    final ImageView iv = siv.flushIcon;
                    if (oldValue > 0) {
                        if (newValue > 0) {
                            if (oldValue != newValue) {
                                if (newValue > oldValue) {
                                    iv.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_table_bg_flushup"));
                                } else if (newValue < oldValue) {
                                    iv.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_table_bg_flushdown"));
                                }

                                iv.setVisibility(View.VISIBLE);

                                // The callback is not kept anywhere. Its callBack hides the
                                // captured icon after 1000 ms, even if the holder has been rebound
                                // in the meantime.
                                new MainThreadCallback(1000) {
                                    @Override
                                    public void callBack() {
                                        iv.setVisibility(View.GONE);
                                    }
                                };
                            }
                        }
                    }
                }

            } else if (holder instanceof EmptyViewHolder) {
                // The add button is restyled on every bind, so a theme change picks up the current
                // text colour and background.
                EmptyViewHolder eiv = (EmptyViewHolder) holder;
                if (eiv.addButton != null) {
                    eiv.addButton.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_adduserstockbutton_text_color"));
                    eiv.addButton.setBackgroundResource(
                            ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_button_adduserstock_bg")
                    );

                    eiv.addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAddStock();
                        }
                    });
                }
            }

        }


        /**
         * Advances sortIndex through sortTitles, which has two entries, so it alternates between 0
         * and 1: (1 + 1) % 2 = 0. Only the header text and the rows change. m_nSortType and
         * m_direction stay as they are, and no request is sent.
         */
        public final void cycleSortAndRefresh() {
            sortIndex = (sortIndex + 1) % sortTitles.length;
            changeView.setText(sortTitles[sortIndex]);
            adapter2.notifyDataSetChanged();
        }
    }


    /**
     * After each setItems this is the same list object as the adapter's items. The long-press menu
     * removes and moves entries in it directly, then notifies the adapter.
     */
    public List<tztShiChangStockListStruct> stockList = new ArrayList<>();

    /**
     * Created in onCreateView after setupRecyclerView; onVisibilityChanged and createReq check it
     * for null.
     */
    public UserStockPresenter presenter = null;

    @Override
    public void setupRecyclerView() {

        // Builds the page chrome under rootView, so onCreateView must inflate rootView first.
        loadThemeValues();
        LinearLayout mainLayout = (LinearLayout) rootView.
                findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_userstock_mainlayout"));

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // refreshing is decided in onCreate. When it is set, a group selector panel and a split
        // line are added above the table.
        if (this.refreshing) {
            groupSelector = new MarketOverviewPanel(getActivity());
            groupSelector.setListener(this);
            // loadData receives the current topAnswerHeight, and its return value replaces that
            // height.
            this.topAnswerHeight = this.groupSelector.loadData("defaultselftopstock", this.topAnswerHeight);
            View top_Line = new View(AppContext.getApplication());
            top_Line.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtils.getDimenPixelSize(AppContext.getApplication(),
                            "tzt_blocksplit_height")
            ));
            linearLayout.addView(groupSelector.getRootView());

            // Inserting at indexes 0 and 1 puts the selector above the line, and both above the
            // existing table content.
            mainLayout.addView(linearLayout, 0);
            mainLayout.addView(top_Line, 1);
        }

        stockNameView = (TextView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockCodeName"));
        priceView = (TextView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztCodePrice"));
        changeView = (TextView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztTextWillchange"));

        nameImageView = (ImageView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),"tztStockCodeNameImage"));
        priceImageView = (ImageView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),"tztStockCodePriceImage"));
        changeImageView= (ImageView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),"tztTextWillchangeImage"));

        stockNameView.setText(nameTitle);
        priceView.setText(getLabel(priceTitle));
        changeView.setText(getLabel(changeTitle));

        // onTitleClicked switches on these tags; a header view without one of them is ignored
        // there.
        stockNameView.setTag("tagname");
        priceView.setTag("tagnewprice");
        changeView.setTag("tagzhangdie");

        stockNameView.setOnClickListener(titleClickListener);


        priceView.setOnClickListener(titleClickListener);
        changeView.setOnClickListener(titleClickListener);

        // The adapter is created before the RecyclerView is looked up, and is attached right
        // after.
        adapter2 = new StockAdapter(AppContext.getApplication());

        recyclerView = (tztRecyclerView)
                (rootView.findViewById(
                        ResourceUtils.getViewId(null, "tzt_userstock_recycleview")));
        recyclerView.setAdapter(adapter2);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        // Each time scrolling comes to rest, createReq(false) asks for data again. getSortOrder
        // reports the first visible row at that moment.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    createReq(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // emptyLayout and recyclerView are toggled as a pair, one visible and the other gone, by
        // DataRefreshRunnable, the menu's remove action and requestStockInfo.
        this.emptyLayout = (LinearLayout)
                rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                        "tzt_userstock_linear_nostocks"));
        this.emptyAddButton = (Button)rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_userstock_btn_nostocks"));
        if (this.emptyAddButton != null) {
            this.emptyAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddStock();
                }
            });
        }

        // On page 12102 the empty-state button gets the option-stock add label instead of the
        // layout's text.
        if (pageType == 12102) {
            this.emptyAddButton.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_addggqqstock"));
        }
    }

    /**
     * Created in setupRecyclerView. applySkin checks for null so it leaves the list alone until
     * that has run.
     */
    public StockAdapter adapter2 = null;


    @Override
    public void applySkin() {
        // Reapplies theme resources: it reloads the adapter's drawable ids and rebinds rows, then
        // recolours the header cells, the add button, the header background and the group
        // selector. Each step is skipped while its view does not exist.
        super.applySkin();

        if (adapter2 != null) {
            adapter2.loadColors();
            adapter2.notifyDataSetChanged();
        }
        if (this.stockNameView != null) {
            this.stockNameView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_header_text_color_1"));
        }
        if (this.priceView != null) {
            this.priceView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_header_text_color_1"));
        }
        if (this.changeView != null) {
            this.changeView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_header_text_color_1"));
        }
        if (this.emptyAddButton != null) {
            this.emptyAddButton.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_adduserstockbutton_text_color"));
            this.emptyAddButton.setBackgroundResource(
                    ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_button_adduserstock_bg")
            );
        }
        if (this.rootView != null) {
            View header = this.rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_userstock_tablehead_layout"));
            if (header != null) {
                header.setBackgroundResource(
                        ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_tabletitle_background_selector")
                );
            }

        }
        if (groupSelector != null) {
            groupSelector.applyTheme();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The presenter refreshes only while the page is visible and stops while it is hidden.
        super.onVisibilityChanged(visible);
        if (presenter != null) {
            presenter.setRefreshEnabled(visible);
        }
    }

    /**
     * Returns the title unchanged; every header text without a sort arrow is built through it.
     */
    public final String getLabel(String label) {
        return label;
    }

    @Override
    public int getSortType() {
        // 9 until a header is chosen, and again whenever the sort is cleared; onTitleClicked sets
        // the other codes.
        return m_nSortType;
    }

    @Override
    public void createReq(boolean refresh) {
        // The refresh flag goes to both the presenter and the group selector; every call inside
        // this class passes false.
        if (presenter != null) {
            presenter.setPageListener(refresh, this);
        }
        if (groupSelector != null) {
            groupSelector.requestData(refresh);
        }
    }

    @Override
    public int getSortOrder() {
        // Reports the first visible row as a 1-based number: index 0 gives 1 and index 14 gives
        // 15. With no visible row, findFirstVisibleItemPosition returns RecyclerView.NO_POSITION
        // (-1), so the result is 0.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pos = manager.findFirstVisibleItemPosition();
        return pos + 1;
    }

    @Override
    public void setupData() {

    }

    @Override
    public void onRefreshFinished() {
        // With no rows, or with the "--" placeholder as the first row, page 1510 is opened with
        // the fragment's own arguments instead of a stock list.
        if (stockList == null || stockList.size() == 0 || stockList.get(0).getCode().equals("--")) {
            this.changePage(this.arguments, 1510, true);
            return;
        }

        int len = stockList.size();

        // A last row with a blank code is left out. Example: five rows whose last code is blank
        // give a 4 by 4 array.
        if (!StringUtils.isBlank(stockList.get(stockList.size() - 1).getCode())) {
            len = stockList.size();
        } else {
            len = stockList.size() - 1;
        }

        // Each row holds {code, name, type, subType}. r always equals i, so rows are filled in
        // order.
        String[][] stock2DArray = new String[len][4];
        int r = 0;
        for (int i = 0; i < len; i++) {
            stock2DArray[r][0] = stockList.get(i).getCode();
            stock2DArray[r][1] = stockList.get(i).getName();
            stock2DArray[r][2] = stockList.get(i).getType() + "";
            stock2DArray[r][3] = stockList.get(i).getSubType() + "";
            r++;
        }

        Bundle args = new Bundle();
        // The first displayed stock is passed as the current stock, together with the whole list.
        tztShiChangStockListStruct firstStock = stockList.get(0);
        tztStockStruct stock = new tztStockStruct(firstStock.getName(), firstStock.getCode(),
                firstStock.getType(), firstStock.getSubType());
        args.putParcelable("PARAM_STOCKSTRUCT", stock);
        args.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(stock2DArray));
        this.changePage(args, 1510, true);

    }

    @Override
    public Pub.tztDirectionType getDirection() {
        return m_direction;
    }

    @Override
    public void onItemTagClick(View v, String tag) {

    }

    @Override
    public void bindRow(SectorAdapter.IndexViewHolder holder, int position) {

    }

    @Override
    public View createRowView(View rowView, int position) {
        return null;
    }

    public ImageView nameImageView,priceImageView,changeImageView;

    public TextView stockNameView;
    public TextView priceView;
    public TextView changeView;


    public LinearLayout emptyLayout;
    public Button emptyAddButton;
    public tztRecyclerView recyclerView = null;

    public MarketOverviewPanel groupSelector;

    public static UserStockFragment2 newInstance(int pageType) {

        UserStockFragment2 pager = new UserStockFragment2();
        Bundle args = new Bundle();
        // The page type is stored in the arguments bundle under PARAM_PAGETYPE.
        args.putInt("PARAM_PAGETYPE", pageType);
        pager.setArguments(args);

        return pager;
    }

    /**
     * Header titles. onTitleClicked appends a sort arrow to the tapped one and resets the other
     * two to these plain texts.
     */
    public String nameTitle = "名称代码";
    public String priceTitle = "当前价";
    public String changeTitle = "涨跌幅";
    /**
     * Titles for the change column, indexed by sortIndex. Its length sets how many columns
     * cycleSortAndRefresh cycles through.
     */
    public String[] sortTitles = {"涨跌幅", "涨跌额"};
    // Rows: direction values, header arrows, arrow image names.
    public String[][] sortSymbols = {{Pub.tztDirectionType.Direction_Ascend.getValue() + "", Pub.tztDirectionType.Direction_Descend.getValue() + "", Pub.tztDirectionType.Direction_None.getValue() + ""}, {"↑", "↓", ""}, {"tztthirdpointup", "tztthirdpointdown", "tzt_blank"}};

    /**
     * On list-style pages this also selects the sort code when the change header is tapped: 0
     * gives 0, 1 gives 10 and 2 gives 4.
     */
    public int sortIndex = 0;
    /**
     * When false, headers show no arrow, but taps still change the sort state and request data.
     */
    public boolean sortEnabled = true;

    public int valueMode = 0;

    /**
     * Current sort direction. Its getValue() indexes the columns of sortSymbols.
     */
    public Pub.tztDirectionType m_direction = Pub.tztDirectionType.Direction_None;


    /**
     * Gives the selected row the selected drawable and every other row the normal selector, so a
     * recycled holder never keeps an old highlight.
     */
    public void updateRowBackground(View view, int pos) {
        if (this.selectedPosition == pos) {
            view.setBackgroundResource(
                    ResourceUtils.getDrawableId(null,
                            "tzt_v23_tableitem_background_selected")
            );
        } else {
            view.setBackgroundResource(
                    ResourceUtils.getDrawableId(null,
                            "tzt_v23_tableitem_background_selector")
            );
        }
    }

    /**
     * 9 is the unsorted code, restored whenever the direction returns to none.
     */
    public int m_nSortType = 9;
    /**
     * -1 means no row is selected. The long press sets it, and closing the menu clears it.
     */
    public int selectedPosition = -1;

    /**
     * Tag of the last tapped header. Starting empty makes the first tap on any header begin at
     * descending.
     */
    public String lastTagName = "";

    public View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onTitleClicked(view);
        }
    };

    /**
     * Handles a header tap and then requests data again. Tapping a header other than the last one
     * starts at descending; tapping the same header again advances the direction with
     * incUserStockDirectionType. The tapped header shows its title plus the arrow for the
     * direction and hides its arrow image, while the other two show plain titles and their images.
     * Example: a first tap on the price header sets descending and m_nSortType 8.
     */
    public final void onTitleClicked(View view) {
        if (view.getTag() == null) {
            return;
        }
        String tagName = view.getTag().toString();
        if (!lastTagName.equals(tagName)) {
            m_direction = Pub.tztDirectionType.Direction_Descend;
        } else {
            m_direction = Pub.tztDirectionType.incUserStockDirectionType(m_direction);
        }

        lastTagName = tagName;
        switch (tagName) {
            case "tagname":
                priceView.setText(getLabel(priceTitle));
                changeView.setText(getLabel(changeTitle));
                nameImageView.setVisibility(View.GONE);
                priceImageView.setVisibility(View.VISIBLE);
                changeImageView.setVisibility(View.VISIBLE);
                m_nSortType = 7;
                stockNameView.setText(nameTitle +
                        (sortEnabled ? sortSymbols[1][m_direction.getValue()] : "")
                );
                break;
            case "tagnewprice":
                priceView.setText(priceTitle +
                        (sortEnabled ? sortSymbols[1][m_direction.getValue()] : "")
                );
                stockNameView.setText(getLabel(nameTitle));
                changeView.setText(getLabel(changeTitle));
                priceImageView.setVisibility(View.GONE);
                nameImageView.setVisibility(View.VISIBLE);
                changeImageView.setVisibility(View.VISIBLE);
                m_nSortType = 8;
                break;
            case "tagzhangdie":
                changeView.setText(sortTitles[sortIndex] +
                        (sortEnabled ? sortSymbols[1][m_direction.getValue()] : "")
                );
                priceView.setText(getLabel(priceTitle));
                stockNameView.setText(getLabel(nameTitle));
                changeImageView.setVisibility(View.GONE);
                nameImageView.setVisibility(View.VISIBLE);
                priceImageView.setVisibility(View.VISIBLE);

                // List-style pages map the shown change column to a sort code; every other page
                // sorts the change header with code 0.
                if (pageType == 1516 ||
                        isUserGroup(pageType) || pageType == 1707) {

                    if (sortIndex == 0) {
                        m_nSortType = 0;
                    } else if (sortIndex == 1) {
                        m_nSortType = 10;
                    } else if (sortIndex == 2) {
                        m_nSortType = 4;
                    }
                } else {
                    m_nSortType = 0;
                }

                break;
            // A tag not listed here returns without a request, although the direction and
            // lastTagName have already changed.
            default:
                return;
        }
        // When the direction's entry in the first sortSymbols row equals Direction_None's value,
        // the sort is cleared: code 9, direction none, and all three arrow images shown again. The
        // header texts keep what the switch set.
        if ((StringUtils.parseIntValue(sortSymbols[0][m_direction.getValue()]) == Pub.tztDirectionType.Direction_None.getValue())) {
            m_nSortType = 9;
            m_direction = Pub.tztDirectionType.Direction_None;
            priceImageView.setVisibility(View.VISIBLE);
            nameImageView.setVisibility(View.VISIBLE);
            changeImageView.setVisibility(View.VISIBLE);
        }

        tztAjaxLog.e("m_nSortType", "tztUserStockFragment.onTitleClick.m_nSortType=" + m_nSortType);
        createReq(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = "自选股";

        // Only page 1516 sets refreshing here. Disabled settings turn it off again, and a missing
        // settings holder leaves it on; setupRecyclerView reads it to add the group selector.
        if (pageType == 1516) {
            this.refreshing = true;
            SettingsHolder settingsHolder = AppContext.session.settingsHolder;
            if (settingsHolder != null && !settingsHolder.settings.isEnabled()) {
                this.refreshing = false;
            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is built once and kept; when it already exists, refreshView runs instead of
        // rebuilding.
        if (rootView == null) {

            rootView = inflater.inflate(ResourceUtils
                            .getLayoutId(null, "tzt_v23_fragment_userstock_layout"),
                    null);
            onRootViewCreated();

            // The order matters: setupRecyclerView needs rootView, and the presenter is created
            // afterwards with this fragment as its view and listener.
            setupRecyclerView();
            this.presenter = new UserStockPresenter(this, this, this.arguments);
            StockListShared.getInstance().loadSelfStock(AppContext.getApplication());

            // The first data request is not made directly but deferred by 2 ms through
            // MainThreadCallback.
            new MainThreadCallback(2L) {
                @Override
                public void callBack() {
                    createReq(false);
                }
            };
        } else {
            refreshView();

        }

        return rootView;
    }

    public void openAddStock() {
        // Opens page 1107 to add stocks. Page 12102 passes the code range as PARAM_GGQQ_STOCKTYPE,
        // list pages pass their page type as the group id, and other pages pass an empty bundle.
        Bundle args = new Bundle();
        if (pageType == 12102) {
            String rangeType = "" + StockCodeUtil.getCodeRangeB();
            args.putString("PARAM_GGQQ_STOCKTYPE", rangeType);
        } else if (pageType == 1516 ||
                isUserGroup(pageType) || pageType == 1707) {
            args.putInt("PARAM_USERSTOCKGROUPID", pageType);
        }
        changePage(args, 1107, true);
    }


    /**
     * Shows the row menu anchored to the pressed row. The bounds run from 20 dp in to the root
     * width, and from 35 dp above to 5 dp below the row's top on screen. Example: a row at y = 600
     * px at 3 px per dp gives top 495 and bottom 615. items is the displayed list, so edits here
     * change the adapter rows directly. The method returns false; the caller returns true itself.
     */
    public boolean showLongClickMenu(View v,
                                     List<tztShiChangStockListStruct> items,
                                     int pos,
                                     PopupWindow.OnDismissListener onDismissListener) {
        final int position = pos;
        final tztShiChangStockListStruct s = items.get(pos);
        final List<tztShiChangStockListStruct> stockList = items;
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        Bounds bounds = new Bounds(
                ResourceUtils.intDpToPx(20),
                location[1] - ResourceUtils.intDpToPx(35),
                rootView.getWidth(),
                location[1] + ResourceUtils.intDpToPx(5)
        );

        final FloatPopup pm = new FloatPopup(this.pageCallback.getActivity());

        LinearLayout popup = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(ResourceUtils.getLayoutId(getActivity(), "tzt_v23_popupwindow_userstocklongclick_layout"),
                        null);
        View removeText = popup.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_v23_popupwindow_userstocklongclick_del"));
        View padding1 = popup.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_v23_popupwindow_userstocklongclick_padding1"));
        // Page 1707 hides the remove entry and its spacer.
        if (pageType == 1707) {
            removeText.setVisibility(View.GONE);
            padding1.setVisibility(View.GONE);
        }

        removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in pages other than 1707 remove the stock on the server; a ClientConfig
                // without a login or an account opens page 2001 instead. Every other case removes
                // the stock locally through the presenter's helper.
                if (AppContext.session.accountInfo.loginState.isLoggedIn() &&
                        pageType != 1707) {
                    ClientConfig config = ClientConfig.getInstance();
                    if (config.loggedIn && !StringUtils.isBlank(config.account)) {
                        final tztShiChangStockListStruct s = stockList.get(position);
                        String groupId = pageType + "";
                        // Page types 1516 and 1707 are sent as group ids -1 and -2; user groups
                        // keep their own number.
                        if (groupId.equals("1516")) {
                            groupId = -1 + "";
                        } else if (groupId.equals("1707")) {
                            groupId = -2 + "";
                        }


                        pm.dismiss();

                        // The stock's id within that group comes from the shared group cache, and
                        // requestStockInfo sends it with mode "1" and link errors shown.
                        String groupNo = StockGroupShared.getInstance().findStockId(groupId, s);

                        requestStockInfo("" + groupId, s.getName(), s.getCode(), groupNo, s.getType() + "", "1",
                                true, s.getSubType() + "");

                    } else {
                        changePage(null, 2001, true);
                    }
                } else {
                    presenter.getHelper().bindStore(s);
                    presenter.getHelper().refresh(true);

                    // The displayed list is edited in place. In local mode a single leftover row
                    // is removed too, so a list left with only the add-stock row becomes empty and
                    // the empty layout is shown.
                    stockList.remove(position);
                    if (stockList.size() == 1 &&
                            AppContext.session.accountInfo.loginState.isLocalMode()) {
                        stockList.remove(0);
                    }

                    if (stockList.isEmpty()) {
                        if (emptyLayout.getVisibility() == View.GONE) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);
                        }

                    }
                    adapter2.notifyDataSetChanged();

                    pm.dismiss();
                }
            }
        });

        View topText = popup.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_v23_popupwindow_userstocklongclick_top"));
        topText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving needs at least two rows; with one row there is nothing to reorder.
                if (stockList.size() <= 1) {
                    return;
                }

                if (AppContext.session.accountInfo.loginState.isLoggedIn() &&
                        pageType != 1707) {
                    ClientConfig config = ClientConfig.getInstance();
                    if (config.loggedIn && !StringUtils.isBlank(config.account)) {
                        // The server path reorders the list locally first, then sends the whole
                        // order. stockIds joins each row's group id with "|", and stockNum holds
                        // the 1-based positions, e.g. three rows give "a|b|c|" and "1|2|3|". The
                        // adapter is rebound when the reply arrives.
                        stockList.remove(position);
                        stockList.add(0, s);

                        StringBuilder stockIds = new StringBuilder();
                        StringBuilder stockNum = new StringBuilder();
                        String groupId = pageType + "";
                        if (groupId.equals("1516")) {
                            groupId = -1 + "";
                        } else if (groupId.equals("1707")) {
                            groupId = -2 + "";
                        }
                        for (int i = 0; i < stockList.size(); i++) {
                            stockIds.append(StockGroupShared.getInstance().findStockId(groupId,
                                    stockList.get(i)));
                            stockIds.append("|");

                            stockNum.append((i + 1));
                            stockNum.append("|");

                        }

                        pm.dismiss();

                        requestMultiStockSort(stockIds.toString(), stockNum.toString(),
                                groupId, true);

                    } else {
                        changePage(null, 2001, true);
                    }
                } else {
                    // Local path: the row moves to the front and the list is rebound, then the
                    // helper gets prependStruct and a refresh, and data is requested again.
                    stockList.remove(position);
                    stockList.add(0, s);
                    adapter2.notifyDataSetChanged();

                    pm.dismiss();
                    presenter.getHelper().prependStruct(s);
                    presenter.getHelper().refresh(true);
                    createReq(false);
                }
            }
        });

        View bottomText = popup.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_v23_popupwindow_userstocklongclick_bottom"));
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stockList.size() <= 1) {
                    return;
                }

                if (AppContext.session.accountInfo.loginState.isLoggedIn() &&
                        pageType != 1707) {
                    ClientConfig config = ClientConfig.getInstance();
                    if (config.loggedIn && !StringUtils.isBlank(config.account)) {
                        // The server path appends the row at the very end before building the same
                        // id and position strings as the move-to-top action.
                        stockList.remove(position);
                        stockList.add(s);
                        StringBuilder stockIds = new StringBuilder();
                        StringBuilder stockNum = new StringBuilder();
                        String groupId = pageType + "";
                        if (groupId.equals("1516")) {
                            groupId = -1 + "";
                        } else if (groupId.equals("1707")) {
                            groupId = -2 + "";
                        }
                        for (int i = 0; i < stockList.size(); i++) {
                            stockIds.append(StockGroupShared.getInstance().findStockId(groupId,
                                    stockList.get(i)));
                            stockIds.append("|");

                            stockNum.append((i + 1));
                            stockNum.append("|");

                        }
                        pm.dismiss();

                        requestMultiStockSort(stockIds.toString(), stockNum.toString(),
                                groupId, true);

                    } else {
                        changePage(null, 2001, true);
                    }
                } else {
                    stockList.remove(position);
                    // In local mode the row goes just before the last row, so the add-stock row
                    // stays last. Example: five rows, one removed leaves four, so the row is
                    // inserted at index 3.
                    stockList.add(AppContext.session.accountInfo.loginState.isLocalMode()
                            ? stockList.size() - 1 : stockList.size(), s);
                    adapter2.notifyDataSetChanged();


                    pm.dismiss();

                    presenter.getHelper().appendStruct(s);
                    presenter.getHelper().refresh(true);
                    createReq(false);
                }
            }
        });

        View multiTrendText = popup.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_v23_popupwindow_userstocklongclick_multitrend"));
        multiTrendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The "--" placeholder row opens nothing.
                if (stockList.get(position).getCode().equals("--")) {
                    return;
                }

                // Builds {code, name, type, subType, mark} for each row, leaving out a last row
                // with a blank code, and opens page 1510 on the pressed stock with its mark set.
                int size = stockList.size();
                if (!StringUtils.isBlank(stockList.get(stockList.size() - 1).getCode())) {
                    size = stockList.size();
                } else {
                    size = stockList.size() - 1;
                }

                String[][] stock2DArray = new String[size][5];
                int r = 0;
                for (int i = 0; i < size; i++) {
                    stock2DArray[r][0] = stockList.get(i).getCode();
                    stock2DArray[r][1] = stockList.get(i).getName();
                    stock2DArray[r][2] = stockList.get(i).getType() + "";
                    stock2DArray[r][3] = stockList.get(i).getSubType() + "";
                    stock2DArray[r][4] = stockList.get(i).getMark() + "";
                    r++;
                }
                Bundle args = new Bundle();
                tztShiChangStockListStruct s = stockList.get(position);
                tztStockStruct stock = new tztStockStruct(s.getName(), s.getCode(),
                        s.getType(), s.getSubType());
                stock.setMark(s.getMark());
                args.putParcelable("PARAM_STOCKSTRUCT", stock);
                args.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(stock2DArray));
                changePage(args, 1510, true);
                pm.dismiss();
            }
        });

        View editTopStockText = popup.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_v23_popupwindow_userstocklongclick_edit"));
        editTopStockText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                // Group pages open editor page 1518, page 12102 opens 10110 with the code range,
                // and other pages only close the menu.
                if (pageType == 1516 ||
                        isUserGroup(pageType) || pageType == 1707) {
                    args.putInt("PARAM_USERSTOCKGROUPID", pageType);
                    changePage(args, 1518, true);
                } else if (pageType == 12102) {
                    args.putInt("PARAM_USERSTOCKGROUPID", pageType);
                    String rangeType = "" + StockCodeUtil.getCodeRangeB();
                    args.putString("PARAM_GGQQ_STOCKTYPE", rangeType);
                    changePage(args, 10110, true);
                }
                pm.dismiss();

            }
        });

        // Page 12102 hides the multi-trend entry and its spacer.
        if (pageType == 12102) {
            multiTrendText.setVisibility(View.GONE);

            View padding4 =
                    popup.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_v23_popupwindow_userstocklongclick_padding4"));
            padding4.setVisibility(View.GONE);
        }

        pm.show(this.pageCallback.getActivity(),
                bounds, popup);
        // The dismiss listener from bind is attached right after the popup is shown.
        pm.setOnDismissListener(onDismissListener);


        return false;
    }

    public void requestStockInfo(final String groupId, String sName,
                                  String sCode, String stockNo, final String sType,
                                  final String mode, final boolean containsError, final String sSubType) {
        // Sends a group detail request for one stock and applies the reply. A reply flagged exists
        // drops the cached group, shows any error text and posts a tab-change event. Otherwise the
        // cache takes the returned group, the list is rebound and data is requested again.
        // containsError decides whether link errors are shown.
        StockGroupDetailRequest request
                = new StockGroupDetailRequest(null) {
            @Override
            public void onDetailResult(LinkRequest request, FieldSpec result) {
                if (result == null) {
                    return;
                }

                if (result.exists) {

                    String groupId1 = groupId;
                    if (groupId1.equals("1516") || groupId1.equals("-1")) {
                        groupId1 = -1 + "";
                    }

                    StockGroupShared.getInstance().removeGroup(String.valueOf(groupId1), AppContext.getApplication());

                    if (!StringUtils.isBlank(result.errorMessage)) {
                        showMessage(1901, "", result.errorMessage, 1);
                    }

                    EventBus.getDefault().post(
                            new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_ChangeUserStockTab, "", ""));
                } else {
                    if (result.getGroupData() == null) {
                        return;
                    }

                    StockGroupShared.getInstance().setGroupValue(result.getGroupData().getId(),
                            result.getGroupData().getTag());

                    StockGroupShared.getInstance().updateGroup(AppContext.getApplication(),
                            result);

                    // Only the main group, sent as 1516 or -1, also replaces the shared stock
                    // list.
                    if (groupId.equals("1516") ||
                            groupId.equals("-1")) {
                        StockListShared.getInstance().updateStockList(result.getStocks());
                    }


                    presenter.getHelper().refresh(true);

                    // Visibility changes and notifyDataSetChanged are posted to the root view, so
                    // they run on the UI thread. An empty returned stock list shows the empty
                    // layout.
                    UserStockFragment2.this.rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.getStocks().isEmpty()) {
                                if (emptyLayout.getVisibility() == View.GONE) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                            adapter2.notifyDataSetChanged();
                        }
                    });

                    createReq(false);

                }

            }

            @Override
            public void showLinkError(LinkRequest l) {
                if (containsError) {
                    super.showLinkError(l);
                }
            }
        };
        request.mode = mode;
        request.stockId = stockNo;
        request.market = sType;
        request.stockCode = sCode;
        request.stockName = sName;
        request.marketPush = sSubType;

        String groupId1 = groupId;
        // Both 1516 and -1 are sent as -1; every other id, including 1707 and -2, is sent as
        // given.
        if (groupId1.equals("1516") || groupId1.equals("-1")) {
            request.groupId = "-1";
        } else {
            if (groupId1.equals("1707") || groupId1.equals((-2 + ""))) {

                request.groupId = "" + groupId1;
            } else {
                request.groupId = "" + groupId1;
            }
        }
        request.doSend(false);
    }

    public void requestMultiStockSort(String stockIds, String stockNum, String groupId, final boolean containsError) {

        // Sends the new order of a group. Nothing is sent unless both ClientConfig and the session
        // report a login.
        ClientConfig config = ClientConfig.getInstance();
        if (!config.loggedIn || StringUtils.isBlank(config.account)) {
            return;
        }

        if (!AppContext.session.accountInfo.loginState.isLoggedIn()) {
            return;
        }

        GroupQueryRequest request = new GroupQueryRequest(null) {
            @Override
            public void showLinkError(LinkRequest l) {
                if (containsError) {
                    super.showLinkError(l);
                }
            }

            @Override
            public void onGroupResult(LinkRequest request, FieldSpec result) {
                if (result == null) {
                    return;
                }

                if (result.getGroupData() == null) {
                    return;
                }
                StockGroupShared.getInstance().setGroupValue(result.getGroupData().getId(),
                        result.getGroupData().getTag());

                StockGroupShared.getInstance().updateGroup(AppContext.getApplication(),
                        result);

                // The reply updates the group cache and replaces the shared stock list only on
                // page 1516. It then refreshes the helper, rebinds on the UI thread and requests
                // data again.
                if (pageType == 1516) {
                    StockListShared.getInstance().updateStockList(result.getStocks());
                }


                presenter.getHelper().refresh(true);
                UserStockFragment2.this.rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter2.notifyDataSetChanged();
                    }
                });

                createReq(false);

            }
        };
        request.stockId = stockIds;
        request.stockNo = stockNum;
        request.groupId = groupId;
        request.doSend(false);
    }


    // Non-negative page types below the page numbers (1000 and up) are user-defined stock groups.
    public static boolean isUserGroup(int pageType) {
        return pageType >= 0 && pageType < 1000;
    }

    @Override
    public void applySort(LinkRequest request, QuoteResult result) {
        // Posting to rootView makes DataRefreshRunnable run on the UI thread; a result that
        // arrives before the view exists is dropped. DelayedDataRefresh calls back here to retry a
        // deferred update.
        if (rootView != null) {
            rootView.post(new DataRefreshRunnable(this, result, request));
        }
    }

}

/*
 * Builds the buy-to-repay-stock page on the same base, with the same repay-mode and contract
 * dropdowns as the cash page; here the stock-code picker also drives the contract dropdown.
 * Picking a stock row posts the grid row to the contract widget. For page type 4005 under the
 * second repay option it also shows the contract's amount still to return. The repay-mode choice
 * toggles the picker's select image and sets the picker's isNameMode answer. Widget callbacks are
 * assigned in initListeners and attached in initViews, so a field that is still unassigned is
 * attached as null. Static accessors give the anonymous callbacks the two dropdown fields.
 */
package app.trade.buysell;

import PrineVo.tztAjaxLog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.data.grid.GridData;
import model2.MainThreadCallback;
import app.page.PageHost;
import ui.canvas.Bounds;

import com.brilaria.widget.tztTradeHeYueBianHaoSelectRelativeWidget;
import com.brilaria.widget.tztTradeHuanKuanFangShiSelectRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeHuanQuanRelativeWidget;

/**
 * 买券还券页。
 *
 * <p>在基类上增加：
 * <ul>
 *   <li>还款方式下拉</li>
 *   <li>合约编号下拉</li>
 * </ul>
 */
public class SellRepayStockFragment extends MarginBuySellFragment {

    // ---- 子控件引用 ----
    /** 还款方式下拉框。 */
    public tztTradeHuanKuanFangShiSelectRelativeWidget repayModeSelect;

    /** 还款方式下拉回调。 */
    public com.brilaria.widget.tztTradeHuanKuanFangShiSelectRelativeWidget.HuanKuanFangShiCallBack repayModeCallback;

    /** 合约编号下拉。 */
    public tztTradeHeYueBianHaoSelectRelativeWidget contractSelect;

    /** 合约编号下拉回调。 */
    public com.brilaria.widget.tztTradeHeYueBianHaoSelectRelativeWidget.ContractCallBack contractCallback;

    /** 股票代码控件回调。 */
    public com.brilaria.widget.tztTradeStockCodeHuanQuanRelativeWidget.PickerCallBack stockCodeCallback;

    /** 工厂方法。 */
    public static SellRepayStockFragment newInstance6(int pageType, Bundle extras) {
        // Same construction as the cash page's factory: the extras are shallow-cloned, null extras
        // become an empty bundle, and the page type is added.
        SellRepayStockFragment fragment = new SellRepayStockFragment();
        Bundle args = (extras != null) ? (Bundle) extras.clone() : new Bundle();
        args.putInt("PARAM_PAGETYPE", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    // =====================================================================
    // 初始化
    // =====================================================================

    @Override
    public void initViews() {
        super.initViews();
        ((tztTradeStockCodeHuanQuanRelativeWidget) stockCodeWidget).setBuySellStockCodeCallBack(stockCodeCallback);

        // 还款方式下拉框
        repayModeSelect = (tztTradeHuanKuanFangShiSelectRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_huankuanfangshi"));
        // Hidden rather than removed when the flag is off, so the field is non-null and later
        // checks still test the flag.
        repayModeSelect.setBuySellHuanKuanFangShiSelectCallBack(repayModeCallback);
        if (!AppContext.session.config.tradeSettings.isRepayModeEnabled()) {
            repayModeSelect.setVisibility(View.GONE);
        }
        // The account selector is always made visible here, whatever the flag is.
        accountSelectWidget.setVisibility(View.VISIBLE);

        // 合约编号下拉框
        contractSelect = (tztTradeHeYueBianHaoSelectRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_heyuebianhao"));
        contractSelect.setBuySellHeYueBianHaoSelectCallBack(contractCallback);
        // LinearLayout parent — use LinearLayout.LayoutParams
        LinearLayout.LayoutParams sgContractLayoutParams =
                (LinearLayout.LayoutParams) contractSelect.getLayoutParams();
        // Half of popupWidth, e.g. 720 gives 360. This needs a LinearLayout parent, or the cast
        // throws.
        sgContractLayoutParams.width = popupWidth / 2;
        contractSelect.setLayoutParams(sgContractLayoutParams);

        setTitle(title);

        // The 200L callback is never stored; constructing it is what schedules updateTradeHint.
        new MainThreadCallback(200L) {
            @Override
            public void callBack() {
                SellRepayStockFragment.this.updateTradeHint();
            }
        };
    }

    @Override
    public String decorateMessage(String message) {
        if (AppContext.session.config.tradeSettings.isRepayModeEnabled()
                && repayModeSelect != null
                && repayModeSelect.isSecondOptionSelected()) {
            message = message + "合约编号：" + contractSelect.getSelectedHeYueContractID() + "\r\n";
        }
        return message;
    }

    @Override
    public boolean needsRiskCheck() {
        if (AppContext.session.config.tradeSettings.isRepayModeEnabled()
                && repayModeSelect != null
                && repayModeSelect.isSecondOptionSelected()) {
            if (StringUtils.isEmpty(contractSelect.getSelectedHeYueContractID())) {
                this.showMessage(1901, null, "请选择合约编号!", 3);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldShowAccount() {
        return !repayModeSelect.isSecondOptionSelected();
    }

    @Override
    public void buildOrderRequest() {
        // The base builds the order first; the contract ID is then placed in the footer (session
        // 1900) or the description (any other session).
        super.buildOrderRequest();
        if (AppContext.session.config.tradeSettings.isRepayModeEnabled()
                && repayModeSelect != null
                && repayModeSelect.isSecondOptionSelected()) {
            if (AppContext.session.getQsId() == 1900) {
                pendingOrder.setFooter(
                        contractSelect.getSelectedHeYueContractID());
                pendingOrder.setClickable(true);
            } else {
                pendingOrder.setDescription(
                        contractSelect.getSelectedHeYueContractID());
                pendingOrder.setVisible(true);
            }
        }
    }

    @Override
    public void resetTradeState(boolean clear, boolean keepStock, boolean clearQty) {
        super.resetTradeState(clear, keepStock, clearQty);
        // Unlike the cash page, a reset without clear leaves the contract dropdown untouched. The
        // posted reset does not check contractSelect for null.
        if (clear) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // 重置合约编号
                    contractSelect.resetSelection();
                }
            });
        }
    }

    // =====================================================================
    // 初始化监听
    // =====================================================================

    @Override
    public void initListeners() {
        super.initListeners();

        // ===== 还款方式下拉回调 =====
        repayModeCallback = new com.brilaria.widget.tztTradeHuanKuanFangShiSelectRelativeWidget.HuanKuanFangShiCallBack() {
            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public int getPopupOffset() {
                return margin;
            }

            @Override
            public Bounds showPopup(View anchor, int offsetX, int offsetY) {
                return buildPopupRect(anchor, offsetX, offsetY, rowHeight);
            }

            @Override
            public int getInitialIndex() {
                return rowHeight;
            }

            @Override
            public void onSelectionChanged(boolean isCarryOver) {
                // isCarryOver true shows the contract dropdown and calls only the base reset.
                // False hides it, runs this override, which posts a reset because clear is true,
                // and resets the selection at once.
                try {
                    // Both branches then pass isCarryOver to the stock picker's select image. An
                    // exception in either branch skips that step and is only logged.
                    if (isCarryOver) {
                        contractSelect.setVisibility(View.VISIBLE);
                        SellRepayStockFragment.super.resetTradeState(true, true, true);
                    } else {
                        contractSelect.setVisibility(View.GONE);
                        SellRepayStockFragment.this.resetTradeState(true, true, true);
                        contractSelect.resetSelection();
                    }
                    ((tztTradeStockCodeHuanQuanRelativeWidget) stockCodeWidget)
                            .setSelectImageView(isCarryOver);
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
            }
        };

        // ===== 合约编号下拉回调 =====
        contractCallback = new com.brilaria.widget.tztTradeHeYueBianHaoSelectRelativeWidget.ContractCallBack() {
            @Override
            public int getFirstColumn() {
                return margin;
            }

            @Override
            public Bounds createSelectDialog(View anchor, int offsetX, int offsetY) {
                return buildPopupRect(anchor, offsetX, offsetY, rowHeight);
            }

            @Override
            public int getThirdColumn() {
                return rowHeight;
            }

            @Override
            public int getDialogType() {
                // The stock-code widget's width is 0 until layout has run.
                return stockCodeWidget.getWidth();
            }

            @Override
            public PageHost getPageInfo() {
                return SellRepayStockFragment.this;
            }

            @Override
            public void showMessage(String left, String right) {
                keYongZhiJinWidget.updateAmount(left, right);
            }

            @Override
            public boolean isSelectable() {
                // On this page contract rows report false here; the cash page reports true.
                return false;
            }
        };

        // ===== 股票代码控件回调 =====
        stockCodeCallback = new com.brilaria.widget.tztTradeStockCodeHuanQuanRelativeWidget.PickerCallBack() {
            @Override
            public int getOffset() {
                return margin;
            }

            @Override
            public Bounds createPopup(View anchor, int offsetX, int offsetY) {
                return buildPopupRect(anchor, offsetX, offsetY, rowHeight);
            }

            @Override
            public int getNameColumn() {
                return stockCodeWidget.getWidth();
            }

            @Override
            public int getWidth3() {
                return rowHeight;
            }

            @Override
            public void onItemSelected(GridData gridData, int rowIndex) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        getContractSelect(SellRepayStockFragment.this).setContractSelection(gridData, rowIndex);
                        if (pageType == 4005
                                && !shouldShowAccount()) {
                            keYongZhiJinWidget.updateAmount(
                                    "合约需还券额：",
                                    gridData.getCells()[rowIndex][gridData.getTotalRows()]);
                        }
                    }
                });
            }

            @Override
            public boolean isNameMode() {
                // True exactly when the first repay option is selected, so the picker's mode
                // follows the repay-mode dropdown.
                return !getRepayModeSelect(SellRepayStockFragment.this).isSecondOptionSelected();
            }
        };
    }

    @Override
    public void computeLayoutHeights() {
        super.computeLayoutHeights();
        // Reserves one extra rowHeight for the repay-mode row when the flag is on, adding it to
        // totalRowsHeight and taking it from contentHeight.
        if (AppContext.session.config.tradeSettings.isRepayModeEnabled()) {
            totalRowsHeight += rowHeight;
            contentHeight -= rowHeight;
        }
    }

    // =====================================================================
    // 生命周期
    // =====================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the cash page, nothing is read from PARAM_TITLE here; the default title applies
        // only when title is empty and pageType is 4005.
        this.hasSafeArea = false;
        if (StringUtils.isEmpty(title)
                && pageType == 4005) {
            title = "买券还券";
        }
    }

    /**
     * 视图已创建时复用 {@link #rootView}。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // First creation inflates the layout and runs flag loading, height calculation and
        // initViews in that order; a reused root view only triggers onViewReused.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(
                    ResourceUtils.getLayoutId(null, "tzt_v23_fragment_traderzrq_maiquanhuanquan_layout"), null);
            setDirectionByPageType();
            loadConfigFlags();
            computeLayoutHeights();
            initViews();
        } else {
            onViewReused();
        }
        return this.rootView;
    }

    /**
     * Static accessor used by the picker callback; it returns null before initViews has run.
     */
    public static tztTradeHeYueBianHaoSelectRelativeWidget getContractSelect(SellRepayStockFragment fragment) {
        return fragment.contractSelect;
    }

    /**
     * Static accessor read by isNameMode; calling that before initViews throws a
     * NullPointerException.
     */
    public static tztTradeHuanKuanFangShiSelectRelativeWidget getRepayModeSelect(SellRepayStockFragment fragment) {
        return fragment.repayModeSelect;
    }
}

/*
 * Builds the sell-to-repay-cash trading page on top of MarginBuySellFragment by adding a
 * repay-mode dropdown and a contract-number dropdown. onCreateView inflates the layout only once,
 * then runs flag loading, height calculation and initViews; later calls reuse the root view.
 * initViews binds the widgets to callback fields that are assigned in initListeners, so those
 * fields are null unless initListeners ran first. When repay mode is enabled and its second option
 * is chosen, the contract ID is checked before submission, appended to the confirmation text and
 * attached to the pending order.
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
import model2.MainThreadCallback;
import app.page.PageHost;
import ui.canvas.Bounds;

import com.brilaria.widget.tztTradeHeYueBianHaoSelectRelativeWidget;
import com.brilaria.widget.tztTradeHuanKuanFangShiSelectRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeHuanKuanRelativeWidget;

/**
 * 卖券还款页。
 *
 * <p>在基类上增加：
 * <ul>
 *   <li>还款方式下拉</li>
 *   <li>合约编号下拉</li>
 * </ul>
 */
public class SellRepayCashFragment extends MarginBuySellFragment {

    /** 还款方式下拉。 */
    public tztTradeHuanKuanFangShiSelectRelativeWidget repayModeSelect;
    /** 还款方式下拉回调。 */
    public com.brilaria.widget.tztTradeHuanKuanFangShiSelectRelativeWidget.HuanKuanFangShiCallBack repayModeCallback;
    /** 合约编号下拉。 */
    public tztTradeHeYueBianHaoSelectRelativeWidget contractSelect;
    /** 合约编号下拉回调。 */
    public com.brilaria.widget.tztTradeHeYueBianHaoSelectRelativeWidget.ContractCallBack contractCallback;
    /** 股票代码控件回调。 */
    public com.brilaria.widget.tztTradeStockCodeHuanKuanRelativeWidget.PickerCallBack stockCodeCallback;

    /**
     * Clones the caller's extras instead of writing into them, then adds pageType under
     * PARAM_PAGETYPE; null extras give a bundle holding only the page type. Bundle.clone is
     * shallow, so objects stored inside are shared with the caller.
     */
    public static SellRepayCashFragment newInstance5(int pageType, Bundle extras) {
        SellRepayCashFragment fragment = new SellRepayCashFragment();
        Bundle args = (extras != null) ? (Bundle) extras.clone() : new Bundle();
        args.putInt("PARAM_PAGETYPE", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        // Base setup runs before the page-specific widgets are looked up and wired below.
        super.initViews();
        ((tztTradeStockCodeHuanKuanRelativeWidget) stockCodeWidget).setBuySellStockCodeCallBack(stockCodeCallback);

        // 还款方式下拉框
        repayModeSelect = (tztTradeHuanKuanFangShiSelectRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_huankuanfangshi"));
        // When the feature flag is off the dropdown is only hidden, not removed, so the field
        // stays non-null and later checks test isRepayModeEnabled as well as null.
        repayModeSelect.setBuySellHuanKuanFangShiSelectCallBack(repayModeCallback);
        if (!AppContext.session.config.tradeSettings.isRepayModeEnabled()) {
            repayModeSelect.setVisibility(View.GONE);
        }
        // The account selector is forced visible whatever the repay-mode flag says.
        accountSelectWidget.setVisibility(View.VISIBLE);

        // 合约编号下拉框
        contractSelect = (tztTradeHeYueBianHaoSelectRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_heyuebianhao"));
        contractSelect.setBuySellHeYueBianHaoSelectCallBack(contractCallback);
        // LinearLayout parent — use LinearLayout.LayoutParams
        LinearLayout.LayoutParams contractLayoutParams =
                (LinearLayout.LayoutParams) contractSelect.getLayoutParams();
        // The contract dropdown gets half of popupWidth, e.g. 600 gives 300. The cast holds only
        // while its parent is a LinearLayout; otherwise a ClassCastException is thrown.
        contractLayoutParams.width = popupWidth / 2;
        contractSelect.setLayoutParams(contractLayoutParams);

        // Applies the title resolved in onCreate.
        setTitle(title);

        // Hands updateTradeHint to a MainThreadCallback built with 200L. The object is not kept,
        // so only its construction is relied on to trigger callBack.
        new MainThreadCallback(200L) {
            @Override
            public void callBack() {
                SellRepayCashFragment.this.updateTradeHint();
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
        // The account row shows only under the first repay option. This check does not test for
        // null or the feature flag, so initViews must have run first.
        return !repayModeSelect.isSecondOptionSelected();
    }

    @Override
    public void buildOrderRequest() {
        // The base fills pendingOrder first; the contract ID is added afterwards so the base
        // cannot overwrite it.
        super.buildOrderRequest();
        if (AppContext.session.config.tradeSettings.isRepayModeEnabled()
                && repayModeSelect != null
                && repayModeSelect.isSecondOptionSelected()) {
            // Session id 1900 puts the contract ID into the footer and makes it clickable; any
            // other id puts it into the description and makes it visible.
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
        // Posted to rootView so it runs after the base reset and the current UI pass. Under the
        // second repay option, clear=false keeps the contract and re-shows its repay amount, while
        // clear=true resets it. Under any other option the contract selection is always reset.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (repayModeSelect != null && repayModeSelect.isSecondOptionSelected()) {
                    if (contractSelect != null) {
                        if (clear) {
                            contractSelect.resetSelection();
                        } else {
                            contractSelect.showRepayAmount();
                        }
                    }
                } else {
                    if (contractSelect != null) {
                        contractSelect.resetSelection();
                    }
                }
            }
        });
    }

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

            // Each of the three callbacks builds its popup rectangle the same way, through
            // buildPopupRect with the page's rowHeight.
            @Override
            public Bounds showPopup(View anchor, int offsetX, int offsetY) {
                return buildPopupRect(anchor, offsetX, offsetY, rowHeight);
            }

            @Override
            public int getInitialIndex() {
                return rowHeight;
            }

            // Choosing the second option (isCarryOver true) shows the contract dropdown and calls
            // the base reset directly, skipping this class's override so the posted contract reset
            // does not run. Leaving it hides the dropdown, runs the override, which posts a reset,
            // and also resets the selection at once. Exceptions are logged and swallowed, so a
            // failure leaves the widgets partly updated.
            @Override
            public void onSelectionChanged(boolean isCarryOver) {
                if (contractSelect == null) return;
                try {
                    if (isCarryOver) {
                        contractSelect.setVisibility(View.VISIBLE);
                        SellRepayCashFragment.super.resetTradeState(true, true, true);
                    } else {
                        contractSelect.setVisibility(View.GONE);
                        SellRepayCashFragment.this.resetTradeState(true, true, true);
                        contractSelect.resetSelection();
                    }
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
                // Returns the stock-code widget's current width, which is 0 before the view has
                // been laid out.
                return stockCodeWidget.getWidth();
            }

            @Override
            public PageHost getPageInfo() {
                return SellRepayCashFragment.this;
            }

            @Override
            public void showMessage(String left, String right) {
                // Forwards the contract's two strings unchanged to keYongZhiJinWidget.
                keYongZhiJinWidget.updateAmount(left, right);
            }

            @Override
            public boolean isSelectable() {
                // Contract rows can be selected on this page; the repay-stock page returns false
                // here.
                return true;
            }
        };

        // ===== 股票代码控件回调 =====
        stockCodeCallback = new com.brilaria.widget.tztTradeStockCodeHuanKuanRelativeWidget.PickerCallBack() {
            @Override
            public int getOffset() {
                return margin;
            }

            @Override
            public Bounds createPopup(View anchor, int offsetX, int offsetY) {
                return buildPopupRect(anchor, offsetX, offsetY, rowHeight);
            }

            @Override
            public int getWidth2() {
                return rowHeight;
            }
        };
    }

    @Override
    public void computeLayoutHeights() {
        super.computeLayoutHeights();
        // With repay mode on, one extra row is reserved. For example, a rowHeight of 80 adds 80 to
        // totalRowsHeight and takes 80 from contentHeight; with it off the base values stand.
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
        this.hasSafeArea = false;
        Bundle arguments = this.arguments;
        if (arguments != null) {
            // A missing PARAM_TITLE leaves title null, which the emptiness check below treats like
            // an empty string.
            title = arguments.getString("PARAM_TITLE");
        }
        // The default title applies only to page type 4006; other page types keep an empty title.
        if (StringUtils.isEmpty(title) && pageType == 4006) {
            title = "卖券还款";
        }
    }

    /**
     * 视图已创建时复用 {@link #rootView}。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Flag loading and height calculation run before initViews, so those values are set when
        // the views are wired. A reused view skips all of this and calls onViewReused, keeping the
        // existing widget state.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(
                    ResourceUtils.getLayoutId(null, "tzt_v23_fragment_traderzrq_maiquanhuankuan_layout"), null);
            setDirectionByPageType();
            loadConfigFlags();
            computeLayoutHeights();
            initViews();
        } else {
            onViewReused();
        }
        return this.rootView;
    }

}

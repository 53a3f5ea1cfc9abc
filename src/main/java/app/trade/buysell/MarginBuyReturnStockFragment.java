/*
 * A margin-trading order page for returning stock, built on RzrqSpecialBuySellFragment with a
 * repay-mode selector and a contract-number selector. onCreateView inflates the layout once and
 * runs setDirectionByPageType, loadConfigFlags, computeLayoutHeights and initViews in order.
 * initViews hands the widgets the callback fields, which initListeners must fill beforehand.
 * Choosing a row in the stock picker is posted to the contract selector. On page type 4067, when
 * buy-back is off, the same choice also updates the amount display. When special contracts are on
 * and the second repay option is chosen, the contract ID flows into the confirmation text, the
 * block check and the order request.
 */
package app.trade.buysell;

import PrineVo.tztAjaxLog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.page.PageHost;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.data.grid.GridData;
import ui.canvas.Bounds;

import com.brilaria.widget.tztTradeHeYueBianHaoSelectRelativeWidget;
import com.brilaria.widget.tztTradeHuanKuanFangShiSelectRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeHuanQuanSpecialRelativeWidget;

public class MarginBuyReturnStockFragment extends RzrqSpecialBuySellFragment {
   public tztTradeHuanKuanFangShiSelectRelativeWidget repayModeSelect;
   public tztTradeHeYueBianHaoSelectRelativeWidget contractNoSelect;
   public com.brilaria.widget.tztTradeHuanKuanFangShiSelectRelativeWidget.HuanKuanFangShiCallBack repayModeCallback;
   public com.brilaria.widget.tztTradeHeYueBianHaoSelectRelativeWidget.ContractCallBack contractNoCallback;
   public com.brilaria.widget.tztTradeStockCodeHuanQuanSpecialRelativeWidget.PickerCallBack stockCodeCallback;

   /**
    * Clones the caller's bundle so the added PARAM_PAGETYPE key leaves it untouched. A null bundle
    * yields arguments that hold only the page type.
    */
   public static MarginBuyReturnStockFragment newInstance(int pageType, Bundle params) {
      MarginBuyReturnStockFragment fragment = new MarginBuyReturnStockFragment();
      Bundle args;
      if (params != null) {
         args = (Bundle)params.clone();
      } else {
         args = new Bundle();
      }

      args.putInt("PARAM_PAGETYPE", pageType);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void initViews() {
      super.initViews();
      // The cast assumes the superclass created the return-stock special variant of the stock code
      // widget.
      tztTradeStockCodeHuanQuanSpecialRelativeWidget widget = (tztTradeStockCodeHuanQuanSpecialRelativeWidget)this.stockCodeWidget;
      widget.setBuySellStockCodeCallBack(this.stockCodeCallback);
      this.repayModeSelect = (tztTradeHuanKuanFangShiSelectRelativeWidget)this.rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_huankuanfangshi"));
      this.repayModeSelect.setBuySellHuanKuanFangShiSelectCallBack(this.repayModeCallback);
      if (!AppContext.session.config.tradeOptions.isSpecialContractEnabled()) {
         // The selector takes no space when special contracts are off.
         // computeLayoutHeights adds its row only in the same case.
         this.repayModeSelect.setVisibility(View.GONE);
      }

      this.contractNoSelect = (tztTradeHeYueBianHaoSelectRelativeWidget)this.rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_heyuebianhao"));
      this.contractNoSelect.setBuySellHeYueBianHaoSelectCallBack(this.contractNoCallback);
      // Requires a LinearLayout parent. Width is half of popupWidth with integer division, for
      // example 500 gives 250.
      android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)this.contractNoSelect.getLayoutParams();
      params.width = this.popupWidth / 2;
      this.contractNoSelect.setLayoutParams(params);
      this.setTitle(this.title);
   }

   @Override
   public String transformConfirmText(String text) {
      // A line naming the selected contract ID, ending in CRLF, is appended only with special
      // contracts on and the second repay option chosen.
      if (AppContext.session.config.tradeOptions.isSpecialContractEnabled()) {
         if (this.repayModeSelect != null && this.repayModeSelect.isSecondOptionSelected()) {
            text = text
               + String.format(ResourceUtils.getStringValue(null, "tzt_rzrqspecial_gototrade_confirm_dialogcontent_contract"), this.contractNoSelect.getSelectedHeYueContractID())
               + "\r\n";
         }

         return text;
      } else {
         return text;
      }
   }

   @Override
   public boolean shouldBlockOrder() {
      // Blocks with message code 1901 when the second repay option is chosen and the contract ID
      // is empty. Every other case returns false.
      if (AppContext.session.config.tradeOptions.isSpecialContractEnabled() && this.repayModeSelect != null) {
         if (this.repayModeSelect.isSecondOptionSelected() && StringUtils.isEmpty(this.contractNoSelect.getSelectedHeYueContractID())) {
            this.showMessage(1901, null, ResourceUtils.getStringValue(null, "tzt_rzrqspecial_gototrade_confirm_dialogcontent_nocontract"), 3);
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public boolean isBuyBackEnabled() {
      // True only while the first repay option is selected. It also drives isNameMode and the
      // amount update in onItemSelected.
      return !this.repayModeSelect.isSecondOptionSelected();
   }

   @Override
   public void buildOrderRequest() {
      // After the base order is built, the contract ID goes into the footer, made clickable, when
      // the qs id is 1900, and otherwise into the description, made visible.
      super.buildOrderRequest();
      if (AppContext.session.config.tradeOptions.isSpecialContractEnabled() && this.repayModeSelect != null) {
         if (this.repayModeSelect.isSecondOptionSelected()) {
            if (AppContext.session.getQsId() == 1900) {
               this.pendingOrder.setFooter(this.contractNoSelect.getSelectedHeYueContractID());
               this.pendingOrder.setClickable(true);
            } else {
               this.pendingOrder.setDescription(this.contractNoSelect.getSelectedHeYueContractID());
               this.pendingOrder.setVisible(true);
            }
         }
      }
   }

   @Override
   public void resetTradeState(boolean second, boolean third, boolean fourth) {
      super.resetTradeState(second, third, fourth);
      // Unlike the repay page, the repay mode is not checked here. Any reset whose first flag is
      // true clears the contract selection, after the current UI pass.
      if (second) {
         this.rootView.post(
            new Runnable() {
               @Override
               public void run() {
                  MarginBuyReturnStockFragment.this.contractNoSelect.resetSelection();
               }
            }
         );
      }
   }

   @Override
   public void initListeners() {
      super.initListeners();
      // All three callbacks position their popups with the shared margin, rowHeight and
      // buildPopupRect.
      this.repayModeCallback = new com.brilaria.widget.tztTradeHuanKuanFangShiSelectRelativeWidget.HuanKuanFangShiCallBack() {
         @Override
         public int getPopupOffset() {
            return MarginBuyReturnStockFragment.this.margin;
         }

         @Override
         public Bounds showPopup(View view, int width, int height) {
            return MarginBuyReturnStockFragment.this.buildPopupRect(view, width, height, MarginBuyReturnStockFragment.this.rowHeight);
         }

         @Override
         public int getInitialIndex() {
            // Returns the fragment's rowHeight.
            return MarginBuyReturnStockFragment.this.rowHeight;
         }

         @Override
         public void onSelectionChanged(boolean second) {
            try {
               // The second option shows the contract selector and resets through the superclass
               // only, which keeps the current contract.
               if (second) {
                  MarginBuyReturnStockFragment.this.contractNoSelect.setVisibility(View.VISIBLE);
                  // Skips this class's override so the contract selection is not reset
                  MarginBuyReturnStockFragment.super.resetTradeState(true, true, true);
               } else {
                  MarginBuyReturnStockFragment.this.contractNoSelect.setVisibility(View.GONE);
                  // The override posts a deferred clear, and the next line also clears the
                  // selection at once.
                  MarginBuyReturnStockFragment.this.resetTradeState(true, true, true);
                  MarginBuyReturnStockFragment.this.contractNoSelect.resetSelection();
               }

               tztTradeStockCodeHuanQuanSpecialRelativeWidget widget = (tztTradeStockCodeHuanQuanSpecialRelativeWidget)MarginBuyReturnStockFragment.this.stockCodeWidget;
               // The stock code widget's image follows the chosen option. It runs after either
               // branch unless an earlier step threw.
               widget.setSelectImageView(second);
            } catch (Exception e) {
               // Errors are logged and swallowed, so steps after the failing one are skipped.
               tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
         }

         @Override
         public int getPageType() {
            return MarginBuyReturnStockFragment.this.pageType;
         }
      };
      this.contractNoCallback = new com.brilaria.widget.tztTradeHeYueBianHaoSelectRelativeWidget.ContractCallBack() {
         @Override
         public int getFirstColumn() {
            return MarginBuyReturnStockFragment.this.margin;
         }

         @Override
         public Bounds createSelectDialog(View view, int width, int height) {
            return MarginBuyReturnStockFragment.this.buildPopupRect(view, width, height, MarginBuyReturnStockFragment.this.rowHeight);
         }

         @Override
         public int getThirdColumn() {
            return MarginBuyReturnStockFragment.this.rowHeight;
         }

         @Override
         public int getDialogType() {
            // Returns the stock code widget's pixel width, which is 0 before layout.
            return MarginBuyReturnStockFragment.this.stockCodeWidget.getWidth();
         }

         @Override
         public boolean isSelectable() {
            // Returns false here, while the repay page returns true.
            return false;
         }

         @Override
         public PageHost getPageInfo() {
            return MarginBuyReturnStockFragment.this;
         }

         @Override
         public void showMessage(String header, String message) {
            // Widget messages go to keYongZhiJinWidget's amount display.
            MarginBuyReturnStockFragment.this.keYongZhiJinWidget.updateAmount(header, message);
         }
      };
      this.stockCodeCallback = new com.brilaria.widget.tztTradeStockCodeHuanQuanSpecialRelativeWidget.PickerCallBack() {
         @Override
         public int getOffset() {
            return MarginBuyReturnStockFragment.this.margin;
         }

         @Override
         public Bounds createPopup(View view, int width, int height) {
            return MarginBuyReturnStockFragment.this.buildPopupRect(view, width, height, MarginBuyReturnStockFragment.this.rowHeight);
         }

         @Override
         public int getWidth3() {
            return MarginBuyReturnStockFragment.this.rowHeight;
         }

         @Override
         public int getNameColumn() {
            // Returns the stock code widget's width, as getDialogType does.
            return MarginBuyReturnStockFragment.this.stockCodeWidget.getWidth();
         }

         @Override
         public void onItemSelected(final GridData data, final int index) {
            // Posted so the contract selector and the amount display are updated on the UI thread
            // after the picker's own handling.
            MarginBuyReturnStockFragment.this.rootView.post(new Runnable() {
               @Override
               public void run() {
                  MarginBuyReturnStockFragment.this.contractNoSelect.setContractSelection(data, index);
                  // The amount is only updated on page type 4067 with buy-back disabled. It shows
                  // the cell at row index and column getTotalRows() under a fixed label.
                  if (MarginBuyReturnStockFragment.this.pageType == 4067
                     && !MarginBuyReturnStockFragment.this.isBuyBackEnabled()) {
                     MarginBuyReturnStockFragment.this.keYongZhiJinWidget
                        .updateAmount("合约需还券额：", data.getCells()[index][data.getTotalRows()]);
                  }
               }
            });
         }

         @Override
         public boolean isNameMode() {
            // True while the first repay option is selected, the same condition as
            // isBuyBackEnabled.
            return !MarginBuyReturnStockFragment.this.repayModeSelect.isSecondOptionSelected();
         }
      };
   }

   @Override
   public void computeLayoutHeights() {
      super.computeLayoutHeights();
      if (AppContext.session.config.tradeOptions.isSpecialContractEnabled()) {
         // One rowHeight moves from contentHeight to totalRowsHeight for the repay-mode row,
         // keeping their sum fixed.
         this.totalRowsHeight += this.rowHeight;
         this.contentHeight -= this.rowHeight;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Set after super.onCreate so this page's value overrides the superclass.
      this.hasSafeArea = false;
      // This page reads no PARAM_TITLE itself. The resource title applies only when title is still
      // empty and pageType is 4067.
      if (StringUtils.isEmpty(this.title) && this.pageType == 4067) {
         this.title = ResourceUtils.getStringValue(null, "tzt_rzrqspecialmaiquanhuanquan_settitle_title");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      // Inflation and setup run once. A reused fragment only gets onViewReused and returns the
      // same rootView.
      if (this.rootView == null) {
         this.rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_traderzrqspecial_maiquanhuanquan_layout"), null);
         this.setDirectionByPageType();
         this.loadConfigFlags();
         this.computeLayoutHeights();
         this.initViews();
      } else {
         this.onViewReused();
      }

      return this.rootView;
   }
}

/*
 * A margin-trading order page that adds a repay-mode selector and a contract-number selector on
 * top of RzrqSpecialBuySellFragment. onCreateView inflates the layout once, then runs
 * setDirectionByPageType, loadConfigFlags, computeLayoutHeights and initViews in that order. Later
 * calls reuse the view through onViewReused. initViews hands the widgets whatever the three
 * callback fields hold at that moment, so initListeners has to fill them first. When the session's
 * special-contract option is on and the second repay option is selected, the chosen contract ID
 * feeds the confirmation text, the block check and the order request.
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
import ui.canvas.Bounds;

import com.brilaria.widget.tztTradeHeYueBianHaoSelecSpecialtRelativeWidget;
import com.brilaria.widget.tztTradeHuanKuanFangShiSelectRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeHuanKuanRelativeWidget;

public class MarginBuyRepayFragment extends RzrqSpecialBuySellFragment {
   public tztTradeHuanKuanFangShiSelectRelativeWidget repayModeSelect;
   public tztTradeHeYueBianHaoSelecSpecialtRelativeWidget contractNoSelect;
   public com.brilaria.widget.tztTradeHuanKuanFangShiSelectRelativeWidget.HuanKuanFangShiCallBack repayModeCallback;
   public com.brilaria.widget.tztTradeHeYueBianHaoSelecSpecialtRelativeWidget.SpecialtyCallBack contractNoCallback;
   public com.brilaria.widget.tztTradeStockCodeHuanKuanRelativeWidget.PickerCallBack stockCodeCallback;

   /**
    * Clones the caller's bundle so that adding PARAM_PAGETYPE does not change it. A null bundle
    * gives fresh arguments that hold only the page type.
    */
   public static MarginBuyRepayFragment newInstance(int pageType, Bundle bundle) {
      MarginBuyRepayFragment fragment = new MarginBuyRepayFragment();
      Bundle args;
      if (bundle != null) {
         args = (Bundle)bundle.clone();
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
      // The cast assumes the superclass created stockCodeWidget as the repay-variant stock code
      // widget. Any other widget type throws ClassCastException here.
      tztTradeStockCodeHuanKuanRelativeWidget widget = (tztTradeStockCodeHuanKuanRelativeWidget)this.stockCodeWidget;
      widget.setBuySellStockCodeCallBack(this.stockCodeCallback);
      this.repayModeSelect = (tztTradeHuanKuanFangShiSelectRelativeWidget)this.rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_huankuanfangshi"));
      this.repayModeSelect.setBuySellHuanKuanFangShiSelectCallBack(this.repayModeCallback);
      if (!AppContext.session.config.tradeOptions.isSpecialContractEnabled()) {
         // The selector takes no space when special contracts are off.
         // computeLayoutHeights adds its row only in the same case.
         this.repayModeSelect.setVisibility(View.GONE);
      }

      this.contractNoSelect = (tztTradeHeYueBianHaoSelecSpecialtRelativeWidget)this.rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_heyuebianhao"));
      this.contractNoSelect.setBuySellHeYueBianHaoSelectCallBack(this.contractNoCallback);
      // The cast requires the selector's parent in the layout to be a LinearLayout. The width uses
      // integer division, so a popupWidth of 721 gives 360.
      android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)this.contractNoSelect.getLayoutParams();
      params.width = this.popupWidth / 2;
      this.contractNoSelect.setLayoutParams(params);

      // title was resolved in onCreate from the arguments or the page-type default.
      this.setTitle(this.title);
   }

   @Override
   public String transformConfirmText(String text) {
      // Adds one formatted line with the selected contract ID, ending in CRLF. This happens only
      // when special contracts are on and the second repay option is chosen; otherwise the text
      // comes back unchanged.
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
      if (AppContext.session.config.tradeOptions.isSpecialContractEnabled() && this.repayModeSelect != null) {
         // An empty contract ID, as judged by StringUtils.isEmpty, blocks the order with message
         // code 1901 only while the second repay option is chosen. Every other case lets the order
         // proceed.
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
      // Buy-back is allowed exactly when the first repay option is selected. It reads
      // repayModeSelect directly, so it depends on initViews having run.
      return !this.repayModeSelect.isSecondOptionSelected();
   }

   @Override
   public void buildOrderRequest() {
      // The superclass builds the base order first. The contract ID is then attached: into the
      // footer, made clickable, when the session's qs id equals 1900, and otherwise into the
      // description, made visible.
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
   public void resetTradeState(final boolean first, final boolean second, boolean third) {
      super.resetTradeState(first, second, third);
      // Posting defers the work until after the superclass reset and the current UI pass. With the
      // second option chosen, first=true clears the contract selection and first=false keeps it
      // and calls showRepayAmount. With the first option chosen, the selection is always cleared.
      this.rootView.post(new Runnable() {
         @Override
         public void run() {
            if (MarginBuyRepayFragment.this.repayModeSelect != null && MarginBuyRepayFragment.this.repayModeSelect.isSecondOptionSelected()) {
               if (MarginBuyRepayFragment.this.contractNoSelect != null) {
                  if (first) {
                     MarginBuyRepayFragment.this.contractNoSelect.resetSelection();
                  } else {
                     MarginBuyRepayFragment.this.contractNoSelect.showRepayAmount();
                  }
               }
            } else if (MarginBuyRepayFragment.this.contractNoSelect != null) {
               MarginBuyRepayFragment.this.contractNoSelect.resetSelection();
            }
         }
      });
   }

   @Override
   public void initListeners() {
      super.initListeners();
      // All three callbacks read the shared margin and rowHeight and use buildPopupRect, so their
      // popups are placed the same way.
      this.repayModeCallback = new com.brilaria.widget.tztTradeHuanKuanFangShiSelectRelativeWidget.HuanKuanFangShiCallBack() {
         @Override
         public int getPopupOffset() {
            return MarginBuyRepayFragment.this.margin;
         }

         @Override
         public Bounds showPopup(View view, int width, int height) {
            return MarginBuyRepayFragment.this.buildPopupRect(view, width, height, MarginBuyRepayFragment.this.rowHeight);
         }

         // Returns the fragment's rowHeight.
         @Override
         public int getInitialIndex() {
            return MarginBuyRepayFragment.this.rowHeight;
         }

         @Override
         public void onSelectionChanged(boolean second) {
            try {
               if (second) {
                  if (MarginBuyRepayFragment.this.contractNoSelect != null) {
                     MarginBuyRepayFragment.this.contractNoSelect.setVisibility(View.VISIBLE);
                  }

                  // Skips this class's override so the contract selection is not reset
                  MarginBuyRepayFragment.super.resetTradeState(true, true, true);
               } else {
                  if (MarginBuyRepayFragment.this.contractNoSelect != null) {
                     MarginBuyRepayFragment.this.contractNoSelect.setVisibility(View.GONE);
                     MarginBuyRepayFragment.this.contractNoSelect.resetSelection();
                  }

                  // Goes through this class's override, whose posted task clears the contract
                  // selection again because the first option is now selected.
                  MarginBuyRepayFragment.this.resetTradeState(true, true, true);
               }
            } catch (Exception e) {
               // Exceptions are logged and swallowed, so a failure partway leaves whatever
               // visibility and reset steps already ran.
               tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
         }

         @Override
         public int getPageType() {
            return MarginBuyRepayFragment.this.pageType;
         }
      };
      this.contractNoCallback = new com.brilaria.widget.tztTradeHeYueBianHaoSelecSpecialtRelativeWidget.SpecialtyCallBack() {
         @Override
         public int getFirstColumn() {
            return MarginBuyRepayFragment.this.margin;
         }

         @Override
         public Bounds createSelectDialog(View view, int width, int height) {
            return MarginBuyRepayFragment.this.buildPopupRect(view, width, height, MarginBuyRepayFragment.this.rowHeight);
         }

         @Override
         public int getThirdColumn() {
            return MarginBuyRepayFragment.this.rowHeight;
         }

         // Returns the stock code widget's current pixel width, which is 0 until that view has
         // been laid out.
         @Override
         public int getDialogType() {
            return MarginBuyRepayFragment.this.stockCodeWidget.getWidth();
         }

         @Override
         public boolean isSelectable() {
            // Returns true here, while the return-stock page's contract callback returns false.
            return true;
         }

         @Override
         public PageHost getPageInfo() {
            return MarginBuyRepayFragment.this;
         }

         // Messages from the contract widget are shown through keYongZhiJinWidget's amount
         // display.
         @Override
         public void showMessage(String header, String message) {
            MarginBuyRepayFragment.this.keYongZhiJinWidget.updateAmount(header, message);
         }
      };
      this.stockCodeCallback = new com.brilaria.widget.tztTradeStockCodeHuanKuanRelativeWidget.PickerCallBack() {
         @Override
         public int getOffset() {
            return MarginBuyRepayFragment.this.margin;
         }

         @Override
         public Bounds createPopup(View view, int width, int height) {
            return MarginBuyRepayFragment.this.buildPopupRect(view, width, height, MarginBuyRepayFragment.this.rowHeight);
         }

         @Override
         public int getWidth2() {
            return MarginBuyRepayFragment.this.rowHeight;
         }
      };
   }

   @Override
   public void computeLayoutHeights() {
      super.computeLayoutHeights();
      if (AppContext.session.config.tradeOptions.isSpecialContractEnabled()) {
         // Moves one rowHeight from contentHeight into totalRowsHeight for the repay-mode row, so
         // their sum is unchanged. With rowHeight 40, rows grow by 40 and content shrinks by 40.
         this.totalRowsHeight += this.rowHeight;
         this.contentHeight -= this.rowHeight;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Cleared after super.onCreate so this page's value replaces whatever the superclass set.
      this.hasSafeArea = false;
      if (this.arguments != null) {
         // PARAM_TITLE from the arguments wins. The resource title is only a fallback when that is
         // empty and pageType is 4066.
         this.title = this.arguments.getString("PARAM_TITLE");
      }

      if (StringUtils.isEmpty(this.title) && this.pageType == 4066) {
         this.title = ResourceUtils.getStringValue(null, "tzt_rzrqspecialmaiquanhuankuan_settitle_title");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      // rootView survives view recreation. A second call skips inflation and initialisation and
      // only runs onViewReused.
      if (this.rootView == null) {
         this.rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_traderzrqspecial_maiquanhuankuan_layout"), null);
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

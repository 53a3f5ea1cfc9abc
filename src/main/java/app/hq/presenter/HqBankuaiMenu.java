/*
 * Connects a board menu to a BankuaiPresenter, a QuoteView and a PageHost. The constructor builds
 * the presenter with this menu and the host. Most getters pass straight through to the presenter
 * for the display name of a group or board entry, and return null when there is no presenter.
 * requestData and setMenuList forward to the presenter, onDataLoaded hands loaded lists to the
 * view, and getPage reads pages back from the view. onMenuClick matches a clicked name against the
 * same getters, packs the matching board's code into a tztHqMenuItemStruct in a Bundle, and asks
 * the host to change page.
 */
package app.hq.presenter;

import android.os.Bundle;
import android.view.View;

import com.control.shared.HqMenuStore;
import com.control.tools.tztHqMenuItemStruct;

import java.util.ArrayList;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.board.BankuaiPresenter;
import app.model.Request2;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.QuoteResult;
import app.view.QuoteView;
import stock.callback.SubPageProvider;

public class HqBankuaiMenu extends StockChangeFormatter implements SubPageProvider {
   /**
    * Target for loaded menu lists and source of page data; every use here checks it for null
    * first.
    */
   public QuoteView quoteView;
   /**
    * Set once in the constructor, but public and so replaceable; the getters guard against null,
    * while isReady and the code lookups in onMenuClick do not.
    */
   public BankuaiPresenter presenter;
   /**
    * Used only to open the board page from onMenuClick, and only when not null.
    */
   public PageHost pageHost;

   /**
    * The presenter gets the pageHost argument directly, so it does not depend on the field
    * assignment that follows.
    */
   public HqBankuaiMenu(QuoteView quoteView, PageHost pageHost) {
      this.quoteView = quoteView;
      this.presenter = new BankuaiPresenter(this, pageHost);
      this.pageHost = pageHost;
   }

   /**
    * Like every name getter in this class, this returns the presenter's value, or null without a
    * presenter. Callers compare with name.equals(getter()), so a missing presenter makes matches
    * fail instead of throwing.
    */
   public String getIndexConstituentName() {
      return this.presenter != null ? this.presenter.getIndexConstituentName() : null;
   }

   public String getMarketMakerConstituentName() {
      return this.presenter != null ? this.presenter.getMarketMakerConstituentName() : null;
   }

   public String getIssuanceGroupName() {
      return this.presenter != null ? this.presenter.getIssuanceGroupName() : null;
   }

   public String getAgreementTransferName() {
      return this.presenter != null ? this.presenter.getAgreementTransferName() : null;
   }

   public String getPreferredStockName() {
      return this.presenter != null ? this.presenter.getPreferredStockName() : null;
   }

   public String getPreferredGroupName() {
      return this.presenter != null ? this.presenter.getPreferredGroupName() : null;
   }

   public String getListedName() {
      return this.presenter != null ? this.presenter.getListedName() : null;
   }

   public String getDelistedAName() {
      return this.presenter != null ? this.presenter.getDelistedAName() : null;
   }

   public String getDelistedBName() {
      return this.presenter != null ? this.presenter.getDelistedBName() : null;
   }

   public String getExerciseName() {
      return this.presenter != null ? this.presenter.getExerciseName() : null;
   }

   public String getRestrictedName() {
      return this.presenter != null ? this.presenter.getRestrictedName() : null;
   }

   public String getTransferGroupName() {
      return this.presenter != null ? this.presenter.getTransferGroupName() : null;
   }

   public String getNormalStatusName() {
      return this.presenter != null ? this.presenter.getNormalStatusName() : null;
   }

   public String getOtherTypeName() {
      return this.presenter != null ? this.presenter.getOtherTypeName() : null;
   }

   public String getFirstListingName() {
      return this.presenter != null ? this.presenter.getFirstListingName() : null;
   }

   public String getAdditionalIssueName() {
      return this.presenter != null ? this.presenter.getAdditionalIssueName() : null;
   }

   public String getCallAuctionTransferName() {
      return this.presenter != null ? this.presenter.getCallAuctionTransferName() : null;
   }

   public String getMixedAuctionName() {
      return this.presenter != null ? this.presenter.getMixedAuctionName() : null;
   }

   public String getMarketMakingTransferName() {
      return this.presenter != null ? this.presenter.getMarketMakingTransferName() : null;
   }

   public String getOtherName() {
      return this.presenter != null ? this.presenter.getOtherName() : null;
   }

   /**
    * Reads the presenter's ready flag directly, so a presenter must exist when this is called.
    */
   public boolean isReady() {
      return this.presenter.ready;
   }

   /**
    * The list is dropped silently when there is no presenter.
    */
   public void setMenuList(ArrayList<Request2> list) {
      if(this.presenter != null) {
         this.presenter.setMenuList(list);
      }

   }

   /**
    * Clicks on views without a tag are ignored, and view must not be null. A null or empty name,
    * or one that matches no getter, does nothing. Branches are tested in order and the first equal
    * name wins, so if two getters return the same text, the earlier branch handles it. Without a
    * presenter every getter returns null, no branch matches, and the unguarded presenter code
    * calls are never reached.
    */
   public void onMenuClick(View view, String name) {
      if(view.getTag() == null) {
         return;
      }

      // Built before any match is known; it is discarded when no branch matches.
      Bundle bundle = new Bundle();
      if(!StringUtils.isEmpty(name)) {
         if(name.equals(this.getInnovationTierName())) {
            // Every branch stores exactly one struct under this same key. The fields are 20192,
            // the presenter's code for the clicked board, a flag, a fixed label and a row index
            // looked up in the shared HqMenuStore.
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getInnovationTierCode(), 1, "创新层", HqMenuStore.getInstance().findRowIndex("4", "行业", "413")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getBaseTierName())) {
            // Branches differ in which key triple they pass to findRowIndex; this one and most
            // others use the "3"/"302" triple, the rest the "13"/"1352" one.
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getBaseTierCode(), 1, "基础层", HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getListedName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getListedCode(), 1, "挂牌", HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getPreferredStockName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getPreferredStockCode(), 1, "优先股", HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getDelistedAName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getDelistedACode(), 1, "两网及退市公司(A股)", HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getDelistedBName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getDelistedBCode(), 1, "两网及退市公司(B股)", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getExerciseName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getExerciseCode(), 1, "行权", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getRestrictedName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getRestrictedCode(), 1, "限制", HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getAgreementTransferName())) {
            // The flag argument is 0 here and in the normal-status branch, and 1 in every other
            // branch.
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getAgreementTransferCode(), 0, "协议转让", HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
            if(this.pageHost != null) {
               // Every branch opens the same page id with the same boolean; only the struct in the
               // bundle differs.
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getMarketMakingTransferName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getMarketMakingTransferCode(), 1, "做市转让", HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getMixedAuctionName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getMixedAuctionCode(), 1, "集合竞价+连续竞价", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getCallAuctionTransferName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getCallAuctionTransferCode(), 1, "集合竞价转让", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getOtherTypeName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getOtherTypeCode(), 1, "其他类型", HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getNormalStatusName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getNormalStatusCode(), 0, "正常状态", HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getFirstListingName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getFirstListingCode(), 1, "首次挂牌", HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getAdditionalIssueName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getAdditionalIssueCode(), 1, "增发", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getInnovationCallAuctionName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getInnovationCallAuctionCode(), 1, "创新层(集合竞价转让)", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getInnovationMarketMakingName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getInnovationMarketMakingCode(), 1, "创新层(做市转让)", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getBaseCallAuctionName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getBaseCallAuctionCode(), 1, "基础层(集合竞价转让)", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getBaseMarketMakingName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getBaseMarketMakingCode(), 1, "基础层(做市转让)", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getOtherName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getOtherCode(), 1, "其他", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getIndexConstituentName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getIndexConstituentCode(), 1, "三板成指成分股", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         } else if(name.equals(this.getMarketMakerConstituentName())) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20192, this.presenter.getMarketMakerConstituentCode(), 1, "三板做市成分股", HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
            if(this.pageHost != null) {
               this.pageHost.changePage(bundle, 1505, true);
            }
         }
      }

   }

   /**
    * Serves SubPageProvider by asking the view for the requested page; returns null when there is
    * no view.
    */
   @Override
   public QuoteResult getPage(int page) {
      return this.quoteView != null ? this.quoteView.getQuoteData(page) : null;
   }

   /**
    * Passes the refresh flag and context unchanged; nothing is requested without a presenter.
    */
   public void requestData(boolean refresh, RequestContext context) {
      if(this.presenter != null) {
         this.presenter.requestData(refresh, context);
      }

   }

   public String getStatusGroupName() {
      return this.presenter != null ? this.presenter.getStatusGroupName() : null;
   }

   public String getInnovationTierName() {
      return this.presenter != null ? this.presenter.getInnovationTierName() : null;
   }

   public String getInnovationCallAuctionName() {
      return this.presenter != null ? this.presenter.getInnovationCallAuctionName() : null;
   }

   public String getInnovationGroupName() {
      return this.presenter != null ? this.presenter.getInnovationGroupName() : null;
   }

   public String getInnovationMarketMakingName() {
      return this.presenter != null ? this.presenter.getInnovationMarketMakingName() : null;
   }

   public String getSectorGroupName() {
      return this.presenter != null ? this.presenter.getSectorGroupName() : null;
   }

   public String getTierGroupName() {
      return this.presenter != null ? this.presenter.getTierGroupName() : null;
   }

   public String getBaseTierName() {
      return this.presenter != null ? this.presenter.getBaseTierName() : null;
   }

   public String getBaseCallAuctionName() {
      return this.presenter != null ? this.presenter.getBaseCallAuctionName() : null;
   }

   public String getBaseGroupName() {
      return this.presenter != null ? this.presenter.getBaseGroupName() : null;
   }

   public String getBaseMarketMakingName() {
      return this.presenter != null ? this.presenter.getBaseMarketMakingName() : null;
   }

   public String getDelistedGroupName() {
      return this.presenter != null ? this.presenter.getDelistedGroupName() : null;
   }

   /**
    * Same delegation pattern as the name getters: null without a presenter.
    */
   public String getIndexKey() {
      return this.presenter != null ? this.presenter.getIndexKey() : null;
   }

   public String getSplitLineKey() {
      return this.presenter != null ? this.presenter.getSplitLineKey() : null;
   }

   /** Shows every loaded group as it is (HqBankuaiFilterMenu drops headers of empty groups). */
   @Override
   public void onDataLoaded(LinkRequest request, ArrayList<Request2> data) {
      // Shows nothing when the view or the list is null; otherwise the view gets the very list
      // instance that was passed in.
      if (this.quoteView != null && data != null) {
         this.quoteView.showQuotes(request, data);
      }
   }

   /**
    * Also read by HqBankuaiFilterMenu, which keeps this header only when an index or market-maker
    * constituent entry follows it.
    */
   public String getConstituentGroupName() {
      return this.presenter != null ? this.presenter.getConstituentGroupName() : null;
   }
}

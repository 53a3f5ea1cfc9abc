/*
 * Filters the board menu entries loaded for the quote view before showing them, in place of the
 * parent's pass-through onDataLoaded. A first pass keeps entries whose body equals one of nine
 * group header names, plus any entry whose fallback is set. A second pass drops seven of those
 * headers when the entry right after them is not one of their own child names. All names come from
 * the parent's getters, which ask the shared presenter. Without a presenter every getter returns
 * null, so only fallback entries survive the first pass and the second pass keeps them all.
 */
package app.hq.presenter;

import java.util.ArrayList;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.model.Request2;
import app.page.PageHost;
import app.view.QuoteView;

public class HqBankuaiFilterMenu extends HqBankuaiMenu {
   /**
    * Only forwards to the parent, which builds the presenter that every name getter used below
    * reads from.
    */
   public HqBankuaiFilterMenu(QuoteView quoteView, PageHost pageHost) {
      super(quoteView, pageHost);
   }

   /**
    * Returns without showing anything when the view or the loaded list is null, so an earlier list
    * stays on screen.
    */
   @Override
   public void onDataLoaded(LinkRequest linkRequest, ArrayList<Request2> data) {
      try {
         if(this.quoteView == null || data == null) return;

         // Holds the first pass's survivors in their original order; it never holds null, because
         // null entries are skipped.
         ArrayList candidates = new ArrayList();

         int i;
         for(i = 0; i < data.size(); ++i) {
            if(data.get(i) == null) continue;
            String name = data.get(i).getBody();
            // Because && binds tighter than ||, this reads as (non-empty body that matches a group
            // name) or (fallback not null). So an entry with an empty body is still kept when its
            // fallback is set. A getter that returns null never matches, since equals(null) is
            // false.
            if(!StringUtils.isEmpty(name) && (name.equals(this.getTransferGroupName()) || name.equals(this.getTierGroupName()) || name.equals(this.getDelistedGroupName()) || name.equals(this.getPreferredGroupName()) || name.equals(this.getIssuanceGroupName()) || name.equals(this.getInnovationGroupName()) || name.equals(this.getBaseGroupName()) || name.equals(this.getConstituentGroupName()) || name.equals(this.getStatusGroupName())) || data.get(i).getFallback() != null) {
               candidates.add((Request2) data.get(i));
            }
         }

         ArrayList<Request2> filtered = new ArrayList<>();

         // A group header is kept only when the next entry belongs to that group.
         for(i = 0; i < candidates.size(); ++i) {
            if(candidates.get(i) == null) continue;
            String name = ((Request2)candidates.get(i)).getBody();
            // Example: candidates [transfer header, call-auction transfer, innovation header, tier
            // header] give [transfer header, call-auction transfer, tier header]. The transfer
            // header is kept because its next entry is one of its children. The innovation header
            // is dropped because the tier header follows it.
            if(!StringUtils.isEmpty(name) && name.equals(this.getTransferGroupName())) {
               // A header in the last position is always dropped, because no next entry exists to
               // prove the group is non-empty.
               if(i + 1 < candidates.size()) {
                  // Only the immediately following candidate is checked, not later ones. A child
                  // reaches candidates only by passing the first loop, for example through a
                  // non-null fallback.
                  String nextName = ((Request2)candidates.get(i + 1)).getBody();
                  if(nextName != null && (nextName.equals(this.getCallAuctionTransferName()) || nextName.equals(this.getMarketMakingTransferName()))) {
                     filtered.add((Request2)candidates.get(i));
                  }
               }
            } else if(!StringUtils.isEmpty(name) && name.equals(this.getInnovationGroupName())) {
               if(i + 1 < candidates.size()) {
                  String nextName = ((Request2)candidates.get(i + 1)).getBody();
                  if(nextName != null && (nextName.equals(this.getInnovationMarketMakingName()) || nextName.equals(this.getInnovationCallAuctionName()))) {
                     filtered.add((Request2)candidates.get(i));
                  }
               }
            } else if(!StringUtils.isEmpty(name) && name.equals(this.getBaseGroupName())) {
               if(i + 1 < candidates.size()) {
                  String nextName = ((Request2)candidates.get(i + 1)).getBody();
                  if(nextName != null && (nextName.equals(this.getBaseMarketMakingName()) || nextName.equals(this.getBaseCallAuctionName()))) {
                     filtered.add((Request2)candidates.get(i));
                  }
               }
            } else if(!StringUtils.isEmpty(name) && name.equals(this.getDelistedGroupName())) {
               if(i + 1 < candidates.size()) {
                  String nextName = ((Request2)candidates.get(i + 1)).getBody();
                  if(nextName != null && (nextName.equals(this.getDelistedAName()) || nextName.equals(this.getDelistedBName()))) {
                     filtered.add((Request2)candidates.get(i));
                  }
               }
            } else if(!StringUtils.isEmpty(name) && name.equals(this.getPreferredGroupName())) {
               // The preferred group accepts a single child name, where the other headers accept
               // either of two.
               if(i + 1 < candidates.size()) {
                  String nextName = ((Request2)candidates.get(i + 1)).getBody();
                  if(nextName != null && nextName.equals(this.getPreferredStockName())) {
                     filtered.add((Request2)candidates.get(i));
                  }
               }
            } else if(!StringUtils.isEmpty(name) && name.equals(this.getIssuanceGroupName())) {
               if(i + 1 < candidates.size()) {
                  String nextName = ((Request2)candidates.get(i + 1)).getBody();
                  if(nextName != null && (nextName.equals(this.getFirstListingName()) || nextName.equals(this.getAdditionalIssueName()))) {
                     filtered.add((Request2)candidates.get(i));
                  }
               }
            } else if(!StringUtils.isEmpty(name) && name.equals(this.getConstituentGroupName())) {
               if(i + 1 < candidates.size()) {
                  String nextName = ((Request2)candidates.get(i + 1)).getBody();
                  if(nextName != null && (nextName.equals(this.getIndexConstituentName()) || nextName.equals(this.getMarketMakerConstituentName()))) {
                     filtered.add((Request2)candidates.get(i));
                  }
               }
            } else {
               // Everything that is not one of the seven checked headers is kept unchanged: the
               // tier and status group headers and all fallback entries.
               filtered.add((Request2)candidates.get(i));
            }
         }

         // The view receives the filtered copy under the same linkRequest; the incoming data list
         // itself is not modified.
         this.quoteView.showQuotes(linkRequest, filtered);
      } catch (Exception e) {
         // Any exception ends the method before showQuotes, so nothing is shown for this load.
         ;
      }

   }
}

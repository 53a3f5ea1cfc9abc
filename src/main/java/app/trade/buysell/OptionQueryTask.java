/*
 * Builds one step of an option query for the buy/sell fragment and routes the reply back to it.
 * The tag picks the step; steps two to four send the stock code and pendingCode, and steps three
 * and four add the expiry date and exercise price at the fragment's current indexes, so those
 * lists must be filled before those steps run. Replies go to fragment handlers by their type field
 * or by the request tag.
 */
package app.trade.buysell;

import app.context.RequestContext;
import com.control.utils.addressManager.tztLinkThread;

public class OptionQueryTask extends OptionBuySellFragment.ResponseRequestBase {
    public final OptionBuySellFragment fragment;
    public final String tag;

    public OptionQueryTask(OptionBuySellFragment fragment, int nano, tztLinkThread.LinkType linkType, RequestContext context, int network, String tag) {
        fragment.super(nano, linkType, context, network);
        this.fragment = fragment;
        this.tag = tag;
    }

    /**
     * A step matches if either the reply's type field or its tag names it, and step one wins when
     * either does; only the TYPENULL branch can return before handleQueryResponse, which gets this
     * task rather than the reply.
     */
    @Override
    public void onReply(OptionBuySellFragment.ResponseRequestBase reply) {
        String type = reply.answer.GetString("type");
        if (!type.equals("1") && !("5402" + "TYPEONE").equals(reply.requestType))
        {
            if (type.equals("2") || ("5402" + "TYPETWO").equals(reply.requestType)) {
                fragment.applyExpiredDateGrid(reply);
            } else if (type.equals("3") || ("5402" + "TYPETHREE").equals(reply.requestType)) {
                fragment.applyExercisedPriceGrid(reply);
            } else if (type.equals("4") || ("5402" + "TYPEFOUR").equals(reply.requestType)) {
                fragment.applyOptionIndexes(reply);
            } else if (("5402" + "TYPENULL").equals(reply.requestType)) {
                boolean tag = fragment.handleGridResponse(reply);
                // The grid is handled before this check, so a skipped reply still updates it; the
                // flag is then cleared and nothing else runs.
                if (fragment.skipNextResponse) {
                    fragment.skipNextResponse = false;
                    return;
                }
                if (!tag) {
                    fragment.showMessage(1901, "", "查无记录！", 1);
                    return;
                }
            }
        }
        else {
			fragment.applyOptionGridIndexes(reply);
		}

        fragment.handleQueryResponse(this);
    }

    @Override
    public void addCommonParams() {
        // Set first because the branches below read requestType.
        this.requestType = tag;
        super.addCommonParams();
        if (("5402" + "TYPEONE").equals(requestType)) {
            SetString("type", "1");
        } else if (("5402" + "TYPETWO").equals(requestType)) {
            SetString("stockcode", fragment.stockCodeWidget3.getStockCode());
            SetString("type", "2");

            SetString("optiontype", fragment.pendingCode);
        } else if (("5402" + "TYPETHREE").equals(requestType)) {
            SetString("stockcode", fragment.stockCodeWidget3.getStockCode());
            SetString("type", "3");
            SetString("optiontype", fragment.pendingCode);
            // Sends the first column of the selected expiry row.
            SetString("ExerciseDate", fragment.expiredDateList[fragment.expiredDateIndex][0]);
        }
        else if (("5402" + "TYPEFOUR").equals(requestType)) {
            SetString("stockcode", fragment.stockCodeWidget3.getStockCode());
            SetString("type", "4");

            SetString("optiontype", fragment.pendingCode);
            SetString("ExerciseDate", fragment.expiredDateList[fragment.expiredDateIndex][0]);
            SetString("ExercisePrice", fragment.exercisedPriceList[fragment.exercisedPriceIndex][0]);
        }
        else if (("5402" + "TYPENULL").equals(requestType)) {
            SetString("optioncode", fragment.contractCode);
            // Cleared once sent, so a later TYPENULL request sends an empty code unless
            // contractCode is set again.
            fragment.contractCode = "";
        }

    }
}

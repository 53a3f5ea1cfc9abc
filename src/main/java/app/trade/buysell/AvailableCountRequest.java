/*
 * Asks how many contracts can be traded for one toolbar action and passes the trimmed count to
 * AvailableCountCallback, which writes it into the matching label. The order parameters are read
 * from the owning fragment's widgets when addCommonParams runs. The stored action code chooses the
 * direction and the open/close flag. In covered mode the contract name chooses the covered flag
 * instead.
 */
package app.trade.buysell;

import com.control.utils.addressManager.tztLinkThread;
import com.brilaria.widget.tztTradeAccountSelectRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiGGQQRelativeWidget;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.codes.AppContext;
import app.context.RequestContext;

public class AvailableCountRequest extends LinkRequest {
    public final OptionFastOrderFragment fragment;
    public final int actionCode;

    public AvailableCountRequest(OptionFastOrderFragment fragment,
                                 int requestId,
                                 tztLinkThread.LinkType linkType,
                                 RequestContext caller,
                                 int linkKey,
                                 int actionCode) {
        super(requestId, linkType, caller, linkKey);
        this.fragment = fragment;
        this.actionCode = actionCode;
    }

    @Override
    public void onResult(LinkRequest response) {
        // A blank or whitespace-only answer is shown as 0. For example " 12 " becomes "12" and "
        // " becomes "0".
        String text = response.answer.GetString("answerno");
        String count = StringUtils.isEmpty(text.trim()) ? "0" : text.trim();

        // The object is only constructed here. Nothing in this method calls callBack, so
        // scheduling it is left to MainThreadCallback.
        new AvailableCountCallback(this, count);
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();

        String account = AppContext.session.networkService.accountSettings.resolveText(fragment.wtAccountType);
        tztTradeAccountSelectRelativeWidget accountWidget = fragment.accountSelectWidget;

        // With an account picker, its current account and type go under the upper-case
        // WTACCOUNTTYPE key. Without one, the account resolved from wtAccountType is sent only
        // when it is non-empty, and the type goes under the lower-case key.
        if (accountWidget != null) {
            SetString("WTAccount", accountWidget.getCurrAccount());
            SetString("WTACCOUNTTYPE", fragment.accountSelectWidget.getWTACCOUNTTYPE());
        } else {
            if (!StringUtils.isEmpty(account)) {
                SetString("WTAccount", account);
            }

            SetString("wtaccounttype", fragment.wtAccountType);
        }

        SetString("optioncode", fragment.stockCodeWidget2.getStockCode());

        // A valid entrust-mode selection sends the fixed text "1" as the price instead of the
        // typed price.
        if (fragment.entrustModeWidget.isSelectionValid()) {
            SetString("Price", "1");
        } else {
            SetString("Price", fragment.priceCountWidget2.getEditPrice());
        }

        SetString("Direction", fragment.getOrderDirection(actionCode));
        SetString("octype", fragment.getOpenCloseFlag(actionCode));

        // In covered mode the covered flag ignores actionCode. A contract name containing 沽 asks
        // getCoveredFlag(17610), which gives "0"; any other name asks getCoveredFlag(17616), which
        // gives "1". Outside covered mode the flag is always "0".
        if (fragment.coveredMode) {
            if (fragment.contractNameWidget.getContractName().contains("沽")) {
                SetString("coveredflag", fragment.getCoveredFlag(17610));
            } else {
                SetString("coveredflag", fragment.getCoveredFlag(17616));
            }
        } else {
            SetString("coveredflag", "0");
        }

        tztTradeWeiTuoFangShiGGQQRelativeWidget entrustWidget = fragment.entrustModeWidget;
        // Column 1 of the selected price-type row is the code that is sent. Column 0 of the same
        // row is the label used in confirmation texts.
        SetString(
                "entrustprop",
                entrustWidget.currentPriceTypes[entrustWidget.getSelectIndex()][1]);

        if (!StringUtils.isEmpty(fragment.optionTypeCode)) {
            SetString("optiontype", fragment.optionTypeCode);
        }
    }

    @Override
    public void showLinkError(LinkRequest linkRequest) {
    }
}

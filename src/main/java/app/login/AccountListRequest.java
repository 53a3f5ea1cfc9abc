/*
 * Builds a trade-link request that asks for a list of accounts and turns the answer into two lists
 * for a subclass. addCommonParams adds paging fields and then lets the subclass add its own
 * through setExtraParams. onResult reads the "accounttype" grid into TextPair items and the "Grid"
 * grid into StatusHolder items, stores both on one ResultHolder and passes it to onAccountsParsed.
 * Any exception during parsing is logged, and the callback is then not reached.
 */
package app.login;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.model3.StatusHolder;
import app.model3.TextPair;

import app.context.RequestContext;

import com.control.utils.addressManager.tztLinkThread;

import java.util.ArrayList;
import java.util.List;

import model.ResultHolder;

public abstract class AccountListRequest extends LinkRequest {
    /**
     * tradeKind goes to the base class and is read again in onResult to choose which account rows
     * get filled in.
     */
    public AccountListRequest(int commandID, @NonNull RequestContext context, int tradeKind) {
        super(commandID, tztLinkThread.LinkType.TRADE, context, tradeKind);
    }

    public AccountListRequest(@NonNull RequestContext context, int tradeKind) {
        // The command id defaults to 201 when the caller does not give one.
        this(201, context, tradeKind);
    }

    public abstract void setExtraParams(LinkRequest request);

    public abstract void onAccountsParsed(LinkRequest request, ResultHolder response);

    @Override
    public void onResult(LinkRequest request) {
        try {
            ResultHolder response = new ResultHolder();

            List<TextPair> listValuePair = new ArrayList<>();
            String szAccountInfo = request.answer.GetString("accounttype");
            if( !StringUtils.isEmpty(szAccountInfo) )
            {
                // Each parsed row is one account. Field 0 goes into the pair's second slot and
                // field 1 into its first; rows with fewer than two fields are skipped.
                String accounts[][] = StringUtils.parseGrid(szAccountInfo);
                if (accounts != null)
                {
                    for (String[] account : accounts)
                    {
                        if( account == null || account.length < 2 )
                            continue;
                        TextPair keyValue = new TextPair();
                        // only accounts matching the trade kind are filled in; the others stay empty
                        switch (tradeKind)
                        {
                            // Matching is a case-insensitive prefix test. With tradeKind 1, a row
                            // whose field 0 is "RZRQ01" matches because it lowercases to "rzrq01".
                            // Kind 8 tests for "ggqq", and every other kind keeps only rows that
                            // start with neither prefix.
                            case 1:
                                if( account[0].toLowerCase().startsWith("rzrq") )
                                {
                                    keyValue.setSecond(account[0]);
                                    keyValue.setFirst(account[1]);
                                }
                                break;
                            case 8:
                                if( account[0].toLowerCase().startsWith("ggqq") )
                                {
                                    keyValue.setSecond(account[0]);
                                    keyValue.setFirst(account[1]);
                                }
                                break;
                            default:
                                if( !account[0].toLowerCase().startsWith("rzrq") && !account[0].toLowerCase().startsWith("ggqq"))
                                {
                                    keyValue.setSecond(account[0]);
                                    keyValue.setFirst(account[1]);
                                }
                                break;
                        }
                        // The pair is added even when the switch left it empty, so the list holds
                        // one entry for every row with two or more fields.
                        listValuePair.add(keyValue);
                    }
                }
            }
            // Set even when the list is empty, so onAccountsParsed always gets a list rather than
            // nothing.
            response.setPrimaryItems(listValuePair);

            List<StatusHolder> accountStorages = new ArrayList<>();
            szAccountInfo = request.answer.GetString("Grid");
            if( !StringUtils.isEmpty(szAccountInfo) )
            {
                String accounts[][] = StringUtils.parseGrid(szAccountInfo);
                if (accounts != null && accounts.length > 0)
                {
                    for (String[] account : accounts)
                    {
                        // Rows need at least three fields. With exactly three, field 2 is the
                        // enabled flag; with four or more, field 2 is the label and field 3 the
                        // flag. Any flag other than "0" means enabled, so "1" and "Y" both enable.
                        if( account == null || account.length < 3 )
                            continue;
                        StatusHolder storage = new StatusHolder();
                        storage.setKey(account[0]);
                        storage.setValue(account[1]);
                        if(  account.length > 3 )
                        {
                            storage.setLabel(account[2]);
                            storage.setEnabled(!account[3].equals("0"));
                        } else
                            storage.setEnabled(!account[2].equals("0"));
                        accountStorages.add(storage);
                    }
                }
            }
            response.setSecondaryItems(accountStorages);
            // Called only after both lists are stored, so the subclass sees a complete response.
            onAccountsParsed(request, response);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            // Requests rows starting at position 0, at most 100 of them. setExtraParams runs last,
            // after the base parameters and these paging fields.
            SetString("StartPos", "0");
            SetString("MaxCount", "100");
            setExtraParams(this);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}

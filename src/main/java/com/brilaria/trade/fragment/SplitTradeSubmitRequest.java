/*
 * Submits the fragment's pending order and routes the answer back to the fragment. onResult keeps
 * the answer's ContactID and posts a SplitTradeResultTask to the UI thread. A link error clears
 * the pending order before the base class reports it.
 */
package com.brilaria.trade.fragment;

import app.context.RequestContext;

import app.codes.LinkRequest;
import app.trade.OrderRequest;

import model2.BaseInfo;

public class SplitTradeSubmitRequest extends OrderRequest {
    public final TradeBuySellFragment fragment;
    /** The answer's ContactID: the order's number, which the result dialog's cancel sends. */
    public int returnedContactId = -1;

    public SplitTradeSubmitRequest(TradeBuySellFragment fragment, RequestContext context, BaseInfo order) {
        super(context, order);
        this.fragment = fragment;
    }

    @Override
    public void showLinkError(LinkRequest request) {
        fragment.order = null;
        super.showLinkError(request);
    }
    @Override
    public void onResult(LinkRequest request) {
        // The ContactID is read here, with -1 as the fallback, before posting, so the task can
        // copy it into the fragment's contactId.
        returnedContactId = request.answer.GetInt("ContactID", -1);
        fragment.rootView.post(new SplitTradeResultTask(this, request));
    }
}

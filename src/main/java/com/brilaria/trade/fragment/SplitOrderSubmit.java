/*
 * Sends pendingSplitOrder through EntrustDetailRequest and hands the answer to
 * SplitOrderSubmitResult on the fragment's UI thread. A link error clears pendingSplitOrder before
 * the superclass reports it, so quote updates resume.
 */
package com.brilaria.trade.fragment;

import app.context.RequestContext;

import app.trade.EntrustDetailRequest;

import app.codes.LinkRequest;
import model2.BaseInfo;

public class SplitOrderSubmit extends EntrustDetailRequest {

	public final BatchTradeBuySellFragment fragment;
	/** The answer's ContactID: the order's number, which the result dialog's cancel sends. */
	public int contactId = -1;

	public SplitOrderSubmit(BatchTradeBuySellFragment fragment, RequestContext context, BaseInfo resultInfo) {
		super(context, resultInfo);
		this.fragment = fragment;
	}

    @Override
    public void showLinkError(LinkRequest request) {
        fragment.pendingSplitOrder=null;
        super.showLinkError(request);
    }

    @Override
    public void onResult(LinkRequest resultTable) {
        // Read before posting, so the runnable can copy it into the fragment.
        contactId = resultTable.answer.GetInt("ContactID", -1);
        fragment.rootView.post(new SplitOrderSubmitResult(this,resultTable));
    }
}

/*
 * A subclass of the account selector that handles a popup pick (event 3909) differently: it shows
 * the chosen row, then stores that account and its type into the current trade account's info, and
 * then calls onHKAccountSelected instead of onAccountSelected.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.account.TradeAccountManager;

public class tztTradeAccountSelectHKRelativeWidget extends tztTradeAccountSelectRelativeWidget {
    public tztTradeAccountSelectHKRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public tztTradeAccountSelectHKRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void handleEvent(int eventType, String[] results, int pos) {
        switch (eventType) {
            case 1901:
                break;
            case 3909:
                setShowAccount(pos);//设置显示账号
                // setShowAccount must run first, because it refreshes currAccount, which is read
                // here, and outside the configured page types it also refreshes wtAccountType.
                TradeAccountManager.tradeAccount.getAccountInfo().setAccount(getCurrAccount(), getWTACCOUNTTYPE());

                callBack.onHKAccountSelected(false);
                break;
        }
    }
}

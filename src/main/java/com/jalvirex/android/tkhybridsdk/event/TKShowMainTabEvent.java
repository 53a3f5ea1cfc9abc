/*
 * Carries one showTab string, set through a chained setter and null until set, and reports event
 * type code 6.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

public class TKShowMainTabEvent extends TkBaseEvent {

    private String showTab;

    public String getShowTab() {
        return showTab;
    }

    public TKShowMainTabEvent setShowTab(String showTab) {
        this.showTab = showTab;
        return this;
    }

    @Override
    public int getEventType() {
        return 6;
    }
}

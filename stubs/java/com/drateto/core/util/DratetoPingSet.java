/*
 * Stand-in for the second quote SDK's (com.drateto) set of sites still to be pinged.
 */
package com.drateto.core.util;

import java.util.HashSet;

import app.model2.SiteFilterBean;

public class DratetoPingSet extends HashSet<SiteFilterBean> {

    /** Adds the market to each address's site, making the site on first sight. */
    public void add(String market, String[] ips) {
        for (String ip : ips) {
            SiteFilterBean site = null;
            for (SiteFilterBean s : this) {
                if (ip.equals(s.ip)) {
                    site = s;
                }
            }
            if (site == null) {
                site = new SiteFilterBean();
                site.ip = ip;
                add(site);
            }
            site.markets.add(market);
        }
    }
}

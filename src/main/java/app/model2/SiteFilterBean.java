/*
 * Pairs an IP address with a set of market names, with equality and hashing keyed on the trimmed
 * IP so hash-based collections treat entries with the same address as one.
 */
package app.model2;

import java.util.HashSet;

public class SiteFilterBean {

    public HashSet<String> markets = new HashSet<>();

    public String ip;

    public SiteFilterBean() {
    }

    public SiteFilterBean(String market, String ip) {
        this.markets.add(market);
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public HashSet<String> getMarkets() {
        return markets;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

       // Without an IP or a market set, this object equals another only when that one also has a
       // null IP.
       if (this.ip == null || this.markets == null) {
           return this.ip == null && ((SiteFilterBean) o).ip == null;
       } else {
           SiteFilterBean s = (SiteFilterBean) o;
           // 同一IP视为相等，并把本对象的市场合并到对方
           if (s.ip != null && this.ip.trim().equals(s.ip.trim())) {
               s.getMarkets().addAll(this.markets);
               return true;
           } else {
               return false;
           }
       }
    }

    @Override
    public int hashCode() {
       if (this.ip == null || this.markets == null) {
           return -1;
       } else {
           return this.ip.trim().hashCode();
       }
    }

    @Override
    public String toString() {
        return "SiteFilterBean{" + "market='" + markets + '\'' + ", ip=" + ip + '}';
    }
}

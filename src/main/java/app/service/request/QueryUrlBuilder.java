/*
 * Builds the path and query string, and the header pairs, for a market data request. The setters
 * return this so calls can be chained. buildUrl assembles /<permission><market>/<code>?... and
 * adds only parameters that are not empty. getHeaders pairs the session token, a fixed symbol
 * value and the default permission in upper case.
 */
package app.service.request;

import android.text.TextUtils;

import app.config2.PermissionMarketResolver;
import app.log.DebugLog;
import app.market.config.AppInfo;
import app.market.config.ParamKeys;

public class QueryUrlBuilder {

    private final String tag = QueryUrlBuilder.class.getSimpleName();

    private String market;
    private String code;

    private String select;

    private String begin;
    private String end;
    private String order;

    private String period;


    public QueryUrlBuilder setMarket(String market) {
        this.market = market;
        return this;
    }

    public QueryUrlBuilder setCode(String code) {
        this.code = code;
        return this;
    }

    public QueryUrlBuilder setSelect(String select) {
        this.select = select;
        return this;
    }

    public String buildUrl() {
        StringBuilder sb = new StringBuilder();
        // The permission prefix and market are joined with no separator between them.
        sb.append("/").append(PermissionMarketResolver.getInstance().getDefaultPermission()).append(market);
        // Every .cff occurrence is removed from code, and the shortened value is written back to
        // the field, so later calls see it too.
        if (code.contains(".cff"))
            code = code.replace(".cff", "");
        sb.append("/").append(code);
        sb.append("?");

        if (!TextUtils.isEmpty(begin))
            sb.append("begin=").append(begin).append("&");
        if (!TextUtils.isEmpty(end))
            sb.append("end=").append(end).append("&");


        if (!TextUtils.isEmpty(select))
            sb.append("select=").append(select).append("&");
        if (!TextUtils.isEmpty(order))
            sb.append("order=").append(order).append("&");
        if (!TextUtils.isEmpty(period))
            sb.append("period=").append(period).append("&");

        String url = sb.toString();
        // Drops the & after the last parameter, or the bare ? when no parameter was added. For
        // example, market SH, code 600000 and select name give /<permission>SH/600000?select=name.
        if (url.endsWith("&") || url.endsWith("?"))
            url = url.substring(0, url.length() - 1);

        DebugLog.infoWithTag(tag, "HttpParameterUtil:getApi: []= " + url);
        return url;
    }


    public String[][] getHeaders() {

        String permission = PermissionMarketResolver.getInstance().getDefaultPermission();
        if (!TextUtils.isEmpty(permission))
            permission = permission.toUpperCase();

        String session = AppInfo.token;
        String symbolValue = "getcff";
        String[][] params = {{ParamKeys.tokenKey, session}, {ParamKeys.symbolKey, symbolValue}, {ParamKeys.permisKey, permission}};
        return params;
    }
}

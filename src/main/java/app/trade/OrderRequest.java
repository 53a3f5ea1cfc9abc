/*
 * Trade request with code 110 that copies the fields of a BaseInfo into the request parameters
 * once, when addCommonParams runs.
 */
package app.trade;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;
import model2.BaseInfo;

public abstract class OrderRequest extends LinkRequest {
    public BaseInfo orderInfo;

    public OrderRequest(@NonNull RequestContext host, BaseInfo order) {
        this(host, 0, order);
    }

    public OrderRequest(@NonNull RequestContext host, int reserve, BaseInfo order) {
        super(110, tztLinkThread.LinkType.TRADE, host, reserve);
        this.orderInfo = order;
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            // Each parameter comes from the getter paired with it here, whatever its name
            // suggests; for example, Price is read from getName and Direction from getCardNumber.
            SetString("WTAccountType", orderInfo.getAlias());
            SetString("WTAccount", orderInfo.getBrand());
            SetString("StockCode", orderInfo.getCode());
            SetString("Price", orderInfo.getName());
            SetString("Volume", orderInfo.getExtra());
            SetString("Direction", orderInfo.getCardNumber());
            SetString("CommBatchEntrustInfo", orderInfo.getDeviceId());
            SetString("PriceType", orderInfo.getHash());
            int availableNumber = orderInfo.getMaxLength();
            // Split parameters are sent only when getMaxLength returns 12328 or 12329: a positive
            // count sends splittype 2 with that count, otherwise splittype 1 with no count.
            if (availableNumber == 12328 || availableNumber == 12329) {
                int count = orderInfo.getCount();
                if (count > 0) {
                    SetString("splittype", "2");
                    SetString("splitcount", count + "");
                } else {
                    SetString("splittype", "1");
                }
            }
            // The risk, kind, term and profit flags, batch number and mark flag are sent only when
            // isEnabled is true, together with IsSign 2.
            if (orderInfo.isEnabled()) {
                SetString("RiskFlag", orderInfo.getPageIndex() + "");
                SetString("InvestKindFlag", orderInfo.getRetryCount() + "");
                SetString("TermFlag", orderInfo.getPageSize() + "");
                SetString("ProfitFlag", orderInfo.getTimeout() + "");
                SetString("BatchNo", orderInfo.getToken());
                SetString("RiskMarkFlag", orderInfo.getUrl());
                SetString("IsSign", "2");
            }
            if (!StringUtils.isEmpty(orderInfo.getPrefix())) {
                SetString("ProPrice", orderInfo.getPrefix());
                SetString("StockCodeType", orderInfo.getVersion());
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }finally {
            // The reference is dropped after one build; a later call finds it null, logs the
            // resulting exception and adds none of these parameters.
            orderInfo=null;
        }
    }
}

/*
 * Presents four board sub-lists. A BoardNetInflowPanel helper requests quotes and reports them
 * through onDataLoaded, which keeps non-null items with a non-null fallback and passes them to the
 * QuoteView. Menu clicks compare fb with the helper's codes and open page 1208 with a board
 * struct, while rank clicks open page 1505 for one entry of a list. Six key getters expose helper
 * codes and return null when the helper field is null.
 */
package app.hq.presenter;

import android.os.Bundle;
import android.view.View;

import com.control.tools.tztHqMenuItemStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.board.BoardNetInflowPanel;
import app.model.Request2;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.QuoteResult;
import app.view.QuoteView;
import stock.callback.SubPageProvider;

/**
 * 4大板块子表数据
 */

public class SectorMenuPresenter extends StockChangeFormatter implements SubPageProvider {

    /**
     * Built in the constructor with this presenter and the router. It is public, so it can be
     * replaced or cleared, which the null checks below guard against.
     */
    public BoardNetInflowPanel helper;
    public QuoteView source;
    public PageHost router;

    public SectorMenuPresenter(QuoteView source, PageHost router) {
        this.source = source;
        this.helper = new BoardNetInflowPanel(this, router);
        this.router = router;

    }

    /**
     * Returns early on a null tag or an empty fb. Keys are tested sixth, fifth, third, fourth. The
     * first and second keys open nothing, and when two keys share a code the first matching branch
     * wins.
     */
    public void onItemClick(View view, String fb) {
        Object codeData = view.getTag();
        if (codeData == null) return;
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(fb)) {
            String translationName = "";
            if (fb.equals(getSixthKey())) {
                translationName = "行业板块";
                bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
                        new tztHqMenuItemStruct(20196, helper.getIndustryQuoteCode(),1, translationName, 0));
                // The branches differ only in the helper code and the title. Navigation is skipped
                // when the router is null.
                if (this.router != null)
                    router.changePage(bundle, 1208, true);
            } else if (fb.equals(getFifthKey())) {
                translationName = "概念板块";
                bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
                        new tztHqMenuItemStruct(20196, helper.getConceptQuoteCode(),1, translationName, 0));
                if (this.router != null)
                    router.changePage(bundle, 1208, true);
            } else if (fb.equals(getThirdKey())) {
                translationName = "地域板块";
                bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
                        new tztHqMenuItemStruct(20196, helper.getRegionQuoteCode(),1, translationName, 0));
                if (this.router != null)
                    router.changePage(bundle, 1208, true);
            } else if (fb.equals(getFourthKey())) {
                translationName = "风格板块";
                bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
                        new tztHqMenuItemStruct(20196, helper.getStyleQuoteCode(),1, translationName, 0));
                if (this.router != null)
                    router.changePage(bundle, 1208, true);
            }
        }
    }


    @Override
    public QuoteResult getPage(int page) {
        if (source != null) {
            return source.getQuoteData(page);
        } else {
            return null;
        }
    }

    @Override
    public void onDataLoaded(LinkRequest link, ArrayList<Request2> list) {
        // Exceptions during filtering or display are caught and ignored.
        try {
            if (source != null && list != null) {
                ArrayList<Request2> allcodes = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null && list.get(i).getFallback() != null)
                        allcodes.add(list.get(i));
                }
                source.showQuotes(link, allcodes);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Forwards to the helper's quote request; does nothing if the helper is null.
     */
    public void setPageListener(boolean init, RequestContext stare) {
        if (this.helper != null) {
            this.helper.requestQuotes(init, stare);
        }
    }

    public String getFirstKey() {
        return helper != null ? helper.getNetInflowCode() : null;
    }

    public String getSecondKey() {
        return helper != null ? helper.getSplitLineCode() : null;
    }

    public String getThirdKey() {
        return helper != null ? helper.getRegionCode() : null;
    }

    public String getFourthKey() {
        return helper != null ? helper.getStyleCode() : null;
    }

    public String getFifthKey() {
        return helper != null ? helper.getConceptCode() : null;
    }

    public String getSixthKey() {
        return helper != null ? helper.getIndustryCode() : null;
    }

    /**
     * position must be a valid index into list, or get throws. Entries whose code is "--" open
     * nothing.
     */
    public void onRankClick(List<tztShiChangStockListStruct> list, int position) {
        if (list.get(position).getCode().equals("--")) {
            return;
        }
        Bundle bundle = new Bundle();
        // The label is the formatted name, then a CR LF pair, then the code, so a name formatted
        // as N with code C gives "N\r\nC".
        String label = StringUtils.formatName(list.get(position).getName()) + "\r\n" + list.get(position).getCode();
        // Unlike onItemClick, this sends the entry's own code rather than a helper code.
        bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
                new tztHqMenuItemStruct(20199, list.get(position).getCode(),1, label, 0));
        if (this.router != null) {
            router.changePage(bundle, 1505, true);
        }
    }

    public void setItems(ArrayList<Request2> items) {
        if (helper != null) {
            this.helper.setItems(items);
        }
    }
}

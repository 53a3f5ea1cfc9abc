/*
 * Fills a status panel for one stock from a tztStockData: listing status, the isClosingView and
 * isAllowView markers, and then either the matched and unmatched volumes with a reference price or
 * the cengji text. setData drives it; on first use it calls initView, which inflates a named
 * layout, looks up every child by resource name and adds the root to this view, so later calls
 * only rewrite texts and visibilities. The stock's HK can-trade flag picks the branch: an empty
 * flag shows placeholders, a flag accepted by StockDataParser.isCentralizedBid shows the match
 * rows, and any other flag shows the cengji row. The PageHost methods are empty or return 0, false
 * or null.
 */
package app.hq.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.MessageDialog;
import model.BaseMenuPage;
import app.page.PageHost;
import app.quote.StockDataParser;
import com.hq.trendtech.widget.trendview.tztGzStateTypeView;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

public class TransferStatusView extends tztGzStateTypeView implements PageHost
{
    public LinearLayout statusLayout;//状态布局
    public LinearLayout matchLayout, notMatchLayout;//已匹配布局,未匹配布局
    public LinearLayout cengjiLayout;//层级布局
    /**
     * setData writes cengjiText in the centralized-bid branch and cengjiText2 in the other branch,
     * and sets both to "--" when the flag is empty.
     */
    public TextView cengjiText, cengjiText2;//层级，层数

    public TransferStatusView(Context context)
    {
        super(context);
    }

    @Override
    public void setData(tztStockData stock,int nWidth)
    {
        // A null stock leaves everything as it was, including a tree that has not been built yet.
        if (stock == null)
            return;

        // Builds the children lazily, so setData may be the first call on a new instance;
        // initView's own guard stops a second inflate.
        if (rootLayout == null)
            initView();

        String strHKTag = stock.getStock_hk_canTradeFlag();

        // An empty flag means no status data: every text shows "--" and both markers are hidden,
        // while the match and cengji layouts keep whatever visibility they had before.
        if (StringUtils.isEmpty(strHKTag))
        {
            if (statusView != null)
            {
                statusView.setText("--");
            }
            if (cengjiText2 != null)
            {
                cengjiText2.setText("--");
            }
            if (cengjiText != null)
            {
                cengjiText.setText("--");
            }

            isClosingView.setVisibility(View.GONE);
            isAllowView.setVisibility(View.GONE);
        }
        else
        {
            if (statusView != null)
            {
                statusView.setText(StockDataParser.getListingStatusText(stock, strHKTag));
            }

            // updateStockStatus is inherited and receives the two marker views; it runs only when
            // the flag is non-empty.
            updateStockStatus(stock,isClosingView,isAllowView);

            // statusLayout is shown in both branches, but the match rows and the cengji row are
            // switched in opposite directions, so only one of the two sets is visible.
            if (StockDataParser.isCentralizedBid(strHKTag))
            {
                statusLayout.setVisibility(View.VISIBLE);
                matchLayout.setVisibility(View.VISIBLE);
                notMatchLayout.setVisibility(View.VISIBLE);
                cengjiLayout.setVisibility(View.GONE);
                matchingAmountView.setText(stock.getStock_MatchingVolume());//已匹配数量
                referencePriceView.setText(stock.getStock_CoastPrice());//参考价
                noMatchingAmountView.setText(stock.getStock_UnMatchingVolume());//未匹配数量
                String strDir = stock.getStock_UnMatchingDirection();

                // The unmatched direction picks the label: "1" gives the buy label, "2" the sell
                // label, and any other value the label without a side.
                switch (strDir)
                {
                    case "1":
                        noMatchingLabelView.setText("未匹配量(买)：");
                        break;
                    case "2":
                        noMatchingLabelView.setText("未匹配量(卖)：");
                        break;
                    default:
                        noMatchingLabelView.setText("未匹配量：");
                        break;
                }

                // This branch writes getSanbanFengceng to cengjiText; the other branch writes the
                // same value to cengjiText2.
                cengjiText.setText(stock.getSanbanFengceng());

            }
            else
            {
                statusLayout.setVisibility(View.VISIBLE);
                matchLayout.setVisibility(View.GONE);
                notMatchLayout.setVisibility(View.GONE);
                cengjiLayout.setVisibility(View.VISIBLE);
                cengjiText2.setText(stock.getSanbanFengceng());
            }
        }
    }

    @Override
    public void initView()
    {
        // Returns at once once the tree exists, so repeated calls never add a second root.
        if (rootLayout != null)
            return;

        rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                ResourceUtils.getLayoutId(getContext(),"tzt_v23_gzstatebuysell_shartransferstock"), null);
        // The root is as wide as the screen and fills its parent's height.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ResourceUtils.getScreenWidth(), LinearLayout.LayoutParams.FILL_PARENT));

        statusLayout = (LinearLayout) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sanbantransfer_status_linear"));//状态布局
        matchLayout = (LinearLayout) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sanbantransfer_matchdata_linear"));//成交数据布局
        notMatchLayout = (LinearLayout) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sanbantransfer_notmatchdata_linear"));//未成交数据布局
        cengjiLayout = (LinearLayout) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sanbantransfer_cengji_linear"));//层级布局

        statusView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sharetransfer_status"));//上市状态
        isClosingView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sharetransfer_isclosing"));//停牌状态
        isAllowView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sharetransfer_isallow"));//是否合资格状态
        matchingAmountView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sharetransfer_matchingamount"));//已匹配数量
        referencePriceView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sharetransfer_referencetransactionprice"));//参考价
        noMatchingLabelView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sharetransfer_label_nomatchingamount"));//未匹配量Label
        noMatchingAmountView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sharetransfer_nomatchingamount"));//未匹配量
        cengjiText = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sanbantransfer_cengji"));//层数
        cengjiText2 = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(),"tzt_sanbantransfer_cengji2"));//层数


        // cengjiLayout is narrowed to half the screen width, e.g. 540 on a 1080 screen; the width
        // changes only when the inflated layout already gave it layout params.
        if (cengjiLayout.getLayoutParams() != null)
        {
            cengjiLayout.getLayoutParams().width = ResourceUtils.getScreenWidth() / 2;
        }

        // Adding the root last means this view shows nothing until initView has run once.
        this.addView(rootLayout);
    }

    public void refreshData(tztStockData stock)
    {
        // Calls setData with the screen width as the width argument, so setData's null and
        // lazy-build rules apply here too.
        setData(stock, ResourceUtils.getScreenWidth());
    }

    /**
     * This view carries the PageHost type but takes no host action: setTitle and every other void
     * method from here on does nothing.
     */
    @Override
    public void setTitle(String strTitle, String strNavTitle) {

    }

    @Override
    public void backPage() {

    }

    @Override
    public void changePage(Bundle data, int aimPageId, boolean clear) {

    }

    @Override
    public void createReq(boolean sync) {

    }

    @Override
    public void setLinkError(String sError, LinkRequest req) {

    }

    @Override
    public void showErrorMessage(String sError) {

    }

    @Override
    public int getPageType() {
        // Reports page type 0; no other value is returned here.
        return 0;
    }

    @Override
    public void startDialog(int nStyle, String sTitle, String strMsg, int nAct, MessageDialog.ButtonStyle style) {

    }

    @Override
    public void resetRegisterStockWhenOnConnected(boolean isSync) {

    }

    @Override
    public void showProcessBar(int nAct) {

    }

    @Override
    public boolean popBackToActivity(int nIndex, boolean bclear) {
        return false;
    }

    @Override
    public void dealDialogAction(int nStyle, int nAct, String sData, Dialog dialog) {

    }

    @Override
    public void startRefreshTimer(PageHost host, int type) {

    }

    @Override
    public void cancelRefreshTimer() {

    }

    @Override
    public boolean loadJsByMsgPush(int nMsgType, int nRequest, String pkName, String reason) {
        return false;
    }

    @Override
    public void dealNavigationBarVisiableChange(int preVisiable, int nowVisiable) {

    }

    @Override
    public void onKeyboardClick(int keyType) {

    }

    @Override
    public void changeLevelRight() {

    }

    @Override
    public BaseMenuPage getRefreshTimer() {
        // Returns null, in line with the empty startRefreshTimer and cancelRefreshTimer above.
        return null;
    }

    @Override
    public boolean currActivityStop() {
        return false;
    }
}

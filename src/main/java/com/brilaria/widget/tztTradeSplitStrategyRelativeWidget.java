/*
 * Provides the split-order strategy panel of a trade screen: a strategy label that acts as a
 * spinner, plus two quantity fields for the per-order upper limit and a second count. A host set
 * through setBuySellWeiTuoFangShiCallBack supplies the stock code, fragment, anchor view and trade
 * context. That call also runs initViews, so it must come after the child views exist and before
 * any tap. Tapping the label opens a bottom list of strategies, and the chosen row goes through
 * onDialogResult to refreshStrategy, which updates splitStrategyType, priceType and both fields.
 * validate and the getters read that state back when an order is built.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.AccountInfo;
import base.BaseFragment;

import com.control.utils.Pub;
import com.control.widget.tztEditText;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import app.popup.BottomListPopup;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

public class tztTradeSplitStrategyRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable {

    /**
     * Null until setBuySellWeiTuoFangShiCallBack runs; initViews and the spinner click dereference
     * it without a check.
     */
    public  SplitStrategyHost 		host;
    /**
     * Rows parsed from the tztsplitstrategytype resource in initViews; column 0 is the label shown
     * in the list and on strategyText, column 1 is the code copied into priceType.
     */
    public  String[][]            	strategyItems;
    public  TextView 			  	strategyText;
    public  tztEditText 	  	  	singleUpperEdit, splitCountEdit;
    /**
     * Filled by loadHintColor and used as the text color of the strategy label in applyTheme and
     * refreshStrategy.
     */
    public  int 					hintColor;
    /**
     * Index into strategyItems of the current choice; validate also branches on it, with separate
     * rules for 0, 1 and 2.
     */
    public  int                   	splitStrategyType;
    /**
     * Column-1 code of the selected strategy row; cleared to empty by reset until a strategy is
     * chosen again.
     */
    public  String 					priceType = "";

    public tztTradeSplitStrategyRelativeWidget(Context context,
                                               AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public tztTradeSplitStrategyRelativeWidget(Context context,
                                               AttributeSet attrs){
        super(context, attrs);
    }

    public OnClickListener spinnerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored until the host's stock code has at least 6 characters, so an empty
            // or partial code never opens the list.
            if(StringUtils.isEmpty(host.getStockCode()) || host.getStockCode().length() < 6)
            {
                return;
            }
            List<String> list = new ArrayList<String>();
            if(strategyItems != null)
            {
                for(String[] item : strategyItems)
                {
                    list.add(item[0]);
                }
                // The current index is passed so the list opens with the active strategy selected.
                int nSelect = splitStrategyType;
                BottomListPopup popup = new BottomListPopup(AppContext.getApplication(), list, nSelect, 0, new BottomListPopup.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Routes the chosen row through onDialogResult with action ID 3909, the
                        // only ID it handles, so position becomes splitStrategyType.
                        onDialogResult(3909, null, position);
                    }
                });
                popup.showAtLocation(host.getAnchorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                // dim the window while the popup is shown
                WindowManager.LayoutParams params = host.getFragment().getActivity().getWindow()
                        .getAttributes();
                params.alpha = 0.7f;
                host.getFragment().getActivity().getWindow().setAttributes(params);

                //添加pop窗口关闭事件
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = host.getFragment().getActivity().getWindow()
                                .getAttributes();
                        // Restores full opacity, undoing the 0.7 alpha applied before the popup
                        // was shown.
                        lp.alpha = 1f;
                        host.getFragment().getActivity().getWindow().setAttributes(lp);
                    }
                });
            }
        }
    };

    @Override
    public void applyTheme()
    {
        setBackgroundColor(Pub.colorWhite);
        // The hint color is reloaded before the label is recolored so a theme switch takes effect.
        loadHintColor();

        // strategyText is null until initViews has run.
        if(strategyText != null) {
            strategyText.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_spinnerup"));
            strategyText.setHintTextColor(Pub.colorGrid);
            strategyText.setTextColor(hintColor);
        }
    }

    /**
     * Returns an empty string when the input passes, otherwise one or two messages. The upper
     * limit must lie between 100 and 1000000 inclusive for types 0, 1 and 2, and the second count
     * must be at least 100 for types 1 and 2. Any other type is checked only for a non-empty
     * label.
     */
    public String validate()
    {
        String upToastString = "";
        String downToastString = "";
        // A blank label short-circuits with a prompt to choose a strategy, before any quantity is
        // checked.
        if(StringUtils.isEmpty(strategyText.getText().toString())){
            return "请选择拆单策略";
        }

        if(splitStrategyType == 0) {
            upToastString = (StringUtils.isEmpty(getSplitUpCount()) ||
                    StringUtils.toInt(getSplitUpCount()) < 100 ||
                    StringUtils.toInt(getSplitUpCount()) > 1000000) ? "单笔上限不能小于100，且不能大于1000000" : "";
        } else if(splitStrategyType == 1) {

            upToastString = (StringUtils.isEmpty(getSplitUpCount()) ||
                    StringUtils.toInt(getSplitUpCount()) < 100 ||
                    StringUtils.toInt(getSplitUpCount()) > 1000000) ? "单笔上限不能小于100，且不能大于1000000" : "";
            downToastString = (StringUtils.isEmpty(getSplitDownCount()) ||
                    StringUtils.toInt(getSplitDownCount()) < 100) ? "单笔下限不能小于100" : "";
        } else if(splitStrategyType == 2) { //递减
            downToastString = (StringUtils.isEmpty(getSplitDownCount()) ||
                    StringUtils.toInt(getSplitDownCount()) < 100) ? "递减数量不能小于100" : "";
            upToastString = (StringUtils.isEmpty(getSplitUpCount()) ||
                    StringUtils.toInt(getSplitUpCount()) < 100 ||
                    StringUtils.toInt(getSplitUpCount()) > 1000000) ? "单笔上限不能小于100，且不能大于1000000" : "";
        }

        // Example: type 1 with upper "50" and count "" fails both checks, giving the two messages
        // joined by CRLF. If only one fails, the plain concatenation is that message alone, and if
        // both pass it is "".
        if(!StringUtils.isEmpty(upToastString) && !StringUtils.isEmpty(downToastString)) {
            return upToastString + "\r\n" + downToastString;
        } else {
            return  upToastString + downToastString;
        }
    }

    /**
     * Restores type 0 with a hard-coded label instead of strategyItems[0][0], an upper limit of
     * 1000000 and a hidden count field. It does not go through refreshStrategy.
     */
    public void reset()
    {
        priceType = "";
        splitStrategyType = 0;
        strategyText.setText("固定数量");
        singleUpperEdit.setText("1000000");
        splitCountEdit.setVisibility(View.GONE);
    }

    public void loadHintColor() {
        hintColor = ResourceUtils.getColor4(getContext(), "tzt_select_hintcolor");
    }
    /**
     * Needs host already set, because bindKeyboard reads host.getTradeContext(). It also needs the
     * inflated children, since the views are found by resource name and the edit fields are used
     * without null checks.
     */
    public void initViews(Context context) {
        loadHintColor();
        //获取资源中的拆单策略
        strategyItems = StringUtils.splitToArray(ResourceUtils.getStringValue(null, "tztsplitstrategytype"));
        strategyText = (TextView) findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_widgetspinner_splitstrategy"));
        singleUpperEdit = (tztEditText) findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_edit_upperlimit_left"));
        singleUpperEdit.setGravity(Gravity.CENTER);
        splitCountEdit = (tztEditText) findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_edit_upperlimit_right"));
        splitCountEdit.setGravity(Gravity.CENTER);
        strategyText.setOnClickListener(spinnerClickListener);
        singleUpperEdit.bindKeyboard(host.getTradeContext(), singleUpperEdit);
        splitCountEdit.bindKeyboard(host.getTradeContext(), splitCountEdit);
    }

    /****
     * 拆单策略选择框响应事件
     * @param selectIndex
     */
    public void onDialogResult( int actionID,  String[][] listitems, int selectIndex) {
        // Only action 3909 changes state; other IDs fall through and leave the selection
        // unchanged.
        switch (actionID) {
            case 3909:
                splitStrategyType = selectIndex;
                refreshStrategy();
                break;
        }
    }
    /****
     * 刷新拆单策略
     */
    public void refreshStrategy()
    {
        // Does nothing when the views or items are missing or the index is past the list, so the
        // previous label and fields stay as they were.
        if(strategyText != null && strategyItems != null && strategyItems.length > 0 && splitStrategyType < strategyItems.length)
        {
            strategyText.setText(strategyItems[splitStrategyType][0]);
            // Long labels get a smaller font: a 12-character label is set to 14sp, an 8-character
            // one to 16sp.
            if(strategyItems[splitStrategyType][0].length() > 10) {
                strategyText.setTextSize(14);
            } else {
                strategyText.setTextSize(16);
            }
            strategyText.setTextColor(hintColor);
            String priceType = strategyItems[splitStrategyType][1];
            this.priceType = priceType;
            // Codes "1" and "2" show the count field prefilled with 100, and any other code hides
            // it. Every branch resets the upper limit to 1000000, discarding a typed value.
            if("1".equals(priceType)) {
                singleUpperEdit.setText("1000000");
                splitCountEdit.setVisibility(View.VISIBLE);
                splitCountEdit.setText("100");
            } else if("2".equals(priceType)) {
                singleUpperEdit.setText("1000000");
                splitCountEdit.setText("100");
                splitCountEdit.setVisibility(View.VISIBLE);
            } else {
                singleUpperEdit.setText("1000000");
                splitCountEdit.setVisibility(View.GONE);
            }
        }
    }

    public String getPriceType() {
        return priceType;
    }

    public String getSingleUpperLimit()
    {
        return singleUpperEdit.getText().toString();
    }

    /**
     * getSplitCount and getSplitDownCount both read splitCountEdit, while getSplitUpCount and
     * getSingleUpperLimit both read singleUpperEdit.
     */
    public String getSplitCount()
    {
        return splitCountEdit.getText().toString();
    }

    public String getSplitDownCount()
    {
        return splitCountEdit.getText().toString();
    }

    public String getSplitStrategyText()
    {
        return strategyText.getText().toString();
    }

    public int getSplitStrategyType()
    {
        return splitStrategyType;
    }

    public String getSplitUpCount()
    {
        return singleUpperEdit.getText().toString();
    }

    public void setBuySellWeiTuoFangShiCallBack(SplitStrategyHost host) {
        // The host is stored before initViews because initViews binds keyboards through it.
        this.host = host;
        initViews(getContext());
    }

    /*********
     * 接口
     */
    public interface SplitStrategyHost
    {
        /**
         * The trade context is used to bind keyboards, the fragment supplies the activity window
         * that is dimmed, the stock code gates the spinner, and the anchor view positions the
         * popup.
         */
        AccountInfo getTradeContext();
        BaseFragment getFragment();
        String getStockCode();
        View getAnchorView();
    }
}

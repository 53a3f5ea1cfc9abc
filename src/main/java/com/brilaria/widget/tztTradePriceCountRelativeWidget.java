/*
 * Lets a user enter an order price and count: two edit fields with plus and minus step buttons,
 * tappable limit labels, quick-fill radios and ratio shortcuts that derive a count from maxCount,
 * and a popup showing price times count. A host PriceCountCallback must be supplied through
 * setBuySellPriceCountCallBack first, since initViews and most handlers ask it for the page type,
 * account, stock code, side and lock state. The price lives in priceText or protectPrice, chosen
 * by the protect flags, and writes go through setPriceEditText. Text watchers refresh the cost,
 * re-pick the tick from priceUnitList after price edits, and prompt the host after count edits.
 */
package com.brilaria.widget;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.AccountInfo;

import com.control.utils.Pub;
import com.control.widget.tztEditText;
import com.rentarex.hq.trendtech.datastruct.tztStockData;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import model2.MainThreadCallback;

import quote.PriceUnit;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import app.codes.AppContext;
import app.codes.CodeResolver;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

/**
 * Implements Refreshable through applyTheme, which repaints the fields and the step buttons for
 * the current page type.
 */
public class tztTradePriceCountRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable
{
    public tztEditText countEdit;
    public TextView zhangTingView;
    public TextView labelView;
    public TextView hintView;

    public TextView dieTingView;

    /**
     * Marks that the current order type uses a protect price; it only takes effect together with
     * protectPriceEnabled, and while both hold, price reads and writes use protectPrice instead of
     * priceText.
     */
    public boolean protectPriceMode = false;
    /**
     * Set by applyPriceMode and cleared by setPriceEditFocus and reset; while false the widget
     * stays on priceText even when protectPriceMode is true.
     */
    public boolean protectPriceEnabled = false;
    /**
     * Protect price kept apart from priceText so the two modes do not overwrite each other;
     * cleared whenever the order-type code given to applyPriceMode or setPriceEditFocus differs
     * from lastPriceKey.
     */
    public String protectPrice = "";
    /**
     * Last order-type code seen; an empty value on either side also counts as a change and clears
     * protectPrice.
     */
    public String lastPriceKey = "";
    /**
     * Count step for the plus and minus buttons and the rounding unit for quick-fill counts;
     * values of zero or below are treated as 100 where it is used.
     */
    public int moveStep = 100;
    public int miniTradeUnit = 100;
    /**
     * Time of the last cost calculation, read by hideCoastMoneyLater to keep the popup up while
     * the user keeps typing.
     */
    public long lastUpdateTime ;
    /**
     * While true, setBuyBackParam ignores its calls; reset clears it.
     */
    public boolean buyBackLocked = false;

    public TextView priceMinusStep;
    public TextView priceMinusIcon;
    public LinearLayout pricePlusLayout;
    public LinearLayout priceMinusLayout;
    public TextView pricePlusStep;
    public TextView pricePlusIcon;
    public tztEditText priceEdit;
    public LinearLayout countMinusLayout;
    public TextView countMinusStep;
    public TextView countMinusIcon;
    public LinearLayout countPlusLayout;
    public TextView countPlusStep;
    public TextView countPlusIcon;
    /**
     * Decimal places allowed in the price field, enforced by checkDecimalPlaces and used to pick
     * the scale in the price step methods; setPriceUnit derives it from the tick text.
     */
    public int dotDigits = 2;
    /**
     * Tick for the plus button, used only when isFrom5061Price is true; the other path derives its
     * tick from the typed decimals.
     */
    public float upPriceStep = 0.01f;
    public float downPriceStep = 0.01f;
    /**
     * Selects which arithmetic incrementPrice and decrementPrice use; set by setPriceUnit and
     * cleared by reset.
     */
    public boolean isFrom5061Price;
    public boolean countFrom5061;
    public PriceCountCallback callback;
    /**
     * Tick-size bands in price order; locatePriceUnit takes the first band's minimum and the last
     * band's maximum as the outer limits.
     */
    public List<PriceUnit> priceUnitList;
    public String newPrice = "";
    /**
     * Stored price for the plain mode, kept in step with priceEdit by getPrice,
     * onPriceFocusChanged and setPriceEditText.
     */
    public String priceText = "";
    public String countText = "";

    public RadioButton radioAll;
    public RadioButton radioHalf;
    public RadioButton radioOneThird;
    /**
     * Row 1 supplies zhangTingView's text at column 1 and dieTingView's at column 3, as read by
     * setZhangDieTingTable and the two value getters.
     */
    public String[][] quoteTable;
    public int[][] quoteColors;
    public String[][] extraTable;
    public LinearLayout coastMoneyLayout;
    public TextView coastMoneyValue;
    public TextView coastMoneyInfo;
    /**
     * Largest allowed count as text from setMaxCountHint; the quick-fill code strips any decimal
     * part from this field in place before parsing it.
     */
    public String maxCount = "";
    /**
     * While true, updateCoastMoney shows no cost popup.
     */
    public boolean buyBackFlag = false;


    public tztTradePriceCountRelativeWidget( Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public tztTradePriceCountRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public boolean isSpecialOrderPage()
    {
        return callback.getPageType() == 3005 || callback.getPageType() == 3006;
    }

    /**
     * Shared by the three hold radios; each radio's tag picks the fraction in onHoldRadioChecked.
     */
    public CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            onHoldRadioChecked(buttonView, isChecked);
        }
    };

    /**
     * Empty hook that the price watcher calls after each price edit; being public and non-final, a
     * subclass can override it.
     */
    public void onStockChanged()
    {
    }

    /**
     * Fills countEdit from maxCount by the radio's tag: "1" the whole amount, "2" half, "3" a
     * third, each truncated to a multiple of moveStep, except that the whole amount is truncated
     * only on the buy side. With maxCount "1234.00" and moveStep 100, "1" gives 1234 on sell and
     * 1200 on buy, "2" gives 600 and "3" gives 400. Unchecking, or an empty maxCount, leaves the
     * count alone but still swaps the drawable.
     */
    public void onHoldRadioChecked(CompoundButton buttonView, boolean isChecked)
    {
        // Untagged buttons are ignored entirely, including the drawable update at the end.
        if (buttonView.getTag() == null)
        {
            return;
        }

        // Cuts the fraction from the field itself, so later readers of maxCount see the integer
        // text.
        if (!StringUtils.isEmpty(maxCount))
        {
            if (maxCount.contains("."))
                maxCount = maxCount.substring(0, maxCount.indexOf("."));
        }
        long lCount = StringUtils.parseLong(maxCount);
        // A negative maximum fills a count of zero.
        lCount = lCount < 0 ? 0 : lCount;

        // Repairs a non-positive step for good, resetting miniTradeUnit too, so the divisions
        // below never divide by zero.
        if (moveStep <= 0)
        {
            moveStep = 100;
            miniTradeUnit = 100;
        }

        switch (buttonView.getTag().toString())
        {
            case "1":
                if (isChecked && !StringUtils.isEmpty(maxCount))
                {
                    if (callback.isBuy())
                        lCount = lCount / moveStep * moveStep;
                    countEdit.setText(lCount + "");
                }
                break;
            case "2":
                if (isChecked && !StringUtils.isEmpty(maxCount))
                {
                    // Halves first and then truncates to whole steps: 1234 becomes 617 and then
                    // 600.
                    lCount = lCount / 2 / moveStep * moveStep;
                    countEdit.setText(lCount + "");
                }
                break;
            case "3":
                if (isChecked && !StringUtils.isEmpty(maxCount))
                {
                    lCount = lCount / 3 / moveStep * moveStep;
                    countEdit.setText(lCount + "");
                }
                break;
        }

        buttonView.setButtonDrawable(ResourceUtils.getDrawableId(getContext(), isChecked ? "tzt_trade_hold_radio_sel" : "tzt_trade_hold_radio"));
    }

    /**
     * Copies the field into the stored price of the active mode, keeping the previous value when
     * the field is empty, then on focus loss asks the host to act on the price. The host is only
     * told when a stored price exists, the field is enabled and clickable, and isTradeEnabledPage
     * allows it; the argument passed is always true, because that branch is reached only when
     * hasFocus is false.
     */
    public void onPriceFocusChanged(tztEditText editText, final boolean hasFocus)
    {
        if (editText == priceEdit)
        {
            if (protectPriceEnabled && protectPriceMode)
            {
                if (!TextUtils.isEmpty(priceEdit.getText().toString()))
                    protectPrice = priceEdit.getText().toString();
                if (!StringUtils.isEmpty(protectPrice) && priceEdit.isEnabled() && priceEdit.isClickable() && !hasFocus && isTradeEnabledPage())
                    callback.notifyPriceChanged( !hasFocus);
            }
            else
            {
                // When the callback reports the price locked, typed text is not copied into
                // priceText.
                if (!TextUtils.isEmpty(priceEdit.getText().toString()) && !callback.isPriceLocked())
                    priceText = priceEdit.getText().toString();
                if (!StringUtils.isEmpty(priceText) && priceEdit.isEnabled() && priceEdit.isClickable() && !hasFocus && isTradeEnabledPage())
                    callback.notifyPriceChanged( !hasFocus);
            }
        }
    }

    /**
     * The price row is built first; updateCoastMoney returns early until initCoastMoney sets
     * coastMoneyLayout, which covers price text written during initPriceRow before countEdit
     * exists. initHoldRadios runs last and can hide its row through the callback.
     */
    public void initViews()
    {
        initPriceRow();
        initCountRow();
        initLimitRow();
        initCoastMoney();
        initHoldRadios();
    }

    /**
     * Picks the tick for the current price and applies it through setPriceUnit. Prices at or below
     * the first band's minimum use the first tick, at or above the last band's maximum the last
     * tick, otherwise the first band whose closed range holds the price wins, and a price exactly
     * on that band's maximum takes the previous band's tick when one exists. With bands 0–10 at
     * 0.01, 10.01–20 at 0.02 and 20.01–50 at 0.05, a price of 15 picks 0.02 while 20 picks 0.01.
     * An empty list, an invalid price or zero changes nothing.
     */
    public final void locatePriceUnit()
    {
        if (priceUnitList == null || priceUnitList.size() < 1)
            return;

        // getPrice also refreshes the stored price from the field.
        String iPrice = getPrice();

        if (StringUtils.isValidPrice(iPrice, true) && StringUtils.parseFloat(iPrice) != 0)
        {
            double curPrice = StringUtils.parseFloat(iPrice);
            double minPrice = priceUnitList.get(0).getMinPrice();
            double maxPrice = priceUnitList.get(priceUnitList.size() - 1).getMaxPrice();

            if (curPrice <= minPrice)
                setPriceUnit(priceUnitList.get(0).getStep(), true);
            else if (curPrice >= maxPrice)
                setPriceUnit(priceUnitList.get(priceUnitList.size() - 1).getStep(),true);
            else
            {
                for (int i = 0; i < priceUnitList.size(); i++)
                {
                    double item_min = priceUnitList.get(i).getMinPrice();
                    double item_max = priceUnitList.get(i).getMaxPrice();
                    if (curPrice >= item_min && curPrice <= item_max)
                    {
                        if (curPrice == item_max)
                        {
                            if (i > 0)
                                setPriceUnit(priceUnitList.get(i - 1).getStep(),true);
                            else
                                setPriceUnit(priceUnitList.get(i).getStep(), true);
                        }
                        else
                            setPriceUnit(priceUnitList.get(i).getStep(), true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Mirrors moveStep onto both count step labels; either label may be absent.
     */
    public void updateMoveStepText()
    {
        final TextView temp = countPlusStep;
        if (temp != null)
            temp.setText(String.valueOf(getMoveSetp()));
        if (countMinusStep != null)
            countMinusStep.setText(String.valueOf(getMoveSetp()));
    }

    /**
     * Shows price times count in the popup, multiplied exactly with BigDecimal (10.50 and 200 give
     * 2100.00) and formatted to dotDigits, then schedules hiding. Prices at or below 1e-5 or
     * non-positive counts leave the popup as it is, though lastUpdateTime still moves. Text
     * BigDecimal cannot parse, such as a lone ".", is logged and skipped.
     */
    public void updateCoastMoney()
    {
        if (coastMoneyLayout == null)
            return;
        if (!buyBackFlag &&
                !StringUtils.isEmpty(priceEdit.getText().toString()) &&
                !StringUtils.isEmpty(countEdit.getText().toString()))
            try
            {
                BigDecimal decPrice = new BigDecimal(priceEdit.getText().toString());
                BigDecimal decCount = new BigDecimal(countEdit.getText().toString());
                if (decPrice.floatValue() > 1e-05F && decCount.floatValue() > 0
                        && !StringUtils.isEmpty(countEdit.getText().toString()))
                {
                    coastMoneyLayout.setVisibility(VISIBLE);
                    coastMoneyValue.setText(StringUtils.formatDecimal(decPrice.multiply(decCount), dotDigits));
                    hideCoastMoneyLater();
                }
                lastUpdateTime = System.currentTimeMillis();
            } catch (Exception e)
            {
                tztAjaxLog.getStackTraceString(e);
            }
    }

    /**
     * Stores the maximum count and builds the count hint from a buy or sell label plus
     * formatAmount with two decimals, sizing the text so the hint fits the field.
     */
    public void setMaxCountHint(String maxCountHint, String scene)
    {
        maxCount = maxCountHint;
        String countHint = ResourceUtils.getStringValue(null, callback.isBuy() ? "tzt_buysell_hint_count_mairu" : "tzt_buysell_hint_count_maichu")
                + formatAmount(maxCount, 2);
        int size = AppContext.getInstance().fitTextSize(countEdit, countHint);
        countEdit.setTextSize(size);
        countEdit.setHint(countHint);
        // Setting empty text on an already empty field still fires the text watchers, so the cost
        // and host refresh logic run and the hold radios are cleared.
        if (StringUtils.isEmpty(countEdit.getText().toString()))
        {
            countEdit.setText("");
        }
    }

    /**
     * Builds a MainThreadCallback with 1000L; when its callBack runs it hides the popup if more
     * than 1000 ms passed since lastUpdateTime and otherwise schedules itself again, so the popup
     * stays while updates keep arriving.
     */
    public void hideCoastMoneyLater()
    {
        new MainThreadCallback(1000L)
        {
            @Override
            public void callBack()
            {
                if (coastMoneyLayout == null)
                    return;
                long curTime = System.currentTimeMillis();
                if (curTime - lastUpdateTime > 1000)
                    coastMoneyLayout.setVisibility(GONE);
                else
                    hideCoastMoneyLater();
            }
        };
    }

    /**
     * Applies a positive lot size as the count step and records where it came from; zero or
     * negative values leave moveStep, countFrom5061 and the labels untouched. miniTradeUnit is not
     * changed here.
     */
    public void setPriceCountUnit(int sVolume, boolean isFrom5061)
    {
        tztAjaxLog.e("setPriceCountUnit", "sVolume=" + sVolume + ";isFrom5061=" + isFrom5061);
        if (sVolume > 0)
        {
            moveStep = sVolume;
            if (sVolume < -1)
                moveStep = 100;
            countFrom5061 = isFrom5061;
            updateMoveStepText();
        }
    }

    public void setCountText(String countText, String scene)
    {
        // Replacing the text triggers the count watcher, which refreshes the cost and calls the
        // host.
        countEdit.setText(countText);
    }

    /**
     * With keepPriceText true, turns protect pricing on and chooses the mode from the order-type
     * code: "0" or a code accepted by isPhkcbdj uses priceText with the plain hint, any other code
     * uses protectPrice with the protect hint and drops focus, and the field stays editable in
     * both. With false it hands over to setPriceEditFocus. protectPrice is cleared first whenever
     * the code differs from lastPriceKey.
     */
    public void applyPriceMode(String sCode,boolean keepPriceText)
    {
        if (keepPriceText)
        {
            protectPriceEnabled = true;
            if (StringUtils.isEmpty(lastPriceKey) || StringUtils.isEmpty(sCode) || !lastPriceKey.equals(sCode))
                protectPrice = "";
            lastPriceKey = sCode;
            if (sCode.equals("0") || tztTradeWeiTuoFangShiRelativeWidget.isPhkcbdj(sCode))
            {
                protectPriceMode = false;
                priceEdit.setHint(ResourceUtils.getStringValue(null, "tzt_buysell_hint_price"));
                // protectPriceMode is set before the write so setPriceEditText picks the matching
                // stored string.
                setPriceEditText(priceText,true, "setShiJiaWeiTuo,gjst2");
                priceEdit.setEnabled(true);
            }
            else
            {
                protectPriceMode = true;
                priceEdit.setHint(ResourceUtils.getStringValue(null, "tzt_buysell_hint_kcblock_protectprice"));
                setPriceEditText(protectPrice,true, "setShiJiaWeiTuo,gjst");
                priceEdit.clearFocus();
                priceEdit.setEnabled(true);
            }
        }
        else
        {
            setPriceEditFocus(sCode);
        }
    }

    /**
     * Writes a price through the active stored string. In protect mode, and in plain mode when
     * unlocked, dbPrice replaces the stored value only when isChange is true or the store is
     * empty, and the field then shows the stored value with the cursor at the end; with isChange
     * false and priceText "10.50", a call with "11" still shows 10.50. When the price is locked,
     * the field changes only for values that parse below 0.001 and priceText is untouched. The
     * from tag only labels the log line.
     */
    public void setPriceEditText(String dbPrice,boolean isChange, String from)
    {
        if (protectPriceEnabled && protectPriceMode)
        {
            if (StringUtils.isEmpty(protectPrice) || isChange)
                protectPrice = dbPrice;
            priceEdit.setText(protectPrice);
            priceEdit.setSelection(priceEdit.getText().toString().length());
        }
        else
        {
            if (!callback.isPriceLocked())
            {
                if (StringUtils.isEmpty(priceText) || isChange)
                    priceText = dbPrice;
                priceEdit.setText(priceText);
                priceEdit.setSelection(priceEdit.getText().toString().length());
            }
            else
            {
                if (StringUtils.parseFloat(dbPrice) < 0.001)
                    priceEdit.setText(dbPrice);
            }
        }
        tztAjaxLog.e("setPriceEditText", "####value.dbPrice=" + dbPrice + ";flag=" + from);
    }

    /**
     * Sets both ticks and dotDigits from a tick text. dotDigits counts the characters after the
     * point in the float's string form, starting at the point's index in sPrice: "0.005" gives 3,
     * and "0.010" gives 2 because the float prints as 0.01. Text without a point gives 0; empty
     * text changes nothing.
     */
    public void setPriceUnit( String sPrice,boolean isFrom5061)
    {
        tztAjaxLog.e("setPriceCountUnit", "sPrice=" + sPrice + ";isFrom5061=" + isFrom5061);
        if (!StringUtils.isEmpty(sPrice))
        {
            float temp = StringUtils.parseFloat(sPrice);
            if (sPrice.contains("."))
                dotDigits = String.valueOf(temp).substring(sPrice.indexOf(".")).length() - 1;
            else
                dotDigits = 0;
            upPriceStep = temp;
            downPriceStep = temp;
            isFrom5061Price = isFrom5061;
            pricePlusStep.setText(sPrice);
            priceMinusStep.setText(sPrice);
        }
    }

    public boolean isFromPriceSource()
    {
        return isFrom5061Price;
    }

    /**
     * Uses the current moveStep as the rounding unit.
     */
    public void applyCountRatio(tztEditText temp, int viewID)
    {
        applyCountRatioTo(temp, viewID, moveStep);
    }

    /**
     * Same fractions as the hold radios, chosen by view id, but a non-positive move falls back to
     * 100 only locally, and ids outside the four cases return without touching the field. With
     * maxCount 1000 and move 100, the quarter id gives 1000 / 4 = 250, truncated to 200.
     */
    public void applyCountRatioTo(final tztEditText temp, final int id, int move)
    {
        if (StringUtils.isEmpty(maxCount))
            return;
        if (!StringUtils.isEmpty(maxCount))
        {
            if (maxCount.contains("."))
                maxCount = maxCount.substring(0, maxCount.indexOf("."));
        }
        long lCount = StringUtils.parseLong(maxCount);
        lCount = lCount < 0 ? 0 : lCount;
        if (move <= 0)
            move = 100;
        switch (id)
        {
            case 66598: // 1/4
                lCount = lCount / 4 / move * move;
                break;
            case 66597: // 1/3
                lCount = lCount / 3 / move * move;
                break;
            case 66596: // 1/2
                lCount = lCount / 2 / move * move;
                break;
            case 66595: // 全部
                if (callback.isBuy())
                    lCount = lCount / move * move;
                break;
            default:
                return;
        }
        countEdit.setText(lCount + "");// 快速买入/卖出
        countEdit.setSelection(countEdit.getText().toString().length());
    }

    /**
     * Stores the tables and shows row 1, columns 1 and 3, with their colors; each array needs at
     * least two rows with four entries in row 1. Only zhangTingView is null-checked here.
     */
    public void setZhangDieTingTable(String[][] quoteTable, int[][] quoteColors)
    {
        this.quoteTable = quoteTable;
        this.quoteColors = quoteColors;
        if (zhangTingView != null)
        {
            zhangTingView.setText(quoteTable[1][1]);// 涨停
            zhangTingView.setTextColor(quoteColors[1][1]);
        }
        dieTingView.setText(quoteTable[1][3]);// 跌停
        dieTingView.setTextColor(quoteColors[1][3]);
    }

    /**
     * Empty here; a subclass can override it.
     */
    public void setQuoteTable(String[][] quoteTable, String tableFlag)
    {
    }

    /**
     * Empty here; a subclass can override it.
     */
    public void setZhangDieTingValue(tztStockData data)
    {
    }

    /**
     * Repaints for the current theme; the four step button layouts are used without null checks,
     * so initViews has to have run first.
     */
    @Override
    public void applyTheme()
    {
        setBackgroundColor(Pub.colorWhite);
        if (priceEdit != null)
        {// 价格输入框
            priceEdit.setBackgroundResource(getPriceEditTextViewBgResid());
            priceEdit.setTextColor(Pub.colorBorder);
            priceEdit.setHintTextColor(Pub.colorGrid);
        }
        if (countEdit != null)
        {// 数量输入框
            countEdit.setBackgroundResource(getCountEditTextViewBgResid());
            countEdit.setTextColor(Pub.colorBorder);
            countEdit.setHintTextColor(Pub.colorGrid);
        }
        pricePlusLayout.setBackgroundResource(getPriceButtonBg(1));// 加价
        priceMinusLayout.setBackgroundResource(getPriceButtonBg(0));// 减价
        countPlusLayout.setBackgroundResource(getCountButtonBg(1));// 加数
        countMinusLayout.setBackgroundResource(getCountButtonBg(0));// 减数
    }

    /**
     * Finds the three radios inside the hold row and attaches the shared listener; the row is
     * hidden when the callback says positions are not supported, and afterTextChanged then skips
     * its radio handling as well.
     */
    public void initHoldRadios()
    {
        LinearLayout holdLayout = (LinearLayout) findViewById(ResourceUtils
                .getViewId(getContext(), "tzt_trade_linear_selcangwei"));
        radioAll = (RadioButton) holdLayout
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_selcangwei_ingroup_all"));
        radioAll.setOnCheckedChangeListener(checkChangeListener);
        radioHalf = (RadioButton) holdLayout
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_selcangwei_ingroup_half"));
        radioHalf.setOnCheckedChangeListener(checkChangeListener);
        radioOneThird = (RadioButton) holdLayout.findViewById(
                ResourceUtils.getViewId(getContext(), "tzt_trade_linear_selcangwei_ingroup_1in3"));
        radioOneThird.setOnCheckedChangeListener(checkChangeListener);
        if (!callback.supportsPosition())
            holdLayout.setVisibility(GONE);
    }

    /**
     * The popup layout is optional; when it is missing, coastMoneyValue and coastMoneyInfo stay
     * null and updateCoastMoney returns early.
     */
    public void initCoastMoney()
    {
        coastMoneyLayout = (LinearLayout) findViewById(
                ResourceUtils.getViewId(getContext(), "tzt_trade_linear_popcoastmoney_layout"));
        if (coastMoneyLayout != null)
        {
            // Replaces the resource id with the hash code, so later lookups by the resource id on
            // this widget no longer find the layout; its children are found through the layout
            // itself.
            coastMoneyLayout.setId(coastMoneyLayout.hashCode());
            coastMoneyValue = (TextView) coastMoneyLayout
                    .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_popcoastmoney_value"));
            coastMoneyInfo = (TextView) coastMoneyLayout
                    .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_popcoastmoney_info"));
        }
    }

    /**
     * Wires the count row: minus and plus buttons that focus the field and step by moveStep while
     * it is enabled, a numeric field bound to the account's keyboard, and the focus and text
     * listeners. countText seeds the field before the watcher is attached, so that first text
     * triggers no refresh.
     */
    public void initCountRow()
    {
        LinearLayout count_row = (LinearLayout) findViewById(
                ResourceUtils.getViewId(this.getContext(), "tzt_trade_linear_count"));
        count_row.setId(count_row.hashCode());
        countMinusLayout = (LinearLayout) count_row
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_subcount"));
        countMinusIcon = (TextView) count_row
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_subcount_icon"));
        countMinusStep = (TextView) count_row
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_subcount_step"));
        countMinusLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {// 数量减
                if (countEdit.isEnabled())
                {
                    countEdit.requestFocus();
                    decrementCount();
                }
            }
        });
        countMinusLayout.setBackgroundResource(getCountButtonBg(0));
        countEdit = (tztEditText) count_row
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_edit_count"));
        countEdit.setId(countEdit.hashCode());
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Reads the callback, which must already be set.
        countEdit.bindKeyboard(callback.getAccountInfo(), countEdit);
        countEdit.setTradeKeyBoard(true);

        if (countText != null && countText.length() > 0)
            countEdit.setText(countText);
        bindFocusListener(countEdit);
        bindTextWatcher(countEdit);
        countPlusLayout = (LinearLayout) count_row
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_addcount"));
        countPlusIcon = (TextView) count_row
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_addcount_icon"));
        countPlusStep = (TextView) count_row
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_addcount_step"));
        countPlusLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {// 数量加
                if (countEdit.isEnabled())
                {
                    countEdit.requestFocus();
                    incrementCount();
                }
            }
        });
        countPlusLayout.setBackgroundResource(getCountButtonBg(1));

        countEdit.setGravity(Gravity.CENTER);
        countEdit.setBackgroundResource(getCountEditTextViewBgResid());
    }

    /**
     * Wires the price row in the same pattern; the step buttons ignore taps while the field is
     * disabled, as in the non-price mode of setPriceEditFocus. Unlike the count row, the watchers
     * are attached before the seed price is written, so a non-empty priceText runs the price
     * watcher during setup.
     */
    public void initPriceRow()
    {
        LinearLayout priceRow = (LinearLayout) findViewById(
                ResourceUtils.getViewId(this.getContext(), "tzt_trade_linear_price"));
        priceRow.setId(priceRow.hashCode());
        priceMinusLayout = (LinearLayout) priceRow
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_subprice"));
        priceMinusIcon = (TextView) priceRow
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_subprice_icon"));
        priceMinusStep = (TextView) priceRow
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_subprice_step"));
        priceMinusLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {// 价格减
                if (priceEdit.isEnabled())
                    decrementPrice();
            }
        });
        priceMinusLayout.setBackgroundResource(getPriceButtonBg(0));

        priceEdit = (tztEditText) priceRow
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_edit_price"));
        // Decimal input is allowed here; extra digits are cut by checkDecimalPlaces.
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        bindFocusListener(priceEdit);
        bindTextWatcher(priceEdit);
        priceEdit.bindKeyboard(callback.getAccountInfo(), priceEdit);
        if (priceText != null && priceText.length() > 0)
            setPriceEditText(priceText,true, "AddPriceView");
        pricePlusLayout = (LinearLayout) priceRow
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_addprice"));
        pricePlusIcon = (TextView) priceRow
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_addprice_icon"));
        pricePlusStep = (TextView) priceRow
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_addprice_step"));
        pricePlusLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {// 价格加
                if (priceEdit.isEnabled())
                    incrementPrice();
            }
        });
        pricePlusLayout.setBackgroundResource(getPriceButtonBg(1));
        priceEdit.setGravity(Gravity.CENTER);
        priceEdit.setBackgroundResource(getPriceEditTextViewBgResid());
    }

    /**
     * Both limit labels are optional; each one present becomes a tap target that copies its price
     * into the field.
     */
    public void initLimitRow()
    {
        LinearLayout limit_row = (LinearLayout) findViewById(
                ResourceUtils.getViewId(this.getContext(), "tzt_trade_linear_zhangting_dieting"));
        limit_row.setId(limit_row.hashCode());

        zhangTingView = (TextView) limit_row
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangting_dieting_zhangtingvalue"));
        if (zhangTingView != null)
            bindPriceClick(zhangTingView);
        dieTingView = (TextView) limit_row
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangting_dieting_dietingvalue"));
        if (dieTingView != null)
            bindPriceClick(dieTingView);
    }

    public void setBuyBackParam(boolean buyBackFlag)
    {
        if (buyBackLocked)
            return;
        this.buyBackFlag = buyBackFlag;
    }

    public void setBuySellPriceCountCallBack(PriceCountCallback callback)
    {
        // The callback is stored before initViews because view setup and button backgrounds
        // already query it.
        this.callback = callback;
        initViews();
    }

    /**
     * 设置数量edittext是否获得焦点
     */
    public void setCountEditFocusable(boolean isFocus)
    {
        // The field is made focusable before requestFocus, since Android refuses focus to a view
        // that is not focusable.
        if (isFocus)
        {
            countEdit.setFocusable(true);
            countEdit.setFocusableInTouchMode(true);
            countEdit.requestFocus();
            return;
        }
        countEdit.clearFocus();
    }

    public void setMiniTradeUnit(int size)
    {
        miniTradeUnit = size;
    }

    public void setNewPrice(String price)
    {
        newPrice = price;
    }

    /**
     * Applies a price picked from the quote list to the active stored price and notifies the host
     * with true under the same gates as focus loss, without any focus change. In plain mode with
     * the price locked, nothing happens.
     */
    public void setPriceBuyWuDang( String dbPrice)
    {
        if (protectPriceEnabled && protectPriceMode)
        {
            protectPrice = dbPrice;
            setPriceEditText(dbPrice,true, "setPriceBuyWuDang");
            if (!StringUtils.isEmpty(protectPrice) && priceEdit.isEnabled() && priceEdit.isClickable() && isTradeEnabledPage())
                callback.notifyPriceChanged( true);
        }
        else
        {
            if (!callback.isPriceLocked())
            {
                priceText = dbPrice;
                setPriceEditText(dbPrice,true, "setPriceBuyWuDang");
                if (!StringUtils.isEmpty(priceText) && priceEdit.isEnabled() && priceEdit.isClickable() && isTradeEnabledPage())
                    callback.notifyPriceChanged( true);
            }
        }
    }

    /**
     * Plain variant of applyPriceMode: turns protect pricing off, then "0" or an isPhkcbdj code
     * shows priceText in an enabled field, while other codes show a resource text and disable the
     * field. The parameter shares its name with the protectPriceMode field, so the field is
     * written through this.
     */
    public void setPriceEditFocus( String protectPriceMode)
    {
        protectPriceEnabled = false;
        if (StringUtils.isEmpty(lastPriceKey) || StringUtils.isEmpty(protectPriceMode) || !lastPriceKey.equals(protectPriceMode))
            protectPrice = "";
        lastPriceKey = protectPriceMode;
        if (protectPriceMode.equals("0") || tztTradeWeiTuoFangShiRelativeWidget.isPhkcbdj(protectPriceMode))
        {
            this.protectPriceMode = false;
            setPriceEditText(priceText,true, "setShiJiaWeiTuo,gjst2");
            priceEdit.setEnabled(true);
        }
        else
        {
            this.protectPriceMode = true;
            // Since protectPriceEnabled was just cleared, setPriceEditText takes its plain branch,
            // so unless the price is locked this text also becomes priceText.
            String shiJiaWTStr = ResourceUtils.getStringValue(null, "tzt_buysell_setpriceeditfocus_text_shijiaprice");
            setPriceEditText(shiJiaWTStr,true, "setShiJiaWeiTuo,gjst");
            priceEdit.clearFocus();
            priceEdit.setEnabled(false);
        }
        // Backgrounds are refreshed because getPriceButtonBg depends on the lock state.
        if (priceMinusLayout != null)
            priceMinusLayout.setBackgroundResource(getPriceButtonBg(0));
        if (pricePlusLayout != null)
            pricePlusLayout.setBackgroundResource(getPriceButtonBg(1));
        if (priceEdit != null)
            priceEdit.setBackgroundResource(getPriceEditTextViewBgResid());
        if (countEdit != null)
            countEdit.setBackgroundResource(getCountEditTextViewBgResid());
    }

    /**
     * Re-picks the tick at once for whatever price is already in the field.
     */
    public void setPriceUnitList(List<PriceUnit> unitList)
    {
        priceUnitList = unitList;
        locatePriceUnit();
    }

    public void setStockCountText(String strVol)
    {
        if (countEdit != null)
        {
            countEdit.setText(strVol);
        }
    }

    /**
     * 金额格式化
     *
     */
    public String formatAmount(String moneyStr, int round)
    {
        if (StringUtils.isEmpty(moneyStr))
            return "";

        // Drops the fraction, then returns a negative amount unchanged. Positive amounts over
        // 100000 move the point four places and over 1E8 eight places, keep at most round decimals
        // by truncation, and get the matching unit text appended; smaller amounts print as whole
        // numbers. With round 2, "250000" gives 25.00 plus the tzt_unit_wan text, "123456789.9"
        // gives 1.23 plus the tzt_unit_yi text, "5000" gives 5000 and "0" gives "0".
        if (moneyStr.indexOf(".") > 0)
            moneyStr = moneyStr.substring(0, moneyStr.indexOf("."));

        if (moneyStr.contains("-"))
        {
            int temp = StringUtils.parseInt(moneyStr);
            if (temp < 0)
                return moneyStr;
        }

        String newString = "";
        long temp = Long.parseLong(moneyStr);
        if (temp > 0)
        {
            float value = temp;
            boolean hasCheDian = false;
            if (Math.abs(value) > 1E08F)
            {
                hasCheDian = true;
                newString = ResourceUtils.getStringValue(null, "tzt_unit_yi");
                moneyStr = moneyStr.substring(0, moneyStr.length() - 8) + "." + moneyStr.substring(moneyStr.length() - 8,
                        moneyStr.length());
            }
            else if (Math.abs(value) > 100000.0F)
            {
                hasCheDian = true;
                newString = ResourceUtils.getStringValue(null, "tzt_unit_wan");
                moneyStr = moneyStr.substring(0, moneyStr.length() - 4) + "." + moneyStr.substring(moneyStr.length() - 4,
                        moneyStr.length());
            }

            int digitCount = 0;// 小数位数
            if (moneyStr.indexOf(".") > 0)
            {
                digitCount = moneyStr.substring(moneyStr.indexOf(".") + 1).length();
                // Truncates rather than rounds; the DecimalFormat below then pads to round places,
                // so 25.0000 becomes 25.00.
                if (round < digitCount)
                    moneyStr = moneyStr.substring(0, moneyStr.indexOf(".") + 1 + round);
            }

            float fCommondMoney = StringUtils.parseFloat(moneyStr);
            if (!hasCheDian)
                round = 0;
            StringBuilder format = new StringBuilder(round > 0 ? "0." : "0");
            for (int i = 0; i < round; i++)
                format.append("0");
            DecimalFormat decimalFormat = new DecimalFormat(format.toString());

            moneyStr = decimalFormat.format(fCommondMoney);
            if (moneyStr.startsWith("."))
                moneyStr = "0" + moneyStr;
        }

        moneyStr = moneyStr + newString;

        return moneyStr;
    }

    /**
     * Both fields share this listener: onPriceFocusChanged acts only for priceEdit, then the field
     * gets its current text through onInputChanged.
     */
    public void bindFocusListener(final tztEditText editText)
    {
        editText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            public void onFocusChange(View arg0, boolean hasFocus)
            {
                onPriceFocusChanged(editText, hasFocus);
                editText.onInputChanged(editText, editText.getText().toString());
            }
        });
    }

    /**
     * Copies a label's price into the field when it is non-empty, has no "-", is above 1e-6 and
     * the field is enabled, then runs the focus-loss path so the host hears of it as if the user
     * had left the field.
     */
    public void bindPriceClick(final TextView priceView)
    {
        if (priceView == null)
            return;

        priceView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                String dbPrice = priceView.getText().toString();
                if (priceEdit != null && !StringUtils.isEmpty(dbPrice) && !dbPrice.contains("-") && StringUtils.parseFloat(dbPrice) > 1e-06F && priceEdit.isEnabled())
                {
                    setPriceEditText(dbPrice,true, "SetPriceByTextViewClick.gjst");
                    onPriceFocusChanged(priceEdit, false);
                }
            }
        });
    }

    /**
     * One watcher per field; the branches tell the fields apart by identity.
     */
    public void bindTextWatcher(final tztEditText editText)
    {
        editText.addTextChangedListener(new TextWatcher(){
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Count edits refresh the cost; if the host reports a pending request it is
                // cancelled and no refresh is asked for on this change, otherwise the host is
                // asked to refresh with focus.
                if (editText == countEdit)
                {
                    updateCoastMoney();
                    if (callback.hasPendingRequest())
                        callback.cancelPending();
                    else
                        callback.requestRefresh(true);
                }
                else if (editText == priceEdit)
                {
                    // Trimming uses the dotDigits in force before locatePriceUnit may change it
                    // below; its setText re-enters this watcher once, and the trimmed text then
                    // passes unchanged.
                    checkDecimalPlaces(editText, dotDigits);
                    if(!CodeResolver.isErrorRange(callback.getPageType()))
                    {
                         updateCoastMoney();
                    }
                    onStockChanged();
                    locatePriceUnit();
                }
            }

            public void afterTextChanged(Editable s)
            {
                // A count edit clears all three hold radios and resets their drawables.
                if (callback.supportsPosition() && radioAll != null)
                {
                    if (editText == countEdit)
                    {
                        radioAll.setButtonDrawable(ResourceUtils.getDrawableId(getContext(), "tzt_trade_hold_radio"));
                        radioHalf.setButtonDrawable(ResourceUtils.getDrawableId(getContext(), "tzt_trade_hold_radio"));
                        radioOneThird.setButtonDrawable(ResourceUtils.getDrawableId(getContext(), "tzt_trade_hold_radio"));
                        radioAll.setChecked(false);
                        radioHalf.setChecked(false);
                        radioOneThird.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * Cuts the price text to at most dot decimals and, when dot is 0, removes a trailing point:
     * "12.345" with 2 becomes "12.34" and "12." with 0 becomes "12". Each change moves the cursor
     * to the end; errors are logged, not thrown.
     */
    private void checkDecimalPlaces(final tztEditText editText, final int dot)
    {
        try
        {
            String price = editText.getText().toString();
            if (price.contains(".") && (price.length() - 1 - price.indexOf(".")) > dot)
            {
                price = price.substring(0, price.indexOf(".") + dot + 1);
                editText.setText(price);
                editText.setSelection(price.length());
            }

            price = editText.getText().toString();
            if (price.endsWith(".") && dot == 0)
            {
                price = price.substring(0, price.length() - 1);
                editText.setText(price);
                editText.setSelection(price.length());
            }
        } catch (Exception e)
        {
            tztAjaxLog.e("pub.checkEditTextViewDecimal", e.getMessage());
        }
    }

    /**
     * Clears the form for a new stock. With isInThreadRefresh false it also restores the default
     * steps (count step 100, tick 0.01, two decimals) and drops the tick bands; with true those
     * are kept and only texts, limits, cost, protect state and buy-back flags are cleared.
     */
    public void reset(boolean isInThreadRefresh)
    {
        if (!isInThreadRefresh)
        {
            moveStep = 100;
            miniTradeUnit = 100;
            dotDigits = 2;
            upPriceStep = 0.01f;
            downPriceStep = 0.01f;
            isFrom5061Price = false;
            countFrom5061 = false;
            pricePlusStep.setText("" + upPriceStep);
            priceMinusStep.setText("" + downPriceStep);
            updateMoveStepText();
            priceUnitList = null;
        }
        priceText = "";
        countText = "";
        maxCount = "";

        // Clearing the fields fires their watchers, so the host also sees a count change.
        priceEdit.setText("");
        countEdit.setText(countText);

        countEdit.setHint(ResourceUtils.getStringValue(null, "tzt_buysell_hint_count"));

        if (coastMoneyValue != null)
            coastMoneyValue.setText("");
        if (zhangTingView != null)
        {
            zhangTingView.setText("");
        }
        if (dieTingView != null)
            dieTingView.setText("");
        priceMinusLayout.setBackgroundResource(getPriceButtonBg(0));
        pricePlusLayout.setBackgroundResource(getPriceButtonBg(1));
        if (priceEdit != null)
            priceEdit.setBackgroundResource(getPriceEditTextViewBgResid());
        if (countEdit != null)
            countEdit.setBackgroundResource(getCountEditTextViewBgResid());
        buyBackFlag = false;
        buyBackLocked = false;
        protectPriceMode = false;
        protectPriceEnabled = false;
        protectPrice = "";
        lastPriceKey = "";
    }

    /**
     * Decides whether price changes reach the host: one set of page types always allows it, a
     * second only while protect pricing is active, and any other page type refuses.
     */
    public boolean isTradeEnabledPage()
    {
        switch (callback.getPageType())
        {
            case 2151:
            case 3005:
            case 3007:
            case 3009:
            case 4001:
            case 4003:
            case 4004:
            case 4005:
            case 4022:
            case 4064:
            case 4067:
            case 4732:
            case 4734:
            case 4736:
            case 13016:
            case 13017:
            case 16010:
            case 17609:
            case 17610:
            case 17612:
            case 17616:
                return true;
            case 2152:
            case 4002:
            case 4006:
            case 4023:
            case 4065:
            case 4066:
            case 12328:
            case 12329:
                return protectPriceMode && protectPriceEnabled;
            default:
                return false;
        }
    }

    /**
     * Price and count fields use the same drawable.
     */
    public int getCountEditTextViewBgResid()
    {
        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_edittext_bg");

    }

    /**
     * Both value getters need setZhangDieTingTable to have stored a table first.
     */
    public String getDieTingValue()
    {
        return quoteTable[1][3];
    }

    public int getDotValid()
    {
        return dotDigits;
    }

    public String getMaxCount()
    {
        return maxCount;
    }

    public int getMiniTradeUnit()
    {
        return miniTradeUnit;
    }

    public int getMoveSetp()
    {
        return moveStep;
    }

    public String getNewPrice()
    {
        return newPrice;
    }

    /**
     * Returns the active stored price after refreshing it from the field. The store is updated
     * when the text is empty or parses to a non-negative number; text that parses below zero keeps
     * the last stored value.
     */
    public String getPrice()
    {
        String price = "";
        if (protectPriceEnabled && protectPriceMode)
        {
            if (StringUtils.parseFloat(priceEdit.getText().toString(), -1) >= 0 || StringUtils.isEmpty(priceEdit.getText().toString()))
                protectPrice = priceEdit.getText().toString();
            price = protectPrice;
        }
        else
        {
            if (StringUtils.parseFloat(priceEdit.getText().toString(), -1) >= 0 || StringUtils.isEmpty(priceEdit.getText().toString()))
                priceText = priceEdit.getText().toString();
            price = priceText;
        }
        return price;
    }

    public int getPriceEditTextViewBgResid()
    {
        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_edittext_bg");
    }

    /**
     * Raw field text, with no sync to the stored price, unlike getPrice.
     */
    public String getText()
    {
        return priceEdit.getText().toString();
    }

    /**
     * Also caches the count in countText, which reset clears.
     */
    public String getVolume()
    {
        countText = countEdit.getText().toString();
        return countText;
    }

    public String getZhangTingValue()
    {
        return quoteTable[1][1];
    }

    /**
     * Lowers the count by moveStep without going below zero: 300 with step 100 gives 200 and 50
     * gives 0. A negative typed count counts as zero first. Does nothing until the host has a
     * stock code.
     */
    public void decrementCount()
    {
        if (StringUtils.isEmpty(callback.getStockCode()))
            return;
        // 当前设置的增量/减量
        int value = StringUtils.parseInt(countEdit.getText().toString());
        value = (value < 0) ? 0 : value;
        value -= getMoveSetp();
        value = (value < 0) ? 0 : value;
        String strVal = String.format("%d", value);
        countEdit.setText(strVal);
        countEdit.setSelection(countEdit.getText().toString().length());
    }

    /**
     * Lowers the price by one tick at the scale of the typed text. Let P be
     * Pub.powersOfTen[dotDigits]. On the plain path the scale is getDecimalScale of the text, at
     * least P, and scale / P units are subtracted: with P 100, "10.50" scales to 1050 and minus 1
     * gives 10.49. Results below zero clamp to 0. The 0.00001 nudge keeps a value like 10.50 from
     * truncating to 1049 through floating-point error.
     */
    public void decrementPrice()
    {
        if (StringUtils.isEmpty(callback.getStockCode()) || (callback.isPriceLocked() && !(protectPriceEnabled)))
            return;
        double quanDefPrice = StringUtils.parseDouble(priceEdit.getText().toString(), 0);
        if (!isFrom5061Price)
        {
            int step = getDecimalScale(priceEdit.getText().toString(), (int) Pub.powersOfTen[dotDigits]);
            int length = (step + "").length() - 1;
            int value = (int) ((int) (step * (quanDefPrice + 0.00001)) - step / Pub.powersOfTen[dotDigits]);
            value = value < 0 ? 0 : value;
            String temp = String.format("%%.%df", length == 0 ? dotDigits : length);// 此处按保留小数点位数输出
            String strVal = String.format(temp, (float) value / step);
            setPriceEditText(strVal,true, "doDownPrice");
        }
        else
        {
            // Tick path: the step is downPriceStep scaled twice by P, replaced by the text's scale
            // when the text has more decimals than dotDigits, then divided by P once. With P 100
            // and a 0.05 tick the step is 500, so "10.50" becomes 1050 - 5 = 1045, shown as 10.45.
            int step = (int) (downPriceStep * Pub.powersOfTen[dotDigits]
                    * Pub.powersOfTen[dotDigits]);
            int temp = getDecimalScale(priceEdit.getText().toString(), (int) Pub.powersOfTen[dotDigits]);
            if (Pub.powersOfTen[dotDigits] < temp)
                step = temp;
            int length = (step + "").length() - 1;
            int value = (int) ((int) (temp * (quanDefPrice + 0.00001)) - step / Pub.powersOfTen[dotDigits]);
            value = value < 0 ? 0 : value;
            String temp2 = String.format("%%.%df", (length == 0 ? dotDigits : length));
            String strVal = String.format(temp2, (float) value / temp);
            setPriceEditText(strVal, true,"doDownPrice");
        }
        // Treats the stepped price like a focus loss, so the host is notified under the usual
        // gates.
        onPriceFocusChanged(priceEdit, false);
    }

    /**
     * Mirror of decrementCount: "200" with step 100 gives 300.
     */
    public void incrementCount()
    {
        if (StringUtils.isEmpty(callback.getStockCode()))
            return;
        // 当前设置的增量/减量
        int value = StringUtils.parseInt(countEdit.getText().toString());
        value = (value < 0) ? 0 : value;
        value += getMoveSetp();
        value = (value < 0) ? 0 : value;
        String strVal = String.format("%d", value);
        countEdit.setText(strVal);
        countEdit.setSelection(countEdit.getText().toString().length());
    }

    /**
     * Raises the price by one tick, mirroring decrementPrice, and is blocked without a stock code
     * or when the price is locked with protect pricing off. On the plain path with P 100, "10.50"
     * becomes 1051, shown as 10.51; more typed decimals narrow the tick, so "10.505" scales by
     * 1000 and 10505 + 10 gives 10.515.
     */
    public void incrementPrice()
    {
        if (StringUtils.isEmpty(callback.getStockCode()) || (callback.isPriceLocked() && !(protectPriceEnabled)))
            return;
        double price = StringUtils.parseDouble(priceEdit.getText().toString(), 0);
        if (!isFrom5061Price)
        {
            int temp = getDecimalScale(priceEdit.getText().toString(), (int) Pub.powersOfTen[dotDigits]);
            int length = (temp + "").length() - 1;// 有效数字个数-1
            String format = String.format("%%.%df", length == 0 ? dotDigits : length);// 此处按保留小数点位数输出
            int value = (int) ((int) (temp * (price + 0.00001)) + temp / Pub.powersOfTen[dotDigits]);
            String strVal = String.format(format, (float) value / temp);
            setPriceEditText(strVal,true, "doUpPrice");
        }
        else
        {
            // With P 100 and a 0.05 tick the step is 500, so "10.50" becomes 1050 + 5 = 1055,
            // shown as 10.55.
            int step = (int) (upPriceStep * Pub.powersOfTen[dotDigits]
                    * Pub.powersOfTen[dotDigits]);
            int temp = getDecimalScale(priceEdit.getText().toString(), (int) Pub.powersOfTen[dotDigits]);
            if (Pub.powersOfTen[dotDigits] < temp)
                step = temp;
            int length = (step + "").length() - 1;
            int scaled = (int) (temp * (price + 0.00001));
            String format = String.format("%%.%df", (length == 0 ? dotDigits : length));
            int value = (int) (scaled + step / Pub.powersOfTen[dotDigits]);
            String strVal = String.format(format, (float) value / temp);
            setPriceEditText(strVal,true, "doUpPrice");
        }
        onPriceFocusChanged(priceEdit, false);
    }

    public boolean isCountFrom5061()
    {
        return countFrom5061;
    }

    public boolean isProtectPriceActive()
    {
        return protectPriceEnabled && protectPriceMode;
    }

    /**
     * Background for a count button, pm 0 for minus and 1 for plus. Two groups of page types get
     * buy- or sell-styled drawables; any other page type gets 0, which leaves the view without a
     * background.
     */
    public int getCountButtonBg(int pm)
    {
        switch (callback.getPageType())
        {
            case 2151:
            case 12328:
            case 16010:
            case 17609:
            case 17610:
            case 17612:
            case 17614:
            case 17616:
            case 17618:
                if (pm == 0)
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuysubbg_hkstock");
                else
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuyaddbg_hkstock");
            case 2152:
            case 12329:
            case 16011:
            case 16016:
            case 17611:
            case 17613:
            case 17615:
            case 17617:
            case 17619:
                if (pm == 0)
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowsellsubbg_hkstock");
                else
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowselladdbg_hkstock");
        }
        return 0;
    }

    /**
     * Same grouping as getCountButtonBg, but while the callback reports the price locked both
     * groups get the disabled drawables, so the buttons need repainting whenever the lock changes.
     */
    public int getPriceButtonBg(int pm)
    {
        switch (callback.getPageType())
        {
            case 2151:
            case 12328:
            case 16010:
            case 17609:
            case 17610:
            case 17612:
            case 17614:
            case 17616:
            case 17618:
                if (pm == 0)
                {
                    if (callback.isPriceLocked())
                        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowdisenablesubbg_hkstock");
                    else
                        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuysubbg_hkstock");
                }
                else
                {
                    if (callback.isPriceLocked())
                        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowdisenableaddbg_hkstock");
                    else
                        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuyaddbg_hkstock");
                }
            case 2152:
            case 12329:
            case 16011:
            case 16016:
            case 17611:
            case 17613:
            case 17615:
            case 17617:
            case 17619:
                if (pm == 0)
                {
                    if (callback.isPriceLocked())
                        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowdisenablesubbg_hkstock");
                    else
                        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowsellsubbg_hkstock");
                }
                else
                {
                    if (callback.isPriceLocked())
                        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowdisenableaddbg_hkstock");
                    else
                        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowselladdbg_hkstock");
                }
            default:
                break;
        }
        return 0;
    }

    /**
     * Returns 10 to the power of the typed decimal count, never less than minScale. ("10.505",
     * 100) gives 1000 and ("10.5", 100) gives 100. Empty text, no '.', or a leading '.' all give
     * minScale.
     */
    public final int getDecimalScale(String price, int minScale)
    {
        int scale = minScale;
        if (price != null && price.length() > 0)
        {
            if (price.indexOf(".") > 0 && price.indexOf(".") < price.length())
            {
                scale = (int) Math.pow(10, price.substring(price.indexOf(".") + 1).length());
            }
            if (scale < minScale)
            {
                scale = minScale;
            }
        }
        return scale;
    }

    /**
     * Host contract: getPageType drives button backgrounds and isTradeEnabledPage, isPriceLocked
     * blocks price writes and steps, getStockCode gates the step buttons, requestRefresh and
     * cancelPending answer count edits, and notifyPriceChanged receives finished price changes.
     */
    public interface PriceCountCallback
    {
        AccountInfo getAccountInfo();

        boolean isPriceLocked();

        String getStockCode();

        boolean isBuy();

        Bundle getExtras();

        boolean supportsPosition();

        String getStockName();

        int getPageType();

        void requestRefresh( boolean setFocus);

        void cancelPending();

        String getTradeAccount();

        boolean hasPendingRequest();

        void notifyPriceChanged( boolean dealWuDangItem);
    }
}

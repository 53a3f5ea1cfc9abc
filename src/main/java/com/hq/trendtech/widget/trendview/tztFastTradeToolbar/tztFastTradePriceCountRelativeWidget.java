/*
 * Drives the price and quantity entry strip of a fast trade toolbar. It holds a price edit and a
 * count edit, each with minus and plus step buttons, clickable limit-up and limit-down labels, an
 * order type row that can replace the price row, and a popup showing price times count. The host
 * must call setBuySellPriceCountCallBack first: it stores the callback and only then looks up the
 * child views, because that setup reads the trade account and page type from it. After that, one
 * text watcher per edit trims price decimals, refreshes the cost popup and reselects the price
 * tick from the band list, and commits report back through notifyPriceChanged. Two saved prices,
 * normalPrice and protectPrice, are kept; protectMode together with protectPriceActive decides
 * which one the price edit reads and writes.
 */
package com.hq.trendtech.widget.trendview.tztFastTradeToolbar;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.CodeResolver;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import base.AccountInfo;

import app.keyboard.KeyboardHelper;

import com.control.utils.Pub;
import com.control.widget.tztEditText;

import quote.BaseQuoteTable;
import quote.PriceUnit;

import model2.MainThreadCallback;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Relies on child views with fixed resource names found through ResourceUtils. Both constructors
 * only pass through, so no view field is set until setBuySellPriceCountCallBack runs.
 */
public class tztFastTradePriceCountRelativeWidget extends RelativeLayout {
    public BaseQuoteTable wuDangBen;
    public LinearLayout subCountLayout;
    public LinearLayout addCountLayout;
    public LinearLayout priceLayout;
    public LinearLayout addPriceLayout;
    public LinearLayout subPriceLayout;
    public LinearLayout weiTuoTypeLayout;
    public tztEditText priceEdit;
    public tztEditText countEdit;
    public TextView weiTuoTypeText;
    public TextView limitUpText;
    public TextView limitDownText;
    public TextView subPriceIcon;
    public TextView addPriceIcon;
    public TextView subPriceStep;
    public TextView addPriceStep;
    public TextView subCountIcon;
    public TextView addCountIcon;
    public TextView subCountStep;
    public TextView addCountStep;
    public LinearLayout coastMoneyLayout;
    public TextView coastMoneyValue;
    public TextView coastMoneyInfo;
    /**
     * Quantity added or removed per plus or minus tap, and the lot that ratio quantities are
     * rounded down to. setVolumeUnit changes it, and the ratio methods reset a value of zero or
     * less to 100.
     */
    public int countStep = 100;
    /**
     * Number of decimals allowed in the price edit. setDotValid stores the base-ten logarithm of
     * its argument, so passing 1000 gives 3.
     */
    public int dotValid = 2;
    /**
     * Tick used by the plus button when stepByPrice is true; it also sets how many decimals the
     * cost popup shows.
     */
    public float priceStepUp = 0.01f;
    public float priceStepDown = 0.01f;
    public String newPrice = "";
    /**
     * Price kept for ordinary entry; setPriceText, getPrice and commitEditText write it while
     * protect pricing is not active.
     */
    public String normalPrice = "";
    /**
     * Preset quantity shown when the count view is built; getVolume overwrites it with the current
     * text.
     */
    public String volume = "";
    /**
     * Maximum quantity as text, possibly with decimals. setVolumeByRatio strips its fraction in
     * place; calcPositionCount strips it only in a local copy.
     */
    public String maxCount = "";
    public boolean stepByPrice;
    public boolean countStepAuto;
    /**
     * Row 1 holds the label texts: column 1 for the limit-up label and column 3 for the limit-down
     * label.
     */
    public String[][] limitValues;
    public int[][] limitColors;
    public BuySellPriceCountCallBack buySellCallback;
    /**
     * Order type code last passed to setNewPriceState or setPriceMode; a different or empty code
     * clears protectPrice.
     */
    public String lastLimitPrice = "";
    /**
     * Raised by setCangweiCount after it writes a ratio quantity. The next change of the count
     * text clears it and calls notifyCountChanged once.
     */
    public boolean ignoreCountChange = false;

    /**
     * True while the current order type uses the protect price instead of the normal price; it
     * only takes effect together with protectMode.
     */
    public boolean protectPriceActive = false;
    public List<PriceUnit> priceUnits;
    public boolean protectMode = false;
    public String protectPrice = "";

    /**
     * Time of the last updateCoastMoney call in milliseconds; hideCoastMoneyLater waits until it
     * is more than 1000 ms old.
     */
    public long lastEditTime;

    /**
     * Finds the count row, wires its minus and plus buttons, and sets up countEdit with the trade
     * keyboard, a hint, any preset volume and the shared text watcher. buySellCallback must
     * already be set, since the keyboard binding and the background choice read from it.
     */
    public void initCountView() {
        LinearLayout countLayout = findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count"));
        // Replaces the resource id with the view's hash code, so a later findViewById with the
        // resource id no longer finds this row.
        countLayout.setId(countLayout.hashCode());
        subCountLayout = (LinearLayout) countLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_subcount"));
        subCountIcon = (TextView) countLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_subcount_icon"));
        subCountStep = (TextView) countLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_subcount_step"));
        // The listener reads countEdit, which is assigned only further down; this works because
        // clicks arrive after this method has finished.
        subCountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the count edit is disabled, the button does nothing.
                if (countEdit.isEnabled()) {
                    countEdit.requestFocus();
                    decreaseCount();
                }
            }
        });
        subCountLayout.setBackgroundResource(getCountArrowBgResid(0));

        countEdit = countLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_edit_count"));
        countEdit.setBackgroundResource(getEditTextBgResid());
        countEdit.setId(countEdit.hashCode());
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        countEdit.bindKeyboard(buySellCallback.getTradeAccount(), countEdit);
        countEdit.setTradeKeyBoard(true);
        countEdit.setHint(ResourceUtils.getStringValue(null, "tzt_buysell_hint_count"));
        // volume must be set before the callback for this preset to appear.
        if (volume != null && volume.length() > 0) {
            countEdit.setText(volume);
        }
        // The watcher makes the cost popup follow each count change and handles the ratio flag in
        // ignoreCountChange.
        addDecimalWatcher(countEdit);

        addCountLayout = (LinearLayout) countLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_addcount"));
        addCountIcon = (TextView) countLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_addcount_icon"));
        addCountStep = (TextView) countLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_count_addcount_step"));
        addCountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countEdit.isEnabled()) {
                    countEdit.requestFocus();
                    increaseCount();
                }
            }
        });
        addCountLayout.setBackgroundResource(getCountArrowBgResid(1));
        countEdit.setGravity(Gravity.CENTER);
    }

    /**
     * Finds the price row and the order type row, wires the minus and plus price buttons, and sets
     * up priceEdit with a decimal keyboard, a focus listener and a text watcher. The price row
     * starts visible and the order type row hidden. It runs before initCountView and
     * initCoastMoneyView, so its watcher can fire while countEdit and coastMoneyLayout are still
     * null. updateCoastMoney returns early on the null layout, which keeps this order working.
     */
    public void initPriceView() {
        //价格layout
        priceLayout = findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price"));
        priceLayout.setId(priceLayout.hashCode());
        subPriceLayout = (LinearLayout) priceLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_subprice"));
        subPriceIcon = (TextView) priceLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_subprice_icon"));
        subPriceStep = (TextView) priceLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_subprice_step"));
        subPriceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (priceEdit.isEnabled()) {
                    priceEdit.requestFocus();
                    decreasePrice();
                }
            }
        });
        subPriceLayout.setBackgroundResource(getPriceArrowBgResid(0));
        priceEdit = priceLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_edit_price"));
        priceEdit.setBackgroundResource(getEditTextBgResid());
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEdit.setHint(ResourceUtils.getStringValue(null, "tzt_buysell_hint_price"));
        // Focus changes commit the price: gaining focus commits without notifying, and losing it
        // notifies and closes the keyboard.
        addPriceFocusListener(priceEdit);
        addDecimalWatcher(priceEdit);
        priceEdit.bindKeyboard(buySellCallback.getTradeAccount(), priceEdit);

        // The preset goes through setPriceText as a draft after the watcher is attached, so when
        // written it is trimmed to dotValid decimals like typed text.
        if (normalPrice != null && normalPrice.length() > 0) {
            setPriceText(normalPrice, true, "AddPriceView");
        }
        addPriceLayout = (LinearLayout) priceLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_addprice"));
        addPriceIcon = (TextView) priceLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_addprice_icon"));
        addPriceStep = (TextView) priceLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_price_addprice_step"));
        addPriceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (priceEdit.isEnabled()) {
                    priceEdit.requestFocus();
                    increasePrice();
                }
            }
        });
        addPriceLayout.setBackgroundResource(getPriceArrowBgResid(1));
        priceEdit.setGravity(Gravity.CENTER);
        //价格layout
        //委托类型layout
        weiTuoTypeLayout = findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_weituotype"));
        // The background comes from the page type; an unknown page type yields 0, which leaves the
        // view without a background.
        weiTuoTypeLayout.setBackgroundResource(getEditTextBgResid());
        weiTuoTypeText = weiTuoTypeLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_tv_weituotype"));
        priceLayout.setVisibility(VISIBLE);
        weiTuoTypeLayout.setVisibility(GONE);
        //委托类型layout
    }

    /**
     * Finds the limit-up and limit-down labels and makes each one, when present, fill the price
     * edit with its price on a tap.
     */
    public void initLimitView() {
        LinearLayout zhangTingDieTingLayout = findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangting_dieting"));
        zhangTingDieTingLayout.setId(zhangTingDieTingLayout.hashCode());
        limitUpText = zhangTingDieTingLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangting_dieting_zhangtingvalue"));
        if (limitUpText != null) {
            addLimitClickListener(limitUpText);
        }
        limitDownText = zhangTingDieTingLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangting_dieting_dietingvalue"));
        if (limitDownText != null) {
            addLimitClickListener(limitDownText);
        }
    }

    public tztFastTradePriceCountRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztFastTradePriceCountRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the maximum quantity and shows it in the count hint after the buy or sell text chosen
     * by isBuy. formatVolume formats it with two decimals, e.g. 123456 as 12.34 with the
     * tzt_unit_wan suffix, and the text size is fitted to that hint. countEdit must exist, so
     * initViews must have run.
     */
    public void updateMaxCount(String count, String remark) {
        maxCount = count;
        String hint = ResourceUtils.getStringValue(null, (buySellCallback.isBuy() ? "tzt_buysell_hint_count_mairu" : "tzt_buysell_hint_count_maichu")) + formatVolume(maxCount, 2);
        int size = AppContext.getInstance().fitTextSize(countEdit, hint);
        countEdit.setTextSize(size);
        countEdit.setHint(hint);
        // Re-setting an empty text runs the count watcher again; the cost popup stays hidden
        // because the count is empty.
        if (StringUtils.isEmpty(countEdit.getText().toString())) {
            countEdit.setText("");
        }
    }

    /**
     * Each time the callback runs, it hides the cost popup if lastEditTime is more than 1000 ms
     * old and otherwise schedules itself again. So ongoing input keeps the popup open, and it goes
     * away only after edits stop. Each visible update starts its own chain, and later chains find
     * the popup already hidden or keep waiting.
     */
    public void hideCoastMoneyLater() {

        new MainThreadCallback(1000L) {
            @Override
            public void callBack() {
                if (coastMoneyLayout == null)
                    return;

                if ((System.currentTimeMillis()) - lastEditTime > 1000L) {
                    coastMoneyLayout.setVisibility(View.GONE);
                } else {
                    hideCoastMoneyLater();
                }
            }
        };
    }

    /**
     * Takes a new lot size only when sVolume is positive; zero or negative values leave countStep,
     * countStepAuto and both step labels unchanged. The auto flag is only stored here and read
     * back through isCountStepAuto.
     */
    public void setVolumeUnit(int sVolume, boolean auto) {
        tztAjaxLog.e("setPriceCountUnit", "sVolume=" + sVolume);
        if (sVolume > 0) {
            countStep = sVolume;
            if (sVolume < -1) {
                countStep = 100;
            }
            countStepAuto = auto;
            addCountStep.setText(countStep + "");
            subCountStep.setText(countStep + "");
        }
    }


    /**
     * Writes a price into whichever slot is active and shows it with the cursor at the end. With
     * protect pricing active the value goes to protectPrice; otherwise, unless the price is fixed,
     * it goes to normalPrice. A non-draft value replaces the slot only when the slot is empty, so
     * with isDraft false and a stored price the stored price is shown again and the value is
     * dropped. With a fixed price, only a value parsing below 0.001, such as "0", is written, and
     * no slot changes. flag is used only in the log line.
     */
    public void setPriceText(String value, boolean isDraft, String flag) {
        if (protectMode && protectPriceActive) {
            if (StringUtils.isEmpty(protectPrice) || isDraft) {
                protectPrice = value;
            }
            priceEdit.setText(protectPrice);
            priceEdit.setSelection(priceEdit.getText().toString().length());
        } else if (!buySellCallback.isFixedPrice()) {
            if (StringUtils.isEmpty(normalPrice) || isDraft) {
                normalPrice = value;
            }
            priceEdit.setText(normalPrice);
            priceEdit.setSelection(priceEdit.getText().toString().length());
        } else {
            if (StringUtils.parseFloat(value) < 0.001) {
                priceEdit.setText(value);
            }
        }
        tztAjaxLog.e("setPriceEditText", "####value.dbPrice=" + value + ";flag=" + flag);
    }

    /**
     * Sets up the price row for ordinary, non-protect mode according to the order type code
     * nowPriceStr, which must not be null. A code of "0", or one accepted by isPhkcbdj, shows the
     * editable price row restored from normalPrice. Any other code hides the price row, shows type
     * in the order type label and disables the price edit.
     */
    public void setNewPriceState(String nowPriceStr, String type) {

        protectMode = false;
        if (StringUtils.isEmpty(lastLimitPrice) || StringUtils.isEmpty(nowPriceStr) || !lastLimitPrice.equals(nowPriceStr)) {
            protectPrice = "";
        }
        lastLimitPrice = nowPriceStr;
        if (nowPriceStr.equals("0") || tztFastTradeWeiTuoFangShiRelativeWidget.isPhkcbdj(nowPriceStr)) {
            protectPriceActive = false;
            priceLayout.setVisibility(VISIBLE);
            weiTuoTypeLayout.setVisibility(GONE);

            setPriceText(normalPrice, true, "setShiJiaWeiTuo,gjst2");
            priceEdit.setEnabled(true);
        } else {
            protectPriceActive = true;
            priceLayout.setVisibility(GONE);
            weiTuoTypeLayout.setVisibility(VISIBLE);
            weiTuoTypeText.setText(type);
            // Because protectMode was just cleared, this draft write takes the normal branch.
            // Unless the price is fixed, normalPrice itself becomes empty, and it is not restored
            // when the row comes back.
            setPriceText("", true, "setShiJiaWeiTuo,gjst");
            priceEdit.clearFocus();
            priceEdit.setEnabled(false);
        }
    }

    /**
     * Protect-mode counterpart of setNewPriceState, which it calls instead when isProtectMode is
     * false. Here the price row stays visible and enabled in both cases; only the hint and the
     * active slot change. For a code other than "0" or one accepted by isPhkcbdj, protect pricing
     * becomes active and the edit shows protectPrice.
     */
    public void setPriceMode(String nowPriceStr, String dataPrice, boolean isProtectMode) {
        if (!isProtectMode) {
            setNewPriceState(nowPriceStr, dataPrice);
            return;
        }
        protectMode = true;
        // Same reset rule as setNewPriceState: a changed or empty code forgets the protect price,
        // and a repeated code keeps it.
        if (StringUtils.isEmpty(lastLimitPrice) || StringUtils.isEmpty(nowPriceStr) || !lastLimitPrice.equals(nowPriceStr)) {
            protectPrice = "";
        }
        lastLimitPrice = nowPriceStr;
        if (nowPriceStr.equals("0") || tztFastTradeWeiTuoFangShiRelativeWidget.isPhkcbdj(nowPriceStr)) {
            protectPriceActive = false;
            priceEdit.setHint(ResourceUtils.getStringValue(null, "tzt_buysell_hint_price"));
            setPriceText(normalPrice, true, "setShiJiaWeiTuo,gjst2");
            priceEdit.setEnabled(true);
        } else {
            protectPriceActive = true;
            priceEdit.setHint(ResourceUtils.getStringValue(null, "tzt_buysell_hint_kcblock_protectprice"));
            setPriceText(protectPrice, true, "setShiJiaWeiTuo,gjst");
            priceEdit.clearFocus();
            priceEdit.setEnabled(true);
        }
    }

    /**
     * Sets one tick for both directions from sPrice and shows it on both buttons in float's string
     * form, e.g. "0.05"; an empty string changes nothing. auto is stored as stepByPrice, which
     * makes the plus and minus buttons use this tick instead of one unit of the last allowed
     * decimal.
     */
    public void setPriceStep(String sPrice, final boolean auto) {
        tztAjaxLog.e("setPriceCountUnit", "sPrice=" + sPrice);
        if (!StringUtils.isEmpty(sPrice)) {
            priceStepDown = priceStepUp = StringUtils.parseFloat(sPrice);
            stepByPrice = auto;
            addPriceStep.setText(priceStepUp + "");
            subPriceStep.setText(priceStepDown + "");
        }
    }

    /**
     * Writes a share of the maximum quantity into the count edit, rounded down to a multiple of
     * countStep, except that a whole sell keeps the maximum unrounded. With maxCount 1250 and
     * countStep 100: whole buy 1200, whole sell 1250, half 600, third 400, quarter 300. An empty
     * maxCount or an unknown id leaves the edit as it is.
     */
    public void setVolumeByRatio(tztEditText volumeEdit, final int id) {
        if (StringUtils.isEmpty(maxCount))
            return;

        // Truncates the stored maxCount itself, so the fractional part is gone for every later
        // reader.
        if (!StringUtils.isEmpty(maxCount) && maxCount.contains(".")) {
            maxCount = maxCount.substring(0, maxCount.indexOf("."));
        }

        long MAX_COUNT = StringUtils.parseLong(maxCount);
        if (MAX_COUNT < 0)
            MAX_COUNT = 0;
        if (countStep <= 0)
            countStep = 100;

        long countSend = MAX_COUNT;
        // the ids pick the whole, half, third or quarter of the maximum count
        switch (id) {
            case 66595:
                if (buySellCallback.isBuy()) {
                    countSend = (MAX_COUNT / countStep) * countStep;
                }
                break;
            case 66596:
                countSend = ((MAX_COUNT / 2) / countStep) * countStep;
                break;
            case 66597:
                countSend = ((MAX_COUNT / 3) / countStep) * countStep;
                break;
            case 66598:
                countSend = ((MAX_COUNT / 4) / countStep) * countStep;
                break;
            default:
                return;
        }
        countEdit.setText(countSend + "");
        countEdit.setSelection(countEdit.getText().toString().length());
    }

    /**
     * Keeps both arrays for getZhangTingValue and getDieTingValue and shows row 1, columns 1 and
     * 3, in the two labels with their colours. Both arrays need at least two rows of four entries.
     */
    public void setLimitValues(String[][] v, int[][] color) {
        limitValues = v;
        limitColors = color;
        if (limitUpText != null) {
            limitUpText.setText(v[1][1]);
            limitUpText.setTextColor(color[1][1]);
        }
        limitDownText.setText(v[1][3]);
        limitDownText.setTextColor(color[1][3]);
    }

    /**
     * The cost popup is optional in the layout. When it is absent, coastMoneyLayout stays null and
     * both updateCoastMoney and hideCoastMoneyLater do nothing.
     */
    public void initCoastMoneyView() {

        coastMoneyLayout = findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_popcoastmoney_layout"));
        if (coastMoneyLayout != null) {
            coastMoneyLayout.setId(coastMoneyLayout.hashCode());
            coastMoneyValue = coastMoneyLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_popcoastmoney_value"));
            coastMoneyInfo = coastMoneyLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_popcoastmoney_info"));
        }
    }

    /**
     * On a tap, takes the label text after its first colon when the colon is not the first
     * character, e.g. "label:12.34" gives 12.34. It writes that as a draft price and then commits
     * with notification. Empty text, text with a minus sign, values not above 1e-6 and a disabled
     * price edit are ignored.
     */
    public void addLimitClickListener(final TextView edit) {
        if (edit == null)
            return;

        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                String price = edit.getText().toString();
                int pos = price.indexOf(":");
                if (pos > 0) {
                    price = price.substring(pos + 1, price.length());
                }
                if (priceEdit != null && !StringUtils.isEmpty(price) && !price.contains("-") && StringUtils.parseFloat(price) > 1e-6f) {
                    if (StringUtils.parseFloat(price) > 0 && priceEdit.isEnabled()) {
                        setPriceText(price, true, "SetPriceByTextViewClick.gjst");
                        commitEditText(priceEdit, false);
                    }
                }
            }
        });
    }

    /**
     * Commits on every focus change with force equal to hasFocus. Gaining focus stores the text
     * silently and keeps the keyboard; losing focus notifies the callback and closes the keyboard.
     * The edit's onInputChanged then runs with its current text.
     */
    public void addPriceFocusListener(final tztEditText edit) {
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                commitEditText(edit, hasFocus);

                edit.onInputChanged(edit, edit.getText().toString());
            }
        });
    }

    /**
     * Adds one watcher per call. At change time it compares the watched edit by identity with
     * countEdit and priceEdit and reacts only for those two.
     */
    public void addDecimalWatcher(final tztEditText volumeEdit) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For the count edit: consumes the ratio flag set by setCangweiCount, then
                // refreshes the cost popup.
                if (volumeEdit == countEdit) {
                    if (ignoreCountChange) {
                        ignoreCountChange = false;
                        if (buySellCallback != null) {
                            buySellCallback.notifyCountChanged();
                        }
                    }
                    updateCoastMoney();
                } else if (volumeEdit == priceEdit) {
                    // Truncating calls setText, which enters this method once more; the second
                    // pass finds no excess decimals and stops.
                    checkDecimal(volumeEdit, dotValid);
                    if (!CodeResolver.isErrorRange(buySellCallback.getPageType())) {
                        updateCoastMoney();
                    }

                    // Each price change can pick a new tick from the price bands.
                    syncPriceUnits();
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            // Cuts without rounding to mVerifyPoint decimals and moves the cursor to the end: with
            // 2, "12.345" becomes "12.34". Text with at most that many decimals is left untouched.
            private void checkDecimal(tztEditText volumeEdit, int mVerifyPoint) {
                try {
                    String res = volumeEdit.getText().toString();
                    if (res.contains(".") && (res.length() - 1 - res.indexOf(".")) > mVerifyPoint) {
                        String returnStr = res.substring(0, res.indexOf(".") + mVerifyPoint + 1);
                        volumeEdit.setText(returnStr);
                        volumeEdit.setSelection(returnStr.length());
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("pub.checkEditTextViewDecimal", e.getMessage());
                }
            }
        };
        volumeEdit.addTextChangedListener(watcher);
    }

    public String getDieTingValue() {
        return limitValues[1][3];
    }

    public int getDotValid() {
        return dotValid;
    }

    // page type 2151 is the buy page, 2152 the sell page
    public int getEditTextBgResid() {
        switch (buySellCallback.getPageType()) {
            case 2151:
                return ResourceUtils.getDrawableId(getContext(), "tzt_v23_fasttrade_text_buy_bg_border");
            case 2152:
                return ResourceUtils.getDrawableId(getContext(), "tzt_v23_fasttrade_text_sell_bg_border");
            default:
                break;
        }

        return 0;
    }

    public String getMaxCount() {
        return maxCount;
    }


    public String getNewPrice() {
        return newPrice;
    }

    /**
     * Returns the price of the active slot, after copying the edit text into that slot when the
     * text is empty or parses to zero or more. Text that does not parse (read with a default of
     * -1) leaves the last stored price in place, and that price is returned. Calling it therefore
     * also updates normalPrice or protectPrice.
     */
    public String getPrice() {

        if (protectMode && protectPriceActive) {
            if (StringUtils.parseFloat(priceEdit.getText().toString(), -1.0f) >= 0 || StringUtils.isEmpty(priceEdit.getText().toString())) {
                protectPrice = priceEdit.getText().toString();
            }
            return protectPrice;

        } else {
            if (StringUtils.parseFloat(priceEdit.getText().toString(), -1.0f) >= 0 || StringUtils.isEmpty(priceEdit.getText().toString())) {
                normalPrice = priceEdit.getText().toString();
            }
            return normalPrice;
        }
    }

    public String getText() {
        return priceEdit.getText().toString();
    }

    /**
     * Also refreshes the volume field, so a rebuilt count view shows this text.
     */
    public String getVolume() {
        volume = countEdit.getText().toString();
        return volume;
    }

    public BaseQuoteTable getWuDangBen() {
        return wuDangBen;
    }

    public String getZhangTingValue() {
        return limitValues[1][1];
    }

    /**
     * Lowers the count by countStep without going below zero; with a step of 100, 150 becomes 50
     * and 50 becomes 0. Negative text is treated as 0 first, and nothing happens while the
     * callback has no code.
     */
    public void decreaseCount() {
        if (StringUtils.isEmpty(buySellCallback.getCode()))
            return;

        int value = StringUtils.parseInt(countEdit.getText().toString());
        if (value < 0)
            value = 0;
        value = value - countStep;
        if (value < 0)
            value = 0;
        countEdit.setText(String.format("%d", value));
        countEdit.setSelection(countEdit.getText().toString().length());
    }

    /**
     * Lowers the price by one tick and commits with notification, only while a code is set and the
     * price is not fixed or protect mode is on. The price is scaled to a whole number by decimal,
     * the larger of 10 to the number of typed decimals and Pub.powersOfTen[dotValid]. Adding
     * 0.00001 before truncating keeps a double like 12.34, stored just below its value, scaling to
     * 1234. The result is clamped at 0.
     */
    public void decreasePrice() {
        if (StringUtils.isEmpty(buySellCallback.getCode())) return;

        if (buySellCallback.isFixedPrice() == false || protectMode) {
            double value = StringUtils.parseDouble(priceEdit.getText().toString(), 0.0);
            String ret;
            if (stepByPrice == false) {
                // Without a band tick, one step is decimal / Pub.powersOfTen[dotValid] scaled
                // units, and the output has as many decimals as decimal has zeros. If that entry
                // is 100, "12.34" gives 1234 - 1 = 1233, shown as "12.33", and "12.345" gives
                // 12345 - 10, shown as "12.335".
                int decimal = getDecimalScale(priceEdit.getText().toString(), (int) Pub.powersOfTen[dotValid]);
                int length = ("" + decimal).length() - 1;
                double step = decimal;
                int v = (int) ((int) (step * (value + 0.00001)) - decimal / Pub.powersOfTen[dotValid]);
                if (v < 0) {
                    v = 0;
                }
                ret = String.format(String.format("%%.%df", length), (float) v / decimal);
            } else {
                // With a band tick, priceStepDown is multiplied by Pub.powersOfTen[dotValid] twice
                // and divided by it once when subtracted. The output decimals follow the digit
                // count of this scaled step rather than of decimal.
                int step = (int) (priceStepDown * Pub.powersOfTen[dotValid] * Pub.powersOfTen[dotValid]);
                int decimal = getDecimalScale(priceEdit.getText().toString(), (int) Pub.powersOfTen[dotValid]);
                int length = ("" + step).length() - 1;
                double scale = decimal;
                int v = (int) ((int) (scale * (value + 0.00001)) - step / Pub.powersOfTen[dotValid]);
                if (v < 0) {
                    v = 0;
                }
                ret = String.format(String.format("%%.%df", length), (float) v / decimal);
            }
            setPriceText(ret, true, "doDownPrice");
            commitEditText(priceEdit, false);
        }
    }

    /**
     * Raises the count by countStep; the second check turns an int overflow, which wraps to a
     * negative value, into 0.
     */
    public void increaseCount() {
        if (StringUtils.isEmpty(buySellCallback.getCode()))
            return;

        int value = StringUtils.parseInt(countEdit.getText().toString());
        if (value < 0)
            value = 0;
        value = value + countStep;
        if (value < 0)
            value = 0;
        countEdit.setText(String.format("%d", value));
        countEdit.setSelection(countEdit.getText().toString().length());
    }

    /**
     * Mirror of decreasePrice with the tick added and no upper clamp. With
     * Pub.powersOfTen[dotValid] at 100 and no band tick, "12.34" becomes 1234 + 1, shown as
     * "12.35".
     */
    public void increasePrice() {
        if (StringUtils.isEmpty(buySellCallback.getCode())) return;

        if (buySellCallback.isFixedPrice() == false || protectMode) {
            double value = StringUtils.parseDouble(priceEdit.getText().toString(), 0.0);
            String ret;
            if (stepByPrice == false) {
                int decimal = getDecimalScale(priceEdit.getText().toString(), (int) Pub.powersOfTen[dotValid]);
                int length = ("" + decimal).length() - 1;
                double step = decimal;
                int v = (int) ((int) (step * (value + 0.00001)) + decimal / Pub.powersOfTen[dotValid]);
                ret = String.format(String.format("%%.%df", length), (float) v / decimal);
            } else {
                int step = (int) (priceStepUp * Pub.powersOfTen[dotValid] * Pub.powersOfTen[dotValid]);
                int decimal = getDecimalScale(priceEdit.getText().toString(), (int) Pub.powersOfTen[dotValid]);
                int length = ("" + step).length() - 1;
                double scale = decimal;
                int v = (int) ((int) (scale * (value + 0.00001)) + step / Pub.powersOfTen[dotValid]);
                ret = String.format(String.format("%%.%df", length), (float) v / decimal);
            }
            setPriceText(ret, true, "doUpPrice");
            commitEditText(priceEdit, false);
        }
    }

    /**
     * Shortens a quantity for display by moving the decimal point in the string after dropping the
     * fraction. Values above 1e8 are divided by 1e8 with the tzt_unit_yi suffix; values above 1e5
     * are divided by 1e4 with the tzt_unit_wan suffix. The result is then cut and padded to
     * dotValid decimals. With dotValid 2: 123456 gives 12.34 plus the wan suffix, 250000000 gives
     * 2.50 plus the yi suffix, and 99999 stays 99999. Negative input comes back unchanged, 0 stays
     * "0", and empty input gives "".
     */
    public String formatVolume(String s, int dotValid) {
        if (StringUtils.isEmpty(s)) {
            return "";
        }

        int pos = s.indexOf(".");
        if (pos > 0) {
            s = s.substring(0, s.indexOf("."));
        }

        String postfix = "";
        if (s.contains("-") && StringUtils.parseInt(s) < 0) {
            return s;
        }
        // Text that is not a whole number at this point throws NumberFormatException out of this
        // method.
        long tempValue = Long.parseLong(s);
        if (tempValue > 0) {
            boolean unit = false;
            if (Math.abs((float) tempValue) > (1e8f)) {
                postfix = ResourceUtils.getStringValue(null, "tzt_unit_yi");
                // The comparison goes through float, so exactly 100000000 is not above 1e8f; it
                // falls to the 1e5 branch and gives 10000.00 with the wan suffix.
                s = s.substring(0, s.length() - 8) + '.' + s.substring(s.length() - 8, s.length());
                unit = true;
            } else if (Math.abs((float) tempValue) > (1e5f)) {
                postfix = ResourceUtils.getStringValue(null, "tzt_unit_wan");
                s = s.substring(0, s.length() - 4) + '.' + s.substring(s.length() - 4, s.length());
                unit = true;
            }

            if (s.indexOf(".") > 0 && dotValid < s.substring(s.indexOf(".") + 1).length()) {
                s = s.substring(0, s.indexOf(".") + 1 + dotValid);
            }
            float svalue = StringUtils.parseFloat(s);
            String value = "0";
            if (unit && dotValid > 0) {
                value += ".";
            }

            for (int i = 0; i < (unit ? dotValid : 0); ++i) {
                value += "0";
            }

            DecimalFormat df = new DecimalFormat(value);
            s = df.format(svalue);
            if (s.startsWith(".")) {
                s = "0" + s;
            }
        }

        return s + postfix;
    }

    /**
     * Applies the same rounding as setVolumeByRatio for ratio keys "1" to "4", but returns the
     * quantity as text and leaves maxCount unchanged. An empty maxCount or any other key gives
     * "0". With maxCount "1250.5" and countStep 100, "3" gives "400", and a sell with "1" gives
     * "1250".
     */
    public String calcPositionCount(String sRatio) {
        String MAX_COUNT = maxCount;
        if (!StringUtils.isEmpty(MAX_COUNT) && maxCount.contains(".")) {
            MAX_COUNT = MAX_COUNT.substring(0, MAX_COUNT.indexOf("."));
        }
        long MAX_COUNT_VALUE = StringUtils.parseLong(MAX_COUNT);
        if (MAX_COUNT_VALUE < 0)
            MAX_COUNT_VALUE = 0;
        // Resets the field itself, so the count buttons also step by 100 afterwards.
        if (countStep <= 0)
            countStep = 100;

        long sCount = 0;
        // "1" to "4" pick the whole, half, third or quarter of the maximum count
        switch (sRatio) {
            case "1":
                if (!StringUtils.isEmpty(maxCount)) {
                    if (buySellCallback.isBuy()) {
                        sCount = (MAX_COUNT_VALUE / countStep) * countStep;
                    } else {
                        sCount = (MAX_COUNT_VALUE);
                    }
                }
                break;
            case "2":
                if (!StringUtils.isEmpty(maxCount)) {
                    sCount = ((MAX_COUNT_VALUE / 2) / countStep) * countStep;
                }
                break;
            case "3":
                if (!StringUtils.isEmpty(maxCount)) {
                    sCount = ((MAX_COUNT_VALUE / 3) / countStep) * countStep;
                }
                break;
            case "4":
                if (!StringUtils.isEmpty(maxCount)) {
                    sCount = ((MAX_COUNT_VALUE / 4) / countStep) * countStep;
                }
                break;
            default:
                break;
        }
        return sCount + "";
    }

    /**
     * addOrSub 0 gives the minus background and any other value the plus background, chosen by
     * page type 2151 or 2152; other page types give 0.
     */
    public int getCountArrowBgResid(int addOrSub) {
        switch (buySellCallback.getPageType()) {
            case 2151:
                if (addOrSub == 0) {
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuysubbg_hkstock");
                } else {
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuyaddbg_hkstock");
                }
            case 2152:
                if (addOrSub == 0) {
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowsellsubbg_hkstock");
                } else {
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowselladdbg_hkstock");
                }
            default:
                break;
        }

        return 0;
    }

    // scale of the price: 10 to the number of decimals typed, at least base
    public final int getDecimalScale(String value, int base) {
        // Empty or null text gives base. With base 100: "12.345" gives 1000, "12.3" gives 10,
        // raised to 100, and "12." gives 1, also raised to 100.
        if (value == null || value.length() <= 0) {
            return base;
        }

        int ret = base;
        // A point at index 0, as in ".5", is not counted, so such text gets base.
        if (value.indexOf(".") > 0 && value.indexOf(".") < value.length()) {
            ret = (int) Math.pow(10, (value.substring(value.indexOf(".") + 1).length()));
        }
        if (ret < base) {
            ret = base;
        }
        return ret;
    }


    public int getPriceArrowBgResid(int addOrSub) {
        switch (buySellCallback.getPageType()) {
            case 2151:
                if (addOrSub == 0) {
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuysubbg_hkstock");
                } else {
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuyaddbg_hkstock");
                }
            case 2152:
                if (addOrSub == 0) {
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowsellsubbg_hkstock");
                } else {
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowselladdbg_hkstock");
                }
            default:
                break;
        }

        return 0;
    }


    /**
     * Must be called before any other method that touches the views, because only this runs
     * initViews. A second call looks the views up again and adds another text watcher to each
     * edit.
     */
    public void setBuySellPriceCountCallBack(BuySellPriceCountCallBack callBack) {
        buySellCallback = callBack;
        initViews();
    }

    /**
     * Writes the ratio quantity from calcPositionCount with the flag lowered, so this write does
     * not notify. It then raises ignoreCountChange, so the next change of the count text calls
     * notifyCountChanged.
     */
    public void setCangweiCount(String countRatio) {
        ignoreCountChange = false;
        countEdit.setText(calcPositionCount(countRatio));
        ignoreCountChange = true;
    }

    /**
     * Expects a power of ten such as 100 and stores its exponent, 2; other values are truncated,
     * e.g. 500 also gives 2.
     */
    public void setDotValid(int dotValid) {
        this.dotValid = (int) Math.log10(dotValid);
    }

    public void setNewPrice(String currentPrice) {
        newPrice = currentPrice;
    }

    /**
     * Replaces the price bands and immediately reselects the tick for the current price. priceEdit
     * must exist by then, because getPrice reads it.
     */
    public void setPriceUnitList(java.util.List<PriceUnit> list) {
        priceUnits = list;
        syncPriceUnits();
    }

    public void setWuDangBen(BaseQuoteTable winfo) {
        wuDangBen = winfo;
    }

    public boolean isCountStepAuto() {
        return countStepAuto;
    }

    public boolean isProtectPriceMode() {
        return (protectMode && protectPriceActive);
    }

    public boolean isPriceStepByPrice() {
        return stepByPrice;
    }

    /**
     * For the price edit, stores non-empty text in the active slot, the normal slot only when the
     * price is not fixed. It calls notifyPriceChanged when that slot is non-empty, the edit is
     * enabled and clickable, and force is false. For the count edit it always calls
     * notifyPriceChanged. The keyboard is asked to close unless force is true for one of these two
     * edits.
     */
    public void commitEditText(tztEditText edit, boolean force) {
        if (edit == priceEdit) {
            if (protectMode && protectPriceActive) {
                if (!TextUtils.isEmpty(priceEdit.getText().toString()))
                    protectPrice = priceEdit.getText().toString();
                if (!StringUtils.isEmpty(protectPrice) && priceEdit.isEnabled() && priceEdit.isClickable() && !force)
                    buySellCallback.notifyPriceChanged();
            } else {
                if (!TextUtils.isEmpty(priceEdit.getText().toString()) && buySellCallback.isFixedPrice() == false)
                    normalPrice = priceEdit.getText().toString();
                if (!StringUtils.isEmpty(normalPrice) && priceEdit.isEnabled() && priceEdit.isClickable() && !force)
                    buySellCallback.notifyPriceChanged();
            }
        } else if (edit == countEdit) {
            buySellCallback.notifyPriceChanged();
        }

        if (force == false || (edit != priceEdit && edit != countEdit)) {
            KeyboardHelper.getInstance().postCloseKeyboardEvent();
        }
    }

    /**
     * The order matters: price, then count, then limits, then the cost popup last. Watchers fired
     * during the earlier steps meet a null coastMoneyLayout and return before touching countEdit.
     */
    public void initViews() {
        initPriceView();
        initCountView();
        initLimitView();
        initCoastMoneyView();
    }

    /**
     * Picks the tick of the band holding the current price and applies it through setPriceStep
     * with auto set, which turns on stepByPrice. Bands are read as ascending: prices at or below
     * the first low price take the first tick, and prices at or above the last high price take the
     * last. With bands 0 to 10 at 0.01 and 10 to 50 at 0.05, both 30 and 60 get 0.05. A zero or
     * invalid price, an empty list, or a price in a gap between bands leaves the tick unchanged.
     */
    public final void syncPriceUnits() {
        if (priceUnits != null && priceUnits.size() >= 1) {
            // getPrice also copies the edit text into the active slot, so this sync updates
            // normalPrice or protectPrice as a side effect.
            String str = getPrice();
            if (StringUtils.isValidPrice(str, true) && StringUtils.parseFloat(str) != 0) {
                double fj = StringUtils.parseFloat(str);
                double dm, dj;
                dm = priceUnits.get(0).getMinPrice();
                dj = priceUnits.get(priceUnits.size() - 1).getMaxPrice();

                if (fj <= dm) {
                    setPriceStep(priceUnits.get(0).getStep(), true);
                } else if (fj >= dj) {
                    setPriceStep(priceUnits.get(priceUnits.size() - 1).getStep(), true);
                } else {
                    for (int i = 0; i < priceUnits.size(); i++) {

                        dm = priceUnits.get(i).getMinPrice();
                        dj = priceUnits.get(i).getMaxPrice();
                        if (fj >= dm && fj <= dj) {
                            // A price equal to a band's high price takes the tick of that band too.
                            setPriceStep(priceUnits.get(i).getStep(), true);
                            return;
                        }
                    }
                }
            }

        }
    }

    /**
     * Shows price times count in the popup and starts the delayed hide. This happens only when the
     * price is above 0.00001 and the count text is non-empty and not negative. The number of
     * decimals is the length of priceStepUp's string form minus two: a tick of 0.01 gives two, so
     * 12.34 times 200 shows 2468.00.
     */
    public void updateCoastMoney() {
        if (coastMoneyLayout == null)
            return;

        float fPrice = StringUtils.parseFloat(priceEdit.getText().toString());
        float fCount = StringUtils.parseFloat(countEdit.getText().toString());
        if (fPrice > 0.00001f && fCount >= 0 && !StringUtils.isEmpty(countEdit.getText().toString())) {
            float fCoastMoney = fPrice * fCount;
            int pos = String.valueOf(priceStepUp).length() - 2;
            String value = String.format(String.format("%%.%df", pos), fCoastMoney);
            coastMoneyLayout.setVisibility(View.VISIBLE);
            coastMoneyValue.setText(value);
            hideCoastMoneyLater();
        }

        // Stamped on every call, even when the popup is not shown, so each edit pushes back the
        // hide in hideCoastMoneyLater.
        lastEditTime = System.currentTimeMillis();
    }

    /**
     * Host side of the widget: it supplies the account, price mode, code, side and page type, and
     * receives price and count change notices.
     */
    public interface BuySellPriceCountCallBack {

        AccountInfo getTradeAccount();

        boolean isFixedPrice();

        String getCode();

        boolean isBuy();

        void notifyPriceChanged();

        void notifyCountChanged();

        int getPageType();
    }
}

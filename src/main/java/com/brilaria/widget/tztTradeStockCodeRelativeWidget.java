/*
 * A stock-code input row for a buy/sell screen that wraps a tztEditText, keeps the current code,
 * name and type-icon state in public fields, and drives the trade button and a StockCodeListener
 * as the user types. setBuySellStockCodeCallBack must run first, since it stores the
 * BuySellCallback and then calls initView, which binds the keyboard and the touch, focus and text
 * listeners. Once the typed text reaches triggerReqLength characters the code is committed, the
 * field loses focus and listeners are notified; shorter text clears the stored stock state. While
 * focused the field shows the bare code capped at triggerReqLength, and while unfocused it shows
 * the code plus name under a 100-character cap. It also builds suggestion-popup rows from a result
 * table and stores suitability values set by callers.
 */
package com.brilaria.widget;

import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.keyboard.KeyboardHelper;
import app.popup.FloatPopup;

import base.AccountInfo;
import base.BaseFragment;

import com.control.utils.Pub;
import com.control.widget.tztEditText;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import quote.OrderIndexes;

import app.trade.TradeUnitRequest;

import ui.canvas.Bounds;

public class tztTradeStockCodeRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable {
    public tztEditText stockCodeEditText;
    public StockInputRight_ImageType stockInputRightImageType;
    /**
     * Length that counts as a complete code, 6 by default: reaching it in the text watcher commits
     * the code, and setStockEditText ignores codes of any other length.
     */
    public int triggerReqLength = 6;
    /**
     * Last committed code; getStockCode overwrites it from the field's visible text.
     */
    public String stockCode;
    public String stockName;
    public BuySellCallback buySellCallback;
    public String stockCodeType = "";
    public StockCodeListener textChangedListener;
    /**
     * Drawable resource name of the type icon drawn after the text; set by setStockTypeImage and
     * cleared by reset or by deleting characters.
     */
    public String stockFlagResName;
    public boolean showStockIcon = false;

    public String getStockCodeType() {
        return stockCodeType;
    }

    public int newMarketNo;
    /**
     * The -2 and -1 values here are initial values that remain until setTSZLInfo or
     * setSuitableInfo store caller values.
     */
    public int tszlLeadStr = -2;
    public String tszlChiCangL = "";
    public String tszlStockKind = "";
    public int suitableLeadStr = -2;
    public String batchNo = "";
    public String riskMarkFlag = "";
    public int isRiskMatch = -1;
    public int isTermMatch = -1;
    public int isInvestKindMatch = -1;
    public int isProfitMatch = -1;
    /**
     * Set by setStockTypeFromFiveZeroSixOne or setIsStockTypeFrom5061, and cleared by reset and by
     * the deletion branch of the text watcher.
     */
    public boolean stockTypeFrom5061 = false;

    public tztTradeStockCodeRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTradeStockCodeRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void release() {
    }

    @Override
    public void applyTheme() {
        setBackgroundColor(Pub.colorWhite);

        if (stockCodeEditText != null) {
            stockCodeEditText.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_trade_stockcode_edittext_borderbg"));
            stockCodeEditText.setTextColor(Pub.colorBorder);
            stockCodeEditText.setHintTextColor(Pub.colorGrid);
        }
    }

    public void initView() {
        // Assumes the layout contains this view and that buySellCallback is already set, which
        // setBuySellStockCodeCallBack guarantees by calling this method right after storing it.
        stockCodeEditText = findViewById(ResourceUtils.getViewId(null, "tzt_trade_edit_stockcode"));
        stockCodeEditText.bindKeyboard(buySellCallback.getTradeInfo(), stockCodeEditText);
        // A preset complete code is shown unfocused under the 100 limit so that a name suffix can
        // be appended later; otherwise input is capped at the trigger length.
        if (!StringUtils.isEmpty(stockCode) && stockCode.length() == triggerReqLength) {
            Log.d("Test", stockCode);
            stockCodeEditText.setText(stockCode);
            setStockCodeEditFocus(false);
            stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        } else {
            stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(triggerReqLength)});
        }
        stockCodeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The focusable state is read before setStockCodeEditFocus(true) changes it, which
                // is what lets the check below detect the transition.
                boolean codeEditIsFocusable = stockCodeEditText.isFocusable();//判断交易代码编辑框是否可编辑
                setStockCodeEditFocus(true);
                if (!codeEditIsFocusable) {//仅当由不可编辑变为可编辑时
                    stockCodeEditText.setSelection(stockCodeEditText.getText().toString().length());//设置光标在最末尾
                }
                // Re-renders the stored code for the now focused field, replacing any "(name)"
                // suffix with the bare code; it does nothing unless the stored code is complete.
                setStockEditText(stockCode, stockName, "mStockCodeEditText.setOnTouchListener");
                // Returning false lets the edit text still process the touch normally.
                return false;
            }
        });
        bindFocusListener(stockCodeEditText);
        bindTextWatcher(stockCodeEditText);
        stockCodeEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * On every focus change this re-renders the stored code, bare when focused and with the name
     * when not. It closes the custom keyboard when focus is lost and the keyboard is attached to
     * this field, then tells the edit text its current text.
     */
    public void bindFocusListener(final tztEditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!StringUtils.isEmpty(stockCode)) {
                    setStockEditText(stockCode, stockName, "onFocusChange");
                }
                try {
                    // The cast assumes the trade config's activity is a tztActivityBase; a failed
                    // cast or a missing keyboard view is caught and printed, and the keyboard
                    // stays open.
                    if ((!hasFocus || editText != stockCodeEditText)
                            && ((com.jalrevo.app.tztActivityBase) buySellCallback.getTradeConfig().getActivity()).mBodyLayout.getKeyBoardView().getEditText().getId() == editText.getId()) { //如果软键盘是当前输入框，则关闭
                        KeyboardHelper.getInstance().postCloseKeyboardEvent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                editText.onInputChanged(editText, editText.getText().toString());
            }
        });
    }

    /**
     * Only the main stock-code field reacts; the check against stockCodeEditText lets the same
     * watcher be attached to other edit texts without effect.
     */
    public void bindTextWatcher(final tztEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText == stockCodeEditText) {
                    String str = editText.getText().toString();
                    tztAjaxLog.e("setTextChanged", "STOCK.str=" + str + ";m_sStockCode=" + stockCode);
                    // Guards the equals comparison and the emptiness checks below against a null
                    // code.
                    if (stockCode == null) {
                        stockCode = "";
                    }
                    // Example with triggerReqLength 6: typing the sixth digit of "600000" commits
                    // it, widens the filter to 100 so a name can be appended, drops focus, enables
                    // trading, notifies the listener and closes the keyboard. Equal text is
                    // skipped, so re-showing the same code does not notify again. Longer text such
                    // as "600000(XYZ)" matches neither branch.
                    if (str.length() == tztTradeStockCodeRelativeWidget.this.triggerReqLength && !str.equals(stockCode)) {
                        // 当用户输入满触发长度后，输入框失去焦点并通知代码变化
                        stockCode = str;
                        stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        setStockCodeEditFocus(false);
                        buySellCallback.setTradeButtonEnabled(true);
                        if (textChangedListener != null)
                            textChangedListener.onStockCodeChanged(stockCode);
                        KeyboardHelper.getInstance().postCloseKeyboardEvent();
                    } else if (str.length() < tztTradeStockCodeRelativeWidget.this.triggerReqLength && (!StringUtils.isEmpty(stockCode) || !StringUtils.isEmpty(str))) {//当用户删除已经输入的代码时，清空证券信息
                        stockName = "";
                        stockCode = "";
                        stockFlagResName = "";
                        showStockIcon = false;
                        stockTypeFrom5061 = false;
                        stockInputRightImageType = null;
                        stockCodeType = "";
                        buySellCallback.setTradeButtonEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Needs initView to have run. The setText("") call fires the watcher, but because stockCode is
     * already empty and the text is empty, the clearing branch is skipped, so the trade button is
     * left as it was.
     */
    public void reset() {
        stockCode = "";
        stockName = "";
        stockCodeEditText.setText("");
        stockFlagResName = "";
        showStockIcon = false;
        stockTypeFrom5061 = false;
        stockInputRightImageType = null;
        stockCodeType = "";
    }

    /**
     * 生成代码输入提示数据并弹出选择框
     */
    public String[][] createStockPopupData(Activity act, OrderIndexes order, Bounds anchor) {
        // Row 0 of the table is the header, so a table with n rows yields n-1 popup items; the
        // table must hold at least the header row.
        String[][] table = order.getTable();
        String strData[][] = new String[table.length - 1][2];
        for (int i = 1; i < table.length; i++) {
            // When the order's code and name indexes fit the row, the label is "name(code
            // suffix)". For example, name XYZ, code 600000 and account SHACCOUNT give "XYZ(600000
            // 沪A)". Otherwise columns 1 and 0 are used as name and code, and column 0 is also
            // passed to getAccountSuffix.
            if (order.getCodeIndex() >= 0 && order.getCodeIndex() < table[i].length && order.getNameIndex() >= 0 && order.getNameIndex() < table[i].length) {
                strData[i - 1][0] = table[i][order.getNameIndex()] + "(" + table[i][order.getCodeIndex()] + (order.getAccountIndex() >= 0 && order.getAccountIndex() < table[i].length ? getAccountSuffix(table[i][order.getAccountIndex()]) : "") + ")";
            } else {
                strData[i - 1][0] = table[i][1] + "(" + table[i][0] + getAccountSuffix(table[i][0]) + ")";
            }

            // Every item carries the constant "1" in its second column, which is passed to
            // FloatPopup with the label.
            strData[i - 1][1] = "1";
        }

        if (act != null) {
            // The callback object is only constructed here; the popup appears only when its
            // callBack runs.
            new StockPopupCallback(this, act, anchor, strData, table, order);
        }

        // Returns the input table itself, not the display rows.
        return table;
    }

    public final String getAccountSuffix(String account) {
        // Maps an account-type string to a market label with a leading space, ignoring case
        // through toUpperCase; empty or unrecognized values give an empty string.
        if (StringUtils.isEmpty(account)) {
            return "";
        }
        if ("SZACCOUNT".equals(account.toUpperCase())) {
            return " 深A";
        } else if ("SHACCOUNT".equals(account.toUpperCase())) {
            return " 沪A";
        } else if ("SZBACCOUNT".equals(account.toUpperCase())) {
            return " 深B";
        } else if ("SHBACCOUNT".equals(account.toUpperCase())) {
            return " 沪B";
        }

        return "";
    }

    /**
     * 将代码输入提示数据放入弹出框中
     */
    public String[][] showStockPopup(Activity act, String[][] table, Bounds anchor, int codeIndex, int nameIndex) {
        // Uses the same labelling as createStockPopupData without the account suffix, and shows
        // the popup at once. A click writes the chosen code and name into the field through
        // setStockEditText, with the same fallback to columns 0 and 1.
        String strData[][] = new String[table.length - 1][2];
        for (int i = 1; i < table.length; i++) {
            if (codeIndex >= 0 && codeIndex < table[i].length && nameIndex >= 0 && nameIndex < table[i].length) {
                strData[i - 1][0] = table[i][nameIndex] + "(" + table[i][codeIndex] + ")";
            } else {
                strData[i - 1][0] = table[i][1] + "(" + table[i][0] + ")";
            }
            strData[i - 1][1] = "1";
        }

        FloatPopup popup = new FloatPopup(act);
        popup.show(act, anchor, strData, 1);
        popup.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
        @Override
                public void onItemClick(int pos, String[][] data, int i) {
            // Converts the zero-based popup position to a table row, skipping header row 0; a
            // position past the table's end throws and is logged below.
            i += 1;
            if (i < 1) {
                return;
            }
            try {
                if (strData == null || strData.length < 0) {
                    return;
                }
                // setStockEditText ignores the choice unless the chosen code has exactly
                // triggerReqLength characters.
                if (codeIndex >= 0 && codeIndex < table[i].length && nameIndex >= 0 && nameIndex < table[i].length) {
                    setStockEditText(table[i][codeIndex], table[i][nameIndex], "getPopWindowsSelectStock");
                } else {
                    setStockEditText(table[i][0], table[i][1], "getPopWindowsSelectStock");
                }
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }

        }

                public void onDismiss() {

        }
    });
        return table;
    }

    public void setBuySellStockCodeCallBack(BuySellCallback callback) {
        // Must be called before the widget is used, because initView dereferences the callback and
        // looks up the edit text.
        buySellCallback = callback;
        initView();
    }

    public void setIsStockTypeFrom5061(boolean flag) {
        stockTypeFrom5061 = flag;
    }

    public final SpannableString buildStockSpan(String str) {
        // Appends two spaces and draws the type icon over the last one, scaled to the canvas font
        // height. For example, a 40x20 drawable with fontSize 30 gets bounds 60x30. Without an
        // icon name the text is returned plain; after an exception the text is returned with the
        // two spaces already appended.
        try {
            if (StringUtils.isEmpty(str)) {
                return new SpannableString("");
            }
            if (StringUtils.isEmpty(stockFlagResName)) {
                return new SpannableString(str);
            }
            str += "  ";
            int drawableId = ResourceUtils.getDrawableId(AppContext.getApplication(), stockFlagResName);
            int fontSize = ResourceUtils.intDpToPx(AppContext.getInstance().getHqCanvasFontSize());
            Drawable d = AppContext.getApplication().getResources().getDrawable(drawableId);
            SpannableString spn = new SpannableString(str.toString());
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth() * fontSize / d.getMinimumHeight(), fontSize);
                ImageSpan spn_TableIcon = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                // The span covers only the final character, so the icon takes the place of the
                // second appended space.
                spn.setSpan(spn_TableIcon, str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spn;
        } catch (Exception e) {
            tztAjaxLog.getStackTraceString(e);
        }
        if (!StringUtils.isEmpty(str)) {
            return new SpannableString(str);
        }
        return new SpannableString("");
    }

    public void setStockCodeEditFocus(boolean focus) {
        // Only the true branch makes the field focusable; false merely clears focus, and the touch
        // listener turns focus back on.
        if (focus) {
            stockCodeEditText.setFocusable(true);
            stockCodeEditText.setFocusableInTouchMode(true);
            stockCodeEditText.requestFocus();
        } else {
            stockCodeEditText.clearFocus();
        }
    }

    // 设置交易代码以及名称显示在对应的编辑框中
    public void setStockEditText(String stockCode, String stockName, String from) {
        // The code parameter shadows the field, so the stored stockCode is not assigned here and
        // changes only if setText fires the watcher with exactly triggerReqLength characters.
        // Codes of any other length are ignored entirely, and an empty name keeps the previously
        // stored name.
        if (StringUtils.isEmpty(stockCode) || stockCode.length() != triggerReqLength) {
            return;
        }
        if (!StringUtils.isEmpty(stockName)) {
            this.stockName = stockName;
        }
        if (stockCodeEditText != null) {
            // The filter is set before setText because TextView filters also apply to setText.
            // Focused, the field shows the bare code under the short cap for editing. Unfocused,
            // it needs the 100 cap first, or "600000(XYZ)" would be cut back to the code length.
            if (stockCodeEditText.hasFocus()) {
                stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(triggerReqLength)});
                if (showStockIcon) {
                    SpannableString spn = buildStockSpan(stockCode);
                    stockCodeEditText.setText(spn);
                } else {
                    stockCodeEditText.setText(stockCode);
                }
                if (!StringUtils.isEmpty(stockCode)) {
                    stockCodeEditText.setSelection(stockCode.length());
                }
                tztAjaxLog.e("setStockEditText", "stockcodeEditText=" + stockCode + " ;flag=" + from);
            } else {
                stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                if (!StringUtils.isEmpty(this.stockName) && !StringUtils.isEmpty(stockCode)) {
                    if (showStockIcon) {
                        SpannableString spn = buildStockSpan(stockCode + "(" + this.stockName + ")");
                        stockCodeEditText.setText(spn);
                    } else {
                        stockCodeEditText.setText(stockCode + "(" + this.stockName + ")");
                    }
                } else if (!StringUtils.isEmpty(stockCode)) {
                    if (showStockIcon) {
                        SpannableString spn = buildStockSpan(stockCode);
                        stockCodeEditText.setText(spn);
                    } else {
                        stockCodeEditText.setText(stockCode);
                    }
                } else {
                    stockCodeEditText.setText("");
                }
                tztAjaxLog.e("setStockEditText", "stockcodeEditText=" + stockCode + "(" + stockName + ") ;flag=" + from);
            }
        } else {
            tztAjaxLog.e("setStockEditText", "flag=" + from);
        }
    }

    /**
     * Type icons the field can show; setStockTypeImage maps each one to a drawable resource name.
     */
    public enum StockInputRight_ImageType {
        StockType_CDR,
        StockType_UKCDR,
        StockType_CHUANGXINCDR,
        StockType_KCBLOCK
    }

    public void setStockTypeImage(String code, String stockName, boolean show, StockInputRight_ImageType imageType) {
        // A null type is stored and returns early, leaving the previous icon name and show flag in
        // place; the text is re-rendered only when show is true.
        stockInputRightImageType = imageType;
        if (imageType == null) {
            return;
        }
        showStockIcon = show;
        switch (imageType) {
            case StockType_CDR:
                stockFlagResName = "tzt_stockflag_stockicon_cdr";
                break;
            case StockType_UKCDR:
                stockFlagResName = "tzt_stockflag_stockicon_ukcdr";
                break;
            case StockType_CHUANGXINCDR:
                stockFlagResName = "tzt_stockflag_stockicon_chuangxin";
                break;
            case StockType_KCBLOCK:
                stockFlagResName = "tzt_stockflag_stockicon_kcblock";
                break;
            default:
                break;
        }
        if (show && !StringUtils.isEmpty(stockFlagResName)) {
            setStockEditText(code, stockName, "setReqStockCode");
        }
    }

    public void setStockTypeFromFiveZeroSixOne(String code, String stockName, boolean show, StockInputRight_ImageType imageType) {
        // Marks the state before delegating, so the flag is set even when imageType is null and
        // nothing else changes.
        stockTypeFrom5061 = true;
        setStockTypeImage(code, stockName, show, imageType);
    }

    public void setTextChangedListener(StockCodeListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public void setTriggerReqLength(int length) {
        // Changing the length does not update the field's current input filter; the new cap
        // applies the next time a filter is set.
        triggerReqLength = length;
    }

    public int getTriggerReqLength() {
        return triggerReqLength;
    }

    public void setStockCodeType(String type) {
        stockCodeType = type;
    }

    public StockInputRight_ImageType getStockInputRightImageType() {
        return stockInputRightImageType;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        // Reads the visible text, not the stored code, and overwrites the stored code with it.
        // Keeping the first triggerReqLength characters strips a display suffix: "600000(XYZ)" becomes "600000".
        stockCode = stockCodeEditText.getText().toString();
        // An empty field stores and returns ""; focused text carrying an icon, such as the code
        // plus two spaces, is also reduced to its first triggerReqLength characters.
        if (StringUtils.isEmpty(stockCode))
            return "";
        if (stockCode.length() > triggerReqLength) {
            stockCode = stockCode.substring(0, triggerReqLength);
        }
        return stockCode;
    }

    public void setReqStockCode(String strStockCode, String strStockName) {
        // Goes through the same length check as popup selections, so codes that are not exactly
        // triggerReqLength long are ignored.
        setStockEditText(strStockCode, strStockName, "setReqStockCode");
    }

    public void setTSZLInfo(int sTSZLLeadStr, String sTSZLChiCangL, String sTSZLStockKind) {
        tszlLeadStr = sTSZLLeadStr;
        tszlChiCangL = sTSZLChiCangL;
        tszlStockKind = sTSZLStockKind;
    }

    public void setSuitableInfo(int sSuitableLeadStr, String sBatchNo, String sRiskMarkFlag,
                                int sIsRiskMatch, int sIsTermMatch, int isInvestKindMatch,
                                int sIsProfitMatch) {
        this.suitableLeadStr = sSuitableLeadStr;
        this.batchNo = sBatchNo;
        this.riskMarkFlag = sRiskMarkFlag;
        this.isRiskMatch = sIsRiskMatch;
        this.isTermMatch = sIsTermMatch;
        this.isInvestKindMatch = isInvestKindMatch;
        this.isProfitMatch = sIsProfitMatch;
    }

    public int getTSZLLeadStr() {
        return tszlLeadStr;
    }

    public String getTSZLChiCangL() {
        return tszlChiCangL;
    }

    public String getTSZLStockKind() {
        return tszlStockKind;
    }

    public int getSuitableLeadStr() {
        return suitableLeadStr;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getRiskMarkFlag() {
        return riskMarkFlag;
    }

    public int getIsRiskMatch() {
        return isRiskMatch;
    }

    public int getIsTermMatch() {
        return isTermMatch;
    }

    public int getIsInvestKindMatch() {
        return isInvestKindMatch;
    }

    public int getIsProfitMatch() {
        return isProfitMatch;
    }

    public void setNewMarketNo(int marketNo) {
        newMarketNo = marketNo;
    }

    public int getNewMarketNo() {
        return newMarketNo;
    }

    /**
     * Host hooks: getQuoteInfo receives the selected row in StockPopupItemListener, getTradeInfo
     * binds the keyboard in initView, setTradeButtonEnabled follows code completion and deletion,
     * and getTradeConfig supplies the activity whose keyboard view is checked on focus loss.
     */
    public interface BuySellCallback {
        TradeUnitRequest getQuoteInfo();

        AccountInfo getTradeInfo();

        void setTradeButtonEnabled(boolean isStart);

        BaseFragment getTradeConfig();
    }

    public boolean isStockTypeFrom5061() {
        return stockTypeFrom5061;
    }

    public boolean isStockCodeComplete() {
        // Uses the stored code rather than the field text, so a field showing "600000(XYZ)" still
        // counts as complete when the stored code has the trigger length.
        return !StringUtils.isEmpty(stockCode) && triggerReqLength == stockCode.length();
    }

    /**
     * Called with the committed code from the text watcher and from a StockPopupItemListener
     * selection.
     */
    public interface StockCodeListener {
        void onStockCodeChanged(String stockCode);
    }
}

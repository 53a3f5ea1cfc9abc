/*
 * A stock-code input box for a quick-trade panel. setBuySellStockCodeCallBack stores the callback
 * and then wires the edit text: keyboard binding, length filter, and touch, focus and text
 * listeners. When typed text reaches triggerReqLength and differs from the stored code, it becomes
 * the code. The filter then widens, focus drops, and the callback and listener are notified.
 * Shorter text clears the code and name. refreshStockCodeText renders the box, showing the bare
 * code while the box is focused and code(name) when it is not, with an optional icon chosen by
 * setStockInputRight.
 */
package com.hq.trendtech.widget.trendview.tztFastTradeToolbar;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.keyboard.KeyboardHelper;

import base.AccountInfo;

import com.control.widget.tztEditText;

public class tztFastTradeStockCodeRelativeWidget extends RelativeLayout {

    //代码标志
    public enum StockInputRight_ImageType {
        StockType_CDR, //CDR
        StockType_UKCDR,//UKCDR
        StockType_CHUANGXINCDR,//创新CDR
        StockType_KCBLOCK // 科创板块
    }

    public String stockCode;//股票代码
    public String stockName; //股票名称
    public tztEditText stockCodeEditText; //代码编辑框
    public BuySellStockCodeCallBack buySellCallBack;
    /**
     * Serves both as the completion threshold and as the input length limit while editing.
     */
    public int triggerReqLength = 6;
    public String stockCodeType = "";//股票类型
    public int newMarketNo = 0;

    //特殊证券信息
    public int tszlLeadStr = -2; //特殊种类
    public String tszlChiCangL = "";
    public String tszlStockKind = "";

    public OnStockCodeChangedListener textChangedListener;

    //代码右边标志图片
    public StockInputRight_ImageType stockInputRightImageType;
    public String stockIconName;
    public boolean showStockIcon = false;

    //是否绑定过事件
    public boolean callBackBound = false;

    public tztFastTradeStockCodeRelativeWidget(Context context) {
        super(context);
    }

    public tztFastTradeStockCodeRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztFastTradeStockCodeRelativeWidget(Context context, AttributeSet attrs,
                                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isCallBackBound() {
        return callBackBound;
    }

    /**
     * 绑定键盘
     */
    public void bindFocusListener(final tztEditText stockCodeEditText) {
        stockCodeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!StringUtils.isEmpty(stockCode)) {
                    refreshStockCodeText(stockCode, stockName, "onFocusChange");
                }
                if (hasFocus) {
                    if (stockCodeEditText != tztFastTradeStockCodeRelativeWidget.this.stockCodeEditText) {
                        KeyboardHelper.getInstance().postCloseKeyboardEvent();

                    }
                } else {
                    KeyboardHelper.getInstance().postCloseKeyboardEvent();
                }

                stockCodeEditText.onInputChanged(stockCodeEditText, stockCodeEditText.getText().toString());
            }
        });
    }

    public void bindTextWatcher(final tztEditText stockCodeEditText) {
        stockCodeEditText.addTextChangedListener(new TextWatcher() {
            //输入监听的代码给code赋值
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Watchers left on earlier edit texts are ignored; only the current box drives the
                // code.
                if (stockCodeEditText == tztFastTradeStockCodeRelativeWidget.this.stockCodeEditText) {
                    String str = stockCodeEditText.getText().toString();
                    tztAjaxLog.e("SetTextChanged", "STOCK.str=" + str + ";m_sStockCode=" + stockCode);

                    // Normalized so that the equals check below never sees null.
                    if (stockCode == null) {
                        stockCode = "";
                    }
                    // For example, typing 60051 and then 600519 stores 600519 and widens the
                    // filter to 100, so that 600519(name) fits. Focus is then cleared and
                    // completion is reported. When refreshStockCodeText later writes 600519(name)
                    // back, the text is longer than 6, so neither branch fires.
                    if (str.length() == triggerReqLength && !str.equals(stockCode)) {
                        stockCode = str;

                        stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                100)});
                        setStockCodeEditFocus(false);//失去焦点，隐藏键盘

                        buySellCallBack.setCodeComplete(true);
                        if (textChangedListener != null) {
                            textChangedListener.onStockCodeChanged(stockCode);
                        }
                        KeyboardHelper.getInstance().postCloseKeyboardEvent();
                    } else if (str.length() < triggerReqLength && !(StringUtils.isEmpty(stockCode) && StringUtils.isEmpty(str))) {
                        stockName = "";
                        stockCode = "";
                        buySellCallBack.setCodeComplete(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * buySellCallBack must be non-null, because getAccountInfo is called on it. The layout must
     * also contain the tzt_trade_edit_stockcode view.
     */
    public void initStockCodeEditText() {
        stockCodeEditText = (tztEditText) this.findViewById(ResourceUtils.getViewId(null, "tzt_trade_edit_stockcode"));
        stockCodeEditText.bindKeyboard(buySellCallBack.getAccountInfo(), stockCodeEditText);
        // Without a complete code, input is limited to the trigger length. A complete code is
        // shown unfocused with the wider limit.
        if (StringUtils.isEmpty(stockCode) || stockCode.length() != triggerReqLength) // 输入框置为原来请求来的代码
        {
            stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    triggerReqLength)});
        } else {
            stockCodeEditText.setText(stockCode);
            setStockCodeEditFocus(false);//失去焦点，隐藏键盘
            stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    100)});
        }
        // A touch makes the box focusable and focused, and moves the cursor to the end if it was
        // not focusable. Returning false lets click handling still run.
        stockCodeEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isFocusable = stockCodeEditText.isFocusable();
                setStockCodeEditFocus(true);//点击输入框后，输入框重新获取焦点
                if (!isFocusable) {
                    stockCodeEditText.setSelection(stockCodeEditText.getText().toString()
                            .length());
                }
                refreshStockCodeText(stockCode, stockName, "mStockCodeEditText.setOnTouchListener");
                return false;//为true是不会执行OnClickListener
            }
        });
        bindFocusListener(stockCodeEditText);
        bindTextWatcher(stockCodeEditText);
        //居中显示
        stockCodeEditText.setGravity(Gravity.CENTER);
    }

    public int getNewMarketNo() {
        return newMarketNo;
    }

    /**
     * 获取stockinput 代码
     */
    public String getStockCode() {
        // Re-reads the box and overwrites the stored code, truncating to 6 characters, so
        // 600519(name) yields 600519.
        stockCode = stockCodeEditText.getText().toString();
        if (StringUtils.isEmpty(stockCode)) {
            return "";
        } else {
            if (stockCode.length() > 6) {
                stockCode = stockCode.substring(0, 6);
            }
        }
        return stockCode;
    }

    /**
     * 获取股票代码类型
     */
    public String getStockCodeType() {

        return stockCodeType;
    }

    public StockInputRight_ImageType getStockInputRightImageType() {
        return stockInputRightImageType;
    }


    public String getStockName() {

        return stockName;
    }

    /**
     * 获取特殊证券信息
     */

    public String getTSZLChiCangL() {
        return tszlChiCangL;
    }

    public int getTSZLLeadStr() {
        return tszlLeadStr;
    }

    public String getTSZLStockKind() {
        return tszlStockKind;
    }

    /**
     * 获取股票代码进入行情触发的长度
     */
    public int getTriggerReqLength() {
        return triggerReqLength;
    }

    /**
     * 设置股票输入框右边图标样式
     */
    public void setStockInputRight(String stock_Code, String stock_Name, boolean bshow, StockInputRight_ImageType imageType) {
        // A null type is still stored, but the method returns before showStockIcon changes.
        this.stockInputRightImageType = imageType;
        if (imageType == null) {
            return;
        }
        showStockIcon = bshow;
        //设置图标
        switch (imageType) {
            case StockType_CDR:
                this.stockIconName = "tzt_stockflag_stockicon_cdr";
                break;
            case StockType_UKCDR:
                this.stockIconName = "tzt_stockflag_stockicon_ukcdr";
                break;
            case StockType_CHUANGXINCDR:
                this.stockIconName = "tzt_stockflag_stockicon_chuangxin";
                break;
            case StockType_KCBLOCK:
                this.stockIconName = "tzt_stockflag_stockicon_kcblock";
                break;
        }
        //实时刷新该图标
        if (showStockIcon && !StringUtils.isEmpty(this.stockIconName)) {
            refreshStockCodeText(stock_Code, stock_Name, "setReqStockCode");
        }
    }

    public void initStockInput(String stock_Code, String stock_Name, boolean bShow, StockInputRight_ImageType imageType) {
        callBackBound = true;
        this.setStockInputRight(stock_Code, stock_Name, bShow, imageType);
    }

    /**
     * 设置输入框内的内容（代码或者代码+名称）
     */
    public void refreshStockCodeText(String stock_Code, String stock_Name, String flag) {
        // Only a code whose length equals the trigger length is rendered; any other input leaves
        // the box and stockName unchanged.
        if (!StringUtils.isEmpty(stock_Code) && stock_Code.length() == triggerReqLength) {
            stockName = stock_Name;
            //输入框内内容显示调整
            if (stockCodeEditText != null) {
                // While focused, the limit returns to the trigger length and only the code is
                // shown, with the cursor at its end.
                if (stockCodeEditText.hasFocus()) {
                    stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(triggerReqLength)});
                    if (showStockIcon) {
                        SpannableString textRefresh = buildStockIconText(stock_Code);
                        stockCodeEditText.setText(textRefresh);
                    } else {
                        stockCodeEditText.setText(stock_Code);// 股票代码
                    }
                    if (!StringUtils.isEmpty(stock_Code)) {
                        stockCodeEditText.setSelection(stock_Code.length());
                    }
                    tztAjaxLog.e("setStockEditText", "stockcodeEditText=" + stock_Code + " ;flag=" + flag);
                } else {
                    // While unfocused, the limit widens to 100 so that code(name) fits; without a
                    // name, only the code is shown.
                    stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    if (!(StringUtils.isEmpty(stock_Name)) && !StringUtils.isEmpty(stock_Code)) {
                        if (showStockIcon) {
                            SpannableString textRefresh = buildStockIconText(stock_Code + "(" + stock_Name + ")");// 股票代码(名称)

                            stockCodeEditText.setText(textRefresh);
                        } else if (showStockIcon) {
                            SpannableString textRefresh = buildStockIconText(stock_Code);// 股票代码

                            stockCodeEditText.setText(textRefresh);
                        } else {
                            stockCodeEditText.setText(stock_Code + "(" + stock_Name + ")");// 股票代码(名称)
                        }
                    } else if (!StringUtils.isEmpty(stock_Code)) {
                        stockCodeEditText.setText(stock_Code);// 股票代码
                    } else {
                        stockCodeEditText.setText("");
                    }
                    tztAjaxLog.e("setStockEditText", "stockcodeEditText=" + stock_Code + "(" + stock_Name + ") ;flag=" + flag);
                }
            } else {
                tztAjaxLog.e("setStockEditText", "flag=" + flag);
            }
        }
    }

    /**
     * 股票带右边图标的文本
     */
    public final SpannableString buildStockIconText(String stock_Code) {
        // Appends two spaces and puts the icon over the last one, leaving one space as a gap. The
        // icon is scaled to the font height with width = intrinsicWidth * textSize /
        // minimumHeight, so a 40x20 icon at textSize 30 becomes 60 wide. Any exception falls back
        // to plain text.
        try {
            if (!StringUtils.isEmpty(stock_Code)) {
                // Without an icon name, the text is returned unchanged, with no added spaces.
                if (StringUtils.isEmpty(stockIconName)) {
                    return new SpannableString(stock_Code);
                }
                stock_Code += "  ";
                int iconResourseId = ResourceUtils.getDrawableId(AppContext.getApplication(), stockIconName);
                int textSize = ResourceUtils.intDpToPx(AppContext.getInstance().getHqCanvasFontSize());
                //获取资源图片
                Drawable d = AppContext.getApplication().getResources().getDrawable(iconResourseId);

                SpannableString mSpanStr = new SpannableString(stock_Code.toString());
                if (d != null) {
                    int w = d.getIntrinsicWidth() * textSize / d.getMinimumHeight();
                    d.setBounds(0, 0, w, textSize);//设置边界
                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                    mSpanStr.setSpan(span, stock_Code.length() - 1, stock_Code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return mSpanStr;
            } else {
                return new SpannableString("");
            }
        } catch (Exception e) {
            tztAjaxLog.getStackTraceString(e);
            if (!StringUtils.isEmpty(stock_Code)) {
                return new SpannableString(stock_Code);
            } else {
                return new SpannableString("");
            }
        }

    }

    public void setTSZLInfo(int leadStr, String chichanL, String stockKind) {
        this.tszlLeadStr = leadStr;
        this.tszlChiCangL = chichanL;
        this.tszlStockKind = stockKind;
    }

    public interface OnStockCodeChangedListener {
        /**
         * 股票代码变化回调
         */
        public void onStockCodeChanged(String code);
    }

    public void setBuySellStockCodeCallBack(BuySellStockCodeCallBack callBack) {
        this.buySellCallBack = callBack;
        initStockCodeEditText();
    }

    public void setNewMarketNo(int marketNo) {
        this.newMarketNo = marketNo;
    }

    /**
     * 设置是否让输入框获取焦点
     */
    public void setStockCodeEditFocus(boolean isFocus) {
        // Passing false only clears focus; the box stays focusable.
        if (isFocus) {
            stockCodeEditText.setFocusable(true);
            stockCodeEditText.setFocusableInTouchMode(true);
            stockCodeEditText.requestFocus();
        } else {
            stockCodeEditText.clearFocus();
        }
    }

    /**
     * 设置股票代码类型
     */
    public void setStockCodeType(String stockType) {
        this.stockCodeType = stockType;
    }

    /**
     * 设置代码改变监听
     */
    public void setTextChangedListener(OnStockCodeChangedListener listener) {
        textChangedListener = listener;
    }

    public void setTriggerReqLength(int length) {
        // Affects only later checks; a length filter already installed keeps its old limit.
        triggerReqLength = length;
    }

    /**
     * Supplies the account for keyboard binding and receives completion changes. It must be set
     * before typing, because setCodeComplete is called without a null check.
     */
    public interface BuySellStockCodeCallBack {
        /**
         * 当前交易的帐号信息
         */
        public AccountInfo getAccountInfo();

        /**
         * 通知交易界面代码变化
         */
        public void setCodeComplete(boolean regetdata);
    }

}

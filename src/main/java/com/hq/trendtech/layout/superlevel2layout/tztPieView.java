/*
 * Draws a ring-shaped pie chart: each Quote in pieItems becomes a slice whose sweep is its price
 * share of totalValues and whose colour is its quantity, a filled inner circle then covers the
 * middle, and one or two lines of text are drawn there. setPieData computes totalValues and drops
 * data whose total is not positive, so onDraw only divides by a positive total. onMeasure makes
 * the view square from the larger of two text-based sizes, and onSizeChanged stores the rectangle
 * the slices fill. Setters store the value and request a redraw.
 */
package com.hq.trendtech.layout.superlevel2layout;

import ui.canvas.Painter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import res.Styleable;
import app.trade4.Quote;

import java.util.List;

public class tztPieView extends View {
    /**
     * Kept by reference from setPieData; null means no slices to draw.
     */
    public List<Quote> pieItems;//所有扇形
    public Paint piePaint;//画笔
    public int centerTextColor;//中间文字颜色
    public String centerText;//中间文字
    public float centerTextSize;//中间文字大小
    public float insideCircleRRatio;//内圆半径比例
    /**
     * In degrees; read from the attribute as an integer, -90 by default.
     */
    public float startAngle;//开始角
    public int centerBackgroundColor;//中间颜色
    public String centerHintText;//中间提示文字
    /**
     * Full view bounds from onSizeChanged; onDraw relies on it being set before the first draw.
     */
    public RectF pieRect;//所需矩形
    /**
     * Shared by both centre texts; onDraw changes its size and colour in the two-text case and
     * restores them from centerTextColor and centerTextSize.
     */
    public TextPaint textPaint;//文本画笔
    /**
     * Sum of getPrice() over the current data, computed in setPieData and used as the divisor for
     * every sweep.
     */
    public float totalValues;//扇形数值总和

    public tztPieView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public tztPieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute defaults: black text, 10sp, ratio 0.6, start angle -90; recycle() releases the
        // TypedArray once all values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.tztPieView);
        centerText = typedArray.getString(Styleable.tztPieView_tztCenterText);
        centerHintText = typedArray.getString(Styleable.tztPieView_tztCenterHintText);
        centerTextColor = typedArray.getColor(Styleable.tztPieView_tztCenterTextColor, Color.BLACK);
        centerTextSize = typedArray.getDimension(Styleable.tztPieView_tztCenterTextSize, spToPx(10));
        centerBackgroundColor = typedArray.getColor(Styleable.tztPieView_tztCenterBackgroundColor, ResourceUtils.getColor4(null, "tzt_v23_comm_background_color"));
        insideCircleRRatio = typedArray.getFloat(Styleable.tztPieView_tztInsideCircleRRatio, 0.6f);
        startAngle = typedArray.getInteger(Styleable.tztPieView_tztStartAngle, -90);
        typedArray.recycle();

        // Fill style makes drawArc with useCenter true paint solid wedges, which the inner circle
        // later hollows out.
        piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        piePaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(centerTextSize);
        textPaint.setColor(centerTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the larger of the two so the view is always square; width 180 and height 120 give
        // 180 by 180.
        int width = Math.max(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        setMeasuredDimension(width, width);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Slices span the whole view; a non-square size here would stretch them into an ellipse.
        pieRect = new RectF(0, 0, w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each pass restarts at startAngle (-90 degrees, the top of the circle, by default), so the
        // running angle does not carry over between draws. The value from the attribute or
        // setStartAngle is kept.
        float angle = startAngle;
        if (pieItems == null || pieItems.isEmpty()) {
            //没数据时空心圆
            piePaint.setColor(ResourceUtils.getColor4(null, "tzt_v23_trend_quote_hollowbar_border_color"));
            // With no data a full 360-degree disc is filled in the border colour, and the inner
            // circle drawn on top leaves an empty ring.
            canvas.drawArc(pieRect, startAngle, 360, true, piePaint);
        } else {
            for (Quote quote : pieItems) {
                piePaint.setColor(quote.getQuantity());
                // Each slice sweeps its getPrice() share of the total over 360 degrees and takes
                // getQuantity() as its colour. Prices 25, 25 and 50 give 90, 90 and 180 degrees.
                canvas.drawArc(pieRect, angle, quote.getPrice() / totalValues * 360f, true, piePaint);
                angle += quote.getPrice() / totalValues * 360f;
            }
        }
        // 内圆
        piePaint.setColor(centerBackgroundColor);
        // Radius is half the rect width, truncated to int, times the ratio: width 200 and ratio
        // 0.6 give 60.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (int) (pieRect.width() / 2) * insideCircleRRatio, piePaint);

        // When only one of the two texts is set it is drawn alone at textPaint's current size;
        // with both empty nothing is drawn. Subtracting (ascent + descent) / 2 centres the glyphs
        // vertically: ascent -10 and descent 3 move the baseline 3.5 below the centre.
        if (TextUtils.isEmpty(centerHintText) && !TextUtils.isEmpty(centerText)) {
            canvas.drawText(centerText, getWidth() / 2, getHeight() / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        } else if (TextUtils.isEmpty(centerText) && !TextUtils.isEmpty(centerHintText)) {
            canvas.drawText(centerHintText, getWidth() / 2, getHeight() / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        } else if (!TextUtils.isEmpty(centerHintText) && !TextUtils.isEmpty(centerText)) {

            // These colour and size changes are undone on textPaint once both texts are drawn.
            textPaint.setColor(ResourceUtils.getColor4(null, "tzt_SuperLevel2_fundflow_BuySellVolumeColor"));
            textPaint.setTextSize(ResourceUtils.intDpToPx(12));
            // The hint sits half a line above the centre and the main text half a line below, so
            // together they straddle it.
            canvas.drawText(centerHintText, getWidth() / 2, getHeight() / 2 - (textPaint.ascent() + textPaint.descent()) / 2 - textPaint.getFontSpacing() / 2, textPaint);

            // Width 200 and ratio 0.6 give 120.
            int mInsideCircleMaxWidth = (int) (getWidth() * insideCircleRRatio);//内圆最大宽度

            int mTextSize = ResourceUtils.intDpToPx(14);
            String mShownText = centerText;
            int mFontWidth = Painter.getTextWidth(centerText, mTextSize);
            if (mFontWidth > mInsideCircleMaxWidth) {
                //文字太大了, 要缩小
                for (; mFontWidth > mInsideCircleMaxWidth; mFontWidth = Painter.getTextWidth(centerText, mTextSize)) {
                    if (mTextSize < ResourceUtils.intDpToPx(10)) {
                        //小于10号, 应该裁剪文字
                        mTextSize = ResourceUtils.intDpToPx(10);
                        int mTextTotalWidth = Painter.getTextWidth(centerText, mTextSize);
                        // The cut is estimated from an average character width: a 200-pixel text
                        // of 20 characters gives 10 per character, so 120 pixels fit 12
                        // characters, less 3 for the ellipsis leaves 9, capped at the text length.
                        int mAverageWidth = mTextTotalWidth / centerText.length();
                        int index = mInsideCircleMaxWidth / mAverageWidth;
                        if (index - 3 > 0) {
                            index -= 3;
                        }
                        if (index > centerText.length()) {
                            index = centerText.length();
                        }
                        // Only the drawn copy is shortened; centerText keeps the full text.
                        mShownText = centerText.substring(0, index);
                        mShownText += "...";
                        // The trimmed text is not re-measured; it is drawn at 10dp.
                        break;
                    }
                    mTextSize--;
                }
            }
            textPaint.setTextSize(mTextSize);
            canvas.drawText(mShownText, getWidth() / 2, getHeight() / 2 - (textPaint.ascent() + textPaint.descent()) / 2 + textPaint.getFontSpacing() / 2, textPaint);
            textPaint.setColor(centerTextColor);
            textPaint.setTextSize(centerTextSize);
        }
    }

    public final int measureHeight(int heightMeasureSpec) {
        int resultHeight;
        int sizeHeight = View.MeasureSpec.getMode(heightMeasureSpec);

        int mWantedHeight;
        // Outside EXACTLY mode the height is two text lines plus padding, whatever limit the spec
        // carries.
        mWantedHeight = (int) (getPaddingTop() + getPaddingBottom() + textPaint.getFontSpacing() * 2);
        if (sizeHeight == View.MeasureSpec.EXACTLY) {
            resultHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        } else {
            resultHeight = mWantedHeight;
        }
        return resultHeight;
    }


    public final int measureWidth(int widthMeasureSpec) {
        int resultWidth;
        int sizeWidth = View.MeasureSpec.getMode(widthMeasureSpec);

        int mWantedWidth;
        int mWantedWidthHintText = 0;
        int mWantedWidthMiddleText = 0;
        if (!TextUtils.isEmpty(centerHintText)) {
            mWantedWidthHintText = (int) textPaint.measureText(centerHintText);
        }
        if (!TextUtils.isEmpty(centerText)) {
            mWantedWidthMiddleText = (int) Math.max(textPaint.measureText(centerText), mWantedWidthHintText);
        }
        // Uses the wider of the two texts (the hint alone when there is no centerText), or 100
        // when both are empty, then doubles it and adds padding: a 40-pixel text with no padding
        // wants 80.
        mWantedWidth = mWantedWidthMiddleText == 0 ? mWantedWidthHintText : mWantedWidthMiddleText;
        if (TextUtils.isEmpty(centerHintText) && TextUtils.isEmpty(centerText)) {
            mWantedWidth = 100;
        }
        mWantedWidth = getPaddingRight() + getPaddingLeft() + mWantedWidth * 2;
        if (sizeWidth == View.MeasureSpec.EXACTLY) {
            resultWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        } else {
            resultWidth = mWantedWidth;
        }
        return resultWidth;
    }

    public final float spToPx(int sp) {
        // COMPLEX_UNIT_SP scales by the display's scaled density, so the default text size follows
        // the user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 获取中间背景颜色
     */
    public int getCenterBackgroundColor() {
        return centerBackgroundColor;
    }

    /**
     * 获取中间提示文字
     */
    public String getCenterHintText() {
        return centerHintText;
    }

    public String getCenterText() {
        return centerText;
    }

    /**
     * 获取中间文字颜色
     */
    public int getCenterTextColor() {
        return centerTextColor;
    }

    /**
     * 获取中间文字大小
     */
    public float getCenterTextSize() {
        return centerTextSize;
    }

    /**
     * 获取内圆半径比例
     */
    public float getInsideCircleRRatio() {
        return insideCircleRRatio;
    }

    /**
     * 获取开始角度
     */
    public float getStartAngle() {
        return startAngle;
    }

    /**
     * 设置中间背景颜色
     */
    public void setCenterBackgroundColor(int color) {
        centerBackgroundColor = color;
        // The colour is read again in the next onDraw.
        invalidate();
    }

    /**
     * 设置中间提示文字
     */
    public void setCenterHintText(String text) {
        centerHintText = text;
        invalidate();
    }

    /**
     * 设置中间文字
     */
    public void setCenterText(String text) {
        // Only a redraw is requested, so the size measureWidth derived from the old text stays
        // until another layout pass.
        centerText = text;
        invalidate();
    }

    /**
     * 设置中间文字颜色
     */
    public void setCenterTextColor(int tztOtherTextColor) {
        centerTextColor = tztOtherTextColor;
        // textPaint must change too because onDraw draws the single-text cases with the paint, not
        // the field.
        textPaint.setColor(tztOtherTextColor);
        invalidate();
    }

    /**
     * 设置中间文字大小
     */
    public void setCenterTextSize(float tztOtherTextSize) {
        centerTextSize = tztOtherTextSize;
        // onDraw restores the paint from this field after the two-text case, so both must hold the
        // new size.
        textPaint.setTextSize(tztOtherTextSize);
        invalidate();
    }

    /**
     * 设置内圆半径比例
     */
    public void setInsideCircleRRatio(float insideCircleRRatio) {
        this.insideCircleRRatio = insideCircleRRatio;
        invalidate();
    }

    /**
     * 设置饼状图数据
     */
    public void setPieData(List<Quote> pieData) {
        // A null or empty list, or one whose prices sum to zero or less (NaN also fails the test),
        // clears the slices so onDraw draws the empty ring. The list is kept by reference, so
        // later changes to it alter the slices while totalValues stays as computed here.
        if (pieData == null || pieData.isEmpty()) {
            pieItems = null;
        } else {
            totalValues = 0;
            for (int i = 0; i < pieData.size(); i++) {
                totalValues += pieData.get(i).getPrice();
            }
            if (!(totalValues > 0)) {
                // 总和不大于0时不绘制扇形
                pieItems = null;
            } else {
                pieItems = pieData;
            }
        }
        invalidate();
    }


    /**
     * 设置开始的角度
     */
    public void setStartAngle(int startAngle) {
        // Takes whole degrees, stored as float; the next draw starts its first slice there.
        this.startAngle = startAngle;
        invalidate();
    }

}

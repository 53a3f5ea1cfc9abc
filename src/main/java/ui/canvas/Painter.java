/*
 * Wraps one TextPaint2 and a Canvas so screen code can draw lines, rectangles, text and bitmaps
 * through one object. Draw calls change shared paint state such as style, color, alpha, stroke
 * width and text alignment, and several leave it changed, so callers must set what they need
 * before drawing. Text size lives in TextPaint2's static field, so measureText and the static
 * getTextBounds helpers reach every TextPaint2; measureText puts the old size back, getTextBounds
 * does not. setCanvas swaps in the canvas to draw into.
 */
package ui.canvas;

import PrineVo.tztAjaxLog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.codes.ArrowIcon;
import app.codes.ResourceUtils;

/**
 * 自定义画笔类。统一画图接口。
 */
public class Painter {

    public FontHolder fontHolder;

    /**
     * The single paint behind most draw calls; a style, alpha or stroke width set by one call
     * carries into the next.
     */
    public TextPaint2 paint;
    /**
     * Starts as a new Canvas with no bitmap; setCanvas replaces it with the canvas that is really
     * drawn on.
     */
    public Canvas canvas;

    /**
     * 新建画笔时字体用默认“宋体”，默认粗细3像素，
     * 默认居左，默认抗锯齿开启，线条两端圆头，抗锯齿。
     */
    public Painter() {
        // Built first because its typeface is put on the paint below.
        this.fontHolder = new FontHolder();
        // The new TextPaint2 starts at the shared static text size.
        this.paint = new TextPaint2();
        this.canvas = new Canvas();
        
        paint.setAntiAlias(true);
        paint.setTypeface(fontHolder.typeface);
        paint.setStrokeCap(Cap.ROUND);
        paint.setStrokeJoin(Join.ROUND);
        paint.setTextAlign(Align.LEFT);
        paint.setStrokeWidth(3);
    }

    public float getAscent() {
        // Font ascent is negative because it lies above the baseline, so its absolute value is the
        // distance from the baseline up to the top; drawTextFull adds it to turn a top y into a
        // baseline.
        return Math.abs(paint.getFontMetrics().ascent);
    }

    public static int getTextWidth(final String text, final int textSize) {
        // Width of the tight ink bounds, not the advance width that measureText gives;
        // getTextBounds also writes textSize into the shared static size.
        return getTextBounds(text, textSize).width();
    }

    public static int getTextHeight(final String text, final int textSize) {
        return getTextBounds(text, textSize).height();
    }

    public static int measureTextWidth(final String text, final int textSize) {
        // Same computation as getTextWidth.
        return getTextBounds(text, textSize).width();
    }

    /**
     * The width of each text at textSize; spread shares what is left of totalWidth evenly among
     * them: widths 80, 90, 100 in 300 give 90, 100, 110.
     */
    public static int[] computeColumnWidths(Painter painter, String[] texts, int totalWidth, int textSize, boolean spread) {
        int[] widths = new int[texts.length];
        int used = 0;
        for (int i = 0; i < texts.length; i++) {
            // Rounded up so a column is never narrower than its text; measureText puts the paint's
            // size back after each call.
            widths[i] = (int) Math.ceil(painter.measureText(texts[i], textSize));
            used += widths[i];
        }
        // The share uses integer division, so widths 80, 90, 100 in 301 still get 10 each and one
        // pixel stays unassigned. With no texts the block is skipped, which also avoids dividing
        // by zero.
        if (spread && texts.length > 0 && used < totalWidth) {
            for (int i = 0; i < widths.length; i++) {
                widths[i] += (totalWidth - used) / texts.length;
            }
        }
        return widths;
    }

    public static int getDefaultTextHeight() {
        // Measures one character at the shared size cast to int; the call also writes that
        // truncated size back into the static field.
        return getTextHeight("国", (int) TextPaint2.textSize);
    }

    /**
     * Two-point path for the dashed-line methods, because a path effect only applies through
     * drawPath.
     */
    public final Path createLinePath(int x1, int y1, int x2, int y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    // 绘制线段方法，起点与终点相同时不绘制。
    public void drawLine(final int x0, final int y0, final int x1, final int y1) {
{
            if (x0 == x1 && y0 == y1) {
                return;
            }

            // Uses the shared paint, so its current color, stroke width and round caps apply.
            canvas.drawLine(x0, y0, x1, y1, paint);
        }
    }

    // 绘制虚线段方法，起点与终点相同时不绘制。
    public void drawDashedLine(final int x0, final int y0, final int x1, final int y1, final int lineWidth) {
        {
            if (x0 == x1 && y0 == y1) {
                return;
            }

            // A separate paint leaves the shared paint's style and width unchanged; only the color
            // is copied from it.
            final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Style.STROKE);
            p.setStrokeWidth(lineWidth);
            p.setColor(paint.getColor());
            Path path = createLinePath(x0, y0, x1, y1);
            PathEffect effects = new PathEffect();
            // Dashes of 5 pixels on and 5 off, repeated, starting at phase 1.
            PathEffect effect = new DashPathEffect(new float[] {5,5,5,5}, 1);
            p.setPathEffect(effect);
            canvas.drawPath(path, p);
        }
    }

    // 绘制虚线段方法（可自定义参数），起点与终点相同时不绘制。
    public void drawDashedLineWithPattern(final int x0, final int y0, final int x1, final int y1, final int lineWidth, float[] intervals) {
        {
            if (x0 == x1 && y0 == y1) {
                return;
            }

            final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Style.STROKE);
            p.setStrokeWidth(lineWidth);
            p.setColor(paint.getColor());
            Path path = createLinePath(x0, y0, x1, y1);
            PathEffect effects = new PathEffect();
            // intervals alternates on and off lengths; DashPathEffect needs an even count of at
            // least two entries.
            PathEffect effect = new DashPathEffect(intervals, 1);
            p.setPathEffect(effect);
            canvas.drawPath(path, p);
        }
    }

    // 以当前笔宽绘制自定义间隔的虚线段。
    public void drawDashedLineWithPattern(final int x0, final int y0, final int x1, final int y1, float[] intervals) {
        if (x0 == x1 && y0 == y1) {
            return;
        }
        new Paint(Paint.ANTI_ALIAS_FLAG).setStyle(Style.STROKE);
        // The stroke width is cast to int, so a width of 2.5 draws as 2.
        drawDashedLineWithPattern(x0, y0, x1, y1, (int) paint.getStrokeWidth(), intervals);
    }

    // 按宽高填充矩形，不改变颜色。
    public void fillRectF(float x, float y, float width, float height) {
        // Width and height are turned into right and bottom edges.
        fillRectFloat(x, y, x+width, y+height, -1);
    }

    // 按宽高填充矩形，不改变颜色。
    public void fillRect(int x, int y, int width, int height) {
        // Converted to edges, then fillRectInt insets each edge by half a pixel: fillRect(0, 0,
        // 10, 10) fills 0.5 to 9.5.
        fillRectInt(x, y, x+width, y+height, -1);
    }

    /**
     * 以当前笔宽绘制一条虚线段。
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     */
    public void drawLine2(int x0, int y0, int x1, int y1) {
        if (x0 == x1 && y0 == y1) {
            return;
        }
        new Paint(Paint.ANTI_ALIAS_FLAG).setStyle(Style.STROKE);
        // Draws dashed, not solid: it goes through drawDashedLine with its fixed pattern at the
        // current stroke width, 3 by default.
        drawDashedLine(x0, y0, x1, y1, (int) paint.getStrokeWidth());
    }

    public void setAntiAlias(boolean isAntiAlias) {
        paint.setAntiAlias(isAntiAlias);
    }

    /**
     * 保存画布状态后裁剪区域，随即恢复画布状态。
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void clipRect(int x, int y, int width, int height) {
        if (canvas == null)
            return;
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
        canvas.restore();
    }

    /**
     * 设置画笔的颜色。
     * @param color
     */
    public void setColor(int color) {

        // Goes through TextPaint2.setColor, which ORs in the alpha byte kept from the last
        // setAlpha.
        paint.setColor(color);
    }

    /**
     * 以当前字号测量字符串宽度。
     * @param text 要测量的字符串
     * @return
     */
    public int measureStringWidth(String text){
        Rect bounds = new Rect();
        // Measured at the paint's current size; text must not be null, since its length is read.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * 以指定字号测量字符串宽度，空字符串按一个空格测量。
     * @param text 要测量的字符串
     * @param textSize 字号
     * @return
     */
    public float measureText(String text, int textSize) {
        // Null and empty strings get the width of one space instead of failing on length().
        if (text == null || text.isEmpty()) {
            text = " ";
        }
        // 存储旧有字号
        float oldPaintTextSize = paint.getTextSize();
        // 设置画笔字号
        paint.setTextSizeAndCache(textSize);
        // 测量文本长度
        float oldTextWidth = paint.measureText(text);
        // 还原画笔默认字号
        paint.setTextSizeAndCache((int) oldPaintTextSize);
        // 返回文本长度
        return oldTextWidth;
    }

    /**
     * 描边矩形，color_index为-1时不改变颜色。
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void strokeRect(int x, int y, int width, int height, int color_index) {
        // -1 is the no-change marker, so white (0xFFFFFFFF, which is also -1) cannot be set
        // through this parameter.
        if (color_index != -1)
            paint.setColor(color_index);
        Style oldStyle = paint.getStyle();
        paint.setStyle(Style.STROKE);
        // The third and fourth arguments act as right and bottom edges, not sizes, and every edge
        // moves half a pixel inward: strokeRect(0, 0, 10, 10, -1) draws from 0.5 to 9.5.
        canvas.drawRect(x + 0.5f, y + 0.5f, width - 0.5f, height - 0.5f, paint);
        // The previous style comes back, but a color change stays on the paint.
        paint.setStyle(oldStyle);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * 以当前的画笔颜色描边圆角矩形，笔宽设为0。
     * @param b 图形范围对象
     */
    public void strokeRoundRect(Bounds b) {
        // A stroke width of 0 draws a hairline one pixel wide whatever the canvas scale.
        strokeRoundRectWithWidth(b, 0);
    }

    /**
     * 以当前的画笔颜色描边圆角矩形，并设置笔宽。
     * @param b
     * @param width
     */
    public void strokeRoundRectWithWidth(Bounds b, int width) {
        // The corner radius is 2 dp converted to pixels.
        int penSize = ResourceUtils.intDpToPx(2);
        short radius = (short) penSize;
        Style oldStyle = paint.getStyle();
        paint.setStyle(Style.STROKE);
        // The old width is not put back, so later strokes keep this one.
        swapStrokeWidth(width);
        canvas.drawRoundRect(new RectF(b.left + 0, b.top + 0,
                b.right + 0, b.bottom + 0), radius, radius, paint);
        paint.setStyle(oldStyle);
    }

    /**
     * 用当前的画笔颜色填充矩形，可指定透明度。
     * @param x
     * @param y
     * @param width
     * @param height
     * @param alpha
     */
    public void fillRectAlpha(int x, int y, int width, int height, int alpha) {
        // FILL stays on the paint after the call; the third and fourth arguments are right and
        // bottom edges, inset half a pixel as in strokeRect.
        paint.setStyle(Style.FILL);
        paint.setAlpha(alpha);
        canvas.drawRect(x + 0.5f, y + 0.5f, width - 0.5f, height - 0.5f, paint);
        // Resets alpha to opaque, not to its earlier value; through TextPaint2 this also resets
        // the alpha byte that setColor adds.
        paint.setAlpha(0xFF);
    }

    /**
     * 填充矩形（浮点坐标），color_index为-1时不改变颜色。
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @param color_index
     */
    public void fillRectFloat(float x0, float y0, float x1, float y1, int color_index){
        if (color_index != -1)
            paint.setColor(color_index);
        paint.setStyle(Style.FILL);
        // Float coordinates are drawn as given, without the half-pixel inset of fillRectInt.
        canvas.drawRect(x0, y0, x1, y1, paint);
    }

    /**
     * 填充矩形（整数坐标），color_index为-1时不改变颜色。
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @param color_index
     */
    public void fillRectInt(int x0, int y0, int x1, int y1, int color_index){
        if (color_index != -1)
            paint.setColor(color_index);
        paint.setStyle(Style.FILL);
        // Each edge is inset by half a pixel, as in strokeRect.
        canvas.drawRect(x0 + 0.5f, y0 + 0.5f, x1 - 0.5f, y1 - 0.5f, paint);
    }

    /**
     * 填充指定坐标的圆角矩形，可以指定透明度参数。
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @param alpha
     */
    public void fillRoundRect(int x0, int y0, int x1, int y1, int alpha) {
        // A fixed corner radius of 3 pixels, while the stroke is 2 dp.
        short radius = 3;
        short penSize = (short) ResourceUtils.intDpToPx(2);
        paint.setAlpha(alpha);
        paint.setStyle(Style.FILL_AND_STROKE);
        // The old width is kept so it can be put back after drawing.
        float oldWidth = swapStrokeWidth(penSize);
        {
            // 按笔宽向内收缩，使描边不超出范围
            int gapHeight = Math.min(y1 - y0, penSize) /2;
            // The inset is half the stroke, capped at half the rectangle's extent. With a 4-pixel
            // stroke, a box from 0,0 to 100,3 is drawn at 2,1 to 98,2, so the outline stays
            // inside.
            int gapWidth = Math.min(x1 - x0, penSize) / 2;
            canvas.drawRoundRect(new RectF(x0 + gapWidth, y0 + gapHeight,
                    x1 - gapWidth, y1 - gapHeight), radius, radius, paint);
        }
        swapStrokeWidth(oldWidth);
        // Leaves style FILL and full alpha rather than the earlier values.
        paint.setStyle(Style.FILL);
        paint.setAlpha(0xFF);
    }

    /**
     * 填充指定范围的圆角矩形，可以指定透明度参数。
     * @param b
     * @param alpha
     */
    public void fillRoundRectBounds(Bounds b, int alpha) {
        fillRoundRect(b.left, b.top, b.right, b.bottom, alpha);
    }

    /**
     * 设置画布，保证画布不为空。
     * @param canvas
     */
    public void setCanvas(Canvas canvas) {

        // A null canvas is ignored, and the previous canvas stays in use.
        if (canvas != null && canvas != this.canvas) {

            this.canvas = canvas;
        }
    }

    /**
     * 交换笔宽，返回原笔宽。
     * @param width
     */
    public float swapStrokeWidth(float width) {
        float oldWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(width);
        return oldWidth;
    }

    /**
     * 交换字号，返回原字号。
     * @param size
     */
    public int swapTextSize(int size) {
        int oldSize = (int) paint.getTextSize();
        // Fractional sizes are truncated, and the new size goes into the static field shared by
        // every TextPaint2.
        paint.setTextSizeAndCache(size);
        return oldSize;
    }

    /**
     * 绘制图片，以图片的左上角作为坐标基点。
     * @param bitmap 目标图片
     * @param x
     * @param y
     * @param reserved 未使用
     */
    public void drawBitmap(Bitmap bitmap, int x, int y, int reserved) {
        // A null bitmap draws nothing; exceptions from drawing are logged through tztAjaxLog and
        // not rethrown.
        if (bitmap != null) {
            try {
                canvas.drawBitmap(bitmap, x, y, paint);
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    /**
     * 绘制圆形。
     * @param x x坐标
     * @param y y坐标
     * @param radius 半径
     * @param color 透明度（作为Alpha值使用）
     */
    public void drawCircle(int x, int y, int radius, int color) {
        paint.setAlpha(color);
        // Fills or strokes according to whatever style the last call left; alpha returns to 0xFF
        // afterwards.
        canvas.drawCircle(x, y, radius, paint);
        paint.setAlpha(0xFF);
    }

    /**
     * 绘制图片持有者中的图片。
     * @param holder
     * @param x
     * @param y
     * @param reserved 未使用
     */
    public void drawBitmapHolder(ArrowIcon holder, int x, int y, int reserved) {
        // A null holder and a null bitmap inside it both draw nothing.
        if (holder != null) {
            try {
                if (holder.bitmap != null)
                    canvas.drawBitmap(holder.bitmap, x, y, paint);
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    /**
     * 以指定透明度绘制图片，绘制后把画笔Alpha设为另一个值。
     * @param holder 图片持有者
     * @param x 坐标
     * @param y 坐标
     * @param newAlpha 绘制图片时的Alpha值
     * @param oldAlpha 绘制后画笔的Alpha值
     */
    public void drawBitmapAlpha(ArrowIcon holder, int x, int y,
                                int newAlpha, int oldAlpha) {
        try {
            if (holder != null && holder.bitmap != null) {
                // If drawing throws after this point, the catch logs the error and the paint keeps
                // newAlpha.
                paint.setAlpha(newAlpha);
                canvas.drawBitmap(holder.bitmap, x, y, paint);
                // Through TextPaint2, oldAlpha also becomes the alpha byte ORed into later
                // setColor calls.
                paint.setAlpha(oldAlpha);
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * 绘制图片，并设置画笔的文字对齐方式。
     * @param holder 图片持有者
     * @param x 横坐标
     * @param y 纵坐标
     * @param align 对齐方式
     */
    public void drawBitmapAligned(ArrowIcon holder, int x, int y, Align align) {
        try {
            if (holder != null && holder.bitmap != null) {
                // Text alignment does not move drawBitmap, which places the bitmap's top-left at
                // (x, y); the alignment stays on the paint for later text.
                paint.setTextAlign(align);
                canvas.drawBitmap(holder.bitmap, x, y, paint);
            }
        } catch(Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * 绘制图片，并设置画笔的文字对齐方式。
     * @param holder 图片持有者
     * @param x 横坐标
     * @param y 纵坐标
     * @param align 对齐方式
     */
    public void drawImageAligned(ArrowIcon holder, int x, int y, Align align) {
        try {
            if (holder != null && holder.bitmap != null) {
                // Same steps as drawBitmapAligned.
                paint.setTextAlign(align);
                canvas.drawBitmap(holder.bitmap, x, y, paint);
            }
        } catch(Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * 按宽高描边矩形。
     * @param x 坐标
     * @param y 坐标
     * @param w 宽度
     * @param h 高度
     */
    public void drawRectSize(int x, int y, int w, int h) {
        // Turns the size into inclusive right and bottom pixels; with strokeRect's half-pixel
        // inset, x = 0 and w = 10 stroke from 0.5 to 8.5.
        strokeRect(x, y, x + w - 1, y + h - 1, -1);
    }

    /*
     * 绘制文字到坐标(X,Y)，Y为文字顶部。
     *
     * @return 返回文字的Bounds
     */
    public Bounds drawText(String str, float x, float y) {
        // Takes the top of the text, unlike drawTextAligned, which takes the baseline.
        return drawTextFull(str, x, y, 0, 0, 0);
    }

    // 绘制文字（完整方法），居左绘制，Y为文字顶部；后三个参数未使用。
    public Bounds drawTextFull(String str, float x, float y,
                               int deltaXToLeftOrRight, int focusColor, int w) {
        Rect bounds = new Rect();
        // The ascent is read at the current size; adding it to y turns the top edge into a
        // baseline, e.g. ascent 30 and y 100 give baseline 130.
        float rectFY = getAscent();
        // str must not be null, since its length is read.
        paint.getTextBounds(str, 0, str.length(), bounds);
        // Left alignment stays on the paint after the call.
        paint.setTextAlign(Align.LEFT);

        canvas.drawText(str, x + 0, y + rectFY, paint);

        // The bounds come from getTextBounds, so they are relative to an origin on the baseline
        // (top is negative), not to where the text was drawn; the offsets stay zero.
        return new Bounds(bounds);
    }

    /**
     * 直接在指定坐标上绘制文字（简化方法）
     * @param str
     * @param x
     * @param y
     * @return
     */
    public Bounds drawTextAt(String str, int x, int y) {
        return drawTextWithPadding(str, x, y, 0, 0, 0);
    }

    /**
     * 绘制文字，边距参数原样传给drawTextFull。
     * @param str 文本
     * @param startX
     * @param startY
     * @param leftPadding
     * @param topPadding
     * @param rightPadding
     * @return
     */
    public Bounds drawTextWithPadding(String str, int startX, int startY,
                                      int leftPadding, int topPadding,
                                      int rightPadding) {
        return drawTextFull(str, startX, startY, leftPadding,
                topPadding, rightPadding);
    }

    /**
     * （安全接口，内部检查参数是否为空）按指定对齐方式绘制文字。
     * @param str 文本
     * @param startX
     * @param startY 文字基线
     * @param align
     */
    public void drawTextAligned(String str, int startX, int startY,
                                      Align align) {
        try{
            if (str != null && paint != null) {
                paint.setTextAlign(align);
                // startY is the baseline here, unlike drawText, where y is the top.
                canvas.drawText(str, startX, startY, paint);
            }
        } catch(Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * 获取指定字符串的视觉范围。
     * @param str
     * @return
     */
    public Bounds getTextBoundsRect(String str) {
        Rect bounds = new Rect();
        // Measured at the paint's current size; the result is relative to the baseline origin, as
        // in drawTextFull.
        paint.getTextBounds(str, 0, str.length(), bounds);
        return new Bounds(bounds);
    }

    public static Rect getTextBounds(final String text, final int textSize) {
        // Each call gets a new paint, set up like the constructor's, so no Painter's paint style
        // is touched.
        final Paint paint = new TextPaint2();
        paint.setAntiAlias(true);
        Typeface typeface = new FontHolder().typeface;
        paint.setTypeface(typeface);
        paint.setStrokeCap(Cap.ROUND);
        paint.setStrokeJoin(Join.ROUND);
        paint.setTextAlign(Align.LEFT);
        paint.setStrokeWidth(3);
        ((TextPaint2)paint).setTextSizeAndCache(textSize);
        // The call above wrote textSize into TextPaint2's static size, which stays changed for
        // every TextPaint2 afterwards; text must not be null.
        final Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }
}

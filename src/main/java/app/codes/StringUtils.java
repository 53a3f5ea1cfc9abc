package app.codes;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.control.utils.Pub;

import PrineVo.tztAjaxLog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.util4.NumberUtils;

/**
 * Text and number helpers shared by the whole app. isEmpty comes from app.util5.StringUtils and
 * isBlank, split(String,String), splitInto and readAsset from app.quote2.Utils2.
 * <p>
 * Numbers from the quote server are longs scaled by a power of ten: "scale" is that power and
 * "decimals" the digits shown, so formatPrice(12345, 3, 2) is "12.35".
 */
public class StringUtils extends app.util5.StringUtils {

    private static WindowManager windowManager;

    // ---- empty and validity checks ----

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** A code or cell that holds something other than blank or the "--" placeholder. */
    public static boolean isValid(String s) {
        return !isBlank(s) && !"--".equals(s.trim());
    }

    public static boolean isValidStockCode(String s) {
        return isValid(s);
    }

    /** A decimal number such as "12", "12.5" or ".5"; unsigned forbids a leading sign. */
    public static boolean isValidPrice(String s, boolean unsigned) {
        return s != null && s.matches(unsigned ? "\\d+(\\.\\d*)?|\\.\\d+" : "[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    public static boolean isNumeric(String s) {
        return isValidPrice(s, true);
    }

    /** Whole numbers only, such as a share count; unsigned forbids a leading sign. */
    public static boolean isValidVolume(String s, boolean unsigned) {
        return s != null && s.matches(unsigned ? "\\d+" : "[-+]?\\d+");
    }

    public static boolean isValidAmount(String s, boolean unsigned) {
        return isValidVolume(s, unsigned);
    }

    // ---- number parsing ----

    /** Whole number, surrounding blanks ignored; -1 when the text is not one. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static int parseInt(String s) {
        return toInt(s);
    }

    public static int parseIntValue(String s) {
        return toInt(s);
    }

    public static int parseDateKey(String s) {
        return toInt(s);
    }

    /** 0 for blank, "--" or other text that is no number (NumberUtils.parseFloatSafe). */
    public static float toFloat(String s) {
        return NumberUtils.parseFloatSafe(s);
    }

    public static float parseFloat(String s) {
        return toFloat(s);
    }

    public static float parseFloatValue(String s) {
        return toFloat(s);
    }

    public static float parseFloat(String s, float def) {
        return isValidPrice(s == null ? null : s.trim(), false) ? toFloat(s.trim()) : def;
    }

    public static long parseLong(String s) {
        return NumberUtils.parseLongSafe(s);
    }

    public static long toLong(String s) {
        return parseLong(s);
    }

    public static long parseNumber(String s) {
        return parseLong(s);
    }

    public static double parseDouble(String s, double def) {
        return isValidPrice(s == null ? null : s.trim(), false) ? NumberUtils.parseDoubleSafe(s.trim()) : def;
    }

    public static double parseDouble(String s) {
        return parseDouble(s, 0);
    }

    public static double toDouble(String s, double def) {
        return parseDouble(s, def);
    }

    public static double toDouble(String s) {
        return parseDouble(s, 0);
    }

    /** Strict: throws NumberFormatException for text that is no number. */
    public static double parseValue(String s) {
        return Double.parseDouble(s.trim());
    }

    /** round: to the nearest, halves away from zero; else the fraction is cut off. */
    public static long roundToLong(double v, boolean round) {
        return round ? (long) (v + (v < 0 ? -0.5 : 0.5)) : (long) v;
    }

    /** The decimal text times scale, rounded half up exactly: "12.345" with 100 gives 1235; bad text 0. */
    public static long toScaledInt(String s, int scale) {
        return isValidPrice(s == null ? null : s.trim(), false)
                ? new BigDecimal(s.trim()).multiply(BigDecimal.valueOf(scale)).setScale(0, RoundingMode.HALF_UP).longValue() : 0;
    }

    /** Decimals worth showing: none below 100,000, else the given count. */
    public static int getDecimals(long v, int decimals) {
        return v < 100000 ? 0 : decimals;
    }

    /** Quote prices travel in thousandths in every market. */
    public static int getPriceDecimals(int marketType) {
        return 3;
    }

    // ---- number formatting ----

    private static String fixed(BigDecimal v, int decimals) {
        return v.setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /** v divided by 10^scale, shown with decimals digits, halves rounded up. */
    public static String formatPrice(long v, int scale, int decimals) {
        return fixed(BigDecimal.valueOf(v, scale), decimals);
    }

    public static String format(long v, int scale, int decimals) {
        return formatPrice(v, scale, decimals);
    }

    public static String formatScaled(long v, int scale, int decimals) {
        return formatPrice(v, scale, decimals);
    }

    public static String formatValue(long v, int scale, int decimals) {
        return formatPrice(v, scale, decimals);
    }

    public static String formatNumber(long v, int scale, int decimals) {
        return formatPrice(v, scale, decimals);
    }

    /**
     * A quote price in the market's scale (getPriceDecimals) shown with decimals digits. 0 gives
     * "--" when zeroAsDash; withSign puts "+" before a rise.
     */
    public static String formatPrice(long v, boolean withSign, boolean zeroAsDash, int decimals, int marketType) {
        if (zeroAsDash && v == 0) {
            return "--";
        }
        return (withSign && v > 0 ? "+" : "") + formatPrice(v, getPriceDecimals(marketType), decimals);
    }

    /**
     * v divided by 10^scale; from 10,000 on it is shown in 万 and from 100,000,000 in 亿, always
     * with decimals digits. Below 10,000 the digits show only when keepDecimals, else it is
     * rounded to a whole number: 123456 gives "12.35万", 1234 gives "1234".
     */
    public static String formatNumber(long v, int scale, int decimals, boolean keepDecimals) {
        BigDecimal d = BigDecimal.valueOf(v, scale);
        if (d.abs().compareTo(BigDecimal.valueOf(100000000)) >= 0) {
            return fixed(d.movePointLeft(8), decimals) + "亿";
        }
        if (d.abs().compareTo(BigDecimal.valueOf(10000)) >= 0) {
            return fixed(d.movePointLeft(4), decimals) + "万";
        }
        return fixed(d, keepDecimals ? decimals : 0);
    }

    public static String formatAmount(long v, int scale, int decimals, boolean keepDecimals) {
        return formatNumber(v, scale, decimals, keepDecimals);
    }

    public static String formatVolume(long v, int scale, int decimals, boolean keepDecimals) {
        return formatNumber(v, scale, decimals, keepDecimals);
    }

    public static String formatNumberExt(long v, int scale, int decimals, boolean keepDecimals) {
        return formatNumber(v, scale, decimals, keepDecimals);
    }

    public static String formatValue(long v, int scale, int decimals, boolean keepDecimals) {
        return formatNumber(v, scale, decimals, keepDecimals);
    }

    /** A count or amount with 万/亿 from 10,000 on and two decimals there. */
    public static String formatNumber(double v) {
        return formatNumber(roundToLong(v, true), 0, 2, false);
    }

    /** v / divisor as a percentage with two decimals: 123 of 10000 gives "1.23%". */
    public static String formatPercent(long v, int divisor, boolean withSign) {
        BigDecimal d = BigDecimal.valueOf(v).multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP);
        return (withSign && v > 0 ? "+" : "") + d.toPlainString() + "%";
    }

    public static String formatDecimal(BigDecimal v, int decimals) {
        return fixed(v, decimals);
    }

    /** "" when the text is blank, no number or zero, else the text itself. */
    public static String formatValue(String s) {
        return NumberUtils.isZeroValue(s) ? "" : s;
    }

    /** Without blanks and a leading sign (NumberUtils.stripSign). */
    public static String cleanValue(String s) {
        return NumberUtils.stripSign(s);
    }

    /** A limit price that is no price (below zero means no limit) reads "--"; else "". */
    public static String getLimitPriceText(int raw) {
        return raw < 0 ? "--" : "";
    }

    // ---- rise and fall colours ----

    /** Rise colour when v is above ref, fall colour when below, text colour when equal. */
    public static int compareColor(long v, long ref) {
        return v > ref ? Pub.colorRed : v < ref ? Pub.colorGreen : Pub.colorBorder;
    }

    public static int colorFor(long v, long ref) {
        return compareColor(v, ref);
    }

    public static int getPriceColor(long v, long ref) {
        return compareColor(v, ref);
    }

    /** Cell colour codes of a BinData block (3 bits red, 3 green, 2 blue) as colours. */
    public static int[] toColors(int[] codes) {
        if (codes == null) {
            return null;
        }
        int[] colors = new int[codes.length];
        for (int i = 0; i < codes.length; i++) {
            colors[i] = Color.rgb((codes[i] >> 5) % 8 * 36, (codes[i] >> 2) % 8 * 36, codes[i] % 4 * 84);
        }
        return colors;
    }

    // ---- tables and lists ----

    /**
     * Grid format of server answers and table resources: each row ends with "\r\n" (a bare '\n'
     * or the record mark '\003' also ends one, and text after the last row end is a row too);
     * cells are separated by '|', and a '|' at the row end only closes the last cell, so "a|b|"
     * and "a|b" both give {"a","b"} while "a||b|" gives {"a","","b"}. Blank rows are skipped.
     * Row 0 of a server answer is its header. null or "" gives a table with no rows.
     */
    public static String[][] parseGrid(String text) {
        return splitTable(text, "|");
    }

    /** parseGrid with another cell separator. */
    public static String[][] splitTable(String text, String separator) {
        List<String[]> rows = new ArrayList<>();
        if (!isEmpty(text)) {
            for (String line : text.split("\r\n|[\n\u0003]")) {
                if (line.length() == 0) {
                    continue;
                }
                if (line.endsWith(separator)) {
                    line = line.substring(0, line.length() - separator.length());
                }
                rows.add(line.split(Pattern.quote(separator), -1));
            }
        }
        return rows.toArray(new String[0][]);
    }

    public static String[][] parseTable(String text) {
        return parseGrid(text);
    }

    public static String[][] parseArray(String text) {
        return parseGrid(text);
    }

    public static String[][] splitTable(String text) {
        return parseGrid(text);
    }

    public static String[][] splitGrid(String text) {
        return parseGrid(text);
    }

    public static String[][] splitToArray(String text) {
        return parseGrid(text);
    }

    public static String[][] splitRows(String text) {
        return parseGrid(text);
    }

    public static String[][] parseRows(String text) {
        return parseGrid(text);
    }

    public static String[][] splitToTable(String text) {
        return parseGrid(text);
    }

    public static List<String[]> splitToArrays(String text) {
        return Arrays.asList(parseGrid(text));
    }

    public static String[] split(String s, char separator) {
        return split(s, String.valueOf(separator));
    }

    /**
     * Turns records that end in '|' into rows that end in "\r\n", for lists stored as
     * "a,b,c|a,b,c|" that are then read with ',' made '|'. null gives "".
     */
    public static String normalize(String s) {
        return s == null ? "" : s.trim().replace("|", "\r\n");
    }

    /** A name from a grid cell without full-width blanks and surrounding blanks; null gives "". */
    public static String formatName(String s) {
        return s == null ? "" : s.replace("\u3000", "").trim();
    }

    // ---- parameters and URLs ----

    /**
     * Splits "k=v" pairs joined by separator into params (a piece without '=' has the value "");
     * upperKeys stores the keys in upper case, and keys, when not null, receives them in order.
     */
    public static void splitParams(String text, List<String> keys, Map<String, String> params, String separator, boolean upperKeys) {
        if (isEmpty(text) || params == null) {
            return;
        }
        for (String pair : text.split(Pattern.quote(separator))) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            key = upperKeys ? key.toUpperCase() : key;
            params.put(key, eq < 0 ? "" : pair.substring(eq + 1));
            if (keys != null) {
                keys.add(key);
            }
        }
    }

    /** The value of key (any case) in "k=v&&k=v" (or '&'-joined) text; "" when absent. */
    public static String getParam(String text, String key) {
        Map<String, String> params = new java.util.HashMap<>();
        splitParams(text, null, params, text != null && text.contains("&&") ? "&&" : "&", true);
        return getParam(params, key.toUpperCase());
    }

    public static String getParam(Map<String, String> params, String key) {
        String value = params == null ? null : params.get(key);
        return value == null ? "" : value;
    }

    /** URL-decoded (UTF-8) text; null gives "", undecodable text is returned as it is. */
    public static String decode(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String urlEncode(String s, String charset) {
        try {
            return s == null ? "" : URLEncoder.encode(s, charset);
        } catch (Exception e) {
            return s;
        }
    }

    /** The address without its "?query" part. */
    public static String extractPath(String url) {
        int q = url == null ? -1 : url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    /** Pages of the app's own local server, which are kept when closed. */
    public static boolean isCacheableUrl(String url) {
        return url != null && (url.contains("127.0.0.1") || url.contains("localhost") || url.startsWith("file:"));
    }

    /** The text passed through the charset, without a leading byte-order mark. */
    public static String convertCharset(String s, String charset) {
        try {
            s = new String(s.getBytes(charset), charset);
        } catch (Exception e) {
            tztAjaxLog.e("StringUtils", tztAjaxLog.getStackTraceString(e));
        }
        return s.startsWith("\uFEFF") ? s.substring(1) : s;
    }

    public static String getWeekName(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    // ---- screen, threads and clean-up ----

    /** A row height grown with the user's font scale. */
    public static int scaleHeight(int height) {
        return Math.round(height * Resources.getSystem().getConfiguration().fontScale);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The window manager screen sizes are measured with; activities set it and clear it. */
    public static void setWindowManager(WindowManager manager) {
        windowManager = manager;
    }

    /** {status bar height, navigation bar height}, 0 where the bar is missing. */
    public static int[] getScreenInsets(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int status = id > 0 ? res.getDimensionPixelSize(id) : 0;
        WindowManager manager = windowManager != null ? windowManager : activity.getWindowManager();
        DisplayMetrics real = new DisplayMetrics(), shown = new DisplayMetrics();
        manager.getDefaultDisplay().getRealMetrics(real);
        manager.getDefaultDisplay().getMetrics(shown);
        return new int[]{status, Math.max(0, real.heightPixels - shown.heightPixels)};
    }

    /** The part (x, y, width, height) of the activity's window as a bitmap. */
    public static Bitmap captureScreen(Activity activity, int x, int y, int width, int height) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-x, -y);
        view.draw(canvas);
        return bitmap;
    }

    /** Drops the drawables of a closed page's views so their bitmaps can be freed. */
    public static void recycleView(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleView(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    /** Clears the input method manager's references to the closed activity's views. */
    public static void unregisterActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && ((View) view).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // the field is not there on this Android version
            }
        }
    }

    /** Empties the framework's static text-layout cache, which keeps closed pages' text alive. */
    public static void clearCaches() {
        try {
            Field field = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            field.setAccessible(true);
            Object[] cached = (Object[]) field.get(null);
            synchronized (cached) {
                Arrays.fill(cached, null);
            }
        } catch (Throwable ignored) {
            // no such cache on this Android version
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}

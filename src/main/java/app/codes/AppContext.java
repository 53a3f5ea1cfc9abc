/*
 * Holds process-wide app state: screen and font metrics, skin colors pushed into Pub statics, a
 * stock list, screen offsets and the global SdkConfig session. getInstance creates one shared
 * instance on first use. setResSession installs the session once and then, in a fixed order,
 * builds the AppInitializer and the network ConfigProvider, loads resources, sets the proguard
 * flag, initializes addresses, optionally starts AjaxEngineManager and refreshes shared state.
 * loadResources reads session.dataService, so it must run after a session exists; changeSkinType
 * runs it again and announces the change on the EventBus.
 */
package app.codes;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import TelneTia.HS2013;

import android.app.Activity;
import android.app.Application;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import app.push.PushSettings;
import app.state.AppStates;
import app.web.AjaxEngineManager;

import com.control.tools.tztEventBusEvent;
import com.control.utils.Pub;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.tztStockStruct;

import model2.AppInitializer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

public class AppContext {

    /**
     * Shared instance; getInstance creates it on the first call and isUninitialized reports
     * whether that has happened yet.
     */
    public static AppContext instance;

    public static String mode = "debug";
    /**
     * Global session, assigned by setResSession only while it is still null; later arguments are
     * ignored.
     */
    public static SdkConfig session;
    public static Queue<String> logQueue = new LinkedList<>();
    public static boolean enabled = true;
    public String label;
    public int titleBarHeight;
    public int tableHeadHeight;
    public int shortTermRadarLineHeight;
    public int tableLineHeight;
    public int trendHqBarHeight;
    public int trendHqParamHeight;
    public int toolBarHeight;
    public int retryCount;
    public int maxRetries;
    public String versionTag = "[20190617]001";
    public boolean isLoaded;
    public int mainCanvasFontSize;
    public int hqCanvasFontSize;
    public int trendDetailCanvasFontSize;
    public String skinKey;
    public AjaxEngineManager.ConfigProvider networkCallback;
    public PushSettings listener;
    /**
     * Starts true and is overwritten by initProguard; the network ConfigProvider reports it as its
     * cache flag each time it is asked.
     */
    public boolean proguarded = true;
    public String pendingCodes = "";
    public int pollType = 2;
    public int requestCode = 1003;
    public ArrayList<tztStockStruct> stockList = new ArrayList<>();
    /**
     * Starts as "0"; clearStocks resets it to the empty string.
     */
    public String lastStockKey = "0";
    /**
     * Screen insets from StringUtils.getScreenInsets, filled by loadScreenOffsets; getOffsetX and
     * getOffsetY reload them while they are zero or negative.
     */
    public int offsetX;
    public int offsetY;
    public int mainXmlFontSize;
    public int hqXmlFontSize;
    public int titleRowOneSize;
    public int titleRowTwoSize;
    public AppInitializer appInitializer;
    public boolean initialized = false;
    public boolean debugEnabled = false;
    public String channelName;
    public int pageType;
    public int toolBarMode;
    public boolean autoSkin;
    public String readFlag;
    public String tradeRiskDredge;
    /**
     * 默认交易时间开始时间
     */
    public static int tradeStartHour = 6;
    /**
     * Together with the hour fields, these static values set the window isTradingTime checks, 6:00
     * until 19:00 unless reassigned.
     */
    public static int tradeStartMinute = 0;
    /**
     * 默认交易时间结束时间
     */
    public static int tradeEndHour = 19;
    public static int tradeEndMinute = 0;

    public static void setMode(String _mode) {
        mode = _mode;
    }

    public static boolean isUninitialized() {
        return instance == null;
    }

    public static void init(Application app) {
        // A null application is ignored, so Pub keeps whatever it already held.
        if (app != null) {
            Pub.setApplication(app);
        }
    }

    public static boolean isProguarded(AppContext ctx) {
        return ctx.proguarded;
    }

    public static Application getApplication() {
        return Pub.getApplication();
    }

    public static String getMode() {
        return mode;
    }

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /**
     * 判断当前是否为交易时间
     */
    public static int isTradingTime() {
        // Returns 1 when start <= now < end, counted in seconds since midnight with the seconds
        // dropped, and 0 otherwise; the date and weekday are not consulted. At 10:30, now is 37800
        // and start is 21600, and 68400 - 37800 = 30600 > 0, so the result is 1. At exactly 6:00,
        // start - now is 0, which is not > 0, so the result is 1; at exactly 19:00 the remainder
        // is 0, so the result is 0.
        int result = 0;
        Calendar cal = Calendar.getInstance();
        //当前时间
        int now = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cal.get(Calendar.MINUTE) * 60;
        //开始时间
        int startTime = tradeStartHour * 60 * 60 + tradeStartMinute * 60;
        //距结束时间的剩余秒数
        int endTime = tradeEndHour * 60 * 60 + tradeEndMinute * 60 - now;
        if (startTime - now > 0) {
            result = 0;
        } else if (endTime > 0) {
            //证明在交易时间
            result = 1;
        }

        return result;
    }

    public ArrayList<tztStockStruct> getStockList() {
        return stockList;
    }

    public int getMainXmlFontSize() {
        return mainXmlFontSize;
    }

    public final void initListeners() {
        // Both callbacks read state when they are called, not when they are created: the cache
        // flag follows the current proguarded value, and the header check reads the current
        // session, answering false while there is none.
        networkCallback = new AjaxEngineManager.ConfigProvider() {
            @Override
            public boolean isCacheEnabled() {
                return isProguarded(AppContext.this);
            }

            @Override
            public boolean supportsAdditionalHeaders() {
                SdkConfig ctx = AppContext.session;
                if (ctx == null) {
                    return false;
                } else {
                    return ctx.dataService.dialogState.isEnabled();
                }
            }
        };
    }


    public void loadResources() {
        // Each dimension is looked up by name, trying the skin-specific name first; a missing one
        // stores 0.
        int flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_font_main_canvas");
        mainCanvasFontSize = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_font_hq_canvas");
        hqCanvasFontSize = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_font_trenddatail_canvas");
        trendDetailCanvasFontSize = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_font_main_xml");
        mainXmlFontSize = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_font_hq_xml");
        hqXmlFontSize = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_titlebar_height");
        titleBarHeight = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_toolbar_height");
        toolBarHeight = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_tableline_height");
        tableLineHeight = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_tableline_shorttermradar_height");
        shortTermRadarLineHeight = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_tablehead_height");
        tableHeadHeight = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_trendhqbar_height");
        trendHqBarHeight = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_trendhqparam_height");
        trendHqParamHeight = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_title_rowone_size");
        titleRowOneSize = flag;
        flag = ResourceUtils.getDimenPixelSize(getApplication(), "tzt_title_rowtwo_size");
        titleRowTwoSize = flag;

        // Read from skin file.
        int color = ResourceUtils.getColor4(getApplication(), "tzt_v23_comm_text_color");
        // Colors come from getColor4, which tries the skin-specific name before the plain one;
        // Resources.getColor throws when neither exists, so every name listed here must be
        // defined.
        Pub.colorBorder = color;
        color = ResourceUtils.getColor4(getApplication(), "tzt_v23_comm_background_color");
        Pub.colorWhite = color;
        color = ResourceUtils.getColor4(getApplication(), "tzt_v23_rise_color");
        Pub.colorRed = color;
        color = ResourceUtils.getColor4(getApplication(), "tzt_v23_down_color");
        Pub.colorGreen = color;
        color = ResourceUtils.getColor4(getApplication(), "tzt_v23_flat_color");
        Pub.colorFlat = color;
        color = ResourceUtils.getColor4(getApplication(), "tzt_v23_edit_hint_color");
        Pub.colorGrid = color;
        color = ResourceUtils.getColor4(getApplication(), "tzt_v23_table_background_color");
        Pub.colorBackground = color;
        color = ResourceUtils.getColor4(getApplication(), "tzt_v23_table_background_color2");
        Pub.colorText = color;
        color = ResourceUtils.getColor4(getApplication(), "tzt_v23_table_background_select_color");
        Pub.colorYellow = color;
        // Both Pub drawable slots get the id of the same selector resource.
        int drawable = ResourceUtils.getDrawableId(getApplication(), "tzt_v23_tableitem_background_selector");
        Pub.currentIndex = drawable;
        drawable = ResourceUtils.getDrawableId(getApplication(), "tzt_v23_tableitem_background_selector");
        Pub.selectedIndex = drawable;
        // Dereferences session, so loadResources needs a session already installed; a null
        // dataService skips the adjustment below.
        AppStates states = session.dataService;
        // With alternate rows off, the second row color is set equal to the first, so all rows
        // share one background.
        if (states != null && !states.quoteState.isAlternateRowEnabled()) {
            Pub.colorText = Pub.colorBackground;
        }
    }

    public final void initProguard() {
        boolean proguard = true;
        try {
            // 判断当前APP集成的SDK代码是否经过混淆, 通过com.control.utils.Rc类是否存在来判断
            Class cls = Class.forName("com.control.utils" + ".Rc");
            if (cls.newInstance() == null) {
                proguard = true;
            } else {
                proguard = false;
            }
        } catch (Exception e) {
            proguard = true;
        }
        proguarded = proguard;
        // Passes the same result to HS2013 so both hold one value.
        HS2013.setProguard(proguard);
        tztAjaxLog.e("bPackageWithProguard", "initProguard。bPackageWithProguard=" + proguarded);
    }

    /**
     * 用setResSession来设置全局Session。
     */
    public void initSession() {
        // Builds a new SdkConfig from the application when no session exists or the session lacks
        // a dataService.
        if (session == null || session.dataService == null) {
            setResSession(new SdkConfig(getApplication()));
        }
    }

    public void setResSession(SdkConfig session) {
        // Only a call made while no session is in place does anything; every later call returns at
        // once. The argument must be non-null, because loadResources dereferences it.
        boolean didInit = AppContext.session != null;

        if (!didInit) {
            // Assigned first because loadResources and the ConfigProvider callbacks read
            // AppContext.session.
            AppContext.session = session;
            this.appInitializer = new AppInitializer(this);
            // Creates networkCallback before AjaxEngineManager.init receives it below.
            initListeners();
            loadResources();
            initProguard();
            AddressManager.getOrCreate(this).initAddresses();
            // Engine start is skipped when the settings disable it, while the rest of the setup
            // still runs.
            if (!AppContext.session.settingsHolder.settings.isEngineInitDisabled()) {
                AjaxEngineManager.init(networkCallback);
            }
            refreshShared();
        }
    }

    public void loadScreenOffsets(Activity activity) {
        int[] off = StringUtils.getScreenInsets(activity);
        offsetX = off[0];
        offsetY = off[1];

    }

    public boolean isProguardedFlag() {
        return proguarded;
    }

    public void refreshShared() {
        if (appInitializer != null) {
            appInitializer.refresh(getApplication());
        }
    }

    public void setListener(PushSettings listener) {
        this.listener = listener;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Returns null, not an empty array, when the list is empty; otherwise there is one row per
     * stock holding its code, name, type, subtype and mark as strings, in that order.
     */
    public String[][] toStockArrays() {
        String[][] stock = null;

        if (stockList != null && stockList.size() > 0) {
            stock = new String[stockList.size()][];
            for (int i = 0; i < stockList.size(); i++) {
                stock[i] = new String[5];
                stock[i][0] = stockList.get(i).getCode();
                stock[i][1] = stockList.get(i).getName();
                stock[i][2] = stockList.get(i).getType() + "";
                stock[i][3] = stockList.get(i).getSubType() + "";
                stock[i][4] = stockList.get(i).getMark();
            }
        }
        return stock;
    }

    public void changeSkinType(int type) {
        // The skin type is set first because resource lookups resolve skin-specific names through
        // AjaxEngine; shared state and resources are reloaded before the event is posted, so
        // listeners see the new values.
        AjaxEngine.setSkinType(type);
        refreshShared();
        loadResources();
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_ChangeSkinType, "", ""));
    }

    public void clearStocks() {
        stockList.clear();
        // Resets the key on the shared instance from getInstance, which is this object only when
        // this object is that instance.
        AppContext.getInstance().lastStockKey = "";
    }

    public PushSettings getListener() {
        return listener;
    }

    /**
     * Created with each AppContext and returned by getNetwork.
     */
    public com.control.utils.addressManager.LinkNetwork network = new com.control.utils.addressManager.LinkNetwork();

    public com.control.utils.addressManager.LinkNetwork getNetwork() {
        return network;
    }

    public int getOffsetY(Activity activity) {
        // A stored offset of zero or less triggers a fresh read from the activity, so a device
        // with no inset reads again on every call.
        if (offsetY <= 0) {
            loadScreenOffsets(activity);
        }
        return offsetY;
    }

    public int getHqCanvasFontSize() {
        return hqCanvasFontSize;
    }

    public int getMainCanvasFontSize() {
        return mainCanvasFontSize;
    }

    /**
     * 加上偏移距离
     */
    public int addOffsetX(int w) {
        // The offset is applied only on API level 22 and above; below that, w is returned
        // unchanged, and removeOffsetX reverses this under the same rule.
        if (Build.VERSION.SDK_INT >= 22) {
            return w + offsetX;
        }
        return w;
    }

    public int getTableLineHeight() {
        return tableLineHeight;
    }

    /**
     * 删除偏移距离
     */
    public int removeOffsetX(int w) {
        if (Build.VERSION.SDK_INT >= 22)
            return w - offsetX;
        return w;
    }

    /**
     * 控件长度固定，控制文字大小自适应
     */
    public int fitTextSize(View view, String content) {
        // The result is in sp, not pixels. It starts at 16 and shrinks by 1 until the text fits
        // the view width less its padding or reaches 10. A view with width 0, not yet laid out, always gets 10.
        int max = 16;
        int min = 10;
        // A fresh Paint carries only the text size set here, not the view's typeface or style.
        Paint paint = new Paint();
        int tempText = max;
        paint.setTextSize(ResourceUtils.spToPx(tempText));
        float textWidth = paint.measureText(content);
        while ((textWidth) > view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) {
            if (tempText > min) {
                tempText--;
                paint.setTextSize(ResourceUtils.spToPx(tempText));
                textWidth = paint.measureText(content);
            } else {
                break;
            }
        }
        return tempText;
    }

    public int getTableHeadHeight() {
        return tableHeadHeight;
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public int getTitleRowOneSize() {
        return titleRowOneSize;
    }

    public int getTitleRowTwoSize() {
        return titleRowTwoSize;
    }

    public int getToolBarHeight() {
        return toolBarHeight;
    }

    public int getOffsetX(Activity activity) {
        if (offsetX <= 0) {
            loadScreenOffsets(activity);
        }
        return offsetX;
    }

    public int getTrendHqBarHeight() {
        return trendHqBarHeight;
    }

    public int getTrendHqParamHeight() {
        return trendHqParamHeight;
    }

    public String toStockString() {
        // Joins each stock as its code, a comma, its name and then a bar, keeping the trailing
        // bar: two stocks give "c1,n1|c2,n2|", and an empty list gives the empty string.
        String stock = "";
        if (stockList != null && stockList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < stockList.size(); i++) {
                sb.append(stockList.get(i).getCode());
                sb.append(",");
                sb.append(stockList.get(i).getName());
                sb.append("|");
            }
            stock = sb.toString();
        }
        return stock;
    }
}

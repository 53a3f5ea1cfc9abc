/*
 * Holds the session's settings as a tree of final group objects: each group is a nested class of
 * public fields with getters that return them unchanged. Nested classes reuse names such as
 * Account, Config, Display, LoginConfig and TradeData, and Java resolves a field's type to the
 * nearest enclosing class of that name, so Config.Display and Settings.Display are different types
 * with different fields. Some getters ignore their arguments and return one field, some fall back
 * to a default the caller passes, and the login and network getters read TradeAccountManager or
 * ClientConfig on every call. The instance initializer points settings.features.tracking at
 * config.tracking, so the two paths share one Tracking object.
 */
package app.state;

import app.account.TradeAccountManager;
import app.codes.StockCodeUtil;

import com.control.shared.ClientConfig;
import com.control.utils.addressManager.tztLinkThread;

import java.util.HashSet;

/**
 * The session's feature flags, read by the pages as AppContext.session.<group>.<flag> (SdkConfig
 * extends this class). Each flag starts off (false or 0) unless noted; SdkConfig.loadSettings
 * gives the features the app ships with their values from res/values/corestate_config.xml. Flags
 * that report a login or the network read that state directly.
 */
public class SessionFlags {
    /**
     * Each group is created with the session object and its reference is final, so settings change
     * by assigning a group's fields, never by swapping the group.
     */
    public final Account account = new Account();
    public final AccountInfo accountInfo = new AccountInfo();
    public final AppInitializer appInitializer = new AppInitializer();
    public final Common common = new Common();
    /**
     * Declared before settings; Java runs field initializers and the initializer block in textual
     * order, so both exist when the block links settings.features.tracking to config.tracking.
     */
    public final Config config = new Config();
    public final Display display = new Display();
    public final HqConfig hqConfig = new HqConfig();
    public final Layout layout = new Layout();
    public final Level2 level2 = new Level2();
    public final LinkConfig linkConfig = new LinkConfig();
    public final Options options = new Options();
    public final Quote quote = new Quote();
    public final QuoteConfig quoteConfig = new QuoteConfig();
    public final SessionData sessionData = new SessionData();
    public final SessionState sessionState = new SessionState();
    public final Settings settings = new Settings();
    public final Speech speech = new Speech();
    public final State state = new State();
    public final Switches switches = new Switches();
    public final Trade trade = new Trade();
    public final TradeConfig tradeConfig = new TradeConfig();
    public final TradeContext tradeContext = new TradeContext();
    public final TradeData tradeData = new TradeData();
    public final Ui ui = new Ui();
    public final UiConfig uiConfig = new UiConfig();
    public final User user = new User();
    public final ViewHelper viewHelper = new ViewHelper();
    public final TradeSettings tradeSettings = new TradeSettings();
    /**
     * Starts at 0, like every unassigned int in this class.
     */
    public int dateRangeType;
    /**
     * These toolbar switches and reportServerName are read through the has- and is- getters below,
     * each returning its field as stored.
     */
    public boolean pledgedToolBar;
    public boolean optionToolBar;
    public boolean sanbanToolBar;
    public boolean hkStockToolBar;
    public boolean reportServerName;
    public int getDateRangeType() { return dateRangeType; }
    public boolean hasPledgedToolBar() { return pledgedToolBar; }
    public boolean hasOptionToolBar() { return optionToolBar; }
    public boolean hasSanbanToolBar() { return sanbanToolBar; }
    public boolean hasHkStockToolBar() { return hkStockToolBar; }
    public boolean isReportServerName() { return reportServerName; }

    {
        // The pages read the tracking mode that the search box's .point and .wmmd switch on.
        settings.features.tracking = config.tracking;
    }

    /**
     * Mixes flags that are stored here (Permission, Profile, TradeService) with getters that read
     * login state elsewhere (Login, Rules, the isLoggedIn methods).
     */
    public static class Account {
        public final Login login = new Login();
        public final Permission permission = new Permission();
        public final Profile profile = new Profile();
        public final Rules rules = new Rules();
        public final TradeService tradeService = new TradeService();

        public static class Login {
            /**
             * Reads ClientConfig's isUserLogin on each call, so it follows login and logout
             * without any field here being updated.
             */
            public boolean isLogin() { return ClientConfig.getInstance().isUserLogin; }
            /**
             * The same static TradeAccountManager.tradeLoggedIn is returned by
             * TradeService.isLoggedIn, AccountInfo.LoginState.isLoggedIn and
             * Trade.Account.isLoggedIn, so all four always agree.
             */
            public boolean isTrade() { return TradeAccountManager.tradeLoggedIn; }
        }

        public static class Permission {
            /**
             * An int level that starts at 0, not a boolean switch.
             */
            public int hqLevel;
            public boolean hkMarketFlagEnabled;
            public int getHqLevel() { return hqLevel; }
            public boolean isHkMarketFlagEnabled() { return hkMarketFlagEnabled; }
        }

        public static class Profile {
            public boolean supported;
            public boolean isSupported() { return supported; }
        }

        public static class Rules {
            /**
             * Reads stockOptionLoggedIn, the same field as State.Account.isReady and
             * TradeData.OptionAccount.isLogined, not tradeLoggedIn.
             */
            public boolean isLoggedIn() { return TradeAccountManager.stockOptionLoggedIn; }
        }

        public static class TradeService {
            public boolean readOnly;
            public boolean stockDetailAllowed;
            public boolean supportedType;
            public boolean isLoggedIn() { return TradeAccountManager.tradeLoggedIn; }
            public boolean isReadOnly() { return readOnly; }
            public boolean isStockDetailAllowed() { return stockDetailAllowed; }
            /**
             * The type argument is not consulted; every type gets the one supportedType flag.
             */
            public boolean isSupportedType(int type) { return supportedType; }
        }
    }

    public static class AccountInfo {
        public final DisplaySettings displaySettings = new DisplaySettings();
        public final LoginState loginState = new LoginState();

        public static class DisplaySettings {
            public boolean flashEnabled;
            public boolean simpleLayout;
            public boolean isFlashEnabled() { return flashEnabled; }
            public boolean isSimpleLayout() { return simpleLayout; }
        }

        public static class LoginState {
            public boolean localMode;
            public boolean isLocalMode() { return localMode; }
            /**
             * Stored localMode sits beside a live login read; only localMode is set through this
             * object.
             */
            public boolean isLoggedIn() { return TradeAccountManager.tradeLoggedIn; }
        }
    }

    /**
     * Inside this class, Config and Trade name its own nested classes, not SessionFlags.Config or
     * SessionFlags.Trade, so its fields are different from the top-level groups.
     */
    public static class AppInitializer {
        public final Config config = new Config();
        public final EnabledFlag permissions = new EnabledFlag();
        public final Trade trade = new Trade();

        public static class Config {
            /**
             * Row switches under the same names also exist in Config.BuySell, Config.TradeConfig,
             * Config.TradeFlags, Layout and TradeContext.AccountConfig; each is a separate field,
             * and setting one changes none of the others.
             */
            public boolean bottomRowEnabled;
            public boolean decorateEnabled;
            public boolean footerRowEnabled;
            public boolean headerRowEnabled;
            public boolean middleRowEnabled;
            public boolean topRowEnabled;
            public boolean isBottomRowEnabled() { return bottomRowEnabled; }
            public boolean isDecorateEnabled() { return decorateEnabled; }
            public boolean isFooterRowEnabled() { return footerRowEnabled; }
            public boolean isHeaderRowEnabled() { return headerRowEnabled; }
            public boolean isMiddleRowEnabled() { return middleRowEnabled; }
            public boolean isTopRowEnabled() { return topRowEnabled; }
        }

        public static class Trade {
            public boolean futuresEnabled;
            public boolean isFuturesEnabled() { return futuresEnabled; }
        }
    }

    /**
     * loginType here is independent of Settings.StockOptions.loginType and
     * Trade.LoginConfig.accountType.
     */
    public static class Common {
        public final LoginConfig loginConfig = new LoginConfig();
        public final EnabledFlag userConfig = new EnabledFlag();

        public static class LoginConfig {
            public int loginType;
            public int getLoginType() { return loginType; }
        }
    }

    /**
     * The largest group; its Account, Display, LoginState, TradeConfig and TradeSettings are
     * Config's own nested classes, distinct from the top-level classes with the same names.
     */
    public static class Config {
        public final Account account = new Account();
        public final Agreement agreement = new Agreement();
        public final BuySell buySell = new BuySell();
        public final EnabledFlag captcha = new EnabledFlag();
        public final Chart chart = new Chart();
        public final Display display = new Display();
        public final Features features = new Features();
        public final Ggqq ggqq = new Ggqq();
        public final GuideMode guideMode = new GuideMode();
        public final Kline kline = new Kline();
        public final KlineConfig klineConfig = new KlineConfig();
        public final Level level = new Level();
        public final LoginState loginState = new LoginState();
        public final EnabledFlag options = new EnabledFlag();
        public final EnabledFlag pageConfig = new EnabledFlag();
        /**
         * Starts empty; the reference is final but the set can be changed, and a page type added
         * twice is stored once.
         */
        public final HashSet<Integer> pageTypes = new HashSet<>();
        public final EnabledFlag passwordFree = new EnabledFlag();
        public final Permissions permissions = new Permissions();
        public final Push push = new Push();
        public final EnabledFlag quoteConfig = new EnabledFlag();
        public final QuoteSettings quoteSettings = new QuoteSettings();
        public final EnabledFlag refresh = new EnabledFlag();
        public final EnabledFlag riskCheck = new EnabledFlag();
        public final EnabledFlag riskMatch = new EnabledFlag();
        public final EnabledFlag sdx = new EnabledFlag();
        public final SearchInput searchInput = new SearchInput();
        public final Status status = new Status();
        public final StockFilter stockFilter = new StockFilter();
        public final EnabledFlag suitability = new EnabledFlag();
        public final Table table = new Table();
        public final TableStyle tableStyle = new TableStyle();
        public final Tracking tracking = new Tracking();
        public final EnabledFlag tradeCache = new EnabledFlag();
        public final TradeConfig tradeConfig = new TradeConfig();
        public final TradeFlags tradeFlags = new TradeFlags();
        public final TradeOptions tradeOptions = new TradeOptions();
        public final TradeSettings tradeSettings = new TradeSettings();
        public final TrendOptions trendOptions = new TrendOptions();
        public final TrendSettings trendSettings = new TrendSettings();
        public final UserStock userStock = new UserStock();

        public static class Account {
            /**
             * Starts at 0, so the first account index is the default until set.
             */
            public int defaultIndex;
            public boolean enabled;
            public int getDefaultIndex() { return defaultIndex; }
            public boolean isEnabled() { return enabled; }
        }

        public static class Agreement {
            public boolean required;
            public boolean isRequired() { return required; }
        }

        public static class BuySell {
            public boolean footerRowShown;
            public boolean headerRowShown;
            public boolean middleRowShown;
            public boolean topRowShown;
            /**
             * zhangDieEnabled here, in Layout, in Trade.RiskOptions and in TradeConfig.LoginConfig
             * are four separate fields with no link between them.
             */
            public boolean zhangDieEnabled;
            public boolean transferType;
            public boolean isFooterRowShown() { return footerRowShown; }
            public boolean isHeaderRowShown() { return headerRowShown; }
            public boolean isMiddleRowShown() { return middleRowShown; }
            public boolean isTopRowShown() { return topRowShown; }
            public boolean isZhangDieEnabled() { return zhangDieEnabled; }
            /**
             * pageType is not consulted; every page gets the same transferType answer.
             */
            public boolean needsTransferType(int pageType) { return transferType; }
        }

        public static class Chart {
            /** The landscape trend leaves the 24 dp strip (均价, 现手, 叠加) over its chart, as the portrait trend does. */
            public boolean newTrendStyle = true;
            /**
             * Backs isSpecialTrendMarket, which ignores its type and mark arguments.
             */
            public boolean specialTrendMarket;
            public boolean costLine;
            public boolean gradientArea;
            public boolean trendColumns;
            public boolean volumeLabels;
            public boolean isNewTrendStyle() { return newTrendStyle; }
            public boolean isSpecialTrendMarket(int type, String mark) { return specialTrendMarket; }
            public boolean showCostLine() { return costLine; }
            public boolean showGradientArea() { return gradientArea; }
            public boolean showTrendColumns() { return trendColumns; }
            public boolean showVolumeLabels() { return volumeLabels; }
        }

        public static class Display {
            /**
             * Starts at 1 rather than 0, one of the few defaults in this class that is not off.
             */
            public int fontSize = 1;
            public boolean columnsEnabled;
            public boolean compactMode;
            public boolean costLineEnabled;
            public boolean depthVisible;
            /**
             * A separate field from AccountInfo.DisplaySettings.flashEnabled; the two are not
             * synchronized.
             */
            public boolean flashEnabled;
            public boolean fullDisplay;
            public boolean gradientEnabled;
            public boolean hidden;
            public boolean hideName;
            public boolean menuVisible;
            public boolean rowStriped;
            public boolean showIcon;
            public boolean showImage;
            public boolean showRank;
            public boolean simpleMode;
            public boolean tradeScreen;
            public int getFontSize() { return fontSize; }
            public boolean isColumnsEnabled() { return columnsEnabled; }
            public boolean isCompactMode() { return compactMode; }
            public boolean isCostLineEnabled() { return costLineEnabled; }
            public boolean isDepthVisible() { return depthVisible; }
            public boolean isFlashEnabled() { return flashEnabled; }
            public boolean isFullDisplay() { return fullDisplay; }
            public boolean isGradientEnabled() { return gradientEnabled; }
            public boolean isHidden() { return hidden; }
            public boolean isHideName() { return hideName; }
            public boolean isMenuVisible() { return menuVisible; }
            public boolean isRowStriped() { return rowStriped; }
            public boolean isShowIcon() { return showIcon; }
            public boolean isShowImage() { return showImage; }
            public boolean isShowRank() { return showRank; }
            public boolean isSimpleMode() { return simpleMode; }
            /**
             * The type and mark arguments are ignored; every stock gets tradeScreen.
             */
            public boolean isTradeScreen(int type, String mark) { return tradeScreen; }
        }

        public static class Features {
            public boolean addRowEnabled;
            public boolean groupQueryEnabled;
            /**
             * Each method has the same name as its field, which Java allows because fields and
             * methods live in separate namespaces.
             */
            public boolean addRowEnabled() { return addRowEnabled; }
            public boolean groupQueryEnabled() { return groupQueryEnabled; }
        }

        public static class Ggqq {
            public boolean cellIndexEnabled;
            /**
             * cellIndexEnabled and enabled are independent; either can be on without the other.
             */
            public boolean enabled;
            public boolean isCellIndexEnabled() { return cellIndexEnabled; }
            public boolean isEnabled() { return enabled; }
        }

        public static class GuideMode {
            /**
             * A plain int read by getValue, starting at 0.
             */
            public int value;
            public int getValue() { return value; }
        }

        public static class Kline {
            public boolean autoHideCrossLine;
            public boolean chipsSupported;
            public boolean showMainLabels;
            public boolean subChartShown;
            public boolean isAutoHideCrossLine() { return autoHideCrossLine; }
            /**
             * The type argument is ignored, as is splitMode in isSubChartShown below.
             */
            public boolean isChipsSupported(int type) { return chipsSupported; }
            public boolean isShowMainLabels() { return showMainLabels; }
            public boolean isSubChartShown(boolean splitMode) { return subChartShown; }
        }

        public static class KlineConfig {
            public boolean chipSupported;
            public boolean drawLineEnabled;
            public boolean drawRiseBarRect;
            public boolean showCostButton;
            public boolean showSubTechButton;
            public boolean showTechButtons;
            /**
             * code and splitMode are ignored here; the answers depend only on the stored fields.
             */
            public boolean isChipSupported(String code) { return chipSupported; }
            public boolean isDrawLineEnabled() { return drawLineEnabled; }
            public boolean isDrawRiseBarRect() { return drawRiseBarRect; }
            public boolean isShowCostButton() { return showCostButton; }
            public boolean isShowSubTechButton(boolean splitMode) { return showSubTechButton; }
            public boolean isShowTechButtons() { return showTechButtons; }
        }

        public static class Level {
            /**
             * Two independent switches; canToggleLevel2 does not depend on canToggleLevel.
             */
            public boolean toggleLevel;
            public boolean toggleLevel2;
            public boolean canToggleLevel() { return toggleLevel; }
            public boolean canToggleLevel2() { return toggleLevel2; }
        }

        public static class LoginState {
            public boolean checkEnabled;
            /**
             * The method has the same name as the field it returns.
             */
            public boolean checkEnabled() { return checkEnabled; }
        }

        public static class Permissions {
            public boolean superLevelEnabled;
            public boolean tabEnabled;
            public boolean isSuperLevelEnabled() { return superLevelEnabled; }
            public boolean isTabEnabled() { return tabEnabled; }
        }

        public static class Push {
            /**
             * An int channel number that starts at 0.
             */
            public int channel;
            public int getChannel() { return channel; }
        }

        public static class QuoteSettings {
            public boolean managementTypeEnabled;
            public boolean pledgedRepoEnabled;
            public boolean isManagementTypeEnabled() { return managementTypeEnabled; }
            public boolean isPledgedRepoEnabled() { return pledgedRepoEnabled; }
        }

        public static class SearchInput {
            /**
             * Read as shouldClear; it starts false.
             */
            public boolean clear;
            public boolean shouldClear() { return clear; }
        }

        public static class Status {
            public int state;
            public int getState() { return state; }
        }

        /**
         * Holds no field, so no loader sets it; the answer is computed on each call by
         * StockCodeUtil.isAcceptedCode, the same rule used by Options.isOverlaySupported and
         * Settings.Flags.isPriceVisible.
         */
        public static class StockFilter {
            /** The trend's overlay (叠加) is had for the SH/SZ stocks and indices StockCodeUtil.isAcceptedCode takes. */
            public boolean isTrackedStock(int type, String mark) { return StockCodeUtil.isAcceptedCode(type, mark); }
        }

        public static class Table {
            public boolean sortImage;
            public boolean showSortImage() { return sortImage; }
        }

        public static class TableStyle {
            /**
             * defaultSortKey and fixLineStyle start at 0; fixLineStyle is a separate field from
             * QuoteConfig.TableConfig.fixLineStyle.
             */
            public int defaultSortKey;
            public int fixLineStyle;
            public boolean customBackground;
            public int getDefaultSortKey() { return defaultSortKey; }
            public int getFixLineStyle() { return fixLineStyle; }
            public boolean useCustomBackground() { return customBackground; }
        }

        /**
         * The single object that both config.tracking and settings.features.tracking refer to, so
         * these setters change what Settings.Features.isTrackEnabled and isCollectEnabled return.
         */
        public static class Tracking {
            public boolean enabled;
            public boolean shakeEnabled;
            public boolean isEnabled() { return enabled; }
            public void setEnabled(boolean enabled) { this.enabled = enabled; }
            /**
             * shakeEnabled has no getter here; it is read through
             * Settings.Features.isCollectEnabled.
             */
            public void setShakeEnabled(boolean shakeEnabled) { this.shakeEnabled = shakeEnabled; }
        }

        public static class TradeConfig {
            public boolean bottomRowEnabled;
            public boolean enabled;
            public boolean footerRowEnabled;
            public boolean headerRowEnabled;
            public boolean middleRowEnabled;
            public boolean qszh;
            public boolean reqEnabled;
            public boolean topRowEnabled;
            /**
             * zhangDieCheckEnabled is another field, separate from the zhangDieEnabled fields in
             * other groups.
             */
            public boolean zhangDieCheckEnabled;
            public boolean isBottomRowEnabled() { return bottomRowEnabled; }
            public boolean isEnabled() { return enabled; }
            public boolean isFooterRowEnabled() { return footerRowEnabled; }
            public boolean isHeaderRowEnabled() { return headerRowEnabled; }
            public boolean isMiddleRowEnabled() { return middleRowEnabled; }
            public boolean isQszh() { return qszh; }
            public boolean isReqEnabled() { return reqEnabled; }
            public boolean isTopRowEnabled() { return topRowEnabled; }
            public boolean isZhangDieCheckEnabled() { return zhangDieCheckEnabled; }
        }

        public static class TradeFlags {
            /**
             * Same row names as the other row groups, but read through has- getters and stored
             * separately.
             */
            public boolean bottomRow;
            public boolean footerRow;
            public boolean headerRow;
            public boolean middleRow;
            public boolean topRow;
            public boolean hasBottomRow() { return bottomRow; }
            public boolean hasFooterRow() { return footerRow; }
            public boolean hasHeaderRow() { return headerRow; }
            public boolean hasMiddleRow() { return middleRow; }
            public boolean hasTopRow() { return topRow; }
        }

        public static class TradeOptions {
            public boolean specialContractEnabled;
            public boolean isSpecialContractEnabled() { return specialContractEnabled; }
        }

        public static class TradeSettings {
            public boolean repayModeEnabled;
            public boolean isRepayModeEnabled() { return repayModeEnabled; }
        }

        public static class TrendOptions {
            /**
             * Starts at 1 rather than 0.
             */
            public int lineStrokeWidth = 1;
            public boolean rzrqEnabled;
            public int getLineStrokeWidth() { return lineStrokeWidth; }
            public boolean isRzrqEnabled() { return rzrqEnabled; }
        }

        public static class TrendSettings {
            /**
             * Each method has the same name as its field and returns it unchanged.
             */
            public int whgettabPadding;
            public boolean whisUseTrendLeftRight;
            public int whgettabPadding() { return whgettabPadding; }
            public boolean whisUseTrendLeftRight() { return whisUseTrendLeftRight; }
        }

        public static class UserStock {
            public boolean addStock;
            public boolean enabled;
            public boolean canAddStock() { return addStock; }
            public boolean isEnabled() { return enabled; }
            /**
             * Besides Tracking, the only group in Config with a setter; assigning the field
             * directly has the same effect.
             */
            public void setEnabled(boolean enabled) { this.enabled = enabled; }
        }
    }

    public static class Display {
        /**
         * Settings.Display and Config.Display are different classes; rows.striped here is separate
         * from Config.Display.rowStriped.
         */
        public final Rows rows = new Rows();
        public int defaultMargin;
        public int getDefaultMargin() { return defaultMargin; }

        public static class Rows {
            public boolean striped;
            public boolean isStriped() { return striped; }
        }
    }

    public static class HqConfig {
        /**
         * Starts false and is read through isCombineHq.
         */
        public boolean combineHq;
        public boolean isCombineHq() { return combineHq; }
    }

    public static class Layout {
        public boolean footerRow;
        public boolean headerRow;
        public boolean middleRow;
        public boolean topRow;
        public boolean zhangDieEnabled;
        public boolean hasFooterRow() { return footerRow; }
        public boolean hasHeaderRow() { return headerRow; }
        public boolean hasMiddleRow() { return middleRow; }
        public boolean hasTopRow() { return topRow; }
        public boolean isZhangDieEnabled() { return zhangDieEnabled; }
    }

    public static class Level2 {
        public boolean level2Supported;
        /**
         * Returns the given level unchanged, so "2" gives "2" and null gives null.
         */
        public String getLevelParam(String level) { return level; }
        public boolean isLevel2Supported() { return level2Supported; }
    }

    public static class LinkConfig {
        /**
         * The reference is final; what the current link state holds lives in LinkState.
         */
        public final LinkState current = new LinkState();
    }

    public static class Options {
        public final EnabledFlag feature = new EnabledFlag();
        public final EnabledFlag tradeFeature = new EnabledFlag();
        public boolean compactLandscape;
        public boolean drawLineEnabled;
        public boolean thousandQuotesEnabled;
        public boolean portraitTopBar;
        public boolean isCompactLandscape() { return compactLandscape; }
        /**
         * The overlay check below reads no field; the other getters return stored switches.
         */
        public boolean isDrawLineEnabled() { return drawLineEnabled; }
        /** The landscape trend's overlay (叠加): for the stocks the portrait one takes (StockCodeUtil.isAcceptedCode). */
        public boolean isOverlaySupported(int type, String mark) { return StockCodeUtil.isAcceptedCode(type, mark); }
        /**
         * thousandQuotesEnabled and portraitTopBar start false, like the other stored switches
         * here.
         */
        public boolean isThousandQuotesEnabled() { return thousandQuotesEnabled; }
        public boolean usePortraitTopBar() { return portraitTopBar; }
    }

    public static class Quote {
        public final Hk hk = new Hk();

        public static class Hk {
            /**
             * Read as isTenLevelEnabled; it starts false.
             */
            public boolean tenLevelEnabled;
            public boolean isTenLevelEnabled() { return tenLevelEnabled; }
        }
    }

    public static class QuoteConfig {
        public final TableConfig tableConfig = new TableConfig();
        public int hKWuDangCount;
        /**
         * Only a positive count is used; 0 or a negative value gives the caller's default, so with
         * the field at 0 a call with 5 returns 5, and with the field at 10 it returns 10.
         */
        public int getHKWuDangCount(int defaultCount) { return hKWuDangCount > 0 ? hKWuDangCount : defaultCount; }

        public static class TableConfig {
            public int fixLineStyle;
            public int getFixLineStyle() { return fixLineStyle; }
        }
    }

    public static class SessionData {
        public final TradeData tradeData = new TradeData();

        public static class TradeData {
            /**
             * Reads TradeAccountManager.creditLoggedIn on each call; nothing here stores it.
             */
            public boolean isCredit() { return TradeAccountManager.creditLoggedIn; }
        }
    }

    public static class SessionState {
        public final ChartMetrics chartMetrics = new ChartMetrics();

        public static class ChartMetrics {
            /**
             * A null code gives false, and a null other gives false through equals, so two nulls
             * never count as the same stock.
             */
            public boolean isSameStock(String code, String other) { return code != null && code.equals(other); }
        }
    }

    public static class Settings {
        /**
         * Inside Settings, Display, Features, Layout, Level, Options, QuoteSettings and
         * TrendOptions name Settings' own nested classes, not the top-level or Config classes of
         * the same names.
         */
        public final AbTest abTest = new AbTest();
        public final EnabledFlag accountTimeout = new EnabledFlag();
        public final AccountType accountType = new AccountType();
        public final ChartConfig chartConfig = new ChartConfig();
        public final EnabledFlag colorMode = new EnabledFlag();
        public final Display display = new Display();
        public final DisplayOptions displayOptions = new DisplayOptions();
        public final EnabledFlag eventTrack = new EnabledFlag();
        public final Features features = new Features();
        public final Flags flags = new Flags();
        public final EnabledFlag hqPush = new EnabledFlag();
        public final EnabledFlag idleTimeout = new EnabledFlag();
        public final Layout layout = new Layout();
        public final Level level = new Level();
        public final MarketSettings marketSettings = new MarketSettings();
        public final Options options = new Options();
        public final PushConfig pushConfig = new PushConfig();
        public final QuoteRights quoteRights = new QuoteRights();
        public final QuoteSettings quoteSettings = new QuoteSettings();
        /**
         * StockRefresher reads this group's getInterval() as its refresh period in seconds and
         * raises any value below 1 to 1.
         */
        public final TimerConfig refresh = new TimerConfig();
        public final EnabledFlag screenOption = new EnabledFlag();
        public final StockOptions stockOptions = new StockOptions();
        public final IntState store = new IntState();
        /**
         * Uses the same type as refresh, but it is a separate object with its own values.
         */
        public final TimerConfig tokenKeep = new TimerConfig();
        public final TrendOptions trendOptions = new TrendOptions();
        public final Window window = new Window();
        public final EnabledFlag loginOption = new EnabledFlag();

        public static class AbTest {
            public boolean enabled;
            public boolean open;
            public boolean isEnabled() { return enabled; }
            public boolean isOpen() { return open; }
        }

        public static class AccountType {
            public boolean cellIndexFixed;
            public boolean enabled;
            public boolean isCellIndexFixed() { return cellIndexFixed; }
            public boolean isEnabled() { return enabled; }
        }

        public static class ChartConfig {
            /**
             * Stored switches; the splitMode and type arguments of showTechPanel and supportsChip
             * are not consulted.
             */
            public boolean titledLayout;
            public boolean techPanel;
            public boolean supportsChip;
            public boolean isTitledLayout() { return titledLayout; }
            public boolean showTechPanel(boolean splitMode) { return techPanel; }
            public boolean supportsChip(int type) { return supportsChip; }
        }

        public static class Display {
            /**
             * padding is an int starting at 0; the other fields are stored switches.
             */
            public int padding;
            public boolean altLayout;
            public boolean alternateRowColor;
            public boolean changeHidden;
            public boolean flushEnabled;
            public boolean newStyle;
            public boolean showIndexIcon;
            public int getPadding() { return padding; }
            public boolean isAltLayout() { return altLayout; }
            public boolean isAlternateRowColor() { return alternateRowColor; }
            public boolean isChangeHidden() { return changeHidden; }
            public boolean isFlushEnabled() { return flushEnabled; }
            public boolean isNewStyle() { return newStyle; }
            public boolean isShowIndexIcon() { return showIndexIcon; }
        }

        public static class DisplayOptions {
            public boolean alternateStyle;
            public boolean isAlternateStyle() { return alternateStyle; }
        }

        public static class Features {
            /**
             * 0 means unset: each colour getter returns the caller's default while its field is 0.
             */
            public int themeColorA;
            public int themeColorB;
            public boolean chipSupported;
            public boolean compactMode;
            public boolean dataNoticeEnabled;
            public boolean realtimeDetailEnabled;
            public boolean showCostLine;
            public boolean showHighLowOpen;
            public boolean showThirdPanel;
            public boolean showTimeMarkers;
            public boolean showTitleBar;
            public boolean stockKindTagShown;
            public boolean styleB;
            /**
             * Null until the SessionFlags initializer sets it to config.tracking; isCollectEnabled
             * and isTrackEnabled dereference it, so they rely on that link being made first.
             */
            public Config.Tracking tracking;
            /**
             * A configured colour replaces the default only when it is non-zero, so with
             * themeColorA at 0 a call with 0xFF0000 returns 0xFF0000.
             */
            public int getThemeColorA(int defaultColor) { return themeColorA != 0 ? themeColorA : defaultColor; }
            public int getThemeColorB(int defaultColor) { return themeColorB != 0 ? themeColorB : defaultColor; }
            public boolean isChipSupported(String code) { return chipSupported; }
            /**
             * Returns config.tracking.shakeEnabled, the value Tracking.setShakeEnabled sets.
             */
            public boolean isCollectEnabled() { return tracking.shakeEnabled; }
            public boolean isCompactMode() { return compactMode; }
            public boolean isDataNoticeEnabled() { return dataNoticeEnabled; }
            public boolean isRealtimeDetailEnabled() { return realtimeDetailEnabled; }
            public boolean isShowCostLine() { return showCostLine; }
            public boolean isShowHighLowOpen() { return showHighLowOpen; }
            /**
             * splitMode is ignored; the result is showThirdPanel either way.
             */
            public boolean isShowThirdPanel(boolean splitMode) { return showThirdPanel; }
            public boolean isShowTimeMarkers() { return showTimeMarkers; }
            public boolean isShowTitleBar() { return showTitleBar; }
            public boolean isStockKindTagShown() { return stockKindTagShown; }
            public boolean isStyleB() { return styleB; }
            /**
             * Returns config.tracking.enabled, the value Tracking.setEnabled sets.
             */
            public boolean isTrackEnabled() { return tracking.enabled; }
        }

        public static class Flags {
            public boolean allowed;
            public boolean changed;
            public boolean enabled;
            public boolean gradientFill;
            public boolean kLineEnabled;
            /**
             * One of four separate Level-2 fields, with Level2.level2Supported,
             * Settings.QuoteRights.level2Supported and User.QuoteRights.level2; none is derived
             * from another.
             */
            public boolean level2Enabled;
            public boolean secondaryEnabled;
            public boolean showCostLine;
            public boolean showRatioBars;
            public boolean showVolumeScale;
            public boolean simpleTrend;
            public boolean singleMode;
            public boolean touchLocked;
            public boolean trendEnabled;
            public boolean twoLineLayout;
            /**
             * The type argument is ignored; every type gets allowed.
             */
            public boolean isAllowed(int type) { return allowed; }
            public boolean isChanged() { return changed; }
            public boolean isEnabled() { return enabled; }
            public boolean isGradientFill() { return gradientFill; }
            public boolean isKLineEnabled() { return kLineEnabled; }
            public boolean isLevel2Enabled() { return level2Enabled; }
            /** The trend's overlay menu and its shared percent scale: for the stocks the overlay is had for. */
            public boolean isPriceVisible(int type, String mark) { return StockCodeUtil.isAcceptedCode(type, mark); }
            /**
             * splitMode is ignored, and so is the type argument of isTrendEnabled below.
             */
            public boolean isSecondaryEnabled(boolean splitMode) { return secondaryEnabled; }
            public boolean isShowCostLine() { return showCostLine; }
            public boolean isShowRatioBars() { return showRatioBars; }
            public boolean isShowVolumeScale() { return showVolumeScale; }
            public boolean isSimpleTrend() { return simpleTrend; }
            public boolean isSingleMode() { return singleMode; }
            public boolean isTouchLocked() { return touchLocked; }
            public boolean isTrendEnabled(int type) { return trendEnabled; }
            public boolean isTwoLineLayout() { return twoLineLayout; }
        }

        public static class Layout {
            /**
             * Stored layout switches that start false.
             */
            public boolean rightAligned;
            public boolean trendEnabled;
            public boolean wideLayout;
            public boolean extraPanel;
            public boolean infoBar;
            public boolean subRow;
            public boolean isRightAligned() { return rightAligned; }
            public boolean isTrendEnabled() { return trendEnabled; }
            public boolean isWideLayout() { return wideLayout; }
            public boolean showExtraPanel() { return extraPanel; }
            public boolean showInfoBar() { return infoBar; }
            public boolean showSubRow() { return subRow; }
        }

        public static class Level {
            public int value;
            /**
             * Returns value unchanged; it starts at 0.
             */
            public int get() { return value; }
        }

        public static class MarketSettings {
            /**
             * Both are ints starting at 0.
             */
            public int displayMode;
            public int panelType;
            public int getDisplayMode() { return displayMode; }
            public int getPanelType() { return panelType; }
        }

        public static class Options {
            public boolean enabled;
            public boolean fuQuanEnabled;
            public boolean valueLabelEnabled;
            /**
             * The flag can only add to the default: enabled false with default true gives true,
             * and the result is false only when both are false.
             */
            public boolean isEnabled(boolean defaultValue) { return enabled || defaultValue; }
            public boolean isFuQuanEnabled() { return fuQuanEnabled; }
            public boolean isValueLabelEnabled() { return valueLabelEnabled; }
        }

        public static class PushConfig {
            public int pushTypeMask;
            /**
             * Always the INFO link type, whatever pushTypeMask holds.
             */
            public tztLinkThread.LinkType getLinkType() { return tztLinkThread.LinkType.INFO; }
            /**
             * Push counts as disabled only while the mask is 0, which is its starting value; any
             * non-zero mask, including a negative one, counts as enabled.
             */
            public boolean isPushDisabled() { return pushTypeMask == 0; }
            public void setPushTypeMask(int pushTypeMask) { this.pushTypeMask = pushTypeMask; }
        }

        public static class QuoteRights {
            /**
             * viewMode starts at 0; level2Supported is stored separately from the other Level-2
             * fields.
             */
            public int viewMode;
            public boolean level2Supported;
            public int getViewMode() { return viewMode; }
            public boolean isLevel2Supported() { return level2Supported; }
        }

        public static class QuoteSettings {
            public int indexPageMode;
            public int indexStyle;
            public boolean upDownColorEnabled;
            public int getIndexPageMode() { return indexPageMode; }
            public int getIndexStyle() { return indexStyle; }
            /**
             * Reads no field and returns whatever default it is given, so getInt(3) is 3.
             */
            public int getInt(int defaultValue) { return defaultValue; }
            public boolean isUpDownColorEnabled() { return upDownColorEnabled; }
        }

        public static class StockOptions {
            /**
             * loginType is separate from Common.LoginConfig.loginType.
             */
            public int loginType;
            public boolean optionStockEnabled;
            public boolean serverSync;
            public int getLoginType() { return loginType; }
            public boolean isOptionStockEnabled() { return optionStockEnabled; }
            public boolean isServerSync() { return serverSync; }
        }

        public static class TrendOptions {
            /**
             * Read as isShowRightPanel; it starts false.
             */
            public boolean showRightPanel;
            public boolean isShowRightPanel() { return showRightPanel; }
        }

        public static class Window {
            /**
             * Read as isSecureEnabled; it starts false.
             */
            public boolean secureEnabled;
            public boolean isSecureEnabled() { return secureEnabled; }
        }
    }

    public static class Speech {
        public final Recognizer recognizer = new Recognizer();

        public static class Recognizer {
            /**
             * Three independent switches; isReady does not require available or supported.
             */
            public boolean available;
            public boolean ready;
            public boolean supported;
            public boolean isAvailable() { return available; }
            public boolean isReady() { return ready; }
            public boolean isSupported() { return supported; }
        }
    }

    public static class State {
        public final Account account = new Account();
        public final Mode mode = new Mode();
        public final Network network = new Network();
        /**
         * ready is stored here, while account.isReady below reads the option-account login on each
         * call.
         */
        public boolean ready;
        public boolean isReady() { return ready; }

        public static class Account {
            /**
             * Reads stockOptionLoggedIn, not the trade login.
             */
            public boolean isReady() { return TradeAccountManager.stockOptionLoggedIn; }
        }

        public static class Mode {
            public boolean active;
            public boolean isActive() { return active; }
        }

        public static class Network {
            /**
             * Reads ClientConfig's networkAvailable on each call.
             */
            public boolean getNetWorkState() { return ClientConfig.getInstance().networkAvailable; }
        }
    }

    public static class Switches {
        public final EnabledFlag personalCenter = new EnabledFlag();
    }

    /**
     * Trade.Account and Trade.LoginConfig are Trade's own classes; accountType here is separate
     * from the other login type fields.
     */
    public static class Trade {
        public final Account account = new Account();
        public final EnabledFlag branchConfig = new EnabledFlag();
        public final LoginConfig loginConfig = new LoginConfig();
        public final RiskOptions riskOptions = new RiskOptions();
        public final EnabledFlag settings = new EnabledFlag();
        public final EnabledFlag suitability = new EnabledFlag();
        public final EnabledFlag switchAccount = new EnabledFlag();
        public final IntState tokenMode = new IntState();
        public final TradeSwitch tradeSwitch = new TradeSwitch();

        public static class Account {
            /**
             * The same tradeLoggedIn read as Account.Login.isTrade.
             */
            public boolean isLoggedIn() { return TradeAccountManager.tradeLoggedIn; }
        }

        public static class LoginConfig {
            public int accountType;
            public int getAccountType() { return accountType; }
        }

        public static class RiskOptions {
            /**
             * Stored switches that start false; useAgreementPage returns agreementPage.
             */
            public boolean zhangDieEnabled;
            public boolean agreementPage;
            public boolean isZhangDieEnabled() { return zhangDieEnabled; }
            public boolean useAgreementPage() { return agreementPage; }
        }

        public static class TradeSwitch {
            /**
             * Read as isOn; it starts false.
             */
            public boolean on;
            public boolean isOn() { return on; }
        }
    }

    public static class TradeConfig {
        public final LoginConfig loginConfig = new LoginConfig();
        public final EnabledFlag riskConfig = new EnabledFlag();

        public static class LoginConfig {
            /**
             * TradeConfig.LoginConfig is a different class from Trade.LoginConfig and
             * Common.LoginConfig.
             */
            public boolean loginRequired;
            public boolean splitEnabled;
            public boolean zhangDieEnabled;
            public boolean isLoginRequired() { return loginRequired; }
            public boolean isSplitEnabled() { return splitEnabled; }
            public boolean isZhangDieEnabled() { return zhangDieEnabled; }
        }
    }

    public static class TradeContext {
        public final AccountConfig accountConfig = new AccountConfig();

        public static class AccountConfig {
            /**
             * Row switches for the trade account view, stored separately from the other row
             * groups.
             */
            public boolean extendedModeEnabled;
            public boolean headerRowEnabled;
            public boolean positionRowEnabled;
            public boolean tipRowEnabled;
            public boolean topRowEnabled;
            public boolean isExtendedModeEnabled() { return extendedModeEnabled; }
            public boolean isHeaderRowEnabled() { return headerRowEnabled; }
            public boolean isPositionRowEnabled() { return positionRowEnabled; }
            public boolean isTipRowEnabled() { return tipRowEnabled; }
            public boolean isTopRowEnabled() { return topRowEnabled; }
        }
    }

    public static class TradeData {
        public final OptionAccount optionAccount = new OptionAccount();

        public static class OptionAccount {
            /**
             * Reads stockOptionLoggedIn on each call, like Account.Rules.isLoggedIn.
             */
            public boolean isLogined() { return TradeAccountManager.stockOptionLoggedIn; }
        }
    }

    public static class Ui {
        public final IntState pageMode = new IntState();
        public final SkinSwitch skinSwitch = new SkinSwitch();

        public static class SkinSwitch {
            /**
             * One switch per skin; setting one does not change the other.
             */
            public boolean onForSkin0;
            public boolean onForSkin1;
            public boolean isOnForSkin0() { return onForSkin0; }
            public boolean isOnForSkin1() { return onForSkin1; }
        }
    }

    public static class UiConfig {
        public final EnabledFlag layout = new EnabledFlag();
    }

    public static class User {
        public final Permissions permissions = new Permissions();
        public final QuoteRights quoteRights = new QuoteRights();

        public static class Permissions {
            /**
             * Stored switches; isCustomIndex ignores its code argument and returns customIndex.
             */
            public boolean capitalFlow;
            public boolean compactHeader;
            public boolean customIndex;
            public boolean hasCapitalFlow() { return capitalFlow; }
            public boolean hasCompactHeader() { return compactHeader; }
            public boolean isCustomIndex(String code) { return customIndex; }
        }

        public static class QuoteRights {
            /**
             * User-level Level-2 right, stored separately from the Level2 and Settings Level-2
             * fields.
             */
            public boolean level2;
            public boolean hasLevel2() { return level2; }
        }
    }

    public static class ViewHelper {
        public final ChartMetrics chartMetrics = new ChartMetrics();

        public static class ChartMetrics {
            public boolean enabled;
            public boolean isEnabled() { return enabled; }
            /**
             * Both must hold: included true with enabled false gives false, and included false
             * gives false whatever enabled is.
             */
            public boolean isEnabled(boolean included) { return included && enabled; }
        }
    }

    /**
     * The top-level TradeSettings, a different class from Config.TradeSettings.
     */
    public static class TradeSettings {
        public final EnabledFlag lockOption = new EnabledFlag();
    }
}

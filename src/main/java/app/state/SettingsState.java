/*
 * Holds display, sorting, intercept and panel settings as public mutable fields, and derives a few
 * values by combining them with app-wide state. Page size and the login hint read the session in
 * AppContext, and rights come from RightsInfo. Code checks go to StockCodeUtil, and sizes pass
 * through ResourceUtils.intDpToPx. The constituent index text is loaded from an asset on first use
 * and then kept in chengFenIndex for later lookups.
 */
package app.state;

import app.account.RightsInfo;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import com.control.shared.KLineParamStore;

public class SettingsState {

	public boolean enabled = true;

	public boolean compact = false;

	public int displayMode = 0;

	public int sortType = 1;

	public int sizeLevel = 2;

	public int colorMask = 0xFF1111;

	public boolean ready = true;

	public boolean hidden = false;

	public boolean locked = false;

	public boolean visible = true;

	/**
	 * A value of -1 means no override; see resolveTitleWidth and resolveTitleHeight for how
	 * useOverride changes that.
	 */
	public int titleHeightOverride = -1;
	public int titleWidthOverride = -1;

	public int maxTextLength = 2;

	public String accountId = "";

	public boolean showTitle = true;

	public boolean showFooter = true;

	public boolean selectionChanged = false;

	public boolean useOverride = true;

	public boolean flagS = true;

	public boolean pendingRefresh = false;

	public boolean interceptEnabled = false;

	public boolean interceptPending = false;

	public boolean panelOpen = false;

	public boolean scrollable = false;

	public boolean dragging = false;

	public boolean zoomed = false;

	public boolean autoSubmit = false;

	public boolean confirmShown = false;

	public boolean sortAscending = false;

	public boolean dataLoaded = false;

	public boolean filterOn = false;

	public boolean bannerShown = false;

	public boolean tipShown = false;

	public boolean hintShown = false;

	public boolean detailOpen = false;

	public boolean searchOn = false;

	public boolean quickMode = false;

	public boolean cancelable = false;

	public boolean keyboardShown = false;

	public boolean autoRefresh = false;

	public boolean alertShown = false;
	public boolean showHeader = false;

	public boolean reloadPending = false;

	public boolean flagR = false;

	public boolean supportsSort = false;

	public int dataSortType = 1;

	/**
	 * Row count used by resolvePageSize. The default branch overwrites it with any positive
	 * request, so it keeps the last size asked for.
	 */
	public int maxRows = 5;

	public boolean interceptReady = false;

	public boolean searchEnabled = true;

	/**
	 * Null until containsChengFen first runs, then holds the whole asset text.
	 */
	public String chengFenIndex = null;

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public boolean isKeyboardShown() {
		return keyboardShown;
	}

	public boolean isShowFooter() {
		return showFooter;
	}

	public boolean isQuickMode() {
		return quickMode;
	}

	/**
	 * A forced call never reloads; otherwise the answer is reloadPending, which stays set until
	 * setReloadPending changes it.
	 */
	public boolean shouldReload(boolean force) {
		if (force)
			return false;
		return (reloadPending);
	}

	public boolean isPanelOpen() {
		return panelOpen;
	}

	public boolean isAlertShown() {
		return alertShown;
	}

	public boolean isSearchOn() {
		return searchOn;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public boolean isSortAscending() {
		return sortAscending;
	}

	public boolean isConfirmShown() {
		return confirmShown;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isTipShown() {
		return tipShown;
	}

	public boolean isDataLoaded() {
		return dataLoaded;
	}

	public boolean canInterceptU(int marketId, String code) {
		// When intercepting is off, this returns that false field directly and skips the code
		// check.
		if (!interceptEnabled)
			return interceptEnabled;
		return StockCodeUtil.isAcceptedCode(marketId, code);
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean isFilterOn() {
		return filterOn;
	}

	public boolean isReady() {
		return ready;
	}

	public void setSelectionChanged(boolean changed) {
		selectionChanged = changed;
	}

	public void setDataSortType(int type) {
		dataSortType = type;
	}

	public void setShowHeader(boolean show) {
		showHeader = show;
	}

	public void setInterceptReady(boolean ready) {
		interceptReady = ready;
	}

	public void setSupportsSort(boolean supported) {
		supportsSort = supported;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public void setReloadPending(boolean pending) {
		reloadPending = pending;
	}

	public void setHintShown(boolean shown) {
		hintShown = shown;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public int resolvePageSize(int requested) {
		// Mode 2 uses 10 rows when the rights end date reads "1" or the trade switch is on, and
		// maxRows otherwise. Mode 3 is always 10 and mode 4 always maxRows. Any other mode stores
		// a positive request: a request of 8 makes maxRows 8 and returns 8. A request of 0 or less
		// just returns the stored maxRows.
		switch (AppContext.session.ui.pageMode.getMode()) {
			case 2:
				if (RightsInfo.getInstance().getRightsEndDate().equals("1")
						|| AppContext.session.trade.tradeSwitch.isOn())
					return 10;
				return maxRows;
			case 3:
				return 10;
			case 4:
				return maxRows;
			default:
				if (requested > 0) {
					maxRows = requested;
					return requested;
				}
				return maxRows;
		}
	}

	public void setAutoSubmit(boolean autoSubmit) {
		this.autoSubmit = autoSubmit;
	}

	public int getDataSortType() {
		return dataSortType;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public String resolveLoginHint(String mode) {
		// Order matters. A forced view state wins first, then an active trade switch gives "2"
		// only for a non-empty mode. Otherwise "2" comes back when accountId is "2" or mode is
		// "1". With the default empty accountId, mode "1" gives "2" and mode "0" gives "".
		if (AppContext.session.dataService.viewState.isForced())
			return "2";
		if (AppContext.session.trade.tradeSwitch.isOn()) {
			if (!StringUtils.isEmpty(mode)) {
				return "2";
			}
			return "";
		}
		if ((!"2".equals(this.accountId)) && (!"1".equals(mode))) {
			return "";
		}
		return "2";
	}

	public void setInterceptPending(boolean v) {
		this.interceptPending = v;
	}

	public int getMaxTextLength() {
		// Scales on every call, so the field keeps the unscaled value, which is 2 by default.
		return ResourceUtils.intDpToPx(this.maxTextLength);
	}

	public void setDetailOpen(boolean detailOpen) {
		this.detailOpen = detailOpen;
	}

	public int resolveSortType() {
		// Zero maps to 1 and is returned unscaled; any other value, including the default 1, goes
		// through intDpToPx.
		if (sortType == 0)
			return 1;
		return ResourceUtils.intDpToPx(sortType);
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public int resolveTitleWidth(int defaultVal) {
		// With useOverride on, which is the default, the override is returned even when it is -1,
		// so the defaults give -1 whatever defaultVal is. With useOverride off, -1 falls back to
		// defaultVal.
		if (useOverride)
			return this.titleWidthOverride;
		if (titleWidthOverride != -1)
			return this.titleWidthOverride;
		return defaultVal;
	}

	public void setKeyboardShown(boolean shown) {
		this.keyboardShown = shown;
	}

	public int resolveTitleHeight(int defaultVal) {
		// Same rule as resolveTitleWidth, applied to titleHeightOverride.
		if (useOverride)
			return this.titleHeightOverride;
		if (titleHeightOverride != -1)
			return this.titleHeightOverride;
		return defaultVal;
	}

	public void setQuickMode(boolean quickMode) {
		this.quickMode = quickMode;
	}

	public boolean isSelectionChanged() {
		return selectionChanged;
	}

	public void setZoomed(boolean zoomed) {
		this.zoomed = zoomed;
	}

	// 第 21 位为 "1" 时直接有效，否则查成分股索引
	public boolean isCodeValid(String code, String name) {
		// The 21st character (index 20) is checked only when the code has at least 21 characters.
		// A shorter or null code, or any other character there, falls through to the name lookup.
		if ((code != null) && (code.length() >= 21)) {
			String review = code.substring(20, 21);
			if ("1".equals(review))
				return true;
		}
		return containsChengFen(name);
	}

	public void setPanelOpen(boolean open) {
		panelOpen = open;
	}

	public boolean isPendingRefresh() {
		return pendingRefresh;
	}

	public void setAlertShown(boolean shown) {
		this.alertShown = shown;
	}

	public boolean hasBlueMask() {
		// The default colorMask 0xFF1111 contains every bit of this mask and of the green and red
		// masks, so all three start true.
		return (colorMask & 0xFF1000) == 0xFF1000;
	}

	public void setHintShownFlag(boolean v) {
		// Writes searchOn, not hintShown, so isSearchOn reports it; setHintShown is the method
		// that changes hintShown.
		this.searchOn = v;
	}

	public boolean hasGreenMask() {
		return (colorMask & 0xFF0100) == 0xFF0100;
	}

	public void setSortType(int type) {
		sortType = type;
	}

	public boolean hasRedMask() {
		return (colorMask & 0xFF0001) == 0xFF0001;
	}

	public void setDisplayMode(int mode) {
		// Only 0 and 1 are accepted; any other value is ignored and the previous mode stays.
		if ((mode == 0) || (mode == 1))
			displayMode = mode;
	}

	public boolean containsChengFen(String name) {
		// The asset is read once and cached. The match is a plain substring search over the whole
		// text, so a name that is part of a longer entry also matches, and a null name throws.
		if (this.chengFenIndex == null)
			this.chengFenIndex = new String(StringUtils.readAsset(AppContext.getApplication(), "tztChengFenIndexAll.txt"));
		return this.chengFenIndex.contains(name);
	}

	public void setSortAscending(boolean sortAscending) {
		this.sortAscending = sortAscending;
	}

	public void setConfirmShown(boolean shown) {
		this.confirmShown = shown;
	}

	public boolean isCapabilityEnabled() {
		// Short-circuits, so the KLineParamStore singleton is not consulted when searchEnabled is
		// false.
		return (searchEnabled) && (KLineParamStore.getInstance().isHighLowOpenLine());
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public boolean isInterceptReady() {
		return interceptReady;
	}

	public void setTipShown(boolean shown) {
		this.tipShown = shown;
	}

	public boolean canUseSortType(int marketId) {
		// All three must hold; the StockCodeUtil checks run only when supportsSort is true.
		return (supportsSort) && (StockCodeUtil.isEtfLikeType(marketId)) && (!StockCodeUtil.isSpecialStock5(marketId));
	}

	public void setDataLoaded(boolean loaded) {
		this.dataLoaded = loaded;
	}

	public boolean isCompact() {
		return compact;
	}

	public void setInterceptEnabled(boolean interceptEnabled) {
		this.interceptEnabled = interceptEnabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	public boolean isAutoSubmit() {
		return autoSubmit;
	}

	public void setFilterOn(boolean filterOn) {
		this.filterOn = filterOn;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setBannerShown(boolean shown) {
		this.bannerShown = shown;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean canInterceptV(int marketId, String code) {
		// Same as canInterceptU, but gated by interceptPending instead of interceptEnabled.
		if (!interceptPending)
			return interceptPending;
		return StockCodeUtil.isAcceptedCode(marketId, code);
	}

	public boolean isDetailOpen() {
		return detailOpen;
	}

	public boolean tabA0;
	public void setTabA0(boolean tabA0) { this.tabA0 = tabA0; }
	public boolean tabB0;
	public void setTabB0(boolean tabB0) { this.tabB0 = tabB0; }
	public boolean tabC0;
	public void setTabC0(boolean tabC0) { this.tabC0 = tabC0; }
	public boolean tabD0;
	public void setTabD0(boolean tabD0) { this.tabD0 = tabD0; }
	public boolean tabE0;
	public void setTabE0(boolean tabE0) { this.tabE0 = tabE0; }
	public boolean tabF0;
	public void setTabF0(boolean tabF0) { this.tabF0 = tabF0; }
	public boolean tabG0;
	public void setTabG0(boolean tabG0) { this.tabG0 = tabG0; }
	public boolean tabH0;
	public void setTabH0(boolean tabH0) { this.tabH0 = tabH0; }
	public boolean tabI0;
	public void setTabI0(boolean tabI0) { this.tabI0 = tabI0; }
	public boolean tabJ0;
	public void setTabJ0(boolean tabJ0) { this.tabJ0 = tabJ0; }
	public boolean tabK0;
	public void setTabK0(boolean tabK0) { this.tabK0 = tabK0; }
	public boolean tabL0;
	public void setTabL0(boolean tabL0) { this.tabL0 = tabL0; }
	public int tabM0;
	public void setTabM0(int tabM0) { this.tabM0 = tabM0; }
	public boolean tabO0;
	public void setTabO0(boolean tabO0) { this.tabO0 = tabO0; }
	public boolean tabP0;
	public void setTabP0(boolean tabP0) { this.tabP0 = tabP0; }
	public boolean tabQ0;
	public void setTabQ0(boolean tabQ0) { this.tabQ0 = tabQ0; }
	public boolean tabR0;
	public void setTabR0(boolean tabR0) { this.tabR0 = tabR0; }
	public boolean tabS;
	public void setTabS(boolean tabS) { this.tabS = tabS; }
	public boolean tabS0;
	public void setTabS0(boolean tabS0) { this.tabS0 = tabS0; }
	public int tabT;
	public void setTabT(int tabT) { this.tabT = tabT; }
	public boolean tabT0;
	public void setTabT0(boolean tabT0) { this.tabT0 = tabT0; }
	public boolean tabU;
	public void setTabU(boolean tabU) { this.tabU = tabU; }
	public boolean tabU0;
	public void setTabU0(boolean tabU0) { this.tabU0 = tabU0; }
	public boolean tabV;
	public void setTabV(boolean tabV) { this.tabV = tabV; }
	public boolean tabV0;
	public void setTabV0(boolean tabV0) { this.tabV0 = tabV0; }
	public boolean tabW;
	public void setTabW(boolean tabW) { this.tabW = tabW; }
	public boolean tabW0;
	public void setTabW0(boolean tabW0) { this.tabW0 = tabW0; }
	public boolean tabY;
	public void setTabY(boolean tabY) { this.tabY = tabY; }
	public boolean tabZ;
	public void setTabZ(boolean tabZ) { this.tabZ = tabZ; }
}

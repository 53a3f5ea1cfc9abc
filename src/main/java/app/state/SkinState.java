/*
 * Holds skin and refresh state for a view: load and pause flags, counters, a flags bit set and a
 * one-shot code string. isSkinActive combines the engine's current skin type with per-skin
 * switches in the session. takeCode hands out the pending code once before resetting it.
 */
package app.state;

import PrineVo.AjaxEngine;
import app.codes.AppContext;

public class SkinState {
	public boolean loaded = false;

	public boolean dirty = false;

	public String codeText = "1"; //$NON-NLS-1$

	public int flags = 0xFF000011;

	public boolean pending = false;

	public int count = 0;

	public int offset = 0;

	public int id = 0;

	public boolean paused = true;

	public boolean closed = false;

	public boolean usable = false;

	// 掩码选中的各位全部置位时为真
	public boolean isFlagMaskA() {
		// With the default flags 0xFF000011, both this check and isFlagMaskB are true.
		return (this.flags & 0xFF000001) == 0xFF000001;
	}

	public boolean isPending() {
		return pending;
	}

	public boolean isSkinActive() {
		// Only skin types 0 and 1 are checked; any other type from AjaxEngine gives false.
		return ((AjaxEngine.getSkinType() == 0) && AppContext.session.ui.skinSwitch.isOnForSkin0())
				|| ((AjaxEngine.getSkinType() == 1) && AppContext.session.ui.skinSwitch.isOnForSkin1());
	}

	public boolean isFlagMaskB() {
		return (this.flags & 0xFF000010) == 0xFF000010;
	}

	// 取出当前代码并重置为 "1"，为空时返回 "0"
	public String takeCode() {
		String result;
		// codeText must not be null, since equals is called on it. A taken value such as "5" comes
		// back once and the field resets to "1"; an empty string comes back as "0".
		if (this.codeText.equals("")) { //$NON-NLS-1$
			this.codeText = "1"; //$NON-NLS-1$
			result = "0"; //$NON-NLS-1$
		} else {
			result = this.codeText;
			this.codeText = "1"; //$NON-NLS-1$
		}
		return result;
	}

	public int getCount() {
		return count;
	}

	public int getOffset() {
		return offset;
	}

	public int getId() {
		return id;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public boolean autoRefresh;
	public void setAutoRefresh(boolean autoRefresh) { this.autoRefresh = autoRefresh; }
	public int level;
	public void setLevel(int level) { this.level = level; }
	public boolean realtime;
	public void setRealtime(boolean realtime) { this.realtime = realtime; }
	public boolean showDepth;
	public void setShowDepth(boolean showDepth) { this.showDepth = showDepth; }

	public boolean alternateRowEnabled;
	public boolean isAlternateRowEnabled() { return alternateRowEnabled; }
}

/*
 * Adapts the status bar of a portrait activity. In full-screen mode it makes the bar transparent
 * and pushes the title bar down by the status bar height; otherwise it tints the bar with a themed
 * colour. The enabled flag gates everything, and titleColorKey is the fallback colour resource key
 * when the caller gives none.
 */
package app.state;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import com.android.thinkive.framework.compatible.SystemBarTintManager;

/**
 * 状态栏适配
 */
public class StatusBarStyle {

	public boolean enabled = true;
	public final boolean translucent = false;
	public String titleColorKey = "tzt_v23_title_background_color"; //$NON-NLS-1$

	/**
	 * 是否启用状态栏适配
	 */
	public boolean isEnabledForSdk() {
		return enabled && Build.VERSION.SDK_INT >= 19;
	}

	public void setEnabled(boolean v) {
		this.enabled = v;
	}

	/**
	 * 竖屏时设置透明或着色的状态栏；全屏模式下为标题栏留出状态栏高度的上边距
	 */
	@SuppressLint("NewApi")
	public void applyTint(Activity activity, ViewGroup parentView,
						   View titleBar, String titleColorKey, String fullScreenKey, boolean fullScreen) {
		// Nothing changes unless both views exist, adaptation is enabled and the activity requests
		// portrait orientation.
		if (activity == null || parentView == null) return;
		if (!enabled) return;
		if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			return;

		// Full screen needs API 21; below that, a full-screen request falls into the tint branch
		// instead.
		if (fullScreen && Build.VERSION.SDK_INT >= 21) {
			// 全屏透明状态栏
			Window window = activity.getWindow();
			// Android applies setStatusBarColor only when the translucent status flag is cleared
			// and the bar-background flag is set, so this order is kept.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			// 状态栏着色
			if (Build.VERSION.SDK_INT >= 19) {
				// Tinting needs API 19; on older systems with full screen off, nothing is changed.
				parentView.setFitsSystemWindows(true);
				parentView.setClipToPadding(true);
				Window window = activity.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				SystemBarTintManager tinter = new SystemBarTintManager(activity);
				tinter.setStatusBarTintEnabled(true);
				// An empty key argument falls back to the titleColorKey field.
				if (StringUtils.isEmpty(titleColorKey)) {
					tinter.setStatusBarTintColor(ResourceUtils.getColor4(activity, this.titleColorKey));
				} else {
					tinter.setStatusBarTintColor(ResourceUtils.getColor4(activity, titleColorKey));
				}
			}
		}

		if (fullScreen && Build.VERSION.SDK_INT >= 21) {
			int statusHeight = StringUtils.getScreenInsets(activity)[0];
			// When the insets report no height, 20 passed through intDpToPx is used instead.
			if (statusHeight <= 0) statusHeight = ResourceUtils.intDpToPx(20);
			if (titleBar != null) {
				ViewGroup.LayoutParams params = titleBar.getLayoutParams();
				ViewGroup.MarginLayoutParams marginParams;
				// Layout params without margins are wrapped so the top margin can be set; the
				// left, right and bottom margins are set to 0.
				if (params instanceof ViewGroup.MarginLayoutParams) {
					marginParams = (ViewGroup.MarginLayoutParams) params;
				} else {
					marginParams = new ViewGroup.MarginLayoutParams(params);
				}
				marginParams.setMargins(0, statusHeight, 0, 0);
				titleBar.setLayoutParams(marginParams);
			}
		}
	}

	public boolean fixed;
	public void setFixed(boolean fixed) { this.fixed = fixed; }
}

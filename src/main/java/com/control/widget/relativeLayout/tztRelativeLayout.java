package com.control.widget.relativeLayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.control.widget.keyboard.TztKeyBoardView;
import com.control.widget.tztTitleBarBase;

import java.util.Timer;

import app.codes.ActionDispatcher;
import app.codes.ResourceUtils;
import app.page.PageHost;

/**
 * The body of every page (tztActivityBase.mBodyLayout, and the root view of a few fragment
 * forms). initLayout binds it to its Activity and page: the title bar (id tzt_titlebar_layout)
 * gets this layout, its views and its background, and the page gets a progress indicator, a
 * refresh timer and the custom keyboard found in the layout.
 */
public class tztRelativeLayout extends RelativeLayout {
    public Activity activity;
    public PageHost host;
    public tztTitleBarBase titleBar;
    public Timer timer;
    public ProgressBar progressBar;
    public ActionDispatcher urlListener;

    public tztRelativeLayout(Context context) {
        super(context);
    }

    public tztRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds the layout to the Activity that shows it and the page that owns it (the Activity
     * itself, or a fragment form).
     */
    public void initLayout(Activity activity, PageHost host) {
        this.activity = activity;
        this.host = host;
        View view = findViewById(ResourceUtils.getViewId(getContext(), "tzt_titlebar_layout"));
        if (view instanceof tztTitleBarBase) {
            titleBar = (tztTitleBarBase) view;
            titleBar.setRelativeLayoutNew(this);
            titleBar.findViews();
            titleBar.applyBackground();
        }
    }

    public PageHost getCanvasInterface() {
        return host;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getPageType() {
        return host == null ? 0 : host.getPageType();
    }

    public tztTitleBarBase getTitleBar() {
        return titleBar;
    }

    /** The web-action listener of the page; set by the page that handles web actions. */
    public ActionDispatcher getAjaxWebClientUrlLis() {
        return urlListener;
    }

    /** The first custom keyboard inside this layout, or null. */
    public TztKeyBoardView getKeyBoardView() {
        return findKeyBoard(this);
    }

    private static TztKeyBoardView findKeyBoard(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TztKeyBoardView) {
                return (TztKeyBoardView) child;
            }
            if (child instanceof ViewGroup) {
                TztKeyBoardView found = findKeyBoard((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets the title bar's text: the title, its second line, a node title and the trade flag
     * (tztTitleBarBase.setTitle).
     */
    public void setTitleInfo(String title, String bottomTitle, String nodeTitle, String titleType) {
        if (titleBar != null) {
            titleBar.setTitle(null, title, bottomTitle, nodeTitle, titleType);
        }
    }

    public Timer getTimer() {
        return timer;
    }

    public void createTimer() {
        if (timer == null) {
            timer = new Timer();
        }
    }

    public void showProgress() {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(progressBar, params);
        }
        progressBar.setVisibility(VISIBLE);
        progressBar.bringToFront();
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    /** Back on a page that stays (the root screen): the app goes to the background. */
    public void goBack() {
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }

    /** The Level2 rights changed: the page asks for its data again. */
    public void changeLevelRight() {
        if (host != null) {
            host.createReq(false);
        }
    }

    public void refreshSkin() {
        if (titleBar != null) {
            titleBar.applyBackground();
        }
    }

    /**
     * The navigation bar appeared or went (NaviChange): offsetY is its height. Layouts with a
     * floating bottom bar of their own (tztTrendRelativelayout) move it; this one has none.
     */
    public void adjustBottomMargin(int offsetX, int offsetY) {
    }

    public void pauseLayout() {
        hideProgress();
    }

    public void resumeLayout() {
    }

    public void stopLayout() {
        TztKeyBoardView keyBoard = getKeyBoardView();
        if (keyBoard != null && keyBoard.isKeyBoardShowing()) {
            keyBoard.hideKeyBoard();
        }
    }

    /** The account-opening framework quit: the page closes. */
    public void onSystemQuit() {
        if (activity != null) {
            activity.finish();
        }
    }

    /** Stops the refresh timer and lets go of the page; safe to call twice. */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        urlListener = null;
        host = null;
        activity = null;
    }
}

/*
 * Shows one ranking table page. newInstance stores the page type and menu info in the arguments
 * and sets whether the page loads on creation. onCreate takes the title from the menu info's
 * subtitle when no title is set. onCreateView inflates the layout once and runs initViews, which
 * sets up the table widget with a host backed by this fragment. Each data request goes through
 * createReq to tableWidget.requestPage, and applySkin and every visibility change trigger one too.
 */
package com.hq.paihang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.page.PageHost;
import app.ui2.ActionHandler;

import com.control.tools.tztHqMenuItemStruct;
import com.hq.paihang.widget.newtable.tztTableWidget;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import ui.canvas.Bounds;

public class tztStockPaiMingFragment extends ActionHandler {
    public tztTableWidget tableWidget;
    /**
     * When false, onCreateView skips the first request; the pager host sets it true only for the
     * selected tab's page.
     */
    public boolean autoRequest = true;

    /**
     * A null info is left out of the bundle; onCreate then finds no subtitle and the title stays
     * empty until applyTitle fills the default.
     */
    public static tztStockPaiMingFragment newInstance(int pageType, tztHqMenuItemStruct info, boolean bAutoRequest) {
        tztStockPaiMingFragment stockInfoFragment = new tztStockPaiMingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        if (info != null) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", info);
        }
        stockInfoFragment.setArguments(bundle);
        stockInfoFragment.setAutoRequest(bAutoRequest);
        return stockInfoFragment;
    }

    public void initViews() {
        tableWidget = (tztTableWidget) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_tablebodyview_layout"));

        // The table is sized to the full screen width and height.
        Bounds rect = new Bounds(0, 0, ResourceUtils.getScreenWidth(), ResourceUtils.getScreenHeight());
        // The host hands the widget this fragment as its PageHost, the fragment's arguments as
        // extras, its activity and its page type. Page changes are routed back to the fragment's
        // changePage.
        tableWidget.setup(AppContext.getApplication(), rect, new com.hq.paihang.widget.newtable.tztTableWidget.TableHost() {
            @Override
            public PageHost getTableRect() {
                return tztStockPaiMingFragment.this;
            }

            @Override
            public void changePage(Bundle data, int action, boolean autoRefresh) {
                tztStockPaiMingFragment.this.changePage(data, action, autoRefresh);
            }

            @Override
            public Bundle getExtras() {
                return arguments;
            }

            @Override
            public Activity getActivity() {
                return tztStockPaiMingFragment.this.getActivity();
            }

            @Override
            public int getPageType() {
                return pageType;
            }
        });
        applyTitle();
    }

    /**
     * Requests fresh data with bUserAction true before reskinning the table; before initViews,
     * createReq does nothing.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        createReq(true);
        if (tableWidget != null) {
            tableWidget.applySkin();
        }
    }

    /**
     * Requests data whether the page is being shown or hidden, since the flag is not checked.
     */
    @Override
    public void onVisibilityChanged(boolean bVisible) {
        super.onVisibilityChanged(bVisible);
        //bVisible 为true 界面被显示 false隐藏
        createReq(true);
    }

    public void setAutoRequest(boolean bAutoRequest) {
        autoRequest = bAutoRequest;
    }

    /**
     * An empty title falls back to "综合排名" before it is shown.
     */
    public void applyTitle() {
        if (StringUtils.isEmpty(title)) {
            title = "综合排名";
        }
        setTitle(title);
    }

    @Override
    public void createReq(boolean bUserAction) {
        if (tableWidget != null) {
            tableWidget.requestPage(bUserAction);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fills an empty title, so a title already set by the base class is kept.
        if (StringUtils.isEmpty(title) && arguments != null) {
            tztHqMenuItemStruct info = (tztHqMenuItemStruct) arguments.getParcelable("PARAM_HQMENU_BANKUAI_INFO");
            if (info != null) {
                title = info.getSubtitle();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_stockpaiming_layout"), null);
            initViews();
            // Only the page built with bAutoRequest true loads here; other pages wait for
            // createReq from their host or a visibility change.
            if (autoRequest) {
                createReq(false);
            }
        } else {
            onViewReused();
        }
        return rootView;
    }
}

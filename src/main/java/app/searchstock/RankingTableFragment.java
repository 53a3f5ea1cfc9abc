/*
 * Hosts a ranking table widget inside a page fragment and drives its data loading. newInstance
 * packs the page type and an optional menu item into the arguments, and onCreate reads the item
 * back to set the title. onCreateView inflates the layout once, wires the widget through initView
 * and, when autoRefresh is set, sends a first request with isCache false. Later skin changes and
 * visibility changes call createReq with isCache true, which does nothing until initView has found
 * the widget.
 */
package app.searchstock;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.control.tools.tztHqMenuItemStruct;
import com.hq.paihang.widget.newtable.tztTableWidget;

import ui.canvas.Bounds;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.page.PageHost;
import app.ui2.ActionHandler;

public class RankingTableFragment extends ActionHandler {
    /**
     * Null until initView finds it in the inflated layout; createReq and applySkin both check for
     * that.
     */
    public com.hq.paihang.widget.newtable.tztTableWidget tableWidget;
    public tztHqMenuItemStruct hqMenuItem;
    /**
     * Read only on the first view creation. It is set on the instance and not stored in the
     * arguments bundle.
     */
    public boolean autoRefresh = true;

    public static RankingTableFragment newInstance(int pageType, tztHqMenuItemStruct item, boolean autoRefresh) {
        RankingTableFragment fragment = new RankingTableFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        // A null item is left out of the bundle, so onCreate finds no menu item and keeps the
        // title unchanged.
        if (item != null) {
            bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", item);
        }
        Log.e("mira","newInstanceCode = "+(item != null ? item.getText() : null));

        fragment.setArguments(bundle);

        // Set before the fragment is attached, so the first onCreateView already sees the chosen
        // value.
        fragment.setAutoRefresh(autoRefresh);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only while the title is unset. They are kept in arguments, and
        // the title comes from the menu item's subtitle when one was given.
        if (StringUtils.isEmpty(title)) {
            Bundle b = getArguments();
            this.arguments = b;
            if (b != null) {
                hqMenuItem = b.getParcelable("PARAM_HQMENU_BANKUAI_INFO");
                if (hqMenuItem != null) {
                    title = hqMenuItem.getSubtitle();
                }
                Log.e("mira", "onCreateCode = "+(hqMenuItem != null ? hqMenuItem.getText() : null));
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation. Only the first pass inflates, wires the
        // widget and may send a request.
        if (rootView == null) {
            // 首次创建
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_stockpaiming_layout"), null);
            initView();
            if (autoRefresh) {
                createReq(false);
            }
        } else {
            // 重用视图
            onViewReused();
        }

        return rootView;
    }

    public void initView() {
        tableWidget = (tztTableWidget) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_tablebodyview_layout"));

        // 初始化
        Bounds bounds = new Bounds(0, 0, ResourceUtils.getScreenWidth(), ResourceUtils.getScreenHeight());
        // The widget gets a full-screen bounds box and a host that forwards each callback to this
        // fragment: the page host, page changes, the saved arguments as extras, the activity and
        // the page type.
        tableWidget.setup(AppContext.getApplication(), bounds, new com.hq.paihang.widget.newtable.tztTableWidget.TableHost() {
            @Override
            public PageHost getTableRect() {
                return RankingTableFragment.this;
            }

            @Override
            public void changePage(Bundle b, int pageTo, boolean removePage) {
                RankingTableFragment.this.changePage(b, pageTo, removePage);
            }

            @Override
            public Bundle getExtras() {
                return RankingTableFragment.this.arguments;
            }

            @Override
            public Activity getActivity() {
                return RankingTableFragment.this.getActivity();
            }

            @Override
            public int getPageType() {
                return RankingTableFragment.this.pageType;
            }
        });
    }

    /**
     * Requests with isCache true before reskinning the widget. Before initView, only the super
     * call has any effect.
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
     * Every visibility change, in either direction, sends a request; the changed flag is not
     * checked here.
     */
    @Override
    public void onVisibilityChanged(boolean visibleChanged) {
        super.onVisibilityChanged(visibleChanged);
        createReq(true);
    }

    public void setAutoRefresh(boolean b) {
        this.autoRefresh = b;
    }

    /**
     * Passes isCache straight to the widget's page request. Before initView there is no widget and
     * nothing is sent.
     */
    @Override
    public void createReq(boolean isCache) {
        if (tableWidget != null) {
            tableWidget.requestPage(isCache);
        }

    }
}

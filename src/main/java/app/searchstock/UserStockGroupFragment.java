/*
 * Adapts the user stock fragment for a group page. It relabels the empty-state add button, fixes
 * the title and clears refreshing after the parent's onCreate. On the first view creation it wires
 * the views before creating the presenter with the saved arguments.
 */
package app.searchstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.hq.presenter.UserStockPresenter;

public class UserStockGroupFragment extends UserStockFragment2 {
    public static UserStockGroupFragment newInstance(int pageType) {
        UserStockGroupFragment fragment = new UserStockGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupRecyclerView() {
        super.setupRecyclerView();
        // Takes the label from the string resource tzt_addstock; nothing happens when the button
        // is null.
        if(emptyAddButton!=null) {
            emptyAddButton.setText(ResourceUtils.getStringValue(AppContext.getApplication(),"tzt_addstock"));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs after super, so these values replace whatever the parent set.
        super.onCreate(savedInstanceState);
        title = "自选股分组item";
        refreshing = false;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // 首次创建
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_userstock_layout"), null);
            onRootViewCreated();
            // The views are set up before the presenter is created, and a reused view keeps its
            // existing presenter.
            setupRecyclerView();
            presenter = new UserStockPresenter(this, this, arguments);
        } else {
            // 重用视图
            onViewReused();
        }
        return rootView;
    }
}

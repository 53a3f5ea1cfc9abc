/*
 * Hosts a stock-search result list for a presenter and serves as the SearchStockView that the
 * presenter reports back to. The first onCreateView inflates the layout and calls initViews, which
 * builds the presenter, the adapter and the recycler. Later calls only refresh the view. Results
 * arrive through showResults or refreshList, which post to the root view so the adapter's list is
 * swapped and redrawn on the UI thread. Row taps and add-button taps go back to the presenter. A
 * confirmed dialog clears the stored stocks for the current stock type and empties the list.
 */
package app.searchstock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.control.shared.StockListStore;
import com.control.widget.recyclerView.tztRecyclerView;
import com.control.widget.tztEditText;
import com.rentarex.hq.paihang.bean.tztSearchStockBean;

import java.util.ArrayList;
import java.util.List;

import app.hq.presenter.StockSearchPresenter2;
import app.ui2.ActionHandler;
import app.view.SearchStockView;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

public class SearchStockFragment extends ActionHandler implements SearchStockView {
	/**
	 * Static accessor that the anonymous Runnables below use to reach this fragment's adapter.
	 */
	private static SearchStockAdapter getAdapter(SearchStockFragment fragment) {
		return fragment.adapter;
	}

	private tztEditText searchEdit;
	private tztRecyclerView recyclerView = null;
	private StockSearchPresenter2 presenter;
	private SearchStockAdapter adapter = null;
	/**
	 * Read from the arguments in onCreate, and used as the key passed to StockListStore when the
	 * list is cleared.
	 */
	private String stockType = "";

	/**
	 * Puts the page type and stock type into the arguments, plus the user stock group id only when
	 * the given bundle carries that key. The bundle itself must be non-null, because containsKey
	 * is called on it unconditionally.
	 */
	public static SearchStockFragment newInstance(int pageType, Bundle bundle,String stockType) {
		SearchStockFragment searchStockFragment = new SearchStockFragment();
		Bundle args = new Bundle();
		args.putInt("PARAM_PAGETYPE", pageType);
		if(bundle.containsKey("PARAM_USERSTOCKGROUPID"))
		{
			args.putInt("PARAM_USERSTOCKGROUPID", bundle.getInt("PARAM_USERSTOCKGROUPID"));
		}
		args.putString("PARAM_GGQQ_STOCKTYPE",stockType);
		args.putInt("PARAM_PAGETYPE", pageType);
		searchStockFragment.setArguments(args);
		return searchStockFragment;
	}

	/**
	 * Runs only from the first onCreateView, so rootView is already inflated here. The adapter
	 * must exist before setAdapter, and this fragment is passed to the presenter for both
	 * constructor arguments.
	 */
	public void initViews() {
		presenter = new StockSearchPresenter2(this, this);
		adapter = new SearchStockAdapter(getActivity());
		recyclerView = (tztRecyclerView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_searchstock_recycleview"));
		recyclerView.setAdapter(adapter);
		recyclerView.setVerticalFadingEdgeEnabled(false);
        // Hides the custom keyboard as soon as the list is dragged. Returning false leaves the
        // event unconsumed, so the RecyclerView still scrolls.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    if(getKeyBoardView() != null && getKeyBoardView().isKeyBoardShowing())
                        getKeyBoardView().hideKeyBoard();
                }
                return false;
            }
        });
	}

	/**
	 * Same update as showResults, but without a request. If the root view has not been created
	 * yet, the results are dropped.
	 */
	public void refreshList(final List<tztSearchStockBean> results) {
		if (rootView != null) {
			rootView.post(new Runnable() {
				@Override
				public void run() {
					getAdapter(SearchStockFragment.this).setStocks(results);
					getAdapter(SearchStockFragment.this).notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	/**
	 * 显示搜索结果
	 */
	public void showResults(LinkRequest request, final List<tztSearchStockBean> results) {
        // Posting keeps the list swap and notifyDataSetChanged together on the UI thread,
        // whichever thread calls this. The adapter keeps the passed list reference itself, and
        // results that arrive before the root view exists are ignored.
        if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    getAdapter(SearchStockFragment.this).setStocks(results);
                    getAdapter(SearchStockFragment.this).notifyDataSetChanged();
                }
            });
        }
	}

	@Override
	public String getKeyword() {
		// The keyword handed to the presenter is the stock type argument, or "0" when the argument
		// is absent.
		return getExtras().getString("PARAM_GGQQ_STOCKTYPE", "0");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pageType and title are inherited fields. They are fixed here no matter which page type
		// newInstance stored in the arguments.
		stockType = getExtras().getString("PARAM_GGQQ_STOCKTYPE", "0");
		pageType = 1036;
		title="搜股票";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses an existing root view when the view is recreated, so initViews and the presenter
		// it builds run only once. Later passes call refreshView instead.
		if (rootView == null) {
			rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_searchstockchildview_layout"),
					null);
			initViews();
		} else {
			refreshView();
		}
		return rootView;
	}

	@Override
	public void clearInput() {
	}

	@Override
	public void dealDialogAction(int id, int actionId, String jStock, Dialog dlg) {
		// Acts only for dialog id 1526 with action id 66. It removes the stored stocks for
		// stockType and gives the adapter a fresh empty list, so the row count drops to zero on
		// the next layout.
		if (id == 1526 && actionId == 66) {
			StockListStore.getInstance().clearStocks(stockType);
			adapter.setStocks(new ArrayList<tztSearchStockBean>());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public Bundle getExtras() {
		return arguments;
	}

	@Override
	public tztEditText getInputView() {
		return searchEdit;
	}

	@Override
	public Activity getHostActivity() {
		return getActivity();
	}

	/**
	 * Adapter over a plain list of search beans. setStocks replaces the whole list reference, and
	 * onBindViewHolder reads it by position.
	 */
	public class SearchStockAdapter extends RecyclerView.Adapter<SearchStockAdapter.SearchStockHolder> {

		private LayoutInflater inflater = null;
		private List<tztSearchStockBean> stocks = new ArrayList<tztSearchStockBean>();
		private Context context;

		public SearchStockAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public void onBindViewHolder(final SearchStockHolder holder, final int position) {

			if (holder == null)
				return;
			// Skips binding for any position outside the current list, leaving whatever the holder
			// showed before.
			if (position < 0 || stocks == null || stocks.size() < 0 || position >= stocks.size())
				return;
			final tztSearchStockBean stock = stocks.get(position);

			// A bean with an empty code is treated as a message row. Its name goes into the
			// no-stock view and every stock column is hidden.
			if (StringUtils.isEmpty(stock.getCode())) {
				holder.getLabel().setVisibility(View.GONE);
				holder.getAddButton().setVisibility(View.GONE);
				holder.getName().setVisibility(View.GONE);
				holder.getCode().setVisibility(View.GONE);
				holder.getNoStockView().setText(stock.getName());
				holder.getNoStockView().setVisibility(View.VISIBLE);
			} else {
				holder.getNoStockView().setVisibility(View.GONE);

				if (holder.getLabel() != null)
					holder.getLabel().setText(stock.getKeyword());
				if (holder.getCode() != null)
					holder.getCode().setText(stock.getCode());
				if (holder.getName() != null)
					holder.getName().setText(stock.getName());
				// For market type 0, the code column is overwritten with the name, so that row
				// shows the name twice.
				if(stock.getMarketType() == 0)
				{
					holder.getCode().setText(stock.getName());
				}
				if (holder.getAddButton() != null) {
					holder.getAddButton().setTag(Integer.valueOf(position));
					// Only positive market types show the add button. The market type itself is
					// used as the button's image resource id.
					if (stock.getMarketType() > 0) {
						holder.getLabel().setVisibility(View.VISIBLE);
						holder.getAddButton().setVisibility(View.VISIBLE);
						holder.getCode().setVisibility(View.VISIBLE);
						holder.getName().setVisibility(View.VISIBLE);
						holder.getAddButton().setImageResource(stock.getMarketType());
					} else {
						holder.getLabel().setVisibility(View.VISIBLE);
						holder.getAddButton().setVisibility(View.GONE);
						holder.getCode().setVisibility(View.VISIBLE);
						holder.getName().setVisibility(View.VISIBLE);
					}
					// In overlay or for-result mode the add button stays hidden, even when the
					// market type is positive.
					if (presenter.isOverlayMode() || presenter.isForResultMode()) {
						holder.getAddButton().setVisibility(View.GONE);
					}
					// Listeners are set again on every bind so they capture the bean and position
					// currently bound to this recycled holder.
					holder.getAddButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							presenter.onAddStockClick(holder.getAddButton(), stock, position);
						}
					});
				}
			}
			// The row click is attached to message rows too, so the presenter also receives beans
			// that have an empty code.
			holder.getItemView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.onItemClick(holder.getItemView(), stock, position);
				}
			});
		}

		@Override
		public SearchStockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context)
					.inflate(ResourceUtils.getLayoutId(AppContext.getApplication(),"tzt_searchstock_layout_recyclerviewholder"), parent, false);
			return new SearchStockHolder(view);
		}

		/**
		 * Stores the caller's list reference without copying it, so the caller must call
		 * notifyDataSetChanged afterwards. A null list is tolerated by getItemCount and
		 * onBindViewHolder, which treat it as zero rows.
		 */
		public void setStocks(List<tztSearchStockBean> stocks) {
			this.stocks = stocks;
		}

		@Override
		public int getItemCount() {
            return stocks==null?0:stocks.size();
		}

		/**
		 * Caches the row's subviews, each looked up by resource name, so binding needs no further
		 * searches.
		 */
		private class SearchStockHolder extends RecyclerView.ViewHolder {
			private View itemView;
			private TextView label;
			private ImageView addButton;
			private TextView code;
			private TextView name;
			private TextView noStockView;

			public SearchStockHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				label = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_querystock_list_stocklable"));
				code = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_querystock_list_stockcode"));
				name = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_querystock_list_stockname"));
				addButton = (ImageView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_querystock_list_adduserstock"));
				noStockView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_querystock_list_nostock"));
				// Forces every row to the app's table line height. When the inflated view has no
				// layout params yet, new params that fill the parent width are created.
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
				if (layoutParams == null)
					layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppContext.getInstance().getTableLineHeight());
				else
					layoutParams.height = AppContext.getInstance().getTableLineHeight();
				itemView.setLayoutParams(layoutParams);

			}

			public View getItemView() {
				return itemView;
			}

			private TextView getLabel() {
				return label;
			}

			private ImageView getAddButton() {
				return addButton;
			}

			private TextView getName() {
				return name;
			}

			private TextView getCode() {
				return code;
			}

			private TextView getNoStockView() {
				return noStockView;
			}
		}
	}
}

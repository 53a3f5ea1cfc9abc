/*
 * Shows a list of quote items fetched through QuoteModel, or an empty-state view when none arrive.
 * initViews builds the adapter and immediately sends the first request. Each createReq builds a
 * fresh QuoteModel that asks for up to 50 items from position 0. Its result callback posts onto
 * the recycler view, toggles the empty view and swaps the adapter's list. Tapping a row that has a
 * code opens page 1600 with that stock and a two-dimensional array of every listed item.
 */
package app.searchstock;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;

import java.util.LinkedList;
import java.util.List;

import app.ui2.ActionHandler;
import app.quote.rank.QuoteModel;
import app.quote.rank.QuoteModel.Item;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

public class ShortTermRadarFragment extends ActionHandler {
	/**
	 * Static accessors used from the anonymous callback and Runnable to reach the adapter and the
	 * empty view.
	 */
	private static RadarAdapter getRadarAdapter(ShortTermRadarFragment fragment) {
		return fragment.adapter;
	}

	private static LinearLayout getEmptyView(ShortTermRadarFragment fragment) {
		return fragment.emptyView;
	}

	private tztRecyclerView recyclerView = null;
	private RadarAdapter adapter = null;
	private LinearLayout emptyView;

	/**
	 * Stores only the page type in the arguments.
	 */
	public static ShortTermRadarFragment newInstance(int pageType) {
		ShortTermRadarFragment searchStockFragment = new ShortTermRadarFragment();
		Bundle args = new Bundle();
		args.putInt("PARAM_PAGETYPE", pageType);
		searchStockFragment.setArguments(args);
		return searchStockFragment;
	}

	/**
	 * createReq(true) comes last so that the recycler, the adapter and the empty view all exist
	 * before any result callback touches them.
	 */
	public void initViews() {
		adapter = new RadarAdapter(getActivity());
		recyclerView = (tztRecyclerView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_searchstock_recycleview"));
		recyclerView.setAdapter(adapter);
		recyclerView.setVerticalFadingEdgeEnabled(false);
		emptyView = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_shorttermradar_empty"));
		createReq(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
	public void createReq(boolean isRefresh) {
		// Each call creates a new model whose onQuoteResult override updates this fragment's
		// views.
		final QuoteModel quoteModel = new QuoteModel(this) {

			@Override
			public void onQuoteResult(LinkRequest request, final List<Item> items) {
				// Posting to recyclerView moves the view updates onto the UI thread. It relies on
				// initViews having set recyclerView before the first request.
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						// A null or empty result shows the empty view and hides the list. The
						// adapter still receives the list, null included, and getItemCount reports
						// null as zero rows.
						if (items == null || items.size() < 1) {
							getEmptyView(ShortTermRadarFragment.this).setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
						} else {
							getEmptyView(ShortTermRadarFragment.this).setVisibility(View.GONE);
							recyclerView.setVisibility(View.VISIBLE);
						}
						getRadarAdapter(ShortTermRadarFragment.this).setItems(items);
						getRadarAdapter(ShortTermRadarFragment.this).notifyDataSetChanged();
					}
				});
			}
		};
		// Request window: start at position 0 and take at most 50 items.
		quoteModel.startPos = 0;
		quoteModel.maxCount = 50;
		quoteModel.doSend(isRefresh);
	}

	public class RadarAdapter extends RecyclerView.Adapter<RadarAdapter.RadarHolder> {

		private Context context;
		private LayoutInflater inflater = null;
		/**
		 * Starts as an empty list and is replaced wholesale by setItems, so it may become the
		 * caller's list or null.
		 */
		List<Item> items = new LinkedList<>();

		public RadarAdapter(Context context) {

			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * Returns the items of the adapter passed in. The click listener always passes
		 * RadarAdapter.this.
		 */
		public List<Item> getItems(RadarAdapter adapter) {
			return adapter.items;
		}

		public void setItems(List<Item> items) {
			this.items = items;
		}

		@Override
		public RadarHolder onCreateViewHolder(ViewGroup parent, int i) {
			RadarHolder radarHolder = new RadarHolder(LayoutInflater.from(context)
					.inflate(ResourceUtils.getLayoutId(inflater.getContext(), "tzt_v23_paiming_shorttermradar_listview_items"),
							parent, false));
			return radarHolder;
		}

		@Override
		public void onBindViewHolder(RadarHolder radarHolder, final int i) {
			if (radarHolder == null)
				return;
			// Skips binding for any position outside the current list.
			if (i < 0 || items == null || items.size() < 0 || i >= items.size())
				return;
			final Item item = items.get(i);
			radarHolder.timeText.setText(item.getTime());
			radarHolder.nameText.setText(item.getName());
			radarHolder.tradeText.setText(item.getTrade());
			// The item's color applies to both the trade text and the volume text.
			radarHolder.tradeText.setTextColor(item.getColor());
			radarHolder.volumeText.setText(item.getVolume());
			radarHolder.volumeText.setTextColor(item.getColor());

			radarHolder.getItemView(radarHolder).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows without a code ignore taps.
					if (StringUtils.isEmpty(item.getCode()))
						return;
					Bundle bundle = new Bundle();
					bundle.putParcelable("PARAM_STOCKSTRUCT", new tztStockStruct(item.getName(), item.getCode(), item.getType()));
                    if (getItems(RadarAdapter.this) != null && getItems(RadarAdapter.this).size() > 0) {
                        // Each row of s holds one item's code, name, type as text, extra info and
                        // mark, in list order. For example, three items give a 3×5 array. k and j
                        // advance together, so row j always matches item k. The array is attached
                        // only when the list is non-empty.
                        String []s[] = new String[getItems(RadarAdapter.this).size()][5];
                        for(int k=0,j = 0;k<getItems(RadarAdapter.this).size();k++,j++)
                        {
                            s[j][0] = getItems(RadarAdapter.this).get(k).getCode();
                            s[j][1] = getItems(RadarAdapter.this).get(k).getName();
                            s[j][2] = getItems(RadarAdapter.this).get(k).getType()+"";
                            s[j][3] = getItems(RadarAdapter.this).get(k).getExtraInfo();
                            s[j][4] = getItems(RadarAdapter.this).get(k).getMark();

                        }
                        bundle.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(s));
                    }
					// changePage is inherited. The bundle carries the tapped stock and, when
					// present, the whole list.
					changePage(bundle, 1600, true);
				}
			});
			// Rows alternate backgrounds by position parity: even positions use Pub.currentIndex
			// and odd positions use Pub.selectedIndex, both as drawable resource ids. For example,
			// position 3 gets selectedIndex.
			int selectItem = Pub.currentIndex;
			if (i % 2 != 0) {
				selectItem = Pub.selectedIndex;
			}
			radarHolder.getItemView(radarHolder).setBackgroundResource(selectItem);
		}

		@Override
		public int getItemCount() {
            return items==null?0:items.size();
		}

		public class RadarHolder extends RecyclerView.ViewHolder {
			private View itemView;
			private TextView timeText;
			private TextView volumeText;
			private TextView tradeText;
			private TextView nameText;

			public RadarHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				timeText = (TextView) itemView.findViewById(
						ResourceUtils.getViewId(inflater.getContext(), "tzt_time_text"));
				nameText = (TextView) itemView.findViewById(
						ResourceUtils.getViewId(inflater.getContext(), "tzt_name_text"));
				tradeText = (TextView) itemView.findViewById(
						ResourceUtils.getViewId(inflater.getContext(), "tzt_trade_text"));
				volumeText = (TextView) itemView.findViewById(
						ResourceUtils.getViewId(inflater.getContext(), "tzt_volume_text"));
				// Same row sizing as the search list: fixed table line height, filling the parent
				// width when no params exist yet.
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
				if (layoutParams == null)
					layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppContext.getInstance().getTableLineHeight());
				else
					layoutParams.height = AppContext.getInstance().getTableLineHeight();
				itemView.setLayoutParams(layoutParams);
			}

			public View getItemView(RadarHolder holder) {
				return holder.itemView;
			}
		}
	}
}

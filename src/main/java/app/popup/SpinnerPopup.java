/*
 * Shows a list of string rows in a PopupWindow placed over an anchor view's bounds, and reports
 * the picked row to a SelectListener. Either constructor turns plain items, or one or two chosen
 * columns of data records, into rows and keeps a copy in builtRows. createDetailPopup or
 * createSimplePopup inflates popupLayout, builds a DetailPopup or SimplePopup whose adapter
 * renders each row through itemLayout, and shows it at anchorPosition. A row click, or a tap on an
 * image tagged "sel", reports an index and dismisses the window, while a "del" tag removes the row
 * from rows alone. On dismiss, arrowImage gets selectedImageName unless the no-selection row was
 * picked.
 */
package app.popup;

import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.control.utils.Pub;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import ui.canvas.Bounds;

/**
 * defaultIndex, arrowImage and selectedImageName have no setter, so callers assign these public
 * fields before calling a show method; they are read when rows are drawn, clicked or dismissed.
 */
public class SpinnerPopup {

	/**
	 * Source strings for the single-column constructor; null when the data constructor is used,
	 * which sends clicks to onItemSelected with these items.
	 */
	public String[] items;

	/**
	 * Passed back unchanged in every listener call so one listener can tell several spinners
	 * apart.
	 */
	public int sourceId;

	/**
	 * What the list shows: one- or two-element arrays. Stays null on null or empty input, so the
	 * create methods return without showing anything.
	 */
	public List<String[]> rows;
	// The rows as built, before any delete: reported indexes count in this list, as in items and data
	public List<String[]> builtRows;
	/**
	 * Supplies the context for layout inflation and resource lookup, and is the parent passed to
	 * showAtLocation.
	 */
	public View anchor;
	/**
	 * Gives the window size and its offset; the constructors may lower its bottom, which changes
	 * the caller's Bounds object since the reference is kept.
	 */
	public Bounds anchorPosition;
	// 1 or 2: which image view shows the selection marker
	public int mode;
	// 1 or 2: which image view shows the delete marker when mode does not match
	public int altMode;

	/**
	 * Compared with adapter positions, that is, places in rows as currently shown.
	 */
	public int checkedIndex;

	public SelectListener listener;

	public ImageView arrowImage;

	// Marks the last row as "no selection" when defaultIndex holds this value
	public final int noSelection = 999999;
	/**
	 * Full records handed whole to onItemClick; the rows show only the columns picked by columns.
	 */
	public String[][] data;
	/**
	 * One or two column indexes into each data record; a length of 1 gives one-part rows, any
	 * other length uses the first two.
	 */
	public int[] columns;
	/**
	 * Layout looked up by name; it must contain the list view with id tzt_widgetspinner_listview.
	 */
	public String popupLayout = "tzt_widgetspinner_listviewlayout_seltradestock";
	/**
	 * Per-row layout; tzt_widgetspinner_text is needed, while the second text view and the image
	 * views may be absent.
	 */
	public String itemLayout = "tzt_widgetspinner_listitem_seltradestock";
	/**
	 * The window from the latest create call; each call builds a new one.
	 */
	public DetailPopup popup;
	/**
	 * Pixel height given to every row through AbsListView.LayoutParams.
	 */
	public int itemHeight;
	/**
	 * Only compared with noSelection; when equal, the last row stands for no selection.
	 */
	public int defaultIndex = -1;
	/**
	 * Set only by a list row click, not by the "sel" image path, and checked by the dismiss
	 * listener.
	 */
	public int selectedPosition = -1;
	public AppContext config = AppContext.getInstance();
	/**
	 * Drawable name set on arrowImage when the window is dismissed.
	 */
	public String selectedImageName = "";

	/**
	 * onItemClick is called when data was given and onItemSelected otherwise. The index is the
	 * row's place in items or data, or noSelection for the trailing "no selection" row.
	 */
	public interface SelectListener {
		void onItemSelected(int sourceId, String[] data, int which);
		void onItemClick(int sourceId, String[][] data, int which);
	}

	public SpinnerPopup(View anchor, Bounds anchorPosition, int sourceId,
						int itemHeight, String[] items, int checkedIndex, int mode, int altMode) {
		this.anchor = anchor;
		this.anchorPosition = anchorPosition;
		// Usable height; with screenOption on it is reduced by getOffsetX(null). Example: height
		// 1920, offset 100 gives 1820, so a bottom of 1850 becomes 1820 minus 20 dp.
		int yAxis = ResourceUtils.getScreenHeight();
		if (AppContext.session.settings.screenOption.isEnabled())
			yAxis = ResourceUtils.getScreenHeight()
					- AppContext.getInstance().getOffsetX(null);

		// keep the popup above the bottom edge of the usable screen
		if (this.anchorPosition.bottom >= yAxis)
			this.anchorPosition.bottom = (yAxis - ResourceUtils.intDpToPx(20));

		this.itemHeight = itemHeight;
		this.sourceId = sourceId;
		this.checkedIndex = checkedIndex;
		this.mode = mode;
		this.altMode = altMode;
		this.items = items;
		if (this.items != null && this.items.length > 0) {
			rows = new ArrayList<String[]>();
			for (String s : items)
				rows.add(new String[] { s });
			// Holds the same array objects as rows; ArrayList.indexOf compares arrays by identity,
			// so a row still maps to its first place after others are deleted.
			builtRows = new ArrayList<String[]>(rows);
		}
	}

	public SpinnerPopup(View anchor, Bounds anchorPosition, int sourceId,
						int itemHeight, String[][] data, int checkedIndex, int[] columns, int mode, int altMode) {
		this.anchor = anchor;
		this.anchorPosition = anchorPosition;
		int yAxis = ResourceUtils.getScreenHeight();
		if (AppContext.session.settings.screenOption.isEnabled())
			yAxis = ResourceUtils.getScreenHeight()
					- AppContext.getInstance().getOffsetX(null);

		// keep the popup above the bottom edge of the usable screen
		if (this.anchorPosition.bottom >= yAxis)
			this.anchorPosition.bottom = (yAxis - ResourceUtils.intDpToPx(20));

		this.itemHeight = itemHeight;
		this.sourceId = sourceId;
		this.checkedIndex = checkedIndex;
		this.columns = columns;
		this.mode = mode;
		this.altMode = altMode;
		this.data = data;
		if (this.data != null && this.data.length > 0) {
			rows = new ArrayList<String[]>();
			for (String[] s : this.data) {
				// Example: columns {2, 0} and record {"a", "b", "c"} give the row {"c", "a"}; a
				// column index past a record's end throws.
				if (this.columns.length == 1) {
					rows.add(new String[] { s[this.columns[0]] });
				} else {
					rows.add(new String[] { s[this.columns[0]], s[this.columns[1]] });
				}
			}
			builtRows = new ArrayList<String[]>(rows);
		}
	}

	public void setListener(SelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing when there are no rows; an earlier window is not dismissed here.
	 */
	public final void createDetailPopup() {
		if (rows == null || rows.size() <= 0)
			return;

		View popupView = LayoutInflater.from(anchor.getContext()).inflate(
				ResourceUtils.getLayoutId(anchor.getContext(), popupLayout), null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popupView.setLayoutParams(layoutParams);
		popup = new DetailPopup(popupView, anchorPosition.width(),
				anchorPosition.height());
		// Placed at the anchor's offset, one pixel to the right, measured from the top-left.
		popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP,
				anchorPosition.offsetX + 1, anchorPosition.offsetY);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// A pick of the no-selection row leaves arrowImage as it was.
				if (arrowImage != null && selectedPosition != noSelection)
					arrowImage
							.setImageResource(ResourceUtils.getDrawableId(
									anchor.getContext(), selectedImageName));
			}
		});
	}


	/**
	 * Same steps as createDetailPopup but builds a SimplePopup, which has no delete handling and
	 * uses a plain check mark.
	 */
	public final void createSimplePopup() {
		if (rows == null || rows.size() <= 0)
			return;

		View popupView = LayoutInflater.from(anchor.getContext()).inflate(
				ResourceUtils.getLayoutId(anchor.getContext(), popupLayout), null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popupView.setLayoutParams(layoutParams);
		popup = new SimplePopup(popupView, anchorPosition.width(),
				anchorPosition.height());
		popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP,
				anchorPosition.offsetX + 1, anchorPosition.offsetY);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (arrowImage != null && selectedPosition != noSelection)
					arrowImage
							.setImageResource(ResourceUtils.getDrawableId(
									anchor.getContext(), selectedImageName));
			}
		});
	}

	public void showDetailPopup() {
		createDetailPopup();
	}

	public void showSimplePopup() {
		createSimplePopup();
	}



	/**
	 * Raw List, so elements are cast to String[] where read.
	 */
	private List getRows() {
		return rows;
	}

	private String[] getItems() {
		return items;
	}

	private String[][] getData() {
		return data;
	}


	public class DetailPopup extends PopupWindow {
		public ListView listView;
		public BaseAdapter adapter;

		/**
		 * The width and height arguments are not used; the window is sized from anchorPosition.
		 */
		public DetailPopup(View contentView, int width, int height) {
			super(contentView, anchorPosition.width(), anchorPosition.height());

			listView = (ListView) contentView.findViewById(ResourceUtils
					.getViewId(anchor.getContext(), "tzt_widgetspinner_listview"));
			adapter = new BaseAdapter() {

				@Override
				public int getCount() {
					return SpinnerPopup.this.getRows().size();
				}

				@Override
				public Object getItem(int position) {
					return SpinnerPopup.this.getRows().get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View rootView = LayoutInflater.from(anchor.getContext())
							.inflate(
									ResourceUtils.getLayoutId(anchor.getContext(),
											itemLayout), null);

					ImageView selImg = (ImageView) rootView.findViewById(ResourceUtils.getViewId(anchor.getContext(), "tzt_widgetspinner_selectedImage"));
					ImageView delImg = (ImageView) rootView.findViewById(ResourceUtils.getViewId(anchor.getContext(), "tzt_widgetspinner_delImage"));

					TextView text1 = (TextView) rootView.findViewById(ResourceUtils
							.getViewId(anchor.getContext(),
									"tzt_widgetspinner_text"));
					TextView text2 = (TextView) rootView.findViewById(ResourceUtils
							.getViewId(anchor.getContext(),
									"tzt_widgetspinner_text2"));

					// Each image's tag decides the action in handleAction; a view with no tag does
					// nothing on click.
					if (selImg != null) {
						selImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String actionTag = (String) v.getTag();
								handleAction(v, position, actionTag);
							}
						});

						// Mode 1 puts the check mark on checkedIndex and blanks other rows;
						// otherwise altMode 1 shows the delete marker on every row.
						if (mode == 1) {
							selImg.setImageResource(ResourceUtils
									.getDrawableId(
											anchor.getContext(),
											(position == checkedIndex ? "tzt_widgetspinner_selimage"
													: "tzt_blank")));
						} else if (altMode == 1) {
							selImg.setImageResource(ResourceUtils
									.getDrawableId(
											anchor.getContext(),
											"tzt_widgetspinner_delimage"));
						}
					}

					if (delImg != null) {
						delImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String actionTag = (String) v.getTag();
								handleAction(v, position, actionTag);
							}
						});

						// Mode 2 marks only checkedIndex this way; otherwise altMode 2 sets one
						// marker on every row.
						if (mode == 2) {
							delImg.setImageResource(ResourceUtils.getDrawableId(anchor.getContext(), (position == checkedIndex ? "cx_widgetspinner_delimage" : "tzt_blank")));
						} else if (altMode == 2) {
							delImg.setImageResource(ResourceUtils
									.getDrawableId(
											anchor.getContext(),
											"ç"));
						}

					}

					// With a second text view the row must have two parts, as the two-column data
					// constructor builds; one-part rows would index past the array.
					if (text2 != null) {
						text1.setText(((String[]) getRows().get(position))[0]);
						text2.setText(((String[]) getRows().get(position))[1]);
					} else {
						// Example: "600519 Foo" has a space at 6; two spaces are inserted there,
						// and both parts around it get the text's size and Pub.colorBorder. A
						// leading space (index 0) skips this styling.
						int emptySpaceIndex = ((String[]) getRows().get(position))[0]
								.indexOf(" ");
						if (emptySpaceIndex > 0) {
							String item = ((String[]) getRows().get(position))[0];
							StringBuilder str = new StringBuilder(item);
							str.insert(item.indexOf(" "), "  ");
							SpannableString ss = new SpannableString(str);
							ss.setSpan(
									new AbsoluteSizeSpan((int) text1
											.getTextSize()), 0,
									emptySpaceIndex,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(
									new AbsoluteSizeSpan((int) text1
											.getTextSize()), emptySpaceIndex + 1,
									str.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(
									new ForegroundColorSpan(Pub.colorBorder),
									0, emptySpaceIndex,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(
									new ForegroundColorSpan(Pub.colorBorder),
									emptySpaceIndex + 1, str.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							text1.setText(ss);
						} else {
							text1.setText(((String[]) getRows().get(position))[0]);
							text1.setSingleLine(false);

						}
					}

					// The no-selection row shows a single text at the quote canvas font size.
					if (defaultIndex == noSelection
							&& position == getRows().size() - 1 && text2 != null) {
						text2.setVisibility(View.GONE);
						text1.setTextSize(AppContext.getInstance().getHqCanvasFontSize());
					}

					int height = itemHeight;
					AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, height);
					rootView.setLayoutParams(layoutParams);

					return rootView;
				}
			};

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
										int position, long id) {
					// Example: rows A, B, C with B deleted; clicking position 1 (C) reports
					// builtRows.indexOf(C) = 2, while the last row reports noSelection when
					// defaultIndex asks for it.
					selectedPosition = (defaultIndex == noSelection
							&& position == SpinnerPopup.this.getRows().size() - 1 ? noSelection
							: builtRows.indexOf(SpinnerPopup.this.getRows().get(position)));
					if (listener != null) {
						if (SpinnerPopup.this.getData() != null)
							listener.onItemClick(sourceId, SpinnerPopup.this.getData(), selectedPosition);
						else
							listener.onItemSelected(sourceId, SpinnerPopup.this.getItems(), selectedPosition);
					}

					// Dismissing runs the dismiss listener, which reads the selectedPosition just
					// set.
					dismiss();

				}
			});

			// Focus plus a background drawable and outside touch let a touch outside the window or
			// the back key close it.
			this.setFocusable(true);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setOutsideTouchable(true);
			this.setTouchable(true);
			this.update();
		}

		// Handles the "sel" and "del" tags set on the row's image views
		public void handleAction(View clickedView, int pos, String actionTag) {
			if (StringUtils.isEmpty(actionTag))
				return;

			if ("sel".equals(actionTag.toLowerCase())) {
				if (listener != null) {
					// Maps the shown position back to its place in items or data; selectedPosition
					// is not updated, so the dismiss listener sees its earlier value.
					int which = builtRows.indexOf(SpinnerPopup.this.getRows().get(pos));
					if (SpinnerPopup.this.getData() != null)
						listener.onItemClick(sourceId, SpinnerPopup.this.getData(), which);
					else
						listener.onItemSelected(sourceId, SpinnerPopup.this.getItems(), which);
				}

				dismiss();
			} else if (!"add".equals(actionTag.toLowerCase()) && "del".equals(actionTag.toLowerCase())) {
				// Only rows shrinks here; items and data keep their length. Positions reported
				// after a delete are mapped back through builtRows to the row's place in them.
				SpinnerPopup.this.getRows().remove(pos);
				// Redraws the list so later positions shift up by one.
				adapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * The parent constructor first builds its own adapter and click listener; this constructor
	 * then replaces both on the same list view.
	 */
	public class SimplePopup extends DetailPopup {
		public SimplePopup(View contentView, int width, int height) {
			super(contentView, anchorPosition.width(), anchorPosition.height());

			listView = (ListView) contentView.findViewById(ResourceUtils
					.getViewId(anchor.getContext(), "tzt_widgetspinner_listview"));
			adapter = new BaseAdapter() {

				@Override
				public int getCount() {
					return getRows().size();
				}

				@Override
				public Object getItem(int position) {
					return getRows().get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View rootView = LayoutInflater.from(anchor.getContext())
							.inflate(
									ResourceUtils.getLayoutId(anchor.getContext(),
											itemLayout), null);

					ImageView selImg = (ImageView) rootView.findViewById(ResourceUtils.getViewId(anchor.getContext(), "tzt_widgetspinner_selectedImage"));

					TextView text1 = (TextView) rootView.findViewById(ResourceUtils
							.getViewId(anchor.getContext(),
									"tzt_widgetspinner_text"));

					// The image stays visible on every row: the check mark on checkedIndex, a
					// blank image on the rest.
					if (selImg != null) {

						if (checkedIndex == position) {
							selImg.setImageResource(ResourceUtils
									.getDrawableId(
											anchor.getContext(),"tzt_widgetspinner_selimage"));
							selImg.setVisibility(View.VISIBLE);
						} else {
							selImg.setImageResource(ResourceUtils
									.getDrawableId(
											anchor.getContext(),"tzt_blank"));
							selImg.setVisibility(View.VISIBLE);
						}
					}

					// Same spacing and colouring as the detail popup: "600519 Foo" becomes "600519
					// Foo" with both parts styled.
					int emptySpaceIndex = ((String[]) getRows().get(position))[0]
							.indexOf(" ");
					if (emptySpaceIndex > 0) {
						String item = ((String[]) getRows().get(position))[0];
						StringBuilder str = new StringBuilder(item);
						str.insert(item.indexOf(" "), "  ");
						SpannableString ss = new SpannableString(str);
						ss.setSpan(
								new AbsoluteSizeSpan((int) text1
										.getTextSize()), 0,
								emptySpaceIndex,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(
								new AbsoluteSizeSpan((int) text1
										.getTextSize()), emptySpaceIndex + 1,
								str.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(
								new ForegroundColorSpan(Pub.colorBorder),
								0, emptySpaceIndex,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(
								new ForegroundColorSpan(Pub.colorBorder),
								emptySpaceIndex + 1, str.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						text1.setText(ss);
					} else {
						text1.setText(((String[]) getRows().get(position))[0]);
						text1.setSingleLine(false);
					}


					int height = itemHeight;
					AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, height);
					rootView.setLayoutParams(layoutParams);

					return rootView;
				}
			};

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
										int position, long id) {
					// No image here has a click handler, so this window deletes nothing and the
					// shown position is reported as is.
					selectedPosition = (defaultIndex == noSelection
							&& position == SpinnerPopup.this.getRows().size() - 1 ? noSelection
							: position);
					if (listener != null) {
						if (SpinnerPopup.this.getData() != null)
							listener.onItemClick(sourceId, SpinnerPopup.this.getData(), selectedPosition);
						else
							listener.onItemSelected(sourceId, SpinnerPopup.this.getItems(), selectedPosition);
					}

					dismiss();
				}
			});

			// Same window setup as DetailPopup, applied again after the adapter is replaced.
			this.setFocusable(true);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setOutsideTouchable(true);
			this.setTouchable(true);
			this.update();
		}

	}


}

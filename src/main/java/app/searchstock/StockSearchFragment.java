/*
 * Runs a stock search screen. On the first inflate, initViews caps the input length, binds a text
 * watcher and the query length into the presenter, and shows result rows through the inner
 * ResultAdapter. The custom keyboard is bound to the field at once, and the keyboard view is bound
 * back to it in a delayed MainThreadCallback. A voice panel is wired only when the shared speech
 * recognizer reports available, and its result is written into the search field. The presenter
 * calls back into this class through showResults, getKeyword, getExtras and createReq, and the
 * adapter forwards row and add-button taps to the presenter. stockType is read from the arguments
 * in onCreate and decides the hint, the input length and which stored stock list a dialog action
 * clears.
 */
package app.searchstock;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.shared.StockListStore;
import com.control.widget.keyboard.TztKeyBoardView;
import com.control.widget.recyclerView.tztRecyclerView;
import com.control.widget.tztEditText;
import com.hq.paihang.widget.newtable.tztSearchRippleLayout;
import com.rentarex.hq.paihang.bean.tztSearchStockBean;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.hq.presenter.StockSearchPresenter;
import app.keyboard.KeyBoardHelper;
import app.module.ResultCallback;
import app.ui2.ActionHandler;
import app.view.SearchStockView;
import model2.MainThreadCallback;

public class StockSearchFragment extends ActionHandler implements SearchStockView {
    public tztEditText searchEdit;
    public ImageView speakBackView;
    /**
     * Assigned only when this instance is not a StockSearchGroupFragment, so it stays null in that
     * subclass; the touch, voice and showResults paths check it before use.
     */
    public tztRecyclerView resultList = null;
    public ResultAdapter adapter = null;
    public StockSearchPresenter presenter;
    public KeyBoardHelper keyBoardHelper;
    /**
     * Read in onCreate from PARAM_GGQQ_STOCKTYPE (default "0") before initViews runs. It is
     * compared with StockCodeUtil.getCodeRangeB() to pick the long-input mode, and getKeyword
     * returns it to the presenter.
     */
    public String stockType = "";
    /**
     * Cached result of the permission check made in onCreate; while false, each press of the
     * record button checks again and may fire a new permission request.
     */
    public boolean hasAudioPermission = false;
    /**
     * Used both as the field's maximum length and as the presenter's minimum query length: 6 by
     * default, 20 for the code-range-B stock type.
     */
    public int searchLength = 6;

    /**
     * Writes PARAM_PAGETYPE into the caller's Bundle when one is given, so that Bundle is changed
     * in place; otherwise a new Bundle is created.
     */
    public static StockSearchFragment newInstance(Bundle tztbuffer, int pagetype) {
        StockSearchFragment f = new StockSearchFragment();
        if (tztbuffer == null) {
            tztbuffer = new Bundle();
        }
        tztbuffer.putInt("PARAM_PAGETYPE", pagetype);
        f.setArguments(tztbuffer);
        return f;
    }

    /**
     * Shows the keyboard for the page type first, then makes the field focusable in touch mode so
     * that requestFocus can take effect.
     */
    public void onKeyboardShown(int pagetype) {
        keyBoardHelper.show(pagetype);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
    }

    public void onKeyboardHidden(int pagetype) {
        keyBoardHelper.hide(pagetype);
        searchEdit.clearFocus();
    }

    /**
     * 6.0 以上系统判断是否有录音权限
     */
    public final boolean ensureRecordPermission() {
        // Below API 23 this returns true without checking. On newer systems, if RECORD_AUDIO is
        // not granted, it fires an asynchronous request with request code 0 and returns false
        // without waiting for the user's answer, so the true result only comes from a later call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(AppContext.getApplication(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissions.size() != 0) {
                String[] neededPermissions = permissions.toArray(new String[0]);
                ActivityCompat.requestPermissions(getActivity(), neededPermissions, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Runs once for each inflated root view. onPresenterReady is called before searchEdit is
     * looked up, so an override must not use that field. The steps that follow set up the input,
     * keyboard, cancel button, result list and voice panel in that order.
     */
    public void initViews() {
        presenter = new StockSearchPresenter(this, this);
        onPresenterReady();
        searchEdit = rootView.findViewById(ResourceUtils.getViewId(null, "tzt_searchstock_edit"));
        // For code-range-B the hint changes, the current text size is converted from pixels to dp
        // and reduced by 2, and the length limit rises from 6 to 20.
        if (StockCodeUtil.getCodeRangeB().equals(stockType)) {
            searchEdit.setHint(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_searchstock_edittext_ggqq_hint"));
            searchEdit.setTextSize(ResourceUtils.pxToDp(searchEdit.getTextSize()) -2);//设置输入框textsize
            searchLength = 20;
        }
        // The filter is set only after searchLength is final, so the input cap and the presenter's
        // query length always carry the same value.
        searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(searchLength)});//设置最大字符数
        presenter.bindTextWatcher(searchEdit);
        presenter.setMinQueryLength(searchLength);
        // Each callback method reads the fragment's activity, root view or keyboard view at call
        // time instead of capturing it now, so the helper sees the current values.
        keyBoardHelper = new KeyBoardHelper(new KeyBoardHelper.KeyBoardCallback() {
            @Override
            public Activity getActivity() {
                return StockSearchFragment.this.getActivity();
            }

            @Override
            public View provideRootView() {
                return StockSearchFragment.this.rootView;
            }
            @Override
            public TztKeyBoardView provideKeyBoardView() {
                return StockSearchFragment.this.getKeyBoardView();
            }

            @Override
            public void requestKeyBoard() {
                StockSearchFragment.this.showKeyBoard();
            }
        });
        // Binding happens here once and again whenever KeyBoardHelper calls requestKeyBoard.
        showKeyBoard();//弹出键盘
        TextView ivCancel = rootView.findViewById(ResourceUtils.getViewId(null, "tzt_searchstock_backup"));
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPage();
            }
        });
        // The group subclass shows results in a child page, so the list, adapter and drag listener
        // are built only for the plain search screen.
        if (!(this instanceof StockSearchGroupFragment)) {
            resultList = rootView.findViewById(ResourceUtils.getViewId(null, "tzt_searchstock_recycleview"));
            adapter = new ResultAdapter(getActivity());
            resultList.setAdapter(adapter);
            resultList.setVerticalFadingEdgeEnabled(false);
            resultList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A drag over the list hides the custom keyboard. Returning false leaves the
                    // touch to the RecyclerView so it still scrolls.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (getKeyBoardView() != null && getKeyBoardView().isKeyBoardShowing()) {
                            getKeyBoardView().hideKeyBoard();
                        }
                    }
                    return false;
                }
            });
        }
        // When the recognizer is not available, none of these views are wired and speakBackView
        // stays null, which makes clearInput do nothing.
        if (AppContext.session.speech.recognizer.isAvailable()) {
            final RelativeLayout speakPanel = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_searchstock_pop_speek"));
            final TextView tv1 = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_searchstock_pop_speek_tv1"));
            final TextView tv4 = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_searchstock_pop_speek_tv4"));
            final TextView tv5 = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_searchstock_pop_speek_tv5"));
            final ImageView ivStart = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_searchstock_pop_speek_ivstart"));
            final tztSearchRippleLayout ripple = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_searchstock_pop_speek_ripple"));
            final ImageView micView = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_searchstock_mic"));
            // Starting state: the panel is hidden, the mic icon is shown, and the status line is
            // invisible but still keeps its space in the layout.
            speakPanel.setVisibility(View.GONE);
            micView.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.INVISIBLE);
            // Given to the shared speech session. On a result the recognised text replaces the
            // field content, which the text watcher bound above sees. The ripple stops, the panel
            // closes back to the list, and the status and prompt texts are reset.
            final ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onResult(String stockCode) {
                    searchEdit.setText(stockCode);
                    ripple.stopRipple();
                    speakPanel.setVisibility(View.GONE);
                    if (resultList != null) {
                        resultList.setVisibility(View.VISIBLE);
                    }
                    tv1.setVisibility(View.VISIBLE);
                    tv1.setText("");
                    tv4.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_searchstock_pop_speak_click"));
                    tv5.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int code, String msg) {
                    tv1.setVisibility(View.VISIBLE);
                    // Three specific error codes each map to their own string resource; any other
                    // code shows the msg passed in.
                    if (code == 10118) {
                        tv1.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_searchstock_pop_speak_nothing"));
                    } else if (code == 20001) {
                        tv1.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_searchstock_pop_speak_nonet"));
                    } else if (code == 20006) {
                        tv1.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_searchstock_pop_speak_nopermission"));
                    } else {
                        tv1.setText(msg);
                    }
                    tv4.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_searchstock_pop_speak_click"));
                    // Resets the record button to its idle image, matching the image swap made on
                    // ACTION_DOWN.
                    ivStart.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_searchstock_voicebg1"));
                    tv5.setVisibility(View.VISIBLE);
                    ripple.stopRipple();
                }
            };
            // The session gets this callback before any listener that can start recording is
            // installed.
            AppContext.session.init(AppContext.getApplication(), resultCallback);
            speakBackView = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_searchstock_pop_speek_ivback"));
            if (speakBackView != null) {
                speakBackView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An ongoing recording is stopped before the panel is hidden and the list
                        // is shown again.
                        if (AppContext.session.isRecording()) {
                            AppContext.session.stopRecording();
                        }
                        speakPanel.setVisibility(View.GONE);
                        if (resultList != null) {
                            resultList.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            // Opening the panel does not record by itself; recording runs only while ivStart is
            // held down.
            micView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    speakPanel.setVisibility(View.VISIBLE);
                    if (resultList != null) {
                        resultList.setVisibility(View.GONE);
                    }
                    if(getKeyBoardView() != null && getKeyBoardView().isKeyBoardShowing()){
                        getKeyBoardView().hideKeyBoard();
                    }
                }
            });
            // Press and hold to record. ACTION_DOWN clears the field, opens the panel, swaps the
            // button image and starts recording; ACTION_UP hides the status line and stops
            // recording. Returning true makes this view receive the rest of the gesture.
            ivStart.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            tv1.setVisibility(View.VISIBLE);
                            ripple.startRipple();
                            searchEdit.setText("");
                            if(getKeyBoardView() != null && getKeyBoardView().isKeyBoardShowing()){
                                getKeyBoardView().hideKeyBoard();
                            }
                            speakPanel.setVisibility(View.VISIBLE);
                            if (resultList != null) {
                                resultList.setVisibility(View.GONE);
                            }
                            tv1.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_searchstock_pop_speak_listening"));
                            tv4.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_searchstock_pop_speak_finish"));
                            // The extra prompt line is shown only when the recognizer reports
                            // ready.
                            if (AppContext.session.speech.recognizer.isReady()) {
                                tv5.setVisibility(View.VISIBLE);
                            }
                            ivStart.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_searchstock_voicebg2"));

                            // Once hasAudioPermission is true the check is skipped. Otherwise a
                            // request may be fired and the no-permission text shown, and
                            // startRecording is called after this check in both cases.
                            if (!hasAudioPermission && !ensureRecordPermission()) {
                                // 没有权限
                                tv1.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_searchstock_pop_speak_nopermission"));
                            }
                            AppContext.session.startRecording();
                            break;
                        case MotionEvent.ACTION_UP:
                            tv1.setVisibility(View.GONE);
                            ripple.stopRipple();
                            AppContext.session.stopRecording();
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Posts the update to rootView's message queue so the adapter changes on the UI thread.
     * Nothing happens before the view is inflated or when resultList is null.
     */
    @Override
    public void showResults(LinkRequest request, final List<tztSearchStockBean> results) {
        if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (resultList != null) {
                        // setItems keeps the given list object itself rather than a copy.
                        adapter.setItems(results);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    /**
     * The field is bound to the keyboard at once. The keyboard view is bound to the field later,
     * in the callBack of a MainThreadCallback made with 500L, and only if getKeyBoardView is
     * non-null at that moment.
     */
    public void showKeyBoard() {
        if (searchEdit == null) return;
        searchEdit.bindKeyboard(this, searchEdit);
        /*****显示键盘*****/
        new MainThreadCallback(500L) {
            @Override
            public void callBack() {
                if (getKeyBoardView() != null) {
                    getKeyBoardView().bindEditText(searchEdit, StockSearchFragment.this);
                }
            }
        };
    }

    @Override
    public void createReq(boolean delay) {
        if (presenter != null) {
            presenter.scheduleRequest(delay, this);
        }
    }

    @Override
    public String getKeyword() {
        return stockType;
    }

    @Override
    public void dealDialogAction(int msgtype, int ei_iCurrentMSG_ID, String ei_sCurrentCallParam, Dialog dlg) {
        // Only this single msgtype and message-id pair clears the stored stock list for stockType
        // and empties the adapter; any other dialog action is ignored.
        if (msgtype == 1526 && ei_iCurrentMSG_ID == 66) {
            StockListStore.getInstance().clearStocks(stockType);
            adapter.setItems(new ArrayList<tztSearchStockBean>());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Bundle getExtras() {
        return arguments;
    }

    @Override
    public void clearInput() {
        if (speakBackView != null) {
            speakBackView.performClick();
        }
    }

    @Override
    public tztEditText getInputView() {
        return searchEdit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (arguments != null) {
            stockType = getExtras().getString("PARAM_GGQQ_STOCKTYPE", "0");
        }
        // The session page is opened when the recognizer is either available or supported, with an
        // id string built from the app_id resource. The permission result is then cached for the
        // record button.
        if (AppContext.session.speech.recognizer.isAvailable() || AppContext.session.speech.recognizer.isSupported()) {
            // 设置你申请的应用appid
            AppContext.session.openPage(AppContext.getApplication(), "appid=" + AppContext.getApplication().getString(ResourceUtils.getStringId(AppContext.getApplication(), "app_id")));
            hasAudioPermission = ensureRecordPermission();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept between view creations, so initViews runs only on the first inflate
        // and later creations only call onViewReused.
        if (rootView == null) {
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against the container.
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_searchstock_layout"), null);
            initViews();
        } else {
            onViewReused();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.cancelTimer();
        }
        AppContext.session.release();
        super.onDestroy();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Empty hook, called from initViews right after the presenter exists.
     */
    public void onPresenterReady() {

    }

    /**
     * Each row is either a single message (blank code) or a stock row with label, code, name and
     * add button; a ViewHolder is reused for both kinds.
     */
    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {
        public Context context;
        public LayoutInflater inflater = null;
        public List<tztSearchStockBean> items = new ArrayList<>();

        public ResultAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final ResultViewHolder holder, final int position) {
            // Negative or out-of-range positions bind nothing and leave the holder's earlier
            // content as it was.
            if (holder == null || position < 0) {
                return;
            }
            if (items == null || items.size() < 0 || position >= items.size()) {
                return;
            }
            final tztSearchStockBean item = items.get(position);
            // A blank code makes a message row: the other views are hidden, and only noStockView
            // shows the item's name.
            if (StringUtils.isBlank(item.getCode())) {
                holder.getLabelView().setVisibility(View.GONE);
                holder.getAddButton().setVisibility(View.GONE);
                holder.getNameView().setVisibility(View.GONE);
                holder.getCodeView().setVisibility(View.GONE);
                holder.getNoStockView().setText(item.getName());
                holder.getNoStockView().setVisibility(View.VISIBLE);
            } else {
                holder.getNoStockView().setVisibility(View.GONE);
                if (holder.getLabelView() != null) {
                    holder.getLabelView().setText(item.getKeyword());
                }
                if (holder.getCodeView() != null) {
                    holder.getCodeView().setText(item.getCode());
                }
                if (holder.getNameView() != null) {
                    holder.getNameView().setText(item.getName());
                }
                // Market type 0 puts the name into the code column too, e.g. code "000001" and
                // name "ABC" shows "ABC" in both views.
                if (item.getMarketType() == 0) {
                    holder.getCodeView().setText(item.getName());
                }
                if (holder.getAddButton() != null) {
                    holder.getAddButton().setTag(position);
                    // A positive market type is passed as the add button's image resource. It also
                    // makes visible again the views that a blank-code bind may have hidden on this
                    // recycled holder.
                    if (item.getMarketType() > 0) {
                        holder.getLabelView().setVisibility(View.VISIBLE);
                        holder.getAddButton().setVisibility(View.VISIBLE);
                        holder.getCodeView().setVisibility(View.VISIBLE);
                        holder.getNameView().setVisibility(View.VISIBLE);
                        holder.getAddButton().setImageResource(item.getMarketType());
                    }
                    // In overlay or for-result mode the add button is always hidden, whatever the
                    // market type.
                    if (presenter.isOverlay() || presenter.isForResult()) {
                        holder.getAddButton().setVisibility(View.GONE);
                    }
                    holder.getAddButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.onAddStockClick(holder.getAddButton(), item, position);
                        }
                    });
                }
            }
            // Every row, message rows included, forwards taps to presenter.onItemClick.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onItemClick(holder.getRootView(), item, position);
                }
            });
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached to it, so RecyclerView receives fitting
            // layout params.
            View v = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_searchstock_layout_recyclerviewholder"), parent, false);
            return new ResultViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class ResultViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView labelView;
            public TextView codeView;
            public TextView nameView;
            public ImageView addButton;
            public TextView noStockView;

            /**
             * Each child view is looked up once. The row height is then forced to the app's table
             * line height, and full-width RecyclerView.LayoutParams are created when the inflated
             * view has none.
             */
            public ResultViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                this.labelView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_querystock_list_stocklable"));
                this.codeView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_querystock_list_stockcode"));
                this.nameView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_querystock_list_stockname"));
                this.addButton = (ImageView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_querystock_list_adduserstock"));
                this.noStockView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_querystock_list_nostock"));
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                if (params == null) {
                    params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppContext.getInstance().getTableLineHeight());
                } else {
                    params.height = AppContext.getInstance().getTableLineHeight();
                }
                rootView.setLayoutParams(params);
            }

            public TextView getLabelView() {
                return labelView;
            }

            public ImageView getAddButton() {
                return addButton;
            }

            public TextView getNameView() {
                return nameView;
            }

            public TextView getCodeView() {
                return codeView;
            }

            public TextView getNoStockView() {
                return noStockView;
            }

            public View getRootView() {
                return rootView;
            }
        }

        /**
         * Only replaces the list; the caller must call notifyDataSetChanged afterwards, as
         * showResults and dealDialogAction do.
         */
        public void setItems(List<tztSearchStockBean> items) {
            this.items = items;
        }
    }

}

/*
 * Runs the stock search screen. Typed text becomes a keyword, and a 500 ms timer turns it into a
 * search on the results adapter. Loaded rows come back through onStocksLoaded. A tapped row, or
 * Enter with position -1, fills the shared stockCode, stockName, marketType, stockSubType and
 * productType fields. openStock then reads them to return the stock to the caller or open page
 * 1600. The add icon saves the same stock into one of three stores, picked by option type and
 * group id. Input starting with "." is matched against a fixed set of maintenance commands instead
 * of being searched.
 */
package app.hq.presenter;

import PrineVo.AjaxEngine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import app.codes.AppContext;
import app.codes.CacheCleaner;
import app.codes.FolderCopier;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.keyboard.KeyboardHelper;
import app.market.board.SearchStockPage;
import app.quote.StockDataParser;
import app.trade.request.OrderGridRequest;
import app.view.SearchStockView;

import app.page.PageHost;
import base.DialogActionHandler;
import app.context.RequestContext;
import stock.callback.StockSearchWithKeyListener;

import com.control.permission.tztHiPermissionUtil;
import com.control.shared.ClientConfig;
import com.control.shared.StockListStore;
import com.control.shared.StockGroupShared;
import com.control.shared.StockListShared;
import com.control.shared.UserGgqqStockStore;
import com.control.utils.tztStockStruct;
import com.control.widget.tztEditText;
import com.rentarex.hq.paihang.bean.tztSearchStockBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Set up from the page's extras once, in the constructor. The overlay and for-result flags are
 * read only there, so they stay fixed for the life of the presenter.
 */
public class StockSearchPresenter implements StockSearchWithKeyListener {
    private SearchStockView page;
    private PageHost navigator;//页面切换器
    private SearchStockPage resultAdapter;//搜索结果页面adapter
    /**
     * Both labels are also matched by text in onItemClick, so a row carrying one of them is
     * treated as a command or a placeholder rather than a stock.
     */
    private final String clearHistoryLabel = "清除搜索历史";
    private final String stockNotFoundLabel = "股票代码不存在！";
    private String keyword;//用来区分是否是用户输入的
    /**
     * These five fields hold the stock currently picked. onItemClick, selectStock and
     * onAddStockClick write them, and openStock and syncUserStock read them, so a value can
     * outlive the tap that set it unless it is overwritten.
     */
    private String stockCode;
    private String stockSubType;
    private String stockName;
    private String marketType;
    private String productType;
    private int minQueryLength = 6;//输入达到该长度时关闭键盘

    /**
     * Set to null by cancelTimer. scheduleRequest builds a new one when needed, because a
     * cancelled java.util.Timer throws if asked to schedule again.
     */
    private Timer searchTimer;

    private boolean overlayMode = false;//是否为指数叠加选择

    /**
     * Starts at 1516, which onAddStockClick treats as the default list. Other non-negative values
     * go to StockGroupShared, and negative values save nothing.
     */
    private int stockGroupId = 1516;

    private boolean forResult = false;// 判断代码自选窗口是返回结果还是跳转页面

    public StockSearchPresenter(SearchStockView page, PageHost navigator) {
        searchTimer = new Timer();
        this.page = page;
        this.navigator = navigator;
        if (page.getExtras() != null) {
            if (page.getExtras().getInt("PARAM_SEARCHSTOCK_OVERLAY") == 1) {
                this.overlayMode = true;
            }
            if (page.getExtras().containsKey("PARAM_USERSTOCKGROUPID")) {
                this.stockGroupId = page.getExtras().getInt("PARAM_USERSTOCKGROUPID");
            } else {
                // Only when no group id is passed: a page keyword equal to
                // StockCodeUtil.getCodeRangeB() selects group 12102, and anything else keeps 1516.
                if (StockCodeUtil.getCodeRangeB().equals(page.getKeyword())) {
                    stockGroupId = 12102;
                }
            }
            if (page.getExtras().getInt("PARAM_SEARCHSTOCK_FORRESULT") == 1) {
                this.forResult = true;
            }
        }
        // Built last, because the adapter receives this presenter as its listener.
        resultAdapter = new SearchStockPage(this);
    }

    /**
     * A null request gets a clear-history row appended, but only when the list already has
     * entries, so an empty list shows no such row. A non-null request with a null or empty result
     * gets a single not-found row, built in a new list when the result is null.
     */
    @Override
    public void onStocksLoaded(LinkRequest request, final List<tztSearchStockBean> result) {
        if (page == null) {
            return;
        }
        if (request == null) {
            if (result.size() > 0) {
                tztSearchStockBean data = new tztSearchStockBean();
                data.setName(clearHistoryLabel);
                result.add(data);
            }
        } else if (result == null || result.isEmpty()) {
            tztSearchStockBean data = new tztSearchStockBean();
            data.setName(stockNotFoundLabel);
            List<tztSearchStockBean> notFound = result != null ? result : new ArrayList<tztSearchStockBean>();
            notFound.add(data);
            page.showResults(request, notFound);
            return;
        }
        page.showResults(request, result);
    }

    /**
     * Returns the stock group id, not a count of results.
     */
    @Override
    public int getCount() {
        return this.stockGroupId;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    /**
     * Falls back to "" when the page is gone, so callers never receive null from here.
     */
    @Override
    public String getSortField() {
        if (page != null)
            return page.getKeyword();
        return "";
    }

    /**
     * Does nothing unless the clicked view carries a tag. When no bean is given, the stock fields
     * come from selectStock with the list position instead.
     */
    public void onAddStockClick(View view, tztSearchStockBean data, int position) {
        if (view == null || view.getTag() == null) {
            return;
        }
        if (data != null) {
            stockCode = data.getCode();
            stockName = data.getName();
            marketType = data.getType() + "";
            stockSubType = data.getSubType() + "";
        } else {
            selectStock(getResults(), position);
        }
        // Saving runs only for the add icon's view id and only when a code was found. A missing
        // code leaves the stores and the icon untouched.
        if (StringUtils.isNotEmpty(stockCode) && view.getId() == ResourceUtils.getViewId(null, "tzt_querystock_list_adduserstock")) {
            // 更改股票图标
            tztStockStruct stockStruct = new tztStockStruct(stockName, stockCode, marketType);
            // A stock counts as an option only when its market type is an option type and both the
            // ggqq and options switches are on. Otherwise it falls through to the ordinary lists.
            boolean isOption = StockCodeUtil.isOptionType(StringUtils.toInt(marketType))
                    && AppContext.session.config.ggqq.isEnabled() && AppContext.session.config.options.isEnabled();
            if (isOption) {
                // Whether the stock is already stored is passed both to addStock and to
                // syncUserStock as its isDelete argument. A stock already present is therefore
                // reported to the server as a delete.
                boolean isUpdate = UserGgqqStockStore.getGgqqInstance().containsStock(stockStruct);
                UserGgqqStockStore.getGgqqInstance().addStock(isUpdate, stockStruct);
                syncUserStock(true, isUpdate, isOption);
            } else {
                if (stockGroupId == 1516) {// 默认自选股
                    boolean isUpdate = StockListShared.getInstance().containsStock(stockStruct);
                    StockListShared.getInstance().addStock(isUpdate, stockStruct);
                    syncUserStock(true, isUpdate, isOption);
                } else if (stockGroupId >= 0){// 非默认自选股
                    boolean isUpdate = StockGroupShared.getInstance().isStockInGroup(AppContext.getApplication(), stockGroupId + "", stockStruct);
                    StockGroupShared.getInstance().addStock(AppContext.getApplication(), stockGroupId + "", isUpdate,
                            stockStruct);
                }
            }
            ((ImageView) view).setImageResource(resultAdapter.getStockIcon(stockStruct));
            // The icon resource id is also written into the row's bean as its market type. When no
            // bean was passed, the row at the position is used, if the position is in range.
            tztSearchStockBean bean = data;
            List<tztSearchStockBean> list = getResults();
            if (bean == null && list != null && position >= 0 && position < list.size()) {
                bean = list.get(position);
            }
            if (bean != null) {
                bean.setMarketType(resultAdapter.getStockIcon(stockStruct));
            }
        }
    }

    /**
     * Picks the stock for a tap and opens it unless the row is a placeholder. Position -1 with no
     * bean means Enter was pressed.
     */
    public void onItemClick(View view, tztSearchStockBean data, int position) {
        if (view == null) {
            return;
        }
        List<tztSearchStockBean> result = this.getResults();
        // Cleared first so a code or name from an earlier tap is never reused for this one.
        stockCode = "";
        stockName = "";
        // With no bean the code is read straight from the list, then selectStock fills the
        // remaining fields.
        if (data == null) {
            if (result != null && position >= 0 && position < result.size()) {
                stockCode = result.get(position).getCode();
            }
            selectStock(result, position);
        } else {
            stockCode = data.getCode();
            stockName = data.getName();
            marketType = data.getType() + "";
            stockSubType = data.getSubType() + "";
            productType = data.getProductType();
        }

        KeyboardHelper.getInstance().postCloseKeyboardEvent();//关闭键盘
        // The Enter path has already opened the first result or re-run the search inside
        // selectStock, so it must stop here to avoid opening a second time.
        if (data == null && position == -1) {
            return;
        }
        if (StringUtils.isEmpty(stockCode) && StringUtils.isEmpty(stockName)) {
            return;
        } else if (stockName.equals(this.clearHistoryLabel)) {//清除搜索历史
            if (this.navigator != null) {
                this.navigator.startDialog(1526, "", "是否清除搜索历史记录？",
                        0, null);
            }
            return;
        } else if (stockName.equals(this.stockNotFoundLabel)
                || stockCode.equals(this.stockNotFoundLabel)) {
            // The not-found row is ignored, whether its label sits in the name or the code.
            return;
        }
        // Reached only with a real code or name, so openStock builds its struct from fresh fields.
        openStock();
    }

    /**同步自选股
     * @param isDelete    是否为删除自选股
     * @param isOption    是否为期权代码*/
    private void syncUserStock(boolean isSyncing, boolean isDelete, boolean isOption) {
        // Sends one add or remove request for the current stock to the server, and skips it when
        // the default list store is disabled. The isSyncing flag is not read.
        if (!StockListShared.getInstance().isEnabled()) {
            return;
        }

        // The result handler is empty, so the reply changes nothing on screen.
        OrderGridRequest request = new OrderGridRequest(null){
            @Override
            public void onGridResult(LinkRequest request, List<tztStockStruct> result) { }
        };
        request.pageSize = 0;
        // The key is the code and market type joined by a bar: code "A" with type "1" sends "A|1".
        request.grid = stockCode+"|"+marketType;
        request.withVolume = !isDelete;
        // Option codes are marked with 4 and all others with 0. withVolume is true for an add and
        // false for a delete.
        request.errorNo2 = (isOption ? 4 : 0);
        request.doSend(false);
    }


    /**
     * Also stops any search still waiting on its 500 ms delay.
     */
    public void cancelTimer() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    /**
     * Has three exits: overlay mode hands the stock back for a chart overlay, for-result mode
     * hands it back to the caller, and otherwise it opens page 1600.
     */
    public void openStock() {
        if (page == null) return;
        tztStockStruct stockStruct = new tztStockStruct(stockName, stockCode, marketType, stockSubType);
        stockStruct.setProductType(productType);

        Bundle bundle = new Bundle();
        bundle.putParcelable("PARAM_STOCKSTRUCT", stockStruct);
        // Overlay mode checks the product twice. A KC product is refused first, then any market
        // type and product that isCodeAccepted rejects. Each refusal shows dialog 1901 and keeps
        // the page open.
        if (this.overlayMode) {
            if (StockDataParser.isKcBlock(productType)) {
                // 科创板品种不支持叠加
                if (navigator != null) {
                    navigator.startDialog(1901, "",
                            "叠加功能不支持科创板品种", 3, null);
                }
                return;
            } else if (!StockCodeUtil.isAcceptedCode(StringUtils.toInt(marketType), productType)) {
                if (navigator != null) {
                    navigator.startDialog(1901, "",
                            "叠加功能仅支持沪深品种", 3, null);
                }
                return;
            }
            // The stock goes back under the overlay key, and the host activity finishes so the
            // caller's onActivityResult receives it.
            Bundle bundle_overlay = new Bundle();
            bundle_overlay.putParcelable("PARAM_STOCKSTRUCT_OVERLAY", stockStruct);
            Intent intent = new Intent();
            intent.putExtras(bundle_overlay);
            page.getHostActivity()
                    .setResult(Activity.RESULT_OK, intent);
            page.getHostActivity().finish();
        } else if (this.forResult){// 判断自选股跳转过来的操作,
            // Same hand-back as overlay mode but under its own key and with no product checks.
            Bundle bundle_overlay = new Bundle();
            bundle_overlay.putParcelable("PARAM_STOCKSTRUCT_FORRESULT", stockStruct);
            Intent intent = new Intent();
            intent.putExtras(bundle_overlay);
            page.getHostActivity().setResult(Activity.RESULT_OK, intent);
            page.getHostActivity().finish();
        } else {
            // The stock is added to StockListStore before page 1600 opens with the bundle built
            // above.
            StockListStore.getInstance().addStock(stockStruct);
            this.navigator.changePage(bundle, 1600, false);
        }
    }

    // 延时触发请求
    public void scheduleRequest( final boolean refresh, final RequestContext requestContext ) {
        // An empty keyword loads the adapter's default list at once with no delay.
        if( StringUtils.isEmpty( this.keyword) ) {//空白页面
            if (this.resultAdapter != null) {
                this.resultAdapter.loadResults();
            }
        }
        else {
            // Recreates the timer after cancelTimer, so searching can resume.
            if (searchTimer == null) {
                searchTimer = new Timer();
            }
            // Each keystroke schedules its own task 500 ms later. A task gives up when the last
            // two edits were under 500 ms apart and the latest is under 500 ms old, so only the
            // final burst searches. Edits at 1300 and 1600 skip the task firing at 1800 (300 and
            // 200), while the one at 2100 searches (500).
            searchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // page must still be set when the task runs, since it is read without a null
                    // check.
                    if (page.getInputView().lastChangeTime - page.getInputView().prevChangeTime < 500 &&
                            System.currentTimeMillis() - page.getInputView().lastChangeTime < 500) {
                        return;
                    }

                    if (resultAdapter != null) {
                        resultAdapter.search(refresh, requestContext);
                    }
                }
            }, 500);
        }
    }

    /**
     * Delegates to the adapter, which must exist. The constructor always creates it.
     */
    public List<tztSearchStockBean> getResults() {
        return resultAdapter.getResults();
    }

    public boolean isOverlay() {
        return this.overlayMode;
    }

    public boolean isForResult() {
        return this.forResult;
    }

    // 按关键字启动查询。
    private void searchByText( tztEditText inputView, boolean menuKeyDown ) {
        // Stores the text as the keyword and asks the navigator to build the search request. The
        // timer-driven search then reads the keyword back through getKeyword.
        String inputText = inputView.getText().toString();
        keyword = "";
        // Text shorter than three characters, including empty, is always sent. Clearing the box
        // therefore also refreshes the list.
        if (inputText.length() >= 0 && inputText.length() < 3) {
            keyword = inputText;
            if (inputText.length() >= minQueryLength) {
                    KeyboardHelper.getInstance().postCloseKeyboardEvent();
            }
            this.navigator.createReq(false);//创建查询请求
        } else if (inputText.length() >= 3) {
            if (inputText.equals(keyword)) {
                return;
            }

            // Longer text is sent as well. Once it reaches minQueryLength, by default six
            // characters, the keyboard is closed.
            keyword = inputText;
            if (inputText.length() >= minQueryLength){
                KeyboardHelper.getInstance().postCloseKeyboardEvent();
            }
            this.navigator.createReq(false);//创建查询请求
        }
    }

    /**
     * Changes the length at which searchByText closes the keyboard.
     */
    public void setMinQueryLength(int length) {
        minQueryLength = length;
    }

    // 搜索股票触发事件，监听输入框输入
    public void bindTextWatcher(tztEditText inputView) {
        // Only onTextChanged is used. The text is re-read from the page's input view rather than
        // taken from the callback argument.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the session config asks for it, the input is cleared before the text is
                // read below.
                if (AppContext.session.config.searchInput.shouldClear()) {
                    page.clearInput();
                }

                String inputText = page.getInputView().getText().toString();
                // Text equal to the current keyword is ignored, so re-setting the same text starts
                // no new search.
                if (StringUtils.isEmpty(inputText) && !inputText.equals(keyword)) {
                    searchByText(page.getInputView(), false);
                } else if (!StringUtils.isEmpty(inputText) && !inputText.equals(keyword)) {
                    // Text starting with "." is never searched. It runs a command only on an exact
                    // match, and any other dot text does nothing.
                    if (inputText.startsWith(".")) {
                        if (inputText.toLowerCase().equals("..Ajax".toLowerCase())) {
                            navigator.changePage(null, 1625, true);
                        } else if (inputText.toLowerCase().equals(".zztzt".toLowerCase())) {
                            navigator.changePage(null, 1626, true);
                        } else if (inputText.toLowerCase().equals(".sys".toLowerCase())) {
                            // The info string joins version, CFrom, TFrom, the device mobile code
                            // and the unique id as key=value pairs split by ";".
                            String cfrom = AppContext.session.getVersionName() + "";
                            String mcfrom = AppContext.session.getVersionName() + "";
                            String ocfrom = AppContext.session.getCFrom() + "";
                            String from = AppContext.session.getTFrom();

                            ClientConfig mclientdeviceinfo = ClientConfig.getInstance();
                            String unqiueId = AppContext.getInstance().getListener().getUniqueId();
                            String info = "upversion=" + cfrom + ";version=" + mcfrom + ";CFrom=" + ocfrom
                                    + ";TFrom=" + from + ";MobileCode=" + mclientdeviceinfo.mobileCode
                                    + ";UniqueID=" + unqiueId;
                            navigator.startDialog(1901, "", info,
                                    3, null);
                        } else if (inputText.toLowerCase().equals(".tztui".toLowerCase())) {
                            // Flips the skin between 0 and 1, so 0 becomes 1 and 1 becomes 0, then
                            // leaves the page.
                            AppContext.getInstance().changeSkinType((AjaxEngine.getSkinType() + 1) % 2);
                            navigator.backPage();
                        } else if (inputText.toLowerCase().equals(".clear".toLowerCase())) {
                            // Clears the client config first and then the app's cached files, and
                            // reports in dialog 1901.
                            ClientConfig.getInstance().clear();
                            CacheCleaner.clearFiles(AppContext.getApplication());
                            navigator.startDialog(1901, "",
                                    "清理cleanAjaxFiles完成", 1, null);
                        } else if (inputText.toLowerCase().equals(".copy".toLowerCase())) {
                            String timeFormat = "yyyy-MM-dd-HH-mm-ss";//时间格式
                            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);//格式化对象
                            // The folder name is "files-" followed by the current time in the
                            // pattern above. Each run therefore gets its own folder, down to the
                            // second.
                            String notDirName = "files"+"-"+sdf.format(new Date());//将系统时间转为拼装好的字符串

                            // Copies the app files directory out to the app's own folder on
                            // external storage. It does nothing unless external storage is mounted.
                            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                                // The source is the app files directory, and the target is a new
                                // dated folder under zztztfiles in the external files directory.
                                String fileFlder = AppContext.getApplication().getFilesDir().getAbsolutePath();
                                String file = AppContext.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/zztztfiles"+"/"+notDirName+"/";
                                FolderCopier cp = new FolderCopier(new FolderCopier.CopyListener() {
                                    @Override
                                    public void startDialog(int reqType, String title, String msg, int nButton) {
                                        navigator.startDialog(reqType, title, msg, 1, null);
                                    }
                                },fileFlder, file);
                            }
                        } else if (inputText.toLowerCase().equals(".webs".toLowerCase())) {
                            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                                // Runs the opposite way from .copy: the app's own external folder is
                                // the source and the app files directory is the target.
                                String fileFlder =  AppContext.getApplication().getFilesDir().getAbsolutePath()+"/";
                                // Its target keeps the trailing slash the .copy source lacks.
                                String file = AppContext.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/zztztwebs/";
                                FolderCopier cp = new FolderCopier(new FolderCopier.CopyListener() {
                                    @Override
                                    public void startDialog(int reqType, String title, String msg, int nButton) {
                                        navigator.startDialog(reqType, title, msg, 1, null);
                                    }
                                },file, fileFlder);
                            }
                        } else if (inputText.toLowerCase().equals(".push")) { //显示当前推送渠道
                            // The channel is shown in hex, so channel 26 displays as "1a".
                            navigator.startDialog(1901, "",
                                    "当前推送渠道：" +Integer.toHexString(AppContext.session.config.push.getChannel()),
                                    1, null);
                        } else if (inputText.toLowerCase().equals(".point")) { //开启/取消无码埋点模式
                            //摇一摇权限
                            String[] permissions = { Manifest.permission.VIBRATE};
                            // The tracking switch changes only after the VIBRATE permission is
                            // granted. A denial does nothing and keeps the page open.
                            tztHiPermissionUtil hiPermissionUtil = new tztHiPermissionUtil(page.getHostActivity());
                            hiPermissionUtil.requestPermissions(permissions,
                                    new tztHiPermissionUtil.PermissionCallback() {
                                        @Override
                                        public void onGuarantee(String permission, int position) {
                                            // Flips tracking on or off. Turning it on also enables
                                            // shake, and either way the page closes afterwards.
                                            if (AppContext.session.config.tracking.isEnabled()) {
                                                //取消无码埋点模式.
                                                AppContext.session.config.tracking.setEnabled(false);
                                                navigator.startDialog(1901, "",
                                                        "退出无码埋点模式！", 1, null);
                                            } else {
                                                //进入无码埋点模式.
                                                AppContext.session.config.tracking.setEnabled(true);
                                                AppContext.session.config.tracking.setShakeEnabled(true);
                                                navigator.startDialog(1901, "",
                                                        "进入无码埋点模式，可以摇一摇手机使用！", 1, null);
                                            }
                                            navigator.backPage();
                                        }

                                        // Denial is deliberately ignored, so the command has no
                                        // effect.
                                        @Override
                                        public void onDeny(String permission, int position) {
                                        }
                                    });
                        } else if (inputText.toLowerCase().equals(".wmmd")) { //无码埋点
                            // Unlike .point, this command only switches tracking and shake on, and
                            // it stays on the page.
                            String[] permissions = { Manifest.permission.VIBRATE };
                            tztHiPermissionUtil hiPermissionUtil = new tztHiPermissionUtil(page.getHostActivity());
                            hiPermissionUtil.requestPermissions(permissions,
                                    new tztHiPermissionUtil.PermissionCallback() {
                                        @Override
                                        public void onGuarantee(String permission, int position) {
                                            //进入无码埋点模式.
                                            AppContext.session.config.tracking.setEnabled(true);
                                            // Shake is enabled together with tracking, so the
                                            // shake gesture works right away.
                                            AppContext.session.config.tracking.setShakeEnabled(true);
                                            navigator.startDialog(1901, "",
                                                    "无码埋点开启成功", 1, null);
                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {
                                        }
                                    });
                        } else if ( inputText.toLowerCase().equals(".lev") &&
                                    AppContext.session.config.level.canToggleLevel()) {
                            // Runs only when config allows the toggle. Otherwise ".lev" matches no
                            // branch and nothing happens. The level-2 mode is flipped, then the
                            // page closes.
                            if (AppContext.getInstance().getListener().isLevel2Open()) {
                                AppContext.getInstance().getListener().setLevel2Mode(false);
                            } else {
                                AppContext.getInstance().getListener().setLevel2Mode(true);
                            }
                            navigator.backPage();
                        } else if ( inputText.toLowerCase().equals(".lev2") &&
                                    AppContext.session.config.level.canToggleLevel2()) {
                            // Flips the level-2 flag, as .lev does for the mode, under its own
                            // config check.
                            if (AppContext.getInstance().getListener().isLevel2Enabled()) {
                                AppContext.getInstance().getListener().setLevel2Flag(false);
                            } else {
                                AppContext.getInstance().getListener().setLevel2Flag(true);
                            }
                            navigator.backPage();
                        }
                    } else {
                        searchByText(page.getInputView(), false);
                    }
                }
            }


            // Unused, because all handling happens in onTextChanged.
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 点击进行行情跳转
     * @param position
     */
    private void selectStock(List<tztSearchStockBean> list, int position) {
        //点击进入图形的位置
        if (position == -1) {
            //按回车默认进入第一个代码
            if (list != null && list.size() > 0 && page.getInputView().getText().toString().length() > 2) {
                // Enter with more than two typed characters opens the first result, unless its
                // code is empty, in which case nothing opens.
                if (list.size() > 0) {
                    // All five fields are taken from the first row, so openStock gets a complete
                    // stock.
                    stockCode = list.get(0).getCode();
                    stockName = list.get(0).getName();
                    marketType = list.get(0).getType() + "";
                    stockSubType = list.get(0).getSubType() + "";
                    productType = list.get(0).getProductType();
                    if (StringUtils.isEmpty(stockCode)){
                        return;
                    } else {
                        openStock();
                    }
                }
            } else {
                // Enter with no results, or with two characters or fewer, re-runs the keyword
                // search instead.
                searchByText(page.getInputView(), true);
            }
        } else if (list != null && position >= 0 && position < list.size()) {
            // A valid position only fills the fields. The caller decides whether to open. An
            // out-of-range position leaves the earlier values in place.
            stockCode = list.get(position).getCode();
            stockName = list.get(position).getName();
            marketType = list.get(position).getType() + "";
            stockSubType = list.get(position).getSubType() + "";
            productType = list.get(position).getProductType();
        }
    }
}

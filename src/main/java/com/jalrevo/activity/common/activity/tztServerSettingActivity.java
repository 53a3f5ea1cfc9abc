/*
 * Lets the user pick, for each server kind the session enables (balance, market, Level2 Shanghai
 * and Shenzhen, trade, news, stat), one address from the primary and backup lists held in
 * AddressManager, or keep the automatic choice. onInit first calls initData, which fills a list of
 * full addresses and a parallel list of masked labels for each kind and reads the custom-address
 * switch from the market config. It then builds a header with that switch, one spinner row per
 * enabled kind, and a confirm button. Spinner listeners record a selected index per kind, and the
 * switch flips the shared enabled flag and enables or disables the spinners. OnConfirm writes
 * either the chosen addresses or cleared custom values back into the AddressConfig objects,
 * applies them to the links and triggers a logout.
 */
package com.jalrevo.activity.common.activity;

import PrineVo.AjaxEngine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.addressManager.AddressConfig;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

import java.util.ArrayList;

import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.startup.Level2Util;

/**
 * Extends tztActivityBase and overrides its onInit, setActivityTheme and changeSkinType hooks;
 * mBodyLayout and mTitle are inherited from that base.
 */
public class tztServerSettingActivity extends tztActivityBase{
    /**
     * Row containers, one per server kind; each is created only when its kind is enabled in
     * AppContext.session, so any of them may stay null.
     */
    public LinearLayout marketLayout;
    public LinearLayout tradeLayout;
    public LinearLayout newsLayout;
    public LinearLayout balanceLayout;
    public LinearLayout level2ShLayout;
    public LinearLayout level2SzLayout;
    public LinearLayout statLayout;

    /**
     * Spinners are created under the same rule as the rows, which is why changeSkinType and
     * setViewEnabled check each one for null before use.
     */
    public TextView preferLabel;
    public ImageView toggleView;
    public Spinner marketSpinner;
    public Spinner tradeSpinner;
    public Spinner newsSpinner;
    public Spinner balanceSpinner;
    public Spinner level2ShSpinner;
    public Spinner level2SzSpinner;
    public Spinner statSpinner;
    public Button confirmButton;

    /**
     * Selected position per kind, set first by the kind's init method and then by its spinner
     * listener. It indexes both the address list and the label list of that kind, and OnConfirm
     * skips a kind whose index is negative.
     */
    public int marketIndex;
    public int tradeIndex;
    public int newsIndex;
    public int level2ShIndex;
    public int level2SzIndex;
    public int balanceIndex;
    public int statIndex;

    /**
     * Whether custom addresses are in use. initData reads it from the market config, the toggle
     * flips it, setViewEnabled applies it to each spinner, and OnConfirm applies it to each
     * config.
     */
    public boolean enabled;
    /**
     * Full address strings per kind, in primary-then-backup order, with empty and repeated entries
     * dropped; OnConfirm stores the entry at the selected index as the custom address.
     */
    public ArrayList<String> marketAddresses = new ArrayList<>();
    public ArrayList<String> tradeAddresses = new ArrayList<>();
    public ArrayList<String> newsAddresses = new ArrayList<>();
    public ArrayList<String> balanceAddresses = new ArrayList<>();
    public ArrayList<String> level2ShAddresses = new ArrayList<>();
    public ArrayList<String> level2SzAddresses = new ArrayList<>();
    public ArrayList<String> statAddresses = new ArrayList<>();

    /**
     * Masked display text for the spinners. Each label sits at the same index as its full address
     * because initData always adds to both lists in the same step.
     */
    public ArrayList<String> marketLabels = new ArrayList<>();
    public ArrayList<String> tradeLabels = new ArrayList<>();
    public ArrayList<String> newsLabels = new ArrayList<>();
    public ArrayList<String> balanceLabels = new ArrayList<>();
    public ArrayList<String> level2ShLabels = new ArrayList<>();
    public ArrayList<String> level2SzLabels = new ArrayList<>();
    public ArrayList<String> statLabels = new ArrayList<>();
    /**
     * Base padding in pixels for newTopTextView, which uses twice this value on the left and
     * right.
     */
    public int padding = ResourceUtils.intDpToPx(5);

    /**
     * Each spinner init method assigns this field to its spinner, not the onInit local of the same
     * name, so all spinners share one LayoutParams object with weight 1.
     */
    public LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole page in code: the switch header, one row per enabled kind, then the confirm
     * button, all added in that order to the inflated container.
     */
    @Override
    public void onInit() {
        // Must run before any view is built: the toggle image below depends on enabled, and the
        // spinner adapters and starting selections need the address and label lists this call
        // fills.
        initData();

        // Inflates the page shell by resource name. The container looked up next is found only
        // after setContentView, so findViewById searches this layout.
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(tztServerSettingActivity.this).inflate(ResourceUtils.getLayoutId(tztServerSettingActivity.this, "tzt_v23_activity_serversetting_layout"), null);
        mBodyLayout.initLayout(this, this);
        setContentView(mBodyLayout);

        // Every row and the button are appended to this container in order, so the order of the
        // blocks below is the on-screen order.
        LinearLayout contentLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(null, "tzt_serversetting_layout"));

        // Header row with the switch text on the left and the toggle image on the right, 50dp high
        // with 10dp above and below.
        RelativeLayout prefLayout = new RelativeLayout(this);
        prefLayout.setBackgroundResource(Pub.currentIndex);
        LinearLayout.LayoutParams prefLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ResourceUtils.intDpToPx(50));
        prefLayoutParam.bottomMargin = ResourceUtils.intDpToPx(10);
        prefLayoutParam.topMargin = ResourceUtils.intDpToPx(10);
        prefLayout.setLayoutParams(prefLayoutParam);
        prefLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // A text size of 0 keeps newTextView's default, and the lines after this set the real size
        // and colour.
        preferLabel = newTextView("优先使用以下配置", -1, 0, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lableParams.leftMargin = ResourceUtils.intDpToPx(15);
        preferLabel.setLayoutParams(lableParams);
        preferLabel.setTextSize(AppContext.getInstance().getMainCanvasFontSize());
        preferLabel.setTextColor(Pub.colorBorder);

        toggleView = new ImageView(tztServerSettingActivity.this);
        RelativeLayout.LayoutParams toggleViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toggleViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toggleViewParams.rightMargin = ResourceUtils.intDpToPx(15);
        toggleView.setTag("toggle");
        toggleView.setLayoutParams(toggleViewParams);

        // The image shows the enabled value initData read, so the switch opens in its saved state.
        if (!enabled) {
            toggleView.setImageResource(ResourceUtils.getDrawableId(null, "tzt_klinesetting_close"));
        } else {
            toggleView.setImageResource(ResourceUtils.getDrawableId(null, "tzt_klinesetting_open"));
        }
        toggleView.setOnClickListener(toggleClickListener);
        prefLayout.addView(preferLabel);
        prefLayout.addView(toggleView);
        contentLayout.addView(prefLayout);

        // The label column gets 40% and the spinner column 60% of the screen width, each less
        // 15dp. For a 1080px screen where 15dp is 45px, that gives 432-45=387px and 648-45=603px.
        // Multiplying before dividing keeps the remainder that dividing first would lose.
        LinearLayout.LayoutParams textView_Params = new LinearLayout.LayoutParams(ResourceUtils.getScreenWidth() * 4 / 10 - ResourceUtils.intDpToPx(15), ViewGroup.LayoutParams.WRAP_CONTENT);
        // This local sizes each row's spinner container only; the spinner inside it takes the
        // shared spinnerParams field.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ResourceUtils.getScreenWidth() * 6 / 10 - ResourceUtils.intDpToPx(15), ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置均衡地址
        if (AppContext.session.isJhEnabled()) {
            // Every enabled kind gets the same row shape: a title container in the 40% column and
            // a spinner container that the matching init method fills. Rows appear in the order
            // balance, market, Level2 Shanghai, Level2 Shenzhen, trade, news, stat.
            balanceLayout = newLinearLayout(ViewGroup.LayoutParams.FILL_PARENT, 0);
            balanceLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout titleLayout = new LinearLayout(this);
            titleLayout.setLayoutParams(textView_Params);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView = new TextView(this);
            textView.setLayoutParams(textView_Params);
            textView.setTextColor(Pub.colorBorder);
            textView.setTextSize(AppContext.getInstance().getMainCanvasFontSize());
            textView.setText("均衡" +"服务器地址");
            titleLayout.addView(textView);
            LinearLayout contentLayout2 = new LinearLayout(this);
            contentLayout2.setLayoutParams(spinnerParams);
            contentLayout2.setOrientation(LinearLayout.HORIZONTAL);
            // The kind text becomes the spinner's tag. The init method also sets the starting
            // selection and the enabled state from the switch.
            initBalanceSpinner(contentLayout2, "均衡");

            balanceLayout.addView(titleLayout);
            balanceLayout.addView(contentLayout2);
            contentLayout.addView(balanceLayout);
        }
        //设置行情地址
        if (AppContext.session.isHqEnabled()) {
            marketLayout = newLinearLayout(ViewGroup.LayoutParams.FILL_PARENT, 0);
            marketLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout titleLayout = new LinearLayout(this);
            titleLayout.setLayoutParams(textView_Params);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView = new TextView(this);
            textView.setLayoutParams(textView_Params);
            textView.setTextColor(Pub.colorBorder);
            textView.setTextSize(AppContext.getInstance().getMainCanvasFontSize());
            textView.setText("行情" +"服务器地址");
            titleLayout.addView(textView);
            LinearLayout contentLayout2 = new LinearLayout(this);
            contentLayout2.setLayoutParams(spinnerParams);
            contentLayout2.setOrientation(LinearLayout.HORIZONTAL);
            initMarketSpinner(contentLayout2,  "行情");

            marketLayout.addView(titleLayout);
            marketLayout.addView(contentLayout2);
            contentLayout.addView(marketLayout);
        }
        //设置level2(上海)行情地址
        if (AppContext.session.isHqLevel2ShEnabled()) {
            level2ShLayout = newLinearLayout(ViewGroup.LayoutParams.FILL_PARENT, 0);
            level2ShLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout titleLayout = new LinearLayout(this);
            titleLayout.setLayoutParams(textView_Params);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView = new TextView(this);
            textView.setLayoutParams(textView_Params);
            // Gives the longer Level2 title a one-line height inside the 40% column.
            textView.setLines(1);
            textView.setTextColor(Pub.colorBorder);
            textView.setTextSize(AppContext.getInstance().getMainCanvasFontSize());
            textView.setText("行情Level2(上海)" +"服务器地址");
            titleLayout.addView(textView);
            LinearLayout contentLayout2 = new LinearLayout(this);
            contentLayout2.setLayoutParams(spinnerParams);
            contentLayout2.setOrientation(LinearLayout.HORIZONTAL);
            initLevel2ShSpinner(contentLayout2, "行情Level2(上海)");

            level2ShLayout.addView(titleLayout);
            level2ShLayout.addView(contentLayout2);
            contentLayout.addView(level2ShLayout);
        }
        //设置level2(深圳)行情地址
        if (AppContext.session.isHqLevel2SzEnabled()) {
            level2SzLayout = newLinearLayout(ViewGroup.LayoutParams.FILL_PARENT, 0);
            level2SzLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout titleLayout = new LinearLayout(this);
            titleLayout.setLayoutParams(textView_Params);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView = new TextView(this);
            textView.setLines(1);
            textView.setLayoutParams(textView_Params);
            textView.setTextColor(Pub.colorBorder);
            textView.setTextSize(AppContext.getInstance().getMainCanvasFontSize());
            textView.setText("行情Level2(深圳)" +"服务器地址");
            titleLayout.addView(textView);
            LinearLayout contentLayout2 = new LinearLayout(this);
            contentLayout2.setLayoutParams(spinnerParams);
            contentLayout2.setOrientation(LinearLayout.HORIZONTAL);
            initLevel2SzSpinner(contentLayout2, "行情Level2(深圳)");

            level2SzLayout.addView(titleLayout);
            level2SzLayout.addView(contentLayout2);
            contentLayout.addView(level2SzLayout);
        }
        //设置交易地址
        if (AppContext.session.isJyEnabled()) {
            tradeLayout = newLinearLayout(ViewGroup.LayoutParams.FILL_PARENT, 0);
            tradeLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout titleLayout = new LinearLayout(this);
            titleLayout.setLayoutParams(textView_Params);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView = new TextView(this);
            textView.setLayoutParams(textView_Params);
            textView.setTextColor(Pub.colorBorder);
            textView.setTextSize(AppContext.getInstance().getMainCanvasFontSize());
            textView.setText("交易" +"服务器地址");
            titleLayout.addView(textView);
            LinearLayout contentLayout2 = new LinearLayout(this);
            contentLayout2.setLayoutParams(spinnerParams);
            contentLayout2.setOrientation(LinearLayout.HORIZONTAL);
            initTradeSpinner(contentLayout2,  "交易");

            tradeLayout.addView(titleLayout);
            tradeLayout.addView(contentLayout2);
            contentLayout.addView(tradeLayout);
        }
        //设置资讯地址
        if (AppContext.session.isZxEnabled()) {
            newsLayout = newLinearLayout(ViewGroup.LayoutParams.FILL_PARENT, 0);
            newsLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout titleLayout = new LinearLayout(this);
            titleLayout.setLayoutParams(textView_Params);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView = new TextView(this);
            textView.setLayoutParams(textView_Params);
            textView.setTextColor(Pub.colorBorder);
            textView.setTextSize(AppContext.getInstance().getMainCanvasFontSize());
            textView.setText("资讯" +"服务器地址");
            titleLayout.addView(textView);
            LinearLayout contentLayout2 = new LinearLayout(this);
            contentLayout2.setLayoutParams(spinnerParams);
            contentLayout2.setOrientation(LinearLayout.HORIZONTAL);
            initNewsSpinner(contentLayout2, "资讯");

            newsLayout.addView(titleLayout);
            newsLayout.addView(contentLayout2);
            contentLayout.addView(newsLayout);
        }
        //设置统计地址
        if (AppContext.session.isTjEnabled()) {
            statLayout = newLinearLayout(ViewGroup.LayoutParams.FILL_PARENT, 0);
            statLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout titleLayout = new LinearLayout(this);
            titleLayout.setLayoutParams(textView_Params);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView = new TextView(this);
            textView.setLayoutParams(textView_Params);
            textView.setTextColor(Pub.colorBorder);
            textView.setTextSize(AppContext.getInstance().getMainCanvasFontSize());
            textView.setText("统计" +"服务器地址");
            titleLayout.addView(textView);
            LinearLayout contentLayout2 = new LinearLayout(this);
            contentLayout2.setLayoutParams(spinnerParams);
            contentLayout2.setOrientation(LinearLayout.HORIZONTAL);
            initStatSpinner(contentLayout2, "统计");

            statLayout.addView(titleLayout);
            statLayout.addView(contentLayout2);
            contentLayout.addView(statLayout);
        }

        // The button is a local view; its click runs OnConfirm, which saves the choices, applies
        // them and starts a logout.
        Button button = new Button(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, AppContext.getInstance().getToolBarHeight());
        buttonParams.topMargin = ResourceUtils.intDpToPx(25);
        buttonParams.leftMargin = ResourceUtils.intDpToPx(15);
        buttonParams.rightMargin = ResourceUtils.intDpToPx(15);
        button.setLayoutParams(buttonParams);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_tradebtnbg"));
        button.setTextSize(AppContext.getInstance().getMainCanvasFontSize());
        button.setText("确定");
        button.setTextColor(ResourceUtils.getColor4(null, "tzt_buttonbar_trade_confirm_color"));
        button.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_button_bg_selector"));
        button.setTag(button.getText().toString());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null view ends the click without saving anything.
                if (view == null) return;
                OnConfirm();
                return;
            }
        });

        contentLayout.addView(button);
        // The title is set last, once all rows exist.
        setTitle();
    }//onInit

    @Override
    public void setActivityTheme() {
        // Skin type 0 selects the black theme; any other value selects the white one.
        if (AjaxEngine.getSkinType() == 0) {
            this.setTheme(ResourceUtils.getStyleId(getApplicationContext(),"tzt_Theme.Black"));
        } else {
            this.setTheme(ResourceUtils.getStyleId(getApplicationContext(),"tzt_Theme.White"));
        }
    }

    @Override
    public void changeSkinType() {
        // Reapplies the button and spinner backgrounds after the base class changes skin. The null
        // checks cover kinds whose spinners were never built.
        super.changeSkinType();
        if(confirmButton != null) {
            confirmButton.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_button_bg_selector"));
        }
        int spinnerupRes = ResourceUtils.getDrawableId(null, "tzt_v23_spinnerup");
        if(marketSpinner != null) {
            marketSpinner.setBackgroundResource(spinnerupRes);
        }
        if(tradeSpinner != null) {
            tradeSpinner.setBackgroundResource(spinnerupRes);
        }
        if(newsSpinner != null) {
            newsSpinner.setBackgroundResource(spinnerupRes);
        }
        if(balanceSpinner != null) {
            balanceSpinner.setBackgroundResource(spinnerupRes);
        }
        if(level2ShSpinner != null) {
            level2ShSpinner.setBackgroundResource(spinnerupRes);
        }
        if(level2SzSpinner != null) {
            level2SzSpinner.setBackgroundResource(spinnerupRes);
        }
        if(statSpinner != null) {
            statSpinner.setBackgroundResource(spinnerupRes);
        }
    }

    public String format(String addr, int port) {
        if (StringUtils.isEmpty(addr)) return "尚未连接服务器";
        return addr + ":" + port;
    }

    /**
     * Changes only the on-screen state. enabled flips, the image follows it, and the spinner of
     * each enabled kind is enabled or disabled to match. Nothing is written to the address configs
     * until OnConfirm.
     */
    public View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            enabled = !enabled;

            if (enabled) {
                toggleView.setImageResource(ResourceUtils.getDrawableId(null, "tzt_klinesetting_open"));
            } else {
                toggleView.setImageResource(ResourceUtils.getDrawableId(null, "tzt_klinesetting_close"));
            }

            if (AppContext.session.isJyEnabled()) {
                setViewEnabled(tradeSpinner);
            }
            if (AppContext.session.isHqEnabled()) {
                setViewEnabled(marketSpinner);
            }
            if (AppContext.session.isZxEnabled()) {
                setViewEnabled(newsSpinner);
            }
            if (AppContext.session.isJhEnabled()) {
                setViewEnabled(balanceSpinner);
            }
            if (AppContext.session.isHqLevel2ShEnabled()) {
                setViewEnabled(level2ShSpinner);
            }
            if (AppContext.session.isHqLevel2SzEnabled()) {
                setViewEnabled(level2SzSpinner);
            }
            if (AppContext.session.isTjEnabled()) {
                setViewEnabled(statSpinner);
            }
        }
    };

    /**
     * The background comes from Pub.currentIndex, the same resource the header row uses, so all
     * rows look alike.
     */
    public LinearLayout newLinearLayout(int width, int marginType){
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundResource(Pub.currentIndex);
        ViewGroup.LayoutParams layoutParams = new  LinearLayout.LayoutParams(ResourceUtils.getScreenWidth(),ResourceUtils.intDpToPx(50));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
        // Margins are set only when marginType is 3; every caller here passes 0. The row is always
        // screen width and 50dp high.
        if(marginType == 3){
            ((LinearLayout.LayoutParams)layoutParams).setMargins(0, ResourceUtils.intDpToPx(10), 0, ResourceUtils.intDpToPx(10));
        }else{
            if(marginType == 3){
                ((LinearLayout.LayoutParams)layoutParams).setMargins(0, ResourceUtils.intDpToPx(25), 0, ResourceUtils.intDpToPx(25));
            }
        }
        linearLayout.setPadding(ResourceUtils.intDpToPx(15), 0, ResourceUtils.intDpToPx(15), 0);
        return linearLayout;
    }

    /**
     * Creates a 33dp-high spinner with str as its prompt and the spinner drawable as its
     * background; each init method then replaces these layout params with the shared field.
     */
    public Spinner newSpinner(String str){
        Spinner spinner = new Spinner(tztServerSettingActivity.this);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.intDpToPx(33));
        spinner.setLayoutParams(spinnerParams);
        spinner.setPrompt(str);
        spinner.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_spinnerup"));
        return spinner;
    }

    /**
     * Single-line, vertically centred text. The size is applied only when it is positive, so 0 or
     * a negative value keeps the default size.
     */
    public TextView newTextView(String text, int width, int textSize, int height, int topMargin){
        TextView textView = new TextView(this);
        textView.setSingleLine();
        if(textSize>0) {
            textView.setTextSize(textSize);
        }
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(text);
        return textView;
    }

    /**
     * Full-width, single-line white text that ends with an ellipsis when too long. The padding is
     * twice padding on the left and right and padding on top and bottom, which is 10dp and 5dp.
     */
    public TextView newTopTextView(String str) {
        final TextView textView = new TextView(this);
        final LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setTextColor(Pub.colorWhite);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(AppContext.getInstance().getMainCanvasFontSize());
        textView.setText(str);
        return textView;
    }

    /**
     * For each kind, builds one string: the primary list, an & added only if it is missing, then
     * the backup list. That string is split on &, and each non-empty entry not seen before goes
     * into the address list and, masked, into the label list. For example, primary a&b and backup
     * b&c give a&b&b&c, and the addresses a, b, c.
     */
    public void initData() {
        String currentMarketAddressAndPort = "";
        String currentTradeAddressAndPort = "";
        String currentNewsAddressAndPort = "";
        String currentBalanceAddressAndPort = "";
        String currentLevle2ShAddressAndPort = "";
        String currentLevle2SzAddressAndPort = "";
        String currentStatAddressAndPort = "";

        // All list building depends on the market config existing; when getHqAddress returns null,
        // every address and label list stays empty and enabled keeps its default false.
        if (getHqAddress() != null) {
            if (AppContext.session.isHqEnabled()) {
                // repairAddresses is called on the config itself before its addresses are read, so
                // the lists and the later index lookups use whatever string it leaves.
                if(getHqAddress().hasInvalidAddress(getHqAddress().addresses)) {
                    getHqAddress().repairAddresses();
                }
                currentMarketAddressAndPort = getHqAddress().addresses;
                if (!currentMarketAddressAndPort.endsWith("&")) {
                    currentMarketAddressAndPort += "&";
                }
                if (!StringUtils.isEmpty(getHqAddress().backupAddresses)) {
                    currentMarketAddressAndPort +=  getHqAddress().backupAddresses;
                }
                // The switch state comes only from the market config; useCustom in the other
                // configs is not read here.
                enabled = getHqAddress().useCustom;
            }
            if (AppContext.session.isJyEnabled()) {
                if(AddressManager.getInstance().jyAddress.hasInvalidAddress(AddressManager.getInstance().jyAddress.addresses)) {
                    AddressManager.getInstance().jyAddress.repairAddresses();
                }
                //当前地址及端口信息
                currentTradeAddressAndPort = "" + AddressManager.getInstance().jyAddress.addresses;
                if (!currentTradeAddressAndPort.endsWith("&")) {
                    currentTradeAddressAndPort += "&";
                }
                if (!StringUtils.isEmpty(AddressManager.getInstance().jyAddress.backupAddresses)) {
                    currentTradeAddressAndPort +=  AddressManager.getInstance().jyAddress.backupAddresses;
                }
            }
            if (AppContext.session.isZxEnabled()) {
                if(AddressManager.getInstance().zxAddress.hasInvalidAddress(AddressManager.getInstance().zxAddress.addresses)) {
                    AddressManager.getInstance().zxAddress.repairAddresses();
                }
                //当前地址及端口信息
                currentNewsAddressAndPort = "" + AddressManager.getInstance().zxAddress.addresses;
                if (!currentNewsAddressAndPort.endsWith("&")) {
                    currentNewsAddressAndPort += "&";
                }
                if (!StringUtils.isEmpty(AddressManager.getInstance().zxAddress.backupAddresses)) {
                    currentNewsAddressAndPort +=  AddressManager.getInstance().zxAddress.backupAddresses;
                }
            }
            if (AppContext.session.isJhEnabled()) {
                if(AddressManager.getInstance().jhAddress.hasInvalidAddress(AddressManager.getInstance().jhAddress.addresses)) {
                    AddressManager.getInstance().jhAddress.repairAddresses();
                }
                //当前地址及端口信息
                currentBalanceAddressAndPort = "" + AddressManager.getInstance().jhAddress.addresses;
                if (!currentBalanceAddressAndPort.endsWith("&")) {
                    currentBalanceAddressAndPort += "&";
                }
                if (!StringUtils.isEmpty(AddressManager.getInstance().jhAddress.backupAddresses)) {
                    currentBalanceAddressAndPort +=  AddressManager.getInstance().jhAddress.backupAddresses;
                }
            }
            if (AppContext.session.isHqLevel2ShEnabled()) {
                if(AddressManager.getInstance().hqLevel2ShAddress.hasInvalidAddress(AddressManager.getInstance().hqLevel2ShAddress.addresses)) {
                    AddressManager.getInstance().hqLevel2ShAddress.repairAddresses();
                }
                //当前地址及端口信息
                currentLevle2ShAddressAndPort = "" + AddressManager.getInstance().hqLevel2ShAddress.addresses;
                if (!currentLevle2ShAddressAndPort.endsWith("&")) {
                    currentLevle2ShAddressAndPort += "&";
                }
                if (!StringUtils.isEmpty(AddressManager.getInstance().hqLevel2ShAddress.backupAddresses)) {
                    currentLevle2ShAddressAndPort +=  AddressManager.getInstance().hqLevel2ShAddress.backupAddresses;
                }
            }
            if (AppContext.session.isHqLevel2SzEnabled()) {
                if(AddressManager.getInstance().hqLevel2SzAddress.hasInvalidAddress(AddressManager.getInstance().hqLevel2SzAddress.addresses)) {
                    AddressManager.getInstance().hqLevel2SzAddress.repairAddresses();
                }
                //当前地址及端口信息
                currentLevle2SzAddressAndPort = "" + AddressManager.getInstance().hqLevel2SzAddress.addresses;
                if (!currentLevle2SzAddressAndPort.endsWith("&")) {
                    currentLevle2SzAddressAndPort += "&";
                }
                if (!StringUtils.isEmpty(AddressManager.getInstance().hqLevel2SzAddress.backupAddresses)) {
                    currentLevle2SzAddressAndPort +=  AddressManager.getInstance().hqLevel2SzAddress.backupAddresses;
                }
            }
            if (AppContext.session.isTjEnabled()) {
                if(AddressManager.getInstance().tjAddress.hasInvalidAddress(AddressManager.getInstance().tjAddress.addresses)) {
                    AddressManager.getInstance().tjAddress.repairAddresses();
                }
                //当前地址及端口信息
                currentStatAddressAndPort = "" + AddressManager.getInstance().tjAddress.addresses;
                if (!currentStatAddressAndPort.endsWith("&")) {
                    currentStatAddressAndPort += "&";
                }
                if (!StringUtils.isEmpty(AddressManager.getInstance().tjAddress.backupAddresses)) {
                    currentStatAddressAndPort +=  AddressManager.getInstance().tjAddress.backupAddresses;
                }
            }

            //从地址@端口组串中返回地址及端口列表
            String[] marketAddressAndPortList = StringUtils.split(currentMarketAddressAndPort, "&");
            // A null or empty split result leaves the list empty. The contains check skips later
            // duplicates, so an address listed as both primary and backup appears once, at its
            // primary position.
            if (marketAddressAndPortList != null && marketAddressAndPortList.length > 0) {
                for (String address : marketAddressAndPortList) {
                    if (!StringUtils.isEmpty(address) && !marketAddresses.contains(address)) {
                        marketAddresses.add(address);
                        marketLabels.add(maskAddress(address));
                    }
                }
            }
            String[] tradeAddressAndPortList = StringUtils.split(currentTradeAddressAndPort, "&");
            if (tradeAddressAndPortList != null && tradeAddressAndPortList.length > 0) {
                for (String tradeAddressAndPort : tradeAddressAndPortList) {
                    if (!StringUtils.isEmpty(tradeAddressAndPort) && !tradeAddresses.contains(tradeAddressAndPort)) {
                        tradeAddresses.add(tradeAddressAndPort);
                        tradeLabels.add(maskAddress(tradeAddressAndPort));
                    }
                }
            }
            String[] newsAddressAndPortList = StringUtils.split(currentNewsAddressAndPort, "&");
            if (newsAddressAndPortList != null && newsAddressAndPortList.length > 0) {
                for (String newsAddressAndPort : newsAddressAndPortList) {
                    if (!StringUtils.isEmpty(newsAddressAndPort) && !newsAddresses.contains(newsAddressAndPort)) {
                        newsAddresses.add(newsAddressAndPort);
                        newsLabels.add(maskAddress(newsAddressAndPort));
                    }
                }
            }
            String[] balanceAddressAndPortList = StringUtils.split(currentBalanceAddressAndPort, "&");
            if (balanceAddressAndPortList != null && balanceAddressAndPortList.length > 0) {
                for (String balanceAddressAndPort : balanceAddressAndPortList) {
                    if (!StringUtils.isEmpty(balanceAddressAndPort) && !balanceAddresses.contains(balanceAddressAndPort)) {
                        balanceAddresses.add(balanceAddressAndPort);
                        balanceLabels.add(maskAddress(balanceAddressAndPort));
                    }
                }
            }
            String[] level2ShAddressAndPortList = StringUtils.split(currentLevle2ShAddressAndPort, "&");
            if (level2ShAddressAndPortList != null && level2ShAddressAndPortList.length > 0) {
                for (String level2ShAddressAndPort : level2ShAddressAndPortList) {
                    if (!StringUtils.isEmpty(level2ShAddressAndPort) && !level2ShAddresses.contains(level2ShAddressAndPort)) {
                        level2ShAddresses.add(level2ShAddressAndPort);
                        level2ShLabels.add(maskAddress(level2ShAddressAndPort));
                    }
                }
            }
            String[] level2SzAddressAndPortList = StringUtils.split(currentLevle2SzAddressAndPort, "&");
            if (level2SzAddressAndPortList != null && level2SzAddressAndPortList.length > 0) {
                for (String level2SzAddressAndPort : level2SzAddressAndPortList) {
                    if (!StringUtils.isEmpty(level2SzAddressAndPort) && !level2SzAddresses.contains(level2SzAddressAndPort)) {
                        level2SzAddresses.add(level2SzAddressAndPort);
                        level2SzLabels.add(maskAddress(level2SzAddressAndPort));
                    }
                }
            }
            String[] statAddressAndPortList = StringUtils.split(currentStatAddressAndPort, "&");
            if (statAddressAndPortList != null && statAddressAndPortList.length > 0) {
                for (String statAddressAndPort : statAddressAndPortList) {
                    if (!StringUtils.isEmpty(statAddressAndPort) && !statAddresses.contains(statAddressAndPort)) {
                        statAddresses.add(statAddressAndPort);
                        statLabels.add(maskAddress(statAddressAndPort));
                    }
                }
            }
        }
        // Runs on every load while the switch is off, before the spinners use customAddress as a
        // fallback. Since no list holds an empty entry, that fallback lookup returns -1, and the
        // spinner shows the link's current address or entry 0.
        if (!enabled) { //当未开启手动配置地址时，把各地址配置都初始化回去
            if (AppContext.session.isHqEnabled()) {
                getHqAddress().customAddress = "";
            }
            if (AppContext.session.isJyEnabled()) {
                AddressManager.getInstance().jyAddress.customAddress = "";
            }
            if (AppContext.session.isZxEnabled()) {
                AddressManager.getInstance().zxAddress.customAddress = "";
            }
            if (AppContext.session.isJhEnabled()) {
                AddressManager.getInstance().jhAddress.customAddress = "";
            }
            if (AppContext.session.isHqLevel2ShEnabled()) {
                AddressManager.getInstance().hqLevel2ShAddress.customAddress = "";
            }
            if (AppContext.session.isHqLevel2SzEnabled()) {
                AddressManager.getInstance().hqLevel2SzAddress.customAddress = "";
            }
            if (AppContext.session.isTjEnabled()) {
                AddressManager.getInstance().tjAddress.customAddress = "";
            }
        }
    }

    /**
     * 设置控件使能状态
     * @param view 控件对象
     */
    public final void setViewEnabled(View view) {
        // Applies the shared enabled flag, not a parameter, to both the enabled and clickable
        // state. A null view, such as the spinner of a disabled kind, is ignored.
        if (view != null) {
            view.setEnabled(enabled);
            view.setClickable(enabled);
        }
    }

    /**
     * Every market read and write goes through this method. When Level2 is on, the Level2 market
     * config supplies the switch, the list and the custom address, and is the one passed to
     * applyAddressesToLinks.
     */
    public AddressConfig getHqAddress() {
        if (Level2Util.getInstance().isLevel2Enabled()) {
            return AddressManager.getInstance().hqLevel2Address;
        }
        return AddressManager.getInstance().hqAddress;
    }

    public void setTitle() {
        // Falls back to the fixed page title only when mTitle is empty; a title already set is
        // kept and passed to the String overload of setTitle.
        if(StringUtils.isEmpty(mTitle) && StringUtils.isEmpty(mTitle)){
            mTitle = "服务器设置";
        }
        setTitle(mTitle);
    }

    /**
     * 地址数据脱敏。
     * @param address 需要脱敏的地址数据。
     * @return 脱敏后的结果。
     */
    public final String maskAddress(String address) {
        // Keeps the first and last dot-separated pieces and replaces each middle piece with ***.
        // Pieces 10, 1, 2 and 3:7708 give 10.***.***.3:7708. An address with only two pieces is
        // shown unmasked, and empty input is returned as it is.
        if (StringUtils.isEmpty(address)) return address;
        String[] addressTagList = StringUtils.split(address, ".");
        StringBuilder stringBuilder = new StringBuilder(addressTagList[0] + ".");
        for (int i = 1; i < addressTagList.length - 1; i++) {
            stringBuilder.append("***.");
        }
        stringBuilder.append(addressTagList[addressTagList.length - 1]);

        return stringBuilder.toString();
    }

    public void OnConfirm() {
        // With the switch on, each enabled kind with a non-negative index gets useCustom true and,
        // as customAddress, the full unmasked address at that index rather than its label.
        if (enabled) {
            if (AppContext.session.isHqEnabled()) {
                if (marketAddresses != null && marketIndex >= 0) {
                    String newMarketAddress = marketAddresses.get(marketIndex);
                    getHqAddress().useCustom = enabled;
                    getHqAddress().customAddress = newMarketAddress;
                    // Choosing a market address resets the balance custom setting. The balance
                    // block runs later, so when balance is enabled its own choice replaces this
                    // reset.
                    if(AddressManager.getInstance().jhAddress != null) {
                        AddressManager.getInstance().jhAddress.useCustom = false;
                        AddressManager.getInstance().jhAddress.customAddress = "";
                    }
                }
            }
            if (AppContext.session.isJyEnabled()) {
                if (tradeAddresses != null && tradeIndex >= 0) {
                    String newTradeAddress = tradeAddresses.get(tradeIndex);
                    AddressManager.getInstance().jyAddress.useCustom = enabled;
                    AddressManager.getInstance().jyAddress.customAddress = newTradeAddress;
                }
            }
            if (AppContext.session.isZxEnabled()) {
                if (newsAddresses != null && newsIndex >= 0) {
                    String newNewsAddress = newsAddresses.get(newsIndex);
                    AddressManager.getInstance().zxAddress.useCustom = enabled;
                    AddressManager.getInstance().zxAddress.customAddress = newNewsAddress;
                }
            }
            if (AppContext.session.isJhEnabled()) {
                if (balanceAddresses != null && balanceIndex >= 0) {
                    String newBalanceAddress = balanceAddresses.get(balanceIndex);
                    AddressManager.getInstance().jhAddress.useCustom = enabled;
                    AddressManager.getInstance().jhAddress.customAddress = newBalanceAddress;
                }
            }
            if (AppContext.session.isHqLevel2ShEnabled()) {
                if (level2ShAddresses != null && level2ShIndex >= 0) {
                    String newMarketLevel2ShAddress = level2ShAddresses.get(level2ShIndex);
                    AddressManager.getInstance().hqLevel2ShAddress.useCustom = enabled;
                    AddressManager.getInstance().hqLevel2ShAddress.customAddress = newMarketLevel2ShAddress;
                }
            }
            if (AppContext.session.isHqLevel2SzEnabled()) {
                if (level2SzAddresses != null && level2SzIndex >= 0) {
                    String newMarketLevel2SzAddress = level2SzAddresses.get(level2SzIndex);
                    AddressManager.getInstance().hqLevel2SzAddress.useCustom = enabled;
                    AddressManager.getInstance().hqLevel2SzAddress.customAddress = newMarketLevel2SzAddress;
                }
            }
            if (AppContext.session.isTjEnabled()) {
                if (statAddresses != null && statIndex >= 0) {
                    String newStatAddress = statAddresses.get(statIndex);
                    AddressManager.getInstance().tjAddress.useCustom = enabled;
                    AddressManager.getInstance().tjAddress.customAddress = newStatAddress;
                }
            }
        } else { //当未开启手动配置地址时，把各地址配置都初始化回去
            // With the switch off, every enabled kind gets useCustom false and an empty
            // customAddress, whatever its spinner shows.
            if (AppContext.session.isHqEnabled()) {
                getHqAddress().useCustom = enabled;
                getHqAddress().customAddress = "";
            }
            if (AppContext.session.isJyEnabled()) {
                AddressManager.getInstance().jyAddress.useCustom = enabled;
                AddressManager.getInstance().jyAddress.customAddress = "";
            }
            if (AppContext.session.isZxEnabled()) {
                AddressManager.getInstance().zxAddress.useCustom = enabled;
                AddressManager.getInstance().zxAddress.customAddress = "";
            }
            if (AppContext.session.isJhEnabled()) {
                AddressManager.getInstance().jhAddress.useCustom = enabled;
                AddressManager.getInstance().jhAddress.customAddress = "";
            }
            if (AppContext.session.isHqLevel2ShEnabled()) {
                AddressManager.getInstance().hqLevel2ShAddress.useCustom = enabled;
                AddressManager.getInstance().hqLevel2ShAddress.customAddress = "";
            }
            if (AppContext.session.isHqLevel2SzEnabled()) {
                AddressManager.getInstance().hqLevel2SzAddress.useCustom = enabled;
                AddressManager.getInstance().hqLevel2SzAddress.customAddress = "";
            }
            if (AppContext.session.isTjEnabled()) {
                AddressManager.getInstance().tjAddress.useCustom = enabled;
                AddressManager.getInstance().tjAddress.customAddress = "";
            }
        }

        //把更改的地址配置应用到连接器
        AddressManager.getInstance().applyAddressesToLinks(getHqAddress());
        // The success dialog follows applyAddressesToLinks, so it appears only after the configs
        // have been applied. TradeAccountManager then handles a logout for this activity with the
        // given codes.
        startDialog(1901, "", "服务器设置成功", 1, null);

        TradeAccountManager.getInstance().handleLogout(2128, tztServerSettingActivity.this, 0, false, false);
    }

    /**
     * 交易地址Spinner。
     * @param contentLayout 放到那个布局里面
     * @param addressType 地址类型。
     */
    public final void initTradeSpinner(LinearLayout contentLayout, String addressType) {
        // Builds the trade spinner over tradeLabels; its listener records each picked position in
        // tradeIndex, which OnConfirm reads.
        tradeSpinner = newSpinner("选择地址");
        tradeSpinner.setTag(addressType);
        tradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tradeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Sets the weight on the shared field, so the same params object ends up on every spinner.
        spinnerParams.weight = 1;
        tradeSpinner.setLayoutParams(spinnerParams);
        ArrayAdapter<String> tradeSpinnerAdapter =
                new ArrayAdapter<>(tztServerSettingActivity.this, ResourceUtils.getLayoutId(null, "tzt_simple_spinner_item"), tradeLabels);
        tradeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tradeSpinner.setAdapter(tradeSpinnerAdapter);

        tradeIndex = tradeAddresses.indexOf(enabled ? AddressManager.getInstance().jyAddress.customAddress : AddressManager.getInstance().jyAddress.currentAddress);

        tradeIndex = tradeAddresses.indexOf(tztLinkThread.jyLink.getCurrAddressPort());
        if (tradeIndex < 0) {
            tradeIndex = tradeAddresses.indexOf(AddressManager.getInstance().jyAddress.customAddress);
        }

        tradeSpinner.setSelection(tradeIndex < 0? 0: tradeIndex);
        // The spinner starts disabled when the switch is off, matching the toggle image.
        setViewEnabled(tradeSpinner);
        if (contentLayout != null) {
            contentLayout.addView(tradeSpinner);
        }
    }

    /**
     * 行情地址Spinner。
     * @param contentLayout 放到那个布局里面
     * @param addressType 地址类型。
     */
    public final void initMarketSpinner(LinearLayout contentLayout, String addressType) {
        // Same pattern as the trade spinner, but with the market labels and addresses, the market
        // link and the config from getHqAddress.
        marketSpinner = newSpinner("选择地址");
        marketSpinner.setTag(addressType);
        marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                marketIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerParams.weight = 1;
        marketSpinner.setLayoutParams(spinnerParams);
        ArrayAdapter<String> marketSpinnerAdapter =
                new ArrayAdapter<>(tztServerSettingActivity.this, ResourceUtils.getLayoutId(null, "tzt_simple_spinner_item"), marketLabels);
        marketSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        marketSpinner.setAdapter(marketSpinnerAdapter);

        marketIndex = marketAddresses.indexOf(enabled ? getHqAddress().customAddress : getHqAddress().currentAddress);

        // Prefers the market link's current address, then the market customAddress; -1 is shown as
        // entry 0.
        marketIndex = marketAddresses.indexOf(tztLinkThread.hqLink.getCurrAddressPort());
        if (marketIndex < 0) {
            marketIndex = marketAddresses.indexOf(getHqAddress().customAddress);
        }

        marketSpinner.setSelection(marketIndex < 0? 0: marketIndex);
        setViewEnabled(marketSpinner);
        if (contentLayout != null) {
            contentLayout.addView(marketSpinner);
        }
    }

    /**
     * 资讯地址Spinner。
     * @param contentLayout 放到那个布局里面
     * @param addressType 地址类型。
     */
    public final void initNewsSpinner(LinearLayout contentLayout, String addressType) {
        // Same pattern as the trade spinner, using the news lists, zxLink and zxAddress.
        newsSpinner = newSpinner("选择地址");
        newsSpinner.setTag(addressType);
        newsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                newsIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerParams.weight = 1;
        newsSpinner.setLayoutParams(spinnerParams);
        ArrayAdapter<String> newsSpinnerAdapter =
                new ArrayAdapter<>(tztServerSettingActivity.this, ResourceUtils.getLayoutId(null, "tzt_simple_spinner_item"), newsLabels);
        newsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        newsSpinner.setAdapter(newsSpinnerAdapter);

        newsIndex = newsAddresses.indexOf(enabled ? AddressManager.getInstance().zxAddress.customAddress : AddressManager.getInstance().zxAddress.currentAddress);

        // Prefers zxLink's current address, then the saved custom one; -1 is shown as entry 0.
        newsIndex = newsAddresses.indexOf(tztLinkThread.zxLink.getCurrAddressPort());
        if (newsIndex < 0) {
            newsIndex = newsAddresses.indexOf(AddressManager.getInstance().zxAddress.customAddress);
        }

        newsSpinner.setSelection(newsIndex < 0? 0: newsIndex);
        setViewEnabled(newsSpinner);
        if (contentLayout != null) {
            contentLayout.addView(newsSpinner);
        }
    }

    /**
     * 统计地址Spinner。
     * @param contentLayout 放到那个布局里面
     * @param addressType 地址类型。
     */
    public final void initStatSpinner(LinearLayout contentLayout, String addressType) {
        // Same pattern as the trade spinner, using the stat lists, tjLink and tjAddress.
        statSpinner = newSpinner("选择地址");
        statSpinner.setTag(addressType);
        statSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerParams.weight = 1;
        statSpinner.setLayoutParams(spinnerParams);
        ArrayAdapter<String> statSpinnerAdapter =
                new ArrayAdapter<>(tztServerSettingActivity.this, ResourceUtils.getLayoutId(null, "tzt_simple_spinner_item"), statLabels);
        statSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statSpinner.setAdapter(statSpinnerAdapter);

        statIndex = statAddresses.indexOf(enabled ? AddressManager.getInstance().tjAddress.customAddress : AddressManager.getInstance().tjAddress.currentAddress);

        // Prefers tjLink's current address, then the saved custom one; -1 is shown as entry 0.
        statIndex = statAddresses.indexOf(tztLinkThread.tjLink.getCurrAddressPort());
        if (statIndex < 0) {
            statIndex = statAddresses.indexOf(AddressManager.getInstance().tjAddress.customAddress);
        }

        statSpinner.setSelection(statIndex < 0? 0: statIndex);
        setViewEnabled(statSpinner);
        if (contentLayout != null) {
            contentLayout.addView(statSpinner);
        }
    }

    /**
     * 均衡地址Spinner。
     * @param contentLayout 放到那个布局里面
     * @param addressType 地址类型。
     */
    public final void initBalanceSpinner(LinearLayout contentLayout, String addressType) {
        // Same pattern as the trade spinner, using the balance lists and jhAddress.
        balanceSpinner = newSpinner("选择地址");
        balanceSpinner.setTag(addressType);
        balanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                balanceIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerParams.weight = 1;
        balanceSpinner.setLayoutParams(spinnerParams);
        ArrayAdapter<String> balanceSpinnerAdapter =
                new ArrayAdapter<>(tztServerSettingActivity.this, ResourceUtils.getLayoutId(null, "tzt_simple_spinner_item"), balanceLabels);
        balanceSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        balanceSpinner.setAdapter(balanceSpinnerAdapter);

        balanceIndex = balanceAddresses.indexOf(enabled ? AddressManager.getInstance().jhAddress.customAddress : AddressManager.getInstance().jhAddress.currentAddress);

        // Balance has no link lookup, so only its customAddress decides the start. With the switch
        // off, initData has cleared that value, so entry 0 is shown.
        balanceIndex = balanceAddresses.indexOf(AddressManager.getInstance().jhAddress.customAddress);

        balanceSpinner.setSelection(balanceIndex < 0 ? 0 : balanceIndex);
        setViewEnabled(balanceSpinner);
        if (contentLayout != null) {
            contentLayout.addView(balanceSpinner);
        }
    }

    /**
     * Level2 Shanghai spinner, same pattern as trade, using hqLevel2ShLink and hqLevel2ShAddress.
     */
    public final void initLevel2ShSpinner(LinearLayout contentLayout, String addressType) {
        level2ShSpinner = newSpinner("选择地址");
        level2ShSpinner.setTag(addressType);
        level2ShSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                level2ShIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerParams.weight = 1;
        level2ShSpinner.setLayoutParams(spinnerParams);
        ArrayAdapter<String> level2ShSpinnerAdapter =
                new ArrayAdapter<>(tztServerSettingActivity.this, ResourceUtils.getLayoutId(null, "tzt_simple_spinner_item"), level2ShLabels);
        level2ShSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        level2ShSpinner.setAdapter(level2ShSpinnerAdapter);

        level2ShIndex = level2ShAddresses.indexOf(enabled ? AddressManager.getInstance().hqLevel2ShAddress.customAddress : AddressManager.getInstance().hqLevel2ShAddress.currentAddress);

        // Prefers the Level2 Shanghai link's current address, then the saved custom one; -1 is
        // shown as entry 0.
        level2ShIndex = level2ShAddresses.indexOf(tztLinkThread.hqLevel2ShLink.getCurrAddressPort());
        if (level2ShIndex < 0) {
            level2ShIndex = level2ShAddresses.indexOf(AddressManager.getInstance().hqLevel2ShAddress.customAddress);
        }

        level2ShSpinner.setSelection(level2ShIndex < 0 ? 0 : level2ShIndex);
        setViewEnabled(level2ShSpinner);
        if (contentLayout != null) {
            contentLayout.addView(level2ShSpinner);
        }
    }

    /**
     * Level2 Shenzhen spinner, same pattern as trade, using hqLevel2SzLink and hqLevel2SzAddress.
     */
    public final void initLevel2SzSpinner(LinearLayout contentLayout, String addressType) {
        level2SzSpinner = newSpinner("选择地址");
        level2SzSpinner.setTag(addressType);
        level2SzSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                level2SzIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerParams.weight = 1;
        level2SzSpinner.setLayoutParams(spinnerParams);
        ArrayAdapter<String> level2SzSpinnerAdapter =
                new ArrayAdapter<>(tztServerSettingActivity.this, ResourceUtils.getLayoutId(null, "tzt_simple_spinner_item"), level2SzLabels);
        level2SzSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        level2SzSpinner.setAdapter(level2SzSpinnerAdapter);

        level2SzIndex = level2SzAddresses.indexOf(enabled ? AddressManager.getInstance().hqLevel2SzAddress.customAddress : AddressManager.getInstance().hqLevel2SzAddress.currentAddress);

        // Prefers the Level2 Shenzhen link's current address, then the saved custom one; -1 is
        // shown as entry 0.
        level2SzIndex = level2SzAddresses.indexOf(tztLinkThread.hqLevel2SzLink.getCurrAddressPort());
        if (level2SzIndex < 0) {
            level2SzIndex = level2SzAddresses.indexOf(AddressManager.getInstance().hqLevel2SzAddress.customAddress);
        }

        level2SzSpinner.setSelection(level2SzIndex < 0 ? 0 : level2SzIndex);
        setViewEnabled(level2SzSpinner);
        if (contentLayout != null) {
            contentLayout.addView(level2SzSpinner);
        }
    }

}

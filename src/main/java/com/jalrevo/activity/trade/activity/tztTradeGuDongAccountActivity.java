/*
 * Shows the trading account's shareholder accounts as radio buttons split into a Shanghai ("SH")
 * group and a Shenzhen ("SZ") group, and lets the user choose one default account per market.
 * onInit builds the screen and calls loadAccounts. The request callback in loadAccounts keeps the
 * returned grid for status lookups, then fills both groups from TradeAccountManager and checks the
 * saved or first account. Tapping a different account stores its market in marketType, moves that
 * market's pending default id and opens a confirmation dialog; dealDialogAction then commits or
 * rolls back the choice. The selected names are written through AccountShared, keyed by the
 * trading account id, after loading and again in onPause.
 */
package com.jalrevo.activity.trade.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.control.shared.AccountShared;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;
import com.jalrevo.layout.titlebar.tztCommTitleBar;

import app.account.TradeAccountManager;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.tradedata.NetGridSelection;
import app.trade.GridSelectionRequest;

public class tztTradeGuDongAccountActivity extends tztActivityBase{
    private tztCommTitleBar titleBar;

    private RadioGroup shAccountGroup;
    private RadioGroup szAccountGroup;
    /**
     * shDefaultId and szDefaultId hold the pending default. onClick moves them to the tapped
     * button before the dialog is answered, and dealDialogAction either commits them or resets
     * them to the checked ids.
     */
    private int shDefaultId;
    /**
     * shCheckedId and szCheckedId hold the confirmed default, which is the button rechecked when
     * the dialog is not confirmed.
     */
    private int shCheckedId;
    private int szDefaultId;
    private int szCheckedId;
    /**
     * Filled by the request callback in loadAccounts and read only by findAccountStatus; while it
     * is null the status hint is always empty.
     */
    private NetGridSelection accountTable = null;//当前账户信息表
    /**
     * Account texts of the confirmed defaults; these, not the ids, are what gets saved through
     * AccountShared. They stay null until loading sets them.
     */
    private String shSelectedName = null;
    private String szSelectedName = null;
    /**
     * Set from the tag of the tapped button; dealDialogAction uses it to pick the group to update,
     * so while it is empty neither group changes.
     */
    private String marketType = "";//SH上海市场,SZ深圳市场

    @Override
    public void setActivityTheme() {
        setTheme(ResourceUtils.getStyleId(this.getApplicationContext(),"tzt_ThemeCompat.White"));
    }

    /**
     * The layout must be inflated and initialised before the title bar and groups are looked up,
     * and loadAccounts runs last so the groups exist when its callback adds buttons to them.
     */
    @Override
    public void onInit() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mBodyLayout = (tztRelativeLayout) inflater.inflate
                (ResourceUtils.getLayoutId(this, "tzt_v23_activity_trade_gudongaccount_layout"), null);
        mBodyLayout.initLayout(this,this);

        titleBar = mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_titlebar_layout"));
        titleBar.hideSearchView();

        shAccountGroup = mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_shaccount_radiogp"));
        szAccountGroup = mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_szaccount_radiogp"));

        setTitle();
        setContentView(mBodyLayout);

        //加载股东账号
        loadAccounts();
    }

    public void setTitle() {
        mTitle = ResourceUtils.getStringValue(null, "tzt_trade_gudongaccount_title");
        setTitle(mTitle);
    }

    /**
     * Shared by every account button. Tapping the current default of either market does nothing;
     * any other button opens the dialog and becomes the pending default of its market.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            marketType = (String) view.getTag();

            if(view.getId() != shDefaultId && view.getId() != szDefaultId)
            {
                RadioButton radio = (RadioButton) view;

                String strTitle = "设置默认股东账号";
                String strMsg = "确认将交易默认股东账号设置为" + radio.getText().toString() + "？" + buildStatusHint(radio.getText().toString());
                // dealDialogAction, which handles the answer, reads the marketType and pending
                // default id that this method sets.
                startDialog(3909, strTitle, strMsg, 0);

                // The tapped id becomes the pending default only if a button with that id is in
                // the market's group; the tag set during loading always matches the group the
                // button was added to, so it is found there.
                if("SH".equals(marketType)) {
                    if(shAccountGroup != null)
                    {
                        for (int i = 0; i < shAccountGroup.getChildCount(); i++) {
                            if(shAccountGroup.getChildAt(i) instanceof RadioButton) {
                                RadioButton temp = (RadioButton) shAccountGroup.getChildAt(i);
                                if(temp.getId() == view.getId())
                                {
                                    shDefaultId = view.getId();
                                }
                            }
                        }
                    }
                } else if("SZ".equals(marketType)) {
                    if(szAccountGroup != null)
                    {
                        for (int i = 0; i < szAccountGroup.getChildCount(); i++) {
                            if(szAccountGroup.getChildAt(i) instanceof RadioButton) {
                                RadioButton temp = (RadioButton) szAccountGroup.getChildAt(i);
                                if(temp.getId() == view.getId())
                                {
                                    szDefaultId = view.getId();
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns a warning line to append to the dialog message, or an empty string. Only the two
     * status values tested here produce one: a status of 未指定 gives a line break followed by
     * (#该股东账户状态为"未指定"，未必能正常交易#).
     */
    private String buildStatusHint(String account)
    {
        String s = "";
        String status = findAccountStatus(account);
        if ((status.equals("未指定")) || (status.equals("撤指未回"))) {
            StringBuilder builder = new StringBuilder().append("\r\n(#该股东账户状态为\"").append(status).append("\"，未必能正常交易#)");
            s = builder.toString();
        }
        return s;
    }

    /**
     * Scans accountTable's rows in order and returns the status column of the first row whose
     * account column equals the text and whose type column starts with SH; rows of any other type
     * are never matched. The result is an empty string, never null, when the table or its data is
     * null, any of the three column indexes is negative, or no row matches.
     */
    private String findAccountStatus(String account)
    {
        String status = "";
        if (this.accountTable != null)
        {
            String[][] rows = this.accountTable.getData();
            int accountColumn = this.accountTable.getAccountIndex();
            int statusColumn = this.accountTable.getStatusIndex();
            int typeColumn = this.accountTable.getTypeIndex();
            if ((rows != null) && (accountColumn >= 0) && (statusColumn >= 0) && (typeColumn >= 0)) {
                for (int row = 0; row < rows.length; row++) {
                    if ((rows[row][accountColumn].equals(account)) && (rows[row][typeColumn].startsWith("SH"))) {
                        status = rows[row][statusColumn]; //状态
                        break;
                    }
                }
            }
        }
        else
        {
            status = "";
        }
        return status;
    }

    /**
     *  加载股东账号
     */
    private void loadAccounts()
    {
        //读取交易账号等信息
        GridSelectionRequest request = new GridSelectionRequest(this)
        {
            // Keeps the returned grid for status lookups, then posts the screen building to
            // mBodyLayout so the buttons are created and added on the UI thread. The buttons come
            // from TradeAccountManager's rows, not from this grid.
            @Override
            public void onGridSelected(LinkRequest parent, NetGridSelection gridView)
            {
                //保存账户信息
                accountTable = gridView;

                mBodyLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each row gives the account text in column 0 and its type in column 1.
                        String accountsData[][] = TradeAccountManager.tradeAccount.getAccountExtra().getAccountRows();//所有股东账户
                        if(accountsData != null && accountsData.length > 0)
                        {
                            int stockFlagIndex = 1; //账户类型字段下标
                            // Only the first row's width is checked, and it must exceed two
                            // columns; otherwise, or with no rows, no buttons are built and
                            // nothing is saved.
                            if(accountsData[0].length > 2)
                            {
                                for (int i = 0; i < accountsData.length; i++)
                                {
                                    String strType = accountsData[i][stockFlagIndex]; //账户类型
                                    //构建RadioButton
                                    ImageView view = new ImageView(tztTradeGuDongAccountActivity.this);
                                    // Each account adds a 1dp grey line and then its button. In a
                                    // group built this way the children alternate line and button,
                                    // so child 1 is the first account button.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.intDpToPx(1));//线条
                                    view.setBackgroundColor(Color.rgb(231,231,231));
                                    view.setLayoutParams(lp);
                                    RadioButton rb = (RadioButton) LayoutInflater.from(tztTradeGuDongAccountActivity.this)
                                            .inflate(ResourceUtils.getLayoutId(tztTradeGuDongAccountActivity.this, "tzt_gudongaccount_radiobutton"), null);

                                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            ResourceUtils.intDpToPx(50));
                                    rb.setLayoutParams(lp1);
                                    rb.setText(accountsData[i][0]);
                                    // The id is the hash code of the account text, so the default
                                    // and checked ids follow that text; two accounts with equal
                                    // text get equal ids.
                                    rb.setId(accountsData[i][0].hashCode());
                                    rb.setOnClickListener(itemClickListener);

                                    //上海股东账户分类显示
                                    if(strType.equals("SHACCOUNT") || strType.equals("SHBACCOUNT"))
                                    {
                                        // The tag becomes marketType when the button is tapped.
                                        // Accounts of any type other than the four listed are
                                        // added to neither group.
                                        rb.setTag("SH");
                                        shAccountGroup.addView(view);
                                        shAccountGroup.addView(rb);
                                    }
                                    //深圳股东账户分类显示
                                    else if(strType.equals("SZACCOUNT") || strType.equals("SZBACCOUNT"))
                                    {
                                        rb.setTag("SZ");
                                        szAccountGroup.addView(view);
                                        szAccountGroup.addView(rb);
                                    }
                                }

                                if(shAccountGroup != null)
                                {
                                    // With the children built above, more than one child means at
                                    // least one Shanghai button exists.
                                    if(shAccountGroup.getChildCount() > 1) //有上海股东账号
                                    {
                                        AccountShared accountShared = new AccountShared();
                                        // The name saved for this trading account decides which
                                        // button is checked. When none is saved, the first account
                                        // is checked and its text becomes the name saved below.
                                        shSelectedName = accountShared.getShAccount(TradeAccountManager.tradeAccount.accountId);
                                        if (TextUtils.isEmpty(shSelectedName)) {
                                            // 默认选择第一个
                                            RadioButton defaultbutton = (RadioButton) shAccountGroup.getChildAt(1);
                                            shCheckedId = defaultbutton.getId();
                                            shDefaultId = shCheckedId;//保存原先默认
                                            defaultbutton.setChecked(true);
                                            shSelectedName = defaultbutton.getText().toString();
                                        }
                                        else
                                        {
                                            // Checks the button whose text equals the saved name;
                                            // if several match, the last one sets the ids. If none
                                            // matches, nothing is checked, the ids are unchanged
                                            // and the saved name is kept.
                                            for (int i = 0; i < shAccountGroup.getChildCount(); i++) {
                                                if(shAccountGroup.getChildAt(i) instanceof RadioButton)
                                                {
                                                    RadioButton temp = (RadioButton) shAccountGroup.getChildAt(i);
                                                    if(temp.getText().toString().equals(shSelectedName))
                                                    {
                                                        ((RadioButton) shAccountGroup.getChildAt(i)).setChecked(true);
                                                        shCheckedId = ((RadioButton) shAccountGroup.getChildAt(i)).getId();
                                                        shDefaultId = shCheckedId;//保存原先默认
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if(szAccountGroup != null)
                                {
                                    // Mirrors the Shanghai selection for the Shenzhen group, its
                                    // saved name and its ids.
                                    if(szAccountGroup.getChildCount() > 1) //有深圳股东账号
                                    {
                                        AccountShared accountShared = new AccountShared();
                                        szSelectedName = accountShared.getSzAccount(TradeAccountManager.tradeAccount.accountId);
                                        if (TextUtils.isEmpty(szSelectedName)) {
                                            // 默认选择第一个
                                            RadioButton defaultbutton = (RadioButton) szAccountGroup.getChildAt(1);
                                            szCheckedId = defaultbutton.getId();
                                            szDefaultId = szCheckedId;//保存原先默认
                                            defaultbutton.setChecked(true);
                                            szSelectedName = defaultbutton.getText().toString();
                                        }
                                        else
                                        {
                                            for (int i = 0; i < szAccountGroup.getChildCount(); i++) {
                                                if(szAccountGroup.getChildAt(i) instanceof RadioButton)
                                                {
                                                    RadioButton temp = (RadioButton) szAccountGroup.getChildAt(i);
                                                    if(temp.getText().toString().equals(szSelectedName))
                                                    {
                                                        ((RadioButton) szAccountGroup.getChildAt(i)).setChecked(true);
                                                        szCheckedId = ((RadioButton) szAccountGroup.getChildAt(i)).getId();
                                                        szDefaultId = szCheckedId;//保存原先默认
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Writes back the names read above, or the first account of a market
                                // that had none saved.
                                new AccountShared().saveSzAccount(TradeAccountManager.tradeAccount.accountId, szSelectedName);
                                new AccountShared().saveShAccount(TradeAccountManager.tradeAccount.accountId, shSelectedName);
                            }
                        }
                    }
                });
            }
        };
        // The groups stay empty until onGridSelected is called with the reply.
        request.send();
    }

    /**
     * Applies the dialog answer to the market in marketType; type 1901 is ignored and every other
     * type is handled the same way. Button 66 commits: the button with the pending id is checked
     * and becomes the checked id and selected name, and the others are unchecked. Any other button
     * rolls back: the checked id is restored as the pending default and its button is rechecked.
     * With account A checked and B tapped, confirming leaves B checked and selected, while
     * cancelling puts A back.
     */
    @Override
    public void dealDialogAction(int iType, int iBtn, String strInputMsg, Dialog dlg)
    {
        if (iType == 1901) {
            return;
        }
        if("SH".equals(marketType))
        {
            if(shAccountGroup != null)
            {
                for (int i = 0; i < shAccountGroup.getChildCount(); i++) {
                    if(shAccountGroup.getChildAt(i) instanceof RadioButton) {
                        RadioButton temp = (RadioButton) shAccountGroup.getChildAt(i);
                        if(66 == iBtn) //确认
                        {
                            if(temp.getId() == shDefaultId)
                            {
                                shCheckedId = shDefaultId;
                                shSelectedName = temp.getText().toString();
                                temp.setChecked(true);
                            }
                            else
                            {
                                temp.setChecked(false);
                            }
                        }
                        else
                        {
                            // The selected name is left unchanged here, so onPause saves the
                            // earlier choice.
                            if(temp.getId() == shCheckedId)
                            {
                                shDefaultId = shCheckedId;
                                temp.setChecked(true);
                            }
                            else
                            {
                                temp.setChecked(false);
                            }
                        }
                    }
                }
            }
        }
        else if("SZ".equals(marketType))
        {
            if(szAccountGroup != null)
            {
                for (int i = 0; i < szAccountGroup.getChildCount(); i++) {
                    if(szAccountGroup.getChildAt(i) instanceof RadioButton) {
                        RadioButton temp = (RadioButton) szAccountGroup.getChildAt(i);
                        if(66 == iBtn) //确认
                        {
                            if(temp.getId() == szDefaultId)
                            {
                                szCheckedId = szDefaultId;
                                szSelectedName = temp.getText().toString();
                                temp.setChecked(true);
                            }
                            else
                            {
                                temp.setChecked(false);
                            }
                        }
                        else
                        {
                            if(temp.getId() == szCheckedId)
                            {
                                szDefaultId = szCheckedId;
                                temp.setChecked(true);
                            }
                            else
                            {
                                temp.setChecked(false);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void changeSkinType() {

    }

    /**
     * Saves the selected names when the screen pauses, so only confirmed changes are kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        //保存默认股东账号到本地
        new AccountShared().saveSzAccount(TradeAccountManager.tradeAccount.accountId, szSelectedName);
        new AccountShared().saveShAccount(TradeAccountManager.tradeAccount.accountId, shSelectedName);
    }
}

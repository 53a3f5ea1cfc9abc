package com.jalrevo.activity.common.activity;

import TelneTia.Link;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.startup.Level2Util;

import com.control.utils.addressManager.AddressConfig;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

import java.util.ArrayList;

public class tztServerUpdateActivity extends tztActivityBase
{ 
    /**
     * Input boxes captured by createInputRow, one per category code, so addButtonListener can read
     * the text belonging to the tapped button; szInput holds the trading (code 2) box. A box stays
     * null when its category is disabled, because its input row is never built.
     */
    public EditText jhInput;
    public EditText hqInput;
    public EditText szInput;
    public EditText zxInput;
    public EditText hl2shInput;
    public EditText hl2szInput;
    public EditText tjInput;
    /**
     * Per-category containers for the address rows; onInit creates each one only when its category
     * is enabled, and addAddressRow and removeAddress add and remove rows in them directly, so a
     * container must exist before any row for that category is added.
     */
    public LinearLayout jhLayout;
    public LinearLayout hqLayout;
    public LinearLayout jyLayout;
    public LinearLayout zxLayout;
    public LinearLayout hl2shLayout;
    public LinearLayout hl2szLayout;
    public LinearLayout tjLayout;
    
    /**
     * Per-category address lists filled by initData and read by onInit to build the first rows;
     * each holds distinct, non-empty entries in primary-then-backup order. Later adds and deletes
     * change the config strings and the rows, not these lists.
     */
    public ArrayList<String> jhList = new ArrayList<String>();
    public ArrayList<String> hqList = new ArrayList<String>();
    public ArrayList<String> jyList = new ArrayList<String>();
    public ArrayList<String> zxList = new ArrayList<String>();
    public ArrayList<String> hl2shList = new ArrayList<String>();
    public ArrayList<String> hl2szList = new ArrayList<String>();
    public ArrayList<String> tjList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Builds the whole screen. Sections appear in a fixed order (balancing, quote, Level-2
     * Shanghai, Level-2 Shenzhen, trading, info, statistics), and a disabled category contributes
     * no header, rows or input row.
     */
    @Override
    public void onInit()
    {
        // Must run before any section is built, since the loops below create one row per entry of
        // the lists it fills.
        initData();
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_v23_activity_serverupdate_layout"), null);
        mBodyLayout.initLayout(this, this);

        setContentView(mBodyLayout);
        
        // Holder inside the inflated layout that receives every section in turn.
        LinearLayout layout = (LinearLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_adddelserverpot_layout"));
        
        if (AppContext.session.isJhEnabled())
        {
            //均衡地址
            layout.addView(createSectionHeader(0));
            // Assigned before the loop because addAddressRow("JH", ...) adds each row into this
            // field; adding a row while it is still null would throw.
            jhLayout = new LinearLayout(this);
            jhLayout.setOrientation(LinearLayout.VERTICAL);
            jhLayout.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < jhList.size(); i++) 
            {
                String Address =  jhList.get(i);
                // An index of -1 makes addAddressRow append, so the rows keep the list order.
                addAddressRow("JH", Address, -1);
            }
            
            layout.addView(jhLayout);
            // The input row sits below the container; rows added later go into jhLayout, so they
            // still appear above the input row.
            layout.addView(createInputRow(0)); 
        }
        
        if (AppContext.session.isHqEnabled())
        {
            //行情地址
            layout.addView(createSectionHeader(1));
            // Quote rows use the "H" prefix; hqList came through getHqAddress, so it shows either
            // the Level-2 or the normal quote config.
            hqLayout = new LinearLayout(this);
            hqLayout.setOrientation(LinearLayout.VERTICAL);
            hqLayout.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < hqList.size(); i++) 
            {
                String Address =  hqList.get(i);
                addAddressRow("H", Address, -1);
            }
            
            layout.addView(hqLayout);
            layout.addView(createInputRow(1)); 
        }
        
        
        if (AppContext.session.isHqLevel2ShEnabled())
        {
            //行情Level2上交所地址
            layout.addView(createSectionHeader(8));
            
            // Same section pattern for Level-2 Shanghai, with "HL2SH" as the row prefix and code 8
            // for the header and the input row.
            hl2shLayout = new LinearLayout(this);
            hl2shLayout.setOrientation(LinearLayout.VERTICAL);
            hl2shLayout.setBackgroundColor(Color.WHITE);
            
            for (int i = 0; i < hl2shList.size(); i++)
            {
                String Address = hl2shList.get(i);
                addAddressRow("HL2SH", Address, -1);
            }
            layout.addView(hl2shLayout);
            layout.addView(createInputRow(8));
        }
        
        if (AppContext.session.isHqLevel2SzEnabled())
        {
            //行情Level2深交所地址
            layout.addView(createSectionHeader(9));
            
            // Level-2 Shenzhen uses prefix "HL2SZ" and code 9.
            hl2szLayout = new LinearLayout(this);
            hl2szLayout.setOrientation(LinearLayout.VERTICAL);
            hl2szLayout.setBackgroundColor(Color.WHITE);
            
            for (int i = 0; i < hl2szList.size(); i++)
            {
                String Address = hl2szList.get(i);
                addAddressRow("HL2SZ", Address, -1);
            }
            layout.addView(hl2szLayout);
            layout.addView(createInputRow(9));
        }
        
        if (AppContext.session.isJyEnabled())
        {
            //交易地址
            layout.addView(createSectionHeader(2));
            // Trading rows use prefix "J" and code 2; the matching input box is stored in szInput.
            jyLayout = new LinearLayout(this);
            jyLayout.setOrientation(LinearLayout.VERTICAL);
            jyLayout.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < jyList.size(); i++) 
            {
                String Address =  jyList.get(i);
                addAddressRow("J", Address, -1);
            }
            
            layout.addView(jyLayout);
            layout.addView(createInputRow(2));   
        }

        if (AppContext.session.isZxEnabled())
        {
            //资讯地址
            layout.addView(createSectionHeader(3));
            // Info rows use prefix "Z" and code 3.
            zxLayout = new LinearLayout(this);
            zxLayout.setOrientation(LinearLayout.VERTICAL);
            zxLayout.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < zxList.size(); i++) 
            {
                String Address =  zxList.get(i);
                addAddressRow("Z", Address, -1);
            }

            layout.addView(zxLayout);
            layout.addView(createInputRow(3));   
        }

        if (AppContext.session.isTjEnabled())
        {
            //统计地址
            layout.addView(createSectionHeader(5));
            // Statistics rows use prefix "T" and code 5.
            tjLayout = new LinearLayout(this);
            tjLayout.setOrientation(LinearLayout.VERTICAL);
            tjLayout.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < tjList.size(); i++) 
            {
                String Address =  tjList.get(i);
                addAddressRow("T", Address, -1);
            }
            
            layout.addView(tjLayout);
            layout.addView(createInputRow(5)); 
        }

        // After the last enabled section a blank block 200dp tall is appended; it holds no views.
        LinearLayout spaceLayout = new LinearLayout(this);
        LinearLayout.LayoutParams spaceLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dipToPx(200));
        spaceLayout.setLayoutParams(spaceLayoutParam);
        layout.addView(spaceLayout);
        
        // Sets the screen title once the body is in place.
        setTitle();
    }
    
    /**
     * Refreshes every category list from AddressManager. Each init method returns at once when its
     * category flag is off, so the list of a disabled category is left as it was, which is empty
     * on first use.
     */
    public void initData()
    {
        initJhData();
        initHqData();
        initJyData();
        initZxData();
        initHqLevel2SHData();
        initHqLevel2SZData();
        initTjData();
    }
    
    /**
     * Rebuilds jhList from the balancing config. The primary and backup strings are joined with
     * one "&" and split, and each non-empty piece is added once. Example: addresses "a:1&b:2" and
     * backupAddresses "b:2&c:3" join to "a:1&b:2&b:2&c:3", so jhList becomes a:1, b:2, c:3, with
     * the repeated b:2 skipped.
     */
    public void initJhData()
    {
        if (!AppContext.session.isJhEnabled())
        {
            return;
        }
        
        String address = "";
        
        // Cleared first so a second call does not stack entries on top of those from an earlier
        // call.
        if (jhList.size() > 0)
        {
            jhList.clear();
        }
        
        if (AppContext.session.isJhEnabled())
        {
            // When hasInvalidAddress reports a problem the config is repaired before it is read,
            // so the list is built from the repaired string.
            if (AddressManager.getInstance().jhAddress.hasInvalidAddress(AddressManager.getInstance().jhAddress.addresses))
            {
                AddressManager.getInstance().jhAddress.repairAddresses();
            }
            
            address += AddressManager.getInstance().jhAddress.addresses;
            
            // The separator is added only when missing, so "a:1&" and "a:1" both join the backups
            // as "a:1&..."; an empty primary string yields a leading "&", whose empty piece is
            // dropped below.
            if (!address.endsWith("&"))
            {
                address += "&";
            }
            
            address += AddressManager.getInstance().jhAddress.backupAddresses;
        }
        
        // The split result is checked for null and for length before it is used.
        String[] addressAry = StringUtils.split(address, "&");
        
        if (addressAry != null && addressAry.length > 0)
        {
            for(String s : addressAry)
            {
                if (!StringUtils.isEmpty(s))
                {
                    // contains keeps only the first copy, so an address present in both the
                    // primary and the backup string shows as one row.
                    if (!jhList.contains(s))
                    {
                        jhList.add(s);
                    }
                }
            }
        }
    }
    
    /**
     * Rebuilds hqList in the same way as initJhData, but every read goes through getHqAddress,
     * which picks the Level-2 or the normal quote config from the app listener on each call.
     */
    public void initHqData()
    {
        if (!AppContext.session.isHqEnabled())
        {
            return;
        }
        
        String address = "";
        
        if (hqList.size() > 0)
        {
            hqList.clear();
        }
        
        if (AppContext.session.isHqEnabled())
        {
            // getHqAddress is queried again for each access; these calls return the same config as
            // long as the Level-2 setting does not change in between.
            if (getHqAddress().hasInvalidAddress(getHqAddress().addresses))
            {
                getHqAddress().repairAddresses();
            }
            
            address += getHqAddress().addresses;
            
            if (!address.endsWith("&"))
            {
                address += "&";
            }
            
            address += getHqAddress().backupAddresses;
        }
        
        String[] addressAry = StringUtils.split(address, "&");
        
        if (addressAry != null && addressAry.length > 0)
        {
            for(String s : addressAry)
            {
                if (!StringUtils.isEmpty(s))
                {
                    if (!hqList.contains(s))
                    {
                        hqList.add(s);
                    }
                }
            }
        }
    }
    
    
    /**
     * Same rebuild as initJhData, for the Level-2 Shanghai config. The inner read is gated by the
     * Level-2 Shanghai flag, so with that flag off the list stays empty.
     */
    public void initHqLevel2SHData()
    {
        if (!AppContext.session.isHqLevel2ShEnabled())
        {
            return;
        }
        
        String address = "";
        
        if (hl2shList.size() > 0)
        {
            hl2shList.clear();
        }
        
        if (AppContext.session.isHqLevel2ShEnabled())
        {
            if (AddressManager.getInstance().hqLevel2ShAddress.hasInvalidAddress(AddressManager.getInstance().hqLevel2ShAddress.addresses))
            {
                AddressManager.getInstance().hqLevel2ShAddress.repairAddresses();
            }
            
            address += AddressManager.getInstance().hqLevel2ShAddress.addresses;
            
            if (!address.endsWith("&"))
            {
                address += "&";
            }
            
            // Backups are appended after the primaries, so primary entries come first in the list
            // and therefore in the rows.
            address += AddressManager.getInstance().hqLevel2ShAddress.backupAddresses;
        }
        
        String[] addressAry = StringUtils.split(address, "&");
        
        if (addressAry != null && addressAry.length > 0)
        {
            for(String s : addressAry)
            {
                if (!StringUtils.isEmpty(s))
                {
                    if (!hl2shList.contains(s))
                    {
                        hl2shList.add(s);
                    }
                }
            }
        }
    }
    
    /**
     * Same rebuild as initJhData, for the Level-2 Shenzhen config. The inner read is gated by the
     * Level-2 Shenzhen flag, as in initHqLevel2SHData.
     */
    public void initHqLevel2SZData()
    {
        if (!AppContext.session.isHqLevel2SzEnabled())
        {
            return;
        }
        
        String address = "";
        
        if (hl2szList.size() > 0)
        {
            hl2szList.clear();
        }
        
        if (AppContext.session.isHqLevel2SzEnabled())
        {
            if (AddressManager.getInstance().hqLevel2SzAddress.hasInvalidAddress(AddressManager.getInstance().hqLevel2SzAddress.addresses))
            {
                AddressManager.getInstance().hqLevel2SzAddress.repairAddresses();
            }
            
            address += AddressManager.getInstance().hqLevel2SzAddress.addresses;
            
            if (!address.endsWith("&"))
            {
                address += "&";
            }
            
            address += AddressManager.getInstance().hqLevel2SzAddress.backupAddresses;
        }
        
        String[] addressAry = StringUtils.split(address, "&");
        
        if (addressAry != null && addressAry.length > 0)
        {
            for(String s : addressAry)
            {
                if (!StringUtils.isEmpty(s))
                {
                    if (!hl2szList.contains(s))
                    {
                        hl2szList.add(s);
                    }
                }
            }
        }
    }
    
    /**
     * Rebuilds jyList from the trading config, with the same join, split and de-duplication as
     * initJhData.
     */
    public void initJyData()
    {
        if (!AppContext.session.isJyEnabled())
        {
            return;
        }
        
        String address = "";
        
        if (jyList.size() > 0)
        {
            jyList.clear();
        }
        
        if (AppContext.session.isJyEnabled())
        {
            if (AddressManager.getInstance().jyAddress.hasInvalidAddress(AddressManager.getInstance().jyAddress.addresses))
            {
                AddressManager.getInstance().jyAddress.repairAddresses();
            }
            
            address += AddressManager.getInstance().jyAddress.addresses;
            
            if (!address.endsWith("&"))
            {
                address += "&";
            }
            
            address += AddressManager.getInstance().jyAddress.backupAddresses;
        }
        
        String[] addressAry = StringUtils.split(address, "&");
        
        if (addressAry != null && addressAry.length > 0)
        {
            for(String s : addressAry)
            {
                if (!StringUtils.isEmpty(s))
                {
                    if (!jyList.contains(s))
                    {
                        jyList.add(s);
                    }
                }
            }
        }
    }

    /**
     * 获取统计地址
     */
    public void initTjData()
    {
        if (!AppContext.session.isTjEnabled())
        {
            return;
        }

        String address = "";

        if (tjList.size() > 0)
        {
            tjList.clear();
        }

        if (AppContext.session.isTjEnabled())
        {
            if(AddressManager.getInstance().tjAddress.hasInvalidAddress(AddressManager.getInstance().tjAddress.addresses))
            {
                AddressManager.getInstance().tjAddress.repairAddresses();
            }

            address += AddressManager.getInstance().tjAddress.addresses;

            if (!address.endsWith("&"))
            {
                address += "&";
            }

            address += AddressManager.getInstance().tjAddress.backupAddresses;
        }

        String[] addressAry = StringUtils.split(address, "&");

        if (addressAry != null && addressAry.length > 0)
        {
            for(String s : addressAry)
            {
                // Uses Android's TextUtils.isEmpty, true for null or a zero-length piece, where
                // the other init methods use StringUtils.isEmpty.
                if (!TextUtils.isEmpty(s))
                {
                    if (!tjList.contains(s))
                    {
                        tjList.add(s);
                    }
                }
            }
        }
    }
    
    /**
     * Rebuilds zxList from the info config, with the same join, split and de-duplication as
     * initJhData.
     */
    public void initZxData()
    {
        if (!AppContext.session.isZxEnabled())
        {
            return;
        }
        
        String address = "";
        
        if (zxList.size() > 0)
        {
            zxList.clear();
        }
        
        if (AppContext.session.isZxEnabled())
        {
            if (AddressManager.getInstance().zxAddress.hasInvalidAddress(AddressManager.getInstance().zxAddress.addresses))
            {
                AddressManager.getInstance().zxAddress.repairAddresses();
            }
            
            address += AddressManager.getInstance().zxAddress.addresses;
            
            if (!address.endsWith("&"))
            {
                address += "&";
            }
            
            address += AddressManager.getInstance().zxAddress.backupAddresses;
        }
        
        String[] addressAry = StringUtils.split(address, "&");
        
        if (addressAry != null && addressAry.length > 0)
        {
            for(String s : addressAry)
            {
                if (!StringUtils.isEmpty(s))
                {
                    if (!zxList.contains(s))
                    {
                        zxList.add(s);
                    }
                }
            }
        }
    }
 
    /**
     * Builds the title row for one category code: 0 balancing, 1 quote, 8 Level-2 Shanghai, 9
     * Level-2 Shenzhen, 2 trading, 3 info, 5 statistics. Any other code yields a row whose text
     * view has no text.
     */
    public final LinearLayout createSectionHeader(int type)
    {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParam);
        layout.setOrientation(LinearLayout.HORIZONTAL);    
        
        TextView sectionTextView = new TextView(this);
        // Fixed 30dp height with 15dp left and 8dp top margins; the 15dp left margin matches that
        // of the add and delete buttons below.
        LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dipToPx(30));
        textViewLayoutParam.setMargins(ResourceUtils.dipToPx(15), ResourceUtils.dipToPx(8), 0, 0);
        sectionTextView.setLayoutParams(textViewLayoutParam);
        sectionTextView.setTextColor(Color.BLACK);
        if (type == 0)
        {
            sectionTextView.setText("均衡地址");
        }
        else if (type == 1)
        {
            // The quote label gains "L2" when Level2Util reports Level-2 on; this is a different
            // source from the app listener that getHqAddress reads.
            sectionTextView.setText("行情" + (Level2Util.getInstance().isLevel2Enabled() ? "L2" : "") + "地址");
        }
        else if (type == 8)
        {
            sectionTextView.setText("行情Level2(上海)地址");
        }
        else if (type == 9)
        {
            sectionTextView.setText("行情Level2(深圳)地址");
        }
        else if (type == 2)
        {
            sectionTextView.setText("交易地址");
        }
        else if (type == 3)
        {
            sectionTextView.setText("资讯地址");
        }
        else if (type == 5)
        {
            sectionTextView.setText("统计地址");
        }
        
        layout.addView(sectionTextView);
        
        return layout;
    }
    
    /**
     * Builds the add row for one category code: an add button tagged with the code and a text box
     * filling the rest of the width. The box is also stored in the matching input field so
     * addButtonListener can find it; an unknown code builds the row but stores no box.
     */
    @SuppressLint("NewApi")
    public final LinearLayout createInputRow(int type)
    {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParam);
        layout.setOrientation(LinearLayout.HORIZONTAL);  
        layout.setBackgroundColor(Color.WHITE);
        ImageButton addButton;
        addButton = new ImageButton(this);
        LinearLayout.LayoutParams addButtonLayoutParams = new LinearLayout.LayoutParams(ResourceUtils.dipToPx(30), ResourceUtils.dipToPx(30));
        addButtonLayoutParams.setMargins(ResourceUtils.dipToPx(15), ResourceUtils.dipToPx(5), 0, 0);
        addButton.setLayoutParams(addButtonLayoutParams);
        // The code is stored as a boxed Integer; addButtonListener turns it back into a number
        // through toString and StringUtils.toInt.
        addButton.setTag(type);
        addButton.setOnClickListener(addButtonListener);
        addButton.setBackgroundResource(ResourceUtils.getDrawableId(this, "tzt_searchstock_addstock_icon"));
        
        EditText inputEditText = new EditText(this);
        // Width 0 with weight 1 lets the box take all the width left after the 30dp button and its
        // 15dp margin.
        LinearLayout.LayoutParams inputEditTextLayoutParam = new LinearLayout.LayoutParams(0, ResourceUtils.dipToPx(40));
        inputEditTextLayoutParam.weight = 1;
        inputEditText.setLayoutParams(inputEditTextLayoutParam);
        inputEditText.setPadding(ResourceUtils.dipToPx(15), 0, 0, 0);
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEditText.setHint("添加地址(格式: ip:端口)");
        inputEditText.setTag(type + "");
        inputEditText.setBackgroundDrawable(null);
        inputEditText.setTextColor(Color.BLACK);
        inputEditText.setHintTextColor(Color.parseColor("#CCCCCC"));
        inputEditText.setGravity(Gravity.CENTER_VERTICAL);
        
        // Code 2 (trading) is stored in szInput; insertAddOrPort relies on these fields to tell
        // the sections apart by identity.
        if (type == 0)
        {
            jhInput = inputEditText;
        }
        else if (type == 1)
        {
        	hqInput = inputEditText;
        }
        else if (type == 2)
        {
            szInput = inputEditText;
        }
        else if (type == 3)
        {
            zxInput = inputEditText;
        }
        else if (type == 8)
        {
            hl2shInput = inputEditText;
        }
        else if (type == 9)
        {
            hl2szInput = inputEditText;
        }
        else if (type == 5)
        {
            tjInput = inputEditText;
        }
        
        layout.addView(addButton);
        layout.addView(inputEditText);
        
        return layout;
    }
    
    /**
     * Returns the quote config in use: the Level-2 quote config when the app listener reports
     * Level-2 on, otherwise the normal one. Callers query it again on each access, so the choice
     * follows the current setting.
     */
    public AddressConfig getHqAddress()
    {
        if (AppContext.getInstance().getListener().isLevel2Enabled())
        {
            return AddressManager.getInstance().hqLevel2Address;
        }
        else
        {
            return AddressManager.getInstance().hqAddress;
        }
    }
    
    /**
     * Maps the tapped add button's code tag to its section's input box and passes that box, with
     * its current text, to insertAddOrPort. A tag matching no code does nothing.
     */
    public View.OnClickListener addButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == null)
            {
                return;
            }
            
            // Each branch parses the tag again; the codes match those passed to createInputRow by
            // onInit.
            if (StringUtils.toInt(v.getTag().toString()) == 0)
            {
                insertAddOrPort(jhInput, jhInput.getText().toString());
            }
            else if (StringUtils.toInt(v.getTag().toString()) == 1)
            {
            	insertAddOrPort(hqInput, hqInput.getText().toString());
            }
            else if (StringUtils.toInt(v.getTag().toString()) == 2)
            {
                insertAddOrPort(szInput, szInput.getText().toString());
            }
            else if (StringUtils.toInt(v.getTag().toString()) == 3)
            {
                insertAddOrPort(zxInput, zxInput.getText().toString());
            }
            else if (StringUtils.toInt(v.getTag().toString()) == 8)
            {
                insertAddOrPort(hl2shInput, hl2shInput.getText().toString());
            }
            else if (StringUtils.toInt(v.getTag().toString()) == 9)
            {
                insertAddOrPort(hl2szInput, hl2szInput.getText().toString());
            }
            else if (StringUtils.toInt(v.getTag().toString()) == 5)
            {
                insertAddOrPort(tjInput, tjInput.getText().toString());
            }
        }
    };
    
 // 是否经已存在端口地址
    public boolean bCheckAddPort(String Address,String data)
    {
        boolean bOk = false;
        if (!StringUtils.isEmpty(Address))
        {
            // A list string shorter than data cannot hold it as an entry, so the split is skipped.
            if (Address.length() >= data.length())
            {
                String AddPort = Address;
                // A trailing "&" is added before splitting, so the last entry is ended in the same
                // way as the others.
                if (!AddPort.endsWith("&"))
                    AddPort = AddPort + "&";
                String[] addr = StringUtils.split(AddPort, "&");
                for(String s : addr)
                {
                    if (s.equals(data))
                    {
                        bOk = true;
                        break;
                    }
                }
            }
        }
        return bOk;
    }
    
    /**
     * Handles one add request: checks the host:port shape, then, for the section whose box is
     * input, checks duplicates with canAddAddress, clears the box, appends a row and writes the
     * entry into the config before saving. The section is chosen by comparing input with the
     * stored box fields by identity.
     */
    public void insertAddOrPort(EditText input,String data)
    {
        if (data != null)
        {
            // Surrounding spaces are trimmed, so " a:1 " is stored as "a:1".
            data = data.trim();
        }
        
        if (!(data.indexOf(":") > 0) || (data.indexOf(":") == data.length() - 1))
        {
            startDialog(1901, "提示信息", "格式为“地址:端口”", 3, null);
            return;
        }
        
        if (input == jhInput)
        { 
            // A rejected address leaves the box text and the config as they were.
            if (canAddAddress(data, 0))
            {
                jhInput.setText("");
            	addAddressRow("JH", data, -1);
            	
            	// The entry goes into both backupAddresses and addresses through appendEntry,
            	// which supplies the "&" separators.
            	if (AppContext.session.isJhEnabled() && AddressManager.getInstance().jhAddress != null)
                {
                    AddressManager.getInstance().jhAddress.backupAddresses = appendEntry(AddressManager.getInstance().jhAddress.backupAddresses, data);
                    AddressManager.getInstance().jhAddress.addresses = appendEntry(AddressManager.getInstance().jhAddress.addresses, data);
                }

            	// saveAddressConfig runs before the manager's jhAddress reference is set to null;
            	// initAddresses is called after both.
            	AddressManager.getInstance().saveAddressConfig();
                AddressManager.getInstance().jhAddress = null;
            }
        }
        else if (input == hqInput)
        {
            if (canAddAddress(data, 1))
            {
                hqInput.setText("");
            	addAddressRow("H", data, -1);
            	
            	if (AppContext.session.isHqEnabled() && getHqAddress() != null)
                {
                	getHqAddress().backupAddresses = appendEntry(getHqAddress().backupAddresses, data);
                	getHqAddress().addresses = appendEntry(getHqAddress().addresses, data);
                }

            	AddressManager.getInstance().saveAddressConfig();
               // Nulls whichever quote config getHqAddress would return right now, which is the
               // one just written.
               setHqAddressNull();
            }
        }
        else if (input == hl2shInput)
        {
            if (canAddAddress(data, 8))
            {
                hl2shInput.setText("");
                addAddressRow("HL2SH", data, -1);
                
                if (AppContext.session.isHqLevel2ShEnabled() && AddressManager.getInstance().hqLevel2ShAddress != null)
                {
                    AddressManager.getInstance().hqLevel2ShAddress.backupAddresses = appendEntry(AddressManager.getInstance().hqLevel2ShAddress.backupAddresses, data);
                    AddressManager.getInstance().hqLevel2ShAddress.addresses = appendEntry(AddressManager.getInstance().hqLevel2ShAddress.addresses, data);
                }

                AddressManager.getInstance().saveAddressConfig();
                AddressManager.getInstance().hqLevel2ShAddress = null;
            }
        }
        else if (input == hl2szInput)
        {
            if (canAddAddress(data, 9))
            {
                hl2szInput.setText("");
                addAddressRow("HL2SZ", data, -1);
                
                if (AppContext.session.isHqLevel2SzEnabled() && AddressManager.getInstance().hqLevel2SzAddress != null)
                {
                    AddressManager.getInstance().hqLevel2SzAddress.backupAddresses = appendEntry(AddressManager.getInstance().hqLevel2SzAddress.backupAddresses, data);
                    AddressManager.getInstance().hqLevel2SzAddress.addresses = appendEntry(AddressManager.getInstance().hqLevel2SzAddress.addresses, data);
                }

                AddressManager.getInstance().saveAddressConfig();
                AddressManager.getInstance().hqLevel2SzAddress = null;
            }
        }
        else if (input == szInput)
        {
            // The trading section's box is szInput; its rows use the prefix "J".
            if (canAddAddress(data, 2))
            {
                szInput.setText("");
                addAddressRow("J", data, -1);
                
                if (AppContext.session.isJyEnabled() && AddressManager.getInstance().jyAddress != null)
                {
                    AddressManager.getInstance().jyAddress.backupAddresses = appendEntry(AddressManager.getInstance().jyAddress.backupAddresses, data);
                    AddressManager.getInstance().jyAddress.addresses = appendEntry(AddressManager.getInstance().jyAddress.addresses, data);
                }
                
                AddressManager.getInstance().saveAddressConfig();
                AddressManager.getInstance().jyAddress = null;
            }
        }
        else if (input == zxInput)
        {
            if (canAddAddress(data, 3))
            {
                zxInput.setText("");
                addAddressRow("Z", data, -1);
                
                if (AppContext.session.isZxEnabled() && AddressManager.getInstance().zxAddress != null)
                {
                    AddressManager.getInstance().zxAddress.backupAddresses = appendEntry(AddressManager.getInstance().zxAddress.backupAddresses, data);
                    AddressManager.getInstance().zxAddress.addresses = appendEntry(AddressManager.getInstance().zxAddress.addresses, data);
                }
                
                AddressManager.getInstance().saveAddressConfig();
                AddressManager.getInstance().zxAddress = null;
            }
        }
        else if (input == tjInput)
        {
            if (canAddAddress(data, 5))
            {
                tjInput.setText("");
                addAddressRow("T", data, -1);

                if (AppContext.session.isTjEnabled() && AddressManager.getInstance().tjAddress != null)
                {
                    AddressManager.getInstance().tjAddress.backupAddresses = appendEntry(AddressManager.getInstance().tjAddress.backupAddresses, data);
                    AddressManager.getInstance().tjAddress.addresses = appendEntry(AddressManager.getInstance().tjAddress.addresses, data);
                }


                AddressManager.getInstance().saveAddressConfig();
                AddressManager.getInstance().tjAddress = null;
            }
        }
        
        // Runs after every branch, including when canAddAddress rejected the entry or input
        // matched no box; only a format error returns before it.
        AddressManager.getInstance().initAddresses();
    }

    
    /**
     * Sets to null the same AddressManager field that getHqAddress would return, chosen by the
     * same listener check.
     */
    public void setHqAddressNull()
    {
         if (AppContext.getInstance().getListener().isLevel2Enabled())
         {
             AddressManager.getInstance().hqLevel2Address = null;
         }
         else
         {
             AddressManager.getInstance().hqAddress = null;
         }
    }
    
    /**
     * Returns false and shows a dialog when data is empty or already an entry of the section's
     * primary addresses string, checked with bCheckAddPort; backup-only entries are not checked. A
     * disabled section skips the duplicate check and returns true.
     */
    public final boolean canAddAddress(String data,int section)
    {
        if (data.length() <= 0)
        {
            startDialog(1901, "提示信息", "不能为空!", 3, null);
            return false;
        }

        // An unknown section code takes the quote check, since default shares the case 1 block.
        switch (section)
        {
            case 0://均衡
            {
                if (AppContext.session.isJhEnabled())
                {
                    if (bCheckAddPort(AddressManager.getInstance().jhAddress.addresses, data))
                    {
                        startDialog(1901, "提示信息", "服务器" + data + "已经存在!", 3, null);
                        return false;
                    }
                }
                return true;
            }
            case 1://行情
            default:
            {
                if (AppContext.session.isHqEnabled())
                {
                    // The quote duplicate check reads getHqAddress, so it compares against the
                    // Level-2 or the normal quote list, whichever is current.
                    if (bCheckAddPort(getHqAddress().addresses, data))
                    {
                        startDialog(1901, "提示信息", "服务器" + data + "已经存在!", 3, null);
                        return false;
                    }
                }
                return true;
            }
            case 8://行情Level2上交所
            {
                if (AppContext.session.isHqLevel2ShEnabled())
                {
                    if (bCheckAddPort(AddressManager.getInstance().hqLevel2ShAddress.addresses, data))
                    {
                        startDialog(1901, "提示信息", "服务器" + data + "已经存在!", 3, null);
                        return false;
                    }
                }
                return true;
            }
            case 9://行情Level2深交所
            {
                if (AppContext.session.isHqLevel2SzEnabled())
                {
                    if (bCheckAddPort(AddressManager.getInstance().hqLevel2SzAddress.addresses, data))
                    {
                        startDialog(1901, "提示信息", "服务器" + data + "已经存在!", 3, null);
                        return false;
                    }
                }
                return true;
            }
            case 2://交易
            {
                if (AppContext.session.isJyEnabled())
                {
                    if (bCheckAddPort(AddressManager.getInstance().jyAddress.addresses, data))
                    {
                        startDialog(1901, "提示信息", "服务器" + data + "已经存在!", 3, null);
                        return false;
                    }
                }
                return true;
            }
            case 3://资讯
            {
                if (AppContext.session.isZxEnabled())
                {
                    if (bCheckAddPort(AddressManager.getInstance().zxAddress.addresses, data))
                    {
                        startDialog(1901, "提示信息", "服务器" + data + "已经存在!", 3, null);
                        return false;
                    }
                }
                // 资讯地址还需与均衡地址比对
                if (AppContext.session.isJhEnabled())
                {
                    if (bCheckAddPort(AddressManager.getInstance().jhAddress.addresses, data))
                    {
                        startDialog(1901, "提示信息", "服务器" + data + "已经存在!", 3, null);
                        return false;
                    }
                }
                return true;
            }
            case 5://统计
            {
                if (AppContext.session.isTjEnabled())
                {
                    if (bCheckAddPort(AddressManager.getInstance().tjAddress.addresses, data))
                    {
                        startDialog(1901, "提示信息", "服务器" + data + "已经存在!", 3);
                        return false;
                    }
                }
                return true;
            }
        }
    }
    
    
    /**
     * Builds one address row, a delete button plus a "服务器:  address" label, and adds it to the
     * container named by type: "H", "HL2SH", "HL2SZ", "J", "Z", "T" or "JH". A layoutIndex of 0 or
     * more inserts at that child index, so 0 puts the row above the existing ones; a negative
     * index appends. An unknown type builds the row but attaches it nowhere.
     */
    public final void addAddressRow(String type, String address, int layoutIndex) 
    {
        LinearLayout addressLayout = new LinearLayout(this);
        LinearLayout.LayoutParams addressLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addressLayout.setLayoutParams(addressLayoutParam);
        addressLayout.setOrientation(LinearLayout.HORIZONTAL);
        addressLayout.setTag(type + address);
        
        ImageButton deleteButton;
        deleteButton = new ImageButton(this);
        LinearLayout.LayoutParams deleteButtonLayoutParams = new LinearLayout.LayoutParams(ResourceUtils.dipToPx(30), ResourceUtils.dipToPx(30));
        deleteButtonLayoutParams.setMargins(ResourceUtils.dipToPx(15), ResourceUtils.dipToPx(5), 0, 0);
        deleteButton.setLayoutParams(deleteButtonLayoutParams);
        // The delete button carries its own row, so the listener can read the row's tag and remove
        // exactly this view.
        deleteButton.setTag(addressLayout);
        deleteButton.setOnClickListener(deleteButtonListener);
        deleteButton.setBackgroundResource(ResourceUtils.getDrawableId(this, "tzt_searchstock_delstock_icon"));
        
        TextView textView = new TextView(this);  
        LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(0, ResourceUtils.dipToPx(40));
        textViewLayoutParam.weight = 1;
        textView.setLayoutParams(textViewLayoutParam);
        textView.setPadding(ResourceUtils.dipToPx(15), 0, 0, 0);
        textView.setText("服务器:  " + address);
        textView.setTextSize(15);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        
        addressLayout.addView(deleteButton);
        addressLayout.addView(textView);
        
        // Matching uses String equality, so type must match a case exactly, including letter case.
        switch (type)
        {
            case "H"://行情
            {
                if (layoutIndex >= 0)
                {
                    hqLayout.addView(addressLayout, layoutIndex);
                }
                else
                {
                    hqLayout.addView(addressLayout);
                }
                break;
            }
            case "HL2SH"://行情Level2上交所
            {
                if (layoutIndex >= 0)
                {
                    hl2shLayout.addView(addressLayout, layoutIndex);
                }
                else
                {
                    hl2shLayout.addView(addressLayout);
                }
                break;
            }
            case "HL2SZ"://行情Level2深交所
            {
                if (layoutIndex >= 0)
                {
                    hl2szLayout.addView(addressLayout, layoutIndex);
                }
                else
                {
                    hl2szLayout.addView(addressLayout);
                }
                break;
            }
            case "J"://交易
            {
                if (layoutIndex >= 0)
                {
                    jyLayout.addView(addressLayout, layoutIndex);
                }
                else
                {
                    jyLayout.addView(addressLayout);
                }
                break;
            }
            case "Z"://资讯
            {
                if (layoutIndex >= 0)
                {
                    zxLayout.addView(addressLayout, layoutIndex);
                }
                else
                {
                    zxLayout.addView(addressLayout);
                }

                break;
            }
            case "T"://统计
            {
                if (layoutIndex >= 0)
                {
                    tjLayout.addView(addressLayout, layoutIndex);
                }
                else
                {
                    tjLayout.addView(addressLayout);
                }

                break;
            }
            case "JH"://均衡
            {
                if (layoutIndex >= 0)
                {
                    jhLayout.addView(addressLayout, layoutIndex);
                }
                else
                {
                    jhLayout.addView(addressLayout);
                }
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Deletes the row whose delete button was tapped: recovers the category code and the address
     * from the row tag, asks canDeleteAddress, then calls removeAddress.
     */
    public View.OnClickListener deleteButtonListener = new View.OnClickListener()
    {
        // Kept on the listener instance, so they hold the values from the last parsed tag between
        // clicks.
        public String address = "";
        public int type = 0;
        
        @Override
        public void onClick(View v)
        {
            Object obj = v.getTag();
            
            // The button's tag must be the row built by addAddressRow; anything else is ignored.
            if (obj == null || !(obj instanceof LinearLayout))
            {
                return;
            }
            
            LinearLayout addressLayout = (LinearLayout) obj;
            
            String showingTip = "";
            
            obj = addressLayout.getTag();
            if (obj != null && obj instanceof String)
            {
                showingTip = (String) obj;
                
                // A tag of one character or less cannot hold both a prefix and an address.
                if (showingTip.length() <= 1)
                {
                    return;
                }
                
                // 标签由类型前缀和地址组成
                int prefixLength = 1;
                
                if (showingTip.startsWith("HL2SH"))
                {
                    type = 8;
                    prefixLength = 5;
                }
                else if (showingTip.startsWith("HL2SZ"))
                {
                    type = 9;
                    prefixLength = 5;
                }
                else if (showingTip.startsWith("H"))
                {
                    type = 1;
                }
                else if (showingTip.startsWith("JH"))
                {
                    type = 0;
                    prefixLength = 2;
                }
                else if (showingTip.startsWith("J"))
                {
                    type = 2;
                }
                else if (showingTip.startsWith("Z"))
                {
                    type = 3;
                }
                else if (showingTip.startsWith("T"))
                {
                    type = 5;
                }
                else
                {
                    return;
                }
                
                address = addressLayout.getTag().toString().substring(prefixLength);
            }
            
            // Nothing changes when the deletion is refused.
            if (!canDeleteAddress(address, type))
            {
                return;
            }
            
            removeAddress(address, type, addressLayout, showingTip);
        }
    };
    
    /**
     * Returns false for an empty address, or when the live link of that section is currently using
     * it, showing an "in use" dialog in that case; otherwise true. Each check applies only when
     * the section is enabled and its config reference in AddressManager is not null.
     */
    public boolean canDeleteAddress(String address, int type)
    {
        if (address.length() <= 0)
        {
            return false;
        }
        
        // Quote deletion compares against tztLinkThread.hqLink, whichever of the two quote configs
        // getHqAddress points to.
        if (type == 1 && AppContext.session.isHqEnabled() && getHqAddress() != null)
        {
            // compareTo returning 0 means the strings are equal, so only an exact host:port match
            // blocks deletion.
            if (tztLinkThread.hqLink.getCurrAddressPort().compareTo(address) == 0)
            {
                startDialog(1901, "提示信息", "服务器" + address + "正在使用,不允许删除!", 3, null);
                return false;
            }
        }
        
        if (type == 2 && AppContext.session.isJyEnabled() && AddressManager.getInstance().jyAddress != null)
        {
            if (tztLinkThread.jyLink.getCurrAddressPort().compareTo(address) == 0)
            {
                startDialog(1901, "提示信息", "服务器" + address + "正在使用,不允许删除!", 3, null);
                return false;
            }
        }
        
        if (type == 3 && AppContext.session.isZxEnabled() && AddressManager.getInstance().zxAddress != null)
        {
            if (tztLinkThread.zxLink.getCurrAddressPort().compareTo(address) == 0)
            {
                startDialog(1901, "提示信息", "服务器" + address + "正在使用,不允许删除!", 3, null);
                return false;
            }
        }
        
        if (type == 0 && AppContext.session.isJhEnabled() && AddressManager.getInstance().jhAddress != null)
        {
            // For balancing, Level-2 and statistics the link may be null, and a null link does not
            // block deletion.
            Link jhLink = tztLinkThread.jhLink;
            if (jhLink != null && jhLink.getCurrAddressPort().compareTo(address) == 0)
            {
                startDialog(1901, "提示信息", "服务器" + address + "正在使用,不允许删除!", 3, null);
                return false;
            }
        }
        
        if (type == 8 && AppContext.session.isHqLevel2ShEnabled() && AddressManager.getInstance().hqLevel2ShAddress != null)
        {
            Link hl2shLink = tztLinkThread.hqLevel2ShLink;
            if (hl2shLink != null && hl2shLink.getCurrAddressPort().compareTo(address) == 0)
            {
                startDialog(1901, "提示信息", "服务器" + address + "正在使用,不允许删除!", 3, null);
                return false;
            }
        }
        
        if (type == 9 && AppContext.session.isHqLevel2SzEnabled() && AddressManager.getInstance().hqLevel2SzAddress != null)
        {
            Link hl2szLink = tztLinkThread.hqLevel2SzLink;
            if (hl2szLink != null && hl2szLink.getCurrAddressPort().compareTo(address) == 0)
            {
                startDialog(1901, "提示信息", "服务器" + address + "正在使用,不允许删除!", 3, null);
                return false;
            }
        }

        if (type == 5 && AppContext.session.isTjEnabled() && AddressManager.getInstance().tjAddress != null)
        {
            Link tjLink = tztLinkThread.tjLink;
            if (tjLink != null && tjLink.getCurrAddressPort().compareTo(address) == 0)
            {
                startDialog(1901, "提示信息", "服务器" + address + "正在使用,不允许删除!", 3);
                return false;
            }
        }

        return true;
    }

    /**
     * Removes address from the section's cachedAddresses, addresses and backupAddresses strings
     * with removeEntry, takes the row out of its container and calls saveAddressConfig. The save
     * runs even when the section is disabled or type matches no branch.
     */
    public void removeAddress(String address, int type, View addressLayout, String showingTip)
    {
        // Same guard as in the listener: without a prefixed tag there is nothing to remove.
        if (showingTip.length() <= 1)
        {
            return;
        }
        
        if (type == 1)
        {
            if (AppContext.session.isHqEnabled())
            {
                // addresses and backupAddresses are the two strings the init methods join, so
                // clearing both keeps the entry out of the next rebuild; cachedAddresses is
                // cleared as well.
                getHqAddress().cachedAddresses = removeEntry(getHqAddress().cachedAddresses, address);
                getHqAddress().addresses = removeEntry(getHqAddress().addresses, address);
                getHqAddress().backupAddresses = removeEntry(getHqAddress().backupAddresses, address);

                // Removing the exact view passed in leaves the other rows and their order
                // untouched.
                hqLayout.removeView(addressLayout);
            }
        }
        else if (type == 2)
        {
            if (AppContext.session.isJyEnabled())
            {
                AddressManager.getInstance().jyAddress.cachedAddresses = removeEntry(AddressManager.getInstance().jyAddress.cachedAddresses, address);
                AddressManager.getInstance().jyAddress.addresses = removeEntry(AddressManager.getInstance().jyAddress.addresses, address);
                AddressManager.getInstance().jyAddress.backupAddresses = removeEntry(AddressManager.getInstance().jyAddress.backupAddresses, address);

                jyLayout.removeView(addressLayout);
            }
        }
        
        // The separate ifs from here on behave like the else-if chain above, since type holds a
        // single code.
        if (type == 3)
        {
            if (AppContext.session.isZxEnabled())
            {
                AddressManager.getInstance().zxAddress.cachedAddresses = removeEntry(AddressManager.getInstance().zxAddress.cachedAddresses, address);
                AddressManager.getInstance().zxAddress.addresses = removeEntry(AddressManager.getInstance().zxAddress.addresses, address);
                AddressManager.getInstance().zxAddress.backupAddresses = removeEntry(AddressManager.getInstance().zxAddress.backupAddresses, address);

                zxLayout.removeView(addressLayout);
            }
        }
        
        if (type == 0)
        {
            if (AppContext.session.isJhEnabled())
            {
                AddressManager.getInstance().jhAddress.cachedAddresses = removeEntry(AddressManager.getInstance().jhAddress.cachedAddresses, address);
                AddressManager.getInstance().jhAddress.addresses = removeEntry(AddressManager.getInstance().jhAddress.addresses, address);
                AddressManager.getInstance().jhAddress.backupAddresses = removeEntry(AddressManager.getInstance().jhAddress.backupAddresses, address);

                jhLayout.removeView(addressLayout);
            }
        }
        
        if (type == 8)
        {
            if (AppContext.session.isHqLevel2ShEnabled())
            {
                AddressManager.getInstance().hqLevel2ShAddress.cachedAddresses = removeEntry(AddressManager.getInstance().hqLevel2ShAddress.cachedAddresses, address);
                AddressManager.getInstance().hqLevel2ShAddress.addresses = removeEntry(AddressManager.getInstance().hqLevel2ShAddress.addresses, address);
                AddressManager.getInstance().hqLevel2ShAddress.backupAddresses = removeEntry(AddressManager.getInstance().hqLevel2ShAddress.backupAddresses, address);

                hl2shLayout.removeView(addressLayout);
            }
        }
        
        if (type == 9)
        {
            if (AppContext.session.isHqLevel2SzEnabled())
            {
                AddressManager.getInstance().hqLevel2SzAddress.cachedAddresses = removeEntry(AddressManager.getInstance().hqLevel2SzAddress.cachedAddresses, address);
                AddressManager.getInstance().hqLevel2SzAddress.addresses = removeEntry(AddressManager.getInstance().hqLevel2SzAddress.addresses, address);
                AddressManager.getInstance().hqLevel2SzAddress.backupAddresses = removeEntry(AddressManager.getInstance().hqLevel2SzAddress.backupAddresses, address);

                hl2szLayout.removeView(addressLayout);
            }
        }

        if (type == 5)
        {
            if (AppContext.session.isTjEnabled())
            {
                AddressManager.getInstance().tjAddress.cachedAddresses = removeEntry(AddressManager.getInstance().tjAddress.cachedAddresses, address);
                AddressManager.getInstance().tjAddress.addresses = removeEntry(AddressManager.getInstance().tjAddress.addresses, address);
                AddressManager.getInstance().tjAddress.backupAddresses = removeEntry(AddressManager.getInstance().tjAddress.backupAddresses, address);

                tjLayout.removeView(addressLayout);
            }
        }

        AddressManager.getInstance().saveAddressConfig();
    }

    /**
     * The "entry&" list without the entry that is exactly address; an entry that only contains it
     * (127.0.0.1:17778 for 127.0.0.1:1) stays. A list without the address comes back unchanged.
     */
    public static String removeEntry(String addresses, String address)
    {
        // Both strings are wrapped in "&" so only whole entries match, and the padding makes the
        // match index equal the entry's start in addresses. Example: in "a:1&b:2&c:3", removing
        // "b:2" finds "&b:2&" at 4, where b starts.
        int index = ("&" + addresses + "&").indexOf("&" + address + "&");
        // The cut drops the entry and the "&" after it: substring(0, 4) + substring(8) gives
        // "a:1&c:3". For a last entry without a trailing "&" the end is clamped to the length, so
        // removing "c:3" gives "a:1&b:2&". Only the first match is removed.
        return index < 0 ? addresses : addresses.substring(0, index) + addresses.substring(Math.min(index + address.length() + 1, addresses.length()));
    }

    /**
     * Appends address as a new "&"-terminated entry, first adding a separator if the existing
     * string lacks one. Examples: ("a:1", "b:2") gives "a:1&b:2&"; ("a:1&", "b:2") gives the same;
     * ("", "b:2") gives "b:2&".
     */
    private static String appendEntry(String addresses, String address)
    {
        if (!StringUtils.isEmpty(addresses) && !addresses.endsWith("&"))
        {
            addresses += "&";
        }
        return addresses + address + "&";
    }

    /**
     * Stores the fixed title in mTitle and shows it through setSelfTitle.
     */
    public void setTitle()
    {
        mTitle = "增删服务器地址";
        setSelfTitle();
    }
    
    /**
     * Passes mTitle to the setTitle(String) overload, where the no-argument setTitle above ends.
     */
    public void setSelfTitle()
    {
        setTitle(mTitle);
    }
}

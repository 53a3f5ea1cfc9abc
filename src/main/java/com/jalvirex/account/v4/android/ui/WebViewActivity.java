/*
 * Shows an external URL inside the framework's web activity and registers itself as the web module
 * named "external". onCreate reads url, title and statusColor from the intent. When a title is
 * given it builds a title bar with a back button. On Lollipop and later it colors the status bar,
 * then loads the URL. Incoming message 50100 gets a return built with code 1; every other message
 * gets null. Messages the module sends are forwarded to the H5 page.
 */
package com.jalvirex.account.v4.android.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.thinkive.framework.activity.BaseWebActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.jalvirex.mobile.account.R;

/**
 * Description: 外链页面
 */
public class WebViewActivity extends BaseWebActivity implements IWebModule {

    public String url;
    public String title = "";
    public String statusColor = "";
    /**
     * The color string is parsed only when a title is present, so without a title the status bar
     * keeps this initial value.
     */
    public int statusBarColor =0xFF188ACF;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the page loads, so messages for this module can reach it from the
        // start.
        ModuleManager.getInstance().registerModule(WebViewActivity.this);
            try {
                url = getIntent().getStringExtra("url");
                title = getIntent().getStringExtra("title");
                statusColor = getIntent().getStringExtra("statusColor");
            }catch (Exception e){}

            // The default string names the same color as the field's initial value.
            if (statusColor == null || statusColor.isEmpty()){
                statusColor =  "#188ACF";
            }
            if(title != null && !title.isEmpty()) {
                View view = View.inflate(this, R.layout.fxc_kh_title_view, null);
                TextView titleText = (TextView) view.findViewById(R.id.title);
                ImageView back = (ImageView) view.findViewById(R.id.back);
                titleText.setText(title);
                try{
                    // A string such as "#188ACF" parses to 0xFF188ACF. Text that Color.parseColor
                    // rejects falls back to a fixed color instead of failing.
                    statusBarColor = Color.parseColor(statusColor);
                }catch (Exception e){
                    statusBarColor = 0xFFEE1308;
                }
                view.setBackgroundColor(statusBarColor);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                setTitleBar(view);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  {
                // setStatusBarColor exists only from API 21, and the window draws the status-bar
                // background only with this flag set.
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                this.getWindow().setStatusBarColor(statusBarColor);
            }
            loadUrl(url);

        }

    @Override
    public void onModuleMessage(ModuleMessage moduleMessage) {

    }

    @Override
    public String returnWebViewName() {
        // This name identifies the web view to the framework's module routing.
        return "external";
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        if(appMessage.getMsgId() == 50100){
            return MessageManager.getInstance(this).buildMessageReturn(1,null,null);
        }
        return null;
    }

    @Override
    public void sendMessageByWebModule(AppMessage appMessage) {
        // Passes module messages on to the page's JavaScript side.
        sendMessageToH5(appMessage);
    }
}

// Stand-in for the hybrid SDK's web page activity (outside code that no registry serves): shows
// the page of extra "url" in a TKCommonWebFragmentImpl named by extra Constant.TK_WEBVIEW_NAME_KEY;
// back goes back in the page's history first.
package com.jalvirex.android.tkhybridsdk.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.thinkive.framework.JalvirexInitializer;
import com.jalvirex.android.tkhybridsdk.common.Constant;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragmentImpl;

public class TKWebActivity extends FragmentActivity {
    private TKCommonWebFragmentImpl fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        fragment = new TKCommonWebFragmentImpl();
        Bundle args = new Bundle();
        args.putString("url", getIntent().getStringExtra("url"));
        args.putString(Constant.TK_WEBVIEW_NAME_KEY, getIntent().getStringExtra(Constant.TK_WEBVIEW_NAME_KEY));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commit();
        JalvirexInitializer.getInstance().pushActivity(toString(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JalvirexInitializer.getInstance().popActivity(toString());
    }

    @Override
    public void onBackPressed() {
        if (fragment.getWebView() != null && fragment.getWebView().canGoBack()) {
            fragment.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }
}

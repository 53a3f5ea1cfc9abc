// Stand-in for the hybrid SDK's web page fragment (outside code that no registry serves): shows
// the page of argument "url" and registers as the module named by argument
// Constant.TK_WEBVIEW_NAME_KEY (a name of its own when none is given). Messages of its page that
// carry "eventType" are requests to the app (TKDelegateHelper); the others go to the handlers of
// the framework.
package com.jalvirex.android.tkhybridsdk.ui.fragment;

import android.os.Bundle;

import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.jalvirex.android.tkhybridsdk.TKDelegateHelper;
import com.jalvirex.android.tkhybridsdk.common.Constant;

public class TKCommonWebFragmentImpl extends BaseWebFragment implements IWebModule {
    private String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        name = args != null ? args.getString(Constant.TK_WEBVIEW_NAME_KEY) : null;
        if (name == null) {
            name = "tk_web_" + System.identityHashCode(this);
        }
        ModuleManager.getInstance().registerModule(this, name);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (url != null) {
            reloadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ModuleManager.getInstance().unRegisterModule(name, this);
    }

    @Override
    public String returnWebViewName() {
        return name;
    }

    @Override
    public String onMessageReceive(AppMessage message) {
        if (message.getContent() != null && message.getContent().has("eventType")) {
            return TKDelegateHelper.get().onPageRequest(this, message);
        }
        // the page's other messages go to the framework's handlers
        return message.getWebView() != null ? MessageManager.getInstance().sendMessage(message) : null;
    }

    @Override
    public void onModuleMessage(ModuleMessage message) {
    }

    @Override
    public void sendMessageByWebModule(AppMessage message) {
        sendMessageToH5(message);
    }
}

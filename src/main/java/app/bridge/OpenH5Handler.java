/*
 * Opens a web page in OpenMainActivity from a bridge message. Every display setting is read from
 * the content as a string with a default, and moduleName and url are required. When isCloseTopView
 * is "1", a message with code 50114 is first sent to the module given to the constructor. The
 * launch itself is posted to the framework handler, which builds an OpenPluginOption from the
 * settings and starts the activity in a new task; the code 1 reply is returned without waiting for
 * it.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.fxc.open.base.data.OpenPluginOption;

import org.json.JSONObject;

public class OpenH5Handler implements IMessageHandler {

    /**
     * Module that receives the 50114 message when isCloseTopView is "1".
     */
    public String targetModule;

    public OpenH5Handler(String targetModule) {
        this.targetModule = targetModule;
    }

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject controlCommand = appMessage.getContent();
        // optString without a default yields an empty string for a missing key, so the isEmpty
        // checks below catch an absent moduleName or url.
        final String moduleName = controlCommand.optString("moduleName");
        final String url = controlCommand.optString("url");
        // Flags are read as strings, and later only the exact value "1" turns a feature on; values
        // such as "true" or "yes" count as off.
        final String statusColor = controlCommand.optString("statusColor", "#188ACF");
        final String titleColor = controlCommand.optString("titleColor", "#FFFFFF");
        final String btnColor = controlCommand.optString("btnColor", "#FFFFFF");
        final String statusStyle = controlCommand.optString("statusStyle", "1");
        final String isShowBackBtn = controlCommand.optString("isShowBackBtn", "1");
        final String isShowCloseBtn = controlCommand.optString("isShowCloseBtn", "0");
        final String isCloseTopView = controlCommand.optString("isCloseTopView", "0");
        final String isChangeTitle = controlCommand.optString("isChangeTitle", "0");
        final String isUseFullScreenH5 = controlCommand.optString("isUseFullScreenH5", "0");
        final String isTKH5 = controlCommand.optString("isTKH5", "0");
        final String isUseCache = controlCommand.optString("isUseCache", "0");
        final String title = controlCommand.optString("title");
        final String isShowLoading = controlCommand.optString("isShowLoading", "0");
        final String loadingGIF = controlCommand.optString("loadingGIF", "0");
        final String progressColor = controlCommand.optString("progressColor");
        final String isSupportReInitH5 = controlCommand.optString("isSupportReInitH5", "0");
        final String isSupportPullRefresh = controlCommand.optString("isSupportPullRefresh", "0");


        // The module check runs first, so content missing both fields gets -5011501 ("module name
        // cannot be empty"). Only a present module with an empty url gets -5011502.
        if(moduleName == null || moduleName.isEmpty()){
            return MessageManager.getInstance(context).buildMessageReturn(-5011501,"模块名称不能为空",null);
        }

        if(url == null || url.isEmpty()){
            return MessageManager.getInstance(context).buildMessageReturn(-5011502,"链接地址不能为空",null);
        }

        if ("1".equals(isCloseTopView)) {
            // The close request carries empty content and is sent before the launch is posted. If
            // isCloseTopView is anything but "1", nothing is closed.
            AppMessage msg = new AppMessage(targetModule, 50114, new JSONObject());
            MessageManager.getInstance(context).sendMessage(msg);
        }

        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                OpenPluginOption option = new OpenPluginOption();
                option.setModuleName(moduleName);
                option.setTitle(title);
                option.setTitleColor(titleColor);
                option.setBtnColor(btnColor);
                option.setStatusColor(statusColor);
                option.setStatusStyle(statusStyle);
                option.setChangeTitle("1".equals(isChangeTitle));
                option.setShowCloseBtn("1".equals(isShowCloseBtn));
                option.setShowBackBtn("1".equals(isShowBackBtn));
                option.setUseFullScreenH5("1".equals(isUseFullScreenH5));
                option.setShowBackBtn("1".equals(isShowBackBtn));
                option.setTKH5("1".equals(isTKH5));
                option.setUseCache("1".equals(isUseCache));
                // The loading mode is inverted from the flag: isShowLoading "1" gives mode 0, and
                // any other value, including the default "0", gives mode 1.
                option.setLoadingMode("1".equals(isShowLoading) ? 0 : 1);
                option.setLoadingGif(loadingGIF);
                option.setProgressColor(progressColor);
                option.setSupportReInitH5("1".equals(isSupportReInitH5));
                option.setSupportPullRefresh("1".equals(isSupportPullRefresh));
                Intent open_h5 = new Intent();
                open_h5.setClassName(context, "com.jalvirex.account.v4.android.ui.OpenMainActivity");
                open_h5.putExtra("url", url);
                open_h5.putExtra("open_plugin_option", option);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity,
                // and the context here is never cast.
                open_h5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(open_h5);
            }
        });

        return MessageManager.getInstance(context).buildMessageReturn(1,null,null);
    }
}

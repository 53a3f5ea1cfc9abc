/*
 * Handles Xiaomi push callbacks. A command result updates this receiver's fields and logs a status
 * message looked up by resource name; a successful register also puts the registration id into
 * PushHome.account, registers the Xiaomi channel when no account was held, and saves it.
 * Notification payloads are parsed as JSON, with a default for each key. On arrival, the title,
 * message, type, att, subtype and badge go to the notifier's updateBadge. Pass-through content
 * goes unparsed to the notifier's handleJsonMessage, while onReceiveRegisterResult stores the id
 * without registering or saving.
 */
package com.ralterex.mipush;

import PrineVo.tztAjaxLog;

import android.content.Context;

import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.push2.PushHome;

public class tztMiMessageReceiver extends PushMessageReceiver {

    /**
     * These fields hold arguments from the last successful commands and belong to this receiver
     * instance, not to PushHome.
     */
    public String regId;
    public String alias;
    public String account;
    public String  acceptStartTime;
    public String  acceptEndTime;
    public String topic;
    public long lastId = -1;

    /**
     * Writes every status line at error level under one tag, with the type placed before the text;
     * every call in this class passes an empty type.
     */
    public void log(String type, String showPushMessage) {
        tztAjaxLog.e("TztPushTag" ,"type=" + type + ";" + "showPushMessage=" + showPushMessage);
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        log("", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The argument list may be null or short, and a missing position gives null instead of
        // throwing; for example, a one-element list leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each branch below picks a string resource by name and formats it with the command
        // argument on success or with message.getReason() on failure.
        String showPushMessage = "";
        if ("register".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                regId = cmdArg1;
                // Emptiness is captured before PushHome.account is overwritten, so registerXiaomi
                // runs only when no account was held, while a later id just replaces it.
                boolean n = StringUtils.isEmpty(PushHome.account) ;
                PushHome.account = cmdArg1;
                tztAjaxLog.e( "TztPushTag","tztMiMessageReceiver->RegId=" + cmdArg1);
                if( n )
                {
                    PushHome.getInstance().registerXiaomi();
                }

                // The account is saved on every successful register, including when registration
                // had already happened.
                PushHome.getInstance().saveAccount();
                // The resource id is resolved by name against the application context, then read
                // through the callback's context.
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "register_success"));
            } else {
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "register_fail"));

            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                alias = cmdArg1;
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "set_alias_success"), alias);
            } else {
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "set_alias_fail"), message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // On success, unset-alias also writes cmdArg1 into alias, so the field holds the
                // last argument from either alias command.
                alias = cmdArg1;
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "unset_alias_success"), alias);
            } else {
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "unset_alias_fail"), message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                account = cmdArg1;
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "set_account_success"), account);
            } else {
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "set_account_fail"), message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // Like unset-alias, a successful unset-account overwrites account with the
                // command's argument.
                account = cmdArg1;
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "unset_account_success"), account);
            } else {
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "unset_account_fail"), message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                topic = cmdArg1;
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "subscribe_topic_success"), topic);
            } else {
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "subscribe_topic_fail"), message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // topic is not changed here, so the message shows the topic stored by the last
                // successful subscribe, or null if there was none.
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "unsubscribe_topic_success"), topic);
            } else {
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "unsubscribe_topic_fail"), message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // accept-time carries two arguments: the start time first and the end time second.
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "set_accept_time_success"), acceptStartTime, acceptEndTime);
            } else {
                showPushMessage = context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "set_accept_time_fail"), message.getReason());
            }
        } else {
            // Unrecognised commands log the SDK's reason text as is.
            showPushMessage = message.getReason();
        }

        log("", showPushMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        try {
            // Keys are read only after has() checks. A JSONException from parsing or from
            // getString leads to the catch below.
            JSONObject obj = new SafeJsonObject(message.getContent());
            // Empty strings and zeros are the defaults when a key is absent from the payload.
            String title = "",succ = "", times = "", code = "", socid="", type="",subtype ="", projectcode="",att = "";
            int zxid = 0, badge = 0;

            if(obj.has("title"))
            {
                title = obj.getString("title");
            }
            if(obj.has("message"))
            {
                succ = obj.getString("message");
            }
            if(obj.has("times"))
            {
                times = obj.getString("times");
            }
            if(obj.has("stockcode"))
            {
                code = obj.getString("stockcode");
            }
            if(obj.has("socid"))
            {
                socid = obj.getString("socid");
            }
            if(obj.has("type"))
            {
                type = obj.getString("type");
            }
            if(obj.has("subtype"))
            {
                subtype = obj.getString("subtype");
            }
            if(obj.has("zxid"))
            {
                // Numeric fields arrive as strings and are converted with StringUtils.toInt.
                zxid = StringUtils.toInt(obj.getString("zxid"));
            }
            if(obj.has("badge"))
            {
                // badge stays 0 when the payload has no badge key.
                badge = StringUtils.toInt(obj.getString("badge"));
            }
            if(obj.has("messageid"))
            {
                projectcode = obj.getString("messageid");
            }
            if(obj.has("att"))
            {
                att = obj.getString("att");
            }

            // Only title, message, type, att, subtype and badge are passed on; subtype is
            // converted to an int, so "3" becomes 3.
            PushHome.getInstance().getNotifier().updateBadge(title, succ, type, att, StringUtils.toInt(subtype), badge);


        } catch (JSONException e) {
            // When parsing fails, updateBadge is skipped, but the arrival is still logged after
            // the catch.
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        log("",  "MIPush onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        try {
            // The same keys are read as on arrival, minus badge; on a JSON error the stack trace
            // is logged and the method returns.
            JSONObject obj = new SafeJsonObject(message.getContent());
            String title = "",succ = "", times = "", code = "", socid="", type="",subtype ="", projectcode="",att = "";
            int zxid = 0;

            if(obj.has("title"))
            {
                title = obj.getString("title");
            }
            if(obj.has("message"))
            {
                succ = obj.getString("message");
            }
            if(obj.has("times"))
            {
                times = obj.getString("times");
            }
            if(obj.has("stockcode"))
            {
                code = obj.getString("stockcode");
            }
            if(obj.has("socid"))
            {
                socid = obj.getString("socid");
            }
            if(obj.has("type"))
            {
                type = obj.getString("type");
            }
            if(obj.has("subtype"))
            {
                subtype = obj.getString("subtype");
            }
            if(obj.has("zxid"))
            {
                zxid = StringUtils.toInt(obj.getString("zxid"));
            }
            if(obj.has("messageid"))
            {
                projectcode = obj.getString("messageid");
            }
            if(obj.has("att"))
            {
                att = obj.getString("att");
            }



        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            return;
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // The raw content goes to the notifier with a channel label string and false, and the
        // notifier does all parsing.
        PushHome.getInstance().getNotifier().handleJsonMessage(message.getContent(), "[小米通道透传]",false);
    }


    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        log( "","onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String tempstr = "";
        // The command is matched with the SDK's COMMAND_REGISTER constant, not a literal string.
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                regId = cmdArg1;

                // Unlike onCommandResult, this path sets PushHome.account without calling
                // registerXiaomi or saveAccount.
                PushHome.account = cmdArg1;

                tempstr =  context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "register_success"));
            } else {
                tempstr =  context.getString(ResourceUtils.getStringId(AppContext.getApplication(), "register_fail"));
            }
        } else {
            // Any other command logs the SDK's reason text.
            tempstr = message.getReason();
        }

       log( "",tempstr);
    }
}

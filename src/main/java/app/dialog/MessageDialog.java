/*
 * Builds and shows an Android message dialog and reports the pressed button to a
 * DialogActionHandler. The body text may carry markers, which are stripped and turned into red
 * highlights. A caller, or DialogRequest.show, first calls build, which inflates the layout, picks
 * a content branch by dialog type, wires the buttons and sizes the text; it then calls show, which
 * makes some types non-cancelable before displaying. Button clicks and the dismiss listener all
 * route into finish, and the dismissed flag lets finish act at most once per instance. ButtonStyle
 * optionally supplies button labels, backgrounds and colors.
 */
package app.dialog;

import PrineVo.tztAjaxLog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.widget.tztButton;
import com.control.widget.tztMaxHeightScrollView;

import java.util.ArrayList;
import java.util.List;

import base.DialogActionHandler;
import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;
import ui.canvas.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDialog {
    // --------------------------------------------------------------------
    // Inner types
    // --------------------------------------------------------------------
    public static class DialogRequest {
        public int code;
        /**
         * Passed to build as actionType; 3 is neither 0 nor 4, so by default the cancel button is
         * hidden and the confirm button reports confirmType 0.
         */
        public int type = 3;
        public String title;
        public String message;
        public int extra;

        public DialogRequest(int code, String message, int extra) {
            this.message = message;
            this.extra = extra;
            this.code = code;
        }

        public int getExtra() {
            return this.extra;
        }

        /**
         * Each call makes a fresh MessageDialog, uses the request context as the action handler
         * and passes no ButtonStyle, so the system-button layout applies. If message is empty,
         * build returns before creating a dialog and show displays nothing.
         */
        public void show(Context context, RequestContext requestContext) {
            MessageDialog buttonDialog = new MessageDialog();
            buttonDialog.build(context, requestContext,
                    this.code, this.title, this.message, this.type, null);
            buttonDialog.show();
        }
    }

    /**
     * Optional button settings for build: an empty label hides the matching button, and a
     * background or color of 0 leaves the layout's default untouched. message is not shown as body
     * text; build captures it as the extra string passed to finish.
     */
    public static class ButtonStyle {

        public String message;
        public boolean cancelable;
        public String confirmText;
        public String cancelText;
        public int confirmBackground = 0;
        public int confirmColor = 0;
        public int cancelBackground = 0;
        public int cancelColor = 0;

        public ButtonStyle(String message) {
            this.message = message;
        }

        public int getCancelColor() {
            return this.cancelColor;
        }

        public String getCancelText() {
            return this.cancelText;
        }

        public int getCancelBackground() {
            return this.cancelBackground;
        }

        public int getConfirmBackground() {
            return this.confirmBackground;
        }

        public int getConfirmColor() {
            return this.confirmColor;
        }

        public String getConfirmText() {
            return this.confirmText;
        }

        public String getMessage() {
            return this.message;
        }

        public boolean isCancelable() {
            return this.cancelable;
        }

        /**
         * Chains to the two-label constructor, then sets message and cancelable; colors and
         * backgrounds stay 0.
         */
        public ButtonStyle(String message, boolean cancelable, String confirmText, String cancelText) {
            this(confirmText, cancelText);
            this.cancelable = cancelable;
            this.message = message;
        }

        public ButtonStyle(String confirmText, String cancelText) {
            this.confirmText = confirmText;
            this.cancelText = cancelText;
        }

        /**
         * Backgrounds are drawable resource ids, since build hands them to setBackgroundResource.
         */
        public ButtonStyle(String confirmText, int confirmBackground, String cancelText, int cancelBackground) {
            this(confirmText, cancelText);
            this.confirmBackground = confirmBackground;
            this.cancelBackground = cancelBackground;
        }


        /**
         * Colors go to setTextColor as color values rather than resource ids; message stays null
         * here, so build passes a null extra to finish.
         */
        public ButtonStyle(String confirmText, int confirmBackground, int confirmColor,
                           String cancelText, int cancelBackground, int cancelColor, boolean cancelable) {
            this(confirmText, confirmBackground, cancelText, cancelBackground);
            this.cancelable = cancelable;
            this.confirmColor = confirmColor;
            this.cancelColor = cancelColor;
        }

    }

    public static DialogRequest sharedRequest;

    // --------------------------------------------------------------------
    // Fields
    // --------------------------------------------------------------------
    public Dialog dialog;
    /**
     * Receives dealDialogAction from finish; when it is null, clicks only dismiss the dialog.
     */
    public DialogActionHandler handler;
    /**
     * Selects the content branch in build and the non-cancelable set in show, and is the code
     * passed to finish on button clicks.
     */
    public int dialogType;
    /**
     * Set on the first finish call and never cleared, so one instance reports a single action.
     */
    public boolean dismissed;
    public tztMaxHeightScrollView scrollView;
    public TextView titleView;
    public TextView contentView;
    public tztButton confirmButton;
    public tztButton cancelButton;
    /**
     * 0 or 4 keeps both system buttons; 4 also swaps which button reports confirmType 0.
     */
    public int actionType;
    /**
     * Four fifths of the screen width, reused as the scroll view's max height and as the base for
     * all padding.
     */
    public int maxWidth;

    // --------------------------------------------------------------------
    // Dialog type checks
    // --------------------------------------------------------------------
    public static boolean isPersistentCode(int code) {
        return code == 4915
                || code == 58300
                || code == 4917
                || code == 4919
                || code == 2128
                || code == 4043
                || code == 17998;
    }

    // --------------------------------------------------------------------
    // Event handlers
    // --------------------------------------------------------------------
    public int pendingCode = -1;

    /**
     * dismissed is set before dialog.dismiss() because dismissing fires the listener from build,
     * which calls finish(1901, 2, ...) again; the guard turns that second call into a no-op. A
     * dismissal by back key or outside touch reaches here first with code 1901 and confirmType 2,
     * so the handler gets dealDialogAction(1901, 4, "", null).
     */
    public void finish(final int code, final int confirmType, String extra) {
        if (dismissed)
            return;

        dismissed = true;

        if (dialog != null)
            dialog.dismiss();

        if (handler != null && handler instanceof DialogActionHandler) {
            DialogActionHandler callback = (DialogActionHandler) handler;

            // extra reaches the handler only for code 8934; any other code gets an empty string.
            if (code != 8934)
                extra = "";

            // confirmType 0 maps to result 66 and anything else to 4. For example, with actionType
            // 3 the confirm button calls finish(type, 0, extra) and yields 66; with actionType 4
            // the same button sends 2 and yields 4.
            if (confirmType == 0) {
                // Types 2907 and 4916 skip the handler and notify the app-wide listener instead,
                // if one is set.
                if (code == 2907 || code == 4916) {
                    if (AppContext.getInstance().getListener() != null) {
                        AppContext.getInstance().getListener().onDialogConfirm();
                    }
                    return;
                }
                int resultCode = 66;
                callback.dealDialogAction(code, resultCode, extra, null);
            } else {
                callback.dealDialogAction(code, 4, extra, null);
            }
        }
    }

    /**
     * Must follow build: before it, or after build returned early on an empty message, dialog is
     * null and nothing appears. The switch runs after build's setCancelable calls, so for the
     * listed types it overrides whatever the ButtonStyle asked for. Any exception while showing is
     * logged and swallowed.
     */
    public void show() {
        try {
            if (dialog != null) {

                switch (dialogType) {
                    case 2128:
                    case 2147:
                    case 4043:
                    case 4807:
                    case 4915:
                    case 4917:
                    case 17998:
                    case 2904:
                    case 2905:
                    case 2906:
                    case 2907:
                        dialog.setCancelable(false);
                        break;
                }

                dialog.show();
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    // --------------------------------------------------------------------
    // Dialog builder
    // --------------------------------------------------------------------
    public void build(Context context, DialogActionHandler handler, int dialogType, String title,
                      String message, int actionType, ButtonStyle style) {
        // An empty message leaves every field unset, including dialog, so a later show() does
        // nothing.
        if (StringUtils.isEmpty(message))
            return;

        // Integer math: on a 1080 px wide screen, 4*1080/5 gives 864.
        this.maxWidth = 4 * context.getResources().getDisplayMetrics().widthPixels / 5;

        // Captured once, before the type 7927 branch may replace style, so the listeners see the
        // caller's message value.
        final String extra = style == null ? null : style.getMessage();

        this.handler = handler;
        this.dialogType = dialogType;
        this.actionType = actionType;
        this.dialog = new Dialog(context,
                ResourceUtils.getStyleId(context, "diatztdialogthemelog"));

        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Back key, outside touch and dismiss() all end here; finish explains why the call that
        // follows a button click is ignored.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                finish(1901, 2, extra);
            }
        });

        View contentView = LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutId(context, "tzt_dialog_layout"), null);
        this.titleView = (TextView) contentView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_title_textview"));
        this.scrollView = (tztMaxHeightScrollView) contentView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_scrollview"));
        this.contentView = (TextView) contentView.findViewById(ResourceUtils
                .getViewId(context, "tzt_dialog_content_textview"));

        this.confirmButton = (tztButton) contentView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_confirm"));
        this.cancelButton = (tztButton) contentView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_cancel"));
        // Type 4 swaps the meaning: confirm reports confirmType 2 and cancel reports 0. The
        // listeners read MessageDialog.this.dialogType at click time rather than the parameter.
        if (actionType == 4) {
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish(MessageDialog.this.dialogType, 2, extra);
                }
            });
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish(MessageDialog.this.dialogType, 0, extra);
                }
            });
        } else {
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish(MessageDialog.this.dialogType, 0, extra);
                }
            });
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish(MessageDialog.this.dialogType, 2, extra);
                }
            });

        }
        if (this.titleView != null) {
            String titleText = title;
            // A null or empty title falls back to the session's default title.
            if (title == null || title.length() == 0)
                titleText = AppContext.session.getDefaultTitle();
            this.titleView.setText(titleText);
        }


        // The content area's height is capped at the same value as maxWidth, e.g. 864 px; longer
        // text scrolls.
        this.scrollView.setMaxHeight(maxWidth);

        if (this.contentView != null) {
            // These eight types use the "$#" line markers handled by buildSpannable; a null result
            // leaves the content text unset.
            if (dialogType == 17610 || dialogType == 17611
                    || dialogType == 17612 || dialogType == 17613 || dialogType == 17617
                    || dialogType == 17616 || dialogType == 17609 || dialogType == 17618) {
                SpannableString spanStr = buildSpannable(message);
                if (spanStr != null) {
                    this.contentView.setText(spanStr);
                }
            } else if (dialogType == 7927) {
                String stockcode = null;
                String stockName = null;
                String oper = null;
                String hqContent = null;
                String price = null;

                // Each row's sixth column holds a JSON object. Later rows overwrite earlier
                // values, so the last parsable row wins, and a row whose JSON fails to parse keeps
                // the previous values.
                String[][] rows = StringUtils.parseRows(message);
                StringBuilder messageBuilder = new StringBuilder();
                if (rows != null && rows.length > 0) {
                    for (String[] row : rows) {
                        try {
                            JSONObject jsonObject = new SafeJsonObject(row[5]);
                            stockName = jsonObject.optString("name");
                            oper = jsonObject.optString("dir");
                            stockcode = jsonObject.optString("code");
                            hqContent = jsonObject.optString("message");
                            price = jsonObject.optString("price");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only B, S and Q replace the caller's style, giving buy, sell or query as the
                // confirm label and give-up as the cancel label; any other value keeps the passed
                // style.
                if (!StringUtils.isEmpty(oper)) {
                    switch (oper) {
                        case "B":
                            style = new ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_buy"),
                                    ResourceUtils.getStringValue(null, "tzt_buysell_action_giveup"));
                            break;
                        case "S":
                            style = new ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_sell"),
                                    ResourceUtils.getStringValue(null, "tzt_buysell_action_giveup"));
                            break;
                        case "Q":
                            style = new ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_query"),
                                    ResourceUtils.getStringValue(null, "tzt_buysell_action_giveup"));
                            break;
                    }
                }
                // Builds name, a tab and the code, then the title plus a colon, a blank line and
                // the alert text; a missing field appears as "null" because StringBuilder appends
                // that for null strings.
                message = messageBuilder.append(stockName).append("\t").append(stockcode).append("\r\n").append(title).append(":")
                        .append("\r\n\n").append(hqContent).toString();
                int flag = 0;
                int start = -1;
                // Placeholder positions are taken before substitution, so the red span later
                // covers exactly the inserted price.
                int cs = message.indexOf("{$");
                int ce = message.indexOf("}");
                // start and flag mark a span from the first 卖 (or 买) through the first 醒,
                // inclusive; 卖 is checked first, so when both appear it is the one used.
                if (message.contains("卖") && message.contains("醒:")) {
                    start = message.indexOf("卖");
                    flag = message.indexOf("醒") + 1;
                } else if (message.contains("买") && message.contains("醒:")) {
                    start = message.indexOf("买");
                    flag = message.indexOf("醒") + 1;
                }
                this.contentView.setText(message);
                // The red spans and the fixed title are set only when a "{$" and "}" pair and a
                // price are present; otherwise the content view keeps the plain text.
                if (cs >= 0 && ce >= 0 && !StringUtils.isEmpty(price)) {
                    message = message.replace("{$PRICE}", price);
                    // ce now marks the end of the substituted price. For example, with "{$PRICE}"
                    // at cs 20 and price "10.50", the span is 20..25.
                    ce = cs + price.length();
                    // A 卖/买 to 醒 span found after the placeholder moves with the price's length.
                    if (start > cs) start += price.length() - "{$PRICE}".length();
                    if (flag > cs) flag += price.length() - "{$PRICE}".length();
                    SpannableString spannableString = new SpannableString(message);
                    spannableString.setSpan(new ForegroundColorSpan(Pub.colorRed), cs, ce,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The copy keeps the price span, so both red spans end up on one text.
                    SpannableString spannableString2 = new SpannableString(spannableString);
                    if (start >= 0 && flag > start)
                        spannableString2.setSpan(new ForegroundColorSpan(Pub.colorRed), start, flag,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.contentView.setText(spannableString2);

                    // A non-empty title is replaced by this fixed text here, while an empty one
                    // still falls back to the default title.
                    String titleText = "实时提醒";
                    if (title == null || title.length() == 0)
                        titleText = AppContext.session.getDefaultTitle();
                    this.titleView.setText(titleText);
                }
            } else {
                // linkFree drops only the "(#" and "#)" markers, so the "($" positions below are
                // measured as if those markers were already gone.
                String linkFree = message.replace("(#", "").replace("#)", "");
                // keyState points at the "\r\n" before "($", hence the +2 when the span is set.
                // For "ab\r\n($xy$)\r\ncd", keyState is 2, keyEnd is 8-2=6, and the span 4..6
                // covers "xy" in "ab\r\nxy\r\ncd".
                int keyState = linkFree.indexOf("\r\n($");
                int keyEnd = linkFree.indexOf("$)\r\n") - 2;
                int otherDefStart = message.indexOf("(#");
                // The -2 offset maps positions onto the text after the two-character
                // markers are removed. For example, "ab\r\n(#xy#)" gives start 4 and end
                // 8-2=6, and "xy" sits at 4..6 in "ab\r\nxy".
                int otherDefEnd = message.indexOf("#)") - 2;

                // 处理"($...$)"标记的字符串
                if (keyState >= 0 && keyEnd >= 0) {
                    // Only the first pair of each marker kind is located, but every marker is
                    // removed from the shown text.
                    String newDefContent = message.replace("($", "").replace("$)", "");
                    // These positions are measured after the "($" markers are gone, so once "(#"
                    // is removed they match the final text.
                    int defStart = newDefContent.indexOf("(#");
                    int defEnd = newDefContent.indexOf("#)") - 2;
                    message = newDefContent.replace("(#", "").replace("#)", "");

                    SpannableString spannableString = new SpannableString(message);
                    spannableString.setSpan(new ForegroundColorSpan(Pub.colorRed), keyState + 2, keyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (defStart >= 0 && defEnd >= 0) {
                        spannableString.setSpan(new ForegroundColorSpan(Pub.colorRed), defStart, defEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    this.contentView.setText(spannableString);
                }
                // 处理"(#...#)"标记的字符串
                else if (otherDefStart >= 0 && otherDefEnd >= 0) {
                    message = message.replace("(#", "").replace("#)", "");

                    SpannableString spannableString = new SpannableString(message);
                    spannableString.setSpan(new ForegroundColorSpan(Pub.colorRed), otherDefStart, otherDefEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.contentView.setText(spannableString);
                }
                else {
                    this.contentView.setText(message);
                }
            }
        }

        // message now holds whatever text the branch above produced: rebuilt for type 7927,
        // stripped of "(#" and "($" markers where they were found, or unchanged for the "$#"
        // types.
        String defContent = message;
        int ps = (int) this.contentView.getTextSize();
        //先测量文本宽度
        int strWidth = Painter.measureTextWidth(defContent, ps);
        // 单行短文本居中显示，否则左上对齐
        if (defContent.indexOf("\n") > 0 || strWidth > this.maxWidth - this.maxWidth / 10 - this.maxWidth / 10) {
            this.contentView.setGravity(Gravity.LEFT | Gravity.TOP);
        } else {
            this.contentView.setGravity(Gravity.CENTER);
        }

        // Sides get a tenth of maxWidth and top and bottom a twentieth, e.g. 86 and 43 px.
        this.contentView.setPadding(this.maxWidth / 10, this.maxWidth / 20, this.maxWidth / 10, this.maxWidth / 20);
        boolean isHidden = true;
        // isHidden ends true when at most one button stays visible, such as when either label is
        // missing.
        if (style != null) {// custom button dialog
            if (!StringUtils.isEmpty(style.getConfirmText())) {
                this.confirmButton.setText(style.getConfirmText());
                this.confirmButton.setVisibility(View.VISIBLE);
                isHidden = false;
            } else {
                this.confirmButton.setVisibility(View.GONE);
                isHidden = true;
            }
            if (!StringUtils.isEmpty(style.getCancelText())) {
                this.cancelButton.setText(style.getCancelText());
                this.cancelButton.setVisibility(View.VISIBLE);
            } else {
                this.cancelButton.setVisibility(View.GONE);
                isHidden = true;
            }
            // A value of 0 means unset, so the layout's own background and color stay.
            if (style.getConfirmBackground() != 0)
                this.confirmButton.setBackgroundResource(style.getConfirmBackground());
            if (style.getCancelBackground() != 0)
                this.cancelButton.setBackgroundResource(style.getCancelBackground());
            if (style.getConfirmColor() != 0)
                this.confirmButton.setTextColor(style.getConfirmColor());
            if (style.getCancelColor() != 0)
                this.cancelButton.setTextColor(style.getCancelColor());
            if (style.isCancelable() == true) {
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.setCancelable(false);
            } else {
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.setCancelable(true);
            }
        } else {// system button dialog
            // Without a style, the dialog can be cancelled by back key or outside touch, which
            // reports code 1901 through the dismiss listener.
            this.dialog.setCanceledOnTouchOutside(true);
            this.dialog.setCancelable(true);
            if (actionType == 0 || actionType == 4) {
                isHidden = false;
            } else {
                this.cancelButton.setVisibility(View.GONE);
                isHidden = true;
            }
        }

        // Narrows the lone button by padding the toolbar a fifth of maxWidth on each side, e.g.
        // 172 px.
        if (isHidden) {
            LinearLayout toolbar = (LinearLayout) contentView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_layout"));
            if (toolbar != null) {
                toolbar.setPadding(maxWidth / 5, 0, maxWidth / 5, 0);
            }
        }
        // The content is attached last; show() must still be called to display it.
        this.dialog.setContentView(contentView);
    }

    /**
     * Strips the "$#" markers and colors red each line that began with one; returns null for empty
     * input or for input made only of separators.
     */
    public final SpannableString buildSpannable(String message) {
        if (StringUtils.isEmpty(message)) {
            return null;
        }
        new Painter();
        // Each line adds 2 for the "\r\n" that split removed, so positions line up with the joined
        // text. For example, "$#ab\r\ncd" gives a span 0..4 over "ab\r\n" in "ab\r\ncd". A
        // highlighted span also covers the separator that follows it, where there is one.
        String[] listMessage = message.split("\r\n");
        // split never yields null, but it drops trailing empty strings, so "\r\n\r\n" gives an
        // empty array and null is returned.
        if (listMessage == null || listMessage.length < 1) {
            return null;
        }
        String newHqContent;
        List<int[]> spanPosList = new ArrayList<>();
        int currentPos = 0;
        for (String hqContent : listMessage) {
            // An empty line still advances by its separator's 2 characters.
            if (StringUtils.isEmpty(hqContent)) {
                currentPos = currentPos + 2;
            } else if (!hqContent.startsWith("$#")) {
                currentPos = currentPos + hqContent.length() + 2;
            } else {
                int start = currentPos;
                // Only the prefix decides whether a line is marked, but every "$#" in the line is
                // removed, matching the whole-text replace below.
                newHqContent = hqContent.replace("$#", "");
                currentPos = currentPos + newHqContent.length() + 2;
                int end = currentPos;
                spanPosList.add(new int[]{start, end});
            }
        }
        newHqContent = message.replace("$#", "");
        SpannableString spannableString = new SpannableString(newHqContent);
        for (int i = 0; i < spanPosList.size(); i++) {
            if (spanPosList.get(i) != null && spanPosList.get(i).length >= 2) {
                // The last line gets +2 for a separator that does not exist, so the end is clamped
                // to the text length. For "x\r\n$#ab", the span is 3..7, clamped to 3..5.
                spannableString.setSpan(new ForegroundColorSpan(Pub.colorRed), spanPosList.get(i)[0],
                        Math.min(spanPosList.get(i)[1], newHqContent.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}

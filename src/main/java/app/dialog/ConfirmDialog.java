/*
 * Builds a message dialog from one shared layout, turns marked or grid-encoded message text into
 * content with red spans, and sets up its buttons and window, leaving display to the inherited
 * show(). Each call replaces the dialog and view fields held in BaseDialog, so an instance keeps
 * only its latest dialog. Button clicks and every dismissal go through dismissWithResult: confirm
 * reports 0, and cancel or dismissal reports 2. The code picks how the message is parsed: "$#"
 * line markers for one set of codes, a JSON grid row for 7927, and ($..$) / (#..#) markers
 * otherwise. The second method repeats the first, adds an optional sub-content line and sets
 * cancel behaviour differently.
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
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import com.control.utils.Pub;
import com.control.widget.dialog.tztDialogButtonEnum;
import com.control.widget.tztButton;
import com.control.widget.tztMaxHeightScrollView;

import org.json.JSONException;
import org.json.JSONObject;

import ui.canvas.Painter;

public class ConfirmDialog extends BaseDialog {

    /**
     * Builds the dialog but does not show it, so the caller must call show() afterwards. An empty
     * message or a null context returns before anything is built, leaving listener and dialog as
     * they were.
     */
    public void showDialog(Context context, Callback callback, final int code, final String title, String message,
                           tztDialogButtonEnum buttonType, ButtonStyleConfig config) {
        if (StringUtils.isEmpty(message) || context == null) {
            return;
        }
        listener = callback;
        // width, the screen width less 20 dp, sets three things below: the scroll view's max
        // height, the threshold for centring the text, and the window width.
        width = AppContext.getApplication().getResources().getDisplayMetrics().widthPixels
                - ResourceUtils.intDpToPx(20);

        // Read from the caller's config before the 7927 branch can replace config, so the
        // callbacks always carry the caller's message.
        final String dismissMessage = config == null ? null : config.getMessage();

        this.code = code;
        this.buttonType = buttonType;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back, an outside touch, or the dismiss() done after a button click all arrive here as
        // result 2. After a click, the handled flag keeps this call from reporting a second time.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int x = ConfirmDialog.this.code;
                dismissWithResult(2, dismissMessage);
            }
        });

        View root = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "tzt_new_dialog_layout"), null);

        titleView = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_title_textview"));
        titleLayout = (RelativeLayout) root
                .findViewById(ResourceUtils.getViewId(context, "tzt_dialog_title_layout"));
        scrollView = (tztMaxHeightScrollView) root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_scrollview"));
        contentView = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_content_textview"));
        confirmButton = (tztButton) root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_confirm"));
        cancelButton = (tztButton) root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_cancel"));
        divider = root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_divider"));

        // The click handlers only report through dismissWithResult, which dismisses the dialog
        // itself.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(0, dismissMessage);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(2, dismissMessage);
            }
        });

        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // The max height equals the dialog width, so a long message starts to scroll once it is as
        // tall as the dialog is wide.
        scrollView.setMaxHeight(width);

        if (this.contentView != null) {
            switch (code) {
                case 17609:
                case 17610:
                case 17611:
                case 17612:
                case 17613:
                case 17616:
                case 17617:
                case 17618:{
                    // These codes use "$#" line markers. If highlightLines returns null, the
                    // content view keeps the layout's own text.
                    SpannableString spannableString = highlightLines(message);
                    if (spannableString != null) {
                        contentView.setText(spannableString);
                    }
                    break;
                }
                case 7927: {
                    JSONObject value = null;
                    String[][] list = null;
                    String tst = null;
                    String address = null;
                    String stockcode = null;
                    String alertmessage = null;
                    String price = null;
                    StringBuilder builder = new StringBuilder();
                    // Each grid row's sixth column is parsed as JSON, and the fields are
                    // overwritten row by row, so the last row that parses supplies them. A row
                    // that fails to parse is logged, and the values from earlier rows stay.
                    list = StringUtils.parseGrid(message);
                    if (list != null) {
                        for (String[] pair : list) {
                            try {
                                value = new SafeJsonObject(pair[5]);
                                tst = value.optString("name");
                                address = value.optString("dir");
                                stockcode = value.optString("code");
                                alertmessage = value.optString("message");
                                price = value.optString("price");
                            } catch (JSONException e) {
                                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                            }
                        }
                    }
                    // A dir of "Q", "B" or "S" swaps in a config whose confirm label comes from
                    // the matching string resource and whose cancel label is the give-up string.
                    // Any other value keeps the caller's config for the button setup below.
                    if (!StringUtils.isEmpty(address)) {
                        switch (address) {
                            case "Q": {
                                config = new ButtonStyleConfig(ResourceUtils.getStringValue(null,
                                        "tzt_buysell_action_query"),
                                        ResourceUtils.getStringValue(null, "tzt_buysell_action_giveup"));
                                break;
                            }

                            case "B": {
                                config = new ButtonStyleConfig(ResourceUtils.getStringValue(null,
                                        "tzt_buysell_action_buy"),
                                        ResourceUtils.getStringValue(null, "tzt_buysell_action_giveup"));
                                break;
                            }

                            case "S": {
                                config = new ButtonStyleConfig(ResourceUtils.getStringValue(null,
                                        "tzt_buysell_action_sell"),
                                        ResourceUtils.getStringValue(null, "tzt_buysell_action_giveup"));
                                break;
                            }

                            default: {
                                break;
                            }
                        }
                    }
                    // The text is built as name, tab and code, then the title and a colon, then a
                    // blank line and the alert text. A field never set appends "null", as
                    // StringBuilder does for a null String.
                    builder = builder.append(tst);
                    builder = builder.append("\t");
                    builder = builder.append(stockcode);
                    builder = builder.append("\r\n");
                    builder = builder.append(title);
                    builder = builder.append(":");
                    builder = builder.append("\r\n\n");
                    builder = builder.append(alertmessage);

                    String msg = builder.toString();
                    message = msg;
                    int posstart = 0;
                    int posend2 = 0;

                    // The span starts at the first 卖 (or, failing that, the first 买) and ends just
                    // after the first 醒. For example, 卖 at 5 and 醒 at 8 give 5..9, with 醒
                    // included. Both branches also need "醒:" in the text; otherwise posstart is -1
                    // and no span is added.
                    if (msg.contains("卖") && msg.contains("醒:")) {
                        posstart = msg.indexOf("卖");
                        posend2 = msg.indexOf("醒") + 1;
                    } else if (msg.contains("买") && msg.contains("醒:")) {
                        posstart = msg.indexOf("买");
                        posend2 = msg.indexOf("醒") + 1;
                    } else {
                        posstart = -1;
                    }



                    // Both offsets are measured before {$PRICE} is replaced; the end is then moved
                    // to the end of the inserted price.
                    int posstartprice = msg.indexOf("{$");
                    int posendprice = msg.indexOf("}");
                    contentView.setText(msg);
                    // The red spans and the title are set only when the rebuilt text has a {$ and
                    // a }.
                    if (posstartprice >= 0 && posendprice >= 0) {

                        // Without a price the switch ends here and contentView keeps the rebuilt
                        // text. message still holds it for the gravity check.
                        if (StringUtils.isEmpty(price)) {
                            break;
                        }

                        // Worked case: "{$PRICE}" at 10 with price "12.50" gives a price span of
                        // 10..15, and a 醒 end at 20 shifts by 5-8, to 17.
                        msg = msg.replace("{$PRICE}", price);
                        posendprice = posstartprice + price.length();
                        // A 卖/买 to 醒 span found after the placeholder moves with the price's length.
                        if (posstart > posstartprice) posstart += price.length() - "{$PRICE}".length();
                        if (posend2 > posstartprice) posend2 += price.length() - "{$PRICE}".length();
                        message = msg;

                        // The price span is set on its own SpannableString, which is then copied
                        // with its span into ss before the sell/buy span is added.
                        SpannableString sspricecolor = new SpannableString(msg);
                        sspricecolor.setSpan(new ForegroundColorSpan(Pub.colorRed), posstartprice, posendprice,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        SpannableString ss = new SpannableString(sspricecolor);
                        // This check also skips the span when 醒 comes before 卖/买, which would put
                        // the end at or before the start.
                        if (posstart >= 0 && posend2 > posstart) {
                            ss.setSpan(new ForegroundColorSpan(Pub.colorRed), posstart, posend2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        contentView.setText(ss);
                        // An empty title takes the session's default title. Any other title is
                        // replaced by the fixed literal.
                        if (title == null || title.length() == 0) {
                            titleView.setText(AppContext.session.getDefaultTitle());
                        } else {
                            titleView.setText("实时提醒");
                        }
                    }
                    break;
                }
                default: {
                    // For "AB\r\n($XY$)\r\nCD" the start is 2+2=4 and the end 8-2=6, so after both
                    // markers go the span covers "XY". The 2 taken off the end accounts for
                    // the removed "($".
                    String linkFree = message.replace("(#", "").replace("#)", "");
                    // Only a ($ block that follows "\r\n" and ends with "$)\r\n" counts. The (#
                    // markers are stripped first because the final text loses them too, which
                    // keeps these offsets aligned when a (# block comes earlier.
                    int posstart1 = linkFree.indexOf("\r\n($");
                    int posend1 = linkFree.indexOf("$)\r\n") - 2;

                    // A missing "(#" gives -1 and fails the check. For
                    // "AB\r\n(#XY#)" this gives 4..6, which is "XY" in "AB\r\nXY".
                    int posstart2 = message.indexOf("(#");
                    int posend2 = message.indexOf("#)") - 2;
                    // A missing "$)\r\n" gives -1-2=-3 and fails this check, which leaves the
                    // (#-only branch.
                    if (posstart1 >= 0 && posend1 >= 0) {
                        // The ($ markers are removed before the (# offsets are taken, so those
                        // offsets fit the final text. For example, "\r\n($A$)\r\n(#B#)" becomes
                        // "\r\nA\r\n(#B#)", which gives 5..6, the "B" in "\r\nA\r\nB".
                        message = message.replace("($", "");
                        message = message.replace("$)", "");
                        int posstart3 = message.indexOf("(#");
                        int posend3 = message.indexOf("#)") - 2;
                        message = message.replace("(#", "");
                        message = message.replace("#)", "");
                        SpannableString ss = new SpannableString(message);
                        ss.setSpan(new ForegroundColorSpan(Pub.colorRed), posstart1 + 2, posend1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (posstart3 >= 0 && posend3 >= 0) {
                            ss.setSpan(new ForegroundColorSpan(Pub.colorRed), posstart3, posend3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        contentView.setText(ss);
                    } else if (posstart2 >= 0 && posend2 >= 0) {
                        message = message.replace("(#", "");
                        message = message.replace("#)", "");
                        SpannableString ss = new SpannableString(message);
                        ss.setSpan(new ForegroundColorSpan(Pub.colorRed), posstart2, posend2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentView.setText(ss);
                    } else {

                        // With no markers found, the message is shown exactly as given.
                        contentView.setText(message);
                    }
                }
            }
        }

        // In the 7927 and default branches, message now holds the processed text. In the "$#"
        // branch it still carries the markers, and the width is measured with them.
        int mainWordLength = Painter.getTextWidth(message, AppContext.getInstance()
                .getMainCanvasFontSize());

        // indexOf <= 0 accepts either no newline or one at index 0 only. A single line that fits
        // within width is centred; anything with "\r\n" or wider text is aligned top-left.
        if (message.indexOf("\n") <= 0 && mainWordLength <= width) {
            contentView.setGravity(Gravity.CENTER);
        } else {
            contentView.setGravity(Gravity.LEFT | Gravity.TOP);
        }

        // An empty label hides that button and the divider. A background or colour of 0 keeps the
        // layout's own.
        if (config != null) {
            if (!StringUtils.isEmpty(config.getConfirmText())) {
                confirmButton.setText(config.getConfirmText());
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                confirmButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(config.getCancelText())) {
                cancelButton.setText(config.getCancelText());
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            if (config.getConfirmBackground() != 0) {
                confirmButton.setBackgroundResource(config.getConfirmBackground());
            }

            if (config.getCancelBackground() != 0) {
                cancelButton.setBackgroundResource(config.getCancelBackground());
            }

            if (config.getConfirmColor() != 0) {
                confirmButton.setTextColor(config.getConfirmColor());
            }

            if (config.getCancelColor() != 0) {
                cancelButton.setTextColor(config.getCancelColor());
            }

            // When isCancelable() returns true, both back-key and outside-touch cancel are turned
            // off. When it returns false, nothing is set here, though show() may still lock
            // certain codes.
            if (config.isCancelable()) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }
        } else {
            // Without a config, back and outside touch both cancel, and only the YesNo button type
            // keeps the cancel button. The confirm button keeps the layout's text.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            if (buttonType != tztDialogButtonEnum.Dialog_Type_YesNo) {
                if (cancelButton != null) {
                    cancelButton.setVisibility(View.GONE);
                }
                if (null != divider) {
                    divider.setVisibility(View.GONE);
                }
            }
        }

        // The root is attached only after every view is set up; the window is then centred and
        // sized.
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.CENTER);

        // On a 1080-pixel screen where 20 dp is 60 pixels, for example, the window is 1020 pixels
        // wide.
        lp.width = width;

        window.setAttributes(lp);
    }


    /**
     * Builds the same dialog as showDialog, with an extra sub-content line under the message, and
     * also leaves display to show(). Cancel settings differ in both the config and no-config
     * cases. An empty message or a null context returns before anything is built.
     */
    public void showDialogWithSubcontent(Context context, Callback callback, final int code, final String title, String message,
                                         final String subContent,
                                         tztDialogButtonEnum buttonType, ButtonStyleConfig config) {
        if (StringUtils.isEmpty(message) || context == null) {
            return;
        }
        listener = callback;
        width = AppContext.getApplication().getResources().getDisplayMetrics().widthPixels
                - ResourceUtils.intDpToPx(20);

        // As in showDialog, this is taken before the 7927 branch can replace config, so the
        // callbacks get the caller's message.
        final String dismissMessage = config == null ? null : config.getMessage();

        this.code = code;
        this.buttonType = buttonType;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every dismissal not already reported through a button arrives here as result 2.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int x = ConfirmDialog.this.code;
                dismissWithResult(2, dismissMessage);
            }
        });

        View root = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "tzt_new_dialog_layout"), null);

        titleView = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_title_textview"));
        titleLayout = (RelativeLayout) root
                .findViewById(ResourceUtils.getViewId(context, "tzt_dialog_title_layout"));
        scrollView = (tztMaxHeightScrollView) root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_scrollview"));
        contentView = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_content_textview"));
        // Looked up in the same layout. If the layout has no such id, this is null and the
        // sub-content step below is skipped.
        TextView subContentView = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_subcontent_textview"));
        confirmButton = (tztButton) root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_confirm"));
        cancelButton = (tztButton) root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_cancel"));
        divider = root.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_divider"));

        // Confirm reports 0 and cancel reports 2; both go through dismissWithResult, which
        // dismisses the dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(0, dismissMessage);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(2, dismissMessage);
            }
        });

        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // As above, long content scrolls once it is as tall as the dialog is wide.
        scrollView.setMaxHeight(width);

        if (this.contentView != null) {
            switch (code) {
                case 17609:
                case 17610:
                case 17611:
                case 17612:
                case 17613:
                case 17616:
                case 17617:
                case 17618:{
                    // The "$#" line markers are turned into red spans; a null result leaves the
                    // layout's text.
                    SpannableString spannableString = highlightLines(message);
                    if (spannableString != null) {
                        contentView.setText(spannableString);
                    }
                    break;
                }
                case 7927: {
                    JSONObject value = null;
                    String[][] list = null;
                    String tst = null;
                    String address = null;
                    String stockcode = null;
                    String alertmessage = null;
                    String price = null;
                    StringBuilder builder = new StringBuilder();
                    // The last grid row whose sixth column parses as JSON supplies every field. A
                    // failing row is logged and keeps the earlier values.
                    list = StringUtils.parseGrid(message);
                    if (list != null) {
                        for (String[] pair : list) {
                            try {
                                value = new SafeJsonObject(pair[5]);
                                tst = value.optString("name");
                                address = value.optString("dir");
                                stockcode = value.optString("code");
                                alertmessage = value.optString("message");
                                price = value.optString("price");
                            } catch (JSONException e) {
                                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                            }
                        }
                    }
                    // "Q", "B" or "S" replaces config with resource-labelled buttons; other values
                    // keep the caller's config.
                    if (!StringUtils.isEmpty(address)) {
                        switch (address) {
                            case "Q": {
                                config = new ButtonStyleConfig(ResourceUtils.getStringValue(null,
                                        "tzt_buysell_action_query"),
                                        ResourceUtils.getStringValue(null, "tzt_buysell_action_giveup"));
                                break;
                            }

                            case "B": {
                                config = new ButtonStyleConfig(ResourceUtils.getStringValue(null,
                                        "tzt_buysell_action_buy"),
                                        ResourceUtils.getStringValue(null, "tzt_buysell_action_giveup"));
                                break;
                            }

                            case "S": {
                                config = new ButtonStyleConfig(ResourceUtils.getStringValue(null,
                                        "tzt_buysell_action_sell"),
                                        ResourceUtils.getStringValue(null, "tzt_buysell_action_giveup"));
                                break;
                            }

                            default: {
                                break;
                            }
                        }
                    }
                    // Built as name, tab and code, then title and colon, then a blank line and the
                    // alert text; unset fields print as "null".
                    builder = builder.append(tst);
                    builder = builder.append("\t");
                    builder = builder.append(stockcode);
                    builder = builder.append("\r\n");
                    builder = builder.append(title);
                    builder = builder.append(":");
                    builder = builder.append("\r\n\n");
                    builder = builder.append(alertmessage);

                    String msg = builder.toString();
                    message = msg;
                    int posstart = 0;
                    int posend2 = 0;

                    // The span runs from the first 卖, or else the first 买, to just past the first
                    // 醒. It is found only when "醒:" is present; otherwise posstart is -1.
                    if (msg.contains("卖") && msg.contains("醒:")) {
                        posstart = msg.indexOf("卖");
                        posend2 = msg.indexOf("醒") + 1;
                    } else if (msg.contains("买") && msg.contains("醒:")) {
                        posstart = msg.indexOf("买");
                        posend2 = msg.indexOf("醒") + 1;
                    } else {
                        posstart = -1;
                    }



                    // Offsets are taken before {$PRICE} is replaced; the end is then moved to the
                    // end of the inserted price.
                    int posstartprice = msg.indexOf("{$");
                    int posendprice = msg.indexOf("}");
                    contentView.setText(msg);
                    if (posstartprice >= 0 && posendprice >= 0) {

                        // A missing price leaves contentView with the rebuilt text.
                        if (StringUtils.isEmpty(price)) {
                            break;
                        }

                        // For price "9.8", which is 3 characters against the placeholder's 8, the
                        // price span ends at start+3, and later offsets shift by -5.
                        msg = msg.replace("{$PRICE}", price);
                        posendprice = posstartprice + price.length();
                        // A 卖/买 to 醒 span found after the placeholder moves with the price's length.
                        if (posstart > posstartprice) posstart += price.length() - "{$PRICE}".length();
                        if (posend2 > posstartprice) posend2 += price.length() - "{$PRICE}".length();
                        message = msg;

                        SpannableString sspricecolor = new SpannableString(msg);
                        sspricecolor.setSpan(new ForegroundColorSpan(Pub.colorRed), posstartprice, posendprice,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Copying the price-coloured string keeps its span, and the sell/buy span
                        // is added on top of it.
                        SpannableString ss = new SpannableString(sspricecolor);
                        if (posstart >= 0 && posend2 > posstart) {
                            ss.setSpan(new ForegroundColorSpan(Pub.colorRed), posstart, posend2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        contentView.setText(ss);
                        // An empty title takes the session's default title; otherwise the fixed
                        // literal replaces the given title.
                        if (title == null || title.length() == 0) {
                            titleView.setText(AppContext.session.getDefaultTitle());
                        } else {
                            titleView.setText("实时提醒");
                        }
                    }
                    break;
                }
                default: {
                    // The end offset subtracts 2 for the removed "($". "AB\r\n($XY$)\r\nCD" gives
                    // 4..6 in "AB\r\nXY\r\nCD".
                    String linkFree = message.replace("(#", "").replace("#)", "");
                    // Only a ($ block between "\r\n" lines counts. The (# markers are removed
                    // first so the offsets match the final text, which loses them too.
                    int posstart1 = linkFree.indexOf("\r\n($");
                    int posend1 = linkFree.indexOf("$)\r\n") - 2;

                    // The (#-only offsets use the raw message: "AB\r\n(#XY#)" gives 4..6, the "XY"
                    // in "AB\r\nXY".
                    int posstart2 = message.indexOf("(#");
                    int posend2 = message.indexOf("#)") - 2;
                    if (posstart1 >= 0 && posend1 >= 0) {
                        // The ($ markers go first so the (# offsets taken next already fit the
                        // text with those markers gone.
                        message = message.replace("($", "");
                        message = message.replace("$)", "");
                        int posstart3 = message.indexOf("(#");
                        int posend3 = message.indexOf("#)") - 2;
                        message = message.replace("(#", "");
                        message = message.replace("#)", "");
                        SpannableString ss = new SpannableString(message);
                        ss.setSpan(new ForegroundColorSpan(Pub.colorRed), posstart1 + 2, posend1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (posstart3 >= 0 && posend3 >= 0) {
                            ss.setSpan(new ForegroundColorSpan(Pub.colorRed), posstart3, posend3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        contentView.setText(ss);
                    } else if (posstart2 >= 0 && posend2 >= 0) {
                        message = message.replace("(#", "");
                        message = message.replace("#)", "");
                        SpannableString ss = new SpannableString(message);
                        ss.setSpan(new ForegroundColorSpan(Pub.colorRed), posstart2, posend2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentView.setText(ss);
                    } else {

                        contentView.setText(message);
                    }
                }
            }
        }

        // The width is measured on message as it stands after the branch above, so in the "$#"
        // branch the markers are still included.
        int mainWordLength = Painter.getTextWidth(message, AppContext.getInstance()
                .getMainCanvasFontSize());

        // The text is centred only as a single line no wider than width; otherwise it is aligned
        // top-left.
        if (message.indexOf("\n") <= 0 && mainWordLength <= width) {
            contentView.setGravity(Gravity.CENTER);
        } else {
            contentView.setGravity(Gravity.LEFT | Gravity.TOP);
        }

        // Shown only for a non-empty subContent; otherwise the view keeps the layout's visibility.
        if (subContentView != null && !StringUtils.isEmpty(subContent)) {
            subContentView.setVisibility(View.VISIBLE);
            subContentView.setText(subContent);
        }

        // An empty label hides that button and the divider; zero styling values keep the layout
        // defaults.
        if (config != null) {
            if (!StringUtils.isEmpty(config.getConfirmText())) {
                confirmButton.setText(config.getConfirmText());
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                confirmButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(config.getCancelText())) {
                cancelButton.setText(config.getCancelText());
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            if (config.getConfirmBackground() != 0) {
                confirmButton.setBackgroundResource(config.getConfirmBackground());
            }

            if (config.getCancelBackground() != 0) {
                cancelButton.setBackgroundResource(config.getCancelBackground());
            }

            if (config.getConfirmColor() != 0) {
                confirmButton.setTextColor(config.getConfirmColor());
            }

            if (config.getCancelColor() != 0) {
                cancelButton.setTextColor(config.getCancelColor());
            }

            // Unlike showDialog, both outcomes turn off outside-touch cancel. isCancelable() true
            // also blocks the back key, while false allows it.
            if (config.isCancelable()) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }else{
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
            }
        } else {
            // Without a config, back still cancels but an outside touch does not, unlike
            // showDialog's no-config case. Only the YesNo type keeps the cancel button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            if (buttonType != tztDialogButtonEnum.Dialog_Type_YesNo) {
                if (cancelButton != null) {
                    cancelButton.setVisibility(View.GONE);
                }
                if (null != divider) {
                    divider.setVisibility(View.GONE);
                }
            }
        }

        // The root is attached after every view is set up, so the content above is in place before
        // show().
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.CENTER);

        // The window width equals width, the screen width less 20 dp.
        lp.width = width;

        window.setAttributes(lp);
    }
}

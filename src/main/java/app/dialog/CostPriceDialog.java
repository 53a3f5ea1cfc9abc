/*
 * Builds a dialog where the user enters a cost price for one stock and toggles whether it is
 * shown, then saves both to CostPriceCache. The constructor fixes the stock and a fallback price.
 * showCostPriceDialog must run after it, because it reads the stock, fills the field from the
 * cache or the fallback, limits decimals through the static decimalDigits and wires the buttons.
 * Confirm writes the cache and reports through finish, which hands type 9000 to the
 * DialogActionHandler and passes every other type to MessageDialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import base.DialogActionHandler;

import com.control.shared.CostPriceCache;
import com.control.utils.tztStockStruct;

public class CostPriceDialog extends MessageDialog {
    /**
     * Never null after construction, because the constructor puts an empty tztStockStruct in its
     * place, so the name and code reads in showCostPriceDialog need no null check.
     */
    public tztStockStruct    stock;
    /**
     * Shown in the price field only when the cache holds no non-empty value for this stock.
     */
    public String            defaultPrice = ""; // 默认价格
    public DialogActionHandler callback;

    /**
     * Static, so every instance shares it; the input filter reads it through getDecimalDigits each
     * time it runs, so a change also applies to a dialog that is already built.
     */
    public static int decimalDigits = 2; // 小数位数
    @Override
    public void finish(int dialogtype, int action, String info) {
        // Only type 9000 goes to the handler given to showCostPriceDialog, and with no handler the
        // call is dropped silently; the dismiss listener's 1901 and any other type fall through to
        // MessageDialog.
        if(dialogtype == 9000) {
            if (callback == null || !(callback instanceof DialogActionHandler)) {
                return;
            }
            callback.dealDialogAction(dialogtype, action, info, dialog);
        } else {
            super.finish(dialogtype, action, info);
        }
    }

    public void showCostPriceDialog(Context context, DialogActionHandler handler, int type, ButtonStyle style) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The window takes four fifths of the screen width, e.g. 1080 px gives 864 px, and this
        // width is applied to the window at the end of the method.
        maxWidth = 4 * dm.widthPixels / 5;

        // Message carried by the style, returned as info when the dialog is dismissed; null when
        // no style is given.
        String text = style == null ? null : style.getMessage();

        this.callback = handler;
        // Stored so confirm reports with the caller's type; only 9000 reaches the handler.
        this.dialogType = type;

        dialog = new Dialog(context, ResourceUtils.getStyleId(context, "diatztdialogthemelog"));

        //设置对话框不显示标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, whether from confirm, cancel, back or an outside tap, reports
                // type 1901 with action 2, which finish sends to the superclass.
                finish(1901, 2, text);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(ResourceUtils.getLayoutId(context, "tzt_dialog_coastpriceset"), null);

        TextView stockcode = (TextView) layout.findViewById(ResourceUtils.getViewId(context, "tzt_coastprice_stockcode"));
        if(stockcode != null) {
            stockcode.setText(stock.getName() + "(" + stock.getCode() + ")");
        }
        final EditText editprice = (EditText) layout.findViewById(ResourceUtils.getViewId(context, "tzt_coastprice_price"));
        editprice.setBackgroundResource(ResourceUtils.getDrawableIdWithSuffix(null, "tzt_trade_stockcode_edittext_borderbg", 1));

        // 设置默认显示值
        String strcost = CostPriceCache.getInstance().getStringValue(stock.getCode(), stock.getType());
        // A cached value for the same code and type takes priority over defaultPrice.
        if(!StringUtils.isEmpty(strcost)) {
            editprice.setText(""+strcost);
        } else {
            editprice.setText(""+defaultPrice);
        }
        // 控制输入
        editprice.setSelection(editprice.getText().toString().length());//光标移到最后

        // 设置最大小数点位数
        editprice.setFilters(new InputFilter[]{ new InputFilter(){

            // Returning an empty string rejects the typed text, returning null accepts it
            // unchanged, and a first '.' in an empty field becomes '0.'. With two digits, '12.34'
            // splits into two parts and the second has length 2, so the next character is refused.
            // '12.' splits into just '12' because split drops trailing empty strings, so input is
            // still accepted.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //limitDigits
                if(dest.length() == 0 && source.equals(".")) {
                    return "0.";
                }
                String[] aTempdata = dest.toString().split("\\."); // 转义
                if(aTempdata.length > 1) {
                    int dotlen = aTempdata[1].length();
                    if(dotlen == getDecimalDigits()) {
                        return "";
                    }
                }
                return null;
            }
        }

        });

        // 是否显示
        final ImageView  isShow = (ImageView ) layout.findViewById(ResourceUtils.getViewId(context, "tzt_coastprice_show"));
        // Only the starting toggle state comes from the cache; after that, the image view's tag
        // carries the user's choice to the confirm button.
        boolean showStatus = CostPriceCache.getInstance().isEnabled(stock.getCode(), stock.getType());

        if(isShow != null) {
            if(showStatus) {
                isShow.setImageResource(ResourceUtils.getDrawableId(context, "tzt_klinesetting_open"));
                isShow.setTag("open");
            }
            else {
                isShow.setImageResource(ResourceUtils.getDrawableId(context, "tzt_klinesetting_close"));
                isShow.setTag("close");
            }
            // Each click flips both the icon and the tag between 'open' and 'close'; confirm reads
            // the tag.
            isShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null && v.getTag() != null) {
                        if (v.getTag().equals("open")) {
                            isShow.setImageResource(ResourceUtils.getDrawableId(context, "tzt_klinesetting_close"));
                            isShow.setTag("close");
                        } else {
                            isShow.setImageResource(ResourceUtils.getDrawableId(context, "tzt_klinesetting_open"));
                            isShow.setTag("open");
                        }

                    }
                }
            });
        }

        final String stockName = stock.getName();
        final String stockCode = stock.getCode();
        final int    stockType = stock.getType();
        // 确定
        Button btnOK = (Button) layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_confirm"));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 输入有值,保存到本地进行处理,并返回父级当前的值展示到界面上
                // 获取默认是否开启的标识 EditText
                String curPriceStr = editprice.getText().toString(); // 当前输入的值
                // Defaults to enabled when the toggle view is missing from the layout or has no
                // tag.
                boolean isOpen = true;
                if(isShow != null && isShow.getTag() != null)
                    isOpen = isShow.getTag().equals("open");

                // An empty field saves nothing, keeps the dialog open and reports action 2 with a
                // prompt.
                if(!StringUtils.isEmpty(curPriceStr)) {
                    CostPriceCache.getInstance().put(stockCode, stockName,stockType, curPriceStr, isOpen);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Reports success with action 0; the handler sees this only when dialogType is
                    // 9000.
                    finish(dialogType, 0, "");
                } else {
                    finish(dialogType, 2, "请设置成本价！");
                }
            }
        });

        Button btnCancel = (Button) layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_cancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel saves nothing; the dismiss listener then reports type 1901.
                dialog.dismiss();
            }
        });
        // 设置触摸对话框意外其他位置是否允许取消对话框,true表示在外部触摸会取消对话框，false表示不能取消
        dialog.setCanceledOnTouchOutside(true);
        // 设置是否可以按退键取消对话框,true表示可以取消，false表示不能取消
        dialog.setCancelable(true);

        // 设置布局
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER); // 显示在中间 X
        lp.width = maxWidth; // 宽度
        window.setAttributes(lp);
    }


    //限制小数位数
    public static int getDecimalDigits() {
        return decimalDigits;
    }

    /**
     * stockStruct may be null, and an empty stock is used in its place; defaultShow is the
     * fallback price text.
     */
    public CostPriceDialog(tztStockStruct stockStruct, String defaultShow){
        this.stock = stockStruct;
        if(this.stock == null) {
            this.stock = new tztStockStruct();
        }
        this.defaultPrice = defaultShow;
    }
}

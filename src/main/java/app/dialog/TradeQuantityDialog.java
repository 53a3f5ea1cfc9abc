/*
 * Shows a centred dialog, closable only from its own controls, for editing two toggles and two
 * numbers held by SuperLevel2DaDanSettings. show loads the saved values into buyChecked,
 * sellChecked and the inputs, then builds the views and wires their listeners. Confirm stores the
 * edits and closes; reset restores both toggles and the thresholds and stores them at once,
 * keeping the dialog open. The close icon discards edits, and every close path runs
 * callback.onClose once the dialog exists.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import com.control.shared.SuperLevel2DaDanSettings;
import com.control.widget.tztButton;
import com.control.widget.tztEditText;

/**
 * 档单高亮筛选弹出框
 *
 */
public class TradeQuantityDialog extends MessageDialog {

    /**
     * Called by close without a null check, so it must be non-null whenever close runs after show.
     */
    public CloseCallback callback;

    /**
     * Reloaded from the settings on every show and written back only by confirm or reset.
     */
    public boolean buyChecked = true;
    public boolean sellChecked = true;

    /**
     * The inputs hold the numbers as text. On saving, each is parsed with StringUtils.toInt and
     * made non-negative, so "-300" is stored as 300.
     */
    public tztEditText buyInput;
    public tztEditText sellInput;

    /**
     * Assigned only in show, so the update methods below need show to have run first.
     */
    public ImageView buyCheck;
    public ImageView sellCheck;

    public TradeQuantityDialog(CloseCallback callback) {
        this.callback = callback;
    }

    public interface CloseCallback {
        void onClose();
    }

    /**
     * Marks the dialog dismissed even before show; the dismissal and the callback happen only once
     * a dialog has been built.
     */
    public void close() {
        dismissed = true;
        if (dialog != null) {
            dialog.dismiss();
            callback.onClose();
        }
    }

    /**
     * Switches the buy icon between the select and unselect drawables to match buyChecked.
     */
    public final void updateBuyImage() {
        int resId = ResourceUtils.getDrawableId(null, buyChecked
                ? "tzt_superlevel2_dadanset_select" : "tzt_superlevel2_dadanset_unselect");
        buyCheck.setImageResource(resId);
    }

    public final void updateSellImage() {
        int resId = ResourceUtils.getDrawableId(null, sellChecked
                ? "tzt_superlevel2_dadanset_select" : "tzt_superlevel2_dadanset_unselect");
        sellCheck.setImageResource(resId);
    }

    @SuppressLint("SetTextI18n")
    public void show(Context context) {
        buyChecked = SuperLevel2DaDanSettings.getInstance().isShowBuyDadan();
        sellChecked = SuperLevel2DaDanSettings.getInstance().isShowSellDadan();
        // Four fifths of the screen width, e.g. 864 px on a 1080 px screen, applied as the window
        // width below.
        this.maxWidth = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        this.dialog = new Dialog(context, ResourceUtils.getStyleId(context, "superlevel2dialog"));
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout rootView = (LinearLayout) inflater.inflate(
                ResourceUtils.getLayoutId(context, "tzt_dialog_dadangaoliang_layout"),
                null);

        buyInput = (tztEditText) rootView.findViewById(ResourceUtils.getViewId(context, "buynum"));
        sellInput = (tztEditText) rootView.findViewById(ResourceUtils.getViewId(context, "sellnum"));
        buyInput.setText("" + SuperLevel2DaDanSettings.getInstance().getBuyNum());
        // Places the cursor after the loaded number so typing continues at its end.
        buyInput.setSelection(buyInput.getText().toString().length());
        sellInput.setText("" + SuperLevel2DaDanSettings.getInstance().getSellNum());
        sellInput.setSelection(sellInput.getText().toString().length());

        tztButton btnReset = (tztButton) rootView.findViewById(ResourceUtils.getViewId(context, "reset"));
        // Reset sets both toggles on and loads thresholds A and B into the inputs. The values it
        // saves are parsed back from the text it has just set.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyChecked = true;
                sellChecked = true;
                updateBuyImage();
                updateSellImage();
                buyInput.setText("" + SuperLevel2DaDanSettings.getInstance().getThresholdA());
                buyInput.setSelection(buyInput.getText().toString().length());
                sellInput.setText("" + SuperLevel2DaDanSettings.getInstance().getThresholdB());
                sellInput.setSelection(sellInput.getText().toString().length());
                SuperLevel2DaDanSettings.getInstance().saveSettings(
                        buyChecked, Math.abs(StringUtils.toInt(buyInput.getText().toString())),
                        sellChecked, Math.abs(StringUtils.toInt(sellInput.getText().toString())));
            }
        });

        tztButton btnConfirm = (tztButton) rootView.findViewById(ResourceUtils.getViewId(context, "tzt_confirm"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before close means onClose runs after the new settings are stored.
                SuperLevel2DaDanSettings.getInstance().saveSettings(
                        buyChecked, Math.abs(StringUtils.toInt(buyInput.getText().toString())),
                        sellChecked, Math.abs(StringUtils.toInt(sellInput.getText().toString())));
                close();
            }
        });

        buyCheck = (ImageView) rootView.findViewById(ResourceUtils.getViewId(null, "buycheck"));
        buyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyChecked = !buyChecked;
                updateBuyImage();
            }
        });
        // Syncs the icon with the loaded state before the dialog is shown.
        updateBuyImage();

        sellCheck = (ImageView) rootView.findViewById(ResourceUtils.getViewId(null, "sellcheck"));
        sellCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sellChecked = !sellChecked;
                updateSellImage();
            }
        });
        updateSellImage();

        // Closes without saving; unsaved edits are lost, and the next show reloads the stored
        // values.
        ImageView imgClose = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "close"));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Back and outside touches are ignored, so confirm and the close icon are the only exits.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        this.dialog.setContentView(rootView);

        // The width is applied after the content is set and before show, so the dialog appears at
        // that width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        wlp.width = maxWidth;
        window.setAttributes(wlp);
        dialog.show();
    }
}

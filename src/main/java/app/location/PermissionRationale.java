/*
 * Reacts to denied runtime permissions with either a short toast or a one-button dialog, chosen by
 * FxcConfig.getPermissionDeniedType. messageFormat is a format string that receives the readable
 * names of the denied permissions. Once needShowRationale has run, the rationaleShown flag makes
 * later onDenied calls do nothing. It also lets the dialog button open the app's settings page
 * when the type is 2 or 3.
 */
package app.location;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.thinkive.framework.grand.IPermissionCallback;
import com.android.thinkive.framework.util.AppUtil;
import com.jalvirex.mobile.account.R;

import java.util.List;
import java.util.Locale;

import permission.CameraDeniedDialog;
import app.sdk.FxcConfig;
import app.sdk.ViewUtils;

public abstract class PermissionRationale implements IPermissionCallback {

    public Context context;
    public String messageFormat;
    /**
     * Set only by needShowRationale and never cleared, so it holds for the life of this object.
     */
    public boolean rationaleShown = false;

    public PermissionRationale(Context context, String message) {
        this.context = context;
        this.messageFormat = message;
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        if (rationaleShown) {
            return;
        }

        // Types 1 and 3 get the dialog, but rationaleShown is still false here, so its button
        // never opens settings; any other type only gets a toast.
        if (1 == FxcConfig.getPermissionDeniedType() || 3 == FxcConfig.getPermissionDeniedType()) {
            showRationaleMessage(deniedPermissions, false);
        } else {
            String prohibitPermissions = CameraDeniedDialog.permissionNames(context, deniedPermissions);
            // Expects messageFormat to take the permission names as its one string argument.
            String message = String.format(Locale.getDefault(), messageFormat, prohibitPermissions);
            ViewUtils.showShortToast(context, message);
        }
    }

    @Override
    public void needShowRationale(List<String> deniedPermissions) {
        rationaleShown = true;

        showRationaleMessage(deniedPermissions, true);
    }

    public final void showRationaleMessage(List<String> deniedPermissions, boolean forceTrigger) {
        String prohibitPermissions = CameraDeniedDialog.permissionNames(context, deniedPermissions);

        // The suffix, filled with the app name, tells the user to enable the permission under the
        // app's entry in system settings.
        String message = String.format(Locale.getDefault(), messageFormat, prohibitPermissions) +
                String.format(Locale.getDefault(), "，您可以通过设置-应用-%s-权限开启后再使用该功能", AppUtil.getAppName(context));

        String btnRightText = "";
        if (forceTrigger
                && (2 == FxcConfig.getPermissionDeniedType() || 3 == FxcConfig.getPermissionDeniedType())) {
            btnRightText = "";
        }

        showDialog(context, "", message, btnRightText, null);
    }

    /**
     * 弹出dialog
     */
    public final void showDialog(final Context context, String title, String message, String rightButton, String leftButton) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 内容区域
        View vCustomView = inflater.inflate(R.layout.common_dialog_custom_view, null);
        TextView tvDialogTitle = (TextView) vCustomView.findViewById(R.id.dialog_title);
        tvDialogTitle.setVisibility(View.VISIBLE);
        tvDialogTitle.setText(title);
        TextView tvDialogContent = (TextView) vCustomView.findViewById(R.id.dialog_content);
        // Html.fromHtml renders markup in the message, so the text is treated as HTML.
        tvDialogContent.setText(Html.fromHtml(message));

        // 整体布局
        final Dialog dialog = new Dialog(context);
        View vDialogView = inflater.inflate(R.layout.common_dialog, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
        vDialogView.setLayoutParams(layoutParams);

        Button btnLeft = (Button) vDialogView.findViewById((R.id.btn_left));
        Button btnRight = (Button) vDialogView.findViewById((R.id.btn_right));
        TextView tvLine = (TextView) vDialogView.findViewById(R.id.dialog_common_line);

        tvLine.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.dialog_singlebtn_normal_bg);

        btnRight.setText(rightButton);
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes on any click; the settings page opens only after a rationale
                // and with type 2 or 3.
                dialog.cancel();

                if (R.id.btn_right == v.getId()
                        && rationaleShown
                        && (
                                2 == FxcConfig.getPermissionDeniedType()
                                || 3 == FxcConfig.getPermissionDeniedType()
                        )) {
                    CameraDeniedDialog.openAppSettings(PermissionRationale.this.context);
                }
            }
        });
        LinearLayout linear_dialog_panel = (LinearLayout) vDialogView.findViewById(R.id.linear_dialog_panel);
        linear_dialog_panel.addView(vCustomView);
        dialog.setContentView(vDialogView);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        DisplayMetrics d = context.getResources().getDisplayMetrics();
        int screenWidth = d.widthPixels;
        int screenHeight = d.heightPixels;

        // 取屏幕宽高中较小的一边
        int width = screenWidth >= screenHeight ? screenHeight : screenWidth;

        int MAX_WIDTH = (int) (320 * d.density);

        // Width is 8/9 of the shorter screen side, capped at 320 dp: 1440×2560 at density 3.5
        // gives 1280, capped to 1120, while 720×1280 at density 2 gives 640, equal to the cap.
        width = width * 8 / 9;

        if (width >= MAX_WIDTH) {
            width = MAX_WIDTH;
        }

        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().getDecorView().requestLayout();

        // Tapping outside also cancels, without opening settings.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}

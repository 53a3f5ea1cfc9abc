/*
 * Shows toasts through one shared static Toast. The first call creates it with that call's context
 * and duration and styles its view, and later calls only change the text. Because the toast is
 * reused, the duration from the first call stays in force, and a gravity set by a positive offset
 * carries over to later toasts.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.codes.AppContext;
import app.codes.ResourceUtils;

public class ToastUtil {
    public static Toast toast;

    public static void showToast(Context context, String text) {
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String text, int duration) {
        // An offset of -1 means the toast keeps its current gravity.
        showToastAtOffset(context, text, duration, -1);
    }

    public static void showToastAtOffset(Context context, String text, int duration, int offsetY) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
            View v = toast.getView();
            // From Android 11 a text toast has no view to style (getView() is null).
            if (v != null) {
                // The background comes from a drawable looked up by name, with 5 dp of padding on
                // every side.
                v.setBackgroundResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_textviewcyclebg"));
                int padding = ResourceUtils.intDpToPx(5);
                v.setPadding(padding, padding, padding, padding);
                // The message view may be absent, in which case the text color is left unchanged.
                TextView tv = (TextView) v.findViewById(android.R.id.message);
                if (tv != null) {
                    tv.setTextColor(Color.WHITE);
                }
            }
        } else {
            // Only the text changes on reuse; the duration and context passed in this call are not
            // applied.
            toast.setText(text);
        }
        if (toast != null) {
            // Only a positive offset moves the toast to the bottom at that distance. Zero or
            // negative values leave the gravity unchanged.
            if (offsetY > 0) {
                toast.setGravity(Gravity.BOTTOM, 0, offsetY);
            }
            toast.show();
        }
    }
}

/*
 * Converts dp to pixels by multiplying by the display density, so 16dp at density 2.0 gives 32px.
 */
package app.analytics6;

import android.content.Context;

public class DensityUtils {

    /**
     * dp值转化为 px值
     *
     * @param dpValue
     * @return 当context为null时，返回-1
     */
    public static float dpToPx(Context ctx, float dpValue) {
        if (ctx == null) {
            return -1;
        }
        return dpValue * ctx.getResources().getDisplayMetrics().density;
    }
}

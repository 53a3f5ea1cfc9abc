/*
 * Static helpers for quote2: a blank check, string resource lookup by name, reading a whole asset
 * into bytes, and a literal, non-regex string split that StockConfigTable.parseTable uses on each
 * row.
 */
package app.quote2;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class Utils2 {
    public static boolean isBlank(String str) {
        // Text made only of whitespace counts as blank because of trim.
        return null == str || str.trim().length() <= 0;
    }

    public static int getStringResId(Context context, String res_sid) {
        Resources resources = context.getResources();
        // Returns 0 when no string resource has that name.
        return resources.getIdentifier(res_sid, "string", context.getPackageName());
    }

    /**
     * Returns null when the asset cannot be opened or read; the asset is read through to its end.
     */
    public static byte[] readAsset(Context mActivity,String asset) {
        try {
            InputStream is = mActivity.getAssets().open(asset);
            if (is != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                // Copies in 8192-byte chunks until read returns -1, so assets of any length are
                // read in full.
                while ((n = is.read(chunk)) != -1) {
                    bos.write(chunk, 0, n);
                }
                is.close();
                return bos.toByteArray();
            } else {
                Log.e("error", asset + " failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Appends to out the pieces between literal delim matches. Empty fields between adjacent
     * delimiters are kept, and a trailing empty field is dropped. "a||b|" gives [a, "", b]. A
     * non-empty delim is required for the scan to move forward.
     */
    public static void splitInto(String s, String delim, ArrayList<String> out) {
        if (out==null) out = new ArrayList<String>();
        int pos = 0;
        for (int i = s.indexOf(delim); i < s.length() && i != -1; i = s.indexOf(delim, i + delim.length())) {
            out.add(s.substring(pos, i));
            pos = i + delim.length();
        }
        // Only text left after the last delimiter is added, and only when there is some.
        if (pos < s.length())
            out.add(s.substring(pos));
    }

    public static String[] split(String s, String delim) {
        // Blank input yields null rather than an empty array, so callers must check for null, as
        // parseTable does.
        if (isBlank(s)) {
            return null;
        } else {
            ArrayList<String> v = new ArrayList<>();
            splitInto(s, delim, v);
            String[] result = new String[v.size()];
            for (int i = 0; i < v.size(); ++i)
                result[i] = v.get(i);
            return result;
        }
    }
}

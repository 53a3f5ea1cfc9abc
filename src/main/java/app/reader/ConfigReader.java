/*
 * Loads one JSON asset into memory once and answers slash-separated key paths against it.
 * fromContext reads and parses the whole asset and falls back to an empty object on any read or
 * parse error, so getString always has a root to walk.
 */
package app.reader;

import PrineVo.tztAjaxLog;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The phone-vendor services file of the assets (agconnect-services.json), read by paths such as
 * "client/app_id". A missing file or key reads as "".
 */
public class ConfigReader {
    private final JSONObject root;

    private ConfigReader(JSONObject root) {
        this.root = root;
    }

    public static ConfigReader fromContext(Context context) {
        JSONObject root = new JSONObject();
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Parses the whole buffered file as UTF-8 JSON; if it fails to parse, root stays the
            // empty object created above.
            root = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            tztAjaxLog.e("TztPushTag", "no agconnect-services.json: " + e);
        }
        return new ConfigReader(root);
    }

    public String getString(String path) {
        JSONObject node = root;
        String[] keys = path.split("/");
        // Walks every key but the last as a nested object; for "client/app_id" it steps into
        // "client" and then reads "app_id" from there.
        for (int i = 0; i < keys.length - 1 && node != null; i++) {
            node = node.optJSONObject(keys[i]);
        }
        // A missing step leaves node null and gives ""; org.json's optString also gives "" for a
        // missing last key.
        return node == null ? "" : node.optString(keys[keys.length - 1]);
    }
}

/*
 * Keeps one process-wide map from a "code|stockType|pageType" key to a list of drawings. saveLines
 * and getLines each copy the list, so later edits by the caller or the reader never reach the
 * stored one, and both methods lock on the single instance.
 */
package app.touch;

import app.chart.BaseGraphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The drawings of each stock and chart page, kept while the app runs. */
public final class DrawLineStore {
    private static final DrawLineStore INSTANCE = new DrawLineStore();
    private final Map<String, List<BaseGraphic>> lines = new HashMap<>();

    public static DrawLineStore getInstance() {
        return INSTANCE;
    }

    public synchronized void saveLines(String code, int stockType, int pageType, List<BaseGraphic> list) {
        // A null list is stored as null under the key, so getLines then returns null, as for a key
        // never saved.
        lines.put(code + "|" + stockType + "|" + pageType, list == null ? null : new ArrayList<>(list));
    }

    public synchronized List<BaseGraphic> getLines(String code, int stockType, int pageType) {
        List<BaseGraphic> list = lines.get(code + "|" + stockType + "|" + pageType);
        return list == null ? null : new ArrayList<>(list);
    }
}

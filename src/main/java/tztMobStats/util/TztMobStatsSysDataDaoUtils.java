/*
 * Reads and writes the sysdata table of the shared statistics database. Rows can be inserted,
 * updated by _id, read back in _id order, or all deleted, and each row maps to a
 * TztMobStatsSysData.
 */
package tztMobStats.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored system values.
 */
public class TztMobStatsSysDataDaoUtils {
    private final SQLiteDatabase db;

    public TztMobStatsSysDataDaoUtils(Context context) {
        // Uses the single writable database that TztMobStatsDb opens lazily and shares.
        db = TztMobStatsDb.get(context);
    }

    /**
     * Leaves out _id, so the table assigns it on insert and an update never changes it.
     */
    private static ContentValues valuesOf(TztMobStatsSysData item) {
        ContentValues values = new ContentValues();
        values.put("key", item.getKey());
        values.put("value", item.getValue());
        values.put("label", item.getLabel());
        return values;
    }

    public boolean insertItem(TztMobStatsSysData item) {
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
        return db.insert("sysdata", null, valuesOf(item)) != -1;
    }

    public boolean updateItem(TztMobStatsSysData item) {
        // True only if at least one row with this _id was changed.
        return db.update("sysdata", valuesOf(item), "_id = ?", new String[]{String.valueOf(item.get_id())}) > 0;
    }

    public List<TztMobStatsSysData> queryAll() {
        List<TztMobStatsSysData> items = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so ordering by _id gives insert order; try-with-resources
        // closes the cursor.
        try (Cursor c = db.query("sysdata", new String[]{"_id", "key", "value", "label"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                items.add(new TztMobStatsSysData(c.getLong(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return items;
    }

    public void deleteAll() {
        db.delete("sysdata", null, null);
    }
}

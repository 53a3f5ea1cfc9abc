/*
 * Stores and reads records of one SQLite table whose rows hold an event id, a time, a label and a
 * value, building items of the given class. Items are inserted one at a time, read back in _id
 * order, updated together in one transaction and deleted in bulk by label.
 */
package tztMobStats.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of labelled records (events or crashes), oldest first.
 */
class LabelledDao<T extends TztMobStatsEvent> {
    private final SQLiteDatabase db;
    private final String table;

    LabelledDao(Context context, String table, Class<T> type) {
        this.db = TztMobStatsDb.get(context);
        this.table = table;
        this.type = type;
    }

    /**
     * Must have a public no-argument constructor, since newItem builds every read row through it.
     */
    private final Class<T> type;

    T newItem() {
        try {
            return type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Leaves out _id, so insert lets SQLite assign it and update never changes it.
     */
    private static ContentValues valuesOf(TztMobStatsEvent item) {
        ContentValues values = new ContentValues();
        values.put("event_id", item.getEvent_id());
        values.put("date_time", item.getDate_time());
        values.put("label", item.getLabel());
        values.put("value", item.getValue());
        return values;
    }

    public boolean insertItem(TztMobStatsEvent item) {
        long id = db.insert(table, null, valuesOf(item));
        // SQLite's insert returns -1 on failure, so a failed item carries -1 as its id.
        item.set_id(id);
        return id != -1;
    }

    public List<T> queryAll() {
        List<T> items = new ArrayList<>();
        // Sorting by _id gives insertion order; the column order here fixes the indexes 0 to 4
        // read below.
        try (Cursor c = db.query(table, new String[]{"_id", "event_id", "date_time", "label", "value"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                T item = newItem();
                item.set_id(c.getLong(0));
                item.setEvent_id(c.getString(1));
                item.setDate_time(c.getString(2));
                item.setLabel(c.getString(3));
                item.setValue(c.getString(4));
                items.add(item);
            }
        }
        return items;
    }

    public void updateList(List<? extends TztMobStatsEvent> items) {
        // One transaction: all updates commit together, and an exception skips
        // setTransactionSuccessful so none are kept.
        db.beginTransaction();
        try {
            for (TztMobStatsEvent item : items) {
                db.update(table, valuesOf(item), "_id = ?", new String[]{String.valueOf(item.get_id())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the items taken for the upload that the server has answered (label "1"). */
    public void deleteItemsByLabel() {
        db.delete(table, "label = ?", new String[]{"1"});
    }
}

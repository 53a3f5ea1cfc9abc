/*
 * Keeps one lazily opened SQLite connection to a single database file holding the Company and
 * HkCodes tables, behind static synchronized methods so callers on any thread take turns on it.
 * init builds the helper once the static context in Network is set, open reuses or reopens the
 * connection, and the query, count, exec and batch-insert helpers all go through open. The
 * helper's onCreate makes both tables the first time the file is created.
 */
package app.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.core.network.Network;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The second quote client's local code tables (Company, HkCodes) in one SQLite file, shared by the
 * table classes through static calls.
 */
public class StockDatabase {
    public static final String NAME = "tzt_stockcodes.db";
    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase db;

    public static synchronized void init() {
        // Without a context nothing is built, and open then fails on a null helper; openForQuery
        // can supply the context first.
        if (helper == null && Network.context != null) {
            helper = new SQLiteOpenHelper(Network.context, NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase database) {
                    database.execSQL(CompanyTable.createTableSql());
                    database.execSQL(HkCodesTable.createTableSql());
                }

                @Override
                public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public static synchronized SQLiteDatabase open() {
        init();
        // A closed or cleared connection is reopened here, so calls made after close still work.
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
        return db;
    }

    public static synchronized void openForQuery(Context context) {
        if (Network.context == null && context != null) {
            // The application context is stored rather than the given one, so the shared static
            // field outlives any single screen's context.
            Network.context = context.getApplicationContext();
        }
        open();
    }

    public static synchronized void closeQuery() {
    }

    public static synchronized void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        // Cleared so the next open asks the helper for a fresh connection.
        db = null;
    }

    public static synchronized void execSql(String sql) {
        open().execSQL(sql);
    }

    public static synchronized int queryCount(String sql) {
        Cursor cursor = open().rawQuery(sql, null);
        try {
            // Reads the first column of the first row, e.g. 5 for a COUNT(*) over five rows, and 0
            // when the result has no rows.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Rows as column -> value maps. */
    public static synchronized ArrayList<Hashtable<String, String>> query(String table, String selection, String[] selectionArgs,
                                                                         String groupBy, String having, String orderBy, String limit) {
        ArrayList<Hashtable<String, String>> rows = new ArrayList<>();
        Cursor cursor = open().query(table, null, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                Hashtable<String, String> row = new Hashtable<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String value = cursor.getString(i);
                    // Hashtable rejects null values, so SQL NULLs are stored as empty strings.
                    row.put(cursor.getColumnName(i), value == null ? "" : value);
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Inserts all rows in one transaction (null rows are skipped); returns how many went in. */
    public static synchronized long insertBatch(String table, String nullColumnHack, ContentValues[] values,
                                                ConcurrentHashMap<String, String> indicators) {
        SQLiteDatabase database = open();
        long count = 0;
        database.beginTransaction();
        try {
            for (ContentValues row : values) {
                // insert returns -1 on failure, so only rows that went in are counted; e.g. three
                // rows with one of them null give 2.
                if (row != null && database.insert(table, nullColumnHack, row) >= 0) {
                    count++;
                }
            }
            // Without this mark, endTransaction rolls back every insert of the batch.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return count;
    }
}

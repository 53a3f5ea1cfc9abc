package tztMobStats.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The in-house statistics store (tztMobStats.db): recorded events and crashes, each with a label
 * ("1" once taken for an upload), and the system data last uploaded.
 */
class TztMobStatsDb extends SQLiteOpenHelper {
    private static TztMobStatsDb instance;

    static synchronized SQLiteDatabase get(Context context) {
        if (instance == null) {
            instance = new TztMobStatsDb(context.getApplicationContext());
        }
        return instance.getWritableDatabase();
    }

    private TztMobStatsDb(Context context) {
        super(context, "tztMobStats.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{"event", "crash"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT,"
                    + " date_time TEXT, label TEXT, value TEXT)");
        }
        db.execSQL("CREATE TABLE sysdata (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT, label TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
